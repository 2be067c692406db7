package com.ralsavio.iteltv.models;

/**
 * One of the viewer's friends: details is the phone number, status the friend's last status.
 */
public class Friend {
    private String name;
    private String details;
    private String status;
    private String imageUrl;

    public String getName() {
        return name;
    }

    public String getDetails() {
        return details;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}

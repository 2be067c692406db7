package com.ralsavio.iteltv.models;

/**
 * An in-app ad: type "image" loads url in a web view; other types play url as a video, and an
 * "audio" ad also loads audioUrl. views counts impressions; viewCount below viewLimit keeps the
 * ad in rotation.
 */
public class AdModel {
    private String id;
    private String type;
    private String url;
    private String audioUrl;
    private String views;
    private String viewCount;
    private String viewLimit;

    public String getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public String getAudioUrl() {
        return audioUrl;
    }

    public String getViews() {
        return views;
    }

    public void setViews(String views) {
        this.views = views;
    }

    public String getViewCount() {
        return viewCount;
    }

    public String getViewLimit() {
        return viewLimit;
    }
}

package com.ralsavio.iteltv.models;

/**
 * A channel category. type tells where it shows: a type containing "tab" gets a tab, one
 * containing "home" a section on the Home tab of at most limit channels.
 */
public class Category {
    private String id;
    private String name;
    private String type;
    private String limit;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getLimit() {
        return limit;
    }
}

package com.lanvevio.ientitybase.entity;

/**
 * A movie class; transverse is passed on as the list layout flag.
 */
public class MovieClassEntity {
    private int id;
    private String name;
    private String icon;
    private String logo;
    private int transverse;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }

    public String getLogo() {
        return logo;
    }

    public int getTransverse() {
        return transverse;
    }
}

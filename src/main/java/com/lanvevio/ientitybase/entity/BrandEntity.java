/*
 * Plain holder for one brand with seven fields, each read through a getter and none set from Java
 * code here, so values come only from whatever fills the fields directly, such as deserialization.
 */
package com.lanvevio.ientitybase.entity;

import java.io.Serializable;

/**
 * Serializable because it travels inside RecommendEntity (brandinfo).
 */
public class BrandEntity implements Serializable {
    private int id;
    private String name;
    private String icon;
    private String image;
    private String content;
    /**
     * playtotal is a String while total is an int, so a missing total reads as 0 but a missing
     * playtotal reads as null.
     */
    private String playtotal;
    private int total;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }

    public String getImage() {
        return image;
    }

    public String getContent() {
        return content;
    }

    public String getPlaytotal() {
        return playtotal;
    }

    public int getTotal() {
        return total;
    }
}

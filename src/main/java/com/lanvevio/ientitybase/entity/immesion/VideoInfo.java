/*
 * Describes one video entry by mixing public fields read and written directly, such as path,
 * duration and the bmp image, with private fields reached only through getters and setters. The
 * public string fields start as empty strings and the numbers at zero, while image_url and the
 * private strings start as null. toString prints both groups for logging.
 */
package com.lanvevio.ientitybase.entity.immesion;

import android.graphics.Bitmap;

public class VideoInfo {

    /**
     * Initialised to empty strings, so calls such as title.length() return 0 instead of throwing
     * before a real value is assigned.
     */
    public String title = "";
    public String album = "";
    public String artist = "";
    public String displayName = "";
    public String mimeType = "";
    public String path = "";
    /**
     * Unlike the strings around it, this field has no initialiser, so it is null until assigned.
     */
    public String image_url;
    public long duration = 0;
    public long size = 0;
    public String resolution = "";
    /**
     * Holds a Bitmap reference or null; toString prints it through Bitmap's own toString.
     */
    public Bitmap bmp = null;
    /**
     * 当前Video在View中的Index.
     */
    public int index;

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    /**
     * These fields are private, unlike those above, and stay null or 0 until their setters run.
     */
    private int id;
    private String name;
    private String logo;
    private String squarelogo;
    private String content;
    private int transverse;
    private int total;
    private String v3squarelogo;

    @Override
    public String toString() {
        return "VideoInfo{" +
                "title='" + title + '\'' +
                ", album='" + album + '\'' +
                ", artist='" + artist + '\'' +
                ", displayName='" + displayName + '\'' +
                ", mimeType='" + mimeType + '\'' +
                ", path='" + path + '\'' +
                ", image_url='" + image_url + '\'' +
                ", duration=" + duration +
                ", size=" + size +
                ", resolution='" + resolution + '\'' +
                ", bmp=" + bmp +
                ", id=" + id +
                ", name='" + name + '\'' +
                ", logo='" + logo + '\'' +
                ", squarelogo='" + squarelogo + '\'' +
                ", content='" + content + '\'' +
                ", transverse=" + transverse +
                ", total=" + total +
                ", v3squarelogo='" + v3squarelogo + '\'' +
                '}';
    }

    /**
     * Returns the public path field, which code can also read directly; it is the empty string
     * until assigned.
     */
    public String getPath() {
        return path;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getSquarelogo() {
        return squarelogo;
    }

    public void setSquarelogo(String squarelogo) {
        this.squarelogo = squarelogo;
    }

    /**
     * The accessor names for this field use a lower-case v3 prefix: getv3Squarelogo and
     * setv3Squarelogo.
     */
    public String getv3Squarelogo() {
        return v3squarelogo;
    }

    public void setv3Squarelogo(String v3squarelogo) {
        this.v3squarelogo = v3squarelogo;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getTransverse() {
        return transverse;
    }

    public void setTransverse(int transverse) {
        this.transverse = transverse;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}

/*
 * A mutable bean of three strings for one panorama work. Each field is null until its setter is
 * called, and the class has no logic of its own.
 */
package com.lanvevio.splayer.modules.panoramaroam;

/**
 * 一个全景漫游作品（PanoramaPullParser 从 school 节点读出）：封面图、名称和漫游页地址。
 */
public class SortModel {
    private String coverimage;
    private String name;
    private String link;

    public String getCoverimage() {
        return coverimage;
    }

    public void setCoverimage(String coverimage) {
        this.coverimage = coverimage;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }
}

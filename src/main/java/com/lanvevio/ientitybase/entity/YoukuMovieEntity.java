/*
 * Read-only list item of three Strings, each null unless set; id is a String, unlike the int id of
 * ReplyHeadEntity.
 */
package com.lanvevio.ientitybase.entity;

/**
 * A Youku video in a list.
 */
public class YoukuMovieEntity {
    private String id;
    private String title;
    private String thumbnail;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getThumbnail() {
        return thumbnail;
    }
}

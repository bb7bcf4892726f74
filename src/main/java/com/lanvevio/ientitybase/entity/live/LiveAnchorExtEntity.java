package com.lanvevio.ientitybase.entity.live;

/**
 * An extra link shown with the anchor list.
 */
public class LiveAnchorExtEntity {
    private String title;
    private String link;

    public String getTitle() {
        return title;
    }

    public String getLink() {
        return link;
    }
}

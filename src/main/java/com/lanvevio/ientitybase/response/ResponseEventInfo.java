/*
 * Getter-only campaign record whose fields are all Strings or ints, so default Java serialization
 * needs no other Serializable type. serialVersionUID is pinned to 1 instead of being computed from
 * the class.
 */
package com.lanvevio.ientitybase.response;

import java.io.Serializable;

/**
 * The start-up campaign dialog of the splash info (isactive). Serializable because its holder is.
 */
public class ResponseEventInfo implements Serializable {
    private static final long serialVersionUID = 1L;
    private String id;
    /**
     * active and lx are raw int codes; no method here turns them into flags or types.
     */
    private int active;
    private int lx;
    private String title;
    private String content;
    private String image;
    private String url;
    private String target;
    private String datatype;

    public String getId() {
        return id;
    }

    public int getActive() {
        return active;
    }

    public int getLx() {
        return lx;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getImage() {
        return image;
    }

    public String getUrl() {
        return url;
    }

    public String getTarget() {
        return target;
    }

    public String getDatatype() {
        return datatype;
    }
}

/*
 * Getter-only exchange answer; success is false when not set, so a missing flag reads as failure,
 * id defaults to 0 and the Strings are null.
 */
package com.lanvevio.ientitybase.response;

/**
 * Answer of exchanging a code for a movie.
 */
public class ResponseMovieExchangeResult {
    private boolean success;
    private int id;
    private String title;
    private String image;
    private String code;

    public boolean isSuccess() {
        return success;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getImage() {
        return image;
    }

    public String getCode() {
        return code;
    }
}

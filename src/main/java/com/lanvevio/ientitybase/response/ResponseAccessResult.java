package com.lanvevio.ientitybase.response;

/**
 * Whether the user may play a movie.
 */
public class ResponseAccessResult {
    private boolean access;

    public boolean isAccess() {
        return access;
    }
}

package com.lanvevio.ientitybase.response;

/**
 * Whole answer of a playback fault report; only its header is read.
 */
public class ResponsePlayerFaultbackInfo {
    private Header header;

    public Header getHeader() {
        return header;
    }

    /**
     * Same keys as the common response header; retStatus 200 means accepted.
     */
    public static class Header {
        private int retStatus;
        private String retMessage;

        public int getRetStatus() {
            return retStatus;
        }

        public String getRetMessage() {
            return retMessage;
        }
    }
}

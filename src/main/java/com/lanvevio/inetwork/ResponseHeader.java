package com.lanvevio.inetwork;

/**
 * The "header" object of a server reply: {"retStatus":..,"retMessage":..}.
 * retStatus 200 is ok, 202 asks for a new login and 300 is a failure with retMessage for the user.
 */
public class ResponseHeader {
    private int retStatus;
    private String retMessage;

    public int getRetStatus() {
        return retStatus;
    }

    public void setRetStatus(int retStatus) {
        this.retStatus = retStatus;
    }

    public String getRetMessage() {
        return retMessage;
    }
}

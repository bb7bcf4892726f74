/*
 * Carries the play addresses for one room: a return code, the room id, and separate web and mobile
 * stream strings, held as plain fields with getters and setters and no checks between them.
 */
package com.lanvevio.ientitybase.response;

public class ResponseKKLiveUrl {

    private int rc;
    private int roomId;
    private String webStream;
    private String mobileStream;

    public int getRc() {
        return rc;
    }

    public void setRc(int rc) {
        this.rc = rc;
    }

    public int getRoomId() {
        return roomId;
    }

    public void setRoomId(int roomId) {
        this.roomId = roomId;
    }

    public String getWebStream() {
        return webStream;
    }

    public void setWebStream(String webStream) {
        this.webStream = webStream;
    }

    public String getMobileStream() {
        return mobileStream;
    }

    public void setMobileStream(String mobileStream) {
        this.mobileStream = mobileStream;
    }

}

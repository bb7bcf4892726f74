/*
 * Holds one live-state message: its sequence number, time, live URL, user id, a set flag and a
 * mode, read and written through plain getters and setters.
 */
package com.lanvevio.ientitybase.bobochat.refactor5_12;

public class MessageLiveStateEntity
{
    /**
     * Numbers start at 0 and strings at an empty string, so getters return those, not null, until
     * a setter stores null.
     */
    private long seqNo=0;
    private long timeStamp=0;
    private String liveurl="";
    private String userid="";
    private boolean set;
    private int mode = 0;

    public long getSeqNo() {
        return seqNo;
    }

    public void setSeqNo(long seqNo) {
        this.seqNo = seqNo;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    public String getLiveurl() {
        return liveurl;
    }

    public void setLiveurl(String liveurl) {
        this.liveurl = liveurl;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public boolean isSet() {
        return set;
    }

    public void setSet(boolean set) {
        this.set = set;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }
}

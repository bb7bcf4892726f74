package com.lanvevio.ientitybase.entity.live;

/**
 * Chat login issued to a visitor who is not signed in.
 */
public class TouristUserEntity {
    private String userid;
    private String sessid;
    private String passwd;

    public String getUserid() {
        return userid;
    }

    public String getSessid() {
        return sessid;
    }

    public String getPasswd() {
        return passwd;
    }
}

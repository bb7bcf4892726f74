package com.lanvevio.ientitybase.response;

/**
 * Answer of login, registration and auto login: the session and the user's profile. s and d are
 * the account and password to keep for the next auto login.
 */
public class ResponseRegister {
    private String userid;
    private String sessid;
    private String nickname;
    private String avatar;
    private int follow_me_count;
    private boolean bindPhone;
    private String signture;
    private String tips;
    private String s;
    private String d;

    public String getUserid() {
        return userid;
    }

    public String getSessid() {
        return sessid;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public int getFollow_me_count() {
        return follow_me_count;
    }

    public boolean isBindPhone() {
        return bindPhone;
    }

    public String getSignture() {
        return signture;
    }

    public String getTips() {
        return tips;
    }

    public String getS() {
        return s;
    }

    public String getD() {
        return d;
    }
}

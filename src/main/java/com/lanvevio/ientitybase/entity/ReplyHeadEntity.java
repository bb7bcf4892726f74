/*
 * Read-only holder for the head comment: every field is private with only a getter, and there is
 * no constructor or setter, so each field keeps its Java default (0, false or null) unless it is
 * set.
 */
package com.lanvevio.ientitybase.entity;

/**
 * The comment at the top of a reply page, with the movie or game it belongs to.
 */
public class ReplyHeadEntity {
    private int id;
    private String title;
    private String content;
    private String addtime;
    private boolean reported;
    private boolean isover;
    /**
     * movieid and gameid are plain ints, so one that is not set reads as 0 rather than null.
     */
    private int movieid;
    private int gameid;
    private UserInfoEntity userInfo;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getAddtime() {
        return addtime;
    }

    public boolean isReported() {
        return reported;
    }

    public boolean getIsover() {
        return isover;
    }

    public int getMovieid() {
        return movieid;
    }

    public int getGameid() {
        return gameid;
    }

    public UserInfoEntity getUserInfo() {
        return userInfo;
    }
}

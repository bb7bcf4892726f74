/*
 * Holds one followed user's profile and live-room state: ids, nickname, avatar, two status ints,
 * stream and room fields, fan count and level. Everything is stored as received through plain
 * accessors, except getLevel, which replaces a level outside 0 to 50 with 1 and stores it back.
 */
package com.lanvevio.ientitybase.entity.live;

public class LiveFollowedEntity {
    String userid;
    String nickname;
    String avatar;
    /**
     * status and live_stat are two separate ints with no link enforced between them; each is read
     * and written on its own.
     */
    int status;
    int live_stat;
    String  liveurl;
    // 视频数量
    String videocount ;
    int level;// 用户等级
    String roomid;
    int funs_count;
    String describe;
    String livestream;
    public String getLiveurl() {
        return liveurl;
    }

    public void setRoomid(String roomid) {
        this.roomid = roomid;
    }

    public String getRoomid() {
        return roomid;
    }

    public void setLiveurl(String liveurl) {
        this.liveurl = liveurl;
    }

    /**
     * The video count is kept as a String here, so it needs parsing before any numeric comparison
     * or arithmetic.
     */
    public void setVideocount(String videocount) {
        this.videocount = videocount;
    }

    public String getVideocount() {
        return videocount;
    }

    public int getLive_stat() {
        return live_stat;
    }

    /**
     * Example: a level of 75 makes this return 1 and overwrite the field, while a level of 50 is
     * returned unchanged.
     */
    public int getLevel() {
        if (level < 0 || level > 50) {
            level = 1;
        }
        return level;
    }

    public String getDescribe() {
        return describe;
    }

    public String getLivestream() {
        return livestream;
    }

    public void setLive_stat(int live_stat) {
        this.live_stat = live_stat;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }

    public void setLivestream(String livestream) {
        this.livestream = livestream;
    }

    public int getFuns_count() {
        return funs_count;
    }

    public void setFuns_count(int funs_count) {
        this.funs_count = funs_count;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
    }

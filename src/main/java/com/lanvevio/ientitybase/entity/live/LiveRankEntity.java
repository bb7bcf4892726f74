/*
 * Row model with getters and setters for the name, avatar, total, level, authority and medal
 * columns. userid has a setter but no getter. anchorid, roomid and platform have getters only, and
 * type and live_stat can be reached only through isGameRoom.
 */
package com.lanvevio.ientitybase.entity.live;

/**
 * One row of the anchor or user ranking.
 */
public class LiveRankEntity {
    private int userid;
    private String username;
    private String useravatar;
    /**
     * totalaccount is a long, unlike the int counters, so totals above Integer.MAX_VALUE still
     * fit.
     */
    private long totalaccount;
    private int level;
    private int authority;
    private boolean medal;
    private int anchorid;
    private String roomid;
    private int platform;
    private int type;
    private int live_stat;

    public void setUserid(int userid) {
        this.userid = userid;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getUseravatar() {
        return useravatar;
    }

    public void setUseravatar(String useravatar) {
        this.useravatar = useravatar;
    }

    public long getTotalaccount() {
        return totalaccount;
    }

    public void setTotalaccount(long totalaccount) {
        this.totalaccount = totalaccount;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getAuthority() {
        return authority;
    }

    public void setAuthority(int authority) {
        this.authority = authority;
    }

    public boolean isMedal() {
        return medal;
    }

    public void setMedal(boolean medal) {
        this.medal = medal;
    }

    public int getAnchorid() {
        return anchorid;
    }

    public String getRoomid() {
        return roomid;
    }

    public int getPlatform() {
        return platform;
    }

    /**
     * Same rule as UserInfoEntity: the stream state is 2 (game) and the room type is 1 or 2.
     */
    public boolean isGameRoom() {
        // Example: live_stat 2 with type 1 or 2 gives true, while live_stat 2 with type 3, or
        // live_stat 1 with type 1, gives false. Both fields default to 0, so a row where they are
        // not set is never a game room.
        return live_stat == 2 && (type == 1 || type == 2);
    }
}

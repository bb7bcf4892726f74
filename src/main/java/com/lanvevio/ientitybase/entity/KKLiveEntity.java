/*
 * Holds one live room's listing data as mutable fields, each with a plain getter and setter, with
 * no checks or derived values, so unset numbers stay 0 and unset strings stay null. Other types
 * such as the room list response carry these objects in a list and read them back through the
 * getters, and toString prints every field for logging.
 */
package com.lanvevio.ientitybase.entity;

public class KKLiveEntity {

    /**
     * Identifies the room as an int, the same type the live URL response uses for its roomId.
     */
    private int roomId;
    private String nickname;
    private int onlineCount;
    private int liveStatus;
    /**
     * Stored as a long, unlike the other numeric fields, which are int, so it is not narrowed when
     * read or written.
     */
    private long liveStartTime;
    private String portrait;
    private String poster;
    private String livePoster;
    private int actorLevel;
    private int gender;
    /**
     * Holds the stream address for the room as a plain string, and nothing in this class checks
     * its format.
     */
    private String liveStream;
    private int roomMode;
    private String link;

    public int getRoomId() {
        return roomId;
    }

    public void setRoomId(int roomId) {
        this.roomId = roomId;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public int getOnlineCount() {
        return onlineCount;
    }

    public void setOnlineCount(int onlineCount) {
        this.onlineCount = onlineCount;
    }

    public int getLiveStatus() {
        return liveStatus;
    }

    public void setLiveStatus(int liveStatus) {
        this.liveStatus = liveStatus;
    }

    public long getLiveStartTime() {
        return liveStartTime;
    }

    public void setLiveStartTime(long liveStartTime) {
        this.liveStartTime = liveStartTime;
    }

    public String getPortrait() {
        return portrait;
    }

    public void setPortrait(String portrait) {
        this.portrait = portrait;
    }

    public String getPoster() {
        return poster;
    }

    public void setPoster(String poster) {
        this.poster = poster;
    }

    public String getLivePoster() {
        return livePoster;
    }

    public void setLivePoster(String livePoster) {
        this.livePoster = livePoster;
    }

    public int getActorLevel() {
        return actorLevel;
    }

    public void setActorLevel(int actorLevel) {
        this.actorLevel = actorLevel;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public String getLiveStream() {
        return liveStream;
    }

    public void setLiveStream(String liveStream) {
        this.liveStream = liveStream;
    }

    public int getRoomMode() {
        return roomMode;
    }

    public void setRoomMode(int roomMode) {
        this.roomMode = roomMode;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    /**
     * Lists all thirteen fields in declaration order and wraps each string field in single quotes,
     * so a null one prints as 'null' and an empty one as '', which tells the two apart in a log
     * line.
     */
    @Override
    public String toString() {
        return "KKLiveEntity{" +
                "roomId=" + roomId +
                ", nickname='" + nickname + '\'' +
                ", onlineCount=" + onlineCount +
                ", liveStatus=" + liveStatus +
                ", liveStartTime=" + liveStartTime +
                ", portrait='" + portrait + '\'' +
                ", poster='" + poster + '\'' +
                ", livePoster='" + livePoster + '\'' +
                ", actorLevel=" + actorLevel +
                ", gender=" + gender +
                ", liveStream='" + liveStream + '\'' +
                ", roomMode=" + roomMode +
                ", link='" + link + '\'' +
                '}';
    }
}

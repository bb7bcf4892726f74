/*
 * Carries one page of live rooms: a return code, room and live totals, a title and the list of
 * KKLiveEntity items, all held as plain fields with getters and setters.
 */
package com.lanvevio.ientitybase.response;

import com.lanvevio.ientitybase.entity.KKLiveEntity;

import java.util.List;

public class ResponseKKLiveList {

    /**
     * Stored as given, because nothing here interprets the return code, so callers decide which
     * values mean success.
     */
    private int rc;
    private int roomTotal;
    private String titleName;
    private int liveTotal;
    private List<KKLiveEntity> roomList;

    public int getRc() {
        return rc;
    }

    public void setRc(int rc) {
        this.rc = rc;
    }

    public int getRoomTotal() {
        return roomTotal;
    }

    public void setRoomTotal(int roomTotal) {
        this.roomTotal = roomTotal;
    }

    public String getTitleName() {
        return titleName;
    }

    public void setTitleName(String titleName) {
        this.titleName = titleName;
    }

    public int getLiveTotal() {
        return liveTotal;
    }

    public void setLiveTotal(int liveTotal) {
        this.liveTotal = liveTotal;
    }

    public List<KKLiveEntity> getRoomList() {
        return roomList;
    }

    public void setRoomList(List<KKLiveEntity> roomList) {
        this.roomList = roomList;
    }

    /**
     * The room list is appended through List.toString, which calls each KKLiveEntity's own
     * toString, so one call prints every room's fields; a null list prints as null.
     */
    @Override
    public String toString() {
        return "ResponseKKLiveList{" +
                "rc=" + rc +
                ", roomTotal=" + roomTotal +
                ", titleName='" + titleName + '\'' +
                ", liveTotal=" + liveTotal +
                ", roomList=" + roomList +
                '}';
    }
}

/*
 * Holds a room id and an anchor's id, nickname and avatar as strings that start empty, so each
 * getter returns "" until it is set. Each setter stores its argument as given, null included.
 */
package com.lanvevio.ientitybase.entity.immesion;

public class AnchorInfoEntity {
    private String mRoomId="";
    private String mAnchorId="";
    private String mAnchorNickname="";
    private String mAnchorAvatar="";

    public void setRoomId(String roomId) {
        this.mRoomId = roomId;
    }

    public String getRoomId() {
        return mRoomId;
    }

    public void setAnchorId(String anchorId) {
        this.mAnchorId = anchorId;
    }

    public String getAnchorId() {
        return mAnchorId;
    }

    public void setAnchorNickname(String anchorNickname) {
        this.mAnchorNickname = anchorNickname;
    }

    public String getAnchorNickname() {
        return mAnchorNickname;
    }

    public void setAnchorAvatar(String anchorAvatar) {
        this.mAnchorAvatar = anchorAvatar;
    }

    public String getAnchorAvatar() {
        return mAnchorAvatar;
    }
}

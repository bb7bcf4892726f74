/*
 * Describes a broadcast shown inside a chat room: a link with its name, type and target URL or
 * room, and, for gift broadcasts, the level, message type, anchor and user nicknames, gift name
 * and number. It is a plain holder whose setters store values unchecked, and it crosses components
 * as a Parcelable. isGameRoom combines roomType with the app check from AppContext, so its answer
 * depends on which app the code runs in.
 */
package com.lanvevio.ientitybase.bobochat;

import android.os.Parcel;
import android.os.Parcelable;

import com.lanvevio.base.AppContext;

//房间内广播消息
public class ChatroomBroadcastEntity implements Parcelable {
    public static final int NO_LINK=0;
    public static final int TO_ROOM=1;
    public static final int TO_WEB=2;

    String link = "";
    String linkName = " ";
    String src = "";
    int type = 0;
    String url = " ";
    String roomId = " ";
    private int roomType = 0;

    // 赠送礼物广播
    int level;
    int msgType;
    String anchorNickname;
    String userNickname;
    String giftname;
    int number;

    /**
     * Creates an entity with the declared defaults, to be filled through the setters.
     */
    public ChatroomBroadcastEntity() {
    }

    /**
     * Reads fields in the order writeToParcel writes them: three strings, type, url, roomId,
     * level, msgType, the three nickname and gift strings, then number. Reordering either side
     * corrupts every later field.
     */
    protected ChatroomBroadcastEntity(Parcel in) {
        link = in.readString();
        linkName = in.readString();
        src = in.readString();
        type = in.readInt();
        url = in.readString();
        roomId = in.readString();
        level = in.readInt();
        msgType = in.readInt();
        anchorNickname = in.readString();
        userNickname = in.readString();
        giftname = in.readString();
        number = in.readInt();
    }

    public int getRoomType() {
        return roomType;
    }
    // room types 1 and 2 count as game rooms outside the BoBo app
    public boolean isGameRoom() {
        return ((!AppContext.isBoBoApp()) && (roomType == 1 || roomType == 2));
    }
    /**
     * Sets roomType, which isGameRoom reads. setType below sets the separate type field, not this
     * one.
     */
    public void setRoomType(int type) {
        roomType = type;
    }

    public String getLink() {
        return link;
    }

    public String getLinkName() {
        return linkName;
    }

    public String getSrc() {
        return src;
    }

    public int getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setLinkName(String linkName) {
        this.linkName = linkName;
    }

    public void setSrc(String src) {
        this.src = src;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public void setAnchorNickname(String anchorNickname) {
        this.anchorNickname = anchorNickname;
    }

    public void setUserNickname(String userNickname) {
        this.userNickname = userNickname;
    }

    public void setGiftname(String giftname) {
        this.giftname = giftname;
    }

    public void setNumber(int number) {
        this.number = number;
    }



    public int getLevel() {
        return level;
    }

    public int getMsgType() {
        return msgType;
    }

    public String getAnchorNickname() {
        return anchorNickname;
    }

    public String getUserNickname() {
        return userNickname;
    }

    public String getGiftname() {
        return giftname;
    }

    public int getNumber() {
        return number;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Any of these string fields may be null; Parcel writes a null string and reads it back as
        // null.
        dest.writeString(link);
        dest.writeString(linkName);
        dest.writeString(src);
        dest.writeInt(type);
        dest.writeString(url);
        dest.writeString(roomId);
        dest.writeInt(level);
        dest.writeInt(msgType);
        dest.writeString(anchorNickname);
        dest.writeString(userNickname);
        dest.writeString(giftname);
        dest.writeInt(number);
    }

    public static final Creator<ChatroomBroadcastEntity> CREATOR = new Creator<ChatroomBroadcastEntity>() {
        @Override
        public ChatroomBroadcastEntity createFromParcel(Parcel in) {
            return new ChatroomBroadcastEntity(in);
        }

        @Override
        public ChatroomBroadcastEntity[] newArray(int size) {
            return new ChatroomBroadcastEntity[size];
        }
    };
}

/*
 * Carries one gift event sent in a chat room and converts it into a BoboGiftItem. Values arrive
 * through the setters, and convert reads the sender id, gift type, count and time into the item's
 * constructor, then adds the nickname, level and avatar through the item's setters.
 */
package com.lanvevio.ientitybase.bobochat.refactor5_12;

import com.lanvevio.ientitybase.bobochat.BoboGiftItem;

public class MessageGiftEntity
{
    private String fromUserAvatar;
    private String fromUserID;
    private int count;
    private long seqNo;
    private String fromUserNickname;
    private int fromUserLevel;
    private long timeStamp;
    /**
     * userid is a separate field from fromUserID, and convert reads only fromUserID.
     */
    private String userid;
    private int giftType;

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

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getFromUserAvatar() {
        return fromUserAvatar;
    }

    public void setFromUserAvatar(String fromUserAvatar) {
        this.fromUserAvatar = fromUserAvatar;
    }

    public String getFromUserID() {
        return fromUserID;
    }

    public void setFromUserID(String fromUserID) {
        this.fromUserID = fromUserID;
    }

    public int getFromUserLevel() {
        return fromUserLevel;
    }

    public void setFromUserLevel(int fromUserLevel) {
        this.fromUserLevel = fromUserLevel;
    }

    public String getFromUserNickname() {
        return fromUserNickname;
    }

    public void setFromUserNickname(String fromUserNickname) {
        this.fromUserNickname = fromUserNickname;
    }

    public int getGiftType() {
        return giftType;
    }

    public void setGiftType(int giftType) {
        this.giftType = giftType;
    }

    /**
     * Constructor argument order is sender id, gift type, count, time stamp; giftType and count
     * are both ints, so swapping them would still compile but put each value in the other's place.
     * seqNo and userid stay on this object.
     */
    public BoboGiftItem convert()
    {
        BoboGiftItem item=new BoboGiftItem(fromUserID,giftType,count,timeStamp);
        item.setFromNick(fromUserNickname);
        item.setUserLevel(fromUserLevel);
        item.setFromAvatar(fromUserAvatar);
        return item;
    }
}

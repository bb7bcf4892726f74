/*
 * Holds one chat-room broadcast message and turns it into a ChatroomBroadcastEntity in one of two
 * shapes. A gift broadcast copies the room id, nicknames, gift name, level and count, while a
 * normal broadcast copies the type and link fields instead; both carry room_type. The fields are
 * filled before a convert method is called, and each call builds a new entity, so repeated calls
 * give separate objects.
 */
package com.lanvevio.ientitybase.bobochat.refactor5_12;

import com.lanvevio.ientitybase.bobochat.ChatroomBroadcastEntity;

public class MessageBroadCastEntity
{
    private long seqNo=0;
    int level;
    private String to_id;
    private String anchor_nick_name;
    private String from_user_nick;
    private String gift_name;
    int number;
    /**
     * The link fields start as an empty string or a single space rather than null, so
     * convertNormal passes those defaults on when nothing has set them.
     */
    String linkTo="";
    String linkName=" ";
    String src="";
    int type=0;
    private long timeStamp;
    String url=" ";
    int msgType;
    private int room_type=0;

    /**
     * Fixes type at 1 and msgType at 0 whatever the type and msgType fields hold; seqNo, timeStamp
     * and url are not copied.
     */
    public ChatroomBroadcastEntity convertGift()
    {
        ChatroomBroadcastEntity entity=new ChatroomBroadcastEntity();
            entity.setType(1);
            entity.setMsgType(0);//礼物
            entity.setRoomId(to_id);
            entity.setAnchorNickname(anchor_nick_name);
            entity.setUserNickname(from_user_nick);
            entity.setGiftname(gift_name);
            entity.setLevel(level);
            entity.setNumber(number);
            entity.setRoomType(room_type);
            return entity;
    }

    /**
     * Sets msgType to 2 and passes type through, which is 0 unless changed; the room id, nicknames
     * and gift fields are not set here.
     */
    public ChatroomBroadcastEntity convertNormal()
    {
        ChatroomBroadcastEntity entity=new ChatroomBroadcastEntity();
        entity.setMsgType(2);
        entity.setType(type);
        entity.setLink(linkTo);
        entity.setLinkName(linkName);
        entity.setSrc(src);
        entity.setRoomType(room_type);
        return entity;
    }


    public long getSeqNo() {
        return seqNo;
    }

    public void setSeqNo(long seqNo) {this.seqNo = seqNo;}

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getTo_id() {
        return to_id;
    }

    public void setTo_id(String to_id) {
        this.to_id = to_id;
    }

    public String getAnchor_nick_name() {
        return anchor_nick_name;
    }

    public void setAnchor_nick_name(String anchor_nick_name) {
        this.anchor_nick_name = anchor_nick_name;
    }

    public String getFrom_user_nick() {
        return from_user_nick;
    }

    public void setFrom_user_nick(String from_user_nick) {
        this.from_user_nick = from_user_nick;
    }

    public String getGift_name() {
        return gift_name;
    }

    public void setGift_name(String gift_name) {
        this.gift_name = gift_name;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }
}

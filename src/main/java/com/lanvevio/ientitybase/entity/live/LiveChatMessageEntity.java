/*
 * Holds one live-room chat entry: its text, source, type, timestamp, nicknames, gift and combo
 * details, the sender's level and authority, and a guard name. It is a mutable bean with a
 * no-argument constructor and a second constructor that sets only content and msgFrom. getLevel is
 * the one accessor with logic: it replaces an out-of-range level with 1 and stores that value
 * back.
 */
package com.lanvevio.ientitybase.entity.live;

/**
 * 直播聊天消息实体
 */
public class LiveChatMessageEntity {
    //用户权限等级对应的文案，0为普通用户，1为房管，2为主播，3为运营，4为播管,5为主播守护，6为cp守护。

    String content; //消息内容
    int msgFrom; //消息来源
    int msgType; // 消息类型
    String msgTimestamp;// 消息时间
    String anchorNickname;
    String userNickname;
    String giftname; //礼物名称
    String userFromname;//连送前缀
    int num; //本次连送数量
    int giftNum;//赠送礼物数量
    int level;// 用户等级
    /**
     * Set to 0 explicitly, the same value an int field gets by default, so a message from either
     * constructor starts with authority 0, the first entry in the list above.
     */
    int authority = 0; //用户权限等级
    String guardName; //守护名字

    public LiveChatMessageEntity() {

    }

    /**
     * Sets only content and msgFrom; every other field keeps its default of null or 0.
     */
    public LiveChatMessageEntity(String content, int msgFrom) {
        this.content = content;
        this.msgFrom = msgFrom;
    }

    public String getGuardName() {
        return guardName;
    }

    public void setGuardName(String guardName) {
        this.guardName = guardName;
    }

    public int getMsgFrom() {
        return msgFrom;
    }

    public void setMsgFrom(int msgFrom) {
        this.msgFrom = msgFrom;
    }

    public String getMsgTimestamp() {
        return msgTimestamp;
    }

    public void setMsgTimestamp(String msgTimestamp) {
        this.msgTimestamp = msgTimestamp;
    }

    public int getGiftNum() {
        return giftNum;
    }

    /**
     * The parameter is named giftsNum but is stored in giftNum.
     */
    public void setGiftNum(int giftsNum) {
        this.giftNum = giftsNum;
    }

    public String getAnchorNickname() {
        return anchorNickname;
    }

    public void setAnchorNickname(String anchorNickname) {
        this.anchorNickname = anchorNickname;
    }

    public String getUserNickname() {
        return userNickname;
    }

    public void setUserNickname(String userNickname) {
        this.userNickname = userNickname;
    }

    public void setUserFromname(String userFromname) {
        this.userFromname = userFromname;
    }

    public String getUserFromname() {
        return userFromname;
    }

    public String getGiftname() {
        return giftname;
    }

    public void setGiftname(String giftname) {
        this.giftname = giftname;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    /**
     * Accepts 0 to 50 inclusive; anything else is replaced by 1 and written back into the field,
     * so this getter changes state. Example: after setLevel(51) it returns 1 and level stays 1;
     * after setLevel(0) it returns 0; after setLevel(-2) it returns 1.
     */
    public int getLevel() {
        if (level < 0 || level > 50) {
            level = 1;
        }
        return level;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public int getNum() {
        return num;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setAuthority(int authority) {
        this.authority = authority;
    }

    public int getAuthority() {
        return authority;
    }

}

/*
 * Holds one marquee message as plain fields with getters and setters: anchor and user nicknames,
 * gift name and count, text content, level, message type and authority. Only getLevel adds logic,
 * resetting an out-of-range level to 1 when it is read.
 */
package com.lanvevio.ientitybase.entity.live;

/**
 * 跑马灯消息实体
 */
public class LiveMarqueeMessageEntity {

    String anchorNickname; //主播
    String userNickname;
    String giftname; //礼物名称
    String content;
    int number; //礼物数量
    int level;
    int msgType;
    public String getAnchorNickname(){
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

    public void setNumber(int number) {
        this.number = number;
    }

    public int getNumber() {
        return number;
    }

    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public int getLevel() {
        // Levels 0 through 50 pass through unchanged; anything else, e.g. -3 or 51, is overwritten
        // to 1 in the field and returned as 1, so this getter changes state.
        if(level>=0 && level<=50){
            return level;
        }else{
            this.level=1;
            return 1;
        }
    }

    public void setLevel(int level) {
        this.level = level;
    }

    /*
    0正常用户，1房管 ，
     */
    int authority = 0;

    /**
     * Accepts any int without checking; the field stays 0 if this is never called.
     */
    public void setAuthority(int authority) {
        this.authority = authority;
    }

    public int getAuthority() {
        return authority;
    }
}

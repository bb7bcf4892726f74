/*
 * Holds the response after a gift is sent: user, anchor and gift ids, account, type, number and
 * current_seed as ints, plus a ResponseTaskStatistics task. getTask never returns null, because it
 * creates an empty statistics object on first read. toString prints the int fields for logging.
 */
package com.lanvevio.ientitybase.entity.live;

import com.lanvevio.ientitybase.response.ResponseTaskStatistics;

/**
 * 直播发送礼物后的response
 */
public class LiveResponseSendingGift {
    int userid;
    int anchorid;
    int giftid;
    int account;
    int type;
    int number;
    int current_seed;

    public int getUserid() {
        return userid;
    }

    public void setUserid(int userid) {
        this.userid = userid;
    }

    public int getAnchorid() {
        return anchorid;
    }

    public void setAnchorid(int anchorid) {
        this.anchorid = anchorid;
    }

    public int getGiftid() {
        return giftid;
    }

    public void setGiftid(int giftid) {
        this.giftid = giftid;
    }

    public int getAccount() {
        return account;
    }

    public void setAccount(int account) {
        this.account = account;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getNumber() {
        return number;
    }

    public int getCurrent_seed() {
        return current_seed;
    }

    public void setCurrent_seed(int current_seed) {
        this.current_seed = current_seed;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    private ResponseTaskStatistics task;

    public ResponseTaskStatistics getTask() {
        // Creates and keeps an empty ResponseTaskStatistics when none is set, so later calls
        // return that same instance and callers can skip null checks.
        if(task==null){
            task = new ResponseTaskStatistics();
        }
        return task;
    }

    @Override
    public String toString() {
        // Each int is wrapped in single quotes, e.g. userid 12 prints as userid='12'; task is left
        // out of the string.
        return "LiveResponseSendingGift{" +
                "userid='" + userid + '\'' +
                ", anchorid='" + anchorid + '\'' +
                ", giftid='" + giftid + '\'' +
                ", account='" + account + '\'' +
                ", type='" + type + '\'' +
                ", number='" + number + '\'' +
                ", current_seed='" + current_seed + '\'' +
                '}';
    }
}

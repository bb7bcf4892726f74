/*
 * Carries one claim result between the manager and the UI as a Parcelable, filled by setters or
 * read from a Parcel. Several values have two backing fields: redBagId/packet_id,
 * remain_value/remain, userid/userId and fromUserID/fromUserId. Setters write only the first of
 * each pair, the parcel fills both, and the getters combine them, so readers see whichever one was
 * populated. The parcel constructor and writeToParcel must keep the same field order.
 */
package com.lanvevio.ientitybase.bobochat.RedBag;

import android.os.Parcel;
import android.os.Parcelable;

import com.lanvevio.ientitybase.bobochat.BoboChat;

/**
 * 领取结果
 */
public class RedbagObatainInfo implements Parcelable {
    private long seqNo = 0; // 请求标识

    private int redBagId = 0;
    private int to_type = 0;
    private String userid = "";// 用户ID
    private String nickname = ""; //领取人的昵称
    private String fromUserID = ""; // 红包发送人的ID值
    private String fromUserNick = "";//送红包的用户的昵称
    private String fromUserAvatar = "";
    private int value = 0;// 抢到的金额或种子个数
    private int kind = 1;// 红包类型
    private int remain_value = 0;//剩余金额
    private int remainCount = 0;//剩余个数
    /**
     * The default single space trims to empty, so newObatain does not treat an unset value as a
     * finished bag.
     */
    private String luckest = " ";//运气最好的人
    String to_user = "";

    private int packet_id = 0;// 红包id
    private String userId = "";// 用户ID
    private String fromUserId = "";// 红包发送人的ID值
    private int remain = 0;//剩余金额


    public RedbagObatainInfo() {
    }


    protected RedbagObatainInfo(Parcel in) {
        seqNo = in.readLong();
        redBagId = in.readInt();
        to_type = in.readInt();
        userid = in.readString();
        nickname = in.readString();
        fromUserID = in.readString();
        fromUserNick = in.readString();
        fromUserAvatar = in.readString();
        value = in.readInt();
        kind = in.readInt();
        remain_value = in.readInt();
        remainCount = in.readInt();
        luckest = in.readString();
        to_user = in.readString();
        packet_id = in.readInt();
        userId = in.readString();
        fromUserId = in.readString();
        remain = in.readInt();
    }

    public static final Creator<RedbagObatainInfo> CREATOR = new Creator<RedbagObatainInfo>() {
        @Override
        public RedbagObatainInfo createFromParcel(Parcel in) {
            return new RedbagObatainInfo(in);
        }

        @Override
        public RedbagObatainInfo[] newArray(int size) {
            return new RedbagObatainInfo[size];
        }
    };

    /**
     * Value is 100 when isLuckest, else 0, and the bag shows 1 left worth 100. luckest stays a
     * single space, so newObatain treats the result as unfinished. Needs BoboChat user info to be
     * available.
     */
    public static RedbagObatainInfo buildTestRedbagObatainInfo(int redBagId, boolean isLuckest) {
        RedbagObatainInfo info = new RedbagObatainInfo();
        info.redBagId = redBagId;
        info.userid = BoboChat.getInstance().getUserInfo().getUserid();
        info.nickname = BoboChat.getInstance().getUserInfo().getNickname();
        info.fromUserNick = "嘿嘿嘿";
        if (isLuckest) {
            info.value = 100;
        } else {
            info.value = 0;
        }
        info.remainCount = 1;
        info.remain_value = 100;
        return info;
    }

    public long getSeqNo() {
        return seqNo;
    }

    /**
     * Bitwise OR of the two id fields returns whichever is set when the other is 0, e.g. 0 | 42 =
     * 42; if both are set the bits merge, e.g. 5 | 3 = 7.
     */
    public int getPacket_id() {
        return redBagId | packet_id;
    }

    /**
     * userid wins unless it is null or empty; then userId is returned.
     */
    public String getUserId() {
        if (userid != null && userid.length() != 0) {
            return userid;
        }
        return userId;
    }

    public String getNickname() {
        return nickname;
    }

    public String getFromUserNick() {
        return fromUserNick;
    }

    public String getFromUserAvatar() {
        return fromUserAvatar;
    }

    public int getValue() {
        return value;
    }

    public int getKind() {
        return kind;
    }

    /**
     * Same OR as getPacket_id: remain_value 0 with remain 30 gives 30.
     */
    public int getRemain() {
        return remain_value | remain;
    }

    public int getRemainCount() {
        return remainCount;
    }

    public String getLuckest() {
        return luckest;
    }

    /**
     * Writes redBagId only; packet_id is filled only from a parcel.
     */
    public void setPacket_id(int packet_id) {
        this.redBagId = packet_id;
    }

    public void setUserId(String userId) {
        this.userid = userId;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setFromUserNick(String fromUserNick) {
        this.fromUserNick = fromUserNick;
    }

    public void setFromUserAvatar(String fromUserAvatar) {
        this.fromUserAvatar = fromUserAvatar;
    }

    public void setValue(int value) {
        this.value = value;
    }

    public void setKind(int kind) {
        this.kind = kind;
    }

    /**
     * Writes remain_value only, which getRemain ORs with remain.
     */
    public void setRemain(int remain) {
        this.remain_value = remain;
    }

    public void setRemainCount(int remainCount) {
        this.remainCount = remainCount;
    }

    public void setLuckest(String luckest) {
        this.luckest = luckest;
    }

    public String getTo_user() {
        return to_user;
    }

    public void setTo_user(String to_user) {
        this.to_user = to_user;
    }

    public int getTo_type() {
        return to_type;
    }

    public void setTo_type(int to_type) {
        this.to_type = to_type;
    }

    public String getFromUserId() {

        // fromUserID wins unless it is null or empty, then fromUserId is used.
        return (fromUserID == null || fromUserID.length() == 0) ? fromUserId : fromUserID;
    }

    /**
     * Writes fromUserID, which getFromUserId prefers whenever it is non-empty.
     */
    public void setFromUserId(String fromUserId) {
        this.fromUserID = fromUserId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * seqNo is written first, as a long, and all the other fields follow in the order the parcel
     * constructor reads them.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(seqNo);
        dest.writeInt(redBagId);
        dest.writeInt(to_type);
        dest.writeString(userid);
        dest.writeString(nickname);
        dest.writeString(fromUserID);
        dest.writeString(fromUserNick);
        dest.writeString(fromUserAvatar);
        dest.writeInt(value);
        dest.writeInt(kind);
        dest.writeInt(remain_value);
        dest.writeInt(remainCount);
        dest.writeString(luckest);
        dest.writeString(to_user);
        dest.writeInt(packet_id);
        dest.writeString(userId);
        dest.writeString(fromUserId);
        dest.writeInt(remain);
    }
}

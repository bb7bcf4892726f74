/*
 * Holds one red bag's fields and carries them across Android components as a Parcelable. An entity
 * is built either by a static factory for a bag the user sends, or field by field through the
 * setters, or by reading a Parcel. The parcel constructor reads fields in exactly the order
 * writeToParcel writes them, so any field added, removed or reordered must change in both places
 * together. Fields that no factory or setter touches keep the defaults declared here.
 */
package com.lanvevio.ientitybase.bobochat.RedBag;

import android.os.Parcel;
import android.os.Parcelable;

public class RedBagEnity implements Parcelable {
    /**
     * Has no setter and is not written to the parcel, so it is 0 after any unparceling.
     */
    int room_type = 0;
    int packet_id = 0;//红包唯一ID
    String from_user_id = " ";//红包来自用户ID
    String from_user_nick = " ";//红包来自用户昵称
    String from_user_avatar = " ";
    int level = 1;
    String anchor_nick_name = "";
    int to_type = 0;//0 未知 1发给用户，2 发给房间，3 发给所有房间
    String to_id = " ";//接受者ID
    String to_user = "";//发给谁，可以同时发给多个人，用逗号隔开
    int total_value = 0;//总金额
    int kind = 1;//0 未知 1 向日葵 2 金种子
    int count = 0;//红包个数
    int remain_value = 0;//红包剩余金额
    int remain_count = 0;//红包剩余个数
    String text = " ";//自定义文本
    int distribution = 1;//0 未知，1 随机分配 2 平均分配
    int getRuleType = 1;// 获取红包的方式 1、 点击即获得 2、红包耗尽广播 3、等用户领取
    int extRuler = 0;// 扩展规则 0 没有扩展规则 1、抽奖
    String extRulerPara = " ";//  扩展规则参数
    String informText = "红包来了";// 红包出现时的通知文字,版本不支持时使用该文字通知
    String alter = "更新至最新版本以领取红包";//版本不支持时弹出提示

    /**
     * Android finds this creator by the public static field name CREATOR, so the name must stay as
     * it is.
     */
    public static final Parcelable.Creator<RedBagEnity> CREATOR = new Parcelable.Creator<RedBagEnity>() {
        @Override
        public RedBagEnity createFromParcel(Parcel source) {
            return new RedBagEnity(source);
        }

        @Override
        public RedBagEnity[] newArray(int size) {
            return new RedBagEnity[size];
        }
    };


    public RedBagEnity() {

    }

    /**
     * Room bag: the remaining amount and count start equal to the totals. packet_id stays 0, and
     * RedBagManger.registRedBag ignores entities with id 0, so an id must be set before
     * registering.
     */
    public static RedBagEnity buildCurrentRoomRedbag(int kind, int total_value, int count, String text) {
        RedBagEnity redbag = new RedBagEnity();
        redbag.to_type = RedBagManger.TYPE_TO_SOMEROOM;
        redbag.remain_count = count;
        redbag.remain_value = total_value;
        redbag.kind = kind;
        redbag.total_value = total_value;
        redbag.count = count;
        redbag.text = text;
        return redbag;
    }

    /**
     * to_usr may hold several comma-separated ids; RedBagManger.isRecipient trims each entry and
     * matches exactly, so "u1, u2" admits "u2" but not "u".
     */
    public static RedBagEnity buildSomeoneRedbag(int kind, int total_value, int count, String text, String to_usr) {
        RedBagEnity redbag = new RedBagEnity();
        redbag.to_type = RedBagManger.TYPE_TO_SOMEONE;
        redbag.to_user = to_usr;
        redbag.remain_count = count;
        redbag.remain_value = total_value;
        redbag.kind = kind;
        redbag.total_value = total_value;
        redbag.count = count;
        redbag.text = text;
        return redbag;
    }

    /**
     * Unlike the other factories, this one also sets the sender id and nickname, and resets to_id
     * to a single space because the bag targets no particular room.
     */
    public static RedBagEnity buildAllRoomRedbag(String from_user_id, String from_user_nick, int kind, int total_value, int count, String text) {
        RedBagEnity redbag = new RedBagEnity();
        redbag.from_user_id = from_user_id;
        redbag.from_user_nick = from_user_nick;
        redbag.to_type = RedBagManger.TYPE_TO_ALL_ROOMS;
        redbag.to_id = " ";
        redbag.kind = kind;
        redbag.total_value = total_value;
        redbag.count = count;
        redbag.text = text;
        redbag.remain_count = count;
        redbag.remain_value = total_value;
        return redbag;
    }

    /**
     * Mirrors writeToParcel field for field; a string written as null comes back as null, so
     * string fields can lose their non-null defaults after a round trip.
     */
    protected RedBagEnity(Parcel in) {
        packet_id = in.readInt();
        from_user_id = in.readString();
        from_user_nick = in.readString();
        from_user_avatar = in.readString();
        level = in.readInt();
        anchor_nick_name = in.readString();
        to_type = in.readInt();
        to_id = in.readString();
        to_user = in.readString();
        total_value = in.readInt();
        kind = in.readInt();
        count = in.readInt();
        remain_value = in.readInt();
        remain_count = in.readInt();
        text = in.readString();
        distribution = in.readInt();
        getRuleType = in.readInt();
        extRuler = in.readInt();
        extRulerPara = in.readString();
        informText = in.readString();
        alter = in.readString();
    }

    public int getRoom_type() {
        return room_type;
    }

    public void setPacket_id(int packet_id) {
        this.packet_id = packet_id;
    }


    public void setFrom_user_id(String from_user_id) {
        this.from_user_id = from_user_id;
    }


    public void setFrom_user_nick(String from_user_nick) {
        this.from_user_nick = from_user_nick;
    }


    public void setFrom_user_avatar(String from_user_avatar) {
        this.from_user_avatar = from_user_avatar;
    }

    public int getLevel() {
        return level;
    }

    public String getAnchor_nick_name() {
        return anchor_nick_name;
    }

    public void setTo_type(int to_type) {
        this.to_type = to_type;
    }


    public void setTo_id(String to_id) {
        this.to_id = to_id;
    }


    public void setTotal_value(int total_value) {
        this.total_value = total_value;
    }


    public void setKind(int kind) {
        this.kind = kind;
    }


    public void setCount(int count) {
        this.count = count;
    }


    public void setRemain_value(int remain_value) {
        this.remain_value = remain_value;
    }


    public void setRemain_count(int remain_count) {
        this.remain_count = remain_count;
    }


    public void setText(String text) {
        this.text = text;
    }


    public void setDistribution(int distribution) {
        this.distribution = distribution;
    }


    public void setGetRuleType(int getRuleType) {
        this.getRuleType = getRuleType;
    }


    public void setExtRuler(int extRuler) {
        this.extRuler = extRuler;
    }


    public void setExtRulerPara(String extRulerPara) {
        this.extRulerPara = extRulerPara;
    }


    public void setInformText(String informText) {
        this.informText = informText;
    }


    public void setAlter(String alter) {
        this.alter = alter;
    }

    public int getPacket_id() {
        return packet_id;
    }

    public String getFrom_user_id() {
        return from_user_id;
    }

    public String getFrom_user_nick() {
        return from_user_nick;
    }

    public String getFrom_user_avatar() {
        return from_user_avatar;
    }

    public int getTo_type() {
        return to_type;
    }

    public String getTo_id() {
        return to_id;
    }

    public int getTotal_value() {
        return total_value;
    }

    public int getKind() {
        return kind;
    }

    public int getCount() {
        return count;
    }

    public int getRemain_value() {
        return remain_value;
    }

    public int getRemain_count() {
        return remain_count;
    }

    public String getText() {
        return text;
    }

    public int getDistribution() {
        return distribution;
    }

    public int getGetRuleType() {
        return getRuleType;
    }

    public int getExtRuler() {
        return extRuler;
    }

    public String getExtRulerPara() {
        return extRulerPara;
    }

    public String getInformText() {
        return informText;
    }

    public String getAlter() {
        return alter;
    }

    public void setTo_user(String to_user) {
        this.to_user = to_user;
    }

    public String getTo_user() {
        return to_user;
    }

    /**
     * Starts with packet_id and ends with alter; room_type is skipped, which the constructor above
     * matches.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(packet_id);
        dest.writeString(from_user_id);
        dest.writeString(from_user_nick);
        dest.writeString(from_user_avatar);
        dest.writeInt(level);
        dest.writeString(anchor_nick_name);
        dest.writeInt(to_type);
        dest.writeString(to_id);
        dest.writeString(to_user);
        dest.writeInt(total_value);
        dest.writeInt(kind);
        dest.writeInt(count);
        dest.writeInt(remain_value);
        dest.writeInt(remain_count);
        dest.writeString(text);
        dest.writeInt(distribution);
        dest.writeInt(getRuleType);
        dest.writeInt(extRuler);
        dest.writeString(extRulerPara);
        dest.writeString(informText);
        dest.writeString(alter);

    }

    /**
     * Returns 0 because no file descriptors are written into the parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }
}

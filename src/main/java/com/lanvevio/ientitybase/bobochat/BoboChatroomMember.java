/*
 * Holds one chat room member's profile (id, nickname, avatar, level, authority and related flags)
 * and passes it between Android components as a Parcelable. Identity for equals and hashCode is
 * the user id alone, so collections treat two records with the same id as one member, however
 * their other fields differ. setLevel and setAuthority filter their input, while the other setters
 * store values as given. writeToParcel and the Parcel constructor must keep the same field order,
 * because a Parcel carries no field names.
 */
package com.lanvevio.ientitybase.bobochat;

import android.os.Parcel;
import android.os.Parcelable;

import com.lanvevio.ientitybase.entity.live.LiveUrl;

public class BoboChatroomMember implements Parcelable {
    private String userid="";
    private String nickname="";
    private String avatar="";
    private String anchorPosterUrl="";
    private int level = 1;
    private int userType=1;
    private boolean medal;
    private int type = 0;
    private int authority = 0;
    private int remainTime = 0;

    private LiveUrl url_v0604;

    private long seqNo;

    public static final int MEMBER_TYPE_NORMAL = 1;
    private String guard_name;

    public BoboChatroomMember() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them: four strings, two ints, the
     * medal byte, three ints, guard_name, then seqNo. A mismatch on either side shifts every later
     * read.
     */
    protected BoboChatroomMember(Parcel in) {
        userid = in.readString();
        nickname = in.readString();
        avatar = in.readString();
        anchorPosterUrl = in.readString();
        level = in.readInt();
        userType = in.readInt();
        medal = in.readByte() != 0;
        type = in.readInt();
        authority = in.readInt();
        remainTime = in.readInt();
        guard_name = in.readString();
        seqNo = in.readLong();
    }

    /**
     * Copies only userid, nickname, level, avatar, authority, remainTime and guard_name. The other
     * fields keep their declared defaults, so in the copy userType is 1, medal is false and seqNo
     * is 0.
     */
    public BoboChatroomMember(BoboChatroomMember usr) {
        this.userid = usr.getUserid();
        this.nickname = usr.getNickname();
        this.level = usr.getLevel();
        this.avatar = usr.getAvatar();
        this.authority = usr.getAuthority();
        this.remainTime = usr.getRemainTime();
        this.guard_name=usr.getGuard_name();
    }


    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getSeqNo() {
        return seqNo;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof BoboChatroomMember)) {
            return false;
        }
        BoboChatroomMember bcm = (BoboChatroomMember)obj;
        // Equality rests on userid alone. A member whose userid is null equals only itself, not
        // even another member with a null id.
        return this.userid != null ? this.userid.equals(bcm.userid) : false;
    }

    @Override
    public int hashCode() {
        // Hashes the same userid that equals compares, so equal members hash alike; a null id
        // hashes to 0.
        return userid != null ? userid.hashCode() : 0;
    }

    public String getUserid(){
        return userid;
    }

    public void setUserid(String userid){
        this.userid = userid;
    }

    public String getNickname(){
        return nickname;
    }
    public void setNickname(String nickname){
        this.nickname = nickname;
    }

    public String getAvatar() {return avatar;}

    public  void setGuard_name(String name){
        this.guard_name=name;
    }

    public String getGuard_name(){
        return guard_name;
    }

    public void setAvatar(String avatar) {this.avatar = avatar;}

    public int getLevel(){
        return level;
    }

    public void setLevel(int level) {
        // Levels outside 0..50 are replaced by 0 rather than clamped: 51 and -3 both store 0,
        // while 50 stays 50.
        if (level > 50 || level < 0) {
            this.level = 0;
        } else {
            this.level = level;
        }
    }

    public void setAuthority(int authority){
        // A negative authority is ignored and the previous value kept; for example,
        // setAuthority(-1) after setAuthority(2) leaves 2.
        if (authority < 0) {
            return;
        }
        this.authority = authority;
    }

    public int getAuthority() {
        return authority;
    }

    public int getRemainTime() {
        return remainTime;
    }

    public void setRemainTime(int remainTime) {
        this.remainTime = remainTime;
    }

    public boolean isMedal() {
        return medal;
    }

    public void setMedal(boolean medal) {
        this.medal = medal;
    }

    public void setAnchorPosterUrl(String url) {
        this.anchorPosterUrl = url;
    }

    public LiveUrl getUrl() {
        return url_v0604;
    }

    public void setUrl(LiveUrl url) {
        this.url_v0604 = url;
    }

    public String getAnchorPosterUrl() {
        return anchorPosterUrl;
    }

    @Override
    public String toString() {
        return "BoboChatroomMember{" +
                "userid='" + userid + '\'' +
                ", nickname='" + nickname + '\'' +
                ", avatar='" + avatar + '\'' +
                ", level=" + level +
                ", userType=" + userType +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(userid);
        dest.writeString(nickname);
        dest.writeString(avatar);
        dest.writeString(anchorPosterUrl);
        dest.writeInt(level);
        dest.writeInt(userType);
        dest.writeByte((byte) (medal ? 1 : 0));
        dest.writeInt(type);
        dest.writeInt(authority);
        dest.writeInt(remainTime);
        dest.writeString(guard_name);
        dest.writeLong(seqNo);
    }

    public static final Creator<BoboChatroomMember> CREATOR = new Creator<BoboChatroomMember>() {
        @Override
        public BoboChatroomMember createFromParcel(Parcel in) {
            return new BoboChatroomMember(in);
        }

        @Override
        public BoboChatroomMember[] newArray(int size) {
            return new BoboChatroomMember[size];
        }
    };
}

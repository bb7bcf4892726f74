/*
 * Holds one lottery draw message: a type from the TYPE_ constants, an interval value, a user's id,
 * name and avatar, the prize condition and name, a time string, URL, title, seed and period
 * number. An entity can nest another of the same class as its prize, and the Parcel code writes
 * that nested entity first, recursing through the same code. Several accessors use names that
 * differ from the fields they touch, so the mapping below matters when tracing data.
 */
package com.lanvevio.ientitybase.bobochat;

import android.os.Parcel;
import android.os.Parcelable;

public class LotteryDrawEntity implements Parcelable {
    public static final int TYPE_RULE = 1;
    public static final int TYPE_RESULT = 2;
    public static final int TYPE_RESULT_NULL = 3;
    /**
     * Starts at 0, which matches none of the TYPE_ constants until setType runs.
     */
    private int type = 0;
    //服务器返回过来的时间间隔
    private long prize_time;

    private String avatar;
    private String user_id;
    private String nick_name;
    private String prize_condition;
    private String prize_name;
    private String time;
    private String url;
    private int current_seed;
    private String title;
    private int periods;

    /**
     * A further entity of this same class. It is written inside this entity's Parcel, so a chain
     * of prizes is copied to its full depth.
     */
    LotteryDrawEntity prize;

    public LotteryDrawEntity() {
    }

    protected LotteryDrawEntity(Parcel in) {
        // readParcelable needs this class loader to find LotteryDrawEntity. A null prize, written
        // as a null marker, comes back as null.
        prize = in.readParcelable(LotteryDrawEntity.class.getClassLoader());
        prize_time = in.readLong();
        type = in.readInt();
        avatar = in.readString();
        user_id = in.readString();
        nick_name = in.readString();
        prize_condition = in.readString();
        prize_name = in.readString();
        time = in.readString();
        url = in.readString();
        current_seed = in.readInt();
        title = in.readString();
        periods = in.readInt();
    }


    /**
     * The remaining-time accessors read and write prize_time.
     */
    public void setRemainTime(long remainTime) {
        this.prize_time = remainTime;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * The user accessors map to avatar and nick_name, and the rule and tips accessors map to
     * prize_condition and prize_name.
     */
    public void setUserAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setUserName(String name) {
        this.nick_name = name;
    }

    public void setLotteryDrawRule(String rule) {
        this.prize_condition = rule;
    }

    public void setLotteryDrawTips(String tips) {
        this.prize_name = tips;
    }

    public long getRemainTime() {
        return this.prize_time;
    }

    public int getType() {
        return this.type;
    }

    public String getUserAvatar() {
        return this.avatar;
    }

    public String getUserName() {
        return this.nick_name;
    }

    public String getLotteryDrawRule() {
        return this.prize_condition;
    }

    public String getLotteryDrawTips() {
        return this.prize_name;
    }

    public String getUserId() {
        return this.user_id;
    }

    public void setUserId(String id) {
        this.user_id = id;
    }

    public void setPrize(LotteryDrawEntity prize) {
        this.prize = prize;
    }

    public LotteryDrawEntity getPrize() {
        return this.prize;
    }

    public String getTime() {
        return time;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setTime(String time) {
        this.time = time;
    }


    /**
     * Stored as given; this class does nothing else with the seed.
     */
    public void setCurrentSeed(int currentSeed) {
        this.current_seed = currentSeed;
    }

    public int getCurrentSeed() {
        return this.current_seed;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getPeriods() {
        return periods;
    }

    public void setPeriods(int periods) {
        this.periods = periods;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // prize goes first, before any field of this entity, matching the first read in the Parcel
        // constructor.
        dest.writeParcelable(prize, flags);
        dest.writeLong(prize_time);
        dest.writeInt(type);
        dest.writeString(avatar);
        dest.writeString(user_id);
        dest.writeString(nick_name);
        dest.writeString(prize_condition);
        dest.writeString(prize_name);
        dest.writeString(time);
        dest.writeString(url);
        dest.writeInt(current_seed);
        dest.writeString(title);
        dest.writeInt(periods);
    }

    public static final Creator<LotteryDrawEntity> CREATOR = new Creator<LotteryDrawEntity>() {
        @Override
        public LotteryDrawEntity createFromParcel(Parcel in) {
            return new LotteryDrawEntity(in);
        }

        @Override
        public LotteryDrawEntity[] newArray(int size) {
            return new LotteryDrawEntity[size];
        }
    };
}

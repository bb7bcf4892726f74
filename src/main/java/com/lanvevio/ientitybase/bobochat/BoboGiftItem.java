/*
 * Records one gift event: who sent it, the gift type, how many and when, plus the sender's
 * nickname, avatar and level, and carries it across components as a Parcelable. The constructors
 * log input outside the expected ranges but still build the item. The setters report through their
 * boolean result whether the given value was used as is. Parcel reading and writing follow one
 * fixed field order.
 */
package com.lanvevio.ientitybase.bobochat;

import android.os.Parcel;
import android.os.Parcelable;

import com.lanvevio.base.util.LogUtil;

public class BoboGiftItem implements Parcelable{
    private static String TAG = "BoboGiftItem";

    public static int TYPE_UNKNOWN = 0;
    public static int TYPE_TEST = 1;
    public static int TYPE_LAST = 2;

    private String from = null;
    private String fromNick = null;
    private int userLevel = 1;
    private int type = TYPE_UNKNOWN;
    private int count = 0;
    private String fromAvatar = null;
    private long time = 0;

    public String getFromAvatar(){return fromAvatar;}
    public String getFrom(){
        return from;
    }
    public int getType(){
        return type;
    }
    public long getTime(){
        return time;
    }
    public int getCount() {return count;}

    /**
     * Returns false when no nickname was given, and the nickname then falls back to the sender id.
     */
    public boolean setFromNick(String _nick){
        if (_nick == null) {
            // 正常情况为：from必define->fromNick必define==from
            fromNick = from;
            return false;
        } else {
            fromNick = _nick;
            return true;
        }
    }
    /**
     * Returns whether a non-null avatar was stored; null clears the avatar and returns false.
     */
    public boolean setFromAvatar(String avatar){
        if(avatar == null){
            fromAvatar = null;
            return false;
        }else{
            fromAvatar = avatar;
            return true;
        }
    }
    public String getFromNick() {
        return fromNick;
    }

    //构造函数
    public BoboGiftItem(String _from, int _type, long _time) {
        // Only a non-null sender with a type strictly between TYPE_UNKNOWN and TYPE_LAST passes
        // without an error log; with the initial values, that means type 1. Either way, the
        // sender, type and time passed in are stored below.
        if ((_from != null) && (_type > TYPE_UNKNOWN) && (_type < TYPE_LAST)) {
            type = TYPE_UNKNOWN;
        } else {
            LogUtil.e(TAG, "init Illegal from"+_from +", type"+_type);
        }
        from = _from;
        type = _type;
        time = _time;

    }

    public boolean setUserLevel(int level) {
        // Non-positive levels are stored as 0 and reported with false; for example, -5 gives
        // userLevel 0.
        if (level > 0) {
            this.userLevel = level;
            return true;
        } else {
            this.userLevel = 0;
            return false;
        }
    }
    public int getUserLevel() {
        return userLevel;
    }

    public BoboGiftItem(String _from, int _type, int _count, long _time) {
        this(_from, _type, _time);
        // A count of 0 becomes 1 and is logged at info level. Any other value, negative ones
        // included, is kept.
        if (_count == 0) {
            LogUtil.i(TAG, "unexpect count" + _count);
            count = 1;
        } else {
            count = _count;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        return "BoboGiftItem{" +
                ", from='" + from + '\'' +
                ", type=" + type +
                ", count=" + count +
                ", fromUserNick" + fromNick +
                ", fromAvatar='" + fromAvatar + '\'' +
                '}';
    }
    /**
     * Reads from, fromNick, userLevel, type, count, fromAvatar and time in the order writeToParcel
     * writes them.
     */
    protected BoboGiftItem(Parcel in) {
        from = in.readString();
        fromNick = in.readString();
        userLevel = in.readInt();
        type = in.readInt();
        count = in.readInt();
        fromAvatar = in.readString();
        time = in.readLong();
    }
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(from);
        dest.writeString(fromNick);
        dest.writeInt(userLevel);
        dest.writeInt(type);
        dest.writeInt(count);
        dest.writeString(fromAvatar);
        dest.writeLong(time);
    }
    public static final Creator<BoboGiftItem> CREATOR = new Creator<BoboGiftItem>() {
        @Override
        public BoboGiftItem createFromParcel(Parcel in) {
            return new BoboGiftItem(in);
        }

        @Override
        public BoboGiftItem[] newArray(int size) {
            return new BoboGiftItem[size];
        }
    };

}

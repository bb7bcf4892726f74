/*
 * Carries one chat text message with its sender's id, nickname, avatar, level and authority, and
 * passes it between components as a Parcelable. It can be filled field by field, from explicit
 * values, or from a BoboChatroomMember, and clear empties it for reuse.
 */
package com.lanvevio.ientitybase.bobochat;

import android.os.Parcel;
import android.os.Parcelable;

public class BoboTextMessage implements Parcelable {
    private String from;
    private String body;
    private String nick;
    private String avatar;
    private int userLevel;

    private int authority;

    public BoboTextMessage(String from, String msg, String nick, int level, int authority) {
        this.from = from;
        this.body = msg;
        this.nick = nick;
        userLevel = level;
        this.authority = authority;
    }

    public BoboTextMessage() {

    }

    /**
     * Takes id, nickname, level and authority from the member. The avatar is not copied and stays
     * null until setAvatar is called. A null member throws NullPointerException.
     */
    public BoboTextMessage(final BoboChatroomMember member, String text) {
        from = member.getUserid();
        body = text;
        nick = member.getNickname();
        userLevel = member.getLevel();
        authority = member.getAuthority();
    }

    /**
     * Resets the fields that the constructors set; avatar is left as it was.
     */
    public void clear() {
        from = null;
        body = null;
        nick = null;
        userLevel = 0;
        authority = 0;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    /**
     * Sets sender and body together; nick, avatar, level and authority are left unchanged.
     */
    public void setMessage(String from, String body) {
        this.from = from;
        this.body = body;
    }

    public int getUserLevel() {
        return userLevel;
    }

    public String getFromNick() {
        return nick;
    }

    public String getBody() {
        return body;
    }

    public int getAuthority() {
        return authority;
    }

    public void setAuthority(int authority) {
        this.authority = authority;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setUserLevel(int userLevel) {
        this.userLevel = userLevel;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(from);
        dest.writeString(body);
        dest.writeString(nick);
        dest.writeString(avatar);
        dest.writeInt(userLevel);
        dest.writeInt(authority);
    }

    /**
     * Reads four strings and then two ints, matching the order in which writeToParcel writes from,
     * body, nick, avatar, userLevel and authority.
     */
    protected BoboTextMessage(Parcel in) {
        from = in.readString();
        body = in.readString();
        nick = in.readString();
        avatar = in.readString();
        userLevel = in.readInt();
        authority = in.readInt();
    }

    public static final Creator<BoboTextMessage> CREATOR = new Creator<BoboTextMessage>() {
        @Override
        public BoboTextMessage createFromParcel(Parcel in) {
            return new BoboTextMessage(in);
        }

        @Override
        public BoboTextMessage[] newArray(int size) {
            return new BoboTextMessage[size];
        }
    };
}

/*
 * Holds a live room's member list, visitor ids, a count and a follow flag, plus a list of featured
 * entries, and carries them as a Parcelable. Members are written and rebuilt through
 * BoboChatroomMember's own Parcel code, so that class's field-order rule applies here too.
 */
package com.lanvevio.ientitybase.bobochat;

import android.os.Parcel;
import android.os.Parcelable;

import com.lanvevio.ientitybase.entity.FeaturedEntity;

import java.util.ArrayList;
import java.util.List;

public class LiveResponseMembers implements Parcelable {

    ArrayList<BoboChatroomMember> member;
    ArrayList<String> visitor;
    int count;
    List<FeaturedEntity> adv;
    boolean isfollow;

    public boolean isfollow() {
        return isfollow;
    }

    public void setIsfollow(boolean isfollow) {
        this.isfollow = isfollow;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public ArrayList<BoboChatroomMember> getMember() {
        return member;
    }

    public void setMember(ArrayList<BoboChatroomMember> member) {
        this.member = member;
    }

    public ArrayList<String> getVisitor() {
        return visitor;
    }

    public void setVisitor(ArrayList<String> visitor) {
        this.visitor = visitor;
    }

    public List<FeaturedEntity> getAdv() {
        return adv;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null member or visitor list is written with length -1 and read back as null, so
        // callers of the getters must handle null.
        dest.writeTypedList(member);
        dest.writeStringList(visitor);
        dest.writeInt(count);
        dest.writeByte((byte) (isfollow ? 1 : 0));
    }

    /**
     * The only constructor builds from a Parcel, reading the four values in the order
     * writeToParcel wrote them.
     */
    protected LiveResponseMembers(Parcel in) {
        member = in.createTypedArrayList(BoboChatroomMember.CREATOR);
        visitor = in.createStringArrayList();
        count = in.readInt();
        isfollow = in.readByte() != 0;
    }

    public static final Creator<LiveResponseMembers> CREATOR = new Creator<LiveResponseMembers>() {
        @Override
        public LiveResponseMembers createFromParcel(Parcel in) {
            return new LiveResponseMembers(in);
        }

        @Override
        public LiveResponseMembers[] newArray(int size) {
            return new LiveResponseMembers[size];
        }
    };
}

/*
 * Carries one live room through Android's Parcel: writeToParcel writes the eleven fields in a
 * fixed order, and the Parcel constructor, reached through CREATOR, reads them back in that same
 * order. A new field must be written and read at the same position in both methods, or every later
 * value is read from the wrong slot. The nested LiveUrl is written with writeParcelable, so it
 * must itself be a Parcelable.
 */
package com.lanvevio.ientitybase.entity.live;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A live room in the anchor list. Parcelable because the list is passed to the player.
 */
public class LiveAnchorEntity implements Parcelable {
    private String id;
    private String userid;
    private String nickname;
    private String title;
    private String image;
    private String badge;
    private String stat;
    private int online;
    private String mapped;
    private String liveURL;
    private LiveUrl url;

    /**
     * No-argument constructor kept beside the Parcel one, so an instance can also be created
     * empty, with every String null and online 0.
     */
    public LiveAnchorEntity() {
    }

    /**
     * Reads in the order writeToParcel writes.
     */
    protected LiveAnchorEntity(Parcel in) {
        id = in.readString();
        userid = in.readString();
        nickname = in.readString();
        title = in.readString();
        image = in.readString();
        badge = in.readString();
        stat = in.readString();
        // online is the only int field, so this slot uses readInt to match the writeInt in
        // writeToParcel.
        online = in.readInt();
        mapped = in.readString();
        liveURL = in.readString();
        // LiveUrl's class loader is passed so that the nested Parcelable's CREATOR can be found
        // when reading; a null url written by writeParcelable reads back as null.
        url = in.readParcelable(LiveUrl.class.getClassLoader());
    }

    public static final Creator<LiveAnchorEntity> CREATOR = new Creator<LiveAnchorEntity>() {
        @Override
        public LiveAnchorEntity createFromParcel(Parcel in) {
            return new LiveAnchorEntity(in);
        }

        @Override
        public LiveAnchorEntity[] newArray(int size) {
            return new LiveAnchorEntity[size];
        }
    };

    public String getId() {
        return id;
    }

    public String getUserid() {
        return userid;
    }

    public String getNickname() {
        return nickname;
    }

    public String getTitle() {
        return title;
    }

    public String getImage() {
        return image;
    }

    public String getBadge() {
        return badge;
    }

    public String getStat() {
        return stat;
    }

    public int getOnline() {
        return online;
    }

    public String getMapped() {
        return mapped;
    }

    public String getLiveURL() {
        return liveURL;
    }

    public LiveUrl getUrl() {
        return url;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(userid);
        dest.writeString(nickname);
        dest.writeString(title);
        dest.writeString(image);
        dest.writeString(badge);
        dest.writeString(stat);
        dest.writeInt(online);
        dest.writeString(mapped);
        dest.writeString(liveURL);
        dest.writeParcelable(url, flags);
    }
}

/*
 * Wraps a list of RedBagEnity entries for live red packets and makes it Parcelable so it can
 * travel in an Android Parcel. writeToParcel writes the list with writeTypedList. The Parcel
 * constructor, reached through CREATOR, reads it back with createTypedArrayList and
 * RedBagEnity.CREATOR, so the two sides must stay in step.
 */
package com.lanvevio.ientitybase.entity.live;

import android.os.Parcel;
import android.os.Parcelable;

import com.lanvevio.ientitybase.bobochat.RedBag.RedBagEnity;

import java.util.List;

/**
 * 直播红包
 */
public class LiveResponseRedPacketData implements Parcelable {
    List<RedBagEnity> data;

    public List<RedBagEnity> getData() {
        return data;
    }

    public void setData(List<RedBagEnity> data) {
        this.data = data;
    }


    protected LiveResponseRedPacketData(Parcel in) {
        data = in.createTypedArrayList(RedBagEnity.CREATOR);
    }

    /**
     * The no-argument constructor leaves data null until setData is called.
     */
    public LiveResponseRedPacketData() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(data);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<LiveResponseRedPacketData> CREATOR = new Creator<LiveResponseRedPacketData>() {
        @Override
        public LiveResponseRedPacketData createFromParcel(Parcel in) {
            return new LiveResponseRedPacketData(in);
        }

        @Override
        public LiveResponseRedPacketData[] newArray(int size) {
            return new LiveResponseRedPacketData[size];
        }
    };
}

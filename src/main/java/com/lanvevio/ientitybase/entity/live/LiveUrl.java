/*
 * Describes one live stream address with its ordering index, source type, orientation, quality,
 * room mode and third-party addr, and makes it Parcelable. The Parcel constructor reads fields in
 * exactly the order writeToParcel writes them: url, index, urlType, displayMode, displayType,
 * mode, addr. Adding or reordering a field therefore means changing both. addr defaults to an
 * empty string, and getAddr also turns null into empty.
 */
package com.lanvevio.ientitybase.entity.live;

import android.os.Parcel;
import android.os.Parcelable;

public class LiveUrl implements Parcelable{

    public LiveUrl(){

    }

    /**
     * 主播视频地址
     */
    private String url;

    /**
     * 排序
     */
    private int index;

    /**
     * 0=手机,1=PC,2=ipad,3=后台
     */
    private int urlType;

    /**
     * 0=横屏,1=竖屏
     */
    private int displayMode;

    /**
     * 0:标清,1:高清,2:极清
     */
    private int displayType;

    /**
     *0= 非抽奖直播间 1：寻宝
     */
    private int mode =0;// default is 0

    /**
     * 第三方地址 有码直播间生效
     * 0=私有云地址
     * 1=AWS地址
     */
    private String addr="";

    /**
     * Read order must match writeToParcel; a mismatch shifts every later value, e.g. reading mode
     * before displayType would swap the two.
     */
    protected LiveUrl(Parcel in) {
        url = in.readString();
        index = in.readInt();
        urlType = in.readInt();
        displayMode = in.readInt();
        displayType = in.readInt();
        mode = in.readInt();
        addr = in.readString();
    }

    /**
     * Android uses this CREATOR to rebuild LiveUrl objects and arrays from a Parcel.
     */
    public static final Creator<LiveUrl> CREATOR = new Creator<LiveUrl>() {
        @Override
        public LiveUrl createFromParcel(Parcel in) {
            return new LiveUrl(in);
        }

        @Override
        public LiveUrl[] newArray(int size) {
            return new LiveUrl[size];
        }
    };

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getUrlType() {
        return urlType;
    }

    public void setUrlType(int urlType) {
        this.urlType = urlType;
    }

    public int getDisplayMode() {
        return displayMode;
    }

    public void setDisplayMode(int displayMode) {
        this.displayMode = displayMode;
    }

    public int getDisplayType() {
        return displayType;
    }

    public void setDisplayType(int displayType) {
        this.displayType = displayType;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public String getAddr() {
        // Null becomes "" here because setAddr or a parcel read can still leave null in the field.
        return addr==null? "":addr;
    }

    public void setAddr(String addr) {
        this.addr = addr;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(url);
        dest.writeInt(index);
        dest.writeInt(urlType);
        dest.writeInt(displayMode);
        dest.writeInt(displayType);
        dest.writeInt(mode);
        dest.writeString(addr);
    }
}

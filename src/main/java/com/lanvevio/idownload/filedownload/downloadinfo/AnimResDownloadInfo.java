/*
 * Persisted record for one gift animation resource. It adds gift fields (id, name, price,
 * description, time, image URL, send and effect flags, guard, count, prize and new markers, icon)
 * to FileDownloadInfo. DownloadDataMapper fills these fields from LiveGiftEntity and copies them
 * back. Of the fields declared here, only currFileMd5 carries an explicit @Column annotation.
 */
package com.lanvevio.idownload.filedownload.downloadinfo;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 礼物动画资源
 */
@Table(name = "AnimResDownloadInfo")
public class AnimResDownloadInfo extends FileDownloadInfo {

    /**
     * Kept as a string; DownloadDataMapper also parses it with Integer.valueOf into fileId, so a
     * non-numeric id throws NumberFormatException there.
     */
    String gift_id;
    String gift_name;
    String gift_price;
    String gift_descript;
    String gift_time;
    String imageurl;
    String double_hit;
    String send_type;
    /**
     * Defaults to "0" only until setSpecial_effects runs; animDataTransform always overwrites it
     * with the entity's value, which may be null.
     */
    String special_effects = "0";
    /**
     * Not set by animDataTransform and not copied into LiveGiftEntity by giftDataTransform, so it
     * keeps its own value across both mappings.
     */
    boolean isPlaceholderImg = false;
    String guard;
    /**
     * Copied from LiveGiftEntity in animDataTransform but not back in giftDataTransform.
     */
    int  num;//背包数量
    String is_prize;
    String is_new;
    String icon;


    /**
     * Neither mapping method touches this column, so a merge in animDataTransform keeps the stored
     * value on reused records.
     */
    @Column(name = "currFileMd5")
    String currFileMd5;

    public String getIs_new() {
        return is_new;
    }

    public void setIs_new(String is_new) {
        this.is_new = is_new;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getIs_prize() {
        return is_prize;
    }

    public void setIs_prize(String is_prize) {
        this.is_prize = is_prize;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }


    public String getGuard() {
        return guard;
    }

    public void setGuard(String guard) {
        this.guard = guard;
    }

    public String getCurrFileMd5() {
        return currFileMd5;
    }

    public void setCurrFileMd5(String currFileMd5) {
        this.currFileMd5 = currFileMd5;
    }

    public String getGift_id() {
        return gift_id;
    }

    public void setGift_id(String gift_id) {
        this.gift_id = gift_id;
    }

    public String getGift_name() {
        return gift_name;
    }

    public void setGift_name(String gift_name) {
        this.gift_name = gift_name;
    }

    public String getGift_price() {
        return gift_price;
    }

    public void setGift_price(String gift_price) {
        this.gift_price = gift_price;
    }

    public String getGift_descript() {
        return gift_descript;
    }

    public void setGift_descript(String gift_descript) {
        this.gift_descript = gift_descript;
    }

    public String getGift_time() {
        return gift_time;
    }

    public void setGift_time(String gift_time) {
        this.gift_time = gift_time;
    }

    public String getImageurl() {
        return imageurl;
    }

    public void setImageurl(String imageurl) {
        this.imageurl = imageurl;
    }

    public String getDouble_hit() {
        return double_hit;
    }

    public void setDouble_hit(String double_hit) {
        this.double_hit = double_hit;
    }

    public String getSend_type() {
        return send_type;
    }

    public void setSend_type(String send_type) {
        this.send_type = send_type;
    }

    public String getSpecial_effects() {
        return special_effects;
    }

    public void setSpecial_effects(String special_effects) {
        this.special_effects = special_effects;
    }

    public boolean isPlaceholderImg() {
        return isPlaceholderImg;
    }

    public void setPlaceholderImg(boolean placeholderImg) {
        isPlaceholderImg = placeholderImg;
    }

    /**
     * Leaves out is_new, icon and every inherited FileDownloadInfo field.
     */
    @Override
    public String toString() {
        return "AnimResDownloadInfo{" +
                "gift_id='" + gift_id + '\'' +
                ", gift_name='" + gift_name + '\'' +
                ", gift_price='" + gift_price + '\'' +
                ", gift_descript='" + gift_descript + '\'' +
                ", gift_time='" + gift_time + '\'' +
                ", imageurl='" + imageurl + '\'' +
                ", double_hit='" + double_hit + '\'' +
                ", send_type='" + send_type + '\'' +
                ", special_effects='" + special_effects + '\'' +
                ", isPlaceholderImg=" + isPlaceholderImg +
                ", guard='" + guard + '\'' +
                ", num=" + num +
                ", is_prize='" + is_prize + '\'' +
                ", currFileMd5='" + currFileMd5 + '\'' +
                '}';
    }
}

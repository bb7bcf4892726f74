/*
 * Describes one gift, both as catalogue data such as id, name, price, description, time, image and
 * flags, and, through public fields, as a gift shown in a live room with its sender, a running
 * count and display timing. equals and hashCode look only at giftOwnerId and gift_id, so the same
 * gift from the same sender counts as one object in hash-based collections, whatever its count or
 * timing. The class is Serializable, and every field is a String, int, long or boolean, so the
 * default mechanism can write them all.
 */
package com.lanvevio.ientitybase.entity.live;

import java.io.Serializable;

public class LiveGiftEntity implements Serializable{
    String gift_id;
    String gift_name;
    String gift_price;
    String gift_descript;
    String gift_time;
    String imageurl;
    String double_hit;

    public String getIs_new() {
        return is_new;
    }

    public void setIs_new(String is_new) {
        this.is_new = is_new;
    }

    /**
     * Fields here are declared between the methods; in Java that position has no effect, since
     * none of them has an initialiser.
     */
    String is_new;

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    String icon;

    public String getIs_prize() {
        return is_prize;
    }

    public void setIs_prize(String is_prize) {
        this.is_prize = is_prize;
    }

    String is_prize;

    int num;

    String guard;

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

    String send_type;
    String special_effects;

    public String getImageurl() {
        return imageurl;
    }

    public void setImageurl(String imageurl) {
        this.imageurl = imageurl;
    }

    public String getGift_time() {
        return gift_time;
    }

    public void setGift_time(String gift_time) {
        this.gift_time = gift_time;
    }

    public String getGift_descript() {
        return gift_descript;
    }

    public void setGift_descript(String gift_descript) {
        this.gift_descript = gift_descript;
    }

    public String getGift_price() {
        return gift_price;
    }

    public void setGift_price(String gift_price) {
        this.gift_price = gift_price;
    }

    public String getGift_name() {
        return gift_name;
    }

    public void setGift_name(String gift_name) {
        this.gift_name = gift_name;
    }

    public String getGift_id() {
        return gift_id;
    }

    public void setGift_id(String gift_id) {
        this.gift_id = gift_id;
    }

    /**
     * These public fields are written and read directly, with no accessors; of them, only
     * giftOwnerId takes part in equals and hashCode.
     */
    public String giftOwner;
    public String giftOwnerId;
    public String giftOwnerAvatar;
    public boolean isGiftMyself;
    /**
     * volatile makes each write visible to other threads at once, but a read-modify-write such as
     * count++ is still not atomic.
     */
    public volatile int count;
    public int giftOwnerLevel;
    public long lastTimestamp;          //上一次收到消息的时间
    public int showDuration;            //累加的展示倍数

    /**
     * Two gifts are equal when their giftOwnerId values match and their gift_id values match, each
     * compared null-safely: two nulls match, null and non-null do not. Example: gift_id "5" from
     * owner "u1" with count 3 equals gift_id "5" from "u1" with count 10. Because the check uses
     * instanceof, subclass instances can also compare equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof LiveGiftEntity)) return false;

        LiveGiftEntity that = (LiveGiftEntity) o;

        return !(giftOwnerId != null ? !giftOwnerId.equals(that.giftOwnerId) : that.giftOwnerId != null)
                && !(gift_id != null ? !gift_id.equals(that.gift_id) : that.gift_id != null);

    }

    @Override
    public int hashCode() {
        // Combines the same two fields as equals, so equal objects share a hash, and a null field
        // contributes 0. Example: giftOwnerId null and gift_id null give 31 * 0 + 0 = 0. Changing
        // either field while the object sits in a HashSet, or is used as a HashMap key, leaves it
        // filed under its old hash.
        int result = giftOwnerId != null ? giftOwnerId.hashCode() : 0;
        result = 31 * result + (gift_id != null ? gift_id.hashCode() : 0);
        return result;
    }


    @Override
    public String toString() {
        // Prints the sender and timing fields first, then the catalogue fields; is_new, icon,
        // is_prize, guard, send_type, special_effects, count and giftOwnerLevel are not included.
        return "LiveGiftEntity{" +
                "isGiftMyself=" + isGiftMyself +
                ", giftOwner='" + giftOwner + '\'' +
                ", giftOwnerId='" + giftOwnerId + '\'' +
                ", giftOwnerAvatar='" + giftOwnerAvatar + '\'' +
                ", lastTimestamp=" + lastTimestamp +
                ", showDuration=" + showDuration +
                ", gift_id='" + gift_id + '\'' +
                ", gift_name='" + gift_name + '\'' +
                ", gift_price='" + gift_price + '\'' +
                ", gift_descript='" + gift_descript + '\'' +
                ", gift_time='" + gift_time + '\'' +
                ", imageurl='" + imageurl + '\'' +
                ", double_hit=" + double_hit +
                ", num=" + num +
                '}';
    }
}

/*
 * Holds one gift-spending record that links an anchor, a gift and a user, along with the user's
 * total, level, medal flag and authority. All fields are package-private and reached through plain
 * accessors, and values stay as received, so totalaccount remains a String. getLevel clamps
 * out-of-range levels to 1 and stores the result, while toString prints the raw level and leaves
 * out medal and authority.
 */
package com.lanvevio.ientitybase.entity.live;

public class LiveConsumptionEntity {
    String anchorid;
    String anchoravatar;
    String anchorname;

    /**
     * The gift id is kept as a String, like anchorid and userid.
     */
    String giftid;
    // 作为赠送开场时间
    String add_time;
    // 作为礼物名称
    String giftname;
    // 作为礼物图片
    String giftimage;


    String username;
    String useravatar;
    String userid;
    /**
     * Kept as a String, so any arithmetic on the total needs the caller to parse it first.
     */
    String totalaccount;
    int level;// 用户等级
    boolean medal; //bobo币是否可以抵用
    int authority; //权限等级

    public int getAuthority() {
        return authority;
    }

    public void setAuthority(int authority) {
        this.authority = authority;
    }

    public boolean isMedal() {
        return medal;
    }

    public void setMedal(boolean medal) {
        this.medal = medal;
    }

    /**
     * Same range rule as the other entities: 0 to 50 passes, anything else becomes 1 and is
     * written back. Example: with level 99 the first call returns 1 and leaves level at 1.
     */
    public int getLevel() {
        if (level < 0 || level > 50) {
            level = 1;
        }
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getTotalaccount() {
        return totalaccount;
    }

    public void setTotalaccount(String totalaccount) {
        this.totalaccount = totalaccount;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getUseravatar() {
        return useravatar;
    }

    public void setUseravatar(String useravatar) {
        this.useravatar = useravatar;
    }

    public String getAnchoravatar() {
        return anchoravatar;
    }

    public void setAnchoravatar(String anchoravatar) {
        this.anchoravatar = anchoravatar;
    }

    public String getAnchorname() {
        return anchorname;
    }

    public void setAnchorname(String anchorname) {
        this.anchorname = anchorname;
    }

    public String getAnchorid() {
        return anchorid;
    }

    public void setAnchorid(String anchorid) {
        this.anchorid = anchorid;
    }

    public String getGiftid() {
        return giftid;
    }

    public void setGiftid(String giftid) {
        this.giftid = giftid;
    }

    public String getAdd_time() {
        return add_time;
    }

    public void setAdd_time(String add_time) {
        this.add_time = add_time;
    }

    public String getGiftname() {
        return giftname;
    }

    public void setGiftname(String giftname) {
        this.giftname = giftname;
    }

    public String getGiftimage() {
        return giftimage;
    }

    public void setGiftimage(String giftimage) {
        this.giftimage = giftimage;
    }

    @Override
    public String toString() {
        // Reads level directly instead of through getLevel, so it shows the raw value: with level
        // 99 it prints level=99 until getLevel has run once, and level=1 after that. medal and
        // authority are not included.
        return "LiveConsumptionEntity{" +
                "anchorid='" + anchorid + '\'' +
                ", anchoravatar='" + anchoravatar + '\'' +
                ", anchorname='" + anchorname + '\'' +
                ", giftid='" + giftid + '\'' +
                ", add_time='" + add_time + '\'' +
                ", giftname='" + giftname + '\'' +
                ", giftimage='" + giftimage + '\'' +
                ", username='" + username + '\'' +
                ", useravatar='" + useravatar + '\'' +
                ", userid='" + userid + '\'' +
                ", totalaccount='" + totalaccount + '\'' +
                ", level=" + level +
                '}';
    }
}

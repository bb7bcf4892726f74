/*
 * Mutable, serializable holder for one user's profile and account data: counters, level and
 * experience, live-room fields, VIP period and session id. Most members only read or write a
 * single field. A few work out their result instead: getFee reports the stored fee subtracted from
 * 100, getUserid turns a null id into an empty string and keeps it, and isGameRoom combines
 * live_stat with type. Identity in equals and hashCode rests only on the user id, so two instances
 * with the same id are equal whatever their other fields hold.
 */
package com.lanvevio.ientitybase.entity;

import java.io.Serializable;

public class UserInfoEntity implements Serializable {
    private String nickname;
    private String addbean;
    private String movieNum;
    private String userIcon;
    private String userid;
    private String avatar;
    /**
     * seed, beam, fans and follow are counts held as strings that start at "0", so their getters
     * return "0" rather than null before any setter runs.
     */
    private String seed = "0";
    private String beam = "0";
    private String fans = "0";
    private String follow = "0";
    private int level;
    /**
     * lvl starts at 1 while level starts at 0; they are separate fields with separate accessors,
     * and level is only readable here through getLevel.
     */
    private int lvl = 1;
    private String describe;
    private int exp;
    private int authority;
    private String retMsg;
    private float per;
    /**
     * acc and signture start as empty strings, so their getters return "" rather than null until a
     * setter stores something else, null included.
     */
    private String acc = "";
    private int beanNum = 0;
    /**
     * The stored fee is reported by getFee as its complement to 100, so the starting value of 100
     * makes getFee return 0 until setFee is called.
     */
    private int fee = 100;
    private String signture = "";
    private boolean isbobovip = false;
    private boolean signed;//当天是否已签到 true:已签到
    private int status;//0 直播关闭，1 直播开启
    private String id;
    private int coins = 0;
    private int playnum;
    private int sex = 3;  //  0:男  1:女 3:保密
    private boolean isUpmaster = false;

    private int danmunum;
    private int fansnum;
    private int msgnew;
    private int commentnum;
    private int worksnew;
    private int commentnew;
    private int privilege;
    private boolean medal;
    private int onlineAnchor;
    private String sessid;

    private String livestream;
    private String videocount;
    private String liveurl;
    private String roomid;
    private String my_follow_count;
    private String follow_me_count;
    /**
     * type is read together with live_stat by isGameRoom; it starts at 0, which that check never
     * accepts.
     */
    private int type = 0;
    private String birthday;
    private int live_stat;//直播流状态 1:在线；2：游戏 3：离线


    private String tips = "";
    private String tip;
    private String time;
    private String name;
    private int iscs;

    private boolean isfollow = false;

    private int platform;

    /**
     * Leaves every field at its declared default, for example lvl 1, fee 100, sex 3, coins 0 and
     * the "0" counters.
     */
    public UserInfoEntity() {
    }

    /**
     * Sets only nickname, userid, avatar, the VIP flag and the session id; all other fields keep
     * their declared defaults.
     */
    public UserInfoEntity(String nickName, String userid, String avatar, boolean isbobovip, String sessid) {
        this.nickname = nickName;
        this.userid = userid;
        this.avatar = avatar;
        this.isbobovip = isbobovip;
        this.sessid = sessid;
    }

    public String getSessid() {
        return sessid;
    }

    public void setSessid(String sessid) {
        this.sessid = sessid;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public int getType() {
        return type;
    }

    public int getPlatform() {
        return platform;
    }

    /**
     * Turns live_stat into a string and compares it with "2", which gives the same result as
     * live_stat == 2. It then requires type to be 1 or 2. Example: live_stat 2 with type 1 gives
     * true, while live_stat 2 with type 0, or live_stat 1 with type 2, gives false.
     */
    public boolean isGameRoom() {
        return "2".equals(live_stat + "") && (type == 1 || type == 2);
    }

    public boolean isIsbobovip() {
        return isbobovip;
    }

    public void setIsbobovip(boolean isbobovip) {
        this.isbobovip = isbobovip;
    }

    public int getBeanNum() {
        return beanNum;
    }

    public void setBeanNum(int beanNum) {
        this.beanNum = beanNum;
    }


    public String getAddbean() {
        return addbean;
    }

    public void setAddbean(String addbean) {
        this.addbean = addbean;
    }


    /**
     * Returns 100 minus the stored value rather than the value itself: after setFee(30) this
     * returns 70, and after setFee(120) it returns -20. setFee stores its argument unchanged, so
     * setFee(getFee()) leaves the result unchanged only when fee is 50.
     */
    public int getFee() {
        return 100 - fee;
    }

    public String getSignture() {
        return signture;
    }

    public void setSignture(String signture) {
        this.signture = signture;
    }

    public void setFee(int fee) {
        this.fee = fee;
    }

    public boolean isfollow() {
        return isfollow;
    }

    public void setIsfollow(boolean isfollow) {
        this.isfollow = isfollow;
    }

    public String getRetMsg() {
        return retMsg;
    }

    public void setRetMsg(String retMsg) {
        this.retMsg = retMsg;
    }

    public String getAcc() {
        return acc;
    }

    public void setAcc(String acc) {
        this.acc = acc;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getCoins() {
        return coins;
    }

    public void setCoins(int coins) {
        this.coins = coins;
    }

    public boolean isUpmaster() {
        return isUpmaster;
    }

    public void setUpmaster(boolean upmaster) {
        isUpmaster = upmaster;
    }

    public int getPlaynum() {
        return playnum;
    }

    public void setPlaynum(int playnum) {
        this.playnum = playnum;
    }

    public int getFansnum() {
        return fansnum;
    }

    public int getLive_stat() {
        return live_stat;
    }

    public int getLevel() {
        return level;
    }

    public String getDescribe() {
        return describe;
    }

    public String getLivestream() {
        return livestream;
    }

    public String getVideocount() {
        return videocount;
    }

    public String getLiveurl() {
        return liveurl;
    }

    public String getRoomid() {
        return roomid;
    }

    public void setFansnum(int fansnum) {
        this.fansnum = fansnum;
    }

    public int getCommentnum() {
        return commentnum;
    }

    public void setCommentnum(int commentnum) {
        this.commentnum = commentnum;
    }

    public int getDanmunum() {
        return danmunum;
    }

    public void setDanmunum(int danmunum) {
        this.danmunum = danmunum;
    }

    public int getMsgnew() {
        return msgnew;
    }

    public void setMsgnew(int msgnew) {
        this.msgnew = msgnew;
    }

    public int getWorksnew() {
        return worksnew;
    }

    public void setWorksnew(int worksnew) {
        this.worksnew = worksnew;
    }

    public int getCommentnew() {
        return commentnew;
    }

    public void setCommentnew(int commentnew) {
        this.commentnew = commentnew;
    }


    public int getPrivilege() {
        return privilege;
    }

    public void setPrivilege(int privilege) {
        this.privilege = privilege;
    }

    public boolean isMedal() {
        return medal;
    }

    public void setMedal(boolean medal) {
        this.medal = medal;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setSeed(String seed) {
        this.seed = seed;
    }

    public void setBeam(String beam) {
        this.beam = beam;
    }

    public void setFans(String fans) {
        this.fans = fans;
    }

    public void setFollow(String follow) {
        this.follow = follow;
    }

    public void setExp(int exp) {
        this.exp = exp;
    }

    public void setLvl(int lvl) {
        this.lvl = lvl;
    }

    public void setSigned(boolean signed) {
        this.signed = signed;
    }

    public boolean isSigned() {
        return signed;
    }

    /**
     * Replaces a null userid with an empty string and writes it back to the field, so this getter
     * never returns null. That is what lets equals and hashCode call methods on its result. After
     * setUserid(null), the next call changes the field to "".
     */
    public String getUserid() {
        if (userid == null)
            return userid = "";
        return userid;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getSeed() {
        return seed;
    }

    public String getBeam() {
        return beam;
    }

    public String getFans() {
        return fans;
    }

    public String getFollow() {
        return follow;
    }

    public int getAuthority() {
        return authority;
    }

    public void setAuthority(int authority) {
        this.authority = authority;
    }

    public int getExp() {
        return exp;
    }

    public int getLvl() {
        return lvl;
    }

    public String getTips() {
        return tips;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }


    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getMovieNum() {
        return movieNum;
    }

    public void setMovieNum(String movieNum) {
        this.movieNum = movieNum;
    }

    public String getUserIcon() {
        return userIcon;
    }

    public void setUserIcon(String userIcon) {
        this.userIcon = userIcon;
    }

    public String getFollow_me_count() {
        return follow_me_count;
    }

    public void setFollow_me_count(String follow_me_count) {
        this.follow_me_count = follow_me_count;
    }

    public String getMy_follow_count() {
        return my_follow_count;
    }

    public void setMy_follow_count(String my_follow_count) {
        this.my_follow_count = my_follow_count;
    }

    public void setPer(float per) {
        this.per = per;
    }

    public float getPer() {
        return per;
    }

    public void setOnlineAnchor(int onlineAnchor) {
        this.onlineAnchor = onlineAnchor;
    }

    public int getOnlineAnchor() {
        return onlineAnchor;
    }

    /**
     * Null until setVip is called; no code in this class builds one.
     */
    private VipBean vip;

    public VipBean getVip() {
        return vip;
    }

    public void setVip(VipBean vip) {
        this.vip = vip;
    }

    /**
     * Plain holder for a VIP period's start, expiry and remaining amount; the two strings are
     * stored exactly as given, with no parsing or checking.
     */
    public static class VipBean {

        private String started;
        private String expired;
        private int remain;

        public String getStarted() {
            return started;
        }

        public void setStarted(String started) {
            this.started = started;
        }

        public String getExpired() {
            return expired;
        }

        public void setExpired(String expired) {
            this.expired = expired;
        }

        public int getRemain() {
            return remain;
        }

        public void setRemain(int remain) {
            this.remain = remain;
        }
    }

    public int getIscs() {
        return iscs;
    }

    public void setIscs(int iscs) {
        this.iscs = iscs;
    }

    public String getTip() {
        return tip;
    }

    public void setTip(String tip) {
        this.tip = tip;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Uses getClass rather than instanceof, so an instance of a subclass never equals a plain
     * UserInfoEntity.
     */
    @Override
    public boolean equals( Object o ) {
        if ( this == o ) {
            return true;
        }
        if ( o == null || getClass() != o.getClass() ) {
            return false;
        }

        UserInfoEntity that = (UserInfoEntity) o;

        // Both sides go through getUserid, so a null id on either object becomes "" before the
        // comparison. Two users whose ids were both null therefore compare equal, and the call
        // also writes "" into those fields.
        return that.getUserid().equals(this.getUserid());

    }

    @Override
    public int hashCode() {
        // Hashes the same non-null id string that equals compares, so equal objects always get
        // equal hashes. Because the hash follows userid, changing the id after the object is
        // placed in a hash-based collection changes the bucket it would be looked up in.
        return getUserid().hashCode();
    }

}

/*
 * Carries the details of one film as a plain mutable bean: scalar fields, each with its own getter
 * and setter, plus three lists for ads, tags and recommended films. Nothing is checked or
 * converted on the way in or out, so each getter hands back exactly what its setter last stored.
 * Every reference field is null, and every number zero or false, until something sets it. Most
 * fields have no access modifier, so classes in this package can also read and write them directly
 * without the accessors; only adv, tags and recommendmovie are private. toString renders the whole
 * state for logging.
 */
package com.lanvevio.ientitybase.entity.immesion;

import java.util.List;

/**
 * Two-valued properties are stored two ways: is180, is3d, isborder, iscs, ratio, csgid and isover
 * are int codes documented as 0 or 1, while ishd, islive, isFree, isInteractived and isLowrate are
 * boolean. Nothing limits the ints to 0 or 1, so callers compare them with a number and cannot use
 * them as booleans.
 */
public class MovieDetailEntity {

    /**
     * Ad entries for this film, held by reference, so a list passed to setAdv and later changed by
     * the caller is changed here too; it is null, not an empty list, until set.
     */
    private List<AdvertisementEntity> adv;
    /**
     * 上传者信息
     */
    String avatar;
    /**
     * 影片分类
     */
    String classid;
    /**
     * 评论数
     */
    int cmtcount;
    /**
     * 区域封面图
     */
    String coverurl;
    /**
     * 缩略页封面图
     */
    String coverurl1;
    /**
     * 开户类型 0：普通开户，1：版权开户
     */
    int csgid;
    /**
     * 版权商
     */
    String csgroup;
    /**
     * 清晰度
     */
    String definition;
    /**
     * 导演
     */
    String director;
    /**
     * 文件大小
     */
    String filesize;
    /**
     * 是否关注该作者0：未关注；1：已关注
     */
    int follow_me_count;
    /**
     * 影片的id
     */
    String id;
    /**
     * 是否支持180度，1：支持，0：不支持
     */
    int is180;
    /**
     * 是否是3d
     */
    int is3d;
    /**
     * 是否有边
     */
    int isborder;
    /**
     * 是否是版权影片
     */
    int iscs;
    /**
     * 是否支持高清
     */
    boolean ishd;
    /**
     * 是否是直播
     */
    boolean islive;
    /**
     * 是否是免费影片
     */
    boolean isFree;
    /**
     * 0：先点播后直播，1：先直播后点播
     */
    int isover;
    /**
     * 用户头像
     */
    String logo;
    /**
     * 影评分数
     */
    String moviescore;
    /**
     * 影片时长
     */
    String movietime;
    /**
     * 用户名称
     */
    String nickname;
    /**
     * 影片的播放量
     */
    long playnum;
    /**
     * pptv影片的id
     */
    String pptvmovieid;
    /**
     * 影片发布时间
     */
    String publishdate;
    /**
     * 是否是偏振屏
     * 1：偏振屏
     * 0：非偏振屏
     */
    int ratio;
    /**
     * Tag entries for the film, private like adv and recommendmovie; setTags stores the caller's
     * list itself, so getTags returns that same instance and edits made through either reference
     * are shared.
     */
    private List<MovieDetailTagEntity> tags;
    /**
     * 影片的标题
     */
    String title;
    /**
     * 影片本身的类型，0：文件，1：压缩文件，2：图片，3：直播
     */
    String type;
    /**
     * 是否是互动影片
     */
    boolean isInteractived;
    /**
     * 用户id
     */
    int userid;
    /**
     * 视频数量
     */
    int videocount;
    /**
     * 所属用户id
     */
    String wasuid;
    /**
     * 观看页面
     */
    String web_url;
    /**
     * 影片的点评分数
     */
    int score;
    /**
     * 主演
     */
    String starring;
    /**
     * 影片简介
     */
    String summary;
    /**
     * 是否来源于三方
     * 0：appkey
     * 1：三方合作
     */
    String source;
    /**
     * 影片来源
     * 0：web上传,前端上传到云端的影片
     * 1：api上传，第三方通过api的方式上传到云端的影片
     * 2：直接分享链接方式，原网前链接直接用微信或微博分享出来的链接，会经云端转码，商用过程中暂不使用
     */
    int sourcetype;
    /**
     * Kept as a plain string with no conversion; apart from its accessors, toString is the only
     * code here that reads it.
     */
    String wsid;
    /**
     * 是否是低码率
     */
    boolean isLowrate;


    /**
     * Returns the stored list itself, not a copy, or null if setAdv was never called, so callers
     * check for null before iterating.
     */
    public List<AdvertisementEntity> getAdv() {
        return adv;
    }

    /**
     * Stores the reference as given; passing null is accepted and makes getAdv return null again.
     */
    public void setAdv(List<AdvertisementEntity> adv) {
        this.adv = adv;
    }

    public int getCsgid() {
        return csgid;
    }

    public void setCsgid(int csgid) {
        this.csgid = csgid;
    }

    public String getCsgroup() {
        return csgroup;
    }

    public void setCsgroup(String csgroup) {
        this.csgroup = csgroup;
    }

    public int getIs180() {
        return is180;
    }

    public void setIs180(int is180) {
        this.is180 = is180;
    }

    public int getIs3d() {
        return is3d;
    }

    public void setIs3d(int is3d) {
        this.is3d = is3d;
    }

    public int getIsborder() {
        return isborder;
    }

    public void setIsborder(int isborder) {
        this.isborder = isborder;
    }

    /**
     * Boolean getter named with the get prefix, unlike isFree, isLowrate and isInteractived;
     * callers must use this exact name.
     */
    public boolean getIshd() {
        return ishd;
    }

    public void setIshd(boolean ishd) {
        this.ishd = ishd;
    }

    /**
     * Pairs with setIslive; the getter is named islive, not isIslive or getIslive.
     */
    public boolean islive() {
        return islive;
    }

    public void setIslive(boolean islive) {
        this.islive = islive;
    }

    public boolean isLowrate() {
        return isLowrate;
    }

    /**
     * The parameter is named lowrate, so the plain assignment already targets the field isLowrate
     * without a this qualifier; setIsFree and setIsInteractived follow the same pattern.
     */
    public void setIsLowrate(boolean lowrate) {
        isLowrate = lowrate;
    }

    /**
     * Play count is a long, so values past the int limit of 2147483647 are kept whole; the other
     * counts here, such as cmtcount and videocount, are int.
     */
    public long getPlaynum() {
        return playnum;
    }

    public void setPlaynum(long playnum) {
        this.playnum = playnum;
    }

    /**
     * Returns the int code as stored; nothing maps it to a boolean or checks that it is 0 or 1.
     */
    public int getRatio() {
        return ratio;
    }

    public void setRatio(int ratio) {
        this.ratio = ratio;
    }

    public List<MovieDetailTagEntity> getTags() {
        return tags;
    }

    public void setTags(List<MovieDetailTagEntity> tags) {
        this.tags = tags;
    }

    public String getFilesize() {
        return filesize;
    }

    public void setFilesize(String filesize) {
        this.filesize = filesize;
    }

    public String getDirector() {
        return director;
    }

    public void setDirector(String director) {
        this.director = director;
    }

    public boolean isFree() {
        return isFree;
    }

    public void setIsFree(boolean free) {
        isFree = free;
    }

    public String getWeb_url() {
        return web_url;
    }

    public void setWeb_url(String web_url) {
        this.web_url = web_url;
    }

    public String getStarring() {
        return starring;
    }

    public void setStarring(String starring) {
        this.starring = starring;
    }

    public String getPptvmovieid() {
        return pptvmovieid;
    }

    public void setPptvmovieid(String pptvmovieid) {
        this.pptvmovieid = pptvmovieid;
    }

    public String getWsid() {
        return wsid;
    }

    public void setWsid(String wsid) {
        this.wsid = wsid;
    }

    public String getPublishdate() {
        return publishdate;
    }

    public void setPublishdate(String publishdate) {
        this.publishdate = publishdate;
    }

    public String getClassid() {
        return classid;
    }

    public void setClassid(String classid) {
        this.classid = classid;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    /**
     * sourcetype is an int code while source, which has its own codes, is a String; the two fields
     * are independent and neither is derived from the other.
     */
    public int getSourcetype() {
        return sourcetype;
    }

    public void setSourcetype(int sourcetype) {
        this.sourcetype = sourcetype;
    }

    public String getWasuid() {
        return wasuid;
    }

    public void setWasuid(String wasuid) {
        this.wasuid = wasuid;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    /**
     * userid is an int while wasuid and id are Strings; the ids are kept separately and never
     * compared or converted here.
     */
    public int getUserid() {
        return userid;
    }

    public void setUserid(int userid) {
        this.userid = userid;
    }

    public int getIscs() {
        return iscs;
    }

    public void setIscs(int iscs) {
        this.iscs = iscs;
    }

    public int getVideocount() {
        return videocount;
    }

    public void setVideocount(int videocount) {
        this.videocount = videocount;
    }

    public int getCmtcount() {
        return cmtcount;
    }

    public void setCmtcount(int cmtcount) {
        this.cmtcount = cmtcount;
    }

    /**
     * Its own comment documents a 0 or 1 followed flag despite the count-like name; the value is
     * returned as stored.
     */
    public int getFollow_me_count() {
        return follow_me_count;
    }

    public void setFollow_me_count(int follow_me_count) {
        this.follow_me_count = follow_me_count;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Stored as a String even though its codes are digits, so callers compare it with equals, for
     * example "3".equals(getType()), which also copes with a null type.
     */
    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getIsover() {
        return isover;
    }

    public void setIsover(int isover) {
        this.isover = isover;
    }

    public boolean isInteractived() {
        return isInteractived;
    }

    public void setIsInteractived(boolean interactived) {
        isInteractived = interactived;
    }

    /**
     * score is an int, separate from the String moviescore; setting one leaves the other
     * unchanged.
     */
    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public String getCoverurl1() {
        return coverurl1;
    }

    public void setCoverurl1(String coverurl1) {
        this.coverurl1 = coverurl1;
    }

    public String getCoverurl() {
        return coverurl;
    }

    public void setCoverurl(String coverurl) {
        this.coverurl = coverurl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMovietime() {
        return movietime;
    }

    public void setMovietime(String movietime) {
        this.movietime = movietime;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getDefinition() {
        return definition;
    }

    public void setDefinition(String definition) {
        this.definition = definition;
    }

    public String getMoviescore() {
        return moviescore;
    }

    public void setMoviescore(String moviescore) {
        this.moviescore = moviescore;
    }

    /**
     * Declared among the accessors rather than with the other fields; where it sits has no effect,
     * because no field in the class has an initialiser.
     */
    private List<RecommendMovieEntity> recommendmovie;

    /**
     * Returns the stored list reference, or null before setRecommendmovie has been called.
     */
    public List<RecommendMovieEntity> getRecommendmovie() {
        return recommendmovie;
    }

    public void setRecommendmovie(List<RecommendMovieEntity> recommendmovie) {
        this.recommendmovie = recommendmovie;
    }

    /**
     * Builds one string naming each of the 45 fields. String fields are wrapped in single quotes,
     * so a null string prints as 'null' and an empty one as ''. The three lists print through
     * List.toString, which calls each element's toString, and a null list prints as null.
     */
    @Override
    public String toString() {
        return "MovieDetailEntity{" +
                "adv=" + adv +
                ", tags=" + tags +
                ", recommendmovie=" + recommendmovie +
                ", id='" + id + '\'' +
                ", title='" + title + '\'' +
                ", playnum=" + playnum +
                ", filesize='" + filesize + '\'' +
                ", movietime='" + movietime + '\'' +
                ", type='" + type + '\'' +
                ", director='" + director + '\'' +
                ", isover=" + isover +
                ", is180=" + is180 +
                ", is3d=" + is3d +
                ", ishd=" + ishd +
                ", isInteractived=" + isInteractived +
                ", isFree=" + isFree +
                ", isborder=" + isborder +
                ", ratio=" + ratio +
                ", score=" + score +
                ", web_url='" + web_url + '\'' +
                ", starring='" + starring + '\'' +
                ", summary='" + summary + '\'' +
                ", pptvmovieid='" + pptvmovieid + '\'' +
                ", wsid='" + wsid + '\'' +
                ", publishdate='" + publishdate + '\'' +
                ", coverurl1='" + coverurl1 + '\'' +
                ", coverurl='" + coverurl + '\'' +
                ", classid='" + classid + '\'' +
                ", definition='" + definition + '\'' +
                ", moviescore='" + moviescore + '\'' +
                ", source='" + source + '\'' +
                ", isLowrate=" + isLowrate +
                ", sourcetype=" + sourcetype +
                ", wasuid='" + wasuid + '\'' +
                ", logo='" + logo + '\'' +
                ", userid=" + userid +
                ", iscs=" + iscs +
                ", videocount=" + videocount +
                ", cmtcount=" + cmtcount +
                ", csgid=" + csgid +
                ", csgroup='" + csgroup + '\'' +
                ", follow_me_count=" + follow_me_count +
                ", islive=" + islive +
                ", avatar='" + avatar + '\'' +
                ", nickname='" + nickname + '\'' +
                '}';
    }
}

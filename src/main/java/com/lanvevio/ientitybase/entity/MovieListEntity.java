/*
 * Holds one movie entry from a list, mostly as strings and int flags, with a getter and setter per
 * field. Most accessors store and return the value as given; getIsbobovip turns its int into a
 * boolean, and movietime has a getter but no setter.
 */
package com.lanvevio.ientitybase.entity;

public class MovieListEntity {

    private String id;
    private String chinesename;
    private String workName;
    private String datatype;
    private String pptvmovieid;
    private String createtime;
    /**
     * type is an Object, so it holds whatever value is stored, and callers must check its runtime
     * type before use.
     */
    private Object type;
    private String web_url;
    /**
     * isborder, isover, is3d and isInteractived are ints while ishd is a boolean, so each of those
     * int getters returns the stored number unchanged.
     */
    private int isborder;
    private int isover;
    private int is3d;
    private boolean ishd;
    private int isInteractived;
    /**
     * playnum is kept as a string, not a number.
     */
    private String playnum;
    private String classid;
    private String images;
    private String crossimages;
    private String recommend;
    private String upid;
    private String nickname;
    private String avatar;
    /**
     * good and danmu start at false and 0 when nothing sets them.
     */
    private boolean good=false;
    private String comment;
    private int danmu=0;
    private String mp4Url;
    /**
     * imageLink, imageLink2, images and crossimages are separate string fields, each with its own
     * accessors.
     */
    private String imageLink;

    private String imageLink2;
    private String movietime;
    /**
     * moviescore and movietime are strings, stored without parsing.
     */
    private String moviescore ;

    /**
     * label starts as an empty string rather than null.
     */
    private String label = "";
    private int isbobovip = 0;

    /**
     * Returns true only when the stored value is exactly 1; 0, 2 or any other value gives false.
     * The setter takes the raw int.
     */
    public boolean getIsbobovip() {
        return isbobovip == 1;
    }

    public void setIsbobovip(int isbobovip) {
        this.isbobovip = isbobovip;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getImageLink2() {
        return imageLink2;
    }

    public void setImageLink2(String imageLink2) {
        this.imageLink2 = imageLink2;
    }

    public String getMoviescore() {
        return moviescore;
    }

    public void setMoviescore(String moviescore) {
        this.moviescore = moviescore;
    }

    /**
     * movietime can be read here but no setter assigns it.
     */
    public String getMovietime() {
        return movietime;
    }

    public String getWorkName() {
        return workName;
    }

    public void setWorkName(String workName) {
        this.workName = workName;
    }

    public String getImageLink() {
        return imageLink;
    }

    public void setImageLink(String imageLink) {
        this.imageLink = imageLink;
    }

    public String getMp4Url() {
        return mp4Url;
    }

    public void setMp4Url(String mp4Url) {
        this.mp4Url = mp4Url;
    }

    public int getDanmu() {
        return danmu;
    }

    public void setDanmu(int danmu) {
        this.danmu = danmu;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public boolean isGood() {
        return good;
    }

    public void setGood(boolean good) {
        this.good = good;
    }

    public String getUpid() {
        return upid;
    }

    public void setUpid(String upid) {
        this.upid = upid;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getChinesename() {
        return chinesename;
    }

    public void setChinesename(String chinesename) {
        this.chinesename = chinesename;
    }

    public String getDatatype() {
        return datatype;
    }

    public void setDatatype(String datatype) {
        this.datatype = datatype;
    }

    public String getPptvmovieid() {
        return pptvmovieid;
    }

    public void setPptvmovieid(String pptvmovieid) {
        this.pptvmovieid = pptvmovieid;
    }

    public String getCreatetime() {
        return createtime;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }

    public String getWeb_url() {return web_url;}

    public void setWeb_url(String web_url) {this.web_url = web_url;}
    /**
     * Returns the stored Object as is; a caller expecting a String or a number needs to cast.
     */
    public Object getType() {
        return type;
    }

    /**
     * Accepts any object, so nothing here limits what type can hold.
     */
    public void setType(Object type) {
        this.type = type;
    }

    public int getIsborder() {
        return isborder;
    }

    public void setIsborder(int isborder) {
        this.isborder = isborder;
    }

    /**
     * Returns the raw isover int; no mapping to boolean is done here, unlike getIsbobovip.
     */
    public int getIsover()
    {
        return isover;
    }

    public void setIsover(int isover) {
        this.isover = isover;
    }

    public int getIs3d() {
        return is3d;
    }

    public void setIs3d(int is3d) {
        this.is3d = is3d;
    }

    /**
     * ishd uses the is-prefixed boolean getter, unlike the int flags above.
     */
    public boolean isIshd() {
        return ishd;
    }

    public void setIshd(boolean ishd) {
        this.ishd = ishd;
    }

    public int getIsInteractived() {
        return isInteractived;
    }

    public void setIsInteractived(int isInteractived) {
        this.isInteractived = isInteractived;
    }

    /**
     * Returns the play count text as stored, without parsing it into a number.
     */
    public String getPlaynum() {
        return playnum;
    }

    public void setPlaynum(String playnum) {
        this.playnum = playnum;
    }

    public String getClassid() {
        return classid;
    }

    public void setClassid(String classid) {
        this.classid = classid;
    }

    public String getImages() {
        return images;
    }

    public void setImages(String images) {
        this.images = images;
    }

    public String getCrossimages() {
        return crossimages;
    }

    public void setCrossimages(String crossimages) {
        this.crossimages = crossimages;
    }

    public String getRecommend() {
        return recommend;
    }

    public void setRecommend(String recommend) {
        this.recommend = recommend;
    }
}

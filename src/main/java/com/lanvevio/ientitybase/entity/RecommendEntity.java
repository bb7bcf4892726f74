/*
 * Holds every field that any movie, video, pano, game or user item may carry, so each screen reads
 * the subset it needs and the rest stay null, 0 or false. Getters expose most fields, and setters
 * exist for those changed after loading, such as the good, favorite, follow and shared flags and
 * the comment, playnum and admiration counts. isIsbobovip turns the int VIP flag into a boolean.
 * convertToFeature wraps the item as a FeaturedEntity whose dataInfo points back to this same
 * object, so both click paths share one instance.
 */
package com.lanvevio.ientitybase.entity;

import java.io.Serializable;
import java.util.List;

/**
 * The generic movie, video, pano, game or user item of the lists and detail pages. JSON keys are
 * the field names. Serializable because lists of it are passed in Bundles and it travels inside
 * FeaturedEntity.
 */
public class RecommendEntity implements Serializable {
    /**
     * id is an int while dataid is a String; the two are held separately and neither fills the
     * other.
     */
    private int id;
    /**
     * Four separate name strings (title, chinesename, workName, name); nothing here falls back
     * from one to another, so a caller wanting a display name must choose among them.
     */
    private String title;
    private String chinesename;
    private String workName;
    private String name;
    /**
     * datatype is what convertToFeature copies into the slot; type is a separate String and is not
     * copied.
     */
    private String datatype;
    private String type;
    private String dataid;
    private String data;
    private String content;
    private String summary;
    private String recommend;
    private String label;
    /**
     * url, web_url, playurl, mp4Url and panourl are kept side by side, and convertToFeature copies
     * only url.
     */
    private String url;
    private String web_url;
    private String playurl;
    private String mp4Url;
    private String panourl;
    /**
     * The seven image fields from image to coverurl1 are independent strings; only image goes into
     * convertToFeature, and coverurl1 has a getter but no setter.
     */
    private String image;
    private String images;
    private String crossimages;
    private String imageLink;
    private String imageLink2;
    private String coverurl;
    private String coverurl1;
    private String icon;
    private String logo;
    /**
     * moviescore is a String while score is an int, each with its own getter and setter, so
     * updating one leaves the other unchanged.
     */
    private String moviescore;
    private String movietime;
    private String movie_definition;
    /**
     * publishdate, addtime, createtime, time and totaltime stay raw Strings with no parsing here;
     * only time and totaltime have setters.
     */
    private String publishdate;
    private String addtime;
    private String createtime;
    private String time;
    private String totaltime;
    private String ordertype;
    private String pptvmovieid;
    private String source;
    /**
     * sourcetype is an int kept apart from the String source, and neither has a setter.
     */
    private int sourcetype;
    private int classid;
    /**
     * Holds FeaturedEntity items, and each of those can hold a RecommendEntity in dataInfo, so the
     * two types can nest inside each other.
     */
    private List<FeaturedEntity> classes;
    /**
     * cmtcount is a String and comment is an int; setComment changes only the int, so after a
     * local update getCmtcount still returns the old text.
     */
    private String cmtcount;
    private int comment;
    private String danmu;
    /**
     * playnum, popnum, viewnum, downloadnum, videocount and admiration are ints, so no count above
     * 2147483647 fits; only playnum and admiration can be changed here.
     */
    private int playnum;
    private int popnum;
    private int viewnum;
    private int downloadnum;
    private int videocount;
    private int admiration;
    private int score;
    /**
     * is180, is3d, isover, isborder, iscs and isPanoType are ints, and their getters return the
     * raw value rather than a boolean; ishd is the one boolean in this group.
     */
    private int is180;
    private int is3d;
    private boolean ishd;
    private int isover;
    private int isborder;
    private int iscs;
    private int isPanoType;
    private int videoformat;
    private int ratio;
    /**
     * Boolean flags default to false, so a key absent from the data reads the same as an explicit
     * false.
     */
    private boolean isvip;
    private boolean isFree;
    private boolean isLowrate;
    private boolean isrecomment;
    private boolean cache;
    private boolean showScore;
    private int csgid;
    private String csgroup;
    private boolean csprized;
    private String prizename;
    private int preview;
    private String previewTitle;
    /**
     * good, favorite and follow have setters, as does shared below, so they can be changed in
     * place after loading.
     */
    private boolean good;
    private boolean favorite;
    private boolean follow;
    private String upid;
    private String userid;
    private String nickname;
    private String avatar;
    /**
     * A list of avatar strings kept alongside the single avatar field; it may be null when absent.
     */
    private List<String> avatars;
    private String roomid;
    private String stat;
    private boolean shared;
    private String sharedImage;
    private String sharedContent;
    /**
     * Serializing this item writes the brand as well, which works because BrandEntity implements
     * Serializable; a non-serializable type here would make writing fail with
     * NotSerializableException.
     */
    private BrandEntity brandinfo;
    private List<FeaturedEntity> adv;
    private List<FeaturedEntity> tags;
    /**
     * A list of this same type, so an item can carry related items, and each of those can carry
     * its own.
     */
    private List<RecommendEntity> recommendmovie;
    /**
     * Sent as 1 or 0; isIsbobovip() reads only 1 as true.
     */
    private int isbobovip;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getChinesename() {
        return chinesename;
    }

    public void setChinesename(String chinesename) {
        this.chinesename = chinesename;
    }

    public String getWorkName() {
        return workName;
    }

    public void setWorkName(String workName) {
        this.workName = workName;
    }

    public String getName() {
        return name;
    }

    public String getDatatype() {
        return datatype;
    }

    public void setDatatype(String datatype) {
        this.datatype = datatype;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getDataid() {
        return dataid;
    }

    public String getData() {
        return data;
    }

    public String getContent() {
        return content;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getRecommend() {
        return recommend;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getUrl() {
        return url;
    }

    public String getWeb_url() {
        return web_url;
    }

    public String getPlayurl() {
        return playurl;
    }

    public String getMp4Url() {
        return mp4Url;
    }

    public String getPanourl() {
        return panourl;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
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

    public String getImageLink() {
        return imageLink;
    }

    public void setImageLink(String imageLink) {
        this.imageLink = imageLink;
    }

    public String getImageLink2() {
        return imageLink2;
    }

    public void setImageLink2(String imageLink2) {
        this.imageLink2 = imageLink2;
    }

    public String getCoverurl() {
        return coverurl;
    }

    public void setCoverurl(String coverurl) {
        this.coverurl = coverurl;
    }

    public String getCoverurl1() {
        return coverurl1;
    }

    public String getIcon() {
        return icon;
    }

    public String getLogo() {
        return logo;
    }

    public String getMoviescore() {
        return moviescore;
    }

    public void setMoviescore(String moviescore) {
        this.moviescore = moviescore;
    }

    public String getMovietime() {
        return movietime;
    }

    public String getMovie_definition() {
        return movie_definition;
    }

    public String getPublishdate() {
        return publishdate;
    }

    public String getAddtime() {
        return addtime;
    }

    public String getCreatetime() {
        return createtime;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getTotaltime() {
        return totaltime;
    }

    public void setTotaltime(String totaltime) {
        this.totaltime = totaltime;
    }

    public String getOrdertype() {
        return ordertype;
    }

    public String getPptvmovieid() {
        return pptvmovieid;
    }

    public void setPptvmovieid(String pptvmovieid) {
        this.pptvmovieid = pptvmovieid;
    }

    public String getSource() {
        return source;
    }

    public int getSourcetype() {
        return sourcetype;
    }

    public int getClassid() {
        return classid;
    }

    public List<FeaturedEntity> getClasses() {
        return classes;
    }

    public String getCmtcount() {
        return cmtcount;
    }

    public int getComment() {
        return comment;
    }

    public void setComment(int comment) {
        this.comment = comment;
    }

    public String getDanmu() {
        return danmu;
    }

    public int getPlaynum() {
        return playnum;
    }

    public void setPlaynum(int playnum) {
        this.playnum = playnum;
    }

    public int getPopnum() {
        return popnum;
    }

    public int getViewnum() {
        return viewnum;
    }

    public int getDownloadnum() {
        return downloadnum;
    }

    public int getVideocount() {
        return videocount;
    }

    public int getAdmiration() {
        return admiration;
    }

    public void setAdmiration(int admiration) {
        this.admiration = admiration;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    /**
     * Named like a boolean test but returns the int as stored; setIs180 takes the same int.
     */
    public int is180() {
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

    /**
     * Unlike the int flags beside it, this one returns a boolean.
     */
    public boolean ishd() {
        return ishd;
    }

    public void setIshd(boolean ishd) {
        this.ishd = ishd;
    }

    /**
     * The getter spells getIsOver with a capital O, while the field and the setter use isover.
     */
    public int getIsOver() {
        return isover;
    }

    public void setIsover(int isover) {
        this.isover = isover;
    }

    public int getIsborder() {
        return isborder;
    }

    public int getIscs() {
        return iscs;
    }

    public int getIsPanoType() {
        return isPanoType;
    }

    public int getVideoformat() {
        return videoformat;
    }

    public void setVideoformat(int videoformat) {
        this.videoformat = videoformat;
    }

    public int getRatio() {
        return ratio;
    }

    /**
     * isvip is a boolean kept separate from the int isbobovip, and each is read through its own
     * method.
     */
    public boolean isvip() {
        return isvip;
    }

    public boolean isFree() {
        return isFree;
    }

    public boolean isLowrate() {
        return isLowrate;
    }

    public boolean isrecomment() {
        return isrecomment;
    }

    public boolean isCache() {
        return cache;
    }

    public boolean isShowScore() {
        return showScore;
    }

    public int getCsgid() {
        return csgid;
    }

    public String getCsgroup() {
        return csgroup;
    }

    public boolean isCsprized() {
        return csprized;
    }

    public String getPrizename() {
        return prizename;
    }

    public int getPreview() {
        return preview;
    }

    public String getPreviewTitle() {
        return previewTitle;
    }

    public boolean isGood() {
        return good;
    }

    public void setGood(boolean good) {
        this.good = good;
    }

    public boolean isFavorite() {
        return favorite;
    }

    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
    }

    public boolean isFollow() {
        return follow;
    }

    public void setFollow(boolean follow) {
        this.follow = follow;
    }

    public String getUpid() {
        return upid;
    }

    public String getUserid() {
        return userid;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    /**
     * Returns the stored list itself, so changes made through it alter this item; the result may
     * be null.
     */
    public List<String> getAvatars() {
        return avatars;
    }

    public String getRoomid() {
        return roomid;
    }

    public void setRoomid(String roomid) {
        this.roomid = roomid;
    }

    public String getStat() {
        return stat;
    }

    public boolean isShared() {
        return shared;
    }

    public void setShared(boolean shared) {
        this.shared = shared;
    }

    public String getSharedImage() {
        return sharedImage;
    }

    public String getSharedContent() {
        return sharedContent;
    }

    public BrandEntity getBrandinfo() {
        return brandinfo;
    }

    public List<FeaturedEntity> getAdv() {
        return adv;
    }

    /**
     * Stores the given list reference; when this item is serialized, the list object and every
     * item in it must be Serializable.
     */
    public void setAdv(List<FeaturedEntity> adv) {
        this.adv = adv;
    }

    public List<FeaturedEntity> getTags() {
        return tags;
    }

    public List<RecommendEntity> getRecommendmovie() {
        return recommendmovie;
    }

    /**
     * For example, a stored 1 gives true, while 0, 2, or a missing key left at 0 all give false.
     */
    public boolean isIsbobovip() {
        return isbobovip == 1;
    }

    /**
     * Takes the raw int, so marking an item as VIP means passing 1; any other value makes
     * isIsbobovip return false.
     */
    public void setIsbobovip(int isbobovip) {
        this.isbobovip = isbobovip;
    }

    /**
     * Wraps this item as a slot with the same id, datatype, title, image and url, and this item as
     * its dataInfo, for the common click handling.
     */
    public FeaturedEntity convertToFeature() {
        // Each call builds a fresh slot, so two calls give two different FeaturedEntity objects
        // that share this one item.
        FeaturedEntity feature = new FeaturedEntity();
        feature.setId(id);
        feature.setDatatype(datatype);
        feature.setTitle(title);
        feature.setImage(image);
        // Slot fields not copied here, such as name, content, icon and itemList, stay null on the
        // result.
        feature.setUrl(url);
        // Stores this object itself, not a copy, so later changes such as setFavorite show through
        // feature.getDataInfo(), and serializing the slot also writes this whole item with its
        // lists.
        feature.setDataInfo(this);
        return feature;
    }
}

/*
 * Mutable record for one video item: ids, titles, image paths, play count, display flags and a
 * local file path, written through setters and read back through getters. Equality and hashing use
 * only id and localPath, so two entries with the same id and the same, or both null, local path
 * are equal whatever their other fields hold. toString prints most fields but leaves out
 * orientation and the three boolean flags.
 */
package com.lanvevio.ientitybase.entity.immesion;

public class ImmersionMovieEntity {
    /**
     * The fields have package-private access, so other classes in this package can read and write
     * them directly without using the accessors.
     */
    int id;
    String chinesename;
    String pptvmovieid;
    String createtime;
    String datatype;
    String web_url;
    String type;
    int isborder;
    int isover;//1:全景点播  0:天窗
    int is3d;
    int index;
    String movie_definition;//1080 720
    String images;
    String crossimages;//天窗图片
    int playnum;
    String recommend;//描述
    /**
     * localPath is one of the two fields that equals and hashCode compare; changing it changes
     * both identity and hash.
     */
    String localPath;
    int orientation;
    /**
     * These boolean flags start as false. Their getters are isInteraction, ishd and isLowrate,
     * while the matching setters use an extra Is prefix, for example setIsInteraction.
     */
    boolean isInteraction;
    boolean ishd;
    boolean isLowrate;

    public boolean isLowrate() {
        return isLowrate;
    }

    public void setIsLowrate(boolean isLowrate) {
        this.isLowrate = isLowrate;
    }

    public boolean ishd() {
        return ishd;
    }

    public void setIshd(boolean ishd) {
        this.ishd = ishd;
    }

    public boolean isInteraction() {
        return isInteraction;
    }

    public void setIsInteraction(boolean isInteraction) {
        this.isInteraction = isInteraction;
    }

    public int getOrientation() {
        return orientation;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }
    public String getChinesename() {
        return chinesename;
    }

    public void setChinesename(String chinesename) {
        this.chinesename = chinesename;
    }

    public String getRecommend() {
        return recommend;
    }

    public void setRecommend(String recommend) {
        this.recommend = recommend;
    }

    public int getPlaynum() {
        return playnum;
    }

    public void setPlaynum(int playnum) {
        this.playnum = playnum;
    }

    public String getImages() {
        return images;
    }

    public void setImages(String images) {
        this.images = images;
    }

    public int getIs3d() {
        return is3d;
    }

    public void setIs3d(int is3d) {
        this.is3d = is3d;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getCreatetime() {
        return createtime;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }

    public String getDatatype() {
        return datatype;
    }

    public void setDatatype(String datatype) {
        this.datatype = datatype;
    }

    public String getWeb_url() {
        return web_url;
    }

    public void setWeb_url(String web_url) {
        this.web_url = web_url;
    }

    public String getMovie_definition() {
        return movie_definition;
    }

    public void setMovie_definition(String movie_definition) {
        this.movie_definition = movie_definition;
    }

    public String getPptvmovieid() {
        return pptvmovieid;
    }

    public void setPptvmovieid(String pptvmovieid) {
        this.pptvmovieid = pptvmovieid;
    }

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

    public int getIsborder() {
        return isborder;
    }

    public void setIsborder(int isborder) {
        this.isborder = isborder;
    }

    public String getCrossimages() {
        return crossimages;
    }

    public void setCrossimages(String crossimages) {
        this.crossimages = crossimages;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * Rejects a null argument or one of another runtime class first, then compares id, then
     * compares localPath.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ImmersionMovieEntity that = (ImmersionMovieEntity) o;

        if (id != that.id) return false;
        // Reads as: when localPath is non-null, return localPath.equals(that.localPath); otherwise
        // return whether that.localPath is also null. Example: id 5 with a null path equals id 5
        // with a null path, but not id 5 with the path "a".
        return !(localPath != null ? !localPath.equals(that.localPath) : that.localPath != null);
    }

    @Override
    public int hashCode() {
        // Combines the same two fields equals uses, multiplying by 31 before adding the path's
        // hash, with a null path adding 0. Example: id 2 with a null path gives 31 * 2 + 0 = 62.
        int result = id;
        result = 31 * result + (localPath != null ? localPath.hashCode() : 0);
        return result;
    }

    /**
     * Quotes every string field and prints null ones as the text null; orientation and the three
     * boolean flags do not appear.
     */
    @Override
    public String toString() {
        return "ImmersionMovieEntity{" +
                "id=" + id +
                ", chinesename='" + chinesename + '\'' +
                ", pptvmovieid='" + pptvmovieid + '\'' +
                ", createtime='" + createtime + '\'' +
                ", datatype='" + datatype + '\'' +
                ", web_url='" + web_url + '\'' +
                ", type='" + type + '\'' +
                ", isborder=" + isborder +
                ", isover=" + isover +
                ", is3d=" + is3d +
                ", index=" + index +
                ", movie_definition='" + movie_definition + '\'' +
                ", images='" + images + '\'' +
                ", crossimages='" + crossimages + '\'' +
                ", playnum=" + playnum +
                ", recommend='" + recommend + '\'' +
                ", localPath='" + localPath + '\'' +
                '}';
    }
}

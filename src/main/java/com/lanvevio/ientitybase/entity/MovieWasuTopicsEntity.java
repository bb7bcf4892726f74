/*
 * Holds one movie topic record as strings plus two ints and can be passed between Android
 * components as a Parcelable. writeToParcel writes every field in a fixed sequence, and the
 * protected Parcel constructor reads them back in that same sequence; CREATOR calls that
 * constructor when the platform rebuilds the object. The public no-argument constructor leaves
 * every field null or 0 for filling through setters.
 */
package com.lanvevio.ientitybase.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable support rests on describeContents, writeToParcel, the Parcel constructor and the
 * CREATOR field all staying in step.
 */
public class MovieWasuTopicsEntity implements Parcelable
{
    private String id;
    private String workName;
    private String director;
    private String starrings;
    private String region;
    private String showTime;
    private String length;
    private String type;
    private String tags;
    private String imageLink;
    private String imageLink2;
    private String introduction;
    private String comment;
    private String playLink;
    private String mp4Url;
    private String mplayLink;
    private String score;
    private String language;
    private String resolution;
    private String definition;
    private String source_type;
    private String swfUrl;
    private String resourceTime;
    /**
     * status and hot are the only int fields; they go through writeInt and readInt while all
     * others use the string calls.
     */
    private int status;
    private String updateTime;
    private int hot;

    /**
     * Leaves strings null and ints 0; setters fill them afterwards.
     */
    public MovieWasuTopicsEntity() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getWorkName() {
        return workName;
    }

    public void setWorkName(String workName) {
        this.workName = workName;
    }

    public String getDirector() {
        return director;
    }

    public void setDirector(String director) {
        this.director = director;
    }

    public String getStarrings() {
        return starrings;
    }

    public void setStarrings(String starrings) {
        this.starrings = starrings;
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public String getShowTime() {
        return showTime;
    }

    public void setShowTime(String showTime) {
        this.showTime = showTime;
    }

    public String getLength() {
        return length;
    }

    public void setLength(String length) {
        this.length = length;
    }

    /**
     * type is a plain string here, read and written with no checking.
     */
    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTags() {
        return tags;
    }

    public void setTags(String tags) {
        this.tags = tags;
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

    public String getIntroduction() {
        return introduction;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getPlayLink() {
        return playLink;
    }

    public void setPlayLink(String playLink) {
        this.playLink = playLink;
    }

    public String getMp4Url() {
        return mp4Url;
    }

    public void setMp4Url(String mp4Url) {
        this.mp4Url = mp4Url;
    }

    public String getMplayLink() {
        return mplayLink;
    }

    public void setMplayLink(String mplayLink) {
        this.mplayLink = mplayLink;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getResolution() {
        return resolution;
    }

    public void setResolution(String resolution) {
        this.resolution = resolution;
    }

    public String getDefinition() {
        return definition;
    }

    public void setDefinition(String definition) {
        this.definition = definition;
    }

    /**
     * source_type keeps its underscore in both the field and its accessors.
     */
    public String getSource_type() {
        return source_type;
    }

    public void setSource_type(String source_type) {
        this.source_type = source_type;
    }

    public String getSwfUrl() {
        return swfUrl;
    }

    public void setSwfUrl(String swfUrl) {
        this.swfUrl = swfUrl;
    }

    public String getResourceTime() {
        return resourceTime;
    }

    public void setResourceTime(String resourceTime) {
        this.resourceTime = resourceTime;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * updateTime and resourceTime are strings stored as given, without date parsing.
     */
    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    /**
     * hot is an int returned as stored, 0 by default.
     */
    public int getHot() {
        return hot;
    }

    public void setHot(int hot) {
        this.hot = hot;
    }

    /**
     * Returns 0, meaning the parcel holds no file descriptors or other special objects.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the fields in declaration order, with status between resourceTime and updateTime and
     * hot last. The Parcel constructor must read in exactly this sequence and with the same types;
     * adding, removing or moving a field on one side only would shift every later value into the
     * wrong field or fail on a type mismatch. Null strings pass through writeString and come back
     * as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.workName);
        dest.writeString(this.director);
        dest.writeString(this.starrings);
        dest.writeString(this.region);
        dest.writeString(this.showTime);
        dest.writeString(this.length);
        dest.writeString(this.type);
        dest.writeString(this.tags);
        dest.writeString(this.imageLink);
        dest.writeString(this.imageLink2);
        dest.writeString(this.introduction);
        dest.writeString(this.comment);
        dest.writeString(this.playLink);
        dest.writeString(this.mp4Url);
        dest.writeString(this.mplayLink);
        dest.writeString(this.score);
        dest.writeString(this.language);
        dest.writeString(this.resolution);
        dest.writeString(this.definition);
        dest.writeString(this.source_type);
        dest.writeString(this.swfUrl);
        dest.writeString(this.resourceTime);
        // status goes as an int here, so the reader must call readInt at this same step.
        dest.writeInt(this.status);
        dest.writeString(this.updateTime);
        dest.writeInt(this.hot);
    }

    /**
     * Rebuilds the object from a parcel written by writeToParcel; it is protected and reached
     * through CREATOR.
     */
    protected MovieWasuTopicsEntity(Parcel in) {
        this.id = in.readString();
        this.workName = in.readString();
        this.director = in.readString();
        this.starrings = in.readString();
        this.region = in.readString();
        this.showTime = in.readString();
        this.length = in.readString();
        this.type = in.readString();
        this.tags = in.readString();
        this.imageLink = in.readString();
        this.imageLink2 = in.readString();
        this.introduction = in.readString();
        this.comment = in.readString();
        this.playLink = in.readString();
        this.mp4Url = in.readString();
        this.mplayLink = in.readString();
        this.score = in.readString();
        this.language = in.readString();
        this.resolution = in.readString();
        this.definition = in.readString();
        this.source_type = in.readString();
        this.swfUrl = in.readString();
        this.resourceTime = in.readString();
        // Reads status with readInt at the same step it was written, then updateTime as a string
        // and hot as an int.
        this.status = in.readInt();
        this.updateTime = in.readString();
        this.hot = in.readInt();
    }

    /**
     * The platform looks up this public static field by the name CREATOR when unparceling, so
     * renaming it breaks reading the object back.
     */
    public static final Parcelable.Creator<MovieWasuTopicsEntity> CREATOR = new Parcelable.Creator<MovieWasuTopicsEntity>() {
        @Override
        public MovieWasuTopicsEntity createFromParcel(Parcel source) {
            // Hands the parcel to the protected constructor, which reads fields in write order.
            return new MovieWasuTopicsEntity(source);
        }

        @Override
        public MovieWasuTopicsEntity[] newArray(int size) {
            // Returns an array of the given size whose slots all start null.
            return new MovieWasuTopicsEntity[size];
        }
    };
}

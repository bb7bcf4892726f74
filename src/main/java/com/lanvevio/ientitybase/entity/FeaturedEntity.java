/*
 * Holds one clickable slot item that can nest: ext points to another item, itemList and labsets
 * hold child items, and dataInfo links to a RecommendEntity. Only id, title, image, url, datatype,
 * dataInfo, itemList and labsets have setters; these are the six fields
 * RecommendEntity.convertToFeature fills plus the two child lists, and the rest are read-only.
 * Serializing an item writes its dataInfo and every nested item with it, so each of those types
 * must stay Serializable.
 */
package com.lanvevio.ientitybase.entity;

import java.io.Serializable;
import java.util.List;

/**
 * Generic slot item (banner, ad, tag, nav entry, message). datatype says what a click opens;
 * dataInfo carries the movie or other target. Serializable because it is passed in Bundles.
 */
public class FeaturedEntity implements Serializable {
    private int id;
    private String title;
    private String name;
    private String content;
    private String image;
    private String icon;
    private String label;
    private String url;
    private String datatype;
    private String type;
    private String column;
    private String code;
    private String keyword;
    private String time;
    private String userid;
    /**
     * Typed as RecommendEntity, which itself holds FeaturedEntity lists, so the two types can
     * reference each other; Java serialization writes an object it has already written as a back
     * reference, so such a loop ends.
     */
    private RecommendEntity dataInfo;
    private FeaturedEntity ext;
    /**
     * itemList and labsets stay null until set or filled, not empty lists, so readers must check
     * for null before iterating.
     */
    private List<FeaturedEntity> itemList;
    private List<FeaturedEntity> labsets;

    /**
     * Leaves every field at its default: strings, lists and links null, id 0.
     */
    public FeaturedEntity() {
    }

    /**
     * A plain tag chip showing the given text as its title.
     */
    public FeaturedEntity(String title) {
        this.title = title;
    }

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

    public String getName() {
        return name;
    }

    public String getContent() {
        return content;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getIcon() {
        return icon;
    }

    public String getLabel() {
        return label;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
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

    public String getColumn() {
        return column;
    }

    public String getCode() {
        return code;
    }

    public String getKeyword() {
        return keyword;
    }

    public String getTime() {
        return time;
    }

    public String getUserid() {
        return userid;
    }

    public RecommendEntity getDataInfo() {
        return dataInfo;
    }

    public void setDataInfo(RecommendEntity dataInfo) {
        this.dataInfo = dataInfo;
    }

    public FeaturedEntity getExt() {
        return ext;
    }

    public List<FeaturedEntity> getItemList() {
        return itemList;
    }

    public void setItemList(List<FeaturedEntity> itemList) {
        this.itemList = itemList;
    }

    public List<FeaturedEntity> getLabsets() {
        return labsets;
    }

    public void setLabsets(List<FeaturedEntity> labsets) {
        this.labsets = labsets;
    }
}

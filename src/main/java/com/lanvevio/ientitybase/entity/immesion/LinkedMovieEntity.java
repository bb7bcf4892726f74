/*
 * Mutable node for a linked video entry that carries a title, tip text, a tip image URL, two view
 * angles and several index and position values. It also holds an optional list of further
 * LinkedMovieEntity objects, so entries can nest into a tree of any depth. It does not override
 * equals or hashCode, so two instances are equal only when they are the same object.
 */
package com.lanvevio.ientitybase.entity.immesion;

import java.util.List;

public class LinkedMovieEntity {
    int id;
    String title;
    String tips;
    /**
     * tipImgUrl starts as an empty string; title and tips start as null.
     */
    String tipImgUrl = "";
    /**
     * angleX and angleY are public and have no accessors, so callers read and write them directly;
     * both start at 0.
     */
    public float angleX;
    public float angleY;
    int index;
    int keyPosition;
    int loopPosition;
    /**
     * Null until setLinkedMovieList is called. The setter keeps the caller's list reference and
     * the getter returns that same reference, so changes made through either side are shared.
     */
    private List<LinkedMovieEntity> linkedMovieList;

    int tipType;

    public int getTipType() {
        return tipType;
    }

    public void setTipType(int tipType) {
        this.tipType = tipType;
    }

    public int getLoopPosition() {
        return loopPosition;
    }

    public void setLoopPosition(int loopPosition) {
        this.loopPosition = loopPosition;
    }

    public List<LinkedMovieEntity> getLinkedMovieList() {
        return linkedMovieList;
    }

    public void setLinkedMovieList(List<LinkedMovieEntity> linkedMovieList) {
        this.linkedMovieList = linkedMovieList;
    }

    public int getKeyPosition() {
        return keyPosition;
    }

    public void setKeyPosition(int keyPosition) {
        this.keyPosition = keyPosition;
    }

    public String getTipImgUrl() {
        return tipImgUrl;
    }

    public void setTipImgUrl(String tipImgUrl) {
        this.tipImgUrl = tipImgUrl;
    }

    public String getTips() {
        return tips;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    /**
     * Leaves out tipType and the child list, so printing a node never walks its nested entries.
     */
    @Override
    public String toString() {
        return "LinkedMovieEntity{" +
                "id=" + id +
                ", title='" + title + '\'' +
                ", tips='" + tips + '\'' +
                ", tipImgUrl='" + tipImgUrl + '\'' +
                ", angleX=" + angleX +
                ", angleY=" + angleY +
                ", index=" + index +
                ", keyPosition=" + keyPosition +
                ", loopPosition=" + loopPosition +
                '}';
    }
}

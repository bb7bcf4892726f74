package com.lanvevio.ientitybase.entity;

import java.util.ArrayList;

/**
 * Stored search history. The stored object holds recentSearchArray; each element holds one
 * searchTag. Elements are equal when their searchTag is, so a repeated search is found by
 * indexOf.
 */
public class RecentSearchEnity {
    private String searchTag;
    private ArrayList<RecentSearchEnity> recentSearchArray;

    public RecentSearchEnity() {
    }

    public RecentSearchEnity(String searchTag) {
        this.searchTag = searchTag;
    }

    public String getSearchTag() {
        return searchTag;
    }

    public ArrayList<RecentSearchEnity> getRecentSearchArray() {
        return recentSearchArray;
    }

    public void setRecentSearchArray(ArrayList<RecentSearchEnity> recentSearchArray) {
        this.recentSearchArray = recentSearchArray;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof RecentSearchEnity)) {
            return false;
        }
        String other = ((RecentSearchEnity) o).searchTag;
        return searchTag == null ? other == null : searchTag.equals(other);
    }

    @Override
    public int hashCode() {
        return searchTag == null ? 0 : searchTag.hashCode();
    }
}

/*
 * Response holding a RecommendEntity list under newsmovieList and a single RecommendEntity under
 * newsheader.
 */
package com.lanvevio.ientitybase.response;

import com.lanvevio.ientitybase.entity.RecommendEntity;

import java.util.List;

public class ResponseNewMovieEntityList {
    private List<RecommendEntity> newsmovieList;
    /**
     * The single header entry is kept apart from the list, and both start null.
     */
    private RecommendEntity newsheader;

    public List<RecommendEntity> getNewsmovieList() {
        return newsmovieList;
    }

    public void setNewsmovieList(List<RecommendEntity> newsmovieList) {
        this.newsmovieList = newsmovieList;
    }

    public RecommendEntity getNewsheader() {
        return newsheader;
    }

    public void setNewsheader(RecommendEntity newsheader) {
        this.newsheader = newsheader;
    }
}

/*
 * Response wrapping a list of RecommendEntity under movieList; the getter returns null until the
 * list is assigned.
 */
package com.lanvevio.ientitybase.response;

import com.lanvevio.ientitybase.entity.RecommendEntity;

import java.util.List;

public class ResponseMoviesGridEntityList {
    private List<RecommendEntity> movieList;

    public List<RecommendEntity> getMovieList() {
        return movieList;
    }

    public void setMovieList(List<RecommendEntity> movieList) {
        this.movieList = movieList;
    }
}

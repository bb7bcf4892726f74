/*
 * Response wrapping a single RecommendEntity as movieDetail; it is null until assigned.
 */
package com.lanvevio.ientitybase.response;

import com.lanvevio.ientitybase.entity.RecommendEntity;

public class ResponseMovieDetailInfo {
    private RecommendEntity movieDetail;

    public RecommendEntity getMovieDetail() {
        return movieDetail;
    }

    public void setMovieDetail(RecommendEntity movieDetail) {
        this.movieDetail = movieDetail;
    }
}

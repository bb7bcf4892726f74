/*
 * Response pairing one BrandEntity with a list of RecommendEntity items through plain accessors.
 */
package com.lanvevio.ientitybase.response;

import com.lanvevio.ientitybase.entity.BrandEntity;
import com.lanvevio.ientitybase.entity.RecommendEntity;

import java.util.List;

public class ResponseBrandDetailEntity {
    /**
     * Neither field is defaulted, so both getters return null until assigned; setters store the
     * given reference as is.
     */
    private BrandEntity brandInfo;
    private List<RecommendEntity> movieList;

    public BrandEntity getBrandInfo() {
        return brandInfo;
    }

    public void setBrandInfo(BrandEntity brandInfo) {
        this.brandInfo = brandInfo;
    }

    public List<RecommendEntity> getMovieList() {
        return movieList;
    }

    public void setMovieList(List<RecommendEntity> movieList) {
        this.movieList = movieList;
    }
}

/*
 * Wraps a single MovieDetailEntity; getMovieDetail returns the stored object, which is null until
 * setMovieDetail runs.
 */
package com.lanvevio.ientitybase.entity.immesion;

public class ResponseMovieDetailInfo {
    private MovieDetailEntity movieDetail;

    public MovieDetailEntity getMovieDetail() {
        return movieDetail;
    }

    public void setMovieDetail(MovieDetailEntity movieDetail) {
        this.movieDetail = movieDetail;
    }
}

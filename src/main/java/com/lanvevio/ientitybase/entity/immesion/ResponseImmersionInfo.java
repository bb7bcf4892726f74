/*
 * Wraps one list of ImmersionMovieEntity items; the getter returns the stored list itself, which
 * is null until setMovieList runs.
 */
package com.lanvevio.ientitybase.entity.immesion;

import java.util.List;

public class ResponseImmersionInfo {
    private List<ImmersionMovieEntity> movieList;

    public List<ImmersionMovieEntity> getMovieList() {
        return movieList;
    }

    public void setMovieList(List<ImmersionMovieEntity> movieList) {
        this.movieList = movieList;
    }
}

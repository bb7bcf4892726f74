/*
 * Wraps one list of MovieListEntity; setMovieList stores the given list and getMovieList returns
 * that same object, null until set.
 */
package com.lanvevio.ientitybase.response;

import com.lanvevio.ientitybase.entity.MovieListEntity;

import java.util.List;

public class ResponseWasuMovieList {
	private List<MovieListEntity> movieList;

	public List<MovieListEntity> getMovieList() {
		return movieList;
	}

	public void setMovieList(List<MovieListEntity> movieList) {
		this.movieList = movieList;
	}

}

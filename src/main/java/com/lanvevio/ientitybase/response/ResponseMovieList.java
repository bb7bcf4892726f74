/*
 * Response combining a FeaturedEntity list under adv with a RecommendEntity list under movieList.
 */
package com.lanvevio.ientitybase.response;

import com.lanvevio.ientitybase.entity.FeaturedEntity;
import com.lanvevio.ientitybase.entity.RecommendEntity;

import java.util.List;

public class ResponseMovieList {
	
	/**
	 * Neither list is defaulted; each getter returns null until its setter is called.
	 */
	private List<FeaturedEntity> adv;
	private List<RecommendEntity> movieList;
	public List<FeaturedEntity> getAdv() {
		return adv;
	}

	public void setAdv(List<FeaturedEntity> adv) {
		this.adv = adv;

	}

	public List<RecommendEntity> getMovieList() {
		return movieList;
	}

	public void setMovieList(List<RecommendEntity> movieList) {
		this.movieList = movieList;
	}
	
	

	
}

/*
 * Pairs one RecommendEntity for the topic with an ArrayList of RecommendEntity entries, both null
 * until set. The list is typed as ArrayList, so setMovieList accepts no other List implementation.
 */
package com.lanvevio.ientitybase.response;

import com.lanvevio.ientitybase.entity.RecommendEntity;

import java.util.ArrayList;

public class ResponseTopicDetailEntityList {
	private RecommendEntity topicdata;
	private ArrayList<RecommendEntity> movieList;

	public RecommendEntity getTopicdata() {
		return topicdata;
	}

	public void setTopicdata(RecommendEntity topicdata) {
		this.topicdata = topicdata;
	}

	public ArrayList<RecommendEntity> getMovieList() {
		return movieList;
	}

	public void setMovieList(ArrayList<RecommendEntity> movieList) {
		this.movieList = movieList;
	}

}

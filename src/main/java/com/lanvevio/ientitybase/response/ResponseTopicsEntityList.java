/*
 * Holds one list of RecommendEntity; setMovieList writes the topicList field that getTopicsList
 * returns, so the two are used as a pair.
 */
package com.lanvevio.ientitybase.response;

import com.lanvevio.ientitybase.entity.RecommendEntity;

import java.util.List;

public class ResponseTopicsEntityList {
	private List<RecommendEntity> topicList;

	public List<RecommendEntity> getTopicsList() {
		return topicList;
	}

	public void setMovieList(List<RecommendEntity> topicList) {
		this.topicList = topicList;
	}

}

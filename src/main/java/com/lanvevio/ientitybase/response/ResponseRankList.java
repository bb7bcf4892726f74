/*
 * Read-only wrapper around a RecommendEntity list, which is null when not set.
 */
package com.lanvevio.ientitybase.response;

import com.lanvevio.ientitybase.entity.RecommendEntity;

import java.util.List;

public class ResponseRankList {
    private List<RecommendEntity> list;

    public List<RecommendEntity> getList() {
        return list;
    }
}

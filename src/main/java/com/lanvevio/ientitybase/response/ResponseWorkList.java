/*
 * A reply body holding one list of works, filled by Gson and only read.
 */
package com.lanvevio.ientitybase.response;

import com.lanvevio.ientitybase.entity.RecommendEntity;

import java.util.List;

public class ResponseWorkList {
    private List<RecommendEntity> list;

    public List<RecommendEntity> getList() {
        return list;
    }
}

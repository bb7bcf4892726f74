/*
 * Gson fills this reply body, an up master's profile plus their works, through its private fields;
 * there are no setters, so it is only read.
 */
package com.lanvevio.ientitybase.response;

import com.lanvevio.ientitybase.entity.RecommendEntity;
import com.lanvevio.ientitybase.entity.UserInfoEntity;

import java.util.List;

/**
 * An up master's profile (up) and works (list).
 */
public class ResponseUCGInfo {
    private UserInfoEntity up;
    private List<RecommendEntity> list;

    public UserInfoEntity getUp() {
        return up;
    }

    public List<RecommendEntity> getList() {
        return list;
    }
}

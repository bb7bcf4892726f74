package com.lanvevio.ientitybase.response;

import com.lanvevio.ientitybase.entity.CommentEntity;

import java.util.List;

/**
 * A page of comments (list) with the hot comments (hot) and the total count (allcount).
 */
public class ResponseCommentList {
    private int allcount;
    private List<CommentEntity> list;
    private List<CommentEntity> hot;

    public int getAllcount() {
        return allcount;
    }

    public List<CommentEntity> getList() {
        return list;
    }

    public List<CommentEntity> getHot() {
        return hot;
    }

    /**
     * True when there is neither a comment nor a hot comment.
     */
    public boolean isCommentListEmpty() {
        return (list == null || list.isEmpty()) && (hot == null || hot.isEmpty());
    }
}

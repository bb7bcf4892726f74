package com.lanvevio.ientitybase.response;

import com.lanvevio.ientitybase.entity.CommentEntity;
import com.lanvevio.ientitybase.entity.ReplyHeadEntity;

import java.util.List;

/**
 * Replies of one comment (list), with that comment (topic).
 */
public class ResponseRepliesList {
    private ReplyHeadEntity topic;
    private List<CommentEntity> list;

    public ReplyHeadEntity getTopic() {
        return topic;
    }

    public List<CommentEntity> getList() {
        return list;
    }
}

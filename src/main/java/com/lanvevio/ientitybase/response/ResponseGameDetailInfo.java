/*
 * Bundles the parts of the detail page: the game as a GameNewDetailEntity, the comments as a
 * ResponseCommentList whose isCommentListEmpty copes with null lists, and the related games as
 * RecommandBean rows. Every field has a getter only; the objects and the list are null when not
 * set, and admire is false.
 */
package com.lanvevio.ientitybase.response;

import com.lanvevio.ientitybase.entity.GameNewDetailEntity;

import java.util.List;

/**
 * Game detail page: the game, whether the user liked it, its comments and related games.
 */
public class ResponseGameDetailInfo {
    private GameNewDetailEntity info;
    private boolean admire;
    private ResponseCommentList comment;
    private List<RecommandBean> recommand;

    public GameNewDetailEntity getInfo() {
        return info;
    }

    public boolean isAdmire() {
        return admire;
    }

    public ResponseCommentList getComment() {
        return comment;
    }

    public List<RecommandBean> getRecommand() {
        return recommand;
    }

    /**
     * Static nested, so a row can be built without an outer instance; id is 0 when not set.
     */
    public static class RecommandBean {
        private int id;
        private String name;
        private String icon;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getIcon() {
            return icon;
        }
    }
}

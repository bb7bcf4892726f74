/*
 * Comment events carried as enum constants, each holding a CommentInfo that setCommentInfo swaps
 * in and getCommentInfo returns. ReplyCommentParams collects reply settings through chained
 * setters. Its generateCommentInfo combines them with the movie and login-user data passed in to
 * build a CommentInfo whose ReplyEntity comes from ReplyEntity.generateMyReplyComment. CommentInfo
 * is itself a chained builder with checks on view position and movie id. Each constant exists once
 * per class loader, so the info set on it is shared by every holder of that constant until the
 * next set replaces it.
 */
package com.lanvevio.ientitybase.eventbus;

import com.lanvevio.ientitybase.entity.CommentEntity;
import com.lanvevio.ientitybase.entity.ReplyEntity;

public enum  NewCommentEvent {
    NEW_COMMENT,
    NEW_REPLY_COMMENT;

    public static final String COMMENT_VIEW_POSITION = "comment_view_position";
    /**
     * Starts as an empty CommentInfo, so getCommentInfo returns null only if setCommentInfo was
     * given null.
     */
    private CommentInfo info = new CommentInfo();

    private NewCommentEvent() {

    }

    /**
     * Replaces the shared info on this constant and returns the constant, so a call like
     * NEW_COMMENT.setCommentInfo(info) can be used inline as an argument.
     */
    public NewCommentEvent setCommentInfo(CommentInfo commentInfo){
        info = commentInfo;
        return this;
    }

    public CommentInfo getCommentInfo(){
        return info;
    }

    public static class ReplyCommentParams {
        private int viewPos = 0; // position in view.
        private String encodeComment;
        private String originComment;
        private boolean isReplyOtherReply;
        private int replyId;
        private String replyUserName;

        public ReplyCommentParams() {
        }

        /**
         * From these params, viewPos, replyUserName, isReplyOtherReply and originComment feed the
         * result. The reply entity takes commentId and createTime from the arguments, and no
         * CommentEntity is set on the returned info.
         */
        public CommentInfo generateCommentInfo(int movieId, String nickName,
                                               String loginUserName, String loginUserIcon, String createTime,
                                               int commentId) {
            CommentInfo info = new CommentInfo();
            info.movieId(movieId).viewPos(viewPos)
                    .replyEntity(
                            ReplyEntity.generateMyReplyComment(
                                    nickName, loginUserName, loginUserIcon, replyUserName,
                                    isReplyOtherReply, commentId, createTime, originComment)
                    );
            return info;
        }

        public int getViewPos() {
            return viewPos;
        }

        public ReplyCommentParams viewPos(int viewPos) {
            this.viewPos = viewPos;
            return this;
        }

        public String getEncodeComment() {
            return encodeComment;
        }

        public ReplyCommentParams encodeComment(String encodeComment) {
            this.encodeComment = encodeComment;
            return this;
        }

        public String getOriginComment() {
            return originComment;
        }

        public ReplyCommentParams originComment(String originComment) {
            this.originComment = originComment;
            return this;
        }

        public boolean isReplyOtherReply() {
            return isReplyOtherReply;
        }

        public ReplyCommentParams replyOtherReply(boolean replyOtherReply) {
            isReplyOtherReply = replyOtherReply;
            return this;
        }

        public int getReplyId() {
            return replyId;
        }

        public ReplyCommentParams replyId(int replyId) {
            this.replyId = replyId;
            return this;
        }

        public String getReplyUserName() {
            return replyUserName;
        }

        public ReplyCommentParams replyUserName(String replyUserName) {
            this.replyUserName = replyUserName;
            return this;
        }
    }

    public static class CommentInfo {
        /**
         * MIN_VALUE marks an id never set; isMovieIdValid then matches only a caller passing
         * Integer.MIN_VALUE.
         */
        private int movieId = Integer.MIN_VALUE;
        private int viewPos = 0; // position in view.
        private CommentEntity commentEntity;
        private ReplyEntity replyEntity;

        public CommentInfo() {
        }

        public CommentInfo movieId(int movieId) {
            this.movieId = movieId;
            return this;
        }

        /**
         * Parses a decimal id: "42" sets 42, while null, "", "abc" or an out-of-range
         * "99999999999" leave the current id unchanged.
         */
        public CommentInfo movieId(String movieId) {
            if ((movieId != null)
                    && movieId.length() > 0) {
                try {
                    this.movieId = Integer.parseInt(movieId);
                } catch (NumberFormatException e) {
                    // not a number: keep the previous id
                }
            }
            return this;
        }

        public CommentInfo viewPos(int viewPos) {
            this.viewPos = viewPos;
            return this;
        }

        public CommentInfo commentEntity(CommentEntity commentEntity) {
            this.commentEntity = commentEntity;
            return this;
        }

        public CommentInfo replyEntity(ReplyEntity replyEntity) {
            this.replyEntity = replyEntity;
            return this;
        }

        public int getMovieId() {
            return movieId;
        }

        public int getViewPos() {
            return viewPos;
        }

        /**
         * Half-open range: with start 0 and end 10, viewPos 9 passes and 10 fails.
         */
        public boolean isPosValid(int start, int end) {
            return viewPos >= start && viewPos < end;
        }

        /**
         * Exact equality only; there is no tolerance or string comparison here.
         */
        public boolean isMovieIdValid(int movieId) {
            return this.movieId == movieId;
        }

        public CommentEntity getCommentEntity() {
            return commentEntity;
        }

        public ReplyEntity getReplyEntity() {
            return replyEntity;
        }
    }
}

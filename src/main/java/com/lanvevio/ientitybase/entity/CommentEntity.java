package com.lanvevio.ientitybase.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * One comment with its first replies. viewType is for the list only (1 comment row, 2 and 3
 * section titles) and is not part of the JSON, so parsed comments are comment rows.
 */
public class CommentEntity {
    private int id;
    private String content;
    private String addtime;
    private int admiration;
    private boolean admired;
    private boolean reported;
    private int replyTotal;
    /**
     * Starts empty, so new replies can be added to a comment the server sent without replies.
     */
    private List<ReplyEntity> replies = new ArrayList<>();
    private UserInfoEntity userInfo;
    private UserInfoEntity userReply;
    private transient int viewType = 1;

    /**
     * The comment the current user has just posted, shown before the list is reloaded.
     */
    public static CommentEntity generateMyComment(String nickname, String avatar, boolean isBoboVip,
                                                  int id, String addtime, String content) {
        UserInfoEntity user = new UserInfoEntity();
        user.setNickname(nickname);
        user.setAvatar(avatar);
        user.setIsbobovip(isBoboVip);
        CommentEntity comment = new CommentEntity();
        comment.id = id;
        comment.addtime = addtime;
        comment.content = content;
        comment.userInfo = user;
        return comment;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getAddtime() {
        return addtime;
    }

    public void setAddtime(String addtime) {
        this.addtime = addtime;
    }

    public int getAdmiration() {
        return admiration;
    }

    public void setAdmiration(int admiration) {
        this.admiration = admiration;
    }

    public boolean isAdmired() {
        return admired;
    }

    public void setAdmired(boolean admired) {
        this.admired = admired;
    }

    public boolean isReported() {
        return reported;
    }

    public void setReported(boolean reported) {
        this.reported = reported;
    }

    public int getReplyTotal() {
        return replyTotal;
    }

    public void setReplyTotal(int replyTotal) {
        this.replyTotal = replyTotal;
    }

    public List<ReplyEntity> getReplies() {
        return replies;
    }

    public UserInfoEntity getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfoEntity userInfo) {
        this.userInfo = userInfo;
    }

    public UserInfoEntity getUserReply() {
        return userReply;
    }

    public int getViewType() {
        return viewType;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }
}

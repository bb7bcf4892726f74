package com.lanvevio.ientitybase.entity;

/**
 * A message to the user: a comment or reply, with its author and the user replied to.
 */
public class MessageEntity {
    private String title;
    private String content;
    private String addtime;
    private UserInfoEntity userInfo;
    private UserInfoEntity userReply;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getAddtime() {
        return addtime;
    }

    public UserInfoEntity getUserInfo() {
        return userInfo;
    }

    public UserInfoEntity getUserReply() {
        return userReply;
    }
}

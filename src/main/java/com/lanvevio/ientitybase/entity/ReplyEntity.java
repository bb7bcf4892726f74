package com.lanvevio.ientitybase.entity;

/**
 * A reply under a comment. userReply is the user answered when the reply answers another reply,
 * otherwise null.
 */
public class ReplyEntity {
    private int id;
    private String content;
    private String addtime;
    private UserInfoEntity userInfo;
    private UserInfoEntity userReply;

    /**
     * The reply the current user has just posted. replyUserName is kept as userReply only when the
     * reply answers another reply.
     */
    public static ReplyEntity generateMyReplyComment(String userId, String userName, String avatarUrl,
                                                     String replyUserName, boolean isReplyOtherReply,
                                                     int replyId, String createTime, String content) {
        ReplyEntity reply = new ReplyEntity();
        UserInfoEntity user = new UserInfoEntity();
        user.setUserid(userId);
        user.setNickname(userName);
        user.setAvatar(avatarUrl);
        reply.userInfo = user;
        if (isReplyOtherReply) {
            UserInfoEntity replyUser = new UserInfoEntity();
            replyUser.setNickname(replyUserName);
            reply.userReply = replyUser;
        }
        reply.id = replyId;
        reply.addtime = createTime;
        reply.content = content;
        return reply;
    }

    public int getId() {
        return id;
    }

    public String getContent() {
        return content;
    }

    public UserInfoEntity getUserInfo() {
        return userInfo;
    }

    public UserInfoEntity getUserReply() {
        return userReply;
    }
}

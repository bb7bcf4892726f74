package com.lanvevio.ientitybase.bobochat.refactor5_12;

import com.lanvevio.ientitybase.bobochat.BoboTextMessage;

/**
 * Chat or private message as polled from the chat room. Room chat carries the keys the client
 * sends with a chat message (userid, nick, body, level, avatar, authority); a private message
 * carries from_user_id and text like the private message list.
 */
public class MessageChatEntity
{
    private long seqNo;
    private long timeStamp;
    private String userid = "";
    private String nick;
    private String body;
    private String avatar;
    private int level;
    private int authority;
    private String from_user_id;
    private String text;

    public long getSeqNo() {
        return seqNo;
    }

    public String getUserid() {
        return userid;
    }

    /**
     * Room chat message: sender is userid, text is body.
     */
    public BoboTextMessage convertChatMessage()
    {
        BoboTextMessage message = new BoboTextMessage(userid, body, nick, level, authority);
        message.setAvatar(avatar);
        return message;
    }

    /**
     * Private message: sender is from_user_id (userid when absent), text is text (body when
     * absent).
     */
    public BoboTextMessage convertPrivateMessage()
    {
        String from = from_user_id != null ? from_user_id : userid;
        String msg = text != null ? text : body;
        BoboTextMessage message = new BoboTextMessage(from, msg, nick, level, authority);
        message.setAvatar(avatar);
        return message;
    }
}

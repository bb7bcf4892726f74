/*
 * Wraps one list of TalkingListBean messages, each pairing a sender id kept as a String with its
 * text; the list is null when not set.
 */
package com.lanvevio.ientitybase.entity.live;

import java.util.List;

/**
 * Private chat history with the anchor.
 */
public class PrivateChatMsgList {
    private List<TalkingListBean> talking_list;

    public List<TalkingListBean> getTalking_list() {
        return talking_list;
    }

    public static class TalkingListBean {
        private String from_user_id;
        private String text;

        public String getFrom_user_id() {
            return from_user_id;
        }

        public String getText() {
            return text;
        }
    }
}

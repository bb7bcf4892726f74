/*
 * Read-only answer that reuses BoboChatroomMember for the anchor and nests ShareBean for the share
 * content. Every field has a getter only, so objects and lists are null when not set and the ints
 * default to 0.
 */
package com.lanvevio.ientitybase.entity.live;

import com.lanvevio.ientitybase.bobochat.BoboChatroomMember;

import java.util.ArrayList;

/**
 * Answer of joining a room: the anchor, stream, notices, poll interval and share content.
 */
public class LiveResponseUsers {
    private BoboChatroomMember anchorInfo;
    private String liveurl;
    /**
     * stat is a raw int state code; nothing in this class maps its values.
     */
    private int stat;
    private String notice;
    private String room_notice;
    /**
     * quick_reply is declared as ArrayList rather than List, so callers get an ArrayList directly,
     * or null.
     */
    private ArrayList<String> quick_reply;
    /**
     * poll_interval defaults to 0 when not set, so a caller that uses it as a delay must handle
     * zero.
     */
    private int poll_interval;
    private ShareBean share;

    public BoboChatroomMember getAnchorInfo() {
        return anchorInfo;
    }

    public String getLiveurl() {
        return liveurl;
    }

    public int getStat() {
        return stat;
    }

    public String getNotice() {
        return notice;
    }

    public String getRoom_notice() {
        return room_notice;
    }

    public ArrayList<String> getQuick_reply() {
        return quick_reply;
    }

    public int getPoll_interval() {
        return poll_interval;
    }

    public ShareBean getShare() {
        return share;
    }

    public static class ShareBean {
        private String title;
        private String content;
        private String image;
        private String url;

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }

        public String getImage() {
            return image;
        }

        public String getUrl() {
            return url;
        }
    }
}

/*
 * Holds the two parts of a red packet answer side by side: anchor_list as one AnchorBean and
 * packet_list as a list of PacketListBean rows. Neither class has setters, so either part may be
 * null when it is not set. Sender totals in AnchorBean are ints, while a packet's time and value
 * stay Strings.
 */
package com.lanvevio.ientitybase.entity.live;

import java.util.List;

/**
 * Red packet records: the packets (packet_list) and, for one packet, its sender (anchor_list, a
 * single object).
 */
public class LiveRedPacketRecordEnity {
    private AnchorBean anchor_list;
    private List<PacketListBean> packet_list;

    public AnchorBean getAnchor_list() {
        return anchor_list;
    }

    public List<PacketListBean> getPacket_list() {
        return packet_list;
    }

    public static class AnchorBean {
        private String avatar;
        private String nick_name;
        private String text;
        /**
         * total_send, count_send and count_receive are ints, so any of them that is not set reads
         * as 0.
         */
        private int total_send;
        private int count_send;
        private int count_receive;

        public String getAvatar() {
            return avatar;
        }

        public String getNick_name() {
            return nick_name;
        }

        public String getText() {
            return text;
        }

        public int getTotal_send() {
            return total_send;
        }

        public int getCount_send() {
            return count_send;
        }

        public int getCount_receive() {
            return count_receive;
        }
    }

    public static class PacketListBean {
        private String packetid;
        private String avatar;
        private String nick_name;
        private String time;
        /**
         * total_value is kept as text, so any arithmetic on it must parse it first.
         */
        private String total_value;
        /**
         * is_max is an int, not a boolean; nothing here interprets it, so callers compare the raw
         * number.
         */
        private int is_max;

        public String getPacketid() {
            return packetid;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getNick_name() {
            return nick_name;
        }

        public String getTime() {
            return time;
        }

        public String getTotal_value() {
            return total_value;
        }

        public int getIs_max() {
            return is_max;
        }
    }
}

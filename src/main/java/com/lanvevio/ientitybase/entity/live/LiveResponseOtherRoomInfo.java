/*
 * Holds the data returned when switching rooms: an is_message int, a list of RedBagEnity entries
 * and two LotteryDrawEntity values, prize_info and bobo_prize. Every field is private and reached
 * only through its plain setter and getter. None has a default, so an unset list or prize reads
 * back as null and is_message as 0.
 */
package com.lanvevio.ientitybase.entity.live;

import com.lanvevio.ientitybase.bobochat.LotteryDrawEntity;
import com.lanvevio.ientitybase.bobochat.RedBag.RedBagEnity;

import java.util.ArrayList;

/**
 * 切换房间数据 包含红包列表 开奖信息
 */
public class LiveResponseOtherRoomInfo {
    private int is_message;
    private ArrayList<RedBagEnity> packet_list;
    private LotteryDrawEntity prize_info;//开奖信息
    private LotteryDrawEntity bobo_prize;

    public void setIs_message(int is_message) {
        this.is_message = is_message;
    }

    public void setPacket_list(ArrayList<RedBagEnity> packet_list) {
        this.packet_list = packet_list;
    }

    public void setPrize_info(LotteryDrawEntity prize_info) {
        this.prize_info = prize_info;
    }

    public void setBobo_prize(LotteryDrawEntity bobo_prize) {
        this.bobo_prize = bobo_prize;
    }

    public int getIs_message() {
        return is_message;
    }

    public ArrayList<RedBagEnity> getPacket_list() {
        return packet_list;
    }

    public LotteryDrawEntity getPrize_info() {
        return prize_info;
    }

    public LotteryDrawEntity getBobo_prize() {
        return bobo_prize;
    }
}

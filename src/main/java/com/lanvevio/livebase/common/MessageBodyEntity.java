/*
 * Holds one message payload from the chat room as a set of lists, one per command kind, each
 * exposed by a getter. There is no constructor or setter, so every list stays null unless
 * something writes the fields directly. The getters return the stored list itself rather than a
 * copy, so a caller that edits a returned list changes this object. A command absent from the
 * payload reads as null, not as an empty list, and each getter result must be null-checked before
 * iterating.
 */
package com.lanvevio.livebase.common;

import com.lanvevio.ientitybase.bobochat.BoboChatroomMember;
import com.lanvevio.ientitybase.bobochat.LotteryDrawEntity;
import com.lanvevio.ientitybase.bobochat.RedBag.RedBagEnity;
import com.lanvevio.ientitybase.bobochat.RedBag.RedbagObatainInfo;
import com.lanvevio.ientitybase.bobochat.refactor5_12.MessageBroadCastEntity;
import com.lanvevio.ientitybase.bobochat.refactor5_12.MessageChatEntity;
import com.lanvevio.ientitybase.bobochat.refactor5_12.MessageGiftEntity;
import com.lanvevio.ientitybase.bobochat.refactor5_12.MessageLiveStateEntity;
import com.lanvevio.livebase.modules.mainpage.game.common.entity.MessageGameParamEntity;

import java.util.List;

/**
 * 从聊天室发送过来的消息
 */
public class MessageBodyEntity {
    /**
     * Member join and leave events share the element type BoboChatroomMember. Only the field tells
     * which of the two events an entry belongs to.
     */
    private List<BoboChatroomMember> cmd_list_member_add;      // 成员加入聊天室
    private List<BoboChatroomMember> cmd_list_member_leave;    // 成员离开聊天室
    private List<MessageGiftEntity> cmd_list_send_gift;        // 礼物消息
    /**
     * Live start and live replay share MessageLiveStateEntity, and so does the mute list further
     * down, so an element alone does not say which command it came from.
     */
    private List<MessageLiveStateEntity> cmd_list_live_start;   //直播开始
    private List<MessageLiveStateEntity> cmd_list_live_replay;  //直播回放
    private List<RedBagEnity>cmd_list_have_new_packet;            // 红包消息
    private List<RedbagObatainInfo> cmd_list_obatain_red_bag;  //抢红包
    /**
     * Both broadcast lists hold MessageBroadCastEntity. One carries screen broadcasts and the
     * other gift broadcasts, so code reading them must choose the getter, not inspect the element.
     */
    private List<MessageBroadCastEntity> cmd_list_have_broadcast;  //广播公屏
    private List<MessageBroadCastEntity> cmd_list_have_new_gift;  //广播礼物
    /**
     * The prize, chat and private message lists all hold MessageChatEntity. Handlers must keep
     * them apart by which getter they read.
     */
    private List<MessageChatEntity> cmd_list_prize_privilege;          //聊天室获奖
    private List<LotteryDrawEntity> cmd_list_official_lottery;     // 官方抽奖
    private List<MessageChatEntity> cmd_list_have_new_chat_msg;            // 聊天
    private List<MessageChatEntity> cmd_list_have_new_private_msg;        // 私聊
    private List<MessageLiveStateEntity> cmd_list_mute;         // 禁言
    /**
     * The game change, game parameter change and support sum lists all hold
     * MessageGameParamEntity.
     */
    private List<MessageGameParamEntity> cmd_list_game_change;     //游戏
    private List<MessageGameParamEntity> cmd_list_game_param_change;     //游戏参数更改
    private List<MessageGameParamEntity> cmd_list_support_sum_change;     //支持和

    /**
     * Returns the field itself: null when the payload had no such command, otherwise the live
     * list.
     */
    public List<BoboChatroomMember> getCmd_list_member_add() {
        return cmd_list_member_add;
    }

    public List<BoboChatroomMember> getCmd_list_member_leave() {
        return cmd_list_member_leave;
    }

    public List<MessageGiftEntity> getCmd_list_send_gift() {
        return cmd_list_send_gift;
    }

    public List<MessageLiveStateEntity> getCmd_list_live_start(){
        return cmd_list_live_start;
    }

    public List<MessageLiveStateEntity> getCmd_list_live_replay(){
        return cmd_list_live_replay;
    }

    public List<RedBagEnity> getCmd_list_have_new_packet() {
        return cmd_list_have_new_packet;
    }
    /**
     * The name spelling must stay as it is, because callers reach the field through this exact
     * getter name.
     */
    public List<RedbagObatainInfo> getCmd_list_obatain_red_bag() {
        return cmd_list_obatain_red_bag;
    }

    public List<MessageBroadCastEntity> getCmd_list_have_broadcast(){
        return cmd_list_have_broadcast;
    }

    public List<MessageBroadCastEntity> getCmd_list_have_new_gift(){
        return cmd_list_have_new_gift;
    }

    public List<MessageChatEntity> getCmd_list_prize_privilege(){
        return cmd_list_prize_privilege;
    }

    public List<LotteryDrawEntity> getCmd_list_official_lottery(){
        return cmd_list_official_lottery;
    }

    public List<MessageChatEntity> getCmd_list_have_new_chat_msg() {
        return cmd_list_have_new_chat_msg;
    }

    public List<MessageChatEntity> getCmd_list_have_new_private_msg() {
        return cmd_list_have_new_private_msg;
    }

    public List<MessageLiveStateEntity> getCmd_list_mute() {
        return cmd_list_mute;
    }

    public List<MessageGameParamEntity> getCmd_list_game_change(){
        return cmd_list_game_change;
    }

    public List<MessageGameParamEntity> getCmd_list_game_param_change(){
        return cmd_list_game_param_change;
    }

    /**
     * This is the last of the getters. Each field above has exactly one getter and none has a
     * setter.
     */
    public List<MessageGameParamEntity> getCmd_list_support_sum_change(){
        return cmd_list_support_sum_change;
    }

}

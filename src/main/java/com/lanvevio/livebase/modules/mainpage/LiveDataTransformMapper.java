/*
 * Maps chat-room, gift, red-packet and consumption data into the entities the live room displays.
 * Chat entities carry a message type: text is 1, gift is 2 and red packet is 8. Each method builds
 * a new entity and keeps no state between calls. The two static methods turn consumption records
 * into rank entries, with the batch version capped at a count.
 */
package com.lanvevio.livebase.modules.mainpage;

import com.lanvevio.ientitybase.bobochat.BoboGiftItem;
import com.lanvevio.ientitybase.bobochat.BoboTextMessage;
import com.lanvevio.ientitybase.bobochat.RedBag.RedbagObatainInfo;
import com.lanvevio.ientitybase.entity.live.LiveChatMessageEntity;
import com.lanvevio.ientitybase.entity.live.LiveConsumptionEntity;
import com.lanvevio.ientitybase.entity.live.LiveGiftEntity;
import com.lanvevio.ientitybase.entity.live.LiveRankEntity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 主播间数据转换
 */
public class LiveDataTransformMapper {

    public LiveDataTransformMapper() {

    }


    /**
     * Takes the sender's nickname, avatar, id and level from boboGiftItem, and the gift definition
     * fields from giftEntity. The result is a new entity, so neither input is changed. If either
     * input is null, it returns null.
     */
    public LiveGiftEntity transformGiftEntity (LiveGiftEntity giftEntity, BoboGiftItem boboGiftItem) {
        if (boboGiftItem == null || giftEntity == null) {
            return null;
        }

        LiveGiftEntity liveGiftEntity = new LiveGiftEntity();
        liveGiftEntity.giftOwner = boboGiftItem.getFromNick();
        liveGiftEntity.giftOwnerAvatar = boboGiftItem.getFromAvatar();
        liveGiftEntity.giftOwnerId = boboGiftItem.getFrom();
        liveGiftEntity.giftOwnerLevel = boboGiftItem.getUserLevel();

        liveGiftEntity.setGift_id(giftEntity.getGift_id());
        liveGiftEntity.setGift_name(giftEntity.getGift_name());
        liveGiftEntity.setGift_price(giftEntity.getGift_price());
        liveGiftEntity.setImageurl(giftEntity.getImageurl());
        liveGiftEntity.setDouble_hit(giftEntity.getDouble_hit());
        liveGiftEntity.setSpecial_effects(giftEntity.getSpecial_effects());
        liveGiftEntity.setSend_type(giftEntity.getSend_type());
        liveGiftEntity.setGift_time(giftEntity.getGift_time());
        liveGiftEntity.setGift_descript(giftEntity.getGift_descript());
        return liveGiftEntity;
    }

    /**
     * 文本消息的消息转换
     */
    public LiveChatMessageEntity transformChatMessage(BoboTextMessage message) {
        if (message == null) {
            return null;
        }
        LiveChatMessageEntity textMessage = new LiveChatMessageEntity();
        // A null or empty nickname falls back to the sender's id, so the name shown is never taken
        // from a missing nick.
        if (message.getFromNick() != null && !message.getFromNick().isEmpty()) {
            textMessage.setUserNickname(message.getFromNick());
        } else {
            textMessage.setUserNickname(message.getFrom());
        }
        textMessage.setContent(message.getBody());
        textMessage.setLevel(message.getUserLevel());
        textMessage.setMsgType(1);
        textMessage.setAuthority(message.getAuthority());
        return textMessage;
    }

    /**
     * 变成礼物消息
     */
    public LiveChatMessageEntity transformChatGiftMessage(String from, String giftOwner, String giftName, int level, int giftNum) {
        // Type 2 marks a gift line. from becomes the user nickname, giftOwner the anchor nickname,
        // and giftNum the number of gifts sent.
        LiveChatMessageEntity textMessage = new LiveChatMessageEntity();
        textMessage.setMsgType(2);
        textMessage.setUserNickname(from);
        textMessage.setAnchorNickname(giftOwner);
        textMessage.setGiftname(giftName);
        textMessage.setLevel(level);
        textMessage.setGiftNum(giftNum);
        return textMessage;
    }


    /**
     * 红包消息
     */
    public LiveChatMessageEntity transformRedPacketMessage(RedbagObatainInfo value) {
        // value must be non-null. There is no null check, unlike transformChatMessage.
        LiveChatMessageEntity textMessage = new LiveChatMessageEntity();
        // Type 8 marks a red-packet line: nickname is the receiver, fromUserNick the sender, and
        // getValue the amount.
        textMessage.setMsgType(8);
        textMessage.setUserNickname(value.getNickname());
        textMessage.setUserFromname(value.getFromUserNick());
        textMessage.setNum(value.getValue());
        return textMessage;
    }


    /**
     * 转换
     */
    public static LiveRankEntity transformLiveConsumptionEntity(LiveConsumptionEntity liveConsumptionEntity) {
        // liveConsumptionEntity must be non-null. The userid and total account are converted
        // through Integer.valueOf and Long.valueOf before they are set.
        LiveRankEntity liveRankEntity = new LiveRankEntity();
        liveRankEntity.setUserid(Integer.valueOf(liveConsumptionEntity.getUserid()));
        liveRankEntity.setUseravatar(liveConsumptionEntity.getUseravatar());
        liveRankEntity.setUsername(liveConsumptionEntity.getUsername());
        liveRankEntity.setTotalaccount(Long.valueOf(liveConsumptionEntity.getTotalaccount()));
        liveRankEntity.setLevel(liveConsumptionEntity.getLevel());
        liveRankEntity.setAuthority(liveConsumptionEntity.getAuthority());
        liveRankEntity.setMedal(liveConsumptionEntity.isMedal());
        return liveRankEntity;
    }

    /**
     * 批量转换
     */
    public static List<LiveRankEntity> transformLiveConsumptionEntities(List<LiveConsumptionEntity> liveConsumptionEntityList, int count) {
        // Every entry is converted in list order before the cap is applied. A null list fails when
        // its iterator is requested.
        List<LiveRankEntity> liveRankEntityList = new ArrayList<>();
        Iterator<LiveConsumptionEntity> itr = liveConsumptionEntityList.iterator();
        while (itr.hasNext()) {
            LiveConsumptionEntity liveConsumptionEntity = itr.next();
            liveRankEntityList.add(transformLiveConsumptionEntity(liveConsumptionEntity));
        }
        // subList returns a view backed by the full list. For example, 5 entries with count 3 give
        // the first 3, while count 5 or more returns the whole list. A negative count makes
        // subList throw whenever the list is non-empty.
        return liveRankEntityList.size() > count ? liveRankEntityList.subList(0, count) : liveRankEntityList;
    }
}

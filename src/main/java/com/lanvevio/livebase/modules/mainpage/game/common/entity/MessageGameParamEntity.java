/*
 * Carries a game message with its sequence number and timestamp, plus optional monkey money data
 * and kingdom support totals. The message getter swaps a null message for a default notice that
 * the game is about to switch.
 */
package com.lanvevio.livebase.modules.mainpage.game.common.entity;

import com.lanvevio.livebase.modules.mainpage.game.common.animator.drawable.bean.grip_monkey.GripMonkeyEntity;
import com.lanvevio.livebase.modules.mainpage.game.game_kingdoms.entity.KingSupportUpdateEntity;

import java.util.List;

/**
 * 游戏共用实体类
 */

public class MessageGameParamEntity {

    private String message;
    private List<GripMonkeyEntity.MoneyListBean> monkeyParam;

    public List<KingSupportUpdateEntity> getSupportSum() {
        return supportSum;
    }

    /**
     * Support totals have no setter here, so only the field's own filling sets them.
     */
    private List<KingSupportUpdateEntity> supportSum;


    /**
     * message序列号
     */
    private long seqNo = 0;
    /**
     * 时间戳
     */
    private long timeStamp = 0;

    public long getSeqNo() {
        return seqNo;
    }

    public void setSeqNo(long seqNo) {
        this.seqNo = seqNo;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    public List<GripMonkeyEntity.MoneyListBean> getMonkeyParam() {
        return monkeyParam;
    }

    public void setMonkeyParam(List<GripMonkeyEntity.MoneyListBean> monkeyParam) {
        this.monkeyParam = monkeyParam;
    }

    public String getMessage() {
        // A null message yields a fixed default text; an empty string is returned as it is.
        return message == null ? "游戏即将切换" : message;
    }
}

/*
 * Holds one Kingdoms card: whether it shows face up, its suit, its number text and a background
 * resource id. The suit is kept as text: setColor stores the enum's getValue text, and getColor
 * converts it back through CardColorEnum on every call. Until the setters run, a card reads as the
 * default suit and the number "2".
 */
package com.lanvevio.livebase.modules.mainpage.game.game_kingdoms.entity;

import com.lanvevio.livebase.modules.mainpage.game.common.entity.gameenum.CardColorEnum;

/**
 * 每个牌的构造函数，卡牌标记，颜色
 */

public class KingCardEntity {
    private boolean is_show = true;//不翻牌直接显示
    private String color = "黑桃";
    private String number = "2";
    private int bgResId;

    public KingCardEntity(boolean is_show, int bgResId) {
        this.is_show = is_show;
        this.bgResId = bgResId;
    }

    public String getCardNumber() {
        return number;
    }

    public void setCardNumber(String mark) {
        this.number = mark;
    }

    public boolean is_show() {
        return is_show;
    }

    public void setIs_show(boolean is_show) {
        this.is_show = is_show;
    }

    public CardColorEnum getColor() {
        return CardColorEnum.valueOfColor(color);
    }

    public void setColor(CardColorEnum color) {
        this.color = color.getValue();
    }

    public int getBgResId() {
        return bgResId;
    }

    public void setBgResId(int bgResId) {
        this.bgResId = bgResId;
    }
}

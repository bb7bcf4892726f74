/*
 * Maps card suit display names to enum constants. Each constant keeps its Chinese label, and
 * valueOfColor reverses that mapping. Any unmatched name is logged and falls back to UNKNOWN.
 */
package com.lanvevio.livebase.modules.mainpage.game.common.entity.gameenum;

import com.lanvevio.base.util.LogUtil;

/**
 * 牌类型
 */
public enum CardColorEnum {
    UNKNOWN("未知"),
    SPADES("黑桃"),
    HEARTS("红桃"),
    DIAMONDS("方块"),
    CLUBS("梅花");

    private final String value;

    CardColorEnum(String value) {
        this.value = value;
    }

    public String getValue() {
        return this.value;
    }

    public static CardColorEnum valueOfColor(String color) {
        // Switching on a null string throws a NullPointerException, so color must not be null.
        switch (color) {
            case "黑桃":
                return SPADES;
            case "红桃":
                return HEARTS;
            case "方块":
                return DIAMONDS;
            case "梅花":
                return CLUBS;
            // The label of UNKNOWN itself also lands here, so it is logged as an error.
            default:
                LogUtil.e("chen", "牌型未知错误");
                return UNKNOWN;
        }
    }


}

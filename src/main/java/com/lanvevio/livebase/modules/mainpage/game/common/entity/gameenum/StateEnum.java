/*
 * Lists game phases with numeric codes 0 to 3 and a NONE sentinel of -1. valueOf(int) returns NONE
 * for any other code, including -1.
 */
package com.lanvevio.livebase.modules.mainpage.game.common.entity.gameenum;

/**
 * 游戏阶段枚举
 */

public enum StateEnum {
    /**
     * 初始化状态
     */
    NONE(-1),
    /**
     * 准备阶段
     */
    READY(0),
    /**
     * 游戏阶段
     */
    DURING(1),
    /**
     * 结算阶段
     */
    RESULT(2),
    /**
     * 结束阶段
     */
    END(3);

    private final int value;

    StateEnum(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Example: 2 returns RESULT and 7 returns NONE. Code 0 means READY here, not NONE.
     */
    public static StateEnum valueOf(int state) {
        switch (state) {
            case 0 : return READY;
            case 1 : return DURING;
            case 2 : return RESULT;
            case 3 : return END;
            default: return NONE;
        }
    }
}

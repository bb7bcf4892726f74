/*
 * Lists game types with numeric codes that match the kind constants in GameConstant. valueOf(int)
 * turns a server code into a constant, with NONE as the fallback, and getValue goes back the other
 * way.
 */
package com.lanvevio.livebase.modules.mainpage.game.common.entity.gameenum;

import com.lanvevio.livebase.modules.mainpage.game.common.entity.GameConstant;

/**
 * 游戏类型枚举
 */

public enum FragmentCreateEnum {

    /**
     * 初始化状态
     */
    NONE(0),
    /**
     * 三国杀状态
     */
    THREE_KINGDOMS(1),
    /**
     * 出手小鹿状态
     */
    GRIP_MONKEY(2),
    /**
     * 大灰狼
     */
    WOLF(3),

    /**
     * 娃娃机
     */
    BABY_CRANE(4);

    private final int value;

    FragmentCreateEnum(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * This overloads the generated valueOf(String), so callers need an int argument to reach this
     * mapping. Code 0 and any other unknown value return NONE.
     */
    public static FragmentCreateEnum valueOf(int kind) {
        switch (kind) {
            case GameConstant.KIND_THREE: return THREE_KINGDOMS;
            case GameConstant.GRIP_MONKEY: return GRIP_MONKEY;
            case GameConstant.KIND_WOLF: return WOLF;
            case GameConstant.BABY_CRANE: return BABY_CRANE;
            default: return NONE;
        }
    }
}

/*
 * Lists the tip kinds, each with an int code; each HIDE_ constant's code is its showing
 * counterpart's code plus 10, for example RESULT_TIPS is 2 and HIDE_RESULT_TIPS is 12.
 */
package com.lanvevio.livebase.modules.mainpage.game.game_kingdoms.entity;

public enum KingTipsEnum {
    NONE(-1),
    SHAPE3(0),
    NORMAL_TIPS(1),
    RESULT_TIPS(2),
    SHAPE3_NOTHING(3),

    HIDE_SHAPE3(10),
    HIDE_NORMAL_TIPS(11),
    HIDE_RESULT_TIPS(12),
    HIDE_SHAPE3_NOTHING(13);
    private final int value;

    KingTipsEnum(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Maps a code back to its constant, overloading the enum's valueOf(String); -1 and any code
     * not listed, for example 4, fall to NONE instead of throwing.
     */
    public static KingTipsEnum valueOf(int value) {
        switch (value) {
            case 0:
                return SHAPE3;
            case 1:
                return NORMAL_TIPS;
            case 2:
                return RESULT_TIPS;
            case 3:
                return SHAPE3_NOTHING;
            case 10:
                return HIDE_SHAPE3;
            case 11:
                return HIDE_NORMAL_TIPS;
            case 12:
                return HIDE_RESULT_TIPS;
            case 13:
                return HIDE_SHAPE3_NOTHING;
            default:
                return NONE;
        }
    }
}

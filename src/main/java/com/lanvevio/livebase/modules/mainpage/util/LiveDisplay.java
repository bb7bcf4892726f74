/*
 * Maps a source's video type, pixel size and adaptable-mode flag to a PlayerConstants display-mode
 * value. Types 1 and 2 choose directly by whether adaptableMode is 1. Type 3 with adaptableMode 1
 * gets a fixed mode; otherwise type 3 and every other type fall through to an aspect-ratio ladder.
 * That ladder picks two candidate modes and lets switchDisplayType choose between them.
 */
package com.lanvevio.livebase.modules.mainpage.util;

import com.seldator.virplayer.PlayerConstants;

/**
 * 视频模式适配规则
 */
public class LiveDisplay {

    public final static int DISPLAY_TYPE_NORMAL = 1;
    public final static int DISPLAY_TYPE_NUMBER = 2;
    public final static int NO_ADAPTABLE_MODE = -1;
    /**
     * DISPLAY_TYPE_VR shares the value 2 with DISPLAY_TYPE_NUMBER, so both take the same switch
     * case in getDisplayMode.
     */
    public final static int DISPLAY_TYPE_VR = 2;
    public final static int DISPLAY_TYPE_BOTH = 3;
    public final static int DISPLAY_TYPE_PLAYBACK = 8;
    public final static float RAITO_2_1 = 2.0f;
    public final static float RAITO_4_3 = 4.0f / 3.0f;
    public final static float RAITO_9_16 = 0.95f;
    public final static float RAITO_1_1 = 1.0f;
    public final static float RAITO_16_9 = 16.0f / 9.0f;
    public final static float RAITO_32_9 = 32.0f / 9.0f;
    public final static float RAITO_8_3 = 8.0f / 3.0f;


    /**
     * 获取视频模式
     *
     * @param videoType   片源类型
     * @param width       片源宽
     * @param height      片源高
     * @param adaptableMode 标准模式
     **/
    public static int getDisplayMode(int videoType, int width, int height,
                                     int adaptableMode) {
        switch (videoType) {
            case DISPLAY_TYPE_NORMAL:
                return adaptableMode == 1 ? PlayerConstants.DisplayMode.PORTRAIT_HALF_SPHERE_SLIDE.getValue() : PlayerConstants.DisplayMode.NORMAL.getValue();
            case DISPLAY_TYPE_NUMBER:
                return adaptableMode == 1 ? PlayerConstants.DisplayMode.SINGLE_SLIDE.getValue() : PlayerConstants.DisplayMode.NORMAL.getValue();

            case DISPLAY_TYPE_BOTH:
                return adaptableMode == 1 ? PlayerConstants.DisplayMode.PORTRAIT_SLIDE
                        .getValue() : getDisplayMode(width, height,
                        adaptableMode);

            default:
                // adaptableMode, not videoType, becomes the selector that the ratio ladder hands
                // to switchDisplayType. Selector 8 or 1 picks the first candidate, 2 picks the
                // second, and anything else gives NORMAL.
                return getDisplayMode(width, height, adaptableMode);
        }
    }

    /**
     * 获取视频模式
     *
     * @param width  片源宽
     * @param height 片源高
     */
    private static int getDisplayMode(int width, int height, int videoType) {
        // The integer sizes are cast before dividing so the ratio keeps its fraction. A zero
        // height gives Infinity for a positive width, landing in the 32:9 branch. Zero by zero
        // gives NaN, which fails every comparison and is the only way to reach the final NORMAL
        // branch.
        float ratio = (float) width / (float) height;
        if (ratio < RAITO_1_1) { // 竖屏片源
            // For a portrait source, selector 2 yields NO_ADAPTABLE_MODE, -1, rather than a real
            // mode.
            return switchDisplayType(videoType, PlayerConstants.DisplayMode.PORTRAIT_SLIDE
                    .getValue(), NO_ADAPTABLE_MODE);
        } else if (ratio <= RAITO_16_9) { // 16 9视频
            // Example: 1920x1080 gives the same float as 16/9, so it lands here, giving
            // PORTRAIT_SLIDE for selector 1 or 8 and LEFT_RIGHT for 2.
            return switchDisplayType(videoType, PlayerConstants.DisplayMode.PORTRAIT_SLIDE
                    .getValue(), PlayerConstants.DisplayMode.LEFT_RIGHT.getValue());
        } else if (ratio < RAITO_2_1) { // 16 9 到2:1
            return switchDisplayType(videoType, PlayerConstants.DisplayMode.PORTRAIT_SLIDE
                    .getValue(), PlayerConstants.DisplayMode.NORMAL.getValue());

        } else if (ratio == RAITO_2_1) { // 2:1视频
            // This is an exact equality test: 3840x1920 gives exactly 2.0 and reaches here, while
            // a ratio just off 2.0 falls into a neighbouring branch.
            return switchDisplayType(videoType, PlayerConstants.DisplayMode.PORTRAIT_HALF_SPHERE_SLIDE
                    .getValue(), PlayerConstants.DisplayMode.NORMAL.getValue());
        } else if (ratio < RAITO_32_9) { // 2:1到32:9之间
            return switchDisplayType(videoType, PlayerConstants.DisplayMode.SINGLE_SLIDE
                    .getValue(), PlayerConstants.DisplayMode.NORMAL.getValue());

        } else if (ratio >= RAITO_32_9) { // 32:9 视频
            return switchDisplayType(videoType, PlayerConstants.DisplayMode.SINGLE_SLIDE
                    .getValue(), PlayerConstants.DisplayMode.NORMAL.getValue());

        } else { // 普通视频
            return PlayerConstants.DisplayMode.NORMAL.getValue();

        }
    }

    /**
     * 检测显示模式
     */
    private static int switchDisplayType(final int videoType,
                                         final int displayTypeTrue, final int displayTypeFalse) {
        switch (videoType) {
            // The literal 8 equals DISPLAY_TYPE_PLAYBACK, which picks the first candidate just as
            // DISPLAY_TYPE_NORMAL does.
            case 8:
                return displayTypeTrue;
            case DISPLAY_TYPE_NORMAL:
                return displayTypeTrue;
            case DISPLAY_TYPE_NUMBER:
                return displayTypeFalse;
            default:
                return PlayerConstants.DisplayMode.NORMAL.getValue();
        }
    }
}

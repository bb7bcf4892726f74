/*
 * Holds shared player constants and helpers: decode-setting ids, resume positions kept in
 * SharedPreferences, and enums that map symbolic modes to the integer codes that are stored or
 * passed between layers. saveMoviePosition and getSavedMoviePosition share one preference file
 * keyed by movie name, so a read returns the last position written for that name. Each enum
 * carries an explicit int code. Most add a static valueOf(int) that overloads the built-in
 * valueOf(String), and each one handles unknown codes in its own way. getDecodeModeBySetting turns
 * a settings id into a DecodeMode.
 */
package com.seldator.virplayer;

import android.content.Context;
import android.content.SharedPreferences;

public class PlayerConstants {

    /**
     * Preference file for saved playback positions. Both position helpers open it, so they must
     * keep using the same name.
     */
    public static final String APP_SHARED_PREFERENCE = "3Dbobo_sp";

    /**
     * Settings-level decode choices, translated by getDecodeModeBySetting. These ids are not
     * DecodeMode codes: for example, 2 here means soft, while DecodeMode code 2 is
     * DECODE_HARD_MORE.
     */
    public static final int DECODE_MODE_INTELLIGENCE = 1;
    public static final int DECODE_MODE_SOFT = 2;
    public static final int DECODE_MODE_HARD = 3;
    public static final int DECODE_MODE_HARD_MORE = 4;

    public static void saveMoviePosition(Context context, int position, String movieName) {
        // The movie name is the preference key, so a null or empty name writes nothing.
        if (movieName == null || movieName.isEmpty()) {
            return;
        }

        SharedPreferences sharedPreferences = context.getSharedPreferences(APP_SHARED_PREFERENCE, Context.MODE_MULTI_PROCESS);
        // 存入数据
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Each movie name is its own key, so saving again for the same name overwrites the earlier
        // position.
        editor.putInt(movieName, position);
        // commit writes synchronously on the calling thread before returning. Its boolean result
        // is not checked.
        editor.commit();
    }

    public static int getSavedMoviePosition(Context context, String movieName) {
        if (movieName == null || movieName.isEmpty()) {
            // Returns 0 for a missing name, the same value as for a movie never saved, so callers
            // start from the beginning in both cases.
            return 0;
        }

        SharedPreferences sharedPreferences = context.getSharedPreferences(APP_SHARED_PREFERENCE, Context.MODE_MULTI_PROCESS);
        // A key that was never written also yields the default 0.
        return sharedPreferences.getInt(movieName, 0);
    }

    /**
     * Where media comes from, with codes 0 to 2.
     */
    public static enum SourceType {
        LOCAL(0), ONLINE(1), CACHE(2);

        private final int value;

        public int getValue() {
            return value;
        }

        SourceType(int value) {
            this.value = value;
        }

        /**
         * Strict lookup: any code outside 0..2, for example 3, throws IllegalArgumentException
         * instead of falling back.
         */
        public static SourceType valueOf(int value) {
            switch (value) {
                case 0:
                    return LOCAL;
                case 1:
                    return ONLINE;
                case 2:
                    return CACHE;
                default:
                    throw new IllegalArgumentException("unknown media source type " + value);
            }
        }
    }

    ;

    /**
     * Player states with codes 0 to 10. Unlike most enums here it has no int lookup, so only
     * getValue converts.
     */
    public static enum MEDIA_STATE {
        REACHED_END(0),
        PAUSED(1),
        STOPPED(2),
        PLAYING(3),
        READY(4),
        NOT_READY(5),
        ERROR(6),
        OTHER_LAYER(7),
        FORWARD(8),
        BACKWARD(9),
        HELP(10),;

        private int value;

        public int getValue() {
            return value;
        }

        MEDIA_STATE(int value) {
            this.value = value;
        }
    }

    ;

    /**
     * How playback continues after a title ends. Codes start at 1, not 0.
     */
    public static enum PlaybackMode {
        ONCE(1), // 单次播放完成后停止
        LOOP(2), // 单次循环播放
        SEQUENCE(3), // 列表顺播
       ;

        private int value;

        public int getValue() {
            return value;
        }

        PlaybackMode(int value) {
            this.value = value;
        }

        /**
         * Lenient lookup: unknown codes such as 0 or 4 fall back to LOOP instead of failing.
         */
        public static PlaybackMode valueOf(int value) {
            switch (value) {
                case 1:
                    return ONCE;
                case 2:
                    return LOOP;
                case 3:
                    return SEQUENCE;
                default:
                    return LOOP;
            }
        }
    }

    ;

    /**
     * Render layouts identified by int codes. The codes are not contiguous (8 to 10 and 25 are
     * unassigned), so ordinal() stops matching getValue() after HALF_NORMAL; for example,
     * CINEMA_NORMAL has ordinal 8 but value 11.
     */
    public static enum DisplayMode {
        // 全景
        PANORAMA_LEFT_RIGHT_SENSOR(0), // 全景-重力感应(左右)
        PANORAMA_NORMAL_SENSOR(1), // 全景-重力感应(单屏)
        PANORAMA_SINGLE_GESTURE(2), // 全景-触屏操作(单屏)
        PANORAMA_NORMAL_GESTURE(3), // 全景-触屏操作(全屏)

        // 180DOME
        LEFT_RIGHT(4), // 180Dome
        NORMAL(5), // 灵境2D
        SINGLE(6), // 非圆形鱼眼
        HALF_NORMAL(7), // 圆形鱼眼

        // 影院
        CINEMA_NORMAL(11), // 影院(单屏)
        CINEMA_LEFT_RIGHT(12), // 影院(左右)
        CINEMA_UP_DOWN(13), // 影院(上下)
        PANORAMA_SINGLE_UP(14), // 有yaw，无pitch
        HALF_OVERALL_LEFT_RIGHT(15),
        HALF_OVERALL_NORMAL(16),
        PANORAMA_HALF_OVERALL_SINGLE(17),
        PANORAMA_HALF_OVERALL_NORMAL(18),
        PANORAMA_SINGLE_GESTURE_PORTRAIT(19), // 竖屏全景，支持135视频：水平90，垂直135；
        PANORAMA_NORMAL_GESTURE_PORTRAIT(20), // 竖屏全景，支持337视频：水平180，垂直337；
        CINEMA_NEW(21), // 影院，片源全铺满
        PORTRAIT_PANORAMA_SINGLE(22),// 竖屏全景,支持360x360
        SINGLE_SLIDE(23), // 非圆形鱼眼上下
        PORTRAIT_SLIDE(24),
        PORTRAIT_HALF_SPHERE_SLIDE(26);

        private final int value;

        public int getValue() {
            return value;
        }

        DisplayMode(int value) {
            this.value = value;
        }

        /**
         * Each listed code maps back to its constant. Any other code, such as 9 or 25, is logged
         * and treated as NORMAL, so a bad stored value never throws.
         */
        public static DisplayMode valueOf(int value) {
            switch (value) {
                case 0:
                    return PANORAMA_LEFT_RIGHT_SENSOR;
                case 1:
                    return PANORAMA_NORMAL_SENSOR;
                case 2:
                    return PANORAMA_SINGLE_GESTURE;
                case 3:
                    return PANORAMA_NORMAL_GESTURE;
                case 4:
                    return LEFT_RIGHT;
                case 5:
                    return NORMAL;
                case 6:
                    return SINGLE;
                case 7:
                    return HALF_NORMAL;
                case 11:
                    return CINEMA_NORMAL;
                case 12:
                    return CINEMA_LEFT_RIGHT;
                case 13:
                    return CINEMA_UP_DOWN;
                case 14:
                    return PANORAMA_SINGLE_UP;
                case 15:
                    return HALF_OVERALL_LEFT_RIGHT;
                case 16:
                    return HALF_OVERALL_NORMAL;
                case 17:
                    return PANORAMA_HALF_OVERALL_SINGLE;
                case 18:
                    return PANORAMA_HALF_OVERALL_NORMAL;
                case 19:
                    return PANORAMA_SINGLE_GESTURE_PORTRAIT;
                case 20:
                    return PANORAMA_NORMAL_GESTURE_PORTRAIT;
                case 21:
                    return CINEMA_NEW;
                case 22:
                    return PORTRAIT_PANORAMA_SINGLE;
                case 23:
                    return SINGLE_SLIDE;
                case 24:
                    return PORTRAIT_SLIDE;
                case 26:
                    return PORTRAIT_HALF_SPHERE_SLIDE;
                default:
                    LogUtil.e("TAG", "no such value: " + value);
                    return NORMAL;
            }
        }
    }

    /**
     * Aspect-ratio choices with codes 0 to 3 and no int lookup.
     */
    public static enum VIDEO_ASPECT {
        NONE(0), // 默认原比例
        FULL_ASPECT(1), // 全铺满
        _16_9ASPECT(2), // 16:9
        _4_3_ASPECT(3);// 4:3

        private int value;

        public int getValue() {
            return value;
        }

        VIDEO_ASPECT(int value) {
            this.value = value;
        }
    }

    /**
     * Decoder choice passed to the player layer. Its codes differ from the DECODE_MODE_* settings
     * ids above.
     */
    public static enum DecodeMode {
        DECODE_HARD(0), DECODE_SOFT(1), DECODE_HARD_MORE(2);
        private final int value;

        public int getValue() {
            return value;
        }

        DecodeMode(int value) {
            this.value = value;
        }

        /**
         * Unknown codes fall back to DECODE_HARD.
         */
        public static DecodeMode valueOf(int value) {
            switch (value) {
                case 0:
                    return DECODE_HARD;
                case 1:
                    return DECODE_SOFT;
                case 2:
                    return DECODE_HARD_MORE;
                default:
                    return DECODE_HARD;
            }
        }

    }

    /**
     * Intelligence, hard and hard-more all give DECODE_HARD_MORE. Soft gives DECODE_SOFT, and so
     * does any other id, such as 0. DECODE_HARD is never returned here. Example: DECODE_MODE_HARD
     * (3) yields DECODE_HARD_MORE.
     */
    public static DecodeMode getDecodeModeBySetting(int decodeType) {
        switch (decodeType) {
            case DECODE_MODE_INTELLIGENCE:
                return DecodeMode.DECODE_HARD_MORE;
            case DECODE_MODE_HARD_MORE:
                return DecodeMode.DECODE_HARD_MORE;
            case DECODE_MODE_HARD:
                return DecodeMode.DECODE_HARD_MORE;
            case DECODE_MODE_SOFT:
                return DecodeMode.DECODE_SOFT;
        }
        return DecodeMode.DECODE_SOFT;
    }
}

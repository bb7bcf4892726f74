/*
 * Shared player constants (keys, portal names, decode-mode codes and enums whose values carry
 * fixed integer codes), plus four static helpers that keep per-movie data in SharedPreferences.
 * The type helpers store "position#videoType" strings in the file named by LOCAL_MOVIE_TYPE. The
 * position helpers store plain ints in the file named by APP_SHARED_PREFERENCE. Both are keyed by
 * the caller's movie string. Each save commits synchronously, so a matching get called right after
 * sees the value. Null or empty keys are ignored on save and give null or 0 on read.
 */
package com.lanvevio.iconstants.common;

import android.content.Context;
import android.content.SharedPreferences;

public class PlayerConstants {
    private static final String TAG = "PlayerConstants";
    public static final String KEY_MOVIE_CURRENT_POSITION = "current_time";
    public static final String KEY_MOVIE_DURATION = "total_time";
    public static final String KEY_MOVIE_ID = "id";
    public static final String KEY_ENABLE_PLAYING_VIDEO_IN_MOBLIE_NET = "enable_playing_video_in_mobile_net";
    /**
     * Used as the SharedPreferences file name by saveMoviePosition and getSavedMoviePosition.
     */
    public static final String APP_SHARED_PREFERENCE = "3Dbobo_sp";
    public static final String KEY_IMMERSION_PID = "key_immersion_pid";
    public static final String KEY_IS_IMMERSION_WORK_GOOD = "is_immersion_work_good";
    public static final String KEY_IS_STARTED_IMMERSION = "is_started_immersion";
    public static final String PLAYER_IN_INTET_ADV_URL = "advertisement_path";
    public static final String ARG_VIDEO_MODE = "video_mode";       //Video mode
    public static final String ARG_IS_OVERALL = "isOverall";    //Overall
    public static final String ARG_IS_180 = "panorama_180";  //180 mode
    public static final String ARG_IS_FLY_SCREEN_MOVIE = "isPlayerFlyScreenMovie";    //Screen-throw video
    /**
     * Used as the SharedPreferences file name by saveMovieType and getSavedMovieType, separate
     * from the file that holds playback positions.
     */
    public static final String LOCAL_MOVIE_TYPE = "local_movie_type";

    //Player entry portals
    public static final String KEY_EXTRA_PORTAL = "extra_portal";
    public static final String EXTRA_PORTAL_VRPANO = "partal_vrpano";
    public static final String EXTRA_PORTAL_LOCAL = "portal_local";
    public static final String EXTRA_PORTAL_DOWNLOAD = "portal_download";
    public static final String EXTRA_PORTAL_LOCAL_PREIMMERSION = "portal_local_from_preimmersion";
    public static final String EXTRA_PORTAL_DOWNLOAD_PREIMMERSION = "portal_download_from_preimmersion";
    public static final String EXTRA_PORTAL_CACHED_VRPANO = "partal_local_cached_vrpano";
    public static final String EXTRA_PORTAL_FLY = "portal_fly";
    public static final String EXTRA_PORTAL_FLY_PREIMMERSION = "portal_fly_from_preimmersion";
    public static final String EXTRA_PORTAL_SPLIT = "portal_split";
    public static final String EXTRA_PORTAL_PLAYERACTIVITY = "portal_player_activity";
    public static final String EXTRA_PORTAL_LIVE_IMMERSION = "portal_live_immersion";
    public static final String EXTRA_PORTAL_LIVE_PORTRAIT = "portal_live_portrait";
    public static final String EXTRA_PORTAL_MOVIE_DETAIL = "portal_movie_detail";




    /**
     * Decode mode hard decode
     */
    public static final int DECODE_MODE_HARD = 3;
    /**
     * Decode mode soft decode
     */
    public static final int DECODE_MODE_SOFT = 2;
    /**
     * Decode mode intelligent decode
     */
    public static final int DECODE_MODE_INTELLIGENCE = 1;
    /**
     * Decode mode multi-layer hard decode
     */
    public static final int DECODE_MODE_HARD_MORE = 4;

    //video source local
    public static String SOURCE_LOCAL = "0";
    //video cached normal
    public static String SOURCE_CACHED_NORMAL = "1";
    public static final int ONLINE_VIDEO_FLAG = 1;
    public static final int LOCAL_VIDEO_FLAG = 0;


    /**
     * Each state holds an explicit code, so codes stay fixed even if the constants are reordered;
     * valueOf(int) maps a code back to a state.
     */
    public enum ShowUIState {
        ShowRetry(0), ShowLoading(1), ShowReplay4SwitchDecoder(2), ShowReplay(3), ShowLoading4SelectionView(4);

        private int value = 0;

        ShowUIState(int type) {
            value = type;
        }

        public int getValue() {
            return this.value;
        }

        /**
         * Reverse of getValue for codes 0 to 4; any other code, e.g. 7 or -1, falls back to
         * ShowLoading instead of throwing, unlike the inherited valueOf(String).
         */
        public static ShowUIState valueOf(int value) {
            switch (value) {
                case 0:
                    return ShowRetry;
                case 1:
                    return ShowLoading;
                case 2:
                    return ShowReplay4SwitchDecoder;
                case 3:
                    return ShowReplay;
                case 4:
                    return ShowLoading4SelectionView;
                default:
                    return ShowLoading;
            }
        }
    }

    /**
     * Video type mark
     */
    public enum MEDIA_TYPE {
        /**
         * Codes currently match declaration order, but they are stored explicitly, so
         * getNumericType keeps returning them even if the constants are reordered.
         */
        ON_TEXTURE(0), FULLSCREEN(1), ON_TEXTURE_FULLSCREEN(2), UNKNOWN(3);
        private int type;

        MEDIA_TYPE(int value) {
            type = value;
        }

        /**
         * @return numerical type
         */
        public int getNumericType() {
            return type;
        }

    };

    /**
     * Video play state mark
     */
    public enum MEDIA_STATE {
        /**
         * Codes 0 to 11 follow declaration order; the enum has no method that maps a code back to
         * a constant, so callers compare getNumericType results.
         */
        REACHED_END(0), PAUSED(1), STOPPED(2), PLAYING(3), READY(4), NOT_READY(5), ERROR(
                6), OTHER_LAYER(7), FORWARD(8), BACKWARD(9), HELP(10), NOFRAME_ERROR(11);

        private int type;

        MEDIA_STATE(int value) {
            type = value;
        }

        public int getNumericType() {
            return type;
        }
    };

    /**
     * @param context context
     * @param position postion
     * @param videoType video type
     * @param movieType movie type
     */
    public static void saveMovieType(Context context, int position, int videoType, String movieType) {
        if(movieType != null && !movieType.isEmpty()){
            // Packs both ints into one string, e.g. position 2 and videoType 1 give "2#1", which
            // getSavedMovieType later splits at the last '#'.
            String type = Integer.toString(position) + "#" + Integer.toString(videoType);
            // MODE_MULTI_PROCESS asks Android to reload the file when another process may have
            // changed it.
            SharedPreferences sp = context.getSharedPreferences(LOCAL_MOVIE_TYPE,
                    Context.MODE_MULTI_PROCESS);
            SharedPreferences.Editor editor = sp.edit();
            editor.putString(movieType, type);
            // commit blocks until the write is done, so a read right after this call sees the new
            // value.
            editor.commit();
        }
    }

    /**
     * @param context context
     * @param movieType movie type
     * @return two kind type
     */
    public static int[] getSavedMovieType(Context context, String movieType) {
        // Returns null for a null or empty key, while a key that was never saved yields {-1, -1}
        // through the default string.
        if(movieType != null && !movieType.isEmpty())  {
            int type[] = new int[2];
            type[0] = -1;
            type[1] = -1;
            SharedPreferences sp = context.getSharedPreferences(LOCAL_MOVIE_TYPE,
                    Context.MODE_MULTI_PROCESS);
            // A missing key gives "-1#-1"; lastIndexOf then finds '#' at index 2, so both halves
            // parse to -1.
            String typeText = sp.getString(movieType, "-1#-1");
            // Both halves go through parseInt, so a stored value must be two decimal ints joined
            // by '#'; e.g. "2#1" gives pos 1 and the result {2, 1}.
            int pos = typeText.lastIndexOf('#');
            String spt = typeText.substring(0, pos);
            type[0] = Integer.parseInt(spt);
            spt = typeText.substring(pos + 1, typeText.length());
            type[1] = Integer.parseInt(spt);
            return type;
        } else {
            return null;
        }
    }

    /**
     * @param context context
     * @param position postion
     * @param movieTitle movie title
     */
    public static void saveMoviePosition(Context context, int position, String movieTitle) {
        if(movieTitle != null && !movieTitle.isEmpty()){
            SharedPreferences sp = context.getSharedPreferences(APP_SHARED_PREFERENCE,
                    Context.MODE_MULTI_PROCESS);
            SharedPreferences.Editor editor = sp.edit();
            // The title string itself is the key, so two movies with the same title share one
            // saved position and the later save overwrites the earlier.
            editor.putInt(movieTitle, position);
            editor.commit();
        }
    }

    /**
     * @param context context
     * @param movieTitle movie title
     * @return saved movie position
     */
    public static int getSavedMoviePosition(Context context, String movieTitle)  {
        // Returns 0 both for a null or empty title and for a title with no saved position, so
        // callers cannot tell these apart from a real position of 0.
        if(movieTitle != null && !movieTitle.isEmpty()){
            SharedPreferences sp = context.getSharedPreferences(APP_SHARED_PREFERENCE,
                    Context.MODE_MULTI_PROCESS);
            return sp.getInt(movieTitle, 0);
        } else {
            return 0;
        }
    }

    public enum ForceDecoderMode {
        NONE, FORCE_HARD, FORCE_SOFT
    }
}

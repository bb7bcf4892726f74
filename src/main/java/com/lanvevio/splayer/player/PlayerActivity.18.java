package com.lanvevio.splayer.player;

import android.content.Context;
import android.content.SharedPreferences;
import android.hardware.SensorEventListener;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.lanvevio.base.AppContext;
import com.lanvevio.base.util.LogUtil;
import com.lanvevio.ibobobase.common.activity.BaseActivity;
import com.lanvevio.istatistics.UMengConstants;
import com.lanvevio.jnilib.PlayerJni;
import com.lanvevio.splayer.player.overallplayer.OverallSensor;
import java.math.BigDecimal;
import java.text.NumberFormat;
import java.util.HashMap;
import java.util.Map;

public class PlayerActivity extends BaseActivity implements OverallSensor.OnShakeListener,
        SensorEventListener {

    private float currentScale;
    private boolean mIsOnLine = false;
    private boolean isPlayerLocalMovie = false;
    private boolean isPlayerDownloadMovie = false;// 是否下载的视频播放

    public enum PLAYER_OPERATION {SINGLE, DOUBLE, SENSOR, GESTURE};
    private RelativeLayout rlPlayerInfoBar;
    private TextView aspectRatio;

    private Context mContext = null;
    private int type;
    private SharedPreferences preferences;

    public enum RENDER_MODE {
        SBS, DUPLICATION, P360, ACTUAL, P360TB, P360SBS, P180, P180SBS;
        /**
         * Values 0 and 3, as well as any unknown value, yield SBS. ACTUAL is never returned.
         */
        public static RENDER_MODE getRenderMode(int mode) {
            switch (mode) {
                case 0:
                    return SBS;
                case 1:
                    return DUPLICATION;
                case 2:
                    return P360;
                case 3:
                    return SBS;
                case 4:
                    return P360TB;
                case 5:
                    return P360SBS;
                case 6:
                    return P180;
                case 7:
                    return P180SBS;
                default:
                    return SBS;
            }
        }
    };

    private long postTime;

    public enum PLAYER_RATIO {
        ACTUAL, FULL_SIZE, R16_9, R4_3;
    };

    public enum BUTTON_STATE {
        NONE, NOT_AVAILABLE, AVAILABLE, HILIGHT;
    };

    public enum REPORT_BUTTON_STATE {
        INIT, SELECTED, SEND, SENDOK;
    }

    public enum BTN_ACTION_OPERATION {
        RESOLUTION, RESOLUTION_NOT_AVAILABLE, RENDER, RENDER_NOT_AVAILABLE;
    };

    enum DisplayMode {
        OVERALL_LEFT_RIGHT, OVERALL_NORMAL, PANORAMA_SINGLE, PANORAMA_NORMAL, LEFT_RIGHT, NORMAL, SINGLE, HALFNORMAL, LEFT, RIGHT, UP_UNDER, CINEMA_NORMAL, CINEMA_LEFT_RIGHT,
        OVERALL_UP_UNDER,PANORAMA_SINGLE_UP, HALF_OVERALL_LEFT_RIGHT,HALF_OVERALL_NORMAL, PANORAMA_HALF_OVERALL_SINGLE, PANORAMA_HALF_OVERALL_NORMAL,
        DISTORT_OVERALL_LEFT_RIGHT, DISTORT_OVERALL_NORMAL, DISTORT_OVERALL_UP_UNDER,
        PORTRAIT_PANORAMA_SINGLE, SINGLE_SLIDE,PORTRAIT_SLIDE,HALFNORMAL_REVERSE
    };

    public enum PLAYER_RESOLUTION{ HIGH, HYPER, NORMAL , ORIGINAL};
    private boolean mIsOverall = false;

    private int playSettingScaleSeq;
    private float[] playSettingScaleValueArray;
    private String[] playSettingScaleArray;

    private float provisionalScale;

    public class ScaleGestureListener implements ScaleGestureDetector.OnScaleGestureListener {

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            float span = detector.getCurrentSpan() - detector.getPreviousSpan();
            // 1000 px of span change moves the scale by 1.0; for example, spreading fingers by 150
            // px from a 0.7 start gives 0.85.
            provisionalScale = currentScale + span / 1000;
            LogUtil.e("PlayerActivity", "onScale = " + provisionalScale + " c " + currentScale + " s " + span);
            if (provisionalScale < 0.6f) {
                provisionalScale = 0.6f;
            } else if (provisionalScale > 1f) {
                provisionalScale = 1f;
            }
            BigDecimal bigDecimal = new BigDecimal(provisionalScale);

            int scale = type;
            // type is compared to DisplayMode ordinals, so reordering that enum changes which
            // modes allow zooming.
            if (scale == DisplayMode.LEFT_RIGHT.ordinal()
                    || scale == DisplayMode.HALFNORMAL.ordinal()||scale==DisplayMode.HALFNORMAL_REVERSE.ordinal()
                    || scale == DisplayMode.SINGLE.ordinal()
                    || scale == DisplayMode.NORMAL.ordinal()) {
                // Rounds to one decimal (0.84 → 0.8), so the native scale and the percent label
                // such as "80%" move in 10% steps.
                BigDecimal setScale = bigDecimal.setScale(1, BigDecimal.ROUND_HALF_UP);
                NumberFormat nf = NumberFormat.getPercentInstance();
                PlayerJni.setScreenScale(setScale.floatValue());
                nf.setMinimumFractionDigits(0);
                aspectRatio.setText("屏幕 " + nf.format(setScale.floatValue()));
                aspectRatio.setVisibility(View.VISIBLE);
                rlPlayerInfoBar.setVisibility(View.GONE);
                resetAspectRatioHideTime(1000);

            }

            // Returning false leaves the detector's previous span at its value from the gesture
            // start, so span is the total change since onScaleBegin and is added to the starting
            // scale, not to the last provisional value.
            return false;
        }

        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {

            // Each gesture starts from the saved preset, not from the last unrounded provisional
            // value.
            currentScale = playSettingScaleValueArray[playSettingScaleSeq];
            int scale = type;
            if (scale == DisplayMode.LEFT_RIGHT.ordinal()
                    || scale == DisplayMode.HALFNORMAL.ordinal()||scale==DisplayMode.HALFNORMAL_REVERSE.ordinal()
                    || scale == DisplayMode.SINGLE.ordinal()
                    || scale == DisplayMode.NORMAL.ordinal()) {
                // Returning false here makes the detector ignore the gesture, so onScale and
                // onScaleEnd are not called for other display modes.
                return true;
            } else {
                return false;
            }

        }

        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {
            currentScale = provisionalScale;
            // map the scale (0.6 .. 1.0) onto an index of the preset scale list
            int seq = (int) ((currentScale - 0.55f) / 0.1f);

            // Truncation with the 0.55 offset gives 0.6→0, 0.7→1, 1.0→4. The clamp keeps the index
            // valid for both preset arrays, which must be at least as long as each other's used
            // range.
            if (seq < 0) {
                seq = 0;
            } else if (seq >= playSettingScaleValueArray.length) {
                seq = playSettingScaleValueArray.length - 1;
            }
            playSettingScaleSeq = seq;
            // Panoramic and flat playback keep separate saved scale indexes.
            if (mIsOverall) {
                preferences.edit().putInt("settingsScreenScaleoverall", playSettingScaleSeq).commit();
            } else {
                preferences.edit().putInt("settingsScreenScalenotoverall", playSettingScaleSeq).commit();
            }

            postTime = System.currentTimeMillis();
            LogUtil.e("PlayerActivity", "seq = " + playSettingScaleSeq);
            // The operation event is only sent for online, local or downloaded playback. The scale
            // event below is sent in every case.
            if (mIsOnLine || isPlayerLocalMovie || isPlayerDownloadMovie) {
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("operation", "画面缩放-滑动屏幕-" + playSettingScaleArray[playSettingScaleSeq]);
                UMengConstants.sendBroadCast(AppContext.mContext, map, "player_operation_ext");
            }

            HashMap<String, String> map = new HashMap<String, String>();
            map.put("scale", playSettingScaleArray[playSettingScaleSeq]);
            UMengConstants.sendBroadCast(AppContext.mContext, map, UMengConstants.MOVIE_PLAY_SCALE);

            //百度统计
            Map<String, String> title=new HashMap<String, String>();
            title.put("title",playSettingScaleArray[playSettingScaleSeq]);
            StatService.onEvent(mContext,"player_frame_scale","label_player",1,title);
            LogUtil.i("baidu","title = " + title.get("title"));
        }

    }
}

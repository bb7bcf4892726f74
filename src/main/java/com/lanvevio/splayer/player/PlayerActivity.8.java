package com.lanvevio.splayer.player;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.hardware.SensorEventListener;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.lanvevio.base.AppContext;
import com.lanvevio.base.util.LogUtil;
import com.lanvevio.ibobobase.common.activity.BaseActivity;
import com.lanvevio.istatistics.UMengConstants;
import com.lanvevio.jnilib.PlayerJni;
import com.lanvevio.splayer.R;
import com.lanvevio.splayer.player.overallplayer.OverallSensor;
import com.lanvevio.splayer.player.widget.GLView;
import java.util.HashMap;
import java.util.Map;

public class PlayerActivity extends BaseActivity implements SensorEventListener, OverallSensor.OnShakeListener {
    private Context mContext = null;
    private GLView viewGL;
    //是否通过别人跳转过来，并在线播放
    private boolean mIsOnLine;
    private boolean mIs2DMode;
    /**
     * Last DisplayMode ordinal pushed to viewGL. setRenderMode falls back to it when no branch
     * matches.
     */
    private int type;
    /**
     * Mirrors the per-video "settingsSwitchState" preference. True means single-screen display
     * types are chosen.
     */
    private boolean mSwitchSingleState;
    private boolean isPlayerLocalMovie;
    private PLAYER_OPERATION mOperationMode;
    private PLAYER_RATIO mScreenRatio;
    private RENDER_MODE mRenderMode;
    private boolean mIsOverall;
    private boolean mLeftRightReverse;
    private boolean mImmersionMode;
    private String mVideoPath;
    private boolean mGetVideoInfo;
    private String mVideoName;
    private boolean isPlayerFlyScreenMovie;
    private TextView mTvOnlineSwitch;
    /**
     * Holds per-video layout ints and switch-state booleans under keys built from the video name
     * or path.
     */
    private SharedPreferences preferences; //存储一个视频的渲染模式
    private TextView playModel2d;
    private TextView playModel3d;
    private TextView playModel360;
    private TextView playModel360sbs;
    private TextView playModel360tb;
    private TextView playModel180;
    private TextView playModel180sbs;
    private TextView playRatioDefault;
    private TextView playRatioFull;
    private TextView playRatio16_9;
    private TextView playRatio4_3;
    private boolean mAllowAdjustAspect;

    /**
     * Each click toggles within a pair: SINGLE/DOUBLE for flat video, SENSOR/GESTURE for
     * panoramic.
     */
    public enum PLAYER_OPERATION {
        SINGLE,//传统2D
        DOUBLE,//传统3D双屏
        SENSOR,//全景陀螺仪
        GESTURE//全景手势
    }

    /**
     * Ordinals are sent to PlayerJni.setScreenAspect and packed into the stored layout value, so
     * reordering these constants changes what native code and saved preferences mean.
     */
    public enum PLAYER_RATIO {
        ACTUAL,
        FULL_SIZE,
        R16_9,
        R4_3
    }

    /**
     * Ordinals are persisted by saveRenderMode, compared against raw ints from the remote
     * controller and match the menu indexes of setRenderModeSimply. Reordering or inserting
     * constants changes the meaning of stored and received values.
     */
    public static enum RENDER_MODE {
        SBS,//普通并排模式
        DUPLICATION,//普通左右模式
        P360,//全景左右模式
        ACTUAL,//普通3D模式
        P360TB,//全景上下模式
        P360SBS,//全景并排模式
        P180,//半球全景左右
        P180SBS;//半球全景并排

        /**
         * Any index outside 0..7 falls back to SBS.
         */
        public static RENDER_MODE getRenderMode(int index) {
            switch (index) {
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
    }

    /**
     * On a click, toggles between the paired modes DOUBLE/SINGLE and SENSOR/GESTURE. Without a
     * click, it re-applies the current mode unchanged. mIs2DMode is true after switching to SINGLE
     * or GESTURE.
     */
    private void setSwitchOpsMode(boolean clickEvent) {
        HashMap<String, String> map = new HashMap<>();
        if (clickEvent) {
            if (mOperationMode == PLAYER_OPERATION.DOUBLE) {
                mIs2DMode = true;
                //保存到配置文件
                if (!mIsOnLine || isPlayerFlyScreenMovie) {
                    saveSwitchState(true);
                }
                // The new mode must be assigned before setRenderMode, which receives it and picks
                // the display type from it.
                mOperationMode = PLAYER_OPERATION.SINGLE;
                refreshSwitchUI(false);
                setRenderMode(mRenderMode, mOperationMode);
                map.put("title", "单屏");
                if (isPlayerLocalMovie || isPlayerFlyScreenMovie) {
                    Map<String, String> operationMap = new HashMap<>();
                    operationMap.put("operation", "分屏-关");
                    UMengConstants.sendBroadCast(AppContext.mContext, operationMap, "player_local_operation");
                }
            } else if (mOperationMode == PLAYER_OPERATION.SINGLE) {
                mIs2DMode = false;
                if (!mIsOnLine || isPlayerFlyScreenMovie) {
                    saveSwitchState(false);
                }
                mOperationMode = PLAYER_OPERATION.DOUBLE;
                refreshSwitchUI(true);
                setRenderMode(mRenderMode, mOperationMode);
                map.put("title", "分屏");
                if (isPlayerLocalMovie || isPlayerFlyScreenMovie) {
                    Map<String, String> operationMap = new HashMap<>();
                    operationMap.put("operation", "分屏-开");
                    UMengConstants.sendBroadCast(AppContext.mContext, operationMap, "player_local_operation");
                }
            } else if (mOperationMode == PLAYER_OPERATION.SENSOR) {
                mIs2DMode = true;
                //保存到配置文件
                if (!mIsOnLine || isPlayerFlyScreenMovie) {
                    saveSwitchState(true);
                }
                mOperationMode = PLAYER_OPERATION.GESTURE;
                setRenderMode(mRenderMode, mOperationMode);
                map.put("title", "手势");
            } else if (mOperationMode == PLAYER_OPERATION.GESTURE) {
                mIs2DMode = false;
                if (!mIsOnLine || isPlayerFlyScreenMovie) {
                    saveSwitchState(false);
                }
                mOperationMode = PLAYER_OPERATION.SENSOR;
                setRenderMode(mRenderMode, mOperationMode);
                map.put("title", "陀螺仪");
            }
        } else {
            if (mOperationMode == PLAYER_OPERATION.DOUBLE) {
                refreshSwitchUI(true);
                setRenderMode(mRenderMode, mOperationMode);
                map.put("title", "分屏");
            } else if (mOperationMode == PLAYER_OPERATION.SINGLE) {
                refreshSwitchUI(false);
                setRenderMode(mRenderMode, mOperationMode);
                map.put("title", "single");
            } else if (mOperationMode == PLAYER_OPERATION.SENSOR) {
                map.put("title", "陀螺仪");
                setRenderMode(mRenderMode, mOperationMode);
            } else if (mOperationMode == PLAYER_OPERATION.GESTURE) {
                setRenderMode(mRenderMode, mOperationMode);
                map.put("title", "手势");
            }
        }
        // Sent on every call. If mOperationMode matches no branch, the map stays empty and the
        // logged title is null.
        StatService.onEvent(mContext, "player_play_mode", "label_player", 1, map);
        LogUtil.i("baidu", "title = " + map.get("title"));
        LogUtil.i("PlayerActivity", " initwidget isoverall222 " + mIsOverall + " ops " + mOperationMode);
    }

    /**
     * A true single selects GESTURE for panoramic content and SINGLE otherwise. Only the
     * non-panoramic path refreshes the switch label.
     */
    private void setSwitchState(boolean isPanoramic, boolean single) {
        LogUtil.i("PlayerActivity", "setSwitchState  p " + isPanoramic + " mo " + mOperationMode + " a " + single);
        if (isPanoramic) {//全景
            if (single) {//陀螺仪关闭 -> 手势开启
                mOperationMode = PLAYER_OPERATION.GESTURE;
            } else {//陀螺仪开启
                mOperationMode = PLAYER_OPERATION.SENSOR;
            }
        } else {
            if (single) {
                mOperationMode = PLAYER_OPERATION.SINGLE;
                refreshSwitchUI(false);
            } else {
                mOperationMode = PLAYER_OPERATION.DOUBLE;
                refreshSwitchUI(true);
            }
        }
        LogUtil.i("PlayerActivity", " initwidget isoverall333 " + mIsOverall + " ops " + mOperationMode);
    }

    /**
     * Menu ids follow PLAYER_RATIO ordinals. An id outside 0..3 leaves mScreenRatio and the native
     * aspect untouched, but the buttons are still redrawn from the current ratio.
     */
    private void setRatioModeSimply(int menuId) {
        LogUtil.i("PlayerActivity", " setRatioModeSimply " + menuId);
        switch (menuId) {
            case 0://原始比例
                mScreenRatio = PLAYER_RATIO.ACTUAL;
                PlayerJni.setScreenAspect(PLAYER_RATIO.ACTUAL.ordinal());
                break;
            case 1://宽屏
                mScreenRatio = PLAYER_RATIO.FULL_SIZE;
                PlayerJni.setScreenAspect(PLAYER_RATIO.ACTUAL.ordinal());
                break;
            case 2://16:9
                mScreenRatio = PLAYER_RATIO.R16_9;
                PlayerJni.setScreenAspect(PLAYER_RATIO.R16_9.ordinal());
                break;
            case 3://4:3
                mScreenRatio = PLAYER_RATIO.R4_3;
                PlayerJni.setScreenAspect(PLAYER_RATIO.R4_3.ordinal());
                break;
        }
        setButtonStateRatioBtn(mScreenRatio);
    }

    /**
     * Menu ids follow RENDER_MODE ordinals. mSwitchSingleState selects between the single-screen
     * display types and the split-screen ones. Unknown ids fall back to SBS.
     */
    private void setRenderModeSimply(int menuId) {
        LogUtil.i("PlayerActivity", " setRenderModeSimply " + menuId);
        if (mSwitchSingleState) {
            switch (menuId) {
                case 0:
                    // setSwitchState reads only mOperationMode and the passed flags, so it may run
                    // before mRenderMode is updated.
                    setSwitchState(false, mSwitchSingleState);
                    mRenderMode = RENDER_MODE.SBS;
                    type = DisplayMode.SINGLE.ordinal();
                    break;
                case 1:
                    setSwitchState(false, mSwitchSingleState);
                    mRenderMode = RENDER_MODE.DUPLICATION;
                    type = DisplayMode.NORMAL.ordinal();
                    break;
                case 2:
                    setSwitchState(true, mSwitchSingleState);
                    mRenderMode = RENDER_MODE.P360;
                    type = DisplayMode.PANORAMA_NORMAL.ordinal();
                    break;
                case 3:
                    setSwitchState(false, mSwitchSingleState);
                    mRenderMode = RENDER_MODE.ACTUAL;
                    type = DisplayMode.NORMAL.ordinal();
                    break;
                case 4:
                    setSwitchState(true, mSwitchSingleState);
                    mRenderMode = RENDER_MODE.P360TB;
                    type = DisplayMode.PANORAMA_SINGLE_UP.ordinal();
                    break;
                case 5:
                    setSwitchState(true, mSwitchSingleState);
                    mRenderMode = RENDER_MODE.P360SBS;
                    type = DisplayMode.PANORAMA_SINGLE.ordinal();
                    break;
                case 6:
                    setSwitchState(true, mSwitchSingleState);
                    mRenderMode = RENDER_MODE.P180;
                    type = DisplayMode.PANORAMA_HALF_OVERALL_NORMAL.ordinal();
                    break;
                case 7:
                    setSwitchState(true, mSwitchSingleState);
                    mRenderMode = RENDER_MODE.P180SBS;
                    type = DisplayMode.PANORAMA_HALF_OVERALL_SINGLE.ordinal();
                    break;
                default:
                    setSwitchState(false, mSwitchSingleState);
                    mRenderMode = RENDER_MODE.SBS;
                    type = DisplayMode.SINGLE.ordinal();
                    break;
            }
        } else {
            switch (menuId) {
                case 0:
                    setSwitchState(false, mSwitchSingleState);
                    mRenderMode = RENDER_MODE.SBS;
                    type = DisplayMode.HALFNORMAL.ordinal();
                    break;

                case 1:
                    setSwitchState(false, mSwitchSingleState);
                    mRenderMode = RENDER_MODE.DUPLICATION;
                    type = DisplayMode.LEFT_RIGHT.ordinal();
                    break;
                case 2:
                    setSwitchState(true, mSwitchSingleState);
                    mRenderMode = RENDER_MODE.P360;
                    type = DisplayMode.OVERALL_LEFT_RIGHT.ordinal();
                    break;
                case 3:
                    setSwitchState(false, mSwitchSingleState);
                    mRenderMode = RENDER_MODE.ACTUAL;
                    type = DisplayMode.LEFT_RIGHT.ordinal();
                    break;

                case 4:
                    setSwitchState(true, mSwitchSingleState);
                    mRenderMode = RENDER_MODE.P360TB;
                    type = DisplayMode.OVERALL_UP_UNDER.ordinal();
                    break;
                case 5:
                    setSwitchState(true, mSwitchSingleState);
                    mRenderMode = RENDER_MODE.P360SBS;
                    type = DisplayMode.OVERALL_NORMAL.ordinal();
                    break;
                case 6:
                    setSwitchState(true, mSwitchSingleState);
                    mRenderMode = RENDER_MODE.P180;
                    type = DisplayMode.HALF_OVERALL_LEFT_RIGHT.ordinal();
                    break;
                case 7:
                    setSwitchState(true, mSwitchSingleState);
                    mRenderMode = RENDER_MODE.P180SBS;
                    type = DisplayMode.HALF_OVERALL_NORMAL.ordinal();
                    break;
                default:
                    setSwitchState(false, mSwitchSingleState);
                    mRenderMode = RENDER_MODE.SBS;
                    type = DisplayMode.HALFNORMAL.ordinal();
                    break;
            }
        }
        // Only the final type is pushed to the view, once per call.
        viewGL.setRendererDisplay(type);
    }

    /**
     * commit() writes synchronously. The key embeds mVideoName, so each video keeps its own switch
     * state.
     */
    private void saveSwitchState(boolean isOn) {
        mSwitchSingleState = isOn;
        preferences.edit().putBoolean("settingsSwitchState" + mVideoName, isOn).commit();
    }

    /**
     * isOn means the split (3D) display is active, so the button offers the other choice.
     */
    private void refreshSwitchUI(boolean isOn) {
        if (isOn) {
            //3D状态
            Drawable drawable = getResources().getDrawable(R.drawable.player_icon_2d);
            // setCompoundDrawables draws nothing for a drawable without bounds, so bounds are set
            // to its intrinsic minimum size first.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            mTvOnlineSwitch.setCompoundDrawables(drawable, null, null, null);
            mTvOnlineSwitch.setText("看2D");
        } else {
            //2D状态
            Drawable drawable = getResources().getDrawable(R.drawable.player_icon_3d);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            mTvOnlineSwitch.setCompoundDrawables(drawable, null, null, null);
            mTvOnlineSwitch.setText("看3D");
        }
    }

    private void saveRenderMode(RENDER_MODE render_mode) {
        mGetVideoInfo = true;
        // Ratio goes in the high part and render mode in the low byte; mode ordinals stay below
        // 256, so /256 and %256 recover both. Example: R16_9 (2) with P360TB (4) gives 2*256+4 =
        // 516.
        int videoLayout = mScreenRatio.ordinal() * 256 + render_mode.ordinal();
        LogUtil.i("PlayerActivity", " saveRenderMode videoLayout r" + mScreenRatio + " mode " + render_mode
                + " c " + videoLayout + " name " + mVideoName);
        // Online and fly-screen videos are keyed by name, local files by path, so the same layout
        // value can be stored under two different keys.
        if (isPlayerFlyScreenMovie || mIsOnLine) {
            preferences.edit().putInt(mVideoName, videoLayout).commit();
        } else {
            preferences.edit().putInt(mVideoPath, videoLayout).commit();
        }
    }

    /**
     * render_mode is a raw RENDER_MODE ordinal. Unknown values fall back to HALFNORMAL. Immersion
     * mode swaps in cinema types only for the flat modes. Panoramic types are the same either way.
     */
    private void setRemoteControllerRenderMode(int render_mode, boolean isLandscape) {
        if (render_mode == RENDER_MODE.SBS.ordinal()) {
            if (mImmersionMode) {
                type = DisplayMode.CINEMA_NORMAL.ordinal();
            } else {
                type = DisplayMode.HALFNORMAL.ordinal();
            }
        } else if (render_mode == RENDER_MODE.DUPLICATION.ordinal()) {
            if (mImmersionMode) {
                type = DisplayMode.CINEMA_LEFT_RIGHT.ordinal();
            } else {
                type = DisplayMode.LEFT_RIGHT.ordinal();
            }
        } else if (render_mode == RENDER_MODE.P360.ordinal()) {
            type = DisplayMode.OVERALL_LEFT_RIGHT.ordinal();
        } else if (render_mode == RENDER_MODE.ACTUAL.ordinal()) {
            if (mImmersionMode) {
                type = DisplayMode.CINEMA_NORMAL.ordinal();
            } else {
                type = DisplayMode.NORMAL.ordinal();
            }
        } else if (render_mode == RENDER_MODE.P360TB.ordinal()) {
            type = DisplayMode.OVERALL_UP_UNDER.ordinal();
        } else if (render_mode == RENDER_MODE.P360SBS.ordinal()) {
            type = DisplayMode.OVERALL_NORMAL.ordinal();
        } else if (render_mode == RENDER_MODE.P180.ordinal()) {
            type = DisplayMode.HALF_OVERALL_LEFT_RIGHT.ordinal();
        } else if (render_mode == RENDER_MODE.P180SBS.ordinal()) {
            type = DisplayMode.HALF_OVERALL_NORMAL.ordinal();
        } else {
            type = DisplayMode.HALFNORMAL.ordinal();
        }
        viewGL.setRendererDisplay(type);
    }

    /**
     * When the operation and render mode match no branch (for example SINGLE with P360), type
     * keeps its previous value and that old display is pushed again.
     */
    private void setRenderMode(RENDER_MODE render_mode, PLAYER_OPERATION player_operation) {
        LogUtil.i("PlayerActivity", " setRenderMode111 m " + render_mode + " o " + player_operation);
        if (player_operation == PLAYER_OPERATION.DOUBLE) {
            if (render_mode == RENDER_MODE.SBS) {//普通SBS
                if (mLeftRightReverse) {
                    type = DisplayMode.HALFNORMAL_REVERSE.ordinal();
                } else {
                    type = DisplayMode.HALFNORMAL.ordinal();
                }
            } else if (render_mode == RENDER_MODE.DUPLICATION || render_mode == RENDER_MODE.ACTUAL) {//普通左右duplication
                type = DisplayMode.LEFT_RIGHT.ordinal();
            }
        } else if (player_operation == PLAYER_OPERATION.SINGLE) {
            if (render_mode == RENDER_MODE.SBS) {//普通SBS
                type = DisplayMode.SINGLE.ordinal();
            } else if (render_mode == RENDER_MODE.DUPLICATION || render_mode == RENDER_MODE.ACTUAL) {//普通左右duplication
                type = DisplayMode.NORMAL.ordinal();
            }
        } else if (player_operation == PLAYER_OPERATION.SENSOR) {
            if (render_mode == RENDER_MODE.P360) {//全景左右
                type = DisplayMode.OVERALL_LEFT_RIGHT.ordinal();
            } else if (render_mode == RENDER_MODE.P360SBS) {//sbs
                type = DisplayMode.OVERALL_NORMAL.ordinal();
            } else if (render_mode == RENDER_MODE.P360TB) {//tb
                type = DisplayMode.OVERALL_UP_UNDER.ordinal();
            } else if (render_mode == RENDER_MODE.P180) {//半球全景左右
                type = DisplayMode.HALF_OVERALL_LEFT_RIGHT.ordinal();
            } else if (render_mode == RENDER_MODE.P180SBS) {//半球全景并排
                type = DisplayMode.HALF_OVERALL_NORMAL.ordinal();
            }
        } else if (player_operation == PLAYER_OPERATION.GESTURE) {
            if (render_mode == RENDER_MODE.P360) {//全景手势左右
                type = DisplayMode.PANORAMA_NORMAL.ordinal();
            } else if (render_mode == RENDER_MODE.P360SBS) {//全景手势sbs
                type = DisplayMode.PANORAMA_SINGLE.ordinal();
            } else if (render_mode == RENDER_MODE.P360TB) {//全景手势tb
                type = DisplayMode.PANORAMA_SINGLE_UP.ordinal();
            } else if (render_mode == RENDER_MODE.P180) {//全景手势半球左右
                type = DisplayMode.PANORAMA_HALF_OVERALL_NORMAL.ordinal();
            } else if (render_mode == RENDER_MODE.P180SBS) {//全景手势半球sbs
                type = DisplayMode.PANORAMA_HALF_OVERALL_SINGLE.ordinal();
            }
        }
        viewGL.setRendererDisplay(type);
    }

    /**
     * Clearing first leaves at most one render button highlighted. DUPLICATION and ACTUAL share
     * the 2D button, and SBS lights the 3D button.
     */
    private void setButtonStateRenderBtn(RENDER_MODE render_mode) {
        clearAllRenderBtnState();
        if (render_mode == RENDER_MODE.SBS) {
            playModel3d.setTextColor(getResources().getColor(R.color.black));
            playModel3d.setBackgroundResource(R.drawable.bg_corner4_white_a90);
        } else if (render_mode == RENDER_MODE.DUPLICATION || render_mode == RENDER_MODE.ACTUAL) {
            playModel2d.setTextColor(getResources().getColor(R.color.black));
            playModel2d.setBackgroundResource(R.drawable.bg_corner4_white_a90);
        } else if (render_mode == RENDER_MODE.P360) {
            playModel360.setTextColor(getResources().getColor(R.color.black));
            playModel360.setBackgroundResource(R.drawable.bg_corner4_white_a90);
        } else if (render_mode == RENDER_MODE.P360SBS) {
            playModel360sbs.setTextColor(getResources().getColor(R.color.black));
            playModel360sbs.setBackgroundResource(R.drawable.bg_corner4_white_a90);
        } else if (render_mode == RENDER_MODE.P360TB) {
            playModel360tb.setTextColor(getResources().getColor(R.color.black));
            playModel360tb.setBackgroundResource(R.drawable.bg_corner4_white_a90);
        } else if (render_mode == RENDER_MODE.P180) {
            playModel180.setTextColor(getResources().getColor(R.color.black));
            playModel180.setBackgroundResource(R.drawable.bg_corner4_white_a90);
        } else if (render_mode == RENDER_MODE.P180SBS) {
            playModel180sbs.setTextColor(getResources().getColor(R.color.v4_black));
            playModel180sbs.setBackgroundResource(R.drawable.player_selected_bg);
        }
    }

    /**
     * Unselected ratio buttons are white when aspect adjustment is allowed and dimmed otherwise.
     * The selected button is restyled afterwards.
     */
    private void clearAllRatioBtnState() {
        if (mAllowAdjustAspect) {
            playRatioDefault.setTextColor(getResources().getColor(R.color.white));
            playRatioFull.setTextColor(getResources().getColor(R.color.white));
            playRatio16_9.setTextColor(getResources().getColor(R.color.white));
            playRatio4_3.setTextColor(getResources().getColor(R.color.white));
        } else {
            playRatioDefault.setTextColor(getResources().getColor(R.color.v4_color5));
            playRatioFull.setTextColor(getResources().getColor(R.color.v4_color5));
            playRatio16_9.setTextColor(getResources().getColor(R.color.v4_color5));
            playRatio4_3.setTextColor(getResources().getColor(R.color.v4_color5));
        }
        playRatioDefault.setBackground(null);
        playRatioFull.setBackground(null);
        playRatio16_9.setBackground(null);
        playRatio4_3.setBackground(null);
    }

    /**
     * A null ratio leaves every ratio button in the cleared state.
     */
    private void setButtonStateRatioBtn(PLAYER_RATIO ratio) {
        clearAllRatioBtnState();
        if (ratio == PLAYER_RATIO.ACTUAL) {
            playRatioDefault.setBackgroundResource(R.drawable.bg_corner4_white_a90);
            playRatioDefault.setTextColor(getResources().getColor(R.color.black));
        } else if (ratio == PLAYER_RATIO.FULL_SIZE) {
            playRatioFull.setBackgroundResource(R.drawable.bg_corner4_white_a90);
            playRatioFull.setTextColor(getResources().getColor(R.color.black));
        } else if (ratio == PLAYER_RATIO.R16_9) {
            playRatio16_9.setBackgroundResource(R.drawable.bg_corner4_white_a90);
            playRatio16_9.setTextColor(getResources().getColor(R.color.black));
        } else if (ratio == PLAYER_RATIO.R4_3) {
            playRatio4_3.setBackgroundResource(R.drawable.bg_corner4_white_a90);
            playRatio4_3.setTextColor(getResources().getColor(R.color.black));
        }
    }
}

package com.lanvevio.splayer.player;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.hardware.SensorEventListener;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.lanvevio.base.AppContext;
import com.lanvevio.base.sp.BoboSp;
import com.lanvevio.base.util.LogUtil;
import com.lanvevio.base.util.ToastUtil;
import com.lanvevio.ibobobase.common.activity.BaseActivity;
import com.lanvevio.ibobobase.view.JainkSeekBar;
import com.lanvevio.istatistics.UMengConstants;
import com.lanvevio.jnilib.PlayerJni;
import com.lanvevio.splayer.R;
import com.lanvevio.splayer.player.overallplayer.OverallSensor;
import com.lanvevio.splayer.player.util.VideoPlayerHelper;
import com.lanvevio.splayer.player.widget.GLView;
import com.lanvevio.splayer.util.Logger;
import com.lanvevio.splayer.util.PlayerParamsUtils;
import com.lanvevio.splayer.view.CenterSeekBar;
import com.lanvevio.splayer.view.VerticalScrollView;
import com.kyleduo.switchbutton.SwitchButton;
import com.belrafen.BoBoPlayer.UDefaultPlayerActivity;
import java.util.HashMap;
import java.util.Map;

/**
 * This is the player screen. Many widgets exist as Left/Right pairs for the two halves of the
 * split layout. Sensor and shake events are handled here as well.
 */
public class PlayerActivity extends BaseActivity implements SensorEventListener, OverallSensor.OnShakeListener {

    //布局
    private LinearLayout llPlayerLoading;
    private RelativeLayout rlPlayerLoadingLeft, rlPlayerLoadingRight,
            rlPlayerLoadingInfoLeft, rlPlayerLoadingInfoRight;
    private ImageView ivLoadingProgressLeft, ivLoadingProgressRight,
            ivLoadingProgressFreezeLeft, ivLoadingProgressFreezeRight;
    private ImageView ivLoadingBackBtn, ivLoadingRetryBtnLeft, ivLoadingRetryBtnRight;

    private ImageView ivPlayer3DStateBtnLeft, ivPlayer3DStateBtnRight;
    private ImageView ivVolumeLeft, ivVolumeRight;
    private RelativeLayout rlLeftContainer, rlLeftControllerBar,
            rlInfoBarLeft, rlInfoBarRight, rlPlayer3DCenterLine, rl2DContainer;

    private VideoPlayerHelper mVideoHelper;

    //顶部布局按钮个信息
    private LinearLayout lyPlayerModeBarLeft, lyPlayerModeBarRight;
    private TextView remotePlayerMode3D, remotePlayerMode3DRight;
    private TextView remotePlayerModeSplit, remotePlayerModeSplitRight;
    private TextView remotePlayerModeOriginal, remotePlayerModeOriginalRight;
    private TextView remotePlayerModePanoramicVertical, remotePlayerModePanoramicVerticalRight;
    private TextView remotePlayerModePanoramicHorizontal, remotePlayerModePanoramicHorizontalRight;
    private TextView remotePlayerModePanoramicSplit, remotePlayerModePanoramicSplitRight;
    private TextView remotePlayerModeP180, remotePlayerModeP180Right;
    private TextView remotePlayerModeP180sbs, remotePlayerModeP180sbsRight;

    //播放模式，屏幕比例
    private TextView aspectRatio;
    private RelativeLayout otherArea;
    //播放底部布局
    private FrameLayout rlPlayerActionBar;
    private RelativeLayout playResolutionList;
    private TextView playHighResolution, playHyperResolution, playOriginalResolution;
    private VerticalScrollView playRenderList;
    private FrameLayout rlPlayerNoticeBar;
    private TextView playModel3d, playModel2d, playModel360,
            playModel360tb, playModel360sbs,
            playModel180, playModel180sbs;
    private View mLocalPlayModeReset, mPlaySettingsReset;
    private ImageView ivPlayerBatteryValue, ivPlayerWirelessType, ivPlayerVolume, ivPlayerPlayBtn;
    private ImageView ivPlaySetting;
    private JainkSeekBar jsPlayerSeekbar;
    private RelativeLayout rlPlayerInfoBar;
    private SwitchButton rlPlayerSwitchBar;
    private TextView mTvSwitch, mTvOnlineSwitch;

    //播放设置
    private RelativeLayout rlReportPage;
    private RelativeLayout rlReportReason1, rlReportReason2, rlReportReason3, rlReportReason4, rlReportReason5;
    private ImageView ivReportReason1, ivReportReason2, ivReportReason3, ivReportReason4, ivReportReason5;
    private TextView rlReportErrorBtn;
    private TextView mTvAutoPlayFlag;
    private SwitchButton autoPlayNextOption;
    private TextView playRatioDefault, playRatioFull, playRatio16_9, playRatio4_3;
    private CenterSeekBar playSettingScale, playSettingDPOffset;
    private TextView playSettingScaleText, playSettingDPOffsetText;
    /**
     * This is an index into playSettingScaleArray. Index 4 is the default and equals a 1.0 scale.
     */
    private int playSettingScaleSeq;
    /**
     * This is a signed DP offset step, where 0 is the default. Native code receives it multiplied
     * by 0.001.
     */
    private int dpOffsetProgress;
    private SharedPreferences preferences;

    //播放状态
    private BTN_ACTION_OPERATION mActionBtnOp;
    private BUTTON_STATE mActionBtnState;
    private REPORT_BUTTON_STATE mReportBtnState;
    private PLAYER_OPERATION mOperationMode;
    private PLAYER_RATIO mScreenRatio;
    private PLAYER_RESOLUTION mResolution;
    private RENDER_MODE mRenderMode;
    /**
     * This stays null until first needed, then is loaded from preferences for local and fly-screen
     * movies.
     */
    private RENDER_MODE mDefaultRenderMode;

    private CopyrightInfo copyRightInfo;
    private Intent mIntent;
    private PlayerHandler mHandler;
    private String mReportMessage;
    private String mVideoName;
    private String mVideoPath;
    /**
     * This is compared with DisplayMode ordinals to decide whether scale changes reach native
     * code.
     */
    private int type;


    private void initWidget() {

        Point outSize = new Point();
        getWindowManager().getDefaultDisplay().getSize(outSize);
        // A display wider than 2560 px, or a getScreenSizeD value above 5.7, marks the screen as
        // big. That both limits the default scale below and tells native code via setBigScreen.
        if (outSize.x > 2560 || PlayerParamsUtils.getScreenSizeD(PlayerActivity.this) > 5.7) {
            mBigAspect = true;
            PlayerJni.setBigScreen(true);
        }
        LogUtil.i("PlayerActivity", " initwidget psize " + outSize.x + " ops " + PlayerParamsUtils.getScreenSizeD(PlayerActivity.this));

        // The key defaults to true, so a user with no stored value counts as fresh. Fresh users
        // get the V5 tips here, and only non-fresh users get the bubble hint at the end of this
        // method. Neither appears in immersion mode.
        isFreshUserForV6_5 = BoboSp.getSP("com_lanvevio_splayer").getBoolean("sp_key_new_v6_5", true);

        if (isFreshUserForV6_5 && !mImmersionMode && !mForce3DShow) {
            showV5Tips();
        }

        // These are defaults for local and fly-screen movies. The download and online branches
        // below override them. Downloads always use DOUBLE regardless of the switch state, and
        // online panoramic videos use SENSOR.
        mOperationMode = mSwitchSingleState ? PLAYER_OPERATION.SINGLE : PLAYER_OPERATION.DOUBLE;
        mScreenRatio = PLAYER_RATIO.ACTUAL;
        mRenderMode = RENDER_MODE.SBS;

        if (isPlayerFlyScreenMovie || isPlayerLocalMovie) {
            mActionBtnOp = BTN_ACTION_OPERATION.RENDER;
        } else if (isPlayerDownloadMovie) {
            mActionBtnOp = BTN_ACTION_OPERATION.RENDER_NOT_AVAILABLE;
            // Downloads query video info only outside immersion mode, while online videos always
            // do. Local and fly-screen movies leave mGetVideoInfo unchanged, which decides the
            // branch taken near the end of this method.
            mGetVideoInfo = !mImmersionMode;
            // Precedence matters here: border or mDefaultRatio 1 beats 4:3 or mDefaultRatio 2,
            // which beats mDefaultRatio 3. Any other combination keeps ACTUAL.
            if (mIsBorder || mDefaultRatio == 1) {
                mScreenRatio = PLAYER_RATIO.FULL_SIZE;
            } else if (mIs4_3 || mDefaultRatio == 2) {
                mScreenRatio = PLAYER_RATIO.R4_3;
            } else if (mDefaultRatio == 3) {
                mScreenRatio = PLAYER_RATIO.R16_9;
            }
            // Only mVideoMode 2 switches to DUPLICATION. Any other value keeps SBS.
            if (mVideoMode == 2) {
                mRenderMode = RENDER_MODE.DUPLICATION;
            }
            mOperationMode = PLAYER_OPERATION.DOUBLE;

        } else {
            if (mIsOnLine) {
                if (mIsBorder || mDefaultRatio == 1) {
                    mScreenRatio = PLAYER_RATIO.FULL_SIZE;
                } else if (mIs4_3 || mDefaultRatio == 2) {
                    mScreenRatio = PLAYER_RATIO.R4_3;
                } else if (mDefaultRatio == 3) {
                    mScreenRatio = PLAYER_RATIO.R16_9;
                }


                mGetVideoInfo = true;
                // Online playback starts with the action button unavailable. The tap handler below
                // reacts only to RENDER and RESOLUTION, so this state does nothing until it is
                // changed elsewhere.
                mActionBtnOp = BTN_ACTION_OPERATION.RESOLUTION_NOT_AVAILABLE;

                if (mIsOverall) {
                    mOperationMode = PLAYER_OPERATION.SENSOR;
                    // For 180-degree video, mVideoMode 1 maps to P180SBS and 2 to P180. There is
                    // no mapping for 3, so a 180 video with mode 3 keeps SBS while in SENSOR mode.
                    if (mIs180) {
                        if (mVideoMode == 1) {
                            mRenderMode = RENDER_MODE.P180SBS;
                        } else if (mVideoMode == 2) {
                            mRenderMode = RENDER_MODE.P180;
                        }
                    } else {
                        // For 360-degree video, mVideoMode 1 maps to P360SBS, 2 to P360 and 3 to
                        // P360TB. Any other value keeps SBS.
                        if (mVideoMode == 1) {
                            mRenderMode = RENDER_MODE.P360SBS;
                        } else if (mVideoMode == 2) {
                            mRenderMode = RENDER_MODE.P360;
                        } else if (mVideoMode == 3) {
                            mRenderMode = RENDER_MODE.P360TB;
                        }
                    }

                } else {
                    if (mVideoMode == 2) {
                        mRenderMode = RENDER_MODE.DUPLICATION;
                    }
                    mOperationMode = PLAYER_OPERATION.DOUBLE;
                }
                LogUtil.i("PlayerActivity", " initwidget isoverall " + mIsOverall + " ops " + mOperationMode);
            } else {
                mActionBtnOp = BTN_ACTION_OPERATION.RENDER;
            }
        }
        mResolution = PLAYER_RESOLUTION.NORMAL;
        mReportBtnState = REPORT_BUTTON_STATE.INIT;
        aspectRatio = (TextView) findViewById(R.id.player_aspect_ratio);
        mScaleGestureDetector = new ScaleGestureDetector(this, new ScaleGestureListener());

        viewGL = (GLView) findViewById(R.id.view_player_glview);

        if (mImmersionMode) {
            // getRealSize needs API 17. It reports the full display including system bars. The
            // older path uses getMetrics, which can report a smaller area.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                Logger.LOGI("initWidget JELLY_BEAN_MR1");
                Point realSize = new Point();
                getWindowManager().getDefaultDisplay().getRealSize(realSize);
                viewGL.init(this, mVideoHelper, mHandler, BitmapFactory.decodeResource(getResources(), R.drawable.player_bg), 0, mScreenSizeLevel, realSize.x, realSize.y, 0.0f);
            } else {
                DisplayMetrics metrics = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(metrics);
                viewGL.init(this, mVideoHelper, mHandler, BitmapFactory.decodeResource(getResources(), R.drawable.player_bg), 0, mScreenSizeLevel, metrics.widthPixels, metrics.heightPixels, 0.0f);

            }
        } else {
            viewGL.init(this, mVideoHelper, mHandler);
        }
        // Continuous mode redraws every frame rather than waiting for requestRender.
        viewGL.setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
        viewGL.setOnTouchListener(mTouchEventHandle);
        viewGL.setVisibility(View.VISIBLE);

        rlLeftContainer = (RelativeLayout) findViewById(R.id.rl_player_container_left);
        rlRightContainer = (RelativeLayout) findViewById(R.id.rl_player_container_right);
        rlLeftControllerBar = (RelativeLayout) findViewById(R.id.rl_player_controller_left);
        rlRightControllerBar = (RelativeLayout) findViewById(R.id.rl_player_controller_right);

        seekBarLeft = (JainkSeekBar) findViewById(R.id.player_jaink_seekbar_left);
        seekBarRight = (JainkSeekBar) findViewById(R.id.player_jaink_seekbar_right);
        seekBarLeft.setDrawTimeInfo(false);
        seekBarRight.setDrawTimeInfo(false);

        tvPlayerTotalTimeLeft = (TextView) findViewById(R.id.tv_player_total_time_left);
        tvPlayerTotalTimeRight = (TextView) findViewById(R.id.tv_player_total_time_right);

        tvPlayerCurrentTimeLeft = (TextView) findViewById(R.id.tv_player_current_time_left);
        tvPlayerCurrentTimeRight = (TextView) findViewById(R.id.tv_player_current_time_right);

        ivPlayer3DStateBtnLeft = (ImageView) findViewById(R.id.iv_player_state_centershow_left);
        ivPlayer3DStateBtnRight = (ImageView) findViewById(R.id.iv_player_state_centershow_right);

        rlInfoBarLeft = (RelativeLayout) findViewById(R.id.rl_player_info_bar_left);
        rlInfoBarRight = (RelativeLayout) findViewById(R.id.rl_player_info_bar_right);

        rlVolumeLeft = (LinearLayout) findViewById(R.id.rl_player_volumeinfo_bar_left);
        rlVolumeRight = (LinearLayout) findViewById(R.id.rl_player_volumeinfo_bar_right);

        ivVolumeLeft = (ImageView) findViewById(R.id.iv_player_volume_centershow_left);
        ivVolumeRight = (ImageView) findViewById(R.id.iv_player_volume_centershow_right);

        tvVolumeValueLeft = (TextView) findViewById(R.id.tv_player_volume_centershow_value_left);
        tvVolumeValueRight = (TextView) findViewById(R.id.tv_player_volume_centershow_value_right);

        rlPlayer3DCenterLine = (RelativeLayout) findViewById(R.id.rl_player_3D_center_line);

        //获取版权信息
        int copyrightType = mIntent.getIntExtra("videoCopyright", 9000);
        String link = mIntent.getStringExtra("videoCopyrightLink");
        int stype = mIntent.getIntExtra("videoCopyrightExtra", 9000);
        LogUtil.e("PlayerActivity", "chao copyright type   " + copyrightType + " " + mActionBtnOp);
        copyRightInfo = new CopyrightInfo(copyrightType, link, stype);

        lyPlayerModeBarLeft = (LinearLayout) findViewById(R.id.ly_player_mode_bar_left);
        lyPlayerModeBarRight = (LinearLayout) findViewById(R.id.ly_player_mode_bar_right);

        remotePlayerMode3D = (TextView) findViewById(R.id.remote_player_mode_3D);
        remotePlayerMode3DRight = (TextView) findViewById(R.id.remote_player_mode_3D_right);
        remotePlayerModeSplit = (TextView) findViewById(R.id.remote_player_mode_split);
        remotePlayerModeSplitRight = (TextView) findViewById(R.id.remote_player_mode_split_right);
        remotePlayerModeOriginal = (TextView) findViewById(R.id.remote_player_mode_original);
        remotePlayerModeOriginalRight = (TextView) findViewById(R.id.remote_player_mode_original_right);
        remotePlayerModePanoramicVertical = (TextView) findViewById(R.id.remote_player_mode_panoramic_vertical);
        remotePlayerModePanoramicVerticalRight = (TextView) findViewById(R.id.remote_player_mode_panoramic_vertical_right);
        remotePlayerModePanoramicSplit = (TextView) findViewById(R.id.remote_player_mode_panoramic_split);
        remotePlayerModePanoramicSplitRight = (TextView) findViewById(R.id.remote_player_mode_panoramic_split_right);
        remotePlayerModePanoramicHorizontal = (TextView) findViewById(R.id.remote_player_mode_panoramic_horizontal);
        remotePlayerModePanoramicHorizontalRight = (TextView) findViewById(R.id.remote_player_mode_panoramic_horizontal_right);
        remotePlayerModeP180 = (TextView) findViewById(R.id.remote_player_mode_p180);
        remotePlayerModeP180Right = (TextView) findViewById(R.id.remote_player_mode_p180_right);
        remotePlayerModeP180sbs = (TextView) findViewById(R.id.remote_player_mode_p180sbs);
        remotePlayerModeP180sbsRight = (TextView) findViewById(R.id.remote_player_mode_p180sbs_right);

        RemotePlayModeFocusSelect remoteSelect = new RemotePlayModeFocusSelect();
        remotePlayerMode3D.setOnFocusChangeListener(remoteSelect);
        remotePlayerModeSplit.setOnFocusChangeListener(remoteSelect);
        remotePlayerModeOriginal.setOnFocusChangeListener(remoteSelect);
        remotePlayerModePanoramicVertical.setOnFocusChangeListener(remoteSelect);
        remotePlayerModePanoramicHorizontal.setOnFocusChangeListener(remoteSelect);
        remotePlayerModePanoramicSplit.setOnFocusChangeListener(remoteSelect);
        remotePlayerModeP180.setOnFocusChangeListener(remoteSelect);
        remotePlayerModeP180sbs.setOnFocusChangeListener(remoteSelect);
        //others
        otherArea = (RelativeLayout) findViewById(R.id.other_area);

        //2d/3d
        rl2DContainer = (RelativeLayout) findViewById(R.id.rl_player_2D);

        //分辨率
        playResolutionList = (RelativeLayout) findViewById(R.id.ll_resuloion_layout);
        // Cinema mode needs Unity support. Without it, the method shows a toast and returns before
        // anything is stored or launched.
        findViewById(R.id.id_tv_cinema).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isSupportUnity) {
                    ToastUtil.showToast(AppContext.mContext, "您的手机配置过低，暂无法使用影院模式");
                    return;
                }
                // The mobile-network permission is written to shared preferences before the next
                // activity starts.
                BoboSp.getSP("com_lanvevio_splayer").put("key_sp_enable_4g_play", mobileNetworkAllowed);
                if (mIsOnLine || isPlayerDownloadMovie) {
                    HashMap<String, String> params = new HashMap<>();
                    params.put("state", mIsOnLine ? "在线" : "缓存");
                    params.put("operation", "影院");
                    UMengConstants.sendBroadCast(AppContext.mContext, params, "player_operation");

                    HashMap<String, String> extraBroadcast = new HashMap<>();
                    extraBroadcast.put("title", mIsOnLine ? "在线视频播放器" : "缓存视频播放器");
                    UMengConstants.sendBroadCast(AppContext.mContext, extraBroadcast, "immersion_event");
                }

                if (isPlayerLocalMovie) {
                    HashMap<String, String> params = new HashMap<>();
                    params.put("operation", "影院");
                    UMengConstants.sendBroadCast(AppContext.mContext, params, "player_local_operation");

                    HashMap<String, String> extraBroadcast = new HashMap<>();
                    extraBroadcast.put("title", "本地视频播放器");
                    UMengConstants.sendBroadCast(AppContext.mContext, extraBroadcast, "immersion_event");
                }
                // This reuses and changes the activity's own launch intent. Its class and any
                // extras added here stay on mIntent after this call.
                mIntent.setClass(PlayerActivity.this, UDefaultPlayerActivity.class);
                // Downloads are checked before local and fly-screen movies, so a movie with both
                // flags gets the download portal.
                if (isPlayerDownloadMovie) {
                    mIntent.putExtra("extra_portal", "portal_download_from_preimmersion");
                } else if (isPlayerLocalMovie || isPlayerFlyScreenMovie) {
                    mIntent.putExtra("id", 10000);
                    mIntent.putExtra("extra_portal", "portal_local_from_preimmersion");
                    if (null != mRenderMode) {
                        // modes[0] becomes video_mode, modes[1] == 1 marks panoramic, and modes[2]
                        // == 1 marks 180-degree. Without a render mode, none of the three extras
                        // is added.
                        int[] modes = getDisplayModeForUnity(mRenderMode);
                        mIntent.putExtra("video_mode", modes[0]);
                        mIntent.putExtra("isOverall", modes[1] == 1);
                        mIntent.putExtra("panorama_180", modes[2] == 1);
                    }
                    mLocalMovieIntentUnityFlag = true;
                } else {
                    mIntent.putExtra("extra_portal", "portal_player_activity");
                }
                startActivity(mIntent);
            }
        });

        playHighResolution = (TextView) findViewById(R.id.tv_resulotion_high);
        playOriginalResolution = (TextView) findViewById(R.id.tv_resulotion_original);
        playHyperResolution = (TextView) findViewById(R.id.tv_resulotion_hyper);


        playRenderList = (VerticalScrollView) findViewById(R.id.ll_play_mode_list_layout);

        playModel3d = (TextView) findViewById(R.id.play_model_3d);
        playModel2d = (TextView) findViewById(R.id.play_model_2d);
        playModel360 = (TextView) findViewById(R.id.play_model_360);
        playModel360tb = (TextView) findViewById(R.id.play_model_360tb);
        playModel360sbs = (TextView) findViewById(R.id.play_model_360sbs);
        playModel180 = (TextView) findViewById(R.id.play_model_180);
        playModel180sbs = (TextView) findViewById(R.id.play_model_180sbs);
        mLocalPlayModeReset = findViewById(R.id.id_tv_playmode_reset);
        mLocalPlayModeReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The default is loaded lazily and only for local and fly-screen movies. The key
                // is "DefPlayMode" plus the path, with SBS as the fallback when nothing is stored.
                // Other movie types rely on mDefaultRenderMode being set elsewhere; if it is not,
                // tapping does nothing.
                if (mDefaultRenderMode == null && (isPlayerLocalMovie || isPlayerFlyScreenMovie)) {
                    int mode = preferences.getInt("DefPlayMode" + mVideoPath, RENDER_MODE.SBS.ordinal());
                    mDefaultRenderMode = RENDER_MODE.getRenderMode(mode);
                }
                if (mRenderMode != null && mDefaultRenderMode != null) {
                    // Returning when the mode is already the default skips the save, the scale
                    // update and the hide-timer reset.
                    if (mRenderMode.ordinal() == mDefaultRenderMode.ordinal()) {
                        return;
                    } else {
                        mRenderMode = mDefaultRenderMode;
                    }

                    boolean dualSwitch = true;
                    // SBS, DUPLICATION and ACTUAL are the flat modes and turn the dual switch off.
                    // Every other mode turns it on.
                    if (mRenderMode.ordinal() == RENDER_MODE.SBS.ordinal() || mRenderMode.ordinal() == RENDER_MODE.DUPLICATION.ordinal() || mRenderMode.ordinal() == RENDER_MODE.ACTUAL.ordinal()) {
                        dualSwitch = false;
                    }
                    // The order is switch state, button highlight, native render mode, saved mode,
                    // then screen scale. The scale is applied last so it follows the new mode.
                    setSwitchState(dualSwitch, mSwitchSingleState);
                    setButtonStateRenderBtn(mRenderMode);
                    setRenderMode(mRenderMode, mOperationMode);
                    saveRenderMode(mRenderMode);

                    setScreenScale();
                    resetControlHideTime(5000);
                }
            }
        });
        mPlaySettingsReset = findViewById(R.id.id_tv_reset);
        mPlaySettingsReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pending handler messages are cleared before the controls are reset.
                handlerRemoveAll();
                // Index 4 corresponds to the 1.0 scale, which is why the label is set to "100%".
                playSettingScale.setProgress(4);
                playSettingScaleText.setText("100%");
                playSettingDPOffset.setProgress(0);
                playSettingDPOffsetText.setText("默认");
                // performClick runs the default-ratio handler, so the mAllowAdjustAspect and
                // advert checks, the native call and the analytics all apply to it.
                playRatioDefault.performClick();
                resetControlHideTime(5000);
                // Checking the switch goes through its listener, which also persists
                // chainBroadcast.
                autoPlayNextOption.setChecked(true);
                // The scale preference is split by mIsOverall, so a reset affects only the kind of
                // video now playing.
                if (mIsOverall) {
                    preferences.edit().putInt("settingsScreenScaleoverall", 4).commit();
                } else {
                    preferences.edit().putInt("settingsScreenScalenotoverall", 4).commit();
                }
                preferences.edit().putInt("settingsScreenDPOffset", 0).commit();
            }
        });

        playModel3d.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The switch state is refreshed even when the mode is unchanged. The flat modes
                // pass false and the panoramic buttons below pass true.
                setSwitchState(false, mSwitchSingleState);
                // Re-tapping the current mode skips re-rendering, saving and analytics. The hide
                // timer is still reset.
                if (mRenderMode != RENDER_MODE.SBS) {
                    mRenderMode = RENDER_MODE.SBS;
                    setButtonStateRenderBtn(mRenderMode);

                    setRenderMode(mRenderMode, mOperationMode);

                    saveRenderMode(mRenderMode);

                    setScreenScale();

                    if (isPlayerLocalMovie || isPlayerFlyScreenMovie) {

                        HashMap<String, String> params = new HashMap<>();
                        params.put("operation", "3D");
                        UMengConstants.sendBroadCast(AppContext.mContext, params, "player_local_operation");
                    }

                    HashMap<String, String> extraBroadcast = new HashMap<>();
                    extraBroadcast.put("moviePlayMode", "mode3D");
                    UMengConstants.sendBroadCast(AppContext.mContext, extraBroadcast, UMengConstants.LOCAL_MOVIE_PLAY_MODE);
                    Map<String, String> bMap = new HashMap<>();
                    bMap.put("title", "mode3D");
                    StatService.onEvent(mContext, "player_movie_type", "label_player", 1, bMap);
                    LogUtil.i("baidu", "title = " + bMap.get("title"));
                }
                resetControlHideTime(5000);
            }
        });

        playModel2d.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setSwitchState(false, mSwitchSingleState);
                if (mRenderMode != RENDER_MODE.DUPLICATION) {
                    mRenderMode = RENDER_MODE.DUPLICATION;
                    setButtonStateRenderBtn(mRenderMode);

                    setRenderMode(mRenderMode, mOperationMode);

                    saveRenderMode(mRenderMode);
                    setScreenScale();

                    if (isPlayerLocalMovie || isPlayerFlyScreenMovie) {
                        HashMap<String, String> params = new HashMap<>();
                        params.put("operation", "2D");
                        UMengConstants.sendBroadCast(AppContext.mContext, params, "player_local_operation");
                    }
                    HashMap<String, String> extraBroadcast = new HashMap<>();
                    extraBroadcast.put("moviePlayMode", "mode2D");
                    UMengConstants.sendBroadCast(AppContext.mContext, extraBroadcast, UMengConstants.LOCAL_MOVIE_PLAY_MODE);
                    Map<String, String> bMap = new HashMap<>();
                    bMap.put("title", "mode2D");
                    StatService.onEvent(mContext, "player_movie_type", "label_player", 1, bMap);
                    LogUtil.i("baidu", "title = " + bMap.get("title"));
                }
                resetControlHideTime(5000);
            }
        });

        playModel360.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setSwitchState(true, mSwitchSingleState);
                if (mRenderMode != RENDER_MODE.P360) {
                    mRenderMode = RENDER_MODE.P360;
                    setButtonStateRenderBtn(mRenderMode);

                    setRenderMode(mRenderMode, mOperationMode);
                    saveRenderMode(mRenderMode);
                    setScreenScale();

                    if (isPlayerLocalMovie || isPlayerFlyScreenMovie) {
                        HashMap<String, String> params = new HashMap<>();
                        params.put("operation", "360");
                        UMengConstants.sendBroadCast(AppContext.mContext, params, "player_local_operation");
                    }
                    HashMap<String, String> extraBroadcast = new HashMap<>();
                    extraBroadcast.put("moviePlayMode", "mode360");
                    UMengConstants.sendBroadCast(AppContext.mContext, extraBroadcast, UMengConstants.LOCAL_MOVIE_PLAY_MODE);
                    Map<String, String> bMap = new HashMap<>();
                    bMap.put("title", "mode360");
                    StatService.onEvent(mContext, "player_movie_type", "label_player", 1, bMap);
                    LogUtil.i("baidu", "title = " + bMap.get("title"));
                }
                resetControlHideTime(5000);
            }
        });

        playModel360tb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setSwitchState(true, mSwitchSingleState);
                if (mRenderMode != RENDER_MODE.P360TB) {
                    mRenderMode = RENDER_MODE.P360TB;
                    setButtonStateRenderBtn(mRenderMode);

                    setRenderMode(mRenderMode, mOperationMode);
                    saveRenderMode(mRenderMode);
                    setScreenScale();

                    if (isPlayerLocalMovie || isPlayerFlyScreenMovie) {
                        HashMap<String, String> params = new HashMap<>();
                        params.put("operation", "360topBottom");
                        UMengConstants.sendBroadCast(AppContext.mContext, params, "player_local_operation");
                    }
                    HashMap<String, String> extraBroadcast = new HashMap<>();
                    extraBroadcast.put("moviePlayMode", "mode360topBottom");
                    UMengConstants.sendBroadCast(AppContext.mContext, extraBroadcast, UMengConstants.LOCAL_MOVIE_PLAY_MODE);
                    Map<String, String> bMap = new HashMap<>();
                    bMap.put("title", "mode360topBottom");
                    StatService.onEvent(mContext, "player_movie_type", "label_player", 1, bMap);
                    LogUtil.i("baidu", "title = " + bMap.get("title"));
                }
                resetControlHideTime(5000);
            }
        });

        playModel360sbs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setSwitchState(true, mSwitchSingleState);
                if (mRenderMode != RENDER_MODE.P360SBS) {
                    mRenderMode = RENDER_MODE.P360SBS;
                    setButtonStateRenderBtn(mRenderMode);

                    setRenderMode(mRenderMode, mOperationMode);
                    saveRenderMode(mRenderMode);
                    setScreenScale();

                    if (isPlayerLocalMovie || isPlayerFlyScreenMovie) {
                        HashMap<String, String> params = new HashMap<>();
                        params.put("operation", "360SideBySide");
                        UMengConstants.sendBroadCast(AppContext.mContext, params, "player_local_operation");
                    }
                    HashMap<String, String> extraBroadcast = new HashMap<>();
                    extraBroadcast.put("moviePlayMode", "mode360SideBySide");
                    UMengConstants.sendBroadCast(AppContext.mContext, extraBroadcast, UMengConstants.LOCAL_MOVIE_PLAY_MODE);
                    Map<String, String> bMap = new HashMap<>();
                    bMap.put("title", "mode360SideBySide");
                    StatService.onEvent(mContext, "player_movie_type", "label_player", 1, bMap);
                    LogUtil.i("baidu", "title = " + bMap.get("title"));
                }
                resetControlHideTime(5000);
            }
        });

        playModel180.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setSwitchState(true, mSwitchSingleState);
                if (mRenderMode != RENDER_MODE.P180) {
                    mRenderMode = RENDER_MODE.P180;
                    setButtonStateRenderBtn(mRenderMode);

                    setRenderMode(mRenderMode, mOperationMode);
                    saveRenderMode(mRenderMode);
                    setScreenScale();

                    if (isPlayerLocalMovie || isPlayerFlyScreenMovie) {
                        HashMap<String, String> params = new HashMap<>();
                        params.put("operation", "180");
                        UMengConstants.sendBroadCast(AppContext.mContext, params, "player_local_operation");
                    }
                    HashMap<String, String> extraBroadcast = new HashMap<>();
                    extraBroadcast.put("moviePlayMode", "mode180");
                    UMengConstants.sendBroadCast(AppContext.mContext, extraBroadcast, UMengConstants.LOCAL_MOVIE_PLAY_MODE);
                    Map<String, String> bMap = new HashMap<>();
                    bMap.put("title", "mode180");
                    StatService.onEvent(mContext, "player_movie_type", "label_player", 1, bMap);
                    LogUtil.i("baidu", "title = " + bMap.get("title"));
                }
                resetControlHideTime(5000);
            }
        });

        playModel180sbs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setSwitchState(true, mSwitchSingleState);
                if (mRenderMode != RENDER_MODE.P180SBS) {
                    mRenderMode = RENDER_MODE.P180SBS;
                    setButtonStateRenderBtn(mRenderMode);

                    setRenderMode(mRenderMode, mOperationMode);
                    saveRenderMode(mRenderMode);
                    setScreenScale();

                    if (isPlayerLocalMovie || isPlayerFlyScreenMovie) {
                        HashMap<String, String> params = new HashMap<>();
                        params.put("operation", "180SideBySide");
                        UMengConstants.sendBroadCast(AppContext.mContext, params, "player_local_operation");
                    }
                    HashMap<String, String> extraBroadcast = new HashMap<>();
                    extraBroadcast.put("moviePlayMode", "mode180SideBySide");
                    UMengConstants.sendBroadCast(AppContext.mContext, extraBroadcast, UMengConstants.LOCAL_MOVIE_PLAY_MODE);
                    Map<String, String> bMap = new HashMap<>();
                    bMap.put("title", "mode180SideBySide");
                    StatService.onEvent(mContext, "player_movie_type", "label_player", 1, bMap);
                    LogUtil.i("baidu", "title = " + bMap.get("title"));
                }
                resetControlHideTime(5000);
            }
        });


        //error-report
        rlReportPage = (RelativeLayout) findViewById(R.id.rl_errorReport_layout);
        rlReportPage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetControlHideTime(5000);
            }
        });
        rlReportReason1 = (RelativeLayout) findViewById(R.id.rl_errorReport_reason1);
        rlReportReason2 = (RelativeLayout) findViewById(R.id.rl_errorReport_reason2);
        rlReportReason3 = (RelativeLayout) findViewById(R.id.rl_errorReport_reason3);
        rlReportReason4 = (RelativeLayout) findViewById(R.id.rl_errorReport_reason4);
        rlReportReason5 = (RelativeLayout) findViewById(R.id.rl_errorReport_reason5);

        tvReportReason1 = (TextView) findViewById(R.id.tv_errorReport_reason1);
        tvReportReason2 = (TextView) findViewById(R.id.tv_errorReport_reason2);
        tvReportReason3 = (TextView) findViewById(R.id.tv_errorReport_reason3);
        tvReportReason4 = (TextView) findViewById(R.id.tv_errorReport_reason4);
        tvReportReason5 = (TextView) findViewById(R.id.tv_errorReport_reason5);

        ivReportReason1 = (ImageView) findViewById(R.id.iv_errorReport_reason1);
        ivReportReason2 = (ImageView) findViewById(R.id.iv_errorReport_reason2);
        ivReportReason3 = (ImageView) findViewById(R.id.iv_errorReport_reason3);
        ivReportReason4 = (ImageView) findViewById(R.id.iv_errorReport_reason4);
        ivReportReason5 = (ImageView) findViewById(R.id.iv_errorReport_reason5);

        tvReportSend = (TextView) findViewById(R.id.tv_errorReport_send);
        setReportSendBtnState();
        tvReportSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mReportSendBtnAvail blocks repeated sends until something re-enables it. Message
                // 131 is posted 200 ms after the request starts.
                if (mReportSendBtnAvail) {
                    mReportSendBtnAvail = false;
                    mReportBtnState = REPORT_BUTTON_STATE.SEND;
                    requestFaultback();
                    mHandler.sendEmptyMessageDelayed(131, 200);
                }
                // The report page stays visible for 15 seconds after a send tap, compared with 5
                // seconds elsewhere.
                resetControlHideTime(15000);
            }
        });

        rlReportReason1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Re-tapping the selected reason does nothing except reset the hide timer.
                if (mReportErrorSeq != 1) {
                    mReportErrorSeq = 1;
                    mReportMessage = tvReportReason1.getText().toString();
                    // A state already at SEND is never moved back to SELECTED by choosing a
                    // different reason.
                    if (mReportBtnState != REPORT_BUTTON_STATE.SEND) {
                        mReportBtnState = REPORT_BUTTON_STATE.SELECTED;
                    }
                    setReportLineSelected(mReportErrorSeq);
                }
                resetControlHideTime(5000);
            }
        });
        rlReportReason2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mReportErrorSeq != 2) {
                    mReportErrorSeq = 2;
                    mReportMessage = tvReportReason2.getText().toString();
                    if (mReportBtnState != REPORT_BUTTON_STATE.SEND) {
                        mReportBtnState = REPORT_BUTTON_STATE.SELECTED;
                    }
                    setReportLineSelected(mReportErrorSeq);
                }
                resetControlHideTime(5000);
            }
        });
        rlReportReason3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mReportErrorSeq != 3) {
                    mReportErrorSeq = 3;
                    mReportMessage = tvReportReason3.getText().toString();
                    if (mReportBtnState != REPORT_BUTTON_STATE.SEND) {
                        mReportBtnState = REPORT_BUTTON_STATE.SELECTED;
                    }
                    setReportLineSelected(mReportErrorSeq);
                }
                resetControlHideTime(5000);
            }
        });
        rlReportReason4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mReportErrorSeq != 4) {
                    mReportErrorSeq = 4;
                    mReportMessage = tvReportReason4.getText().toString();
                    if (mReportBtnState != REPORT_BUTTON_STATE.SEND) {
                        mReportBtnState = REPORT_BUTTON_STATE.SELECTED;
                    }
                    setReportLineSelected(mReportErrorSeq);
                }
                resetControlHideTime(5000);
            }
        });
        rlReportReason5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mReportErrorSeq != 5) {
                    mReportErrorSeq = 5;
                    mReportMessage = tvReportReason5.getText().toString();
                    if (mReportBtnState != REPORT_BUTTON_STATE.SEND) {
                        mReportBtnState = REPORT_BUTTON_STATE.SELECTED;
                    }
                    setReportLineSelected(mReportErrorSeq);
                }
                resetControlHideTime(5000);
            }
        });

        //settings
        rlSettingPage = findViewById(R.id.rl_setting_layout);
        rlSettingAutoPlayNext = (RelativeLayout) findViewById(R.id.rl_setting_layout_autoplay);
        mTvAutoPlayFlag = (TextView) findViewById(R.id.id_tv_autoplay_flag);
        rlSettingAspect = (LinearLayout) findViewById(R.id.rl_setting_layout_aspect);
        rlSettingScale = (LinearLayout) findViewById(R.id.rl_setting_layout_scale);
        rlSettingsDP = (LinearLayout) findViewById(R.id.rl_setting_layout_dp_offset);
        autoPlayNextOption = (SwitchButton) findViewById(R.id.select_autoplay_next);
        // Auto-play next defaults to on when nothing is stored under chainBroadcast.
        boolean autoplayOptionSelected = preferences.getBoolean("chainBroadcast", true);
        autoPlayNextOption.setChecked(autoplayOptionSelected);
        refreshAutoPlayTextFlagUI(autoplayOptionSelected);
        autoPlayNextOption.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                autoPlayNextOption.setChecked(isChecked);
                autoplayEnable = isChecked;
                refreshAutoPlayTextFlagUI(isChecked);
                if (mIsOnLine || isPlayerLocalMovie || isPlayerDownloadMovie) {
                    HashMap<String, String> params = new HashMap<>();
                    params.put("operation", autoplayEnable ? "自动连播" : "取消自动连播");
                    UMengConstants.sendBroadCast(AppContext.mContext, params, "player_operation_ext");
                }
                // Turning auto-play off also stops any replay countdown in progress.
                if (!autoplayEnable) {
                    isAutoReplayCounting = false;
                }
                SharedPreferences.Editor editor = preferences.edit();
                editor.putBoolean("chainBroadcast", isChecked).commit();
            }
        });

        playRatioDefault = (TextView) findViewById(R.id.tv_setting_aspect_default);
        playRatioFull = (TextView) findViewById(R.id.tv_setting_aspect_full);
        playRatio16_9 = (TextView) findViewById(R.id.tv_setting_aspect_169);
        playRatio4_3 = (TextView) findViewById(R.id.tv_setting_aspect_43);
        setButtonStateRatioBtn(mScreenRatio);

        playRatioDefault.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing changes while aspect adjustment is disallowed. While an advert plays,
                // the tap returns before the hide timer is reset.
                if (mAllowAdjustAspect) {
                    if (isPlayingAdv()) {
                        return;
                    }
                    // The native aspect is sent before the equality check, so even re-tapping the
                    // current ratio re-applies it.
                    PlayerJni.setScreenAspect(PLAYER_RATIO.ACTUAL.ordinal());
                    if (mScreenRatio != PLAYER_RATIO.ACTUAL) {
                        mScreenRatio = PLAYER_RATIO.ACTUAL;
                        setButtonStateRatioBtn(mScreenRatio);

                        // The save runs after mScreenRatio has been updated.
                        saveRenderMode(mRenderMode);

                        if (mIsOnLine || isPlayerLocalMovie || isPlayerDownloadMovie) {
                            HashMap<String, String> params = new HashMap<>();
                            params.put("operation", "画面比例-默认");
                            UMengConstants.sendBroadCast(AppContext.mContext, params, "player_operation_ext");
                        }

                        HashMap<String, String> extraBroadcast = new HashMap<>();
                        extraBroadcast.put("ratio", "ratioActual");
                        UMengConstants.sendBroadCast(AppContext.mContext, extraBroadcast, UMengConstants.MOVIE_PLAY_RATIO);
                        Map<String, String> bMap = new HashMap<>();
                        bMap.put("title", "默认");
                        StatService.onEvent(mContext, "player_frame_ratio", "label_player", 1, bMap);
                        LogUtil.i("baidu", "title = " + bMap.get("title"));
                    }
                }
                resetControlHideTime(5000);
            }
        });

        playRatioFull.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mAllowAdjustAspect) {
                    if (isPlayingAdv()) {
                        return;
                    }
                    PlayerJni.setScreenAspect(PLAYER_RATIO.FULL_SIZE.ordinal());
                    if (mScreenRatio != PLAYER_RATIO.FULL_SIZE) {
                        mScreenRatio = PLAYER_RATIO.FULL_SIZE;
                        setButtonStateRatioBtn(mScreenRatio);

                        saveRenderMode(mRenderMode);

                        if (mIsOnLine || isPlayerLocalMovie || isPlayerDownloadMovie) {
                            HashMap<String, String> params = new HashMap<>();
                            params.put("operation", "画面比例-拉伸");
                            UMengConstants.sendBroadCast(AppContext.mContext, params, "player_operation_ext");
                        }

                        HashMap<String, String> extraBroadcast = new HashMap<>();
                        extraBroadcast.put("ratio", "ratioFull");
                        UMengConstants.sendBroadCast(AppContext.mContext, extraBroadcast, UMengConstants.MOVIE_PLAY_RATIO);
                        Map<String, String> bMap = new HashMap<>();
                        bMap.put("title", "拉伸");
                        StatService.onEvent(mContext, "player_frame_ratio", "label_player", 1, bMap);
                        LogUtil.i("baidu", "title = " + bMap.get("title"));
                    }
                }
                resetControlHideTime(5000);
            }
        });

        playRatio16_9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mAllowAdjustAspect) {
                    if (isPlayingAdv()) {
                        return;
                    }
                    PlayerJni.setScreenAspect(PLAYER_RATIO.R16_9.ordinal());
                    if (mScreenRatio != PLAYER_RATIO.R16_9) {
                        mScreenRatio = PLAYER_RATIO.R16_9;
                        setButtonStateRatioBtn(mScreenRatio);

                        saveRenderMode(mRenderMode);

                        if (mIsOnLine || isPlayerLocalMovie || isPlayerDownloadMovie) {
                            HashMap<String, String> params = new HashMap<>();
                            params.put("operation", "画面比例-16:9");
                            UMengConstants.sendBroadCast(AppContext.mContext, params, "player_operation_ext");
                        }

                        HashMap<String, String> extraBroadcast = new HashMap<>();
                        extraBroadcast.put("ratio", "ratioR16_9");
                        UMengConstants.sendBroadCast(AppContext.mContext, extraBroadcast, UMengConstants.MOVIE_PLAY_RATIO);
                        Map<String, String> bMap = new HashMap<>();
                        bMap.put("title", "16:9");
                        StatService.onEvent(mContext, "player_frame_ratio", "label_player", 1, bMap);
                        LogUtil.i("baidu", "title = " + bMap.get("title"));
                    }
                }
                resetControlHideTime(5000);
            }
        });

        playRatio4_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mAllowAdjustAspect) {
                    if (isPlayingAdv()) {
                        return;
                    }
                    PlayerJni.setScreenAspect(PLAYER_RATIO.R4_3.ordinal());
                    if (mScreenRatio != PLAYER_RATIO.R4_3) {
                        mScreenRatio = PLAYER_RATIO.R4_3;
                        setButtonStateRatioBtn(mScreenRatio);

                        saveRenderMode(mRenderMode);

                        if (mIsOnLine || isPlayerLocalMovie || isPlayerDownloadMovie) {
                            HashMap<String, String> params = new HashMap<>();
                            params.put("operation", "画面比例-4:3");
                            UMengConstants.sendBroadCast(AppContext.mContext, params, "player_operation_ext");
                        }
                        HashMap<String, String> extraBroadcast = new HashMap<>();
                        extraBroadcast.put("ratio", "ratioR4_3");
                        UMengConstants.sendBroadCast(AppContext.mContext, extraBroadcast, UMengConstants.MOVIE_PLAY_RATIO);
                        Map<String, String> bMap = new HashMap<>();
                        bMap.put("title", "4:3");
                        StatService.onEvent(mContext, "player_frame_ratio", "label_player", 1, bMap);
                        LogUtil.i("baidu", "title = " + bMap.get("title"));
                    }
                }
                resetControlHideTime(5000);
            }
        });


        playSettingScaleText = (TextView) findViewById(R.id.tv_setting_scale_value);
        playSettingScale = (CenterSeekBar) findViewById(R.id.seekbar_setting_scale);

        playSettingDPOffsetText = (TextView) findViewById(R.id.id_tv_dp_offset_value);
        playSettingDPOffset = (CenterSeekBar) findViewById(R.id.seekbar_setting_dp_offset);
        playSettingDPOffset.OnSeekBarProgressListener(new CenterSeekBar.OnSeekBarProgressListener() {
            @Override
            public void onProgress(int progress) {

                dpOffsetProgress = progress;
                // Each step is 0.001, so progress 25 sends 0.025 and progress -10 sends -0.01.
                // Progress 0 is labelled "默认". Only positive values get an explicit "+", because
                // negative ints already print their "-".
                float offset = progress * 0.001f;
                PlayerJni.setOffsetDP(offset);
                resetControlHideTime(5000);
                if (progress == 0) {
                    playSettingDPOffsetText.setText("默认");
                } else {
                    playSettingDPOffsetText.setText((progress > 0 ? "+" : "") + progress + "");
                }
            }
        });

        playSettingDPOffset.OnSeekBarFinishedListener(new CenterSeekBar.OnSeekBarFinishedListener() {
            @Override
            public void onFinished(int dpOffset) {

                preferences.edit().putInt("settingsScreenDPOffset", dpOffset).commit();
                if (mIsOnLine || isPlayerLocalMovie || isPlayerDownloadMovie) {
                    String direction = "默认";
                    // The direction is measured against the last finished value. An unchanged
                    // offset reports "默认". mLastDPOffset is updated afterwards for the next
                    // comparison.
                    if (dpOffset > mLastDPOffset) {
                        direction = "加";
                    } else if (dpOffset < mLastDPOffset) {
                        direction = "减";
                    }
                    HashMap<String, String> params = new HashMap<>();
                    params.put("operation", "瞳距调节-" + direction);
                    UMengConstants.sendBroadCast(AppContext.mContext, params, "player_operation_ext");
                }
                mLastDPOffset = dpOffset;
            }
        });
        dpOffsetProgress = preferences.getInt("settingsScreenDPOffset", 0);
        playSettingDPOffset.setProgress(dpOffsetProgress);


        if (mIsOverall) {
            playSettingScaleSeq = preferences.getInt("settingsScreenScaleoverall", 4);
        } else {
            playSettingScaleSeq = preferences.getInt("settingsScreenScalenotoverall", 4);
            // On big screens the non-panoramic scale is capped at index 3 (0.9) when it is read.
            // The stored preference itself is left unchanged.
            if (mBigAspect && playSettingScaleSeq > 3) {
                playSettingScaleSeq = 3;
            }
        }
        // A stored index outside playSettingScaleArray falls back to 4, the 1.0 scale that the
        // reset button also uses.
        if (playSettingScaleSeq >= 0 && playSettingScaleSeq < playSettingScaleArray.length) {
            playSettingScaleText.setText(playSettingScaleArray[playSettingScaleSeq]);
        } else {
            playSettingScaleSeq = 4;
            playSettingScaleText.setText(playSettingScaleArray[playSettingScaleSeq]);
        }
        playSettingScale.OnSeekBarProgressListener(new CenterSeekBar.OnSeekBarProgressListener() {
            @Override
            public void onProgress(int progress) {
                // Each seek bar step is 0.1, starting at 0.6: progress 0 gives 0.6, progress 4
                // gives 1.0 (shown as "100%" by the reset button), and progress 3 gives 0.9. The
                // scale is computed from the raw progress. The range check below only resets the
                // label and playSettingScaleSeq.
                float scale = (float) (0.6 + progress * 0.1);
                if (progress >= 0 && progress < playSettingScaleArray.length) {
                    playSettingScaleSeq = progress;
                    playSettingScaleText.setText(playSettingScaleArray[progress]);
                } else {
                    playSettingScaleSeq = 4;
                    playSettingScaleText.setText(playSettingScaleArray[4]);
                }
                resetControlHideTime(5000);

                LogUtil.i("PlayerActivity", " playSettingScale " + scale);
                // The scale reaches native code only when type matches one of these flat
                // DisplayMode ordinals. For any other type, only the label and playSettingScaleSeq
                // change.
                if (type == DisplayMode.LEFT_RIGHT.ordinal() || type == DisplayMode.HALFNORMAL.ordinal() || type == DisplayMode.SINGLE.ordinal()
                        || type == DisplayMode.NORMAL.ordinal() || type == DisplayMode.HALFNORMAL_REVERSE.ordinal()) {
                    PlayerJni.setScreenScale(scale);
                    LogUtil.i("PlayerActivity", " playSettingScale2 " + scale);
                }
            }
        });
        playSettingScale.OnSeekBarFinishedListener(new CenterSeekBar.OnSeekBarFinishedListener() {
            @Override
            public void onFinished(int seq) {
                if (mIsOverall) {
                    // The saved index goes under separate keys for panoramic and flat video,
                    // matching how it is read above.
                    preferences.edit().putInt("settingsScreenScaleoverall", seq).commit();
                } else {
                    preferences.edit().putInt("settingsScreenScalenotoverall", seq).commit();
                }
                if (mIsOnLine || isPlayerLocalMovie || isPlayerDownloadMovie) {
                    HashMap<String, String> params = new HashMap<>();
                    params.put("operation", "画面缩放-滑动SeekBar-" + playSettingScaleArray[seq]);
                    UMengConstants.sendBroadCast(AppContext.mContext, params, "player_operation_ext");
                }

                HashMap<String, String> extraBroadcast = new HashMap<>();
                extraBroadcast.put("scale", playSettingScaleArray[seq]);
                UMengConstants.sendBroadCast(AppContext.mContext, extraBroadcast, UMengConstants.MOVIE_PLAY_SCALE);
                Map<String, String> bMap = new HashMap<>();
                bMap.put("title", playSettingScaleArray[seq]);
                StatService.onEvent(mContext, "player_frame_scale", "label_player", 1, bMap);
                LogUtil.i("baidu", "title = " + bMap.get("title"));
            }
        });
        // Progress is set only after both listeners are attached.
        playSettingScale.setProgress(playSettingScaleSeq);
        rlReportErrorBtn = (TextView) findViewById(R.id.rl_setting_layout_errorReport);
        rlReportErrorBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearReportLineAll();
                mReportBtnState = REPORT_BUTTON_STATE.INIT;
                setReportSendBtnState();
                rlSettingPage.setVisibility(View.GONE);
                LogUtil.i("PlayerActivity", " rlReportErrorBtninit tvMovieName " + tvMovieName);
                rlReportPage.setVisibility(View.VISIBLE);
                resetControlHideTime(5000);
                if (mIsOnLine || isPlayerLocalMovie || isPlayerDownloadMovie) {
                    HashMap<String, String> params = new HashMap<>();
                    params.put("operation", "故障反馈");
                    UMengConstants.sendBroadCast(AppContext.mContext, params, "player_operation_ext");
                }
            }
        });
        rlSettingPage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetControlHideTime(5000);
            }
        });
        otherArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideAllOtherArea();
            }
        });

        playHighResolution.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This button selects NORMAL and sends message 4020. The hyper button selects
                // HYPER with 4021, and the original button selects HIGH with 4022. Re-tapping the
                // active resolution does nothing.
                if (mResolution != PLAYER_RESOLUTION.NORMAL) {
                    setButtonStateResolutionBtn(playOriginalResolution, BUTTON_STATE.AVAILABLE);
                    setButtonStateResolutionBtn(playHighResolution, BUTTON_STATE.HILIGHT);
                    setButtonStateResolutionBtn(playHyperResolution, BUTTON_STATE.AVAILABLE);
                    // Unavailable options are hidden again after every state update.
                    if (!hasHyperDef) {
                        playHyperResolution.setVisibility(View.GONE);
                    }
                    if (!hasHighDef) {
                        playOriginalResolution.setVisibility(View.GONE);
                    }
                    mActionBtnState = BUTTON_STATE.AVAILABLE;
                    tvActionBtn.setText(playHighResolution.getText());
                    setButtonStateActionBtn(tvActionBtn, mActionBtnState);
                    mResolution = PLAYER_RESOLUTION.NORMAL;
                    mHandler.sendEmptyMessage(4020);
                    if (mIsOnLine) {
                        HashMap<String, String> params = new HashMap<>();
                        params.put("state", "在线");
                        params.put("operation", "高清");
                        UMengConstants.sendBroadCast(AppContext.mContext, params, "player_operation");
                    }
                }
            }
        });

        playHyperResolution.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mResolution != PLAYER_RESOLUTION.HYPER) {
                    setButtonStateResolutionBtn(playOriginalResolution, BUTTON_STATE.AVAILABLE);
                    setButtonStateResolutionBtn(playHighResolution, BUTTON_STATE.AVAILABLE);
                    setButtonStateResolutionBtn(playHyperResolution, BUTTON_STATE.HILIGHT);
                    if (!hasHyperDef) {
                        playHyperResolution.setVisibility(View.GONE);
                    }
                    if (!hasHighDef) {
                        playOriginalResolution.setVisibility(View.GONE);
                    }
                    mActionBtnState = BUTTON_STATE.AVAILABLE;
                    tvActionBtn.setText(playHyperResolution.getText());
                    setButtonStateActionBtn(tvActionBtn, mActionBtnState);
                    mResolution = PLAYER_RESOLUTION.HYPER;
                    mHandler.sendEmptyMessage(4021);
                    if (mIsOnLine) {
                        HashMap<String, String> params = new HashMap<>();
                        params.put("state", "在线");
                        params.put("operation", "超清");
                        UMengConstants.sendBroadCast(AppContext.mContext, params, "player_operation");
                    }
                }
            }
        });

        playOriginalResolution.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mResolution != PLAYER_RESOLUTION.HIGH) {
                    setButtonStateResolutionBtn(playOriginalResolution, BUTTON_STATE.HILIGHT);
                    setButtonStateResolutionBtn(playHighResolution, BUTTON_STATE.AVAILABLE);
                    setButtonStateResolutionBtn(playHyperResolution, BUTTON_STATE.AVAILABLE);
                    if (!hasHyperDef) {
                        playHyperResolution.setVisibility(View.GONE);
                    }
                    if (!hasHighDef) {
                        playOriginalResolution.setVisibility(View.GONE);
                    }
                    LogUtil.i("PlayerActivity", " orig1");
                    mActionBtnState = BUTTON_STATE.AVAILABLE;
                    tvActionBtn.setText(playOriginalResolution.getText());
                    setButtonStateActionBtn(tvActionBtn, mActionBtnState);
                    mResolution = PLAYER_RESOLUTION.HIGH;
                    mHandler.sendEmptyMessage(4022);
                    if (mIsOnLine) {
                        HashMap<String, String> params = new HashMap<>();
                        params.put("state", "在线");
                        params.put("operation", "原画");
                        UMengConstants.sendBroadCast(AppContext.mContext, params, "player_operation");
                    }
                }
            }
        });

        //播放控制栏
        rlPlayerActionBar = (FrameLayout) findViewById(R.id.rl_player_action_bar);

        jsPlayerSeekbar = (JainkSeekBar) findViewById(R.id.js_player_seekbar);
        jsPlayerSeekbar.setDrawTimeInfo(false);
        tvPlayerCurrentTime = (TextView) findViewById(R.id.tv_player_current_time);
        ivPlayerPlayBtn = (ImageView) findViewById(R.id.iv_player_play_btn);
        tvActionBtn = (TextView) findViewById(R.id.tv_player_resulotion_btn);
        ivPlaySetting = (ImageView) findViewById(R.id.iv_player_setting_btn);

        // Downloads hide the action button entirely. Otherwise its label and enabled state follow
        // mActionBtnOp, and any unknown operation is treated as not available.
        if (isPlayerDownloadMovie) {
            tvActionBtn.setVisibility(View.GONE);
        } else {
            if (mActionBtnOp == BTN_ACTION_OPERATION.RENDER_NOT_AVAILABLE) {
                mActionBtnState = BUTTON_STATE.NOT_AVAILABLE;
                tvActionBtn.setText("片源格式");
            } else if (mActionBtnOp == BTN_ACTION_OPERATION.RENDER) {
                mActionBtnState = BUTTON_STATE.AVAILABLE;
                tvActionBtn.setText("片源格式");
            } else if (mActionBtnOp == BTN_ACTION_OPERATION.RESOLUTION) {
                mActionBtnState = BUTTON_STATE.AVAILABLE;
            } else if (mActionBtnOp == BTN_ACTION_OPERATION.RESOLUTION_NOT_AVAILABLE) {
                mActionBtnState = BUTTON_STATE.NOT_AVAILABLE;
            } else {
                mActionBtnState = BUTTON_STATE.NOT_AVAILABLE;
            }
        }
        setButtonStateActionBtn(tvActionBtn, mActionBtnState);
        rlPlayerSwitchBar = (SwitchButton) findViewById(R.id.ll_dualSwitch_layout);
        mTvSwitch = (TextView) findViewById(R.id.id_tv_switch);

        mTvOnlineSwitch = (TextView) findViewById(R.id.id_tv_online_switch);
        // Online non-fly-screen movies and downloads get a text toggle. All other movies get the
        // dual switch.
        if ((mIsOnLine && !isPlayerFlyScreenMovie) || isPlayerDownloadMovie) {
            isFirstSwitchTo2D = BoboSp.getSP("com_lanvevio_splayer").getBoolean("key_sp_first_2d", true);
            mTvOnlineSwitch.setVisibility(View.VISIBLE);
            final View scaleGuideView = findViewById(R.id.id_scale_guide);
            mTvOnlineSwitch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps are ignored while the mobile-network hint is showing.
                    if (isShowingMobileNetHint) {
                        return;
                    }
                    // The flag is written as false straight away, so the scale guide appears at
                    // most once per install.
                    if (isFirstSwitchTo2D) {
                        isFirstSwitchTo2D = false;
                        BoboSp.getSP("com_lanvevio_splayer").put("key_sp_first_2d", false);
                        scaleGuideView.setVisibility(View.VISIBLE);
                        scaleGuideView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                scaleGuideView.setVisibility(View.GONE);
                            }
                        });
                    }
                    resetControlHideTime(5000);
                    setSwitchOpsMode(true);
                }
            });
        } else {
            rlPlayerSwitchBar.setVisibility(View.VISIBLE);
            mTvSwitch.setVisibility(View.VISIBLE);
            // A checked switch means DOUBLE and an unchecked one means SINGLE.
            rlPlayerSwitchBar.setChecked(!mSwitchSingleState);
            rlPlayerSwitchBar.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    resetControlHideTime(5000);
                    setSwitchOpsMode(true);
                }
            });
        }
        //播放信息栏
        rlPlayerNoticeBar = (FrameLayout) findViewById(R.id.rl_player_notice_bar);
        ImageView ivPlayerBackBtn = (ImageView) findViewById(R.id.iv_player_back_btn);
        tvPlayerSystemTime = (TextView) findViewById(R.id.tv_player_system_time);
        ivPlayerBatteryValue = (ImageView) findViewById(R.id.iv_player_battery_value);
        ivPlayerWirelessType = (ImageView) findViewById(R.id.iv_player_wireless_type);

        tvMovieName = (TextView) findViewById(R.id.tv_movie_title);
        LogUtil.i("PlayerActivity", " init tvMovieName " + tvMovieName);
        //其它布局
        rlPlayerInfoBar = (RelativeLayout) findViewById(R.id.rl_player_info_bar);
        ivPlayerVolume = (ImageView) findViewById(R.id.iv_player_volume_centershow);
        tvPlayerVolumeValue = (TextView) findViewById(R.id.tv_player_volume_value);

        //分别监听 播放栏与播放控制栏的触摸消息
        rlPlayerNoticeBar.setOnTouchListener(mTouchEventHandle);
        rlPlayerActionBar.setOnTouchListener(mTouchEventHandle);


        llPlayerLoading = (LinearLayout) findViewById(R.id.ll_player_loading);
        rlPlayerLoadingLeft = (RelativeLayout) findViewById(R.id.rl_player_loading_left);
        rlPlayerLoadingRight = (RelativeLayout) findViewById(R.id.rl_player_loading_right);
        ivLoadingProgressLeft = (ImageView) findViewById(R.id.iv_player_loading_progress_left);
        ivLoadingProgressRight = (ImageView) findViewById(R.id.iv_player_loading_progress_right);
        ivLoadingProgressFreezeLeft = (ImageView) findViewById(R.id.iv_player_loading_progress_freeze_left);
        ivLoadingProgressFreezeRight = (ImageView) findViewById(R.id.iv_player_loading_progress_freeze_right);
        tvLoadingTitleLeft = (TextView) findViewById(R.id.tv_player_loading_title_left);
        tvLoadingTitleRight = (TextView) findViewById(R.id.tv_player_loading_title_right);
        tvLoadingTipLeft = (TextView) findViewById(R.id.tv_player_loading_tip_left);
        tvLoadingTipRight = (TextView) findViewById(R.id.tv_player_loading_tip_right);

        rlPlayerLoadingInfoLeft = (RelativeLayout) findViewById(R.id.rl_player_loading_info_left);
        ivLoadingBackBtn = (ImageView) findViewById(R.id.iv_player_loading_back);
        ivLoadingRetryBtnLeft = (ImageView) findViewById(R.id.iv_player_loading_refresh_left);

        rlPlayerLoadingInfoRight = (RelativeLayout) findViewById(R.id.rl_player_loading_info_right);
        ivLoadingRetryBtnRight = (ImageView) findViewById(R.id.iv_player_loading_refresh_right);

        // Titles over 15 chars are cut to 15 plus "...". For example, a 20-char title becomes 18
        // chars. The length counts UTF-16 units.
        String title = getResources().getString(R.string.now_playing) + mVideoName;
        if (title.length() > 15) {
            title = title.substring(0, 15) + "...";
        }

        tvMovieName.setText(title);
        tvMovieName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // clickNum is never reset here, so from the third tap onward every tap calls
                // resetDecodeAndSourceDisplay.
                clickNum++;
                if (clickNum > 2) {
                    resetDecodeAndSourceDisplay();
                }
            }
        });
        tvActionBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtil.i("PlayerActivity", " tvActionBtn clk ");
                resetControlHideTime(5000);

                // RENDER opens the render-mode list. RESOLUTION opens the resolution list, but
                // only when the button is AVAILABLE; it is then set to HILIGHT. Any other
                // operation does nothing.
                if (mActionBtnOp == BTN_ACTION_OPERATION.RENDER) {
                    rlPlayerNoticeBar.setVisibility(View.GONE);
                    rlPlayerActionBar.setVisibility(View.GONE);

                    otherArea.setVisibility(View.VISIBLE);
                    playRenderList.setVisibility(View.VISIBLE);

                    setButtonStateRenderBtn(mRenderMode);
                } else if (mActionBtnOp == BTN_ACTION_OPERATION.RESOLUTION) {
                    if (mActionBtnState == BUTTON_STATE.AVAILABLE) {
                        mActionBtnState = BUTTON_STATE.HILIGHT;
                        if (mResolution == PLAYER_RESOLUTION.HIGH) {
                            setButtonStateResolutionBtn(playOriginalResolution, BUTTON_STATE.HILIGHT);
                            setButtonStateResolutionBtn(playHighResolution, BUTTON_STATE.AVAILABLE);
                            setButtonStateResolutionBtn(playHyperResolution, BUTTON_STATE.AVAILABLE);
                        } else if (mResolution == PLAYER_RESOLUTION.NORMAL) {
                            setButtonStateResolutionBtn(playOriginalResolution, BUTTON_STATE.AVAILABLE);
                            setButtonStateResolutionBtn(playHighResolution, BUTTON_STATE.HILIGHT);
                            setButtonStateResolutionBtn(playHyperResolution, BUTTON_STATE.AVAILABLE);
                        } else if (mResolution == PLAYER_RESOLUTION.HYPER) {
                            setButtonStateResolutionBtn(playOriginalResolution, BUTTON_STATE.AVAILABLE);
                            setButtonStateResolutionBtn(playHighResolution, BUTTON_STATE.AVAILABLE);
                            setButtonStateResolutionBtn(playHyperResolution, BUTTON_STATE.HILIGHT);
                        }
                        if (!hasHyperDef) {
                            playHyperResolution.setVisibility(View.GONE);
                        }
                        if (!hasHighDef) {
                            playOriginalResolution.setVisibility(View.GONE);
                        }
                        otherArea.setVisibility(View.VISIBLE);
                        playResolutionList.setVisibility(View.VISIBLE);

                        setButtonStateActionBtn(tvActionBtn, mActionBtnState);
                    }
                }

            }
        });
        ivPlaySetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                rlPlayerNoticeBar.setVisibility(View.GONE);
                rlPlayerActionBar.setVisibility(View.GONE);

                resetControlHideTime(5000);

                // The controls are refreshed from the stored index and offset, so unfinished drags
                // do not carry over.
                playSettingScaleText.setText(playSettingScaleArray[playSettingScaleSeq]);
                playSettingScale.setProgress(playSettingScaleSeq);
                playSettingDPOffset.setProgress(dpOffsetProgress);
                // Online non-fly-screen movies and downloads hide the auto-play row.
                if ((mIsOnLine && !isPlayerFlyScreenMovie) || isPlayerDownloadMovie) {
                    rlSettingAutoPlayNext.setVisibility(View.GONE);
                }
                // Aspect, scale, DP offset and the reset entry are shown only in DOUBLE and SINGLE
                // modes. SENSOR mode hides them.
                if (mOperationMode == PLAYER_OPERATION.DOUBLE || mOperationMode == PLAYER_OPERATION.SINGLE) {
                    rlSettingAspect.setVisibility(View.VISIBLE);
                    rlSettingScale.setVisibility(View.VISIBLE);
                    rlSettingsDP.setVisibility(View.VISIBLE);
                    mPlaySettingsReset.setVisibility(View.VISIBLE);
                } else {
                    rlSettingAspect.setVisibility(View.GONE);
                    rlSettingScale.setVisibility(View.GONE);
                    rlSettingsDP.setVisibility(View.GONE);
                    mPlaySettingsReset.setVisibility(View.GONE);
                }

                otherArea.setVisibility(View.VISIBLE);
                rlSettingPage.setVisibility(View.VISIBLE);
                if (isPlayerLocalMovie || isPlayerFlyScreenMovie) {
                    HashMap<String, String> params = new HashMap<>();
                    params.put("operation", "设置");
                    UMengConstants.sendBroadCast(AppContext.mContext, params, "player_local_operation");
                }
                if (mIsOnLine || isPlayerDownloadMovie) {
                    HashMap<String, String> params = new HashMap<>();
                    params.put("state", mIsOnLine ? "在线" : "缓存");
                    params.put("operation", "设置");
                    UMengConstants.sendBroadCast(AppContext.mContext, params, "player_operation");
                }

                HashMap<String, String> extraBroadcast = new HashMap<>();
                extraBroadcast.put("operation", "showSettingPage");
                UMengConstants.sendBroadCast(AppContext.mContext, extraBroadcast, UMengConstants.MOVIE_PLAY_OPERATION);

                Map<String, String> bMap = new HashMap<>();
                bMap.put("title", "点击设置");
                StatService.onEvent(mContext, "player_play_operation", "label_player", 1, bMap);
                LogUtil.i("baidu", "title = " + bMap.get("title"));
            }
        });
        ivPlayerPlayBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Play and pause are blocked while the mobile-network hint is showing.
                if (isShowingMobileNetHint) {
                    return;
                }
                playControl();
            }
        });

        rlPlayerInfoBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetVideo();
            }
        });
        rlVolumeLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetVideo();
            }
        });
        rlVolumeRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetVideo();
            }
        });
        ivPlayerBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivity();
            }
        });
        ivLoadingBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivity();
            }
        });
        ivLoadingRetryBtnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtil.i("PlayerActivity", " ivLoadingRetryBtnLeft click " + mForce3DShow);
                showLoadingWidget();
                showTestLongToast("6666666666");
                // Retrying shows the loading widget again and re-requests the default URL.
                requestDefaultPlayerUrl();
            }
        });
        ivLoadingRetryBtnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtil.i("PlayerActivity", " ivLoadingRetryBtnRight click " + mForce3DShow);
                showLoadingWidget();
                showLoadingWidget();
                showTestLongToast("222222222222222");
                requestDefaultPlayerUrl();
            }
        });

        // When mGetVideoInfo is true, the ratio, render mode and operation mode worked out above
        // are applied directly. Otherwise the layout saved for this video is read back from
        // preferences. Fly-screen movies are keyed by mVideoName and all others by mVideoPath.
        if (mGetVideoInfo) {
            setSwitchOpsMode(false);
            setScreenScale();
        } else {
            int videoLayout = -1;
            if (isPlayerFlyScreenMovie) {
                videoLayout = preferences.getInt(mVideoName, -1);
            } else {
                videoLayout = preferences.getInt(mVideoPath, -1);
            }
            LogUtil.i("PlayerActivity", "setRenderMode 2d 2 videoLayout " + videoLayout + " name " + mVideoName);

            // A value of -1 means no layout was saved for this video. In that case nothing is
            // restored and mGetVideoInfo stays false.
            if (videoLayout >= 0) {
                // saved value packs the ratio in the high byte and the render mode in the low byte
                int ratio = videoLayout / 256;
                // With 256 as the divisor, a stored value of 770 gives ratio 3 (770 / 256) and
                // render mode 2 (770 % 256). A render mode of 256 or more would spill into the
                // ratio, so both parts must stay below 256.
                int renderMode = videoLayout % 256;
                // In forced-3D mode the saved ratio is ignored. Only the render mode is passed on,
                // together with the immersion flag.
                if (mForce3DShow) {
                    setRemoteControllerRenderMode(renderMode, mImmersionMode);
                } else {
                    setRatioModeSimply(ratio);

                    // Online videos that are neither fly-screen nor local keep the render mode
                    // derived from mVideoMode above. Only the saved ratio is applied to them.
                    if (!mIsOnLine || isPlayerFlyScreenMovie || isPlayerLocalMovie) {
                        setRenderModeSimply(renderMode);
                        getLaseRenderMode();
                    }

                }
                setScreenScale();
                // This is set only after a saved layout has been applied, so later code can tell a
                // restored layout from an unset one.
                mGetVideoInfo = true;
            }
        }
        // These final steps run whichever layout branch was taken above.
        refreshAdaptButtonIcon();
        setSeekBarListener();
        if (!isFreshUserForV6_5 && !mImmersionMode) {
            showBubbleHint();
        }
    }

}

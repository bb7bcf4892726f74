package com.lanvevio.splayer.player;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.SensorEventListener;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.lanvevio.base.AppContext;
import com.lanvevio.base.util.FileUtil;
import com.lanvevio.base.util.LogUtil;
import com.lanvevio.base.util.NetworkUtils;
import com.lanvevio.base.util.StringUtil;
import com.lanvevio.base.util.ToastUtil;
import com.lanvevio.ibobobase.common.activity.BaseActivity;
import com.lanvevio.ibobobase.view.JainkSeekBar;
import com.lanvevio.iconstants.common.PlayerConstants;
import com.lanvevio.iconstants.common.PlayerConstants.MEDIA_STATE;
import com.lanvevio.ientitybase.response.ResponsePlayerUrlInfo;
import com.lanvevio.jnilib.PlayerJni;
import com.lanvevio.splayer.R;
import com.lanvevio.splayer.player.overallplayer.OverallSensor;
import com.lanvevio.splayer.player.util.HighResolutionStats;
import com.lanvevio.splayer.player.util.UploadXYData;
import com.lanvevio.splayer.player.util.VideoPlayerHelper;
import com.lanvevio.splayer.player.widget.GLView;
import com.lanvevio.splayer.util.Logger;
import com.onething.xylive.XYLiveSDK;
import java.util.List;

/**
 * Full-screen player. PlayerHandler's message loop drives loading, play URL responses, buffering,
 * error recovery, the resume position and decode-speed checks.
 */
public class PlayerActivity extends BaseActivity implements SensorEventListener,
        OverallSensor.OnShakeListener {

    /**
     * Accepted decode speed as a multiple of the video frame rate; 4006 reports averages above 1.5
     * x or below 0.8 x.
     */
    private static double DECODE_SPEED_LIMIT_MAX = 1.5;
    private static double DECODE_SPEED_LIMT_MIN = 0.8;
    private AdvertisementMananger advertisementMananger;
    private TextView aspectRatio;
    private ImageView ivPlayerWirelessType;
    private LinearLayout llPlayerLoading;
    private BTN_ACTION_OPERATION mActionBtnOp;
    private BUTTON_STATE mActionBtnState;
    private String mCodec;
    private PlayerConstants.MEDIA_STATE mCurrenState;
    private int mCurrentPlayerTime;
    private String mFaultbackFailureMessage;
    private PlayerHandler mHandler;
    private int mHeight;
    private Intent mIntent;
    private Animation mLoadingAnim;
    private PLAYER_RATIO mOldScreenRatio;
    private PLAYER_OPERATION mOperationMode;
    public OverallSensor mOverallSensor;
    private RENDER_MODE mRenderMode;
    private PLAYER_RATIO mScreenRatio;
    private HighResolutionStats mStats;
    UploadXYData mUploadXYData;
    private VideoPlayerHelper mVideoHelper;
    private String mVideoName;
    private String mVideoPath;
    private String mVideoPathH265;
    private String mVideoPathHigh;
    private String mVideoPathNormal;
    private String mVideoPathTv;
    private int mWidth;
    private String nextUrl;
    private List<ResponsePlayerUrlInfo.BodyEntity.ListEntity> playerSourceTypes;
    private SharedPreferences preferences;
    private JainkSeekBar seekBarLeft;
    private JainkSeekBar seekBarRight;
    private TextView tvActionBtn;
    private GLView viewGL;
    private String deviceName = "";
    private String version = "";
    private Context mContext = null;
    private String playOffsetSPKey = null;
    private boolean isAutoReplayCounting = false;
    private int autoplayCount = 0;
    public long mReloadTime = 0L;
    private boolean hasReachEnd = false;
    private boolean mIsActive = true;
    private String currentDecoderType;
    private int currentDecoderState;
    private boolean mobileNetworkAllowed;
    private int decoderLoadingState;
    private int decodeSpeedState;
    private int decodeSpeedCount;
    private double decoderSpeedSum;
    private boolean is3GNetworkConnection;
    private boolean mUseNdkSensor;
    private boolean mForceNotUseNdkSensor;
    private int type;
    private String APP_SHARED_PREFERENCE;
    private int mVideoDuration;
    private int mVideoFps;
    private int mVideoFpsDen;
    private int mVideoFpsNum;
    private int mVideoBitrate;
    private int mSeekStep;
    private boolean mGetVideoInfo;
    private boolean mScreenOff;
    private boolean mIsSeekAtEnd;
    private int mBrightnessLevel;
    private boolean mTouchFlag;
    private boolean mIsOnLine;
    private boolean mIsDelayMore;
    private int mDelayCount;
    private int mAdaptMode;
    private int mDecModeSetting;
    private int mMovieID;
    private int mCurrentTime;
    private boolean mIs2DMode;
    private boolean hasHighDef;
    private boolean hasHyperDef;
    private boolean getHighDefUrl;
    private boolean getHyperDefUrl;
    private boolean mLastScreenRatioHyper;
    private boolean mSurfaceReady;
    private boolean mForce3DShow;
    private boolean mPreSeek;
    private boolean mImmersionMode;
    private boolean isPlayerFlyScreenMovie;
    private boolean mSensorReady;
    boolean isVideoError;
    boolean shouldUseVodAccelerate;
    String netUrl;
    String xyRawMovieUrl;

    public enum BTN_ACTION_OPERATION {
        RESOLUTION, RESOLUTION_NOT_AVAILABLE, RENDER, RENDER_NOT_AVAILABLE
    }

    public enum BUTTON_STATE {
        NONE, NOT_AVAILABLE, AVAILABLE, HILIGHT
    }

    /**
     * ordinal() goes to PlayerJni.setScreenAspect, so reordering these constants changes the
     * aspect the native layer receives.
     */
    public enum PLAYER_RATIO {
        ACTUAL, FULL_SIZE, R16_9, R4_3
    }
    public enum PLAYER_OPERATION {
        SINGLE, DOUBLE, SENSOR, GESTURE
    }


    /**
     * A non-static inner class holds the activity. Delayed self-posts such as 3011, 3014 and 4010
     * keep it reachable until they run or are removed.
     */
    @SuppressLint("HandlerLeak")
    private class PlayerHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            Bundle data;
            UploadXYData.ErrorInfo errorInfo;
            UploadXYData.BufferInfo bufferInfo;
            UploadXYData.BufferInfo lastInfo;
            switch (msg.what) {
                case 112: // player error info, kept for the acceleration upload
                    // Errors are kept only while acceleration is on; they go out with the rest of
                    // mUploadXYData at video end.
                    if (shouldUseVodAccelerate) {
                        data = msg.getData();
                        errorInfo = new UploadXYData.ErrorInfo();
                        errorInfo.errorTime = System.currentTimeMillis();
                        errorInfo.url = xyRawMovieUrl;
                        errorInfo.what = data.getInt("what");
                        errorInfo.extra = data.getInt("extra");
                        errorInfo.device = deviceName;
                        errorInfo.version = version;
                        mUploadXYData.errorInfoList.add(errorInfo);
                    }
                    break;
                case 116: // video error
                    // Drops duplicate error messages already queued, so one burst is handled once.
                    mHandler.removeMessages(116);
                    LogUtil.e("PlayerActivity","chao MSG_VIDEO_ERROR");
                    isVideoError = true;

                    // Relies on currentDecoderType having been set by layer ready (113). A
                    // hard-decoder error is also recorded as a slow decode (state -1).
                    if (currentDecoderType.equals("hard")) {
                        decodeSpeedState = -1;
                        doDecodeSpeedErrorThings();
                    }
                    // Online titles with a movie ID try another source; everything else goes to
                    // frame-error recovery.
                    if (mIsOnLine && mMovieID != 0) {
                        videoSourceSwitching();
                    } else {
                        doFrameErrorSolve();
                    }
                    break;
                case 117: // destroy player
                    finishActivity();
                    break;
                case 115: // video end
                    // The collected data is uploaded only after a run that ended without a video
                    // error.
                    if (shouldUseVodAccelerate && !isVideoError) {
                        LogUtil.e("TEST", "msg_video_end");
                        XYLiveSDK.playStreamStop(xyRawMovieUrl);
                        UploadXYData.startUploadToXY(mUploadXYData);
                    }
                    if (mVideoHelper.geCurrentDecodeMode() == 0) {
                        mIsSeekAtEnd = false;
                    }
                    // End of an ad: the main URL is restored and started again through 114 instead
                    // of finishing.
                    if (isPlayingAdv()) {
                        advertisementMananger.finshAdvPlaying();
                        mVideoPath = advertisementMananger.getLastVideoUrl();
                        unloadVideoHelpWithNoDecoderError();
                        sendEmptyMessage(114);
                        break;
                    }
                    // Only an end while PLAYING counts. If isVideoEnd says the position is short
                    // of the end, it is handled as a frame error; other states are only logged.
                    if (mCurrenState == MEDIA_STATE.PLAYING) {
                        if (isVideoEnd()) {
                            setSeekProgressBar(mVideoDuration);
                            hasReachEnd = true;
                            finishVideoPlaying();
                        } else {
                            doFrameErrorSolve();
                        }
                        break;
                    }
                    LogUtil.w("PlayerActivity", "chaoMSG_VIDEO_END unkow" + String.valueOf(mCurrenState));
                    break;
                case 113: // layer ready
                    // Layer ready cancels the pending 3010, which would otherwise run the
                    // request-error path.
                    mHandler.removeMessages(3010);
                    if (mOperationMode != PLAYER_OPERATION.GESTURE && mOperationMode != PLAYER_OPERATION.SINGLE) {
                        mIs2DMode = false;
                    }
                    LogUtil.i("PlayerActivity","MSG_ON_LAYER_READY111 " + mIsOnLine + " f " + isPlayerFlyScreenMovie + " info " + mGetVideoInfo);
                    Logger.LOGI("MSG_ON_LAYER_READY in");
                    // Online while the loading view still shows: in immersion mode playback waits
                    // for the sensor, otherwise for the delayed 3011. Online with loading already
                    // hidden falls through to the last else branch below.
                    if ((mIsOnLine) && llPlayerLoading.getVisibility() == View.VISIBLE) {
                        LogUtil.i("PlayerActivity","MSG_ON_LAYER_READY online delay");

                        if (mImmersionMode) {
                            if (mSensorReady) {
                                if (viewGL != null)
                                    viewGL.getRenderer().initScreenMode();
                                LogUtil.i("PlayerActivity","MSG_ON_LAYER_READY online ready and play");
                                if (mLoadingAnim != null) {
                                    mLoadingAnim.cancel();
                                }
                                llPlayerLoading.setVisibility(View.GONE);
                                mCurrenState = MEDIA_STATE.PLAYING;
                                mVideoDuration = (int) mVideoHelper.getDuration();
                                int si;
                                // Start position priority: a positive mReloadTime overrides
                                // everything. Otherwise, online, a positive mCurrentTime is used,
                                // then the offset saved under the video name. Offline, the offset
                                // saved under the path is used. Missing keys read as 0.
                                if (mIsOnLine && mCurrentTime > 0) {
                                    si = mCurrentTime;
                                } else if (mIsOnLine) {
                                    si = getSharedPreferences(APP_SHARED_PREFERENCE, MODE_MULTI_PROCESS).getInt("" + mVideoName, 0);
                                } else {
                                    si = getSharedPreferences(APP_SHARED_PREFERENCE, MODE_MULTI_PROCESS).getInt(mVideoPath, 0);
                                }
                                if (mReloadTime > 0) {
                                    si = (int) mReloadTime;
                                }

                                // Resume only past the first 5 s, before the end, and never during
                                // an ad: a saved 4000 ms starts from zero, and so does one equal
                                // to the duration. The one-second sleep blocks this handler's
                                // thread, so every queued message waits with it. If the last run
                                // reached the end, the seek is skipped once and the flag cleared.
                                if (si > 5000 && si < mVideoDuration && !isPlayingAdv()) {
                                    try {
                                        Thread.sleep(1000);
                                    } catch (InterruptedException e) {
                                        Thread.currentThread().interrupt();
                                    }
                                    if(!hasReachEnd)
                                        mVideoHelper.seekTo(si);
                                    else
                                        hasReachEnd = false;
                                }
                                mVideoHelper.restart();
                                // Seek step is 1/256 of the duration, never under 5 s. A 2 h film
                                // (7,200,000 ms) gives 28,125 ms. A 20 min one (1,200,000 ms)
                                // gives 4,687, which is raised to 5,000.
                                mSeekStep = mVideoDuration / 256;
                                if (mSeekStep < 5000)
                                    mSeekStep = 5000;
                                initControllerBar(mVideoDuration);
                            } else {
                                // Sensor not ready: hold paused and poll through 3014 every second
                                // until it is.
                                mCurrenState = MEDIA_STATE.PAUSED;
                                mVideoHelper.pause();
                                mHandler.sendEmptyMessageDelayed(3014, 1000);
                            }
                        }  else {
                            mHandler.sendEmptyMessageDelayed(3011, 1000);
                        }
                    } else {
                        // Offline immersion waits for the sensor the same way as online.
                        if (!mIsOnLine && mImmersionMode) {
                            LogUtil.i("PlayerActivity","mImmersionMode in  mSensorReady = " + mSensorReady);
                            if (!mSensorReady) {
                                mCurrenState = MEDIA_STATE.PAUSED;
                                mVideoHelper.pause();
                                mHandler.sendEmptyMessageDelayed(3014, 1000);
                            } else {
                                if (viewGL != null)
                                    viewGL.getRenderer().initScreenMode();
                                // Layer size and the preSeek flag come from this message's bundle;
                                // absent keys read as 0 and false.
                                int LAYER_w = msg.getData().getInt("width");
                                int LAYER_H = msg.getData().getInt("height");
                                mPreSeek = msg.getData().getBoolean("preSeek");
                                LogUtil.i("PlayerActivity","MSG_ON_LAYER_READY w " + LAYER_w + " h " + LAYER_H + " info " + mGetVideoInfo + " ol " + mIsOnLine + " f " + isPlayerFlyScreenMovie);
                                guessVideoLayout(LAYER_w, LAYER_H, true);
                                llPlayerLoading.setVisibility(View.GONE);
                                mCurrenState = MEDIA_STATE.PLAYING;
                                mVideoDuration = (int) mVideoHelper.getDuration();
                                int si;
                                if (mIsOnLine && mCurrentTime > 0) {
                                    si = mCurrentTime;
                                } else if (mIsOnLine) {
                                    si = getSharedPreferences(APP_SHARED_PREFERENCE, MODE_MULTI_PROCESS).getInt("" + mVideoName, 0);
                                } else {
                                    si = getSharedPreferences(APP_SHARED_PREFERENCE, MODE_MULTI_PROCESS).getInt(mVideoPath, 0);
                                }
                                if (mReloadTime > 0) {
                                    si = (int) mReloadTime;
                                }

                                // Same resume rule as the online branch: over 5000 ms, under the
                                // duration, no ad, and one skip after reaching the end.
                                if (si > 5000 && si < mVideoDuration && !isPlayingAdv()) {
                                    try {
                                        Thread.sleep(1000);
                                    } catch (InterruptedException e) {
                                        Thread.currentThread().interrupt();
                                    }
                                    if(!hasReachEnd)
                                        mVideoHelper.seekTo(si);
                                    else
                                        hasReachEnd = false;
                                }
                                mVideoHelper.restart();
                                mSeekStep = mVideoDuration / 256;
                                if (mSeekStep < 5000)
                                    mSeekStep = 5000;
                                initControllerBar(mVideoDuration);

                            }
                        }  else {
                            if (viewGL != null)
                                viewGL.getRenderer().initScreenMode();
                            int width = msg.getData().getInt("width");
                            int height = msg.getData().getInt("height");
                            mPreSeek = msg.getData().getBoolean("preSeek");
                            LogUtil.i("PlayerActivity","MSG_ON_LAYER_READY w " + width + " h " + height + " info " + mGetVideoInfo + " ol " + mIsOnLine + " f " + isPlayerFlyScreenMovie);
                            // Zero or negative sizes are never passed to the native layer.
                            if (width > 0 && height > 0) {
                                Logger.LOGI("PlayerJni.setVideoDimensions " + width + " h " + height);
                                PlayerJni.setVideoDimensions(width, height);
                            }
                            guessVideoLayout(width, height, false);

                            mCurrenState = MEDIA_STATE.PLAYING;
                            mVideoDuration = (int) mVideoHelper.getDuration();
                            int startPosition;
                            LogUtil.i("PlayerActivity","MSG_ON_LAYER_READY off:" + mVideoName + " l " + mIsOnLine + " f " + isPlayerFlyScreenMovie + " c " + mCurrentTime);
                            if (mIsOnLine && mCurrentTime > 0) {
                                startPosition = mCurrentTime;
                            } else if (mIsOnLine) {
                                startPosition = getSharedPreferences(APP_SHARED_PREFERENCE, MODE_MULTI_PROCESS).getInt("" + mVideoName, 0);
                                LogUtil.i("PlayerActivity","MSG_ON_LAYER_READY off1: " + startPosition + " r " + mReloadTime);
                            } else {
                                startPosition = getSharedPreferences(APP_SHARED_PREFERENCE, MODE_MULTI_PROCESS).getInt(mVideoPath, 0);
                                LogUtil.i("PlayerActivity","MSG_ON_LAYER_READY off2: " + startPosition);
                            }
                            if (mReloadTime > 0) {
                                startPosition = (int) mReloadTime;
                            }
                            LogUtil.i("PlayerActivity","MSG_ON_LAYER_READY off ad: " + isPlayingAdv() + " d " + mVideoDuration);

                            // Same resume rule again; this branch does not call restart()
                            // afterwards.
                            if (startPosition > 5000 && startPosition < mVideoDuration && !isPlayingAdv()) {
                                try {
                                    Thread.sleep(1000);
                                } catch (InterruptedException e) {
                                    Thread.currentThread().interrupt();
                                }
                                LogUtil.i("PlayerActivity","chao reload time = " + mReloadTime + "off set = " + startPosition + " e " + hasReachEnd);
                                if(!hasReachEnd)
                                    mVideoHelper.seekTo(startPosition);
                                else
                                    hasReachEnd = false;
                            }
                            mSeekStep = mVideoDuration / 256;
                            if (mSeekStep < 5000)
                                mSeekStep = 5000;
                            initControllerBar(mVideoDuration);
                        }
                    }
                    // Runs after every branch, including those that only wait for the sensor or
                    // for 3011.
                    mVideoBitrate = msg.getData().getInt("bitrate");
                    currentDecoderType = msg.getData().getString("decoder");


                    mCodec = msg.getData().getString("codec");
                    // A missing decoder name is treated as hard decoding, which the error path
                    // (116) relies on.
                    if(currentDecoderType==null){
                        currentDecoderType="hard";
                    }
                    mVideoFps = msg.getData().getInt("fps");
                    mVideoFpsDen = msg.getData().getInt("fpsDen");
                    mVideoFpsNum = msg.getData().getInt("fpsNum");


                    // The decode speed sums restart with each new layer.
                    resetDecoderSpeedChecker();
                    LogUtil.i("PlayerActivity","chao fps" + mVideoFps+"bitrate"+mCodec+"bitrate"+mVideoBitrate);

                    // 10 * 1024 * 1024 = 10,485,760; only rates above that warn.
                    if(mVideoBitrate>10*1024*1024){
                        warnBitrateLimit();
                    }

                    if (currentDecoderState == 2 && currentDecoderType== "soft") {
                        LogUtil.w("PlayerActivity","chao hard+ start failure, change to soft decoder");
                        currentDecoderState = 3;
                    }
                    // Online only: the ratio enum's ordinal is passed to the native aspect
                    // setting.
                    if(mIsOnLine)
                        PlayerJni.setScreenAspect(mScreenRatio.ordinal());
                    refreshPlayButtonIcon();

                    break;
                case 114: // start video
                    // While inactive nothing loads; the replay UI is shown instead.
                    if(!mIsActive) {
                        showUIReplay();
                        break;
                    }
                    LogUtil.i("PlayerActivity","MSG_START_VIDEO in" + mGetVideoInfo);
                    // The layout type from the adapt mode is taken only before video info is
                    // known, and only when an ad exists but will not play.
                    if (!mGetVideoInfo && advertisementMananger != null && advertisementMananger.hasAdv() && !advertisementMananger.needtoPlayAdv()) {
                        type = getTypeFromAdaptMode(false);
                    }
                    // With no URL yet only the surface is marked ready; the URL responses (135,
                    // 137) post 114 again once they set one.
                    if (mVideoPath != null && !mVideoPath.isEmpty()) {
                        LogUtil.i("PlayerActivity","mVideoHelper.load handler");
                        // A pending ad swaps mVideoPath for the ad URL and renders with type 0;
                        // its end (115) restores the main URL.
                        if (advertisementMananger != null && advertisementMananger.needtoPlayAdv()) {
                            mVideoPath = advertisementMananger.getVideoUrl(mVideoPath);
                            advertisementMananger.startPlayAdv();
                            type = 0;
                            viewGL.setRendererDisplay(type);
                        } else if(!mImmersionMode) {
                            setRenderMode(mRenderMode, mOperationMode);
                        }

                        loadVideo(mVideoPath, PlayerConstants.MEDIA_TYPE.ON_TEXTURE_FULLSCREEN, true, 0, mIsOnLine);
                        // High and TV URLs are fetched once each, after the load, and only when
                        // the source list offered them.
                        if (hasHighDef && !getHighDefUrl)
                        {
                            requestMediaUrlHigh();
                        }
                        if (hasHyperDef && !getHyperDefUrl)
                        {
                            requestMediaUrlTv();
                        }
                    } else {
                        mSurfaceReady = true;
                    }
                    if(!mGetVideoInfo)
                        viewGL.setRendererDisplay(type);
                    break;
                case 121: // video request error
                case 3010:
                    // 121 and 3010 share this path. 3010 is cancelled by layer ready, so it only
                    // acts if the layer never became ready.
                    removeMessages(121);
                    // State 2 means the video is already playing, as the log says; the error is
                    // logged and dropped.
                    if(decoderLoadingState == 2)
                    {
                        showTestLongToast("RRRRQQQQQEEEEESSSSTTTTTEEEEEERRRRR");
                        LogUtil.e("PlayerActivity","MSG_VIDEO_REQUEST_ERROR but video is Playing" + mVideoPath);
                        break;
                    }
                    // Online with no URL at all: try another source.
                    if (mIsOnLine&&mVideoPath==null) {
                        LogUtil.e("chao", "视频源请求失败，请检查网络。如收费视频，请确认已登录。");
                        videoSourceSwitching();
                    } else {
                        doFrameErrorSolve();
                    }
                    break;
                case 125: { // reload from the given position
                    // seekPos comes from the bundle; a missing key reloads from 0.
                    int seekPos = msg.getData().getInt("seekPos");
                    LogUtil.w("PlayerActivity", "mVideoHelper.reload handler " + seekPos);
                    unloadVideoHelpWithNoDecoderError();
                    loadVideo(mVideoPath, PlayerConstants.MEDIA_TYPE.ON_TEXTURE_FULLSCREEN, true, seekPos, mIsOnLine);
                    break;
                }
                case 4012:
                    break;
                case 4013:
                    requestMediaUrlNormal();
                    break;
                case 135: { // default play url response
                    // Ignored while decoderLoadingState is 2 or 3, when offline, or without a
                    // response object.
                    if (decoderLoadingState == 2 || decoderLoadingState == 3) {
                        break;
                    }
                    if (msg.obj == null || !mIsOnLine) {
                        break;
                    }
                    ResponsePlayerUrlInfo urlInfo = (ResponsePlayerUrlInfo) msg.obj;
                    String playurl = urlInfo.getBody().getPlayurl();
                    String ad = urlInfo.getBody().getAd();
                    advertisementMananger.setAdvUrl(ad);
                    LogUtil.e("PlayerActivity", "chao url default = " + playurl);
                    playerSourceTypes = urlInfo.getBody().getList();
                    // Without a source list the URL is used as the normal one and the resolution
                    // button is left unchanged.
                    if (playerSourceTypes == null) {
                        mVideoPathNormal = playurl;
                        mVideoPath = mVideoPathNormal;
                        if (mSurfaceReady) {
                            mHandler.sendEmptyMessage(114);
                        }
                        break;
                    }
                    LogUtil.e("PlayerActivity", "chao url default type = " + playerSourceTypes.get(0).getType());
                    // The first source's type picks the slot: 11 or 12 go to mVideoPathH265 and
                    // also request the normal URL (4013). Any other type goes to mVideoPathNormal.
                    if (12 != playerSourceTypes.get(0).getType() && 11 != playerSourceTypes.get(0).getType()) {
                        mVideoPathNormal = playurl;
                        mVideoPath = mVideoPathNormal;
                    } else {
                        mVideoPathH265 = playurl;
                        mVideoPath = mVideoPathH265;
                        LogUtil.e("PlayerActivity", "chao Get H265 source");
                        mHandler.sendEmptyMessage(4013);
                    }
                    netUrl = mVideoPath;
                    LogUtil.e("PlayerActivity", "chao Url mVideoPath" + mVideoPath);
                    LogUtil.e("PlayerActivity", "chao Url playerSourceTypes" + String.valueOf(playerSourceTypes));
                    LogUtil.e("PlayerActivity", "chao Url PlayerSourceType Size  " + playerSourceTypes.size());
                    int size = playerSourceTypes.size();
                    // Type 5 in the list enables high definition and type 15 the TV one; either
                    // makes the action button an available resolution button.
                    for (int i = 0; i < size; i++) {
                        LogUtil.e("PlayerActivity", "chao Url PlayerSourceType   " + playerSourceTypes.get(i).getType());
                        if (5 == playerSourceTypes.get(i).getType()) {
                            hasHighDef = true;
                            mActionBtnOp = BTN_ACTION_OPERATION.RESOLUTION;
                            mActionBtnState = BUTTON_STATE.AVAILABLE;
                            setButtonStateActionBtn(tvActionBtn, mActionBtnState);
                        } else if (15 == playerSourceTypes.get(i).getType()) {
                            hasHyperDef = true;
                            mActionBtnOp = BTN_ACTION_OPERATION.RESOLUTION;
                            mActionBtnState = BUTTON_STATE.AVAILABLE;
                            setButtonStateActionBtn(tvActionBtn, mActionBtnState);
                        }
                    }
                    if (!hasHighDef) {
                        mHandler.sendEmptyMessage(4012);
                    }
                    // A blank URL goes down the request-error path (121).
                    if (StringUtil.isBlank(mVideoPath)) {
                        LogUtil.e("PlayerActivity", "chao REQUEST ERROR 1");
                        mHandler.sendEmptyMessage(121);
                        break;
                    }
                    // Starts only once the surface is ready; otherwise a later 114 finds
                    // mVideoPath set and starts it.
                    if (mSurfaceReady) {
                        mHandler.sendEmptyMessage(114);
                    }
                    break;
                }
                case 136: { // play url response, source type only
                    // Updates the URL slots only for http URLs and, unlike 135, never starts
                    // playback.
                    if (mIsOnLine && msg.obj != null) {
                        ResponsePlayerUrlInfo urlInfo = (ResponsePlayerUrlInfo) msg.obj;
                        String playurl = urlInfo.getBody().getPlayurl();
                        if (playurl.startsWith("http")) {
                            playerSourceTypes = urlInfo.getBody().getList();
                            if (12 != playerSourceTypes.get(0).getType() && 11 != playerSourceTypes.get(0).getType()) {
                                mVideoPathNormal = playurl;
                                mVideoPath = mVideoPathNormal;
                            } else {
                                mVideoPathH265 = playurl;
                                mVideoPath = mVideoPathH265;
                                mHandler.sendEmptyMessage(4013);
                            }
                        }
                    }
                    break;
                }
                case 137: // play url by type
                    if (msg.obj == null)
                        break;
                    mVideoPath = (String) msg.obj;
                    netUrl = mVideoPath;
                    LogUtil.i("PlayerActivity", "netUrl By Type= " + mVideoPath);
                    if (StringUtil.isBlank(mVideoPath)) {
                        LogUtil.i("PlayerActivity", "chao Request Error 2");
                        mHandler.sendEmptyMessage(121);
                        break;
                    }
                    if (mSurfaceReady) {
                        mHandler.sendEmptyMessage(114);
                    }
                    break;
                case 138: // high definition url
                    if (msg.obj == null)
                        break;
                    // A non-String obj throws ClassCastException, which is caught and only
                    // printed.
                    try {
                        String newUrl = (String) msg.obj;
                        // Only http, rtmp and rtsp URLs are kept. Anything else falls back to the
                        // normal URL and leaves getHighDefUrl false, so the next switch to high
                        // (4022) requests again.
                        if (newUrl.startsWith("http") || newUrl.startsWith("rtmp") || newUrl.startsWith("rtsp")) {
                            mVideoPathHigh = newUrl;
                            getHighDefUrl = true;
                        } else
                            mVideoPathHigh = mVideoPathNormal;
                        LogUtil.e("PlayerActivity","chao HighDefUrl = " + mVideoPathHigh);
                        LogUtil.e("PlayerActivity","chao NormalUrl = " + mVideoPathNormal);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 139: // tv definition url
                    LogUtil.i("PlayerActivity","MSG_REQUEST_PLAY_URL_TV");
                    if (msg.obj == null){
                        LogUtil.e("PlayerActivity","msg.obj == null");
                        break;
                    }
                    try {
                        String newUrl = (String) msg.obj;
                        LogUtil.e("PlayerActivity","req hyper res1 " + newUrl);
                        // Same scheme filter. Only an accepted URL sets getHyperDefUrl, which 4021
                        // checks before requesting again.
                        if (newUrl.startsWith("http") || newUrl.startsWith("rtmp") || newUrl.startsWith("rtsp")) {
                            mVideoPathTv = newUrl;
                            getHyperDefUrl = true;
                        } else
                            mVideoPathHigh = mVideoPathNormal;
                        LogUtil.e("PlayerActivity","chao TvDefUrl = " + mVideoPathHigh);
                        LogUtil.e("PlayerActivity","chao TvUrl = " + mVideoPathNormal);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 140: // normal definition url
                    if (msg.obj == null)
                        break;
                    try {
                        String newUrl = (String) msg.obj;
                        // An unaccepted URL leaves the current path in the normal slot; netUrl
                        // follows the normal URL either way.
                        if (newUrl.startsWith("http") || newUrl.startsWith("rtmp") || newUrl.startsWith("rtsp"))
                            mVideoPathNormal = newUrl;
                        else
                            mVideoPathNormal = mVideoPath;
                        LogUtil.e("PlayerActivity","chao HighDefUrl = " + mVideoPathHigh);
                        LogUtil.e("PlayerActivity","chao NormalUrl = " + mVideoPathNormal);
                        netUrl = mVideoPathNormal;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 3016:
                    videoRequestErrorShowRetry();
                    break;
                case 3001: { // update playing time
                    LogUtil.i("PlayerActivity","MSG_UPDATE_PLAYING_TIME");
                    // The position updates only while playing and visible; zero or negative
                    // readings keep the last one.
                    if (mCurrenState == MEDIA_STATE.PLAYING && mVideoHelper.isVideoVisable()) {
                        int curr = mVideoHelper.getCurrentPosition();
                        if (curr > 0) {
                            mCurrentPlayerTime = curr;
                            setReloadTime();
                        }
                        setSeekProgressBar(mCurrentPlayerTime);
                    }
                    // Online, each tick re-checks the connection. Mobile data without permission
                    // posts 4009 on every tick until it is allowed.
                    if(mIsOnLine && !isPlayerFlyScreenMovie) {
                        is3GNetworkConnection = NetworkUtils.isNetworkAvailable(AppContext.mContext) && !NetworkUtils.isWifi(AppContext.mContext);
                        if(is3GNetworkConnection && !mobileNetworkAllowed){
                            mHandler.sendEmptyMessage(4009);
                        }
                    }
                    // show the network type and the Wi-Fi signal strength
                    int type2 = NetworkUtils.getConnectivityStatus(AppContext.mContext);
                    // Type 1 gets the Wi-Fi icons and 2 the mobile one. RSSI bands in dBm: above
                    // -50 four bars, above -70 three, above -90 two, above -100 one. So -65 shows
                    // three bars and -100 itself shows none.
                    if (type2 == 1) {
                        int rssi = NetworkUtils.getWifiIntensity(AppContext.mContext);
                        if(rssi > -50){
                            ivPlayerWirelessType.setImageResource(R.drawable.player_wifi_4);
                        }else if(rssi > -70){
                            ivPlayerWirelessType.setImageResource(R.drawable.player_wifi_3);
                        }else if(rssi > -90){
                            ivPlayerWirelessType.setImageResource(R.drawable.player_wifi_2);
                        }else if(rssi > -100){
                            ivPlayerWirelessType.setImageResource(R.drawable.player_wifi_1);
                        }else {
                            ivPlayerWirelessType.setImageResource(R.drawable.player_wifi_0);
                        }
                    } else if (type2 == 2) {
                        ivPlayerWirelessType.setImageResource(R.drawable.player_mobile_4);
                    }else{
                        ivPlayerWirelessType.setImageResource(R.drawable.player_mobile_0);
                    }
                    break;
                }
                case 3002:
                    break;
                case 3004: // screen status
                    // A toggle: a dimmed screen gets mBrightnessLevel back; a bright one is dimmed
                    // to 0 only while paused.
                    if(mScreenOff){
                        mScreenOff = false;
                        setScreenBrightnessExtern(mBrightnessLevel);
                    } else {
                        if (mCurrenState == MEDIA_STATE.PAUSED) {
                            mScreenOff = true;
                            setScreenBrightnessExtern(0);
                        }
                    }
                    break;
                case 3006: { // secondary seek bar progress
                    int percent = msg.arg1;
                    // A 0 percent is ignored, so this never clears the secondary progress.
                    if(percent != 0){
                        seekBarLeft.setSecondaryProgress(percent);
                        seekBarRight.setSecondaryProgress(percent);
                    }
                    break;
                }
                case 3008: // touch mid pressed
                    if (!mTouchFlag) {
                        // In modes other than GESTURE and SINGLE the 2D flag is cleared; those two
                        // keep it.
                        if (mOperationMode != PLAYER_OPERATION.GESTURE && mOperationMode != PLAYER_OPERATION.SINGLE) {
                            mIs2DMode = false;
                        }
                        LogUtil.i("PlayerActivity", "0 recheck 3d mode");
                    }
                    break;
                case 3009:
                    hideUIMid();
                    break;
                case 3014: // loading dismiss delay while paused
                    Logger.LOGI("MSG_LOADING_DISMISS_DELAY_PAUSE in ");
                    // Polls every second until the sensor is ready, with no retry limit.
                    if (mSensorReady) {
                        if (viewGL != null)
                            viewGL.getRenderer().initScreenMode();
                        llPlayerLoading.setVisibility(View.GONE);
                        mCurrenState = MEDIA_STATE.PLAYING;
                        mVideoDuration = (int) mVideoHelper.getDuration();
                        // No resume seek when the layer reported that it had already pre-seeked.
                        if (!mPreSeek) {
                            int startPosition;
                            if (mIsOnLine && mCurrentTime > 0) {
                                startPosition = mCurrentTime;
                            } else if (mIsOnLine) {
                                startPosition = getSharedPreferences(APP_SHARED_PREFERENCE, MODE_MULTI_PROCESS).getInt("" + mVideoName, 0);
                            } else {
                                startPosition = getSharedPreferences(APP_SHARED_PREFERENCE, MODE_MULTI_PROCESS).getInt(mVideoPath, 0);
                            }
                            if (mReloadTime > 0) {
                                startPosition = (int) mReloadTime;
                            }
                            if (startPosition > 5000 && startPosition < mVideoDuration && !advertisementMananger.needtoPlayAdv()) {
                                mVideoHelper.seekTo(startPosition);
                            }
                        }
                        mVideoHelper.restart();

                        mSeekStep = mVideoDuration / 256;
                        if (mSeekStep < 5000)
                            mSeekStep = 5000;
                        initControllerBar(mVideoDuration);
                    } else {
                        mHandler.sendEmptyMessageDelayed(3014, 1000);
                    }
                    break;
                case 3015:
                    break;
                case 3011: // loading dismiss delay
                    LogUtil.i("PlayerActivity","MSG_LOADING_DISMISS_DELAY online start more " + mIsDelayMore);
                    // Allows at most three extra one-second waits while mIsDelayMore is set; then
                    // both counters reset and playback proceeds.
                    if (mIsDelayMore && mDelayCount < 3) {
                        LogUtil.i("PlayerActivity", "MSG_LOADING_DISMISS_DELAY again " + mDelayCount);
                        mDelayCount++;
                        mHandler.sendEmptyMessageDelayed(3011, 1000);
                        break;
                    } else {
                        mIsDelayMore = false;
                        mDelayCount = 0;
                        // This message is posted with sendEmptyMessageDelayed and carries no data.
                        // getData() then returns an empty Bundle, so width and height are 0 and
                        // the native size is left alone.
                        int LAYER_w = msg.getData().getInt("width");
                        int LAYER_H = msg.getData().getInt("height");
                        LogUtil.i("PlayerActivity","MSG_ON_LAYER_READY w " + LAYER_w + " h " + LAYER_H + " n " + mVideoName);
                        if (LAYER_w > 0 && LAYER_H > 0)
                            PlayerJni.setVideoDimensions(LAYER_w, LAYER_H);
                        if (mIsOnLine) {
                            LogUtil.i("PlayerActivity","MSG_LOADING_DISMISS_DELAY dismiss");
                            llPlayerLoading.setVisibility(View.GONE);
                        }
                        mCurrenState = MEDIA_STATE.PLAYING;
                        mVideoDuration = (int) mVideoHelper.getDuration();

                        if (!mPreSeek) {
                            int startPosition;
                            if (mIsOnLine && mCurrentTime > 0) {
                                startPosition = mCurrentTime;
                            } else if (mIsOnLine) {
                                startPosition = getSharedPreferences(APP_SHARED_PREFERENCE, MODE_MULTI_PROCESS).getInt("" + mVideoName, 0);
                            } else {
                                startPosition = getSharedPreferences(APP_SHARED_PREFERENCE, MODE_MULTI_PROCESS).getInt(mVideoPath, 0);
                            }
                            if (mReloadTime > 0) {
                                startPosition = (int) mReloadTime;
                            }

                            if (startPosition > 5000 && startPosition < mVideoDuration && !isPlayingAdv()) {
                                mVideoHelper.seekTo(startPosition);
                            }
                        }
                        mSeekStep = mVideoDuration / 256;
                        if (mSeekStep < 5000)
                            mSeekStep = 5000;
                        initControllerBar(mVideoDuration);
                    }
                    break;
                case 4010: { // auto play next
                    // Removing first keeps a single pending tick.
                    mHandler.removeMessages(4010);
                    // While inactive the countdown is held: it re-checks every second without
                    // counting down.
                    if(!mIsActive) {
                        mHandler.sendEmptyMessageDelayed(4010, 1000);
                        break;
                    }
                    // autoplayCount drops by one per second while the countdown shows; at 0 the
                    // next URL loads.
                    if(autoplayCount == 0) {
                        isAutoReplayCounting = false;
                        // Video info is kept when the next URL equals the current one ignoring
                        // case. mVideoPath must be non-null here.
                        if (!mVideoPath.equalsIgnoreCase(nextUrl)) {
                            mGetVideoInfo = false;
                        }
                        mVideoPath = nextUrl;
                        mVideoName = FileUtil.getFileNameNoExtension(mVideoPath);
                        mIntent.putExtra("video_path", mVideoPath);
                        mIntent.putExtra("video_name", mVideoName);
                        playOffsetSPKey = mVideoPath;
                        mCurrentTime = 0;
                        mCurrentPlayerTime = 0;
                        int videoLayout;
                        // Fly-screen layouts are saved by name, others by path. -1 means none is
                        // saved, and the new video's layout is detected again.
                        if (isPlayerFlyScreenMovie)
                            videoLayout = preferences.getInt(mVideoName, -1);
                        else
                            videoLayout = preferences.getInt(mVideoPath, -1);
                        LogUtil.i("PlayerActivity","MSG_AUTO_PLAYNEXT 2d 3 videoLayout " + videoLayout + " name " + mVideoName);
                        int si;
                        if (videoLayout >= 0) {
                            // stored layout: ratio mode * 256 + render mode
                            si = videoLayout / 256;
                            // Example: a stored 513 gives ratio mode 2 and render mode 1.
                            videoLayout = videoLayout % 256;
                            // Forced 3D applies only the render mode; the stored ratio is ignored.
                            if (mForce3DShow) {
                                setRemoteControllerRenderMode(videoLayout,mImmersionMode);
                            }else{
                                setRatioModeSimply(si);
                                setRenderModeSimply(videoLayout);
                            }
                            setScreenScale();
                            mGetVideoInfo = true;
                        }
                        resetVideo();
                    } else {
                        isAutoReplayCounting = true;
                        showUIReplayAutoPlay(nextUrl, autoplayCount);
                        autoplayCount--;
                        mHandler.sendEmptyMessageDelayed(4010, 1000);
                    }
                    break;
                }
                case 4000: // buffering timeout
                    LogUtil.w("PlayerActivity","chao MSG_OUTBUFFER_TIMEOUT  " + mIs2DMode + "mCurrent play time" + mCurrentPlayerTime + "duration" + mVideoDuration);
                    // A timeout at the end is handled as video end (115); anywhere else it is a
                    // frame error.
                    if (isVideoEnd()) {
                        mHandler.sendEmptyMessage(115);
                    } else {
                        doFrameErrorSolve();
                    }
                    break;
                case 4002: // loading buffer stop
                    mStats.addBufferTime();
                    // Cancels the 20 s timeout set by 4001.
                    mHandler.removeMessages(4000);
                    LogUtil.w("PlayerActivity","chao MSG_LOADINGBUFFER_STOP  current decoder state " + currentDecoderState);
                    onVideoPrepared();

                    resetInfoHideTime(0);
                    // Clears the error flag so the end-of-video upload (115) can run.
                    isVideoError = false;
                    if(shouldUseVodAccelerate) {
                        data = msg.getData();
                        if (data != null) {
                            long cacheBytes = data.getLong("cacheBytes");
                            mUploadXYData.startInfo.endTime = System.currentTimeMillis();
                            // Bytes divided by 1000: 2,500,000 gives 2500.0. A missing key gives
                            // 0.
                            mUploadXYData.startInfo.cacheSize = cacheBytes / 1000.0f;
                            mUploadXYData.startInfo.url = xyRawMovieUrl;
                            mUploadXYData.startInfo.device = deviceName;
                            mUploadXYData.startInfo.version = version;
                        }
                    }
                    break;
                case 4003: // out buffer start
                    if(shouldUseVodAccelerate) {
                        final int bufferInfoSize = mUploadXYData.bufferInfoList.size();
                        if (bufferInfoSize == 0) {
                            bufferInfo = new UploadXYData.BufferInfo();
                            mUploadXYData.bufferInfoList.add(bufferInfo);
                        } else {
                            bufferInfo = mUploadXYData.bufferInfoList.get(bufferInfoSize - 1);
                        }

                        // The last entry is reused while still open (endTime 0), so two starts in
                        // a row only move its start time. A closed entry gets a new one after it.
                        // 4004 closes the last entry.
                        if(bufferInfo.endTime > 0){
                            bufferInfo = new UploadXYData.BufferInfo();
                            mUploadXYData.bufferInfoList.add(bufferInfo);
                        }
                        bufferInfo.startTime = System.currentTimeMillis();
                        bufferInfo.url = xyRawMovieUrl;
                        bufferInfo.device = deviceName;
                        bufferInfo.version = version;
                        bufferInfo.position = mVideoHelper.getCurrentPosition();
                    }
                    mStats.addBufferTime();
                    LogUtil.w("PlayerActivity"," chao MSG_OUTBUFF_START: ");
                    mHandler.removeMessages(3015);
                    //如果当前时间跟视频时间接近，不让弹键
                    if (mCurrentPlayerTime + 15000 > mVideoDuration) {
                        break;
                    }
                    hideUI3DPlayerState();
                    showUIReloading();

                    break;
                case 4004: // out buffer end
                    LogUtil.w("PlayerActivity","chao new MSG_OUTBUFF_END");
                    if(shouldUseVodAccelerate) {
                        final int size = mUploadXYData.bufferInfoList.size();
                        // An end without any recorded start is ignored.
                        if (size > 0) {
                            lastInfo = mUploadXYData.bufferInfoList.get(size - 1);
                            lastInfo.endTime = System.currentTimeMillis();
                        }
                    }
                    hideUIMid();
                    break;
                case 4001: // loading buffer start
                    // The stats state is high only while the high-definition URL plays. mVideoPath
                    // must be non-null here.
                    if(hasHighDef && mVideoPath.equals(mVideoPathHigh))
                    {
                        mStats.setStateHigh();
                        LogUtil.i("PlayerActivity","chao Now in High State");
                    }
                    else {
                        LogUtil.i("PlayerActivity","chao Now in Normal State");
                        mStats.setStateLow();
                    }

                    LogUtil.w("PlayerActivity","chao MSG_LOADINGBUFF_START");
                    mHandler.removeMessages(3015);
                    mHandler.removeMessages(4000);
                    // Keeps one pending 20-second timeout. 4002 (buffering stopped) cancels it;
                    // otherwise 4000 runs.
                    mHandler.sendEmptyMessageDelayed(4000 ,20000);
                    mStats.addBufferTime();

                    hideUI3DPlayerState();
                    showUIReloading();

                    //开始获取缓冲事件
                    if (shouldUseVodAccelerate) {
                        // Start of the first buffering; 4002 fills in the end time and the other
                        // fields.
                        mUploadXYData.startInfo.startTime =System.currentTimeMillis();
                    }


                    break;
                case 4006: { // decode speed check
                    // Decode speed is checked only when mDecModeSetting is 1; otherwise samples
                    // are not counted at all.
                    if (mDecModeSetting != 1) {
                        break;
                    }
                    double fps = msg.getData().getDouble("fps");
                    // Samples count only while playing, visible, not buffering, and with a known
                    // frame rate and denominator. Readings under 1 fps are dropped; a NaN reading
                    // is not, because any comparison with NaN is false.
                    if (mVideoFps != 0 && mVideoFpsDen > 0 && !(fps < 1.0)
                            && mCurrenState == MEDIA_STATE.PLAYING
                            && !mVideoHelper.isBuffering()
                            && mVideoHelper.isVideoVisable()
                            && mVideoFps > 0) {
                        // the first three samples are skipped
                        if (decodeSpeedCount >= 3) {
                            decoderSpeedSum = decoderSpeedSum + fps;
                        }
                        decodeSpeedCount++;
                        // Judged from the seventh counted sample on, averaging count - 3 summed
                        // readings; at count 7 that is four. With mVideoFps 25 the average must
                        // stay between 20 (0.8 x) and 37.5 (1.5 x). The sums only restart in
                        // resetDecoderSpeedChecker, so later checks average everything since the
                        // last layer ready.
                        if (decodeSpeedCount > 6) {
                            mStats.setDecodeSpeed((float) decoderSpeedSum / (decodeSpeedCount - 3));
                            if (decoderSpeedSum / (decodeSpeedCount - 3) > mVideoFps * DECODE_SPEED_LIMIT_MAX) {
                                decodeSpeedState = 1;
                                doDecodeSpeedErrorThings();
                                LogUtil.e("PlayerActivity", "chao Decoder Speed too fast");
                            } else if (decoderSpeedSum / (decodeSpeedCount - 3) < mVideoFps * DECODE_SPEED_LIMT_MIN) {
                                mStats.setDecodeError(2);
                                decodeSpeedState = -1;
                                doDecodeSpeedErrorThings();
                                LogUtil.e("PlayerActivity", "chao 321 " + mVideoFps * DECODE_SPEED_LIMT_MIN);
                                LogUtil.e("PlayerActivity", "chao Decoder Speed too slow");
                            } else if ((decodeSpeedCount - 3 - 2) * mVideoFpsNum / mVideoFpsDen > decoderSpeedSum) {
                                decodeSpeedState = -1;
                                mStats.setDecodeError(1);
                                LogUtil.e("PlayerActivity", "chao Decoder Speed too slow 2");
                                LogUtil.e("PlayerActivity", "chao count can be use " + (decodeSpeedCount - 3)
                                        + "num " + mVideoFpsNum + "den " + mVideoFpsDen);
                                LogUtil.e("PlayerActivity", "chao Left  = " + (decodeSpeedCount - 3 - 2) * mVideoFpsNum
                                        + "right  =" + decoderSpeedSum * mVideoFpsDen);
                                LogUtil.e("PlayerActivity", "chao " + (decodeSpeedCount - 3 - 2) * mVideoFpsNum / mVideoFpsDen
                                        + " sum :" + decoderSpeedSum);
                                showTestLongToast("声画不同步了");
                            }
                        }
                    }
                    break;
                }
                case 4007:
                    showUIReloading();
                    requestDefaultPlayerUrl();
                    break;
                case 4009: // mobile network check
                    LogUtil.i("PlayerActivity", "chao Using 3g mobileNetworkAllowed = " + mobileNetworkAllowed);
                    if (!mobileNetworkAllowed) {
                        do3GnetworkCheck();
                    }
                    break;

                case 3018: // set video dimensions
                    if (mWidth > 0 && mHeight > 0) {
                        PlayerJni.setVideoDimensions(mWidth, mHeight);
                    }
                    break;
                case 132:
                    ToastUtil.showToast(AppContext.mContext, "感谢您的反馈 ，我们已成功收到");
                    break;
                case 133:
                    ToastUtil.showToast(AppContext.mContext, "异常情况，提交失败");
                    break;
                case 3007: // touch mid released
                    mTouchFlag = false;
                    if (mOperationMode != PLAYER_OPERATION.GESTURE && mOperationMode != PLAYER_OPERATION.SINGLE) {
                        mIs2DMode = false;
                    }
                    break;
                case 3020: // touch mid long press
                    mHandler.removeMessages(3000);
                    showUITouch();
                    // Re-posting the release 5 s out means repeated long presses keep the touch UI
                    // up.
                    mHandler.removeMessages(3007);
                    mHandler.sendEmptyMessageDelayed(3007, 5000);
                    resetControlHideTime(5000);
                    break;
                case 3019:
                    aspectRatio.setVisibility(View.GONE);
                    break;
                case 130:
                    setReportSendBtnState();
                    break;
                case 131:
                    hideAllOtherArea();
                    break;
                case 134:
                    ToastUtil.showToast(AppContext.mContext, mFaultbackFailureMessage);
                    break;
                case 4015: // valid NDK sensor data
                    LogUtil.i("PlayerActivity","MSG_GET_VALID_NDK_SENSOR_DATA " + mUseNdkSensor);
                    // Switches to the NDK sensor once, unless forced off. The choice is saved with
                    // commit(), which writes synchronously, and the Java sensor is paused and
                    // stopped.
                    if (!mUseNdkSensor && !mForceNotUseNdkSensor) {
                        mUseNdkSensor = true;
                        mSensorReady = true;
                        preferences.edit().putBoolean("settingsUseNdkSensor", true).commit();
                        if(mOverallSensor != null) {
                            LogUtil.i("PlayerActivity","MSG_GET_VALID_NDK_SENSOR_DATA sss");
                            mOverallSensor.Pause();
                            mOverallSensor.Stop();
                        }
                    }
                    break;
                case 3017:
                    hide3DModeUI();
                    break;
                case 119: { // video size changed
                    int width = msg.getData().getInt("width");
                    int height = msg.getData().getInt("height");
                    // Kept for 3018, which re-applies the last size.
                    mWidth = width;
                    mHeight = height;
                    LogUtil.i("PlayerActivity","Constants MSG_VIDEO_SIZE_CHANGED w " + width + " h " + height);
                    if (width > 0 && height > 0) {
                        Logger.LOGI("PlayerJni.setVideoDimensions2 " + width + " h " + height);
                        PlayerJni.setVideoDimensions(width, height);
                    }
                    break;
                }
                case 4020:
                    //低分辨率
                    hideAllOtherArea();
                    // Low resolution prefers the H.265 URL whenever one is known.
                    if (mVideoPathH265 == null)
                        mVideoPath = mVideoPathNormal;
                    else
                        mVideoPath = mVideoPathH265;
                    unloadVideoHelpWithNoDecoderError();
                    reloadVideoFromErrorPosition();
                    // Restores the ratio saved by the TV switch (4021).
                    if (mLastScreenRatioHyper) {
                        mLastScreenRatioHyper = false;
                        mScreenRatio = mOldScreenRatio;
                        setButtonStateRatioBtn(mScreenRatio);
                    }
                    break;
                case 4021: // switch to tv resolution
                    hideAllOtherArea();
                    LogUtil.e("PlayerActivity","req hyper");
                    // Uses the cached TV URL when 139 accepted one; otherwise it only requests it,
                    // and nothing is unloaded on that branch.
                    if (getHyperDefUrl) {
                        LogUtil.e("PlayerActivity","req hyper1 " + mVideoPathTv);
                        mVideoPath = mVideoPathTv;
                        unloadVideoHelpWithNoDecoderError();
                        reloadVideoFromErrorPosition();
                    } else {
                        LogUtil.e("PlayerActivity","req hyper2");
                        requestMediaUrlTv();
                    }
                    // TV resolution forces 16:9 and saves the previous ratio for 4020 and 4022 to
                    // restore.
                    mOldScreenRatio = mScreenRatio;
                    mScreenRatio = PLAYER_RATIO.R16_9;
                    mLastScreenRatioHyper = true;
                    setButtonStateRatioBtn(mScreenRatio);
                    break;
                case 4022: // switch to high resolution
                    LogUtil.i("PlayerActivity", " orig2");
                    hideAllOtherArea();
                    if (getHighDefUrl) {
                        LogUtil.i("PlayerActivity", " orig3");
                        mVideoPath = mVideoPathHigh;
                        unloadVideoHelpWithNoDecoderError();
                        reloadVideoFromErrorPosition();
                    } else {
                        LogUtil.i("PlayerActivity", " orig4");
                        requestMediaUrlHigh();
                    }
                    if (mLastScreenRatioHyper) {
                        mLastScreenRatioHyper = false;
                        mScreenRatio = mOldScreenRatio;
                        setButtonStateRatioBtn(mScreenRatio);
                    }
                    break;
                case 3000:
                    hideUIAllSimple();
                    break;
                case 3012: // action bar auto hide
                    LogUtil.i("PlayerActivity","MSG_ACTIONBAR_AUTO_HIDE 2DMode:" + mIs2DMode);
                    // mAdaptMode 11 and 4 set mIs2DMode when the bars hide.
                    if (mAdaptMode == 11 || mAdaptMode == 4) {
                        mIs2DMode = true;
                    }
                    hideUIDown();
                    break;
            }
        }
    }


}

package com.lanvevio.splayer.player;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.hardware.SensorEventListener;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.lanvevio.base.AppContext;
import com.lanvevio.base.sp.BoboSp;
import com.lanvevio.base.util.DeviceUtil;
import com.lanvevio.base.util.LogUtil;
import com.lanvevio.base.util.PermissionUtil;
import com.lanvevio.base.util.StringUtil;
import com.lanvevio.base.util.ToastUtil;
import com.lanvevio.ibobobase.common.activity.BaseActivity;
import com.lanvevio.iconstants.common.PlayerConstants;
import com.lanvevio.istatistics.UMengConstants;
import com.lanvevio.jnilib.PlayerJni;
import com.lanvevio.livebase.player.util.VideoUrlRequestUtil;
import com.lanvevio.splayer.R;
import com.lanvevio.splayer.player.overallplayer.OverallSensor;
import com.lanvevio.splayer.player.util.VideoPlayerHelper;
import com.lanvevio.splayer.util.TipsUtil;
import com.umeng.analytics.MobclickAgent;
import com.yanzhenjie.permission.Permission;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

public class PlayerActivity extends BaseActivity
                            implements SensorEventListener, OverallSensor.OnShakeListener {
    private Context mContext = null;
    private VideoPlayerHelper mVideoHelper;

    @Override
    protected void onRestart() {
        super.onRestart();
        // The 4G setting may have changed while the activity was stopped, so it is read again.
        mobileNetworkAllowed = BoboSp.getSP("com_lanvevio_splayer").getBoolean("key_sp_enable_4g_play", false);
        LogUtil.i("PlayerActivity", "onResume mobileNetworkAllowed : " + mobileNetworkAllowed);
        // Reloads only if playback had stopped on NOFRAME_ERROR. Clearing the hint flag lets the
        // mobile-network hint show again.
        if (mobileNetworkAllowed && stateBeforePause == PlayerConstants.MEDIA_STATE.NOFRAME_ERROR) {
            isShowingMobileNetHint = false;
            reloadVideoFromErrorPosition();
        }

        if(mVideoHelper != null){
            // The controller bar is rebuilt from the current duration, narrowed to int.
            initControllerBar((int) mVideoHelper.getDuration());
            resetControlHideTime(1000);
        }
    }

    @Override
    public void onResume(){
        super.onResume();
        registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        DeviceUtil.requireScreenOn(PlayerActivity.this);
        initSensor();
        // The Java shake sensor resumes only when the NDK sensor is not used. The native sensor
        // starts unless it is forced off.
        if (!mUseNdkSensor) {
            mOverallSensor.Resume();
        }
        if (!mForceNotUseNdkSensor) {
            PlayerJni.sensorStart();
        }
        if (mLocalMovieIntentUnityFlag) {
            // The flag is one-shot, so it is cleared before the render mode is reset.
            mLocalMovieIntentUnityFlag = false;
            resetRenderMode();
        }

        mIsAutoBrightness = DeviceUtil.isAutoBrightness(this);
        mIsActive = true;
        // Records whether auto brightness was on before turning it off, so the player can set
        // brightness itself.
        if (mIsAutoBrightness) {
            DeviceUtil.stopAutoBrightness(this);

        } else {
            /* 取出系统设置的亮度值，为后面调整做修正参数用 */
            int slightness = -100;
            try {
                slightness = android.provider.Settings.System.getInt(getContentResolver(), android.provider.Settings.System.SCREEN_BRIGHTNESS);
            } catch (Settings.SettingNotFoundException e) {
                e.printStackTrace();
            }
            // -100 lies outside the 0–255 brightness range, so it marks a failed read. In that
            // case mExternBrightness keeps its previous value.
            if(-100 != slightness){
                int screenBrightness = slightness;
                mExternBrightness = screenBrightness;
                LogUtil.i("PlayerActivity", "onResume get system light " + mExternBrightness);
            }
        }
        // Coming back to a paused player: if it was playing before the pause, it seeks to the
        // saved position and restarts. If it was already paused, it stays paused.
        if (mCurrenState == PlayerConstants.MEDIA_STATE.PAUSED
                && stateBeforePause == PlayerConstants.MEDIA_STATE.PLAYING) {
            resetInfoHideTime(0);
            int curProgress = PlayerConstants.getSavedMoviePosition(this,playOffsetSPKey);
            // Seeks only when the saved position differs by more than 1000, so small drift does
            // not cause a redundant seek.
            if (Math.abs(curProgress - mCurrentPlayerTime) > 1000) {
                mVideoHelper.seekTo(curProgress);
            }
            mVideoHelper.restart();
            mCurrenState = PlayerConstants.MEDIA_STATE.PLAYING;

        } else if (mCurrenState == PlayerConstants.MEDIA_STATE.PAUSED
                && stateBeforePause == PlayerConstants.MEDIA_STATE.PAUSED) {
            // 最小化之前处于暂停状态
            // 调整进度条
            int curProgress = PlayerConstants.getSavedMoviePosition(this, playOffsetSPKey);
            if (Math.abs(curProgress - mCurrentPlayerTime) > 1000) {
                mVideoHelper.seekTo(curProgress);
                // While paused no progress updates arrive, so the bar is moved by hand to match
                // the seek.
                setSeekProgressBar(curProgress);
            }
            mVideoHelper.pause();
            mCurrenState = PlayerConstants.MEDIA_STATE.PAUSED;
        }

        if (mImmersionMode) {
            rlPlayer3DCenterLine.setVisibility(View.VISIBLE);
        }

        // 统计开始
        mBeginPlayTime = System.currentTimeMillis()/1000;
        LogUtil.i("PlayerActivity", "onResume t " + mBeginPlayTime);
        MobclickAgent.onResume(this);

        // 出错或播放结束时，返回到播放器时显示重播按钮
        if (mCurrenState == PlayerConstants.MEDIA_STATE.NOFRAME_ERROR
                || mCurrenState == PlayerConstants.MEDIA_STATE.REACHED_END) {
            showUIReplay();
        }
        refreshPlayButtonIcon();

        timeStartWatch = System.currentTimeMillis();
    }

    private boolean mIsActive = true;


    private void startLocalVideo(){
        mVideoPath = "";
        mVideoName = "";
        LogUtil.i("PlayerActivity", "startLocalVideo in");
        // 外部要求播放的本地视频，由 URI 取得路径
        String videoPathString = mIntent.getDataString();
        String fileScheme = mIntent.getScheme();
        // Both the data string and the scheme are needed; if either is missing, path and name stay
        // "".
        if(videoPathString != null && fileScheme != null){
            // Without storage permission the method returns with an empty path, so nothing is
            // loaded.
            if(!PermissionUtil.hasPermission(this, Permission.STORAGE)){
                ToastUtil.show(AppContext.mContext,"\u8bf7\u5148\u5f00\u542f\u5b58\u50a8\u6743\u9650~",true);
                return;
            }
            if(fileScheme.equals("file")){
                try {
                    mVideoPath = URLDecoder.decode(videoPathString, "UTF-8");
                    mVideoPath = mVideoPath.replace("file://", "");
                }catch (UnsupportedEncodingException e){
                    e.printStackTrace();
                }
            }else if(fileScheme.equals("content")){
                Cursor cursor = null;
                try {
                    String[] params = {"_data"};
                    String where = null;
                    String[] whereArg = null;
                    // The "_data" column holds the file path. If the query returns no row,
                    // mVideoPath stays "".
                    cursor = managedQuery(Uri.parse(videoPathString), params, where, whereArg, null);
                    int column_index = cursor.getColumnIndexOrThrow("_data");
                    if (cursor != null && cursor.moveToFirst()) {
                        mVideoPath = cursor.getString(column_index);
                    }
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } finally{
                    if(cursor != null){
                        cursor.close();
                    }
                }
            }
            if(mVideoPath != null){
                // The last path segment is the file name, and only its final extension is dropped:
                // "/x/a.b.mp4" gives "a.b". A name with no dot is kept whole.
                String [] tempSplit = mVideoPath.split("/");
                if(tempSplit.length != 0){
                    String videoName = tempSplit[tempSplit.length - 1];
                    if(videoName.indexOf('.') == -1){
                        mVideoName = videoName;
                    }else {
                        mVideoName = videoName.substring(0, videoName.lastIndexOf("."));
                    }

                    String show = this.getResources().getString(R.string.now_playing)+mVideoName;
                    // Titles are capped at 15 characters plus "...", so long names fit the
                    // overlay.
                    if(show.length() > 15){
                        show = show.substring(0,15) + "...";
                    }
                    if(tvMovieName != null)
                        tvMovieName.setText(show);
                }
            }
        }

        // Layouts are keyed by video name for fly-screen movies and by full path otherwise. -1
        // means nothing was stored, so the defaults are kept.
        int videoLayout = 0;
        if(isPlayerFlyScreenMovie){
            videoLayout = preferences.getInt(mVideoName, -1);
        }else{
            videoLayout = preferences.getInt(mVideoPath, -1);
        }

        LogUtil.i("PlayerActivity", "startLocalVideo 2d videoLayout " + videoLayout + " name " + mVideoName);
        if(videoLayout >= 0){

            // The stored layout packs two values: the quotient by 256 is the ratio mode and the
            // remainder is the render mode. For example, 515 gives ratio 2 and render mode 3.
            int ar = videoLayout / 256;
            int mm = videoLayout % 256;
            LogUtil.i("PlayerActivity", "startLocalVideo 2d videoLayout mm " + mm + " r " + ar);
            setRatioModeSimply(ar);
            setRenderModeSimply(mm);
            setScreenScale();

            mGetVideoInfo = true;
        }
        // The video is loaded only once the surface is ready.
        if(mSurfaceReady){
            LogUtil.i("PlayerActivity", "mVideoHelper.load local");
            mVideoHelper.load(mVideoPath, PlayerConstants.MEDIA_TYPE.ON_TEXTURE_FULLSCREEN, true
                    , -1, mIsOnLine);
        }
    }

    /**
     * Reports the current render mode to both analytics services. A null or unmapped mode sends
     * nothing.
     */
    private void getLaseRenderMode(){
        String checked = "";
        Map<String, String> mapResult = new HashMap<>();
        if(mRenderMode == RENDER_MODE.SBS){
            checked = "mode3D";
        } else if (mRenderMode == RENDER_MODE.DUPLICATION) {
            checked = "mode2D";
        } else if(mRenderMode == RENDER_MODE.P360){
            checked = "mode360";
        } else if (mRenderMode == RENDER_MODE.ACTUAL) {
            checked = "modeOriginal";
        }else if (mRenderMode == RENDER_MODE.P360TB) {
            checked = "mode360topBottom";
        } else if (mRenderMode == RENDER_MODE.P360SBS) {
            checked = "mode360SideBySide";
        }else if (mRenderMode == RENDER_MODE.P180) {
            checked = "mode180";
        } else if (mRenderMode == RENDER_MODE.P180SBS) {
            checked = "mode180SideBySide";
        }

        if (StringUtil.isBlank(checked)) {
            return;
        }
        mapResult.put("moviePlayMode", checked);
        UMengConstants.sendBroadCast(AppContext.mContext, mapResult, UMengConstants.LOCAL_MOVIE_PLAY_MODE);

        Map<String, String> baiduMap = new HashMap<>();
        baiduMap.put("title", checked);
        StatService.onEvent(mContext, "player_movie_type", "label_player", 1, baiduMap);
        LogUtil.i("baidu", "title = " + (String) baiduMap.get("title"));
    }


    /**
     * The movie id comes from the "id" extra and defaults to 0.
     */
    private void startNetVideo(){
        LogUtil.w("PlayerActivity", "dev mIsOnline = true 1");
        setLoadingShade(mForce3DShow);
        mMovieID = mIntent.getIntExtra("id",0);
        requestDefaultPlayerUrl();
    }

    private PlayerHandler mHandler;

    /**
     * In 3D mode both halves show the same title, tip and animation at text size 10. Otherwise the
     * right half is hidden and only the left one is filled.
     */
    private void setLoadingShade(boolean force3DShow){
        mLoadingAnim = AnimationUtils.loadAnimation(this, R.anim.movie_loading_rotate);
        LogUtil.i("PlayerActivity", "setLoadingShade  " + force3DShow);
        // The same animation instance drives both the left and right progress images.
        if (force3DShow){
            llPlayerLoading.setVisibility(View.VISIBLE);
            if(mImmersionMode){
                rlPlayerLoadingLeft.setBackgroundResource(R.drawable.player_loading_immersion_bg);
                rlPlayerLoadingRight.setBackgroundResource(R.drawable.player_loading_immersion_bg);
                ivLoadingProgressLeft.setImageResource(R.drawable.player_immersion_loading2);
                ivLoadingProgressRight.setImageResource(R.drawable.player_immersion_loading2);
                ivLoadingProgressFreezeLeft.setImageResource(R.drawable.player_immersion_loading1);
                ivLoadingProgressFreezeRight.setImageResource(R.drawable.player_immersion_loading1);
            }
            ivLoadingProgressLeft.startAnimation(mLoadingAnim);
            ivLoadingProgressRight.startAnimation(mLoadingAnim);
            String show = this.getResources().getString(R.string.loading)+mVideoName;
            if(show.length() > 15){
                show = show.substring(0,15) + "...";
            }
            tvLoadingTitleLeft.setText(show);
            tvLoadingTitleLeft.setTextSize(10.0F);
            tvLoadingTitleRight.setText(show);
            tvLoadingTitleRight.setTextSize(10.0F);
            String tip = TipsUtil.get2ScreenRandomWord(this);
            tvLoadingTipLeft.setVisibility(View.VISIBLE);
            tvLoadingTipLeft.setText(tip);
            tvLoadingTipLeft.setTextSize(10.0F);
            tvLoadingTipRight.setVisibility(View.VISIBLE);
            tvLoadingTipRight.setText(tip);
            tvLoadingTipRight.setTextSize(10.0F);

        }else {
            llPlayerLoading.setVisibility(View.VISIBLE);
            rlPlayerLoadingRight.setVisibility(View.GONE);
            ivLoadingBackBtn.setVisibility(View.VISIBLE);
            rlPlayerLoadingInfoLeft.setVisibility(View.VISIBLE);
            ivLoadingRetryBtnLeft.setVisibility(View.GONE);
            ivLoadingProgressLeft.startAnimation(mLoadingAnim);
            String show = this.getResources().getString(R.string.loading)+mVideoName;
            if(show.length() > 15){
                show = show.substring(0,15) + "...";
            }
            tvLoadingTitleLeft.setText(show);
            String tip = TipsUtil.get2ScreenRandomWord(this);
            tvLoadingTipLeft.setVisibility(View.VISIBLE);
            tvLoadingTipLeft.setText(tip);
        }
    }

    private Animation mLoadingAnim;

    private RENDER_MODE mRenderMode; //渲染输出模式
    private boolean mIsOnLine;

    private int mDecModeSetting;
    private int decoderLoadingState;
    private int currentDecoderState;
    private String settingDecoder;

    public enum RENDER_MODE{
        SBS,
        DUPLICATION,
        P360,
        ACTUAL,
        P360TB,
        P360SBS,
        P180,
        P180SBS;
        /**
         * Any index outside the cases falls back to SBS.
         */
        public static RENDER_MODE getRenderMode(int index){
            switch(index){
                case 0:return SBS;
                case 1:return DUPLICATION;
                case 2:return P360;
                case 3:return SBS;
                case 4:return P360TB;
                case 5:return P360SBS;
                case 6:return P180;
                case 7:return P180SBS;
                default:return SBS;
            }
        }
    }

    /**
     * Settings 1 to 4 pass the same number to init. Any other value falls back to 4 ("hard+").
     */
    private void setDecodeParams(){
        switch (mDecModeSetting){
            case 1: mVideoHelper.init(1);
                settingDecoder = "int";
                currentDecoderState = 2;
                LogUtil.e("PlayerActivity", "dev :setting =  Int ");
                break;
            case 2: mVideoHelper.init(2);
                settingDecoder = "soft";
                LogUtil.e("PlayerActivity", "dev :setting =  Int ");
                currentDecoderState = 0;
                break;
            case 3: mVideoHelper.init(3);
                settingDecoder = "hard";
                currentDecoderState = 7;
                break;
            case 4: mVideoHelper.init(4);
                settingDecoder = "hard+";
                currentDecoderState = 0;
                break;
            default: mVideoHelper.init(4);
                settingDecoder = "hard+";
                currentDecoderState = 0;
                break;
        }
    }

    private void requestDefaultPlayerUrl(){
        LogUtil.i("PlayerActivity", "dev Request Default Url");
        // A new URL request is sent only when decoderLoadingState is neither 2 nor 3.
        if (decoderLoadingState != 2 && decoderLoadingState != 3) {
            // 4 小时后发送 4007 消息
            mHandler.removeMessages(4007);
            mHandler.sendEmptyMessageDelayed(4007, 14400000L);
            exitWhenLongWaiting(20000);
            // 135 tags the reply on mHandler, setting it apart from the refresh (136) and typed
            // (137) requests.
            VideoUrlRequestUtil.requestDefaultPlayerUrl(AppContext.mContext, mMovieID, mHandler, 135, mUserId,
                    mSessionId);
        }
    }

    private void refreshPlayerUrl(){
        // Online movies that are not fly-screen skip the refresh and keep their current URL.
        if (mIsOnLine && !isPlayerFlyScreenMovie) {
            return;
        }
        LogUtil.i("PlayerActivity", "refreshPlayUrl");
        VideoUrlRequestUtil.requestDefaultPlayerUrl(AppContext.mContext, mMovieID, mHandler, 136, mUserId, mSessionId);
    }

    private void requestPlayerUrlByType(int type){
        // The wait limit is armed before the typed request is sent.
        exitWhenLongWaiting(20000);
        VideoUrlRequestUtil.requestPlayerUrlByType(AppContext.mContext, mHandler, 137, type, mMovieID, mUserId, mSessionId);
    }

    private int mMovieID;

    private boolean mSurfaceReady;
    private boolean mLocalMovieIntentUnityFlag;
    private boolean mGetVideoInfo;
    private boolean isPlayerFlyScreenMovie;

    private String mUserId;

    private String mSessionId;

    private RelativeLayout rlPlayerLoadingInfoLeft;
    private RelativeLayout rlPlayerLoadingLeft;
    private RelativeLayout rlPlayerLoadingRight;

    private LinearLayout llPlayerLoading;

    private TextView tvLoadingTipLeft;
    private TextView tvLoadingTipRight;
    private TextView tvLoadingTitleLeft;
    private TextView tvLoadingTitleRight;
    private TextView tvMovieName;

    private ImageView ivLoadingProgressFreezeLeft;
    private ImageView ivLoadingProgressFreezeRight;
    private ImageView ivLoadingBackBtn;
    private ImageView ivLoadingProgressLeft;
    private ImageView ivLoadingProgressRight;
    private ImageView ivLoadingRetryBtnLeft;

    private RelativeLayout rlPlayer3DCenterLine;

    private Intent mIntent;
    private long mBeginPlayTime;
    private PlayerConstants.MEDIA_STATE mCurrenState;
    private boolean  mobileNetworkAllowed;
    private PlayerConstants.MEDIA_STATE stateBeforePause;
    private boolean isShowingMobileNetHint; // 是否已经显示了网络提醒

    private SharedPreferences preferences;
    private BatteryReceiver batteryReceiver;
    private long timeStartWatch;

    public OverallSensor mOverallSensor;
    private int mExternBrightness;
    private int mCurrentPlayerTime;

    private boolean mUseNdkSensor;
    private boolean mForceNotUseNdkSensor;
    private boolean mIsAutoBrightness;
    private boolean mForce3DShow;
    private boolean mImmersionMode;
    private String mVideoPath;
    private String playOffsetSPKey = null;
    private String mVideoName;
}

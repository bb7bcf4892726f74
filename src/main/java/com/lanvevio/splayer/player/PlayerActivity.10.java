package com.lanvevio.splayer.player;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.os.Build;
import android.view.Display;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import com.lanvevio.base.sp.BoboSp;
import com.lanvevio.base.util.DensityUtil;
import com.lanvevio.base.util.DeviceUtil;
import com.lanvevio.base.util.FileUtil;
import com.lanvevio.base.util.LogUtil;
import com.lanvevio.base.util.StringUtil;
import com.lanvevio.ibobobase.common.activity.BaseActivity;
import com.lanvevio.ibobobase.view.JainkSeekBar;
import com.lanvevio.iconstants.common.PlayerConstants;
import com.lanvevio.splayer.BoBoApplication;
import com.lanvevio.splayer.R;
import com.lanvevio.splayer.player.overallplayer.OverallSensor;
import com.lanvevio.splayer.player.util.HighResolutionStats;
import com.lanvevio.splayer.player.widget.GLView;

/**
 * Player screen that turns touch scrolls into seek, volume and brightness changes, and uses the
 * accelerometer and proximity sensor to flip landscape orientation and switch between 2D and 3D
 * display.
 */
public class PlayerActivity extends BaseActivity implements SensorEventListener,OverallSensor.OnShakeListener{

    private TextView tvMovieName, tvPlayerCurrentTime, tvPlayerCurrentTimeRight,tvPlayerCurrentTimeLeft;
    private TextView tvActionBtn;

    private JainkSeekBar jsPlayerSeekbar;
    private JainkSeekBar seekBarLeft;
    private JainkSeekBar seekBarRight;

    private GLView viewGL;

    private SensorManager sensorManager;

    private TextView playOriginalResolution;
    private TextView playHighResolution;
    private TextView playHyperResolution;

    private HighResolutionStats mStats;

    private int nTryReloadTime=0;
    private String currentDecoderType;
    private String settingDecoder;
    private int decoderLoadingState;
    private PlayerHandler mHandler;
    private boolean mIsActive = true;
    private int videoDuration;                              //视频总时长

    private int mBrightnessLevel;
    private int mVideoDuration;
    private boolean mTouchFlag;
    private int mBrightnessShowLevel;
    private int mBrightnessShowLevelBeforeScroll;

    private AudioManager mAm;
    private int mMaxVolume;
    private int mVolumeLevel;
    private int mVolumeShowLevel;
    private int mVolumeShowLevelBeforeScroll;
    private int mProgressBeforeScroll;
    private int mScrollSeekPos;
    private boolean mLastScrollIsSeek, mLastScrollIsVolume, mLastScrollIsBrightness;
    private int mScreenWidth;
    private int mScrollWidth;
    private int mScrollHeight;

    private boolean mIs2DMode;
    private boolean misVideoEnd;
    private boolean mForce3DShow;

    private boolean mImmersionMode;
    private String mVideoName;
    private boolean mIsOnLine;

    private String mVideoPathNormal;
    private String mVideoPath;
    private String mVideoPathHigh;
    private String mVideoPathH265;
    private String mVideoPathTv;

    boolean mIsWangSuSource;
    private boolean isPlayerFlyScreenMovie;

    private PLAYER_OPERATION mOperationMode;
    private BTN_ACTION_OPERATION mActionBtnOp;
    private PlayerConstants.MEDIA_STATE mCurrenState;
    public enum PLAYER_OPERATION{
        SINGLE,
        DOUBLE,
        SENSOR,
        GESTURE
    }
    public enum BTN_ACTION_OPERATION{
        RESOLUTION,
        RESOLUTION_NOT_AVAILABLE,
        RENDER,
        RENDER_NOT_AVAILABLE
    }

    private PLAYER_RESOLUTION mResolution;
    public enum PLAYER_RESOLUTION{
        HIGH,
        HYPER,
        NORMAL,
        ORIGINAL
    }

    /**
     * Makes both split-screen seek bars non-focusable.
     */
    private void splitScreenSeekBarSetFocus(){
        seekBarLeft.setFocusable(false);
        seekBarLeft.setFocusableInTouchMode(false);
        seekBarRight.setFocusable(false);
        seekBarRight.setFocusableInTouchMode(false);
    }

    // handler message 3012: hide the action bar
    private void resetActionbarHideTime(int millisecond){
        LogUtil.i("PlayerActivity", "resetInfoHideTime "+millisecond);
        mHandler.removeMessages(3012);
        mHandler.sendEmptyMessageDelayed(3012,millisecond);
    }

    // handler message 3009: hide seek/volume/brightness info
    private void resetInfoHideTime(int millisecond) {
        LogUtil.i("PlayerActivity", "resetInfoHideTime "+millisecond);
        mHandler.removeMessages(3009);
        mHandler.sendEmptyMessageDelayed(3009, millisecond);
    }

    private void reset3DModeHideTime(int millisecond) {
        LogUtil.i("PlayerActivity", "resetInfoHideTime "+millisecond);
        mHandler.removeMessages(3015);
        mHandler.sendEmptyMessageDelayed(3015, millisecond);
    }

    private void resetRemoteModeHideTime(int millisecond) {
        LogUtil.i("PlayerActivity", "resetInfoHideTime "+millisecond);
        mHandler.removeMessages(3017);
        mHandler.sendEmptyMessageDelayed(3017, millisecond);
    }

    // handler message 3000: hide the controls
    private void resetControlHideTime(int delayMillis){
        LogUtil.i("PlayerActivity", "resetControlHideTime "+ delayMillis);
        mHandler.removeMessages(3000);
        mHandler.sendEmptyMessageDelayed(3000, delayMillis);
    }

    /**
     * Unlike the reset methods, this does not remove an earlier 3010, so each call adds another
     * pending message.
     */
    private void exitWhenLongWaiting(int delayMillis){
        LogUtil.i("PlayerActivity", "exitWhenLongWaiting "+ delayMillis);
        mHandler.sendEmptyMessageDelayed(3010, delayMillis);
    }

    private void resetAspectRatioHideTime(int delay) {
        mHandler.removeMessages(3019);
        mHandler.sendEmptyMessageDelayed(3019, delay);
    }

    //---------------Sensor------------------
    @Override
    public void onSensorChanged(SensorEvent event) {
        int sensorType = event.sensor.getType();
        switch (sensorType) {
            case Sensor.TYPE_ACCELEROMETER:
                Display display = getWindowManager().getDefaultDisplay();
                int angle = display.getRotation();
                // The x reading has a dead band from -5 to 5, so near-level tilts leave the
                // orientation alone. Each branch skips the request when the display is already at
                // that rotation.
                if(angle!=Surface.ROTATION_270 && event.values[0] < -5){
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                    BoBoApplication.getInstance().setScreenTurnRight(true);
                    viewGL.setRendererAngle(0,0,0,DensityUtil.getDisplayRotation(PlayerActivity.this));
                }else if(angle!=Surface.ROTATION_90 && event.values[0] > 5){
                    BoBoApplication.getInstance().setScreenTurnRight(false);
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    viewGL.setRendererAngle(0,0,0,DensityUtil.getDisplayRotation(PlayerActivity.this));
                }
                break;
            case Sensor.TYPE_PROXIMITY:
                float distance = sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY).getMaximumRange();
                LogUtil.i("PlayerActivity", "prox:"+event.values[0]+" distance:"+distance);
                // A reading below the sensor's maximum range is taken as covered.
                if(event.values[0] < distance){
                    LogUtil.i("PlayerActivity", "传感器有遮挡……………………");
                    if(!mTouchFlag){
                        LogUtil.i("PlayerActivity", "3d Mode");
                        // Only DOUBLE and SENSOR modes switch to 3D when the sensor is covered.
                        if (mOperationMode != PLAYER_OPERATION.GESTURE && mOperationMode != PLAYER_OPERATION.SINGLE) {
                            mIs2DMode = false;
                        }
                    }else{
                        LogUtil.i("PlayerActivity","need recheck" );
                        mHandler.removeMessages(3008);
                        // The recheck runs 5002 ms later, 2 ms after the 5000 ms message 3007 that
                        // a touch-up posts.
                        mHandler.sendEmptyMessageDelayed(3008, 2 * 2500 + 2);
                    }
                }else{
                    mHandler.removeMessages(3008);
                    LogUtil.i("PlayerActivity", "传感器未有遮挡……………………");
                    // With mForce3DShow set, uncovering the sensor does not drop back to 2D.
                    if(!mForce3DShow)
                        mIs2DMode = true;
                }
                break;
            case Sensor.TYPE_GYROSCOPE:
                break;
            default:
                break;
        }
    }

    // mostly horizontal scroll seeks; vertical scroll changes volume (right half) or brightness (left half)
    private void doScrollAction(float startX, float startY, float endX, float endY){
        float deltaX = endX - startX;
        float deltaY = endY - startY;
        float ratio = deltaX / deltaY;
        LogUtil.i("PlayerActivity", "doScrollAction x:"+startX+" y:"+startY+" x1:"+endX+" y1"+endY+" w:"+mScreenWidth+" thr "+ratio);
        float distance = Math.abs(deltaX) + Math.abs(deltaY);
        // The ratio is horizontal over vertical movement, so |ratio| <= 1 means a mostly vertical
        // drag. When deltaY is 0 the ratio is infinite and the drag counts as a seek. When both
        // deltas are 0 the ratio is NaN, which fails both tests, and a distance of 0 then does
        // nothing.
        if(!(ratio > 1.0F) && !(ratio < -1.0F)){
            if(mCurrenState == PlayerConstants.MEDIA_STATE.NOT_READY ||
                    mCurrenState == PlayerConstants.MEDIA_STATE.REACHED_END ||
                    mCurrenState == PlayerConstants.MEDIA_STATE.NOFRAME_ERROR){
                return;
            }
            // Distance is |dx|+|dy|. Vertical drags act past 50 px, seeks only past 100 px.
            if(distance > 50.0F){
                mLastScrollIsSeek = false;
                // The side is picked by where the drag ends, not where it starts: the right half
                // of the screen is volume, the left half is brightness.
                if(endX * 2.0F > mScreenWidth){
                    mLastScrollIsVolume = true;
                    mLastScrollIsBrightness = false;
                    // The cast applies to -deltaY before the integer math. A drag up of 200 px
                    // with mScrollHeight 1000 adds 200*100/1000 = 20 to the level it had before
                    // the scroll. mScrollHeight must be nonzero, or the integer division throws.
                    setStreamVolume(clampValue((int) -deltaY * 100 / mScrollHeight + mVolumeShowLevelBeforeScroll, 0, 100));
                    hideUI3DPlayerState();
                    showUIVolume();
                }else{
                    mLastScrollIsBrightness = true;
                    mLastScrollIsVolume = false;
                    setScreenBrightness(clampValue((int) -deltaY * 100 / mScrollHeight + mBrightnessShowLevelBeforeScroll, 0, 100));
                    hideUI3DPlayerState();
                    showUIBrightness();
                }
                resetInfoHideTime(3000);
            }
        }else if(distance > 100.0F){
            if(isPlayingAdv()){
                return;
            }
            // A drag across the full mScrollWidth moves 120000 ms (2 minutes). Half the width
            // gives +60000 ms from the position before the scroll. The result is then clamped to
            // 0..mVideoDuration.
            int seekPos = (int) (deltaX / mScrollWidth * 120000.0F) + mProgressBeforeScroll;
            mScrollSeekPos = clampValue(seekPos, 0, mVideoDuration);
            LogUtil.i("PlayerActivity", "do seek x1 "+endX+" x0 "+startX+" dura "+mVideoDuration+" bef "+mProgressBeforeScroll
                    +" pos "+seekPos+" c "+mScrollSeekPos);
            boolean forward = endX > startX;
            mLastScrollIsSeek = true;
            mLastScrollIsBrightness = false;
            mLastScrollIsVolume = false;
            hideUI3DVolumeBrightness();
            showUISeekForward(forward, mScrollSeekPos);
            resetInfoHideTime(3000);
            resetActionbarHideTime(3000);
        }
    }

    // decides whether to use ndk decoding based on phone model
    private boolean useNdkByPhoneModel() {
        // Only this one model name, compared without regard to case, returns true.
        if (Build.MODEL.equalsIgnoreCase("SM-G9350")) {
            return true;
        } else {
            return false;
        }

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Every touch-up forces 2D unless 3D is forced, and restarts the 5000 ms message 3007, so
        // it fires only after 5 s without a touch-up.
        if (event.getAction() == MotionEvent.ACTION_UP&&!mForce3DShow) {
            mTouchFlag = true;
            if (!mIs2DMode) {
                mIs2DMode = true;
            }
            mHandler.removeMessages(3007);
            mHandler.sendEmptyMessageDelayed(3007, 5000L);
        }
        return super.dispatchTouchEvent(event);
    }
    /**
     * 设置当前窗口屏幕亮度
     */
    private void setScreenBrightness(boolean add) {
        int value = mBrightnessLevel;

        LogUtil.i("PlayerActivity", "setScreenBrightness old value "+value);
        if(add){
            value+=25;
            if (value > 250) {
                value = 250;
            }
        } else {
            value-=25;
            if (value < 0) {
                value = 0;
            }
        }

        mBrightnessLevel=value;
        // Immersion mode keeps its brightness under a separate key from normal mode.
        if(mImmersionMode){
            BoboSp.getSP("com_lanvevio_splayer").put("key_sp_immerse_brightness", mBrightnessLevel);
        }else{
            BoboSp.getSP("com_lanvevio_splayer").put("key_sp_brightness", mBrightnessLevel);
        }
        LogUtil.i("PlayerActivity", "setScreenBrightness add " + mBrightnessLevel);
        mBrightnessShowLevel=(mBrightnessLevel-0)*100/(250-0);
        LogUtil.i("PlayerActivity", "setScreenBrightness new value "+value+" show:"+mBrightnessShowLevel);

        setScreenBrightnessExtern(mBrightnessLevel);
    }

    private void setScreenBrightness(int showLevel){
        mBrightnessShowLevel = showLevel;
        // Maps 0..100 back to 0..250, so 50 gives 125. Integer truncation can drift: 33 gives 82,
        // which shows as 32.
        mBrightnessLevel = mBrightnessShowLevel*(250 - 0)/100 + 0;
        LogUtil.i("PlayerActivity", "setScreenBrightness "+mBrightnessLevel);
        if(mImmersionMode){
            BoboSp.getSP("com_lanvevio_splayer").put("key_sp_immerse_brightness", mBrightnessLevel);
        }else{
            BoboSp.getSP("com_lanvevio_splayer").put("key_sp_brightness", mBrightnessLevel);
        }

        setScreenBrightnessExtern(mBrightnessLevel);
    }
    private void setScreenBrightnessExtern(int value){
        try {
            LogUtil.i("PlayerActivity", "setScreenBrightnessExtern " + value);
            Window window = getWindow();
            WindowManager.LayoutParams params = window.getAttributes();
            // Window brightness is a 0..1 fraction, so 250 gives 1.0 and 125 gives 0.5.
            params.screenBrightness = (float) value / (float) 250;
            window.setAttributes(params);
        } catch (Exception e) {
            LogUtil.e("PlayerActivity", "e = " + e.toString());
            e.printStackTrace();
        }
    }
    private void setScreenBrightnessDefault(){
        int value;
        if(! mImmersionMode){
            value = DeviceUtil.getSystemScreenBrightness(this);
            BoboSp.getSP("com_lanvevio_splayer").put("key_sp_brightness",value);
        }else{  //沉浸模式
            value = BoboSp.getSP("com_lanvevio_splayer").getInt("key_sp_immerse_brightness",DeviceUtil.getSystemScreenBrightness(this));
            // A stored -1 is replaced by 85 in immersion mode.
            if(value == 85 || value == -1){
                value = 85;
            }
        }
        mBrightnessLevel = value;
        LogUtil.i("PlayerActivity", "setScreenBrightnessDefault "+value);

        try {
            // 250 is the top of the brightness range, so 85 shows as 34.
            mBrightnessShowLevel=(value+0)*100/(250-0);    //250为调整亮度的最大范围
            LogUtil.i("PlayerActivity", "mBrightnessShowLevel = "+mBrightnessShowLevel);
            setScreenBrightnessExtern(value);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * 设置当前设备声音
     */
    private void setStreamVolume(boolean up) {
        if (mAm == null) {
            mAm = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        }

        LogUtil.i("PlayerActivity", "old volume up:"+mVolumeLevel+" add:"+up);
        if(up){
            if(mVolumeLevel<mMaxVolume){
                mVolumeLevel++;
            }
        }else{
            if (mVolumeLevel > 0) {
                mVolumeLevel--;
            }
        }
        // mMaxVolume must be nonzero. With a maximum of 15, level 7 shows as 46.
        mVolumeShowLevel=mVolumeLevel*100/mMaxVolume;
        LogUtil.i("PlayerActivity", "setStreamVolume1 "+mVolumeLevel);
        mAm.setStreamVolume(AudioManager.STREAM_MUSIC, mVolumeLevel, AudioManager.FLAG_PLAY_SOUND);
    }
    private void setStreamVolume(int showLevel){
        if (mAm == null) {
            mAm = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        }

        LogUtil.i("PlayerActivity", "old volume up:"+mVolumeLevel+" showLevel "+showLevel);
        mVolumeShowLevel=showLevel;
        // Truncates, so show level 50 with a maximum of 15 gives stream level 7.
        mVolumeLevel=mVolumeShowLevel*mMaxVolume/100;
        LogUtil.i("PlayerActivity", "setStreamVolume2 "+mVolumeLevel);
        mAm.setStreamVolume(AudioManager.STREAM_MUSIC, mVolumeLevel, AudioManager.FLAG_PLAY_SOUND);
    }

    private int getVolumeLevel() {
        return mVolumeShowLevel;   //mVolumeShowLevel是0~100的值
    }

    private int getBrightnessLevel(){
        return mBrightnessShowLevel;
    }

    //更新拖动条与时间显示
    private void setSeekProgressBar(int currentPosInt){
        // Widened to long for the time-formatting calls.
        long currentPos = currentPosInt;
        seekBarLeft.setProgress(currentPosInt, StringUtil.getTime(currentPos,mVideoDuration));
        seekBarRight.setProgress(currentPosInt, StringUtil.getTime(currentPos,mVideoDuration));
        jsPlayerSeekbar.setProgress(currentPosInt,StringUtil.getTime(currentPos,mVideoDuration));
        tvPlayerCurrentTime.setText(StringUtil.milliseconds2String(currentPos)
                + "/" + StringUtil.milliseconds2String(videoDuration));
        tvPlayerCurrentTimeLeft.setText(StringUtil.getTime(currentPos));
        tvPlayerCurrentTimeRight.setText(StringUtil.getTime(currentPos));

    }

    /**
     * Runs when a source finishes preparing. It clears the reload retry count and the end flag and
     * marks playback as PLAYING.
     */
    private void onVideoPrepared() {
        nTryReloadTime=0;
        misVideoEnd=false;

        decoderLoadingState=2;
        mCurrenState = PlayerConstants.MEDIA_STATE.PLAYING;

        refreshDisplayFileName();
        // Drops any pending 4010 now that the video is ready.
        mHandler.removeMessages(4010);
        if(mActionBtnOp == BTN_ACTION_OPERATION.RESOLUTION ||
                mActionBtnOp == BTN_ACTION_OPERATION.RESOLUTION_NOT_AVAILABLE){
            tvActionBtn.setCompoundDrawables(null,null,null,null);
            // Order matters: if the H265 path equals another variant's path, the H265 branch wins.
            // It maps to NORMAL and labels the button with the high-resolution text. mVideoPath
            // must be non-null here.
            if(mVideoPath.equals(mVideoPathH265)){
                tvActionBtn.setText(playHighResolution.getText());
                mResolution = PLAYER_RESOLUTION.NORMAL;
            }else if(mVideoPath.equals(mVideoPathHigh)){
                mResolution = PLAYER_RESOLUTION.HIGH;
                tvActionBtn.setText(playOriginalResolution.getText());
            }else if(mVideoPath.equals(mVideoPathNormal)){
                mResolution = PLAYER_RESOLUTION.NORMAL;
                tvActionBtn.setText(playHighResolution.getText());
            }else if(mVideoPath.equals(mVideoPathTv)){
                mResolution = PLAYER_RESOLUTION.HYPER;
                tvActionBtn.setText(playHyperResolution.getText());
            }
        }

        LogUtil.w("PlayerActivity","chao OnVideoPrepared + VideoPath: " + mVideoPath );

        // Codec id 1 is "hard+", 2 is "soft". Anything else is rewritten to "unkown" and reported
        // as 3.
        if(currentDecoderType.equals("hard+"))
            mStats.setUsingCodec(1);
        else if (currentDecoderType.equals("soft"))
            mStats.setUsingCodec(2);
        else {
            currentDecoderType="unkown";
            mStats.setUsingCodec(3);
        }

        // If the activity went inactive while loading, playback is paused as soon as it is
        // prepared.
        if(!mIsActive){
            playerPausedStateSwitch();
        }
    }

    private void resetDecodeAndSourceDisplay(){
        String nowPlaying;
        if(mIsOnLine && !isPlayerFlyScreenMovie){
            nowPlaying = mVideoName;
        }else{
            nowPlaying = getResources().getString(R.string.now_playing)+ FileUtil.getFileNameNoExtension(mVideoPath);
        }
        // Names longer than 15 characters keep their first 15 plus "...", so a 20-character name
        // shows as 18 characters.
        if( nowPlaying.length() > 15 ){
            nowPlaying = nowPlaying.substring(0,15) +"...";
        }
        StringBuilder displayBuilder = new StringBuilder(nowPlaying);

        // settingDecoder must be non-null. Values outside the four known ones show the
        // unknown-decoder label.
        if (settingDecoder.equals("int")){
            displayBuilder.append(getResources().getString(R.string.decode_intelligent));
        } else if (settingDecoder.equals("soft")){
            displayBuilder.append(getResources().getString(R.string.decode_soft));
        } else if (settingDecoder.equals("hard")){
            displayBuilder.append(getResources().getString(R.string.decode_hard));
        } else if (settingDecoder.equals("hard+")){
            displayBuilder.append(getResources().getString(R.string.decode_hard_more));
        } else {
            displayBuilder.append(getResources().getString(R.string.decode_unknown));
        }

        // This also sets mIsWangSuSource as a side effect. "vrbig" is checked before "wasu", and
        // any other path gets the remaining source label.
        mIsWangSuSource = mVideoPath.contains("vrbig");
        LogUtil.w("debug", "VideoPath  ="+mVideoPath);
        if (mIsWangSuSource) {
            displayBuilder.append(getResources().getString(R.string.wangsu_source));
        } else if (mVideoPath.contains("wasu")){
            displayBuilder.append(getResources().getString(R.string.wasu_source));
        } else {
            displayBuilder.append(getResources().getString(R.string.pptv_source));
        }

        switch(currentDecoderType){
            case "unknown":
                displayBuilder.append(" 未知)");
                break;
            case "soft":
                displayBuilder.append(" 软解 )");
                break;
            case "hard+":
                displayBuilder.append(" 硬解+ )");
                break;
            case "hard":
                displayBuilder.append(" 硬解 )");
                break;
            default:
                displayBuilder.append(" 硬解 )");
                break;
        }

        tvMovieName.setText(displayBuilder);        //decoder
        // Showing the name and decoder restarts the 5 s control hide timer.
        resetControlHideTime(5000);
    }

    private void refreshDisplayFileName(){
        String nowPlaying;
        if(mIsOnLine && !isPlayerFlyScreenMovie){
            nowPlaying = mVideoName;
        }else{
            nowPlaying = getResources().getString(R.string.now_playing)+ FileUtil.getFileNameNoExtension(mVideoPath);
        }
        if( nowPlaying.length() > 15 ){
            nowPlaying = nowPlaying.substring(0,15) +"...";
        }
        StringBuilder displayBuilder = new StringBuilder(nowPlaying);
        tvMovieName.setText(displayBuilder);        //filename
        // Same 5 s control hide restart as the decoder display, but showing the file name only.
        resetControlHideTime(5000);
    }
}

/*
 * Plays one video advertisement, either from a cached file or streamed from its URL, and layers
 * skip, volume, preload and "广告" badges over it. play() picks the cached file or the online path,
 * and init() sets up the badges and listeners before playback starts. Playback events then drive
 * the tracking calls through SwoRequstClient, using the shared mExecutor and short-lived threads:
 * onPrepared sends the start URLs, onCompletion or a scheduled COMPLETION message sends the end
 * URLs, and skip, tap or leaving the screen sends the type-1 URLs. A main-thread Handler keeps the
 * skip countdown ticking and records the paused position. Style 30 ads also move the host to
 * toActivity when they are skipped, finish or fail.
 */
package com.obrobex.videoview;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.VideoView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Registers itself as the click, touch and MediaPlayer listener, so each callback below reads the
 * shared fields set by init() and play().
 */
@SuppressLint("HandlerLeak")
class AdVideoView extends VideoView implements View.OnClickListener, View.OnTouchListener,
        MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener {
    /**
     * Both are set through setIntentActivity. jump2NextActivity and the style-30 WebView path read
     * them, so they must be set before a style-30 ad can be skipped, finish or fail.
     */
    protected Activity mActivity;
    protected Class<?> toActivity;

    private static final float VOLUME_ON = 1.0f;
    private static final float VOLUME_OFF = 0f;

    private static final int REFRESH = 0;
    private static final int PAUSE = 1;
    private static final int MIDDLE = 2;
    private static final int COMPLETION = 3;
    private static final int DEFAULT_DURATION = 15;
    /**
     * 继续
     */
    private int msec;
    /**
     * Period of each REFRESH tick, and also the delay before the skip badge is first shown.
     */
    private static final long DELAY_TIME = 1000;
    /**
     * These are one-shot flags for each playback. The start and end tasks clear their flag after
     * sending, the mid and skip tasks clear theirs before sending through claimMonitorMiddle, and
     * stopPlayback sets them back to true.
     */
    private boolean isMonitorStart = true;
    /**
     * Volatile because the mid and skip threads read it. claimMonitorMiddle tests and clears it
     * atomically, so only the first of those two tasks in a playback sends the type-1 URLs.
     */
    private volatile boolean isMonitorMiddle = true;
    private boolean isMonitorEnd = true;
    /**
     * Holds the most recent mid or skip thread so that a PAUSE message can interrupt it.
     */
    private Thread threadMiddle = null;
    /**
     * These ids are compared in onClick to tell the skip badge from the volume badge.
     */
    private static final int ID_SKIP_VIEW = 0;
    private static final int ID_QUIET_VIEW = 1;
    private static final int SHOW_BACKGROUND = 100;
    private static final int SHOW_SKIP_VIEW = 200;
    /**
     * Read only on a confirmed single tap: 0 opens WebViewActivity and 1 sends an ACTION_VIEW
     * intent. Any other value skips both and goes straight to the schema call.
     */
    private int mJumpStyle = 0;
    private AdResValue mAdResValue;
    private Context mContext;
    private MediaPlayer mMediaPlayer;
    /**
     * Starts muted. play() overwrites it before init(), so onPrepared's configVolume applies the
     * caller's choice.
     */
    private boolean isQuiet = true;
    private BadgeView mSkipView;
    private BadgeView mVolumeView;
    private GestureDetector mGesture;
    /**
     * Set in init(). calculateShowingTime measures the seconds elapsed from this moment.
     */
    private long mCreateTime = 0;
    /**
     * Glide fills this from a callback. The SHOW_BACKGROUND message then applies it on the
     * handler's thread.
     */
    private Drawable background;

    public AdVideoView(Context context) {
        this(context, null);
    }

    /**
     * Calls only the VideoView constructor. mContext stays null and the background colour is not
     * applied here.
     */
    public AdVideoView(Context context, AttributeSet attrs, int defStyleAttr,
                       String extra) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The one- and two-argument constructors chain into this one, so it is where mContext is
     * stored and the placeholder colour is set. onInfo clears that colour once rendering starts.
     */
    public AdVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        setBackgroundColor(getResources().getColor(R.color.ad_video_view_bg_color));
    }

    public AdVideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Shared by every instance. With one core thread and a 128-slot queue, tasks run one at a
     * time: ThreadPoolExecutor adds threads up to 5 only once the queue is full, and it rejects
     * tasks beyond that.
     */
    private static ThreadPoolExecutor mExecutor = new ThreadPoolExecutor(1, 5, 10,
            TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(
            128));

    @Override
    public void setVideoPath(String path) {
        super.setVideoPath(path);
    }

    @Override
    public void setVideoURI(Uri uri) {
        super.setVideoURI(uri);
    }

    /**
     * play() calls this before every start(). It records the creation time and builds the badges.
     * It registers the listeners only when a value is present, because the callbacks dereference
     * mAdResValue.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void init(AdResValue adResValue) {
        this.mAdResValue = adResValue;
        this.mCreateTime = System.currentTimeMillis();
        makeBadgeView();
        if (mAdResValue == null) {
            return;
        }
        setOnPreparedListener(this);
        setOnCompletionListener(this);
        setOnErrorListener(this);
        setOnTouchListener(this);
    }

    private void setVolume(float left, float right) {
        if (mMediaPlayer == null) {
            return;
        }
        mMediaPlayer.setVolume(left, right);
    }

    /**
     * getDuration() is in seconds here, so multiplying by 500 gives half of it in milliseconds.
     * For example, 15 s with a 2000 ms offset posts MIDDLE after 15 × 500 − 2000 = 5500 ms.
     */
    private void setOnMidListener(int delayMillis) {
        handler.sendEmptyMessageDelayed(MIDDLE, mAdResValue.getDuration()
                * 500 - delayMillis);
    }

    /**
     * With looping on, MediaPlayer does not call onCompletion, so the end tracking is timed
     * instead. A 20000 ms video prepared at position 0 posts COMPLETION after 20000 ms.
     */
    private void setOnCompletionListener(int delayMillis) {
        handler.sendEmptyMessageDelayed(COMPLETION, getDuration()
                - delayMillis);
    }

    /**
     * Built with the no-argument constructor, so it runs on the looper of the thread that created
     * the view. Every UI change below happens there.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case REFRESH:
                    refreshSkipView();
                    sendEmptyMessageDelayed(REFRESH, DELAY_TIME);
                    break;
                // Stores the position so the next onPrepared seeks back to it instead of counting
                // a fresh start. getCurrentPosition can throw IllegalStateException once the
                // player has been released.
                case PAUSE:
                    try {
                        msec = getCurrentPosition();
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                    }
                    if (null != threadMiddle) {
                        threadMiddle.interrupt();
                    }
                    break;
                case MIDDLE:
                    setAdMonitorMid();
                    break;
                case COMPLETION:
                    setAdMonitorEnd();
                    break;
                case SHOW_SKIP_VIEW:
                    mSkipView.show();
                    break;
                case SHOW_BACKGROUND:
                    setBackgroundDrawable(background);
                    break;
            }
        }
    };


    /**
     * Clears every pending tick, skip-badge and timed-monitor message before posting PAUSE. The
     * position is therefore read after super.pause() has run. onPrepared reschedules COMPLETION
     * when playback resumes.
     */
    @Override
    public void pause() {
        handler.removeCallbacksAndMessages(null);
        handler.sendEmptyMessage(PAUSE);
        super.pause();
    }

    /**
     * Removes only the countdown ticks. Other delayed messages stay queued.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        handler.removeMessages(REFRESH);
    }

    /***
     * 点击监测
     */
    private Runnable mAdClickMonitorTask = new Runnable() {
        @Override
        public void run() {
            SwoRequstClient.get(mAdResValue.getClickMonitorUrl());
        }
    };

    /**
     * Sends the click URL on the shared executor, and only when one is set.
     */
    private void setAdClickMonitor() {
        if (mAdResValue == null
                || TextUtils.isEmpty(mAdResValue.getClickMonitorUrl())) {
            return;
        }
        mExecutor.execute(mAdClickMonitorTask);
    }

    /***
     * 开始播放监测
     */
    private Runnable mAdMonitorStartTask = new Runnable() {

        @Override
        public void run() {

            try {
                if (!TextUtils.isEmpty(mAdResValue.getShowMonitorUrl())) {
                    SwoRequstClient.get(mAdResValue.getShowMonitorUrl());
                }
                for (int i = 0; i < mAdResValue.getAdMonitorValues()
                        .size(); i++) {
                    AdMonitorValue adMonitorValue = mAdResValue
                            .getAdMonitorValues().get(i);
                    // Each entry is checked against isMonitorStart, and the flag is cleared only
                    // after the loop. If an exception is thrown partway through, the flag stays
                    // true and a later start can send the URLs again.
                    if (!isMonitorStart || adMonitorValue == null
                            || adMonitorValue.type != 0) {
                        continue;
                    }
                    SwoRequstClient.get(adMonitorValue.url);
                }
                isMonitorStart = false;
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    };

    /**
     * Runs only for the first start of a playback. onPrepared calls it only when msec is 0, and
     * stopPlayback resets the flag.
     */
    private void setAdMonitorStart() {
        if (!isMonitorStart || mAdResValue == null || mAdResValue.getAdMonitorValues() == null) {
            return;
        }
        mExecutor.execute(mAdMonitorStartTask);
    }

    private Runnable mAdMonitorMidTask = new Runnable() {

        @Override
        public void run() {
            // Gives up if the skip task has already claimed this playback's type-1 URLs.
            if (!claimMonitorMiddle()) {
                return;
            }
            try {
                for (int i = 0; i < mAdResValue.getAdMonitorValues()
                        .size(); i++) {
                    AdMonitorValue adMonitorValue = mAdResValue
                            .getAdMonitorValues().get(i);
                    if (adMonitorValue == null
                            || adMonitorValue.type != 1) {
                        continue;
                    }
                    SwoRequstClient.get(adMonitorValue.url);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Starts a dedicated thread each time rather than using the executor, so PAUSE can interrupt
     * this specific thread.
     */
    private void setAdMonitorMid() {
        if (!isMonitorMiddle || mAdResValue == null
                || mAdResValue.getAdMonitorValues() == null) {
            return;
        }
        threadMiddle = null;
        threadMiddle = new Thread(mAdMonitorMidTask);
        threadMiddle.start();
    }

    /**
     * Synchronized so that a mid thread and a skip thread running at the same time cannot both see
     * true. The caller that flips the flag to false is the one that sends.
     */
    private synchronized boolean claimMonitorMiddle() {
        if (!isMonitorMiddle) {
            return false;
        }
        isMonitorMiddle = false;
        return true;
    }

    private Runnable mAdMonitorSkipTask = new Runnable() {

        @Override
        public void run() {
            if (!claimMonitorMiddle()) {
                return;
            }
            try {
                for (int i = 0; i < mAdResValue.getAdMonitorValues()
                        .size(); i++) {
                    AdMonitorValue adMonitorValue = mAdResValue
                            .getAdMonitorValues().get(i);
                    if (adMonitorValue == null
                            || adMonitorValue.type != 1) {
                        continue;
                    }
                    // Sends the same type-1 URLs as the mid task, but adds the whole seconds
                    // elapsed since init().
                    SwoRequstClient.get(adMonitorValue.url, calculateShowingTime());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Called on skip, on a tap that opens the link, and on onOutScreen. Together with the mid
     * task, it sends the type-1 URLs at most once per playback.
     */
    private void setAdMonitorSkip() {
        if (!isMonitorMiddle || mAdResValue == null
                || mAdResValue.getAdMonitorValues() == null) {
            return;
        }
        threadMiddle = null;
        threadMiddle = new Thread(mAdMonitorSkipTask);
        threadMiddle.start();
    }

    private Runnable mAdMonitorEndTask = new Runnable() {

        @Override
        public void run() {
            try {
                for (int i = 0; i < mAdResValue.getAdMonitorValues()
                        .size(); i++) {
                    AdMonitorValue adMonitorValue = mAdResValue
                            .getAdMonitorValues().get(i);
                    // The same one-shot pattern as the start task: entries are skipped once
                    // isMonitorEnd is false, and the flag is cleared only after a loop that
                    // completes.
                    if (!isMonitorEnd || adMonitorValue == null
                            || adMonitorValue.type != 2) {
                        continue;
                    }
                    SwoRequstClient.get(adMonitorValue.url);
                }
                isMonitorEnd = false;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Reached both from onCompletion and from the timed COMPLETION message of a looping ad. The
     * flag keeps the second path from sending again.
     */
    private void setAdMonitorEnd() {
        if (!isMonitorEnd || mAdResValue == null
                || mAdResValue.getAdMonitorValues() == null) {
            return;
        }
        mExecutor.execute(mAdMonitorEndTask);
    }

    /**
     * Overrides VideoView's aspect-ratio sizing. getDefaultSize(0, spec) returns the spec's size
     * for EXACTLY and AT_MOST, and 0 for UNSPECIFIED, so the view fills whatever space its parent
     * offers.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        //获取的默认尺寸宽度
        int width = getDefaultSize(0, widthMeasureSpec);
        //获取的默认尺寸高度
        int height = getDefaultSize(0, heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    /**
     * Must be called before playback of a style-30 ad. The skip, completion, error and link paths
     * start `other` from `activity`.
     */
    public void setIntentActivity(Activity activity, Class<?> other) {
        this.mActivity = activity;
        this.toActivity = other;
    }

    @Override
    public int getCurrentPosition() {
        return super.getCurrentPosition();
    }

    protected int getJumpStyle() {
        return mJumpStyle;
    }

    protected void setJumpStyle(int jumpStyle) {
        this.mJumpStyle = jumpStyle;
    }

    protected Activity getMActivity() {
        return mActivity;
    }

    protected Class<?> get2Activity() {
        return toActivity;
    }

    /**
     * Sends the skip tracking and drops all queued handler messages so that no tick fires after
     * leaving. It then starts toActivity and finishes mActivity, so both must be non-null.
     */
    private void jump2NextActivity() {
        setAdMonitorSkip();
        handler.removeCallbacksAndMessages(null);
        Intent intent = new Intent(mActivity, toActivity);
        mContext.startActivity(intent);
        mActivity.finish();

    }

    /**
     * Either branch tells the host through OnCompleteListener only when mContext implements it.
     * The ClassCastException from any other context is swallowed.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case ID_SKIP_VIEW:
                try {
                    (((OnCompleteListener) mContext)).onSkip(this);
                } catch (ClassCastException e) {

                }
                jump2NextActivity();
                break;
            case ID_QUIET_VIEW:
                isQuiet = !isQuiet;
                configVolume();
                break;
            default:
                break;
        }
    }

    /**
     * Before onPrepared the player is still null, so only the icon changes. onPrepared calls this
     * again to apply the volume.
     */
    private void configVolume() {
        if (isQuiet) {
            setVolume(VOLUME_OFF, VOLUME_OFF);
        } else {
            setVolume(VOLUME_ON, VOLUME_ON);
        }
        refreshQuietView();
    }

    /**
     * The detector is built on first touch. Its onDown returns true so that the whole gesture
     * reaches it; otherwise no single tap would be confirmed.
     */
    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouch(View v, MotionEvent event) {
        if (mGesture == null) {
            mGesture = new GestureDetector(mContext, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onDown(MotionEvent e) {
                    return true;
                }
            });
            mGesture.setOnDoubleTapListener(new GestureDetector.OnDoubleTapListener() {

                @Override
                public boolean onSingleTapConfirmed(MotionEvent e) {
                    if (mAdResValue == null
                            || TextUtils.isEmpty(mAdResValue.getLinkUrl())) {
                        return true;
                    }

                    // Opening the link counts as leaving the ad, so the type-1 URLs are sent here
                    // as well, with the elapsed time.
                    setAdMonitorSkip();
                    setAdClickMonitor();
                    switch (mJumpStyle) {
                        case 0:
                            Intent intent = new Intent(mContext,
                                    WebViewActivity.class);
                            intent.putExtra("link_url", mAdResValue.getLinkUrl());
                            // Style 30 hands the next activity to WebViewActivity through static
                            // fields and opens it with startActivityForResult and request code 2,
                            // from mActivity. Other styles start it from mContext.
                            if (mAdResValue.getStyle() == 30) {
                                WebViewActivity.mActivity = mActivity;
                                WebViewActivity.toActivity = toActivity;
                                mActivity.startActivityForResult(intent, 2);
                            } else {
                                mContext.startActivity(intent);
                            }
                            break;
                        case 1:
                            Uri uri = Uri.parse(mAdResValue.getLinkUrl());
                            Intent it = new Intent(Intent.ACTION_VIEW, uri);
                            mContext.startActivity(it);
                            break;
                        default:
                            break;
                    }
                    // Runs after the switch for every jump style, with both the schema URL and the
                    // link URL.
                    UrlUtils.doStartApplicationWithPackageName(mContext,
                            mAdResValue.getSchemaUrl(),
                            mAdResValue.getLinkUrl());

                    return true;
                }

                @Override
                public boolean onDoubleTap(MotionEvent e) {
                    return false;
                }

                @Override
                public boolean onDoubleTapEvent(MotionEvent e) {
                    return false;
                }
            });
        }
        return mGesture.onTouchEvent(event);
    }

    /**
     * init() must have run first, because mAdResValue is read here. A style-30 ad posts a tick
     * immediately, and each REFRESH reposts itself every second until pause, detach or a jump
     * removes it.
     */
    @Override
    public void start() {
        super.start();
        if (mAdResValue.getStyle() == 30) {
            handler.sendEmptyMessage(REFRESH);
        }
    }

    /**
     * After the reset, msec is 0 and all three flags are true, so the next playback starts from
     * the beginning and sends every tracking call again.
     */
    @Override
    public void stopPlayback() {
        super.stopPlayback();
        resetStatus();
    }

    private void resetStatus() {
        msec = 0;
        isMonitorStart = true;
        isMonitorEnd = true;
        isMonitorMiddle = true;
    }

    /**
     * A null value also takes the else branch. A non-30 style gets the progress-bar wrapper
     * instead of the preload and skip badges, and every style gets the volume and "广告" badges.
     */
    private void makeBadgeView() {
        if (mAdResValue != null && mAdResValue.getStyle() != 30) {
            makeLoadingView();
        } else {
            makePreloadingView();
            makeSkipView();
        }
        makeVolumeView();
        makeAdvertisementView();
    }

    /**
     * This local badge is shown at once and is not kept in a field.
     */
    private void makePreloadingView() {
        BadgeView preloadingView = new BadgeView(mContext, this);
        preloadingView.setBackgroundResource(R.drawable.skip_view);
        preloadingView.setText("WIFI-预载");
        preloadingView.setBadgePosition(1);
        preloadingView.show();
    }

    /**
     * Text size 0 leaves only the icon that refreshQuietView sets. The badge position is set only
     * for styles 30 and 40; other styles keep the BadgeView default.
     */
    private void makeVolumeView() {
        mVolumeView = new BadgeView(mContext, this);
        mVolumeView.setId(ID_QUIET_VIEW);
        mVolumeView.setTextSize(0f);
        if (mAdResValue.getStyle() == 30) {
            mVolumeView.setBadgePosition(100);
        } else if (mAdResValue.getStyle() == 40) {
            mVolumeView.setBadgePosition(1);
        }
        mVolumeView.show();
        mVolumeView.setOnClickListener(this);

    }

    /**
     * Writes DEFAULT_DURATION back into the AdResValue when its duration is zero or negative. The
     * first tick and the skip badge's appearance are both delayed by DELAY_TIME.
     */
    private void makeSkipView() {
        if (mAdResValue.getDuration() <= 0) {
            mAdResValue.setDuration(DEFAULT_DURATION);
        }

        mSkipView = new BadgeView(mContext, this);
        mSkipView.setId(ID_SKIP_VIEW);
        handler.sendEmptyMessageDelayed(REFRESH, DELAY_TIME);
        handler.sendEmptyMessageDelayed(SHOW_SKIP_VIEW, DELAY_TIME);
        mSkipView.setBackgroundResource(R.drawable.skip_view);
        mSkipView.setOnClickListener(this);
    }

    /**
     * Shown for every style, with fixed text at size 10.
     */
    private void makeAdvertisementView() {
        BadgeView advertisementView = new BadgeView(mContext, this);
        advertisementView.setBackgroundResource(R.drawable.advertisement_view);
        advertisementView.setTextSize(10);
        advertisementView.setText("广告");
        advertisementView.setBadgePosition(30);
        advertisementView.show();
    }

    /**
     * The count shown is the whole number of remaining seconds plus one. For example, 15000 ms
     * total at position 3200 gives (15000 − 3200 + 1000) / 1000 = 12, and at the very end it shows
     * 1.
     */
    private String calculateRemainingTime() {
        long count = (getDuration() - getCurrentPosition() + 1000L) / 1000L;
        return "<font color=\"#fea467\">" + count + "</font> 跳过";
    }

    /**
     * The countdown string carries a font-colour tag, so it is parsed as HTML. API N and above use
     * the mode-taking overload; older versions fall back to the single-argument form.
     */
    @TargetApi(Build.VERSION_CODES.N)
    private void refreshSkipView() {
        if (mSkipView == null) {
            return;
        }
        CharSequence text;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            text = Html.fromHtml(calculateRemainingTime());
        } else {
            text = Html.fromHtml(calculateRemainingTime(),
                    Html.FROM_HTML_MODE_LEGACY);
        }
        mSkipView.setText(text);
    }

    /**
     * Only the background icon changes. The volume itself is set in configVolume.
     */
    private void refreshQuietView() {
        if (mVolumeView == null) {
            return;
        }
        if (isQuiet) {
            mVolumeView.setBackgroundResource(R.drawable.ic_nosound);
        } else {
            mVolumeView.setBackgroundResource(R.drawable.ic_sound);
        }
    }


    /***
     * @param adResValue 广告资源实体
     * @param jumpStyle  跳转类型
     * @param isQuiet    true 静音播放
     * @return true 广告成功开始播放 ； false 广告播放未开始
     */
    public boolean play(AdResValue adResValue, int jumpStyle, boolean isQuiet) {
        // A null value is rejected before any file or view work is done.
        if (adResValue == null) {
            return false;
        }
        File directory = null;
        if (adResValue.getStyle() == 30) {
            directory = new File(Config.DOWNLOAD_DIRECTORY_NAME_PEACOCK);
        } else {
            directory = new File(Config.DOWNLOAD_DIRECTORY_NAME_INFORMATIONFLOW);
        }
        // mkdir creates only the last directory level, and its result is ignored.
        if (!directory.exists()) {
            directory.mkdir();
        }
        File file = new File(directory, adResValue.getFileName() + ".mp4");
        // A file name that resolves outside the directory is refused. For example, "../x" becomes
        // "…/x.mp4" one level up, so nothing plays and the result is false.
        if (!isInsideDirectory(directory, file)) {
            return false;
        }
        // Stored before init() so that onPrepared's configVolume applies it.
        this.isQuiet = isQuiet;
        if (file.exists()) {
            return playLocalFile(file, adResValue, jumpStyle);
        } else {
            return playOnlineFile(file, adResValue, jumpStyle);
        }
    }

    /**
     * The separator is appended so that a sibling with a shared prefix fails. With "/data/ads",
     * the path "/data/ads2/a.mp4" does not start with "/data/ads/". The directory path itself also
     * fails the check, and any IOException counts as outside.
     */
    private static boolean isInsideDirectory(File directory, File file) {
        try {
            String directoryPath = directory.getCanonicalPath();
            String filePath = file.getCanonicalPath();
            return filePath.startsWith(directoryPath.endsWith(File.separator)
                    ? directoryPath : directoryPath + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Streams the URL directly, with no cache lookup or download, and loads the background image
     * through mShowBackgroundTask on the executor.
     */
    private boolean playFile(AdResValue adResValue, int jumpStyle) {
        if (!TextUtils.isEmpty(adResValue.getVideoUrl())) {
             /* video */
            init(adResValue);
            Uri uri = Uri.parse(adResValue.getVideoUrl());
            setVideoURI(uri);
            start();

            setJumpStyle(jumpStyle);
            /* background */
            mExecutor.execute(mShowBackgroundTask);
        }
        return false;
    }

    /**
     * The cached copy is used without checking the network. The return value is always true, even
     * though preparation happens later and can still reach onError.
     */
    private boolean playLocalFile(File file, AdResValue adResValue, int jumpStyle) {
        init(adResValue);
        setVideoPath(file.getPath());
        start();
        setJumpStyle(jumpStyle);
        return true;
    }

    /**
     * Returns true only when streaming actually starts. On a weak network, or when the video URL
     * is empty, nothing is set up and the result is false.
     */
    private boolean playOnlineFile(final File file, final AdResValue adResValue, int jumpStyle) {
        boolean started = false;
        if (!SwoAdvertisement.isWeakNetwork() && !TextUtils.isEmpty(adResValue.getVideoUrl())) {
            /* video */
            init(adResValue);
            // Only information-flow ads stream and cache. Other styles fall through with started
            // still false, although init() has already built the badges and the background image
            // still loads.
            if (mAdResValue.isInformationFlow()) {
                Uri uri = Uri.parse(adResValue.getVideoUrl());
                setVideoURI(uri);
                start();
                started = true;
                /* download */
                mExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        File directory;
                        if (mAdResValue.getStyle() == 30) {
                            directory = new File(Config.DOWNLOAD_DIRECTORY_NAME_PEACOCK);
                        } else {
                            directory = new File(Config.DOWNLOAD_DIRECTORY_NAME_INFORMATIONFLOW);
                        }
                        if (!directory.exists()) {
                            directory.mkdir();
                        }
                        // The download goes to a time-based temporary name and is renamed to the
                        // final name only after it completes and the MD5 matches, or when no MD5
                        // is given. This way a partial or corrupt download never sits under the
                        // name play() checks for a cached copy.
                        File file0 = new File(directory, SwoAdvertisement.getCurrentTime() + ".mp4");
                        if (!SwoRequstClient.downloadVideo(adResValue.getVideoUrl(), file0)) {
                            file0.delete();
                        } else if (!mAdResValue.getMD5().isEmpty()) {
                            if (MD5Util.isFileComplete(mAdResValue.getMD5(), file0)) {
                                // `file` is the final name computed in play(), so the next play()
                                // finds this copy and takes the local path.
                                file0.renameTo(file);
                            } else {
                                file0.delete();
                            }
                        } else {
                            file0.renameTo(file);
                        }
                    }
                });
            }
            setJumpStyle(jumpStyle);
            /* background */
            String imagePath = mAdResValue.getBackgroundImageUrl();
            // The Glide callback only stores the drawable. SHOW_BACKGROUND applies it through the
            // handler.
            if (!imagePath.isEmpty()) {
                GlideRequestOptions glideRequestOptions = new GlideRequestOptions();
                Glide.with(mContext).load(imagePath).apply(glideRequestOptions).into(new SimpleTarget<Drawable>() {
                    @Override
                    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                        background = resource;
                        handler.sendEmptyMessage(SHOW_BACKGROUND);
                    }
                });
            }
        }
        return started;
    }

    /**
     * Does the same background load as the online path but starts from the executor thread.
     */
    private Runnable mShowBackgroundTask = new Runnable() {
        @Override
        public void run() {
            String imagePath = mAdResValue.getBackgroundImageUrl();
            if (!imagePath.isEmpty()) {
                GlideRequestOptions glideRequestOptions = new GlideRequestOptions();
                Glide.with(mContext).load(imagePath).apply(glideRequestOptions).into(new SimpleTarget<Drawable>() {
                    @Override
                    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                        background = resource;
                        handler.sendEmptyMessage(SHOW_BACKGROUND);
                    }
                });
            }
        }
    };

    private SwoAdViewProgressBar mProgressBar;

    /**
     * Moves this view into a new FrameLayout at the same child index and overlays a progress bar
     * with the same size and centring. This needs a ViewGroup parent and existing layout params at
     * init() time.
     */
    private void makeLoadingView() {
        ViewParent parent = getParent();
        FrameLayout lau = new FrameLayout(mContext);
        ViewGroup group = (ViewGroup) parent;
        int index = group.indexOfChild(this);
        group.removeView(this);
        group.addView(lau, index);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                getLayoutParams().width, getLayoutParams().height);
        layoutParams.gravity = Gravity.CENTER;
        lau.addView(this, layoutParams);
        mProgressBar = new SwoAdViewProgressBar(mContext);
        lau.addView(mProgressBar, layoutParams);
        group.invalidate();
    }


    /**
     * Hides the progress bar on the first info event of any kind. Rendering start clears the
     * placeholder colour so the video frames show. Returning false reports the event as unhandled.
     */
    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        if (mProgressBar != null && mProgressBar.getVisibility() == View.VISIBLE ) {
            mProgressBar.setVisibility(View.GONE);
        }
        if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
            setBackgroundColor(Color.TRANSPARENT);
        }
        return false;
    }

    /**
     * Returning true tells VideoView the error is handled, so neither its error dialog nor
     * onCompletion follows. A style-30 ad moves on to toActivity right away.
     */
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        try {
            ((OnCompleteListener) mContext).onError(this);
        } catch (ClassCastException e) {

        }
        if (mAdResValue.getStyle() == 30) {
            jump2NextActivity();
        }
        File directory ;
        if (mAdResValue.getStyle() == 30) {
            directory = new File(Config.DOWNLOAD_DIRECTORY_NAME_PEACOCK);
        } else {
            directory = new File(Config.DOWNLOAD_DIRECTORY_NAME_INFORMATIONFLOW);
        }
        // Deletes the cached copy, which may be corrupt, so that the next play() downloads it
        // again. The same inside-directory check guards the delete.
        if (isInsideDirectory(directory, new File(directory, mAdResValue.getFileName() + ".mp4"))) {
            FileUtils.deleteFile(directory.getAbsolutePath() + File.separator + mAdResValue.getFileName() + ".mp4");
        }
        return true;
    }

    /**
     * Sends the end tracking before notifying the host. For a looping information-flow ad this is
     * not called, and the timed COMPLETION message does the same job.
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        setAdMonitorEnd();
        try {
            ((OnCompleteListener) mContext).onCompletion(this);
        } catch (ClassCastException e) {

        }
        if (mAdResValue.getStyle() == 30) {
            jump2NextActivity();
        }
    }

    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public void onPrepared(MediaPlayer mp) {
        // Kept so that setVolume can act directly on the player, which VideoView does not expose.
        mMediaPlayer = mp;
        // The info listener is registered on each prepare. VideoView's setOnInfoListener needs API
        // 17, hence the TargetApi annotation.
        setOnInfoListener(this);
        configVolume();
        // An msec of 0 marks a fresh playback that sends the start URLs. Any other value comes
        // from PAUSE and resumes at that position.
        if (msec == 0) {
            setAdMonitorStart();
        } else {
            seekTo(msec);
        }

        // The end tracking is scheduled for the remaining time because looping suppresses
        // onCompletion.
        if (mAdResValue.isInformationFlow()) {
            setOnCompletionListener(getCurrentPosition());
            mp.setLooping(true);
        }
    }

    /**
     * Lets subclasses clear this view's handler queue. A null token removes every pending message
     * and callback.
     */
    protected void removeCallbacksAndMessages(Object token) {
        handler.removeCallbacksAndMessages(token);
    }

    /**
     * Integer division truncates: 7450 ms since init() reports 7.
     */
    private int calculateShowingTime() {
        long showingTime = System.currentTimeMillis() - mCreateTime;
        return (int) (showingTime / 1000);
    }

    /**
     * Treats leaving the screen like a skip. The type-1 URLs and the elapsed seconds are sent
     * unless the mid or skip task has already claimed them.
     */
    protected void onOutScreen() {
        setAdMonitorSkip();
    }
}

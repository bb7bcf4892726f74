/*
 * Shows an image ad loaded with Glide and drives its timing, tracking requests and navigation
 * through one Handler. play stores the ad, adds the badges and starts the load. Style 31 gets a
 * skip badge that counts down once a second and a JUMP message that leaves for the target
 * activity. Other styles get a progress overlay that hides when the image arrives. A successful
 * load sends the start tracking and schedules COMPLETION, which sends the end tracking and
 * notifies the context. setIntentActivity must run before any path that opens the next activity.
 */
package com.obrobex.videoview;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

@SuppressWarnings("unused")
class AdImageView extends ImageView implements AdViewInterface, View.OnClickListener, RequestListener {

    /**
     * REFRESH reposts itself every DELAY_TIME milliseconds, so the skip countdown ticks once per
     * second until the handler's queue is cleared.
     */
    private static final int REFRESH = 0;
    private static final long DELAY_TIME = 1000L;

    /**
     * The skip badge gets ID_SKIP_VIEW so onClick can tell a tap on it from a tap on the image by
     * comparing ids.
     */
    private static final int ID_SKIP_VIEW = 0;
    private static final int MIDDLE = 2;
    private static final int COMPLETION = 3;
    private static final int JUMP = 4;
    private static final int SHOW_SKIP_VIEW = 200;

    private static final int DEFAULT_DURATION = 3;
    /**
     * This field is static, so every instance shares one countdown value. makeSkipView resets it
     * from the ad's duration.
     */
    private static int mRemainingTime = DEFAULT_DURATION;

    /**
     * Shared by all instances. Because the queue is bounded, tasks wait behind one worker thread,
     * and extra threads up to five start only once 128 tasks are queued.
     */
    private static ThreadPoolExecutor mExecutor = new ThreadPoolExecutor(1, 5, 10,
            TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(128));

    private Context mContext;
    protected Activity mActivity;
    protected Class<?> toActivity;
    private BadgeView mSkipView;
    private SwoAdViewProgressBar mProgressBar;
    private AdResValue mAdResValue;

    private int mJumpStyle = 0;
    /**
     * Each flag is cleared once its phase's tracking has been sent. isMonitorMiddle is shared by
     * the mid and skip requests, so only the first of the two is ever started.
     */
    private boolean isMonitorStart = true;
    private boolean isMonitorMiddle = true;
    private boolean isMonitorEnd = true;
    private Thread threadMiddle = null;
    /**
     * Set in init. calculateShowingTime measures the seconds shown from this value.
     */
    private long mCreateTime = 0;

    /**
     * The handler has no explicit Looper, so it binds to the thread that builds the view. All
     * countdown, jump and completion timing runs there.
     */
    @SuppressLint("HandlerLeak") private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case REFRESH:
                    // The next tick is queued before the refresh. If the refresh ends the
                    // countdown through jump2NextActivity, that call's removeCallbacksAndMessages
                    // also cancels this tick.
                    sendEmptyMessageDelayed(REFRESH, DELAY_TIME);
                    refreshSkipView();
                    break;
                case MIDDLE:
                    setAdMonitorMid();
                    break;
                case COMPLETION:
                    setAdMonitorEnd();
                    // The context gets onCompletion only if it implements OnCompleteListener.
                    // Otherwise the failed cast is swallowed, and the same pattern guards the skip
                    // and error callbacks.
                    try {
                        ((OnCompleteListener) mContext).onCompletion(AdImageView.this);
                    } catch (ClassCastException e) {
                    }
                    break;
                case JUMP:
                    jump2NextActivity();
                    break;
                case SHOW_SKIP_VIEW:
                    mSkipView.show();
                    break;
            }
        }
    };

    private Runnable mAdClickMonitorTask = new Runnable() {
        @Override
        public void run() {
            SwoRequstClient.get(mAdResValue.getClickMonitorUrl());
        }
    };

    /**
     * Runs on mExecutor. It requests the show URL when it is non-empty, then every type 0 monitor.
     * An exception skips clearing isMonitorStart, so the flag stays set.
     */
    private Runnable mAdMonitorStartTask = new Runnable() {
        @Override
        public void run() {
            try {
                if (!TextUtils.isEmpty(mAdResValue.getShowMonitorUrl())) {
                    SwoRequstClient.get(mAdResValue.getShowMonitorUrl());
                }

                for (int i = 0; i < mAdResValue.getAdMonitorValues().size(); i++) {
                    AdMonitorValue adMonitorValue = mAdResValue.getAdMonitorValues().get(i);
                    if (isMonitorStart && adMonitorValue != null) {
                        if (adMonitorValue.type == 0)
                            SwoRequstClient.get(adMonitorValue.url);
                    }
                }

                isMonitorStart = false;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Sends the type 1 monitors. It shares isMonitorMiddle with the skip task, so whichever
     * starts first stops the other from repeating.
     */
    private Runnable mAdMonitorMidTask = new Runnable() {
        @Override
        public void run() {
            try {
                for (int i = 0; i < mAdResValue.getAdMonitorValues().size(); i++) {
                    AdMonitorValue adMonitorValue = mAdResValue.getAdMonitorValues().get(i);
                    if (adMonitorValue != null) {
                        if (adMonitorValue.type == 1)
                            SwoRequstClient.get(adMonitorValue.url);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Sends the same type 1 monitors as the mid task, but each request also carries the whole
     * seconds the ad has been shown.
     */
    private Runnable mAdMonitorSkipTask = new Runnable() {
        @Override
        public void run() {
            try {

                for (int i = 0; i < mAdResValue.getAdMonitorValues().size(); i++) {
                    AdMonitorValue adMonitorValue = mAdResValue.getAdMonitorValues().get(i);
                    if (adMonitorValue != null) {
                        if (adMonitorValue.type == 1)
                            SwoRequstClient.get(adMonitorValue.url,
                                    calculateShowingTime());
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Requests the type 2 monitors once. The flag is cleared only after the loop finishes without
     * an exception.
     */
    private Runnable mAdMonitorEndTask = new Runnable() {
        @Override
        public void run() {
            try {
                for (int i = 0; i < mAdResValue.getAdMonitorValues().size(); i++) {
                    AdMonitorValue adMonitorValue = mAdResValue.getAdMonitorValues().get(i);
                    if (isMonitorEnd && adMonitorValue != null) {
                        if (adMonitorValue.type == 2)
                            SwoRequstClient.get(adMonitorValue.url);
                    }
                }

                isMonitorEnd = false;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    protected AdImageView(Context context) {
        super(context);
        // Every constructor records mContext, which play, the badges, the intents and the
        // listener casts all read.
        mContext = context;
    }

    protected AdImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    protected AdImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
    }

    @SuppressLint("NewApi")
    protected AdImageView(Context context, AttributeSet attrs, int defStyleAttr,
                          int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        mContext = context;
    }

    protected int getJumpStyle() {
        return mJumpStyle;
    }

    protected void setJumpStyle(int jumpStyle) {
        mJumpStyle = jumpStyle;
    }

    @Override
    public void setIntentActivity(Activity activity, Class<?> cls) {
        mActivity = activity;
        toActivity = cls;
    }

    /**
     * Sends the skip tracking, then clears every pending handler message so no REFRESH, COMPLETION
     * or JUMP fires after leaving. Needs mActivity and toActivity from setIntentActivity.
     */
    private void jump2NextActivity() {
        setAdMonitorSkip();
        handler.removeCallbacksAndMessages(null);
        mContext.startActivity(new Intent(mActivity, toActivity));
        mActivity.finish();
    }

    @SuppressWarnings("SameReturnValue")
    @Override
    public boolean play(AdResValue adResValue, int jumpStyle,
                        @SuppressWarnings("unused") boolean isAutoPlay) {
        init(adResValue);
        String imageUrl = adResValue.getImageUrl();
        GlideRequestOptions glideRequestOptions = new GlideRequestOptions();

        Glide.with(mContext)
                .load(imageUrl)
                .apply(glideRequestOptions)
                .listener(this)
                .into(AdImageView.this);

        setJumpStyle(jumpStyle);
        // Only style 31 gets the JUMP timer. For example, a duration of 5 leaves after 5000 ms,
        // the same span over which the badge shows 5 down to 1. A duration of 0 or less was
        // already replaced by 3 during init.
        if (adResValue.getStyle() == 31) {
            handler.sendEmptyMessageDelayed(JUMP, adResValue.getDuration() * 1000);
        }
        return true;
    }

    protected void pause() {
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Resumes the countdown after pause for style 31. Both pause and the jump clear every pending
     * message, including a queued JUMP.
     */
    protected void start() {
        if (mAdResValue.getStyle() == 31) {
            handler.sendEmptyMessage(REFRESH);
        }
    }

    /**
     * mAdResValue must be set before makeBadgeView, because the badge choice and countdown read
     * its style and duration.
     */
    private void init(AdResValue adResValue) {
        mAdResValue = adResValue;
        mCreateTime = System.currentTimeMillis();
        makeBadgeView();
        setOnClickListener(this);
    }

    private void makeBadgeView() {
        // A null ad or style 31 gets the countdown skip badge. Every other style gets the progress
        // overlay. The advertisement badge is added in both cases.
        if (mAdResValue != null && (mAdResValue.getStyle() != 31)) {
            makeLoadingView();
        } else {
            makeSkipView();
        }
        makeAdvertisementView();
    }

    private void makeSkipView() {
        if (mAdResValue != null) {
            if (mAdResValue.getDuration() <= 0) {
                mAdResValue.setDuration(DEFAULT_DURATION);
            }

            // Minus one because calculateRemainingTime displays mRemainingTime + 1. A duration of
            // 5 stores 4, so the first tick shows 5.
            mRemainingTime = mAdResValue.getDuration() - 1;
        }

        mSkipView = new BadgeView(mContext, AdImageView.this);
        mSkipView.setId(ID_SKIP_VIEW);
        // The first REFRESH is sent without delay, so the number appears at once and then changes
        // every second.
        handler.sendEmptyMessage(REFRESH);
        handler.sendEmptyMessage(SHOW_SKIP_VIEW);
        mSkipView.setBackgroundResource(R.drawable.skip_view);
        mSkipView.setOnClickListener(this);
    }

    private void makeAdvertisementView() {
        BadgeView adBadgeView = new BadgeView(mContext, AdImageView.this);
        adBadgeView.setBackgroundResource(R.drawable.advertisement_view);
        adBadgeView.setTextSize(10);
        adBadgeView.setText("广告");
        adBadgeView.setBadgePosition(30);
        adBadgeView.show();
    }

    /**
     * Wraps this view in a new FrameLayout at the same index in its parent, sized from this view's
     * layout params, with the progress bar stacked on top. The view must already sit in a
     * ViewGroup with layout params set, or the casts and lookups fail.
     */
    private void makeLoadingView() {
        ViewParent parent = AdImageView.this.getParent();
        FrameLayout frameLayout = new FrameLayout(mContext);
        int index = ((ViewGroup) parent).indexOfChild(AdImageView.this);
        ((ViewGroup) parent).removeView(AdImageView.this);
        ((ViewGroup) parent).addView(frameLayout, index);
        FrameLayout.LayoutParams layoutParams =
                new FrameLayout.LayoutParams(AdImageView.this.getLayoutParams().width,
                        AdImageView.this.getLayoutParams().height);
        layoutParams.gravity = Gravity.CENTER;
        frameLayout.addView(AdImageView.this, layoutParams);
        mProgressBar = new SwoAdViewProgressBar(mContext);
        frameLayout.addView(mProgressBar, layoutParams);
        ((ViewGroup) parent).invalidate();
    }

    @TargetApi(Build.VERSION_CODES.N)
    private void refreshSkipView() {
        if (Build.VERSION.SDK_INT < 24) {
            //noinspection deprecation
            mSkipView.setText(Html.fromHtml(calculateRemainingTime()));
        } else {
            mSkipView.setText(
                    Html.fromHtml(calculateRemainingTime(), Html.FROM_HTML_MODE_LEGACY));
        }
    }

    /**
     * Returns the label for the current second, then counts down. With duration 3 it shows 3, 2,
     * 1. On the next tick the value is -1, so it resets to 0 and jumps. That call clears the queue
     * before the label is built.
     */
    private String calculateRemainingTime() {
        if (mRemainingTime < 0) {
            mRemainingTime = 0;
            jump2NextActivity();
        }

        String sRemianingTime =
                "<font color=\"#fea467\">" + (mRemainingTime + 1)
                        + "</font> 跳过";

        --mRemainingTime;
        return sRemianingTime;
    }

    @Override
    public void onClick(View view) {
        // A tap on the skip badge notifies the listener and leaves at once. Any other tap does
        // something only when the ad has a non-empty link.
        if (mSkipView != null && mSkipView.getId() == view.getId()) {
            try {
                ((OnCompleteListener) mContext).onSkip(AdImageView.this);
            } catch (ClassCastException e) {
            }
            jump2NextActivity();
        } else if (mAdResValue != null && !TextUtils.isEmpty(mAdResValue.getLinkUrl())) {
            setAdMonitorSkip();
            setAdClickMonitor();
            // Jump style 0 opens the link in WebViewActivity. For style 31 it also hands over the
            // activity and target class, using request code 2. Jump style 1 opens the link with
            // ACTION_VIEW, and any other value sends only the tracking.
            switch (mJumpStyle) {
                case 0:
                    Intent intent = new Intent(mContext, WebViewActivity.class);
                    intent.putExtra("link_url", mAdResValue.getLinkUrl());
                    if (mAdResValue.getStyle() == 31) {
                        WebViewActivity.mActivity = mActivity;
                        WebViewActivity.toActivity = toActivity;
                        mActivity.startActivityForResult(intent, 2);
                    } else {
                        mContext.startActivity(intent);
                    }
                    break;
                case 1:
                    Uri uri = Uri.parse(mAdResValue.getLinkUrl());
                    intent = new Intent(Intent.ACTION_VIEW, uri);
                    mContext.startActivity(intent);
                    break;
            }
        }
    }

    @SuppressWarnings("SameReturnValue")
    @Override
    public boolean onLoadFailed(@Nullable GlideException e, Object o, Target target,
                                boolean b) {
        try {
            ((OnCompleteListener) mContext).onError(AdImageView.this);
        } catch (ClassCastException ex) {
        }
        // Returning false lets Glide carry on with its normal failure handling on the target.
        return false;
    }

    @SuppressWarnings("SameReturnValue")
    @Override
    public boolean onResourceReady(Object o, Object o2, Target target, DataSource dataSource,
                                   boolean b) {
        // The overlay exists only for non-31 styles. It is hidden as soon as the image is ready.
        if (mProgressBar != null) {
            if (mProgressBar.getVisibility() == View.VISIBLE)
                mProgressBar.setVisibility(View.GONE);
        }
        // 开始曝光监测
        setAdMonitorStart();
        setOnCompletionListener();
        // Returning false lets Glide put the image into this view itself.
        return false;
    }

    private void setAdClickMonitor() {
        if (mAdResValue != null && !TextUtils.isEmpty(mAdResValue.getClickMonitorUrl())) {
            mExecutor.execute(mAdClickMonitorTask);
        }
    }

    // 开机屏开始曝光
    private void setAdMonitorStart() {
        if (isMonitorStart && mAdResValue != null
                && mAdResValue.getAdMonitorValues() != null) {
            mExecutor.execute(mAdMonitorStartTask);
        }
    }

    // 开屏中播放时长监测
    private void setAdMonitorMid() {
        // setAdMonitorMid and setAdMonitorSkip both clear isMonitorMiddle before starting their
        // thread, so whichever is called first is the only one that runs.
        if (isMonitorMiddle && mAdResValue != null
                && mAdResValue.getAdMonitorValues() != null) {
            isMonitorMiddle = false;
            threadMiddle = null;
            threadMiddle = new Thread(mAdMonitorMidTask);
            threadMiddle.start();
        }
    }

    // 开屏中跳过时长监测
    private void setAdMonitorSkip() {
        if (isMonitorMiddle && mAdResValue != null
                && mAdResValue.getAdMonitorValues() != null) {
            isMonitorMiddle = false;
            threadMiddle = null;
            threadMiddle = new Thread(mAdMonitorSkipTask);
            threadMiddle.start();
        }
    }

    // 开机屏结束曝光
    private void setAdMonitorEnd() {
        if (isMonitorEnd && mAdResValue != null
                && mAdResValue.getAdMonitorValues() != null) {
            mExecutor.execute(mAdMonitorEndTask);
        }
    }

    private void setOnMidListener() {
        if (mAdResValue != null) {
            // Schedules MIDDLE at half the duration, for example 3000 ms for a 6-second ad.
            handler.sendEmptyMessageDelayed(MIDDLE, mAdResValue.getDuration() * 500);
        }
    }

    private void setOnCompletionListener() {
        if (mAdResValue != null) {
            // COMPLETION comes one second before the full duration: 4000 ms for a 5-second ad. A
            // duration of 0 gives -1000, which Handler treats as no delay.
            handler.sendEmptyMessageDelayed(COMPLETION,
                    mAdResValue.getDuration() * 1000 - 1000);
        }
    }

    @SuppressWarnings("unused")
    protected void removeCallbacksAndMessages(Object token) {
        handler.removeCallbacksAndMessages(token);
    }

    private int calculateShowingTime() {
        // Whole seconds since init, truncated, so 3.9 s reports 3.
        return (int) ((System.currentTimeMillis() - mCreateTime) / 1000);
    }

    @Override
    public void onOutScreen() {
        // Leaving the screen counts as a skip, unless the mid or skip tracking has already been
        // started.
        setAdMonitorSkip();
    }
}

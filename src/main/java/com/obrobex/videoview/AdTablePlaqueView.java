/*
 * Shows a full-screen interstitial ad dialog whose image is loaded with Glide, and reports ad
 * events to monitor URLs in the background. Showing the view queues the type 0 show reports.
 * Tapping the image sends the type 1 skip report and the click report, opens the link, then
 * dismisses. Tapping exit sends the type 1 and type 2 reports, plays a puff-out animation, then
 * dismisses through the handler. The three volatile flags are cleared by worker threads after
 * their loop ends, so a later call to a setter does not start that report again.
 */
package com.obrobex.videoview;

import android.annotation.SuppressLint;
import android.app.DialogFragment;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class AdTablePlaqueView extends DialogFragment implements View.OnClickListener {

    private static final int DISMISS = 0;

    /**
     * Shared by every instance: one core thread, up to five threads, idle extra threads stop after
     * 10 seconds, and at most 128 tasks wait in the queue; extra threads start only when the queue
     * is full.
     */
    private static ThreadPoolExecutor mExecutor = new ThreadPoolExecutor(1, 5, 10,
            TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(128));

    private LinearLayout mTablePlaqueContainer;
    private ImageButton mExit;
    private ImageView mTablePlaqueLogo;

    private AdResValue mAdResValue;
    //跳转样式，0：内联，1：外联
    private int mJumpStyle;

    /**
     * Each flag is cleared on a worker thread once its reports are sent and read on the main
     * thread by the setters, so it is volatile.
     */
    private volatile boolean isMonitorStart = true;
    private volatile boolean isMonitorEnd = true;
    private volatile boolean isMonitorMiddle = true;

    private Thread threadMiddle = null;

    /**
     * Set when the view is built and read by calculateShowingTime; it stays 0 until then.
     */
    private long mCreateTime = 0;

    /**
     * Used by the FragmentManager when it recreates the dialog; such a dialog has no ad and closes.
     */
    public AdTablePlaqueView() {
    }

    protected AdTablePlaqueView(AdResValue adResValue, int jumpStyle, boolean autoPlay) {
        mAdResValue = adResValue;
        mJumpStyle = jumpStyle;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Not cancelable, so back and outside taps do nothing; only the exit button or an ad tap
        // closes the dialog.
        setCancelable(false);
        // The window feature is requested before the view is inflated, as the platform requires.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);

        @SuppressLint("InflateParams") View view = inflater.inflate(R.layout.view_table_plaque, container);

        Window window = getDialog().getWindow();
        // A transparent background combined with a MATCH_PARENT layout lets the ad layout cover
        // the whole screen.
        window.setBackgroundDrawable(new ColorDrawable(0));
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A recreated dialog has no ad data, so it closes at once, allowing state loss.
        if (mAdResValue == null) {
            dismissAllowingStateLoss();
            return;
        }

        mTablePlaqueContainer = (LinearLayout) view.findViewById(R.id.table_plaque_container);

        mTablePlaqueLogo = (ImageView) view.findViewById(R.id.table_plaque_logo);
        makeAdvertisementView(mTablePlaqueLogo);
        String url = mAdResValue.getImageUrl();
        GlideRequestOptions options = new GlideRequestOptions();

        Glide.with(getActivity())
                .load(url)
                .apply(options)
                .into(mTablePlaqueLogo);

        mTablePlaqueLogo.setOnClickListener(this);

        mExit = (ImageButton) view.findViewById(R.id.exit);
        mExit.setOnClickListener(this);

        // Recorded before the show report is queued so the skip report's seconds count from here.
        mCreateTime = System.currentTimeMillis();

        setAdMonitorStart();

        new PuffInAnimation(mTablePlaqueContainer).animate();
    }

    private void makeAdvertisementView(View target) {
        BadgeView adView = new BadgeView(getActivity(), target);
        adView.setBackgroundResource(R.drawable.advertisement_view);
        adView.setTextSize(10);
        adView.setText("广告");
        // Adds an ad label badge on top of the target view.
        adView.setBadgePosition(30);
        adView.show();
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (R.id.table_plaque_logo == viewId) {
            if (null == mAdResValue)  {
                return;
            }

            // An ad without a link ignores taps, so the dialog stays open and nothing is reported.
            if (TextUtils.isEmpty(mAdResValue.getLinkUrl())) {
                return;
            }

            // The skip report runs before the click report, and both are started before
            // navigation.
            setAdMonitorSkip();
            setAdClickMonitor();

            switch (mJumpStyle) {
                case 0:
                    Intent intent = new Intent(getActivity(), WebViewActivity.class);
                    intent.putExtra("link_url", mAdResValue.getLinkUrl());
                    // Opens the link inside the app with request code 2, so the activity's
                    // onActivityResult gets the result.
                    getActivity().startActivityForResult(intent, 2);
                    break;
                case 1:
                    Uri uri = Uri.parse(mAdResValue.getLinkUrl());
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, uri);
                    try {
                        getActivity().startActivity(browserIntent);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                    break;
                // Any other jump style skips navigation but still reports and dismisses.
                default:
            }

            dismiss();
        } else if (R.id.exit == viewId) {
            // Both views are disabled so repeat taps during the animation cannot send reports
            // twice or queue another dismiss.
            mExit.setEnabled(false);
            mTablePlaqueLogo.setEnabled(false);
            setAdMonitorSkip();
            setAdMonitorEnd();

            PuffOutAnimation animation = new PuffOutAnimation(mTablePlaqueContainer);
            animation.animate();
            // Dismissal waits for the animation's duration so the puff-out can finish playing
            // first.
            handler.sendEmptyMessageDelayed(DISMISS, animation.getDuration());
        }
    }

    /**
     * 退出动画结束后关闭对话框
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == DISMISS) {
                // Allowing state loss avoids an IllegalStateException if the activity has already
                // saved its state when the message arrives.
                AdTablePlaqueView.this.dismissAllowingStateLoss();
            }
        }

    };

    /**
     * 开始线程，点击上报
     */
    private Runnable mAdClickMonitorTask = new Runnable() {

        @Override
        public void run() {
            // The setter checks the URL before queueing, so this task always gets a non-empty URL.
            SwoRequstClient.get(mAdResValue.getClickMonitorUrl());
        }

    };

    private void setAdClickMonitor() {
        if (!(mAdResValue != null && !TextUtils.isEmpty(mAdResValue.getClickMonitorUrl()))) {
            return;
        }

        mExecutor.execute(mAdClickMonitorTask);
    }

    /**
     * 开始线程
     * 广告展示时上报
     */
    private Runnable mAdMonitorStartTask = new Runnable() {

        @Override
        public void run() {
            try{
                if(!TextUtils.isEmpty((mAdResValue.getShowMonitorUrl()))){
                    SwoRequstClient.get(mAdResValue.getShowMonitorUrl());
                }
                // A null list would throw here, but the setter queues the task only when the list
                // is non-null.
                for (int i = 0; i < mAdResValue.getAdMonitorValues().size(); i++) {
                    AdMonitorValue adMonitorValue = (AdMonitorValue) mAdResValue.getAdMonitorValues().get(i);
                    if ((isMonitorStart) && (adMonitorValue != null) && (adMonitorValue.type == 0)) {
                        SwoRequstClient.get(adMonitorValue.url);
                    }
                }
                isMonitorStart = false;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    private void setAdMonitorStart(){
        if ((isMonitorStart) &&(mAdResValue != null) && (mAdResValue.getAdMonitorValues() != null)) {
            mExecutor.execute(mAdMonitorStartTask);
        }
    }

    /**
     * 跳过
     *
     * 开始线程
     *
     * 点击或关闭时上报，附带展示时长（秒）
     *
     */
    private Runnable mAdMonitorSkipTask = new Runnable() {

        @Override
        public void run() {
            try {
                for (int i = 0; i < mAdResValue.getAdMonitorValues().size(); i++) {
                    AdMonitorValue adMonitorValue = (AdMonitorValue) mAdResValue.getAdMonitorValues().get(i);
                    if ((isMonitorMiddle) && (adMonitorValue != null) && (adMonitorValue.type == 1)) {
                        // Each type 1 URL is sent with the whole seconds the ad has been shown.
                        SwoRequstClient.get(adMonitorValue.url,calculateShowingTime());
                    }
                }
                // If no type 1 entry exists, the flag still clears and later calls skip the
                // thread.
                isMonitorMiddle = false;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    };

    private void setAdMonitorSkip() {
        if ((isMonitorMiddle) && (mAdResValue != null) && (mAdResValue.getAdMonitorValues() != null)) {
            threadMiddle = null;
            // Unlike the other reports, this one runs on a new thread of its own instead of the
            // shared executor.
            threadMiddle = new Thread(mAdMonitorSkipTask);
            threadMiddle.start();
        }
    }

    /**
     *开始线程，
     * 关闭广告时上报
     */
    private Runnable mAdMonitorEndTask = new Runnable() {

        @Override
        public void run() {
            try {
                for (int i = 0; i < mAdResValue.getAdMonitorValues().size(); i++) {
                    AdMonitorValue adMonitorValue = (AdMonitorValue) mAdResValue.getAdMonitorValues().get(i);
                    if ((isMonitorEnd) && (adMonitorValue != null) && (adMonitorValue.type == 2)) {
                        SwoRequstClient.get(adMonitorValue.url);
                    }
                }
                // The flag clears only after the loop finishes without an exception.
                isMonitorEnd = false;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    };

    private void setAdMonitorEnd(){
        if ((isMonitorEnd) && (mAdResValue != null) && (mAdResValue.getAdMonitorValues() != null)) {
            mExecutor.execute(mAdMonitorEndTask);
        }
    }

    private int calculateShowingTime(){
        long duration = System.currentTimeMillis() - mCreateTime;
        // Integer division truncates: created at 1000 ms and called at 4700 ms gives 3700 / 1000 =
        // 3 seconds.
        int second = (int)(duration/1000);
        return  second;
    }
}

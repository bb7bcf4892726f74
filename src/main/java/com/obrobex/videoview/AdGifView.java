/*
 * Image ad view that loads its picture through Glide and runs its timing on a main-thread Handler.
 * Style 32 gets a countdown skip badge and a timed jump to the next activity; other styles wrap
 * the view in a loading overlay until the image arrives. Once the image loads, timed messages send
 * start and end monitoring pings on a shared executor, while mid and skip pings run on their own
 * threads. setIntentActivity must be called before any jump, and mContext receives completion,
 * skip and error callbacks only if it implements OnCompleteListener.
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

class AdGifView extends ImageView implements AdViewInterface,
		View.OnClickListener, RequestListener {
	private static final int REFRESH = 0;
	private static final int MIDDLE = 2;
	private static final int COMPLETION = 3;
	private static final int JUMP = 4;
	private static final int DEFAULT_DURATION = 5;
	/**
	 * onClick recognises the skip badge by comparing the clicked view's id with this value.
	 */
	private static final int ID_SKIP_VIEW = 0;

	private static final long DELAY_TIME = 1000L;
	private static final int SHOW_SKIP_VIEW = 200;
	/**
	 * Static, so every instance shares one countdown; each makeSkipView resets it.
	 */
	private static int mRemainingTime;
	/**
	 * The pool keeps one core thread and adds threads, up to five, only after its 128-slot queue
	 * fills.
	 */
	private static ThreadPoolExecutor mExecutor;

	protected Activity mActivity;
	protected Class<?> toActivity;
	private BadgeView mSkipView;
	private Context mContext;
	private AdResValue mAdResValue;
	private int mJumpStyle = 0;
	private SwoAdViewProgressBar mProgressBar;

	private boolean isMonitorStart = true;
	private boolean isMonitorMiddle = true;
	private boolean isMonitorEnd = true;
	private Thread threadMiddle = null;
	private long mCreateTime = 0l;

	static {
		mRemainingTime = DEFAULT_DURATION;
		mExecutor = new ThreadPoolExecutor(1, 5, 10, TimeUnit.SECONDS,
				new LinkedBlockingQueue<Runnable>(128));
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case REFRESH:
				// REFRESH posts itself again each second before updating the badge, so the
				// countdown runs until jump2NextActivity or pause clears all messages.
				sendEmptyMessageDelayed(REFRESH, DELAY_TIME);
				refreshSkipView();
				break;
			case SHOW_SKIP_VIEW:
				mSkipView.show();
				break;
			case COMPLETION:
				setAdMonitorEnd();
				// A context that is not an OnCompleteListener makes the cast throw, and that
				// callback is skipped without error.
				try {
					((OnCompleteListener) mContext).onCompletion(AdGifView.this);
				} catch (ClassCastException e) {
				}
				break;
			case MIDDLE:
				setAdMonitorMid();
				break;
			case JUMP:
				jump2NextActivity();
				break;
			default:
				break;
			}
		}
	};

	protected AdGifView(Context context) {
		super(context);
		mContext = context;
	}

	protected AdGifView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}

	protected AdGifView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		mContext = context;
	}

	@SuppressLint("NewApi")
	protected AdGifView(Context context, AttributeSet attrs, int defStyleAttr,
			int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		mContext = context;
	}

	@Override
	public boolean play(AdResValue item, int jumpStyle,
			boolean hasJumpUrl) {
		// init must run first: for styles other than 32 it moves this view into a new FrameLayout,
		// so the view must already have a ViewGroup parent and layout params.
		init(item);
		String imageUrl = item.getImageUrl();

		GlideRequestOptions options = new GlideRequestOptions();

		Glide.with(mContext).load(imageUrl).apply(options)
		.listener(this).into(this);

		setJumpStyle(jumpStyle);

		// 如果是跳转样式 则定时进行跳转
		if (item.getStyle() == 32) {
			// Duration is in seconds; a duration of 5 schedules JUMP at 5000 ms.
			handler.sendEmptyMessageDelayed(JUMP, item.getDuration() * 1000);
		}

		return true;
	}

	protected void pause() {
		// Clears every pending message, including JUMP and COMPLETION; start posts only REFRESH
		// again, and only for style 32.
		handler.removeCallbacksAndMessages(null);
	}

	protected void start() {
		if (mAdResValue.getStyle() == 32) {
			handler.sendEmptyMessage(REFRESH);
		}
	}

	private void init(AdResValue item) {
		mAdResValue = item;
		// Start time for calculateShowingTime, which measures how long the ad was shown before a
		// skip.
		mCreateTime = System.currentTimeMillis();
		makeBadgeView();
		setOnClickListener(this);
	}

	private void makeBadgeView() {
		// A null resource also gets the skip badge; every style gets the advertisement badge.
		if (mAdResValue == null || mAdResValue.getStyle() == 32) {
			makeSkipView();
		} else {
			makeLoadingView();
		}
		makeAdvertisementView();
	}

	/**
	 * 创建倒计时跳过视图
	 */
	private void makeSkipView() {
		// A duration of 0 or less becomes 5. The count starts one below the duration because the
		// text shows remaining plus one: with 5 the ticks at 0 to 4 s show 5, 4, 3, 2, 1, and the
		// tick at 5 s finds -1 and jumps.
		if (mAdResValue != null) {
			if (mAdResValue.getDuration() <= 0) {
				mAdResValue.setDuration(DEFAULT_DURATION);
			}
			mRemainingTime = mAdResValue.getDuration() - 1;
		}
		mSkipView = new BadgeView(mContext, this);
		mSkipView.setId(ID_SKIP_VIEW);
		handler.sendEmptyMessage(REFRESH);
		// Posted after REFRESH, so the text is set before the badge appears.
		handler.sendEmptyMessage(SHOW_SKIP_VIEW);
		mSkipView.setBackgroundResource(R.drawable.skip_view);
		mSkipView.setOnClickListener(this);
	}

	private void makeAdvertisementView() {
		BadgeView badgeView = new BadgeView(mContext, this);
		badgeView.setBackgroundResource(R.drawable.advertisement_view);
		badgeView.setTextSize(10f);
		badgeView.setText("广告");
		badgeView.setBadgePosition(30);
		badgeView.show();
	}

	/**
	 * 用带加载进度条的布局包裹当前视图
	 */
	private void makeLoadingView() {
		// Puts a FrameLayout at this view's index in its parent; the layout holds this view and a
		// progress bar, both centred and sized like this view.
		ViewParent parent = getParent();
		FrameLayout frameLayout = new FrameLayout(mContext);
		ViewGroup viewGroup = (ViewGroup) parent;
		int index = viewGroup.indexOfChild(this);
		viewGroup.removeView(this);
		viewGroup.addView(frameLayout, index);

		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(getLayoutParams().width,
				getLayoutParams().height);
		params.gravity = Gravity.CENTER_HORIZONTAL
				| Gravity.CENTER_VERTICAL;
		frameLayout.addView(this, params);
		mProgressBar = new SwoAdViewProgressBar(mContext);
		frameLayout.addView(mProgressBar, params);
		viewGroup.invalidate();
	}

	@TargetApi(Build.VERSION_CODES.N)
	private void refreshSkipView() {
		// The two-argument fromHtml exists only from API 24.
		if (Build.VERSION.SDK_INT < 24) {
			mSkipView.setText(Html.fromHtml(calculateRemainingTime()));
		} else {
			mSkipView.setText(Html.fromHtml(calculateRemainingTime(),
					Html.FROM_HTML_MODE_LEGACY));
		}
	}

	private String calculateRemainingTime() {
		// A negative count is clamped to 0 and triggers the jump; the returned text still reads 1.
		if (mRemainingTime < 0) {
			mRemainingTime = 0;
			jump2NextActivity();
		}
		String str = "<font color=\"#fea467\">" + (mRemainingTime + 1)
				+ "</font> 跳过";
		--mRemainingTime;
		return str;
	}

	protected int getJumpStyle() {
		return mJumpStyle;
	}

	protected void setJumpStyle(int style) {
		mJumpStyle = style;
	}

	@Override
	public void setIntentActivity(Activity activity, Class<?> activityClass) {
		mActivity = activity;
		toActivity = activityClass;
	}

	private void jump2NextActivity() {
		// mActivity and toActivity must be set through setIntentActivity, or the intent and finish
		// call fail.
		setAdMonitorSkip();
		handler.removeCallbacksAndMessages(null);
		mContext.startActivity(new Intent(mActivity, toActivity));
		mActivity.finish();
	}

	@Override
	public void onClick(View v) {
		// 跳过
		if (mSkipView != null && mSkipView.getId() == v.getId()) {
			try {
				((OnCompleteListener) mContext).onSkip(this);
			} catch (ClassCastException e) {
			}
			jump2NextActivity();
		} else if (mAdResValue != null
				&& !TextUtils.isEmpty(mAdResValue.getLinkUrl())) {
			setAdMonitorSkip();
			setAdClickMonitor();
			Intent intent;
			switch (mJumpStyle) {
			case 0:
				intent = new Intent(mContext, WebViewActivity.class);
				intent.putExtra("link_url", mAdResValue.getLinkUrl());
				if (mAdResValue.getStyle() == 32) {
					// Style 32 hands the activity and its target to WebViewActivity through static
					// fields and starts it for a result with request code 2, so the flow can move
					// on after the page.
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
			default:
				break;
			}
		}
	}

	@Override
	public boolean onLoadFailed(@Nullable GlideException e, Object model,
			Target target, boolean isFirstResource) {
		try {
			((OnCompleteListener) mContext).onError(this);
		} catch (ClassCastException e1) {
		}
		// Returning false lets Glide go on with its own failure handling.
		return false;
	}

	@Override
	public boolean onResourceReady(Object resource, Object model,
			Target target, DataSource dataSource, boolean isFirstResource) {
		if (mProgressBar != null
				&& mProgressBar.getVisibility() == View.VISIBLE) {
			mProgressBar.setVisibility(View.GONE);
		}
		// Timing starts only once the image is ready, so a slow load does not eat into the display
		// time.
		setAdMonitorStart();
		setOnCompletionListener();
		return false;
	}

	/**
	 * 点击监播
	 */
	private void setAdClickMonitor() {
		if (mAdResValue != null
				&& !TextUtils.isEmpty(mAdResValue.getClickMonitorUrl())) {
			mExecutor.execute(mAdClickMonitorTask);
		}
	}

	private void setAdMonitorStart() {
		// isMonitorStart is cleared by the task after it has sent its pings, not here.
		if (isMonitorStart && mAdResValue != null
				&& mAdResValue.getAdMonitorValues() != null) {
			
			mExecutor.execute(mAdMonitorStartTask);
		}
	}

	private void setAdMonitorMid() {
		if (isMonitorMiddle && mAdResValue != null
				&& mAdResValue.getAdMonitorValues() != null) {
			// Mid and skip share isMonitorMiddle, so at most one of the two sends type-1 pings per
			// view.
			isMonitorMiddle = false;
			threadMiddle = null;
			threadMiddle = new Thread(mAdMonitorMidTask);
			threadMiddle.start();
		}
	}

	private void setAdMonitorSkip() {
		if (isMonitorMiddle && mAdResValue != null
				&& mAdResValue.getAdMonitorValues() != null) {
			isMonitorMiddle = false;
			threadMiddle = null;
			threadMiddle = new Thread(mAdMonitorSkipTask);
			threadMiddle.start();
		}
	}

	private void setAdMonitorEnd() {
		if (isMonitorEnd && mAdResValue != null
				&& mAdResValue.getAdMonitorValues() != null) {
			mExecutor.execute(mAdMonitorEndTask);
		}
	}

	private void setOnMidListener() {
		if (mAdResValue != null) {
			// Half the duration in milliseconds: 6 s gives 3000 ms.
			handler.sendEmptyMessageDelayed(MIDDLE,
					(mAdResValue.getDuration() * 500));
		}
	}

	private void setOnCompletionListener() {
		if (mAdResValue != null) {
			// Fires one second before the duration ends: 5 s gives 4000 ms.
			handler.sendEmptyMessageDelayed(COMPLETION,
					(mAdResValue.getDuration() * 1000 - DELAY_TIME));
		}
	}

	protected void removeCallbacksAndMessages(Object token) {
		handler.removeCallbacksAndMessages(token);
	}

	private int calculateShowingTime() {
		// Whole seconds, truncated: 2.9 s gives 2.
		return (int) ((System.currentTimeMillis() - mCreateTime) / 1000);
	}

	/**
	 * 发送点击监播请求
	 */
	private Runnable mAdClickMonitorTask = new Runnable() {
		public void run() {
			SwoRequstClient.get(mAdResValue.getClickMonitorUrl());
		}
	};

	/**
	 * 发送曝光及开始监播请求
	 */
	private Runnable mAdMonitorStartTask = new Runnable() {
		public void run() {
			try {
				// Sends the exposure URL and then every type-0 entry; a failure stops the rest of
				// the list.
				if (!TextUtils.isEmpty(mAdResValue.getShowMonitorUrl())) {
					SwoRequstClient.get(mAdResValue.getShowMonitorUrl());
				}

				for (int i = 0; i < mAdResValue.getAdMonitorValues().size(); i++) {
					AdMonitorValue value = (AdMonitorValue) mAdResValue.getAdMonitorValues()
							.get(i);
					if (isMonitorStart && value != null
							&& value.type == 0) {
						SwoRequstClient.get(value.url);
					}
				}
				isMonitorStart = false;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * 发送中间监播请求
	 */
	private Runnable mAdMonitorMidTask = new Runnable() {
		public void run() {
			try {
				for (int i = 0; i < mAdResValue.getAdMonitorValues().size(); i++) {
					AdMonitorValue value = (AdMonitorValue) mAdResValue.getAdMonitorValues()
							.get(i);
					if (value != null
							&& value.type == 1) {
						SwoRequstClient.get(value.url);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * 发送跳过监播请求，附带已展示时长
	 */
	private Runnable mAdMonitorSkipTask = new Runnable() {
		public void run() {
			try {
				for (int i = 0; i < mAdResValue.getAdMonitorValues().size(); i++) {
					AdMonitorValue value = (AdMonitorValue) mAdResValue.getAdMonitorValues()
							.get(i);
					// Same type-1 URLs as the mid task, with the seconds shown added to each
					// request.
					if (value != null
							&& value.type == 1) {
						SwoRequstClient.get(value.url, calculateShowingTime());
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * 发送结束监播请求
	 */
	private Runnable mAdMonitorEndTask = new Runnable() {
		public void run() {
			try {
				for (int i = 0; i < mAdResValue.getAdMonitorValues().size(); i++) {
					AdMonitorValue value = (AdMonitorValue) mAdResValue.getAdMonitorValues()
							.get(i);
					// Type-2 entries mark the end; isMonitorEnd is cleared after one full pass.
					if (isMonitorEnd && value != null
							&& value.type == 2) {
						SwoRequstClient.get(value.url);
					}
				}
				isMonitorEnd = false;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	
	@Override
	public void onOutScreen() {
		// Leaving the screen counts as a skip, sharing the one-time mid/skip flag.
		setAdMonitorSkip();
	}
}

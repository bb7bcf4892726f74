/*
 * Draws the header of a pull-to-refresh layout. While the user pulls, setPercent turns the pull
 * fraction into how far a heart image still sits below its final place. draw then layers a
 * background, the rising heart and a cover image, and adds a release hint once the heart is fully
 * up. start() switches to a frame animation run by a Handler that decodes the next of 33 frames
 * every 45 ms and reposts itself. stop() removes the pending message and recycles the pull images,
 * and the bounds are centred inside the layout's final top offset.
 */
package com.lanvevio.ibobobase.view.pullrefresh;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Animatable;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.View;

import com.lanvevio.base.util.DensityUtil;
import com.lanvevio.ibobobase.R;

import java.lang.ref.WeakReference;

/**
 * @description 自定义上拉刷新
 */
public class CustomRefreshDrawable extends RefreshDrawable implements Animatable {
	/**
	 * 45 ms per frame is about 22 frames per second, so the 33 frames loop in about 1.5 s.
	 */
	private static final long DELAY = 45; // 刷新动画每帧的间隔
	private static final int MESSAGE = 0x01; // 发送的message

	private Resources mResources; // 资源对象
	private View mParent; // 父类(需要刷新的view)
	private int mTop; // 距离顶部移动的距离
	private Paint mPaint; // 画笔
	private Paint mTextPaint; // 画字
	private MyHandler mHandler;
	private int mNextFrameIndex = 0; // 下一次刷新显示的图片序号(0 - 32)
	/**
	 * Negative means hidden: draw skips the heart when this is below 0, and stop() sets it back to
	 * -1.
	 */
	private float mDragCenterOffset = -1; // 牵引时中间那个心形移动的偏移
	private float mMaxDragCenterOffset; // 牵引时中间那个心形最大移动的偏移
	private boolean isRefresh = false; // 是否正在刷新
	private Bitmap mDragBg; // 顶部刷新图片背景
	private Bitmap mDragCenter; // 顶部刷新时中间的那个心形图片
	private Bitmap mDragCover; // 顶部刷新时最前面的那张分的大纹路
	private Bitmap mBitmap; // 刷新时显示的图片
	/**
	 * Shifts both the bounds and the top fill in draw; setDrawableTopOffset sets it.
	 */
	private int mDrawableTopOffset = 0; // 顶部偏移距离

	private int mBoundHeight; // 最大刷新高度
	private int[] refreshPhotoId = { R.drawable.renovate_00001, R.drawable.renovate_00002, R.drawable.renovate_00003,
			R.drawable.renovate_00004, R.drawable.renovate_00005, R.drawable.renovate_00006, R.drawable.renovate_00007,
			R.drawable.renovate_00008, R.drawable.renovate_00009, R.drawable.renovate_00010, R.drawable.renovate_00011,
			R.drawable.renovate_00012, R.drawable.renovate_00013, R.drawable.renovate_00014, R.drawable.renovate_00015,
			R.drawable.renovate_00016, R.drawable.renovate_00017, R.drawable.renovate_00018, R.drawable.renovate_00019,
			R.drawable.renovate_00020, R.drawable.renovate_00021, R.drawable.renovate_00022, R.drawable.renovate_00023,
			R.drawable.renovate_00024, R.drawable.renovate_00025, R.drawable.renovate_00026, R.drawable.renovate_00027,
			R.drawable.renovate_00028, R.drawable.renovate_00029, R.drawable.renovate_00030, R.drawable.renovate_00031,
			R.drawable.renovate_00032, R.drawable.renovate_00033 };

	public CustomRefreshDrawable(Context context, PullRefreshLayout parent) {
		super(context, parent);
		mParent = parent;
		mResources = context.getResources();
		mPaint = new Paint();
		mPaint.setStyle(Paint.Style.FILL); // 填充
		mPaint.setColor(Color.parseColor("#f8f8f8")); // 浅灰色

		mTextPaint = new Paint();
		mTextPaint.setAntiAlias(true);
		mTextPaint.setTextSize(DensityUtil.spToPx(context, 12)); // 设置txt大小
		mTextPaint.setColor(Color.parseColor("#a3a3a3")); // 字体颜色

		setupAnimators();
		mBoundHeight = dp2px(80); // 刷新高度
		mMaxDragCenterOffset = dp2px(30); // 顶部刷新时中间图片的偏移距离
		// With a final offset of 120 and a bound of 80: mTop = -80 - 20 = -100. The bounds start
		// at 20, so the header first draws from -80 to 0, just above the visible area.
		mTop = -mBoundHeight - (getRefreshLayout().getTopFinalOffset() - mBoundHeight) / 2; // 当前的刷新框距离加载完成后的顶部距离,根据顶部最大偏移窗口的高度计算出来的
	}

	@Override
	public void setPercent(float percent) {
		// A full pull with the heart already at 0 would change nothing, so decoding and redrawing
		// are skipped.
		if (percent == 1 && mDragCenterOffset == 0) { // 动画未结束之前不进行创建操作
			return;
		}

		// 更新图片,图片在跟随最外层逐渐清晰
		if (percent > 0.4f) {
			// The heart rises over the last 60% of the pull; with a max of 30, percent 0.7 gives
			// 0.3*50 = 15 and percent 1 gives 0.
			mDragCenterOffset = (1 - percent) * (mMaxDragCenterOffset / 0.6f);
		} else {
			mDragCenterOffset = mMaxDragCenterOffset;
		}
		if (isBitmapValid()) {
			invalidateSelf(); // 刷新drawable,会调用draw();
		} else { // 反之
			// The three pull images are decoded on the first pull and again after stop() has
			// recycled them.
			mDragBg = obtainNewBitmap(R.drawable.renovate_bg);
			mDragCover = obtainNewBitmap(R.drawable.renovate_cover);
			mDragCenter = obtainNewBitmap(R.drawable.renovate_center);
			invalidateSelf();
		}
	}

	@Override
	public void offsetTopAndBottom(int offset) {
		mTop += offset;
		invalidateSelf();
	}

	@Override
	public void draw(Canvas canvas) {
		// 画出上面的线 ( 粉色的 Drawable 存在时 mDrawableTopOffset = 0 始终为0 )
		if (mTop > 0) {
			// Fills the gap between the drawable top offset and the translated header with the
			// background colour.
			canvas.drawRect(0, mDrawableTopOffset, getBounds().width(), mTop + mDrawableTopOffset, mPaint);
		}

		int count = canvas.save();
		canvas.translate(0, mTop); // 坐标系整体移动多少
		Rect bounds = getBounds(); // 当前的bound为画布的边界,boundwidth为画布的大小
		Rect src = new Rect();
		RectF dst = new RectF();
		canvas.drawRect(0, bounds.top, bounds.right, bounds.bottom, mPaint);

		if (isRefresh) { // 开始刷新状态,画动画帧
			// mBitmap stays null until the handler delivers the first frame, so nothing is drawn
			// before then.
			if (mBitmap == null || mBitmap.isRecycled()) {
				// do nothing
			} else {
				// 把图片放入画布
				int x = (bounds.width() - mBitmap.getWidth()) / 2; // x坐标
				// src 是源图片大小
				src.set(0, 0, mBitmap.getWidth(), mBitmap.getHeight());
				// dst 是画布的大小
				dst.set(x, bounds.top, mBitmap.getWidth() + x, bounds.bottom);
				canvas.drawBitmap(mBitmap, src, dst, null);
			}
		} else if (isBitmapValid()) { // 画这层背景
			int x = (bounds.width() - mDragBg.getWidth()) / 2;
			src.set(0, 0, mDragBg.getWidth(), mDragBg.getHeight());
			dst.set(x, bounds.top, mDragBg.getWidth() + x, bounds.bottom);
			canvas.drawBitmap(mDragBg, src, dst, null);

			// 心图片逐渐向上逼近 画完整的心
			if (mDragCenterOffset >= 0) {
				// Crops mDragCenterOffset pixels off the heart's bottom and draws the rest that
				// much lower, so only its top shows; e.g. offset 15 hides the last 15 px and
				// starts 15 px down.
				src.set(0, 0, mDragCenter.getWidth(), (int) (mDragCenter.getHeight() - mDragCenterOffset));
				dst.set(x, mDragCenterOffset + bounds.top, mDragCenter.getWidth() + x, bounds.bottom);
				canvas.drawBitmap(mDragCenter, src, dst, null);
			}

			// 画出最前面那张图
			src.set(0, 0, mDragCover.getWidth(), mDragCover.getHeight());
			dst.set(x, bounds.top, mDragCover.getWidth() + x, bounds.bottom);
			canvas.drawBitmap(mDragCover, src, dst, null);

			// 心图片显示完了,才显示
			if (mDragCenterOffset == 0) {
				// Shown only when the offset is exactly 0, which setPercent produces only at
				// percent 1.
				Rect textBounds = new Rect();
				String text = "松手寻找更多好玩的~";
				mTextPaint.getTextBounds(text, 0, text.length(), textBounds);
				// The baseline sits one text height plus 2 dp below the bounds top, e.g. 14 + 3 =
				// 17 px.
				int textY = (textBounds.bottom - textBounds.top) + dp2px(2);
				canvas.drawText(text, bounds.centerX() - textBounds.width() / 2, textY + bounds.top, mTextPaint);
			}
		}
		canvas.restoreToCount(count); // 恢复原来没有画布移动的画布

	}

	@Override
	protected void onBoundsChange(Rect bounds) {
		super.onBoundsChange(bounds);
	}

	@Override
	public void setDrawableTopOffset(int mDrawableTopOffset) {
		if (this.mDrawableTopOffset != 0) { // 只能设置一次，否则逻辑很容易被打乱
			return;
		}
		// Because 0 also means unset, a value of 0 can still be replaced later.
		this.mDrawableTopOffset = mDrawableTopOffset;
	}

	@Override
	public void setBounds(int left, int top, int right, int bottom) {
		// The given top and bottom are ignored. With a final offset of 120, a bound of 80 and a
		// top offset of 0, the bounds run from 20 to 100, an 80 px band centred in 120.
		super.setBounds(left, (getRefreshLayout().getTopFinalOffset() - mBoundHeight) / 2 + mDrawableTopOffset, right,
				(getRefreshLayout().getTopFinalOffset() + mBoundHeight) / 2 + mDrawableTopOffset);
	}

	private int dp2px(int dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				mContext.getResources().getDisplayMetrics());
	}

	@Override
	public boolean isRunning() {
		return isRefresh;
	}

	@Override
	public void start() { // 开始刷新了
		isRefresh = true;
		// The first frame is shown as soon as the handler runs, and each handled message queues
		// the next.
		mHandler.sendEmptyMessage(MESSAGE);
	}

	@Override
	public void stop() { // 结束刷新了,需要处理刷新的图片
		isRefresh = false;
		mNextFrameIndex = 0;
		// Removing pending messages ends the frame loop, because only handled messages repost.
		// mNextFrameIndex returns to the first frame, and -1 hides the heart until the next pull.
		mHandler.removeMessages(MESSAGE);
		mDragCenterOffset = -1;
		// The pull images are recycled so isBitmapValid fails and the next setPercent decodes them
		// again.
		mDragBg.recycle();
		mDragCenter.recycle();
		mDragCover.recycle();
	}

	private boolean isBitmapValid() {
		return mDragBg != null && !mDragBg.isRecycled() && mDragCenter != null && !mDragCenter.isRecycled()
				&& mDragCover != null && !mDragCover.isRecycled();
	}

	private void setupAnimators() {
		mHandler = new MyHandler(this);
	}

	// 画更新帧图片
	private void drawNewBitmap() {
		// Each tick decodes and scales its frame from resources again.
		mBitmap = obtainNewBitmap(refreshPhotoId[mNextFrameIndex]);
		invalidateSelf();
		// mNextFrameIndex wraps over the frame table, giving indexes 0 to 32.
		mNextFrameIndex = (mNextFrameIndex + 1) % refreshPhotoId.length;
	}

	private static class MyHandler extends Handler {
		/**
		 * The weak reference lets the drawable be collected while messages are queued; once it is
		 * gone, handleMessage returns without reposting, which ends the loop.
		 */
		private WeakReference<CustomRefreshDrawable> mWeakReference;

		public MyHandler(CustomRefreshDrawable drawable) {
			mWeakReference = new WeakReference<CustomRefreshDrawable>(drawable);
		}

		@Override
		public void handleMessage(Message msg) {
			CustomRefreshDrawable drawable = mWeakReference.get();
			if (drawable == null) {
				return;
			}
			switch (msg.what) {
			case MESSAGE:
				drawable.drawNewBitmap();
				// The 45 ms delay counts from after the frame is decoded, so slow decodes lengthen
				// each frame.
				sendEmptyMessageDelayed(MESSAGE, DELAY);
				break;
			}
		}
	}

	private Bitmap obtainNewBitmap(int res) {
		// The width is the bounds height times 4.46281, e.g. 200 gives 892 px. Both axes are
		// scaled independently to that size, and draw centres the result horizontally.
		int newLoadWidth = (int) (getBounds().height() * 4.46281);
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inPreferredConfig = Bitmap.Config.ARGB_8888;
		Bitmap temp = BitmapFactory.decodeResource(mResources, res, opt);
		Matrix matrix = new Matrix();
		matrix.postScale(newLoadWidth * 1.0f / temp.getWidth(), getBounds().height() * 1.0f / temp.getHeight());
		Bitmap bit = Bitmap.createBitmap(temp, 0, 0, temp.getWidth(), temp.getHeight(), matrix, true);
		if (temp != null && !temp.isRecycled() && temp != bit) {
			temp.recycle();
		}
		return bit;
	}

	/**
	 * Does nothing, like setLoad and setError below; this header has no colour scheme, load or
	 * error state.
	 */
	@Override
	public void setColorSchemeColors(int[] colors) {

	}

	@Override
	public void setLoad(boolean load) {

	}

	@Override
	public void setError(boolean error) {

	}
}

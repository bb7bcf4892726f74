/*
 * Renders a Gallery's children as a cover flow. Each child gets a static 3D transform of Y
 * rotation plus camera depth, derived from how far its center lies from the view's center. The
 * selected child, once it sits exactly at the center, gets a bar, a play icon and the selected
 * name drawn over it. The reflash flag decides whether getChildStaticTransformation keeps
 * invalidating children: touch, scroll and key input set it, and a delayed MSG_REFLASH on the
 * internal handler clears it once input stops. setBigCoverFlow and setPadding choose the overlay
 * geometry, and setAdapter accepts only an AbstractCoverFlowAdapter.
 */
package com.lanvevio.splayer.modules.splitscreen;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Transformation;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.SpinnerAdapter;

import com.lanvevio.base.util.BitmapUtil;
import com.lanvevio.base.util.DensityUtil;
import com.lanvevio.splayer.R;

import java.util.List;

public class SplitScreenCoverFlow extends Gallery {

	/**
	 * Shared by every child transform; save and restore in transformImageBitmap keep one child's
	 * translation and rotation from carrying into the next.
	 */
	private final Camera mCamera = new Camera();
	private int mMaxRotationAngle = 10;
	/**
	 * Combined with mutiple in transformImageBitmap: at 0° the depth offset is -80, and at 10°
	 * with mutiple 6 it is -80 + 60 = -20.
	 */
	private int mMaxZoom = -80;
	private int mutiple = 6;
	/**
	 * Set only in onSizeChanged, so it stays 0 until the view first gets a size; both drawing
	 * paths compare child centers to it exactly.
	 */
	private int mCoveflowCenter;

	private Bitmap mPlayButtonBitmap;
	private BitmapDrawable mUnselectedItemBg;
	
	private BitmapDrawable mUnselectedItemBgLeft;
	private BitmapDrawable mUnselectedItemBgRight;

	private float imageHeight;
	private float imageWidth;
	// 是否需要倒影
	private boolean withReflection;
	private float reflectionGap;
	private float imageReflectionRatio;
	private String selectedItemName;
	/**
	 * While true, each static transformation invalidates its child so the transforms follow
	 * motion; the handler below clears it after input settles.
	 */
	private boolean reflash = true;
	private boolean isBigCoverFlow = true;
	
	private Handler videoHandler; 

	private static final int MSG_REFLASH = 1000;
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_REFLASH:
				reflash = false;
				break;
			}
		}
	};
	/**
	 * setPadding derives paddingBottom and barHeight from this; drawChild reads all three.
	 */
	private int padding = 0;
	private int paddingBottom = 0;
	private int barHeight = 180;

	public SplitScreenCoverFlow(Context context) {
		super(context);
		setStaticTransformationsEnabled(true);
		loadCacheBitmap(context);
		initTouchRange();
	}

	/**
	 * Unlike the three-argument constructor, this does not read CoverFlow attributes, so image
	 * size and reflection fields stay at their Java defaults and spacing is not changed.
	 */
	public SplitScreenCoverFlow(Context context, AttributeSet attrs) {
		super(context, attrs, android.R.attr.galleryStyle);
		setStaticTransformationsEnabled(true);
		loadCacheBitmap(context);
		initTouchRange();
	}

	public SplitScreenCoverFlow(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		parseAttributes(context, attrs);
		setStaticTransformationsEnabled(true);
		loadCacheBitmap(context);
		initTouchRange();
	}

	/**
	 * Index 0 and 1 bound x, 2 and 3 bound y, in dp converted to pixels; onSingleTapUp tests them
	 * with strict inequalities.
	 */
	private void initTouchRange() {
		touchRange = new int[4];
		touchRange[0] = DensityUtil.dip2px(getContext(), 400);
		touchRange[1] = DensityUtil.dip2px(getContext(), 560);
		touchRange[2] = DensityUtil.dip2px(getContext(), 120);
		touchRange[3] = DensityUtil.dip2px(getContext(), 240);
		touchRangeD = new int[4];
		touchRangeD[0] = DensityUtil.dip2px(getContext(), 80);
		touchRangeD[1] = DensityUtil.dip2px(getContext(), 240);
		touchRangeD[2] = DensityUtil.dip2px(getContext(), 120);
		touchRangeD[3] = DensityUtil.dip2px(getContext(), 240);
	}

	/***
	 * 加载需要的Bitmap
	 * 
	 * @param context
	 *            应用程序上下文对象
	 **/
	private void loadCacheBitmap(Context context) {
		Bitmap bitmap = BitmapUtil.getBitMapFromResource(context, R.drawable.unselected_item_bg);
		mUnselectedItemBg = new BitmapDrawable(bitmap);
		
		bitmap =  BitmapUtil.getBitMapFromResource(context, R.drawable.unselected_item_bg_left);
		mUnselectedItemBgLeft = new BitmapDrawable(bitmap);
		
		bitmap =  BitmapUtil.getBitMapFromResource(context, R.drawable.unselected_item_bg_right);
		mUnselectedItemBgRight = new BitmapDrawable(bitmap);

		mPlayButtonBitmap = BitmapUtil.getBitMapFromResource(context, R.drawable.player_replay);
	}

	/**
	 * The ratios depend on isBigCoverFlow at call time, so setBigCoverFlow must come first.
	 * Integer math multiplies before dividing: big mode with padding 30 gives paddingBottom 870/15
	 * = 58 and barHeight 150/3 = 50; small mode with padding 32 gives 288/8 = 36 and 288/4 = 72.
	 */
	public void setPadding(int padding) {
 		this.padding = padding;
		if(isBigCoverFlow) {
			this.paddingBottom = padding * 29/15;
			this.barHeight = padding * 5/3;
		} else {
			this.paddingBottom = padding * 9/8;
			this.barHeight = padding * 9/4;
		}
		
	}
	
	public void setVideoHandler(Handler videoHandler) {
		this.videoHandler = videoHandler;
	}

	public void setBigCoverFlow(boolean isBigCoverFlow) {
		this.isBigCoverFlow = isBigCoverFlow;
	}

	public void setSelectedItemName(String name) {
		this.selectedItemName = name;
	}

	/***
	 * 重新绘制CoverFlow,用于重新加载Cache图片
	 **/
	public void reflashCoverFlow() {
		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			getChildAt(i).invalidate();
		}
	}

	public void setReflash(boolean reflash) {
		this.reflash = reflash;
	}

	public void setMutiple(int mutiple) {
		this.mutiple = mutiple;
	}

	public float getImageHeight() {
		return imageHeight;
	}

	public void setImageHeight(float imageHeight) {
		this.imageHeight = imageHeight;
	}

	public float getImageWidth() {
		return imageWidth;
	}

	public void setImageWidth(float imageWidth) {
		this.imageWidth = imageWidth;
	}

	public float getReflectionGap() {
		return reflectionGap;
	}

	public void setReflectionGap(float reflectionGap) {
		this.reflectionGap = reflectionGap;
	}

	public boolean isWithReflection() {
		return withReflection;
	}

	public void setWithReflection(boolean withReflection) {
		this.withReflection = withReflection;
	}

	public void setImageReflectionRatio(float imageReflectionRatio) {
		this.imageReflectionRatio = imageReflectionRatio;
	}

	public float getImageReflectionRatio() {
		return imageReflectionRatio;
	}

	public int getMaxRotationAngle() {
		return mMaxRotationAngle;
	}

	@Override
	public void setAdapter(SpinnerAdapter adapter) {
		// A swipe listener is attached only when there is more than one item, and MSG_REFLASH is
		// scheduled 2 s later to stop the continuous invalidation.
		if (adapter instanceof AbstractCoverFlowAdapter) {
			if(adapter.getCount() > 1) {
				this.setOnTouchListener(new JainkCoverFlowListener());
			}
			super.setAdapter(adapter);
			handler.sendEmptyMessageDelayed(MSG_REFLASH, 2000);
		} else {
			throw new IllegalArgumentException("The adapter should derive from " + AbstractCoverFlowAdapter.class.getName());
		}
	}

	/**
	 * The final height includes the reflection share: imageHeight 250 with ratio 0.2 gives 300.
	 * The adapter is installed only for more than one entry, while the touch listener and the 1 s
	 * MSG_REFLASH are set up in every case.
	 */
	public void setReflectAdapter(List<VideoEntity> listData) {
		ReflectingImageAdapter reflectAdapter = new ReflectingImageAdapter(getContext(), listData);
		reflectAdapter.setWidth(imageWidth);
		reflectAdapter.setHeight(imageHeight);
		reflectAdapter.setReflectionGap(reflectionGap);
		reflectAdapter.setWidthRatio(this.imageReflectionRatio);
		reflectAdapter.setWidth(imageWidth);
		reflectAdapter.setHeight(imageHeight * (1 + this.imageReflectionRatio));
		if (listData.size() > 1) {
			this.setAdapter(reflectAdapter);
		} 
		this.setOnTouchListener(new JainkCoverFlowListener());
		handler.sendEmptyMessageDelayed(MSG_REFLASH, 1000);
	}

	public void setMaxRotationAngle(int maxRotationAngle) {
		mMaxRotationAngle = maxRotationAngle;
	}

	public int getMaxZoom() {
		return mMaxZoom;
	}

	public void setMaxZoom(int maxZoom) {
		mMaxZoom = maxZoom;
	}

	private int getCenterOfCoverflow() {
		// Center of the content area: width 1000 with left padding 40 and right padding 60 gives
		// 900/2 + 40 = 490.
		return (getWidth() - getPaddingLeft() - getPaddingRight()) / 2 + getPaddingLeft();
	}

	private static int getCenterOfView(View view) {
		return view.getLeft() + view.getWidth() / 2;
	}

	@Override
	protected boolean getChildStaticTransformation(View child, Transformation t) {

		// Every child is cast to ImageView, so the adapter must supply ImageViews.
		final int childCenter = getCenterOfView(child);
		final int childWidth = child.getWidth();
		int rotationAngle = 0;
		t.clear();
		t.setTransformationType(Transformation.TYPE_MATRIX);

		if (childCenter == mCoveflowCenter) {
			transformImageBitmap((ImageView) child, t, 0);
		} else {
			// Worked example with center 500, child center 300, width 400 and max 10: (200 × 1.5 /
			// 400) × 10 = 7.5, truncated to 7. A child center of 100 gives 15, clamped to 10.
			// Children left of center get positive angles.
			rotationAngle = (int) (((float) (mCoveflowCenter - childCenter) * 1.5 / childWidth) * mMaxRotationAngle);
			if (Math.abs(rotationAngle) > mMaxRotationAngle) {
				rotationAngle = (rotationAngle < 0) ? -mMaxRotationAngle : mMaxRotationAngle;
			}
			transformImageBitmap((ImageView) child, t, rotationAngle);
		}
		if (reflash) {
			child.invalidate();
		}
		// Returning true makes the Gallery apply the matrix on every pass.
		return true;
	}

	@Override
	protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
		// The overlay is drawn only when the child's id equals the selected position and its
		// center matches mCoveflowCenter exactly, so it appears once scrolling settles.
		super.drawChild(canvas, child, drawingTime);
		if ((int) child.getId() == this.getSelectedItemPosition()) {
			if (getCenterOfView(child) == mCoveflowCenter) {
				
				Paint paint = new Paint();  
				paint.setAntiAlias(true);  
				paint.setColor(0xBB000000);
				int playLeft = child.getLeft() + (child.getWidth() - mPlayButtonBitmap.getWidth()) / 2;
				int playTop = child.getTop() + (child.getHeight() - mPlayButtonBitmap.getHeight()) / 2;
				
				// In big mode the bar starts at 75% of the child height and is inset by
				// padding*4/3 on each side. The icon is centered over the bar's vertical span:
				// height 400, bar 50 and icon 60 give (300 + 50 − 60)/2 = 145 below the child top.
				if(isBigCoverFlow) {
					float left = child.getLeft() + padding*4/3 -1;
					float right = child.getRight() - padding*4/3 +1;
					float bottom = child.getTop() + child.getHeight()*0.75f;
					float top = bottom + barHeight;
					canvas.drawRect(left, top, right, bottom, paint);
					paint.setShader(new LinearGradient(0, top, 0, bottom, 0x1effffff, 0x1effffff, android.graphics.Shader.TileMode.CLAMP));  
					canvas.drawRect(left, top, right, bottom, paint);
					playTop = child.getTop() + ((int)(child.getHeight()*0.75) + barHeight - mPlayButtonBitmap.getHeight())/2;
					canvas.drawBitmap(mPlayButtonBitmap, playLeft, playTop, null);
				} else {
					// In small mode the bar runs from barHeight to paddingBottom above the child's
					// bottom, inset by padding, and the icon sits 30 px above the child's vertical
					// center.
					canvas.drawRect(child.getLeft() + padding, child.getBottom() - barHeight, child.getRight() - padding, child.getBottom() - paddingBottom, paint);
					paint.setShader(new LinearGradient(0, child.getBottom() - barHeight, 0,  child.getBottom() - paddingBottom, 0x1effffff, 0x1effffff, android.graphics.Shader.TileMode.CLAMP));  
					canvas.drawRect(child.getLeft() + padding, child.getBottom() - barHeight, child.getRight() - padding, child.getBottom() - paddingBottom, paint);
					playTop -= 30;
					canvas.drawBitmap(mPlayButtonBitmap, playLeft, playTop, null);
				}
				paint = new Paint();
				paint.setColor(0xFFFFFFFF);
				// Names longer than 16 characters (big) or 13 (small) are cut to 15 or 12
				// characters plus "...", so a 20-character name shows as 18 characters in big
				// mode.
				if(selectedItemName != null) {
					if(isBigCoverFlow) {
						paint.setTextSize(abs(padding));
						String tempName = this.selectedItemName;
						if(tempName.length() > 16) {
							tempName = (String)this.selectedItemName.subSequence(0,15) + "...";
						}
						int width = (int) paint.measureText(tempName);
						
						// Centers the text between the bar's inset edges: left + padding*4/3 +
						// (child width − padding*8/3 − text width)/2.
						canvas.drawText(tempName, child.getLeft() + padding*4/3 + (child.getRight() - child.getLeft()-padding*8/3 - width) / 2,
								(int) (child.getTop() + (int)(child.getHeight()*0.75) - (abs(barHeight) - abs(padding))/2.0f)-5 , paint);
					} else {
						paint.setTextSize(padding/2);
						String tempName = this.selectedItemName;
						if(tempName.length() > 13) {
							tempName = (String)this.selectedItemName.subSequence(0,12) + "...";
						}
						
						int width = (int) paint.measureText(tempName);
						canvas.drawText(tempName,
								child.getLeft() + (child.getWidth()  /2- width / 2),
								(int) (child.getBottom() - padding*3/2), paint);
					}
				}
			}
		}
		return true;
	}

	@Override
	protected int getChildDrawingOrder(int childCount, int i) {
		// 前半部分按顺序绘制，后半部分倒序绘制，使中间的子项最后绘制
		int half = childCount / 2;
		if (i < half) {
			return i;
		}
		return childCount - i - 1 + half;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// Recomputed on every size change, so the center tracks the current width and padding.
		mCoveflowCenter = getCenterOfCoverflow();
		super.onSizeChanged(w, h, oldw, oldh);
	}

	private void transformImageBitmap(ImageView child, Transformation t, int rotationAngle) {
		mCamera.save();
		final Matrix imageMatrix = t.getMatrix();
		// Layout params width and height serve as the pivot, so children need explicit pixel sizes
		// in their layout params.
		final int imageHeight = child.getLayoutParams().height;
		final int imageWidth = child.getLayoutParams().width;

		int rotation = Math.abs(rotationAngle);
		if(isBigCoverFlow) {
			// A base depth of 5 (big) or 50 (small) is applied before the angle-dependent zoom.
			mCamera.translate(0.0f, 0.0f, 5);
		} else {
			mCamera.translate(0.0f, 0.0f, 50);
		}

		// As the angle of the view gets less, zoom in
		if (rotation <= mMaxRotationAngle) {
			float zoomAmount = (float) (mMaxZoom + (rotation * mutiple));
			mCamera.translate(0.0f, 0.0f, zoomAmount);
		}

		mCamera.rotateY(rotationAngle);
		mCamera.getMatrix(imageMatrix);
		// Moving the origin to the image center before the camera matrix and back afterwards makes
		// the rotation and depth act around the image center, not its top-left corner.
		imageMatrix.preTranslate(-(imageWidth / 2.0f), -(imageHeight / 2.0f));
		imageMatrix.postTranslate((imageWidth / 2.0f), (imageHeight / 2.0f));

		mCamera.restore();
	}

	private void parseAttributes(Context context, AttributeSet attrs) {
		// Defaults are 400×250 images, no reflection, a ratio of 0.2 and a gap of 0; spacing -100
		// makes neighbouring items overlap. recycle sits in finally so the TypedArray is released
		// even if a read throws.
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CoverFlow);

		try {
			this.imageWidth = a.getDimension(R.styleable.CoverFlow_imageWidth, 400);
			this.imageHeight = a.getDimension(R.styleable.CoverFlow_imageHeight, 250);

			// 是否需要倒影
			this.withReflection = a.getBoolean(R.styleable.CoverFlow_withReflection, false);
			this.imageReflectionRatio = a.getFloat(R.styleable.CoverFlow_imageReflectionRatio, 0.2f);
			this.reflectionGap = a.getDimension(R.styleable.CoverFlow_reflectionGap, 0);
			this.setSpacing(-100);
		} finally {
			a.recycle();
		}
	}

	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		// Sets reflash so transforms refresh during a drag; a pending MSG_REFLASH is left in
		// place.
		reflash = true;
		return super.onScroll(e1, e2, distanceX, distanceY);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Log.w("PlayerActivity", "onKeyDown:" + keyCode + " event:" + event);
		// With a non-null event, DPAD left and right return false without reaching Gallery, so
		// those keys do not move the selection here. Other keys restart the 200 ms timer that
		// clears reflash.
		if(event != null && (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT || keyCode == KeyEvent.KEYCODE_DPAD_LEFT)) {
			return false;
		} 
		reflash = true;
		handler.removeMessages(MSG_REFLASH);
		handler.sendEmptyMessageDelayed(MSG_REFLASH, 200);
		return super.onKeyDown(keyCode, event);
	}
	private int[] touchRangeD;
	private int[] touchRange;

	public boolean onSingleTapUp(MotionEvent e) {
		if (e.getAction() == MotionEvent.ACTION_UP) {
			int x = (int) e.getX(); 
			int y = (int) e.getY();
			Log.w("PlayerActivity", "onSingleTapUp:" + x + " y:" + y);
			// The second range is tested only when x falls outside the first range on x; an x hit
			// with y outside the first range tests nothing more. The tap counts as consumed
			// whether or not a range matched.
			if(x > touchRange[0] && x < touchRange[1]) {
				if(y > touchRange[2] && y < touchRange[3]) {
					Log.w("PlayerActivity", "play:");
					videoHandler = videoHandler;
				}
			} else {
				if(x > touchRangeD[0] && x < touchRangeD[1]) {
					if(y > touchRangeD[2] && y < touchRangeD[3]) {
						Log.w("PlayerActivity", "play:");
						videoHandler = videoHandler;
					}
				} 
			}
		} 
		return true;
	}
	
	/**
	 * ACTION_DOWN cancels any pending clear and, if reflash was off, invalidates every child
	 * before turning it on. ACTION_UP schedules the clear after 3.5 s, and ACTION_MOVE keeps
	 * invalidating while reflash is set. Returning false lets the Gallery still handle each event
	 * itself.
	 */
	private class JainkCoverFlowListener implements View.OnTouchListener {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				handler.removeMessages(MSG_REFLASH);
				if (!reflash) {
					int count = getChildCount();
					for (int i = 0; i < count; i++) {
						getChildAt(i).invalidate();
					}
				}
				reflash = true;
				break;
			case MotionEvent.ACTION_UP:
				handler.sendEmptyMessageDelayed(MSG_REFLASH, 3500);
				break;
			case MotionEvent.ACTION_MOVE:
				if (reflash) {
					int count = getChildCount();
					for (int i = 0; i < count; i++) {
						getChildAt(i).invalidate();
					}
				}
				break;
			default:
				break;
			}
			return false;
		}
	}
	
	/**
	 * Converts an int to a float absolute value; for Integer.MIN_VALUE the negation overflows back
	 * to itself, so that input alone comes out negative.
	 */
	private float abs(int width) {
		if(width < 0) return -width;
		return width;
	}
	
}

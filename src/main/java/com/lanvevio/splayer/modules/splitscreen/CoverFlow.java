/*
 * A Gallery subclass that draws its children as a 3D cover flow. getChildStaticTransformation
 * gives each child a camera matrix that tilts it around Y in proportion to its distance from the
 * centre recorded in onSizeChanged, with a depth that grows with the tilt. drawChild then paints a
 * translucent bar, a play bitmap and the shortened selected name over the selected child once it
 * sits exactly at the centre. The reflash flag controls whether transformation calls keep
 * invalidating children: touch, scroll and key input set it, and a delayed MSG_REFLASH on the
 * handler clears it.
 */
package com.lanvevio.splayer.modules.splitscreen;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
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
import com.lanvevio.splayer.util.Logger;

import java.util.List;

public class CoverFlow extends Gallery{

	private final Camera mCamera = new Camera();
	private int mCoveflowCenter;
	/**
	 * Bound in degrees for the Y rotation; computed angles beyond it are clamped to plus or minus
	 * this value.
	 */
	private int mMaxRotationAngle = 10;
	/**
	 * Base camera z offset for every child; mutiple z units per degree of rotation are added on
	 * top, so with rotation 10 and mutiple 6 the offset becomes -80 + 60 = -20.
	 */
	private int mMaxZoom = -80;
	private int mutiple = 6;
	/**
	 * While true, every static transformation call invalidates its child so the transforms are
	 * recomputed on each frame; MSG_REFLASH sets it back to false.
	 */
	private boolean reflash = true;
	private boolean isBigCoverFlow = true;
	/**
	 * padding, paddingBottom and barHeight are set together by setPadding and used only for the
	 * overlay in drawChild.
	 */
	private int padding=0;
	private int paddingBottom=0;
	private int barHeight=180;

	/**
	 * Tap rectangle in pixels as {minX, maxX, minY, maxY}; only the two-argument constructor
	 * builds it, so it stays null otherwise.
	 */
	private int[] touchRange;
	private static final int MSG_REFLASH = 1000;
	private boolean withReflection;
	private float reflectionGap;
	private float imageReflectionRatio;
	private float imageHeight;
	private float imageWidth;
	private String selectedItemName;
	private Handler videoHandler;
	private BitmapDrawable mUnselectedItemBg;
	private BitmapDrawable mUnselectedItemBgLeft;
	private BitmapDrawable mUnselectedItemBgRight;
	private Bitmap mPlayButtonBitmap;

	/**
	 * The only message handled is MSG_REFLASH, which switches off continuous invalidation once a
	 * delay has passed without new input.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == MSG_REFLASH) {
				reflash = false;
			}
		}
	};

	/**
	 * No attributes are parsed here, so image size and reflection settings keep their field
	 * defaults and touchRange stays null.
	 */
	public CoverFlow(Context context) {
		super(context);
		this.setStaticTransformationsEnabled(true);
		loadCacheBitmap(context);
	}

	public CoverFlow(Context context, AttributeSet attrs) {
		super(context, attrs, android.R.attr.galleryStyle);
		parseAttributes(context, attrs);
		this.setStaticTransformationsEnabled(true);
		loadCacheBitmap(context);

		touchRange = new int[] {
				DensityUtil.dip2px(getContext(), 170),
				DensityUtil.dip2px(getContext(), 450),
				DensityUtil.dip2px(getContext(), 40),
				DensityUtil.dip2px(getContext(), 200) };
	}

	public CoverFlow(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		parseAttributes(context, attrs);
		this.setStaticTransformationsEnabled(true);
		loadCacheBitmap(context);
	}

	/**
	 * Decodes the overlay bitmaps once per instance so drawing does not decode on each frame;
	 * drawChild needs mPlayButtonBitmap to be non-null.
	 */
	private void loadCacheBitmap(Context context) {
		Bitmap bitmap = BitmapUtil.getBitMapFromResource(context, R.drawable.unselected_item_bg);
		mUnselectedItemBg = new BitmapDrawable(bitmap);
		Bitmap bitmapLeft = BitmapUtil.getBitMapFromResource(context, R.drawable.unselected_item_bg_left);
		mUnselectedItemBgLeft = new BitmapDrawable(bitmapLeft);
		Bitmap bitmapRight = BitmapUtil.getBitMapFromResource(context, R.drawable.unselected_item_bg_right);
		mUnselectedItemBgRight = new BitmapDrawable(bitmapRight);
		mPlayButtonBitmap = BitmapUtil.getBitMapFromResource(context, R.drawable.player_replay);
	}

	/**
	 * The derived sizes depend on isBigCoverFlow at call time, so setBigCoverFlow must come first.
	 * Big, padding 30: paddingBottom 30*29/15 = 58 and barHeight 50. Small, padding 32: middle
	 * 288, paddingBottom 36 and barHeight 72 (integer division).
	 */
	public void setPadding(int padding) {
		this.padding = padding;
		if (isBigCoverFlow) {
			paddingBottom = padding * 29 / 15;
			this.barHeight = padding * 5 / 3;
		} else {
			int middle = padding * 9;
			paddingBottom = middle / 8;
			this.barHeight = middle / 4;
		}

	}

	public void setVideoHandler(Handler handler) {
		this.videoHandler = handler;
	}

	public void setBigCoverFlow(boolean isBigCoverFlow) {
		this.isBigCoverFlow = isBigCoverFlow;
	}

	public void setSelectedItemName(String selectedItemName) {
		this.selectedItemName = selectedItemName;
	}

	/**
	 * Invalidates only the children currently attached; off-screen items are redrawn when they are
	 * laid out again.
	 */
	public void reflashCoverFlow() {
		int count = getChildCount();
		Logger.LOGW("reflashCoverFlow :" + count);
		for (int i = 0; i < count; i++) {
			View v = getChildAt(i);
			v.invalidate();
		}
	}

	public void setReflash(boolean reflash) {
		this.reflash = reflash;
	}

	public void setMutiple(int mutiple) {
		this.mutiple = mutiple;
	}

	/**
	 * @return the imageHeight
	 */
	public float getImageHeight() {
		return imageHeight;
	}

	/**
	 * @param imageHeight
	 *            the imageHeight to set
	 */
	public void setImageHeight(float imageHeight) {
		this.imageHeight = imageHeight;
	}

	/**
	 * @return the imageWidth
	 */
	public float getImageWidth() {
		return imageWidth;
	}

	/**
	 * @param imageWidth
	 *            the imageWidth to set
	 */
	public void setImageWidth(float imageWidth) {
		this.imageWidth = imageWidth;
	}

	/**
	 * @return the reflectionGap
	 */
	public float getReflectionGap() {
		return reflectionGap;
	}

	/**
	 * @param reflectionGap
	 *            the reflectionGap to set
	 */
	public void setReflectionGap(float reflectionGap) {
		this.reflectionGap = reflectionGap;
	}

	/**
	 * @return the withReflection
	 */
	public boolean isWithReflection() {
		return withReflection;
	}

	/**
	 * @param withReflection
	 *            the withReflection to set
	 */
	public void setWithReflection(boolean withReflection) {
		this.withReflection = withReflection;
	}

	/**
	 * @param imageReflectionRatio
	 *            the imageReflectionRatio to set
	 */
	public void setImageReflectionRatio(float imageReflectionRatio) {
		this.imageReflectionRatio = imageReflectionRatio;
	}

	/**
	 * @return the imageReflectionRatio
	 */
	public float getImageReflectionRatio() {
		return imageReflectionRatio;
	}

	/**
	 * @return the mMaxRotationAngle
	 */
	public int getMaxRotationAngle() {
		return mMaxRotationAngle;
	}

	/**
	 * Rejects any adapter that does not derive from AbstractCoverFlowAdapter. Adds the touch
	 * listener only when there is more than one item, and after two seconds the pending
	 * MSG_REFLASH stops continuous invalidation.
	 */
	@Override
	public void setAdapter(SpinnerAdapter adapter) {
		if (!(adapter instanceof AbstractCoverFlowAdapter)) {
			throw new IllegalArgumentException("The adapter should derive from " + AbstractCoverFlowAdapter.class.getName());
		}
		if (adapter.getCount() > 1) {
			setOnTouchListener(new JainkCoverFlowListener());
		}
		super.setAdapter(adapter);
		handler.sendEmptyMessageDelayed(MSG_REFLASH, 2000);
	}

	/**
	 * The adapter height includes the reflection strip, so 250 with ratio 0.2 becomes 300. The
	 * adapter is installed only for more than one video, but the listener and the one-second
	 * MSG_REFLASH are set either way.
	 */
	public void setReflectAdapter(List<VideoEntity> videos) {
		ReflectingImageAdapter mImageAdapter = new ReflectingImageAdapter(getContext(), videos);
		mImageAdapter.setWidth(imageWidth);
		mImageAdapter.setHeight(imageHeight);
		mImageAdapter.setReflectionGap(reflectionGap);
		mImageAdapter.setWidthRatio(imageReflectionRatio);
		mImageAdapter.setWidth(imageWidth);
		mImageAdapter.setHeight(imageHeight * (1 + imageReflectionRatio));

		if (videos.size() > 1) {
			setAdapter(mImageAdapter);
		}
		setOnTouchListener(new JainkCoverFlowListener());
		handler.sendEmptyMessageDelayed(MSG_REFLASH, 1000);
	}

	/**
	 * @param maxRotationAngle
	 *            the mMaxRotationAngle to set
	 */
	public void setMaxRotationAngle(int maxRotationAngle) {
		mMaxRotationAngle = maxRotationAngle;
	}

	/**
	 * @return the mMaxZoom
	 */
	public int getMaxZoom() {
		return mMaxZoom;
	}

	/**
	 * @param maxZoom
	 *            the mMaxZoom to set
	 */
	public void setMaxZoom(int maxZoom) {
		mMaxZoom = maxZoom;
	}

	/**
	 * The centre of the content area between the paddings: width 1000 with paddings 20 and 20
	 * gives 960/2 + 20 = 500.
	 */
	private int getCenterOfCoverflow() {
		return (getWidth() - getPaddingLeft() - getPaddingRight()) / 2 + getPaddingLeft();
	}

	private static int getCenterOfView(View view) {
		return view.getLeft() + view.getWidth() / 2;
	}

	@Override
	protected boolean getChildStaticTransformation(View child, Transformation t) {
		final int childCenter = getCenterOfView(child);
		final int childWidth = child.getWidth();
		int rotationAngle = 0;

		t.clear();
		t.setTransformationType(Transformation.TYPE_MATRIX);

		if (childCenter == mCoveflowCenter) {
			transformImageBitmap((ImageView) child, t, 0);
		} else {
			rotationAngle = (int) (((float) (mCoveflowCenter - childCenter) * 1.5 / childWidth) * mMaxRotationAngle);
			if (Math.abs(rotationAngle) > mMaxRotationAngle) {
				rotationAngle = (rotationAngle < 0) ? -mMaxRotationAngle : mMaxRotationAngle;
			}
			transformImageBitmap((ImageView) child, t, rotationAngle);
		}

		// While reflash is set this keeps the child redrawing, so the matrices follow the scroll
		// position.
		if (reflash) {
			child.invalidate();
		}
		return true;
	}

	@Override
	protected boolean drawChild(Canvas canvas, View view, long drawingTime) {
		super.drawChild(canvas, view, drawingTime);
		if (view.getId() == this.getSelectedItemPosition()) {
			if (getCenterOfView(view) == mCoveflowCenter) {
				Paint paint = new Paint();
				paint.setAntiAlias(true);
				paint.setColor(0xBB000000);
				int playLeft = view.getLeft() + (view.getWidth() - mPlayButtonBitmap.getWidth()) / 2;
				int playTop = view.getTop() + (view.getHeight() - mPlayButtonBitmap.getHeight()) / 2;
				// In the big layout the bar starts at 75% of the child height and is inset by
				// padding*4/3 on each side, widened by 1 px. It is filled dark, then again with a
				// gradient whose two stops share one translucent white.
				if (isBigCoverFlow) {
					float left = view.getLeft() + padding * 4 / 3;
					left -= 1;
					float right = view.getRight() - padding * 4 / 3;
					right += 1;
					float bottom = view.getTop() + view.getHeight() * 0.75f;
					float top = (bottom + (float) barHeight);
					canvas.drawRect(left, top, right, bottom, paint);
					paint.setShader(new LinearGradient(0, top, 0, bottom, 0x1EFFFFFF, 0x1EFFFFFF, Shader.TileMode.CLAMP));
					canvas.drawRect(left, top, right, bottom, paint);

					// Centres the play button over the span 0.75*height + barHeight. Height 400,
					// barHeight 50 and a 60 px button give (300 + 50 - 60)/2 = 145 below the top.
					int delt = (((int) ((float) view.getHeight() * 0.75) + barHeight) - mPlayButtonBitmap.getHeight()) / 2;
					playTop = view.getTop() + delt;
					canvas.drawBitmap(mPlayButtonBitmap, playLeft, playTop, null);
				} else {
					// The small layout places the bar between bottom - barHeight and bottom -
					// paddingBottom, inset by padding on each side, and raises the play button 30
					// px above centre.
					canvas.drawRect(view.getLeft() + padding, view.getBottom() - barHeight, view.getRight() - padding, view.getBottom() - paddingBottom, paint);
					paint.setShader(new LinearGradient(0, view.getBottom() - barHeight, 0, view.getBottom() - paddingBottom, 0x1EFFFFFF, 0x1EFFFFFF, Shader.TileMode.CLAMP));
					canvas.drawRect(view.getLeft() + padding, view.getBottom() - barHeight, view.getRight() - padding, view.getBottom() - paddingBottom, paint);

					canvas.drawBitmap(mPlayButtonBitmap, playLeft, playTop - 30, null);
				}
				// video name
				Paint p = new Paint();
				p.setColor(Color.WHITE);
				// Names over 16 characters (big) or 13 (small) are cut to 15 or 12 characters plus
				// "...".
				if (selectedItemName != null) {
					if (isBigCoverFlow) {
						p.setTextSize(abs(padding));
						String showName = selectedItemName;
						if (selectedItemName.length() > 16) {
							showName = (String) selectedItemName.subSequence(0, 15) + "...";
						}
						int width = (int) p.measureText(showName);
						int left = view.getLeft() + padding * 4 / 3;
						// x centres the text within the inset bar width (width - padding*8/3). The
						// baseline sits (|barHeight| - |padding|)/2 + 5 px above the 75% line.
						canvas.drawText(showName, left + (view.getRight() - view.getLeft() - padding * 8 / 3 - width) / 2, (int) (view.getTop() + (int) ((float) view.getHeight() * 0.75) - (abs(barHeight) - abs(padding)) / 2f) - 5, p);
					} else {
						p.setTextSize(padding / 2);
						String showName = selectedItemName;
						if (selectedItemName.length() > 13) {
							showName = (String) selectedItemName.subSequence(0, 12) + "...";
						}
						int width = (int) p.measureText(showName);
						canvas.drawText(showName, view.getLeft() + (view.getWidth() / 2 - width / 2), (int) (view.getBottom() - padding * 3 / 2), p);
					}
				}
			}
		}
		return true;
	}

	@Override
	protected int getChildDrawingOrder(int childCount, int i) {
		int tmp = childCount / 2;
		if (i < tmp) {
			return i;
		}
		return childCount - i - 1 + tmp;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// The centre is cached here and read by each transformation and drawChild call.
		mCoveflowCenter = getCenterOfCoverflow();
		super.onSizeChanged(w, h, oldw, oldh);
	}

	/**
	 * The pivot comes from the layout params, not the measured size. save/restore keeps the camera
	 * from building up changes across children. Pre- and post-translate move the rotation pivot to
	 * the image centre.
	 */
	private void transformImageBitmap(ImageView child, Transformation t, int rotationAngle) {
		mCamera.save();
		final Matrix imageMatrix = t.getMatrix();
		final int imageHeight = child.getLayoutParams().height;
		final int imageWidth = child.getLayoutParams().width;
		final int rotation = Math.abs(rotationAngle);

		// A constant depth that differs by layout is applied before the rotation-dependent zoom.
		if (isBigCoverFlow) {
			mCamera.translate(0.0f, 0.0f, 5);
		} else {
			mCamera.translate(0.0f, 0.0f, 50);
		}

		if (rotation <= mMaxRotationAngle) {
			float zoomAmount = (float) (mMaxZoom + rotation * mutiple);
			mCamera.translate(0.0f, 0.0f, zoomAmount);
		}

		mCamera.rotateY(rotationAngle);
		mCamera.getMatrix(imageMatrix);
		imageMatrix.preTranslate(-(imageWidth / 2.0f), -(imageHeight / 2.0f));
		imageMatrix.postTranslate((imageWidth / 2.0f), (imageHeight / 2.0f));
		mCamera.restore();
	}

	/**
	 * Get the data from the XML-layout.
	 * 
	 * @param context
	 * @param attrs
	 */
	private void parseAttributes(Context context, AttributeSet attrs) {
		// Styleable entries are read by position with fallback defaults. The negative spacing
		// makes neighbouring children overlap. recycle runs in finally even if a read throws.
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CoverFlow);
		try {
			imageWidth = a.getDimension(2, 400.0f);
			imageHeight = a.getDimension(0, 250.0f);
			withReflection = a.getBoolean(4, false);
			imageReflectionRatio = a.getFloat(1, 0.2f);
			reflectionGap = a.getDimension(3, 0.0f);
			setSpacing(-100);
		} finally {
			a.recycle();
		}
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		// Keeps the transforms refreshing during a fling or drag; the clearing message is
		// scheduled by ACTION_UP in the listener.
		reflash = true;
		return super.onScroll(e1, e2, distanceX, distanceY);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Left and right D-pad keys with a non-null event are reported as unhandled, so the
		// gallery does not move on them. Other keys turn refreshing on for 200 ms before the
		// default handling.
		Log.w("PlayerActivity", "onKeyDown:" + keyCode + " event:" + event);
		if (event != null && (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT || keyCode == KeyEvent.KEYCODE_DPAD_LEFT)) {
			return false;
		}
		reflash = true;
		handler.removeMessages(MSG_REFLASH);
		handler.sendEmptyMessageDelayed(MSG_REFLASH, 200);
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * ACTION_DOWN cancels a pending clear and redraws the children if refreshing was off.
	 * ACTION_UP schedules the clear after 3.5 s. ACTION_MOVE redraws while refreshing is on.
	 * Returning false leaves the event to the gallery's own handling.
	 */
	private class JainkCoverFlowListener implements OnTouchListener{

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				handler.removeMessages(MSG_REFLASH);
				if (!reflash) {
					int count = getChildCount();
					for (int i = 0; i < count; i++) {
						View view = getChildAt(i);
						view.invalidate();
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
						View view = getChildAt(i);
						view.invalidate();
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
	 * Returns true without calling the superclass, so taps neither select nor click items.
	 */
	@Override
	public boolean onSingleTapUp(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			int x = (int) event.getX(), y = (int) event.getY();
			if (touchRange != null && x > touchRange[0] && x < touchRange[1] && y > touchRange[2] && y < touchRange[3]) {
				// taps inside the play area are not handled here
			}
		}
		return true;
	}

	/**
	 * Returns the magnitude as a float, for text size and for the baseline arithmetic above.
	 */
	private float abs(int padding2) {
		if (padding2 < 0) {
			return -padding2;
		} else {
			return padding2;
		}
	}

}

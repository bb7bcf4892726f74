package com.lanvevio.splayer.modules.splitscreen;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvevio.splayer.R;
import com.lanvevio.splayer.util.Logger;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The abstract CoverFlow adapter which applies a reflection effect over the
 * bitmap in reflection mode.
 * 
 */
@SuppressLint("UseSparseArrays")
public abstract class AbstractCoverFlowAdapter extends BaseAdapter {
	private Bitmap originalImage;
	private Bitmap reflectionImage;
	private Bitmap bitmapWithReflection;
	private List<VideoEntity> mInfoList;
	private float width = 0f;
	private float height = 0f;
	private Drawable mUnselectedItemBg;

	@SuppressLint("UseSparseArrays")
	private Map<Integer, SoftReference<Bitmap>> bigBitmapMap = new HashMap<Integer, SoftReference<Bitmap>>();
	private Map<Integer, SoftReference<Bitmap>> smallBitmapMap = new HashMap<Integer, SoftReference<Bitmap>>();
	private int mIs2D ;  // 0: 普通图片, 1: 带倒影的图片, 2: 启动器条目
	private final int gapHeight = 0;

	/**
	 * Instantiates a new abstract cover flow adapter.
	 */
	public AbstractCoverFlowAdapter(Context context, List<VideoEntity> playlist, int is2d) {
		this.mInfoList = playlist;
		mUnselectedItemBg = context.getResources().getDrawable(R.drawable.unselected_item_bg);
		mIs2D = is2d;
	}

	public synchronized void setWidth(float w) {
		this.width = w;
	}

	public synchronized void setHeight(float h) {
		this.height = h;
	}

	/**
	 * This method should return the {@link Bitmap} against the position passed.
	 * 
	 * @param position
	 *            the position of the bitmap
	 * @return the bitmap
	 */
	protected abstract Bitmap createBitmap(int position);

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.Adapter#getItem(int)
	 */
	public final Bitmap getItem(int position) {

		// Modes 0 and 1 each use their own soft cache. A cleared SoftReference falls through and
		// the bitmap is rebuilt. Mode 2 is never cached, so it always reaches createBitmap and
		// returns null.
		if (mIs2D == 1) {
			SoftReference<Bitmap> softRef = bigBitmapMap.get(position);
			if (softRef != null) {
				final Bitmap softBmp = softRef.get();
				if (softBmp != null) {
					return softBmp;
				}
			}
		} else if (0 == mIs2D) {

			SoftReference<Bitmap> softRef = smallBitmapMap.get(position);
			if (softRef != null) {
				final Bitmap softBmp = softRef.get();
				if (softBmp != null) {
					return softBmp;
				}
			}
		}
		
		originalImage = createBitmap(position);

		if (mIs2D == 1) {
			/*
			 * Prepare a bitmap with the width of the original bitmap and high
			 * that is equal to actual bitmap added by reflection height.
			 */
			int w = originalImage.getWidth();
			int h = originalImage.getHeight();

			Matrix matrix = new Matrix();

			matrix.setScale(1, -1);

			// The reflection is the bottom 2/5 of the image, flipped vertically by the -1 y-scale.
			// For h = 100 it takes rows 60..99, which is 40 rows. Because of integer division the
			// two parts never add up to more than h.
			reflectionImage = Bitmap.createBitmap(originalImage, 0, h * 3 / 5, w, h * 2 / 5, matrix, false);


			// The output is h plus the reflection height, so h = 100 gives a 140-pixel-tall
			// bitmap. This matches the 1.4 * height layout used in getView.
			bitmapWithReflection = Bitmap.createBitmap(w, (h + h * 2 / 5),
					Bitmap.Config.ARGB_8888);

			/*
			 * Prepare a canvas on this new bitmap, with anti aliasing, so no
			 * aliasing of the born bitmap and apply original image on it.
			 */
			Canvas canvas = new Canvas(bitmapWithReflection);
			canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG));

			/*
			 * Draw the original image.
			 */
			canvas.drawBitmap(originalImage, 0, 0, null);

			/*
			 * Draw the reflection bitmap directly below the original image.
			 * Also at 0 x, as we do not have any insets or padding at x or
			 * left side.
			 */
			canvas.drawBitmap(reflectionImage, 0, h, null);

			/*
			 * Create a shader, that is a linear gradient that covers the
			 * reflection. In our case we want to start fading from top to
			 * bottom, so we use the y2 = bounds of the bitmap and apply the
			 * shader.
			 */
			Paint shaderPaint = new Paint();
			// The alpha runs from 0x60 at the top of the reflection to 0 at its bottom. Under
			// DST_IN only the shader's alpha matters; its colour channels are ignored.
			LinearGradient shader = new LinearGradient(0, originalImage.getHeight(), 0,
					bitmapWithReflection.getHeight(), 0x600000FF, 0x000000FF,
					Shader.TileMode.CLAMP);
			shaderPaint.setShader(shader);

			shaderPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
			// This must come after the reflection is drawn, because DST_IN multiplies the pixels
			// already there by the gradient alpha. It leaves the original image above y = h
			// untouched.
			canvas.drawRect(0, h, w, bitmapWithReflection.getHeight(), shaderPaint);

			// The reflection has been copied into bitmapWithReflection, so its own pixels are no
			// longer needed.
			if (reflectionImage != null) {
				reflectionImage.recycle();
				reflectionImage = null;
			}

			bigBitmapMap.put(position, new SoftReference<Bitmap>(
					bitmapWithReflection));

			return bitmapWithReflection;

		} else if (0 == mIs2D) {

			smallBitmapMap.put(position, new SoftReference<Bitmap>(
					originalImage));

			return originalImage;
		}

		return null;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.Adapter#getItemId(int)
	 */
	public final synchronized long getItemId(int position) {
		return position;
	}

	@Override
	public final synchronized View getView(int position, View convertView,
			ViewGroup parent) {
		View view = null;
		if (convertView == null) {
			Context context = parent.getContext();
			
			if (mIs2D == 1) {
				view = new ImageView(context);
				// The 1.4 factor leaves room for the 2/5 reflection below the image.
				view.setLayoutParams(new Gallery.LayoutParams(
						(int) width, (int) (1.4 * height)));
				
			} else if (0 == mIs2D) {
				view = new ImageView(context);
				view.setLayoutParams(new Gallery.LayoutParams(
						(int) width, (int) height ));
			}
			else if(2 == mIs2D){
				// The holder is stored under a keyed tag so the plain tag stays free for the
				// position, which is set further down.
				view = View.inflate(context,
						R.layout.activity_launcher_item, null);
				Holder holder = new Holder();
				holder.icon = (ImageView)view.findViewById(R.id.iv_icon);
				holder.icon.setAdjustViewBounds(true);
				holder.icon.setMaxWidth(200);
				holder.title =(TextView) view.findViewById(R.id.tv_title);
				view.setTag(R.string.tag_item_holder, holder);
			}
			
		} else {
			// A recycled view is used unchanged, so it must have been built for the same mode.
			Logger.LOGW("getView from convert");
			view = convertView;
		}

		if (mIs2D == 0) {
			 ((ImageView) view).setBackgroundDrawable(mUnselectedItemBg);
			((ImageView) view).setScaleType(ImageView.ScaleType.FIT_XY);
			((ImageView) view).setId(position);
			((ImageView) view).setImageBitmap(getItem(position));
		}
		else if(mIs2D == 1){
			((ImageView) view).setScaleType(ImageView.ScaleType.FIT_XY);
			((ImageView) view).setId(position);
			((ImageView) view).setImageBitmap(getItem(position));
			
		}
		else if(2 == mIs2D){
			Holder holder = (Holder)view.getTag(R.string.tag_item_holder);
			view.setTag(Integer.valueOf(position));
			// The modulo wraps positions past the list end back to the start. An empty list throws
			// ArithmeticException here.
			String title= mInfoList.get(position % mInfoList.size()).getName();
			holder.title.setText(title);
		}
		return view;
	}

	class Holder{
		public ImageView icon;
		public ImageView reficon;
		public TextView title;
	}

}

/*
 * An adapter that returns each video's bitmap with a faded, mirrored strip below it. createBitmap
 * wraps the position modulo the list size, so an empty list throws ArithmeticException there.
 * getCount reports the plain list size.
 */
package com.lanvevio.splayer.modules.splitscreen;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;

import java.util.List;

public class ReflectingImageAdapter extends AbstractCoverFlowAdapter{
	private float imageReflectionRatio;
	private Context mContext;
	private List<VideoEntity> infoList;
	private float reflectionGap;

	/**
	 * @param imageReflectionRatio
	 * the imageReflectionRatio to set
	 */
	public void setWidthRatio(float imageReflectionRatio) {
		this.imageReflectionRatio = imageReflectionRatio;
	}

	/**
	 * @param context
	 * @param infoList
	 */
	public ReflectingImageAdapter(Context context, List<VideoEntity> infoList) {
		super(context, infoList, 0);
		this.mContext = context;
		this.infoList = infoList;
	}

	/**
	 * @param reflectionGap
	 * the reflectionGap to set
	 */
	public void setReflectionGap(float reflectionGap) {
		this.reflectionGap = reflectionGap;
	}

	/**
	 * @return the reflectionGap
	 */
	public float getReflectionGap() {
		return reflectionGap;
	}

	@Override
	protected Bitmap createBitmap(int position) {
		position = position % infoList.size();
		return createReflectedImages(infoList.get(position).bmp);
	}

	/**
	 * createReflectedImages
	 * @param originalImage
	 * @return reflectedImage
	 */
	public Bitmap createReflectedImages(Bitmap originalImage) {
		// Height 200 with ratio 0.2: rows 40 to 200 (160 rows) are flipped, the output is 240
		// high, and only the top 40 rows of the flipped copy fit below the original. The caller
		// owns the result, which uses ARGB_4444.
		int width = originalImage.getWidth();
		int height = originalImage.getHeight();
		Matrix matrix = new Matrix();
		matrix.preScale(1, -1);
		Bitmap reflectionImage = Bitmap.createBitmap(originalImage, 0,
				(int) (height * imageReflectionRatio), width,
				(int) (height - (height * imageReflectionRatio)), matrix, false);
		Bitmap bitmapWithReflection = Bitmap.createBitmap(width,
				(int) ((height * imageReflectionRatio) + height),
				Bitmap.Config.ARGB_4444);
		Canvas canvas = new Canvas(bitmapWithReflection);
		canvas.drawBitmap(originalImage, 0, 0, null);
		Paint defaultPaint = new Paint();
		defaultPaint.setColor(mContext.getResources().getColor(android.R.color.transparent));
		// The flipped strip starts reflectionGap pixels below the original image.
		canvas.drawBitmap(reflectionImage, 0, height + reflectionGap, null);
		Paint paint = new Paint();
		// With DST_IN only the destination pixels are kept, scaled by the gradient's alpha, so the
		// reflection fades from alpha 0x60 to fully transparent.
		LinearGradient shader = new LinearGradient(0, originalImage
				.getHeight(), 0, bitmapWithReflection.getHeight()
				+ reflectionGap, 0x60FFFFFF, 0x00FFFFFF, Shader.TileMode.CLAMP);
		paint.setShader(shader);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));

		canvas.drawRect(0, height, width, bitmapWithReflection.getHeight()
				+ reflectionGap, paint);

		// The intermediate flipped bitmap is already drawn into the result, so it is recycled
		// right away.
		if(reflectionImage!=null){
			reflectionImage.recycle();
		}
		return bitmapWithReflection;
	}

	@Override
	public int getCount() {
		return infoList.size();
	}
}

/*
 * A Gallery that moves each child along the camera z axis around its centre: the child at the
 * selected position gets depth 50 and all the others get 150. An angle is derived from the index
 * distance to the selection and clamped, then passed along with the depth. Each child's tag must
 * hold its adapter position as an Integer.
 */
package com.lanvevio.splayer.modules.splitscreen;

import android.content.Context;
import android.graphics.Camera;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Transformation;
import android.widget.Gallery;

public class Custom3DGallery extends Gallery{

	private Camera camera = new Camera();
	private int currentCenter;
	private int maxRotateAngle = 10;
	private int maxZoom = -250;
	public Custom3DGallery(Context context) {
		super(context);
		setStaticTransformationsEnabled(true);
	}
	public Custom3DGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
		setStaticTransformationsEnabled(true);
	}
	/**
	 * Half the full width, with padding not taken into account; onSizeChanged caches it in
	 * currentCenter.
	 */
	public int getGlobalCenter(){
		return getWidth() / 2;
	}
	public int getViewCenter(View view){
		return view.getLeft() + view.getWidth()/2;
	}
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		currentCenter = getGlobalCenter();
		Log.v("info", "-------onSizeChanged----------");
		super.onSizeChanged(w, h, oldw, oldh);
	}
	@Override
	protected boolean getChildStaticTransformation(View child, Transformation t) {
		int viewCenter = getViewCenter(child);
		int viewWidth = child.getWidth();
		int viewHeight = child.getHeight();
		// The unboxing cast throws if an adapter leaves the tag unset or sets a non-Integer tag.
		int index = (Integer)child.getTag();
		t.clear();
		t.setTransformationType(Transformation.TYPE_MATRIX);

		int rotateAngle = 0;

		if(getSelectedItemPosition() == index){
			transformationBitmap(child, t, 0, 50);
		}else{
			// With selection 5 and tag 3, 10*(5 - 3) = 20 is clamped to 10; children after the
			// selection get negative angles.
			rotateAngle = (int)(maxRotateAngle * ((float)getSelectedItemPosition() - (Integer)child.getTag()));
			if(Math.abs(rotateAngle) > maxRotateAngle){
				rotateAngle = (rotateAngle < 0) ? -maxRotateAngle : maxRotateAngle;
			}
			transformationBitmap(child, t, rotateAngle,150);
		}
		return true;
	}
	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2,
			float distanceX, float distanceY) {
		return super.onScroll(e1, e2, distanceX, distanceY);
	}
	/**
	 * Pre- and post-translating by half the size keeps the depth change centred on the child;
	 * width/2 uses integer division.
	 */
	private void transformationBitmap(View child , Transformation t , int rotate, float zoom){
		int rotateAngle = rotate;
		camera.save();
		final Matrix imageMatrix = t.getMatrix();
		int rotation = Math.abs(rotateAngle);
		int height = child.getHeight();
		int width =  child.getWidth();
		camera.translate(0, 0, zoom);
		camera.getMatrix(imageMatrix);
		imageMatrix.preTranslate(-(width/2), -(height/2));
		imageMatrix.postTranslate((width/2), (height/2));
		camera.restore();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Log.v("key_down", "Custom3DGallery keyCode="+keyCode);
		return super.onKeyDown(keyCode, event);
	}
}

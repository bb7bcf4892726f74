/*
 * Mutable state for one run of the baby crane animation: direction, a bitmap, a FrameLayout, a win
 * flag and a ratio.
 */
package com.lanvevio.livebase.modules.mainpage.game.common.animator.drawable.bean;

import android.graphics.Bitmap;
import android.widget.FrameLayout;

public class BabyCraneBean implements BeanPresenter {

    /**
     * Direction codes and result codes overlap in value, so START_DOWN and LOSE are both 0. Each
     * code has meaning only in its own field.
     */
    public static final int START_DOWN = 0;
    public static final int START_UP = 1;
    public static final int UN_KNOWN = -1;
    public static final int LOSE = 0;
    public static final int WIN = 1;

    private int type = START_DOWN;
    private Bitmap bitmap = null;
    private FrameLayout mViewGroup = null;
    /**
     * Stays UN_KNOWN until a result is set with setWin.
     */
    private int isWin = UN_KNOWN;
    private float ratio = 0f;

    public BabyCraneBean(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public FrameLayout getViewGroup() {
        return mViewGroup;
    }

    public void setViewGroup(FrameLayout mViewGroup) {
        this.mViewGroup = mViewGroup;
    }

    public int isWin() {
        return isWin;
    }

    public void setWin(int win) {
        isWin = win;
    }

    /**
     * Returns type, result and ratio to their starting values but keeps the bitmap and view group,
     * so both can be reused across runs.
     */
    public void reset() {
        type = START_DOWN;
        isWin = UN_KNOWN;
        ratio = 0;
    }

    /**
     * Copies every field. The bitmap and view group become shared references, so recycling the
     * bitmap through either bean affects both.
     */
    public void reset(BabyCraneBean anotherBabyCraneBean) {
        type = anotherBabyCraneBean.getType();
        bitmap = anotherBabyCraneBean.getBitmap();
        mViewGroup = anotherBabyCraneBean.getViewGroup();
        isWin = anotherBabyCraneBean.isWin();
        ratio = anotherBabyCraneBean.getRatio();
    }

    public void releaseBitmap() {
        if(bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
            bitmap = null;
        }

    }

    public float getRatio() {
        return ratio;
    }

    public void setRatio(float ratio) {
        this.ratio = ratio;
    }

    public boolean isBitmapValid(){
        return (bitmap != null && !bitmap.isRecycled());
    }
}

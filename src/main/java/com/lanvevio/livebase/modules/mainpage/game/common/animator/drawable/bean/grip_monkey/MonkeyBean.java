/*
 * Holds one monkey sprite's drawing data for the grip-monkey animation: a bitmap with its pixel
 * size, a top-left position, a state code from the constants below, a duration and current time, a
 * speed ratio, a price and an id. Each setXxx method returns this so calls can be chained.
 * setBitmap also overwrites width and height, so setWidth or setHeight must come after it if a
 * different size is wanted.
 */
package com.lanvevio.livebase.modules.mainpage.game.common.animator.drawable.bean.grip_monkey;

import android.graphics.Bitmap;

import com.lanvevio.livebase.modules.mainpage.game.common.animator.drawable.bean.BeanPresenter;

/**
 * ------1----1-------3-----------------------2----
 * ------1----1-------3-----------------------2----
 * --------------------3-----------------------2--
 * ----------------------3---------------------2--
 * ------------------------3-------------------2--
 * --------------------------------------------1----2---
 * 1 初始化
 * 2 吊的状态，吊着的娃娃加快速度，吐出娃娃
 * 3 吊起娃娃并且展示吊住的全过程
 */

public class MonkeyBean implements BeanPresenter {
    public static final int READY = 0;
    public static final int SHOW = 1;      //控制器正在上下移动
    public static final int BE_CATCH = 2;    //正常的娃娃被抓起来
    public static final int BE_CATCH_MONSTER = 3;  //抓起来的是转头娃娃

    public static final int NONE = -1;

    private int monkeyId = 0;
    private Bitmap bitmap = null;
    private int width;
    private int height;
    private float left;
    private float top;
    private float ratio = 0;  //速度系数
    /**
     * Starts at -1, the value of NONE, so a new bean is in none of the four states READY to
     * BE_CATCH_MONSTER (0 to 3) until setState is called.
     */
    private int state = -1;
    /**
     * Default 6000, read back through getDuration; nowTime starts at 0 and is only stored and
     * returned by this class, never advanced by it.
     */
    private long duration = 6000;
    private long nowTime = 0;
    private int price = 0;

    public static MonkeyBean newInstance() {
        return new MonkeyBean();
    }

    public void reset(MonkeyBean bean) {

    }

    /**
     * Recycles and nulls the bitmap only when one is set and not yet recycled; a bitmap recycled
     * elsewhere stays referenced, though isBitmapValid already reports false for it.
     */
    public void releaseBitmap() {
        if (null != bitmap && !bitmap.isRecycled()) {
            bitmap.recycle();
            bitmap = null;
        }
    }

    public float getRatio() {
        return ratio;
    }

    public MonkeyBean setRatio(float ratio) {
        this.ratio = ratio;
        return this;
    }

    public boolean isBitmapValid() {
        return null != bitmap && !bitmap.isRecycled();
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    /**
     * Takes width and height from the bitmap's pixel size, e.g. a 120x80 bitmap at left 30 gives
     * getRight() = 150; a null argument fails with NullPointerException after the field has
     * already been set.
     */
    public MonkeyBean setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        this.width = bitmap.getWidth();
        this.height = bitmap.getHeight();
        return this;
    }

    public int getWidth() {
        return width;
    }

    public MonkeyBean setWidth(int width) {
        this.width = width;
        return this;
    }

    public int getHeight() {
        return height;
    }

    public MonkeyBean setHeight(int height) {
        this.height = height;
        return this;
    }

    public float getLeft() {
        return left;
    }

    public MonkeyBean setLeft(float left) {
        this.left = left;
        return this;
    }

    public float getTop() {
        return top;
    }

    public MonkeyBean setTop(float top) {
        this.top = top;
        return this;
    }

    public float getRight() {
        return getLeft() + getWidth();
    }

    public float getBottom() {
        return getTop() + getHeight();
    }

    public int getState() {
        return state;
    }

    public MonkeyBean setState(int state) {
        this.state = state;
        return this;
    }

    public long getDuration() {
        return duration;
    }

    public MonkeyBean setDuration(long duration) {
        this.duration = duration;
        return this;
    }

    public long getNowTime() {
        return nowTime;
    }

    public MonkeyBean setNowTime(long nowTime) {
        this.nowTime = nowTime;
        return this;
    }

    public int getPrice() {
        return price;
    }

    public MonkeyBean setPrice(int price) {
        this.price = price;
        return this;
    }

    public int getMonkeyId() {
        return monkeyId;
    }

    public MonkeyBean setMonkeyId(int monkeyId) {
        this.monkeyId = monkeyId;
        return this;
    }

}

/*
 * Holds drawing data for a doll with two images: a main bitmap and a second monster bitmap, each
 * with its own pixel size, plus a top-left position, a state code from NONE (-1) to CATCH_END (4),
 * a duration and current time, a speed and a catch ratio. Sizes have no setters and are read from
 * the bitmaps by setBitmap and setBitmapMonster, and most setters return this for chaining.
 */
package com.lanvevio.livebase.modules.mainpage.game.common.animator.drawable.bean.grip_monkey;

import android.graphics.Bitmap;

import com.lanvevio.livebase.modules.mainpage.game.common.animator.drawable.bean.BeanPresenter;

/**
 * 如果是转头娃娃
 * ------1-3------------------------------------2----
 * ------1-3--------------------------------1--2----
 * --------3----------------------------1------2--
 * ------------------------------------1--2--------
 */

public class MonsterBean implements BeanPresenter {
    public static final int NONE = -1;
    public static final int READY = 0;
    public static final int CATCH_DISAPPEAR = 1;
    public static final int CATCH_SHOW = 2;
    public static final int CATCH = 3;
    public static final int CATCH_END = 4;

    /**
     * Starts at NONE; setState, unlike the other setters, returns void and so cannot sit inside a
     * chain.
     */
    private int state = NONE;
    private float left, top;  //位置信息
    /**
     * Stay 0 until setBitmap, so before that getRight equals getLeft and getBottom equals getTop.
     */
    private int width, height;  //宽，高
    private Bitmap bitmap = null;
    private Bitmap bitmapMonster = null;
    /**
     * Filled only by setBitmapMonster and independent of width and height; getRight and getBottom
     * use the main bitmap's size, not these.
     */
    private int monsterWidth, monsterHeight;

    private long duration = 6000;   //表演时间
    private long nowTime = 0;      //现在时间

    /**
     * Default -0.5, like monkeyRatio's default 1.0, is only stored and returned; no arithmetic in
     * this class uses either.
     */
    private float speed = -0.5f;

    private float monkeyRatio = 1.0f;//一次抓起来的速度

    public static MonsterBean newInstance() {
        return new MonsterBean();
    }

    /**
     * Checks only the main bitmap; bitmapMonster may be null or recycled while this returns true.
     */
    public boolean isBitmapValid() {
        return null != bitmap && !bitmap.isRecycled();
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public MonsterBean setBitmap(Bitmap mBitmap) {
        this.bitmap = mBitmap;
        this.width = mBitmap.getWidth();
        this.height = mBitmap.getHeight();
        return this;
    }

    /**
     * A null argument fails with NullPointerException at getWidth, after the field has already
     * been replaced.
     */
    public MonsterBean setBitmapMonster(Bitmap bitmapMonster) {
        this.bitmapMonster = bitmapMonster;
        this.monsterWidth = bitmapMonster.getWidth();
        this.monsterHeight = bitmapMonster.getHeight();
        return this;
    }

    public Bitmap getBitmapMonster() {
        return bitmapMonster;
    }

    public int getMonsterWidth() {
        return monsterWidth;
    }

    public int getMonsterHeight() {
        return monsterHeight;
    }

    public float getMonkeyRatio() {
        return monkeyRatio;
    }

    public MonsterBean setMonkeyRatio(float monkeyRatio) {
        this.monkeyRatio = monkeyRatio;
        return this;
    }

    public float getSpeed() {
        return speed;
    }

    public MonsterBean setSpeed(float speed) {
        this.speed = speed;
        return this;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public float getLeft() {
        return left;
    }

    public MonsterBean setLeft(float left) {
        this.left = left;
        return this;
    }

    public float getTop() {
        return top;
    }

    public MonsterBean setTop(float top) {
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

    public void setState(int state) {
        this.state = state;
    }

    public long getDuration() {
        return duration;
    }

    public MonsterBean setDuration(long duration) {
        this.duration = duration;
        return this;
    }

    public long getNowTime() {
        return nowTime;
    }

    public MonsterBean setNowTime(long nowTime) {
        this.nowTime = nowTime;
        return this;
    }

    public MonsterBean reset(MonsterBean bean) {
        return this;
    }
}

/*
 * Holds the grip hook's position, angle, bitmaps and phase timing, with setters that can be
 * chained. The hook moves through a rotate phase and then a down and an up grip phase. Setting the
 * duration of a phase also derives per-millisecond speeds from it, using the canvas height shared
 * by all instances.
 */
package com.lanvevio.livebase.modules.mainpage.game.common.animator.drawable.bean.grip_monkey;

import android.graphics.Bitmap;

import com.lanvevio.livebase.modules.mainpage.game.common.animator.drawable.bean.BeanPresenter;

public class GripHookBean implements BeanPresenter {

    /**
     * Values for hookState; ROTATE is the starting state.
     */
    public static final int ROTATE = 0;
    public static final int GRIP_DOWN = 1;
    public static final int GRIP_UP = 2;
    /**
     * Total change in hookDegree over one full down or up phase, in degrees.
     */
    public static final float MAX_DEGREE = 15f;
    /**
     * Static, so a single value is shared by every bean; resetSpeedArrayFlag copies it into the
     * instance.
     */
    public static int defaultSpeedArrayFlag = 0;

    private Bitmap head = null;
    private Bitmap hookLeft = null;
    private Bitmap hookRight = null;
    private int width;
    private int height;
    private float left = 0f;
    private float top = 0f;
    private float degree = 0f;
    private int hookState = ROTATE;
    private long rotateDuration = 0;
    private long nowRotateTime = 0;
    private long downDuration = 0;
    private long nowDownTime = 0;
    private long upDuration = 0;
    private long nowUpTime = 0;
    /**
     * Static and shared by all instances. It must be set before setDownDuration or setUpDuration,
     * because the speeds are computed from it only at that moment.
     */
    public static float canvasHeight = 0;
    private float downSpeed = 0f;
    private float upSpeed = 0f;
    private int speedArrayFlag = 0;
    private float hookDegree = 0f;
    private float hookDegreeSpeed = 0f;//每毫秒变化多少度

    public GripHookBean(){
    }

    public static GripHookBean newInstance(){
        return new GripHookBean();
    }

    /**
     * Recycles and clears only the head bitmap and leaves the two hook bitmaps alone.
     * isBitmapValid likewise checks only the head.
     */
    public void releaseBitmap(){
        if(null != head && !head.isRecycled()){
            head.recycle();
            head = null;
        }
    }

    public boolean isBitmapValid(){
        return  (head != null && !head.isRecycled());
    }

    public Bitmap getHead() {
        return head;
    }

    public Bitmap getHookLeft() {
        return hookLeft;
    }

    public Bitmap getHookRight() {
        return hookRight;
    }

    public float getHookDegree() {
        return hookDegree;
    }

    public GripHookBean setHookDegree(float hookDegree) {
        this.hookDegree = hookDegree;
        return this;
    }

    public float getHookDegreeSpeed() {
        return hookDegreeSpeed;
    }

    public GripHookBean setHookDegreeSpeed(float hookDegreeSpeed) {
        this.hookDegreeSpeed = hookDegreeSpeed;
        return this;
    }

    public float getDegree() {
        return degree;
    }

    public GripHookBean setDegree(float degree) {
        this.degree = degree;
        return this;
    }

    public int getHookState() {
        return hookState;
    }

    public GripHookBean setHookState(int hookState) {
        this.hookState = hookState;
        return this;
    }

    public long getRotateDuration() {
        return rotateDuration;
    }

    public GripHookBean setRotateDuration(long rotateDuration) {
        this.rotateDuration = rotateDuration;
        return this;
    }

    public long getNowRotateTime() {
        return nowRotateTime;
    }

    public GripHookBean setNowRotateTime(long nowRotateTime) {
        // A time past rotateDuration wraps to 0, not to the remainder: with rotateDuration 1000,
        // passing 1200 stores 0 rather than 200.
        this.nowRotateTime = nowRotateTime > rotateDuration ? 0 : nowRotateTime;
        return this;
    }

    public long getDownDuration() {
        return downDuration;
    }

    public GripHookBean setDownDuration(long downDuration) {
        // Derives per-millisecond rates from the new duration. For 3000 ms, hookDegreeSpeed is
        // 15/3000 = 0.005 degrees per ms, and with canvasHeight 1200 downSpeed is 0.4 px per ms. A
        // zero duration uses float division, so it gives infinity or NaN rather than an exception.
        this.hookDegreeSpeed = MAX_DEGREE / downDuration;
        downSpeed = canvasHeight / (float) downDuration;
        this.downDuration = downDuration;
        return this;
    }

    public long getNowDownTime() {
        return nowDownTime;
    }

    public GripHookBean setNowDownTime(long nowDownTime) {
        this.nowDownTime = nowDownTime;
        return this;
    }

    public long getUpDuration() {
        return upDuration;
    }

    public GripHookBean setUpDuration(long upDuration) {
        // Uses the negated rate, so hookDegree moves back during the up phase. Both duration
        // setters write the same hookDegreeSpeed, so whichever ran last decides its value.
        this.hookDegreeSpeed = -MAX_DEGREE / upDuration;
        upSpeed = canvasHeight / (float) upDuration;
        this.upDuration = upDuration;
        return this;
    }

    public long getNowUpTime() {
        return nowUpTime;
    }

    public GripHookBean setNowUpTime(long nowUpTime) {
        this.nowUpTime = nowUpTime;
        return this;
    }

    public GripHookBean setBitmap(Bitmap head, Bitmap hookLeft, Bitmap hookRight){
        this.head = head;
        this.hookLeft = hookLeft;
        this.hookRight = hookRight;
        return this;
    }

    public GripHookBean setWH(int width, int height){
        this.width = width;
        this.height = height;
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

    public GripHookBean setLeft(float left) {
        this.left = left;
        return this;
    }

    public float getTop() {
        return top;
    }

    public GripHookBean setTop(float top) {
        this.top = top;
        return this;
    }

    /**
     * The right and bottom edges are derived from left or top plus the size given to setWH; for
     * example, left 40 with width 100 gives 140.
     */
    public float getRight(){
        return left + width;
    }

    public float getBottom(){
        return top + height;
    }

    public float getDownSpeed() {
        return downSpeed;
    }

    public float getUpSpeed() {
        return upSpeed;
    }

    public int getSpeedArrayFlag() {
        return speedArrayFlag;
    }

    public GripHookBean setSpeedArrayFlag(int speedArrayFlag) {
        this.speedArrayFlag = speedArrayFlag;
        return this;
    }

    public GripHookBean resetSpeedArrayFlag() {
        this.speedArrayFlag = defaultSpeedArrayFlag;
        return this;
    }

}

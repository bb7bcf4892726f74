/*
 * Draws a fireworks animation one frame per doDraw call on a canvas the caller supplies. Each
 * frame clears to transparent, may launch a rocket, moves each rocket upward until its climb
 * stops, turns it into a ring of sparks, then moves, fades and drops the sparks. Positions and
 * speeds are fractions of the surface (0 to 1 from the top-left), multiplied by the current width
 * and height only when drawn, so reshape just stores the new size. The caller's Paint is borrowed
 * for the frame, and its colour and style are put back at the end.
 */
package com.lanvevio.livebase.modules.mainpage.anim;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

/**
 * 烟花粒子模型：火箭从底部升起，到达顶点后炸开成一圈火花，火花受重力下落并逐渐变淡。
 * 每调用一次 doDraw 前进一帧；画布先清成透明，所以只看得到当前的火花。
 */
public class Fireworks {

    /** 每帧的重力加速度，单位为高度的比例 */
    private static final float GRAVITY = 0.0004f;
    /** 同时在天上的火箭最多个数 */
    private static final int MAX_ROCKETS = 4;
    /** 一次爆炸的火花个数 */
    private static final int SPARKS_PER_BURST = 60;
    private static final int[] COLORS = {
            0xffff3b30, 0xffffcc00, 0xff4cd964, 0xff5ac8fa, 0xffff2d95, 0xffffffff, 0xffff9500
    };

    private final Random mRandom = new Random();
    /**
     * Rockets still climbing. A rocket leaves this list in the frame its upward speed reaches
     * zero, and SPARKS_PER_BURST sparks take its place.
     */
    private final List<Rocket> mRockets = new ArrayList<>();
    private final List<Spark> mSparks = new ArrayList<>();
    private int mWidth;
    private int mHeight;

    public Fireworks(int width, int height) {
        mWidth = width;
        mHeight = height;
    }

    /**
     * 绘制区域改变时调用；已有的火箭和火花按比例保存，所以会跟着新尺寸移动。
     */
    public void reshape(int width, int height) {
        mWidth = width;
        mHeight = height;
    }

    public void doDraw(Canvas canvas, Paint paint) {
        if (canvas == null) {
            return;
        }
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        // With no size yet the frame is only cleared and nothing moves, so the animation waits
        // until reshape gives a real size.
        if (mWidth <= 0 || mHeight <= 0) {
            return;
        }
        // While fewer than MAX_ROCKETS are in the air, a rocket is launched on about one frame in
        // 30, since nextInt(30) returns 0 with chance 1/30.
        if (mRockets.size() < MAX_ROCKETS && mRandom.nextInt(30) == 0) {
            mRockets.add(new Rocket());
        }
        // Colour and style are saved and restored after the frame. The stroke width is only read,
        // to scale the dot radius, with a floor of 1: a stroke of 0 gives rockets of radius 3 and
        // sparks of radius 2.
        final int color = paint.getColor();
        final float stroke = paint.getStrokeWidth();
        final Paint.Style style = paint.getStyle();
        paint.setStyle(Paint.Style.FILL);

        Iterator<Rocket> rockets = mRockets.iterator();
        while (rockets.hasNext()) {
            Rocket rocket = rockets.next();
            rocket.move();
            // vy starts negative (upward) and each move adds GRAVITY to it, so vy >= 0 marks the
            // top of the climb, where the rocket bursts.
            if (rocket.vy >= 0) {
                rockets.remove();
                burst(rocket);
            } else {
                paint.setColor(Color.WHITE);
                canvas.drawCircle(rocket.x * mWidth, rocket.y * mHeight, 3 * Math.max(stroke, 1f), paint);
            }
        }

        Iterator<Spark> sparks = mSparks.iterator();
        while (sparks.hasNext()) {
            Spark spark = sparks.next();
            spark.move();
            // A spark is removed once its life, which drops 0.012 per move, reaches zero after
            // about 84 frames, or once it falls below the bottom edge (y > 1).
            if (spark.life <= 0 || spark.y > 1f) {
                sparks.remove();
                continue;
            }
            paint.setColor(spark.color);
            // setColor above restores the colour's own alpha, and this then scales it by the
            // remaining life; for example, life 0.5 draws at alpha 127.
            paint.setAlpha((int) (255 * spark.life));
            canvas.drawCircle(spark.x * mWidth, spark.y * mHeight, 2 * Math.max(stroke, 1f), paint);
        }

        paint.setColor(color);
        paint.setStyle(style);
    }

    private void burst(Rocket rocket) {
        final int color = COLORS[mRandom.nextInt(COLORS.length)];
        // One speed per burst, from 0.004 to 0.008 of the height per frame; each spark then gets
        // 60% to 100% of it.
        final float speed = 0.004f + mRandom.nextFloat() * 0.004f;
        for (int i = 0; i < SPARKS_PER_BURST; i++) {
            // Sparks are spread evenly around the circle; with 60 sparks the angle steps by 6
            // degrees.
            double angle = 2 * Math.PI * i / SPARKS_PER_BURST;
            float v = speed * (0.6f + 0.4f * mRandom.nextFloat());
            // The width is usually the smaller side, so the x speed is scaled to keep the burst
            // round on a tall surface.
            float vx = (float) Math.cos(angle) * v * mHeight / Math.max(mWidth, 1);
            float vy = (float) Math.sin(angle) * v;
            mSparks.add(new Spark(rocket.x, rocket.y, vx, vy, color));
        }
    }

    private class Rocket {
        float x, y, vy;

        Rocket() {
            x = 0.15f + 0.7f * mRandom.nextFloat();
            y = 1f;
            // With v*v / (2 * GRAVITY) as the rise, 0.020 to 0.025 makes the rocket stop between
            // 50% and 80% of the height up, i.e. at y 0.5 to 0.2.
            vy = -(0.020f + 0.005f * mRandom.nextFloat());
        }

        void move() {
            y += vy;
            vy += GRAVITY;
        }
    }

    private static class Spark {
        float x, y, vx, vy;
        float life = 1f;
        final int color;

        Spark(float x, float y, float vx, float vy, int color) {
            this.x = x;
            this.y = y;
            this.vx = vx;
            this.vy = vy;
            this.color = color;
        }

        void move() {
            x += vx;
            y += vy;
            // Sparks fall with half the rockets' gravity and lose 2% of their sideways speed each
            // frame, so a burst sinks slowly and narrows as it fades.
            vy += GRAVITY / 2;
            vx *= 0.98f;
            life -= 0.012f;
        }
    }
}

/*
 * Overlays a transparent surface on the given container and draws a Fireworks scene on it in a
 * loop for a fixed time. runAnim adds the view, sets up the surface and builds the Handler and the
 * FireRunnable. Only then does surfaceCreated start the draw loop, and surfaceChanged passes the
 * surface size to the scene under the holder lock. After MAX_SHOW_TIME a delayed message removes
 * the view from the container, which detaches the view and leads to surfaceDestroyed. That
 * callback stops the loop and reports animEnd to the listener.
 */
package com.lanvevio.livebase.modules.mainpage.anim;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Message;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import com.lanvevio.base.util.LogUtil;

public class FireworkLayout extends SurfaceView implements SurfaceHolder.Callback, AnimWrapper.IAnimator{
    private Handler handler;
    private FireRunnable fireRunnable;
    /**
     * Milliseconds after runAnim before the delayed message removes this view from its container.
     */
    private int MAX_SHOW_TIME = 7000;
    /**
     * Message code that handleMessage checks for; other codes are ignored.
     */
    private int MSG_REMOVE_FIREWORKS = 100000;
    Context context;
    FrameLayout mContainerLayout;
    public FireworkLayout(Context context, FrameLayout mContainerLayout, int i){
        super(context);
        this.context = context;
        this.mContainerLayout = mContainerLayout;
    }

    @SuppressLint("HandlerLeak")
    public FireworkLayout(Context context, FrameLayout mContainerLayout) {
        super(context);
        this.context = context;
        this.mContainerLayout = mContainerLayout;
    }


    @Override
    public void runAnim() {
        if(mContainerLayout != null) {
            mContainerLayout.addView(this);
            SurfaceHolder holder = getHolder();
            holder.addCallback(this);
            getHolder().addCallback(this);
            // Puts the surface above the window, and the translucent format leaves unpainted
            // pixels see-through, so the fireworks overlay the content beneath.
            setZOrderOnTop(true);
            getHolder().setFormat(PixelFormat.TRANSLUCENT);
            // A Handler built without a Looper binds to the thread that calls runAnim, so the
            // removal message and every draw pass of fireRunnable run on that thread.
            handler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    if (msg.what == MSG_REMOVE_FIREWORKS && mContainerLayout != null) {
                        mContainerLayout.removeView(FireworkLayout.this);
                    }
                }
            };
            // Built here so that surfaceCreated and surfaceChanged find it. Fireworks starts from
            // the view's current size, and surfaceChanged later passes the surface size through
            // reshape.
            fireRunnable = new FireRunnable(holder, context, handler);
            setFocusable(true);
            handler.sendEmptyMessageDelayed(MSG_REMOVE_FIREWORKS, MAX_SHOW_TIME);
        }
    }

    AnimWrapper.IAnimListener mAnimListener;
    @Override
    public void addAnimListener(AnimWrapper.IAnimListener animListener) {
        this.mAnimListener = animListener;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        //定时刷新屏幕
        LogUtil.d("TTTDemo", "surfaceCreated");
        // The first frame is drawn 16 ms after the surface exists; after that, run reposts itself.
        handler.postDelayed(fireRunnable, 16);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        this.fireRunnable.setSurfaceSize(width, height);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        LogUtil.d("TTTDemo", "surfaceDestroyed");
        // Removing the pending posts ends the draw loop before the listener is told the animation
        // has ended.
        fireRunnable.stop();
        if(mAnimListener != null){
            mAnimListener.animEnd();
        }
    }

    class FireRunnable implements Runnable{
        Fireworks fireworks;
        private Context context;
        private Handler handler;
        private final SurfaceHolder surfaceHolder;
        private Paint paint;

        //构造方法
        FireRunnable(SurfaceHolder surfaceHolder, Context context, Handler handler){
            this.surfaceHolder = surfaceHolder;
            this.context = context;
            this.handler = handler;
            fireworks = new Fireworks(FireworkLayout.this.getWidth(), FireworkLayout.this.getHeight());
            paint = new Paint();
            // Dividing 2 by the display density gives a float width in pixels: a density of 2.0
            // gives 1 px, and 3.0 gives about 0.67 px.
            paint.setStrokeWidth(2 / FireworkLayout.this.getResources().getDisplayMetrics().density);
            paint.setColor(Color.RED);
            paint.setAntiAlias(true);
        }

        @Override
        public void run() {
                Canvas canvas = null;
                try {
                    // 获取画布
                    canvas = surfaceHolder.lockCanvas(null);
                    // Holding the holder lock stops setSurfaceSize from reshaping the scene while
                    // a frame is being drawn.
                    synchronized (surfaceHolder) {
                        doDraw(canvas);
                    }
                } finally {
                    // 释放画布
                    if (canvas != null) {
                        surfaceHolder.unlockCanvasAndPost(canvas);
                    }
                }
            // Schedules the next pass 6 ms after this one finishes, so frame spacing is the draw
            // time plus 6 ms. Only stop breaks this chain.
            handler.postDelayed(this, 6);
        }

        //    这个方法中进行绘制
        private void doDraw(Canvas canvas) {
            if (fireworks != null){
                fireworks.doDraw(canvas, paint);
            }
        }
        //设置绘制区域尺寸
        private void setSurfaceSize(int width, int height) {
            synchronized (surfaceHolder) {
                fireworks.reshape(width, height);
            }
        }
        //停止发射烟花
        private void stop() {
            handler.removeCallbacks(this);
        }
    }
}

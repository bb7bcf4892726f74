/*
 * Each onDraw redraws the whole source view into a small reused bitmap, blurs it in place and
 * paints it enlarged at the source's position. The blur therefore follows whatever the source
 * shows at that moment. prepare owns the bitmap, its canvas and the two pixel arrays, and rebuilds
 * them together when the source's size changes. blur passes pixels back and forth between those
 * arrays, while boxBlur and clamp do the per-line arithmetic.
 */
package com.lanvevio.splayer.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

/**
 * 画出另一个 View（setBlurredView）的模糊副本，盖在它上面做毛玻璃效果。
 * 被模糊的 View 内容变化后要调用本 View 的 invalidate()。
 * 做法：把被模糊的 View 按 1/DOWNSAMPLE 缩小画进一张小图，对小图做三遍盒式模糊（接近高斯模糊），
 * 再放大画回来，最后叠一层半透明白色。
 */
public class BlurringView extends View {
    private static final int DOWNSAMPLE = 8;
    private static final int BLUR_RADIUS = 4;
    private static final int OVERLAY_COLOR = Color.argb(0x66, 0xFF, 0xFF, 0xFF);

    private View mBlurredView;
    private Bitmap mBitmap;
    private Canvas mBitmapCanvas;
    private int[] mPixels;
    private int[] mBuffer;

    public BlurringView(Context context) {
        super(context);
    }

    public BlurringView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBlurredView(View blurredView) {
        mBlurredView = blurredView;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn until the source view is set and laid out with a nonzero size.
        if (mBlurredView == null || mBlurredView.getWidth() <= 0 || mBlurredView.getHeight() <= 0) {
            return;
        }
        if (!prepare()) {
            return;
        }
        // Clearing first stops transparent parts of the source from showing the previous frame.
        mBitmap.eraseColor(Color.TRANSPARENT);
        mBitmapCanvas.save();
        mBitmapCanvas.scale(1f / DOWNSAMPLE, 1f / DOWNSAMPLE);
        // Undoes the source's scroll so the part currently on screen lands at the bitmap's origin.
        mBitmapCanvas.translate(-mBlurredView.getScrollX(), -mBlurredView.getScrollY());
        mBlurredView.draw(mBitmapCanvas);
        mBitmapCanvas.restore();
        blur();

        canvas.save();
        // Moves the origin to the source view's position relative to this view; scaling by
        // DOWNSAMPLE then stretches the small bitmap back over the source.
        canvas.translate(mBlurredView.getX() - getX(), mBlurredView.getY() - getY());
        canvas.scale(DOWNSAMPLE, DOWNSAMPLE);
        canvas.drawBitmap(mBitmap, 0, 0, null);
        canvas.restore();
        canvas.drawColor(OVERLAY_COLOR);
    }

    /**
     * (Re)creates the small bitmap when the blurred view's size changes.
     */
    private boolean prepare() {
        // Example: a 1080 x 600 source gives a 135 x 75 bitmap. A source narrower than 8 pixels
        // still gets width 1, because createBitmap rejects zero.
        int width = Math.max(1, mBlurredView.getWidth() / DOWNSAMPLE);
        int height = Math.max(1, mBlurredView.getHeight() / DOWNSAMPLE);
        if (mBitmap == null || mBitmap.getWidth() != width || mBitmap.getHeight() != height) {
            try {
                mBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            } catch (OutOfMemoryError e) {
                // On a memory shortage this frame is skipped and mBitmap stays null, so the next
                // draw tries again.
                mBitmap = null;
                return false;
            }
            mBitmapCanvas = new Canvas(mBitmap);
            mPixels = new int[width * height];
            mBuffer = new int[width * height];
        }
        return true;
    }

    private void blur() {
        int w = mBitmap.getWidth();
        int h = mBitmap.getHeight();
        mBitmap.getPixels(mPixels, 0, w, 0, 0, w, h);
        // Each round goes horizontally from mPixels into mBuffer, then vertically back into
        // mPixels, so after three rounds the result sits in mPixels again.
        for (int i = 0; i < 3; i++) {
            boxBlur(mPixels, mBuffer, w, h, BLUR_RADIUS, true);
            boxBlur(mBuffer, mPixels, w, h, BLUR_RADIUS, false);
        }
        mBitmap.setPixels(mPixels, 0, w, 0, 0, w, h);
    }

    /**
     * One pass of a moving-average blur along rows (horizontal) or columns, per ARGB channel;
     * samples past the edge repeat the edge pixel.
     */
    private static void boxBlur(int[] in, int[] out, int w, int h, int r, boolean horizontal) {
        int lines = horizontal ? h : w;
        int len = horizontal ? w : h;
        int step = horizontal ? 1 : w;
        int div = 2 * r + 1;
        for (int line = 0; line < lines; line++) {
            int start = horizontal ? line * w : line;
            int sa = 0, sr = 0, sg = 0, sb = 0;
            // Primes the window for position 0 with samples -r to r, with the edges clamped. With
            // r = 4 the divisor is 9.
            for (int k = -r; k <= r; k++) {
                int p = in[start + clamp(k, len) * step];
                // The unsigned shift keeps an alpha above 127 from being read as negative.
                sa += p >>> 24;
                sr += (p >> 16) & 0xFF;
                sg += (p >> 8) & 0xFF;
                sb += p & 0xFF;
            }
            for (int i = 0; i < len; i++) {
                out[start + i * step] = ((sa / div) << 24) | ((sr / div) << 16) | ((sg / div) << 8) | (sb / div);
                // Slides the window one step: the sample entering on the right is added and the
                // one leaving on the left is removed. Each output therefore costs the same work
                // whatever r is.
                int add = in[start + clamp(i + r + 1, len) * step];
                int remove = in[start + clamp(i - r, len) * step];
                sa += (add >>> 24) - (remove >>> 24);
                sr += ((add >> 16) & 0xFF) - ((remove >> 16) & 0xFF);
                sg += ((add >> 8) & 0xFF) - ((remove >> 8) & 0xFF);
                sb += (add & 0xFF) - (remove & 0xFF);
            }
        }
    }

    private static int clamp(int i, int len) {
        return i < 0 ? 0 : (i >= len ? len - 1 : i);
    }
}

package com.lanvevio.base.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.content.res.Resources;
import android.widget.ImageView;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

import pl.droidsonroids.gif.GifDrawable;

/**
 * 图片工具：Universal-Image-Loader 初始化、解码、模糊、保存与释放
 */
public class BitmapUtil {

    private static final String TAG = "BitmapUtil";

    /**
     * 初始化 ImageLoader（只初始化一次，之后的调用不做任何事）
     */
    public static void initImageLoader(Context context) {
        if (ImageLoader.getInstance().isInited()) {
            return;
        }
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context.getApplicationContext())
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                .diskCacheSize(50 * 1024 * 1024)
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .build();
        ImageLoader.getInstance().init(config);
    }

    /**
     * 解码资源图片；失败时为 null
     */
    public static Bitmap getBitMapFromResource(Context context, int resId) {
        InputStream is = null;
        try {
            is = context.getResources().openRawResource(resId);
            return BitmapFactory.decodeStream(is);
        } catch (Resources.NotFoundException | OutOfMemoryError e) {
            LogUtil.e(TAG, "decode resource failed: " + resId, e);
            return null;
        } finally {
            closeQuietly(is);
        }
    }

    /**
     * 解码本地图片文件；文件不存在或解码失败时为 null
     */
    public static Bitmap getBitMapFromFilePath(String path) {
        if (StringUtil.isBlank(path) || !new File(path).exists()) {
            return null;
        }
        try {
            return BitmapFactory.decodeFile(path);
        } catch (OutOfMemoryError e) {
            LogUtil.e(TAG, "decode file failed: " + path, e);
            return null;
        }
    }

    /**
     * 按目标尺寸采样解码：inSampleSize is the largest power of two that keeps both sides at least
     * the requested size.
     */
    public static Bitmap decodeSampleBitmapFromFile(String path, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int inSampleSize = 1;
        if (reqWidth > 0 && reqHeight > 0) {
            int halfHeight = options.outHeight / 2;
            int halfWidth = options.outWidth / 2;
            while ((halfHeight / inSampleSize) >= reqHeight && (halfWidth / inSampleSize) >= reqWidth) {
                inSampleSize *= 2;
            }
        }
        options.inSampleSize = inSampleSize;
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * 把整张 bitmap 缩放到 target 的大小（再缩小 scale 倍）模糊后设为 target 的图片。Callers pass
     * the view's own drawing cache, so the whole bitmap is used; a view with no size yet uses
     * the bitmap's size.
     *
     * @param radius 模糊半径（缩小后的像素）
     * @param scale  先缩小的倍数，越大越快越糊
     */
    public static void blur(Bitmap bitmap, ImageView target, float radius, float scale) {
        if (bitmap == null || target == null) {
            return;
        }
        if (scale < 1f) {
            scale = 1f;
        }
        int width = target.getWidth() > 0 ? target.getWidth() : bitmap.getWidth();
        int height = target.getHeight() > 0 ? target.getHeight() : bitmap.getHeight();
        int outW = Math.max(1, (int) (width / scale));
        int outH = Math.max(1, (int) (height / scale));
        Bitmap overlay = Bitmap.createBitmap(outW, outH, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(overlay);
        Paint paint = new Paint();
        paint.setFlags(Paint.FILTER_BITMAP_FLAG);
        canvas.drawBitmap(bitmap, null, new Rect(0, 0, outW, outH), paint);
        boxBlur(overlay, Math.round(radius));
        target.setImageBitmap(overlay);
    }

    /**
     * 取 bitmap 中 (left, top) 起、width x height 的区域，缩小 scale 倍后做半径 radius 的模糊。
     * The result is width / scale by height / scale; null when the size is empty.
     */
    public static Bitmap blur(Bitmap bitmap, int width, int height, int left, int top, float radius, float scale) {
        if (bitmap == null || width <= 0 || height <= 0) {
            return null;
        }
        if (scale < 1f) {
            scale = 1f;
        }
        int outW = Math.max(1, (int) (width / scale));
        int outH = Math.max(1, (int) (height / scale));
        Bitmap overlay = Bitmap.createBitmap(outW, outH, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(overlay);
        canvas.translate(-left / scale, -top / scale);
        canvas.scale(1f / scale, 1f / scale);
        Paint paint = new Paint();
        paint.setFlags(Paint.FILTER_BITMAP_FLAG);
        canvas.drawBitmap(bitmap, 0, 0, paint);
        boxBlur(overlay, Math.round(radius));
        return overlay;
    }

    /**
     * 画一个实心圆点，直径 size dp，颜色如 "#f95a00"
     */
    public static Bitmap drawCirclePoint(String colorHex, int size) {
        int px = Math.max(1, Math.round(size * Resources.getSystem().getDisplayMetrics().density));
        Bitmap bitmap = Bitmap.createBitmap(px, px, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.parseColor(colorHex));
        paint.setStyle(Paint.Style.FILL);
        canvas.drawCircle(px / 2f, px / 2f, px / 2f, paint);
        return bitmap;
    }

    /**
     * 保存到文件（.png 存 PNG，其它存 JPEG），上级目录不存在时创建。True on success.
     */
    public static boolean saveBitmap2File(Bitmap bitmap, String path) {
        if (bitmap == null || StringUtil.isBlank(path)) {
            return false;
        }
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            return false;
        }
        Bitmap.CompressFormat format = path.toLowerCase(Locale.ROOT).endsWith(".png")
                ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            boolean ok = bitmap.compress(format, 100, out);
            out.flush();
            return ok;
        } catch (IOException e) {
            LogUtil.e(TAG, "save bitmap failed: " + path, e);
            return false;
        } finally {
            closeQuietly(out);
        }
    }

    /**
     * 释放 ImageView 的图片（位图或 gif 动画）占用的内存，并清空显示
     */
    public static void releaseImageViewResouce(ImageView imageView) {
        if (imageView == null) {
            return;
        }
        Drawable drawable = imageView.getDrawable();
        imageView.setImageDrawable(null);
        if (drawable instanceof GifDrawable) {
            ((GifDrawable) drawable).recycle();
        } else if (drawable instanceof BitmapDrawable) {
            Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
    }

    /**
     * 用资源图片设置 ImageView
     */
    public static void setImageByResourseId(Context context, ImageView imageView, int resId) {
        Bitmap bitmap = getBitMapFromResource(context, resId);
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
        }
    }

    /**
     * Three box-blur passes (horizontal then vertical each time), which come close to a Gaussian
     * blur of the given radius. Works in place on a mutable ARGB_8888 bitmap.
     */
    private static void boxBlur(Bitmap bitmap, int radius) {
        if (radius < 1) {
            return;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        int[] temp = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        for (int pass = 0; pass < 3; pass++) {
            boxBlurLine(pixels, temp, w, h, radius, true);
            boxBlurLine(temp, pixels, w, h, radius, false);
        }
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
    }

    /**
     * One box pass along rows (horizontal) or columns, with edge pixels repeated.
     */
    private static void boxBlurLine(int[] in, int[] out, int w, int h, int r, boolean horizontal) {
        int lines = horizontal ? h : w;
        int length = horizontal ? w : h;
        int window = r * 2 + 1;
        for (int line = 0; line < lines; line++) {
            int sa = 0, sr = 0, sg = 0, sb = 0;
            for (int i = -r; i <= r; i++) {
                int p = in[index(line, clamp(i, length), w, horizontal)];
                sa += p >>> 24;
                sr += (p >> 16) & 0xFF;
                sg += (p >> 8) & 0xFF;
                sb += p & 0xFF;
            }
            for (int i = 0; i < length; i++) {
                out[index(line, i, w, horizontal)] = ((sa / window) << 24) | ((sr / window) << 16)
                        | ((sg / window) << 8) | (sb / window);
                int add = in[index(line, clamp(i + r + 1, length), w, horizontal)];
                int remove = in[index(line, clamp(i - r, length), w, horizontal)];
                sa += (add >>> 24) - (remove >>> 24);
                sr += ((add >> 16) & 0xFF) - ((remove >> 16) & 0xFF);
                sg += ((add >> 8) & 0xFF) - ((remove >> 8) & 0xFF);
                sb += (add & 0xFF) - (remove & 0xFF);
            }
        }
    }

    private static int index(int line, int pos, int w, boolean horizontal) {
        return horizontal ? line * w + pos : pos * w + line;
    }

    private static int clamp(int pos, int length) {
        return pos < 0 ? 0 : (pos >= length ? length - 1 : pos);
    }

    private static void closeQuietly(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}

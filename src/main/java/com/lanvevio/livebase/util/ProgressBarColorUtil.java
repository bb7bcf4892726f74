/*
 * Recolours the fill layer of a ProgressBar whose progress drawable is a LayerDrawable. The first
 * call replaces the android.R.id.progress layer with a ColorDrawable that wraps a mutated copy of
 * the level shape. Later calls find that wrapper by type and recolour the shape it holds. Any
 * exception is only logged.
 */
package com.lanvevio.livebase.util;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ScaleDrawable;
import android.view.Gravity;
import android.widget.ProgressBar;

import com.lanvevio.base.util.LogUtil;
import com.lanvevio.livebase.R;

public class ProgressBarColorUtil {

    public static void setProgressBarColor(Activity mContextActivity, ProgressBar progressBar, int color){
        try {
            GradientDrawable draw = null;
            LayerDrawable progressBars = (LayerDrawable) progressBar.getProgressDrawable();
            Drawable drawable = progressBars.findDrawableByLayerId(android.R.id.progress);
            if (drawable != null && drawable instanceof ColorDrawable) {
                LogUtil.i("chen", "draw != null");
                draw = ((ColorDrawable) drawable).progress;
            } else {
                LogUtil.i("chen", "draw == null");
                //在代码里设置渐变效果，矩形效果，随之改变progressbar文件颜色
                draw = (GradientDrawable) mContextActivity.getResources().getDrawable(R.drawable.progressbar_my_level_shape).mutate();
                // Width scales with the drawable level from the left edge, so the fill follows
                // progress; height is not scaled.
                ColorDrawable progressDrawable = new ColorDrawable(draw,
                        Gravity.LEFT, 1f,0);
                progressBars.setDrawableByLayerId(android.R.id.progress, progressDrawable);
            }
            // color is a colour resource id, resolved through the activity's resources.
            draw.setColor(mContextActivity.getResources().getColor(color));

        } catch (Exception e) {
            LogUtil.i("chen","progressBar设置颜色失败！！");
        }
    }

    /**
     * Keeps a reference to the wrapped shape, so setProgressBarColor can recognise its own layer
     * and reach the shape again.
     */
    public static class ColorDrawable extends ScaleDrawable{
        public GradientDrawable progress;
        public ColorDrawable(GradientDrawable progress, int gravity,
                             float scaleWidth, float scaleHeight) {
            super(progress, gravity, scaleWidth, scaleHeight);
            this.progress = progress;
        }
    }
}

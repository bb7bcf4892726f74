/*
 * A FrameLayout that inflates its own text layout and is shown as the custom view of a system
 * Toast near the top of the screen. newToast creates it, and makeText sets the text and returns
 * the same instance. show then posts a delayed task that wraps this view in a Toast.
 */
package com.lanvevio.base.view;

import android.animation.TimeInterpolator;
import android.content.Context;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvevio.base.AppContext;
import com.lanvevio.base.R;
import com.lanvevio.base.util.DensityUtil;

/**
 * <br/> 名称：TaskToast.java
 * <br/> 描述：以自身为视图、显示在屏幕顶部的任务提示Toast
 *    用法：TaskToast.newToast(context).makeText("...").show()
 *
 * @see #newToast(Context)
 * @see #makeText(CharSequence)
 * @see #show()
 */
public class TaskToast extends FrameLayout {

    private TextView toastText;
    private static boolean isShowToast;//用来标识是否显示Toast
    private WindowManager mWmManager;
    private WindowManager.LayoutParams mWinParams;

    public static TaskToast newToast(Context context) {
        return new TaskToast(context);
    }

    public TaskToast(@NonNull Context context) {
        this(context, null);
    }

    public TaskToast(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TaskToast(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context) {
        // Inflating with this as root attaches the layout's views directly inside this frame.
        View.inflate(context, R.layout.task_toast_layout, this);
        toastText = findViewById(R.id.toast_text);
    }

    /**
     * 设置Toast显示的文本
     *
     * @param toastTxT text
     */
    public TaskToast makeText(CharSequence toastTxT) {
        toastText.setText(toastTxT);
        return this;
    }

    /**
     * 设置Toast透明度
     * @param alpha 透明度
     */
    public void setToastAlpha(float alpha) {
        // Skips the call only when both the current and the requested alpha are at least 1; any
        // other value is applied.
        if (getAlpha() >= 1f && alpha >= 1f) return;
        setAlpha(alpha);
    }

    /**
     * 文本不为空时，延迟600ms后在屏幕顶部显示Toast
     */
    public void show() {
        // Empty text shows nothing.
        if (toastText.getText().length() <= 0) return;
        // A Handler made here binds to the calling thread's looper, so show must be called on a
        // thread that has one. The toast appears 600 ms later.
        new Handler().postDelayed(() -> {
            Toast toast = new Toast(AppContext.mContext);
            // Pinned to the top and offset 100 dp downward, converted to pixels by DensityUtil.
            toast.setGravity(Gravity.TOP, 0, DensityUtil.dip2px(AppContext.mContext, 100f));
            toast.setDuration(Toast.LENGTH_SHORT);
            toast.setView(TaskToast.this);
            toast.show();
        }, 600);
    }

    private static class ToastInterpolator implements TimeInterpolator {
        @Override
        public float getInterpolation(float input) {
            // Rises linearly over the first tenth, stays at 1 until 0.9, then falls linearly. For
            // example, 0.05 gives 0.5, 0.5 gives 1 and 0.95 gives 0.5.
            if (input < 0.1f)
                return input * 10;
            if (input < 0.9f)
                return 1.0f;
            else
                return (1.0f - input) * 10;
        }
    }
}

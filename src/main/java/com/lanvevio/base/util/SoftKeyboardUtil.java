package com.lanvevio.base.util;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * 软键盘弹出/收起监听：watches the decor view's visible frame on every layout pass.
 */
public class SoftKeyboardUtil {

    private ViewTreeObserver.OnGlobalLayoutListener mLayoutListener;

    /**
     * 开始监听。The listener hears each change of the covered height; the keyboard counts as
     * shown when it covers more than a fifth of the window.
     */
    public void observeSoftKeyboard(Activity activity, final OnSoftKeyboardChangeListener listener) {
        final View decorView = activity.getWindow().getDecorView();
        removeGlobalOnLayoutListener(activity);
        mLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            int previousKeyboardHeight = -1;

            @Override
            public void onGlobalLayout() {
                Rect rect = new Rect();
                decorView.getWindowVisibleDisplayFrame(rect);
                int height = decorView.getHeight();
                int keyboardHeight = height - rect.bottom;
                if (keyboardHeight != previousKeyboardHeight) {
                    boolean visible = keyboardHeight > height / 5;
                    previousKeyboardHeight = keyboardHeight;
                    if (listener != null) {
                        listener.onSoftKeyBoardChange(keyboardHeight, visible);
                    }
                }
            }
        };
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(mLayoutListener);
    }

    /**
     * 停止监听
     */
    public void removeGlobalOnLayoutListener(Activity activity) {
        if (mLayoutListener == null || activity == null) {
            return;
        }
        activity.getWindow().getDecorView().getViewTreeObserver().removeOnGlobalLayoutListener(mLayoutListener);
        mLayoutListener = null;
    }

    public interface OnSoftKeyboardChangeListener {
        /**
         * @param softKeyboardHeight 键盘遮挡的高度，px
         * @param visible            键盘是否显示
         */
        void onSoftKeyBoardChange(int softKeyboardHeight, boolean visible);
    }
}

// Stand-in for the FloatingViewLib library (com.ufreedom.uikit), which is not served on Maven
// Central: a text laid over the activity's window at a view, which floats upwards and fades out.
package com.ufreedom.uikit;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public class FloatingText {

    private static final String LAYER_TAG = "com.ufreedom.uikit.FloatingText.layer";
    private static final long FLOAT_MS = 1000;

    private final Activity mActivity;
    private final int mTextColor;
    private final int mTextSize;
    private final String mTextContent;
    private final int mOffsetY;
    private FrameLayout mLayer;

    private FloatingText(FloatingTextBuilder builder) {
        mActivity = builder.mActivity;
        mTextColor = builder.mTextColor;
        mTextSize = builder.mTextSize;
        mTextContent = builder.mTextContent;
        mOffsetY = builder.mOffsetY;
    }

    /**
     * Lays a see-through layer over the window for the texts to float on; all floating texts of a
     * window share one layer. Touches go through it to the views below.
     */
    public void attach2Window() {
        ViewGroup decor = (ViewGroup) mActivity.getWindow().getDecorView();
        mLayer = (FrameLayout) decor.findViewWithTag(LAYER_TAG);
        if (mLayer == null) {
            mLayer = new FrameLayout(mActivity);
            mLayer.setTag(LAYER_TAG);
            decor.addView(mLayer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    /** Shows the text centred on the view, moved by offsetY, then floats it up and fades it out. */
    public void startFloating(View view) {
        if (mLayer == null) {
            attach2Window();
        }
        final FrameLayout layer = mLayer;
        final TextView text = new TextView(mActivity);
        text.setText(mTextContent);
        text.setTextColor(mTextColor);
        text.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
        text.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);

        int[] viewAt = new int[2];
        int[] layerAt = new int[2];
        view.getLocationInWindow(viewAt);
        layer.getLocationInWindow(layerAt);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.leftMargin = viewAt[0] - layerAt[0] + (view.getWidth() - text.getMeasuredWidth()) / 2;
        params.topMargin = viewAt[1] - layerAt[1] + (view.getHeight() - text.getMeasuredHeight()) / 2 + mOffsetY;
        layer.addView(text, params);

        text.animate()
                .translationY(-2 * text.getMeasuredHeight())
                .alpha(0f)
                .setDuration(FLOAT_MS)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        layer.removeView(text);
                    }
                });
    }

    public static class FloatingTextBuilder {

        private final Activity mActivity;
        private int mTextColor = 0xFFFF0000;
        /** In pixels. */
        private int mTextSize = 40;
        private String mTextContent = "";
        private int mOffsetY;

        public FloatingTextBuilder(Activity activity) {
            mActivity = activity;
        }

        public FloatingTextBuilder textColor(int textColor) {
            mTextColor = textColor;
            return this;
        }

        /** In pixels. */
        public FloatingTextBuilder textSize(int textSize) {
            mTextSize = textSize;
            return this;
        }

        public FloatingTextBuilder textContent(String textContent) {
            mTextContent = textContent;
            return this;
        }

        /** Pixels to move the text down from the view's centre; negative moves it up. */
        public FloatingTextBuilder offsetY(int offsetY) {
            mOffsetY = offsetY;
            return this;
        }

        public FloatingText build() {
            return new FloatingText(this);
        }
    }
}

/*
 * Builds the whole panel in code inside the constructor: a vertical LinearLayout holding the title
 * bar, the row of six boxes and a 4 by 3 key grid. Each active key calls onKey, the only place
 * mPassword changes; after each accepted key it redraws all six boxes from the password length
 * and, once the sixth digit arrives, calls the finish listener. The boxes only ever show dots, so
 * the digits are reachable only through getStrPassword.
 */
package com.lanvevio.splayer.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * 6 位支付密码输入面板（自带数字键盘）：顶部是关闭按钮和标题，中间 6 个格子显示已输入的位数（圆点），
 * 下面是 0~9 和删除键。输满 6 位时回调 OnPasswordInputFinish，用 getStrPassword 取密码。
 */
public class PasswordView extends RelativeLayout {
    /**
     * Sizes the box array, caps how many digits onKey accepts, and is the length that triggers the
     * finish callback.
     */
    private static final int PASSWORD_LENGTH = 6;
    private static final int COLOR_TEXT = Color.parseColor("#333333");
    private static final int COLOR_LINE = Color.parseColor("#DDDDDD");
    private static final int COLOR_KEY = Color.WHITE;
    private static final int COLOR_KEYBOARD = Color.parseColor("#EEEEEE");

    public interface OnPasswordInputFinish {
        void inputFinish();
    }

    /**
     * Digits typed so far, never longer than PASSWORD_LENGTH.
     */
    private final StringBuilder mPassword = new StringBuilder();
    /**
     * Filled in order by createBoxes; box i shows a dot while i is below the password length.
     */
    private final TextView[] mBoxes = new TextView[PASSWORD_LENGTH];
    /**
     * Set by createTitleBar during construction, so getCancelImageView never returns null once the
     * view exists.
     */
    private ImageView mCancel;
    private OnPasswordInputFinish mOnFinish;

    public PasswordView(Context context) {
        this(context, null);
    }

    public PasswordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.WHITE);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        // LayoutParams here is RelativeLayout's own; with no rules the content sits at the top of
        // this view.
        addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        content.addView(createTitleBar(context), new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, dp(48)));
        LinearLayout.LayoutParams boxesParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, dp(48));
        boxesParams.setMargins(dp(24), dp(16), dp(24), dp(24));
        content.addView(createBoxes(context), boxesParams);
        content.addView(createKeyboard(context), new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
    }

    private int dp(int value) {
        // The result is truncated: 1dp at density 2.625 gives 2.625 and becomes 2 px, 48dp gives
        // 126 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    private View createTitleBar(Context context) {
        RelativeLayout bar = new RelativeLayout(context);
        mCancel = new ImageView(context);
        mCancel.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
        mCancel.setScaleType(ImageView.ScaleType.CENTER);
        LayoutParams cancelParams = new LayoutParams(dp(48), dp(48));
        // ALIGN_PARENT_LEFT and CENTER_IN_PARENT are RelativeLayout constants inherited by this
        // class.
        cancelParams.addRule(ALIGN_PARENT_LEFT);
        bar.addView(mCancel, cancelParams);

        TextView title = new TextView(context);
        title.setText("请输入支付密码");
        title.setTextColor(COLOR_TEXT);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        LayoutParams titleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        titleParams.addRule(CENTER_IN_PARENT);
        bar.addView(title, titleParams);
        return bar;
    }

    private View createBoxes(Context context) {
        LinearLayout boxes = new LinearLayout(context);
        boxes.setOrientation(LinearLayout.HORIZONTAL);
        GradientDrawable frame = new GradientDrawable();
        frame.setColor(Color.WHITE);
        frame.setStroke(dp(1), COLOR_LINE);
        boxes.setBackground(frame);
        // A 1dp divider goes before every box but the first, so six boxes get five dividers and
        // share the remaining width equally through weight 1.
        for (int i = 0; i < PASSWORD_LENGTH; i++) {
            if (i > 0) {
                View divider = new View(context);
                divider.setBackgroundColor(COLOR_LINE);
                boxes.addView(divider, new LinearLayout.LayoutParams(dp(1), LinearLayout.LayoutParams.MATCH_PARENT));
            }
            TextView box = new TextView(context);
            box.setGravity(Gravity.CENTER);
            box.setTextColor(COLOR_TEXT);
            box.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            mBoxes[i] = box;
            boxes.addView(box, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1f));
        }
        return boxes;
    }

    private View createKeyboard(Context context) {
        LinearLayout keyboard = new LinearLayout(context);
        keyboard.setOrientation(LinearLayout.VERTICAL);
        keyboard.setBackgroundColor(COLOR_KEYBOARD);
        // Twelve labels read row by row into the 4 by 3 grid at index row * 3 + col; row 3, col 1
        // gives index 10, the "0" key, and index 9 is the blank bottom-left cell.
        String[] keys = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "", "0", "删除"};
        for (int row = 0; row < 4; row++) {
            LinearLayout line = new LinearLayout(context);
            line.setOrientation(LinearLayout.HORIZONTAL);
            for (int col = 0; col < 3; col++) {
                // Final so the anonymous click listener can capture it.
                final String key = keys[row * 3 + col];
                TextView keyView = new TextView(context);
                keyView.setText(key);
                keyView.setGravity(Gravity.CENTER);
                keyView.setTextColor(COLOR_TEXT);
                // Digits have length 1 and get 22sp; the two-character delete label and the blank
                // cell get 16sp.
                keyView.setTextSize(TypedValue.COMPLEX_UNIT_SP, key.length() == 1 ? 22 : 16);
                // The blank cell gets neither the white background nor a listener, so the grey
                // keyboard shows through and taps on it do nothing.
                if (!key.isEmpty()) {
                    keyView.setBackgroundColor(COLOR_KEY);
                    keyView.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onKey(key);
                        }
                    });
                }
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, dp(54), 1f);
                // Margins on the top and sides but not the bottom; the grey keyboard background
                // shows through the gaps as grid lines.
                params.setMargins(dp(1), dp(1), dp(1), 0);
                line.addView(keyView, params);
            }
            keyboard.addView(line);
        }
        return keyboard;
    }

    /**
     * Delete removes the last digit (doing nothing on an empty password but still redrawing), a
     * digit is appended only while fewer than six are stored, and a digit on a full password
     * returns early with no redraw or callback. Example: "12345" plus 7 gives "123457", six dots
     * and inputFinish; a following 8 is ignored; delete then gives "12345" with no callback.
     */
    private void onKey(String key) {
        boolean delete = "删除".equals(key);
        if (delete) {
            if (mPassword.length() > 0) {
                mPassword.deleteCharAt(mPassword.length() - 1);
            }
        } else if (mPassword.length() < PASSWORD_LENGTH) {
            mPassword.append(key);
        } else {
            return;
        }
        for (int i = 0; i < PASSWORD_LENGTH; i++) {
            // All six boxes are rewritten on every change, so they never fall out of step with
            // mPassword.
            mBoxes[i].setText(i < mPassword.length() ? "●" : "");
        }
        // Delete never fires the callback, even when it leaves six digits in place.
        if (!delete && mPassword.length() == PASSWORD_LENGTH && mOnFinish != null) {
            mOnFinish.inputFinish();
        }
    }

    /**
     * Passing null turns the callback off; onKey checks for null before calling.
     */
    public void setOnFinishInput(OnPasswordInputFinish onFinish) {
        mOnFinish = onFinish;
    }

    /**
     * Each call builds a new String from the current digits, which may be fewer than six.
     */
    public String getStrPassword() {
        return mPassword.toString();
    }

    /**
     * 左上角的关闭按钮，调用方自己设置点击处理
     */
    public ImageView getCancelImageView() {
        return mCancel;
    }
}

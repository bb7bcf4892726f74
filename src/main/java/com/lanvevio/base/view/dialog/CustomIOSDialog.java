/*
 * Builds a rounded, fixed-width alert dialog entirely in code, with no layout file. Builder
 * collects texts, listeners, colours and cancel flags, and create() turns them into a vertical
 * LinearLayout holding an optional title, the message, and, when any button text is set, a divider
 * and a horizontal button row. Each button comes from createButton and reports BUTTON_NEGATIVE or
 * BUTTON_POSITIVE to its listener. The window background is made transparent so only the white
 * rounded root is visible.
 */
package com.lanvevio.base.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvevio.base.util.DensityUtil;

/**
 * iOS 风格的提示框：可选标题、一段提示文字，以及一个或两个并排的按钮（取消在左，确定在右）。
 * Built with {@link Builder}; a button tap calls its listener and then closes the dialog.
 */
public class CustomIOSDialog extends Dialog {

    /**
     * ARGB colours for the title, the default message text, the default button text, the 1 px
     * divider lines and a button's pressed background.
     */
    private static final int COLOR_TITLE = Color.BLACK;
    private static final int COLOR_MESSAGE = 0xFF333333;
    private static final int COLOR_BUTTON = 0xFF007AFF;
    private static final int COLOR_DIVIDER = 0xFFDDDDDD;
    private static final int COLOR_PRESSED = 0xFFE5E5E5;

    /**
     * Private, so instances come only from Builder.create(); the no-title feature is requested
     * here, before create() calls setContentView, because Android accepts window features only
     * before content is set.
     */
    private CustomIOSDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public static class Builder {
        private final Context context;
        private String title;
        private String message;
        private String positiveText;
        private String negativeText;
        private DialogInterface.OnClickListener positiveListener;
        private DialogInterface.OnClickListener negativeListener;
        /**
         * These hold resolved colour ints, not resource ids; the setters resolve ids when called,
         * and these defaults apply if they are never called.
         */
        private int messageTextColor = COLOR_MESSAGE;
        private int cancelButtonTextColor = COLOR_BUTTON;
        private boolean cancelable = true;
        private boolean canceledOnTouchOutside = true;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        /**
         * The string is looked up at once through the builder's context, so a wrong id fails here
         * rather than in create().
         */
        public Builder setMessage(int resId) {
            this.message = context.getString(resId);
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        /**
         * 右侧（确定）按钮
         */
        public Builder setPositiveButton(int textResId, DialogInterface.OnClickListener listener) {
            return setPositiveButton(context.getString(textResId), listener);
        }

        /**
         * A null text leaves the right button out of the row; a null listener still gives a
         * button, whose tap only dismisses.
         */
        public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
            this.positiveText = text;
            this.positiveListener = listener;
            return this;
        }

        /**
         * 左侧（取消）按钮
         */
        public Builder setNegativeButton(int textResId, DialogInterface.OnClickListener listener) {
            return setNegativeButton(context.getString(textResId), listener);
        }

        public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
            this.negativeText = text;
            this.negativeListener = listener;
            return this;
        }

        /**
         * 取消（左侧）按钮的文字颜色，参数为颜色资源 id
         */
        public Builder setCancelButtonTextColor(int colorRes) {
            // Only the left button uses this colour; the right button always uses COLOR_BUTTON.
            this.cancelButtonTextColor = ContextCompat.getColor(context, colorRes);
            return this;
        }

        /**
         * 提示文字颜色，参数为颜色资源 id
         */
        public Builder setMessageTextColor(int colorRes) {
            this.messageTextColor = ContextCompat.getColor(context, colorRes);
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
            this.canceledOnTouchOutside = canceledOnTouchOutside;
            return this;
        }

        /**
         * Each call builds a new dialog from the current builder state and does not show it; the
         * caller calls show().
         */
        public CustomIOSDialog create() {
            final CustomIOSDialog dialog = new CustomIOSDialog(context);

            LinearLayout root = new LinearLayout(context);
            root.setOrientation(LinearLayout.VERTICAL);
            GradientDrawable background = new GradientDrawable();
            background.setColor(Color.WHITE);
            background.setCornerRadius(dp(12));
            root.setBackground(background);
            // Clipping children to the background's rounded outline keeps the buttons' pressed
            // colour from painting over the bottom corners.
            root.setClipToOutline(true);

            // An empty title is treated like null, so no title view is added.
            boolean hasTitle = title != null && title.length() > 0;
            if (hasTitle) {
                TextView titleView = new TextView(context);
                titleView.setText(title);
                titleView.setTextColor(COLOR_TITLE);
                titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
                titleView.setTypeface(Typeface.DEFAULT_BOLD);
                titleView.setGravity(Gravity.CENTER);
                titleView.setPadding(dp(16), dp(20), dp(16), 0);
                root.addView(titleView, new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }

            TextView messageView = new TextView(context);
            messageView.setText(message);
            messageView.setTextColor(messageTextColor);
            messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            messageView.setGravity(Gravity.CENTER);
            messageView.setLineSpacing(dp(3), 1f);
            // The message sits 10dp under a title, or 24dp from the top when it stands alone.
            messageView.setPadding(dp(20), hasTitle ? dp(10) : dp(24), dp(20), dp(22));
            root.addView(messageView, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            // With neither button text set there is no row at all, and the dialog closes only
            // through cancel or a dismiss() in code.
            if (positiveText != null || negativeText != null) {
                View line = new View(context);
                line.setBackgroundColor(COLOR_DIVIDER);
                // The height is 1 raw pixel, not dp, so the line stays one pixel thick on every
                // density.
                root.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));

                LinearLayout buttons = new LinearLayout(context);
                buttons.setOrientation(LinearLayout.HORIZONTAL);
                // Adding order fixes the position: negative first lands on the left, positive
                // after it on the right.
                if (negativeText != null) {
                    buttons.addView(createButton(dialog, negativeText, cancelButtonTextColor, false,
                            negativeListener, DialogInterface.BUTTON_NEGATIVE), buttonParams());
                }
                // The vertical separator is added only between two buttons; a single button gets
                // none.
                if (negativeText != null && positiveText != null) {
                    View divider = new View(context);
                    divider.setBackgroundColor(COLOR_DIVIDER);
                    buttons.addView(divider, new LinearLayout.LayoutParams(1, ViewGroup.LayoutParams.MATCH_PARENT));
                }
                if (positiveText != null) {
                    buttons.addView(createButton(dialog, positiveText, COLOR_BUTTON, true,
                            positiveListener, DialogInterface.BUTTON_POSITIVE), buttonParams());
                }
                // The row is 46dp high; each button has weight 1, so two buttons split the width
                // evenly and one fills it.
                root.addView(buttons, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(46)));
            }

            // The content is 280dp wide whatever the screen size, and its height wraps the title,
            // message and buttons.
            dialog.setContentView(root, new ViewGroup.LayoutParams(dp(280), ViewGroup.LayoutParams.WRAP_CONTENT));
            Window window = dialog.getWindow();
            if (window != null) {
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
            // Dialog.setCanceledOnTouchOutside(true) also turns cancelable back on, so
            // setCancelable(false) on its own keeps outside taps closing the dialog; both must be
            // false for a fully modal one.
            dialog.setCancelable(cancelable);
            dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
            return dialog;
        }

        private TextView createButton(final CustomIOSDialog dialog, String text, int textColor, boolean bold,
                                      final DialogInterface.OnClickListener listener, final int which) {
            TextView button = new TextView(context);
            button.setText(text);
            button.setTextColor(textColor);
            button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            if (bold) {
                button.setTypeface(Typeface.DEFAULT_BOLD);
            }
            button.setGravity(Gravity.CENTER);
            // A StateListDrawable uses the first matching entry, and the empty state set matches
            // everything, so the pressed entry has to be added first.
            StateListDrawable states = new StateListDrawable();
            states.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(COLOR_PRESSED));
            states.addState(new int[]{}, new ColorDrawable(Color.TRANSPARENT));
            button.setBackground(states);
            button.setClickable(true);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener runs while the dialog is still showing, and the dismiss follows
                    // whether or not a listener was given.
                    if (listener != null) {
                        listener.onClick(dialog, which);
                    }
                    dialog.dismiss();
                }
            });
            return button;
        }

        private LinearLayout.LayoutParams buttonParams() {
            // Width 0 with weight 1 gives each button an equal share of the row.
            return new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f);
        }

        /**
         * Sizes are given in dp and converted to pixels for the builder's context through
         * DensityUtil.
         */
        private int dp(float value) {
            return DensityUtil.dip2px(context, value);
        }
    }
}

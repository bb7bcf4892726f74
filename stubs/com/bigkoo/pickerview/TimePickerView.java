// Stand-in for the Android-PickerView 3.x library (com.bigkoo.pickerview), which is not served on
// Maven Central: a dialog at the bottom of the screen with one picker for each enabled field of a
// date and time (year, month, day, hour, minute, second), a cancel and a submit button; submit
// hands the chosen Date to the OnTimeSelectListener.
package com.bigkoo.pickerview;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Date;

/**
 * The library draws its own wheels and, by default, lays the picker over the activity's content.
 * This stub puts platform NumberPickers in a Dialog instead. It has no title, date range, initial
 * date or label settings, and always starts at the current time.
 */
public class TimePickerView {

    public interface OnTimeSelectListener {
        void onTimeSelect(Date date, View v);
    }

    private static final int START_YEAR = 1900;
    private static final int END_YEAR = 2100;
    /** Calendar fields in the order of setType's flags. */
    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};
    private static final String[] LABELS = {"年", "月", "日", "时", "分", "秒"};

    private final Dialog mDialog;
    private final OnTimeSelectListener mListener;
    /** Starts at now; fields without a picker keep their value. */
    private final Calendar mCalendar = Calendar.getInstance();
    private final NumberPicker[] mPickers = new NumberPicker[FIELDS.length];

    private TimePickerView(Builder builder) {
        Context context = builder.mContext;
        mListener = builder.mListener;
        float density = context.getResources().getDisplayMetrics().density;
        int padding = (int) (12 * density);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        LinearLayout bar = new LinearLayout(context);
        bar.setOrientation(LinearLayout.HORIZONTAL);
        bar.setBackgroundColor(0xFFF5F5F5);
        TextView cancel = button(context, builder.mCancelText != null ? builder.mCancelText
                : context.getString(android.R.string.cancel), builder.mCancelColor, padding);
        TextView submit = button(context, builder.mSubmitText != null ? builder.mSubmitText
                : context.getString(android.R.string.ok), builder.mSubmitColor, padding);
        bar.addView(cancel);
        bar.addView(new View(context), new LinearLayout.LayoutParams(0, 1, 1));
        bar.addView(submit);
        root.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        LinearLayout wheels = new LinearLayout(context);
        wheels.setOrientation(LinearLayout.HORIZONTAL);
        wheels.setGravity(Gravity.CENTER_VERTICAL);
        wheels.setPadding(padding, 0, padding, 0);
        for (int i = 0; i < FIELDS.length; i++) {
            if (builder.mType == null || i >= builder.mType.length || !builder.mType[i]) {
                continue;
            }
            NumberPicker picker = new NumberPicker(context);
            picker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
            int offset = FIELDS[i] == Calendar.MONTH ? 1 : 0;
            picker.setMinValue(minOf(FIELDS[i]) + offset);
            picker.setMaxValue(FIELDS[i] == Calendar.DAY_OF_MONTH
                    ? mCalendar.getActualMaximum(Calendar.DAY_OF_MONTH) : maxOf(FIELDS[i]) + offset);
            picker.setValue(mCalendar.get(FIELDS[i]) + offset);
            final String label = LABELS[i];
            // With a centre label the unit stands once beside the picker, otherwise with every value.
            if (!builder.mCenterLabel) {
                picker.setFormatter(new NumberPicker.Formatter() {
                    @Override
                    public String format(int value) {
                        return value + label;
                    }
                });
            }
            picker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker p, int oldVal, int newVal) {
                    readPickers();
                    updateDayRange();
                }
            });
            mPickers[i] = picker;
            wheels.addView(picker, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            if (builder.mCenterLabel) {
                TextView unit = new TextView(context);
                unit.setText(label);
                wheels.addView(unit);
            }
        }
        root.addView(wheels, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        mDialog = new Dialog(context);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(root);
        Window window = mDialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                readPickers();
                mDialog.dismiss();
                if (mListener != null) {
                    // In the library this argument is the view given to show(View). This stub has
                    // no such overload and always passes null.
                    mListener.onTimeSelect(mCalendar.getTime(), null);
                }
            }
        });
    }

    public void show() {
        mDialog.show();
    }

    private static TextView button(Context context, String text, Integer color, int padding) {
        TextView button = new TextView(context);
        button.setText(text);
        button.setTextSize(16);
        if (color != null) {
            button.setTextColor(color);
        }
        button.setPadding(padding, padding, padding, padding);
        return button;
    }

    private static int minOf(int field) {
        switch (field) {
            case Calendar.YEAR:
                return START_YEAR;
            case Calendar.DAY_OF_MONTH:
                return 1;
            default:
                return 0;
        }
    }

    private static int maxOf(int field) {
        switch (field) {
            case Calendar.YEAR:
                return END_YEAR;
            case Calendar.MONTH:
                return 11;
            case Calendar.HOUR_OF_DAY:
                return 23;
            default:
                return 59;
        }
    }

    /** Copies the pickers' values into mCalendar, the day clamped to the chosen month. */
    private void readPickers() {
        int dayOfMonth = mPickers[2] != null ? mPickers[2].getValue() : mCalendar.get(Calendar.DAY_OF_MONTH);
        mCalendar.set(Calendar.DAY_OF_MONTH, 1);
        for (int i = 0; i < FIELDS.length; i++) {
            if (mPickers[i] != null && FIELDS[i] != Calendar.DAY_OF_MONTH) {
                mCalendar.set(FIELDS[i], mPickers[i].getValue() - (FIELDS[i] == Calendar.MONTH ? 1 : 0));
            }
        }
        mCalendar.set(Calendar.DAY_OF_MONTH,
                Math.min(dayOfMonth, mCalendar.getActualMaximum(Calendar.DAY_OF_MONTH)));
    }

    private void updateDayRange() {
        NumberPicker day = mPickers[2];
        if (day != null) {
            day.setMaxValue(mCalendar.getActualMaximum(Calendar.DAY_OF_MONTH));
            day.setValue(mCalendar.get(Calendar.DAY_OF_MONTH));
        }
    }

    public static class Builder {

        private final Context mContext;
        private final OnTimeSelectListener mListener;
        private boolean[] mType = {true, true, true, true, true, true};
        private String mCancelText;
        private String mSubmitText;
        private Integer mCancelColor;
        private Integer mSubmitColor;
        private boolean mCenterLabel = true;

        public Builder(Context context, OnTimeSelectListener listener) {
            mContext = context;
            mListener = listener;
        }

        /** Which of year, month, day, hour, minute and second get a picker. */
        public Builder setType(boolean[] type) {
            mType = type;
            return this;
        }

        public Builder setCancelText(String cancelText) {
            mCancelText = cancelText;
            return this;
        }

        public Builder setSubmitText(String submitText) {
            mSubmitText = submitText;
            return this;
        }

        public Builder setSubmitColor(int submitColor) {
            mSubmitColor = submitColor;
            return this;
        }

        public Builder setCancelColor(int cancelColor) {
            mCancelColor = cancelColor;
            return this;
        }

        public Builder isCenterLabel(boolean centerLabel) {
            mCenterLabel = centerLabel;
            return this;
        }

        public TimePickerView build() {
            return new TimePickerView(this);
        }
    }
}

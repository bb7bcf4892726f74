/*
 * Shows a description text capped at a short line count, with a tappable row that toggles between
 * that cap and a larger one, flips an arrow image and swaps the row's label. setDesc estimates
 * from the character count and screen width whether the text would exceed the short cap, and hides
 * the toggle row when it would not. The boolean flag holds the current state (true means
 * collapsed) and is read by the click handler, which reports it to an optional StateChangeListener
 * before toggling.
 */
package com.lanvevio.splayer.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvevio.splayer.R;

public class CollapsibleTextView2 extends LinearLayout {

    private TextView desc;
    private ImageView imageViewArrow;
    private RelativeLayout collapsibleTextClickLayout;
    private String spread;
    private String shrinkup;
    private int defaultMaxLineCount = 2;
    private int fullTextMaxLineCount = 15;
    /**
     * True while collapsed; the click handler flips it after applying the new line cap.
     */
    private boolean flag = true;
    private TextView descOp;
    StateChangeListener mStateChangeListener;
    LinearLayout movieAttrs;

    public interface StateChangeListener {
        /**
         * Receives the state from before the toggle, so true means the text is about to expand.
         */
        void spreadContent(boolean flag);
    }

    public void setStateChangeListener(StateChangeListener stateChangeListener) {
        this.mStateChangeListener = stateChangeListener;
    }

    public CollapsibleTextView2(Context context) {
        this(context, null);
    }

    public CollapsibleTextView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        shrinkup = context.getString(R.string.collapsible_textview_desc_shrinkup);
        spread = "展开";
        // Inflating with this as the root attaches the layout here, so the views looked up below
        // are children of this view.
        View view = inflate(context, R.layout.layout_collapsibale_text, this);

        movieAttrs = (LinearLayout) findViewById(R.id.id_layout_dynamic_movie_attributes);
        imageViewArrow = (ImageView) view.findViewById(R.id.id_image_collapible);
        desc = (TextView) view.findViewById(R.id.desc_tv);
        desc.setMaxLines(defaultMaxLineCount);
        desc.setEllipsize(TextUtils.TruncateAt.END);

        descOp = (TextView) view.findViewById(R.id.desc_op_tv);
        collapsibleTextClickLayout = (RelativeLayout) findViewById(R.id.id_layotout_text_collapsible);
        collapsibleTextClickLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mStateChangeListener != null) {
                    mStateChangeListener.spreadContent(flag);
                }
                if (!flag) {
                    flag = true;
                    // A Y scale of -1 mirrors the arrow vertically to mark the expanded state, and
                    // 1 restores it.
                    imageViewArrow.setScaleY(1f);
                    desc.setMaxLines(defaultMaxLineCount);
                    descOp.setText(spread);
                } else {
                    desc.setMaxLines(fullTextMaxLineCount);
                    descOp.setText(shrinkup);
                    imageViewArrow.setScaleY(-1f);
                    flag = false;
                }
            }
        });
    }

    public void setCollapsibleButtonAttrs(int res_image, int color) {
        if (res_image != 0) {
            imageViewArrow.setImageResource(res_image);
        }
        if (color != 0) {
            descOp.setTextColor(color);
        }
    }

    public void setMovieAttrVisibility(int visibility) {
        movieAttrs.setVisibility(visibility);
    }

    //字体大小和颜色
    public void setDescTextAttrs(int text_size, int text_color) {
        desc.setTextSize(text_size);
        desc.setTextColor(text_color);
    }

    public void setDefaultMaxLineCount(int defaultMaxLineCount) {
        // Only stored: the text view picks it up on the next collapse, and calculateLines uses it
        // on the next setDesc.
        this.defaultMaxLineCount = defaultMaxLineCount;
    }

    public void setFullTextMaxLineCount(int fullTextMaxLineCount) {
        this.fullTextMaxLineCount = fullTextMaxLineCount;
    }

    final public void setDesc(CharSequence text) {
        if (!calculateLines(text.toString())) {
            collapsibleTextClickLayout.setVisibility(View.GONE);
        } else {
            collapsibleTextClickLayout.setVisibility(View.VISIBLE);
        }

        desc.setText(text, TextView.BufferType.NORMAL);
        int i = getScreenWidth();
    }

    /**
     * Estimates the line count as characters divided by characters per line, taking each character
     * as about 14sp wide and the text as spanning the screen minus 12dp on each side. With
     * scaledDensity 3 and a 1080px screen the font is 42, the width 1008 and a line holds 24; 50
     * characters give 2 full lines plus 2, so true, while 48 give exactly 2 and false.
     */
    private boolean calculateLines(String text) {
        int fontSize = sp2px(getContext(), 14);
        int screenWidth = getScreenWidth() - dip2px(getContext(), 12) * 2;
        int lineMaxCount = screenWidth / fontSize;
        int textCount = text.length();
        int resultCount = textCount / lineMaxCount;
        if (resultCount > defaultMaxLineCount) {
            return true;
        } else if (resultCount == defaultMaxLineCount) {
            if (textCount % lineMaxCount > 0) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    public static int sp2px(Context context, float spValue) {
        final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        // Adding 0.5 before the int cast rounds positive results to the nearest pixel.
        return (int) (spValue * fontScale + 0.5f);
    }

    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    public int getScreenWidth() {
        return getContext().getResources().getDisplayMetrics().widthPixels;
    }
}

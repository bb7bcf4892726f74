/*
 * Builds the title bar by inflating its layout into itself, then configures the children once from
 * the layout attributes. An empty or missing right text, and a missing right icon, hide that
 * button. Every click goes through one shared listener that looks up mListener only when a click
 * happens. So setAction may be called at any time after construction.
 */
package com.lanvevio.livebase.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvevio.livebase.R;

/**
 * 页面顶部的标题栏：左边返回（R.id.iv_left），中间标题，右边可选的文字按钮（R.id.tv_right）或图标按钮
 * （R.id.iv_right），底部一条分割线。标题、右边文字和右边图标可以在布局里用 ct_title / ct_right_text /
 * ct_right_icon（ct_right_icon_desc 为其文字说明）设置；没有设置的右边按钮不显示；ct_show_left="false" 不显示返回。点击返回或右边按钮都交给 setAction 设置的监听，由调用方按 id 区分。
 */
public class CustomTitlebar extends RelativeLayout {

    /**
     * 标题栏按钮的点击回调，v 是被点击的 View（R.id.iv_left、R.id.tv_right 或 R.id.iv_right）
     */
    public interface TitleBarOnClickListener {
        void performAction(View v);
    }

    private TextView mTitle;
    private View mLine;
    /**
     * Null until setAction is called; clicks are ignored while it is null.
     */
    private TitleBarOnClickListener mListener;

    public CustomTitlebar(Context context) {
        this(context, null);
    }

    public CustomTitlebar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomTitlebar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // attachToRoot true makes the layout's views children of this RelativeLayout, which the
        // findViewById calls below rely on.
        LayoutInflater.from(context).inflate(R.layout.live_view_custom_titlebar, this, true);
        View left = findViewById(R.id.iv_left);
        TextView right = (TextView) findViewById(R.id.tv_right);
        ImageView rightIcon = (ImageView) findViewById(R.id.iv_right);
        mTitle = (TextView) findViewById(R.id.tv_title);
        mLine = findViewById(R.id.titlebar_line);

        // When attrs is null (the one-argument constructor), every read below falls back to its
        // default: no title, no right text, icon id 0 and back shown, so both right buttons end up
        // hidden.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CustomTitlebar);
        mTitle.setText(a.getString(R.styleable.CustomTitlebar_ct_title));
        String rightText = a.getString(R.styleable.CustomTitlebar_ct_right_text);
        int rightIconRes = a.getResourceId(R.styleable.CustomTitlebar_ct_right_icon, 0);
        rightIcon.setContentDescription(a.getString(R.styleable.CustomTitlebar_ct_right_icon_desc));
        if (!a.getBoolean(R.styleable.CustomTitlebar_ct_show_left, true)) {
            // INVISIBLE keeps the back button's space in the layout, unlike GONE.
            left.setVisibility(INVISIBLE);// 分割线排在它下面，所以留着它的位置
        }
        // All attribute reads happen before this; the TypedArray must not be touched after
        // recycle.
        a.recycle();
        // An empty string is treated the same as an unset ct_right_text.
        if (rightText == null || rightText.isEmpty()) {
            right.setVisibility(GONE);
        } else {
            right.setText(rightText);
        }
        // 0 is what getResourceId returns when ct_right_icon is absent.
        if (rightIconRes == 0) {
            rightIcon.setVisibility(GONE);
        } else {
            rightIcon.setImageResource(rightIconRes);
        }

        OnClickListener onClick = new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at click time, so a later setAction(null) turns the buttons
                // off again.
                if (mListener != null) {
                    mListener.performAction(v);
                }
            }
        };
        left.setOnClickListener(onClick);
        right.setOnClickListener(onClick);
        rightIcon.setOnClickListener(onClick);
    }

    public void setAction(TitleBarOnClickListener listener) {
        mListener = listener;
    }

    /**
     * @param visibility View.VISIBLE / View.INVISIBLE / View.GONE
     */
    public void setLineIsVisible(int visibility) {
        mLine.setVisibility(visibility);
    }

    public void setTilte(String title) {
        // Replaces the title set by ct_title; passing null shows an empty title.
        mTitle.setText(title);
    }

    /**
     * @param style Typeface.NORMAL / BOLD 等
     */
    public void setTitleTypeface(int style) {
        // defaultFromStyle uses the default font family, so any earlier custom typeface on the
        // title is replaced.
        mTitle.setTypeface(Typeface.defaultFromStyle(style));
    }

    /**
     * 在标题文字左边显示一个图标
     */
    public void setTitleIcon(int resId) {
        // Sets only the start drawable and clears top, end and bottom; resId 0 removes the icon.
        mTitle.setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0);
    }
}

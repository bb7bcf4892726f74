/*
 * An EditText whose right compound drawable works as a clear button: the icon shows only while the
 * field has focus and holds text, and a tap released over it empties the field. The focus listener
 * and the text watcher share isHasFocus and both call setClearDrawableVisible, which swaps the
 * right slot between the saved drawable and null.
 */
package com.lanvevio.splayer.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

public class CleanableEditText extends EditText {

    private Drawable mRightDrawable;
    private boolean isHasFocus;

    public CleanableEditText(Context context) {
        super(context);
        init();
    }

    public CleanableEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public CleanableEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Index 2 is the right slot. It is saved before the icon is hidden, because hiding puts null
     * in that slot and this field is then the only reference; with no right drawable set in XML it
     * stays null and no icon ever shows.
     */
    private void init() {
        // 获取EditText的DrawableRight
        mRightDrawable = getCompoundDrawables()[2];
        setOnFocusChangeListener(new FocusChangeListenerImpl());
        addTextChangedListener(new TextWatcherImpl());
        setClearDrawableVisible(false);
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent event) {
    	if (event.getAction() == MotionEvent.ACTION_UP) {
    		// The zone runs from the drawable's left edge to the right padding: width 500,
    		// paddingRight 10 and totalPaddingRight 60 give x between 440 and 490. Clearing fires
    		// afterTextChanged, which hides the icon.
    		boolean isInnerWidth = (event.getX() > (getWidth() - getTotalPaddingRight())) &&
    				(event.getX() < (getWidth() - getPaddingRight()));
    		// 只判断x方向是否点在清除图标区域，忽略y方向的值
    		if (isInnerWidth) {
    			// 清空EditText的内容
    			this.setText("");
    		}
    	}
		return super.onTouchEvent(event);
	}
    
    /**
     * 是否有焦点和内容
     */
    private class FocusChangeListenerImpl implements OnFocusChangeListener {

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            isHasFocus = hasFocus;
            if (isHasFocus) {
                boolean isVisible = getText().toString().length() >= 1;
                setClearDrawableVisible(isVisible);
            } else {
                setClearDrawableVisible(false);
            }
        }
    }

    /**
     * 内容改变监听
     */
    private class TextWatcherImpl implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // Do nothing
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Do nothing
        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Focus is checked too, so text set while the field is unfocused keeps the icon
            // hidden.
            boolean isVisible = isHasFocus && getText().toString().length() >= 1;
            setClearDrawableVisible(isVisible);
        }
    }
    
    /**
     * 设置清除图标的显示与隐藏
     */
    protected void setClearDrawableVisible(boolean isVisible) {
        Drawable right = isVisible ? mRightDrawable : null;
        setCompoundDrawables(getCompoundDrawables()[0], getCompoundDrawables()[1], right,
                getCompoundDrawables()[3]);
    }
}

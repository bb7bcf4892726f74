// Stand-in for the SwipeMenuListView library (com.baoyz.swipemenulistview), which is not served on
// Maven Central: wraps one row of a SwipeMenuListView, the row's own view in front and its menu
// buttons behind the right edge; swiping slides the row left to show them.
package com.baoyz.swipemenulistview;

import android.animation.ValueAnimator;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.List;

public class SwipeMenuLayout extends FrameLayout {

    private static final int ANIMATION_MS = 200;

    private final SwipeMenuListView mListView;
    private final SwipeMenu mMenu;
    private final LinearLayout mMenuView;
    private final int mMenuWidth;
    private View mContentView;
    private int mPosition;
    /** How far the row is slid left: 0 when closed, -mMenuWidth when open. */
    private int mOffset;
    private ValueAnimator mAnimator;

    SwipeMenuLayout(SwipeMenuListView listView, View contentView, SwipeMenu menu) {
        super(listView.getContext());
        mListView = listView;
        mMenu = menu;
        mMenuView = new LinearLayout(getContext());
        mMenuView.setOrientation(LinearLayout.HORIZONTAL);
        int menuWidth = 0;
        List<SwipeMenuItem> items = menu.getMenuItems();
        for (int i = 0; i < items.size(); i++) {
            SwipeMenuItem item = items.get(i);
            // Each button shows only the item's background and icon. In the library a menu item
            // can also carry a title, shown on its button, but this stub's SwipeMenuItem has no
            // title to show.
            ImageView button = new ImageView(getContext());
            button.setBackground(item.getBackground());
            button.setImageDrawable(item.getIcon());
            button.setScaleType(ImageView.ScaleType.CENTER);
            final int index = i;
            button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mListView.onMenuItemClick(SwipeMenuLayout.this, index);
                }
            });
            mMenuView.addView(button, new LinearLayout.LayoutParams(item.getWidth(), ViewGroup.LayoutParams.MATCH_PARENT));
            menuWidth += item.getWidth();
        }
        mMenuWidth = menuWidth;
        setContentView(contentView);
        addView(mMenuView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT, Gravity.END));
        setOffset(0);
    }

    public View getContentView() {
        return mContentView;
    }

    /** Puts the row's own view in place, e.g. when the adapter built a new one for a recycled row. */
    void setContentView(View contentView) {
        if (contentView == mContentView) {
            return;
        }
        if (mContentView != null) {
            removeView(mContentView);
        }
        ViewGroup.LayoutParams params = contentView.getLayoutParams();
        int height = params != null ? params.height : ViewGroup.LayoutParams.WRAP_CONTENT;
        addView(contentView, 0, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        mContentView = contentView;
        mContentView.setTranslationX(mOffset);
    }

    SwipeMenu getMenu() {
        return mMenu;
    }

    int getPosition() {
        return mPosition;
    }

    void setPosition(int position) {
        mPosition = position;
    }

    int getMenuWidth() {
        return mMenuWidth;
    }

    int getOffset() {
        return mOffset;
    }

    boolean isOnMenu(float listX) {
        return mMenuWidth > 0 && listX - getLeft() >= getWidth() + mOffset;
    }

    void setOffset(int offset) {
        mOffset = Math.max(-mMenuWidth, Math.min(0, offset));
        mContentView.setTranslationX(mOffset);
        mMenuView.setTranslationX(mMenuWidth + mOffset);
    }

    void smoothOpen() {
        animateTo(-mMenuWidth);
    }

    void smoothClose() {
        animateTo(0);
    }

    void closeMenu() {
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        setOffset(0);
    }

    private void animateTo(int target) {
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        mAnimator = ValueAnimator.ofInt(mOffset, target);
        mAnimator.setDuration(ANIMATION_MS);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setOffset((Integer) animation.getAnimatedValue());
            }
        });
        mAnimator.start();
    }
}

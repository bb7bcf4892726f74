// Stand-in for the SwipeMenuListView library (com.baoyz.swipemenulistview), which is not served on
// Maven Central: a ListView whose rows slide left under a horizontal swipe to show menu buttons
// made by a SwipeMenuCreator; a tapped button is reported through OnMenuItemClickListener.
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.WrapperListAdapter;

/**
 * The library also lets callers set the swipe direction, open and close interpolators, swipe and
 * menu-state listeners, and open a row's menu by position. This stub offers only the menu creator
 * and the item-click listener, and its menus always open from the right.
 */
public class SwipeMenuListView extends ListView {

    public interface OnMenuItemClickListener {
        /** Return true to keep the menu open, false to close it. */
        boolean onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    private static final int TOUCH_NONE = 0;
    private static final int TOUCH_SWIPE = 1;
    private static final int TOUCH_SCROLL = 2;
    /** The gesture only closed an open menu and goes no further. */
    private static final int TOUCH_SWALLOW = 3;

    private final int mTouchSlop;
    private SwipeMenuCreator mMenuCreator;
    private OnMenuItemClickListener mOnMenuItemClickListener;
    private int mTouchState;
    private float mDownX;
    private float mDownY;
    private SwipeMenuLayout mTouchView;
    private int mTouchStartOffset;
    private SwipeMenuLayout mOpenView;

    public SwipeMenuListView(Context context) {
        this(context, null);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.listViewStyle);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        mMenuCreator = menuCreator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        mOnMenuItemClickListener = listener;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter == null ? null : new MenuAdapter(adapter));
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                mDownX = ev.getX();
                mDownY = ev.getY();
                mTouchState = TOUCH_NONE;
                View child = getChildAt(pointToPosition((int) mDownX, (int) mDownY) - getFirstVisiblePosition());
                mTouchView = child instanceof SwipeMenuLayout ? (SwipeMenuLayout) child : null;
                if (mOpenView != null && (mOpenView != mTouchView || !mOpenView.isOnMenu(mDownX))) {
                    // A touch anywhere but on the open menu closes it.
                    mOpenView.smoothClose();
                    mOpenView = null;
                    mTouchState = TOUCH_SWALLOW;
                    return true;
                }
                mTouchStartOffset = mTouchView != null ? mTouchView.getOffset() : 0;
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                if (mTouchState == TOUCH_SWALLOW) {
                    return true;
                }
                float dx = ev.getX() - mDownX;
                float dy = ev.getY() - mDownY;
                if (mTouchState == TOUCH_NONE) {
                    if (Math.abs(dy) > mTouchSlop) {
                        mTouchState = TOUCH_SCROLL;
                    } else if (Math.abs(dx) > mTouchSlop && mTouchView != null && mTouchView.getMenuWidth() > 0) {
                        mTouchState = TOUCH_SWIPE;
                        // The list stops treating the gesture as a press, click or scroll.
                        MotionEvent cancel = MotionEvent.obtain(ev);
                        cancel.setAction(MotionEvent.ACTION_CANCEL);
                        super.dispatchTouchEvent(cancel);
                        cancel.recycle();
                        if (getParent() != null) {
                            getParent().requestDisallowInterceptTouchEvent(true);
                        }
                    }
                }
                if (mTouchState == TOUCH_SWIPE) {
                    mTouchView.setOffset((int) (mTouchStartOffset + dx));
                    return true;
                }
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                int state = mTouchState;
                mTouchState = TOUCH_NONE;
                if (state == TOUCH_SWALLOW) {
                    return true;
                }
                if (state == TOUCH_SWIPE) {
                    // Past half the menu's width it opens, otherwise it slides back.
                    if (-mTouchView.getOffset() > mTouchView.getMenuWidth() / 2) {
                        mTouchView.smoothOpen();
                        mOpenView = mTouchView;
                    } else {
                        mTouchView.smoothClose();
                    }
                    return true;
                }
                break;
            }
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    void onMenuItemClick(SwipeMenuLayout layout, int index) {
        boolean keepOpen = mOnMenuItemClickListener != null
                && mOnMenuItemClickListener.onMenuItemClick(layout.getPosition(), layout.getMenu(), index);
        if (!keepOpen) {
            layout.smoothClose();
            if (mOpenView == layout) {
                mOpenView = null;
            }
        }
    }

    /** Wraps each row the given adapter makes in a SwipeMenuLayout holding the row's menu. */
    private class MenuAdapter implements WrapperListAdapter {

        private final ListAdapter mAdapter;

        MenuAdapter(ListAdapter adapter) {
            mAdapter = adapter;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            SwipeMenuLayout layout;
            if (convertView instanceof SwipeMenuLayout) {
                layout = (SwipeMenuLayout) convertView;
                if (layout == mOpenView) {
                    mOpenView = null;
                }
                layout.closeMenu();
                layout.setContentView(mAdapter.getView(position, layout.getContentView(), parent));
            } else {
                View content = mAdapter.getView(position, null, parent);
                // The library sets the row's item view type on each new menu, so a creator can
                // build a different menu for each row type. This stub's menu has no view type, so
                // the creator cannot tell rows apart.
                SwipeMenu menu = new SwipeMenu(getContext());
                if (mMenuCreator != null) {
                    mMenuCreator.create(menu);
                }
                layout = new SwipeMenuLayout(SwipeMenuListView.this, content, menu);
            }
            layout.setPosition(position);
            return layout;
        }

        @Override
        public ListAdapter getWrappedAdapter() {
            return mAdapter;
        }

        @Override
        public boolean areAllItemsEnabled() {
            return mAdapter.areAllItemsEnabled();
        }

        @Override
        public boolean isEnabled(int position) {
            return mAdapter.isEnabled(position);
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            mAdapter.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            mAdapter.unregisterDataSetObserver(observer);
        }

        @Override
        public int getCount() {
            return mAdapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            return mAdapter.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return mAdapter.getItemId(position);
        }

        @Override
        public boolean hasStableIds() {
            return mAdapter.hasStableIds();
        }

        @Override
        public int getItemViewType(int position) {
            return mAdapter.getItemViewType(position);
        }

        @Override
        public int getViewTypeCount() {
            return mAdapter.getViewTypeCount();
        }

        @Override
        public boolean isEmpty() {
            return mAdapter.isEmpty();
        }
    }
}

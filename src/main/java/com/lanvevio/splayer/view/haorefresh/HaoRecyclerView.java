/*
 * Wraps the caller's adapter in WrapAdapter, which appends one footer row at the position equal to
 * the caller's count and routes every other position to the caller; mDataObserver forwards the
 * caller's change notifications to the wrapper. When scrolling stops, onScrollStateChanged checks
 * the load flags and, if the footer row is the last visible position, startLoading shows the
 * spinner and calls the listener. Footer text follows FooterView's state, while setFooterState
 * decides visibility from that state and the hidden and can-load flags. A single FooterView
 * instance serves every footer holder.
 */
package com.lanvevio.splayer.view.haorefresh;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 带"加载更多"脚部的 RecyclerView。setAdapter 的适配器会被包一层，在最后加一个脚部；
 * 停止滚动时如果已经看到最后一项，就显示"加载中"并回调 LoadMoreListener（一次只回调一次，
 * 直到 loadMoreComplete / refreshComplete / setIsLoadingData(false) 结束这次加载）。
 * <ul>
 * <li>loadMoreEnd：没有更多数据，脚部显示"没有更多了"，不再回调；</li>
 * <li>loadMoreError：脚部显示"加载失败，点击重试"，点击脚部再次回调；</li>
 * <li>hideLoadMore：隐藏脚部；</li>
 * <li>setCanloadMore(false)：关闭加载更多（脚部也隐藏），true 重新打开。</li>
 * </ul>
 * setOnItemClickListener 给每一项（不含脚部）加点击，回调里的 position 是适配器里的位置，parent 为 null。
 */
public class HaoRecyclerView extends RecyclerView {
    /**
     * The caller's adapter must not return this value as a view type, or onCreateViewHolder would
     * hand those items the footer view.
     */
    private static final int TYPE_FOOTER = Integer.MIN_VALUE + 1;

    private static final int STATE_LOADING = 0;
    private static final int STATE_COMPLETE = 1;
    private static final int STATE_END = 2;
    private static final int STATE_ERROR = 3;

    private LoadMoreListener mLoadMoreListener;
    private AdapterView.OnItemClickListener mOnItemClickListener;
    private WrapAdapter mWrapAdapter;
    private final FooterView mFooterView;

    /**
     * Set by startLoading and cleared by loadMoreComplete, refreshComplete, loadMoreEnd or
     * setIsLoadingData(false); while set, scrolling starts no load. loadMoreError leaves it set,
     * so after an error only a tap on the footer loads again.
     */
    private boolean mIsLoadingData = false;
    private boolean mCanLoadMore = true;
    /**
     * mNoMore (set by loadMoreEnd) and mFooterHidden (set by hideLoadMore) are both cleared only
     * by setCanloadMore(true).
     */
    private boolean mNoMore = false;
    private boolean mFooterHidden = false;

    /**
     * Forwards the caller's notifications to the wrapper at the same positions, which holds
     * because the footer sits after every caller item; moves are forwarded as a single item move.
     */
    private final AdapterDataObserver mDataObserver = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            mWrapAdapter.notifyDataSetChanged();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            mWrapAdapter.notifyItemRangeChanged(positionStart, itemCount);
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
            mWrapAdapter.notifyItemRangeChanged(positionStart, itemCount, payload);
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            mWrapAdapter.notifyItemRangeInserted(positionStart, itemCount);
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            mWrapAdapter.notifyItemRangeRemoved(positionStart, itemCount);
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            mWrapAdapter.notifyItemMoved(fromPosition, toPosition);
        }
    };

    public HaoRecyclerView(Context context) {
        this(context, null);
    }

    public HaoRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HaoRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mFooterView = new FooterView(context);
        mFooterView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a failed load can be retried by tapping the footer.
                if (mFooterView.mState == STATE_ERROR && mLoadMoreListener != null) {
                    startLoading();
                }
            }
        });
        // Starts in COMPLETE, so the footer is hidden.
        setFooterState(STATE_COMPLETE);
    }

    public void setLoadMoreListener(LoadMoreListener listener) {
        mLoadMoreListener = listener;
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    @Override
    public void setAdapter(Adapter adapter) {
        // Unregisters from the previous caller adapter so its changes stop reaching the wrapper
        // being replaced.
        if (mWrapAdapter != null) {
            mWrapAdapter.mAdapter.unregisterAdapterDataObserver(mDataObserver);
        }
        if (adapter == null) {
            mWrapAdapter = null;
            super.setAdapter(null);
            return;
        }
        mWrapAdapter = new WrapAdapter(adapter);
        adapter.registerAdapterDataObserver(mDataObserver);
        super.setAdapter(mWrapAdapter);
    }

    @Override
    public void setLayoutManager(LayoutManager layout) {
        super.setLayoutManager(layout);
        if (layout instanceof GridLayoutManager) {
            final GridLayoutManager grid = (GridLayoutManager) layout;
            // Wraps the lookup set before this call; a lookup set on the layout manager later
            // replaces the wrapper and the footer loses its full row. With span count 3, for
            // example, the footer's span is 3.
            final GridLayoutManager.SpanSizeLookup lookup = grid.getSpanSizeLookup();
            grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // The footer takes a whole row.
                    if (mWrapAdapter != null && mWrapAdapter.isFooter(position)) {
                        return grid.getSpanCount();
                    }
                    return lookup == null ? 1 : lookup.getSpanSize(position);
                }
            });
        }
    }

    /**
     * 本次加载结束，脚部收起
     */
    public void loadMoreComplete() {
        mIsLoadingData = false;
        setFooterState(STATE_COMPLETE);
    }

    /**
     * 与 loadMoreComplete 相同：结束本次加载
     */
    public void refreshComplete() {
        loadMoreComplete();
    }

    /**
     * mNoMore makes onScrollStateChanged skip every later load.
     */
    public void loadMoreEnd() {
        mIsLoadingData = false;
        mNoMore = true;
        setFooterState(STATE_END);
    }

    public void loadMoreError() {
        setFooterState(STATE_ERROR);
    }

    public void hideLoadMore() {
        // Re-applies the current state so only the visibility changes.
        mFooterHidden = true;
        setFooterState(mFooterView.mState);
    }

    /**
     * 打开或关闭加载更多；打开时也清除"没有更多了"
     */
    public void setCanloadMore(boolean canLoadMore) {
        // Turning off keeps the footer's state but hides it; turning on resets it to COMPLETE.
        mCanLoadMore = canLoadMore;
        if (canLoadMore) {
            mNoMore = false;
            mFooterHidden = false;
            setFooterState(STATE_COMPLETE);
        } else {
            setFooterState(mFooterView.mState);
        }
    }

    public void setIsLoadingData(boolean isLoadingData) {
        mIsLoadingData = isLoadingData;
    }

    private void startLoading() {
        // The flag is set before the callback, so a listener that calls loadMoreComplete
        // synchronously inside onLoadMore leaves it cleared. Callers check that a listener exists.
        mIsLoadingData = true;
        setFooterState(STATE_LOADING);
        mLoadMoreListener.onLoadMore();
    }

    /**
     * The footer shows only while it has something to say (loading, end, error), load-more is on
     * and hideLoadMore has not hidden it.
     */
    private void setFooterState(int state) {
        mFooterView.setState(state);
        // For example, after hideLoadMore a loadMoreEnd sets the end text but keeps the footer
        // gone.
        boolean visible = !mFooterHidden && mCanLoadMore && state != STATE_COMPLETE;
        mFooterView.setVisibility(visible ? VISIBLE : GONE);
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state != SCROLL_STATE_IDLE || mLoadMoreListener == null || mIsLoadingData
                || !mCanLoadMore || mNoMore || mWrapAdapter == null) {
            return;
        }
        LayoutManager layoutManager = getLayoutManager();
        // -1 for layout managers other than linear and staggered ones, so the check below never
        // passes for them.
        int lastVisible = findLastVisibleItemPosition(layoutManager);
        // The count includes the footer row: with 20 caller items total is 21 and the check needs
        // position 20, the footer's.
        int total = layoutManager == null ? 0 : layoutManager.getItemCount();
        // Only once the list fills the screen: a short list has nothing further to scroll to.
        if (total > 0 && lastVisible >= total - 1 && layoutManager.getChildCount() < total) {
            startLoading();
        }
    }

    /**
     * Staggered grids report one position per span; the largest is the last visible.
     */
    private static int findLastVisibleItemPosition(LayoutManager layoutManager) {
        if (layoutManager instanceof LinearLayoutManager) {
            return ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
        }
        if (layoutManager instanceof StaggeredGridLayoutManager) {
            int[] last = ((StaggeredGridLayoutManager) layoutManager).findLastVisibleItemPositions(null);
            int max = -1;
            for (int position : last) {
                max = Math.max(max, position);
            }
            return max;
        }
        return -1;
    }

    /**
     * The caller's adapter plus one footer row at the end.
     */
    private class WrapAdapter extends Adapter<ViewHolder> {
        /**
         * Raw type, hence the unchecked calls below.
         */
        private final Adapter mAdapter;

        WrapAdapter(Adapter adapter) {
            mAdapter = adapter;
            setHasStableIds(adapter.hasStableIds());
        }

        boolean isFooter(int position) {
            // The footer's position equals the caller's count: 0 for an empty list.
            return position == mAdapter.getItemCount();
        }

        @Override
        public int getItemCount() {
            return mAdapter.getItemCount() + 1;
        }

        @Override
        public int getItemViewType(int position) {
            if (isFooter(position)) {
                return TYPE_FOOTER;
            }
            return mAdapter.getItemViewType(position);
        }

        @Override
        public long getItemId(int position) {
            if (isFooter(position)) {
                return NO_ID;
            }
            return mAdapter.getItemId(position);
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == TYPE_FOOTER) {
                // There is one footer view and a view can have only one parent, so it is detached
                // from an earlier holder's parent before being wrapped again.
                if (mFooterView.getParent() instanceof ViewGroup) {
                    ((ViewGroup) mFooterView.getParent()).removeView(mFooterView);
                }
                return new ViewHolder(mFooterView) {
                };
            }
            return (ViewHolder) mAdapter.onCreateViewHolder(parent, viewType);
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onBindViewHolder(final ViewHolder holder, int position) {
            if (isFooter(position)) {
                ViewGroup.LayoutParams params = holder.itemView.getLayoutParams();
                if (params instanceof StaggeredGridLayoutManager.LayoutParams) {
                    ((StaggeredGridLayoutManager.LayoutParams) params).setFullSpan(true);
                }
                return;
            }
            mAdapter.onBindViewHolder(holder, position);
            if (mOnItemClickListener != null) {
                // Set after the caller's bind, so it replaces any click listener the caller set on
                // itemView; a new listener is set on every bind.
                holder.itemView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Read at click time, as the bound position may be stale after inserts;
                        // wrapper positions equal caller positions because the footer is last.
                        int adapterPosition = holder.getAdapterPosition();
                        if (adapterPosition != NO_POSITION && mOnItemClickListener != null) {
                            mOnItemClickListener.onItemClick(null, v, adapterPosition,
                                    mAdapter.getItemId(adapterPosition));
                        }
                    }
                });
            }
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onViewAttachedToWindow(ViewHolder holder) {
            // The footer holder is never passed to the caller's adapter.
            if (holder.itemView != mFooterView) {
                mAdapter.onViewAttachedToWindow(holder);
            }
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onViewDetachedFromWindow(ViewHolder holder) {
            if (holder.itemView != mFooterView) {
                mAdapter.onViewDetachedFromWindow(holder);
            }
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onViewRecycled(ViewHolder holder) {
            if (holder.itemView != mFooterView) {
                mAdapter.onViewRecycled(holder);
            }
        }
    }

    /**
     * A spinner and a line of text, centred.
     */
    private static class FooterView extends LinearLayout {
        private final ProgressBar mProgress;
        private final TextView mText;
        int mState;

        FooterView(Context context) {
            super(context);
            setOrientation(HORIZONTAL);
            setGravity(Gravity.CENTER);
            // 48 dp is 144 px at density 3, with the text padded height / 6 = 24 px from the
            // spinner.
            int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48,
                    context.getResources().getDisplayMetrics());
            setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
            mProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
            addView(mProgress);
            mText = new TextView(context);
            mText.setTextColor(Color.GRAY);
            mText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            mText.setPadding(height / 6, 0, 0, 0);
            addView(mText);
        }

        /**
         * Any other value, including COMPLETE, shows no spinner and empty text.
         */
        void setState(int state) {
            mState = state;
            switch (state) {
                case STATE_LOADING:
                    mProgress.setVisibility(VISIBLE);
                    mText.setText("加载中...");
                    break;
                case STATE_END:
                    mProgress.setVisibility(GONE);
                    mText.setText("没有更多了");
                    break;
                case STATE_ERROR:
                    mProgress.setVisibility(GONE);
                    mText.setText("加载失败，点击重试");
                    break;
                default:
                    mProgress.setVisibility(GONE);
                    mText.setText("");
                    break;
            }
        }
    }
}

/*
 * Switches one frame between its own content and three state views, each built the first time it
 * is asked for and then kept. Each show method first creates its view if needed, which adds it to
 * this frame as a full-size child. It then calls showOnly, which sets the visibility of every
 * child by comparing it with the three cached views. The error and empty views share
 * createStateView, while the loading view is built separately around a progress bar. Only the
 * error view gets a click listener, and that listener calls the refresh listener when one is set.
 */
package com.lanvevio.ibobobase.view.statelayout;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lanvevio.ibobobase.R;
import com.lanvevio.ibobobase.view.statelayout.bean.EmptyItem;
import com.lanvevio.ibobobase.view.statelayout.bean.ErrorItem;
import com.lanvevio.ibobobase.view.statelayout.bean.LoadingItem;
import com.lanvevio.ibobobase.view.statelayout.helper.ViewHelper;
import com.lanvevio.ibobobase.view.statelayout.holder.EmptyViewHolder;
import com.lanvevio.ibobobase.view.statelayout.holder.ErrorViewHolder;
import com.lanvevio.ibobobase.view.statelayout.holder.LoadingViewHolder;

/**
 * Wraps the page content and switches between it and a loading, an error and an empty view. The
 * children given in XML are the content. The state views are built on first use and fill the
 * layout; tapping the error view calls OnViewRefreshListener.refreshClick.
 */
public class StateLayout extends FrameLayout {

    private final ViewHelper mViewHelper = new ViewHelper();
    /**
     * The items are read only when their view is first built, so a change to an item afterwards
     * does not reach a view that already exists.
     */
    private final LoadingItem mLoadingItem = new LoadingItem("加载中...");
    private final ErrorItem mErrorItem = new ErrorItem(R.drawable.state_layout_error, "加载失败，点击重试");
    private final EmptyItem mEmptyItem = new EmptyItem(R.drawable.state_layout_empty, "暂无数据");

    /**
     * These stay null until the matching show method first runs. Once set, they are the children
     * that showOnly treats as state views; every other child counts as content.
     */
    private View mLoadingView;
    private View mErrorView;
    private View mEmptyView;

    /**
     * May stay null; the error view is then still tappable, but a tap does nothing.
     */
    private OnViewRefreshListener mRefreshListener;

    public StateLayout(Context context) {
        super(context);
    }

    public StateLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRefreshListener(OnViewRefreshListener listener) {
        mRefreshListener = listener;
    }

    public void showContentView() {
        // Null hides every state view already built and makes all other children visible.
        showOnly(null);
    }

    public void showLoadingView() {
        // The view is built once because createLoadingView also adds it as a child. Building it
        // again would leave the old loading view in the frame, matching no field, so showOnly
        // would show it along with the content.
        if (mLoadingView == null) {
            mLoadingView = createLoadingView();
        }
        showOnly(mLoadingView);
    }

    public void showErrorView() {
        if (mErrorView == null) {
            ErrorViewHolder holder = new ErrorViewHolder();
            mErrorView = createStateView(holder, ViewHelper.ERROR, mErrorItem.getResId(), mErrorItem.getTip());
            // The listener is set only here, so of the state views only the error view turns a tap
            // into a callback; the loading and empty views just swallow taps.
            mErrorView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mRefreshListener != null) {
                        mRefreshListener.refreshClick();
                    }
                }
            });
        }
        showOnly(mErrorView);
    }

    public void showEmptyView() {
        if (mEmptyView == null) {
            EmptyViewHolder holder = new EmptyViewHolder();
            mEmptyView = createStateView(holder, ViewHelper.EMPTY, mEmptyItem.getResId(), mEmptyItem.getTip());
        }
        showOnly(mEmptyView);
    }

    /**
     * Shows the given state view and hides the other state views; null shows the content
     * instead. Every child that is not a state view counts as content.
     */
    private void showOnly(View stateView) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Unbuilt state views are null and match no child, so before any show call every child
            // counts as content.
            boolean isStateView = child == mLoadingView || child == mErrorView || child == mEmptyView;
            // Example: with content C and views L and E built, showOnly(E) leaves C and L GONE and
            // E VISIBLE, while showOnly(null) leaves C VISIBLE and both state views GONE.
            boolean show = isStateView ? child == stateView : stateView == null;
            child.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    private View createLoadingView() {
        LinearLayout layout = newStateContainer();
        LoadingViewHolder holder = new LoadingViewHolder();
        ProgressBar progressBar = new ProgressBar(getContext());
        // The progress circle is 36 dp square, e.g. 72 px on a screen of density 2.
        layout.addView(progressBar, new LinearLayout.LayoutParams(dp2px(36), dp2px(36)));
        holder.tvTip = newTipView();
        layout.addView(holder.tvTip);
        layout.setTag(holder);
        // The tip is looked up through the holder stored as the tag on the line above, so setTag
        // has to come first.
        mViewHelper.getTvTip(ViewHelper.LOADING, layout).setText(mLoadingItem.getTip());
        // MATCH_PARENT makes the state view cover the whole frame, and because it is added last it
        // is drawn above the content.
        addView(layout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        return layout;
    }

    /**
     * Builds a picture-and-tip view for the error or empty state. The holder must be the one
     * ViewHelper expects for the code.
     */
    private View createStateView(Object holder, int code, int resId, String tip) {
        LinearLayout layout = newStateContainer();
        ImageView image = new ImageView(getContext());
        layout.addView(image, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        TextView tipView = newTipView();
        layout.addView(tipView);
        // Each holder class declares its own ivImg, so the views are stored through a cast for
        // each type; a holder of any other type keeps its fields unset.
        if (holder instanceof ErrorViewHolder) {
            ((ErrorViewHolder) holder).ivImg = image;
            ((ErrorViewHolder) holder).tvTip = tipView;
        } else if (holder instanceof EmptyViewHolder) {
            ((EmptyViewHolder) holder).ivImg = image;
            ((EmptyViewHolder) holder).tvTip = tipView;
        }
        layout.setTag(holder);
        // A resId of 0 means no picture: the ImageView is still added, but it gets no image.
        if (resId != 0) {
            mViewHelper.getImg(code, layout).setImageResource(resId);
        }
        mViewHelper.getTvTip(code, layout).setText(tip);
        addView(layout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        return layout;
    }

    private LinearLayout newStateContainer() {
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        // Keeps touches from reaching views underneath while a state view is shown.
        layout.setClickable(true);
        return layout;
    }

    private TextView newTipView() {
        TextView tip = new TextView(getContext());
        tip.setTextColor(Color.parseColor("#999999"));
        tip.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        tip.setGravity(Gravity.CENTER);
        // The 10 dp above the tip text spaces it from the picture or the progress circle.
        tip.setPadding(0, dp2px(10), 0, 0);
        return tip;
    }

    private int dp2px(int dp) {
        // The value is scaled by the screen density and truncated, so 36 dp at density 1.5 is 54
        // px, and 10 dp at density 1.33 gives 13 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                getResources().getDisplayMetrics());
    }

    public interface OnViewRefreshListener {
        /**
         * The error view was tapped.
         */
        void refreshClick();

        void loginClick();
    }
}

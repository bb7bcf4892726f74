/*
 * A ViewGroup that places its children in an overlapping row, each child's left edge a fixed step
 * after the previous one, so later children cover part of earlier ones. Children come either from
 * XML or from a ListAdapter, whose views are all rebuilt on each data change through a registered
 * observer. onMeasure computes the content size and stores it in fields that onLayout reads to
 * center the row vertically. onLayout positions children only in the left-to-right mode.
 */
package com.lanvevio.splayer.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

import com.lanvevio.base.util.LogUtil;
import com.lanvevio.splayer.R;

/**
 * 叠加方式排列的ViewGroup
 */
public class CommonOverLapLayout extends ViewGroup {
	private static final String TAG = "CommonOverLapLayout";

	ListAdapter mAdapter;

	public static final int OVER_LAP_L2R = 0;
	public static final int OVER_LAP_R2L = 1;
	public static final int OVER_LAP_T2B = 2;
	public static final int OVER_LAP_B2T = 3;

	/**
	 * 叠加方式，默认是从左往右重叠
	 */
	private int mOverLapMode = OVER_LAP_L2R;

	/**
	 * 全部子View的宽度
	 */
	private int mAllChildrenWidth = 0,mAllChildrenHeight = 0;
	/**
	 * 真实显示的子View的宽度,可能超出屏幕
	 */
	private int mRealChildrenWidth = 0,mRealChildrenHeight = 0;

	/**
	 * 相邻两个View叠加的长度
	 */
	private int mOverLapLength = 10;

	public CommonOverLapLayout(Context context) {
		this(context, null);
	}

	public CommonOverLapLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CommonOverLapLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		// The 10dp default is converted to pixels first because it is the fallback for the styled
		// length below; styleable index 0 is the length and index 1 the mode.
		mOverLapLength = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, mOverLapLength,
		                                                 getResources().getDisplayMetrics());
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CommonOverLapLayout);
		mOverLapMode = a.getInteger(1, OVER_LAP_L2R);
		mOverLapLength = a.getDimensionPixelSize(0, mOverLapLength);
		a.recycle();

	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		// 计算后的总宽度和高度
		int totalWidth = 0;
		int totalHeight = 0;
		// 总宽度，出去叠加长度的宽度
		int lastWidth = 0;
		int lastHeight = 0;

		int childCount = getChildCount();
		// 遍历子View
		for (int index = 0; index < childCount; index++) {
			View childView = getChildAt(index);
			measureChild(childView,widthMeasureSpec,heightMeasureSpec);
			// 拿到子view的测量尺寸
			int childWidth = childView.getMeasuredWidth();
			int childHeight = childView.getMeasuredHeight();
			totalWidth += childWidth;
			totalHeight = Math.max(totalHeight,childHeight);
			if (index == childCount - 1) {
				//如果是一个，就是视图宽度
				lastWidth = totalWidth - (getChildCount() - 1) * (childWidth - mOverLapLength);
			    lastHeight = totalHeight;
			}
		}

		// Any mode other than EXACTLY, AT_MOST included, takes the content size plus padding
		// without clamping it to the given size.
		if(widthMode!=MeasureSpec.EXACTLY){
			widthSize = lastWidth+getPaddingLeft()+getPaddingRight();
		}

		if(heightMode!=MeasureSpec.EXACTLY){
			heightSize = lastHeight+getPaddingTop()+getPaddingBottom();
		}

		setMeasuredDimension(widthSize, heightSize);

		mAllChildrenWidth = lastWidth;
		mAllChildrenHeight = lastHeight;
		// The plain sum of child widths, with no overlap removed.
		mRealChildrenWidth = totalWidth;

	}

	/**
	 * viewgroup 在放置child的时候调用，用于计算childView的位置
	 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {

		if (getChildCount() <= 0)
			return;

		//view的宽高
		int width = getWidth();
		int height = getHeight();

		//paddingLeft 等
		int paddingLeft = getPaddingLeft();
		int paddingTop = getPaddingTop();
		int paddingRight = getPaddingRight();
		int paddingBottom = getPaddingBottom();

		//目前只处理从左到右排列的情况
		if(mOverLapMode==OVER_LAP_L2R){
			//如果所有子View的高度小于容器高度，那么竖直居中
			int finalHeight = height-paddingTop-paddingBottom;
			if(finalHeight>mAllChildrenHeight){
				// For example, 100px of inner height and a 60px tallest child shift every child
				// down by 20px.
				paddingTop += (finalHeight-mAllChildrenHeight)/2;
			}
			int childCount = getChildCount();
			for(int i=0;i<childCount;i++){
				View childView = getChildAt(i);
				if(childView.getVisibility()==GONE)
					continue;
				int childWidth = childView.getMeasuredWidth();
				int childHeight = childView.getMeasuredHeight();
				// Checked only for logging; children past the right edge are still laid out.
				int childLeft = paddingLeft+childWidth;
				if(childLeft>width){
					LogUtil.e("chen","长度不够");
				}
				childView.layout(paddingLeft,paddingTop,paddingLeft+childWidth,paddingTop+childHeight);
				// The step between left edges is mOverLapLength, so the visible part of each
				// covered child is that length, matching the width estimate in onMeasure.
				paddingLeft += mOverLapLength;
			}
		}
	}

	public void setAdapter(ListAdapter adapter) {
		// Removing the previous adapter's observer first stops its changes from rebuilding this
		// layout.
		if (mAdapter != null && mDataSetObserver != null) {
			mAdapter.unregisterDataSetObserver(mDataSetObserver);
		}
		// 清空所有的view，这样才能根据adapter确定view
		removeAllViews();
		mAdapter = adapter;
		// A null adapter leaves the layout empty after removeAllViews.
		if (mAdapter != null) {
			mDataSetObserver = new AdapterDataSetObserver();
			mAdapter.registerDataSetObserver(mDataSetObserver);
			reloadData();

		}
	}

	public ListAdapter getAdapter() {
		return mAdapter;
	}

	AdapterDataSetObserver mDataSetObserver;

	class AdapterDataSetObserver extends DataSetObserver {
		@Override
		public void onChanged() {
			super.onChanged();
			reloadData();
		}

		/**
		 * Invalidation only calls the base method, so the current views remain.
		 */
		@Override
		public void onInvalidated() {
			super.onInvalidated();
		}
	}

	private void reloadData() {

		removeAllViews();
		for (int index = 0; index < mAdapter.getCount(); index++) {
			// With a null convertView every item view is created anew on each reload, and each is
			// added with wrap-content margin params.
			View view = mAdapter.getView(index, null, this);
			ViewGroup.LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			addView(view, new MarginLayoutParams(params));
		}

	}

	@Override
	public LayoutParams generateLayoutParams(AttributeSet attrs) {
		// Margin params let margins declared on children in XML be parsed and kept.
		return new MarginLayoutParams(getContext(), attrs);
	}

	@Override
	protected LayoutParams generateDefaultLayoutParams() {
		// Used when a child is added without params.
		return new MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
	}

	@Override
	protected LayoutParams generateLayoutParams(LayoutParams p) {
		return new MarginLayoutParams(p);
	}

}

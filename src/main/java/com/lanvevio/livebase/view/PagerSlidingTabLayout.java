/*
 * Keeps a row of text tabs in step with a bound ViewPager. setViewPager adds a page listener that
 * updates the strip's position state, scrolls the strip, restyles the tabs and redraws, and then
 * forwards each event to the delegate. notifyDataSetChanged rebuilds one TextView per page, so tab
 * i is always child i of the container. Tab styling reads mSelectedPosition, the settled page.
 * Scrolling and the indicator read mCurrentPosition with mCurrentPositionOffset, which follow the
 * drag.
 */
package com.lanvevio.livebase.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvevio.livebase.R;

/**
 * ViewPager 上方的标签条：每页一个标签，文字取 adapter 的 getPageTitle。标签平分宽度，
 * 放不下时可以横向滑动。当前页的标签文字高亮，下面有一条指示线跟着翻页位置移动；
 * 点击标签切换到对应的页。ViewPagerCopy 也可以绑定（它也是 ViewPager）。
 * setFirstDif(true) 时第一个标签由页面自己画：条上第一个标签只占位不显示文字，停在第一页时不画指示线。
 */
public class PagerSlidingTabLayout extends HorizontalScrollView {

    /**
     * The scroll view's only child. Every position lookup assumes child i belongs to page i.
     */
    private final LinearLayout mTabsContainer;
    private final Paint mIndicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Sizes are converted from dp to pixels once, in the constructor.
     */
    private final int mIndicatorHeight;
    private final int mIndicatorWidth;
    private final int mTabPadding;
    private final int mTextColor;
    private final int mSelectedTextColor;

    private ViewPager mPager;
    private ViewPager.OnPageChangeListener mDelegatePageListener;
    private boolean mFirstDif = false;
    /**
     * Left distance kept before the current tab when the strip scrolls; -1 centres the tab.
     */
    private int mScrollOffset = -1;
    /**
     * The page at the left of the current drag, and how far (0 to 1) the drag has moved towards
     * the next page.
     */
    private int mCurrentPosition = 0;
    private float mCurrentPositionOffset = 0f;
    /**
     * The page that was last selected or set; it decides which tab gets the selected colour.
     */
    private int mSelectedPosition = 0;
    private Typeface mTypeface = null;
    private int mTypefaceStyle = Typeface.BOLD;

    public PagerSlidingTabLayout(Context context) {
        this(context, null);
    }

    public PagerSlidingTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PagerSlidingTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // fillViewport stretches the container to the view's width when the tabs fit, so the
        // weighted tabs share that whole width.
        setFillViewport(true);
        // A ViewGroup skips onDraw by default; this is needed for the indicator to be drawn.
        setWillNotDraw(false);
        setHorizontalScrollBarEnabled(false);

        mTabsContainer = new LinearLayout(context);
        mTabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        mTabsContainer.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(mTabsContainer);

        mIndicatorHeight = dp(2);
        mIndicatorWidth = dp(24);
        mTabPadding = dp(16);
        mTextColor = getResources().getColor(R.color.gray);
        mSelectedTextColor = getResources().getColor(R.color.black);
        mIndicatorPaint.setColor(getResources().getColor(R.color.color41));
    }

    private int dp(int value) {
        // For example, with density 2, dp(16) gives 32 px; the cast drops any fraction.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    /**
     * 绑定 ViewPager，按它当前的 adapter 建立标签；ViewPager 必须已经设置了 adapter。
     */
    public void setViewPager(ViewPager pager) {
        mPager = pager;
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // State is updated before the delegate is called, so the delegate sees the strip
                // already moved.
                mCurrentPosition = position;
                mCurrentPositionOffset = positionOffset;
                View tab = mTabsContainer.getChildAt(position);
                if (tab != null) {
                    // Converts the drag fraction into pixels of the current tab: an offset of 0.5
                    // on a 200 px tab shifts the scroll by 100.
                    scrollToChild(position, (int) (positionOffset * tab.getWidth()));
                }
                invalidate();
                if (mDelegatePageListener != null) {
                    mDelegatePageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
                }
            }

            @Override
            public void onPageSelected(int position) {
                mSelectedPosition = position;
                updateTabStyles();
                if (mDelegatePageListener != null) {
                    mDelegatePageListener.onPageSelected(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (mDelegatePageListener != null) {
                    mDelegatePageListener.onPageScrollStateChanged(state);
                }
            }
        });
        // Tabs are built right away, which is why the pager needs its adapter before this call.
        notifyDataSetChanged();
    }

    private void notifyDataSetChanged() {
        mTabsContainer.removeAllViews();
        PagerAdapter adapter = mPager.getAdapter();
        // With no adapter the strip is left empty; a null page title becomes an empty tab.
        int count = adapter == null ? 0 : adapter.getCount();
        for (int i = 0; i < count; i++) {
            CharSequence title = adapter.getPageTitle(i);
            addTab(i, title == null ? "" : title);
        }
        // Both positions are reset to the pager's current page, so a rebuild doesn't keep a stale
        // highlight.
        mCurrentPosition = mSelectedPosition = mPager.getCurrentItem();
        mCurrentPositionOffset = 0f;
        updateTabStyles();
    }

    private void addTab(final int position, CharSequence title) {
        TextView tab = new TextView(getContext());
        tab.setText(title);
        tab.setGravity(Gravity.CENTER);
        tab.setSingleLine();
        tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        tab.setPadding(mTabPadding, 0, mTabPadding, 0);
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is captured per tab, so each tab keeps its own page index.
                mPager.setCurrentItem(position);
            }
        });
        // Width 0 with weight 1 gives each tab an equal share of the container's width.
        mTabsContainer.addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f));
    }

    /**
     * 绑定的 ViewPager 的翻页事件在标签条处理之后转给它
     */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mDelegatePageListener = listener;
    }

    /**
     * 第一个标签是否由页面自己显示（见类说明）；在 setViewPager 之前调用
     */
    public void setFirstDif(boolean firstDif) {
        mFirstDif = firstDif;
        // Restyles only the tabs that already exist; called before setViewPager, only the flag is
        // kept.
        updateTabStyles();
        invalidate();
    }

    /**
     * 把标签条直接定位到 position（高亮并滚到该标签），不翻页
     */
    public void setCurrentPosition(int position) {
        mCurrentPosition = mSelectedPosition = position;
        mCurrentPositionOffset = 0f;
        updateTabStyles();
        // getLeft is 0 before the first layout, so a call that early scrolls as if the tab were at
        // the start.
        scrollToChild(position, 0);
        invalidate();
    }

    /**
     * 滚动时当前标签左边保留的距离（像素）；不设置时当前标签居中
     */
    public void setScrollOffset(int scrollOffset) {
        // Any negative value brings back centring, since scrollToChild checks for >= 0; it takes
        // effect on the next scroll.
        mScrollOffset = scrollOffset;
    }

    /**
     * 设置所有标签文字的字体；style 取 Typeface.NORMAL / BOLD 等。
     */
    public void setTypeface(Typeface typeface, int style) {
        mTypeface = typeface;
        mTypefaceStyle = style;
        updateTabStyles();
    }

    private void updateTabStyles() {
        for (int i = 0; i < mTabsContainer.getChildCount(); i++) {
            TextView tab = (TextView) mTabsContainer.getChildAt(i);
            // A null mTypeface gives the default family in mTypefaceStyle.
            tab.setTypeface(mTypeface, mTypefaceStyle);
            tab.setTextColor(i == mSelectedPosition ? mSelectedTextColor : mTextColor);
            // Applied after the colour choice, so the first tab stays transparent even when it is
            // selected.
            if (i == 0 && mFirstDif) {
                // The page draws this tab itself; the strip only keeps its place.
                tab.setTextColor(Color.TRANSPARENT);
            }
        }
    }

    private void scrollToChild(int position, int offset) {
        View tab = mTabsContainer.getChildAt(position);
        if (tab == null) {
            return;
        }
        // Keeps the current tab centred once the strip is wider than the view, or mScrollOffset
        // from the left edge when that is set.
        int scrollX = mScrollOffset >= 0 ? tab.getLeft() + offset - mScrollOffset
                : tab.getLeft() + offset - (getWidth() - tab.getWidth()) / 2;
        scrollTo(scrollX, 0);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        View currentTab = mTabsContainer.getChildAt(mCurrentPosition);
        // No tabs (or a position past the last one) means there is nothing to draw under.
        if (isInEditMode() || currentTab == null) {
            return;
        }
        // The indicator is hidden only while resting on page 0; it shows as soon as a drag leaves
        // that page.
        if (mFirstDif && mCurrentPosition == 0 && mCurrentPositionOffset == 0f) {
            return;
        }
        // The indicator centre moves from the current tab's centre towards the next one's while
        // the pager is dragged.
        float centre = (currentTab.getLeft() + currentTab.getRight()) / 2f;
        View nextTab = mTabsContainer.getChildAt(mCurrentPosition + 1);
        if (mCurrentPositionOffset > 0f && nextTab != null) {
            float nextCentre = (nextTab.getLeft() + nextTab.getRight()) / 2f;
            // Example: current centre 100, next centre 300 and offset 0.25 give 100 + 0.25 * 200 =
            // 150.
            centre += mCurrentPositionOffset * (nextCentre - centre);
        }
        int height = getHeight();
        // The bar is mIndicatorWidth wide, centred on that point, and sits on the bottom
        // mIndicatorHeight pixels of the strip.
        canvas.drawRect(centre - mIndicatorWidth / 2f, height - mIndicatorHeight,
                centre + mIndicatorWidth / 2f, height, mIndicatorPaint);
    }
}

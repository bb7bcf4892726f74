package com.lanvevio.splayer.view;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.lanvevio.splayer.util.gallerypager.GalleryPagerAdapter;

/**
 * 卡片画廊的翻页效果：当前卡片不透明，两侧的卡片按 setAlpha 给的透明度淡化；setCanScale(true) 时
 * 当前卡片还会放大一点。效果随拖动连续变化，卡片取自适配器的 getViewAt。
 * 它同时监听 ViewPager 的翻页，选中新页时回调 OnPageSelected。
 */
public class CardShadowTransformer implements ViewPager.PageTransformer, ViewPager.OnPageChangeListener {
    private static final float SCALE_STEP = 0.1f;

    private final ViewPager mViewPager;
    private final GalleryPagerAdapter mAdapter;
    private float mMinAlpha = 1f;
    private boolean mAlphaEnabled = false;
    private boolean mCanScale = true;
    private OnPageSelected mOnPageSelected;

    public interface OnPageSelected {
        void onPageSelected(int position);
    }

    public CardShadowTransformer(ViewPager viewPager, GalleryPagerAdapter adapter) {
        mViewPager = viewPager;
        mAdapter = adapter;
        viewPager.addOnPageChangeListener(this);
    }

    /**
     * @param alpha   两侧卡片的透明度（0~1）
     * @param enabled false 时所有卡片都不透明
     */
    public void setAlpha(float alpha, boolean enabled) {
        mMinAlpha = alpha;
        mAlphaEnabled = enabled;
        refresh();
    }

    public void setCanScale(boolean canScale) {
        mCanScale = canScale;
        refresh();
    }

    public void setOnPageSelected(OnPageSelected onPageSelected) {
        mOnPageSelected = onPageSelected;
    }

    /**
     * Applies the resting look around the current page, for changes made while the pager is idle.
     */
    private void refresh() {
        onPageScrolled(mViewPager.getCurrentItem(), 0f, 0);
    }

    @Override
    public void transformPage(View page, float position) {
        // The cards are styled in onPageScrolled, where the offset is exact even with page margins
        // and padding.
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        int count = mAdapter.getCount();
        for (int i = 0; i < count; i++) {
            float selectedness;
            if (i == position) {
                selectedness = 1f - positionOffset;
            } else if (i == position + 1) {
                selectedness = positionOffset;
            } else {
                selectedness = 0f;
            }
            style(mAdapter.getViewAt(i), selectedness);
        }
    }

    /**
     * @param selectedness 1 for the card in the centre, 0 for one fully at the side
     */
    private void style(View card, float selectedness) {
        if (card == null) {
            return;
        }
        float alpha = mAlphaEnabled ? mMinAlpha + (1f - mMinAlpha) * selectedness : 1f;
        card.setAlpha(alpha);
        float scale = mCanScale ? 1f + SCALE_STEP * selectedness : 1f;
        card.setScaleX(scale);
        card.setScaleY(scale);
    }

    @Override
    public void onPageSelected(int position) {
        if (mOnPageSelected != null) {
            mOnPageSelected.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}

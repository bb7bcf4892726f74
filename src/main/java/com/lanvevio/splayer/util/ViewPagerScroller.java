/*
 * Makes a ViewPager turn pages with a fixed duration. initViewPagerScroll swaps this scroller into
 * the pager's private mScroller field by reflection. From then on, both startScroll overloads
 * replace whatever duration the pager asks for with mScrollDuration. The pager keeps ViewPager's
 * own ease-out curve, so only the timing changes.
 */
package com.lanvevio.splayer.util;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import com.lanvevio.base.util.LogUtil;

import java.lang.reflect.Field;

/**
 * 让 ViewPager 的翻页动画（setCurrentItem 及松手后的滑动）用固定时长：通过反射替换 ViewPager 私有的 mScroller。
 * ViewPagerCopy 及其子类也是 ViewPager，同样适用。
 */
public class ViewPagerScroller extends Scroller {
    private static final String TAG = "ViewPagerScroller";

    /**
     * ViewPager 自带的减速插值器：t -> (t-1)^5 + 1
     */
    private static final Interpolator sInterpolator = new Interpolator() {
        @Override
        public float getInterpolation(float t) {
            // Quintic ease-out. At t = 0.5, t becomes -0.5 and the result is -0.03125 + 1 =
            // 0.96875, so most of the distance is covered early.
            t -= 1.0f;
            return t * t * t * t * t + 1.0f;
        }
    };

    /**
     * The duration in milliseconds. Changing it affects only page turns that start afterwards.
     */
    private int mScrollDuration = 1000;

    public ViewPagerScroller(Context context) {
        super(context, sInterpolator);
    }

    /**
     * 之后开始的翻页都用这个时长（毫秒）
     */
    public void setScrollDuration(int duration) {
        mScrollDuration = duration;
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        // The duration the pager computed from the drag speed and distance is dropped here.
        super.startScroll(startX, startY, dx, dy, mScrollDuration);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy) {
        super.startScroll(startX, startY, dx, dy, mScrollDuration);
    }

    /**
     * 把自己装进 viewPager；反射失败时记日志，ViewPager 保持原来的动画
     */
    public void initViewPagerScroll(ViewPager viewPager) {
        try {
            // The field is looked up on ViewPager.class, so pagers that subclass ViewPager are
            // covered as well.
            Field field = ViewPager.class.getDeclaredField("mScroller");
            field.setAccessible(true);
            field.set(viewPager, this);
        } catch (Exception e) {
            LogUtil.e(TAG, "cannot replace the scroller of " + viewPager, e);
        }
    }
}

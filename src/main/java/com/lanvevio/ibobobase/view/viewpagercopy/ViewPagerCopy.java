package com.lanvevio.ibobobase.view.viewpagercopy;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * ViewPager over PagerAdapterCopy adapters, with three additions:
 * <ul>
 * <li>Listeners added through addOnPageChangeListener(OnPageChangeListener) get positions
 * modulo the adapter's real count, and the adapter hears each selection through
 * PagerAdapterCopy.onPageSelected(position, realPosition). For an endless adapter this turns page
 * positions into item positions; for any other adapter they are the same.</li>
 * <li>setDragAngle widens or narrows the angle of a move to the paging axis up to which the move
 * starts a page drag (ViewPager itself allows about 26.6 degrees).</li>
 * <li>setEnableLayers chooses whether pages are drawn in hardware layers while a page
 * transformer runs.</li>
 * </ul>
 */
public class ViewPagerCopy extends ViewPager {

    /**
     * ViewPager starts a drag when the cross-axis move is under half of the paging-axis move,
     * i.e. tan(angle) < 0.5.
     */
    private static final float DEFAULT_DRAG_SLOPE = 0.5f;

    private final List<OnPageChangeListener> mCopyListeners = new ArrayList<>();
    private boolean mEnableLayers = true;
    /**
     * Factor applied to the cross-axis distance from the down point before ViewPager sees it; 1
     * keeps ViewPager's own angle.
     */
    private float mCrossAxisScale = 1f;
    private float mDownY;

    public ViewPagerCopy(Context context) {
        super(context);
        init();
    }

    public ViewPagerCopy(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        super.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                int realPosition = toRealPosition(position);
                for (int i = 0; i < mCopyListeners.size(); i++) {
                    mCopyListeners.get(i).onPageScrolled(realPosition, positionOffset, positionOffsetPixels);
                }
            }

            @Override
            public void onPageSelected(int position) {
                int realPosition = toRealPosition(position);
                PagerAdapterCopy adapter = getAdapter();
                if (adapter != null && adapter.getRealCount() > 0) {
                    adapter.onPageSelected(position, realPosition);
                }
                for (int i = 0; i < mCopyListeners.size(); i++) {
                    mCopyListeners.get(i).onPageSelected(realPosition);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                for (int i = 0; i < mCopyListeners.size(); i++) {
                    mCopyListeners.get(i).onPageScrollStateChanged(state);
                }
            }
        });
    }

    private int toRealPosition(int position) {
        PagerAdapterCopy adapter = getAdapter();
        if (adapter == null) {
            return position;
        }
        int realCount = adapter.getRealCount();
        return realCount > 0 ? position % realCount : position;
    }

    /**
     * The adapter must be a PagerAdapterCopy (or null).
     */
    @Override
    public PagerAdapterCopy getAdapter() {
        return (PagerAdapterCopy) super.getAdapter();
    }

    public void addOnPageChangeListener(OnPageChangeListener listener) {
        mCopyListeners.add(listener);
    }

    @Override
    public void removeOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mCopyListeners.remove(listener);
        super.removeOnPageChangeListener(listener);
    }

    public void setPageTransformer(boolean reverseDrawingOrder, PageTransformer transformer) {
        setPageTransformer(reverseDrawingOrder, transformer, mEnableLayers ? LAYER_TYPE_HARDWARE : LAYER_TYPE_NONE);
    }

    /**
     * Takes effect for page transformers set afterwards.
     */
    public void setEnableLayers(boolean enableLayers) {
        mEnableLayers = enableLayers;
    }

    /**
     * @param degrees largest angle between a move and the paging axis that still starts a page
     *                drag, between 0 and 90
     */
    public void setDragAngle(int degrees) {
        mCrossAxisScale = (float) (DEFAULT_DRAG_SLOPE / Math.tan(Math.toRadians(degrees)));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        float shift = scaleCrossAxis(ev);
        try {
            return super.onInterceptTouchEvent(ev);
        } finally {
            ev.offsetLocation(0, -shift);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        float shift = scaleCrossAxis(ev);
        try {
            return super.onTouchEvent(ev);
        } finally {
            ev.offsetLocation(0, -shift);
        }
    }

    /**
     * Moves the event so its cross-axis distance from the down point is scaled by
     * mCrossAxisScale; ViewPager's fixed slope test then works as the chosen angle. Returns the
     * shift, to be undone after ViewPager has seen the event.
     */
    private float scaleCrossAxis(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownY = ev.getY();
        }
        if (mCrossAxisScale == 1f) {
            return 0;
        }
        float y = ev.getY();
        float shift = mDownY + (y - mDownY) * mCrossAxisScale - y;
        ev.offsetLocation(0, shift);
        return shift;
    }

    public interface OnPageChangeListener extends ViewPager.OnPageChangeListener {
    }

    public interface PageTransformer extends ViewPager.PageTransformer {
    }
}

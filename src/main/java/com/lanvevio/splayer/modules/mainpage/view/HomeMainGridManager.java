/*
 * Reports that it cannot scroll on either axis, so a RecyclerView using it will not scroll its own
 * contents. Every constructor and setSpanSizeLookup pass straight through to GridLayoutManager.
 */
package com.lanvevio.splayer.modules.mainpage.view;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.util.AttributeSet;

public class HomeMainGridManager extends GridLayoutManager {

    public HomeMainGridManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    public HomeMainGridManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
    }

    public HomeMainGridManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public void setSpanSizeLookup(SpanSizeLookup spanSizeLookup) {
        super.setSpanSizeLookup(spanSizeLookup);
    }

    /**
     * Returning false from both scroll checks means the layout manager accepts no scroll offsets,
     * whatever the item count.
     */
    public boolean canScrollHorizontally() {
        return false;
    }

    public boolean canScrollVertically() {
        return false;
    }
}

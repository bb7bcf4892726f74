// Stand-in for the SwipeMenuListView library (com.baoyz.swipemenulistview), which is not served on
// Maven Central: the items of the menu behind one row of a SwipeMenuListView.
package com.baoyz.swipemenulistview;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class SwipeMenu {

    private final Context mContext;
    private final List<SwipeMenuItem> mItems = new ArrayList<>();

    SwipeMenu(Context context) {
        mContext = context;
    }

    public void addMenuItem(SwipeMenuItem item) {
        mItems.add(item);
    }

    Context getContext() {
        return mContext;
    }

    List<SwipeMenuItem> getMenuItems() {
        return mItems;
    }
}

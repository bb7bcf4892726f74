// Stand-in for the SwipeMenuListView library (com.baoyz.swipemenulistview), which is not served on
// Maven Central: fills the menu that a row of a SwipeMenuListView shows when swiped.
package com.baoyz.swipemenulistview;

public interface SwipeMenuCreator {
    void create(SwipeMenu menu);
}

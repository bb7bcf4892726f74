/*
 * One-method callback; the implementer fetches and appends the next page each time it is invoked.
 */
package com.lanvevio.splayer.view.haorefresh;

/**
 * HaoRecyclerView 滚到底部、需要加载下一页时回调
 */
public interface LoadMoreListener {
    void onLoadMore();
}

/*
 * Callback reporting the sort-order position chosen in a search filter.
 */
package com.lanvevio.splayer.modules.movie.userInterface;

/**
 * 搜索筛选监听接口
 */

public interface MovieSearchListener {
    void currentChooseOrderBy(int position);
}

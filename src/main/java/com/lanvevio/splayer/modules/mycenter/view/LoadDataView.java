/*
 * A contract for screens that toggle a loading indicator and a retry view, and expose their
 * Context.
 */
package com.lanvevio.splayer.modules.mycenter.view;

import android.content.Context;

/**
 * 加载数据的界面：显示/隐藏加载进度和“重试”视图。
 */
public interface LoadDataView {

    void showLoading();

    void hideLoading();

    void showRetry();

    void hideRetry();

    Context getContext();
}

package com.lanvevio.splayer.view.FlowTagLayout;

import android.view.View;

/**
 * 标签点击的监听器接口
 */
public interface OnTagClickListener {
    /**
     * 标签点击回调
     *
     * @param parent   FlowTagLayout父布局
     * @param view     当前点击的item
     * @param position 当前点击的item的position
     */
    void onItemClick(FlowTagLayout parent, View view, int position);
}

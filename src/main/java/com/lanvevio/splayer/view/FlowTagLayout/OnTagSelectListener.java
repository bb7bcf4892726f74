package com.lanvevio.splayer.view.FlowTagLayout;

import java.util.List;

/**
 * 标签选择回调接口
 */
public interface OnTagSelectListener {
    /**
     * 标签选择回调
     *
     * @param parent             FlowTagLayout父布局
     * @param selectedPositionList 选中item的position集合
     */
    void onItemSelect(FlowTagLayout parent, List<Integer> selectedPositionList);
}

package com.lanvevio.splayer.view.FlowTagLayout;

/**
 * Asked for each item position to decide which tags begin selected.
 */
public interface OnInitSelectedPosition {
    /**
     * 指定要显示成选中状态的item的position
     *
     * @param position item的position
     * @return true显示成选中状态，否则显示普通item
     */
    boolean isSelectedPosition(int position);
}

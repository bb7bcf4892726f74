package com.lanvevio.ibobobase.view.statelayout.holder;

/**
 * Views of the loading state view (a progress circle and the tip); kept as that view's tag.
 */
public class LoadingViewHolder extends BaseHolder {
}

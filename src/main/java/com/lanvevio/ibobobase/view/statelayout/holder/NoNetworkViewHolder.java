package com.lanvevio.ibobobase.view.statelayout.holder;

import android.widget.ImageView;

/**
 * Views of the state view; kept as that view's tag.
 */
public class NoNetworkViewHolder extends BaseHolder {
    public ImageView ivImg;
}

/*
 * Keeps the row root, avatar ImageView and name TextView, looked up once per inflated row, so
 * RewardAdapter can bind them without calling findViewById again.
 */
package com.lanvevio.splayer.modules.mainpage.userInterface.reward;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvevio.splayer.R;

class ViewHolder extends RecyclerView.ViewHolder {
    View parent;
    ImageView head;
    TextView name;
    public ViewHolder(View view) {
        super(view);
        this.parent = view;
        head = (ImageView) view.findViewById(R.id.image_head);
        name = (TextView) view.findViewById(R.id.name);
    }
}

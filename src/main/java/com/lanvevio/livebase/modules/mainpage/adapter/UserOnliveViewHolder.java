/*
 * Holds the avatar ImageView of one online-user row, looked up by id once when the holder is built
 * so every bind reuses it.
 */
package com.lanvevio.livebase.modules.mainpage.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.lanvevio.livebase.R;

/**
 * 在线用户列表的 ViewHolder
 */
class UserOnliveViewHolder extends RecyclerView.ViewHolder{

    ImageView mIvUserAvatar;

    public UserOnliveViewHolder(View itemView) {
        super(itemView);

        mIvUserAvatar = (ImageView)itemView.findViewById(R.id.id_imageview_onlive_user_avatar);
    }

}

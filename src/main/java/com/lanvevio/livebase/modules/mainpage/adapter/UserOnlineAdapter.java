/*
 * Shows avatars of chat-room members, at most three, each ringed by a stroke in the member's level
 * colour. serEntityList swaps in a list and refreshes, getItemCount caps the rows, and
 * onBindViewHolder colours the ring, loads the avatar and wires a click that reports the member
 * and its position to the optional listener. With no list set the adapter shows nothing.
 */
package com.lanvevio.livebase.modules.mainpage.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanvevio.ientitybase.bobochat.BoboChatroomMember;
import com.lanvevio.livebase.R;
import com.lanvevio.livebase.common.imageloader.LiveImageOptions;
import com.lanvevio.livebase.util.UserLevelIcon;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 用户对应的看直播的头像列表
 */
public class UserOnlineAdapter extends RecyclerView.Adapter<UserOnliveViewHolder>{

    //Item 点击监听器
    private OnItemClickListener mListener;

    Context mContext;

    List<BoboChatroomMember> mEntityList;

    public void setOnItemClickListener(OnItemClickListener listener){
        mListener = listener;
    }

    public UserOnlineAdapter(Context context){
        mContext = context;
    }

    /**
     * A null list is ignored, which keeps the current list and skips the refresh.
     */
    public void serEntityList(List<BoboChatroomMember> list){
        if(null != list){
            mEntityList = list;
            notifyDataSetChanged();
        }

    }

    @Override
    public UserOnliveViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        UserOnliveViewHolder viewHolder = new UserOnliveViewHolder(LayoutInflater.from(mContext).inflate(R.layout.live_player_view_onlive_users_item, parent, false));

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final UserOnliveViewHolder holder, final int position) {
        //设置头像传入的实体
        final BoboChatroomMember entity = mEntityList.get(position);
        String colorStr = UserLevelIcon.getUserLevelColorString(entity.getLevel());
        // parseColor throws IllegalArgumentException if the level colour string is not a valid
        // colour.
        int colorInt = Color.parseColor(colorStr);
        // The avatar's background must be a GradientDrawable for this cast; the ring is a 1-pixel
        // stroke drawn on it.
        GradientDrawable background = (GradientDrawable)holder.mIvUserAvatar.getBackground();
        background.setStroke(1, colorInt);

        //加载头像
        ImageLoader.getInstance().displayImage(entity.getAvatar(), holder.mIvUserAvatar, LiveImageOptions.getHeadImageOptions(true, false));

        //回调监听
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks are dropped while no listener is set; the member and position reported
                // were captured at bind time.
                if(null != mListener){
                    mListener.onItemClickListener(entity, position);
                }
            }
        });

    }

    @Override
    public int getItemCount() {

        if(mEntityList == null){
            return 0;
        }
        int size = mEntityList.size();
        // E.g. 5 members give 3 rows, and 2 members give 2.
        if(size>=3){
            size = 3;
        }

        return size;
    }

    public interface OnItemClickListener{
        void onItemClickListener(BoboChatroomMember entity, int position);
    }
}

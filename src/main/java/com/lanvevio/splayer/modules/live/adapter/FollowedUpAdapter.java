/*
 * Shows followed uploaders in a RecyclerView, one row per LiveFollowedEntity with avatar, name,
 * video count and a follow button. The host supplies the list through setConsumptionList and
 * registers row-click and follow listeners. A follow click checks the network and
 * FollowedUpFragment.isRunning. It then calls onDelFollow or onAddFollow with the position and
 * flips the entity's status and button image locally.
 */
package com.lanvevio.splayer.modules.live.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvevio.base.util.NetworkUtils;
import com.lanvevio.base.util.ToastUtil;
import com.lanvevio.ientitybase.entity.live.LiveFollowedEntity;
import com.lanvevio.splayer.R;
import com.lanvevio.splayer.modules.live.fragment.FollowedUpFragment;
import com.lanvevio.splayer.modules.mycenter.ImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class FollowedUpAdapter extends RecyclerView.Adapter<FollowedUpAdapter.ViewHolder> {


    private Context mContext;
    /**
     * Same list the caller passed in, shared by reference; null until setConsumptionList.
     */
    private List<LiveFollowedEntity> mEntityList;

    private OnItemClickListener clickListener;
    private OnBtnFollowClickListener btnFollowClickListener;

    public interface OnItemClickListener {
        void itemClick(int position);
    }

    public interface OnBtnFollowClickListener {
        void onAddFollow(int position);

        void onDelFollow(int position);
    }

    public void setClickListener(OnItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setBtnFollowClickListener(OnBtnFollowClickListener btnFollowClickListener) {
        this.btnFollowClickListener = btnFollowClickListener;
    }

    public FollowedUpAdapter(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * Swaps in the new list and rebinds all rows.
     */
    public void setConsumptionList(List<LiveFollowedEntity> entities) {
        mEntityList = entities;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewHolder viewHolder = new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.followed_up_item, parent, false));
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        LiveFollowedEntity entity = mEntityList.get(position);
        // A null entry binds nothing, so the recycled holder keeps whatever views and listeners it
        // last had.
        if (entity == null) {
            return;
        }
        // The captured position is reported only when an item listener has been set.
        holder.itemView.setOnClickListener(new View.OnClickListener() {//点击回调
            @Override
            public void onClick(View view) {
                if (clickListener != null) {
                    clickListener.itemClick(position);
                }
            }
        });
        ImageLoader.getInstance().displayImage(entity.getAvatar(), holder.mImageAvatar, ImageOptions.getImgHeadImageOptions(true, false));
        holder.mTextName.setText(entity.getNickname());
        // A fixed label is joined to the count, so a count of 5 shows the label followed by 5.
        holder.mTextUpNum.setText("作品：" + entity.getVideocount());

        //0,未关注，1，已经关注
        holder.btnFollowState.setImageResource(mEntityList.get(position).getStatus() == 1 ?
                R.drawable.bo_btn_attention_gary : R.drawable.bo_btn_attention_line_n);

        // Status 1 means followed; the guards below return before anything changes, so a refused
        // click leaves status and image as they were.
        holder.btnFollowState.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!NetworkUtils.isNetworkAvailable(mContext)) {
                    ToastUtil.showToast(mContext.getApplicationContext(),
                            mContext.getResources().getString(R.string.Network_Diagnostics));
                    return;
                }
                // Static flag owned by the fragment; while true, clicks only show a toast chosen
                // by the row's current status.
                if (FollowedUpFragment.isRunning) {
                    ToastUtil.showToast(mContext.getApplicationContext(),
                            mEntityList.get(position).getStatus() == 1 ? "取消关注进行中，请稍后" : "加关注进行中，请稍后");
                    return;
                }

                // The listener is called before the flip, so it sees the old status; it must be
                // set before any click.
                if (mEntityList.get(position).getStatus() == 1) {
                    btnFollowClickListener.onDelFollow(position);
                } else {
                    btnFollowClickListener.onAddFollow(position);
                }

                // Uses the old status inverted: 0 shows grey, and anything else shows the outline
                // image.
                holder.btnFollowState.setImageResource(mEntityList.get(position).getStatus() == 0 ?
                        R.drawable.bo_btn_attention_gary : R.drawable.bo_btn_attention_line_n);
                // Status 1 becomes 0 and every other value becomes 1.
                mEntityList.get(position).setStatus(mEntityList.get(position).getStatus() == 1 ? 0 : 1);
            }
        });

    }

    @Override
    public int getItemCount() {
        // Zero rows while no list has been set.
        return mEntityList != null ? mEntityList.size() : 0;
    }

    /**
     * Holds the four views found once per inflated row.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView mImageAvatar;
        private TextView mTextName;
        private TextView mTextUpNum;
        private ImageView btnFollowState;

        public ViewHolder(View itemView) {
            super(itemView);
            mTextName = (TextView) itemView.findViewById(R.id.id_textview_title);
            mImageAvatar = (ImageView) itemView.findViewById(R.id.id_imageview_anchor_avatar);
            mTextUpNum = (TextView) itemView.findViewById(R.id.id_up_movie_num);
            btnFollowState = (ImageView) itemView.findViewById(R.id.btn_follow_state);
        }

    }
}

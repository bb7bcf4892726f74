/*
 * Shows followed anchors in a RecyclerView, one row per LiveFollowedEntity with avatar, name,
 * description, a level badge and a follow button. The host hands in the list through
 * setConsumptionList and registers listeners for row clicks and for follow or unfollow. A
 * follow-button click is refused when the network is down or while
 * LiveFollowedAnchorFragment.isRunning is true. Otherwise it tells the listener the position, then
 * flips the entity's status and button image at once, without waiting for any result.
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
import com.lanvevio.livebase.util.UserLevelIcon;
import com.lanvevio.splayer.R;
import com.lanvevio.splayer.modules.live.fragment.LiveFollowedAnchorFragment;
import com.lanvevio.splayer.modules.mycenter.ImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class FollowedAnchorAdapter extends RecyclerView.Adapter<FollowedAnchorAdapter.ViewHolder> {
    private Context mContext;
    /**
     * Holds the caller's own list, not a copy, so status flips made here change the caller's
     * entities; it stays null until setConsumptionList is called.
     */
    private List<LiveFollowedEntity> mEntityList;
    private OnItemClickListener clickListener;
    private OnBtnFollowClickListener btnFollowClickListener;

    public interface OnItemClickListener {
        void itemClick(int position);
    }

    /**
     * Both callbacks run before the adapter flips the entity's status, so an implementation
     * reading the entity at that position still sees the old value.
     */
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

    public FollowedAnchorAdapter(Context context) {
        mContext = context;
    }

    /**
     * Replaces the whole list and rebinds every row with no item-level diffing.
     */
    public void setConsumptionList(List<LiveFollowedEntity> list) {
        mEntityList = list;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewHolder viewHolder = new ViewHolder(LayoutInflater.from(mContext)
                .inflate(R.layout.live_followed_anchor_item, parent, false));
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final LiveFollowedEntity entity = mEntityList.get(position);
        // The position is the one captured at bind time; clicks do nothing while no item listener
        // is set.
        holder.itemView.setOnClickListener(new View.OnClickListener() {//点击回调
            @Override
            public void onClick(View view) {
                if (clickListener != null) {
                    clickListener.itemClick(position);
                }
            }
        });
        ImageLoader.getInstance().displayImage(entity.getAvatar(), holder.mImageAvatar, ImageOptions.getImgHeadImageOptions(true, false));
        holder.mTextAnchorName.setText(entity.getNickname());
        // For example, level 7 goes to anchorLevel1 with text "7", and level 12 goes to
        // anchorLevel2 with text "12".
        int anchorIconId = UserLevelIcon.getAnchorLevelIcon(entity.getLevel());
        // Levels below 10 use anchorLevel1 and levels of 10 and up use anchorLevel2, with the
        // other label hidden. When the lookup returns -1, both labels are hidden.
        if (entity.getLevel() < 10 && anchorIconId != -1) {
            //设置1-9级用户等级图标
            holder.anchorLevel1.setText(entity.getLevel() + "");
            // Both badges get their visibility set in every branch because holders are recycled,
            // and a stale badge from an earlier row would otherwise stay visible.
            holder.anchorLevel1.setBackground(mContext.getResources().getDrawable(anchorIconId));
            holder.anchorLevel1.setVisibility(View.VISIBLE);
            holder.anchorLevel2.setVisibility(View.GONE);
        } else if (anchorIconId != -1) {
            //设置10级及以上用户等级图标
            holder.anchorLevel2.setText(entity.getLevel() + "");
            holder.anchorLevel2.setBackground(mContext.getResources().getDrawable(anchorIconId));
            holder.anchorLevel2.setVisibility(View.VISIBLE);
            holder.anchorLevel1.setVisibility(View.GONE);
        } else {
            holder.anchorLevel1.setVisibility(View.GONE);
            holder.anchorLevel2.setVisibility(View.GONE);
        }

        // Status 1 means followed and shows the grey button; any other value shows the outline
        // button.
        holder.mTextAudienceIntro.setText(entity.getDescribe());

        //0,未关注，1，已经关注
        holder.btnFollowState.setImageResource(mEntityList.get(position).getStatus() == 1 ?
                R.drawable.bo_btn_attention_gary : R.drawable.bo_btn_attention_line_n);

        // The guards run in order, network first and then the in-progress flag, so a refused click
        // changes neither the entity nor the image.
        holder.btnFollowState.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!NetworkUtils.isNetworkAvailable(mContext)) {
                    ToastUtil.showToast(mContext.getApplicationContext(),
                            mContext.getResources().getString(R.string.Network_Diagnostics));
                    return;
                }
                // This static flag is owned by the fragment and shared with this adapter; while it
                // is set, the click only shows a toast whose wording depends on whether the row is
                // currently followed.
                if (LiveFollowedAnchorFragment.isRunning) {
                    ToastUtil.showToast(mContext.getApplicationContext(),
                            mEntityList.get(position).getStatus() == 1 ? "取消关注进行中，请稍后" : "加关注进行中，请稍后");
                    return;
                }

                // btnFollowClickListener has no null check here, so it must be registered before
                // any row can be clicked.
                if (mEntityList.get(position).getStatus() == 1) {
                    btnFollowClickListener.onDelFollow(position);
                } else {
                    btnFollowClickListener.onAddFollow(position);
                }

                // The image is picked from the pre-flip status, inverted: status 1 gives the
                // outline image, then the next line sets status 0; status 0 gives grey and becomes
                // 1.
                holder.btnFollowState.setImageResource(mEntityList.get(position).getStatus() == 0 ?
                        R.drawable.bo_btn_attention_gary : R.drawable.bo_btn_attention_line_n);
                // Any status other than 1 becomes 1, so the next click on this row sends
                // onDelFollow.
                mEntityList.get(position).setStatus(mEntityList.get(position).getStatus() == 1 ? 0 : 1);
            }
        });

    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows, so onBindViewHolder never reads mEntityList before it is
        // set.
        return mEntityList != null ? mEntityList.size() : 0;
    }

    /**
     * Looks up each row's views once at creation so binding only assigns values.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView mImageAvatar; // 头像
        private TextView mTextAnchorName; // 主播名
        private TextView mTextAudienceIntro; // 简介
        private ImageView btnFollowState;//按钮是否关注
        private TextView anchorLevel1; // 主播等级V1
        private TextView anchorLevel2; // 主播等级V2

        public ViewHolder(View itemView) {
            super(itemView);
            mImageAvatar = (ImageView) itemView.findViewById(R.id.id_imageview_anchor_avatar);
            mTextAudienceIntro = (TextView) itemView.findViewById(R.id.id_audience_intro);
            mTextAnchorName = (TextView) itemView.findViewById(R.id.id_textview_title);
            anchorLevel1 = (TextView) itemView.findViewById(R.id.id_anchor_level1);
            anchorLevel2 = (TextView) itemView.findViewById(R.id.id_anchor_level2);
            btnFollowState = (ImageView) itemView.findViewById(R.id.btn_follow_state);
        }
    }
}

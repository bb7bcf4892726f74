/*
 * Fills a RecyclerView with reward-list users, each shown with an avatar and a nickname. Tapping
 * an avatar opens MyCenterActivity with that user's id in the USER_ID extra. The list is replaced
 * as a whole by setData, which redraws every row; until it is first called, the adapter shows no
 * rows. Each row is inflated from bobo_group_reward_list_dialog_item and held in ViewHolder.
 */
package com.lanvevio.splayer.modules.mainpage.userInterface.reward;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanvevio.ientitybase.entity.RewardListEntity;
import com.lanvevio.splayer.R;
import com.lanvevio.splayer.modules.mycenter.ImageOptions;
import com.lanvevio.splayer.modules.mycenter.view.activity.MyCenterActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class RewardAdapter extends RecyclerView.Adapter<ViewHolder> {
    private Activity mActivity;
    private List<RewardListEntity.UpInfo> data;

    public RewardAdapter(Activity mActivity) {
        this.mActivity = mActivity;
    }

    /**
     * The list is kept by reference, not copied. Changes made to it later show up only after
     * another notify call.
     */
    public void setData(List<RewardListEntity.UpInfo> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        LayoutInflater lif = LayoutInflater.from(mActivity);
        View iconView = lif.inflate(
                R.layout.bobo_group_reward_list_dialog_item,
                viewGroup, false);
        return new ViewHolder(iconView);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, final int position) {
        viewHolder.parent.setTag(position);
        ImageLoader.getInstance().displayImage(
                data.get(position).getAvatar(),
                viewHolder.head,
                ImageOptions.getImgHeadImageOptions(true, false));
        viewHolder.name.setText(data.get(position).getNickname());
        // The click handler captures the position from bind time. It stays correct because setData
        // rebinds every row through notifyDataSetChanged.
        viewHolder.head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mActivity.startActivity(new Intent(mActivity, MyCenterActivity.class).putExtra("USER_ID", data.get(position).getUserid()));
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so nothing is bound before setData is called.
        return data == null ? 0 : data.size();
    }

    @Override
    public long getItemId(int i) {
        // The id is just the row position, so it changes whenever the rows shift.
        return i;
    }
}

/*
 * Shows received rewards, one row per user entry. Each row has the avatar, the nickname, the tip
 * amount converted from hundredths to two decimals, and a line saying when the reward came and, if
 * a name is present, what it was for. The list is replaced as a whole through setRewardList, and
 * each bind reads straight from it.
 */
package com.lanvevio.splayer.modules.mycenter.view.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvevio.base.util.StringUtil;
import com.lanvevio.base.util.TimeUtil;
import com.lanvevio.base.view.CustomShapeImageView;
import com.lanvevio.ientitybase.entity.UserInfoEntity;
import com.lanvevio.splayer.R;
import com.lanvevio.splayer.modules.mycenter.ImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class MyWalletListAdapter extends RecyclerView.Adapter<MyWalletListAdapter.ViewHolder> {

    /**
     * Starts empty so getItemCount returns 0 before any data arrives.
     */
    private List<UserInfoEntity> rewardList = new ArrayList<>();
    /**
     * One shared formatter with two decimals and at least one integer digit, so 0.5 shows as
     * "0.50".
     */
    private DecimalFormat decimalFormat = new DecimalFormat("0.00");

    /**
     * Keeps the caller's list itself rather than a copy. Null or empty input is ignored, so the
     * earlier rows stay and this method cannot clear the list.
     */
    public void setRewardList(List<UserInfoEntity> rewardList) {
        if (rewardList == null||rewardList.isEmpty() ) {
            return;
        }
        this.rewardList = rewardList;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_my_wallet, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        ImageLoader.getInstance().displayImage(rewardList.get(position).getAvatar(), holder.mAvatar, ImageOptions.getDefaultImageOption(true, true));
        holder.mNickName.setText(rewardList.get(position).getNickname());
        try {
            // The tip is a numeric string in hundredths, so "250" shows as "2.50". A non-numeric
            // tip shows an empty amount.
            float cash = Float.valueOf(rewardList.get(position).getTip()) / 100;
            String strTip = decimalFormat.format(cash);
            holder.mCashCount.setText(strTip);
        } catch (NumberFormatException e) {
            holder.mCashCount.setText("");
            e.printStackTrace();
        }
        // A blank name counts as absent and selects the shorter description that says the reward
        // was for you.
        String strName = "";
        if(!StringUtil.isBlank(rewardList.get(position).getName())) {
            strName =rewardList.get(position).getName();
        }
        // Both forms begin with the reward time as formatted by TimeUtil.converTimeName. Only the
        // ending depends on whether a name is present.
        String strDescribe;
        if(!StringUtil.isBlank(strName)) {
            strDescribe = TimeUtil.converTimeName(rewardList.get(position).getTime()) +"打赏了《" + strName + "》";

        }else {
            strDescribe = TimeUtil.converTimeName(rewardList.get(position).getTime()) +"打赏了你";
        }
        holder.mDescribe.setText(strDescribe);
    }

    @Override
    public int getItemCount() {
        return rewardList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        private CustomShapeImageView mAvatar;
        private TextView mNickName;
        private TextView mDescribe;
        private ImageView mIconCoin;
        private TextView mCashCount;

        public ViewHolder(View itemView) {
            super(itemView);
            mAvatar = (CustomShapeImageView) itemView.findViewById(R.id.user_avatar);
            mNickName = (TextView) itemView.findViewById(R.id.user_name);
            mDescribe = (TextView) itemView.findViewById(R.id.desc);
            mIconCoin = (ImageView) itemView.findViewById(R.id.icon_coin);
            mCashCount = (TextView) itemView.findViewById(R.id.cash_count);
        }
    }
}

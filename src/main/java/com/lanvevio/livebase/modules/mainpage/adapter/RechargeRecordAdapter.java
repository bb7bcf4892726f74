/*
 * Binds a list of order records into recycler rows: onCreateViewHolder inflates the row layout,
 * the nested ViewHolder finds its four child views once, and onBindViewHolder fills them from the
 * record at the given position. The list given to the constructor is kept by reference, not
 * copied.
 */
package com.lanvevio.livebase.modules.mainpage.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvevio.ientitybase.entity.OrderInfoEntity;
import com.lanvevio.livebase.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class RechargeRecordAdapter extends RecyclerView.Adapter<RechargeRecordAdapter.ViewHolder> {

    private List<OrderInfoEntity> data;
    private Context context;

    public RechargeRecordAdapter(Context context, List<OrderInfoEntity> data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.live_recharge_record_list_item, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.rechargeDate.setText(data.get(position).getPay_time());
        // The amount reads as the price between a plus sign and the seed unit, e.g. price 30 gives
        // +30种子.
        holder.seedCount.setText("+" + data.get(position).getPrice() + "种子");
        // The image loader fetches the avatar asynchronously and sets it on the view when it is
        // ready.
        ImageLoader.getInstance().displayImage(data.get(position).getImages(), holder.userAvatar);
        holder.seedFrom.setText(data.get(position).getPay_method());
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Ids are just positions, so an id names a slot in the list, not a particular record.
     */
    public long getItemId(int position) {
        return position;
    }

    /**
     * Child views are looked up once per inflated row, so binding does no view searches.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView seedCount;
        public TextView rechargeDate;
        public TextView seedFrom;
        public ImageView userAvatar;

        public ViewHolder(View itemView) {
            super(itemView);
            seedCount = (TextView)itemView.findViewById(R.id.seed_count);
            rechargeDate = (TextView)itemView.findViewById(R.id.recharge_date);
            seedFrom = (TextView)itemView.findViewById(R.id.seed_from);
            userAvatar = (ImageView)itemView.findViewById(R.id.user_avatar);
        }
    }
}

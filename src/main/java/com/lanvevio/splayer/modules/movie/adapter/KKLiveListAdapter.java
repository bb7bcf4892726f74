/*
 * Binds a list of live-room entities to RecyclerView cards. onCreateViewHolder inflates one item
 * layout and caches its four views in a ViewHolder. onBindViewHolder fills them from the entity at
 * that position. The adapter keeps the caller's list by reference, so the owner appends to that
 * list and then calls notifyDataSetChanged to show new rooms.
 */
package com.lanvevio.splayer.modules.movie.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvevio.base.util.BitmapUtil;
import com.lanvevio.ientitybase.entity.KKLiveEntity;
import com.lanvevio.splayer.R;
import com.lanvevio.splayer.modules.mycenter.ImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class KKLiveListAdapter extends RecyclerView.Adapter<KKLiveListAdapter.ViewHolder> {
    /**
     * The owner's list, not a copy; its size is the item count.
     */
    private List<KKLiveEntity> data;
    private Context context;

    public KKLiveListAdapter(Context context, List<KKLiveEntity> data) {
        this.context = context;
        this.data = data;
        // Prepares the image loader before any bind, because onBindViewHolder calls
        // ImageLoader.getInstance().
        BitmapUtil.initImageLoader(context);
    }



    public class ViewHolder extends RecyclerView.ViewHolder {

        public ImageView livePoster;
        public TextView liveTitle;
        private TextView onlineCount;
        public TextView liveState;

        public ViewHolder(View view) {
            super(view);
            livePoster = (ImageView) view.findViewById(R.id.kk_live_poster);
            liveTitle = (TextView) view.findViewById(R.id.kk_live_title);
            onlineCount = (TextView) view.findViewById(R.id.kk_online_count);
            liveState = (TextView) view.findViewById(R.id.kk_live_state);
        }

    }

    @Override
    public KKLiveListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.kk_live_list_item, parent, false);
        KKLiveListAdapter.ViewHolder vh = new KKLiveListAdapter.ViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(KKLiveListAdapter.ViewHolder holder, int position) {
        // Concatenating with an empty string turns a null nickname into the text "null" instead of
        // throwing.
        holder.liveTitle.setText(""+data.get(position).getNickname());
        holder.onlineCount.setText(data.get(position).getOnlineCount()+"人在看");
        // Status 0 shows 休息 on a gray background and status 1 shows 直播中 on a blue one; any other
        // value leaves the label's text and background unchanged.
        switch(data.get(position).getLiveStatus()){
            case 0:
                holder.liveState.setText("休息");
                holder.liveState.setBackgroundResource(R.drawable.gray_btn_bg);
                break;
            case 1:
                holder.liveState.setText("直播中");
                holder.liveState.setBackgroundResource(R.drawable.blue_btn_bg);
                break;
        }
        ImageLoader.getInstance().displayImage(data.get(position).getLivePoster(), holder.livePoster, ImageOptions.getDefaultImageOption(true, true));
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public long getItemId(int position) {
        // Item ids equal positions, so an id changes whenever a room's position changes.
        return position;
    }
}

/*
 * A RecyclerView adapter for a list of users. Each row shows an avatar, a name and a follow button
 * whose image reflects status 0 or 1, and the button is hidden on the signed-in user's own row.
 * Row taps report the position through OnItemClickListener, and follow-button taps go through
 * ItemAddFollowClickListener. After a follow change, updateItemData replaces the matching entry
 * and posts a message to a Handler. The Handler then redraws only the follow button of that row,
 * if it is visible in the RecyclerView given to setListView.
 */
package com.lanvevio.splayer.modules.mycenter.view.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvevio.base.util.PhoneNumberUtils;
import com.lanvevio.ibobobase.common.UserConstant;
import com.lanvevio.ientitybase.entity.UserInfoEntity;
import com.lanvevio.splayer.R;
import com.lanvevio.splayer.modules.mycenter.ImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class FunsListRecycleViewAdapter extends RecyclerView.Adapter<FunsListRecycleViewAdapter.ViewHolder> {

    /**
     * Optional; the row click checks it for null before calling it.
     */
    private OnItemClickListener listener;
    private Context context;
    private List<UserInfoEntity> data;
    /**
     * The follow button calls this listener without a null check, so setOnItemClickListener must
     * be called before any row can be tapped.
     */
    private ItemAddFollowClickListener mListener;
    private RecyclerView mListView;

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public FunsListRecycleViewAdapter(Context context, List<UserInfoEntity> data) {
        this.context = context;
        this.data = data;
    }

    public interface OnItemClickListener {
        /**
         * The vid parameter receives the adapter position of the tapped row.
         */
        void onItemClick(int vid);
    }

    @Override
    public FunsListRecycleViewAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        // The row is inflated against the parent without attaching it, so it gets RecyclerView
        // layout params.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.funs_list_item, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(FunsListRecycleViewAdapter.ViewHolder holder, final int position) {

        // The position is captured at bind time and passed to the listener.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(position);
                }
            }
        });
        PhoneNumberUtils.setUserName(data.get(position).getNickname(), holder.name);

        final String userIconUrl = data.get(position).getAvatar();
        ImageLoader.getInstance().displayImage(userIconUrl,
                holder.icon, ImageOptions.getImgHeadImageOptions(true, true));


        // Status 0 shows the outline image and 1 shows the grey one; any other value leaves the
        // image from the holder's previous use.
        if (data.get(position).getStatus() == 0) {
            holder.addFollow.setImageResource(R.drawable.bo_btn_attention_line_n);
        } else if (data.get(position).getStatus() == 1) {
            holder.addFollow.setImageResource(R.drawable.bo_btn_attention_gary);
        }
        holder.addFollow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onItemClick(v, position);
            }
        });

        // Each entry's getUserid must be non-null here. INVISIBLE keeps the button's space, so the
        // rows line up with the others.
        String userid = UserConstant.getUserId();
        if (data.get(position).getUserid().equals(userid)) {
            holder.addFollow.setVisibility(View.INVISIBLE);
        } else {
            holder.addFollow.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public interface ItemAddFollowClickListener {
        void onItemClick(View view, int postion);
    }

    public void setOnItemClickListener(ItemAddFollowClickListener listener) {
        this.mListener = listener;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.icon);
            name = (TextView) itemView.findViewById(R.id.name);
            addFollow = (ImageView) itemView.findViewById(R.id.add_follow);
        }

        public ImageView icon;
        public TextView name;
        public ImageView addFollow;
    }

    public void setListView(RecyclerView mlistView) {
        mListView = mlistView;
    }

    /**
     * A Handler built without a Looper uses the Looper of the thread that creates the adapter, so
     * updateItem runs on that thread.
     */
    private Handler han = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int position = msg.arg1;
            updateItem(position);
        }
    };

    /**
     * The search keeps the last match: with matches at indexes 1 and 4, flag ends as 4. Reference
     * equality covers two null ids, and equals covers the rest. When nothing matches, the method
     * returns without sending the message.
     */
    public void updateItemData(UserInfoEntity entry){
        Message msg = Message.obtain();
        int flag = -1;
        for (int i = 0; i < data.size(); i++) {
            if (data.get(i).getUserid() == entry.getUserid()
                    || (data.get(i).getUserid() != null && data.get(i).getUserid().equals(entry.getUserid()))) {
                flag = i;
            }
        }

        if (flag < 0) {
            return;
        }
        msg.arg1 = flag;
        // The data is replaced at once, so a row that is off screen also shows the new status when
        // it is next bound.
        data.set(flag, entry);
        han.sendMessage(msg);
    }

    /**
     * Assumes a LinearLayoutManager. The child index is position minus the first visible position:
     * with first visible 10, position 12 is child 2. A row that is off screen yields null and is
     * skipped.
     */
    private void updateItem(int position) {
        if (mListView == null) {
            return;
        }
        LinearLayoutManager linerLayout = ((LinearLayoutManager) mListView.getLayoutManager());
        int firstPos = linerLayout.findFirstVisibleItemPosition();
        View convertView = mListView.getChildAt(position - firstPos);
        if (convertView != null) {
            ImageView addFollow = (ImageView) convertView.findViewById(R.id.add_follow);

            UserInfoEntity entry = this.data.get(position);
            if (entry.getStatus() == 0) {
                addFollow.setImageResource(R.drawable.bo_btn_attention_line_n);
            } else if (entry.getStatus() == 1) {
                addFollow.setImageResource(R.drawable.bo_btn_attention_gary);
            }
        }
    }


    /**
     * Item ids are just positions, so they change whenever rows shift.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }


}

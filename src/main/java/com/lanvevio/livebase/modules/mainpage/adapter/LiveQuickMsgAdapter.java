/*
 * Lists preset quick-reply strings in a RecyclerView, with one inflated text row per string, and
 * passes a tap on a row to the caller's listener as that row's position. The list is empty until
 * setQuickMsgList supplies strings. Each call then replaces the old list and redraws every row.
 */
package com.lanvevio.livebase.modules.mainpage.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanvevio.livebase.R;

import java.util.List;

public class LiveQuickMsgAdapter extends RecyclerView.Adapter<LiveQuickMsgAdapter.ViewHolder>{
    Context mContext;
    List<String> mMsgList;
    OnItemClickListener listener;
    /**
     * The listener is called on every tap without a null check, so it must be non-null.
     */
    public LiveQuickMsgAdapter(Context context, OnItemClickListener listener) {
        this.listener = listener;
        mContext = context;
    }

    public void setQuickMsgList(List<String> list){
        // The list is kept by reference, not copied. Passing null empties the view, because
        // getItemCount treats null as zero rows.
        mMsgList = list;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.live_online_quick_msg_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        String content = mMsgList.get(position);
        holder.mQuickMsg.setText(content);
        // Each bind installs a fresh click handler that captures this position, so a tap reports
        // the index the row had at its last bind.
        holder.itemViewLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClick(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mMsgList != null ? mMsgList.size() : 0;
    }

    class ViewHolder extends RecyclerView.ViewHolder{
        TextView mQuickMsg;
        View itemViewLayout;
        public ViewHolder(View itemView) {
            super(itemView);
            // The whole inflated row is the click target, not just its text view.
            itemViewLayout = itemView;
            mQuickMsg = (TextView) itemView.findViewById(R.id.quick_response_item);
        }
    }

    public interface OnItemClickListener{
        void onItemClick(int position);
    }
}

/*
 * Binds one record bean per row: the title, the completion time and a signed reward. Gains are
 * marked through the reward view's selected state, so the row layout can style them differently.
 */
package com.lanvevio.splayer.modules.mycenter.view.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanvevio.ientitybase.response.ResponseBoBoBeanRecord;
import com.lanvevio.splayer.R;

import java.util.List;

/**
 * 波波豆收支记录：每行任务名、完成时间和豆子变化（获得为 +N，花费为 -N）。
 * 持有调用方的列表，调用方追加数据后 notifyDataSetChanged。
 */
public class BoBoBeanRecordAdapter extends RecyclerView.Adapter<BoBoBeanRecordAdapter.RecordViewHolder> {

    private List<ResponseBoBoBeanRecord.Bean> mData;

    public BoBoBeanRecordAdapter(List<ResponseBoBoBeanRecord.Bean> data) {
        mData = data;
    }

    @Override
    public RecordViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RecordViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.scr_item_bobo_bean_record, parent, false));
    }

    @Override
    public void onBindViewHolder(RecordViewHolder holder, int position) {
        ResponseBoBoBeanRecord.Bean bean = mData.get(position);
        holder.title.setText(bean.getTitle());
        holder.time.setText(bean.getCompleteTime());
        int reward = bean.getReward();
        // Only positive values get a "+"; negative values already carry their minus sign.
        // Examples: 5 gives "+5", -3 gives "-3", 0 gives "0".
        holder.reward.setText(reward > 0 ? "+" + reward : "" + reward);
        // Zero and spending share the unselected look; only gains are selected.
        holder.reward.setSelected(reward > 0);
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    static class RecordViewHolder extends RecyclerView.ViewHolder {
        TextView title;
        TextView time;
        TextView reward;

        RecordViewHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.bean_record_title);
            time = (TextView) itemView.findViewById(R.id.bean_record_time);
            reward = (TextView) itemView.findViewById(R.id.bean_record_reward);
        }
    }
}

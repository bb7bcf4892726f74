/*
 * Turns the caller's task list into rows of two layouts, chosen by each entity's viewType: 1
 * inflates the group title row and any other value the task row. Task rows show the title, the
 * reward formatted into a string resource and a done or to-do state label. Only incomplete tasks
 * get a click listener, which reports the entity and its current position to
 * TaskCenterEventListener.
 */
package com.lanvevio.splayer.modules.mycenter.view.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanvevio.ientitybase.response.ResponseTaskCenter;
import com.lanvevio.splayer.R;

import java.util.List;

/**
 * 任务中心列表。行类型就是实体的 viewType：1 为分组标题行，2/3/4 为新手/每日/限时任务行。
 * 未完成的任务行点击后交给 TaskCenterEventListener；已完成的任务和标题行不响应点击。
 * 持有调用方的列表。
 */
public class TaskCenterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int VIEW_TYPE_TITLE = 1;

    private Context mContext;
    private TaskCenterEventListener mListener;
    private List<ResponseTaskCenter.TaskEntity> mData;

    public TaskCenterAdapter(Context context, TaskCenterEventListener listener, List<ResponseTaskCenter.TaskEntity> data) {
        mContext = context;
        mListener = listener;
        mData = data;
    }

    @Override
    public int getItemViewType(int position) {
        // The entity value is the view type itself, so RecyclerView pools holders per value; types
        // 2, 3 and 4 get separate pools even though they share the task layout.
        return mData.get(position).getViewType();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        // Every value other than 1, including unexpected ones, becomes a task row.
        if (viewType == VIEW_TYPE_TITLE) {
            return new TitleViewHolder(inflater.inflate(R.layout.scr_item_task_center_title, parent, false));
        }
        return new TaskViewHolder(inflater.inflate(R.layout.scr_item_task_center_task, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final ResponseTaskCenter.TaskEntity entity = mData.get(position);
        // The branch follows the holder class, matching the layout chosen in onCreateViewHolder.
        if (holder instanceof TitleViewHolder) {
            ((TitleViewHolder) holder).title.setText(entity.getTitle());
            return;
        }
        final TaskViewHolder taskHolder = (TaskViewHolder) holder;
        taskHolder.title.setText(entity.getTitle());
        taskHolder.reward.setText(mContext.getString(R.string.scr_task_reward, entity.getReward()));
        taskHolder.state.setText(entity.isComplete() ? R.string.scr_task_done : R.string.scr_task_todo);
        // The state label is disabled for finished tasks, so its layout can show it dimmed.
        taskHolder.state.setEnabled(!entity.isComplete());
        // Holders are recycled, so a finished task must drop the listener that an earlier
        // incomplete row set. setOnClickListener(null) leaves the view clickable, so clickable is
        // also cleared.
        if (entity.isComplete()) {
            taskHolder.itemView.setOnClickListener(null);
            taskHolder.itemView.setClickable(false);
        } else {
            taskHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The holder's current position, so a row moved by a notify reports where it
                    // is now.
                    int pos = taskHolder.getAdapterPosition();
                    // NO_POSITION means the row is being removed or not yet laid out; such taps
                    // are dropped, as are all taps when no listener was given.
                    if (mListener != null && pos != RecyclerView.NO_POSITION) {
                        mListener.onItemClick(mData.get(pos), pos);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    static class TitleViewHolder extends RecyclerView.ViewHolder {
        TextView title;

        TitleViewHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.task_group_title);
        }
    }

    static class TaskViewHolder extends RecyclerView.ViewHolder {
        TextView title;
        TextView reward;
        TextView state;

        TaskViewHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.task_title);
            reward = (TextView) itemView.findViewById(R.id.task_reward);
            state = (TextView) itemView.findViewById(R.id.task_state);
        }
    }

    /**
     * Implemented by the host to act on a tapped incomplete task; position is the adapter position
     * at the moment of the tap.
     */
    public interface TaskCenterEventListener {
        void onItemClick(ResponseTaskCenter.TaskEntity data, int position);
    }
}

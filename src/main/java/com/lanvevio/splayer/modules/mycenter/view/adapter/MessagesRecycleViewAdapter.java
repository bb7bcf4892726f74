/*
 * Binds comment-reply notifications (MessageEntity) into rows showing the sender's nickname, a
 * relative time, the reply text and a title line. Text with coloured spans is built as HTML and
 * rendered with Html.fromHtml. The adapter keeps the caller's list by reference, so the caller
 * must notify the adapter after changing it. The current user id is read once, in the constructor,
 * and decides how each reply is worded.
 */
package com.lanvevio.splayer.modules.mycenter.view.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanvevio.base.util.PhoneNumberUtils;
import com.lanvevio.base.util.StringUtil;
import com.lanvevio.base.util.TimeUtil;
import com.lanvevio.ibobobase.common.UserConstant;
import com.lanvevio.ientitybase.entity.MessageEntity;
import com.lanvevio.splayer.R;

import java.util.List;

public class MessagesRecycleViewAdapter extends RecyclerView.Adapter<MessagesRecycleViewAdapter.ViewHolder> {

    private Context context;
    private List<MessageEntity> data;
    private String userId;
    private OnItemClickListener mListener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    public MessagesRecycleViewAdapter(Context context, List<MessageEntity> data) {
        this.context = context;
        this.data = data;
        // Read once here, so a login change after construction is not reflected until a new
        // adapter is built.
        userId = UserConstant.getUserId();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.message_list_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        MessageEntity entity = data.get(position);
        // The nickname gets a " :" suffix and is written into holder.name through
        // PhoneNumberUtils.setUserName, not by a direct setText.
        PhoneNumberUtils.setUserName(entity.getUserInfo().getNickname() + " :", holder.name);
        holder.time.setText(TimeUtil.converTimeName(entity.getAddtime()));
        // The reply prefix and the coloured target nickname appear only when the reply is aimed at
        // someone other than the current user. The numeric id is turned into a string for the
        // comparison: with userId "42" and a reply id of 42, the plain content branch runs.
        if (entity.getUserReply() != null && !userId.equals("" + entity.getUserReply().getId())) {
            String replyText = "回复" + "<font color='#a3a3a3'>" + entity.getUserReply().getNickname() + ":</font>" + entity.getContent();
            holder.content.setText(Html.fromHtml(replyText));
        }else{
            holder.content.setText(StringUtil.replaceBlank(entity.getContent()));
        }
        String title = "<font color='#404040'>" + entity.getTitle() + ":</font>的评论收到回复";
        holder.title.setText(Html.fromHtml(title));
        // The click listener is attached at bind time only if a listener is already set, so rows
        // bound before setOnItemClickListener stay unclickable until they are rebound.
        if(mListener != null){
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mListener.onItemClick(position, data.get(position));
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public long getItemId(int position) {
        // Uses the position as the id; this only matters if stable ids are enabled on the adapter.
        return position;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public TextView title;
        public TextView name;
        public TextView content;
        public TextView time;

        public ViewHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.title);
            name = (TextView) itemView.findViewById(R.id.user_name);
            content = (TextView) itemView.findViewById(R.id.reply_comment);
            time = (TextView) itemView.findViewById(R.id.time);
        }
    }

    /**
     * The adapter stores this interface as a raw type; the entity it passes to callers is always
     * the MessageEntity at the clicked position.
     */
    public interface OnItemClickListener<T> {
        public void onItemClick(int i, T entity);
    }
}

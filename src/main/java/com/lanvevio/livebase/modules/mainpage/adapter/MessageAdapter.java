/*
 * Renders the live-room chat feed in a RecyclerView; each message's type number picks both the row
 * layout and the binder that fills it. Plain chat rows show a level badge, an optional guard tag
 * and a nickname-plus-content line coloured with spans. Other types show gift, red-packet, admin
 * post, room post, formatted notice, welcome or anchor text. All rows share the message list, a
 * random welcome suffix picked on each setEntityList call and an optional override colour. An
 * optional listener hears the position after every bind.
 */
package com.lanvevio.livebase.modules.mainpage.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvevio.base.util.StringUtil;
import com.lanvevio.iconstants.live.LiveConstants;
import com.lanvevio.ientitybase.entity.live.LiveChatMessageEntity;
import com.lanvevio.livebase.R;
import com.lanvevio.livebase.modules.mainpage.util.UserAuthority;
import com.lanvevio.livebase.util.UserLevelIcon;

import java.util.List;
import java.util.Random;

/**
 * Description：直播间聊天界面的Adapter
 */
public class MessageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String TAG = "@live&Bobo";

    Context mContext;
    List<LiveChatMessageEntity> mEntityList;

    /**
     * These filler prefixes are built in the constructor and placed before the nickname in plain
     * chat rows. The longer one is used when a guard tag is shown.
     */
    private String userLevelRetract = "";
    private String guardPlaceHolder = "";

    public OnHolderScrolledListener mScrollListener;
    private String[] mWelcomeStrings;
    Random mRandom;
    public static int userLevelLength = 0;
    int suffixIndex = 0;
    public MessageAdapter(Context context){
        mContext = context;
        // The suffix array must hold at least one entry, because setEntityList passes its length
        // to Random.nextInt, which rejects zero.
        mWelcomeStrings = context.getResources().getStringArray(R.array.welcome_suffix);
        mRandom = new Random();
        String userlevel = mContext.getResources().getString(R.string.userlevel);
        // Four copies of the userlevel string plus a space. guardPlaceHolder below is twelve
        // copies with no trailing space.
        userLevelRetract =  userlevel + userlevel + userlevel + userlevel + " ";
        guardPlaceHolder = userlevel + userlevel + userlevel +
                userlevel + userlevel + userlevel +
                userlevel +  userlevel + userlevel+
                userlevel + userlevel +userlevel;
    }

    public void setEntityList(List<LiveChatMessageEntity> list){
        // A null list leaves the current list and rows untouched. A non-null list is kept by
        // reference, not copied, and all rows are redrawn.
        if(list != null) {
            mEntityList = list;
            notifyDataSetChanged();
        }
        // A suffix is picked on every call, even when the list is null, so all welcome rows share
        // one suffix until the next call. nextInt(n) already lies in 0..n-1, so the modulo by n+1
        // changes nothing: with three suffixes, a draw of 2 gives 2 % 4 = 2.
        suffixIndex = mRandom.nextInt(mWelcomeStrings.length) % (mWelcomeStrings.length + 1);
    }

    public void setOnScrollListener(OnHolderScrolledListener listener){
        mScrollListener = listener;
    }

    public interface OnHolderScrolledListener{
        void onScroll(int position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Only view types 0, 2, 3, 4, 5, 6, 7 and 8 get their own holders. Every other type falls
        // through to the plain chat layout.
        if (viewType == 2) {
            return new MessageGiftViewHolder(LayoutInflater.from(mContext).inflate(R.layout.live_message_send_gift_to_anchor, parent, false));
        } else if (viewType == 0) {
            return new MessageAdminPostHolder(LayoutInflater.from(mContext).inflate(R.layout.live_chat_msg_adim_post, parent, false));
        } else if (viewType == 5 || viewType == 6) {
            return new MessageOtherHolder(LayoutInflater.from(mContext).inflate(R.layout.live_chat_msg_other, parent, false));
        } else if (viewType == 3) {
            return new MessageRoomPostHolder(LayoutInflater.from(mContext).inflate(R.layout.live_chat_msg_room_post, parent, false));
        } else if (viewType == 4) {
            return new MessageWelcomeHolder(LayoutInflater.from(mContext).inflate(R.layout.live_chat_msg_welcome_to_room, parent, false));
        } else if (viewType == 7) {
            return new MessageAnchorViewHolder(LayoutInflater.from(mContext).inflate(R.layout.live_chat_msg_welcome_to_room, parent, false));
        } else if (viewType == 8) {
            return new MessageRedPacketViewHolder(LayoutInflater.from(mContext).inflate(R.layout.live_message_send_gift_to_anchor, parent, false));
        }
        return new MessageViewHolder(LayoutInflater.from(mContext).inflate(R.layout.live_chat_message_item, parent, false));
    }

    @Override
    public int getItemViewType(int position) {
        // The entity's message type is used as the view type, so the mapping in onCreateViewHolder
        // decides the layout. mEntityList is non-null here, because getItemCount reports zero rows
        // while it is null.
        return mEntityList.get(position).getMsgType();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Each holder class binds through its own method. The classes are unrelated, so the order
        // of these checks does not change which binder runs.
        if( holder instanceof  MessageViewHolder){
            bindMessageViewHolder((MessageViewHolder)holder, position);
        }else if(holder instanceof  MessageGiftViewHolder){
            bindMessageGiftViewHolder((MessageGiftViewHolder)holder, position);
        }else if(holder instanceof  MessageAdminPostHolder){
            bindMessageAdminViewHolder((MessageAdminPostHolder)holder, position);
        }else if(holder instanceof  MessageOtherHolder){
            bindMessageOtherViewHolder((MessageOtherHolder)holder, position);
        }else if(holder instanceof  MessageRoomPostHolder){
            bindMessageRoomPostViewHolder((MessageRoomPostHolder)holder, position);
        }else if(holder instanceof  MessageWelcomeHolder){
            bindMessageWelcomeViewHolder((MessageWelcomeHolder)holder, position);
        }else if(holder instanceof  MessageAnchorViewHolder){
            bindMessageAnchorViewHolder((MessageAnchorViewHolder)holder, position);
        }else if(holder instanceof MessageRedPacketViewHolder){
            bindMessageRedPacketViewHolder((MessageRedPacketViewHolder)holder, position);
        }
        // Fires after every bind, including rebinds of recycled rows, with the bound position.
        if(mScrollListener != null)
            mScrollListener.onScroll(position);
    }

    @Override
    public int getItemCount() {
        return mEntityList == null ? 0 : mEntityList.size();
    }

    private void bindMessageViewHolder(MessageViewHolder holder, int position){
        LiveChatMessageEntity entity = mEntityList.get(position);
        // 普通聊天消息level
        int level = entity.getLevel();
        int iconResId  = UserLevelIcon.getUserLevelIcon(level);

        // Levels of 10 and above take the smaller dp6 dimension, and half the chosen value becomes
        // the badge's right padding. Level 9 gets dp10 / 2; level 12 gets dp6 / 2.
        int paddRight = mContext.getResources().getDimensionPixelOffset(R.dimen.dp10);
        if(level >= 10) {
            paddRight = mContext.getResources().getDimensionPixelOffset(R.dimen.dp6);
        }

        holder.mTvLevel.setPadding(0, 0, paddRight / 2, 0);
        holder.mTvLevel.setBackground(mContext.getResources().getDrawable(iconResId));
        // The badge draws the level number over the level icon drawable.
        holder.mTvLevel.setText( entity.getLevel() + "");

        String userNickName;
        // Only users who pass the colour authority check can show a guard tag. Everyone else gets
        // the short prefix and a hidden guard row.
        boolean checkTextColorAuthority = UserAuthority.checkTextColorAuthority(entity.getAuthority());
        if(checkTextColorAuthority) {
            if (!StringUtil.isBlank(entity.getGuardName())) {
                holder.mGuardParent.setVisibility(View.VISIBLE);
                String guardName = entity.getGuardName();
                // Guard names longer than three characters are cut to their first three, so
                // "ABCDE" shows as "ABC".
                if(guardName.length() > 3){
                    guardName = guardName.substring(0, 3);
                }
                holder.mGuardFlag.setText(guardName);
                userNickName = guardPlaceHolder + entity.getUserNickname();
            } else {
                holder.mGuardParent.setVisibility(View.GONE);
                userNickName = userLevelRetract + entity.getUserNickname();
            }
        }else{
            holder.mGuardParent.setVisibility(View.GONE);
            userNickName = userLevelRetract + entity.getUserNickname();
        }
        // len1 counts prefix plus nickname, so the full-width colon sits at index len1.
        int len1 = userNickName.length();
        String contentText = entity.getContent();
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append(userNickName);
        builder.append("：");
        builder.append(contentText);
        // Users with authority always get one yellow span over the whole line. Any colour set
        // through setMessageViewHolderTextNickAndTextColor is ignored for them.
        if(checkTextColorAuthority) {
            builder.setSpan(LiveConstants.colorSpanYellow1, 0, builder.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        }else{
            if(textAndNickColor == null) {
                // With no override colour, two white spans split the line. If the prefixed
                // nickname is 10 characters, the first span covers [0, 11), the nickname and the
                // colon, and the second covers the content from index 11 to the end.
                builder.setSpan(LiveConstants.colorSpanWhite2, 0, len1 + 1, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                builder.setSpan(LiveConstants.colorSpanWhite, len1 + 1, builder.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            }else{
                // With an override colour set, a single span colours nickname, colon and content
                // alike.
                builder.setSpan(textAndNickColor, 0, builder.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            }
        }
        holder.mTvMsgFrom.setText(builder);
    }

    /**
     * Override colour for plain chat rows of users without authority; it is null until set.
     */
    private ForegroundColorSpan textAndNickColor = null;
    public void setMessageViewHolderTextNickAndTextColor(String textNickColor){
            // Color.parseColor throws IllegalArgumentException on a string it cannot read; for
            // example, "#FF0000" parses but an unknown name does not. Rows already on screen keep
            // their old colours, because nothing is redrawn here.
            textAndNickColor = new ForegroundColorSpan(Color.parseColor(textNickColor));
    }

    private void bindMessageGiftViewHolder(MessageGiftViewHolder holder, int position){
        LiveChatMessageEntity entity = mEntityList.get(position);
        // Gift poster
        String userNickName = entity.getUserNickname();
        // The format string takes the nickname, the gift name and the gift count, in that order.
        String giftStr = String.format(mContext.getString(R.string.live_send_gift_to_the_anchor), userNickName, entity.getGiftname(), entity.getGiftNum());
        holder.mTvMsgFrom.setText(giftStr);
    }

    private void bindMessageRedPacketViewHolder(MessageRedPacketViewHolder holder, int position){
        LiveChatMessageEntity entity = mEntityList.get(position);
        StringBuilder builder = new StringBuilder("");
        // Both names must be non-null. Each one is cut to its first six characters when it is at
        // least six long, so an eight-character name shows its first six. The count follows the
        // giver's name in both branches.
        if(entity.getUserNickname().length() >= 6){
            builder.append(entity.getUserNickname().substring(0, 6) + " 抢了 ");
        }else{
            builder.append(entity.getUserNickname() + " 抢了 ");
        }
        if(entity.getUserFromname().length() >= 6){
            builder.append(entity.getUserFromname().substring(0, 6) + " 发的 ");
            builder.append(entity.getNum() + " 个种子");
        }else {
            builder.append(entity.getUserFromname() + " 发的 ");
            builder.append(entity.getNum() + " 个种子");
        }

        holder.mTvMsgFrom.setText(builder.toString());
    }

    private void bindMessageAdminViewHolder(MessageAdminPostHolder holder, int position){
        LiveChatMessageEntity entity = mEntityList.get(position);
        holder.mTvMsgFrom.setText(entity.getContent());
    }

    private void bindMessageRoomPostViewHolder(MessageRoomPostHolder holder, int position) {
        LiveChatMessageEntity entity = mEntityList.get(position);
        holder.mTvMsgFrom.setText(entity.getContent());
    }

    private void bindMessageOtherViewHolder(MessageOtherHolder holder, int position) {
        LiveChatMessageEntity entity = mEntityList.get(position);
        // Only types 5 and 6 reach this holder. Each picks its own format string, with the content
        // as the single argument.
        if(entity.getMsgType() == 5){
            holder.mTvMsgFrom.setText(String.format(mContext.getResources().getString(R.string.live_msg_promoted_level), entity.getContent()));
        }else if(entity.getMsgType() == 6){
            holder.mTvMsgFrom.setText(String.format(mContext.getResources().getString(R.string.live_msg_got_integral), entity.getContent()));
        }
    }

    private void bindMessageWelcomeViewHolder(MessageWelcomeHolder holder, int position){
        LiveChatMessageEntity entity = mEntityList.get(position);

        // level msg from
        int userLevel = entity.getLevel();
        int iconResId  = UserLevelIcon.getUserLevelIcon(userLevel);

        int paddRight = mContext.getResources().getDimensionPixelOffset(R.dimen.dp10);
        if(userLevel >= 10) {
            paddRight = mContext.getResources().getDimensionPixelOffset(R.dimen.dp6);
        }
        // Welcome rows never show the level badge.
        holder.mTvLevel.setVisibility(View.GONE);

        // Every welcome row uses the suffix index picked by the last setEntityList call.
        String suffix = mWelcomeStrings[suffixIndex];
        StringBuilder builder = new StringBuilder();
        builder.append(entity.getUserNickname()).append(" ").append(suffix);
        holder.mTvMsgFrom.setText(builder);
    }
    private void bindMessageAnchorViewHolder(MessageAnchorViewHolder holder, int position){
        LiveChatMessageEntity entity = mEntityList.get(position);
        // level msg from
        holder.mTvLevel.setVisibility(View.GONE);
        // The text colour is set in code on each bind. The line reads a fixed anchor label, then
        // the nickname, a colon and the content.
        holder.mTvMsgFrom.setTextColor(mContext.getResources().getColor(R.color.color41));
        String message = "【主播】" + entity.getUserNickname() + ":" + entity.getContent();
        holder.mTvMsgFrom.setText(message);
    }

    /**
     * Holds the level badge, the message line, and the guard tag with its parent, which
     * bindMessageViewHolder shows or hides.
     */
    private class MessageViewHolder extends RecyclerView.ViewHolder{
        TextView mTvLevel;
        TextView mTvMsgFrom;
        TextView mGuardFlag;
        LinearLayout mGuardParent;
        public MessageViewHolder(View itemView) {
            super(itemView);
            mGuardFlag = (TextView) itemView.findViewById(R.id.shouhu_bg);
            mTvLevel = (TextView)itemView.findViewById(R.id.id_text_user_level);
            mTvMsgFrom = (TextView)itemView.findViewById(R.id.id_text_msg_from);
            mGuardParent = (LinearLayout)itemView.findViewById(R.id.guard_parent);
        }
    }

    /**
     * Uses the gift layout and fills only its message line.
     */
    private class MessageRedPacketViewHolder extends RecyclerView.ViewHolder {
        TextView mTvMsgFrom;
        public MessageRedPacketViewHolder(View itemView) {
            super(itemView);
            mTvMsgFrom = (TextView)itemView.findViewById(R.id.id_text_msg_from);
        }
    }

    private class MessageOtherHolder extends RecyclerView.ViewHolder {
        TextView mTvMsgFrom;
        public MessageOtherHolder(View itemView) {
            super(itemView);
            mTvMsgFrom = (TextView)itemView.findViewById(R.id.id_text_msg_from);
        }
    }

    private class MessageWelcomeHolder extends RecyclerView.ViewHolder {
        TextView mTvLevel;
        TextView mTvMsgFrom;
        public MessageWelcomeHolder(View itemView) {
            super(itemView);
            mTvLevel = (TextView)itemView.findViewById(R.id.id_text_user_level);
            mTvMsgFrom = (TextView)itemView.findViewById(R.id.id_text_msg_from);
        }
    }

    /**
     * Inflated from the same layout as MessageWelcomeHolder, so it looks up the same two views.
     */
    private class MessageAnchorViewHolder extends RecyclerView.ViewHolder{
        TextView mTvLevel;
        TextView mTvMsgFrom;
        public MessageAnchorViewHolder(View itemView) {
            super(itemView);
            mTvLevel = (TextView)itemView.findViewById(R.id.id_text_user_level);
            mTvMsgFrom = (TextView)itemView.findViewById(R.id.id_text_msg_from);
        }
    }
    private class MessageRoomPostHolder extends RecyclerView.ViewHolder {
        TextView mTvMsgFrom;
        public MessageRoomPostHolder(View itemView) {
            super(itemView);
            mTvMsgFrom = (TextView)itemView.findViewById(R.id.id_text_msg_from);
        }
    }

    private class MessageAdminPostHolder extends RecyclerView.ViewHolder{
        TextView mTvMsgFrom;
        public MessageAdminPostHolder(View itemView) {
            super(itemView);
            mTvMsgFrom = (TextView)itemView.findViewById(R.id.id_text_msg_from);
        }
    }

    private class MessageGiftViewHolder extends RecyclerView.ViewHolder {
        TextView mTvMsgFrom;
        public MessageGiftViewHolder(View itemView) {
            super(itemView);
            mTvMsgFrom = (TextView)itemView.findViewById(R.id.id_text_msg_from);
        }
    }
}

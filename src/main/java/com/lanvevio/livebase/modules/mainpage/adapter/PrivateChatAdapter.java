/*
 * Shows a one-to-one chat between the signed-in user and an anchor, with the user's own messages
 * in one layout and everyone else's in another. The user's profile is read once from UserConstant
 * when the adapter is built, and the anchor's profile is passed in. Each row pairs the matching
 * profile's avatar with the message body. Messages arrive only through setMsgList, and each
 * message's sender id chooses its view type.
 */
package com.lanvevio.livebase.modules.mainpage.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvevio.base.util.LogUtil;
import com.lanvevio.ibobobase.common.UserConstant;
import com.lanvevio.ientitybase.bobochat.BoboChatroomMember;
import com.lanvevio.ientitybase.bobochat.BoboTextMessage;
import com.lanvevio.livebase.R;
import com.lanvevio.livebase.common.imageloader.LiveImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.LinkedList;
import java.util.List;

public class PrivateChatAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String TAG = "PrivateChatAdapter";
    private static final int VIEW_TYPE_USER = 0;
    private static final int VIEW_TYPE_ANCHOR = 1;

    Context context;
    /**
     * Starts empty, so getItemCount is zero before any list arrives.
     */
    private List<BoboTextMessage> mChatList = new LinkedList<>();
    LayoutInflater layoutInflater;
    /**
     * A snapshot of the signed-in user taken in the constructor, so later profile changes do not
     * reach this adapter.
     */
    BoboChatroomMember mUser = new BoboChatroomMember();
    BoboChatroomMember mAnchor;

    public PrivateChatAdapter(Context context,BoboChatroomMember mAnchor) {
        this.context = context;
        this.mAnchor = mAnchor;
        layoutInflater = LayoutInflater.from(context);
        mUser.setUserid(UserConstant.getUserId());
        mUser.setNickname(UserConstant.getUserName());
        mUser.setLevel(UserConstant.getUserLevel());
        mUser.setAvatar(UserConstant.getUserAvatarUrl());
    }

    public void setMsgList(List<BoboTextMessage> list){
        // Null or empty lists are ignored, so this method cannot clear the chat. A non-empty list
        // is kept by reference and all rows are redrawn.
        if (list == null||list.isEmpty()){
            return;
        }else{
            LogUtil.i(TAG,"setMsgList");
            mChatList = list;
            notifyDataSetChanged();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch(viewType){
            case VIEW_TYPE_ANCHOR:
                return new AnchorViewHolder(layoutInflater.inflate(R.layout.live_private_chat_message_item_anchor, parent, false));
            case VIEW_TYPE_USER:
                return new UserViewHolder(layoutInflater.inflate(R.layout.live_private_chat_message_item_user, parent, false));
        }
        // getItemViewType returns only the two types above, so this fallback is not reached
        // through it.
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if(holder instanceof AnchorViewHolder){
            bindAnchorViewHolder(position, mChatList.get(position), (AnchorViewHolder) holder);
        }else if (holder instanceof UserViewHolder){
            bindUserViewHolder(position, mChatList.get(position), (UserViewHolder)holder);
        }
    }

    @Override
    public int getItemViewType(int position) {
        try {
            // A message counts as the user's when its sender id equals the stored user id. A null
            // sender goes to the anchor side.
            if (mChatList.get(position).getFrom() != null && mChatList.get(position).getFrom().equals(mUser.getUserid())){
                return VIEW_TYPE_USER;
            } else {
                return VIEW_TYPE_ANCHOR;
            }
        }catch (Exception e){
            // Any exception while reading the message is logged, and the row falls back to the
            // user layout.
            LogUtil.e(TAG,e.toString());
            e.printStackTrace();
        }
        return VIEW_TYPE_USER;
    }

    @Override
    public int getItemCount() {
        return mChatList.size();
    }

    private void bindAnchorViewHolder(final int position, final BoboTextMessage msgEntity, AnchorViewHolder holder){
        // A null message leaves the holder as it was, so a recycled row keeps its previous
        // content.
        if(msgEntity == null){
            LogUtil.i(TAG,"anchor  msgList.size == 0");
            return;
        }
        // Every anchor row shows the anchor avatar passed to the constructor, loaded as a circular
        // image. The position argument is not used.
        ImageLoader.getInstance().displayImage(mAnchor.getAvatar(),holder.avatarAnchor, LiveImageOptions.getCircleImageOptions(true,true) );
        holder.msgAnchor.setText(msgEntity.getBody());
    }

    private void bindUserViewHolder(final int position, final BoboTextMessage msgEntity, UserViewHolder holder){
        if(msgEntity == null){
            LogUtil.i(TAG,"user  msgEntity == null");
            return;
        }
        // Every user row shows the avatar stored in the constructor, whatever the message.
        ImageLoader.getInstance().displayImage(mUser.getAvatar(),holder.avatarUser,LiveImageOptions.getCircleImageOptions(true,true));
        holder.msgUser.setText(msgEntity.getBody());
    }

    class AnchorViewHolder extends RecyclerView.ViewHolder{
        TextView msgAnchor;
        ImageView avatarAnchor;
        public AnchorViewHolder(View itemView) {
            super(itemView);
            msgAnchor = (TextView)itemView.findViewById(R.id.msg_anchor);
            avatarAnchor = (ImageView) itemView.findViewById(R.id.image_anchor);
        }
    }

    class UserViewHolder extends RecyclerView.ViewHolder{
        TextView msgUser;
        ImageView avatarUser;
        public UserViewHolder(View itemView) {
            super(itemView);
            msgUser = (TextView)itemView.findViewById(R.id.msg_user);
            avatarUser = (ImageView) itemView.findViewById(R.id.image_user);
        }
    }
}

/*
 * Lists system messages, each with its content, time, a type label and an icon. When a message has
 * no title or icon of its own, its user id picks the fallback: "0" gives the activity-announcement
 * label and icon, and any other id gives the system-notice ones. Tapping a row parses the
 * message's type number. Depending on it, the tap runs the shared click handling on the message's
 * extra data, opens the wallet or uploads screen, or asks the registered listener to check for a
 * new version.
 */
package com.lanvevio.splayer.modules.mycenter.view.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvevio.base.util.LogUtil;
import com.lanvevio.base.util.StringUtil;
import com.lanvevio.ientitybase.entity.FeaturedEntity;
import com.lanvevio.splayer.R;
import com.lanvevio.splayer.modules.mycenter.ImageOptions;
import com.lanvevio.splayer.modules.mycenter.view.activity.MyWalletActivity;
import com.lanvevio.splayer.modules.mycenter.view.activity.UpMasterUploadsActivity;
import com.lanvevio.splayer.util.ClickEventUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class SystemMessageAdapter extends RecyclerView.Adapter<SystemMessageAdapter.SystemMessageViewHolder>{
	private static final String TAG = "SystemMessageActivity";
	/**
	 * Replaced by the constructor and by setMsgList, both of which keep the given list itself
	 * rather than a copy.
	 */
	private List<FeaturedEntity> msgList = new ArrayList<>();
	private Context mContext;
	private CheckNewVersionListener listener;

	public SystemMessageAdapter(Context context, List<FeaturedEntity> msgList) {
		this.mContext = context;
		this.msgList = msgList;
	}

	public void setListener(CheckNewVersionListener listener) {
		this.listener = listener;
	}

	/**
	 * Implemented by the screen hosting this adapter to handle type-3 messages. Without one, those
	 * taps do nothing.
	 */
	public interface CheckNewVersionListener {
		void checkNewVersion();
	}

	/**
	 * Null or empty data is ignored, leaving the current messages on screen.
	 */
	public void setMsgList(List<FeaturedEntity> data ) {
		if (data == null||data.isEmpty() ) {
			return;
		}
		LogUtil.i(TAG , "setMsgList");
		this.msgList = data;
		notifyDataSetChanged();
	}

	@Override
	public SystemMessageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View  view = LayoutInflater.from(parent.getContext()).inflate(R.layout.my_center_msg_item,parent,false);
		SystemMessageViewHolder holder = new SystemMessageViewHolder(view);
		return  holder;
	}

	@Override
	public void onBindViewHolder(SystemMessageViewHolder holder, int position) {
		// Guards against a missing list or a position past its end. The holder then keeps its
		// previous contents.
		if (msgList == null || msgList.size() <= position) {
			return;
		}
		final FeaturedEntity entity = msgList.get(position);
		holder.msgContent.setText(entity.getContent());
		holder.msgTime.setText(msgList.get(position).getTime());

		if (!StringUtil.isBlank(entity.getTitle())) {
			holder.msgType.setText(entity.getTitle());
		} else {
			// Reached only when the title is blank. The user id is read without a null check, so
			// it must be present.
			if (entity.getUserid().equals("0")) {//活动公告
				holder.msgType.setText("活动公告");
			} else {//系统通知
				holder.msgType.setText("系统通知");
			}
		}

		if (!StringUtil.isBlank(entity.getIcon())) {
			ImageLoader.getInstance().displayImage(entity.getIcon(),holder.msgTypeIcon,ImageOptions.getIconOptions(true,true));
		} else {
			if (entity.getUserid().equals("0")) {//活动公告
				holder.msgTypeIcon.setImageResource(R.drawable.my_message_icon_activity);
			} else {//系统通知
				holder.msgTypeIcon.setImageResource(R.drawable.my_message_icon_system);
			}
		}
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// -1 marks a type that is missing or not a number. It matches no case, so the tap
				// does nothing.
				int type = -1;
				try {
					type = Integer.valueOf(entity.getType());
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
				switch (type) {
					case 0:
						// Type 0 acts only when extra data is attached. Without it the tap is
						// ignored.
						if (entity.getExt() != null) {
							ClickEventUtils.setCommonClickEvent(mContext, entity.getExt());
						}
						break;
					case 1:
						mContext.startActivity(new Intent(mContext, MyWalletActivity.class));
						break;
					case 2:
						mContext.startActivity(new Intent(mContext, UpMasterUploadsActivity.class));
						break;
					case 3:
						// Type 3 defers to the listener, and with none set the tap does nothing.
						if (listener != null) {
							listener.checkNewVersion();
						}
						break;
					default:
						break;
				}
			}
		});
	}

	@Override
	public int getItemCount() {
		return msgList.size();
	}

	public class SystemMessageViewHolder extends RecyclerView.ViewHolder {

		TextView msgContent;
		ImageView msgTypeIcon;
		TextView msgType;
		TextView msgTime;

		public SystemMessageViewHolder(View itemView) {
			super(itemView);
			msgContent = (TextView) itemView.findViewById(R.id.msg_content);
			msgTypeIcon = (ImageView) itemView.findViewById(R.id.msg_type_icon);
			msgType = (TextView) itemView.findViewById(R.id.msg_type);
			msgTime = (TextView) itemView.findViewById(R.id.msg_time);
		}
	}
}

/*
 * Adapts a list of recommended topic entries into rows that show a title and an image, reusing
 * rows through a ViewHolder kept in each view's tag. The caller's LinkedList is held by reference,
 * and the image loader is prepared in the constructor before any row is drawn.
 */
package com.lanvevio.splayer.pptv;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvevio.base.util.BitmapUtil;
import com.lanvevio.ientitybase.entity.RecommendEntity;
import com.lanvevio.splayer.R;
import com.lanvevio.splayer.modules.mycenter.ImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.LinkedList;

public class TopicDetailAdapter extends BaseAdapter {

	private LinkedList<RecommendEntity> data;
	private Context context;

	// 推荐主题详情适配器
	public TopicDetailAdapter(Context context, LinkedList<RecommendEntity> data) {
		this.context = context;
		this.data = data;
		BitmapUtil.initImageLoader(this.context);
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh = null;
		if (null == convertView) {
			vh = new ViewHolder();
			convertView = View.inflate(context, R.layout.topic_detail_item,
					null);
			vh.topic_item_icon = (ImageView) convertView
					.findViewById(R.id.topic_item_icon);
			vh.topic_item_title = (TextView) convertView
					.findViewById(R.id.topic_item_title);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		vh.topic_item_title.setText(data.get(position).getChinesename());
		String imageUrl = data.get(position).getImages();
		// An OutOfMemoryError during the image step is swallowed, and the row is still returned
		// with its title set.
		try {
			if (!TextUtils.isEmpty(imageUrl)) {
				ImageLoader.getInstance().displayImage(imageUrl,
						vh.topic_item_icon, ImageOptions.getDefaultImageOption(true, true));
			} else {
				// With no URL, any pending load for this reused ImageView is cancelled and the
				// image is cleared. Otherwise the row could keep the previous entry's picture, or
				// receive it later.
				ImageLoader.getInstance().cancelDisplayTask(vh.topic_item_icon);
				vh.topic_item_icon.setImageDrawable(null);
			}
		} catch (OutOfMemoryError e) {
		}
		return convertView;
	}

	/**
	 * 推荐主题详情ViewHolder
	 */
	class ViewHolder {
		private ImageView topic_item_icon;
		private TextView topic_item_title;
	}

}

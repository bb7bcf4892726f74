/*
 * Supplies gallery item views for a list of RecommendEntity, each showing the Chinese name as its
 * title and a poster loaded through Universal Image Loader. The list is held by reference, so
 * changes made by the caller appear after notifyDataSetChanged. transverse selects the image
 * field, the maximum icon width and the placeholder: 1 uses getImages at a tenth of the screen
 * width, and 2 uses getCrossimages at a sixth.
 */
package com.lanvevio.splayer.modules.splitscreen;

import android.app.Activity;
import android.content.Context;
import android.view.Display;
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

public class SplitScreenVideoListAdapter extends BaseAdapter {
	private static final String TAG = "SplitScreenVideoListAdapter";
	private Context context;
	private LinkedList<RecommendEntity> data;

	private int transverse = 2;
	private float imgScale;

	int mImgWidth, mImgHeight;
	/**
	 * Static, so each constructor overwrites the width that all instances share.
	 */
	public static int screenWidth;

	/**
	 * This constructor keeps transverse at 2 and sets no image size fields.
	 */
	public SplitScreenVideoListAdapter(Activity activity,
			LinkedList<RecommendEntity> videos) {

		context = activity;
		data = videos;
		Display display = activity.getWindowManager().getDefaultDisplay();
		screenWidth = display.getWidth();
		// The image loader is set up before any getView call can load a poster.
		BitmapUtil.initImageLoader(context);
	}

	public SplitScreenVideoListAdapter(Activity activity,
			LinkedList<RecommendEntity> videos, int transverse) {

		context = activity;
		data = videos;
		this.transverse = transverse;
		Display display = activity.getWindowManager().getDefaultDisplay();
		screenWidth = display.getWidth();
		switch (transverse) {
		case 1:
			mImgWidth = (screenWidth / 10);
			imgScale = 1.4f;
			break;
		case 2:
			imgScale = 0.53333333333333333333333333333333f;
			break;
		}

		BitmapUtil.initImageLoader(context);
	}

	@Override
	public int getCount() {

		return data.size();
	}

	@Override
	public Object getItem(int position) {

		// Returns null past the end of the list instead of throwing; callers check for null.
		if (data.size() <= position) {
			return null;
		}
		
		return data.get(position);

	}

	@Override
	public long getItemId(int id) {
		// The item id is simply the position.
		return id;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		RecommendEntity item = null;
		// A row is inflated only when none is recycled. The holder is stored under the
		// R.string.tag_item_holder key, so the plain tag can carry the position without
		// overwriting it.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.activity_vr3_dlist_item,
					null);
			Holder holder = new Holder();

			holder.icon = (ImageView) convertView.findViewById(R.id.iv_icon);
			holder.icon.setAdjustViewBounds(true);

			switch (transverse) {
			case 1:
				// On a 1920-pixel screen the icon is capped at 192 pixels for transverse 1 and 320
				// pixels for transverse 2.
				holder.icon.setMaxWidth(screenWidth / 10);
				break;
			case 2:
				holder.icon.setMaxWidth(screenWidth / 6);
				break;
			}

			holder.title = (TextView) convertView.findViewById(R.id.tv_title);

			convertView.setTag(R.string.tag_item_holder, holder);
		}
		Holder holder = (Holder) convertView.getTag(R.string.tag_item_holder);
		convertView.setTag(Integer.valueOf(position));

		// Because getCount equals data.size(), position is below the size, and the modulo leaves
		// the index unchanged.
		item = data.get(position % data.size());
		String videoName = item.getChinesename();
		holder.title.setText(videoName);

		String url = item.getImages();
		if (transverse == 2) {
			url = item.getCrossimages();
		}

		// 採用universalImageLoader方案
		switch (transverse) {
		case 1:
			ImageLoader.getInstance().displayImage(url, holder.icon,
					ImageOptions.getCustomImageOption(true, true,
							R.drawable.default_image_poster));
			break;
		case 2:
			ImageLoader.getInstance().displayImage(url, holder.icon,
					ImageOptions.getCustomImageOption(true, true,
							R.drawable.default_image_landscape));
			break;
		}

		return convertView;
	}

	class Holder {
		public ImageView icon;
		public TextView title;
	}

}

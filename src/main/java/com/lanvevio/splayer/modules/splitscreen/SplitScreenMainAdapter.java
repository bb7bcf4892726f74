/*
 * Supplies gallery item views from a list of VideoEntity owned by the caller and held by
 * reference, so the caller refreshes it by changing that list and calling notifyDataSetChanged.
 * The constructor stores the display width in a static field, and getView sizes the icon, its
 * frame and its reflection from that width. Row views are reused through a Holder kept under a tag
 * key. Entries with id -1 show a bundled drawable, and the rest load their square logo through
 * Universal Image Loader.
 */
package com.lanvevio.splayer.modules.splitscreen;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvevio.base.util.BitmapUtil;
import com.lanvevio.splayer.R;
import com.lanvevio.splayer.modules.mycenter.ImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class SplitScreenMainAdapter extends BaseAdapter {
	private final String TAG = getClass().getSimpleName();

	/**
	 * Static, so each new adapter overwrites it; every size in getView is a fraction of it.
	 */
	public static int screenWidth;
	private Context context;
	private float imgScale = 1.4f;
	int mImgWidth;
	int mImgHeight;
	private ArrayList<VideoEntity> data;
	private Bitmap defaultReficon;

	public SplitScreenMainAdapter(Activity context, ArrayList<VideoEntity> data2) {
		super();
		this.context = context;
		this.data = data2;
		WindowManager wm = context.getWindowManager();
		screenWidth = wm.getDefaultDisplay().getWidth();
		// One tenth of the width, e.g. 192 on a display 1920 wide.
		mImgWidth = screenWidth / 10;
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

	@SuppressLint({ "InflateParams", "NewApi" })
	@SuppressWarnings("deprecation")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int width = mImgWidth;
		if (convertView == null) {
			convertView = View.inflate(context,
					R.layout.activity_launcher_item_backup, null);
			Holder holder = new Holder();

			holder.icon = (ImageView) convertView.findViewById(R.id.iv_icon);
			LayoutParams p = holder.icon.getLayoutParams();
			// With width 1920 this sizes the icon to 213 px, the frame to 225 px, and the
			// reflection to 213 by 106 px.
			p.height = screenWidth / 9;
			p.width = screenWidth / 9;

			LayoutParams layoutParams = convertView.findViewById(R.id.iv_icon_frame)
					.getLayoutParams();
			layoutParams.width = (int) (screenWidth / 8.5);
			layoutParams.height = (int) (screenWidth / 8.5);

			holder.reficon = (ImageView) convertView
					.findViewById(R.id.iv_icon_reflection);

			p = holder.reficon.getLayoutParams();
			p.width = screenWidth / 9;
			p.height = p.width / 2;

			// The icon carries its reflection view as its tag.
			holder.icon.setTag(holder.reficon);
			holder.title = (TextView) convertView.findViewById(R.id.tv_title);
			// The holder is kept under a resource key because the plain tag is overwritten with
			// the position on every bind.
			convertView.setTag(R.string.tag_item_holder, holder);
		}

		Holder holder = (Holder) convertView
				.getTag(R.string.tag_item_holder);
		convertView.setTag(position);// 设置tag

		// Wraps the position into the list's range, e.g. position 7 with 5 items gives item 2.
		position = position % data.size();

		VideoEntity appInfo = data.get(position);
		String title = appInfo.getName();
		holder.title.setText(title);
		holder.reficon.setImageBitmap(defaultReficon);

		String logoPath = appInfo.getv3Squarelogo();

		// 本地视频使用内置图标，其余加载网络图片
		if (appInfo.getId()==-1) {
			Bitmap bitMapFromResource = BitmapUtil.getBitMapFromResource(
					context, R.drawable.launch_local);
			// Cancels any pending network load for this recycled view so that a late image cannot
			// overwrite the local icon.
			ImageLoader.getInstance().cancelDisplayTask(holder.icon);
			holder.icon.setImageBitmap(bitMapFromResource);
		} else {
			ImageLoader.getInstance().displayImage(logoPath, holder.icon,
					ImageOptions.getDefaultImageOption(true, true));
		}
		return convertView;

	}

	class Holder {
		public ImageView icon;
		public TextView title;
		public ImageView reficon;
	}
}

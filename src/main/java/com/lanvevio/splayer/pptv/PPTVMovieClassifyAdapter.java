/*
 * Fills a list or grid with movie classes, one row per entry showing its name and an icon loaded
 * through the image loader. Rows are recycled with a ViewHolder stored as the view tag, and
 * getItemId is just the position. The list is held by reference, so the caller changes it and then
 * calls notifyDataSetChanged.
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
import com.lanvevio.ientitybase.entity.MovieClassEntity;
import com.lanvevio.splayer.R;
import com.lanvevio.splayer.modules.mycenter.ImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.LinkedList;

public class PPTVMovieClassifyAdapter extends BaseAdapter {

	private LinkedList<MovieClassEntity> data;
	private Context context;

	public PPTVMovieClassifyAdapter(Context contex, LinkedList<MovieClassEntity> data) {
		this.context = contex;
		this.data = data;
		// Prepares the shared image loader before any getView call uses it.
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
		ViewHolder holder = null;
		// Child views are inflated and looked up only for a new row; recycled rows reuse the
		// holder from their tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.pptv_fragment_movie_classify_item, null);
			holder.movies_classify_icon = (ImageView) convertView.findViewById(R.id.tv_movies_classify_icon);
			holder.movies_classify_type = (TextView) convertView.findViewById(R.id.tv_movies_classify_type);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		holder.movies_classify_type.setText(data.get(position).getName());
		
		String url = data.get(position).getIcon();
		// With an empty or null icon URL, any load still pending for this recycled view is
		// cancelled and the image is cleared, so the row does not show the icon of the entry it
		// held before.
		if (!TextUtils.isEmpty(url)) {
			ImageLoader.getInstance().displayImage(url, holder.movies_classify_icon,ImageOptions.getDefaultImageOption(true, true));
		} else {
			ImageLoader.getInstance().cancelDisplayTask(holder.movies_classify_icon);
			holder.movies_classify_icon.setImageDrawable(null);
		}
		return convertView;
	}

	class ViewHolder {
		private ImageView movies_classify_icon;
		private TextView  movies_classify_type;
	}
}

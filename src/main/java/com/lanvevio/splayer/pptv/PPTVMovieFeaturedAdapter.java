/*
 * Shows each movie class as a single image whose logo is loaded by the image loader, with rows
 * recycled through a ViewHolder kept in the view tag. The list is held by reference, and getItemId
 * returns the position.
 */
package com.lanvevio.splayer.pptv;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.lanvevio.base.util.BitmapUtil;
import com.lanvevio.ientitybase.entity.MovieClassEntity;
import com.lanvevio.splayer.R;
import com.lanvevio.splayer.modules.mycenter.ImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.LinkedList;

public class PPTVMovieFeaturedAdapter extends BaseAdapter {

	private LinkedList<MovieClassEntity> data;
	private Context context;

	public PPTVMovieFeaturedAdapter(Context context, LinkedList<MovieClassEntity> data) {
		this.context = context;
		this.data = data;
		// Prepares the shared image loader before getView uses it.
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
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.pptv_fragment_movie_featured_item, null);
			holder.movies_classify_icon = (ImageView) convertView.findViewById(R.id.movies_classify_icon);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// The logo value goes to the loader unchecked on each bind, recycled rows included.
		ImageLoader.getInstance().displayImage(data.get(position).getLogo(), holder.movies_classify_icon,ImageOptions.getDefaultImageOption(true, true));
		return convertView;
	}

	class ViewHolder {
		private ImageView movies_classify_icon;
	}
}

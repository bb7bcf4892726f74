/*
 * Supplies a list widget with one row per BrandEntity, showing the brand name, its work count, its
 * play count, a poster and a logo. getView inflates movie_brand_list_item only when no recycled
 * row is passed in, and caches the five child views in a ViewHolder stored as the view's tag. On
 * every call it rebinds all fields from the list element at that position.
 */
package com.lanvevio.splayer.modules.movie.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvevio.base.util.FomatsUtils;
import com.lanvevio.ientitybase.entity.BrandEntity;
import com.lanvevio.splayer.R;
import com.lanvevio.splayer.modules.mycenter.ImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class MovieBrandListAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Held as passed in, not copied, so getCount and getView always read the caller's current
	 * list.
	 */
	private List<BrandEntity> data;

	public MovieBrandListAdapter(Context context, List<BrandEntity> data) {
		super();
		this.context = context;
		this.data = data;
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
		// The position doubles as the id, so an item's id changes whenever items before it are
		// added or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// Child views are inflated and looked up only for a new row; a recycled row reuses the
		// holder saved in its tag, which avoids repeated findViewById calls.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.movie_brand_list_item,
					null);
			viewHolder = new ViewHolder();
			viewHolder.brandPoster = (ImageView) convertView
					.findViewById(R.id.movie_brand_list_poster);
			viewHolder.brandLogo = (ImageView) convertView
					.findViewById(R.id.movie_brand_logo);
			viewHolder.brandName = (TextView) convertView
					.findViewById(R.id.movie_brand_list_name);
			viewHolder.brandNum = (TextView) convertView
					.findViewById(R.id.movie_brand_num);
			viewHolder.brandPlayNum = (TextView) convertView
					.findViewById(R.id.movie_brand_play_num);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.brandName.setText(data.get(position).getName());
		viewHolder.brandNum.setText("作品：" + data.get(position).getTotal());
		String playNum = data.get(position).getPlaytotal();
		
		// The play total arrives as a string, and both null and the literal text "null" are
		// treated as zero before parsing.
		if (playNum == null
				|| playNum.equals("null")) {
			playNum = "0";
		}
		
		int playCount;
		// Any other non-numeric text, for example "12k", also falls back to 0 instead of throwing,
		// and FomatsUtils.formatCount then formats that number for display.
		try {
			playCount = Integer.valueOf(playNum);
		} catch (NumberFormatException e) {
			playCount = 0;
		}
		viewHolder.brandPlayNum.setText("播放数:" + FomatsUtils.formatCount(context, playCount));		
		// Both images load asynchronously through the shared ImageLoader with the same default
		// options: the poster uses the image field and the logo uses the icon field.
		ImageLoader.getInstance().displayImage(data.get(position).getImage(),
				viewHolder.brandPoster,
				ImageOptions.getDefaultImageOption(true, true));
		ImageLoader.getInstance().displayImage(data.get(position).getIcon(),
				viewHolder.brandLogo,
				ImageOptions.getDefaultImageOption(true, true));
		
		
		return convertView;
	}

	class ViewHolder {
		public ImageView brandPoster;
		public ImageView brandLogo;
		public TextView brandName;
		public TextView brandNum;
		public TextView brandPlayNum;
	}
}

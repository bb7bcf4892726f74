/*
 * Shows related recommended movies, one row per entry with its title and cover image, and recycles
 * rows through a ViewHolder kept in the view tag. The entry list is held by reference, and
 * getItemId returns the position.
 */
package com.lanvevio.splayer.pptv;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvevio.base.util.BitmapUtil;
import com.lanvevio.ientitybase.entity.RecommendEntity;
import com.lanvevio.splayer.R;
import com.lanvevio.splayer.modules.mycenter.ImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.LinkedList;

public class PPTVMovieCorrelaRecommendAdapter extends BaseAdapter {

	private LinkedList<RecommendEntity> entity;
	private Context context;

	public PPTVMovieCorrelaRecommendAdapter(Context context, LinkedList<RecommendEntity> entity) {
		this.context = context;
		this.entity = entity;
		// Prepares the shared image loader before getView uses it.
		BitmapUtil.initImageLoader(this.context);
	}

	@Override
	public int getCount() {
		return entity.size();
	}

	@Override
	public Object getItem(int position) {
		return entity.get(position);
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
			convertView = View.inflate(context, R.layout.tv_movie_correla_recommend_item, null);
			holder.correlaRecommendIcon  = (ImageView) convertView.findViewById(R.id.correla_recommend_item_icon);
			holder.correlaRecommendTitle = (TextView) convertView.findViewById(R.id.correla_recommend_item_title);
			
			// The cast requires the icon's parent in this layout to be a LinearLayout. Sizing runs
			// only on inflation, so recycled rows keep it: on a screen 1080 pixels wide the icon
			// is 270 wide and (int) 116.64 = 116 high.
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) holder.correlaRecommendIcon.getLayoutParams();
			lp.width = (context.getResources().getDisplayMetrics().widthPixels / 4);
			lp.height = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.108F);
			holder.correlaRecommendIcon.setLayoutParams(lp);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		holder.correlaRecommendTitle.setText(entity.get(position).getTitle());
		// The cover is requested on every bind, recycled rows included.
		ImageLoader.getInstance().displayImage(entity.get(position).getCoverurl(), holder.correlaRecommendIcon, ImageOptions.getDefaultImageOption(true, true));
		return convertView;
	}

	class ViewHolder {
		private ImageView correlaRecommendIcon;
		private TextView  correlaRecommendTitle;
	}
}

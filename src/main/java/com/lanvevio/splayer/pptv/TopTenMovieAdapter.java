/*
 * Binds a ranked list of recommended movies to list rows, one row per entry in the caller's
 * LinkedList, which is held by reference rather than copied. The constructor reads the showPlayNum
 * switch from the "systemSettings" preferences once and prepares the image loader. getView then
 * inflates or reuses a row, caches its views in a ViewHolder, and fills the rank badge, poster,
 * name, play count and recommendation text from the entry at that position.
 */
package com.lanvevio.splayer.pptv;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvevio.base.util.BitmapUtil;
import com.lanvevio.base.util.StringUtil;
import com.lanvevio.ientitybase.entity.RecommendEntity;
import com.lanvevio.splayer.R;
import com.lanvevio.splayer.modules.mycenter.ImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.LinkedList;

public class TopTenMovieAdapter extends BaseAdapter {
	private LinkedList<RecommendEntity> data;
	private Context context;
	private boolean showPlayNum;
	/**
	 * Rank badges in order, so row position n shows rankingImages[n]. With ten entries, positions
	 * 0 to 9 each have a badge.
	 */
	private int[] rankingImages = { R.drawable.v3_number01,
			R.drawable.v3_number02, R.drawable.v3_number03,
			R.drawable.v3_number04, R.drawable.v3_number05,
			R.drawable.v3_number06, R.drawable.v3_number07,
			R.drawable.v3_number08, R.drawable.v3_number09,
			R.drawable.v3_number10
			};

	// 电影热播榜适配器
	public TopTenMovieAdapter(Context context, LinkedList<RecommendEntity> data) {
		super();
		this.context = context;
		this.data = data;
		SharedPreferences shared = context.getSharedPreferences(
				"systemSettings", Context.MODE_MULTI_PROCESS);
		// Read only once, here, so a later change to the setting shows only in a new adapter. When
		// the key is absent the play count is hidden.
		this.showPlayNum = shared.getBoolean("showPlayNum", false);
		BitmapUtil.initImageLoader(context);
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

		// The row position doubles as the id, so an id follows the position, not the entry, if the
		// list is reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh = null;
		// A null convertView means there is no row to recycle. One is inflated, and its looked-up
		// views are stored in the tag so later reuse skips findViewById.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.toptenmovie_item, null);
			vh = new ViewHolder();
			vh.movie_topten_item_ranking = (ImageView) convertView
					.findViewById(R.id.movie_topten_item_ranking);
			vh.movie_topten_item_icon = (ImageView) convertView
					.findViewById(R.id.movie_topten_item_icon);
			vh.movie_topten_item_chinesename = (TextView) convertView
					.findViewById(R.id.movie_topten_item_chinesename);
			vh.movie_topten_item_playnum = (TextView) convertView
					.findViewById(R.id.movie_topten_item_playnum);
			vh.movie_topten_item_recommend = (TextView) convertView
					.findViewById(R.id.movie_topten_item_recommend);
			vh.playNumLayout = (LinearLayout) convertView
					.findViewById(R.id.pptv_rank_playnum_layout);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		// Visibility is set in both branches because a recycled row keeps whatever visibility it
		// had for its previous entry.
		if (showPlayNum) {
			vh.playNumLayout.setVisibility(View.VISIBLE);
		}else {
			vh.playNumLayout.setVisibility(View.GONE);
		}
		// The text is built from the format resource and the entry's playnum even when its layout
		// is hidden.
		String playCount = String.format(context.getResources().getString(R.string.movie_hot_play_count), data.get(position).getPlaynum());
		vh.movie_topten_item_playnum.setText(playCount);
		BitmapUtil.setImageByResourseId(context, vh.movie_topten_item_ranking, rankingImages[position]);
		String chineseName = data.get(position).getChinesename();
		vh.movie_topten_item_chinesename.setText(StringUtil
				.replaceBlank(chineseName));
		vh.movie_topten_item_recommend.setText(data.get(position)
				.getRecommend());
		String iconUrl = data.get(position).getImages();
		// An OutOfMemoryError while starting the image load is logged, and the row is still
		// returned, without a new poster.
		try {
			if (!TextUtils.isEmpty(iconUrl)) {
				ImageLoader.getInstance().displayImage(iconUrl,
						vh.movie_topten_item_icon, ImageOptions.getDefaultImageOption(true, true));
			}
		} catch (OutOfMemoryError er) {
			Log.e(TopTenMovieAdapter.class.getSimpleName(), "OOM");
		}
		return convertView;
	}

	/**
	 * 热播榜ViewHolder
	 */
	class ViewHolder {
		private ImageView movie_topten_item_ranking;
		private ImageView movie_topten_item_icon;
		private TextView movie_topten_item_chinesename;
		private TextView movie_topten_item_playnum;
		private TextView movie_topten_item_recommend;
		private LinearLayout playNumLayout;
	}
}

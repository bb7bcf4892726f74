/*
 * Binds FeaturedEntity items to RecyclerView rows showing a live listing's title, content text,
 * poster and logo. The constructor calls BitmapUtil.initImageLoader before any row is bound. Each
 * row's four views are looked up once in ViewHolder and refilled on every bind from the element at
 * that position.
 */
package com.lanvevio.splayer.modules.movie.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvevio.base.util.BitmapUtil;
import com.lanvevio.ientitybase.entity.FeaturedEntity;
import com.lanvevio.splayer.R;
import com.lanvevio.splayer.modules.mycenter.ImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class MovieLiveListRecyclerViewAdapter extends RecyclerView.Adapter<MovieLiveListRecyclerViewAdapter.ViewHolder> {
	private Context context;
	/**
	 * Kept by reference; its size and elements are read on each count and bind.
	 */
	private List<FeaturedEntity> data;

	public MovieLiveListRecyclerViewAdapter( Context context, List<FeaturedEntity> data) {
		super();
		this.context = context;
		this.data = data;
		// Runs before any bind, since onBindViewHolder loads every image through
		// ImageLoader.getInstance().
		BitmapUtil.initImageLoader(this.context);

	}



	@Override
	public MovieLiveListRecyclerViewAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext())
				.inflate(R.layout.movie_live_list_item, parent, false);
		MovieLiveListRecyclerViewAdapter.ViewHolder vh = new MovieLiveListRecyclerViewAdapter.ViewHolder(view);
		return vh;
	}

	@Override
	public void onBindViewHolder(MovieLiveListRecyclerViewAdapter.ViewHolder holder, int position) {
		holder.liveName.setText(data.get(position).getTitle());
        holder.liveRecommend.setText(data.get(position).getContent());
        ImageLoader.getInstance().displayImage(data.get(position).getImage(),
                holder.livePoster, ImageOptions.getDefaultImageOption(true, true));
        // The logo uses the head-image options, while the poster uses the default options.
        ImageLoader.getInstance().displayImage(data.get(position).getIcon(),
                holder.liveLogo, ImageOptions.getImgHeadImageOptions(true, true));
	}

	@Override
	public int getItemCount() {
		return data.size();
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so an item's id changes when items before it are added
		// or removed.
		return position;
	}

	public class ViewHolder extends RecyclerView.ViewHolder {
		public ImageView livePoster;
		public ImageView liveLogo;
		public TextView liveName;
		public TextView liveRecommend;

		public ViewHolder(View view) {
			super(view);
			livePoster = (ImageView) view.findViewById(R.id.movie_live_list_poster);
			liveLogo = (ImageView) view.findViewById(R.id.movie_live_logo);
			liveName = (TextView) view.findViewById(R.id.movie_live_list_name);
			liveRecommend = (TextView) view.findViewById(R.id.movie_live_recommend);
		}
	}
}

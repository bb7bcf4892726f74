/*
 * Binds a list of RecommendEntity items to grid cells, each an image above a title. The
 * constructor reads the screen width once and uses the layout mode (1 or 2) to fix one image size
 * that every new cell takes. getView reuses cells through a Holder tag, picks the title field and
 * the image field by the topic flag and the mode, and hands the image to the shared ImageLoader.
 * The list is held by reference, so the owner appends to it and calls notifyDataSetChanged to show
 * new rows.
 */
package com.lanvevio.splayer.pptv;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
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

public class PPTVMoviesGridAdapter extends BaseAdapter {

	private LinkedList<RecommendEntity> data;
	private Context context;
	/**
	 * Static and overwritten by every constructor call, so it holds the display width in pixels
	 * seen by the most recently built adapter.
	 */
	public static int screenWidth;
	/**
	 * Layout mode: 1 gives cells taller than wide, 2 gives cells wider than tall; any other value
	 * leaves the item size at zero.
	 */
	private int movieTransverse;
	private boolean isTopics = false;

	/**
	 * Cell image size in pixels, set once in the constructor and applied to every newly inflated
	 * cell.
	 */
	int mItemWidth = 0;
	int mItemHeight = 0;

	public PPTVMoviesGridAdapter(Activity context, LinkedList<RecommendEntity> data,int movieTransverse,boolean isTopics) {
		super();
		this.context = context;
		this.data = data;
		this.movieTransverse = movieTransverse;
		this.isTopics = isTopics;
		screenWidth = context.getResources().getDisplayMetrics().widthPixels;
		
		// On a 1920-pixel-wide screen, mode 1 gives width (int)(1920*0.18)=345 and height
		// (int)(345*1.4)=483, while mode 2 gives width 480 and height (int)(480*0.524)=251.
		if(movieTransverse == 1){
			mItemWidth = (int) (screenWidth * 0.18f);
			mItemHeight = (int) (mItemWidth * 1.4f);
		}else{
			if(movieTransverse == 2){
				mItemWidth = screenWidth / 4;
				mItemHeight = (int)(mItemWidth* 0.524f);
			}
		}

		BitmapUtil.initImageLoader(this.context);
	}

	@Override
	public int getCount() {
		// Reads the caller's list directly, so the count follows whatever the owning activity has
		// appended.
		return this.data.size();
	}

	@Override
	public Object getItem(int position) {
		return this.data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		// Only a fresh inflation sets the image size; recycled cells keep it, which is fine
		// because the size is the same for every cell of this adapter.
		if (convertView == null) {
			convertView = View.inflate(this.context, R.layout.activity_vr_movies_grid_item, null);
			holder = new Holder();
			holder.icon = (ImageView) convertView.findViewById(R.id.iv_icon);
			//按比例缩放的，设置宽度和算好的比例一致，高度自己设置。
			
			LinearLayout.LayoutParams vp  =
		                    (LinearLayout.LayoutParams)holder.icon.getLayoutParams();

			// The cast above needs iv_icon to sit directly inside a LinearLayout in the item
			// layout, or it throws ClassCastException.
			vp.width = mItemWidth;
			vp.height = mItemHeight;
					                
			holder.icon.setLayoutParams(vp);
			holder.icon.setAdjustViewBounds(true);
			holder.title = (TextView) convertView.findViewById(R.id.tv_title);

			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		RecommendEntity movie = data.get(position);

		// Topic items show getName and other items show getChinesename, both passed through
		// replaceBlank and then toDBC.
		if(isTopics){
			String tempTitle = StringUtil.replaceBlank(movie.getName());
			holder.title.setText(StringUtil.toDBC(tempTitle));
		}else{
			String tempTitle = StringUtil.replaceBlank(movie.getChinesename());
			holder.title.setText(StringUtil.toDBC(tempTitle));
		}

		String imageUrl;
		if(isTopics){
			imageUrl = movie.getLogo();
		}else{
			if(movieTransverse == 1){
				imageUrl = movie.getImages();
			}else{
				if(movieTransverse == 2){
					imageUrl = movie.getCrossimages();
				}				
			}
		} 
		// A recycled cell may still have a load running for its previous item; cancelling it and
		// clearing the drawable keeps the old picture from showing, and an item with an empty URL
		// is left blank.
		ImageLoader.getInstance().cancelDisplayTask(holder.icon);
		holder.icon.setImageDrawable(null);
		// Topics load getLogo, mode 1 loads getImages and mode 2 loads getCrossimages; any other
		// mode loads nothing.
		if (isTopics) {
			if (!TextUtils.isEmpty(movie.getLogo())) {
				ImageLoader.getInstance().displayImage(movie.getLogo(), holder.icon, ImageOptions.getDefaultImageOption(true, true));
			}
		} else {
			if (movieTransverse == 1) {
				if (!TextUtils.isEmpty(movie.getImages())) {
					ImageLoader.getInstance().displayImage(movie.getImages(), holder.icon, ImageOptions.getDefaultImageOption(true, true));
				}
			} else if (movieTransverse == 2) {
				if (!TextUtils.isEmpty(movie.getCrossimages())) {
					ImageLoader.getInstance().displayImage(movie.getCrossimages(), holder.icon, ImageOptions.getDefaultImageOption(true, true));
				}
			}
		}
		return convertView;
	}


	/**
	 * Stored in the cell's tag so recycled cells skip the findViewById lookups.
	 */
	class Holder {
		public ImageView icon;
		public TextView title;
	}
}

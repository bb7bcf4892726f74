/*
 * A compound view that inflates a layout holding an icon, a name and a download-count label into
 * itself and exposes a setter for each. On TV devices the icon is resized from the screen width.
 */
package com.lanvevio.splayer.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvevio.base.view.CustomShapeImageView;
import com.lanvevio.splayer.R;

public class GameRecommendedView extends LinearLayout {

	private CustomShapeImageView icon;

	private TextView name;
	
	private TextView downloadCounts;

	public GameRecommendedView(Context context) {
		this(context, null);
	}

	public GameRecommendedView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// attachToRoot true makes this LinearLayout the parent of the inflated views, so the
		// findViewById calls below find them.
		LayoutInflater.from(context).inflate(R.layout.game_recommended_view_layout, this, true);
		icon = (CustomShapeImageView) findViewById(R.id.game_recommend_icon);
		name = (TextView) findViewById(R.id.game_recommend_name);
		downloadCounts = (TextView) findViewById(R.id.game_download_counts);
		int movieWidth = getResources().getDimensionPixelOffset(R.dimen.recommend_movie_width);
		int screenWidth = getResources().getDisplayMetrics().widthPixels;
		// The icon is resized only when the shared "tvDevice" flag is set and
		// recommend_movie_width is not already a quarter of the screen width.
		if ((context.getSharedPreferences("systemSettings",
				Context.MODE_MULTI_PROCESS).getBoolean("tvDevice", false)) && movieWidth != (screenWidth / 4)){
			//TV版按72px/960重新计算尺寸
			int iconWidth = 72 * screenWidth / 960;
			// With a 1920 px wide screen, iconWidth is 72 * 1920 / 960 = 144 px, and it is used
			// for both width and height.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(iconWidth, iconWidth);
			icon.setLayoutParams(params);
		}
	}
	
	public void setImageResource(int resId) {
		icon.setImageResource(resId);
	}

	public CustomShapeImageView getImageView() {
		return icon;
	}

	public void setTitle(String title) {
		name.setText(title);
	}
	
	public void setDownloadCounts(String counts) {
		downloadCounts.setText(counts);
	}
	
	public void hideGameDownloadCounts() {
		if (downloadCounts != null) {
			downloadCounts.setVisibility(View.GONE);
		}
	}
}

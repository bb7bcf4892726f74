/*
 * Shows one full-screen home page from a single ResponseHomePage.HomeEntity, which must be passed
 * in through setCallBack before the view is created. onCreateView binds the views and calls init
 * only when an entity is set. init fills them from the entity's first data item: a poster that
 * opens the item through ClickEventUtils, plus either the movie block with a follow layout for
 * FULL_SCREEN mode, or the recommend block with an optional rounded label for any other mode.
 * Poster clicks log a different analytics event for each of these two cases.
 */
package com.lanvevio.splayer.modules.mainpage.userInterface;

import android.app.Activity;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.lanvevio.base.util.DensityUtil;
import com.lanvevio.base.util.LogUtil;
import com.lanvevio.base.util.StringUtil;
import com.lanvevio.base.view.ClickEffectTouchEvent;
import com.lanvevio.ientitybase.entity.FeaturedEntity;
import com.lanvevio.ientitybase.response.ResponseHomePage;
import com.lanvevio.splayer.R;
import com.lanvevio.splayer.common.BaseFragment;
import com.lanvevio.splayer.modules.mainpage.callback.HomeFragmentBack;
import com.lanvevio.splayer.modules.mycenter.ImageOptions;
import com.lanvevio.splayer.util.ClickEventUtils;
import com.lanvevio.splayer.view.CommonFollowLayout;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.Map;

public class HomeFullScreenFragment extends BaseFragment {
	private Activity mActivity;
	private HomeFragmentBack mCallBack;
	private ResponseHomePage.HomeEntity mHomePageEntity;
	private LinearLayout movieLayout;
	private LinearLayout recommendLayout;
	private TextView movieTitle, movieTips, adsView, recommendTitle, recommendTips;
	private CommonFollowLayout followLayout;
	private ImageView poster;
	private View transStatus;

	/**
	 * Returns this so HomeFragment can build and add the page in one expression.
	 */
	public HomeFullScreenFragment setCallBack(HomeFragmentBack callBack, ResponseHomePage.HomeEntity entity) {
		mCallBack = callBack;
		mHomePageEntity = entity;
		return this;
	}

	/**
	 * 创建实例对象
	 *
	 * @return Instance
	 */
	public static HomeFullScreenFragment getInstance(Bundle bundle) {
		// Sets only arguments; without setCallBack the entity stays null, so onCreateView skips
		// init.
		HomeFullScreenFragment fragment = new HomeFullScreenFragment();
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = activity;
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.home_full_screen_fragment, container, false);
		movieLayout = (LinearLayout) root.findViewById(R.id.movie_layout);
		recommendLayout = (LinearLayout) root.findViewById(R.id.recommend_layout);
		movieTitle = (TextView) root.findViewById(R.id.movie_title);
		movieTips = (TextView) root.findViewById(R.id.movie_tips);
		adsView = (TextView) root.findViewById(R.id.ads_view);
		recommendTitle = (TextView) root.findViewById(R.id.recommend_title);
		recommendTips = (TextView) root.findViewById(R.id.recommend_tips);
		followLayout = (CommonFollowLayout) root.findViewById(R.id.follow_layout);
		followLayout.setNameColor(mActivity.getResources().getColor(R.color.white));
		poster = (ImageView) root.findViewById(R.id.poster);
		poster.setOnTouchListener(new ClickEffectTouchEvent(false));
		// With no entity, the views stay as inflated.
		if (null != mHomePageEntity) {
			init();
		}
		return root;
	}

	private void init() {
		// A null or empty data list leaves the views unfilled and the poster without a click
		// listener; only item 0 is ever used.
		if (null != mHomePageEntity.getData() && mHomePageEntity.getData().size() > 0) {
			poster.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					ClickEventUtils.setCommonClickEvent(mActivity, mHomePageEntity.getData().get(0));
					// HomeFragment builds this page for FULL_SCREEN and FULL_SCREEN_AD.
					// FULL_SCREEN logs "main_fullscreen" with a position value, and the other mode
					// logs "main_fullscreen_extension".
					if (mHomePageEntity.getMode() == HomeFragment.FULL_SCREEN) {
						Map<String, String> m = new HashMap<String, String>();
						m.put("title", mHomePageEntity.getData().get(0).getTitle());
						m.put("position", "图片");
						StatService.onEvent(mActivity, "main_fullscreen", "label_home", 1, m);
						LogUtil.i("baidu", "title = " + m.get("title") + "      position = " + m.get("position"));
					} else {
						Map<String, String> m = new HashMap<String, String>();
						m.put("title", mHomePageEntity.getData().get(0).getTitle());
						StatService.onEvent(mActivity, "main_fullscreen_extension", "label_home", 1, m);
						LogUtil.i("baidu", "title = " + m.get("title"));
					}
				}
			});
			// R.drawable.home_pic_green is passed as the placeholder image option.
			ImageLoader.getInstance().displayImage(mHomePageEntity.getData().get(0).getImage(), poster, ImageOptions.getCustomImageOption(true, true, R.drawable.home_pic_green));
			if (mHomePageEntity.getMode() == HomeFragment.FULL_SCREEN) {
				movieLayout.setVisibility(View.VISIBLE);
				followLayout.setEntity(mHomePageEntity.getData().get(0), this, R.drawable.home_pic_green, "main_fullscreen", "label_home", 0);
				movieTitle.setText(mHomePageEntity.getData().get(0).getTitle());
				movieTips.setText(mHomePageEntity.getData().get(0).getContent());
			} else {
				recommendLayout.setVisibility(View.VISIBLE);
				// A blank label leaves adsView with its layout visibility.
				if (!StringUtil.isBlank(mHomePageEntity.getData().get(0).getLabel())) {
					adsView.setVisibility(View.VISIBLE);
					adsView.setText(mHomePageEntity.getData().get(0).getLabel());
					float rad = DensityUtil.dip2px(mActivity, 4);
					// mutate() stops the drawable sharing state with other users of the same
					// background before its corners change. The eight values are x and y radii for
					// four corners, each 4dp.
					GradientDrawable  myGrad = (GradientDrawable)adsView.getBackground().mutate();
					myGrad.setCornerRadii(new float[]{rad, rad, rad, rad, rad, rad, rad, rad});
				}
				recommendTitle.setText(mHomePageEntity.getData().get(0).getTitle());
				recommendTips.setText(mHomePageEntity.getData().get(0).getContent());
			}
		}
	}
}

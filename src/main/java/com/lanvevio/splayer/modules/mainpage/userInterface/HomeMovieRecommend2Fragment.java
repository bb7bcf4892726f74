/*
 * Shows two recommendation cards built from the first two data items of a home-page entity, each
 * with a poster, title, tag text, and either a follow control or an ad panel. setCallBack must be
 * called before onCreateView, and init runs only when the entity holds at least two items. Taps on
 * a card or its ad panel go to onClick, which opens the matching item through ClickEventUtils and
 * reports a statistics event with its title and position 1 or 2. On API 21 and above, rounded
 * clipping is applied once at the first pre-draw. A single outline provider, sized from the first
 * card, is shared by both cards.
 */
package com.lanvevio.splayer.modules.mainpage.userInterface;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.lanvevio.base.util.DensityUtil;
import com.lanvevio.base.util.LogUtil;
import com.lanvevio.base.util.StatusBarUtil;
import com.lanvevio.base.util.StringUtil;
import com.lanvevio.base.view.ClickEffectTouchEvent;
import com.lanvevio.ientitybase.entity.FeaturedEntity;
import com.lanvevio.ientitybase.response.ResponseHomePage;
import com.lanvevio.splayer.R;
import com.lanvevio.splayer.common.BaseFragment;
import com.lanvevio.splayer.modules.mainpage.callback.HomeFragmentBack;
import com.lanvevio.splayer.modules.mycenter.ImageOptions;
import com.lanvevio.splayer.util.ClickEventUtils;
import com.lanvevio.splayer.util.TagsUtil;
import com.lanvevio.splayer.view.CommonFollowLayout;
import com.lanvevio.splayer.view.CustomOutlineProvider;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.Map;

public class HomeMovieRecommend2Fragment extends BaseFragment implements View.OnClickListener {
    private Activity mActivity;
    private HomeFragmentBack mCallBack;
    private ResponseHomePage.HomeEntity mHomePageEntity;
    private View layout1;
    private View layout2;
    private CommonFollowLayout followLayout1;
    private CommonFollowLayout followLayout2;
    private ImageView moviePoster1;
    private ImageView moviePoster2;
    private TextView movieName1;
    private TextView movieName2;
    private TextView movieType1;
    private TextView movieType2;
    /**
     * Created once from layout1's measured size and reused for layout2, so both cards are clipped
     * as if they had layout1's dimensions.
     */
    private CustomOutlineProvider mOutlineProvider;
    private View adsLayout1;
    private View adsLayout2;
    private TextView adsTitle1;
    private TextView adsTitle2;
    private View transStatus;

    public static HomeMovieRecommend2Fragment getInstance(Bundle args) {
        HomeMovieRecommend2Fragment fragment = new HomeMovieRecommend2Fragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.mActivity = activity;
    }

    public HomeMovieRecommend2Fragment setCallBack(HomeFragmentBack callBack, ResponseHomePage.HomeEntity homePageEntity) {
        this.mCallBack = callBack;
        this.mHomePageEntity = homePageEntity;
        return this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.home_recommend2_fragment, container, false);
        transStatus = v.findViewById(R.id.trans_status);
        // The status-bar margin uses the activity captured in onAttach, so it is skipped if the
        // fragment is not attached.
        if (isAdded()) {
            StatusBarUtil.setDefaultMarginTop(mActivity, transStatus, DensityUtil.dip2px(mActivity, 42));
        }
        layout1 = v.findViewById(R.id.layout_1);
        layout2 = v.findViewById(R.id.layout_2);
        moviePoster1 = (ImageView) v.findViewById(R.id.movie_poster1);
        moviePoster2 = (ImageView) v.findViewById(R.id.movie_poster2);
        movieName1 = (TextView) v.findViewById(R.id.movie_name1);
        movieName2 = (TextView) v.findViewById(R.id.movie_name2);
        movieType1 = (TextView) v.findViewById(R.id.movie_type1);
        movieType2 = (TextView) v.findViewById(R.id.movie_type2);
        followLayout1 = (CommonFollowLayout) v.findViewById(R.id.follow_layout1);
        followLayout2 = (CommonFollowLayout) v.findViewById(R.id.follow_layout2);
        adsLayout1 = v.findViewById(R.id.ads_layout1);
        adsLayout2 = v.findViewById(R.id.ads_layout2);
        adsTitle1 = (TextView) v.findViewById(R.id.ads_title1);
        adsTitle2 = (TextView) v.findViewById(R.id.ads_title2);
        // Without an entity the cards get no click listeners, though they still receive the touch
        // effect set below.
        if (mHomePageEntity != null) {
            init(v);
        }
        layout1.setOnTouchListener(new ClickEffectTouchEvent());
        layout2.setOnTouchListener(new ClickEffectTouchEvent());
        if (Build.VERSION.SDK_INT >= 21) {
            // Waiting for pre-draw ensures layout1 has been measured before its size is read.
            layout1.getViewTreeObserver()
                    .addOnPreDrawListener(
                            new ViewTreeObserver.OnPreDrawListener() {
                                @TargetApi(Build.VERSION_CODES.LOLLIPOP)
                                @Override
                                public boolean onPreDraw() {
                                    if (Build.VERSION.SDK_INT >= 21) {
                                        if (mOutlineProvider == null) {
                                            // Corner radius is 8dp; the size is fixed at the first
                                            // pre-draw and not updated later.
                                            mOutlineProvider = new CustomOutlineProvider(DensityUtil.dp2px(mActivity, 8), layout1.getMeasuredWidth(), layout1.getMeasuredHeight());
                                        }
                                        layout1.setClipToOutline(true);
                                        layout1.setOutlineProvider(mOutlineProvider);
                                        layout2.setClipToOutline(true);
                                        layout2.setOutlineProvider(mOutlineProvider);
                                    }
                                    // The listener removes itself after the first pass so the
                                    // outline is set up only once; returning true lets that frame
                                    // draw.
                                    layout1.getViewTreeObserver().removeOnPreDrawListener(this);
                                    return true;
                                }
                            });
        }
        return v;
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void init(View v) {
        // Indexes 0 and 1 are read below, so at least two items are required; the size check alone
        // already covers the empty case.
        if (mHomePageEntity.getData() == null
                || mHomePageEntity.getData().isEmpty()
                || mHomePageEntity.getData().size() <= 1) {
            return;
        }
        layout1.setOnClickListener(HomeMovieRecommend2Fragment.this);
        layout2.setOnClickListener(HomeMovieRecommend2Fragment.this);
        // Posters load asynchronously, using the orange drawable as the image option's resource
        // while loading.
        ImageLoader.getInstance().displayImage(mHomePageEntity.getData().get(0).getImage(),
                moviePoster1, ImageOptions.getCustomImageOption(true, true, R.drawable.home_pic_orange));
        ImageLoader.getInstance().displayImage(mHomePageEntity.getData().get(1).getImage(),
                moviePoster2, ImageOptions.getCustomImageOption(true, true, R.drawable.home_pic_orange));
        movieName1.setText(mHomePageEntity.getData().get(0).getTitle());
        movieName2.setText(mHomePageEntity.getData().get(1).getTitle());
        // A blank tag string leaves the layout's own text in place.
        String tagText = TagsUtil.getBottomTags(mHomePageEntity.getData().get(0).getDataInfo());
        if (!StringUtil.isBlank(tagText)) {
            movieType1.setText(tagText);
        }

        String tagText1 = TagsUtil.getBottomTags(mHomePageEntity.getData().get(1).getDataInfo());
        if (!StringUtil.isBlank(tagText1)) {
            movieType2.setText(tagText1);
        }
        // Items of datatype "ad" hide the tips row, keep the follow control's space but make it
        // invisible, and show the ad panel with the item's title instead.
        if ("ad".equals(mHomePageEntity.getData().get(0).getDatatype())) {
            v.findViewById(R.id.tips_layout1).setVisibility(View.GONE);
            followLayout1.setVisibility(View.INVISIBLE);
            adsLayout1.setVisibility(View.VISIBLE);

            adsLayout1.setOnClickListener(HomeMovieRecommend2Fragment.this);
            adsTitle1.setText(mHomePageEntity.getData().get(0).getTitle());
        } else {
            // Non-ad items bind the follow control with this fragment's event id, label and
            // position 1, or position 2 for the second card.
            followLayout1.setEntity(mHomePageEntity.getData().get(0), this, R.drawable.home_pic_orange, "main_recommend_two", "label_home", 1);
        }
        if ("ad".equals(mHomePageEntity.getData().get(1).getDatatype())) {
            v.findViewById(R.id.tips_layout2).setVisibility(View.GONE);
            followLayout2.setVisibility(View.INVISIBLE);
            adsLayout2.setVisibility(View.VISIBLE);

            adsLayout2.setOnClickListener(HomeMovieRecommend2Fragment.this);
            adsTitle2.setText(mHomePageEntity.getData().get(1).getTitle());
        } else {
            followLayout2.setEntity(mHomePageEntity.getData().get(1), this, R.drawable.home_pic_orange, "main_recommend_two", "label_home", 2);
        }
    }

    @Override
    public void onClick(View v) {
        // Each card and its ad panel share one branch, so both open the same item and report the
        // same event.
        switch (v.getId()) {
            case R.id.layout_1:
            case R.id.ads_layout1:
                ClickEventUtils.setCommonClickEvent(mActivity, mHomePageEntity.getData().get(0));
                Map<String,String> map1=new HashMap<>();
                map1.put("title",mHomePageEntity.getData().get(0).getTitle());
                // Position is tagged 1 for the first card; the event value passed to StatService
                // is 1 for both cards.
                map1.put("position","图"+1);
                StatService.onEvent(mActivity,"main_recommend_two","label_home",1,map1);
                LogUtil.i("baidu","title = " + map1.get("title") + "      position = " + map1.get("position"));

                break;
            case R.id.layout_2:
            case R.id.ads_layout2:
                ClickEventUtils.setCommonClickEvent(mActivity, mHomePageEntity.getData().get(1));
                Map<String,String> map2=new HashMap<>();
                map2.put("title",mHomePageEntity.getData().get(1).getTitle());
                map2.put("position","图"+2 );
                // Only the title and the position tag (2) differ from the first card's report.
                StatService.onEvent(mActivity,"main_recommend_two","label_home",1,map2);
                LogUtil.i("baidu","title = " + map2.get("title") + "      position = " + map2.get("position"));
                break;
            default:
                break;
        }
    }

}

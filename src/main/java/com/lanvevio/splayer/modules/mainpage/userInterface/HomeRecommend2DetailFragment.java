/*
 * Shows a home-page block of three items: a large rounded poster with the title and summary of the
 * first item, and two smaller recommendation views filled from the second and third. setCallBack
 * must supply the entity before onCreateView, which looks up the views, rounds the poster area and
 * the ad badge, and only then calls init. init reads the entity's mode. Modes 11 and 12 choose a
 * purple or yellow placeholder and the flag passed to both recommendation items, and the mode also
 * decides which statistics event a poster click records.
 */
package com.lanvevio.splayer.modules.mainpage.userInterface;

import android.app.Activity;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.lanvevio.base.util.DensityUtil;
import com.lanvevio.base.util.LogUtil;
import com.lanvevio.base.util.StatusBarUtil;
import com.lanvevio.base.view.ClickEffectTouchEvent;
import com.lanvevio.base.view.CustomShapeImageView;
import com.lanvevio.ibobobase.view.statelayout.StateLayout;
import com.lanvevio.ientitybase.response.ResponseHomePage;
import com.lanvevio.splayer.R;
import com.lanvevio.splayer.common.BaseFragment;
import com.lanvevio.splayer.modules.mainpage.callback.HomeFragmentBack;
import com.lanvevio.splayer.modules.mainpage.view.HomeRecommend2WithDetailItem;
import com.lanvevio.splayer.modules.mycenter.ImageOptions;
import com.lanvevio.splayer.util.ClickEventUtils;
import com.lanvevio.splayer.view.CustomOutlineProvider;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.Map;

/**
 * 推荐样式2 带详情
 */
public class HomeRecommend2DetailFragment extends BaseFragment {

    /**
     * Set in onAttach and used as the context for dp conversion, poster clicks and statistics.
     */
    private Activity mActivity;
    private View transStatus;
    private View posterLayout;
    private CustomShapeImageView poster;
    private TextView title;
    private TextView tips;
    private HomeRecommend2WithDetailItem recommend1;
    private HomeRecommend2WithDetailItem recommend2;

    /**
     * Filled by setCallBack; mHomePageEntity must hold at least three data items for init to show
     * anything.
     */
    private HomeFragmentBack mCallBack;
    private ResponseHomePage.HomeEntity mHomePageEntity;
    private StateLayout mStateLayout;
    /**
     * Built once from the poster area's measured size on the first pre-draw, and reused if the
     * listener runs again.
     */
    private CustomOutlineProvider mOutlineProvider;

    public static HomeRecommend2DetailFragment getInstance(Bundle args){
        HomeRecommend2DetailFragment fragment = new HomeRecommend2DetailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Returns this so it can be chained after getInstance; it must be called before the view is
     * created, since init only runs when the entity is already set.
     */
    public HomeRecommend2DetailFragment setCallBack(HomeFragmentBack mCallBack, ResponseHomePage.HomeEntity entity){
        this.mCallBack = mCallBack;
        this.mHomePageEntity = entity;
        return this;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.home_recommend2_with_detail_fragment, container, false);

        transStatus = view.findViewById(R.id.trans_status);
        // Applies the 42 dp status bar margin only while attached, because StatusBarUtil is given
        // the activity.
        if (isAdded()){
            StatusBarUtil.setDefaultMarginTop(mActivity, transStatus, DensityUtil.dip2px(mActivity, 42));
        }

        posterLayout = view.findViewById(R.id.poster_layout);
        poster = (CustomShapeImageView) view.findViewById(R.id.poster);
        title = (TextView) view.findViewById(R.id.title);
        tips = (TextView) view.findViewById(R.id.tips);
        recommend1 = (HomeRecommend2WithDetailItem) view.findViewById(R.id.recommend1);
        recommend2 = (HomeRecommend2WithDetailItem) view.findViewById(R.id.recommend2);

        posterLayout.setOnTouchListener(new ClickEffectTouchEvent());

        // Outline clipping exists from API 21, so older versions get no rounded poster. The
        // listener waits for the first pre-draw, when the poster area has been measured, builds
        // the 8 dp rounded outline from that size and clips to it. It then removes itself so this
        // runs once, and returning true lets that frame draw.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            posterLayout.getViewTreeObserver().addOnPreDrawListener(
                    new ViewTreeObserver.OnPreDrawListener() {
                        @Override
                        public boolean onPreDraw() {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                                if (mOutlineProvider == null){
                                    mOutlineProvider = new CustomOutlineProvider(
                                            DensityUtil.dp2px(mActivity, 8),
                                            posterLayout.getMeasuredWidth(),
                                            posterLayout.getMeasuredHeight()
                                    );
                                }
                                posterLayout.setClipToOutline(true);
                                posterLayout.setOutlineProvider(mOutlineProvider);
                            }
                            posterLayout.getViewTreeObserver().removeOnPreDrawListener(this);
                            return true;
                        }
                    });
        }

        // 广告
        float radius = DensityUtil.dip2px(mActivity, 4);
        // mutate gives this view its own drawable state, so the corner change does not alter other
        // views using the same background resource; the cast requires ads_layout's background to
        // be a GradientDrawable. The eight values are the x and y radii of the four corners, all
        // set to 4 dp for even rounding.
        GradientDrawable adsBack = (GradientDrawable) view.findViewById(R.id.ads_layout).getBackground().mutate();
        adsBack.setCornerRadii(new float[]{radius,radius,radius,radius,radius,radius,radius,radius});

        if (mHomePageEntity != null){
            init(view);
        }

        return view;
    }

    private void init(View view) {
        // With fewer than three items, the title, summary, poster and recommendations are all left
        // unfilled, since indexes 0, 1 and 2 are read below.
        if (mHomePageEntity.getData() != null && mHomePageEntity.getData().size() > 2){

            title.setText(mHomePageEntity.getData().get(0).getTitle());
            tips.setText(mHomePageEntity.getData().get(0).getContent());

            // Ad items swap the summary for the ad badge, whose rounded background was prepared in
            // onCreateView.
            if ("ad".equals(mHomePageEntity.getData().get(0).getDatatype())){
                tips.setVisibility(View.GONE);
                view.findViewById(R.id.ads_layout).setVisibility(View.VISIBLE);
            }

            posterLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickEventUtils.setCommonClickEvent(mActivity, mHomePageEntity.getData().get(0));
                    // 百度统计
                    Map resultMap = new HashMap();
                    resultMap.put("title", mHomePageEntity.getData().get(0).getTitle());
                    resultMap.put("position", "大图");
                    // Mode 11 reports "main_recommend_three"; every other mode, including 12,
                    // reports "main_recommend_three_with_game". Both use position "大图" and count
                    // 1.
                    if (mHomePageEntity.getMode() == 11){
                        StatService.onEvent(mActivity, "main_recommend_three", "label_home", 1, resultMap);
                        LogUtil.i("baidu", "title = "+resultMap.get("title")+"      position = "+resultMap.get("position"));
                    } else {
                        StatService.onEvent(mActivity, "main_recommend_three_with_game", "label_home", 1, resultMap);
                        LogUtil.i("baidu", "title = "+resultMap.get("title")+"      position = "+resultMap.get("position"));
                    }
                }
            });

            // Only modes 11 and 12 load the poster and the two recommendations; for any other mode
            // the title, summary and click handler are set, but the poster and recommendation
            // views stay as inflated. Mode 12 passes true to both items where mode 11 passes
            // false, and each mode uses its own placeholder drawable.
            if (mHomePageEntity.getMode() == 11){
                // 海报
                ImageLoader.getInstance().displayImage(mHomePageEntity.getData().get(0).getImage(), poster,
                        ImageOptions.getCustomImageOption(true, true, R.drawable.home_pic_purple));
                // 第1个推荐
                recommend1.setEntity(mHomePageEntity.getData().get(1), false, R.drawable.home_pic_purple, 1);
                // 第2个推荐
                recommend2.setEntity(mHomePageEntity.getData().get(2), false, R.drawable.home_pic_purple, 2);
            } else if (mHomePageEntity.getMode() == 12){
                // 海报
                ImageLoader.getInstance().displayImage(mHomePageEntity.getData().get(0).getImage(), poster,
                        ImageOptions.getCustomImageOption(true, true, R.drawable.home_pic_yellow));
                // 第1个推荐
                recommend1.setEntity(mHomePageEntity.getData().get(1), true, R.drawable.home_pic_yellow, 1);
                // 第2个推荐
                recommend2.setEntity(mHomePageEntity.getData().get(2), true, R.drawable.home_pic_yellow, 2);
            }
        }
    }
}

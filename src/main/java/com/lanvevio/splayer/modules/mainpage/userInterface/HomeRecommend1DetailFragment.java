/*
 * Shows one featured home-page item as a detail card: a panoramic poster drawn in a
 * PanoTextureView, plus a title, summary, duration or type text, a tag line, a follow button and a
 * share menu. The host creates it with getInstance and must call setCallBack before the view is
 * created, because onCreateView only runs init when the entity is already set. init fills the
 * views from the first data item, stores the poster URL and registers texture size callbacks.
 * lazyLoad later shows the texture view and fetches the bitmap through loadImage. Every size
 * report, whether from the texture or from a finished load, goes through setPanoWH to re-clip the
 * poster area with rounded corners.
 */
package com.lanvevio.splayer.modules.mainpage.userInterface;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.lanvevio.base.util.DensityUtil;
import com.lanvevio.base.util.LogUtil;
import com.lanvevio.base.util.StatusBarUtil;
import com.lanvevio.base.util.StringUtil;
import com.lanvevio.base.util.TimeUtil;
import com.lanvevio.base.view.ClickEffectTouchEvent;
import com.lanvevio.ientitybase.response.ResponseHomePage;
import com.lanvevio.splayer.R;
import com.lanvevio.ibobobase.common.fragment.LazyFragment;
import com.lanvevio.splayer.modules.mainpage.callback.HomeFragmentBack;
import com.lanvevio.splayer.modules.mycenter.ImageOptions;
import com.lanvevio.splayer.util.ClickEventUtils;
import com.lanvevio.splayer.util.TagsUtil;
import com.lanvevio.splayer.view.CommonFollowLayout;
import com.lanvevio.splayer.view.CustomOutlineProvider;
import com.lanvevio.splayer.view.glview.textureview.PanoTextureView;
import com.lanvevio.splayer.view.glview.textureview.TextureEventListener;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.HashMap;
import java.util.Map;

/**
 * 推荐样式1 带详情
 */
public class HomeRecommend1DetailFragment extends LazyFragment {

    /**
     * Captured in onAttach and used as the context for sizing, statistics and click handling; it
     * stays null until the fragment is attached.
     */
    private Activity mActivity;
    private View transStatus;
    private View panoLayout;
    private TextView movieTitle;
    private TextView movieTips;
    private TextView movieTime;
    private TextView movieType;
    private LinearLayout tagLayout;
    private TextView tagText;
    private ImageView menu;
    private CommonFollowLayout followLayout;

    /**
     * Both are set by setCallBack. mCallBack receives share requests from the menu, and
     * mHomePageEntity is the source of every text and image shown, read only from its first data
     * item.
     */
    private HomeFragmentBack mCallBack;
    private ResponseHomePage.HomeEntity mHomePageEntity;
    /**
     * Holds the last size passed to setPanoWH; it is stored only on Lollipop and later, where the
     * outline is built.
     */
    private int panoWidth, panoHeight;
    /**
     * Starts empty so lazyLoad skips loading until init copies the first item's image URL here.
     */
    private String imageUrl = "";
    /**
     * Holds the last bitmap delivered to loadImage's listener, so onResume can tell whether it was
     * recycled while the fragment was away.
     */
    Bitmap mPosterBitmap;
    /**
     * Assigned only inside init, and only when the first item has data info; while it is null,
     * lazyLoad, onInVisible and onResume do nothing.
     */
    private PanoTextureView mPanoTextureView;

    /**
     * Factory that only attaches the given arguments; the entity and callback come from
     * setCallBack, not from the bundle.
     */
    public static HomeRecommend1DetailFragment getInstance(Bundle args){
        HomeRecommend1DetailFragment fragment = new HomeRecommend1DetailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Returns this so it can be chained after getInstance; it must run before onCreateView or the
     * card stays empty.
     */
    public HomeRecommend1DetailFragment setCallBack(HomeFragmentBack mCallBack, ResponseHomePage.HomeEntity entity){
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
    public void onResume() {
        super.onResume();
        if (mPanoTextureView != null){
            // Reloads only when a bitmap was loaded earlier and has since been recycled; a null
            // bitmap, meaning none was ever loaded, is left to lazyLoad.
            if (mPosterBitmap != null && mPosterBitmap.isRecycled()){
                // 海报位图已被回收，重新加载
                loadImage(imageUrl);
            }
        }
    }

    @Override
    protected void lazyLoad() {
        // Needs both a texture view and a non-blank URL, so it does nothing before init or when
        // the first item lacks data info; the texture view is made visible before the fetch
        // starts.
        if (mPanoTextureView != null && !StringUtil.isBlank(imageUrl)){
            mPanoTextureView.setVisible(true);
            loadImage(imageUrl);
        }
    }

    @Override
    protected void onInVisible() {
        // Counterpart of lazyLoad that only hides the texture view; the stored URL and bitmap are
        // kept for the next lazyLoad.
        if (mPanoTextureView != null){
            mPanoTextureView.setVisible(false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.home_recommend1_with_detail_fragment, container, false);

        transStatus = view.findViewById(R.id.trans_status);
        // The status bar offset needs the attached activity, so it is skipped when the fragment is
        // not added; 42 dp is handed to StatusBarUtil as the default margin.
        if (isAdded()){
            StatusBarUtil.setDefaultMarginTop(mActivity, transStatus, DensityUtil.dip2px(mActivity, 42));
        }

        panoLayout = view.findViewById(R.id.pano_layout);
        movieTitle = (TextView) view.findViewById(R.id.movie_title);
        movieTips = (TextView) view.findViewById(R.id.movie_tips);
        movieTime = (TextView) view.findViewById(R.id.movie_time);
        movieType = (TextView) view.findViewById(R.id.movie_type);
        tagLayout = (LinearLayout) view.findViewById(R.id.tag_layout);
        tagText = (TextView) view.findViewById(R.id.tag_text);
        menu = (ImageView) view.findViewById(R.id.menu);
        followLayout = (CommonFollowLayout) view.findViewById(R.id.follow_layout);

        panoLayout.setOnTouchListener(new ClickEffectTouchEvent());

        // Views are looked up before this check, so they exist even without data; with no entity
        // the inflated layout is returned unfilled.
        if (mHomePageEntity != null){
            init(view);
        }

        return view;
    }

    private void init(View view) {
        // At least one data item with non-null data info is required; otherwise every text, click
        // listener and the texture view stay unset.
        if (mHomePageEntity.getData() != null && mHomePageEntity.getData().size() > 0){
            if (mHomePageEntity.getData().get(0).getDataInfo() != null){
                // 按钮
                followLayout.setEntity(mHomePageEntity.getData().get(0), this,
                        R.drawable.home_pic_blue, "main_recommend_one", "label_home", 0);
                // 标题
                movieTitle.setText(mHomePageEntity.getData().get(0).getTitle());
                // 简介
                movieTips.setText(mHomePageEntity.getData().get(0).getContent());
                // Bottom tags replace the layout's type text only when non-blank; for photo items
                // the text is replaced again further down.
                String bottomTags = TagsUtil.getBottomTags(mHomePageEntity.getData().get(0).getDataInfo());
                if (!StringUtil.isBlank(bottomTags)){
                    movieType.setText(bottomTags);
                }
                // 菜单
                menu.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Shares the first item's title, content, image and URL with a fixed 2 as
                        // the last argument, then records a Baidu statistics event with count 1
                        // and position "更多", which sets it apart from the poster click that uses
                        // "大图".
                        mCallBack.toShare(mHomePageEntity.getData().get(0).getTitle(),
                                mHomePageEntity.getData().get(0).getContent(),
                                mHomePageEntity.getData().get(0).getImage(),
                                mHomePageEntity.getData().get(0).getUrl(), 2);
                        // 百度统计
                        Map resultMap = new HashMap();
                        resultMap.put("title", mHomePageEntity.getData().get(0).getTitle());
                        resultMap.put("position", "更多");
                        StatService.onEvent(mActivity, "main_recommend_one", "label_home", 1, resultMap);
                        LogUtil.i("baidu", "title = "+resultMap.get("title")+"      position = "+resultMap.get("position"));
                    }
                });
                // 标签
                if (mHomePageEntity.getData().get(0).getDataInfo().getTags() != null &&
                        mHomePageEntity.getData().get(0).getDataInfo().getTags().size() > 0){
                    // Each tag becomes "#label" followed by five spaces, so labels A and B give
                    // "#A     #B     ", trailing spaces included.
                    StringBuilder builder = new StringBuilder();
                    for (int i = 0; i < mHomePageEntity.getData().get(0).getDataInfo().getTags().size(); i++){
                        builder.append("#" + mHomePageEntity.getData().get(0).getDataInfo().getTags().get(i).getLabel() +"     ");
                    }
                    tagText.setText(builder);
                }

                // pano
                mPanoTextureView = (PanoTextureView) view.findViewById(R.id.pano_texture_view);
                // Both first availability and later resizes re-clip the poster area, so the
                // rounded outline follows the texture's actual size.
                mPanoTextureView.setEventListener(new TextureEventListener() {
                    @Override
                    public void onTextureAvailable(int width, int height) {
                        setPanoWH(width, height);
                    }

                    @Override
                    public void onTextureSizeChanged(int width, int height) {
                        setPanoWH(width, height);
                    }
                });
                // The URL is only stored here; the bitmap is fetched later by lazyLoad or
                // onResume.
                imageUrl = mHomePageEntity.getData().get(0).getImage();

                // 图片区域
                panoLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens the first item through the shared click handler, then records the
                        // same statistics event as the menu but with position "大图".
                        ClickEventUtils.setCommonClickEvent(mActivity, mHomePageEntity.getData().get(0));
                        // 百度统计
                        Map resultMap = new HashMap();
                        resultMap.put("title", mHomePageEntity.getData().get(0).getTitle());
                        resultMap.put("position", "大图");
                        StatService.onEvent(mActivity, "main_recommend_one", "label_home", 1, resultMap);
                        LogUtil.i("baidu", "title = "+resultMap.get("title")+"      position = "+resultMap.get("position"));
                    }
                });

                // Photo items hide the duration and set the type text to "全景图", overriding any
                // bottom tags; other items keep the type text and may show a duration.
                if ("photo".equals(mHomePageEntity.getData().get(0).getDatatype())){
                    // 图片
                    movieTime.setVisibility(View.GONE);
                    movieType.setText("全景图");
                } else {
                    if (!StringUtil.isBlank(mHomePageEntity.getData().get(0).getDataInfo().getMovietime())){
                        // Only the text before the first "分" is used as minutes: "95分钟" gives
                        // index 2 and the prefix "95", which Integer.valueOf turns into 95 for
                        // TimeUtil.convertTime1. The prefix must be plain digits for
                        // Integer.valueOf to succeed, and values without "分" leave the duration
                        // text untouched.
                        if ((mHomePageEntity.getData().get(0).getDataInfo().getMovietime()).contains("分")){
                            int index = (mHomePageEntity.getData().get(0).getDataInfo().getMovietime()).indexOf("分");
                            String movieTimeInt = (mHomePageEntity.getData().get(0).getDataInfo().getMovietime()).substring(0,index);
                            if (!StringUtil.isBlank(movieTimeInt)){
                                String time = TimeUtil.convertTime1(Integer.valueOf(movieTimeInt));
                                movieTime.setText(time);
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Fetches without a target view, using options with no placeholder image. Only completion
     * acts: it stores the bitmap, refreshes the outline from the texture view's current size, then
     * hands the bitmap to the texture view. Start, failure and cancellation do nothing.
     */
    private void loadImage(String url){
        ImageLoader.getInstance().loadImage(url, ImageOptions.getNoDefaultImgOptions(true, true),
                new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {}
                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {}
                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        mPosterBitmap = loadedImage;
                        setPanoWH(mPanoTextureView.getWidth(), mPanoTextureView.getHeight());
                        mPanoTextureView.setBitmap(loadedImage);
                    }
                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {}
                });
    }

    private void setPanoWH(int width, int height){
        // Outlines and outline clipping need API 21, so on older versions the size is not stored
        // and the poster area is not clipped. Each call builds a new CustomOutlineProvider from
        // the 8 dp radius and the given width and height.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            panoWidth = width;
            panoHeight = height;
            panoLayout.setOutlineProvider(new CustomOutlineProvider(DensityUtil.dp2px(mActivity, 8), panoWidth, panoHeight));
            panoLayout.setClipToOutline(true);
        }
    }
}

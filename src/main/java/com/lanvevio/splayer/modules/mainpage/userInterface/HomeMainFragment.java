/*
 * Shows a home screen built from a home-page entity: the first data item becomes a large panorama
 * poster drawn into a PanoTextureView, and the remaining items fill a horizontal grid
 * RecyclerView. setCallBack must be called before onCreateView, which fills content only when the
 * entity is already set; the "more" button hands control back through that callback. The poster
 * bitmap is requested from three places: lazyLoad when the fragment becomes visible,
 * onTextureAvailable when the texture becomes ready while visible, and onResume when the cached
 * bitmap has been recycled. setPanoWH keeps the panorama layout clipped to a rounded outline sized
 * to the texture.
 */
package com.lanvevio.splayer.modules.mainpage.userInterface;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.lanvevio.base.util.DensityUtil;
import com.lanvevio.base.util.LogUtil;
import com.lanvevio.base.util.StatusBarUtil;
import com.lanvevio.base.util.StringUtil;
import com.lanvevio.base.view.ClickEffectTouchEvent;
import com.lanvevio.ientitybase.entity.FeaturedEntity;
import com.lanvevio.ientitybase.entity.HomeMainRecyclerEntity;
import com.lanvevio.ientitybase.response.ResponseHomePage;
import com.lanvevio.splayer.R;
import com.lanvevio.ibobobase.common.fragment.LazyFragment;
import com.lanvevio.splayer.modules.mainpage.adapter.HomeMainAdapter;
import com.lanvevio.splayer.modules.mainpage.callback.HomeFragmentBack;
import com.lanvevio.splayer.modules.mainpage.view.HomeMainGridManager;
import com.lanvevio.splayer.modules.mycenter.ImageOptions;
import com.lanvevio.splayer.util.ClickEventUtils;
import com.lanvevio.splayer.view.CustomOutlineProvider;
import com.lanvevio.splayer.view.glview.textureview.PanoTextureView;
import com.lanvevio.splayer.view.glview.textureview.TextureEventListener;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HomeMainFragment extends LazyFragment {
    private Activity mActivity;
    private HomeMainAdapter adapter;
    /**
     * Rebuilt from scratch by init and handed to the adapter as its data.
     */
    private List<HomeMainRecyclerEntity> entityList = new ArrayList<>();
    private RecyclerView mRecyclerView;
    private HomeFragmentBack mCallBack;
    private ResponseHomePage.HomeEntity mHomePageEntity;
    private PanoTextureView mPanoTextureView;
    private View panoLayout;
    private TextView panoTitle;
    private TextView panoTips;
    /**
     * Stays empty until init finds a first data item, so lazyLoad skips loading while it is blank.
     */
    private String panoUrl = "";
    /**
     * Last bitmap delivered by the image loader; onResume checks whether it was recycled to decide
     * whether to reload.
     */
    Bitmap mPosterBitmap;
    private int panoWidth;
    private int panoHeight;
    /**
     * Backgrounds assigned to grid entries in order; entries past the fifth reuse the first
     * colour.
     */
    private int[] bgRes = {R.drawable.home_pic_orange, R.drawable.home_pic_red, R.drawable.home_pic_green,
            R.drawable.home_pic_purple, R.drawable.home_pic_yellow};
    private View transStatus;

    public static HomeMainFragment getInstance(Bundle args) {
        HomeMainFragment fragment = new HomeMainFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.mActivity = activity;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads only if a poster was loaded earlier and has since been recycled while the
        // fragment was paused.
        if (mPanoTextureView != null && mPosterBitmap != null && mPosterBitmap.isRecycled()) {
            loadImage();
        }
    }

    @Override
    protected void lazyLoad() {
        // Needs both the view and a URL from init; otherwise nothing is loaded and the texture
        // stays hidden.
        if (mPanoTextureView != null && !StringUtil.isBlank(panoUrl)) {
            mPanoTextureView.setVisible(true);
            loadImage();
        }
    }

    @Override
    protected void onInVisible() {
        if (mPanoTextureView != null) {
            // Hides the texture whenever the fragment leaves view, so it is not shown off screen.
            mPanoTextureView.setVisible(false);
        }
    }

    /**
     * Must run before the view is created, because onCreateView reads the entity once; returns
     * this for chaining.
     */
    public HomeMainFragment setCallBack(HomeFragmentBack callBack, ResponseHomePage.HomeEntity homePageEntity) {
        this.mCallBack = callBack;
        this.mHomePageEntity = homePageEntity;
        return this;
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.home_main_fragment, container, false);
        transStatus = v.findViewById(R.id.trans_status);
        // The status-bar margin needs the attached activity captured in onAttach.
        if (isAdded()) {
            StatusBarUtil.setDefaultMarginTop(mActivity, transStatus, DensityUtil.dip2px(mActivity, 42));
        }
        mRecyclerView = (RecyclerView) v.findViewById(R.id.home_main_recycler);
        // Height derives from the shared page width, e.g. VIEW_WIDTH 1000 gives (int) 1055.0 =
        // 1055 pixels.
        mRecyclerView.getLayoutParams().height = (int) (HomeFragment.VIEW_WIDTH * 1.055);
        HomeMainGridManager gridLayoutManager = new HomeMainGridManager(mActivity, 3,
                GridLayoutManager.HORIZONTAL, false);
        // With HORIZONTAL orientation the three spans are rows, so items whose adapter view type
        // is 3 or 4 take two of the three rows and all others take one.
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                int viewType = mRecyclerView.getAdapter().getItemViewType(position);
                if (viewType == 3 || viewType == 4) {
                    return 2;
                } else {
                    return 1;
                }
            }
        });
        mRecyclerView.setLayoutManager(gridLayoutManager);
        mRecyclerView.setNestedScrollingEnabled(false);
        v.findViewById(R.id.more_recommend).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mCallBack.nextPage();
            }
        });

        panoLayout = v.findViewById(R.id.pano_layout);
        mPanoTextureView = (PanoTextureView) v.findViewById(R.id.pano_texture_view);
        panoLayout.setOnTouchListener(new ClickEffectTouchEvent());
        mPanoTextureView.setEventListener(new TextureEventListener() {
            @Override
            public void onTextureAvailable(int w, int h) {
                // The texture may become ready before or after the fragment turns visible; this
                // branch covers the case where it is already visible, and lazyLoad covers the
                // other. The size is recorded in both cases.
                if (isVisible) {
                    loadImage();
                    mPanoTextureView.setVisible(true);
                }
                setPanoWH(w, h);
            }

            @Override
            public void onTextureSizeChanged(int w, int h) {
                setPanoWH(w, h);
            }
        });
        panoTitle = (TextView) v.findViewById(R.id.pano_title);
        panoTips = (TextView) v.findViewById(R.id.pano_tips);
        if (mHomePageEntity != null) {
            init();
        }
        return v;
    }

    private void init() {
        // With no data nothing is filled in and panoUrl stays blank, so the poster is never
        // requested.
        if (mHomePageEntity.getData() == null || mHomePageEntity.getData().isEmpty()) {
            return;
        }
        entityList.clear();
        // Item 0 feeds only the poster; the grid starts from item 1.
        panoUrl = mHomePageEntity.getData().get(0).getImage();
        panoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClickEventUtils.setCommonClickEvent(mActivity, mHomePageEntity.getData().get(0));
                Map<String, String> map = new HashMap<>();
                map.put("title", mHomePageEntity.getData().get(0).getTitle());
                // The poster is reported with index 0 in the statistics position field.
                map.put("position", "图"+ 0);
                StatService.onEvent(mActivity, "main_classify_entrance", "label_home", 1, map);
                LogUtil.i("baidu", "title = " + map.get("title") + "      position = " + map.get("position"));
            }
        });
        panoTitle.setText(mHomePageEntity.getData().get(0).getTitle());
        panoTips.setText(mHomePageEntity.getData().get(0).getContent());
        // k counts only added entries, so null items do not shift the colour sequence.
        int k = 0;
        for (int i = 1; i < mHomePageEntity.getData().size(); i++) {
            if (mHomePageEntity.getData().get(i) != null) {
                HomeMainRecyclerEntity recyclerEntity = new HomeMainRecyclerEntity();
                String dataType = mHomePageEntity.getData().get(i).getDatatype();
                // Entrance types: "sp.bobolive" gives 1, "sp.game" gives 2, anything else gives 0.
                switch (dataType) {
                    case "sp.bobolive":
                        recyclerEntity.setEntranceType(1);
                        break;
                    case "sp.game":
                        recyclerEntity.setEntranceType(2);
                        break;
                    default:
                        recyclerEntity.setEntranceType(0);
                        break;
                }
                // Data index 1 always becomes type 3, overriding the type chosen by the switch.
                if (i == 1) {
                    recyclerEntity.setEntranceType(3);
                }
                // Entries 0 to 4 get bgRes[k]; for example, the sixth entry (k = 5) falls back to
                // bgRes[0].
                if (k < bgRes.length) {
                    recyclerEntity.setBgRes(bgRes[k]);
                } else {
                    recyclerEntity.setBgRes(bgRes[0]);
                }
                k++;
                recyclerEntity.setFeaturedEntity(mHomePageEntity.getData().get(i));
                entityList.add(recyclerEntity);
            }
        }
        // Move the first entry to the fifth slot of the grid
        if (entityList.size() > 4) {
            // Inserting before removing keeps the item from being lost. Traced with A B C D E:
            // add(4, A) gives A B C D A E, then remove(0) gives B C D A E, so A ends at index 3.
            // Lists of four or fewer entries keep their order.
            entityList.add(4, entityList.get(0));
            entityList.remove(0);
        }
        // Each init creates a fresh adapter bound to the rebuilt list.
        adapter = new HomeMainAdapter(mActivity);
        mRecyclerView.setAdapter(adapter);
        adapter.setData(entityList);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }


    private void loadImage() {
        // The load is asynchronous; the started, failed and cancelled callbacks do nothing, so a
        // failed load leaves the texture with whatever it showed before.
        ImageLoader.getInstance().loadImage(panoUrl, ImageOptions.getNoDefaultImgOptions(true, true), new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String s, View view) {

            }

            @Override
            public void onLoadingFailed(String s, View view, FailReason failReason) {

            }

            @Override
            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                // Kept so onResume can detect a recycled bitmap and request it again.
                mPosterBitmap = bitmap;
                // Refreshes the rounded outline with the view's current size before the bitmap is
                // handed over.
                setPanoWH(mPanoTextureView.getWidth(), mPanoTextureView.getHeight());
                mPanoTextureView.setBitmap(bitmap);
            }

            @Override
            public void onLoadingCancelled(String s, View view) {

            }
        });

    }

    private void setPanoWH(int w, int h) {
        // Outline clipping needs API 21, and calls made before the view exists (panoLayout null)
        // are ignored.
        if (Build.VERSION.SDK_INT < 21 || panoLayout == null) {
            return;
        }
        panoWidth = w;
        panoHeight = h;
        // Corners use a 4dp radius.
        panoLayout.setOutlineProvider(new CustomOutlineProvider(DensityUtil.dp2px(mActivity, 4), panoWidth, panoHeight));
        panoLayout.setClipToOutline(true);
    }

    /**
     * Gives every item a top offset of space pixels and leaves the other sides at zero.
     */
    private static class SpacesItemDecoration extends RecyclerView.ItemDecoration {
        private int space;

        public SpacesItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view,
                                   RecyclerView parent, RecyclerView.State state) {
            outRect.top = space;
        }
    }

}

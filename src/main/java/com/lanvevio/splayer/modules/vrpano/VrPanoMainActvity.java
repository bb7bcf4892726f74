/*
 * Hosts a two-page pager of a recommendation fragment and a category fragment over a shared
 * PanoGLView. The pager and a storage-permission check on API 26 and above are set up in the first
 * decor-view post. The fragments call back through FragmentInteractionCallback and
 * VerticalItemCallBack to set the GL view's bitmap and scrolling flag, restyle the top bar, reload
 * both pages and report the item positions shown. The largest reported position is kept in
 * mItemDisplayed and sent to Umeng when the user leaves by the back icon or the back key. Each
 * page selection is logged to Baidu and Umeng, and a new intent inserts its id into the
 * recommendation fragment without rebuilding the pager.
 */
package com.lanvevio.splayer.modules.vrpano;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.baidu.mobstat.StatService;
import com.lanvevio.base.AppContext;
import com.lanvevio.base.util.LogUtil;
import com.lanvevio.base.util.PermissionUtil;
import com.lanvevio.base.util.StatusBarUtil;
import com.lanvevio.ibobobase.common.activity.BaseActivity;
import com.lanvevio.istatistics.BBShareBoard;
import com.lanvevio.splayer.R;
import com.lanvevio.splayer.modules.mainpage.adapter.FragmentAdapter;
import com.lanvevio.splayer.modules.mainpage.userInterface.PopMenus;
import com.lanvevio.splayer.modules.movie.userInterface.MovieSearchActivity;
import com.lanvevio.splayer.modules.vrpano.fragment.FragmentInteractionCallback;
import com.lanvevio.splayer.modules.vrpano.fragment.VerticalItemCallBack;
import com.lanvevio.splayer.modules.vrpano.fragment.VerticalRecommendContainerFragment;
import com.lanvevio.splayer.modules.vrpano.fragment.VrPanoMainClassFragment;
import com.lanvevio.livebase.view.PagerSlidingTabLayout;
import com.lanvevio.splayer.view.glview.panoview.PanoGLView;
import com.lanvevio.splayer.view.verticalviewpager.NestViewPager;
import com.umeng.analytics.MobclickAgent;
import com.yanzhenjie.permission.Permission;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VrPanoMainActvity extends BaseActivity implements FragmentInteractionCallback,
        VerticalItemCallBack {

    private View buttonMenu;
    private PagerSlidingTabLayout mTabLayout;
    private BBShareBoard mBBShareBoard;

    /**
     * Both fragment fields stay null until setupViewPager runs inside the posted task, which is
     * why onNewIntent and requestAllData check them.
     */
    VerticalRecommendContainerFragment mVerticalMainContainerFragment;
    VrPanoMainClassFragment mVrPanoMainClassFragment;
    PanoGLView mGLView;
    /**
     * Read before the posted task runs because setupViewPager passes it to the recommendation
     * fragment's newInstance.
     */
    String mMovieId;
    private NestViewPager mViewPager;
    View topTabLayout;
    private PopMenus popMenu;
    /**
     * Only grows, through onItemDisplayed, and is what the exit events report.
     */
    int mItemDisplayed = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vr_pano_main);

        //隐藏系统栏并设置透明状态栏
        StatusBarUtil.hideSysBarAndTransparentStatusBar(this.getWindow(), true);

        mMovieId = getIntent().getStringExtra("id");

        topTabLayout = findViewById(R.id.id_layout_pager_top_tab);
        StatusBarUtil.setStatusBarPaddingAndHeight(this, topTabLayout);
        mGLView = findViewById(R.id.glview);

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //友盟-记录浏览到的最大位置
                Map<String, String> params = new HashMap<>();
                // The back icon logs the furthest position before finishing; the back key path
                // logs it separately in onBackPressed.
                params.put("position", "" + mItemDisplayed);
                MobclickAgent.onEvent(VrPanoMainActvity.this, "vr_pano_max_index", params);
                LogUtil.i("umeng", "position = " + params.get("position"));


                finish();
            }
        });

        findViewById(R.id.movie_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent searchIntent = new Intent(VrPanoMainActvity.this, MovieSearchActivity.class);
                startActivity(searchIntent);
            }
        });

        buttonMenu = findViewById(R.id.button_menu);
        buttonMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popMenu == null) {
                    popMenu = new PopMenus();
                }
                popMenu.showPopWindow(v, VrPanoMainActvity.this, buttonMenu, "vrPanoMain");
            }
        });

        // Building the pager in a post defers the fragment transactions and the permission request
        // until after onCreate has returned.
        getWindow().getDecorView().post(new Runnable() {
            @Override
            public void run() {
                setupViewPager();

                //配置存储权限
                hasStoragePermission();
            }
        });

        // Runs before the posted task, so the share board exists before any fragment can ask for
        // it through getShareBoard.
        mBBShareBoard = new BBShareBoard(this);

    }


    //API 26及以上未授予存储权限时申请
    private void hasStoragePermission(){
        // Requests storage only on API 26 and above and only when it is not already granted; 10001
        // is the request code passed with it.
        if(Build.VERSION.SDK_INT >= 26){
            if(!PermissionUtil.hasPermission(AppContext.mContext,
                    Permission.STORAGE)){
                PermissionUtil.instance().checkPermission(AppContext.mContext,
                        10001,
                        Permission.STORAGE);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        mBBShareBoard.setActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        mMovieId = intent.getStringExtra("id");
        // If the pager has not been built yet the new id is not inserted, though mMovieId still
        // holds it for a later setupViewPager.
        if (mVerticalMainContainerFragment != null) {
            mVerticalMainContainerFragment.insertMovieItem(mMovieId);
        }
    }

    private void setupViewPager(){
        mViewPager = (NestViewPager) findViewById(R.id.viewpager);
        mTabLayout = (PagerSlidingTabLayout)findViewById(R.id.tabs);

        List<String> titles = new ArrayList<>();
        // Titles and fragments are added in the same order, so page 0 is recommendations and page
        // 1 is categories, which onPageSelected relies on.
        titles.add("视频推荐");
        titles.add("全部分类");

        List<Fragment> fragments = new ArrayList<>();
        mVerticalMainContainerFragment = VerticalRecommendContainerFragment.newInstance(mMovieId);
        mVrPanoMainClassFragment = VrPanoMainClassFragment.newInstance();
        fragments.add(mVerticalMainContainerFragment);
        fragments.add(mVrPanoMainClassFragment);

        FragmentAdapter adapter = new FragmentAdapter(getSupportFragmentManager(), fragments, titles);

        mViewPager.setAdapter(adapter);
        mTabLayout.setViewPager(mViewPager);

        // 0为正常，1为加粗，2为倾斜
        mTabLayout.setTypeface(null, 0);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // On switching to the category page, after 100 ms it takes the image currently
                // shown by the recommendation fragment and passes it to the category fragment as
                // its background; nothing is passed when that image is null.
                if (position == 1) {

                    mViewPager.postDelayed(new Runnable() {
                        @Override
                        public void run(){
                            String currShowingImage = mVerticalMainContainerFragment.getCurrShowingImage();
                            if (currShowingImage != null){
                                mVrPanoMainClassFragment.loadBackgoundImage(
                                        currShowingImage);
                            }
                        }
                    }, 100);

                }

                //百度-记录标签点击
                Map<String, String> duParams = new HashMap<>();
                // Any position other than 0 is logged under the second title, which matches
                // because the pager has exactly two pages.
                duParams.put("title", position == 0 ? "视频推荐" : "全部分类");
                StatService.onEvent(VrPanoMainActvity.this, "vr_pano_tab", "label_vr_pano", 1, duParams);
                LogUtil.i("baidu", "title = " + duParams.get("title"));

                //友盟-记录标签点击
                Map<String, String> umParams = new HashMap<>();
                umParams.put("title", position == 0 ? "视频推荐" : "全部分类");
                MobclickAgent.onEvent(VrPanoMainActvity.this, "vr_pano_tab", umParams);
                LogUtil.i("umeng", "title = " + umParams.get("title"));
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Null-checked here and in onPause, unlike the callback methods below, which use mGLView
        // directly.
        if (mGLView != null) {
            mGLView.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mGLView != null) {
            mGLView.onPause();
        }
    }

    @Override
    public void onBackPressed() {
        // The event is sent after super.onBackPressed has started closing the activity, so the
        // position is logged on every back-key exit.
        super.onBackPressed();

        //友盟-记录浏览到的最大位置
        Map<String, String> params = new HashMap<>();
        params.put("position", "" + mItemDisplayed);
        MobclickAgent.onEvent(this, "vr_pano_max_index", params);
        LogUtil.i("umeng", "position = " + params.get("position"));
    }

    @Override
    public void requestAllData() {
        // Reloads every page that has been built; either fragment may still be null before the
        // posted setup runs.
        if (mVerticalMainContainerFragment != null) {
            mVerticalMainContainerFragment.requestData();

        }
        if (mVrPanoMainClassFragment != null){
            mVrPanoMainClassFragment.requestData();
        }
    }


    //全景分类页面状态变化
    @Override
    public void onStateViewChanged(boolean isShowing) {
        // Gives the top bar the gradient while the category page's state view is shown and clears
        // it otherwise.
        if (isShowing) {
            topTabLayout.setBackground(getResources().getDrawable(R.drawable.bg_color_gradient4));
        } else {
            topTabLayout.setBackground(null);
        }
    }

    @Override
    public void setRenderBitmap(Bitmap bitmap) {
        // Leaves the photo type and field of view to the GL view; the three-argument overload sets
        // them explicitly.
        mGLView.setBitmap(bitmap);
    }

    @Override
    public void setRenderBitmap(Bitmap bitmap, int photoType, int fov) {
        mGLView.setBitmap(bitmap, photoType, fov);
    }

    @Override
    public void setPageScrolling(boolean isScrolling) {
        mGLView.setScrolling(isScrolling);
    }

    @Override
    public void onItemDisplayed(int position) {
        // Keeps the running maximum, so reports of 3, then 7, then 5 leave mItemDisplayed at 7.
        if (position > mItemDisplayed) {
            mItemDisplayed = position;
        }
    }

    @Override
    public BBShareBoard getShareBoard() {
        return mBBShareBoard;
    }
}

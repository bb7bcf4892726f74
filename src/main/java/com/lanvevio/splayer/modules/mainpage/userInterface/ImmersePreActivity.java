/*
 * Shows a preview screen for picking one of three immersive scene backgrounds and then launching
 * the cinema player. onCreate builds the scene list from the scene download manager and fills in a
 * built-in default for each scene id from 1 to 3 that is missing. It then restores the last chosen
 * scene from preferences and scrolls the pager to it. Page selection and finished downloads both
 * swap the panorama bitmap on a worker thread, and they share mSelectedBgInfo, mPanoBitmap and
 * mCurItem. The enter button checks storage permission and device capability, saves the choice,
 * and starts either the head-controlled player or the split-screen screen.
 */
package com.lanvevio.splayer.modules.mainpage.userInterface;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.baidu.mobstat.StatService;
import com.lanvevio.base.AppContext;
import com.lanvevio.base.sp.BoboSp;
import com.lanvevio.base.util.LogUtil;
import com.lanvevio.base.util.PermissionUtil;
import com.lanvevio.base.util.StatusBarUtil;
import com.lanvevio.base.util.StringUtil;
import com.lanvevio.base.util.ThreadUtil;
import com.lanvevio.base.util.ToastUtil;
import com.lanvevio.base.view.CustomShapeImageView;
import com.lanvevio.ibobobase.common.activity.BaseActivity;
import com.lanvevio.ibobobase.util.ImmersionUtil;
import com.lanvevio.ibobobase.view.viewpagercopy.ViewPagerCopy;
import com.lanvevio.iconstants.common.GlobalConstants;
import com.lanvevio.idownload.filedownload.DownloadManager;
import com.lanvevio.idownload.filedownload.download.DownloadObserver;
import com.lanvevio.idownload.filedownload.download.DownloadState;
import com.lanvevio.idownload.filedownload.download.SceneBgDownload;
import com.lanvevio.idownload.filedownload.downloadinfo.SceneBgDownloadInfo;
import com.lanvevio.splayer.R;
import com.lanvevio.splayer.modules.mainpage.ScaleTransformer;
import com.lanvevio.splayer.modules.mainpage.adapter.ImmerseSceneAdapter;
import com.lanvevio.splayer.modules.splitscreen.SplitScreenMainActivity;
import com.lanvevio.splayer.view.glview.panoview.PanoGLView;
import com.umeng.analytics.MobclickAgent;
import com.belrafen.BoBoPlayer.UDefaultPlayerActivity;
import com.yanzhenjie.permission.Permission;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.ex.DbException;

public class ImmersePreActivity extends BaseActivity {
    private static final String TAG = ImmersePreActivity.class.getSimpleName();
    /**
     * Number of scenes: list positions 0 to 2 hold scene ids 1 to 3, and the adapter is created
     * with twice this count.
     */
    private static final int SCENE_SIZE = 3;

    @BindView(R.id.id_pano_glview)
    PanoGLView panoGLView;

    @BindView(R.id.id_iv_exit)
    ImageView idIvExit;
    @BindView(R.id.id_tv_enter_immerse)
    TextView idTvEnterImmerse;
    @BindView(R.id.id_iv_immerse_setting)
    ImageView idIvImmerseSetting;
    @BindView(R.id.id_layout_bottom_infobar)
    RelativeLayout idLayoutBottomInfobar;
    @BindView(R.id.id_vp_gallery)
    ViewPagerCopy mViewPager;

    @BindView(R.id.id_layout_pager_container)
    View mPagerContainer;
    @BindView(R.id.id_iv_ad)
    CustomShapeImageView mIvAd;
    @BindView(R.id.id_layout_ad)
    View mLayoutAd;// 赞助单位layout

    /**
     * Drives the ad layout's visibility; nothing in this class sets it to true, so the layout
     * stays hidden.
     */
    boolean isShowAd = false;

    DownloadObserver mObserver;

    /**
     * Scene records indexed by file id minus one; initData assigns the download manager's list to
     * this field, replacing this initial instance.
     */
    List<SceneBgDownloadInfo> downloadInfoList = new ArrayList<>(SCENE_SIZE);

    ImmerseSceneAdapter mAdapter;
    CustomOnPageChangeListener mOnPageChangeListener;

    /**
     * Pager position of the selected scene. It defaults to 1, the theater slot, and is compared
     * with fileId - 1 when a download finishes.
     */
    int mCurItem = 1;

    /**
     * Scene whose preview is shown; its name, save path and id are used when entering the cinema.
     */
    SceneBgDownloadInfo mSelectedBgInfo;

    /**
     * Bitmap currently handed to the GL view; recyclerBitmap recycles it before each replacement.
     */
    Bitmap mPanoBitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_immerse);

        StatusBarUtil.hideSysBarAndTransparentStatusBar(getWindow(), true);

        ButterKnife.bind(this);

        mOnPageChangeListener = new CustomOnPageChangeListener();

        // The adapter is given SCENE_SIZE * 2 as its size, and the setCurrentItem call at the end
        // of onCreate goes through getExtendItem to turn a list index into a pager position.
        mAdapter = new ImmerseSceneAdapter(ImmersePreActivity.this, SCENE_SIZE * 2);
        mViewPager.setAdapter(mAdapter);
        mViewPager.setOffscreenPageLimit(2);
        mViewPager.setPageTransformer(true, new ScaleTransformer());
        mViewPager.addOnPageChangeListener(mOnPageChangeListener);

        // 解决viewPager不滑动
        mPagerContainer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Forwards touches on the wider container to the pager, so swipes that start
                // outside the pager's own bounds still scroll it.
                return mViewPager.onTouchEvent(event);
            }
        });


        mAdapter.setListener(new ImmerseSceneAdapter.LoadNewSceneBgListener() {
            @Override
            public void downloadSuccess(final SceneBgDownloadInfo downloadInfo) {
                // Ignored until initGlView has applied the first panorama, so a finished download
                // cannot replace the preview before the initial decode.
                if (mIsFirstPano) {
                    return;
                }

                // Swaps the panorama only when the finished scene is the selected one; for
                // example, with mCurItem 2 only the scene with file id 3 goes on.
                if (mCurItem != downloadInfo.getFileId() - 1) return;
                ThreadUtil.service().execute(new Runnable() {
                    @Override
                    public void run() {
                        // Decoding runs off the UI thread, and the old bitmap is recycled first so
                        // its memory is released before the next preview is decoded.
                        recyclerBitmap();
                        mSelectedBgInfo = downloadInfo;
                        mPanoBitmap = BitmapFactory.decodeResource(ImmersePreActivity.this.getResources(), mSelectedBgInfo.getPreviewPosterRes());
                        panoGLView.setBitmap(mPanoBitmap);
                    }
                });
            }
        });

        mObserver = new DownloadObserver() {
            @Override
            public void onRefresh() {
                // Download progress changes reach the pager cards by redrawing the whole adapter.
                mAdapter.notifyDataSetChanged();
            }
        };

        // 广告默认隐藏，关闭广告着该广告
        mLayoutAd.setVisibility(isShowAd ? View.VISIBLE : View.GONE);


        initData();
        // Must follow initData, which assigns a new list to downloadInfoList.
        mAdapter.setData(downloadInfoList);

        // Restores the last entered scene id, which defaults to 2. The range check keeps mCurItem
        // at 1 when the stored id falls outside the list, for example id 0 or id 5.
        int id = BoboSp.getSP("com_lanvevio_splayer").getInt("key_sp_unity_scene_id", 2);

        if (id - 1 >= 0 && id - 1 < downloadInfoList.size()) {
            mCurItem = id - 1;
        }
        // initGlView's delayed task reads mSelectedBgInfo, so it has to be set first.
        mSelectedBgInfo = downloadInfoList.get(mCurItem);

        initGlView();

        mViewPager.setCurrentItem(mAdapter.getExtendItem(mCurItem));
    }

    /**
     * Stays true until the first preview bitmap has been applied, which blocks downloadSuccess
     * from replacing that bitmap earlier.
     */
    private boolean mIsFirstPano = true;

    private void initGlView() {
        panoGLView.setFovy(120);
        panoGLView.setInitRotationOffset(-90);
        // 兼容部分机型
        int gameDelay = 0;

        // One specific device brand and model gets a delay of 700 before the first bitmap is set;
        // every other device uses 0.
        if ("OPPO".equals(Build.BRAND) && "OPPO R9tm".equals(Build.MODEL)) {
            gameDelay = 700;
        }
        ThreadUtil.service().executeDelayed(new Runnable() {
            @Override
            public void run() {
                mPanoBitmap = BitmapFactory.decodeResource(ImmersePreActivity.this.getResources(), mSelectedBgInfo.getPreviewPosterRes());
                panoGLView.setBitmap(mPanoBitmap);
                // The flag is cleared only after setBitmap, so that later downloadSuccess
                // callbacks can take over from here.
                mIsFirstPano = false;
            }
        }, gameDelay);
    }

    /**
     * Recycles and drops the current preview; a null or already recycled bitmap is left alone, so
     * repeated calls do nothing more.
     */
    private void recyclerBitmap() {
        if (mPanoBitmap != null && !mPanoBitmap.isRecycled()) {
            mPanoBitmap.recycle();
            mPanoBitmap = null;
        }
    }

    /**
     * Builds the three-entry list ordered by file id. With no stored records, all three defaults
     * are added in order. Otherwise the stored list is sorted and each missing id is inserted at
     * index id - 1; for example, stored ids [1, 3] become [1, 2, 3] once the theater default goes
     * in at index 1.
     */
    private void initData() {
        downloadInfoList = DownloadManager.getSceneDownload().getDownloadInfoList();

        if (DownloadManager.getSceneDownload().getDownloadInfoList().size() == 0) {
            addSceneOceanInfoToList();
            addTheaterInfoToList();
            addForestInfoToList();
            return;
        }

        Collections.sort(downloadInfoList, new SceneComparator());

        SceneBgDownload sceneBgDownload = DownloadManager.getSceneDownload();
        if (sceneBgDownload.isInDownloadQueue(1)) {
            SceneBgDownloadInfo oceanDownloadInfo = sceneBgDownload.getFileInfoById(1);
            // Stored records get their drawable resource ids set again here before the pager uses
            // them.
            updateOceanPoster(oceanDownloadInfo);

            // An ocean record that is queued but not finished is removed from the download store
            // and replaced by a fresh default at index 0. A record with a null state is kept.
            if(oceanDownloadInfo.getDownloadState() != null&&oceanDownloadInfo.getDownloadState().value() != DownloadState.SUCCESS.value()){
                try {
                    sceneBgDownload.removeDownload(oceanDownloadInfo);
                } catch (DbException e) {
                    e.printStackTrace();
                }
                addSceneOceanInfoToList();
            }
        } else {
            addSceneOceanInfoToList();
        }

        if (sceneBgDownload.isInDownloadQueue(2)) {
            SceneBgDownloadInfo theaterDownloadInfo = sceneBgDownload.getFileInfoById(2);
            updateTheaterPoster(theaterDownloadInfo);
        } else {
            addTheaterInfoToList();
        }

        if (sceneBgDownload.isInDownloadQueue(3)) {
            SceneBgDownloadInfo forestDownloadInfo = sceneBgDownload.getFileInfoById(3);
            updateForestPoster(forestDownloadInfo);
        } else {
            addForestInfoToList();
        }
    }

    /**
     * Sets the gray, normal and preview drawables for the ocean scene; the theater and forest
     * methods below do the same for their scenes.
     */
    private void updateOceanPoster(SceneBgDownloadInfo downloadInfo) {
        downloadInfo.setGrayPosterRes(R.drawable.scene_ocean_thumbnail_gary);
        downloadInfo.setNormalPosterRes(R.drawable.scene_ocean_thumbnail);
        downloadInfo.setPreviewPosterRes(R.drawable.scene_preview_ocean);
    }

    private void updateTheaterPoster(SceneBgDownloadInfo downloadInfo) {
        downloadInfo.setNormalPosterRes(R.drawable.scene_theater_thumbnail);
        downloadInfo.setGrayPosterRes(R.drawable.scene_theater_thumbnail_gary);
        downloadInfo.setPreviewPosterRes(R.drawable.scene_preview_theater);
    }

    private void updateForestPoster(SceneBgDownloadInfo downloadInfo) {
        downloadInfo.setGrayPosterRes(R.drawable.scene_forest_thumbnail_gary);
        downloadInfo.setNormalPosterRes(R.drawable.scene_forest_thumbnail);
        downloadInfo.setPreviewPosterRes(R.drawable.scene_preview_forest);
    }


    @Override
    public void onResume() {
        super.onResume();
        // The GL view follows the activity's resume and pause.
        panoGLView.onResume();
        // The observer is registered on each resume and removed in onStop, so the cards refresh
        // only while the screen is visible.
        DownloadManager.getSceneDownload().registerObserver(mObserver);
    }

    @Override
    public void onPause() {
        super.onPause();
        panoGLView.onPause();
    }

    @Override
    protected void onStop() {
        DownloadManager.getSceneDownload().removeObserver(mObserver);
        super.onStop();
    }

    @OnClick(R.id.id_iv_exit)
    public void exit() {
        // Records a back-button analytics event before closing.
        Map<String, String> sceneMap = new HashMap<String, String>();
        sceneMap.put("operation", "返回");
        MobclickAgent.onEvent(AppContext.mContext, "immersion_event", sceneMap);
        finish();
    }

    @OnClick(R.id.id_iv_immerse_setting)
    public void enterImmerseSetting() {
        Map<String, String> sceneMap = new HashMap<String, String>();
        sceneMap.put("operation", "设置");
        MobclickAgent.onEvent(AppContext.mContext, "immersion_event", sceneMap);
        startActivity(new Intent(this, ImmerseSettingActivity.class));
    }

    @OnClick(R.id.id_tv_enter_immerse)
    public void enterUnity() {

        /* 进入场景首先需要权限 */

        if (!startPermission()) return;

        // Reached only when storage permission is already held. Otherwise startPermission has
        // started a request and this tap is dropped, so the user has to tap again.
        SharedPreferences systemSettings = getSharedPreferences("systemSettings", MODE_PRIVATE);
        String control = systemSettings.getString("devices_name", "");
        // Stores a default device name and parameter when no device name has been saved yet.
        if (StringUtil.isBlank(control)) {
            SharedPreferences.Editor editor = getSharedPreferences("systemSettings", MODE_PRIVATE).edit();
            editor.putString("devices_name", "3D观影神器");
            editor.putString("devices_param", "V3");
            editor.commit();
        }


        // 友盟统计
        Map<String, String> sceneMap = new HashMap<String, String>();
        sceneMap.put("position", mSelectedBgInfo.getFileName());
        MobclickAgent.onEvent(AppContext.mContext, "immersion_scene", sceneMap);

        Map<String, String> buttonMap = new HashMap<String, String>();
        buttonMap.put("operation", "进入巨幕影院");
        MobclickAgent.onEvent(AppContext.mContext, "immersion_event", buttonMap);

        // Head control defaults to on. In that mode, a device that fails ImmersionUtil.checkEnable
        // gets a toast, and nothing is saved or launched.
        boolean controlHead = systemSettings.getBoolean("controlHead", true);
        if (controlHead && !ImmersionUtil.checkEnable()) {
            ToastUtil.showToast(AppContext.mContext, "您的手机配置过低，暂无法使用影院模式");
            return;
        }

        // Saves the chosen scene's path and id; onCreate reads the id back to preselect the same
        // scene next time.
        BoboSp.getSP("com_lanvevio_splayer").put("key_sp_unity_scene_path", mSelectedBgInfo.getFileSavePath());
        BoboSp.getSP("com_lanvevio_splayer").put("key_sp_unity_scene_id", mSelectedBgInfo.getFileId());
        Intent intent;
        // With head control, the player opens with the split portal extra and entry is logged to
        // both analytics services; otherwise the split-screen activity opens and no event is
        // logged.
        if (controlHead) {
            intent = new Intent(this, UDefaultPlayerActivity.class);
            intent.putExtra("extra_portal", "portal_split");
            startActivity(intent);
            Map<String, String> infoMap = new HashMap<String, String>();
            infoMap.put("title", "进入VR巨幕");
            StatService.onEvent(ImmersePreActivity.this, "immersion_event", "label_immersion", 1, infoMap);
            LogUtil.i("baidu", "title = " + infoMap.get("title"));
            MobclickAgent.onEvent(ImmersePreActivity.this, "immersion_event", infoMap);
            LogUtil.i("umeng", "title = " + infoMap.get("title"));
        } else {
            intent = new Intent(this, SplitScreenMainActivity.class);
            startActivity(intent);
        }
    }

    /**
     * Returns true when storage permission is held; otherwise it requests the permission with
     * request code 10001 and returns false.
     */
    private boolean startPermission() {
        if (PermissionUtil.hasPermission(this, Permission.STORAGE))
            return true;
        PermissionUtil.instance().checkPermission(this, 10001,
                Permission.STORAGE);
        return false;
    }


    /**
     * Keeps mCurItem and the panorama preview in step with the pager.
     */
    public class CustomOnPageChangeListener implements ViewPagerCopy.OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            if (mPagerContainer != null) {
                // Invalidates the container on each scroll step so it redraws along with the
                // moving pages.
                mPagerContainer.invalidate();
            }
        }

        @Override
        public void onPageSelected(int position) {
            LogUtil.e("chen", "pos = " + position);
            // mCurItem is updated before the checks below, so downloadSuccess compares against the
            // new position even when the preview is not swapped.
            mCurItem = position;

            if (downloadInfoList.isEmpty()) return;
            if (downloadInfoList.size() <= position) return;
            // Skips when nothing is selected yet or when the page shows the scene already
            // previewed, compared by file name.
            if (mSelectedBgInfo == null || mSelectedBgInfo.getFileName().equals(downloadInfoList.get(position).getFileName())) {
                return;
            }

            // Only finished downloads can be previewed; a scene still downloading leaves the old
            // preview in place.
            if (null != downloadInfoList.get(position) && null != downloadInfoList.get(position).getDownloadState() && downloadInfoList.get(position).getDownloadState().value() == DownloadState.SUCCESS.value()) {
                final SceneBgDownloadInfo selectedInfo = downloadInfoList.get(position);
                ThreadUtil.service().execute(new Runnable() {
                    @Override
                    public void run() {
                        recyclerBitmap();
                        mSelectedBgInfo = selectedInfo;
                        mPanoBitmap = BitmapFactory.decodeResource(ImmersePreActivity.this.getResources(), mSelectedBgInfo.getPreviewPosterRes());
                        panoGLView.setBitmap(mPanoBitmap);
                    }
                });

            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }


    /**
     * Default ocean record with id 1, saved as a .png under the scene background directory and
     * inserted at index 0.
     */
    private void addSceneOceanInfoToList() {
        SceneBgDownloadInfo info = new SceneBgDownloadInfo();
        info.setFileId(1);
        info.setDownloadUrl("http://media.example/thumbnail/swimming-pool.jpg");
        info.setFileName("海景房");
        info.setFileSavePath(GlobalConstants.getUnitySceneBackgroundDownloadDir(AppContext.mContext) + info.getFileName() + ".png");
        info.setTag("immerse");
        info.setGrayPosterRes(R.drawable.scene_ocean_thumbnail_gary);
        info.setNormalPosterRes(R.drawable.scene_ocean_thumbnail);
        info.setPreviewPosterRes(R.drawable.scene_preview_ocean);

        downloadInfoList.add(0, info);
    }

    /**
     * Default theater record with id 2. It is marked SUCCESS and has no download URL and an empty
     * save path, so it can be previewed at once. It is inserted at index 1.
     */
    private void addTheaterInfoToList() {
        SceneBgDownloadInfo info = new SceneBgDownloadInfo();
        info.setFileId(2);
        info.setDownloadState(DownloadState.SUCCESS);
        info.setFileSavePath("");
        info.setFileName("电影院");
        info.setNormalPosterRes(R.drawable.scene_theater_thumbnail);
        info.setGrayPosterRes(R.drawable.scene_theater_thumbnail_gary);
        info.setPreviewPosterRes(R.drawable.scene_preview_theater);
        info.setTag("immerse");
        downloadInfoList.add(1, info);
    }

    /**
     * Default forest record with id 3, saved as a .jpg under the scene background directory and
     * inserted at index 2.
     */
    private void addForestInfoToList() {
        SceneBgDownloadInfo info = new SceneBgDownloadInfo();
        info.setFileId(3);
        info.setDownloadUrl("http://media.example/thumbnail/tree-sky.jpg");
        info.setFileName("小树林");
        info.setFileSavePath(GlobalConstants.getUnitySceneBackgroundDownloadDir(AppContext.mContext) + info.getFileName() + ".jpg");
        info.setGrayPosterRes(R.drawable.scene_forest_thumbnail_gary);
        info.setNormalPosterRes(R.drawable.scene_forest_thumbnail);
        info.setPreviewPosterRes(R.drawable.scene_preview_forest);
        info.setTag("immerse");
        downloadInfoList.add(2, info);
    }

    /**
     * Orders records by ascending file id; equal ids return 1 rather than 0.
     */
    private static class SceneComparator implements Comparator<SceneBgDownloadInfo> {
        @Override
        public int compare(SceneBgDownloadInfo lhs, SceneBgDownloadInfo rhs) {
            if (lhs.getFileId() < rhs.getFileId())
                return -1;
            return 1;
        }
    }
}

/*
 * Shows the device's local videos grouped into one list entry per directory, with pull-to-refresh.
 * After the activity is created, when a storage PermissionEvent arrives, or when the user pulls
 * the list, the fragment checks storage permission and starts a background scan. The scan callback
 * reaches the fragment through a weak reference and passes the videos to refreshLocalMovie. That
 * method regroups them by directory, notifies the adapter, and toggles the progress and
 * empty-state layouts. Tapping a folder hands its name and a copy of its video list to the hosting
 * activity.
 */
package com.lanvevio.splayer.modules.localmovie;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.lanvevio.base.util.DensityUtil;
import com.lanvevio.base.util.FileUtil;
import com.lanvevio.base.util.LogUtil;
import com.lanvevio.base.util.PermissionUtil;
import com.lanvevio.ibobobase.common.fragment.BaseFragment;
import com.lanvevio.ibobobase.view.pullrefresh.PullRefreshLayout;
import com.lanvevio.idownload.local.LocalVideoScanner;
import com.lanvevio.ientitybase.entity.immesion.VideoInfo;
import com.lanvevio.ientitybase.eventbus.PermissionEvent;
import com.lanvevio.splayer.R;
import com.lanvevio.splayer.modules.mycenter.view.LoadDataView;
import com.yanzhenjie.permission.Permission;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LocalMovieFolderFragment extends BaseFragment implements LoadDataView {
    private static final String TAG = "LocalMovieFolderFragment";
    /**
     * Captured in onAttach; used for the storage permission check and cast to LocalMovieActivity
     * when a folder is tapped.
     */
    private Activity mActivity;
    /**
     * Flat copy of the most recent scan result, cleared and refilled at the start of each
     * refreshLocalMovie before grouping.
     */
    private ArrayList<VideoInfo> videoInfos = new ArrayList<>();

    private PullRefreshLayout mRefreshLayout;
    private RelativeLayout mRelativeLayoutProgress;
    private RelativeLayout mRelativeLayoutRetry;
    private ImageView mImageViewRetry;
    private ListView mSwipeMenuListViewLocalMovie;
    /**
     * The adapter is built on this exact instance in initView, so it is cleared and refilled in
     * place; renderEntityList reassigns the field only with this same instance.
     */
    private List<VideoFolderInfo> mVideoFolderInfos = new ArrayList<VideoFolderInfo>();
    private LocalMovieFolderAdapter mLocalMovieDirectoryAdapter;


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.mActivity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        LogUtil.i(TAG, "LocalMovieFolderFragment onCreateView");
        View view = inflater.inflate(R.layout.fragment_local_movie_folder, container, false);
        initView(view);
        return view;
    }

    private void initView(View view) {

        mRefreshLayout = (PullRefreshLayout) view.findViewById(R.id.pullrefreshlayout_local_movie);
        mRefreshLayout.setOnRefreshListener(new PullRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A completed scan clears this flag, so each pull turns scanning back on. Without
                // permission nothing is scanned and no callback will stop the pull indicator, so
                // it is stopped here.
                isRefreshLocalMovie = true;
                // Passing false scans without the full-screen progress layout, because the pull
                // indicator is already showing.
                if (!checkPermission(false)) {
                    hideLoading();
                }
            }
        });

        mRelativeLayoutProgress = (RelativeLayout) view.findViewById(R.id.relaytivelayout_common_progress);
        mRelativeLayoutRetry = (RelativeLayout) view.findViewById(R.id.relaytivelayout_retry);
        mImageViewRetry = (ImageView) view.findViewById(R.id.imageview_retry);
        // The retry layout doubles as the empty state and is shown whenever no folder entry
        // exists.
        mImageViewRetry.setImageResource(R.drawable.default_pic_nothing);
        mSwipeMenuListViewLocalMovie = (ListView) view.findViewById(R.id.swipemenu_listView_local_movie);
        // 目录列表
        mLocalMovieDirectoryAdapter = new LocalMovieFolderAdapter(getActivity(), mVideoFolderInfos);
        // Entries later added to or removed from mVideoFolderInfos appear in the list only after
        // notifyDataSetChanged.
        mSwipeMenuListViewLocalMovie.setAdapter(mLocalMovieDirectoryAdapter);
        mSwipeMenuListViewLocalMovie.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 跳转到明细查看界面
                ArrayList<VideoInfo> videoInfosTemp = new ArrayList<VideoInfo>();
                videoInfosTemp.clear();
                // Only the list is new; the VideoInfo objects are shared, so adding or removing
                // items in the detail screen leaves the folder entry's own list unchanged.
                videoInfosTemp.addAll(mVideoFolderInfos.get(position).getVideoInfo());
                //将文件夹名传递过去
                String lastFolderName = mVideoFolderInfos.get(position).getLastFolderName();

                // If the host is not LocalMovieActivity the cast throws; the exception is logged
                // and the tap has no effect.
                try {
                    ((LocalMovieActivity)mActivity).showLocalMovieDirectoryDetailFragment(lastFolderName, videoInfosTemp);
                } catch (Exception e) {
                    LogUtil.e(TAG, e.toString());

                }

            }
        });
    }

    /**
     * Builds a swipe menu with a single delete item whose 100 dp width is converted to pixels for
     * the current screen density.
     */
    private SwipeMenuCreator creatorSwipeMenu() {
        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override//设置滑动的item背景
            public void create(SwipeMenu menu) {

                SwipeMenuItem deleteItem = new SwipeMenuItem(getActivity());
                deleteItem.setBackground(R.color.delete_bg);
                deleteItem.setWidth(DensityUtil.dp2px(getActivity(), 100));
                deleteItem.setIcon(R.drawable.swipe_menu_delete);
                menu.addMenuItem(deleteItem);
            }
        };

        return creator;
    }

    /**
     * Only deleteFileType 0, deleting a whole folder, is handled; any other value does nothing.
     * Videos are deleted through the content provider in list order and the loop stops at the
     * first failed delete, while the folder entry at position is removed however many deletes
     * succeeded.
     */
    private void deleteLocalMovieFiles(int deleteFileType, int position) {
        if (deleteFileType == 0) {
            // 删除整个文件夹
            VideoFolderInfo videoFolderInfo = mVideoFolderInfos.get(position);
            ArrayList<VideoInfo> videoInfo = new ArrayList<VideoInfo>();
            videoInfo.addAll(videoFolderInfo.getVideoInfo());
            // 删除文件单对应的数据库记录、文件
            for (int j = 0; j < videoInfo.size(); j++) {
                if (MediaFileFunctions.deleteViaContentProvider(getActivity(), videoInfo.get(j).getPath())) {
                    videoInfo.remove(videoInfo.get(j).getPath());
                } else {
                    break;
                }
            }
            //删除文件夹列表
            mVideoFolderInfos.remove(position);
            // 刷新列表数据
            if (mVideoFolderInfos != null) {
                // An empty list after the removal shows the empty-state layout; otherwise it is
                // hidden.
                if (mVideoFolderInfos.size() == 0) {
                    showRetry();
                } else {
                    hideRetry();
                }
            }
            mLocalMovieDirectoryAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        LogUtil.i(TAG, "onActivityCreated");
        //在界面创建完之后注册ventbus
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // With permission this shows the progress layout and starts the first scan; without it,
        // loading waits for a STORAGE PermissionEvent.
        checkPermission(true);

    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Gates scanLocalMovies: true at creation and after each pull, set to false once a scan
     * completes.
     */
    boolean isRefreshLocalMovie = true;

    /**
     * Groups videos by directory with a linear search over the entries built so far. Example:
     * videos in directories A, B, A in scan order give two entries, A holding the first and third
     * videos and B the second, in order of first appearance.
     */
    private void refreshLocalMovie(List<VideoInfo> videoInfos2) {
        videoInfos.clear();
        videoInfos.addAll(videoInfos2);
        // Cleared in place rather than replaced, so the adapter keeps the list it was built on.
        mVideoFolderInfos.clear();
        // 判断文件夹是否存在,以文件夹为单位
        if (videoInfos != null && videoInfos.size() > 0) {
            for (int i = 0; i < videoInfos.size(); i++) {
                boolean creat = false;
                String filePathNoExtension = FileUtil.getDirName(videoInfos.get(i).getPath());
                VideoFolderInfo info = new VideoFolderInfo();
                if (videoInfos != null && videoInfos.size() > 0) {
                    for (int j = 0; j < mVideoFolderInfos.size(); j++) {
                        // A video whose directory already has an entry is appended to that entry's
                        // list.
                        if (mVideoFolderInfos.get(j).getPath().equals(filePathNoExtension)) {// 检查数据,以文件夹为单位
                            creat = true;
                            info = mVideoFolderInfos.get(j);
                            List<VideoInfo> videoInfosTemp = info.getVideoInfo();
                            videoInfosTemp.add(videoInfos.get(i));
                            info.setVideoInfo(videoInfosTemp);
                        }
                    }
                }
                // The first video of a new directory creates an entry that stores the full
                // directory path for matching and its last folder name for display.
                if (!creat) {
                    LogUtil.i("jintuo", "filePathNoExtension = " + filePathNoExtension);
                    info.setPath(filePathNoExtension);
                    info.setLastFolderName(FileUtil.getLastFolderName(filePathNoExtension));
                    List<VideoInfo> videoInfosTemp = new ArrayList<VideoInfo>();
                    videoInfosTemp.add(videoInfos.get(i));
                    info.setVideoInfo(videoInfosTemp);
                    mVideoFolderInfos.add(info);
                }
            }
        }
        if (mVideoFolderInfos != null) {
            renderEntityList(mVideoFolderInfos);
        } else {
            LogUtil.e("TAG", "no video ");
            hideLoading();
            showRetry();
        }
        // The adapter is notified after regrouping, and the empty-state layout then follows the
        // final entry count.
        mLocalMovieDirectoryAdapter.notifyDataSetChanged();
        hideLoading();
        if (mVideoFolderInfos != null) {
            if (mVideoFolderInfos.size() == 0) {
                showRetry();
            } else {
                hideRetry();
            }
        }
    }

    /**
     * POSTING delivers on the poster's own thread, so the permission check and scan start from
     * whichever thread posted the event; PermissionEvent values other than STORAGE are ignored.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onEvent(PermissionEvent permissionEvent) {
        switch (permissionEvent) {
            case STORAGE:
                checkPermission(true);
                break;
        }
    }

    private void loadingLocalMovie() {
        showLoading();
        scanLocalMovies();
    }

    /**
     * b chooses whether the full progress layout is shown (initial load and permission event) or
     * not (pull). The return value reports whether permission was held, letting the pull handler
     * stop its indicator when it was not.
     */
    private boolean checkPermission(boolean b) {
        if (PermissionUtil.hasPermission(mActivity, Permission.STORAGE)) {
            if (b) {
                loadingLocalMovie();
            } else {
                scanLocalMovies();
            }

            return true;
        }

        return false;
    }

    @Override
    public void showLoading() {
        mRelativeLayoutProgress.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoading() {
        // Also stops the pull indicator, so one call ends both kinds of loading.
        mRelativeLayoutProgress.setVisibility(View.GONE);
        mRefreshLayout.setRefreshing(false);
    }

    @Override
    public void showRetry() {
        mRelativeLayoutRetry.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideRetry() {
        mRelativeLayoutRetry.setVisibility(View.GONE);
    }

    private void renderEntityList(List<VideoFolderInfo> mVideoFolderInfos) {
        this.mVideoFolderInfos = mVideoFolderInfos;

    }

    @Override
    public Context getContext() {
        return null;
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }


    /**
     * Each call builds a new scanner whose callback holds this fragment only weakly.
     */
    private void scanLocalMovies() {
        if (isRefreshLocalMovie) {
            LocalVideoScanner localVideoScanner = new LocalVideoScanner(new MyScanner(this));
            localVideoScanner.execute();
        }

    }

    /**
     * The weak reference keeps a pending scan from holding the fragment in memory. Results that
     * arrive after the fragment is collected or detached are dropped.
     */
    private static class MyScanner implements LocalVideoScanner.ScannerCallback {
        private WeakReference<LocalMovieFolderFragment> mRef;

        public MyScanner(LocalMovieFolderFragment fragment) {
            mRef = new WeakReference<>(fragment);
        }

        @Override
        public void onUpdateItem(int i) {

        }

        @Override
        public void onScannerComplete(List<VideoInfo> list) {
            LocalMovieFolderFragment fragment = mRef.get();
            if (null == fragment) {
                return;
            }

            if (!fragment.isAdded()) {
                LogUtil.e("chen", "folder is not added");
                return;
            }

            // Clearing the flag means that afterwards only a pull, which sets it again, lets
            // scanLocalMovies start a new scan.
            fragment.isRefreshLocalMovie = false;
            // The spinner and pull indicator are stopped before the null check, so a null result
            // still ends loading. The folder list then keeps its previous contents.
            fragment.hideLoading();
            if (list == null) {
                return;
            }
            fragment.refreshLocalMovie(list);
        }
    }
}

/*
 * Lists the device's local videos in a swipe-to-delete list, scanning storage in the background
 * once storage permission is held. Scans can be triggered by activity creation, a storage
 * PermissionEvent, a pull-to-refresh or a granted permission request. Each trigger goes through
 * checkPermission and then scanLocalMovies, which starts a LocalVideoScanner only while
 * isRefreshLocalMovie is true. The result comes back through the weakly held MyScanner callback,
 * which copies it into videoInfos and the parallel videoPaths list. Swiping a row and confirming
 * deletes the file in a background task and drops the row from both lists, showing an empty
 * placeholder when none remain.
 */
package com.lanvevio.splayer.modules.localmovie;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuLayout;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.lanvevio.base.util.DensityUtil;
import com.lanvevio.base.util.LogUtil;
import com.lanvevio.base.util.PermissionUtil;
import com.lanvevio.base.view.dialog.CustomIOSDialog;
import com.lanvevio.ibobobase.common.fragment.BaseFragment;
import com.lanvevio.ibobobase.view.pullrefresh.PullRefreshLayout;
import com.lanvevio.idownload.local.LocalVideoScanner;
import com.lanvevio.ientitybase.entity.immesion.VideoInfo;
import com.lanvevio.ientitybase.eventbus.PermissionEvent;
import com.lanvevio.splayer.R;
import com.lanvevio.splayer.modules.mycenter.view.LoadDataView;
import com.lanvevio.splayer.view.CustomSwipeMenuListView;
import com.yanzhenjie.permission.Permission;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 本地影片列表展示
 */
public class LocalMovieFileFragment extends BaseFragment implements LoadDataView {

    private static final String TAG = "LocalMovieFileFragment";
    private CustomSwipeMenuListView mSwipeMenuListViewLocalMovie;

    /**
     * Backing list of mLocalMovieAdapter itself, so it is changed in place and followed by
     * notifyDataSetChanged; assigning a new list here would leave the adapter showing the old one.
     */
    private List<VideoInfo> videoInfos = new ArrayList<VideoInfo>();
    private LocalMovieFileAdapter mLocalMovieAdapter;
    private RelativeLayout mRelativeLayoutProgress;
    private RelativeLayout mRelativeLayoutRetry;
    private ImageView mImageViewRetry;
    private Activity mActivity;
    /**
     * Paths of videoInfos in the same order, so one index addresses both lists; it is also handed
     * to the player together with the tapped position.
     */
    private List<String> videoPaths = new ArrayList<String>();
    private PullRefreshLayout mRefreshLayout;
    /**
     * Gates scanLocalMovies. It starts true so the first scan runs, and a completed scan clears
     * it. Only pull-to-refresh sets it again, so later permission events or grants do not rescan
     * on their own.
     */
    boolean isRefreshLocalMovie = true;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Kept for the permission checks, the deletion task and getContext.
        mActivity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_local_movie_file, container, false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        mRefreshLayout = (PullRefreshLayout) view.findViewById(R.id.pullrefreshlayout_local_movie);
        //下拉刷新
        mRefreshLayout.setOnRefreshListener(new PullRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Re-arms the scan gate, then checks permission without the progress overlay
                // because the pull-refresh indicator is already showing; hideLoading stops that
                // indicator when the scan ends.
                isRefreshLocalMovie = true;
                checkPermission(false);
            }
        });

        mRelativeLayoutProgress = (RelativeLayout) view.findViewById(R.id.relaytivelayout_common_progress);
        mRelativeLayoutRetry = (RelativeLayout) view.findViewById(R.id.relaytivelayout_retry);
        mImageViewRetry = (ImageView) view.findViewById(R.id.imageview_retry);
        mImageViewRetry.setImageResource(R.drawable.default_pic_nothing);
        mSwipeMenuListViewLocalMovie = (CustomSwipeMenuListView) view.findViewById(R.id.swipemenu_listView_local_movie);
        // The adapter wraps videoInfos directly rather than a copy, which is why every later
        // update mutates that list.
        mLocalMovieAdapter = new LocalMovieFileAdapter(getActivity(), videoInfos);
        mSwipeMenuListViewLocalMovie.setAdapter(mLocalMovieAdapter);
        // step 1. create a MenuCreator
        SwipeMenuCreator creator = creatorSwipeMenu();

        // set creator
        mSwipeMenuListViewLocalMovie.setMenuCreator(creator);

        // step 2. listener item click event
        mSwipeMenuListViewLocalMovie.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            // Asks before deleting. The confirm label sits on the negative button and triggers
            // deletion; the cancel label on the positive button only dismisses the dialog.
            // Returning false lets the list close the swiped menu.
            @Override
            public boolean onMenuItemClick(final int position, SwipeMenu menu, final int menuIndex) {
                CustomIOSDialog.Builder builder = new CustomIOSDialog.Builder(getActivity());
                builder.setMessage("本地文件将被同时删除");
                builder.setNegativeButton(R.string.confirm, new android.content.DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface arg0, int position2) {
                        deleteLocalMovieFile(menuIndex, position);
                    }
                });
                builder.setPositiveButton(R.string.cancel, new android.content.DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int which) {
                    }
                });
                builder.create().show();
                return false;
            }
        });

        mSwipeMenuListViewLocalMovie.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row position indexes videoInfos and videoPaths alike, and is passed with the
                // whole path list so the player knows where the tapped video sits in it.
                VideoInfo entity = videoInfos.get(position);
                LocalMovieUtils.startPlayerActivity(getActivity(), entity.path, entity.title, videoPaths, position);
            }
        });
    }

    /**
     * Builds a single delete item, 100 dp wide, for every row, so the only menu index the click
     * listener can report is 0.
     */
    private SwipeMenuCreator creatorSwipeMenu() {
        return new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                SwipeMenuItem deleteItem = new SwipeMenuItem(getActivity());
                deleteItem.setBackground(R.color.delete_bg);
                deleteItem.setWidth(DensityUtil.dp2px(getActivity(), 100));
                deleteItem.setIcon(R.drawable.swipe_menu_delete);
                menu.addMenuItem(deleteItem);
            }
        };
    }

    /**
     * 删除本地文件
     *
     * @param menuIndex
     * @param position
     */
    private void deleteLocalMovieFile(int menuIndex, final int position) {
        // Only index 0, the delete item, does anything. The file is deleted through the content
        // provider inside an AsyncTask, and the progress overlay covers the list until
        // onPostExecute hides it on the main thread.
        switch (menuIndex) {
            case 0:
                mRelativeLayoutProgress.setVisibility(View.VISIBLE);
                // Captured before the task starts so the result can later be matched by path
                // rather than by the original position.
                final VideoInfo delInfo = videoInfos.get(position);
                new AsyncTask<Void, Void, Boolean>() {

                    @Override
                    protected Boolean doInBackground(Void... voids) {
                        return MediaFileFunctions.deleteViaContentProvider(mActivity, delInfo.path);
                    }

                    @Override
                    protected void onPostExecute(Boolean aBoolean) {
                        super.onPostExecute(aBoolean);
                        mRelativeLayoutProgress.setVisibility(View.GONE);
                        if (aBoolean) {
                            // Looks the row up by path because a rescan may have replaced the
                            // lists while deletion ran; if the path is gone, index is -1 and
                            // nothing is removed. Removing the same index from both lists keeps
                            // them aligned.
                            int index = videoPaths.indexOf(delInfo.path);
                            if (index >= 0) {
                                videoInfos.remove(index);
                                videoPaths.remove(index);
                            }
                            // An emptied list shows the retry placeholder with the nothing-here
                            // image. On a false result the rows stay unchanged and only the
                            // overlay is hidden.
                            if (videoInfos != null) {
                                if (videoInfos.size() == 0) {
                                    showRetry();
                                } else {
                                    hideRetry();
                                }
                            }
                            mLocalMovieAdapter.notifyDataSetChanged();
                        }
                    }
                }.execute();
                break;
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        LogUtil.i(TAG, "onActivityCreated");
        // The guard avoids registering the same subscriber with EventBus twice; it is unregistered
        // only in onDestroy.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // First scan, shown with the progress overlay.
        checkPermission(true);
    }

    /**
     * Scanner callback that reaches the fragment through a WeakReference, so a running scan does
     * not keep a destroyed fragment alive. Each callback returns early once the reference has been
     * cleared.
     */
    private static class MyScanner implements LocalVideoScanner.ScannerCallback {
        private WeakReference<LocalMovieFileFragment> mRef;

        public MyScanner(LocalMovieFileFragment fragment) {
            mRef = new WeakReference<LocalMovieFileFragment>(fragment);
        }

        @Override
        public void onScannerComplete(List<VideoInfo> videoes) {
            LocalMovieFileFragment fragment = mRef.get();
            if (fragment == null) {
                return;
            }
            // Clearing the gate and hiding the progress happen before the isAdded check, so a
            // detached fragment also stops scanning on later triggers.
            fragment.isRefreshLocalMovie = false;
            fragment.hideLoading();
            if (!fragment.isAdded())
            {
                LogUtil.e("local", "file is not added");
                return;
            }
            // A null result leaves the previous list and placeholder as they were.
            if (videoes != null) {
                fragment.refreshLocalMovie(videoes);
            }
        }
        @Override
        public void onUpdateItem(int position) {
            LocalMovieFileFragment fragment = mRef.get();
            if (fragment == null || !fragment.isAdded()) {
                return;
            }

            // Rebinds one row in place without refreshing the whole list. Rows outside the visible
            // range have no child view and are skipped. Example: position 12 with first visible
            // position 10 maps to child index 2.
            int first = fragment.mSwipeMenuListViewLocalMovie.getFirstVisiblePosition();
            int last = fragment.mSwipeMenuListViewLocalMovie.getLastVisiblePosition();
            if (position < first || position > last) {
                return;
            }
            View view = fragment.mSwipeMenuListViewLocalMovie.getChildAt(position - first);
            // List children are swipe wrappers; the adapter binds the content view inside, so it
            // is unwrapped before being passed as convertView.
            if (view instanceof SwipeMenuLayout) {
                view = ((SwipeMenuLayout) view).getContentView();
            }
            fragment.mLocalMovieAdapter.getView(position, view, fragment.mSwipeMenuListViewLocalMovie);
        }
    }
    /**
     * Replaces the list contents with the scan result and rebuilds videoPaths in the same order.
     * It then refreshes the adapter and shows the placeholder only when the result is empty.
     */
    private void refreshLocalMovie(List<VideoInfo> videoes) {
        videoInfos.clear();
        videoInfos.addAll(videoes);
        if (videoInfos != null) {
            videoPaths.clear();
            for (int i = 0; i < videoInfos.size(); i++) {
                String path = videoInfos.get(i).path;
                videoPaths.add(path);
            }
        } else {
            hideLoading();
            showRetry();
        }
        mLocalMovieAdapter.notifyDataSetChanged();
        hideLoading();
        if (videoInfos != null) {
            if (videoInfos.size() == 0) {
                showRetry();
            } else {
                hideRetry();
            }
        }
    }

    /**
     * Runs on whichever thread posts the event. A STORAGE event starts a scan with the progress
     * overlay, still subject to the isRefreshLocalMovie gate.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onEvent(PermissionEvent permissionEvent) {
        switch (permissionEvent) {
            case STORAGE:
                checkPermission(true);
                break;
        }
    }

    /**
     * With permission, it scans at once, showing the overlay only when asked to. Without it, it
     * hides loading, registers a result listener on PermissionUtil.instance() and requests storage
     * with request code 10001. The listener shows the overlay and scans only when it reports 1.
     * Returns whether the scan was started directly.
     */
    private boolean checkPermission(boolean showProgress) {
        if (PermissionUtil.hasPermission(mActivity, Permission.STORAGE)) {
            if (showProgress) {
                showLoading();
            }
            scanLocalMovies();
            return true;
        } else {
            hideLoading();
            PermissionUtil.instance().setPermissionResultListener(new PermissionUtil.PermissionResultListener() {
                @Override
                public void onPermissionListener(int requestCode) {
                    if (requestCode == 1) {
                        showLoading();
                        scanLocalMovies();
                    }
                }
            }).checkPermission(mActivity, 10001, Permission.STORAGE);
            return false;
        }
    }

    @Override
    public void showLoading() {
        mRelativeLayoutProgress.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoading() {
        mRelativeLayoutProgress.setVisibility(View.GONE);
        // Also ends the pull-to-refresh indicator, so every path that finishes a scan stops it.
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

    @Override
    public Context getContext() {
        return mActivity;
    }

    @Override
    public void onDestroy() {
        // Pairs with the registration in onActivityCreated.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Starts a new background scan only while the gate is set; otherwise the call returns without
     * touching the list.
     */
    private void scanLocalMovies() {
        if (isRefreshLocalMovie) {
            new LocalVideoScanner(new MyScanner(this)).execute();
        }
    }
}

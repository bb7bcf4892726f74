/*
 * Shows the videos of one folder, supplied by the caller through setVideoList, in a
 * swipe-to-delete list like the file list but without scanning or pull-to-refresh. videoInfos
 * backs the adapter directly, and videoPaths mirrors it path by path, so one index addresses both.
 * The player receives the whole path list. Deleting a file runs synchronously and removes the row
 * by position from both lists. When the list is empty, at activity creation or after a deletion,
 * the fragment asks the hosting LocalMovieActivity to switch to the directory fragment instead of
 * showing the placeholder.
 */
package com.lanvevio.splayer.modules.localmovie;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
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
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.lanvevio.base.util.DensityUtil;
import com.lanvevio.base.util.LogUtil;
import com.lanvevio.base.view.dialog.CustomIOSDialog;
import com.lanvevio.ibobobase.common.fragment.BaseFragment;
import com.lanvevio.ientitybase.entity.immesion.VideoInfo;
import com.lanvevio.splayer.R;
import com.lanvevio.splayer.modules.mycenter.view.LoadDataView;
import com.lanvevio.splayer.view.CustomSwipeMenuListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 文件夹路径下电影列表
 */
public class LocalMovieFolderDetailFragment extends BaseFragment implements LoadDataView {
    private static final String TAG = "LocalMovieFileFragment";
    private CustomSwipeMenuListView mSwipeMenuListViewLocalMovie;

    /**
     * Backing list of the adapter, mutated in place and never reassigned.
     */
    private ArrayList<VideoInfo> videoInfos = new ArrayList<VideoInfo>();
    private LocalMovieFileAdapter mLocalMovieAdapter;
    private RelativeLayout mRelativeLayoutProgress;
    private RelativeLayout mRelativeLayoutRetry;
    private ImageView mImageViewRetry;
    private Activity mActivity;
    /**
     * Paths of videoInfos in the same order; rebuilt whenever videoInfos is replaced.
     */
    private List<String> videoPaths = new ArrayList<String>();

    /**
     * Creates the fragment with no arguments; the videos arrive later through setVideoList.
     */
    public static LocalMovieFolderDetailFragment newInstance() {
        LocalMovieFolderDetailFragment fragment = new LocalMovieFolderDetailFragment();
        return fragment;
    }

    /**
     * Needs the adapter created in onCreateView, so it must run after the view exists. videoPaths
     * is rebuilt here as well as in onActivityCreated.
     */
    public void setVideoList(List<VideoInfo> videoInfoList) {
        // Copies the caller's items into the existing list rather than keeping the caller's list,
        // since the adapter is bound to videoInfos itself.
        this.videoInfos.clear();
        this.videoInfos.addAll(videoInfoList);
        rebuildVideoPaths();
        mLocalMovieAdapter.notifyDataSetChanged();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogUtil.i(TAG, "onCreateView");
        View view = inflater.inflate(R.layout.fragment_local_movie_folder_detail, container, false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        mRelativeLayoutProgress = (RelativeLayout) view.findViewById(R.id.relaytivelayout_common_progress);
        mRelativeLayoutRetry = (RelativeLayout) view.findViewById(R.id.relaytivelayout_retry);
        mImageViewRetry = (ImageView) view.findViewById(R.id.imageview_retry);
        mImageViewRetry.setImageResource(R.drawable.default_pic_nothing);
        mSwipeMenuListViewLocalMovie = (CustomSwipeMenuListView) view.findViewById(R.id.swipemenu_listView_local_movie);
        // The adapter wraps videoInfos directly, so list mutations followed by
        // notifyDataSetChanged update the rows.
        mLocalMovieAdapter = new LocalMovieFileAdapter(getActivity(), videoInfos);
        mSwipeMenuListViewLocalMovie.setAdapter(mLocalMovieAdapter);
        // step 1. create a MenuCreator
        SwipeMenuCreator creator = creatorSwipeMenu();

        // set creator
        mSwipeMenuListViewLocalMovie.setMenuCreator(creator);

        // step 2. listener item click event
        mSwipeMenuListViewLocalMovie.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            // Asks before deleting. Confirm, on the negative button, deletes; cancel, on the
            // positive button, only dismisses. Returning false lets the list close the swiped
            // menu.
            @Override
            public boolean onMenuItemClick(final int position, SwipeMenu menu, final int menuIndex) {
                CustomIOSDialog.Builder builder = new CustomIOSDialog.Builder(getActivity());
                builder.setTitle("提示");
                builder.setMessage("本地文件将被同时删除");
                builder.setNegativeButton(R.string.confirm,
                        new android.content.DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface arg0, int position2) {
                                deleteLocalMovieFile(menuIndex, position);
                            }
                        });
                builder.setPositiveButton(R.string.cancel,
                        new android.content.DialogInterface.OnClickListener() {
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
                // The row position indexes both lists; the player is started from mActivity with
                // the full path list and the tapped index.
                VideoInfo item = videoInfos.get(position);
                LocalMovieUtils.startPlayerActivity(mActivity, item.path, item.title, videoPaths, position);
            }
        });
    }

    /**
     * Builds a single 100 dp delete item per row, so the only menu index reported is 0.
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
    private void deleteLocalMovieFile(int menuIndex, int position) {
        // Only index 0 does anything. Deletion goes through the content provider on the calling
        // thread with no progress overlay; on a false result both lists stay as they were.
        switch (menuIndex) {
            case 0:
                VideoInfo videoInfo = videoInfos.get(position);
                boolean isDelete = MediaFileFunctions.deleteViaContentProvider(getActivity(), videoInfo.path);
                if (isDelete) {
                    // Removes by the clicked position in each list. Each size check skips its own
                    // list when the position is past its end, so the two lists are trimmed
                    // independently.
                    if (videoInfos.size() > position) {
                        videoInfos.remove(position);
                    }
                    if (videoPaths.size() > position) {
                        videoPaths.remove(position);
                    }

                    if (videoInfos != null) {
                        // An emptied folder hands control back to the directory view rather than
                        // showing the retry placeholder.
                        if (videoInfos.size() == 0) {
                            showLocalMovieDirectoryFragment();
                        } else {
                            hideRetry();
                        }
                    }

                    mLocalMovieAdapter.notifyDataSetChanged();
                }

                break;
        }
    }

    /**
     * Rebuilds videoPaths from videoInfos in the same order, so index i in one matches index i in
     * the other.
     */
    private void rebuildVideoPaths() {
        videoPaths.clear();
        for (int i = 0; i < videoInfos.size(); i++) {
            String path = videoInfos.get(i).path;
            videoPaths.add(path);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        LogUtil.i(TAG, "onActivityCreated");
        // Rebuilds paths from whatever setVideoList has stored so far. If nothing was set, the
        // list is empty and the activity switches straight to the directory fragment.
        if (videoInfos != null) {
            rebuildVideoPaths();
        } else {
            LogUtil.e("TAG", "no video ");
            hideLoading();
        }
        mLocalMovieAdapter.notifyDataSetChanged();
        if (videoInfos != null) {
            if (videoInfos.size() == 0) {
                showLocalMovieDirectoryFragment();
            } else {
                hideRetry();
                LogUtil.e("TAG", "hideRetry");
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Casts the host to LocalMovieActivity. Any exception, including a host of another type, is
     * printed and ignored, which leaves this fragment on screen.
     */
    private void showLocalMovieDirectoryFragment() {
        try {
            ((LocalMovieActivity) mActivity).showLocalMovieDirectoryFragment();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void showLoading() {
        mRelativeLayoutProgress.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoading() {
        mRelativeLayoutProgress.setVisibility(View.GONE);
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
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public Context getContext() {
        return null;
    }


}

/*
 * Shows the game download list together with a storage usage bar, and switches between view, edit,
 * select-all and delete modes in response to page events. While the fragment is resumed, it
 * registers an observer with the game download manager and starts that manager's timer. Each
 * observer refresh redraws the list and the storage bar, and onPause undoes both. onResume
 * replaces the shared list field with the manager's list and passes it to the adapter. Checkbox
 * changes from the adapter come back through mCallback into setViewState, which toggles the empty
 * view and reports checked counts to the host activity.
 */
package com.lanvevio.splayer.modules.mycenter.downloadlist;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvevio.base.util.FomatsUtils;
import com.lanvevio.base.util.LogUtil;
import com.lanvevio.base.util.SdCardUtil;
import com.lanvevio.base.util.StoragePathUtils;
import com.lanvevio.ibobobase.common.fragment.BaseFragment;
import com.lanvevio.idownload.filedownload.DownloadManager;
import com.lanvevio.idownload.filedownload.download.DownloadObserver;
import com.lanvevio.idownload.filedownload.downloadinfo.GameDownloadInfo;
import com.lanvevio.ientitybase.eventbus.PageEvent;
import com.lanvevio.splayer.R;
import com.lanvevio.splayer.modules.mycenter.InteractionCallback;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 游戏下载
 */

public class GameDownloadListFragment extends BaseFragment {
    /**
     * Set in onAttach from the host activity. It is used to change the top bar and bottom bar,
     * report checked counts and switch the page mode.
     */
    private OnFragmentInteractionListener mListener;//回调接口
    private static final String TAG = "GameDownloadListFragment";
    private Activity mActivity;
    private RelativeLayout mRelativeLayoutRetry;
    private ImageView mImageViewRetry;
    private FrameLayout mFrameLayoutShowSdcardSpace;
    private ProgressBar mProgressBarShowSdcardSpace;
    private TextView mTextViewShowSdcardSpace;
    private ListView mSwipeMenuListViewMovieDownload;
    private GameDownloadListAdapter mGameDownloadListAdapter;
    /**
     * Starts as an empty list so the adapter built in initView has a list to show. onResume may
     * replace this reference, even with null, which is why later readers check for null.
     */
    private List<GameDownloadInfo> mGameDownloadInfos = new ArrayList<>();
    /**
     * Stays null until the adapter first reports a checkbox change. While it is null, setViewState
     * skips the count report.
     */
    private List<GameDownloadInfo> mCheckedEntities;
    /**
     * hideEmptyBackground reads this flag so the storage bar stays hidden while items are being
     * edited.
     */
    private boolean isEditState = false;//是否处于编辑状态

    public static GameDownloadListFragment newInstance() {
        return new GameDownloadListFragment();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.mActivity = activity;
        // If the host activity does not implement the interface, the cast fails here and the
        // exception is rethrown with a clearer message.
        try {
            mListener = (OnFragmentInteractionListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + "must implement OnFragmentInteractionListener!");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_download_list, container, false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        //空视图相关UI对象
        mRelativeLayoutRetry = (RelativeLayout) view.findViewById(R.id.relaytivelayout_retry);
        mImageViewRetry = (ImageView) view.findViewById(R.id.imageview_retry);
        mImageViewRetry.setImageResource(R.drawable.public_pic_watch);//设置空视图图片
        mFrameLayoutShowSdcardSpace = (FrameLayout) view.findViewById(R.id.framelayout_show_sdcard_space);
        mProgressBarShowSdcardSpace = (ProgressBar) view.findViewById(R.id.progressbar_show_sdcard_space);
        mTextViewShowSdcardSpace = (TextView) view.findViewById(R.id.textview_show_sdcard_space);
        mSwipeMenuListViewMovieDownload = (ListView) view.findViewById(R.id.swipemenu_listView_movie_download);
        // mCallback is a field initializer, so it is already set by the time onCreateView calls
        // this method.
        mGameDownloadListAdapter = new GameDownloadListAdapter(getActivity(), mGameDownloadInfos, mCallback);
        mSwipeMenuListViewMovieDownload.setAdapter(mGameDownloadListAdapter);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        lazyLoad();
        setSdcardSpace();
        // EventBus throws if the same subscriber registers twice, so the check keeps a second
        // onActivityCreated call safe.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);//EventBus订阅者注册
        }
    }

    protected void lazyLoad() {

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Runs both when the fragment is hidden and when it is shown again, so the list and the
        // storage figures are current whenever it reappears.
        mGameDownloadListAdapter.notifyDataSetChanged();
        setSdcardSpace();
    }

    @Override
    public void onResume() {
        LogUtil.i(TAG, "game onResume");
        super.onResume();
        // The observer is registered here and removed in onPause, so refresh callbacks only arrive
        // while the fragment is resumed.
        DownloadManager.getGameDownload().registerObserver(mObserver);//注册Download内容观察者
        DownloadManager.getGameDownload().startTimerTask(10000, 5000);//启动计时器，10秒后每5秒执行一次
        setSdcardSpace();
        try {
            // If the manager returns null, the field becomes null and the empty view and adapter
            // are left as they were.
            mGameDownloadInfos = DownloadManager.getGameDownload().getDownloadInfoList();
            if (mGameDownloadInfos != null) {
                if (mGameDownloadInfos.size() == 0) {
                    showEmptyBackground();
                } else {
                    hideEmptyBackground();
                }
                mGameDownloadListAdapter.setGameDownLoadList(mGameDownloadInfos);
                mGameDownloadListAdapter.notifyDataSetChanged();
            }
        } catch (ExceptionInInitializerError e) {
            // Only ExceptionInInitializerError is caught here. Any other exception from the
            // manager leaves onResume.
            e.printStackTrace();
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        DownloadManager.getGameDownload().removeObserver(mObserver);//移除Download内容观察者
        DownloadManager.getGameDownload().stopTimerTask();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * 设置SdCard空间信息
     */
    private void setSdcardSpace() {
        try {
            String storagePath;
            StoragePathUtils storage = new StoragePathUtils();
            // The chosen storage path is read from the "storageSettings" preferences and defaults
            // to the primary external storage directory.
            SharedPreferences mSharedPreferences = mActivity.getSharedPreferences("storageSettings", Context.MODE_PRIVATE);
            storagePath = mSharedPreferences.getString("storagePath", Environment.getExternalStorageDirectory().getPath());
            //如果所选路径不是内置存储且未检测到外置SDCard，则改用内置存储路径
            if (!storagePath.equals(Environment.getExternalStorageDirectory().getPath()) && "".equals(storage.getExternalStorage()) && storage.getAvailaleSize(storage.getExternalStorage()).equals("0")) {
                storagePath = Environment.getExternalStorageDirectory().getPath();
            }
            long totalSpace = SdCardUtil.getAllSize(storagePath);//获取SdCard总共的空间
            long availaleSpace = SdCardUtil.getAvailaleSize(storagePath);//获取SdCard总共可用空间
            //sdcard可用空间不大于100MB时进度条为红色
            if (availaleSpace > 100 * 1024 * 1024) {
                // The 100 MB threshold is 104,857,600 bytes, small enough to compute in int
                // arithmetic. Free space of exactly that amount still takes the red branch.
                mProgressBarShowSdcardSpace.setProgressDrawable(mActivity.getResources().getDrawable(R.drawable.progressbar_sdcard_space));//设置sdcard进度显示为默认样式
            } else {
                mProgressBarShowSdcardSpace.setProgressDrawable(mActivity.getResources().getDrawable(R.drawable.progressbar_sdcard_space_red));//设置sdcard进度显示为红色
            }
            // Dividing by 100 (or more for larger totals) before the int cast keeps byte counts in
            // int range. For example, 64 GB (68,719,476,736 bytes) becomes a max of 687,194,767,
            // while Integer.MAX_VALUE is 2,147,483,647. The bar only shows a ratio, so this scale
            // loses nothing visible.
            long scale = Math.max(100, totalSpace / Integer.MAX_VALUE + 1);
            // For 1 TB (1,099,511,627,776 bytes), the scale is 1,099,511,627,776 / 2,147,483,647 +
            // 1 = 513, giving a max of about 2,143,297,520, just under the int limit. A total of 0
            // gives a max and progress of 0.
            mProgressBarShowSdcardSpace.setMax((int) (totalSpace / scale));//设置进度条最大值
            // Progress is the used space, so a fuller card gives a longer bar, on the same scale
            // as the max.
            mProgressBarShowSdcardSpace.setProgress((int) ((totalSpace - availaleSpace) / scale));//设置进度条当前值
            //显示文字总共多少、可用多少
            mTextViewShowSdcardSpace.setText(getResources().getString(R.string.show_sdcard_space, FomatsUtils.formetFileSize(totalSpace), FomatsUtils.formetFileSize(availaleSpace)));
        } catch (Exception e) {
            // A failure anywhere above is only printed. The bar and text keep whatever values they
            // had before.
            e.printStackTrace();
        }
    }

    /**
     * 显示空视图
     */
    private void showEmptyBackground() {
        mRelativeLayoutRetry.setVisibility(View.VISIBLE);
        mSwipeMenuListViewMovieDownload.setVisibility(View.GONE);
        mFrameLayoutShowSdcardSpace.setVisibility(View.GONE);//隐藏SDCard空间信息

        // Page 1 is this fragment's page, the same number onEvent filters on.
        if (DownloadListActivity.CURRENT_DOWNLOAD_LIST_PAGE == 1) {//当前页为该界面时才设置可见
            mListener.setRightTopbarVisible(View.INVISIBLE);
        }
        // The bottom bar is hidden whichever page is current. hideEmptyBackground never shows it
        // again, so the host must do that.
        mListener.setRelativeLayoutBottomVisible(View.GONE);
    }

    /**
     * 隐藏空试图
     */
    private void hideEmptyBackground() {
        mRelativeLayoutRetry.setVisibility(View.GONE);
        mSwipeMenuListViewMovieDownload.setVisibility(View.VISIBLE);

        if (DownloadListActivity.CURRENT_DOWNLOAD_LIST_PAGE == 1) {//当前页为该界面时才设置可见
            mListener.setRightTopbarVisible(View.VISIBLE);
        }
        // The storage bar is shown only outside edit mode. The VIEW event shows it again after
        // editing ends.
        if (!isEditState) {//不处于编辑状态才显示sdcard信息
            mFrameLayoutShowSdcardSpace.setVisibility(View.VISIBLE);//显示SDCard空间信息
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);//EventBus订阅者退订
    }

    /**
     * POSTING runs this handler on the thread that posted the event. Because it changes views,
     * events must be posted from the main thread.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onEvent(PageEvent event) {//PageEvent 事件处理方法
        // Events meant for other pages are ignored, so this fragment only reacts when it is page
        // 1.
        if (event.getPage() != 1) {
            return;
        }
        LogUtil.e("TAG", "current page ==" + event.getPage() + "  event== " + event.name());
        switch (event) {
            case VIEW:
                isEditState = false;
                mGameDownloadListAdapter.setCheckBoxVisible(false);
                // After leaving edit mode, the storage bar appears only when the list is non-null
                // and has at least one item.
                if (mGameDownloadInfos != null && mGameDownloadInfos.size() > 0) {
                    mFrameLayoutShowSdcardSpace.setVisibility(View.VISIBLE);
                } else {
                    mFrameLayoutShowSdcardSpace.setVisibility(View.GONE);
                }
                break;
            case EDIT:
                isEditState = true;
                mGameDownloadListAdapter.setCheckBoxVisible(true);
                mFrameLayoutShowSdcardSpace.setVisibility(View.GONE);
                break;
            case SELECT_ALL:
                // Select-all keeps edit mode and changes only the checked state. Checkbox
                // visibility stays as the EDIT event set it.
                isEditState = true;
                mGameDownloadListAdapter.selectAll();
                break;
            case DELETE:
                isEditState = false;
                // The host is switched back to view mode first, and only then does the adapter
                // remove the checked items.
                mListener.setPageEvent(PageEvent.VIEW);//切换状态
                mGameDownloadListAdapter.removeCurrentChecked();
                // The storage bar is recomputed after 1000 ms rather than at once. The Handler is
                // bound to the current thread's Looper, so this event must arrive on a thread that
                // has one.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        //延迟显示sd卡内存大小数据
                        setSdcardSpace();
                    }
                }, 1000);
                break;
            default:
                break;
        }
    }

    /**
     * 设置列表视图状态
     */
    private void setViewState() {
        // With a null list, neither the empty view nor the checked count is touched.
        if (mGameDownloadInfos == null) {
            return;
        }
        int total = mGameDownloadInfos.size();
        if (total > 0) {
            hideEmptyBackground();//隐藏空试图
        } else {
            showEmptyBackground();//显示空试图
        }
        if (mCheckedEntities != null) {
            // Reports the checked count out of the full list size, for example 2 of 5, which the
            // host uses for its edit-mode title.
            mListener.setCheckedCount(mCheckedEntities.size(), total);//回调处理编辑状态显示标题的文字
        }
    }

    /**
     * 侦听Download事件
     */
    private DownloadObserver mObserver = new DownloadObserver() {
        @Override
        public void onRefresh() {
            // The adapter is null until onCreateView has run, so refreshes before then are
            // ignored.
            if (mGameDownloadListAdapter != null) {
                mGameDownloadListAdapter.notifyDataSetChanged();
                setSdcardSpace();
            }
        }
    };

    /**
     * 侦听列表点击事件
     */
    private InteractionCallback<GameDownloadInfo> mCallback = new InteractionCallback<GameDownloadInfo>() {
        @Override
        public void onCheckedListener(List<GameDownloadInfo> list) {//复选框状态改变回调
            // The adapter's list reference is kept as the current selection, and its size is what
            // setViewState reports.
            mCheckedEntities = list;
            setViewState();
        }

        @Override
        public void onItemClickListener(GameDownloadInfo item) {//列表项点击回调

        }
    };

}

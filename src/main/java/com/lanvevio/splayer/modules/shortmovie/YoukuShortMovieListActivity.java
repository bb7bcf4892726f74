/*
 * Shows a paged, vertically scrolling list of short videos for one category and autoplays the item
 * nearest a focus point on screen. Pull-to-refresh, load-more and the error-view retry all feed
 * requestData, which fills mData and hands it to the adapter. Scroll callbacks choose the target
 * holder (mVideoViewHolder), and switchItem releases the playing holder (mCurrVideoViewHolder)
 * before starting the target. Playback starts on Wi-Fi, or on a mobile network once the hint
 * dialog or the adapter has allowed it. A connectivity receiver, registered in onResume and
 * unregistered in onPause, stops playback when the network goes away.
 */
package com.lanvevio.splayer.modules.shortmovie;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lanvevio.base.AppContext;
import com.lanvevio.base.BuildProfile;
import com.lanvevio.base.layoutmanager.LinearLayoutManagerWrapper;
import com.lanvevio.base.util.DensityUtil;
import com.lanvevio.base.util.DeviceUtil;
import com.lanvevio.base.util.LogUtil;
import com.lanvevio.base.util.NetworkUtils;
import com.lanvevio.base.util.StatusBarUtil;
import com.lanvevio.base.util.StringUtil;
import com.lanvevio.base.util.ToastUtil;
import com.lanvevio.ibobobase.common.activity.BaseActivity;
import com.lanvevio.ibobobase.view.pullrefresh.PullRefreshLayout;
import com.lanvevio.ibobobase.view.pullrefresh.PullToLoadLayout;
import com.lanvevio.ibobobase.view.statelayout.StateLayout;
import com.lanvevio.ientitybase.entity.YoukuMovieEntity;
import com.lanvevio.ientitybase.response.ResponseYoukuMovieList;
import com.lanvevio.splayer.R;
import com.lanvevio.splayer.modules.movie.userInterface.MovieSearchActivity;

import java.util.ArrayList;
import java.util.List;

public class YoukuShortMovieListActivity extends BaseActivity {

    private static final String TAG = "Youku";

    /**
     * Both extras are read in onCreate and onNewIntent, and a blank or missing value keeps the
     * current category or title.
     */
    public static final String ARG_CATEGORY = "arg_category";
    public static final String ARG_TITLE = "arg_title";

    @BindView(R.id.movie_list_recycleview)
    RecyclerView mRecyclerView;

    @BindView(R.id.state_layout)
    StateLayout mStateLayout;

    @BindView(R.id.pull_to_load_layout)
    PullToLoadLayout mPullToLoadLayout;

    /**
     * Registered in onResume and unregistered in onPause, so it only reacts while the activity is
     * in the foreground.
     */
    NetworkReceiver mNetReceiver;

    /**
     * Holds every page loaded so far and is passed to the adapter through setData. switchItem
     * indexes it by the holder's adapter position, so its order must match the adapter's rows.
     */
    List<YoukuMovieEntity> mData = new ArrayList<>();

    YoukuShortMovieListAdapter mMovieClassListAdapter;

    YoukuShortMovieListAdapter.YoukuViewHolder mVideoViewHolder;                     //准备播放的视频视图

    YoukuShortMovieListAdapter.YoukuViewHolder mCurrVideoViewHolder;                 //当前视频视图

    String mCurCategory = "纪实";                                                         //当前的分类

    String title = "优酷短视频";

    //分页
    int mCurPageIndex = 1;
    /**
     * mTotalPageCount is recomputed only when page 1 arrives. A value of 0, meaning an empty
     * total, keeps load-more from ever reporting the end in onLoadMore.
     */
    int mTotalPageCount = 1;

    /**
     * Used only to turn the response total into a page count. It is not sent with the request.
     */
    int mPageSize = 20;

    @BindView(R.id.id_title)
    TextView mTitle;

    @BindView(R.id.id_menu)
    View mMenu;

    @BindView(R.id.line)
    View mLine;

    @BindView(R.id.id_search)
    View mSearch;

    /**
     * Both values are read once in onCreate and used by onScrolled to place the focus point that
     * picks the video to play.
     */
    int mScreenHeight;
    float mScreenRatio;

    Dialog mMobileNetHintDialog;

    /**
     * Set by the hint dialog's buttons and by the adapter callback. switchItem starts playback on
     * a non-Wi-Fi network only while this is true.
     */
    boolean allowedPlayInMobile = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_youku_short_movie_list);

        StatusBarUtil.setDefaultStateBar(this);

        ButterKnife.bind(this);

        mMenu.setVisibility(View.GONE);
        mLine.setVisibility(View.GONE);

        int padding = DensityUtil.dp2px(this, 10);
        mSearch.setPadding(padding, padding, padding, padding);

        if (!StringUtil.isBlank(getIntent().getStringExtra(ARG_CATEGORY))) {
            mCurCategory = getIntent().getStringExtra(ARG_CATEGORY);
        }

        if (!StringUtil.isBlank(getIntent().getStringExtra(ARG_TITLE))) {
            title = getIntent().getStringExtra(ARG_TITLE);
        }

        mTitle.setText(title);

        mScreenHeight = DeviceUtil.getScreenHeight(this);
        mScreenRatio = DensityUtil.getScreenRatio(this);

        mNetReceiver = new NetworkReceiver();

        // A manual refresh first stops the current video, because its holder is about to be
        // rebound. When offline it just ends the spinner and keeps the old list.
        mPullToLoadLayout.refresh().setCanRefresh(true);
        mPullToLoadLayout.refresh().setOnRefreshListener(new PullRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                releaseCurVideoHolder();
                if (NetworkUtils.isNetworkAvailable(AppContext.mContext)) {
                    mCurPageIndex = 1;
                    requestData();
                } else {
                    mPullToLoadLayout.refresh().setRefreshing(false);
                }
            }
        });

        mPullToLoadLayout.setCanLoad(true);
        mPullToLoadLayout.setOnLoadListener(new PullToLoadLayout.OnLoadListener() {
            @Override
            public void onLoadMore() {
                // For example, after page 3 of 3 has loaded, 3 >= 3 ends loading. While the count
                // is still the initial 1 and nothing has loaded, 1 >= 1 also ends it.
                if (mCurPageIndex >= mTotalPageCount && mTotalPageCount != 0) {
                    mPullToLoadLayout.loadMoreEnd();
                } else {
                    if (NetworkUtils.isNetworkAvailable(AppContext.mContext)) {
                        // The index is advanced before the request, and the response callbacks
                        // use the index they were requested with to decide between clearing and
                        // appending.
                        mCurPageIndex++;
                        requestData();
                    } else {
                        mPullToLoadLayout.loadMoreError();
                        mPullToLoadLayout.loadMoreComplete();
                    }
                }
            }
        });

        // Retry from the error view reloads from page 1 and shows the loading view in the
        // meantime.
        mStateLayout.setRefreshListener(new StateLayout.OnViewRefreshListener() {
            @Override
            public void refreshClick() {
                if (NetworkUtils.isNetworkAvailable(AppContext.mContext)) {
                    mCurPageIndex = 1;
                    mStateLayout.showLoadingView();
                    requestData();
                } else {
                    ToastUtil.show(AppContext.mContext, getResources().getString(R.string.Network_Diagnostics));
                    mStateLayout.showErrorView();
                }
            }

            @Override
            public void loginClick() {

            }
        });

        mRecyclerView.setLayoutManager(new LinearLayoutManagerWrapper(this));
        // The adapter reports a manual switch to a holder, which is started at once. It can also
        // change the mobile-data permission that the dialog otherwise controls.
        mMovieClassListAdapter = new YoukuShortMovieListAdapter(this, null, new YoukuShortMovieListAdapter.ManualSwitchItemCallback() {
            @Override
            public void onItemSwitch(YoukuShortMovieListAdapter.YoukuViewHolder holder) {
                mVideoViewHolder = holder;
                switchItem();
            }

            @Override
            public void setAllowMobileNet(boolean allow) {
                allowedPlayInMobile = allow;
            }
        });
        mRecyclerView.setAdapter(mMovieClassListAdapter);

        mRecyclerView.setNestedScrollingEnabled(false);                      //关闭RecycleView嵌套滑动
        mRecyclerView.setFocusableInTouchMode(false);                        //用于初始焦点再RecycleView上浮出现闪动问题

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // Switching is deferred to the moment scrolling settles. If the target differs
                // from the playing holder, the target is started, or playback stops when there is
                // no target.
                if (mVideoViewHolder != mCurrVideoViewHolder) {
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        if (mVideoViewHolder != null) {
                            // -1 is RecyclerView.NO_POSITION. A holder that is no longer bound to
                            // a row is not started.
                            if(mVideoViewHolder.getAdapterPosition() != -1){
                                switchItem();
                            }
                        } else {
                            //把之前的停掉
                            releaseCurVideoHolder();
                        }
                    }
                } else if (newState == RecyclerView.SCROLL_STATE_IDLE && mCurrVideoViewHolder != null) {
                    //当前滑动ViewHolder 与播放ViewHolder 是同一个
                    if (!NetworkUtils.isNetworkAvailable(AppContext.mContext)) {
                        //网络断开，显示海报
                        mMovieClassListAdapter.showOrHidePoster(mCurrVideoViewHolder, true);
                    } else if (NetworkUtils.isWifi(AppContext.mContext)) {
                        //wifi ；不显示海报
                        mMovieClassListAdapter.showOrHidePoster(mCurrVideoViewHolder, false);
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                //不处理水平滑动
                if (dy == 0) {
                    return;
                }

                // The first visible child's height stands in for every item's height when placing
                // the focus point.
                int itemHeight = recyclerView.getChildAt(0).getHeight();
                //全面屏适配

                float findFocus = mScreenRatio > 1.9 ? 0.4f : 0.5f;

                // The focus point is at y = (screenHeight - 0.6 * itemHeight) * factor. For
                // example, with a 1920 px screen, 600 px items and factor 0.5, y = (1920 - 360) *
                // 0.5 = 780. Tall screens with a ratio above 1.9 use 0.4 to move the point up.
                View selectView = recyclerView.findChildViewUnder(0, (mScreenHeight - itemHeight * 0.6f) * findFocus);
                if (selectView != null) {
                    try {
                        recyclerView.getChildItemId(selectView);
                        mVideoViewHolder = (YoukuShortMovieListAdapter.YoukuViewHolder) recyclerView.getChildViewHolder(selectView);
                        // Only the very first video starts during the scroll itself. Later changes
                        // of target wait for the idle state in onScrollStateChanged.
                        if (mCurrVideoViewHolder == null) {
                            //刚开始播放第一条
                            LogUtil.i(TAG, "first Play new video!" + mVideoViewHolder.mTitle.getText());
                            switchItem();
                        }
                    } catch (Exception e) {
                        // If anything fails while picking the holder, the target is cleared. The
                        // next idle state then releases the playing video.
                        mVideoViewHolder = null;
                        e.printStackTrace();
                    }
                }
            }
        });


        // The first load runs from a posted Runnable after onCreate returns. On a non-Wi-Fi
        // connection it also asks whether to use mobile data.
        getWindow().getDecorView().post(new Runnable() {
            @Override
            public void run() {
                if (NetworkUtils.isNetworkAvailable(AppContext.mContext)) {
                    mStateLayout.showLoadingView();
                    requestData();
                    if (!NetworkUtils.isWifi(AppContext.mContext)) {
                        //移动网络 弹提示框
                        showMobileNetHintDialog();
                    }
                } else {
                    mStateLayout.showErrorView();
                }
            }
        });
    }

    /**
     * The dialog is built once and reused. Confirm enables mobile playback, and cancel disables
     * it.
     */
    private void showMobileNetHintDialog() {
        if (mMobileNetHintDialog == null) {
            mMobileNetHintDialog = new Dialog(this, R.style.message_alert_dialog);
            mMobileNetHintDialog.setContentView(R.layout.dialog_3g_alert);
            Button cofirm = (Button) mMobileNetHintDialog.findViewById(R.id.dialog_3g_confirm);
            cofirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mMobileNetHintDialog.dismiss();
                    allowedPlayInMobile = true;
                }
            });

            ImageView cancel = (ImageView) mMobileNetHintDialog.findViewById(R.id.dialog_3g_cancel);
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mMobileNetHintDialog.isShowing()) {
                        mMobileNetHintDialog.dismiss();
                    }
                    allowedPlayInMobile = false;
                }
            });
        }

        // Shows the dialog only if it is not already visible, so repeated calls do not stack it.
        if (!mMobileNetHintDialog.isShowing()) {
            mMobileNetHintDialog.show();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // When offline, the error view is shown and the previous category and list stay unchanged.
        // Otherwise the list is cleared and paging restarts at page 1 for the new category.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            mStateLayout.showErrorView();
        } else {
            if (!StringUtil.isBlank(intent.getStringExtra(ARG_CATEGORY))) {
                mCurCategory = intent.getStringExtra(ARG_CATEGORY);
            }

            if (!StringUtil.isBlank(intent.getStringExtra(ARG_TITLE))) {
                title = intent.getStringExtra(ARG_TITLE);
            }

            mTitle.setText(title);

            mData.clear();
            mMovieClassListAdapter.notifyDataSetChanged();
            mCurPageIndex = 1;
            requestData();
        }
    }

    @OnClick(R.id.ico_back)
    public void onBack() {
        finish();
    }

    @OnClick(R.id.id_search)
    public void onSearch() {
        Intent i = new Intent(this, MovieSearchActivity.class);
        startActivity(i);
    }

    /**
     * Stops the playing holder, then makes mVideoViewHolder the current one. It starts playback
     * only when the item has an id and the network is Wi-Fi, or mobile data is allowed.
     */
    public void switchItem() {
        LogUtil.i(TAG, "switchItem");

        releaseCurVideoHolder();

        //如果vid为空
        if (mVideoViewHolder != null && StringUtil.isBlank(mData.get(mVideoViewHolder.getAdapterPosition()).getId())) {
            // Items with a blank id are skipped without touching mCurrVideoViewHolder, so the
            // released holder stays recorded as current.
            if (BuildProfile.DEBUG) {
                ToastUtil.showToast(AppContext.mContext, mData.get(mVideoViewHolder.getAdapterPosition()).getTitle() + "   vid为空");
            }
            return;
        }

        if (!StringUtil.isBlank(mData.get(mVideoViewHolder.getAdapterPosition()).getId())) {
            LogUtil.e(TAG, "vid = " + mData.get(mVideoViewHolder.getAdapterPosition()).getId());
        }

        //判断是否有网
        if (!NetworkUtils.isNetworkAvailable(this)) {
            // When offline, the holder becomes current without playing, so a later idle scroll on
            // the same holder does not switch again.
            mCurrVideoViewHolder = mVideoViewHolder;
            return;
        }

        //判断wifi 是否播放
        if (NetworkUtils.isWifi(AppContext.mContext) || allowedPlayInMobile) {
            // The item's id is the video source, and hiding the poster reveals the player.
            mVideoViewHolder.mVideoView.setDataSource(mData.get(mVideoViewHolder.getAdapterPosition()).getId());
            mMovieClassListAdapter.showOrHidePoster(mVideoViewHolder, false);
        }
        // Without permission for mobile data, the holder is still recorded as current but stays on
        // its poster.
        mCurrVideoViewHolder = mVideoViewHolder;
    }

    /**
     * Shows the poster again and releases the player of the current holder. The field is kept, so
     * later calls repeat this on the same holder.
     */
    private void releaseCurVideoHolder() {
        //查看当前有无已经播放的视图
        if (mCurrVideoViewHolder != null && mMovieClassListAdapter != null) {
            //显示海报
            mMovieClassListAdapter.showOrHidePoster(mCurrVideoViewHolder, true);
            mCurrVideoViewHolder.mVideoView.release();
        }
    }

    private void requestData() {
        // The page index at request time is captured, because mCurPageIndex can change before the
        // callback runs.
        final int pageIndex = mCurPageIndex;
        YoukuUtil.getInstance().requestMovieList(mCurCategory, mCurPageIndex, new YoukuUtil.RequestMovieListCallback() {
            @Override
            public void onRequestSuccess(ResponseYoukuMovieList responseMovieList) {
                // Paging restarted from an earlier page since this request was made.
                if (pageIndex > mCurPageIndex) {
                    return;
                }
                // The load-more and refresh spinners are ended on every response that is not
                // dropped, even one without data.
                mPullToLoadLayout.loadMoreComplete();
                mPullToLoadLayout.refresh().setRefreshing(false);
                if (responseMovieList != null && responseMovieList.getData() != null) {
                    mStateLayout.showContentView();
                    if (pageIndex == 1) {
                        mData.clear();
                        // This is a ceiling division. For example, a total of 45 with 20 per page
                        // gives 45 % 20 = 5, so 1 + 2 = 3 pages, while a total of 40 gives exactly
                        // 2.
                        mTotalPageCount = responseMovieList.getTotal() % mPageSize == 0 ? responseMovieList.getTotal() / mPageSize : 1 + responseMovieList.getTotal() / mPageSize;
                    }
                    mData.addAll(responseMovieList.getData());
                    mStateLayout.showContentView();
                    mMovieClassListAdapter.setData(mData);

                    // Reaching the last page disables further load-more, for example when page 3
                    // of 3 arrives.
                    if (pageIndex == mTotalPageCount) {
                        mPullToLoadLayout.loadMoreEnd();
                    }

                }
                else{
                    LogUtil.e(TAG, "responseMovieList == null");
                    // An empty later page leaves the current list on screen. Only an empty first
                    // page shows the error view.
                    if (pageIndex == 1) {
                        mStateLayout.showErrorView();
                    }
                }
            }

            @Override
            public void onRequestFailed(Exception e) {
                // For example, if page 3 was requested and a refresh then reset the index to 1,
                // then 3 > 1 and this late result is ignored.
                if (pageIndex > mCurPageIndex) {
                    return;
                }
                mPullToLoadLayout.loadMoreComplete();
                mPullToLoadLayout.refresh().setRefreshing(false);
                // For example, if page 4 fails, the index goes back to 3, so the next onLoadMore
                // increments it to 4 and asks again.
                if (pageIndex == 1) {
                    mStateLayout.showErrorView();
                } else {
                    // The failed page is requested again on the next load.
                    mCurPageIndex = pageIndex - 1;
                    mPullToLoadLayout.loadMoreError();
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        //网络判断
        registerReceiver(mNetReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));

        // On return, the playing holder shows its poster, since onPause released its player.
        if(mCurrVideoViewHolder != null && mMovieClassListAdapter !=null){
            mMovieClassListAdapter.showOrHidePoster(mCurrVideoViewHolder, true);
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // Playback is stopped before the receiver is unregistered, so no video keeps running in
        // the background.
        releaseCurVideoHolder();

        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered. The catch keeps onPause from failing.
        try {
            if (mNetReceiver != null) {
                unregisterReceiver(mNetReceiver);
            }

            if (mMobileNetHintDialog != null && mMobileNetHintDialog.isShowing()) {
                mMobileNetHintDialog.dismiss();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Replaces the adapter's data with an empty list, so the adapter no longer shares mData.
        mMovieClassListAdapter.setData(new ArrayList<YoukuMovieEntity>());
    }

    private void onNetworkMobile() {
        ToastUtil.show(AppContext.mContext, "您已切换到移动网络", true);

    }

    private void onNetworkInvalid() {
        // Stops the current video and shows a toast. The list and paging state are kept.
        releaseCurVideoHolder();
        ToastUtil.show(AppContext.mContext, "网络已断开", true);
    }

    private void onNetworkWifi() {

    }

    /**
     * Sorts connectivity broadcasts into Wi-Fi, mobile and none. Only "none" changes playback.
     */
    class NetworkReceiver extends BroadcastReceiver {
        final int NETWORK_NONE = -1;                                    //没有网络源
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION))         //网络变化监听
            {
                //获取网络管理器
                ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                //当前网络信息
                NetworkInfo networkInfo = connectivity.getActiveNetworkInfo();

                // NETWORK_NONE remains only when there is no active network at all. An active
                // network that is not connected, or is of another type, matches no branch below.
                int type = NETWORK_NONE;                                            //网络类型
                boolean isConnected = false;                                        // 网络是否可用

                if (networkInfo != null) {
                    type = networkInfo.getType();                                   //获取当前网络类型
                    isConnected = networkInfo.isConnected();                        //查看网络是否已连接
                }

                //处理逻辑
                if (type == ConnectivityManager.TYPE_WIFI && isConnected) {
                    onNetworkWifi();

                } else if (type == ConnectivityManager.TYPE_MOBILE && isConnected) {
                    onNetworkMobile();

                } else if (type == NETWORK_NONE) {
                    onNetworkInvalid();
                }
            }
        }
    }
}

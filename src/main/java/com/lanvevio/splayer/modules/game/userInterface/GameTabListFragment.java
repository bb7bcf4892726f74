/*
 * Shows a paged, vertically scrolling list of games for one category id taken from the fragment
 * arguments, with each row showing its download button state and progress. Loading starts in
 * lazyLoad once the view exists and the fragment is visible. queryGameList sends the category and
 * page number through HttpManger, and onPostHandle merges the returned game entities with the
 * download manager's current records through DownloadDataMapper, then hands the two lists mData
 * and mTagList to the adapter. The retry button and the load-more listener both re-enter
 * queryGameList. While the fragment is resumed, a DownloadObserver redraws the list whenever a
 * download changes; it is registered in onResume and removed in onPause.
 */
package com.lanvevio.splayer.modules.game.userInterface;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lanvevio.base.layoutmanager.LinearLayoutManagerWrapper;
import com.lanvevio.base.util.ApkUtil;
import com.lanvevio.base.util.LogUtil;
import com.lanvevio.base.util.NetworkUtils;
import com.lanvevio.base.util.StringUtil;
import com.lanvevio.base.util.ToastUtil;
import com.lanvevio.base.view.CustomShapeImageView;
import com.lanvevio.ibobobase.common.fragment.LazyFragment;
import com.lanvevio.idownload.filedownload.DownloadManager;
import com.lanvevio.idownload.filedownload.download.DownloadObserver;
import com.lanvevio.idownload.filedownload.downloadinfo.DownloadDataMapper;
import com.lanvevio.idownload.filedownload.downloadinfo.GameDownloadInfo;
import com.lanvevio.idownload.filedownload.viewholder.DownloadViewHolder;
import com.lanvevio.ientitybase.entity.FeaturedEntity;
import com.lanvevio.ientitybase.entity.GameNewDetailEntity;
import com.lanvevio.ientitybase.response.ResponseGameClassifyList;
import com.lanvevio.inetwork.HttpManger;
import com.lanvevio.inetwork.ResHeadAndBody;
import com.lanvevio.inetwork.ResponsePager;
import com.lanvevio.splayer.R;
import com.lanvevio.splayer.modules.movie.adapter.MovieCommonTagAdapter;
import com.lanvevio.splayer.modules.mycenter.ImageOptions;
import com.lanvevio.splayer.modules.mycenter.view.LoadDataView;
import com.lanvevio.splayer.view.FlowTagLayout.FlowTagLayout;
import com.lanvevio.splayer.view.haorefresh.HaoRecyclerView;
import com.lanvevio.splayer.view.haorefresh.LoadMoreListener;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

//游戏页面中Tab列表中的Fragment
public class GameTabListFragment extends LazyFragment implements LoadDataView{

    /**
     * Built in onCreateView; each page of game entities goes through it, together with the
     * download manager's current records, to become GameDownloadInfo rows.
     */
    private DownloadDataMapper mDownloadDataMapper;
    private HaoRecyclerView mRecyclerView;
    private GameTabListAdapter adapter;
    /**
     * Row data the adapter displays; the adapter keeps this same list reference, so appending here
     * and notifying is enough to show new rows.
     */
    private List<GameDownloadInfo> mData = new ArrayList<>();
    /**
     * Filled from the same page list as mData, so the adapter takes the tag classes for row i from
     * index i here.
     */
    private List<GameNewDetailEntity> mTagList = new ArrayList<>();
    /**
     * Read from the "classid" argument and sent as the "cid" request parameter.
     */
    private String classId = "";
    private ImageView mErrorRetry;
    private ProgressBar mProgressBar;
    //分页的相关属性
    private int mCurrPageIndex = 1;
    private int mPageSize = 20;
    /**
     * Both totals come from the response pager and only steer the load-more listener; they keep
     * their previous values if a pager cannot be read.
     */
    private int mTotalCount = 0;
    private int mTotalPageCount = 1;

    //上下文的参照
    private Activity mActivity;
    /**
     * Set in onActivityCreated and cleared by lazyLoad, so the first query runs only once for each
     * created view.
     */
    private boolean isPrepared;

    private static final String TAG = "GameTabListFragment";

    @Override
    protected void lazyLoad() {
        // isVisible comes from LazyFragment; both conditions must hold before anything loads.
        if (!isVisible || !isPrepared)
            return;
        isPrepared = false;
        // Resetting to page 1 makes the response replace any old rows instead of appending to
        // them.
        mCurrPageIndex=1;
        showLoading();
        queryGameList();
    }

    public static GameTabListFragment newInstance(Bundle bundle) {
        GameTabListFragment fragment = new GameTabListFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        // Kept as the context for HttpManger, the adapter, the mapper and toasts; it is stored
        // before super so that it is set as early as possible.
        mActivity = activity;
        super.onAttach(activity);
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtil.e(TAG,"=================onResume====================");
        // adapter is only created in onCreateView; the catch keeps a failure while refreshing or
        // registering from escaping onResume.
        try {
            //更新下载状态列表
            adapter.updateDownloadList();
            DownloadManager.getGameDownload().registerObserver(mObserver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        try{
            // Paired with the registration in onResume, so no list refresh runs while the fragment
            // is paused.
            DownloadManager.getGameDownload().removeObserver(mObserver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.game_tab_list_fragment, container, false);
        // Requires arguments to be present, as newInstance provides; without them getArguments
        // returns null and this line throws.
        classId = getArguments().getString("classid");
        LogUtil.e(TAG,"oncreateview  classid = "+classId);
        mErrorRetry = (ImageView) view.findViewById(R.id.error_retry);
        mProgressBar = (ProgressBar) view.findViewById(R.id.common_progress_view);
        mErrorRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a network the query is not sent: a toast is shown and the retry button
                // stays visible.
                if (!NetworkUtils.isNetworkAvailable(mActivity)) {
                    ToastUtil.showToast(mActivity.getApplicationContext(),  mActivity.getResources().getString(R.string.Network_Diagnostics));
                    hideLoading();
                    showRetry();
                    return;
                } else {
                    // A retry always reloads from the first page.
                    mCurrPageIndex = 1;
                    hideRetry();
                    showLoading();
                    queryGameList();
                }
            }
        });

        mRecyclerView = (HaoRecyclerView) view.findViewById(R.id.id_recycler_view);
        LinearLayoutManagerWrapper layoutManager = new LinearLayoutManagerWrapper(mActivity, LinearLayoutManager.VERTICAL, false);

        mRecyclerView.setLayoutManager(layoutManager);
        adapter = new GameTabListAdapter(mActivity);
        mRecyclerView.setAdapter(adapter);
        mDownloadDataMapper = new DownloadDataMapper(mActivity);
        // The list is closed at once when the server reported fewer than 6 games in total;
        // otherwise it ends after the last reported page. For example, if the server reports 45
        // games in 3 pages, then after page 3 loads mCurrPageIndex becomes 4, which is greater
        // than 3, so loadMoreEnd is called.
        mRecyclerView.setLoadMoreListener(new LoadMoreListener() {
            @Override
            public void onLoadMore() {
                //直接关闭
                if (mTotalCount < 6) {
                    mRecyclerView.loadMoreEnd();
                    mRecyclerView.hideLoadMore();
                } else {
                    if (mCurrPageIndex > mTotalPageCount) {
                        mRecyclerView.loadMoreEnd();
                    } else {
                        queryGameList();
                    }
                }
            }
        });
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        classId = getArguments().getString("classid");
        LogUtil.e(TAG,"classid = "+classId);
        // Loading is armed for each created view, also one the system rebuilds from saved state.
        isPrepared = true;
        lazyLoad();
    }

    /**
     * Any download change redraws every row; the null check covers a refresh arriving before
     * onCreateView has built the adapter.
     */
    private DownloadObserver mObserver = new DownloadObserver() {
        @Override
        public void onRefresh() {
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    };

    /**
     * Request type 266 is passed so that the response is routed to the matching case in
     * onPostHandle, and mCurrPageIndex is sent as the page to fetch.
     */
    private void queryGameList() {
        HttpManger httpManger = new HttpManger(mActivity, bHandler, this);
        Map<String, String> map = new HashMap<>();
        map.put("cid", classId);
        map.put("pageindex", mCurrPageIndex + "");
        map.put("pagesize", mPageSize + "");
        map.put("orderby", "time");
        httpManger.httpRequest(266, map, false, ResponseGameClassifyList.class, false, false, true);
    }

    @Override
    public void showLoading() {
        mProgressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoading() {
        mProgressBar.setVisibility(View.GONE);
    }

    @Override
    public void showRetry() {
        mErrorRetry.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideRetry() {
        mErrorRetry.setVisibility(View.GONE);
    }

    /**
     * Runs for each response: the spinner, the retry button and the load-more footer are reset
     * first, so none stays active after a failure either.
     */
    @Override
    protected void onPostHandle(int requestType, Object hObject, boolean isCache, int responseCode, Object response, Object extended) {
        ResHeadAndBody result = (ResHeadAndBody) hObject;
        hideLoading();
        hideRetry();
        mRecyclerView.loadMoreComplete();
        // On failure the retry button is shown only when the list is empty, so a failed later page
        // leaves the loaded rows on screen.
        if (hObject == null || result.getHeader().getRetStatus() != 200) {
            if (mData.size()<1) {
                showRetry();
            }
            return;
        }
        switch (requestType) {
            case 266:
                //获取游戏列表
                ResponseGameClassifyList data = (ResponseGameClassifyList) result.getBody();
                try {
                    // Read in its own try block so that a missing pager does not stop the rows
                    // from being added.
                    ResponsePager responsePager = result.getPage();
                    mTotalCount = responsePager.getCount();
                    mTotalPageCount = responsePager.getPageCount();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (data == null) {
                    LogUtil.e(TAG,"data == null");
                    return;
                }
                try{
                    List<GameDownloadInfo> downloadInfoList = DownloadManager.getGameDownload().getDownloadInfoList();
                    // An empty or missing list leaves the rows untouched. For example, page 1
                    // clears and then fills both lists, and page 2 appends 20 more.
                    if (data.getList() != null && !data.getList().isEmpty()) {
                        if (mCurrPageIndex == 1) {
                            mData.clear();
                            mTagList.clear();
                        }
                        mData.addAll(mDownloadDataMapper.dataTransform(downloadInfoList, data.getList(), 0));
                        mTagList.addAll(data.getList());
                        adapter.setGameTabList(mData, mTagList);
                        // Brings the new rows' download state in line with the download manager's
                        // records.
                        adapter.updateDownloadList();
                    }
                    // The page index advances after each response that has a body, including one
                    // with an empty list.
                    mCurrPageIndex++;
                }catch (Exception e){
                    LogUtil.e(TAG,e.toString());
                }
                break;
        }
    }

    /**
     * Holds references to the fragment's lists rather than its own copies, and builds its rows
     * from the fragment's activity context.
     */
    private static class GameTabListAdapter extends RecyclerView.Adapter<GameTabListHolder> {

        private List<GameDownloadInfo> mDownloadInfoList;
        private List<GameNewDetailEntity> tags;
        private Context mContext;

        public GameTabListAdapter(Context context) {
            this.mContext = context;
        }

        public void setGameTabList(List<GameDownloadInfo> list, List<GameNewDetailEntity> tags) {
            this.mDownloadInfoList = list;
            this.tags = tags;
            notifyDataSetChanged();
        }

        /**
         * Hands the download manager's current records and this adapter's rows to updateData, then
         * redraws every row.
         */
        public void updateDownloadList() {
            List<GameDownloadInfo> downloadInfoList = DownloadManager.getGameDownload().getDownloadInfoList();
            DownloadManager.getGameDownload().updateData(downloadInfoList, mDownloadInfoList);
            notifyDataSetChanged();
        }

        @Override
        public GameTabListHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new GameTabListHolder(LayoutInflater.from(mContext).inflate(R.layout.game_tab_list_item, parent, false), mContext);
        }

        @Override
        public void onBindViewHolder(GameTabListHolder holder, int position) {
            // Rows with no tag entry at the same index are left unbound.
            if (tags.size() > position) {
                holder.setData(mDownloadInfoList.get(position), tags.get(position).getClasses());
            }
        }

        @Override
        public int getItemCount() {
            // Stays at 0 until setGameTabList supplies a list.
            return mDownloadInfoList != null ? mDownloadInfoList.size() : 0;
        }
    }

    /**
     * One game row; through DownloadViewHolder the download manager can read its bound info and
     * context and call update to redraw it.
     */
    private static class GameTabListHolder extends RecyclerView.ViewHolder implements DownloadViewHolder<GameDownloadInfo> {

        private GameDownloadInfo downloadInfo;
        private Button downloadButton;
        private Context mContext;
        private ProgressBar downloadProgressbar;
        private CustomShapeImageView mGameIcon;
        private TextView mGameName;
        private TextView mGameSize;
        private TextView mGameDownloadCount;

        private FlowTagLayout mGameTags;
        private View parent;

        public GameTabListHolder(View itemView, Context context) {
            super(itemView);
            mContext = context;
            parent = itemView;
            mGameIcon = (CustomShapeImageView) itemView.findViewById(R.id.game_item_icon);
            mGameName = (TextView) itemView.findViewById(R.id.game_item_name);
            mGameSize = (TextView) itemView.findViewById(R.id.game_item_size);
            mGameDownloadCount = (TextView) itemView.findViewById(R.id.game_item_download_count);
            mGameTags = (FlowTagLayout) itemView.findViewById(R.id.game_tags);
            downloadButton = (Button) itemView.findViewById(R.id.button_game_download_start);
            downloadProgressbar = (ProgressBar) itemView.findViewById(R.id.progressbar_game_download_progress);

            //设置点击监听事件
            downloadButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //由中心代理来完成下载逻辑事件处理
                    DownloadManager.getGameDownload().onDownloadClickEvent(GameTabListHolder.this, mContext);
                }
            });
        }

        @Override
        public void update() {
            // Redraws the button and progress bar from whatever downloadInfo is currently bound.
            refreshState(downloadInfo);
        }

        //初始化数据
        private void setData(GameDownloadInfo data, List<FeaturedEntity> tags) {
            // A null row returns early, before downloadInfo, listeners or text are touched.
            if (data == null) {
                return;
            }
            try {
                this.downloadInfo = data;
                //初始化下载状态，UI等内容 = 从列表中来
                DownloadManager.getGameDownload().switchViewHolder(this, downloadInfo.getDownloadState());
                // The play-count text is cleared at 0 so a recycled view does not keep the
                // previous game's count.
                if (downloadInfo.getDownloadCount() > 0) {
                    mGameDownloadCount.setText(downloadInfo.getDownloadCount() + "人玩过");
                } else {
                    mGameDownloadCount.setText("");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            //刷新视图
            refreshView();
            // Tapping the row opens the detail screen with the file id passed as "gameId".
            parent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, GameDetailsActivity.class);
                    intent.putExtra("gameId", data.getFileId());
                    mContext.startActivity(intent);
                }
            });
            mGameName.setText(downloadInfo.getFileName());
            String url = downloadInfo.getCoverUrl();
            if (!StringUtil.isBlank(url)) {
                ImageLoader.getInstance().displayImage(url, mGameIcon, ImageOptions.getDefaultImageOption(true, false));
            }
            // At most the first two tags are shown, each cut to its first two characters; for
            // ["Action", "RPG", "Puzzle"] the chips read "Ac" and "RP". A new tag adapter is built
            // on every bind.
            if (tags != null && !tags.isEmpty()) {
                List<FeaturedEntity> tagList = new ArrayList<>();
                int tagSize = tags.size();
                if (tagSize > 2) {
                    tagSize = 2;
                }
                for (int i = 0; i < tagSize; i++) {
                    String tag = tags.get(i).getName();
                    if (tags.get(i).getName().length() > 2) {
                        tag = tags.get(i).getName().substring(0, 2);
                    }
                    FeaturedEntity moveTag = new FeaturedEntity(tag);
                    tagList.add(moveTag);
                }
                MovieCommonTagAdapter adapter = new MovieCommonTagAdapter(mContext, tagList, "game");
                adapter.setTextSize(10);
                mGameTags.setAdapter(adapter);
                adapter.notifyDataSetChanged();
            }
        }

        //get 方径必须实现，UI和数据刷新的需要
        @Override
        public GameDownloadInfo getDownloadInfo() {
            return downloadInfo;
        }

        //get 方径必须实现，UI和数据刷新的需要，取到上下文
        @Override
        public Context getContext() {
            return mContext;
        }

        //刷新视图
        private void refreshView() {
            // Fills the game_size format string with the file size.
            mGameSize.setText(String.format(mContext.getString(R.string.game_size), downloadInfo.getFileSize()));
            refreshState(downloadInfo);
        }

        /// 刷新界面状态，同时更新进度条
        private void refreshState(GameDownloadInfo info) {
            // A game with no download state shows the run label if its package is installed and
            // the none label otherwise, and its bar is filled completely through
            // setDownloadButtonState.
            if (info.getDownloadState() == null) {
                if (ApkUtil.isPkgInstalled(mContext, info.getPackageName())) {
                    setDownloadButtonState(mContext.getString(R.string.download_state_run));
                } else {
                    setDownloadButtonState(mContext.getString(R.string.download_state_none));
                }
                return;
            }
            // CANCELING, CANCELLED and FAILURE all show the same pause label as the default case.
            // SUCCESS switches to the run label and white text once the package is installed.
            switch (info.getDownloadState()) {
                case WAITING:
                    downloadButton.setText(mContext.getString(R.string.download_state_waiting));
                    downloadButton.setTextColor(mContext.getResources().getColor(R.color.black));
                    break;
                case STARTED:
                case LOADING:
                    downloadButton.setText(mContext.getString(R.string.download_state_loading));
                    downloadButton.setTextColor(mContext.getResources().getColor(R.color.black));
                    break;
                case CANCELING:
                case CANCELLED:
                    downloadButton.setText(mContext.getString(R.string.download_state_pause));
                    downloadButton.setTextColor(mContext.getResources().getColor(R.color.black));
                    break;
                case FAILURE:
                    downloadButton.setText(mContext.getString(R.string.download_state_pause));
                    downloadButton.setTextColor(mContext.getResources().getColor(R.color.black));
                    LogUtil.e("TAG", "Download FAILURE! Name== " +info.getFileName());
                    break;
                case SUCCESS:
                    if (ApkUtil.isInstalled(mContext, info.getPackageName())) {
                        downloadButton.setText(mContext.getString(R.string.download_state_run));
                        downloadButton.setTextColor(mContext.getResources().getColor(R.color.white));
                    } else {
                        downloadButton.setText(mContext.getString(R.string.download_state_success));
                        downloadButton.setTextColor(mContext.getResources().getColor(R.color.black));
                    }
                    break;
                default:
                    //显示继续
                    downloadButton.setText(mContext.getString(R.string.download_state_pause));
                    downloadButton.setTextColor(mContext.getResources().getColor(R.color.black));
                    break;
            }

            // The bar's maximum is the file length and its position the downloaded amount, both
            // narrowed to int.
            downloadProgressbar.setMax((int) info.getFileLength());
            downloadProgressbar.setProgress((int) info.getProgress());
        }

        /**
         * Shows a completely filled bar (1 of 1) with white button text, whichever label is passed
         * in.
         */
        private void setDownloadButtonState(String download_state_run) {
            downloadProgressbar.setMax(1);
            downloadProgressbar.setProgress(1);
            downloadButton.setText(download_state_run);
            downloadButton.setTextColor(mContext.getResources().getColor(R.color.white));
        }
    }
}

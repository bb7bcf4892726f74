/*
 * Shows one topic's detail page: a header holding the topic poster, intro and title, followed by a
 * paged vertical list of movie posters. onCreate reads the topic id from the intent, wires the
 * views in init, and then requests the first page. It also starts a separate background GET that
 * reports the topic id to another endpoint. Each page response goes through onPostHandle, which
 * fills the header, appends the items and advances mCurrentPageIndex. The load-more listener
 * compares that index with mTotalPageCount before it asks for the next page. A scroll listener
 * adds up the scroll offset in totalDy and uses it to fade the title bar in over the height of the
 * header.
 */
package com.lanvevio.splayer.modules.movie.userInterface;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvevio.base.util.NetworkUtils;
import com.lanvevio.base.util.StatusBarUtil;
import com.lanvevio.ibobobase.common.activity.BaseActivity;
import com.lanvevio.ientitybase.entity.RecommendEntity;
import com.lanvevio.ientitybase.response.ResponseTopicDetailEntityList;
import com.lanvevio.inetwork.HttpManger;
import com.lanvevio.inetwork.ResHeadAndBody;
import com.lanvevio.inetwork.ResponsePager;
import com.lanvevio.splayer.R;
import com.lanvevio.splayer.modules.movie.adapter.MoviePosterRecycleViewAdapter;
import com.lanvevio.splayer.modules.mycenter.ImageOptions;
import com.lanvevio.splayer.modules.mycenter.view.LoadDataView;
import com.lanvevio.splayer.util.ClickEventUtils;
import com.lanvevio.splayer.view.BaseRecyclerAdapter;
import com.lanvevio.splayer.view.haorefresh.HaoRecyclerView;
import com.lanvevio.splayer.view.haorefresh.LoadMoreListener;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 专题列表详情*/
public class MovieTopicDetailActivity extends BaseActivity implements LoadDataView{

    private HaoRecyclerView mRecycleview;
    private MoviePosterRecycleViewAdapter mAdapter;
    private ProgressBar mProgressBar;
    private int topicId;
    private RecommendEntity topicInfo;
    private ArrayList<RecommendEntity> mData = new ArrayList<RecommendEntity>();
    /**
     * One-based index of the next page to request. It is raised only after a successful response,
     * so a failed page is asked for again on retry.
     */
    private int mCurrentPageIndex = 1;
    /**
     * Taken from the pager of each successful response. It stays 0 until the first one arrives, so
     * load-more ends at once if no page has loaded.
     */
    private int mTotalPageCount;
    /**
     * Number of items asked for per page; it is sent as the pagesize parameter.
     */
    private int mPageSize = 8;
    private boolean loadingComplete = false;
    private ImageView errorLoading;
    private LinearLayout parentLayout;
    private ImageLoader imageLoader;
    private ImageView poster;
    private TextView topicIntro;
    /**
     * Running sum of every vertical scroll delta since the list was created, used as the distance
     * scrolled from the top.
     */
    private int totalDy = 0;
    private RelativeLayout titleBar;
    private ImageView goBack;
    private ImageView goBackWhite;
    private TextView mTitle;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_movie_topic_detail);
        StatusBarUtil.setDefaultStateBar(this);

        // The id is looked up in order: a non-empty "id" string extra, then a non-empty "topicId"
        // string extra, then an int "topicId" extra that defaults to 0. A string that is not a
        // number makes parseInt throw.
        if(getIntent().getStringExtra("id")!=null&&!getIntent().getStringExtra("id").equals("")){
            topicId = Integer.parseInt(getIntent().getStringExtra("id"));
        }else  if(getIntent().getStringExtra("topicId")!=null&&!getIntent().getStringExtra("topicId").equals("")){
            topicId = Integer.parseInt(getIntent().getStringExtra("topicId"));
        }else {
            topicId = getIntent().getIntExtra("topicId",0);
        }

        parentLayout = (LinearLayout) findViewById(R.id.parent_layout);
        mProgressBar = (ProgressBar) findViewById(R.id.common_progress_view);
        errorLoading = (ImageView) findViewById(R.id.error_retry);
        // Retry re-sends the same page, because mCurrentPageIndex was not advanced by the failed
        // request.
        errorLoading.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLoading();
                hideRetry();
                requestData();
            }
        });

        // init must run before requestData, because onPostHandle writes into the recycler view,
        // the adapter and the header views that init creates.
        init();
        imageLoader = ImageLoader.getInstance();
        showLoading();
        requestData();
        // Runs on its own thread and does not wait for the page request.
        setTopicPlayCounts(topicId);
    }

    private void init() {
        mRecycleview = (HaoRecyclerView) findViewById(R.id.topic_detail_recycleview);
        LinearLayoutManager manager =new  LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecycleview.setLayoutManager(manager);
        // The device is checked for a network before anything else. Offline, the footer shows an
        // error and the loading flag is cleared, so a later scroll can try again.
        mRecycleview.setLoadMoreListener(new LoadMoreListener() {
            @Override
            public void onLoadMore() {
                //首先判断有没有网，如果网没有 则弹出没有网络的提示，如果有网络的话则进行下一步操作
                if (!NetworkUtils.isNetworkAvailable(getApplicationContext())) {
                    mRecycleview.loadMoreError();
                    mRecycleview.setIsLoadingData(false);
                    return;
                }
                // mCurrentPageIndex already points past the last page loaded. For example, with 3
                // pages, loading page 3 sets the index to 4, and 4 > 3 ends load-more.
                if (mCurrentPageIndex <= mTotalPageCount) {
                    requestData();
                } else {
                    mRecycleview.loadMoreEnd();
                }
            }
        });
        mAdapter = new MoviePosterRecycleViewAdapter(this);
        mAdapter.addDatas(mData);
        // The header is inflated with no parent and added as the adapter's header, so it scrolls
        // with the list. Its poster and intro stay empty until the first response.
        View view = LayoutInflater.from(this).inflate(R.layout.topic_cover,null);
        poster = (ImageView) view.findViewById(R.id.topic_poster);
        topicIntro = (TextView) view.findViewById(R.id.movie_topic_detail_intro);
        mAdapter.setHeaderView(view);
        mRecycleview.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener<RecommendEntity>() {
            @Override
            public void onItemClick(int position, RecommendEntity data) {
                ClickEventUtils.setCommonClickEvent(MovieTopicDetailActivity.this, data.convertToFeature());
            }
        });

        goBack = (ImageView) findViewById(R.id.go_back);
        goBackWhite = (ImageView) findViewById(R.id.go_back_white);
        titleBar = (RelativeLayout) findViewById(R.id.title_bar);
        // The title bar, the dark back icon and the title start fully transparent, and only the
        // white back icon shows over the poster.
        titleBar.getBackground().setAlpha(0);
        mTitle = (TextView) findViewById(R.id.title);
        mTitle.setAlpha(0);
        goBack.setAlpha(0.0f);
        goBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mRecycleview.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                totalDy = totalDy + dy;
                // A negative sum skips the fade and leaves the bar as it was.
                if(totalDy < 0){ return;}

                // A height of 0 means the bar has not been laid out yet.
                if(titleBar != null && titleBar.getHeight() > 0){

                    // The fade distance is 293dp in pixels. At density 2 this is 586px, so the bar
                    // reaches full opacity after 586px of scrolling.
                    int headerHeight = convertDpToPixel(getApplicationContext(), 293);

                    if(totalDy < headerHeight){
                        // The ratio runs from 0 to 1 across the header. For example, totalDy 293
                        // against 586 gives 0.5, and alpha is 127 because the int cast drops the
                        // .5. The dark icon and the white icon are then each at half opacity.
                        float ratio = (float)totalDy / (float)headerHeight;
                        int alpha = (int)(255 * ratio);
                        titleBar.getBackground().setAlpha(alpha);
                        goBack.setAlpha(ratio);
                        goBackWhite.setAlpha(1 - ratio);
                        goBackWhite.getBackground().setAlpha(255 - alpha);
                        mTitle.setAlpha(ratio);
                    }
                    else{
                        // Past the header the bar is pinned opaque and the white back icon is
                        // hidden completely.
                        titleBar.getBackground().setAlpha(255);
                        goBackWhite.setAlpha(0);
                        goBackWhite.getBackground().setAlpha(0);
                        goBack.setAlpha(1.0f);
                        mTitle.setAlpha(1.0f);
                    }

                }
            }
        });
    }

    /**
     * Multiplies by the screen density and rounds to the nearest pixel. For example, 293dp at
     * density 1.5 is 439.5, which becomes 440.
     */
    public static int convertDpToPixel(Context context,int dp){
        float px = dp * context.getResources().getDisplayMetrics().density;
        return Math.round(px);
    }


    @Override
    public void showLoading() {
        mProgressBar.setVisibility(View.VISIBLE);
        setProgressBarIndeterminateVisibility(true);
    }

    @Override
    public void hideLoading() {
        mProgressBar.setVisibility(View.GONE);
        setProgressBarIndeterminateVisibility(false);
    }

    @Override
    public void showRetry() {
        errorLoading.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideRetry() {
        errorLoading.setVisibility(View.GONE);
    }

    /**
     * Sends the topic id and the current page index and size under request type 118.
     * loadingComplete is set back to true when httpRequest reports that the request was not
     * started.
     */
    private void requestData() {
        loadingComplete = false;
        HttpManger httpManger = new HttpManger(MovieTopicDetailActivity.this, bHandler, this);
        Map<String, String> params = new HashMap<String, String>();
        params.put("topic_id", String.valueOf(topicId));
        params.put("pageindex", "" + mCurrentPageIndex);
        params.put("pagesize", "" + mPageSize);
        if (!httpManger.httpRequest(118, params, false, ResponseTopicDetailEntityList.class, false, false,true)) {
            loadingComplete = true;
        }
    }

    @Override
    protected void onPostHandle(int protocolType, Object response, boolean success,
                                int status, Object callBackData, Object extraResponseData) {
        // Casting a null response is allowed in Java, and the || stops before getHeader is called
        // on it.
        ResHeadAndBody responseRes = (ResHeadAndBody) response;
        mRecycleview.refreshComplete();
        hideLoading();
        if (response == null
                || responseRes.getHeader().getRetStatus() != 200) {
            // The retry image appears only when nothing has loaded yet. With items already shown,
            // a failed page just returns and leaves the list as it is.
            if(mData.size() < 1){
                hideLoading();
                showRetry();
            }
            return;
        }
        if (protocolType == 118) {
            ResponseTopicDetailEntityList entity = (ResponseTopicDetailEntityList) responseRes
                    .getBody();
            ResponsePager pager = responseRes.getPage();
            mTotalPageCount = pager.getPageCount();
            parentLayout.setVisibility(View.VISIBLE);
            // The topic header is refreshed from every successful page that carries topic data,
            // not only the first one.
            topicInfo = entity.getTopicdata();
            if(entity.getTopicdata()!=null){
                topicIntro.setText(""+topicInfo.getContent());
                imageLoader.displayImage(topicInfo.getImages(), poster, ImageOptions.getDefaultImageOption(true,true));
                mTitle.setText(topicInfo.getTitle());
            }
            if (entity.getMovieList() != null && !entity.getMovieList().isEmpty()) {
                hideLoading();
                // Items are added to mData as well as to the adapter, because mData's size decides
                // whether a failure shows the retry image.
                mData.addAll(entity.getMovieList());
                mAdapter.addDatas(entity.getMovieList());
            }
            loadingComplete = true;
            // The index is advanced only here, after a successful response, so the next load-more
            // requests the following page.
            mCurrentPageIndex++;

        }
    }


    @Override
    public Context getContext() {
        return this;
    }

    /**
     * Appends the topic id as a topicid query to the URL built for request type 49. It then sends
     * a GET on a new thread with a 5-second connect timeout. The response body is never read, and
     * any exception is only printed.
     */
    private void setTopicPlayCounts(int topicId){
        final String url = "?topicid="+topicId;
        new Thread(){
            public void run(){
                String urlString = HttpManger.initUrl(49)+url;
                HttpURLConnection conn = null;
                try {
                    URL url = new URL(urlString);
                    conn = (HttpURLConnection) url.openConnection();
                    conn.setConnectTimeout(5000);
                    conn.setRequestMethod("GET");
                    // Reading the response code forces the request to be sent and waits for the
                    // server's status line.
                    conn.getResponseCode();
                }catch (Exception e){
                    e.printStackTrace();
                }finally {
                    if (conn != null) {
                        // Runs in finally, so the connection is released on success and on failure
                        // alike.
                        conn.disconnect();
                    }
                }
            }
        }.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the shared ImageLoader memory cache, which drops the bitmaps of every screen, not
        // just this one.
        ImageLoader.getInstance().clearMemoryCache();
    }
}

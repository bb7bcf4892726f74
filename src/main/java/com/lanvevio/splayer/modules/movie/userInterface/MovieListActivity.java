/*
 * Shows a paged grid of movies picked by intent extras, fetching pages through HttpManger and
 * appending each response in onPostHandle. A movieTypeId of -2 selects the wasu mode (request code
 * 146, WasuMovieRecycleViewAdapter, wasuData); any other value uses the normal mode (request codes
 * 112 or 254, MovieRecycleViewAdapter, mData). mCurrentPageIndex starts at 1, is sent as pageindex
 * and advances after each handled response, while loadingComplete lets only one page request run
 * at a time. Scrolling near the bottom, pulling to load and the state layout's refresh button all
 * go through requestData. Tapping a wasu item looks up a matching movie id over OkHttp, and
 * InnerHandler then opens the detail screen on the main thread.
 */
package com.lanvevio.splayer.modules.movie.userInterface;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.lanvevio.base.AppContext;
import com.lanvevio.base.util.BitmapUtil;
import com.lanvevio.base.util.DensityUtil;
import com.lanvevio.base.util.LogUtil;
import com.lanvevio.base.util.NetworkUtils;
import com.lanvevio.base.util.StatusBarUtil;
import com.lanvevio.base.util.StringUtil;
import com.lanvevio.base.util.ToastUtil;
import com.lanvevio.ibobobase.common.UserConstant;
import com.lanvevio.ibobobase.common.activity.BaseActivity;
import com.lanvevio.ibobobase.view.pullrefresh.PullToLoadLayout;
import com.lanvevio.ibobobase.view.statelayout.StateLayout;
import com.lanvevio.ientitybase.entity.RecommendEntity;
import com.lanvevio.ientitybase.response.ResponseMovieList;
import com.lanvevio.ientitybase.response.ResponseMoviesGridEntityList;
import com.lanvevio.ientitybase.response.ResponseWasuMovieDetail;
import com.lanvevio.inetwork.HttpManger;
import com.lanvevio.inetwork.OkHttpUtils;
import com.lanvevio.inetwork.ResHeadAndBody;
import com.lanvevio.inetwork.ResponsePager;
import com.lanvevio.splayer.R;
import com.lanvevio.splayer.modules.mainpage.userInterface.PopMenus;
import com.lanvevio.splayer.modules.movie.adapter.MovieRecycleViewAdapter;
import com.lanvevio.splayer.modules.movie.adapter.WasuMovieRecycleViewAdapter;
import com.lanvevio.splayer.modules.vrpano.VrPanoDetailActivity;
import com.lanvevio.splayer.player.PlayerActivity;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.nornezo.common.WasuPlayUtil;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class MovieListActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "MovieListActivity";
    private MovieRecycleViewAdapter mAdapter;

    private PullToLoadLayout mPullToLoadLayout;
    private RecyclerView mRecycleview;
    private StateLayout mStateLayout;
    private List<RecommendEntity> mData = new ArrayList<>();
    private List<RecommendEntity> wasuData = new ArrayList<>();
    /**
     * Page count from the last response; it stays 0 until one arrives, so the scroll check (1 > 0)
     * blocks scroll-triggered loads before the first page is handled.
     */
    private int mTotalPageCount;
    private int mCurrentPageIndex = 1;
    private int mPageSize = 18;
    private boolean loadingComplete = true;
    private boolean isPanorama = false;

    /**
     * Bottom distance in pixels, converted once at class load from 220 dp; at density 2 this is
     * 440 px.
     */
    private static final int minLoadDistance = DensityUtil.dp2px(AppContext.mContext, 220);
    private String datatype;
    private int movieTypeId;
    /**
     * Column mode from the "movieTransverse" extra, default 1: 2 gives two columns, any other
     * value three; it is also passed to MovieRecycleViewAdapter.
     */
    private int transverse;
    private String orderBy;
    private String tagId;
    private String newList;

    private boolean mIsBobovip = false;

    private PopMenus popMenus;
    private ImageView badgeImageView;

    private boolean isWasu;

    private InnerHandler mInnerHandler;
    private static final int WHAT_BOBO_MOVIE_ID_RESPONSE_SUCCESSFUL = 2;
    private static final int WHAT_BOBO_MOVIE_ID_RESPONSE_FAILURE = 3;

    static final String REQUEST_WASU_MOVIE_INFO = "http://api.vrplayer.example/v4/getWasuinfo";
    private WasuMovieRecycleViewAdapter wasuAdapter;
    private RecommendEntity wasuMovieEntity;
    /**
     * Set while a movie-id lookup is in flight so repeated taps start no second lookup; both
     * OkHttp callbacks clear it.
     */
    private boolean isRequest;
    /**
     * Id returned by the lookup, written on the OkHttp thread and read by InnerHandler after the
     * success message.
     */
    private String movieId;

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        mData.clear();
        wasuData.clear();
        isWasu = false;
        mCurrentPageIndex = 1;
        mIsBobovip = UserConstant.isLogin() && UserConstant.isBoboVip();
        initViews();
        init();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_movie_list);
        StatusBarUtil.setDefaultStateBar(this);
        mInnerHandler = new InnerHandler(this);
        mIsBobovip = UserConstant.isLogin() && UserConstant.isBoboVip();
        initViews();
        init();
    }

    @Override
    protected void initViews() {
        // A non-empty "datatype" extra is kept; null or empty becomes "", which requestNormalData
        // treats as the tag/order query.
        if (getIntent().getStringExtra("datatype") != null && !getIntent().getStringExtra("datatype").equals("")) {
            datatype = getIntent().getStringExtra("datatype");
            LogUtil.i(TAG, "datatype = " + datatype);
        } else datatype = "";
        String movieType = getIntent().getStringExtra("movieType");

        // A non-empty string extra must hold an integer, as Integer.parseInt throws otherwise;
        // without it the int extra is read, defaulting to 0.
        if (getIntent().getStringExtra("movieTypeId") != null && !getIntent().getStringExtra("movieTypeId").equals(""))
            movieTypeId = Integer.parseInt(getIntent().getStringExtra("movieTypeId"));
        else
            movieTypeId = getIntent().getIntExtra("movieTypeId", 0);

        transverse = getIntent().getIntExtra("movieTransverse", 1);
        isPanorama = getIntent().getBooleanExtra("isPanorama", false);
        LogUtil.i("chen", "isPanorama=" + isPanorama);
        orderBy = getIntent().getStringExtra("orderby");
        tagId = getIntent().getStringExtra("tagId");
        newList = getIntent().getStringExtra("newList");

        // -2 is the only value that switches to wasu mode; onNewIntent resets isWasu to false
        // before this check.
        if (movieTypeId == -2) {
            isWasu = true;
        }

        ((TextView) findViewById(R.id.movie_list_title)).setText(movieType);

        findViewById(R.id.movie_list_go_back).setOnClickListener(this);
        findViewById(R.id.movie_list_search).setOnClickListener(this);
        findViewById(R.id.id_menus).setOnClickListener(this); // 菜单按钮

        badgeImageView = (ImageView) findViewById(R.id.id_bageview_menus); // 菜单按钮上的提示角标
        // Draws the badge as a circle point in #f95a00 with size 9; it is shown only while the
        // preference flag is true, which onClick clears.
        badgeImageView.setImageBitmap(BitmapUtil.drawCirclePoint("#f95a00", 9));
        SharedPreferences prefer = getSharedPreferences("idealsee_ar_sp", Context.MODE_PRIVATE);
        if (prefer.getBoolean("show_or_hide_cache_badgeview", false)) {
            badgeImageView.setVisibility(View.VISIBLE);
        }

        mStateLayout = (StateLayout) findViewById(R.id.state_layout);
        mStateLayout.setRefreshListener(new StateLayout.OnViewRefreshListener() {
            @Override
            public void refreshClick() {
                // With no network the retry only shows a toast and leaves the error view up;
                // otherwise the request goes through requestData and its single-request gate.
                if (!NetworkUtils.isNetworkAvailable(getApplicationContext())) {
                    ToastUtil.showToast(getApplicationContext(), getResources().getString(R.string.Network_Diagnostics));
                    return;
                }
                mStateLayout.showLoadingView();
                requestData();
            }

            @Override
            public void loginClick() {

            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();

        // Closes a menu still open from before the activity left the foreground.
        if (popMenus != null) {
            popMenus.hidePopWindow();
        }
    }

    private void init() {
        mPullToLoadLayout = (PullToLoadLayout) findViewById(R.id.id_pull_to_load_layout);
        mRecycleview = (RecyclerView) findViewById(R.id.movie_list_recycleview);
        // Hidden until a non-empty page arrives, so the state layout's loading, empty or error
        // view is what shows first.
        mRecycleview.setVisibility(View.GONE);

        GridLayoutManager gridLayoutManager = null;
        if (transverse == 2) {    // 双列显示
            gridLayoutManager = new GridLayoutManager(this, 2);
        } else {   // 普通三列显示
            gridLayoutManager = new GridLayoutManager(this, 3);
        }
        gridLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
        mRecycleview.setLayoutManager(gridLayoutManager);

        mRecycleview.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Stops scroll loads once the page to fetch is past the last page, e.g. page 6
                // with a page count of 5.
                if (mCurrentPageIndex > mTotalPageCount) return;

                // Range minus offset minus height is the content left below the viewport: with
                // range 3000, offset 2300 and height 600, 100 px remain, less than
                // minLoadDistance, so the next page is loaded.
                if (recyclerView.computeVerticalScrollRange() - recyclerView.computeVerticalScrollOffset() - recyclerView.getHeight() < minLoadDistance) {
                    mPullToLoadLayout.autoLoad();
                    requestData();
                }
            }
        });

        mPullToLoadLayout.setOnLoadListener(new PullToLoadLayout.OnLoadListener() {
            @Override
            public void onLoadMore() {
                if (!NetworkUtils.isNetworkAvailable(getApplicationContext())) {
                    ToastUtil.showToast(getApplicationContext(), getResources().getString(R.string.Network_Diagnostics));
                    return;
                }
                requestData();
            }
        });


        // Without network it returns before any adapter is attached or the first page is
        // requested, leaving the error view for the refresh button.
        if (!NetworkUtils.isNetworkAvailable(MovieListActivity.this)) {
            mStateLayout.showErrorView();
            ToastUtil.showToast(getApplicationContext(), getResources().getString(R.string.Network_Diagnostics));
            return;
        } else {
            mStateLayout.showLoadingView();
        }

        if (isWasu) {
            wasuAdapter = new WasuMovieRecycleViewAdapter(this, wasuData, 1);
            mRecycleview.setAdapter(wasuAdapter);
            wasuAdapter.setItemClickListener(new WasuMovieRecycleViewAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    // Ignores positions outside the current list, e.g. a tap on a row whose data
                    // has since changed.
                    if (wasuData.size() < 1 || position >= wasuData.size() || position < 0) return;
                    // Kept in a field because startPlayerWasuUrl reads it later, when the lookup
                    // fails to parse.
                    wasuMovieEntity = wasuData.get(position);
                    requestBoBoId(wasuMovieEntity.getId() + "");
                }
            });

            // The first page is requested directly, not through requestData.
            requestWasuData();
        } else {
            mAdapter = new MovieRecycleViewAdapter(this, mData, transverse);
            mRecycleview.setAdapter(mAdapter);
            mAdapter.setItemClickListener(new MovieRecycleViewAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    if (!NetworkUtils.isNetworkAvailable(AppContext.mContext)) {
                        ToastUtil.show(AppContext.mContext, getResources().getString(R.string.Network_Diagnostics));
                        return;
                    }

                    if (mData.size() < 1 || position >= mData.size() || position < 0) return;

                    RecommendEntity entity = mData.get(position);
                    Intent intent;
                    // Items flagged with isPanoType 1 or datatype "pano" open the panorama detail
                    // with an "id" extra; all others open MovieDetailActivity with the id as a
                    // string "movieId".
                    if (entity.getIsPanoType() == 1 || entity.getDatatype().equals("pano")) {
                        intent = new Intent(MovieListActivity.this, VrPanoDetailActivity.class);
                        intent.putExtra("id", entity.getId() + "");
                    } else {
                        intent = new Intent(getApplicationContext(), MovieDetailActivity.class);
                        intent.putExtra("movieId", entity.getId() + "");
                    }
                    startActivity(intent);
                }
            });

            requestNormalData();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.movie_list_go_back:
                finish();
                break;
            case R.id.id_menus:
                // A new PopMenus is made on each tap and stored so onResume can hide it.
                popMenus = new PopMenus();
                popMenus.showPopWindow(findViewById(R.id.id_menus), MovieListActivity.this, findViewById(R.id.id_menus), "movieList");
                badgeImageView.setVisibility(View.INVISIBLE);
                SharedPreferences.Editor editor = getSharedPreferences("idealsee_ar_sp", MODE_PRIVATE).edit();
                // Saving false keeps the badge hidden the next time initViews reads the
                // preference.
                editor.putBoolean("show_or_hide_cache_badgeview", false).apply();
                break;
            case R.id.movie_list_search:
                // 统计搜索入口点击
                Map<String, String> mapSearch = new HashMap<String, String>();
                // The same event name and map are sent to both Baidu StatService and Umeng
                // MobclickAgent before the search screen opens.
                mapSearch.put("title", "影片列表");
                StatService.onEvent(this, "search_entrance", "label_public", 1, mapSearch);
                LogUtil.i("baidu", "title = " + mapSearch.get("title"));

                MobclickAgent.onEvent(this, "search_entrance", mapSearch);
                LogUtil.i("umeng", "title = " + mapSearch.get("title"));
                // 跳转搜索页面
                Intent intent = new Intent(this, MovieSearchActivity.class);
                startActivity(intent);
                break;
        }
    }

    private void requestData() {
        // Only one page request runs at a time. The flag is reopened either when httpRequest
        // reports no request was issued or in onPostHandle when a response is handled.
        if (!loadingComplete) return;
        loadingComplete = false;

        // Picks the request by mode, so a load-more in wasu mode always fetches from request code
        // 146.
        if (isWasu) {
            requestWasuData();
        } else {
            requestNormalData();
        }
    }

    /**
     * Builds the query for the current page, e.g. page 3 sends pageindex=3, pagesize=18 and
     * isbobovip=1 for a logged-in vip, otherwise 0.
     */
    private void requestNormalData() {
        HttpManger manger = new HttpManger(this, bHandler, this);
        Map<String, String> map = new HashMap<String, String>();
        map.put("pageindex", mCurrentPageIndex + "");
        map.put("pagesize", mPageSize + "");
        map.put("isbobovip", mIsBobovip ? "1" : "0");
        // Panorama lists add channelid=2 on top of any of the three query forms below.
        if (isPanorama) {
            map.put("channelid", "2");
        }
        boolean hasRequest;
        // "class" uses request code 254 and "v5" uses 112, both filtered by classid; any other
        // datatype uses 112 with only the non-blank orderby, tag and newList filters.
        if (datatype != null && !datatype.equals("") && datatype.equals("class")) {
            map.put("classid", movieTypeId + "");
            hasRequest = manger.httpRequest(254, map, false, ResponseMoviesGridEntityList.class, false, false, true);
            LogUtil.i("tuotuo", "datatype class");
        } else if (datatype != null && !datatype.equals("") && datatype.equals("v5")) {
            map.put("classid", movieTypeId + "");
            hasRequest = manger.httpRequest(112, map, false, ResponseMoviesGridEntityList.class, false, false, true);
            LogUtil.i("tuotuo", "datatype v5");
        } else {
            if (!StringUtil.isBlank(orderBy))
                map.put("orderby", orderBy);
            if (!StringUtil.isBlank(tagId))
                map.put("tag", tagId);
            if (!StringUtil.isBlank(newList))
                map.put("newList", newList);
            hasRequest = manger.httpRequest(112, map, false, ResponseMoviesGridEntityList.class, false, false, true);
            LogUtil.i("tuotuo", "datatype tag");
        }
        // httpRequest returning false means nothing was sent and onPostHandle will not run, so the
        // gate is reopened here.
        if (!hasRequest) loadingComplete = true;
    }

    /**
     * Same paging parameters as the normal list, with no filters, under request code 146 parsed as
     * ResponseMovieList.
     */
    private void requestWasuData() {
        HttpManger manger = new HttpManger(this, bHandler, this);
        Map<String, String> map = new HashMap<String, String>();
        map.put("pageindex", mCurrentPageIndex + "");
        map.put("pagesize", mPageSize + "");
        map.put("isbobovip", mIsBobovip ? "1" : "0");
        boolean hasRequest = manger.httpRequest(146, map, false, ResponseMovieList.class, false, false, true);
        if (!hasRequest) loadingComplete = true;
    }

    private void requestBoBoId(String id) {
        if (isRequest) return;
        isRequest = true;
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("id", id + "");
        // Adds the wasu item id to the lookup URL through OkHttpUtils.requestRealityURL before the
        // call is made.
        String url = OkHttpUtils.requestRealityURL(this, REQUEST_WASU_MOVIE_INFO, paramMap);
        okHttpRequestBoBoId(url);
    }

    private void okHttpRequestBoBoId(String url) {
        OkHttpClient okHttpClient = new OkHttpClient();
        final Request request = new Request.Builder()
                .url(url)
                .build();
        Call call = okHttpClient.newCall(request);
        // enqueue runs these callbacks off the main thread, so results reach the UI through
        // mInnerHandler messages.
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                isRequest = false;
                mInnerHandler.sendEmptyMessage(WHAT_BOBO_MOVIE_ID_RESPONSE_FAILURE);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                isRequest = false;
                // An unsuccessful status, or an empty or null id, sends no message and so leaves
                // the tap without a visible result.
                if (response.isSuccessful()) {
                    try {
                        Gson gson = new Gson();
                        ResponseWasuMovieDetail resWasuMovieDetail = gson.fromJson(response.body().charStream(),
                                ResponseWasuMovieDetail.class);
                        movieId = resWasuMovieDetail.getBody().getMovieDetail().getId();
                        if (movieId != null && !movieId.equals("")) {
                            mInnerHandler.sendEmptyMessage(WHAT_BOBO_MOVIE_ID_RESPONSE_SUCCESSFUL);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        startPlayerWasuUrl();
                    }
                }
                // Closes the response to release its body and connection.
                response.close();
            }
        });
    }

    private void startPlayerWasuUrl() {
        if (wasuMovieEntity == null) return;

        // The item's id doubles as the cache file name passed to WasuPlayUtil together with its
        // name and mp4 URL.
        String movieName = wasuMovieEntity.getWorkName();
        String cacheFileName_bobo = wasuMovieEntity.getId() + "";
        WasuPlayUtil wasuPlayUtil = WasuPlayUtil.getInstance(getApplicationContext());
        String cacheUrl = wasuMovieEntity.getMp4Url();
        String realPlayUrl = wasuPlayUtil.getRealPlayUrl("", cacheFileName_bobo, movieName, cacheUrl, false);

        // Starts PlayerActivity from time "0" with source "1" and the address returned by
        // getRealPlayUrl.
        Intent intent = new Intent(MovieListActivity.this, PlayerActivity.class);
        intent.putExtra("virplayer", true);
        intent.putExtra("video_path", realPlayUrl);
        intent.putExtra("video_name", movieName);
        intent.putExtra("video_source", "1");
        intent.putExtra("current_time", "0");
        startActivity(intent);
    }

    @Override
    protected void onPostHandle(int requestCode, Object result, boolean success, int resultCode, Object obj, Object obj1) {
        ResHeadAndBody responseHeadAndBody = (ResHeadAndBody) result;
        // Called first so the load-more indicator stops whether or not the response can be used.
        mPullToLoadLayout.loadMoreComplete();

        // A missing result or body, or a status other than 200, ends here; the error view replaces
        // the screen only when the active list is still empty, so a failed later page keeps the
        // items already shown.
        if (result == null || responseHeadAndBody.getBody() == null || responseHeadAndBody.getHeader().getRetStatus() != 200) {
            if ((isWasu ? wasuData : mData).size() < 1) {
                // 请求出错
                mStateLayout.showErrorView();
            }
            loadingComplete = true;
            return;
        }

        if (requestCode == 112 ||
                requestCode == 254) {

            mStateLayout.showContentView();
            ResponseMoviesGridEntityList entity = (ResponseMoviesGridEntityList) responseHeadAndBody.getBody();
            ResponsePager page = responseHeadAndBody.getPage();
            mTotalPageCount = page.getPageCount();
            // Marks the end of loading once the page just fetched is the last, e.g. page 5 of 5.
            if (mCurrentPageIndex >= mTotalPageCount) mPullToLoadLayout.loadMoreEnd();
            try {
                if (entity.getMovieList() == null || entity.getMovieList().isEmpty()) {
                    // An empty first page shows the empty view; an empty later page leaves the
                    // existing items in place.
                    if (mCurrentPageIndex == 1) {
                        mStateLayout.showEmptyView();
                    }
                } else {
                    mRecycleview.setVisibility(View.VISIBLE);
                    // Pages are appended in arrival order and the adapter, holding the same list,
                    // is refreshed.
                    mData.addAll(entity.getMovieList());
                    mAdapter.notifyDataSetChanged();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (requestCode == 146) {
            ResponseMovieList entity = (ResponseMovieList) responseHeadAndBody.getBody();
            ResponsePager page = responseHeadAndBody.getPage();
            mTotalPageCount = page.getPageCount();

            if (entity.getMovieList() == null || entity.getMovieList().isEmpty()) {
                if (mCurrentPageIndex == 1) {
                    mStateLayout.showEmptyView();  // 没有数据显示空视图
                }
            } else {
                // In this branch the content view is shown only once a page has items.
                mStateLayout.showContentView();
                mRecycleview.setVisibility(View.VISIBLE);
                wasuData.addAll(entity.getMovieList());
                wasuAdapter.notifyDataSetChanged();
            }
        }
        // Reopens the request gate and advances to the next page after every response that passed
        // the check above.
        loadingComplete = true;
        mCurrentPageIndex++;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees images held in ImageLoader's memory cache when the screen closes.
        ImageLoader.getInstance().clearMemoryCache();
    }

    /**
     * 通过弱引用持有 Activity 的 Handler
     *
     */
    private class InnerHandler extends Handler {
        WeakReference<MovieListActivity> weakReference;

        public InnerHandler(MovieListActivity activity) {
            weakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (weakReference.get() == null) return;
            if (msg.what == WHAT_BOBO_MOVIE_ID_RESPONSE_SUCCESSFUL) {
                // The looked-up id is sent as an int "movieId" extra, unlike the string form used
                // for normal list taps, along with isover 0.
                int movie_id = Integer.parseInt(movieId);
                Intent intent = new Intent(getApplicationContext(), MovieDetailActivity.class);
                intent.putExtra("movieId", movie_id);
                intent.putExtra("isover", 0);
                startActivity(intent);
            }
            if (msg.what == WHAT_BOBO_MOVIE_ID_RESPONSE_FAILURE) {
                // Sent by onFailure when the lookup request itself fails.
                Toast.makeText(MovieListActivity.this, "网络异常，请重试", Toast.LENGTH_SHORT).show();
            }
        }
    }
}

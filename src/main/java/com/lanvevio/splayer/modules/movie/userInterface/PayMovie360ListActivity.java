/*
 * Shows a topic screen: a poster header above a vertical list of movies loaded by one network
 * request, with a title bar that fades in as the list scrolls. onCreate binds the views, init sets
 * up the list, header and scroll fading, and then showLoading and requestData start the fetch. The
 * reply arrives in onPostHandle, which fills the poster and title and appends the movies to the
 * adapter. The LoadDataView methods switch a progress bar and a retry image, and tapping the retry
 * image runs the same request again. Tapping a movie opens MovieDetailActivity with its id, while
 * the poster or introduction text opens PayMovie360IntroductionActivity.
 */
package com.lanvevio.splayer.modules.movie.userInterface;

import android.content.Context;
import android.content.Intent;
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

import com.lanvevio.base.util.StatusBarUtil;
import com.lanvevio.ibobobase.common.activity.BaseActivity;
import com.lanvevio.ientitybase.entity.RecommendEntity;
import com.lanvevio.ientitybase.response.ResponseTopicDetailEntityList;
import com.lanvevio.inetwork.HttpManger;
import com.lanvevio.inetwork.ResHeadAndBody;
import com.lanvevio.splayer.R;
import com.lanvevio.splayer.modules.movie.adapter.PayMovie360Adapter;
import com.lanvevio.splayer.modules.mycenter.ImageOptions;
import com.lanvevio.splayer.modules.mycenter.view.LoadDataView;
import com.lanvevio.splayer.view.BaseRecyclerAdapter;
import com.lanvevio.splayer.view.haorefresh.HaoRecyclerView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class PayMovie360ListActivity extends BaseActivity implements LoadDataView, View.OnClickListener {
    private HaoRecyclerView mRecycleview;
    private LinearLayout parentLayout;
    private ProgressBar mProgressBar;
    private ImageView errorLoading;
    private ImageLoader imageLoader;
    private PayMovie360Adapter mAdapter;
    /**
     * Movies received so far. onPostHandle checks its size to decide whether a failed reply should
     * swap the screen to the retry image.
     */
    private ArrayList<RecommendEntity> mData = new ArrayList<>();
    private RecommendEntity topicInfo;
    private int topicId;
    private TextView mTitle;
    private TextView activityIntroduction;
    private ImageView goBack;
    private ImageView goBackWhite;
    private RelativeLayout titleBar;
    //记录recycleView滚动的总距离
    private int totalDy = 0;
    private ImageView poster;

    /**
     * Left empty; views and listeners are set up in onCreate and init instead.
     */
    @Override
    protected void initEvents() {

    }

    @Override
    protected void initViews() {

    }

    @Override
    public void onVoiceCommand(int action) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_movie_360_list);
        StatusBarUtil.setDefaultStateBar(this);
        parentLayout = (LinearLayout) findViewById(R.id.parent_layout);
        mProgressBar = (ProgressBar) findViewById(R.id.common_progress_view);

        errorLoading = (ImageView) findViewById(R.id.error_retry);
        // Retry puts the screen back into its loading state before sending the request again, so
        // the progress bar shows while it waits.
        errorLoading.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLoading();
                hideRetry();
                requestData();
            }
        });
        // init must run before requestData, because onPostHandle uses mRecycleview, mAdapter,
        // poster and mTitle, which init assigns.
        init();

        // The loader is assigned before the first request so that onPostHandle can show the
        // poster.
        imageLoader = ImageLoader.getInstance();
        showLoading();
        requestData();

    }

    @Override
    public void onClick(View v) {
        // Serves the back arrow and both introduction targets; the poster in the header also
        // routes here through its activity_poster id.
        switch (v.getId()) {
            case R.id.go_back:
                finish();
                break;
            case R.id.activity_introduction:
            case R.id.activity_poster:
                startActivity(new Intent(this, PayMovie360IntroductionActivity.class));
                break;
            default:
                break;
        }
    }

    private void init() {
        mRecycleview = (HaoRecyclerView) findViewById(R.id.pay_movie_recycleview);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecycleview.setLayoutManager(layoutManager);
        mRecycleview.hideLoadMore();
        mAdapter = new PayMovie360Adapter(this);
        // At this point mData is still empty, so the adapter starts with no rows and gets movies
        // later in onPostHandle.
        mAdapter.addDatas(mData);
        //头导航页
        View mHeadView = LayoutInflater.from(this).inflate(R.layout.pay_movie_360_cover, null);
        poster = (ImageView) mHeadView.findViewById(R.id.activity_poster);
        poster.setOnClickListener(this);
        // The header is the adapter's first row, so it scrolls away with the list, and that
        // scrolling drives the title bar fade below.
        mAdapter.setHeaderView(mHeadView);
        mRecycleview.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, Object object) {
                RecommendEntity entity = (RecommendEntity) object;
                Intent intent = new Intent(getApplicationContext(), MovieDetailActivity.class);
                intent.putExtra("movieId", entity.getId());
                startActivity(intent);
            }
        });
        mTitle = (TextView) findViewById(R.id.title);
        activityIntroduction = (TextView) findViewById(R.id.activity_introduction);
        goBack = (ImageView) findViewById(R.id.go_back);
        goBack.setOnClickListener(this);
        activityIntroduction.setOnClickListener(this);
        goBackWhite = (ImageView) findViewById(R.id.go_back_white);
        titleBar = (RelativeLayout) findViewById(R.id.title_bar);
        // The dark title bar, title, introduction link and back arrow start fully transparent,
        // leaving only the white back arrow visible over the poster.
        titleBar.getBackground().setAlpha(0);
        mTitle.setAlpha(0f);
        activityIntroduction.setAlpha(0f);
        goBack.setAlpha(0f);
        goBack.setOnClickListener(this);
        /*title变化，披头效果*/
        mRecycleview.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Adding each dy gives the list's total offset from the top, measured since the
                // activity was created.
                totalDy += dy;
                // A negative sum is ignored, so the previous fade state stays as it was.
                if (totalDy < 0) {
                    return;
                }
                // Nothing changes until the title bar has been laid out with a real height.
                if (null != titleBar && titleBar.getHeight() > 0) {
                    // The fade runs over 293dp of scrolling, converted to pixels for the screen.
                    // At density 2.0 that is 586 px.
                    int titleBarHeight = convertDpToPixel(getApplicationContext(), 293);
                    if (totalDy < titleBarHeight) {
                        // Example at 586 px: totalDy 293 gives scale 0.5 and alpha 127, so the bar
                        // and dark arrow are half visible, the white arrow has view alpha 0.5, and
                        // its background alpha is 128.
                        float scale = Float.valueOf(totalDy) / Float.valueOf(titleBarHeight);
                        int alpha = (int) (255 * scale);
                        titleBar.getBackground().setAlpha(alpha);
                        goBack.setAlpha(scale);
                        goBackWhite.setAlpha(1 - scale);
                        goBackWhite.getBackground().setAlpha(255 - alpha);
                        mTitle.setAlpha(scale);
                        activityIntroduction.setAlpha(scale);

                    } else {
                        // Once the scroll passes the fade distance, everything is set fully opaque
                        // and the white arrow fully hidden, whatever the exact offset.
                        titleBar.getBackground().setAlpha(255);
                        goBackWhite.setAlpha(0f);
                        goBackWhite.getBackground().setAlpha(0);
                        goBack.setAlpha(1f);
                        mTitle.setAlpha(1f);
                        activityIntroduction.setAlpha(1f);
                    }
                }

            }
        });
    }

    /**
     * Rounds dp times screen density to the nearest pixel. For example, 293dp at density 1.5 is
     * 439.5, which rounds to 440.
     */
    public static int convertDpToPixel(Context context, int dp) {
        float density = context.getResources().getDisplayMetrics().density;
        int px = Math.round((float) dp * density);
        return px;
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

    @Override
    public Context getContext() {
        return this;
    }

    /**
     * Each call builds a new HttpManger and asks for request code 223, with the body parsed as
     * ResponseTopicDetailEntityList; onPostHandle handles that code.
     */
    private void requestData() {
        HttpManger httpManger = new HttpManger(this, bHandler, this);
        httpManger.httpRequest(223, null, false,
                ResponseTopicDetailEntityList.class, false, false, true);
    }

    @Override
    protected void onPostHandle(int requestCode, Object obj, boolean isFailed, int errCode,
                                Object objParam1, Object objParam2) {
        final ResHeadAndBody resHeadAndBody = (ResHeadAndBody) obj;
        // The refresh indicator is stopped on every reply, whether it succeeded or failed.
        mRecycleview.refreshComplete();
        // A null reply and a header status other than 200 are both treated as failure.
        if (null == obj || resHeadAndBody.getHeader().getRetStatus() != 200) {
            // The retry image replaces the progress bar only while no movies are shown. Once the
            // list has rows, a failure leaves the screen as it is.
            if (mData.size() < 1) {
                hideLoading();
                showRetry();
            }
            return;
        }
        switch (requestCode) {
            case 223:
                final ResponseTopicDetailEntityList response = (ResponseTopicDetailEntityList) resHeadAndBody.getBody();
                // The content layout is shown on any successful reply, even one with no topic data
                // or movies.
                parentLayout.setVisibility(View.VISIBLE);
                topicInfo = response.getTopicdata();
                // The poster and title are filled only when topic data is present. Otherwise they
                // keep their previous content.
                if (response.getTopicdata() != null) {
                    imageLoader.displayImage(topicInfo.getImages(), poster, ImageOptions.getDefaultImageOption(true, true));
                    mTitle.setText(topicInfo.getTitle());
                }
                hideLoading();
                // An empty or missing movie list returns early, after loading is hidden, and
                // leaves the existing rows untouched.
                if (response.getMovieList() == null || response.getMovieList().isEmpty()) {
                    return;
                }
                // Movies are appended rather than replaced, so each successful reply adds its rows
                // to those already shown.
                mData.addAll(response.getMovieList());
                mAdapter.addDatas(response.getMovieList());

                break;
        }

    }

}

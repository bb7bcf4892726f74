/*
 * Shows one movie's detail page: onCreate reads the movie id and wires the views, and each
 * onResume fetches the detail and the comments. The detail reply is handled in onPostHandle, which
 * dispatches on the request number. It fills the page and sends follow-up queries for favorite,
 * follow, like, paid access and the mp4 address; the mp4 result reaches the page through
 * MyAdHandler. onClick turns the loaded flags (isFree, isVipMovie, accessState, isAllowedCached,
 * mp4Url) into play, download, favorite, follow, like and share actions. A 202 reply stores the
 * pending action in retryFlag and starts a login service, and AutoLoginReceiver replays that
 * action on the login broadcast.
 */
package com.lanvevio.splayer.modules.movie.userInterface;

import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.lanvevio.base.AppContext;
import com.lanvevio.base.sp.BoboSp;
import com.lanvevio.base.util.BitmapUtil;
import com.lanvevio.base.util.DeviceUtil;
import com.lanvevio.base.util.FileUtil;
import com.lanvevio.base.util.FomatsUtils;
import com.lanvevio.base.util.LogUtil;
import com.lanvevio.base.util.NetworkUtils;
import com.lanvevio.base.util.PhoneNumberUtils;
import com.lanvevio.base.util.StatusBarUtil;
import com.lanvevio.base.util.StoragePathUtils;
import com.lanvevio.base.util.StringUtil;
import com.lanvevio.base.util.ToastUtil;
import com.lanvevio.base.view.dialog.CustomIOSDialog;
import com.lanvevio.ibobobase.common.UserConstant;
import com.lanvevio.ibobobase.common.activity.BaseActivity;
import com.lanvevio.ibobobase.view.ObservableScrollView;
import com.lanvevio.iconstants.common.GlobalConstants;
import com.lanvevio.iconstants.common.PlayerConstants;
import com.lanvevio.idownload.filedownload.DownloadManager;
import com.lanvevio.idownload.filedownload.downloadinfo.MovieDownloadInfo;
import com.lanvevio.idownload.filedownload.utils.DownloadUtil;
import com.lanvevio.idownload.filedownload.viewholder.DownloadViewHolder;
import com.lanvevio.ientitybase.entity.CommentEntity;
import com.lanvevio.ientitybase.entity.FeaturedEntity;
import com.lanvevio.ientitybase.entity.RecommendEntity;
import com.lanvevio.ientitybase.entity.ReplyEntity;
import com.lanvevio.ientitybase.response.ResponseAccessResult;
import com.lanvevio.ientitybase.response.ResponseCommentList;
import com.lanvevio.ientitybase.response.ResponseCommentMessageInfo;
import com.lanvevio.ientitybase.response.ResponseMovieDetailInfo;
import com.lanvevio.inetwork.HttpManger;
import com.lanvevio.inetwork.ResHeadAndBody;
import com.lanvevio.inetwork.retrofit.HttpRequest;
import com.lanvevio.inetwork.retrofit.RetrofitResponse;
import com.lanvevio.istatistics.BBShareBoard;
import com.lanvevio.istatistics.UMengConstants;
import com.lanvevio.splayer.R;
import com.lanvevio.splayer.modules.PanoramicContestActivity;
import com.lanvevio.splayer.modules.mainpage.userInterface.PopMenus;
import com.lanvevio.splayer.modules.movie.adapter.CommentRecycleViewAdapter;
import com.lanvevio.splayer.modules.movie.adapter.MovieDetailTagAdapter;
import com.lanvevio.splayer.modules.mycenter.AutoLoginService;
import com.lanvevio.splayer.modules.mycenter.ImageOptions;
import com.lanvevio.splayer.modules.mycenter.view.LoadDataView;
import com.lanvevio.splayer.modules.mycenter.view.activity.LoginActivity;
import com.lanvevio.splayer.modules.mycenter.view.activity.MyCenterActivity;
import com.lanvevio.splayer.modules.vrpano.VrPanoDetailActivity;
import com.lanvevio.splayer.player.VirPlayer;
import com.lanvevio.splayer.player.util.UploadXYData;
import com.lanvevio.splayer.util.ClickEventUtils;
import com.lanvevio.splayer.view.CollapsibleTextView2;
import com.lanvevio.splayer.view.FeaturedView;
import com.lanvevio.splayer.view.FlowTagLayout.FlowTagLayout;
import com.lanvevio.splayer.view.FlowTagLayout.OnTagClickListener;
import com.lanvevio.splayer.view.FullyLinearLayoutManager;
import com.lanvevio.splayer.viparea.BuyVipActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import rx.functions.Action1;

/**
 * The activity is the click listener for most buttons. It is also the LoadDataView passed to every
 * HttpManger it creates, and the DownloadViewHolder handed to the download manager, which exposes
 * downloadInfo through getDownloadInfo.
 */
public class MovieDetailActivity1 extends BaseActivity implements View.OnClickListener, LoadDataView ,DownloadViewHolder<MovieDownloadInfo> {
    private static final String TAG = "MovieDetailActivity1";
    private View mStatusBarBg;
    private ImageLoader imageLoader;
    /**
     * Starts true, so the VIP limits apply until the detail reply sets the real value from
     * movieInfo.isvip().
     */
    boolean isVipMovie = true;
    /**
     * Set to false when the detail request answers 300. After that, comment replies are ignored,
     * and the retry image loses its click handler.
     */
    boolean isOnline = true;
    /**
     * Built fresh on each download click that passes the checks, and returned by getDownloadInfo.
     * addNewMovieStopDownloadTask tags this same object before stopping its task.
     */
    private MovieDownloadInfo downloadInfo;
    private RelativeLayout layout3D, layout4K, layoutHD, layoutTime,layoutPanoramic;
    private TextView textView3D;
    private LinearLayout upMasterLayout;
    private RelativeLayout shareLayout;
    private ImageView userIcon;
    private EditText mEditText;
    private CollapsibleTextView2 movieIntro;
    private TextView addComment, commentSize, commentText;
    private ImageView movieCollect, movieDownload, movieTips;
    private LinearLayout sourceLayout, commentLayout, moviePlay, commentEmpty,movieImmersePlay,brandLayout;
    private TextView titleCommentSize;

    private TextView textViewLabelPanoramaMegagame;
    private RelativeLayout relativeLayoutPanoramaContest;
    private TextView textViewPanoramaContestProvider;
    private ImageView imageViewMore;
    private ImageView imageViewTrophy;

    private LinearLayout playNumLayout;
    private RelativeLayout collectLayout, movieDownloadLayout;

    private TextView uploadVideoNum, brandNum, brandPlayNum;

    private RecyclerView commentList;
    private CommentRecycleViewAdapter commentAdapter;

    /**
     * mScrollY keeps the last scroll offset and lHeight the fade distance in pixels. onResume
     * compares the two to restore the title buttons. Both stay 0 until the first scroll event,
     * which gives the white-style buttons.
     */
    private int mScrollY = 0, lHeight = 0;

    private FeaturedView mRecommendMoviesLayout1;
    private FeaturedView mRecommendMoviesLayout2;
    private FeaturedView mRecommendMoviesLayout3;
    private FeaturedView mRecommendMoviesLayout4;

    private TextView movieName, moviePlayNum, movieTime, movieDuration, upMasterName, brandName;
    private TextView movieScore;
    public TextView movieTitle;
    private TextView clickGoodNum;
    private RelativeLayout refreshLayout;
    private TextView addFollow;
    private ImageView poster, blur;
    private ImageView adRecommend;
    private ImageView buttonBack, buttonBackWhite, buttonSeekBlack, buttonSeekWhite;
    private ImageView buttonMenuWhite, buttonMenuBlack;
    private ImageView badgeImageView; // 缓存列表图标右上角的Badge
    private PopMenus popMenus;
    private ImageView clickGood;
    private View divider1;
    private View titleCover;

    private FlowTagLayout mFlowTagLayout;
    private MovieDetailTagAdapter tagAdapter;

    private List<FeaturedEntity> tagData = new ArrayList<>(); // 影片标签列表
    /**
     * Recommended movies from the detail reply, shown four at a time by setMovieRecommendData.
     * Whether it is empty also decides whether showRetry shows the error image.
     */
    private List<RecommendEntity> mData = new ArrayList<>();
    /**
     * Backing list of commentAdapter. The comment reply clears and refills it in place with at
     * most five entries, so the adapter keeps seeing the same list object.
     */
    private List<CommentEntity> commentsData = new ArrayList<>();
    private int commentCounts = 0;
    /**
     * Set in onCreate. It stays 0 when no usable id extra is present or parsing fails, and every
     * request below sends it as text.
     */
    private int movieId;
    /**
     * Class id of the loaded movie. A tag click passes it to the movie list page as movieTypeId.
     */
    private int classId;
    /**
     * Null until the first detail reply that carries a body. onClick ignores every click while it
     * is null, so the click paths below can read it without null checks.
     */
    private RecommendEntity movieInfo;
    private boolean isFavorites = false; // 是否收藏过该影片（用户已经登录的情况下）
    private ObservableScrollView mObservableScrollView;
    private RelativeLayout titleBar;
    /**
     * Mirror the server's follow and like state. followStateChange repaints the follow button from
     * isFollow, and a true isGood makes the like button do nothing.
     */
    private boolean isFollow = false, isGood = false;
    /**
     * Replay codes stored in retryFlag when a request answers 202. AutoLoginReceiver reruns the
     * matching request; DEFAULT matches no case there, so it only starts the login.
     */
    private static final int DEFAULT = 0;
    private static final int ADD_FAVORITE = 1;
    private static final int DEL_FAVORITE = 2;
    private static final int ADD_FOLLOW = 3;
    private static final int DEL_FOLLOW = 4;
    private static final int SET_GOOD = 5;
    private static final int IS_ACCESS = 6;

    private ProgressBar mProgressBar;
    private ImageView errorLoading;
    /**
     * Values of accessState: waiting for the paid-access answer, allowed, or refused.
     */
    private static final int STATE_WAIT = 0;
    private static final int STATE_SUCCESS = 1;
    private static final int STATE_FAIL = 2;
    private AutoLoginReceiver autoLoginReceiver = null;
    /**
     * Which request to replay after automatic login. Only switchLoginQueryCoupon sets it, and
     * nothing resets it.
     */
    private int retryFlag;
    /**
     * Read from the detail reply. False dims the download button, blocks downloading and sharing,
     * and makes playMovie check login and access first.
     */
    private boolean isFree; // 是否免费

    private static final int WHAT_REQUEST_MP4_URL_SUCCESS = 10;// 获取mp4Url成功
    private static final int WHAT_REQUEST_MP4_URL_FAIL = 11;// 获取mp4Url失败

    private MyAdHandler myAdHandler;
    /**
     * Download address filled by requestMp4Url. The download click requires it to be non-blank.
     */
    private String mp4Url;

    /**
     * Contest group id. It is set only when the movie is a contest entry (iscs 3) and is passed to
     * the contest page on click.
     */
    private int csgid;
    /**
     * True for contest entries. It blocks downloading and keeps the download button dimmed in
     * MyAdHandler.
     */
    private boolean isContestant;
    /**
     * Starts at STATE_WAIT and changes only on a 200 reply to the access request. playMovie reads
     * it for paid movies.
     */
    private int accessState = STATE_WAIT;

    private boolean isAllowedCached = true; // 是否允许缓存
    /**
     * Updated by bindMovieMp4InfoToPage and by a successful add. It is passed to
     * DownloadUtil.enableMovieDownload, and lets MyAdHandler show the downloaded icon at full
     * opacity.
     */
    private boolean isExistMp4InDownloadList = false; // 应用的下载列表中是否存在相应的mp4文件

    // 分享
    private BBShareBoard mBBShareBoard;
    /**
     * Share content for mBBShareBoard, built in the detail reply. It is null before then, but the
     * share click is unreachable until movieInfo is loaded.
     */
    private BBShareBoard.Builder mBBShareBoardBuilder;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Id lookup order: first a non-empty string extra "id", then a non-empty string extra
        // "movieId", then an int extra "movieId" defaulting to 0. A recommendation click starts
        // this activity with the string "movieId", so the second branch parses it.
        try {
            setContentView(R.layout.activity_movie_detail1);
            StatusBarUtil.hideSysBarAndTransparentStatusBar(getWindow(), true);
            if (getIntent().getStringExtra("id") != null && !getIntent().getStringExtra("id").equals("")) {
                movieId = Integer.parseInt(getIntent().getStringExtra("id"));
            } else if (getIntent().getStringExtra("movieId") != null && !getIntent().getStringExtra("movieId").equals("")) {
                movieId = Integer.parseInt(getIntent().getStringExtra("movieId"));
            } else {
                movieId = getIntent().getIntExtra("movieId", 0);
            }
        } catch (Exception e) {
            // A malformed id string throws NumberFormatException, which is only logged here, so
            // movieId keeps its default of 0.
            LogUtil.i("error", "nothing");
        }

        // Created on the main thread in onCreate, so messages posted from the mp4 address callback
        // are handled where views may be touched.
        myAdHandler = new MyAdHandler(MovieDetailActivity1.this);

        mProgressBar = (ProgressBar) findViewById(R.id.common_progress_view);
        errorLoading = (ImageView) findViewById(R.id.error_retry);
        errorLoading.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry needs a network. It shows the spinner, hides the error image, resets the
                // buttons to the white style and reloads the detail; the comments are not
                // requested again from here.
                if (NetworkUtils.isNetworkAvailable(MovieDetailActivity1.this)) {
                    showLoading();
                    hideRetry();
                    refreshTitleUI(1f);
                    requestData();
                } else {
                    ToastUtil.showToast(getApplicationContext(),
                            getResources().getString(R.string.Network_Diagnostics));
                }
            }
        });

        blur = (ImageView) findViewById(R.id.poster_blur);
        poster = (ImageView) findViewById(R.id.movie_detail_poster);

        mFlowTagLayout = (FlowTagLayout) findViewById(R.id.detail_flow_layout);
        tagAdapter = new MovieDetailTagAdapter(this, tagData);
        mFlowTagLayout.setAdapter(tagAdapter);

        mFlowTagLayout.setOnTagClickListener(new OnTagClickListener() {
            @Override
            public void onItemClick(FlowTagLayout parent, View view, int position) {
                // Reads the tapped tag from the adapter. It opens the movie list filtered by this
                // movie's class and the tag id, ordered by play count, not panoramic, then records
                // the same title and position pair with both analytics services.
                String tag = ((FeaturedEntity) parent.getAdapter().getItem(position)).getLabel();

                /* 跳转到相应分类下的影片列表页面 */
                Intent intent = new Intent(MovieDetailActivity1.this, MovieListActivity.class);
                intent.putExtra("movieType", tag);
                intent.putExtra("movieTypeId", "" + classId);
                intent.putExtra("tagId", "" + ((FeaturedEntity) parent.getAdapter().getItem(position)).getId()); // 标签Id
                intent.putExtra("isPanorama", false);
                intent.putExtra("orderby", "playnum");
                MovieDetailActivity1.this.startActivity(intent);

                Map<String,String> map = new HashMap<>();
                map.put("title", tag);
                map.put("position", "影视详情");
                StatService.onEvent(MovieDetailActivity1.this, "movie_classify_tag", "label_public", 1, map);
                LogUtil.i("baidu", "title = " + map.get("title") + "      position = " + map.get("position"));
                MobclickAgent.onEvent(MovieDetailActivity1.this, "movie_classify_tag", map);
                LogUtil.i("umeng", "title = " + map.get("title") + "      position = " + map.get("position"));
            }
        });

        movieName = (TextView) findViewById(R.id.movie_detail_name);
        moviePlayNum = (TextView) findViewById(R.id.movie_detail_play_num);
        movieTime = (TextView) findViewById(R.id.movie_detail_time);
        movieDuration = (TextView) findViewById(R.id.movie_detail_duration);
        movieIntro = (CollapsibleTextView2) findViewById(R.id.movie_detail_intro);

        movieIntro.setStateChangeListener(new CollapsibleTextView2.StateChangeListener() {
            @Override
            public void spreadContent(boolean spread) {
                // Logs which way the intro toggled, with a different operation label for spread
                // true and false.
                String operation = spread ? "收起" : "展开";

                Map<String, String> map = new HashMap<>();

                map.put("operation", operation);
                MobclickAgent.onEvent(AppContext.mContext, "movie_3d_detail_action", map);
                LogUtil.i("umeng", "operation = " + map.get("operation"));
            }
        });

        clickGoodNum = (TextView) findViewById(R.id.click_good_num);
        layout3D = (RelativeLayout) findViewById(R.id.id_layout_3d);
        textView3D = (TextView) findViewById(R.id.label_3D);
        layout4K = (RelativeLayout) findViewById(R.id.id_layout_4k);
        layoutHD = (RelativeLayout) findViewById(R.id.id_layout_hd);
        layoutTime = (RelativeLayout) findViewById(R.id.id_layout__time);
        layoutPanoramic = (RelativeLayout) findViewById(R.id.id_layout_panorama);

        upMasterIcon = (ImageView) findViewById(R.id.up_master_icon);
        upMasterName = (TextView) findViewById(R.id.up_master_name);
        uploadVideoNum = (TextView) findViewById(R.id.uploadVideoNum);
        addFollow = (TextView) findViewById(R.id.add_follow);
        upMasterLayout = (LinearLayout) findViewById(R.id.up_master_layout);

        divider1 = findViewById(R.id.divider_1);
        sourceLogo = (ImageView) findViewById(R.id.source_logo);
        sourceLayout = (LinearLayout) findViewById(R.id.source_layout);
        brandLogo = (ImageView) findViewById(R.id.brand_logo);
        brandLayout = (LinearLayout) findViewById(R.id.brand_layout);
        brandName = (TextView) findViewById(R.id.brand_name);
        brandNum = (TextView) findViewById(R.id.movie_brand_num);
        brandPlayNum = (TextView) findViewById(R.id.movie_brand_play_num);

        commentLayout = (LinearLayout) findViewById(R.id.comment_layout);
        commentEmpty = (LinearLayout) findViewById(R.id.comment_empty);
        commentSize = (TextView) findViewById(R.id.comment_size);
        titleCommentSize = (TextView) findViewById(R.id.title_comment_size);
        addComment = (TextView) findViewById(R.id.add_comment);
        addComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                preAddComment();
            }
        });
        commentSize.setOnClickListener(this);
        commentLayout.setOnClickListener(this);
        commentEmpty.setOnClickListener(this);
        userIcon = (ImageView) findViewById(R.id.user_icon);
        mEditText = (EditText) findViewById(R.id.user_comment);
        // Any editor action, including the keyboard's send key, goes through preAddComment, so the
        // login and empty-text checks apply there as well; returning false leaves the event to
        // default handling.
        mEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                preAddComment();
                return false;
            }
        });
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Colors the send button by whether the trimmed input is non-empty, so text made
                // only of whitespace keeps the grey background.
                if (mEditText.getText().toString().trim().length() > 0) {
                    addComment.setBackgroundResource(R.drawable.bg_solid_f7392f_corners4);
                } else {
                    addComment.setBackgroundResource(R.drawable.bg_solid_a3a3a3_corners4);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
        });

        commentList = (RecyclerView) findViewById(R.id.comment_recycleview);
        commentList.setLayoutManager(new FullyLinearLayoutManager(this,
                LinearLayoutManager.VERTICAL,
                false));
        // Nested scrolling is turned off so the comment list does not scroll apart from the outer
        // ObservableScrollView that holds the whole page.
        commentList.setNestedScrollingEnabled(false);
        commentAdapter = new CommentRecycleViewAdapter(this, commentsData);
        commentList.setAdapter(commentAdapter);
        commentAdapter.setOnItemClickListener(new CommentRecycleViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(CommentEntity entity, int position) {
            }

            @Override
            public void onItemResponse(ReplyEntity replyEntity, int position) {
            }

            @Override
            public void onMoreResponse(String commentId, int position) {
            }

            @Override
            public void onItemPraise(int position, boolean praise, int likeCount) {
            }

            @Override
            public void onItemReport(String commentId, int position) {
            }
        });

        commentText = (TextView) findViewById(R.id.click_comment_size_or_text);

        movieTips = (ImageView) findViewById(R.id.movie_tips);

        textViewLabelPanoramaMegagame = (TextView) findViewById(R.id.label_panorama_megagame);
        relativeLayoutPanoramaContest = (RelativeLayout) findViewById(R.id.relativelayout_panorama_contest); //第三届全景视频大赛
        // The contest banner is routed through the shared onClick, which opens the contest page
        // with csgid once the movie is loaded.
        relativeLayoutPanoramaContest.setOnClickListener(this);
        textViewPanoramaContestProvider = (TextView) findViewById(R.id.textview_panorama_contest_provider);
        imageViewMore = (ImageView) findViewById(R.id.more);
        imageViewTrophy = (ImageView) findViewById(R.id.cup);

        playNumLayout = (LinearLayout) findViewById(R.id.playNum_layout);
        movieScore = (TextView) findViewById(R.id.movie_score);
        movieCollect = (ImageView) findViewById(R.id.movie_detail_collect);
        movieDownload = (ImageView) findViewById(R.id.movie_detail_download);
        moviePlay = (LinearLayout) findViewById(R.id.movie_detail_play);
        movieImmersePlay = (LinearLayout) findViewById(R.id.movie_detail_immersion_play);
        clickGood = (ImageView) findViewById(R.id.movie_detail_good);
        // These views use the shared onClick, which first requires a loaded movie and an available
        // network.
        upMasterLayout.setOnClickListener(this);
        addFollow.setOnClickListener(this);

        moviePlay.setOnClickListener(this);
        movieImmersePlay.setOnClickListener(this);
        collectLayout = (RelativeLayout) findViewById(R.id.movie_detail_collect_layout);
        collectLayout.setOnClickListener(this);
        adRecommend = (ImageView) findViewById(R.id.detail_ad_recommend);
        movieDownloadLayout = (RelativeLayout) findViewById(R.id.movie_detail_download_layout);
        movieDownloadLayout.setOnClickListener(this);

        findViewById(R.id.movie_detail_good_layout).setOnClickListener(this);

        shareLayout = (RelativeLayout) findViewById(R.id.movie_detail_share_layout);
        shareLayout.setOnClickListener(this);

        findViewById(R.id.movie_detail_comment_layout).setOnClickListener(this);

        buttonBack = (ImageView) findViewById(R.id.movie_detail_back);
        buttonBackWhite = (ImageView) findViewById(R.id.movie_detail_back_white);
        buttonBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Map<String, String> map = new HashMap<>();
                String operation = "返回";

                map.put("operation", operation);
                MobclickAgent.onEvent(AppContext.mContext, "movie_3d_detail_action", map);
                LogUtil.i("umeng", "operation = " + map.get("operation"));

                // Records the back action with analytics before closing the page.
                finish();
            }
        });

        buttonSeekWhite = (ImageView) findViewById(R.id.id_movie_detail_search);
        buttonSeekBlack = (ImageView) findViewById(R.id.id_movie_detail_search_black);
        findViewById(R.id.id_layout_movie_detail_search).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Map<String, String> map = new HashMap<>();
                String operation = "搜索";

                map.put("operation", operation);
                MobclickAgent.onEvent(AppContext.mContext, "movie_3d_detail_action", map);
                LogUtil.i("umeng", "operation = " + map.get("operation"));

                Map<String, String> titleMap = new HashMap<>();
                String title = "影视详情";

                titleMap.put("title", title);

                // The search entry is recorded with both analytics services under the detail-page
                // title, then the search page opens.
                StatService.onEvent(MovieDetailActivity1.this, "search_entrance", "label_public", 1, titleMap);
                LogUtil.i("baidu", "title = " + titleMap.get("title"));
                MobclickAgent.onEvent(MovieDetailActivity1.this, "search_entrance", titleMap);
                LogUtil.i("umeng", "title = " + titleMap.get("title"));

                Intent intent = new Intent(getApplicationContext(), MovieSearchActivity.class);
                startActivity(intent);
            }
        });

        badgeImageView = (ImageView) findViewById(R.id.id_bageview_menus);
        // Draws a small orange dot for the badge. It is shown only when the stored flag says a
        // download was added since the menu was last opened.
        badgeImageView.setImageBitmap(BitmapUtil.drawCirclePoint("#f95a00", 9));
        SharedPreferences settings = getSharedPreferences("idealsee_ar_sp", Context.MODE_PRIVATE);
        boolean isShowOrHideCache = settings.getBoolean("show_or_hide_cache_badgeview", false);
        if (isShowOrHideCache) {
            badgeImageView.setVisibility(View.VISIBLE);
        }
        buttonMenuWhite = (ImageView) findViewById(R.id.id_icon_menu);
        buttonMenuBlack = (ImageView) findViewById(R.id.id_icon_menu_black);
        findViewById(R.id.id_framelayout_menus).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // A new PopMenus is built on every tap and kept in popMenus, so onResume can hide
                // it when the page comes back.
                popMenus = new PopMenus();

                popMenus.setItemClickListener(new PopMenus.OnItemClickListener() {

                    @Override
                    public void onItemClick(int positon) {
                        // Maps the chosen menu position to its analytics label; an unmatched
                        // position logs an empty operation string.
                        Map<String, String> map = new HashMap<>();
                        String operation = "";
                        switch (positon) {
                            case PopMenus.INDEX_CACHE:  //缓存
                                operation = "缓存";
                                break;

                            case PopMenus.INDEX_HISTORY:  //历史
                                operation = "历史";
                                break;

                            case PopMenus.INDEX_COLLECT:  //收藏
                                operation = "收藏";
                                break;
                            default:
                                break;
                        }
                        map.put("operation", operation);
                        MobclickAgent.onEvent(AppContext.mContext, "movie_3d_detail_action", map);
                        LogUtil.i("umeng", "operation = " + map.get("operation"));
                    }
                });
                popMenus.showPopWindow(v, MovieDetailActivity1.this, buttonMenuWhite,
                        "movieDetail");
                // Opening the menu consumes the badge: the dot is hidden and the stored flag is
                // cleared, so it stays hidden on later visits.
                badgeImageView.setVisibility(View.INVISIBLE);
                //清除缓存列表标记
                getSharedPreferences("idealsee_ar_sp", Context.MODE_PRIVATE).edit()
                        .putBoolean("show_or_hide_cache_badgeview", false)
                        .apply();
            }
        });

        titleCover = (View) findViewById(R.id.id_cover);

        final ImageView refreshImage = (ImageView) findViewById(R.id.id_image_refresh_recommend_movies);
        refreshLayout = (RelativeLayout) findViewById(R.id.id_layout_refresh_recommend_movies);
        refreshLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Map<String, String> map = new HashMap<String, String>();
                String position = "换一批";

                map.put("position", position);
                MobclickAgent.onEvent(AppContext.mContext, "movie_3d_detail_rec", map);
                LogUtil.i("umeng", "position = " + map.get("position"));

                LogUtil.v("", "refresh recommend movies");

                // ObjectAnimator的float类型属性动画，rotation是角度类型
                // times：旋转两次
                ObjectAnimator rotation = ObjectAnimator.ofFloat(refreshImage, "rotation", 0, 360 * 2);
                // Spins the refresh icon two full turns, from 0 to 720 degrees, over 1000 ms while
                // the next group of four recommendations is filled in.
                rotation.setDuration(1000);
                rotation.start();
                setMovieRecommendData();
            }
        });

        mRecommendMoviesLayout1 = (FeaturedView) findViewById(R.id.recommended_classify_1);
        mRecommendMoviesLayout2 = (FeaturedView) findViewById(R.id.recommended_classify_2);
        mRecommendMoviesLayout3 = (FeaturedView) findViewById(R.id.recommended_classify_3);
        mRecommendMoviesLayout4 = (FeaturedView) findViewById(R.id.recommended_classify_4);

        /**
         * 适配 100C 机型的标题栏高度
         */
        titleBar = (RelativeLayout) findViewById(R.id.title_bar);
        mStatusBarBg = (View)findViewById(R.id.status_bar_bg);

        String deviceType = DeviceUtil.getMobileModel(this);
        // One device model gets a title bar fixed at 142 pixels high with no padding; all other
        // devices keep the layout values.
        if (deviceType.equals("100C")) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 142);
            titleBar.setLayoutParams(params);
            titleBar.setPadding(0, 0, 0, 0);
        }

        // The title bar background starts fully transparent, and the scroll listener raises its
        // alpha from 0 up to 255.
        titleBar.getBackground().setAlpha(0);

        movieTitle = (TextView) findViewById(R.id.movie_title);
        movieTitle.setAlpha(0f);
        // With a network, the page starts with the white-style buttons fully visible and the
        // status bar backdrop hidden; without one, onResume shows the retry state instead.
        if (NetworkUtils.isNetworkAvailable(this)) {
            refreshTitleUI(1.0f);
            mStatusBarBg.setAlpha(0f);
        }

        mObservableScrollView = (ObservableScrollView) findViewById(R.id.movie_detail_ScrollView);
        mObservableScrollView.setOnScrollChangedListener(new ObservableScrollView.OnScrollChangedListener() {

            @Override
            public void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx, int oldy) {
                // Negative offsets from overscroll are ignored, so the fade never goes below zero.
                if (y < 0)
                    return;
                // lHeight is computed again on each event as 130dp in pixels. At density 3.0 it is
                // 390, and y = 195 gives percent 0.5: background alpha 127, title and backdrop at
                // 0.5, white buttons at 0.5.
                if (titleBar != null && titleBar.getHeight() > 0) {
                    lHeight = convertDpToPixel(getApplicationContext(), 130);
                    mScrollY = y;
                    if (y < lHeight) {
                        float percent = Float.valueOf(y) / Float.valueOf(lHeight);
                        titleBar.getBackground().setAlpha((int) (255 * percent));
                        movieTitle.setAlpha(percent);
                        mStatusBarBg.setAlpha(percent);
                        /**
                         * 透明度变化
                         */
                        refreshTitleUI(1-percent);
                    } else {
                        // Past the fade distance the bar, title and status backdrop are fully
                        // opaque, and only the black-style buttons are visible and clickable.
                        titleBar.getBackground().setAlpha(255);
                        movieTitle.setAlpha(1f);
                        mStatusBarBg.setAlpha(1f);
                        /**
                         * 隐藏白色按键layout，使黑色按键layout响应点击
                         */
                        refreshTitleUI(0f);
                    }
                }
                // titleCover is shown while the white back button is more than half visible, which
                // is the upper half of the fade. This check runs even before the title bar has a
                // height.
                if (buttonBackWhite.getAlpha() > 0.5) {
                    titleCover.setVisibility(View.VISIBLE);
                } else {
                    titleCover.setVisibility(View.GONE);
                }
            }
        });

        imageLoader = ImageLoader.getInstance();

        // The spinner stays until the detail or comment reply hides it, or until onResume finds no
        // network.
        showLoading();

        mBBShareBoard = new BBShareBoard(this);

    }

    /**
     * 刷新白底黑字顶部按键layout的透明度
     * @param alpha 0f~1f
     */
    private void refreshTitleUI(float alpha) {
        // alpha goes to the three white-style buttons and 1 - alpha to the three black-style ones,
        // so the sets fade against each other; 0.3 leaves the black set at 0.7.
        buttonMenuWhite.setAlpha(alpha);
        buttonBackWhite.setAlpha(alpha);
        buttonSeekWhite.setAlpha(alpha);

        /**
         * 与透明度反向变化
         */
        buttonBack.setAlpha(1-alpha);
        buttonSeekBlack.setAlpha(1-alpha);
        buttonMenuBlack.setAlpha(1-alpha);
    }

    /**
     * 跳转到评论的回复页面和评论详情
     */
    public void toRespond(String id) {
        // Opens the reply page for one comment, sending the movie id as text alongside the given
        // comment id.
        Intent intent = new Intent(MovieDetailActivity1.this, ReplyCommentsActivity.class);
        intent.putExtra("movie_id", "" + movieId);
        intent.putExtra("comment_id", id);
        startActivity(intent);
    }

    /**
     * 弹出举报评论界面
     *
     * @param commentId 评论Id
     */
    public void toReport(final String commentId) {
        final Dialog dialog = new Dialog(MovieDetailActivity1.this, R.style.message_alert_dialog_split);
        dialog.setContentView(R.layout.dialog_comment_report);
        TextView cancel = (TextView) dialog.getWindow().getDecorView().findViewById(R.id.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        TextView reportText = (TextView) dialog.getWindow().getDecorView().findViewById(R.id.report);
        reportText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logged-in users send the report through reportComment, whose reply shows a toast
                // and reloads the comments; guests are sent to login. The dialog closes either
                // way.
                if (UserConstant.isLogin())
                    reportComment(commentId);
                else
                    startActivity(new Intent(getApplicationContext(), LoginActivity.class));
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads the current user's avatar on each resume, so a login done on another page shows
        // up here.
        getLoginInfo();
        // Every resume fetches the detail and the comments again. Returning from login or another
        // page therefore refreshes favorite, follow, like and access through the follow-up queries
        // in the detail reply.
        if (NetworkUtils.isNetworkAvailable(this)) {
            // 适配沉浸式状态栏
            refreshTitleUI(mScrollY > lHeight? 0f:1f);
            requestData();
            requestComments();
        } else {
            hideLoading();
            showRetry();
        }

        // 绑定影片对应的mp4信息到详情页面
        bindMovieMp4InfoToPage();

        // 隐藏菜单栏
        if (popMenus != null) {
            // Any menu left open when the page was left is closed on return.
            popMenus.hidePopWindow();
        }

        // A movie already queued in the download manager gets the focused download icon, even
        // before the mp4 address arrives.
        if (DownloadManager.getMovieDownload().isInDownloadQueue(movieId)) {
            movieDownload.setImageResource(R.drawable.btn_download_focus);
        }
        // 注册登录状态改变监听receiver
        registerReceiver();

        // Pending data saved under this preference key is handed to UploadXYData on each resume
        // when it is not empty.
        String uploadXY_data = BoboSp.getSP("sp_uploadXY_data").getString("key_updateXY_data", "");

        Log.d("TEST", "uploadXYData:" + uploadXY_data);
        if (uploadXY_data != null && !uploadXY_data.isEmpty()) {
            UploadXYData.startUploadToXY(uploadXY_data);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            // The receiver is registered in onResume and removed here, so login replays run only
            // while the page is in the foreground. unregisterReceiver throws for a receiver that
            // is not registered; that exception is swallowed.
            unregisterReceiver(autoLoginReceiver);
        } catch (Exception e) {
            // ignore exception
        }
    }

    public static int convertDpToPixel(Context context, int dp) {
        // Rounds dp times the display density; 130dp at density 2.75 is 357.5, which rounds to
        // 358.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onDestroy() {
        // Recycles the blurred backdrop bitmap and clears the image loader's memory cache before
        // the activity goes away.
        releaseImageViewResouce(blur);

        ImageLoader.getInstance().clearMemoryCache();

        super.onDestroy();
    }

    /**
     * Recycles the bitmap behind an ImageView's BitmapDrawable unless it is already recycled. Null
     * views, other drawable types and missing bitmaps are skipped. The view still points at the
     * recycled bitmap, so it must not be drawn again.
     */
    public static void releaseImageViewResouce(ImageView imageView) {
        if (imageView == null)
            return;
        Drawable drawable = imageView.getDrawable();
        if (drawable != null && drawable instanceof BitmapDrawable) {
            BitmapDrawable bmpDrawable = (BitmapDrawable) drawable;
            Bitmap bmp = bmpDrawable.getBitmap();
            if (bmp != null && !bmp.isRecycled()) {
                bmp.recycle();
            }
        }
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
        // Shows the error image and the black-style buttons only while mData is empty. Once
        // recommendations have loaded, a failed reload leaves the page as it is.
        if (mData.size() < 1) {
            errorLoading.setVisibility(View.VISIBLE);
            refreshTitleUI(0f);
        }
    }

    @Override
    public void hideRetry() {
        errorLoading.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        // Every button is inert until the detail has loaded, and every action below needs a
        // network.
        if (movieInfo == null)
            return;

        if (!NetworkUtils.isNetworkAvailable(this)) {
            ToastUtil.showToast(AppContext.mContext, getResources().getString(R.string.Network_Diagnostics));
            return;
        }
        switch (v.getId()) {
            case R.id.up_master_layout:

                Map<String, String> map = new HashMap<String, String>();
                String operation = "播主";

                map.put("operation", operation);
                MobclickAgent.onEvent(AppContext.mContext, "movie_3d_detail_action", map);
                LogUtil.i("umeng", "operation = " + map.get("operation"));

                // Opens the uploader's personal center by their user id.
                Intent intent = new Intent(this, MyCenterActivity.class);
                intent.putExtra("USER_ID", movieInfo != null ? movieInfo.getUserid() : "");
                startActivity(intent);
                break;
            case R.id.add_follow:
                // Guests go to login. For others the follow action is chosen from the current
                // isFollow, and the reply callback updates it.
                if (!UserConstant.isLogin()) {
                    startActivity(new Intent(getApplicationContext(), LoginActivity.class));
                } else {
                    Map<String, String> operationMap;

                    operationMap = new HashMap<String, String>();
                    operation = isFollow ? "取消关注" : "关注";

                    operationMap.put("operation", operation);
                    MobclickAgent.onEvent(AppContext.mContext, "movie_3d_detail_action", operationMap);
                    LogUtil.i("umeng", "operation = " + operationMap.get("operation"));

                    if (!isFollow)
                        addFollow();
                    else
                        delFollow();
                }
                break;
            // All three views lead to the full comment page with the movie's id and title.
            case R.id.comment_size:
            case R.id.comment_layout:
            case R.id.comment_empty:
                Map<String, String> commentMap = new HashMap<String, String>();
                String commentOperation = "全部评论";

                commentMap.put("operation", commentOperation);
                MobclickAgent.onEvent(AppContext.mContext, "movie_3d_detail_action", commentMap);
                LogUtil.i("umeng", "operation = " + commentMap.get("operation"));

                Intent intentComment = new Intent(getApplicationContext(), MovieCommentActivity.class);
                intentComment.putExtra("movie_id", "" + movieInfo.getId());
                intentComment.putExtra("movie_name", movieInfo.getTitle());
                startActivity(intentComment);

                break;
            case R.id.movie_detail_collect_layout:
                // VIP movies cannot be favorited: a toast explains, and nothing is sent.
                if (isVipMovie) {
                    ToastUtil.showToast(getApplicationContext(), "本影片暂不支持收藏");
                    return;
                }
                if (!UserConstant.isLogin()) {
                    startActivity(new Intent(getApplicationContext(), LoginActivity.class));
                } else {
                    Map<String, String> operationMap;

                    operationMap = new HashMap<String, String>();
                    operation = isFavorites ? "删除收藏" : "收藏";

                    operationMap.put("operation", operation);
                    MobclickAgent.onEvent(AppContext.mContext, "movie_3d_detail_action", operationMap);
                    LogUtil.i("umeng", "operation = " + operationMap.get("operation"));

                    // Adds or removes the favorite according to isFavorites; the 67 and 71 replies
                    // flip it.
                    if (!isFavorites) {
                        addUserFavorites(UserConstant.getUserId(), UserConstant.getSeesionId(), movieId);
                    } else {
                        deleteUserFavorites(UserConstant.getUserId(), UserConstant.getSeesionId(), movieId);
                    }
                }

                break;
            case R.id.movie_detail_comment_layout: {
                // Jumps a fixed 2000 pixels down toward the comment area; ScrollView limits the
                // value to its scroll range.
                mObservableScrollView.scrollTo(0, 2000);
                HashMap<String, String> cmMap = new HashMap<>();
                cmMap.put("name", movieInfo.getTitle());
                MobclickAgent.onEvent(this, UMengConstants.DETAIL_MESSAGE, cmMap);

                /* 评论 */
                Map<String, String> operationMap = new HashMap<String, String>();
                operation = "评论";

                operationMap.put("operation", operation);
                MobclickAgent.onEvent(AppContext.mContext, "movie_3d_detail_action", operationMap);
                LogUtil.i("umeng", "operation = " + operationMap.get("operation"));

            }
            break;
            case R.id.movie_detail_download_layout:
                // Downloading needs all five of these: not a contest entry, a known mp4 address, a
                // free movie, not VIP, and caching allowed. Otherwise a toast says the video can
                // only be watched online.
                if (!isContestant && !StringUtil.isBlank(mp4Url) && isFree && !isVipMovie && isAllowedCached) {
                    // Without secondary storage, the main storage is chosen as the download
                    // location before any path is built.
                    if (!StoragePathUtils.isExistenceSecondaryStorage()) {
                        GlobalConstants.setSettinsMainStorage(this);
                    }

                    HashMap<String, String> map1 = new HashMap<>();
                    map1.put("name", movieInfo.getTitle());
                    MobclickAgent.onEvent(this, UMengConstants.DETAIL_DOWNCLK, map1);

                    downloadInfo = new MovieDownloadInfo();
                    downloadInfo.setFileId(movieInfo.getId());

                    // 取出影片名字
                    String selectedName = movieInfo.getTitle();
                    selectedName = toDownloadFileName(selectedName);  //避免创建或删除文件夹失败
                    // Two candidate files in the download directory: the bare cleaned title and
                    // the title with .tmp added.
                    File movieFile = new File(GlobalConstants.getMovieDownloadDir(this)
                            + selectedName);
                    File tempFile = new File(GlobalConstants.getMovieDownloadDir(this)
                            + selectedName + ".tmp");

                    // If either file exists on disk, the .tmp path is cut at its last dot back to
                    // the bare path. That path goes through DownloadUtil.chooseUniqueFilename, and
                    // its result becomes the save path, with the file name taken from it.
                    if (tempFile != null && tempFile.exists() || movieFile != null && movieFile.exists()) {
                        // 处理文件名，文件一样则加后缀
                        String rawFileSavePath = tempFile.getAbsolutePath();
                        rawFileSavePath = rawFileSavePath.substring(0, rawFileSavePath.lastIndexOf("."));
                        // 处理过文件名后的下载路径
                        String afterHandleFileSavePath = DownloadUtil.chooseUniqueFilename(rawFileSavePath, "");
                        downloadInfo.setFileName(FileUtil.getFileName(afterHandleFileSavePath));
                        downloadInfo.setFileSavePath(afterHandleFileSavePath);
                    } else {
                        // 下载列表中已存在同名影片时的处理
                        MovieDownloadInfo movieDownloadInfo = DownloadManager.getMovieDownload().getFileInfoByFileName(selectedName);
                        // Otherwise a download record with the same name may still exist. Its save
                        // path plus .tmp, cut at the last dot, is the stored path again
                        // ("/d/A.mp4" becomes "/d/A.mp4.tmp", then "/d/A.mp4"), and that goes
                        // through chooseUniqueFilename.
                        if (movieDownloadInfo != null) {
                            String fileSavePath = movieDownloadInfo.getFileSavePath() + ".tmp";
                            fileSavePath = fileSavePath.substring(0, fileSavePath.lastIndexOf("."));
                            String afterHandleFileSavePath = DownloadUtil.chooseUniqueFilename(fileSavePath, "");
                            downloadInfo.setFileName(FileUtil.getFileName(afterHandleFileSavePath));
                            downloadInfo.setFileSavePath(afterHandleFileSavePath);
                        } else {
                            // No clash anywhere: the title is the file name, and the save path is
                            // the directory plus the title plus .mp4.
                            downloadInfo.setFileName(selectedName);
                            downloadInfo.setFileSavePath(GlobalConstants.getMovieDownloadDir(this) + selectedName + ".mp4");
                        }
                    }

                    // Copies cover, address and format fields from movieInfo into the record;
                    // is180 becomes true for any positive value.
                    downloadInfo.setCoverUrl(movieInfo.getCoverurl());
                    downloadInfo.setDownloadUrl(mp4Url);
                    downloadInfo.setPptvmovieid(movieInfo.getPptvmovieid());
                    downloadInfo.setIs180(movieInfo.is180() > 0);
                    downloadInfo.setIsover(movieInfo.getIsOver());
                    downloadInfo.setVideoformat(movieInfo.getVideoformat());
                    downloadInfo.setIshd(movieInfo.ishd());

                    // 在下载之前先判断是否能够缓存
                    if (!DownloadUtil.enableMovieDownload(this, StoragePathUtils.getSettinsDir(), isExistMp4InDownloadList, UserConstant.isLogin())) {
                        // DownloadUtil.enableMovieDownload gets the storage directory, whether
                        // this movie is already listed, and the login state; a false result ends
                        // the click here.
                        return;
                    }

                    // 缓存按钮的点击
                    try {
                        // Status 1 is handled as Wi-Fi and 2 as mobile; any other status adds no
                        // task and shows no dialog.
                        int connectivityStatus = NetworkUtils.getConnectivityStatus(this);
                        if (connectivityStatus == 1) { // WIFI
                            addNewMovieDownloadTask();
                            {
                                HashMap<String, String> netTypeMap = new HashMap<>();
                                netTypeMap.put("netType", "wifi");
                                MobclickAgent.onEvent(this, UMengConstants.DOWNLOAD_NET_TYPE, netTypeMap);
                            }
                        } else if (connectivityStatus == 2) {
                            // 当网络是移动网络的时候
                            if (GlobalConstants.getSettingMobileNetworkDownload(this)) {
                                // With mobile downloading enabled in settings, the user picks
                                // between downloading now and adding the task stopped and tagged
                                // onlyAllowWiFi. With it disabled, the single button adds the
                                // stopped task.
                                final CustomIOSDialog.Builder builder = new CustomIOSDialog.Builder(this);
                                builder.setMessage(R.string.message_tips_mobile_network_download);
                                builder.setCancelButtonTextColor(R.color.v4_color10);

                                builder.setPositiveButton(R.string.goon, new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(final DialogInterface dialog, int which) {

                                        HashMap<String, String> map = new HashMap<String, String>();
                                        map.put("netType", "mobile");
                                        MobclickAgent.onEvent(MovieDetailActivity1.this, UMengConstants.DOWNLOAD_NET_TYPE, map);
                                        addNewMovieDownloadTask();
                                    }
                                });
                                builder.setNegativeButton(R.string.wifi_download, new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        addNewMovieStopDownloadTask();

                                        HashMap<String, String> map = new HashMap<String, String>();
                                        map.put("netType", "wifi");
                                        MobclickAgent.onEvent(MovieDetailActivity1.this, UMengConstants.DOWNLOAD_NET_TYPE, map);
                                    }
                                });

                                final CustomIOSDialog customDlg = builder.create();
                                customDlg.show();
                            } else {
                                CustomIOSDialog.Builder builder = new CustomIOSDialog.Builder(this);
                                builder.setMessage(R.string.message_setting_mobile_network_download);
                                builder.setPositiveButton(R.string.understand, new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(final DialogInterface dialog, int which) {
                                        addNewMovieStopDownloadTask();
                                    }
                                });
                                CustomIOSDialog customDlg = builder.create();
                                customDlg.show();
                            }
                        }
                    } catch (Exception e) {
                        // Exceptions from adding the task or building a dialog are only printed,
                        // and the click ends without a toast.
                        e.printStackTrace();
                    }
                } else {
                    ToastUtil.showToast(AppContext.mContext, "本视频暂不提供缓存，请在线观看");
                }

                break;
            case R.id.movie_detail_good_layout:
                // Liking is one-way: once isGood is true the button does nothing, and there is no
                // unlike request for the movie.
                if (!UserConstant.isLogin()) {
                    startActivity(new Intent(getApplicationContext(), LoginActivity.class));
                } else if (!isGood) {
                    Map<String, String> operationMap = new HashMap<String, String>();
                    operation = "点赞";

                    operationMap.put("operation", operation);
                    MobclickAgent.onEvent(AppContext.mContext, "movie_3d_detail_action", operationMap);
                    LogUtil.i("umeng", "operation = " + operationMap.get("operation"));

                    requestSetGood();
                }
                break;
            case R.id.movie_detail_immersion_play:
                playMovie(true);
                break;
            case R.id.movie_detail_play:
                playMovie(false);
                break;
            case R.id.movie_detail_share_layout:
                // Sharing needs a panoramic, low-rate, free, non-VIP movie that allows caching.
                // The share button's visibility in the detail reply tests only the first three of
                // these.
                if (movieInfo.getIsPanoType() == 1 && movieInfo.isLowrate() && isFree && !isVipMovie && isAllowedCached)
                    mBBShareBoard.showShareBoard(mBBShareBoardBuilder, new BBShareBoard.SharedListener() {
                        @Override
                        public void onSharedSuccess(String source) {
                            HashMap<String, String> params = new HashMap<>();
                            params.put("source", source);
                            params.put("name", movieInfo.getTitle());
                            MobclickAgent.onEvent(AppContext.mContext, UMengConstants.PANORAMA_SHARE, params);
                        }

                        @Override
                        public void onError() {
                        }
                    });

                else
                    ToastUtil.showToast(AppContext.mContext, "本视频暂不支持分享");

                break;
            case R.id.relativelayout_panorama_contest:
                // Opens the contest page for the group stored from the detail reply.
                Intent intent_panorama_contest = new Intent(getApplicationContext(), PanoramicContestActivity.class);
                intent_panorama_contest.putExtra("csgid", csgid);
                startActivity(intent_panorama_contest);
                break;
            default:
                break;
        }
    }

    // 加入缓存
    private boolean addNewMovieDownloadTask() {
        // Logs the download action, then asks the download manager to add a task, passing this
        // activity. downloadInfo, returned by getDownloadInfo, is always built by the download
        // click before this runs.
        Map<String, String> map = new HashMap<String, String>();
        String operation = "下载";

        map.put("operation", operation);
        MobclickAgent.onEvent(AppContext.mContext, "movie_3d_detail_action", map);
        LogUtil.i("umeng", "operation = " + map.get("operation"));

        boolean isSuccess = false;
        try {
            isSuccess = DownloadManager.getMovieDownload().addNewDownload(this, true, false);
            // On success, the movie is marked as listed, the icon switches to focused, and the
            // cache badge is raised both on screen and in preferences. A false result is reported
            // to the user as a storage problem.
            if (isSuccess) {
                isExistMp4InDownloadList = true;
                movieDownload.setImageResource(R.drawable.btn_download_focus);
                ToastUtil.showToast(AppContext.mContext, "影片已添加到缓存列表");
                /*将缓存列表图标右上角打上标记*/
                badgeImageView.setVisibility(View.VISIBLE);
                /*在配置文件中记录缓存列表图标右上角的Badge存在状态*/
                getSharedPreferences("idealsee_ar_sp", Context.MODE_PRIVATE).edit()
                        .putBoolean("show_or_hide_cache_badgeview", true)
                        .apply();
            } else {
                ToastUtil.showToast(AppContext.mContext, "存储卡异常，请检查后重试");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returns the result, so addNewMovieStopDownloadTask can skip stopping a task that was
        // never added; an exception leaves it false.
        return isSuccess;
    }

    // 由影片名得到缓存文件名，文件名中不含路径分隔符
    private static String toDownloadFileName(String title) {
        // Trims the title, replaces straight apostrophes with a typographic one, and replaces both
        // slash kinds with underscores, so "A/B\C" becomes "A_B_C". A name of "." or ".." becomes
        // "_" or "__", so it cannot name the current or parent directory.
        String name = title.trim().replaceAll("'", "‘").replace('/', '_').replace('\\', '_');
        if (name.equals(".") || name.equals("..")) {
            name = name.replace('.', '_');
        }
        return name;
    }

    // 暂停下载
    private void addNewMovieStopDownloadTask() {
        // Adds the task first; only when that succeeds is the same record tagged onlyAllowWiFi and
        // stopped.
        boolean isSuccess = addNewMovieDownloadTask();
        if (!isSuccess) {
            return;
        }
        downloadInfo.setTag("onlyAllowWiFi");
        DownloadManager.getMovieDownload().stopDownload(downloadInfo);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes every activity result on to the share board after the base class handles it.
        mBBShareBoard.setActivityResult(requestCode, resultCode, data);
    }

    /**
     * @param isImmersionModel 是否是沉浸式播放
     */
    private void playMovie(boolean isImmersionModel) {
        /* 付费影片 */
        if (!isFree) {
            // Paid movies need login and a settled access answer. While accessState is STATE_WAIT,
            // a tap only sends the access request and returns, so the user must tap again after
            // the reply. A refusal opens the exchange page.
            if (!UserConstant.isLogin()) {
                startActivity(new Intent(getApplicationContext(), LoginActivity.class));
                LogUtil.i("jsmith", "付费电影");
                return;
            } else {
                if (accessState == STATE_WAIT) {
                    requestIsAccess();
                    LogUtil.i("jsmith", "STATE_WAIT");
                    return;
                } else if (accessState == STATE_FAIL) {
                    LogUtil.i("jsmith", "PayMovie360ExchangeActivity");
                    startActivity(new Intent(getApplicationContext(), PayMovie360ExchangeActivity.class));
                    return;
                }
            }
        }
        /* vip影片 */
        if (isVipMovie) {
            // VIP movies also need a VIP account, so a paid VIP movie must pass both checks before
            // it plays.
            if (!UserConstant.isLogin()) {
                startActivity(new Intent(MovieDetailActivity1.this, LoginActivity.class));
                return;
            } else if (!UserConstant.isVip()) {
                startActivity(new Intent(MovieDetailActivity1.this, BuyVipActivity.class));
                return;
            }
        }
        // 断点续播
        if (getIntent().getBooleanExtra("connectionPlay", false)) {
            // When launched to resume playback, the intent's time and totaltime strings overwrite
            // those fields in movieInfo before it is handed to the player.
            movieInfo.setTime(getIntent().getStringExtra("time"));
            movieInfo.setTotaltime(getIntent().getStringExtra("totaltime"));
        }
        // On a 3G connection a dialog asks first. Confirming starts playback and stores the choice
        // in shared preferences with a synchronous commit; cancelling only closes the dialog.
        if (NetworkUtils.is3G(this)) {
            final Dialog dialog = new Dialog(MovieDetailActivity1.this, R.style.message_alert_dialog);
            dialog.setContentView(R.layout.dialog_3g_alert);
            Button reportText = (Button) dialog.getWindow().getDecorView().findViewById(R.id.dialog_3g_confirm);
            reportText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    startPlayerBoBoUrl(isImmersionModel);
                    // 保存用户3G流量播放视频意愿
                    getSharedPreferences("3Dbobo_sp", Context.MODE_MULTI_PROCESS).edit().putBoolean("enable_playing_video_in_mobile_net", true).commit();
                }
            });
            ImageView cancel = (ImageView) (dialog.getWindow().getDecorView().findViewById(R.id.dialog_3g_cancel));
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                }
            });
            dialog.show();
        } else {
            startPlayerBoBoUrl(isImmersionModel);

            LogUtil.i("jsmith", "startPlayerBoBoUrl");
        }
    }

    private void startPlayerBoBoUrl(boolean isImmersionModel) {
        // Logs play or immersion as the operation. Immersion is also recorded with both analytics
        // services under the detail-page title.
        Map<String, String> map = new HashMap<String, String>();
        String operation = null;
        if (isImmersionModel) {
            operation = "沉浸";
        } else {
            operation = "播放";
        }

        map.put("operation", operation);
        MobclickAgent.onEvent(AppContext.mContext, "movie_3d_detail_action", map);
        LogUtil.i("umeng", "operation = " + map.get("operation"));

        if (isImmersionModel) {
            Map<String, String> titleMap = new HashMap<String, String>();
            String title = "影视详情";

            titleMap.put("title", title);

            StatService.onEvent(this, "immersion_event", "label_immersion", 1, titleMap);
            LogUtil.i("baidu", "title = " + titleMap.get("title"));
            MobclickAgent.onEvent(this, "immersion_event", titleMap);
            LogUtil.i("umeng", "title = " + titleMap.get("title"));
        }

        // Starts the player with movieInfo, including any resume times set in playMovie, with no
        // forced decoder mode and the chosen immersion flag.
        VirPlayer.CreatePlayer(this, movieInfo, false, PlayerConstants.ForceDecoderMode.NONE, isImmersionModel);
    }

    /**
     * Assigned in onCreate: the uploader's avatar, the source logo and the brand logo, filled by
     * the detail reply.
     */
    private ImageView upMasterIcon;
    private ImageView sourceLogo;
    private ImageView brandLogo;

    // 加载当前用户头像
    private void getLoginInfo() {
        // Loads the logged-in user's avatar next to the comment field using the head image
        // options.
        ImageLoader.getInstance().displayImage(UserConstant.getUserAvatarUrl(), userIcon, ImageOptions.getImgHeadImageOptions(true, true));
    }

    // 绑定影片对应的mp4信息到详情页面
    private void bindMovieMp4InfoToPage() {
        try {
            // Looks the movie up in the download manager by id. A hit sets
            // isExistMp4InDownloadList and the focused icon; a miss clears the flag without
            // resetting the icon. An exception is logged and leaves the flag as it was.
            MovieDownloadInfo movieDownloadInfo = DownloadManager.getMovieDownload().getFileInfoById(movieId);
            if (movieDownloadInfo != null) {
                isExistMp4InDownloadList = true;
                movieDownload.setImageResource(R.drawable.btn_download_focus);
            } else {
                isExistMp4InDownloadList = false;
            }
            LogUtil.i(TAG, "isExistMp4InDownloadList = " + isExistMp4InDownloadList);
        } catch (Exception e) {
            LogUtil.e(TAG, "e = " + e.toString());
            e.printStackTrace();
        }
    }

    private void requestMp4Url() {
        // Asks for the download address of movieId. A blank answer posts the failure message.
        // Otherwise mp4Url is stored before the success message is posted, so a later download
        // click finds it set.
        HttpRequest.instance().requestMovieDownloadUrl("" + movieId, new Action1<String>() {
            @Override
            public void call(String s) {
                if(StringUtil.isBlank(s)) {
                    myAdHandler.sendEmptyMessage(WHAT_REQUEST_MP4_URL_FAIL);
                    return;
                }
                mp4Url = s;
                myAdHandler.sendEmptyMessage(WHAT_REQUEST_MP4_URL_SUCCESS);
            }
        });
    }

    private void requestData() {
        // Requests the movie detail for movieId with pagesize 8. The reply is handled in
        // onPostHandle's branch for the same number, 113, with a ResponseMovieDetailInfo body.
        HttpManger httpManger = new HttpManger(this, bHandler, this);
        Map<String, String> map = new HashMap<String, String>();
        map.put("id", "" + movieId);
        map.put("pagesize", String.valueOf(8));
        httpManger.httpRequest(113, map, false,
                ResponseMovieDetailInfo.class, false, false, true);
    }

    private void queryIsUserFavorites(String userId, String sessionId, int movieId) {
        // Sends user, session and movie id. The 68 branch sets isFavorites and the collect icon,
        // or starts auto login with nothing to replay on 202.
        HttpManger httpManger = new HttpManger(this, bHandler, this);
        Map<String, String> map = new HashMap<String, String>();
        map.put("userid", userId);
        map.put("sessid", sessionId);
        map.put("movieid", "" + movieId);
        httpManger.httpRequest(68, map, false, null, false, false,
                true);
    }

    private void addUserFavorites(String userId, String sessionId, int movieId) {
        // The 67 branch shows a toast and sets isFavorites on 200, or stores ADD_FAVORITE for
        // replay on 202.
        HttpManger httpManger = new HttpManger(this, bHandler, this);
        Map<String, String> map = new HashMap<String, String>();
        map.put("userid", userId);
        map.put("sessid", sessionId);
        map.put("movieid", "" + movieId);
        httpManger.httpRequest(67, map, false, null, false, false,
                false);
    }

    private void deleteUserFavorites(String userId, String sessionId, int movieId) {
        // The 71 branch shows a toast and clears isFavorites on 200, or stores DEL_FAVORITE for
        // replay on 202.
        HttpManger httpManger = new HttpManger(this, bHandler, this);
        Map<String, String> map = new HashMap<String, String>();
        map.put("userid", userId);
        map.put("sessid", sessionId);
        map.put("movieid", "" + movieId);
        httpManger.httpRequest(71, map, false, null, false,
                false, false);
    }

    /**
     * 请求指定影片的评论
     */
    private void requestComments() {
        // Asks for page 1 with pagesize 20 and subsize 2; user and session are sent only when
        // logged in. The 227 branch shows at most five of the returned comments.
        HttpManger httpManger = new HttpManger(MovieDetailActivity1.this, bHandler,
                MovieDetailActivity1.this);
        Map<String, String> map = new HashMap<String, String>();
        if (UserConstant.isLogin()) {
            map.put("userid", UserConstant.getUserId());
            map.put("sessid", UserConstant.getSeesionId());
        }
        map.put("movieid", "" + movieId);
        map.put("pageindex", "1");
        map.put("pagesize", "20");
        map.put("subsize", "2");
        map.put("id", "0");
        httpManger.httpRequest(227, map, false,
                ResponseCommentList.class, false, false, true);
    }

    /**
     * 关注someone
     */
    private void addFollow() {
        // Follows the movie's uploader. On 200 it sets isFollow, repaints the button and shows a
        // toast; 202 stores ADD_FOLLOW and starts auto login. Other statuses and a missing
        // response or header change nothing.
        Map<String,String> map = new HashMap<>();

        map.put("userid",UserConstant.getUserId());
        map.put("sessid",UserConstant.getSeesionId());
        map.put("follow_userid",movieInfo.getUserid());
        HttpRequest.instance().addUgcFollow(map, new Action1<RetrofitResponse<Object>>(){

            @Override
            public void call(RetrofitResponse<Object> loginStatusRetrofitResponse) {
                if(loginStatusRetrofitResponse==null || loginStatusRetrofitResponse.getHeader()==null)
                    return;
                int retStatus = loginStatusRetrofitResponse.getHeader().getRetStatus();
                if (retStatus == 200) {
                    isFollow = true;
                    followStateChange();
                    ToastUtil.showToast(AppContext.mContext, getResources().getString(R.string.follow_success));

                } else if (retStatus == 202) {
                    switchLoginQueryCoupon(ADD_FOLLOW);
                }
            }
        }, this);
    }

    /**
     * 检查是否关注someone
     */
    private void checkFollow() {
        // Runs after each detail reply. Unlike addFollow, any status other than 200 and 202 counts
        // as not following and repaints the button; 202 uses DEFAULT, so nothing is replayed after
        // login.
        Map<String,String> map = new HashMap<>();

        map.put("userid",UserConstant.getUserId());
        map.put("sessid",UserConstant.getSeesionId());
        map.put("follow_userid",movieInfo.getUserid());
        HttpRequest.instance().checkUgcFollow(map, new Action1<RetrofitResponse<Object>>(){

            @Override
            public void call(RetrofitResponse<Object> loginStatusRetrofitResponse) {
                if(loginStatusRetrofitResponse==null || loginStatusRetrofitResponse.getHeader()==null)
                    return;
                int retStatus = loginStatusRetrofitResponse.getHeader().getRetStatus();
                if (retStatus == 200) {
                    isFollow = true;
                    followStateChange();
                } else if (retStatus == 202) {
                    switchLoginQueryCoupon(DEFAULT);
                } else {
                    isFollow = false;
                    followStateChange();
                }
            }
        }, this);
    }

    /**
     * 取消关注someone
     */
    private void delFollow() {
        // Unfollows the uploader. On 200 it clears isFollow, repaints the button and shows a
        // toast; 202 stores DEL_FOLLOW for replay.
        Map<String,String> map = new HashMap<>();

        map.put("userid",UserConstant.getUserId());
        map.put("sessid",UserConstant.getSeesionId());
        map.put("follow_userid",movieInfo.getUserid());
        HttpRequest.instance().delUgcFollow(map, new Action1<RetrofitResponse<Object>>(){

            @Override
            public void call(RetrofitResponse<Object> loginStatusRetrofitResponse) {
                int retStatus = -1;
                try {
                    retStatus = loginStatusRetrofitResponse.getHeader().getRetStatus();
                    if (retStatus == 200) {
                        isFollow = false;
                        followStateChange();
                        ToastUtil.showToast(AppContext.mContext, getResources().getString(R.string.follow_cancle));
                    } else if (retStatus == 202) {
                        switchLoginQueryCoupon(DEL_FOLLOW);
                    }
                } catch (Resources.NotFoundException e) {
                    e.printStackTrace();
                }
            }
        }, this);
    }

    /**
     * 点赞
     */
    private void requestSetGood() {
        // Sends a like for the movie. The 144 branch sets isGood and shows the score plus one, or
        // stores SET_GOOD on 202.
        HttpManger httpManger = new HttpManger(MovieDetailActivity1.this, bHandler,
                MovieDetailActivity1.this);
        Map<String, String> map = new HashMap<String, String>();
        map.put("userid", UserConstant.getUserId());
        map.put("sessid", UserConstant.getSeesionId());
        map.put("movieid", "" + movieId);
        httpManger.httpRequest(144, map, false, null, false, false, true);
    }

    /**
     * 是否点赞过该影片
     */
    private void requestIsGood() {
        // Asks whether this user has already liked the movie; the 143 branch sets isGood and the
        // like icon either way.
        HttpManger httpManger = new HttpManger(MovieDetailActivity1.this, bHandler,
                MovieDetailActivity1.this);
        Map<String, String> map = new HashMap<String, String>();
        map.put("userid", UserConstant.getUserId());
        map.put("sessid", UserConstant.getSeesionId());
        map.put("movieid", "" + movieId);
        httpManger.httpRequest(143, map, false, null, false, false, true);
    }

    private void requestIsAccess() {
        // Asks whether this user may watch the paid movie. On 200 the 224 branch moves accessState
        // to STATE_SUCCESS or STATE_FAIL; on 202 it stores IS_ACCESS.
        HttpManger httpManger = new HttpManger(MovieDetailActivity1.this, bHandler,
                MovieDetailActivity1.this);
        Map<String, String> map = new HashMap<String, String>();
        map.put("userid", UserConstant.getUserId());
        map.put("sessid", UserConstant.getSeesionId());
        map.put("movieid", "" + movieId);
        httpManger.httpRequest(224, map, false,
                ResponseAccessResult.class, false, false, true);
    }

    /**
     * 回复评论
     */
    private void preAddComment() {
        // Guests go to login, and blank or whitespace-only input gets a toast. Anything else is
        // posted and the soft keyboard is closed; the field is cleared only after a 200 reply.
        if (!UserConstant.isLogin()) {
            startActivity(new Intent(getApplicationContext(), LoginActivity.class));
        } else if (("" + mEditText.getText()).trim().equals("")) {
            ToastUtil.showToast(AppContext.mContext.getResources().getString(
                    R.string.input_msg_is_empty));
        } else {
            addComment("" + mEditText.getText());
            ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
                    .hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
        }
    }

    /**
     * 发布评论
     */
    private void addComment(String comment) {
        // Backslashes are removed from the text before it is encoded.
        String commentTmp = comment.replaceAll("\\\\", "");
        try {
            // URLEncoder writes a space as +, which is then turned into %20, and each encoded line
            // feed %0A is put back as a real newline. So "a b", a line feed and "c" become
            // "a%20b", a line feed, "c". A typed + is encoded as %2B first, so it is untouched.
            commentTmp = URLEncoder.encode(commentTmp, "UTF-8");  // 对评论内容使用UTF-8编码
            commentTmp = commentTmp.replaceAll("\\+", "%20");
            commentTmp = commentTmp.replaceAll("%0A", "\\\n");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        HttpManger httpManger = new HttpManger(MovieDetailActivity1.this, bHandler,
                MovieDetailActivity1.this);
        Map<String, String> map = new HashMap<String, String>();
        map.put("userid", UserConstant.getUserId());
        map.put("sessid", UserConstant.getSeesionId());
        map.put("movieid", "" + movieId);
        map.put("content", commentTmp);
        map.put("id", "0");
        httpManger.httpRequest(228, map, false,
                ResponseCommentMessageInfo.class, false, false, true);
    }

    /**
     * 举报评论
     *
     * @param cid 评论Id
     */
    public void reportComment(String cid) {
        // Reports one comment of this movie. The 229 branch reloads the comments and shows a toast
        // on 200, or shows the server message on 300.
        HttpManger httpManger = new HttpManger(MovieDetailActivity1.this, bHandler,
                MovieDetailActivity1.this);
        Map<String, String> map = new HashMap<String, String>();
        map.put("userid", UserConstant.getUserId());
        map.put("sessid", UserConstant.getSeesionId());
        map.put("movieid", "" + movieId);
        map.put("id", cid);
        httpManger.httpRequest(229, map, false, null, false, false, true);
    }

    /**
     * 评论点赞或取消点赞
     */
    public void toPraise(String commentId, boolean isRemoved) {
        // Likes or unlikes one comment: the cancel field is "1" when isRemoved is true and "0"
        // otherwise.
        HttpManger httpManger = new HttpManger(this, bHandler, this);
        Map<String, String> map = new HashMap<String, String>();
        map.put("userid", UserConstant.getUserId());
        map.put("sessid", UserConstant.getSeesionId());
        map.put("id", commentId);
        //状态 0=点赞  1=取消点赞
        map.put("cancel", isRemoved ? "1" : "0");
        httpManger.httpRequest(271, map, false, null, false,
                false, false);
    }

    @Override
    @SuppressWarnings("all")
    protected void onPostHandle(int msgId, Object obj, boolean isCache, int showWhichView, Object objDataTag, Object otherLayout) {
        // Handles this page's HttpManger replies by message number, with one independent if per
        // number. For 113, a null reply leaves an already loaded page untouched and shows the
        // retry state only when nothing was loaded yet.
        if (msgId == 113) {
            ResHeadAndBody resHeadAndBody = (ResHeadAndBody) obj;
            if (resHeadAndBody == null) {
                if (movieInfo == null) {
                    hideLoading();
                    showRetry();
                    refreshTitleUI(0f);
                }
                return;
            }
            // 请求成功，根据 300及200来判断是否已上架
            try {
                // 300 marks the movie as unavailable. The error image switches to the empty
                // picture and loses its click handler, so retry is disabled, and isOnline false
                // makes later comment replies be ignored.
                if (resHeadAndBody.getHeader() != null && resHeadAndBody.getHeader().getRetStatus() == 300) {
                    isOnline = false;
                    errorLoading.setImageResource(R.drawable.default_pic_nothing);
                    errorLoading.setOnClickListener(null);
                    hideLoading();
                    showRetry();
                    return;
                } else if (resHeadAndBody.getHeader() != null && resHeadAndBody.getHeader().getRetStatus() == 200) {
                    isOnline = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            hideLoading();
            hideRetry();
            // From here on the body is read as a ResponseMovieDetailInfo with a movie. isVipMovie
            // and classId are refreshed on every reload.
            movieInfo = ((ResponseMovieDetailInfo) resHeadAndBody.getBody()).getMovieDetail();
            isVipMovie = movieInfo.isvip();
            classId = movieInfo.getClassid();

            // Share content is the summary, the cover, a link ending in the movie id, and the
            // title.
            mBBShareBoardBuilder = new BBShareBoard.Builder()
                    .setShareContent(movieInfo.getSummary())
                    .setShareImage(movieInfo.getCoverurl1())
                    .setTargetUrl("http://share.example/cli/shared/movie/id/" + movieInfo.getId())
                    .setSharedTitle(movieInfo.getTitle());

            // 海报图片地址
            String posterUrl = movieInfo.getCoverurl1();
            imageLoader.displayImage(posterUrl, poster, ImageOptions.getDefaultImageOption(true, true));

            // Paid movies show the charge corner and dim the download button. The button's final
            // opacity is settled by MyAdHandler once the mp4 address request finishes.
            isFree = movieInfo.isFree();
            if (!isFree) {// 显示为付费
                movieTips.setImageResource(R.drawable.corner_charge);
                movieTips.setVisibility(View.VISIBLE);
                movieDownloadLayout.setAlpha((float) 0.4);
            } else { // 否则显示为无相关的标志
                movieTips.setVisibility(View.GONE);
            }

            // Movies that do not allow caching dim the download button and later fail the download
            // click's checks.
            isAllowedCached = movieInfo.isCache();
            if (!isAllowedCached) {
                movieDownloadLayout.setAlpha((float) 0.4);
            }

            // 全景大赛
            int iscs = movieInfo.getIscs();
            // iscs 3 marks a contest entry: the contest label and banner are shown, downloading is
            // dimmed, and csgid is kept. The banner's text, colors and icons depend on whether the
            // entry won a prize.
            if (iscs == 3) {
                csgid = movieInfo.getCsgid();
                // 添加相关的页面提示标签
                textViewLabelPanoramaMegagame.setVisibility(View.VISIBLE);
                //参赛作品禁用缓存
                movieDownloadLayout.setAlpha((float) 0.4);
                // 处理参赛作品是否获奖
                relativeLayoutPanoramaContest.setVisibility(View.VISIBLE);
                if (movieInfo.isCsprized()) { // 已获奖
                    textViewPanoramaContestProvider.setText("本视频获第三届VR视频大赛" + movieInfo.getCsgroup() + " - " + movieInfo.getPrizename());
                    imageViewMore.setImageResource(R.drawable.ico_right_trophy);
                    textViewPanoramaContestProvider.setTextColor(getResources().getColor(R.color.text_pano_contest_trophy));
                    imageViewTrophy.setVisibility(View.VISIBLE);
                    relativeLayoutPanoramaContest.setBackgroundColor(getResources().getColor(R.color.bg_pano_contest_trophy));
                } else { // 未获奖
                    textViewPanoramaContestProvider.setText("本视频为第三届VR视频大赛" + movieInfo.getCsgroup() + " - 参赛作品");
                    imageViewMore.setImageResource(R.drawable.ico_right_orange);
                    textViewPanoramaContestProvider.setTextColor(getResources().getColor(R.color.text_pano_contest));
                    imageViewTrophy.setVisibility(View.GONE);
                    relativeLayoutPanoramaContest.setBackgroundColor(getResources().getColor(R.color.bg_pano_contest));
                }
                isContestant = true;

            } else {
                // 移除相关的页面提示标签
                textViewLabelPanoramaMegagame.setVisibility(View.GONE);
                relativeLayoutPanoramaContest.setVisibility(View.GONE);
                isContestant = false;
            }

            // In score mode the score is cut to three characters, so "8.56" becomes "8.5", and the
            // play count is hidden; "0.0" leaves the score hidden too. Otherwise a non-zero play
            // count is shown formatted. Any exception, such as a null score, hides both.
            boolean isShowScore = movieInfo.isShowScore();
            try {
                if (isShowScore) {// 显示评分
                    String score = movieInfo.getMoviescore();
                    if (score.length() > 3) {
                        score = movieInfo.getMoviescore().substring(0, 3);
                    }
                    if (!score.equals("0.0")) {
                        movieScore.setText(score + "分");
                        movieScore.setVisibility(View.VISIBLE);
                    }
                    playNumLayout.setVisibility(View.GONE);
                } else {// 显示播放次数
                    movieScore.setVisibility(View.GONE);
                    if (movieInfo.getPlaynum() != 0) {
                        moviePlayNum.setText(FomatsUtils.formatCount(this, movieInfo.getPlaynum()) + "次播放");
                        playNumLayout.setVisibility(View.VISIBLE);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                playNumLayout.setVisibility(View.GONE);
                movieScore.setVisibility(View.GONE);
            }
            movieName.setText(movieInfo.getTitle());

            movieTitle.setText(movieInfo.getTitle());

            // Publish date and duration are always shown, as given by the server.
            movieTime.setText(movieInfo.getPublishdate());
            layoutTime.setVisibility(View.VISIBLE);
            movieDuration.setVisibility(View.VISIBLE);
            movieDuration.setText(movieInfo.getMovietime());

            // 全景
            if (movieInfo.getIsPanoType() == 1) {
                layoutPanoramic.setVisibility(View.VISIBLE);
            } else {
                layoutPanoramic.setVisibility(View.GONE);
            }

            // 3D
            if (movieInfo.getVideoformat() == 1 || movieInfo.getVideoformat() == 3)
                layout3D.setVisibility(View.VISIBLE);
            else if (movieInfo.getVideoformat() == 2 && !movieInfo.ishd() && movieInfo.getIsPanoType() != 1) { // 巨幕
                // Format 2 that is neither HD nor panoramic reuses the 3D label with the
                // giant-screen text; formats 1 and 3 show it with its own text. HD panoramic
                // movies get the 4K label, and other HD movies the HD label.
                layout3D.setVisibility(View.VISIBLE);
                textView3D.setText("巨幕");
            }

            // 4K
            if (movieInfo.ishd())
                if (movieInfo.getIsPanoType() == 1)
                    layout4K.setVisibility(View.VISIBLE);
                else
                    layoutHD.setVisibility(View.VISIBLE);

            LogUtil.e("TTT", "  isover: " + movieInfo.getIsPanoType() + "  isLowrate: " + movieInfo.isLowrate() + "  isFree" + isFree);
            // The share button is shown only for panoramic, low-rate, free movies; the share click
            // checks more conditions.
            if (movieInfo.getIsPanoType() == 1 && movieInfo.isLowrate() && isFree)
                shareLayout.setVisibility(View.VISIBLE);
            else
                shareLayout.setVisibility(View.GONE);

            // The like count shown is the movie's score, formatted by FomatsUtils.formatCount.
            clickGoodNum.setText(FomatsUtils.formatCount(this, Integer.valueOf(movieInfo.getScore())));

            // Tags are replaced only when the reply has some; an empty list keeps the previous
            // tags and their visibility.
            if ((movieInfo.getTags() != null && !movieInfo.getTags().isEmpty())) {
                tagData.clear();
                tagData.addAll(movieInfo.getTags());
                mFlowTagLayout.setVisibility(View.VISIBLE);
                tagAdapter.notifyDataSetChanged();
            }

            // sourcetype picks the block under the title: 2 the source logo, 3 the brand card, 1
            // or any non-blank nickname the uploader card, 0 without a nickname none. The nickname
            // test comes before the 0 case, so a type-0 movie with a nickname still shows the
            // uploader card.
            int sourceType = movieInfo.getSourcetype();
            if (sourceType == 2) {
                sourceLayout.setVisibility(View.VISIBLE);
                divider1.setVisibility(View.VISIBLE);
                upMasterLayout.setVisibility(View.GONE);
                brandLayout.setVisibility(View.GONE);

                imageLoader.displayImage(movieInfo.getLogo(), sourceLogo, ImageOptions.getDefaultImageOption(true, true));
            } else if (sourceType == 3) {
                brandLayout.setVisibility(View.VISIBLE);
                divider1.setVisibility(View.VISIBLE);
                sourceLayout.setVisibility(View.GONE);
                upMasterLayout.setVisibility(View.GONE);

                brandName.setText(movieInfo.getBrandinfo().getName());
                brandNum.setText("作品：" + movieInfo.getBrandinfo().getTotal());
                String playTotal = movieInfo.getBrandinfo().getPlaytotal();
                // A missing play total, or the text "null", is shown as 0.
                if (playTotal == null || playTotal.equals("null")) {
                    playTotal = "0";
                }
                brandPlayNum.setText("总播放数：" + playTotal);

                imageLoader.displayImage(movieInfo.getBrandinfo().getIcon(), brandLogo,
                        ImageOptions.getDefaultImageOption(true, true));

                brandLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(MovieDetailActivity1.this.getApplicationContext(), MovieBrandDetailActivity.class);
                        intent.putExtra("brandId", movieInfo.getBrandinfo().getId());
                        MovieDetailActivity1.this.startActivity(intent);
                    }
                });
            } else if (sourceType == 1 || !StringUtil.isBlank(movieInfo.getNickname())) {
                upMasterLayout.setVisibility(View.VISIBLE);
                divider1.setVisibility(View.VISIBLE);
                sourceLayout.setVisibility(View.GONE);
                brandLayout.setVisibility(View.GONE);
                // Nicknames that look like phone numbers are shown masked by
                // PhoneNumberUtils.hidePhoneNumber.
                if (PhoneNumberUtils.isPhoneNumber(movieInfo.getNickname()))
                    upMasterName.setText("播客：" + PhoneNumberUtils.hidePhoneNumber(movieInfo.getNickname()));
                else
                    upMasterName.setText("播客：" + movieInfo.getNickname());
                uploadVideoNum.setText("视频数：" + movieInfo.getVideocount());

                imageLoader.displayImage(movieInfo.getAvatar(), upMasterIcon, ImageOptions.getCircleImgOptions(true, true));
            } else if (sourceType == 0) {
                upMasterLayout.setVisibility(View.GONE);
                sourceLayout.setVisibility(View.GONE);
                brandLayout.setVisibility(View.GONE);
            }
            movieIntro.setDesc(movieInfo.getSummary());

            // A non-empty recommendation list replaces mData, and paging restarts at the first
            // four entries.
            if (movieInfo.getRecommendmovie() != null && !movieInfo.getRecommendmovie().isEmpty()) {
                mData.clear();
                pageTh = 0;
                mData.addAll(movieInfo.getRecommendmovie());
                setMovieRecommendData();
            }

            // Picks one advert at random; with three adverts, nextInt(3) gives 0, 1 or 2. The
            // chosen entity is stored as the view's tag and read back on click. The analytics
            // title falls back to the data info's title when the advert's own is blank.
            if (movieInfo.getAdv() != null && !movieInfo.getAdv().isEmpty()) {
                // 在0到(size-1)范围内生成一个随机数
                int random = new Random().nextInt(movieInfo.getAdv().size());
                adRecommend.setTag(movieInfo.getAdv().get(random));
                adRecommend.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        FeaturedEntity featuredEntity = (FeaturedEntity) v.getTag();
                        String markContentText = StringUtil.isBlank(featuredEntity.getTitle()) ? featuredEntity.getDataInfo().getTitle() : featuredEntity.getTitle();
                        ClickEventUtils.setCommonClickEvent(MovieDetailActivity1.this, (FeaturedEntity) v.getTag());
                        HashMap<String, String> map = new HashMap<>();
                        map.put("title", markContentText);
                        MobclickAgent.onEvent(MovieDetailActivity1.this, UMengConstants.DETAIL_ADRECOMMEND, map);

                    }
                });
                adRecommend.setVisibility(View.VISIBLE);
                imageLoader.displayImage(movieInfo.getAdv().get(random).getImage(), adRecommend, ImageOptions.getDefaultImageOption(true, true));
            }

            /** 刷新影片的模糊背景图 */
            imageLoader.loadImage(posterUrl, ImageOptions.getDefaultImageOption(true, true), new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {

                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    // 影片海报图片高斯模糊
                    blur.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                        // Runs before each frame until the drawing cache exists. Once a cache is
                        // available, the listener removes itself, blurs the cached image into the
                        // view and makes the backdrop visible.
                        public boolean onPreDraw() {
                            blur.buildDrawingCache();
                            Bitmap bmp = blur.getDrawingCache();
                            if (null != bmp) {
                                blur.getViewTreeObserver().removeOnPreDrawListener(this);
                            } else
                                return true;
                            BitmapUtil.blur(bmp, blur, 10f, 20f);
                            blur.setVisibility(View.VISIBLE);
                            return true;
                        }
                    });
                    // The listener is added before the bitmap is set, so the redraw that
                    // setImageBitmap causes is the first frame it sees.
                    blur.setImageBitmap(loadedImage);
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {

                }
            });

            // Favorite, follow and like states are queried even for guests, and their 202 answers
            // lead to switchLoginQueryCoupon(DEFAULT). Paid access is queried only for logged-in
            // users.
            if (movieInfo != null) { // 检查是否收藏、是否关注、是否点过赞
                queryIsUserFavorites(UserConstant.getUserId(), UserConstant.getSeesionId(), movieId);
                checkFollow();
                requestIsGood();
                if (!isFree && UserConstant.isLogin()) {
                    requestIsAccess();
                }
            }

            // Hides the follow button on the user's own movies; getUserid() must not be null here
            // for equals to run.
            if (movieInfo != null && movieInfo.getUserid().equals(UserConstant.getUserId()))
                addFollow.setVisibility(View.INVISIBLE);

            // 获取mp4Url
            if (movieInfo != null) {
                // The mp4 address is requested on each detail reply; its result settles the
                // download button in MyAdHandler.
                requestMp4Url();
            }

            // 确保VIP影片 不显示 收藏，下载，分享功能
            if (isVipMovie) {
                // VIP movies dim collect, download and share, matching the click checks that block
                // those three actions.
                collectLayout.setAlpha((float) 0.4);
                movieDownloadLayout.setAlpha((float) 0.4);
                shareLayout.setAlpha((float) 0.4);
            }
        }

        // Ignored for movies reported unavailable. At most five comments are listed, so 12
        // returned gives 5 shown, while the count labels show the server total from getAllcount. A
        // null or empty list shows the empty block and the first-comment hint.
        if (msgId == 227 && obj != null) {
            if (!isOnline)
                return;
            ResponseCommentList comments = (ResponseCommentList) ((ResHeadAndBody) obj)
                    .getBody();
            hideLoading();
            if (comments == null) {
                return;
            }
            // 处理评论
            List<CommentEntity> responseComments = comments.getList();
            commentsData.clear();
            if (null != responseComments && !responseComments.isEmpty()) {
                commentCounts = responseComments.size();
                if (commentCounts > 0) {
                    commentsData.addAll(responseComments.subList(0, Math.min(commentCounts, 5)));
                    commentEmpty.setVisibility(View.GONE);
                    commentSize.setVisibility(View.VISIBLE);
                    commentSize.setText("全部" + comments.getAllcount() + "条");
                    titleCommentSize.setText("全部" + comments.getAllcount() + "条");
                    commentText.setText(comments.getAllcount() + "条");
                    mEditText.setHint("我也要说几句");
                } else {
                    commentsData.clear();
                    commentEmpty.setVisibility(View.GONE);
                    commentSize.setVisibility(View.GONE);
                    commentText.setText(getResources().getString(R.string.write_comment));
                    titleCommentSize.setText("");
                    mEditText.setHint("抢个沙发唠嗑吧~");
                }
            } else {
                commentEmpty.setVisibility(View.VISIBLE);
                commentSize.setVisibility(View.GONE);
                commentText.setText(getResources().getString(R.string.write_comment));
                titleCommentSize.setText("");
                mEditText.setHint("抢个沙发唠嗑吧~");
            }
            commentAdapter.notifyDataSetChanged();
        }

        // 200 means already favorited; 202 starts auto login without a replay; any other status
        // counts as not favorited.
        if (msgId == 68 && obj != null) {
            int retStatus = ((ResHeadAndBody) obj).getHeader().getRetStatus();
            if (retStatus == 200) {// 已收藏过
                isFavorites = true;
                movieCollect.setImageResource(R.drawable.btn_collect_focus);
            } else if (retStatus == 202) {// 用户未登录
                switchLoginQueryCoupon(DEFAULT);
            } else {
                isFavorites = false;
                movieCollect.setImageResource(R.drawable.btn_collect);
            }

        }

        // Only 200 changes the favorite state and records the analytics event; 202 stores
        // ADD_FAVORITE for replay after login.
        if (msgId == 67 && obj != null) {
            int retStatus = ((ResHeadAndBody) obj).getHeader().getRetStatus();
            // 收藏成功之后，弹出提示
            if (retStatus == 200
            ) {
                ToastUtil.showToast(AppContext.mContext, getResources()
                        .getString(R.string.movie_detail_collect_success));
                isFavorites = true;
                movieCollect.setImageResource(R.drawable.btn_collect_focus);

                // 数据埋点

                HashMap<String, String> map = new HashMap<>();
                map.put("name", movieInfo.getTitle());
                MobclickAgent.onEvent(this, UMengConstants.DETAIL_FAVORCLK, map);
            } else if (retStatus == 202) {// 用户未登录
                switchLoginQueryCoupon(ADD_FAVORITE);
            }
        }

        // Only 200 clears the favorite state; 202 stores DEL_FAVORITE for replay after login.
        if (msgId == 71 && obj != null) {
            int retStatus = ((ResHeadAndBody) obj).getHeader().getRetStatus();

            if (retStatus == 200) {// 操作成功，弹出对应的提示
                ToastUtil.showToast(AppContext.mContext, getResources()
                        .getString(R.string.movie_detail_cancel_collect_success));
                isFavorites = false;
                movieCollect.setImageResource(R.drawable.btn_collect);
            } else if (retStatus == 202) {// 用户未登录
                switchLoginQueryCoupon(DEL_FAVORITE);
            }
        }

        // 200 means already liked; 202 starts auto login without a replay; any other status resets
        // the like icon.
        if (msgId == 143 && obj != null) {
            int retStatus = ((ResHeadAndBody) obj).getHeader().getRetStatus();
            if (retStatus == 200) {// 已点赞过
                isGood = true;
                clickGood.setImageResource(R.drawable.btn_praise_focus);
            } else if (retStatus == 202) {// 用户未登录
                switchLoginQueryCoupon(DEFAULT);
            } else {
                isGood = false;
                clickGood.setImageResource(R.drawable.btn_praise);
            }
        }
        // Shows the loaded score plus one; movieInfo itself keeps the old score.
        if (msgId == 144 && obj != null) {
            int retStatus = ((ResHeadAndBody) obj).getHeader().getRetStatus();
            if (retStatus == 200) {// 点赞成功
                isGood = true;
                clickGood.setImageResource(R.drawable.btn_praise_focus);
                clickGoodNum.setText(FomatsUtils.formatCount(this,
                        (movieInfo.getScore() + 1)));

                HashMap<String, String> map = new HashMap<>();
                map.put("name", movieInfo.getTitle());
                MobclickAgent.onEvent(this, UMengConstants.DETAIL_LIKECLK, map);
            } else if (retStatus == 202) {// 用户未登录
                switchLoginQueryCoupon(SET_GOOD);
            }
        }

        // Only a 200 changes accessState. Other statuses leave it unchanged, so playMovie keeps
        // sending the request while it stays STATE_WAIT.
        if (msgId == 224 && obj != null) {
            ResHeadAndBody resBody = (ResHeadAndBody) obj;
            int retStatus = resBody.getHeader().getRetStatus();
            ResponseAccessResult info = (ResponseAccessResult) resBody.getBody();
            if (retStatus == 200) {// 查询观看权限成功
                LogUtil.i("jsmith", "info.isAccess() = " + info.isAccess());
                if (info.isAccess()) {
                    accessState = STATE_SUCCESS;
                } else {
                    accessState = STATE_FAIL;
                }
            } else if (retStatus == 202) {// 用户未登录
                switchLoginQueryCoupon(IS_ACCESS);
            }
        }

        // 发表评论成功或失败后的处理
        if (msgId == 228) {
            // A null reply shows a submit-failure toast. 200 shows the server message, reloads the
            // comments and clears the input; 300 shows the header's message.
            ResHeadAndBody resBody = (ResHeadAndBody) obj;
            if (resBody == null) {
                ToastUtil.showToast(AppContext.mContext, "提交失败，请重审提交内容或检查网络状态");
                return;
            }
            int retStatus = resBody.getHeader().getRetStatus();
            if (retStatus == 200) {// 发表评论成功
                ResponseCommentMessageInfo info = (ResponseCommentMessageInfo) resBody.getBody();
                ToastUtil.showToast(AppContext.mContext, info.getMessage());
                requestComments();
                mEditText.setText("");
            } else if (retStatus == 300) {// 失败
                String information = resBody.getHeader().getRetMessage();
                ToastUtil.showToast(AppContext.mContext, information);
            }
        }

        // 举报操作的响应
        if (msgId == 229) {
            // A null reply is dropped silently. 200 reloads the comments so the reported one's
            // state is refreshed, and 300 shows the server message.
            ResHeadAndBody resBody = (ResHeadAndBody) obj;
            if (resBody == null) {
                return;
            }
            int retStatus = resBody.getHeader().getRetStatus();
            String retMessage = resBody.getHeader().getRetMessage();

            if (retStatus == 200) {// 举报成功
                requestComments();
                ToastUtil.showToast(AppContext.mContext,
                        getResources().getString(R.string.report_message));
            } else if (retStatus == 300) {
                ToastUtil.showToast(AppContext.mContext, retMessage);
            }
        }
    }

    /**
     * 关注状态变化时，调用
     */
    private void followStateChange() {
        // Repaints text, text color and background of the follow button from isFollow; every
        // follow callback calls it after changing the flag.
        if (isFollow) {
            addFollow.setText(getString(R.string.followed));
            addFollow.setTextColor(getResources().getColor(R.color.v4_color3));
            addFollow.setBackgroundResource(R.drawable.del_follow_background);
        } else {
            addFollow.setText(getString(R.string.follow));
            addFollow.setTextColor(getResources().getColor(R.color.color8));
            addFollow.setBackgroundResource(R.drawable.add_follow_background);
        }
    }

    // 换一批推荐影片
    private int pageTh = 0;

    /**
     * Shows four recommendations starting at pageTh * 4. With 10 movies, the first call shows 0 to
     * 3, the next 4 to 7, and the third shows 8 and 9.
     */
    private void setMovieRecommendData() {
        if (mData == null || mData.isEmpty())
            return;
        int size = mData.size();
        int start = pageTh * 4;
        int end = start + 4 > size ? size : start + 4;
        // With fewer than four movies the refresh button is hidden; nothing here shows it again.
        if (size < 4) {
            refreshLayout.setVisibility(View.GONE);
        }
        LogUtil.i("MovieDetailActivity1", "size: " + size + "  count:" + end + "  movieIndex: " + start + " pageTh:" + pageTh);
        // Slots are filled in order, so a short last page updates only the first slots, and the
        // others keep earlier movies.
        for (int i = start, sCount = 0; i < end; i++, sCount++) {
            RecommendEntity data = mData.get(i);
            LogUtil.i("MovieDetailActivity1", "mvoie: " + data.getTitle() + "  sCount: " + sCount);
            switch (sCount % 4) {
                case 0:
                    mRecommendMoviesLayout1.setVisibility(View.VISIBLE);
                    displayRecommendMoviesUI(mRecommendMoviesLayout1, data, 1);
                    break;
                case 1:
                    mRecommendMoviesLayout2.setVisibility(View.VISIBLE);
                    displayRecommendMoviesUI(mRecommendMoviesLayout2, data, 2);
                    break;
                case 2:
                    mRecommendMoviesLayout3.setVisibility(View.VISIBLE);
                    displayRecommendMoviesUI(mRecommendMoviesLayout3, data, 3);
                    break;
                case 3:
                    mRecommendMoviesLayout4.setVisibility(View.VISIBLE);
                    displayRecommendMoviesUI(mRecommendMoviesLayout4, data, 4);

                    break;
            }
        }
        // Moves to the next page, wrapping to the first once the next page would start at or past
        // the end. For 10 movies, pages start at 0, 4 and 8, then return to 0.
        if ((pageTh + 1) * 4 >= size)
            pageTh = 0;
        else
            pageTh++;
    }

    /**
     * Fills one of the four reused recommendation cards and stores the entity as its tag. Labels
     * from the previous page are cleared first, since one movie can show several at once, such as
     * 3D and HD.
     */
    private void displayRecommendMoviesUI(FeaturedView parent, final RecommendEntity data, final int position) {
        parent.setTitle(data.getTitle());
        // 影片海报图片地址
        imageLoader.displayImage(data.getCoverurl(), parent.getPoster(), ImageOptions.getDefaultImageOption(true, true));
        parent.setTag(data);
        //去除上一次展示的缓存的标签
        parent.hideAllLabels();
        try {
            if (data.getVideoformat() == 1) {
                parent.show3DLabel();
            }
            if (data.getIsPanoType() == 1) {
                parent.showPanoramaLabel();
            }
            if (data.ishd()) {
                if (data.getIsPanoType() == 1) {
                    parent.show4KLabel();
                } else {
                    parent.showHDLabel();
                }
            }
            //2D加2D全景除去
            if (data.getIs3d() == 2 && !data.ishd() && data.getIsPanoType() != 1) {
                // The 2D label appears only for is3d 2 movies that are neither HD nor panoramic.
                parent.show2DLabel();
            }
        } catch (Exception e) {
            LogUtil.e("MovieDetailActivity1", e.toString());
        }
        parent.setIntroduction(data.getRecommend());
        parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, String> map = new HashMap<String, String>();
                String title = data.getTitle();
                String position1 = "图-" + position;

                map.put("title", title);
                map.put("position", position1);
                MobclickAgent.onEvent(AppContext.mContext, "movie_3d_detail_rec", map);
                LogUtil.i("umeng", "title = " + map.get("title") + "   position = " + map.get("position"));

                // Finishes this page before starting the next one, so a recommendation replaces
                // the page rather than stacking on it.
                MovieDetailActivity1.this.finish();

                RecommendEntity recommendMovie = (RecommendEntity) v.getTag();
                Intent intent = null;
                // Panoramic items (type 1 or datatype "pano") open the VR panorama page with an
                // "id" extra. Others open a new instance of this activity with a "movieId" string
                // extra, which onCreate's second branch parses.
                if (recommendMovie.getIsPanoType() == 1 || (!StringUtil.isBlank(recommendMovie.getDatatype()) && recommendMovie.getDatatype().equals("pano"))) {
                    intent = new Intent(MovieDetailActivity1.this, VrPanoDetailActivity.class);
                    intent.putExtra("id", "" + recommendMovie.getId());
                } else {
                    intent = new Intent(MovieDetailActivity1.this, MovieDetailActivity1.class);
                    intent.putExtra("movieId", "" + recommendMovie.getId());
                }
                MovieDetailActivity1.this.startActivity(intent);
            }
        });
    }

    /**
     * 注册登录状态改变Receiver
     */
    private void registerReceiver() {
        // Creates a fresh receiver for the auto-login action on each resume; onPause removes it.
        autoLoginReceiver = new AutoLoginReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(GlobalConstants.ACTION_AUTO_LOGIN);
        registerReceiver(autoLoginReceiver, filter);
    }

    class AutoLoginReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            // Replays the request recorded in retryFlag, which reads the new credentials from
            // UserConstant. DEFAULT and unknown values do nothing. retryFlag is not reset, so each
            // later login broadcast replays the same action.
            switch (retryFlag) {
                case ADD_FAVORITE:
                    addUserFavorites(UserConstant.getUserId(), UserConstant.getSeesionId(), movieId);
                    break;
                case DEL_FAVORITE:
                    deleteUserFavorites(UserConstant.getUserId(), UserConstant.getSeesionId(), movieId);
                    break;
                case ADD_FOLLOW:
                    addFollow();
                    break;
                case DEL_FOLLOW:
                    delFollow();
                    break;
                case SET_GOOD:
                    requestSetGood();
                    break;
                case IS_ACCESS:
                    requestIsAccess();
                    break;
            }
        }
    }

    private void switchLoginQueryCoupon(int retryFlag) {
        // Records which request to replay, then starts AutoLoginService. A later call replaces an
        // earlier flag, and the replay happens only if the login broadcast reaches the receiver
        // registered in onResume.
        this.retryFlag = retryFlag;
        Intent intent = new Intent(this, AutoLoginService.class);
        startService(intent);
    }

    @Override
    public MovieDownloadInfo getDownloadInfo() {
        // Returns the record built by the last download click, or null if there has been none.
        return downloadInfo;
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void update() {
    }

    /**
     * 持有Activity弱引用的Handler
     */
    private static class MyAdHandler extends Handler {
        /**
         * Holds the activity only weakly, so pending messages do not keep a finished page alive; a
         * message that finds the reference cleared is dropped.
         */
        WeakReference<MovieDetailActivity1> mReference;

        public MyAdHandler(MovieDetailActivity1 activity) {
            mReference = new WeakReference<MovieDetailActivity1>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            MovieDetailActivity1 activity = mReference.get();
            if (activity == null) {
                return;
            }
            if (msg != null) {
                switch (msg.what) {
                    // Already downloaded gives the focused icon at full opacity. Otherwise
                    // contest, paid, VIP or cache-disallowed movies stay at 0.4, matching the
                    // download click's checks, and the rest get the normal icon at full opacity.
                    case WHAT_REQUEST_MP4_URL_SUCCESS:
                        // 判断是否已经缓存过该影片
                        if (activity.isExistMp4InDownloadList) {
                            activity.movieDownload.setImageResource(R.drawable.btn_download_focus);
                            activity.movieDownloadLayout.setAlpha(1f);
                        } else if (activity.isContestant || !activity.isFree || activity.isVipMovie||!activity.isAllowedCached) {
                            activity.movieDownloadLayout.setAlpha((float) 0.4);
                        } else {
                            activity.movieDownload.setImageResource(R.drawable.btn_download);
                            activity.movieDownloadLayout.setAlpha(1f);
                        }
                        break;
                    case WHAT_REQUEST_MP4_URL_FAIL:
                        // Without an address the download click cannot pass its checks, so the
                        // button is dimmed.
                        activity.movieDownloadLayout.setAlpha((float) 0.4);
                        break;
                }
            }
        }
    }
}

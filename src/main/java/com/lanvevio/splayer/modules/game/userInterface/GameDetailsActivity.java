/*
 * Shows one game's detail screen. It reads a game id from the launching intent, fetches the detail
 * over HTTP, and renders the gallery, description, tags, a random recommended ad, the first
 * comment and related games, plus a download button tied to the game download manager. Each
 * network call goes through a new HttpManger with this activity's handler, and onPostHandle
 * dispatches the reply by request type: 261 detail, 259 game praise, 260 comment praise, 258 new
 * comment, 267 report. Praise and comment state is set when the detail arrives and is then changed
 * locally after each successful response, without a refetch. Download state arrives through an
 * observer registered in onResume and removed in onPause, which drives switchViewHolder and
 * refreshView.
 */
package com.lanvevio.splayer.modules.game.userInterface;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.lanvevio.base.layoutmanager.LinearLayoutManagerWrapper;
import com.lanvevio.base.util.ApkUtil;
import com.lanvevio.base.util.BitmapUtil;
import com.lanvevio.base.util.DensityUtil;
import com.lanvevio.base.util.LogUtil;
import com.lanvevio.base.util.NetworkUtils;
import com.lanvevio.base.util.SoftKeyboardUtil;
import com.lanvevio.base.util.StatusBarUtil;
import com.lanvevio.base.util.StringUtil;
import com.lanvevio.base.util.TimeUtil;
import com.lanvevio.base.util.ToastUtil;
import com.lanvevio.base.view.CustomShapeImageView;
import com.lanvevio.ibobobase.common.UserConstant;
import com.lanvevio.ibobobase.common.activity.BaseActivity;
import com.lanvevio.ibobobase.view.ObservableScrollView;
import com.lanvevio.idownload.filedownload.DownloadManager;
import com.lanvevio.idownload.filedownload.download.DownloadObserver;
import com.lanvevio.idownload.filedownload.downloadinfo.DownloadDataMapper;
import com.lanvevio.idownload.filedownload.downloadinfo.GameDownloadInfo;
import com.lanvevio.idownload.filedownload.viewholder.DownloadViewHolder;
import com.lanvevio.ientitybase.entity.CommentEntity;
import com.lanvevio.ientitybase.entity.FeaturedEntity;
import com.lanvevio.ientitybase.entity.GameNewDetailEntity;
import com.lanvevio.ientitybase.entity.ReplyEntity;
import com.lanvevio.ientitybase.response.ResponseCommentMessageInfo;
import com.lanvevio.ientitybase.response.ResponseGameDetailInfo;
import com.lanvevio.inetwork.HttpManger;
import com.lanvevio.inetwork.ResHeadAndBody;
import com.lanvevio.istatistics.UMengConstants;
import com.lanvevio.splayer.BoBoApplication;
import com.lanvevio.splayer.R;
import com.lanvevio.splayer.modules.game.adapter.GameBannerCardPagerAdapter;
import com.lanvevio.splayer.modules.game.adapter.GameRecommendsAdapter;
import com.lanvevio.splayer.modules.movie.adapter.MovieCommonTagAdapter;
import com.lanvevio.splayer.modules.movie.userInterface.MovieCommentActivity;
import com.lanvevio.splayer.modules.movie.userInterface.ReplyCommentsActivity;
import com.lanvevio.splayer.modules.mycenter.AutoLoginService;
import com.lanvevio.splayer.modules.mycenter.ImageOptions;
import com.lanvevio.splayer.modules.mycenter.downloadlist.DownloadListActivity;
import com.lanvevio.splayer.modules.mycenter.view.LoadDataView;
import com.lanvevio.splayer.modules.mycenter.view.activity.LoginActivity;
import com.lanvevio.splayer.util.ClickEventUtils;
import com.lanvevio.splayer.util.gallerypager.GalleryViewPager;
import com.lanvevio.splayer.view.CardShadowTransformer;
import com.lanvevio.splayer.view.FlowTagLayout.FlowTagLayout;
import com.lanvevio.splayer.view.FlowTagLayout.OnTagClickListener;
import com.lanvevio.splayer.view.ReboundScrollView;
import com.lanvevio.splayer.view.RecycledImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Acts as the screen and as its own click listener. It is passed as the LoadDataView to every
 * HttpManger it creates, and it is the DownloadViewHolder that DownloadManager drives through
 * update and getDownloadInfo.
 */
public class GameDetailsActivity extends BaseActivity
        implements View.OnClickListener, LoadDataView, DownloadViewHolder<GameDownloadInfo> {

    private static final String TAG = "GameDetailsActivity";

    private LinearLayout dotContainer;
    private GalleryViewPager mViewPager;
    private Context mContext;
    private ImageView mBack;
    private ProgressBar mProgressBar;
    private RelativeLayout topGalleryView;
    private ReboundScrollView gameScrollView;
    private RecycledImageView bgTopMask;
    private RecycledImageView mBgBlur;
    private RecyclerView mGameRecommendRecyclerView;
    private GameRecommendsAdapter mGameRecommendAdapter;
    private ImageView mImageRetry;
    private LinearLayout mTitleBar;
    private FrameLayout adRecommendLayout;
    private CustomShapeImageView ivAdRecommend;
    private ImageView ivAdTag;
    private LinearLayout bottomActionLayout;
    private LinearLayout bottomEditCommentLayout;
    private ImageView btnComment;
    private ImageView btnPraise;
    private Button btnGameDownload;
    private EditText editComment;
    private TextView sendComment;

    private ImageLoader imageLoader;
    private Bitmap bitmap;
    /**
     * Current scale of the top background while over-dragging. It is kept between drag events so
     * that the spring-back animation starts from the last scale applied.
     */
    private float factor = 1.0f;
    /**
     * Number of gallery images. setIndicator builds this many dots, so it must match the length of
     * the dots array created beside it in renderGalleryView.
     */
    private int bannerSize = 0;
    /**
     * One indicator view per gallery image, refilled on every setIndicator call.
     */
    private ImageView[] dots;
    /**
     * A value of -1 means no usable id was read from the intent; onCreate and onNewIntent both
     * test for it.
     */
    private int gameId = -1;

    /**
     * Set when a praise needed a login or when the detail request returned status 202. onResume
     * then reloads userid and sessid from UserConstant if the user is logged in.
     */
    private boolean isRefreshUserId = false;
    private GameBannerCardPagerAdapter mCardAdapter;
    private CardShadowTransformer mCardShadowTransformer;
    private TextView tvPraiseCount;
    /**
     * Game praise count shown beside the praise button. It is set from the detail and moved by one
     * after each successful praise toggle.
     */
    private int admiration;
    /**
     * Cached credentials. Every request builder falls back to UserConstant when these are blank,
     * so clearing them after status 202 makes later requests read the stored values again.
     */
    private String userid = "";
    private String sessid = "";

    private TextView gameName;
    private TextView gameDescribe;
    private TextView gameOperation;
    private FlowTagLayout gameTags;
    private TextView gameIntroduction;
    private LinearLayout btnShowGameIntroduction;
    private TextView textShowGameIntroduction;
    private ImageView arrow;
    private TextView gameVersion;
    private TextView androidVersion;
    /**
     * True while the full introduction is expanded. The show-all button toggles it, and
     * renderGameDetail resets it to false.
     */
    private boolean flag = false;

    private LinearLayout mCommentParent;
    private LinearLayout mCommentEmpty;
    private TextView mCommentSize;
    private LinearLayout mCommentReplyLayout;

    private ImageView gamePoster;
    private TextView tvDownloadState;
    private MovieCommonTagAdapter tagAdapter;
    /**
     * Null until a detail response with info arrives. onPostHandle uses it to tell a failed first
     * load from a failed later request, and refreshDownloadView returns early while it is null.
     */
    private GameNewDetailEntity mGameDetail = null;
    /**
     * First comment of the latest comment list. The reply, menu and comment-praise clicks use its
     * id.
     */
    private CommentEntity showedCommentItem;
    private ImageView replyIcon;
    private ImageView replyMenu;
    private ImageView commentPraiseIcon;
    private TextView tvCommentPraiseCount;
    /**
     * Praise state and count of the shown comment. Both are copied from it in renderGameComment
     * and flipped locally after a successful comment praise response.
     */
    private boolean commentPraised = false;
    private int commentPraiseCount = 0;
    /**
     * When true, a detail response with a non-zero comment total redraws only the comment block
     * and clears this flag, leaving the rest of the page as it is.
     */
    boolean refreshCommentOnly = false;
    /**
     * Whether the user has praised this game. The praise button sends the opposite value, and the
     * flag flips only on a 200 reply.
     */
    private boolean praised = false;
    private TextView mFileSize;
    private ImageView mLoadIcon;
    private ProgressBar gameDownloadProgressBar;
    private SoftKeyboardUtil softKeyboardListener;
    /**
     * Total comment count from the latest detail. It is used for the "all comments" and count
     * labels, and zero hides those labels.
     */
    private int gameCommentCount = 0;
    /**
     * Download record for this game, taken from DownloadManager or built from mGameDetail. It
     * stays null until refreshDownloadView has run with a loaded detail.
     */
    private GameDownloadInfo mCurrDownloadInfo;
    private DownloadDataMapper mDownloadDataMapper;
    /**
     * Registered in onResume and removed in onPause, so download progress only redraws the button
     * while this screen is in front.
     */
    private DownloadObserver mObserver = new DownloadObserver() {
        @Override
        public void onRefresh() {
            // Nothing can be redrawn before a detail has produced a download record.
            if (mCurrDownloadInfo != null) {
                DownloadManager.getGameDownload().switchViewHolder(GameDetailsActivity.this, mCurrDownloadInfo.getDownloadState());
                refreshView(mCurrDownloadInfo);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_details);
        StatusBarUtil.hideSysBarAndTransparentStatusBar(getWindow(), true);
        StatusBarUtil.StatusBarLightMode(this);
        // Registers the keyboard observer that restores the bottom action bar when the soft
        // keyboard hides.
        setOnKeyboardListener();

        // Credentials are captured once here; later requests fall back to UserConstant when these
        // are blank.
        if (UserConstant.isLogin()) {
            userid = UserConstant.getUserId();
            sessid = UserConstant.getSeesionId();
        }
        mContext = this;

        imageLoader = ImageLoader.getInstance();
        try {
            // The id is tried in this order: int extra "gameId", then string extra "id", then
            // string extra "gameId". For example, with no int extra and id = "42" the result is
            // 42. With id = "abc", parseInt throws; the exception is logged and gameId stays -1.
            gameId = getIntent().getIntExtra("gameId", -1);
            if (gameId == -1) {
                if ((getIntent().getStringExtra("id") != null) && !getIntent().getStringExtra("id").equals("")) {
                    gameId = Integer.parseInt(getIntent().getStringExtra("id"));
                } else if ((getIntent().getStringExtra("gameId") != null) && !getIntent().getStringExtra("gameId").equals("")) {
                    gameId = Integer.parseInt(getIntent().getStringExtra("gameId"));
                }
            }
        } catch (NumberFormatException e) {
            LogUtil.e(TAG, "e = " + e.toString());
        }
        // With no usable id, a toast is shown and the activity is finished.
        if (gameId == -1) {
            ToastUtil.showToast(getApplicationContext(), "游戏ID不存在");
            finish();
        }
        initViews();
        // Without a network, the retry image is shown instead of the spinner and no request is
        // sent.
        if (NetworkUtils.isNetworkAvailable(this)) {
            showLoading();
            requestData();

        } else {
            showRetry();
        }


    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Reuses this instance for another game. The flags left by the previous game are cleared,
        // and the id is parsed in the same order as in onCreate.
        super.onNewIntent(intent);
        try {
            isRefreshUserId = false;
            refreshCommentOnly = false;
            gameId = intent.getIntExtra("gameId", -1);
            if (gameId == -1) {
                if ((intent.getStringExtra("id") != null) && !intent.getStringExtra("id").equals("")) {
                    gameId = Integer.parseInt(intent.getStringExtra("id"));
                } else if ((intent.getStringExtra("gameId") != null) && !intent.getStringExtra("gameId").equals("")) {
                    gameId = Integer.parseInt(intent.getStringExtra("gameId"));
                }
            }
        } catch (NumberFormatException e) {
            LogUtil.e(TAG, "e = " + e.toString());
        }
        // Unlike onCreate, a missing id here keeps the current page and only shows the toast.
        if (gameId == -1) {
            ToastUtil.showToast(getApplicationContext(), "游戏ID不存在");
            return;
        }
        if (NetworkUtils.isNetworkAvailable(this)) {
            showLoading();
            requestData();
        } else {
            showRetry();
        }

    }

    @Override
    protected void initViews() {

        topGalleryView = findViewById(R.id.top_gallery_view);
        gameScrollView = findViewById(R.id.game_scrollview);
        bgTopMask = findViewById(R.id.top_bg_mask_1);
        mViewPager = findViewById(R.id.viewPager);
        dotContainer = findViewById(R.id.dot_container);
        mProgressBar = findViewById(R.id.common_progress_view);
        mImageRetry = findViewById(R.id.error_retry);
        // Retry swaps the error image for the spinner and fetches again; requestData checks the
        // network once more itself.
        mImageRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideRetry();
                showLoading();
                requestData();
            }
        });
        mBgBlur = findViewById(R.id.top_bg_mask);
        mTitleBar = findViewById(R.id.title_bar_layout);
        mBack = findViewById(R.id.back);

        findViewById(R.id.btn_download_list).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both title-bar buttons ignore taps while the bar is fully transparent, which the
                // scroll listener sets once the page has scrolled 72 dp or more.
                if (mTitleBar.getAlpha() == 0.0f) {
                    return;
                }
                // The same title map is sent to both analytics services before the download list
                // opens.
                Map<String, String> map = new HashMap<>();
                map.put("title", "游戏详情");
                StatService.onEvent(mContext, "download_list_entrance", "label_public", 1, map);
                String title = map.get("title");
                LogUtil.i("baidu", "title = " + title);
                MobclickAgent.onEvent(mContext, "download_list_entrance", map);
                LogUtil.i("umeng", "title = " + title);
                Intent intent = new Intent(GameDetailsActivity.this, DownloadListActivity.class);
                intent.putExtra("fragment_key", 1);
                startActivity(intent);
            }
        });
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mTitleBar.getAlpha() == 0.0f) {
                    return;
                }
                finish();
            }
        });

        gamePoster = findViewById(R.id.game_poster);
        gameName = findViewById(R.id.game_name);
        gameDescribe = findViewById(R.id.game_describe1);

        gameOperation = findViewById(R.id.game_operation);

        gameTags = findViewById(R.id.game_tags);

        gameIntroduction = findViewById(R.id.game_detail_intro);
        btnShowGameIntroduction = findViewById(R.id.btn_show_game_detail);
        textShowGameIntroduction = findViewById(R.id.text_show_desc_detail);
        arrow = findViewById(R.id.arrow);
        gameVersion = findViewById(R.id.game_version);
        // The version lines start hidden; showAllGameIntroduction sets their visibility
        // afterwards.
        gameVersion.setVisibility(View.GONE);
        androidVersion = findViewById(R.id.android_version);
        androidVersion.setVisibility(View.GONE);
        btnShowGameIntroduction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap toggles the expanded state; only expanding is reported to analytics.
                flag = !flag;
                if (flag) {
                    UMengConstants.uploadUmengKeyEvent(new String[]{"title"},
                            new String[]{"全部简介"}, UMengConstants.GAME_DETAILS_OPTIONS, mContext);
                }
                showAllGameIntroduction();
            }
        });

        mCommentParent = findViewById(R.id.comment_layout);
        mCommentEmpty = findViewById(R.id.comment_empty);
        mCommentSize = findViewById(R.id.comment_size);
        mCommentReplyLayout = findViewById(R.id.reply_layout);
        mCommentSize.setOnClickListener(this);
        mCommentParent.setOnClickListener(this);

        adRecommendLayout = findViewById(R.id.recommend_ad_layout);
        ivAdRecommend = findViewById(R.id.detail_ad_recommend);
        ivAdTag = findViewById(R.id.ad_tag);
        mGameRecommendRecyclerView = findViewById(R.id.recommend_games);
        mGameRecommendRecyclerView.setLayoutManager(new LinearLayoutManagerWrapper(this, LinearLayoutManager.HORIZONTAL, false));

        mGameRecommendAdapter = new GameRecommendsAdapter(mContext);
        mGameRecommendRecyclerView.setAdapter(mGameRecommendAdapter);

        btnComment = findViewById(R.id.add_comment);
        btnPraise = findViewById(R.id.add_praise);
        tvPraiseCount = findViewById(R.id.praise_count);

        tvDownloadState = findViewById(R.id.button_download);
        btnGameDownload = findViewById(R.id.game_download_button);
        mLoadIcon = findViewById(R.id.download_icon);
        mFileSize = findViewById(R.id.game_size);
        gameDownloadProgressBar = findViewById(R.id.progressbar_game_download_progress);

        // Builds a download record from the game detail when DownloadManager holds none for this
        // game.
        mDownloadDataMapper = new DownloadDataMapper(this);
        btnComment.setOnClickListener(this);
        btnPraise.setOnClickListener(this);
        btnGameDownload.setOnClickListener(this);

        replyIcon = findViewById(R.id.reply_num_icon);
        replyMenu = findViewById(R.id.reply_menu);
        commentPraiseIcon = findViewById(R.id.praise_icon);
        replyIcon.setOnClickListener(this);
        replyMenu.setOnClickListener(this);
        commentPraiseIcon.setOnClickListener(this);
        // Shows the current user's avatar beside the comment entry; renderGameDetail loads it
        // again after each render when the user is logged in.
        ImageLoader.getInstance().displayImage(UserConstant.getUserAvatarUrl(), (ImageView) findViewById(R.id.user_icon),
                ImageOptions.getImgHeadImageOptions(true, true));
        findViewById(R.id.user_icon).setOnClickListener(this);
        bottomActionLayout = findViewById(R.id.bottom_action_layout);
        bottomEditCommentLayout = findViewById(R.id.edit_comment_layout);
        // Gives the bar's background its own click handler, which only logs, so taps on empty
        // parts of the bar do nothing else.
        bottomActionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtil.i(TAG, "bottomActionLayout onClick");
            }
        });

        editComment = findViewById(R.id.user_comment);
        sendComment = findViewById(R.id.send_comment);
        sendComment.setOnClickListener(this);
        // 输入内容非空时高亮发送按钮
        editComment.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Checks the whole trimmed text, so input made only of spaces leaves the send
                // button in its grey style.
                if (editComment.getText().toString().trim().length() > 0) {
                    sendComment.setBackgroundResource(R.drawable.bg_solid_f7392f_corners4);
                } else {
                    sendComment.setBackgroundResource(R.drawable.bg_solid_a3a3a3_corners4);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // 软键盘的发送键直接发表评论
        editComment.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the IME send action posts here, and it passes trimmed text; the send button
                // passes the raw text, and addComment rejects blank input either way.
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    addComment(editComment.getText().toString().trim());
                    return true;
                }
                return false;
            }
        });

        gameScrollView.setOnScrollChangedListener(new ObservableScrollView.OnScrollChangedListener() {
            @Override
            public void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldX, int oldY) {
                // The title bar alpha falls linearly from 1 to 0 over the first 72 dp of scroll.
                // For example, a scroll of 36 dp gives alphaK 0.5 and alpha 0.5; at 72 dp or more
                // the alpha is 0.
                if (y < DensityUtil.dp2px(mContext, 72)) {
                    float x1 = y;
                    float x2 = (DensityUtil.dp2px(mContext, 72));
                    float alphaK = x1 / x2;
                    mTitleBar.setAlpha(1 - alphaK);
                } else {
                    mTitleBar.setAlpha(0);
                }
            }
        });

        // Starting state: the sharp mask is visible, the blurred copy is hidden, and the scroll
        // view is transparent so the mask shows through it.
        mBgBlur.setVisibility(View.GONE);
        bgTopMask.setVisibility(View.VISIBLE);
        gameScrollView.setBackgroundColor(getResources().getColor(R.color.transparent));
        // The pivot sits at the top centre, so scaling grows the mask downward and sideways from
        // its top edge.
        bgTopMask.setPivotX(BoBoApplication.getInstance().getScreenWidth() / 2);
        bgTopMask.setPivotY(0);
        gameScrollView.setDragListener(new ReboundScrollView.OverDragOffsetListener() {
            @Override
            public void overDragOffset(int offset) {
                // The scale grows by twice the drag distance relative to 300 dp. For example, an
                // offset equal to 150 dp in pixels gives factor 1 + 300/300 = 2, and an offset of
                // 0 gives 1.
                factor = 1 + (float) (offset * 2) / DensityUtil.dp2px(mContext, 300);
                // While dragging, the blurred image is hidden and the sharp mask is scaled by
                // factor.
                if (offset > 0) {
                    if (mBgBlur != null && mBgBlur.getVisibility() != View.GONE) {
                        mBgBlur.setVisibility(View.GONE);
                    }
                    if (bgTopMask != null && bgTopMask.getVisibility() != View.VISIBLE) {
                        bgTopMask.setVisibility(View.VISIBLE);
                    }
                    gameScrollView.setBackgroundColor(getResources().getColor(R.color.transparent));
                    bgTopMask.setScaleX(factor);
                    bgTopMask.setScaleY(factor);
                } else if (offset == -2) {
                    ScaleAnimation scaleAnimation = new ScaleAnimation(factor, 1.0f, factor, 1.0f,
                            BoBoApplication.getInstance().getScreenWidth() / 2, 0);
                    scaleAnimation.setDuration(100);
                    bgTopMask.startAnimation(scaleAnimation);
                    scaleAnimation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            // After the animation, the blurred background and the opaque page
                            // colour return. The mask is hidden with its scale reset to 1, so the
                            // next drag starts from an unscaled view.
                            mBgBlur.setVisibility(View.VISIBLE);
                            gameScrollView.setBackgroundColor(getResources().getColor(R.color.color_f9));
                            bgTopMask.setVisibility(View.GONE);
                            bgTopMask.setScaleX(1.0f);
                            bgTopMask.setScaleY(1.0f);
                            bgTopMask.clearAnimation();
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                }
            }


        });
    }

    /**
     * Only the hide event is acted on: the comment editor collapses back into the action bar.
     * Showing the editor is handled by the add-comment click.
     */
    private void setOnKeyboardListener() {

        softKeyboardListener = new SoftKeyboardUtil();
        softKeyboardListener.observeSoftKeyboard(this, new SoftKeyboardUtil.OnSoftKeyboardChangeListener() {

            @Override
            public void onSoftKeyBoardChange(int softKeybardHeight, boolean visible) {
                if (!visible) {
                    bottomActionLayout.setVisibility(View.VISIBLE);
                    bottomEditCommentLayout.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Sends the detail request (type 261) for gameId with the cached or current credentials; the
     * reply is handled in onPostHandle. Without a network it shows a toast and the retry image
     * instead.
     */
    private void requestData() {

        if (!NetworkUtils.isNetworkAvailable(this)) {
            ToastUtil.showToast(getApplicationContext(), getResources().getString(R.string.Network_Diagnostics));
            hideLoading();
            showRetry();
            return;
        }
        HttpManger httpManger = new HttpManger(this, bHandler, this);
        Map<String, String> map = new HashMap<>();
        map.put("userid", StringUtil.isBlank(userid) ? UserConstant.getUserId() : userid);
        map.put("sessid", StringUtil.isBlank(sessid) ? UserConstant.getSeesionId() : sessid);
        map.put("id", gameId + "");
        httpManger.httpRequest(261, map, false, ResponseGameDetailInfo.class, false, false, true);

    }

    /**
     * Applies flag. Expanded allows up to 100 lines, flips the arrow vertically and shows both
     * version lines. Collapsed keeps two lines with an ellipsis and hides only the game version
     * line.
     */
    private void showAllGameIntroduction() {
        if (flag) {
            gameIntroduction.setMaxLines(100);
            gameIntroduction.setEllipsize(TextUtils.TruncateAt.END);
            textShowGameIntroduction.setText("收起");
            arrow.setScaleY(-1);
            gameVersion.setVisibility(View.VISIBLE);
            androidVersion.setVisibility(View.VISIBLE);
        } else {
            arrow.setScaleY(1);
            androidVersion.setVisibility(View.VISIBLE);
            gameVersion.setVisibility(View.GONE);
            gameIntroduction.setMaxLines(2);
            gameIntroduction.setEllipsize(TextUtils.TruncateAt.END);
            textShowGameIntroduction.setText("全部");
        }
    }

    /**
     * Dispatches by view id every view that initViews registered with this activity as its click
     * listener.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add_comment:
                if (!UserConstant.isLogin()) {
                    startActivity(new Intent(GameDetailsActivity.this, LoginActivity.class));
                } else {
                    // Swaps the action bar for the comment editor and scrolls down to at least 200
                    // dp. Focus and the keyboard are requested in a task posted 100 ms later on
                    // the decor view.
                    bottomActionLayout.setVisibility(View.GONE);
                    bottomEditCommentLayout.setVisibility(View.VISIBLE);
                    int scrollY = findViewById(R.id.game_scrollview).getScrollY();
                    if (scrollY < DensityUtil.dp2px(GameDetailsActivity.this, 200)) {
                        findViewById(R.id.game_scrollview).scrollTo(0, DensityUtil.dp2px(GameDetailsActivity.this, 200));
                    }
                    getWindow().getDecorView().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                            if (imm != null) {
                                editComment.requestFocus();
                                imm.showSoftInput(editComment, 0);
                            }
                        }
                    }, 100);
                }
                break;
            case R.id.add_praise:
                // Sends the opposite of the current praise state; praised itself only flips when
                // the server answers 200.
                requestSetGood(!praised);
                UMengConstants.uploadUmengKeyEvent(new String[]{"title"}, new String[]{
                        "游戏点赞"}, UMengConstants.GAME_DETAILS_OPTIONS, mContext);
                break;
            case R.id.comment_layout:
                // Opens the reply screen for the shown comment, with type 1 and the game id as
                // strings.
                Intent intent = new Intent(this, ReplyCommentsActivity.class);
                intent.putExtra("type", 1);
                intent.putExtra("game_id", gameId + "");
                intent.putExtra("comment_id", showedCommentItem.getId() + "");
                startActivity(intent);
                break;
            case R.id.comment_size:
                UMengConstants.uploadUmengKeyEvent(new String[]{"title"}, new String[]{
                        "全部评论"}, UMengConstants.GAME_DETAILS_OPTIONS, mContext);
                Intent commentIntent = new Intent(this, MovieCommentActivity.class);
                commentIntent.putExtra("type", 1);
                commentIntent.putExtra("game_id", gameId + "");
                startActivity(commentIntent);
                break;
            case R.id.game_download_button://点击下载按钮事件处理
                LogUtil.i(TAG, "game_download_on_click");
                UMengConstants.uploadUmengKeyEvent(new String[]{"title"}, new String[]{
                        "下载/运行/继续/暂停"}, UMengConstants.GAME_DETAILS_OPTIONS, mContext);
                // A download is refused when there is no record or its URL is blank. Otherwise
                // DownloadManager handles the click, with this activity as the view holder whose
                // record it reads.
                if (mCurrDownloadInfo == null || StringUtil.isBlank(mCurrDownloadInfo.getDownloadUrl())) {
                    ToastUtil.showToast(getApplicationContext(), "此游戏暂不支持下载");
                    return;
                }
                try {
                    DownloadManager.getGameDownload().onDownloadClickEvent(this, mContext);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.send_comment:
                addComment(editComment.getText().toString());
                break;
            case R.id.reply_menu:
                // The menu's reply and report choices both act on this comment id.
                showMenu(showedCommentItem.getId() + "");
                UMengConstants.uploadUmengKeyEvent(new String[]{"title"}, new String[]{
                        "首评-更多"}, UMengConstants.GAME_DETAILS_OPTIONS, mContext);
                break;
            case R.id.reply_num_icon:
                // Reply and praise of the shown comment need a comment to be present.
                if (showedCommentItem != null) {
                    toRespond(showedCommentItem.getId() + "");
                    UMengConstants.uploadUmengKeyEvent(new String[]{"title"}, new String[]{
                            "首评-回复"}, UMengConstants.GAME_DETAILS_OPTIONS, mContext);
                }
                break;
            case R.id.praise_icon:
                if (showedCommentItem != null) {
                    toPraiseComment(showedCommentItem.getId() + "", !commentPraised);
                    UMengConstants.uploadUmengKeyEvent(new String[]{"title"}, new String[]{
                            "首评-点赞"}, UMengConstants.GAME_DETAILS_OPTIONS, mContext);
                }
                break;
            default:
                break;
        }

    }

    /**
     * Posts a game praise toggle (type 259). When logged out, it opens login and sets
     * isRefreshUserId so onResume reloads the credentials. cancel is "0" when praising and "1"
     * when withdrawing; for example, praised true makes the button send false, which gives cancel
     * "1".
     */
    private void requestSetGood(boolean isPraised) {
        if (!UserConstant.isLogin()) {
            startActivity(new Intent(GameDetailsActivity.this, LoginActivity.class));
            isRefreshUserId = true;
            return;
        }
        if (!NetworkUtils.isNetworkAvailable(this)) {
            ToastUtil.showToast(getApplicationContext(), getResources().getString(R.string.Network_Diagnostics));
            return;
        }

        HttpManger httpManger = new HttpManger(this, bHandler, this);
        Map<String, String> map = new HashMap<>();
        map.put("userid", StringUtil.isBlank(userid) ? UserConstant.getUserId() : userid);
        map.put("sessid", StringUtil.isBlank(sessid) ? UserConstant.getSeesionId() : sessid);
        map.put("id", gameId + "");
        map.put("cancel", isPraised ? "0" : "1");
        httpManger.httpRequest(259, map, false, null, false, false, true);
    }

    /**
     * Checks login, network and non-blank text, in that order. It then closes the editor, passes
     * the text through StringUtil.checkComment, and posts type 258 with the game id and id "0".
     * The keyboard is hidden after the request is sent.
     */
    private void addComment(String commentContent) {
        if (!UserConstant.isLogin()) {
            startActivity(new Intent(GameDetailsActivity.this, LoginActivity.class));
            return;
        }
        if (!NetworkUtils.isNetworkAvailable(this)) {
            ToastUtil.showToast(getApplicationContext(), getResources().getString(R.string.Network_Diagnostics));
            return;
        }

        if (StringUtil.isBlank(commentContent)) {
            ToastUtil.showToast(getApplicationContext(), "这个真不懂...你不说我怎么知道呢");
            return;
        }

        bottomEditCommentLayout.setVisibility(View.GONE);
        bottomActionLayout.setVisibility(View.VISIBLE);

        commentContent = StringUtil.checkComment(commentContent);

        HttpManger httpManger = new HttpManger(this, bHandler, this);
        Map<String, String> map = new HashMap<>();
        map.put("userid", StringUtil.isBlank(userid) ? UserConstant.getUserId() : userid);
        map.put("sessid", StringUtil.isBlank(sessid) ? UserConstant.getSeesionId() : sessid);
        map.put("content", commentContent);
        map.put("gameid", gameId + "");
        map.put("id", "0");
        httpManger.httpRequest(258, map, false, ResponseCommentMessageInfo.class, false, false, true);

        InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.hideSoftInputFromWindow(editComment.getWindowToken(), 0);
    }

    /**
     * Bottom sheet for one comment offering reply, report and cancel; every choice dismisses it.
     */
    public void showMenu(final String commendId) {

        final Dialog dialog = new Dialog(this, R.style.ActionSheetDialogStyle);
        LayoutInflater inflater = LayoutInflater.from(this);
        View view = inflater.inflate(R.layout.dialog_reply_menu, null);

        TextView reply = view.findViewById(R.id.menu_reply);
        TextView report = view.findViewById(R.id.menu_report);
        TextView cancle = view.findViewById(R.id.menu_cancle);

        reply.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                toRespond(commendId);
                dialog.dismiss();
            }
        });
        report.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                toReport(commendId);
                dialog.dismiss();
            }
        });
        cancle.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setContentView(view);
        Window window = dialog.getWindow();
        // Places the dialog at the bottom edge and sizes it to the full width with content height.
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.show();
    }

    /**
     * Asks for confirmation before reporting. Confirming either reports the comment or, when
     * logged out, opens login; both paths dismiss the dialog.
     */
    private void toReport(final String commentId) {

        if (!NetworkUtils.isNetworkAvailable(this)) {
            ToastUtil.showToast(getApplicationContext(), getResources().getString(R.string.Network_Diagnostics));
            return;
        }
        final Dialog dialog = new Dialog(this, R.style.message_alert_dialog_split);
        dialog.setContentView(R.layout.dialog_comment_report);

        TextView cancel = dialog.getWindow().getDecorView().findViewById(R.id.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }

        });

        TextView report = dialog.getWindow().getDecorView().findViewById(R.id.report);
        report.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (UserConstant.isLogin()) {
                    reportComment(commentId);
                } else {
                    startActivity(new Intent(getApplicationContext(), LoginActivity.class));
                }
                dialog.dismiss();
            }

        });
        dialog.show();
    }

    /**
     * 举报用户生成的内容提交信息
     */
    public void reportComment(final String commentId) {
        // Posts type 267 with the game id and the comment id; a 200 reply marks the shown comment
        // as reported in onPostHandle.
        if (!UserConstant.isLogin()) {
            startActivity(new Intent(GameDetailsActivity.this, LoginActivity.class));
            return;
        }
        if (!NetworkUtils.isNetworkAvailable(this)) {
            ToastUtil.showToast(getApplicationContext(), getResources().getString(R.string.Network_Diagnostics));
            return;
        }
        HttpManger httpManger = new HttpManger(this, bHandler, this);
        Map<String, String> map = new HashMap<>();
        map.put("userid", StringUtil.isBlank(userid) ? UserConstant.getUserId() : userid);
        map.put("sessid", StringUtil.isBlank(sessid) ? UserConstant.getSeesionId() : sessid);
        map.put("gameid", gameId + "");
        map.put("id", commentId);
        httpManger.httpRequest(267, map, false, null, false, false, true);
    }

    /**
     * Opens the reply screen for a comment after the login and network checks; no request is sent
     * from here.
     */
    private void toRespond(final String commentId) {
        if (!UserConstant.isLogin()) {
            startActivity(new Intent(this, LoginActivity.class));
            return;
        }
        if (!NetworkUtils.isNetworkAvailable(this)) {
            ToastUtil.showToast(getApplicationContext(), getResources().getString(R.string.Network_Diagnostics));
            return;
        }

        Intent intent = new Intent(this, ReplyCommentsActivity.class);
        intent.putExtra("type", 1);
        intent.putExtra("game_id", gameId + "");
        intent.putExtra("comment_id", commentId);
        startActivity(intent);
    }

    /**
     * Posts a comment praise toggle (type 260) using the same cancel rule as the game praise: "0"
     * to praise and "1" to withdraw.
     */
    private void toPraiseComment(final String praisedCommentId, final boolean isPraised) {
        if (!UserConstant.isLogin()) {
            startActivity(new Intent(this, LoginActivity.class));
            isRefreshUserId = true;
            return;
        }
        if (!NetworkUtils.isNetworkAvailable(this)) {
            ToastUtil.showToast(getApplicationContext(), getResources().getString(R.string.Network_Diagnostics));
            return;
        }

        HttpManger httpManger = new HttpManger(this, bHandler, this);
        Map<String, String> map = new HashMap<>();
        map.put("userid", StringUtil.isBlank(userid) ? UserConstant.getUserId() : userid);
        map.put("sessid", StringUtil.isBlank(sessid) ? UserConstant.getSeesionId() : sessid);
        map.put("id", praisedCommentId);
        map.put("cancel", isPraised ? "0" : "1");
        httpManger.httpRequest(260, map, false, null, false, false, true);
    }

    @Override
    protected void onPostHandle(int type, Object arg, boolean isData, int id, Object mData, Object obj) {
        // Every reply first clears the spinner and the retry image.
        hideLoading();
        hideRetry();
        // A null reply before any detail has loaded leaves only the retry image and the title bar,
        // so the back button stays usable.
        if (arg == null && mGameDetail == null) {
            showRetry();
            bottomActionLayout.setVisibility(View.GONE);
            bottomEditCommentLayout.setVisibility(View.GONE);
            gameScrollView.setVisibility(View.GONE);
            bgTopMask.setVisibility(View.GONE);
            mTitleBar.setVisibility(View.VISIBLE);
            return;
        }
        // Once a detail is shown, a null reply is ignored.
        ResHeadAndBody res = (ResHeadAndBody) arg;
        if (res == null) {
            return;
        }
        int retStatus = 0;
        String retMessage = "";
        // Any non-null reply makes the scroll view and the mask visible before the type switch.
        hideGameDetailView(false);
        switch (type) {

            case 261: // 游戏详情
                ResponseGameDetailInfo model = (ResponseGameDetailInfo) res.getBody();
                // A comment-only refresh needs a non-zero total; otherwise it falls through to a
                // full render.
                if (refreshCommentOnly && model != null && model.getComment() != null && model.getComment().getAllcount() != 0) {
                    gameCommentCount = model.getComment().getAllcount();
                    renderGameComment(model.getComment().getList());
                    refreshCommentOnly = false;
                    return;
                }
                try {
                    // Status 202 clears the cached credentials, flags them for reload in onResume
                    // and starts AutoLoginService. Status 300 swaps the retry image for a fixed,
                    // non-clickable picture and hides the title text and the download list button.
                    if (res.getHeader().getRetStatus() == 202) {
                        isRefreshUserId = true;
                        sessid = "";
                        userid = "";
                        startService(new Intent(this, AutoLoginService.class));
                        return;
                    } else if (res.getHeader().getRetStatus() == 300) {
                        hideLoading();
                        showRetry();
                        mTitleBar.setVisibility(View.VISIBLE);
                        mImageRetry.setImageResource(R.drawable.default_pic_nothing);
                        mImageRetry.setClickable(false);
                        findViewById(R.id.title).setVisibility(View.GONE);
                        findViewById(R.id.btn_download_list).setVisibility(View.GONE);
                        mBack.setImageResource(R.drawable.ico_back_black_bold);
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (model == null || model.getInfo() == null) {
                    return;
                }

                // mGameDetail and praised are stored before rendering, because renderGalleryView
                // reads the cover from mGameDetail and renderGameDetail picks the praise icon from
                // praised.
                bottomActionLayout.setVisibility(View.VISIBLE);
                mGameDetail = model.getInfo();
                praised = model.isAdmire();
                renderGalleryView(mGameDetail.getImgs());
                renderGameDetail(mGameDetail);

                if (model.getInfo().getAdv() == null || model.getInfo().getAdv().isEmpty()) {
                    adRecommendLayout.setVisibility(View.GONE);
                } else {
                    // One ad is picked at random, with an index in [0, size); three ads give 0, 1
                    // or 2. The chosen entity is stored as the view's tag, and the click handler
                    // reads it back from there.
                    Random adRandom = new Random();
                    int randomPosition = adRandom.nextInt(model.getInfo().getAdv().size());
                    adRecommendLayout.setTag(model.getInfo().getAdv().get(randomPosition));
                    adRecommendLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            FeaturedEntity featuredEntity = (FeaturedEntity) v.getTag();
                            String title = featuredEntity.getTitle();
                            // When the ad's own title is blank, the title of its data info is used
                            // for analytics.
                            title = StringUtil.isBlank(title) ? featuredEntity.getDataInfo().getTitle() : title;
                            ClickEventUtils.setCommonClickEvent(GameDetailsActivity.this, (FeaturedEntity) v.getTag());
                            HashMap<String, String> map = new HashMap<>();
                            map.put("title", title);
                            MobclickAgent.onEvent(GameDetailsActivity.this, UMengConstants.DETAIL_ADRECOMMEND, map);
                        }
                    });
                    adRecommendLayout.setVisibility(View.VISIBLE);
                    com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(
                            model.getInfo().getAdv().get(randomPosition).getImage(), ivAdRecommend,
                            ImageOptions.getDefaultImageOption(true, true));

                    if (!StringUtil.isBlank(model.getInfo().getAdv().get(randomPosition).getTitle())) {
                    ((TextView) findViewById(R.id.id_tv_ad_title)).setText(model.getInfo().getAdv().get(randomPosition).getTitle());
                    } else {
                        ((TextView) findViewById(R.id.id_tv_ad_title)).setText("");
                    }

                    // The ad badge appears only when the entry's datatype equals "ad".
                    if (model.getInfo().getAdv().get(randomPosition).getDatatype().equals("ad")) {
                        ivAdTag.setVisibility(View.VISIBLE);
                    } else {
                        ivAdTag.setVisibility(View.GONE);
                    }
                }

                // A missing list, an empty list or a zero total all show the empty-comments view
                // and clear the count label.
                if (model.getComment() == null || model.getComment().getList() == null
                        || model.getComment().getList().isEmpty() || model.getComment().getAllcount() == 0) {
                    gameCommentCount = 0;
                    ((TextView) findViewById(R.id.comment_count)).setText("");
                    mCommentParent.setVisibility(View.GONE);
                    mCommentEmpty.setVisibility(View.VISIBLE);
                } else {
                    gameCommentCount = model.getComment().getAllcount();
                    renderGameComment(model.getComment().getList());
                }

                // Tapping a recommendation finishes this screen and starts a new detail screen
                // with that game's int id, which onCreate reads first.
                mGameRecommendAdapter.setGameRecommendList(model.getRecommand());
                mGameRecommendAdapter.setListener(new GameRecommendsAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        try {
                            finish();
                            UMengConstants.uploadUmengKeyEvent(new String[]{"title", "position"}, new String[]{
                                    model.getRecommand().get(position).getName(), "图" + position}, UMengConstants.GAME_DETAILS_OPTIONS, mContext);
                            Intent intent = new Intent(getApplicationContext(), GameDetailsActivity.class);
                            intent.putExtra("gameId", model.getRecommand().get(position).getId());
                            startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

                // Scrolls back to the top so each newly rendered game starts at the top of the
                // page.
                gameScrollView.scrollTo(0, 0);
                break;

            case 259: // 游戏点赞
                try {
                    // Only status 200 changes local state: praised flips and the count moves by
                    // one. For example, 5 praises and not praised become praised with 6 shown;
                    // withdrawing from 1 gives 0, which is shown as an empty label.
                    if (res.getHeader().getRetStatus() == 200) {
                        praised = !praised;
                        ToastUtil.showToast(getApplicationContext(), praised ? "点赞成功" : "取消点赞成功");
                        btnPraise.setImageResource(praised ? R.drawable.ico_good_focous : R.drawable.ico_good);
                        admiration += praised ? 1 : -1;
                        tvPraiseCount.setText(admiration > 0 ? admiration + "" : "");
                        tvPraiseCount.setTextColor(getResources().getColor(praised ? R.color.color8 : R.color.black40));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case 260: // 评论点赞
                try {
                    // Same rule for the shown comment: the state flips and the count moves by one,
                    // and a count of 0 or less is shown as an empty label.
                    if (res.getHeader().getRetStatus() == 200) {
                        commentPraised = !commentPraised;
                        ToastUtil.showToast(getApplicationContext(), commentPraised ? "点赞成功" : "取消点赞成功");
                        if (commentPraised) commentPraiseCount++;
                        else commentPraiseCount--;
                        commentPraiseIcon.setImageResource(commentPraised ? R.drawable.ico_reply_good_focous : R.drawable.ico_reply_good);
                        tvCommentPraiseCount.setTextColor(getResources().getColor(commentPraised ? R.color.color8 : R.color.v4_color3));
                        tvCommentPraiseCount.setText(commentPraiseCount > 0 ? commentPraiseCount + "" : "");
                    }
                } catch (Exception e) {
                    LogUtil.e(TAG, e.toString());
                }
                break;

            case 258: // 发表评论
                try {
                    // Status 200 shows the server's message and clears the editor, 202 opens
                    // login, and 300 shows the header message. The comment block is not redrawn
                    // here.
                    retStatus = res.getHeader().getRetStatus();
                    if (retStatus == 200) {
                        ResponseCommentMessageInfo response = (ResponseCommentMessageInfo) res.getBody();
                        ToastUtil.showToast(getApplicationContext(), response.getMessage());
                        editComment.setText("");
                        editComment.setHint("我也要说几句");
                    } else if (retStatus == 202) {
                        startActivity(new Intent(this, LoginActivity.class));

                    } else if (retStatus == 300) {
                        retMessage = res.getHeader().getRetMessage();
                        ToastUtil.showToast(getApplicationContext(), retMessage);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case 267: // 举报评论
                try {
                    retMessage = res.getHeader().getRetMessage();
                    // On success, the shown comment is rewritten as reported, just as
                    // renderGameComment shows an already reported comment; any other status shows
                    // the header message.
                    if (res.getHeader().getRetStatus() == 200) {
                        ToastUtil.showToast(getApplicationContext(), getResources().getString(R.string.report_message));
                        findViewById(R.id.comment_error).setVisibility(View.VISIBLE);
                        ((TextView) findViewById(R.id.comment_content)).setText("该评论被多人举报");
                        ((TextView) findViewById(R.id.comment_content)).setTextColor(getResources().getColor(R.color.v4_color3));
                    } else {
                        ToastUtil.showToast(getApplicationContext(), retMessage);
                    }
                } catch (Exception exception) {
                    LogUtil.e(TAG, exception.toString());
                }

                break;

            default:
                break;
        }
    }

    /**
     * Puts the bitmap into both background views and blurs each one after it draws. Each pre-draw
     * listener builds its view's drawing cache. Once that cache exists, the listener removes
     * itself, blurs the cache into the view with BitmapUtil.blur and makes the view visible.
     * Returning true lets every frame draw.
     */
    private void blurTopBg(Bitmap bitmap) {
        if (bitmap == null) {
            LogUtil.e(TAG, "bitmap == null");
            return;
        }
        ViewTreeObserver blurTreeObserver = mBgBlur.getViewTreeObserver();
        blurTreeObserver.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                mBgBlur.buildDrawingCache();
                Bitmap bitmap = mBgBlur.getDrawingCache();
                if (bitmap != null) {
                    mBgBlur.getViewTreeObserver().removeOnPreDrawListener(this);
                    BitmapUtil.blur(bitmap, mBgBlur, 10, 10);
                    mBgBlur.setVisibility(View.VISIBLE);
                }
                return true;
            }
        });
        mBgBlur.setImageBitmap(bitmap);
        ViewTreeObserver bgTreeObserver = bgTopMask.getViewTreeObserver();
        bgTreeObserver.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                bgTopMask.buildDrawingCache();
                Bitmap bitmap = bgTopMask.getDrawingCache();
                if (bitmap != null) {
                    bgTopMask.getViewTreeObserver().removeOnPreDrawListener(this);
                    BitmapUtil.blur(bitmap, bgTopMask, 10, 10);
                    bgTopMask.setVisibility(View.VISIBLE);
                }
                return true;
            }
        });
        bgTopMask.setImageBitmap(bitmap);
    }

    /**
     * A null or empty list leaves the gallery and dots as they were. Otherwise it rebuilds the
     * pager with a card shadow transformer (alpha 0.3, no scaling), whose page-selected callback
     * moves the pager and the dots.
     */
    private void renderGalleryView(List<String> imgs) {
        if (imgs == null || imgs.isEmpty()) {
            return;
        }

        bannerSize = imgs.size();
        dots = new ImageView[bannerSize];
        mCardAdapter = new GameBannerCardPagerAdapter(this, imgs);
        mCardShadowTransformer = new CardShadowTransformer(mViewPager, mCardAdapter);
        mViewPager.setAdapter(mCardAdapter);
        mViewPager.setPageTransformer(false, mCardShadowTransformer);
        mViewPager.setPageMargin(16);
        mCardShadowTransformer.setAlpha(0.3f, true);
        mCardShadowTransformer.setCanScale(false);
        mCardShadowTransformer.setOnPageSelected(new CardShadowTransformer.OnPageSelected() {
            @Override
            public void onPageSelected(int position) {
                mViewPager.setCurrentItem(position);
                setIndicator(position);
            }
        });
        // The top background comes from the cover, or else from the first gallery image; the
        // loaded bitmap goes to blurTopBg, and a failed load leaves the backgrounds unchanged.
        String topImgUrl = "";
        if (!StringUtil.isBlank(mGameDetail.getCover())) {
            topImgUrl = mGameDetail.getCover();
        } else {
            if (!imgs.isEmpty() && imgs.size() > 0) {
                topImgUrl = imgs.get(0);
            } else {
                if (!StringUtil.isBlank(mGameDetail.getIcon())) {
                    topImgUrl = mGameDetail.getIcon();
                }
            }
        }
        imageLoader.loadImage(topImgUrl, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {

            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                blurTopBg(loadedImage);
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {

            }
        });
        // The first page starts highlighted.
        setIndicator(0);
    }

    /**
     * Rebuilds all bannerSize dots on each call and highlights position, which must lie in [0,
     * bannerSize). For example, 4 images and position 2 give four unfocused dots with the third
     * one focused.
     */
    private void setIndicator(int position) {
        dotContainer.removeAllViews();
        for (int i = 0; i < bannerSize; i++) {
            ImageView image = new ImageView(this);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    getResources().getDimensionPixelOffset(R.dimen.dp4));
            params.setMargins(DensityUtil.dp2px(this, 4), 0, DensityUtil.dp2px(this, 4), 0);
            image.setLayoutParams(params);
            image.setImageResource(R.drawable.indicator_unfocus);
            dotContainer.addView(image);
            dots[i] = (ImageView) dotContainer.getChildAt(i);
        }
        dots[position].setImageResource(R.drawable.indicator_focus);
        dotContainer.requestLayout();
    }

    /**
     * Fills the header, description, praise, control options, tags and download button from the
     * detail. It relies on praised already holding the server's value.
     */
    private void renderGameDetail(GameNewDetailEntity gameDetailItem) {
        if (gameDetailItem == null) return;
        LogUtil.i(TAG, "renderGameDetail");

        gameScrollView.setVisibility(View.VISIBLE);
        bgTopMask.setVisibility(View.VISIBLE);
        bottomActionLayout.setVisibility(View.VISIBLE);
        com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(gameDetailItem.getIcon(), gamePoster,
                ImageOptions.getDefaultImageOption(true, true));
        gameName.setText(gameDetailItem.getName());
        gameIntroduction.setText(gameDetailItem.getContent());
        if (!StringUtil.isBlank(gameDetailItem.getVersion())) {
            gameVersion.setText("游戏版本：" + gameDetailItem.getVersion());
        }
        if (!StringUtil.isBlank(gameDetailItem.getOs())) {
            androidVersion.setText("系统兼容：" + gameDetailItem.getOs() + "以上");
        }
        // Each render starts with the introduction collapsed.
        flag = false;
        showAllGameIntroduction();
        // A download count of zero or less leaves the played-by label empty.
        if (gameDetailItem.getDownload() > 0) {
            gameDescribe.setText(gameDetailItem.getDownload() + "人玩过");
        } else {
            gameDescribe.setText("");
        }
        admiration = gameDetailItem.getAdmiration();
        btnPraise.setImageResource(praised ? R.drawable.ico_good_focous : R.drawable.ico_good);
        tvPraiseCount.setText(admiration > 0 ? admiration + "" : "");
        tvPraiseCount.setTextColor(getResources().getColor(praised ? R.color.color8 : R.color.black40));

        // Present control methods are joined with " | " between them. For example, head and
        // doubleX alone give the prefix, the head label, " | ", then the gamepad label; with none
        // set the line is empty.
        boolean isDoubleX = gameDetailItem.getOptions().isDoubleX();
        boolean isSingle = gameDetailItem.getOptions().isSingle();
        boolean isHead = gameDetailItem.getOptions().isHead();
        boolean isDayDream = gameDetailItem.getOptions().isDaydream();
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("操控：");
        if (isHead) {
            stringBuilder.append("头控");
        }
        if (isSingle) {
            if (isHead) {
                stringBuilder.append(" | ");
            }
            stringBuilder.append("单手手柄");
        }
        if (isDoubleX) {
            if (isHead || isSingle) {
                stringBuilder.append(" | ");
            }
            stringBuilder.append("游戏手柄");
        }
        if (isDayDream) {
            if (isHead || isSingle || isDoubleX) {
                stringBuilder.append(" | ");
            }
            stringBuilder.append("DayDream");
        }
        if (isSingle || isDoubleX || isHead || isDayDream) {
            gameOperation.setText(stringBuilder.toString());
        } else {
            gameOperation.setText("");
        }

        // At most the first two classes become tags. The click handler indexes getClasses() by tag
        // position, which matches because the tags are a prefix of that list.
        final List<FeaturedEntity> tags = new ArrayList<>();
        if (gameDetailItem.getClasses().size() > 2) {
            tags.addAll(gameDetailItem.getClasses().subList(0, 2));
        } else {
            tags.addAll(gameDetailItem.getClasses());
        }

        tagAdapter = new MovieCommonTagAdapter(this, tags, "game");
        tagAdapter.setTextSize(10);
        gameTags.setAdapter(tagAdapter);
        tagAdapter.notifyDataSetChanged();
        gameTags.setOnTagClickListener(new OnTagClickListener() {
            @Override
            public void onItemClick(FlowTagLayout parent, View view, int position) {
                Intent intent = new Intent(GameDetailsActivity.this, GameTabListActivity.class);
                intent.putExtra("classid", gameDetailItem.getClasses().get(position).getId());
                startActivity(intent);
            }
        });

        // Needs mGameDetail to be set, which onPostHandle does before calling this method.
        refreshDownloadView(gameDetailItem.getId());

        if (UserConstant.isLogin()) {
            ImageView userIcon = findViewById(R.id.user_icon);
            com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(UserConstant.getUserAvatarUrl(), userIcon,
                    ImageOptions.getImgHeadImageOptions(true, true));
            userIcon.requestLayout();
        }
    }

    /**
     * Shows the first comment of the list with its author, content or reported notice, time, reply
     * previews and praise state. A null or empty list leaves the block as it was.
     */
    private void renderGameComment(List<CommentEntity> list) {
        LogUtil.i(TAG, "renderGameComment");
        if (list == null || list.isEmpty()) {
            return;
        }
        try {
            showedCommentItem = list.get(0);
        } catch (Exception e) {
            mCommentParent.setVisibility(View.GONE);
            mCommentEmpty.setVisibility(View.VISIBLE);
            e.printStackTrace();
            return;
        }

        // Looked up here rather than in initViews, so the comment-praise response handling depends
        // on this method having run at least once.
        tvCommentPraiseCount = findViewById(R.id.praise_num);

        mCommentParent.setVisibility(View.VISIBLE);
        mCommentEmpty.setVisibility(View.GONE);
        if (gameCommentCount != 0) {
            mCommentSize.setText("全部评论" + gameCommentCount + "条");
        }

        com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(showedCommentItem.getUserInfo().getAvatar(),
                (ImageView) findViewById(R.id.icon), ImageOptions.getImgHeadImageOptions(true, true));
        ((TextView) findViewById(R.id.name)).setText(showedCommentItem.getUserInfo().getNickname());
        if (showedCommentItem.isReported()) {
            findViewById(R.id.comment_error).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.comment_content)).setText("该评论被多人举报");
            ((TextView) findViewById(R.id.comment_content)).setTextColor(getResources().getColor(R.color.v4_color3));
        } else {
            findViewById(R.id.comment_error).setVisibility(View.GONE);
            ((TextView) findViewById(R.id.comment_content)).setText(showedCommentItem.getContent());
            ((TextView) findViewById(R.id.comment_content)).setTextColor(getResources().getColor(R.color.v4_color4));
        }
        ((TextView) findViewById(R.id.comment_time)).setText(TimeUtil.converTimeName(showedCommentItem.getAddtime()));
        if (gameCommentCount != 0) {
            ((TextView) findViewById(R.id.comment_count)).setText("(" + gameCommentCount + "条)");
        } else {
            ((TextView) findViewById(R.id.comment_count)).setText("");
        }

        TextView replyCount = findViewById(R.id.reply_num);
        // With no replies, the count label is cleared and the preview area is emptied and hidden.
        if (showedCommentItem.getReplyTotal() == 0) {
            replyCount.setText("");
            mCommentReplyLayout.removeAllViews();
            mCommentReplyLayout.setVisibility(View.GONE);
        } else {
            replyCount.setText(showedCommentItem.getReplyTotal() + "");
            // Every reply in the returned list is inflated. When the total exceeds 2, a "more N
            // replies" line is appended; otherwise the last preview gets 8 dp of bottom padding
            // instead.
            List<ReplyEntity> brief = showedCommentItem.getReplies();
            if (brief.size() > 0) {
                mCommentReplyLayout.removeAllViews();
                mCommentReplyLayout.setVisibility(View.VISIBLE);
                for (int k = 0; k < brief.size(); k++) {
                    View itemReply = LayoutInflater.from(mContext).inflate(R.layout.user_reply_item, null);

                    TextView userName = itemReply.findViewById(R.id.user_name);
                    TextView reply = itemReply.findViewById(R.id.reply_comment);
                    // A reply with no target user shows plain content; otherwise the content is
                    // prefixed with the replied-to nickname in grey, built as HTML.
                    if (brief.get(k).getUserReply() == null) {
                        reply.setText(StringUtil.replaceBlank(brief.get(k).getContent()));
                    } else {
                        reply.setText(Html.fromHtml("回复<font color='#a3a3a3'>" + brief.get(k).getUserReply()
                                .getNickname() + ":</font>" + brief.get(k).getContent()));
                    }

                    userName.setText(brief.get(k).getUserInfo().getNickname());
                    if (k == brief.size() - 1 && showedCommentItem.getReplyTotal() <= 2) {
                        reply.setPadding(0, 0, 0, DensityUtil.dp2pxDimen(this, R.dimen.dp8));
                    }

                    mCommentReplyLayout.addView(itemReply);
                }
                if (showedCommentItem.getReplyTotal() > 2) {
                    TextView textView = new TextView(mContext);
                    textView.setTextColor(mContext.getResources().getColor(R.color.color8));
                    textView.setTextSize(12);
                    int pixel = DensityUtil.dp2pxDimen(this, R.dimen.dp8);
                    textView.setPadding(pixel, pixel, pixel, pixel);
                    textView.setText("更多" + showedCommentItem.getReplyTotal() + "条回复");
                    mCommentReplyLayout.addView(textView);
                }
                mCommentReplyLayout.setVisibility(View.VISIBLE);
            } else {
                mCommentReplyLayout.setVisibility(View.GONE);
            }
        }

        // Loads this comment's praise state, which the comment-praise handler then flips locally.
        commentPraised = showedCommentItem.isAdmired();
        commentPraiseCount = showedCommentItem.getAdmiration();
        commentPraiseIcon.setImageResource(commentPraised ? R.drawable.ico_reply_good_focous : R.drawable.ico_reply_good);
        tvCommentPraiseCount.setTextColor(getResources().getColor(commentPraised ? R.color.color8 : R.color.v4_color3));
        tvCommentPraiseCount.setText(commentPraiseCount > 0 ? commentPraiseCount + "" : "");
        mCommentParent.requestLayout();
    }

    /**
     * With true, it hides the content and both bottom bars. With false, it shows only the scroll
     * view and the mask and leaves the bottom bars to the callers.
     */
    private void hideGameDetailView(boolean loading) {
        if (loading) {
            bgTopMask.setVisibility(View.GONE);
            gameScrollView.setVisibility(View.GONE);
            bottomActionLayout.setVisibility(View.GONE);
            bottomEditCommentLayout.setVisibility(View.GONE);
        } else {
            gameScrollView.setVisibility(View.VISIBLE);
            bgTopMask.setVisibility(View.VISIBLE);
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
        // Resets the retry image to the clickable no-network picture, undoing the fixed picture
        // set for status 300.
        mImageRetry.setClickable(true);
        mImageRetry.setImageResource(R.drawable.default_pic_nowifi);
        mImageRetry.setVisibility(View.VISIBLE);
        hideGameDetailView(true);
    }

    @Override
    public void hideRetry() {
        hideGameDetailView(false);
        mImageRetry.setVisibility(View.GONE);
    }

    @Override
    public Context getContext() {
        return mContext;
    }

    /**
     * Registers the download observer, reloads the credentials when flagged, and redraws the
     * download button, whose state may have changed while another screen was in front.
     */
    @Override
    public void onResume() {
        super.onResume();
        try {
            DownloadManager.getGameDownload().registerObserver(mObserver);
            LogUtil.i(TAG, "isRefresh = " + isRefreshUserId);
            if (UserConstant.isLogin() && isRefreshUserId) {
                userid = UserConstant.getUserId();
                sessid = UserConstant.getSeesionId();
            }
            refreshDownloadView(gameId);
        } catch (Exception e) {
            LogUtil.e(TAG, "e = " + e.toString());
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            DownloadManager.getGameDownload().removeObserver(mObserver);
        } catch (Exception e) {
            LogUtil.e(TAG, "e = " + e.toString());
        }
    }

    @Override
    protected void onDestroy() {
        // Frees both background drawing caches, clears the memory and disk caches of the shared
        // ImageLoader instance, and detaches the keyboard layout listener.
        super.onDestroy();
        mBgBlur.destroyDrawingCache();
        bgTopMask.destroyDrawingCache();
        imageLoader.clearDiskCache();
        imageLoader.clearMemoryCache();
        if (softKeyboardListener != null) {
            softKeyboardListener.removeGlobalOnLayoutListener(this);
        }
    }

    /**
     * Prefers DownloadManager's record for the id and otherwise maps one from mGameDetail. It then
     * passes the record's state to switchViewHolder and redraws the button.
     */
    private void refreshDownloadView(int gameEntityId) {
        if (mGameDetail == null) {
            return;
        }
        try {
            mCurrDownloadInfo = DownloadManager.getGameDownload().getFileInfoById(gameEntityId);
            if (mCurrDownloadInfo == null) {
                mCurrDownloadInfo = mDownloadDataMapper.dataTransform(mGameDetail);
            }
            DownloadManager.getGameDownload().switchViewHolder(this, mCurrDownloadInfo.getDownloadState());
        } catch (Exception e) {
            LogUtil.e(TAG, e.toString());
        }
        refreshView(mCurrDownloadInfo);
    }

    /**
     * 接口回调方法
     */
    @Override
    public void update() {
        try {
            refreshView(mCurrDownloadInfo);
        } catch (Exception e) {
            LogUtil.e(TAG, "e = " + e.toString());
        }
    }

    @Override
    public GameDownloadInfo getDownloadInfo() {
        return mCurrDownloadInfo;
    }

    /**
     * 下载按钮样式根据状态更改
     *
     * @param status 当前应用的状态：0 已安装，1 未安装
     */
    private void setDownloadButtonState(int status) {
        gameDownloadProgressBar.setMax(1);
        gameDownloadProgressBar.setProgress(1);
        gameDownloadProgressBar.setVisibility(View.VISIBLE);
        switch (status) {
            case 0:
                tvDownloadState.setText("运行");
                mLoadIcon.setVisibility(View.GONE);
                mFileSize.setVisibility(View.GONE);
                break;
            case 1:
                // When the game is not installed and its size is blank, the unsupported label is
                // shown and the bar, icon and size are hidden.
                if (!StringUtil.isBlank(mGameDetail.getSize())) {
                    tvDownloadState.setText("下载");
                    mLoadIcon.setVisibility(View.VISIBLE);
                    mFileSize.setVisibility(View.VISIBLE);
                    // 显示文件大小
                    mFileSize.setText("(" + mGameDetail.getSize() + ")");
                } else {
                    tvDownloadState.setText("暂不支持下载");
                    gameDownloadProgressBar.setVisibility(View.GONE);
                    mLoadIcon.setVisibility(View.GONE);
                    mFileSize.setVisibility(View.GONE);
                }
                break;
            default:
                break;
        }
        tvDownloadState.setTextColor(getResources().getColor(R.color.white));
    }

    /**
     * A record with no state has not been downloaded, so the button depends only on whether the
     * package is installed.
     */
    private void refreshView(GameDownloadInfo info) {
        if (info.getDownloadState() == null) {
            if (ApkUtil.isInstalled(this, info.getPackageName()))
                setDownloadButtonState(0);
            else
                setDownloadButtonState(1);
            return;
        } else {
            mFileSize.setVisibility(View.GONE);
            mLoadIcon.setVisibility(View.GONE);
        }
        // Length and progress are divided by 100 before the int cast, keeping large files within
        // the bar's int range. For example, a length of 5,000,000 with progress 1,250,000 gives
        // max 50,000 and progress 12,500, a quarter full.
        gameDownloadProgressBar.setMax((int) (info.getFileLength() / 100));
        gameDownloadProgressBar.setProgress((int) (info.getProgress() / 100));

        // Waiting, loading, cancelled or failed, and finished each set their own label and colour.
        // A finished download reads run only when its package is installed.
        switch (info.getDownloadState()) {

            case WAITING:
                tvDownloadState.setText(mContext.getString(R.string.download_state_waiting));
                tvDownloadState.setTextColor(mContext.getResources().getColor(R.color.black));
                break;
            case STARTED:
            case LOADING:
                tvDownloadState.setText(mContext.getString(R.string.download_state_loading));
                tvDownloadState.setTextColor(mContext.getResources().getColor(R.color.black));
                break;
            case CANCELING:
            case CANCELLED:
                tvDownloadState.setText(mContext.getString(R.string.download_state_pause));
                tvDownloadState.setTextColor(mContext.getResources().getColor(R.color.black));
                break;
            case FAILURE:
                tvDownloadState.setText(mContext.getString(R.string.download_state_pause));
                tvDownloadState.setTextColor(mContext.getResources().getColor(R.color.black));
                LogUtil.e("TAG", "Download FAILURE! Name== "+ info.getFileName());
                break;
            case SUCCESS:
                if(ApkUtil.isInstalled(mContext, info.getPackageName())) {
                    tvDownloadState.setText(mContext.getString(R.string.download_state_run));
                    tvDownloadState.setTextColor(mContext.getResources().getColor(R.color.white));

                } else {
                    tvDownloadState.setText(mContext.getString(R.string.download_state_success));
                    tvDownloadState.setTextColor(mContext.getResources().getColor(R.color.black));
                }
                break;
            default:
                tvDownloadState.setText(mContext.getString(R.string.download_state_pause));
                tvDownloadState.setTextColor(mContext.getResources().getColor(R.color.black));
                break;
        }
    }
}

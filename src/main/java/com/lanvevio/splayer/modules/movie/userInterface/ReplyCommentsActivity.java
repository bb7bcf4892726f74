/*
 * Shows one top-level comment on a movie or a game, with its paged replies, and lets a signed-in
 * user reply to it or to one of its replies, or report it. onCreate reads the item kind, item id
 * and comment id from the intent and builds the views. onResume loads page 1 through HttpManger;
 * results come back to onPostHandle keyed by a request number, which fills the header and list and
 * moves the page cursor forward. Posting goes through HttpRequest into refreshAfterAddComment,
 * which reloads the list and broadcasts a NewCommentEvent on EventBus from a worker thread. The
 * shared field replyId picks the target of the next post.
 */
package com.lanvevio.splayer.modules.movie.userInterface;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvevio.base.AppContext;
import com.lanvevio.base.util.DateUtil;
import com.lanvevio.base.util.NetworkUtils;
import com.lanvevio.base.util.StatusBarUtil;
import com.lanvevio.base.util.StringUtil;
import com.lanvevio.base.util.ThreadUtil;
import com.lanvevio.base.util.TimeUtil;
import com.lanvevio.base.util.ToastUtil;
import com.lanvevio.ibobobase.common.UserConstant;
import com.lanvevio.ibobobase.common.activity.BaseActivity;
import com.lanvevio.ientitybase.entity.CommentEntity;
import com.lanvevio.ientitybase.entity.ReplyEntity;
import com.lanvevio.ientitybase.entity.ReplyHeadEntity;
import com.lanvevio.ientitybase.eventbus.NewCommentEvent;
import com.lanvevio.ientitybase.response.ResponseCommentMessageInfo;
import com.lanvevio.ientitybase.response.ResponseRepliesList;
import com.lanvevio.inetwork.HttpManger;
import com.lanvevio.inetwork.ResHeadAndBody;
import com.lanvevio.inetwork.ResponsePager;
import com.lanvevio.inetwork.retrofit.HttpRequest;
import com.lanvevio.inetwork.retrofit.RetrofitResponse;
import com.lanvevio.splayer.R;
import com.lanvevio.splayer.modules.game.userInterface.GameDetailsActivity;
import com.lanvevio.splayer.modules.movie.adapter.ReplyRecycleViewAdapter;
import com.lanvevio.splayer.modules.mycenter.AutoLoginService;
import com.lanvevio.splayer.modules.mycenter.ImageOptions;
import com.lanvevio.splayer.modules.mycenter.view.LoadDataView;
import com.lanvevio.splayer.modules.mycenter.view.activity.LoginActivity;
import com.lanvevio.splayer.modules.vrpano.VrPanoDetailActivity;
import com.lanvevio.splayer.view.BaseRecyclerAdapter;
import com.lanvevio.livebase.view.CustomTitlebar;
import com.lanvevio.splayer.view.haorefresh.HaoRecyclerView;
import com.lanvevio.splayer.view.haorefresh.LoadMoreListener;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import rx.functions.Action1;

/**
 * Serves as the LoadDataView for HttpManger requests, so the loading and retry methods at the end
 * are driven both from here and by that manager.
 */
public class ReplyCommentsActivity extends BaseActivity implements LoadDataView {

    private HaoRecyclerView mRecycleview;
    private EditText mEditText;
    private ProgressBar mProgressBar;
    private ImageView errorLoading;
    private TextView addComment;
    private ReplyRecycleViewAdapter mAdapter;
    private AutoLoginReceiver autoLoginReceiver;
    /**
     * Mirrors what was handed to the adapter; onPostHandle clears both together on refresh, and
     * its size decides whether a failed request shows the retry image.
     */
    private List<CommentEntity> mData = new ArrayList<CommentEntity>();
    /**
     * Movie id or game id, depending on type; it is sent as movieid or gameid in every request.
     */
    private String id;
    /**
     * The next page to request, not the last one loaded: onPostHandle increments it after each
     * non-empty page, and every reload resets it to 1.
     */
    private int mCurrentPageIndex = 1;
    /**
     * Page count reported by the server's pager; load-more stops once mCurrentPageIndex goes past
     * it.
     */
    private int mTotalPageCount;
    /**
     * When true, the next list response replaces the rows instead of being appended; set by
     * onResume and by every reload after a post or report, and cleared by load-more.
     */
    private boolean isRefresh;
    /**
     * Total reply count from the server's pager, used only to hide the load-more footer for short
     * threads.
     */
    private int dataConuts;
    //回复的对象id
    private String commentId;
    //操作的id
    private String replyId;
    /**
     * Passed through to the NewCommentEvent so the listener can find the row this comment came
     * from.
     */
    private int viewPos = 0;//评论数据所在当前列表位置
    /**
     * Nickname of the last reply target picked in toRespond, put into the event built after a
     * post.
     */
    private String replyNickName = "";

    CustomTitlebar titleBar;
    private ReplyHeadEntity topicInfo;
    private TextView userName, userTime, userContent, goBack;
    private ImageView userAvatar, replyMenu, commentError;
    private ImageView userIcon, vipMedal;
    private View commentLayout;

    /**
     * Wires the title bar's left icon to close the screen; the separator line under the bar is
     * hidden.
     */
    private void setupToolbar() {
        titleBar = (CustomTitlebar) findViewById(R.id.title_bar);
        titleBar.setAction(new CustomTitlebar.TitleBarOnClickListener() {
            @Override
            public void performAction(View view) {
                switch (view.getId()) {
                    case R.id.iv_left:
                        finish();
                        break;
                }
            }
        });
        titleBar.setLineIsVisible(View.GONE);
    }

    private View headView;
    private LinearLayout parentLayout;
    public final static int TYPE_GAME = 1;
    public final static int TYPE_MOVIE = 2;
    /**
     * Falls back to TYPE_MOVIE when the intent has no "type" extra; any other value leaves id
     * unset, and requestData then sends no item id and makes no request.
     */
    int type = TYPE_MOVIE;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reply_comments);
        StatusBarUtil.setDefaultStateBar(this);
        setupToolbar();
        // The extra key for the item id depends on type: "movie_id" for movies, "game_id" for
        // games.
        type = getIntent().getIntExtra("type", TYPE_MOVIE);
        if (type == TYPE_MOVIE) {
            id = getIntent().getStringExtra("movie_id");
        } else if (type == TYPE_GAME) {
            id = getIntent().getStringExtra("game_id");
        }
        commentId = getIntent().getStringExtra("comment_id");
        // A new post targets the top comment until toRespond points it at a reply.
        replyId = commentId;
        viewPos = getIntent().getIntExtra("comment_view_position", 0);
        commentLayout = findViewById(R.id.comment_layout_parent);

        mProgressBar = (ProgressBar) findViewById(R.id.common_progress_view);
        errorLoading = (ImageView) findViewById(R.id.error_retry);
        // This retry handler only works while the image still has a listener; onPostHandle removes
        // it once the server reports no data.
        errorLoading.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                if (!NetworkUtils.isNetworkAvailable(ReplyCommentsActivity.this)) {
                    ToastUtil.showToast(getApplicationContext(), getResources().getString(R.string.Network_Diagnostics));
                    return;
                }
                showLoading();
                hideRetry();
                requestData(type);
            }
        });

        // Must run before the header views are used, because onPostHandle fills views that init
        // creates.
        init();

        mEditText = (EditText) findViewById(R.id.user_comment);
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The send button only changes colour here; an input of spaces counts as empty,
                // and the click handler below checks emptiness again.
                if (mEditText.getText().toString().trim().length() > 0)
                    addComment.setBackgroundResource(R.drawable.bg_solid_f7392f_corners4);
                else
                    addComment.setBackgroundResource(R.drawable.bg_solid_a3a3a3_corners4);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        addComment = (TextView) findViewById(R.id.add_comment);
        // Order of checks on send: network first, then login (opening LoginActivity if needed),
        // then a non-blank text, before posting and hiding the keyboard.
        addComment.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (!NetworkUtils.isNetworkAvailable(ReplyCommentsActivity.this)) {
                    ToastUtil.showToast(getApplicationContext(), getResources().getString(R.string.Network_Diagnostics));
                    return;
                }

                if (!UserConstant.isLogin()) {
                    Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                    startActivity(intent);
                } else {
                    // Appending "" turns the Editable into a String before trimming.
                    if ((mEditText.getText() + "").trim().equals("")) {
                        Toast.makeText(getApplicationContext(), "这个真不懂...你不说我怎么知道呢", Toast.LENGTH_LONG).show();
                    } else {
                        addComment(mEditText.getText() + "", type);
                        InputMethodManager imm = (InputMethodManager) ReplyCommentsActivity.this
                                .getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
                    }

                }
            }
        });
        userIcon = (ImageView) findViewById(R.id.user_icon);

        // Listens for the "com.lanvevio.splayer.autologin" broadcast for as long as the activity
        // lives; onDestroy unregisters it.
        autoLoginReceiver = new AutoLoginReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.lanvevio.splayer.autologin");
        registerReceiver(autoLoginReceiver, filter);
        // Only the spinner is shown here; the first list request comes from onResume, which always
        // runs after onCreate.
        showLoading();
    }


    private void init() {
        mRecycleview = (HaoRecyclerView) findViewById(R.id.comment_recycleview);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecycleview.setLayoutManager(layoutManager);
        // Load-more checks run in order: offline shows a load error, a total under 6 replies hides
        // the footer, and a page cursor past the page count ends paging. Example: with 3 pages,
        // after pages 1 to 3 load the cursor is 4, so the next scroll calls loadMoreEnd.
        mRecycleview.setLoadMoreListener(new LoadMoreListener() {

            @Override
            public void onLoadMore() {
                if (!NetworkUtils.isNetworkAvailable(getApplicationContext())) {
                    mRecycleview.loadMoreError();
                    // Resets the view's loading flag so a later scroll can try again once the
                    // network is back.
                    mRecycleview.setIsLoadingData(false);
                    return;
                }
                if (dataConuts < 6) {
                    mRecycleview.hideLoadMore();
                    return;
                }
                if (mCurrentPageIndex > mTotalPageCount) {
                    mRecycleview.loadMoreEnd();
                    return;
                }
                // Makes onPostHandle append the next page instead of replacing the list.
                isRefresh = false;

                requestData(type);
            }
        });
        // The adapter gets the still-empty mData list; rows arrive later through addDatas in
        // onPostHandle.
        mAdapter = new ReplyRecycleViewAdapter(this, type);
        mAdapter.addDatas(mData);

        // The header shows the top comment and is filled only when a response carries a topic;
        // passing the list as parent without attaching gives it the list's layout params.
        headView = LayoutInflater.from(this).inflate(R.layout.reply_list_head_item, mRecycleview, false);

        parentLayout = (LinearLayout) headView.findViewById(R.id.parent_layout);
        userAvatar = (ImageView) headView.findViewById(R.id.icon);
        userName = (TextView) headView.findViewById(R.id.name);
        vipMedal = (ImageView) headView.findViewById(R.id.id_iv_medal);
        userTime = (TextView) headView.findViewById(R.id.comment_time);
        replyMenu = (ImageView) headView.findViewById(R.id.reply_menu);
        userContent = (TextView) headView.findViewById(R.id.comment_content);
        commentError = (ImageView) headView.findViewById(R.id.comment_error);

        goBack = (TextView) headView.findViewById(R.id.go_back);

        mAdapter.setHeaderView(headView);
        mRecycleview.setAdapter(mAdapter);

        // A tap on a reply row makes that reply the target of the next post; the row data is
        // assumed to be a CommentEntity.
        mAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {

            @Override
            public void onItemClick(int itemId, Object data) {
                CommentEntity bean = (CommentEntity) data;
                toRespond(bean.getUserInfo().getNickname(), bean.getId() + "", bean.getUserInfo().getId() + "", type);
            }
        });

    }

    /**
     * Points the input at a comment: the top comment gets the generic hint, while a reply gets a
     * "reply to nickname" hint unless it was written by the current user, in which case a toast is
     * shown and nothing changes. Example: a tap on a reply whose user id equals
     * UserConstant.getUserId() returns early, so replyId keeps its old target.
     */
    public void toRespond(final String nickName, String cmtId, String user_id, final int type) {

        if (!UserConstant.isLogin()) {
            Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
            startActivity(intent);
        }

        // Comparing with commentId tells whether the top comment or one of its replies was picked.
        if (cmtId.equals(commentId)) {
            mEditText.setHint(getString(R.string.want_say_sth));
        } else {
            if (UserConstant.getUserId().equals(user_id)) {
                ToastUtil.showToast(AppContext.mContext, "不能回复自己的回复哦");
                return;
            }
            mEditText.setHint("回复：" + nickName);
        }
        // Stored for addComment and sendNewReplyMessage; the hint is only what the user sees.
        replyId = cmtId;
        replyNickName = nickName;

        // Focus and the soft keyboard are requested 100 ms later through the decor view instead of
        // at once.
        getWindow().getDecorView().postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    mEditText.requestFocus();
                    imm.showSoftInput(mEditText, 0);
                }
            }
        }, 100);
    }

    /**
     * Asks for confirmation before reporting: Cancel only closes the dialog, while Report sends
     * the report if signed in or opens LoginActivity otherwise, then closes the dialog in both
     * cases.
     */
    public void toReport(final String id, final int type) {
        final Dialog dialog = new Dialog(this, R.style.message_alert_dialog_split);
        dialog.setContentView(R.layout.dialog_comment_report);
        TextView cancel = (TextView) dialog.getWindow().getDecorView().findViewById(R.id.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        TextView report = (TextView) dialog.getWindow().getDecorView().findViewById(R.id.report);
        report.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (UserConstant.isLogin()) { //登录
                    reportComment(id, type);
                } else {
                    startActivity(new Intent(getApplicationContext(), LoginActivity.class));
                }
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Runs on every return to the foreground, so the thread is reloaded from page 1 each time, for
     * example after coming back from LoginActivity, and the current user's avatar next to the
     * input is refreshed.
     */
    @Override
    public void onResume() {
        super.onResume();
        isRefresh = true;
        mCurrentPageIndex = 1;
        requestData(type);

        ImageLoader.getInstance().displayImage(
                UserConstant.getUserAvatarUrl(),
                userIcon,
                ImageOptions.getImgHeadImageOptions(true, true)
        );
    }

    @Override
    public void onDestroy() {
        // Pairs with the registerReceiver call in onCreate.
        if (autoLoginReceiver != null)
            unregisterReceiver(autoLoginReceiver);
        super.onDestroy();
    }

    /**
     * Builds a request for one page of 20 replies to the comment commentId, with subsize set to 2,
     * and uses mCurrentPageIndex as it stands. The response arrives in onPostHandle under key 227
     * for movies or 262 for games, and HttpManger drives this activity's loading views.
     */
    private void requestData(int type) {
        HttpManger manger = new HttpManger(this, bHandler, this);
        Map<String, String> paramsMap = new HashMap<String, String>();
        if (type == TYPE_MOVIE) {
            paramsMap.put("movieid", id);
        } else if (type == TYPE_GAME) {
            paramsMap.put("gameid", id);
        }
        paramsMap.put("pageindex", mCurrentPageIndex + "");
        paramsMap.put("pagesize", "20");
        paramsMap.put("subsize", "2");
        paramsMap.put("id", commentId);
        if (type == TYPE_MOVIE) {
            manger.httpRequest(227, paramsMap, false, ResponseRepliesList.class, false, false, true);
        } else if (type == TYPE_GAME) {
            manger.httpRequest(262, paramsMap, false, ResponseRepliesList.class, false, false, true);
        }

    }

    /**
     * Posts the input text as a reply to replyId. Nothing is sent until a response has filled
     * topicInfo. The text is encoded before sending; if UTF-8 encoding were not supported, the
     * text would go out with only backslashes removed.
     */
    private void addComment(String cmtContent, final int type) {
        if (topicInfo == null) return;
        // Strips every backslash from the text before it is URL-encoded.
        cmtContent = cmtContent.replaceAll("\\\\", "");
        try {
            // Example: "hi there" plus a newline becomes "hi+there%0A", then "hi%20there%0A", then
            // "hi%20there" followed by a real newline, so spaces are percent-encoded and line
            // breaks stay raw.
            cmtContent = URLEncoder.encode(cmtContent, "UTF-8");
            cmtContent = cmtContent.replaceAll("\\+", "%20");  // 加号转换成空格
            cmtContent = cmtContent.replaceAll("%0A", "\\\n");// 回车转换
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("userid", UserConstant.getUserId());
        paramsMap.put("sessid", UserConstant.getSeesionId());
        if (type == TYPE_MOVIE) {
            paramsMap.put("movieid", id);
        } else if (type == TYPE_GAME) {
            paramsMap.put("gameid", id);
        }
        paramsMap.put("content", cmtContent);
        paramsMap.put("id", replyId);
        // Movie and game posts use different HttpRequest calls, but both results are handled by
        // refreshAfterAddComment.
        if (type == TYPE_MOVIE) {
            HttpRequest.instance().addMovieComment(paramsMap, new Action1<RetrofitResponse<ResponseCommentMessageInfo>>() {
                @Override
                public void call(RetrofitResponse<ResponseCommentMessageInfo> responseCommentMessageInfoRetrofitResponse) {
                    refreshAfterAddComment(responseCommentMessageInfoRetrofitResponse);
                }
            }, this);
        } else if (type == TYPE_GAME) {
            HttpRequest.instance().addGameComment(paramsMap, new Action1<RetrofitResponse<ResponseCommentMessageInfo>>() {
                @Override
                public void call(RetrofitResponse<ResponseCommentMessageInfo> responseCommentMessageInfoRetrofitResponse) {
                    refreshAfterAddComment(responseCommentMessageInfoRetrofitResponse);
                }
            });
        }
    }


    /**
     * Handles the post result by header status: 200 reloads and broadcasts the new reply, 202
     * starts automatic re-login, and 300 clears the input and shows the server's message. A null
     * response shows a failure toast, and any other status does nothing.
     */
    private void refreshAfterAddComment(RetrofitResponse<ResponseCommentMessageInfo> response) {
        if (response == null) {
            Toast.makeText(getApplicationContext(), "提交失败，请重审提交内容或检查网络状态", Toast.LENGTH_LONG).show();
            return;
        }
        int ret = response.getHeader().getRetStatus();

        if (ret == 200) {
            ResponseCommentMessageInfo data = response.getBody();
            ToastUtil.showToast(getApplicationContext(), data.getMessage());
            // After a successful post the list reloads from page 1, the input is cleared and the
            // target goes back to the top comment after the event is built.
            mCurrentPageIndex = 1;
            isRefresh = true;
            requestData(type);
            mEditText.setText("");
            // Must come before replyId is reset below, because sendNewReplyMessage reads replyId
            // to tell a reply to a reply from a reply to the top comment.
            sendNewReplyMessage(data.getContent(), data.getInsertid());
            replyId = commentId;
        } else if (ret == 202) {//会话过期，自动重新登录
            seesionIdOverdue();
        } else if (ret == 300) {
            mEditText.setText("");
            String errMsg = response.getHeader().getRetMessage();
            ToastUtil.showToast(getApplicationContext(), errMsg);
        }

    }

    /**
     * Reports the comment with the given id using the stored session; the result comes back to
     * onPostHandle under key 229 for movies or 267 for games.
     */
    public void reportComment(String ids, int type) {
        HttpManger manger = new HttpManger(this, bHandler, this);
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("userid", UserConstant.getUserId());
        paramsMap.put("sessid", UserConstant.getSeesionId());
        if (type == TYPE_MOVIE) {
            paramsMap.put("movieid", id);
        } else if (type == TYPE_GAME) {
            paramsMap.put("gameid", id);
        }

        paramsMap.put("id", ids);
        if (type == TYPE_MOVIE) {
            manger.httpRequest(229, paramsMap, false, null, false, false, true);
        } else if (type == TYPE_GAME) {
            manger.httpRequest(267, paramsMap, false, null, false, false, true);
        }
    }

    /**
     * Tells other screens about the new reply by posting NEW_REPLY_COMMENT, which carries a
     * locally built ReplyEntity with the current user, the target nickname, the server's insert id
     * and the current time. The post is made on a ThreadUtil worker.
     */
    private void sendNewReplyMessage(final String comment, final int myReplyId) {

        // Computed at once on the calling thread, so it reflects the target as it was when the
        // post was sent.
        final boolean isReplyToReply = !commentId.equals(replyId);
        ThreadUtil.service().execute(new Runnable() {
            @Override
            public void run() {
                //发送新增回复消息
                EventBus.getDefault().post(
                        NewCommentEvent.NEW_REPLY_COMMENT
                                .setCommentInfo(new NewCommentEvent.CommentInfo()
                                        .movieId(id)
                                        .viewPos(viewPos)
                                        .replyEntity(
                                                ReplyEntity.generateMyReplyComment(
                                                        UserConstant.getUserId(),
                                                        UserConstant.getUserName(),
                                                        UserConstant.getUserAvatarUrl(),
                                                        replyNickName,
                                                        isReplyToReply,
                                                        myReplyId,
                                                        DateUtil.getCurrentDate("yyyy-MM-dd HH:mm:ss"),
                                                        comment
                                                )
                                        )
                                )
                );
            }
        });

    }

    @Override
    protected void onPostHandle(int nKey, Object result, boolean nSuc, int nRet, Object nData, Object nState) {

        final ResHeadAndBody body = (ResHeadAndBody) result;
        // Called before nKey is checked, so any response, report results included, ends the
        // pull-to-refresh state.
        mRecycleview.refreshComplete();
        if (result == null && mData.size() < 1) {
            hideLoading();
            showRetry();
        }

        if ((nKey == 227 || nKey == 262) && result != null) {

            ResponseRepliesList repliesList = (ResponseRepliesList) body.getBody();
            hideLoading();
            // No reply data at all is treated as an empty thread: the retry image turns into a
            // static "nothing" picture whose click handler is removed, and the input bar, header
            // and rows are hidden or cleared.
            if (repliesList == null) {
                errorLoading.setImageResource(R.drawable.default_pic_nothing);
                errorLoading.setOnClickListener(null);
                commentLayout.setVisibility(View.GONE);
                showRetry();
                mData.clear();
                mAdapter.clearDatas();
                mAdapter.notifyDataSetChanged();
                headView.setVisibility(View.GONE);
                return;
            }
            // Stored for addComment, showMenu and the header listeners; a response without a topic
            // leaves the header as it was.
            topicInfo = repliesList.getTopic();
            if (topicInfo != null) {
                headView.setVisibility(View.VISIBLE);
                // The title shows the pager's total reply count.
                titleBar.setTilte("全部" + body.getPage().getTotal() + "条回复");
                ImageLoader.getInstance().displayImage(
                        topicInfo.getUserInfo().getAvatar(),
                        userAvatar,
                        ImageOptions.getImgHeadImageOptions(true, true));

                userName.setText(topicInfo.getUserInfo().getNickname());
                vipMedal.setVisibility(topicInfo.getUserInfo().isIsbobovip() ? View.VISIBLE : View.GONE);
                userTime.setText(TimeUtil.converTimeName(topicInfo.getAddtime()));

                // A reported comment shows a fixed placeholder in another colour plus an error
                // icon instead of its text.
                if (!topicInfo.isReported()) {
                    userContent.setText(StringUtil.replaceBlank(topicInfo.getContent()));
                    commentError.setVisibility(View.GONE);
                } else {
                    userContent.setText(getResources().getString(R.string.comment_error));
                    userContent.setTextColor(getResources().getColor(R.color.v4_color3));
                    commentError.setVisibility(View.VISIBLE);
                }

                replyMenu.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showMenu(topicInfo.getId() + "");
                    }
                });
                // A tap anywhere on the header makes the top comment the reply target again.
                parentLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        toRespond(
                                topicInfo.getUserInfo().getNickname(),
                                topicInfo.getId() + "",
                                topicInfo.getUserInfo().getId() + "",
                                type);
                    }
                });
                goBack.setText("查看 " + topicInfo.getTitle() + " 详情");
                goBack.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Movies with getIsover() true open VrPanoDetailActivity, which takes the
                        // id as a string under "id"; other movies open MovieDetailActivity under
                        // "movieId"; games open GameDetailsActivity under "gameId".
                        Intent intent = null;
                        if (type == TYPE_MOVIE) {
                            if (topicInfo.getIsover()) {
                                intent = new Intent(getApplicationContext(), VrPanoDetailActivity.class);
                                intent.putExtra("id", topicInfo.getMovieid() + "");
                            } else {
                                intent = new Intent(getApplicationContext(), MovieDetailActivity.class);
                                intent.putExtra("movieId", topicInfo.getMovieid());
                            }
                        } else if (type == TYPE_GAME) {
                            intent = new Intent(getApplicationContext(), GameDetailsActivity.class);
                            intent.putExtra("gameId", topicInfo.getGameid());
                        }

                        startActivity(intent);
                    }
                });
            }
            // An empty page clears the rows but leaves the page cursor, page count and total as
            // they were.
            if (repliesList.getList() == null || repliesList.getList().isEmpty()) {
                mData.clear();
                mAdapter.clearDatas();
                mAdapter.notifyDataSetChanged();
            } else {
                ResponsePager page = body.getPage();
                // Paging data is refreshed from every non-empty page, so load-more always checks
                // the latest counts.
                mTotalPageCount = page.getPageCount();
                dataConuts = page.getTotal();
                if (isRefresh) {
                    mData.clear();
                    mAdapter.clearDatas();
                }
                mData.addAll(repliesList.getList());
                mAdapter.addDatas(repliesList.getList());
                // Moves the cursor forward only after a page has been added, so a failed load-more
                // asks for the same page again.
                mCurrentPageIndex++;
                mRecycleview.refreshComplete();
                errorLoading.setVisibility(View.GONE);
            }
        }
        // After a successful report the thread reloads from page 1 so the reported comment shows
        // its placeholder; status 300 only shows the server's message.
        if ((nKey == 229 || nKey == 267) && result != null) {

            int retStatus = body.getHeader().getRetStatus();
            String retErrMsg = body.getHeader().getRetMessage();
            if (retStatus == 200) {
                mCurrentPageIndex = 1;
                isRefresh = true;
                requestData(type);
                ToastUtil.showToast(getApplicationContext(), getResources().getString(R.string.report_message));
            } else if (retStatus == 300) {
                ToastUtil.showToast(getApplicationContext(), retErrMsg);
            }
        }

    }

    /**
     * Opens a full-width bottom sheet for the top comment: Reply always targets the loaded topic,
     * Report sends the given id to toReport, and Cancel closes the sheet. Each option closes the
     * sheet after acting.
     */
    public void showMenu(final String commendId) {
        final Dialog dialog = new Dialog(this, R.style.ActionSheetDialogStyle);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_reply_menu, null);
        TextView reply = (TextView) view.findViewById(R.id.menu_reply);
        TextView report = (TextView) view.findViewById(R.id.menu_report);
        TextView cancle = (TextView) view.findViewById(R.id.menu_cancle);

        reply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toRespond(
                        topicInfo.getUserInfo().getNickname(),
                        topicInfo.getId() + "",
                        topicInfo.getUserInfo().getId() + "",
                        type);
                dialog.dismiss();
            }
        });
        report.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toReport(commendId, type);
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
        window.setGravity(Gravity.BOTTOM); // 此处可以设置dialog显示的位置
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.show();
    }

    /**
     * Starts AutoLoginService when a post comes back with status 202; it is not retried here.
     */
    private void seesionIdOverdue() {
        startService(new Intent(getApplicationContext(), AutoLoginService.class));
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
     * Registered in onCreate for the auto-login broadcast; its onReceive does nothing with what it
     * gets.
     */
    class AutoLoginReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
        }
    }

}

/*
 * Shows one movie's detail header and its paged comment list in a single RecyclerView. A
 * HomeDelegateAdapter stacks two sections: a one-item header adapter and the comment adapter.
 * onActivityCreated reads the movie id and asks the presenter for details. requestDataBack reports
 * the loading state to the host activity, stores the entity, binds the header, then requests the
 * first comment page and the MP4 address. The header holder is made lazily at first layout, so
 * binding runs from whichever of holder creation and data arrival happens second. Like, favorite
 * and follow flags change only in presenter callbacks. Replies posted elsewhere arrive through
 * EventBus and are redrawn in onResume.
 */
package com.lanvevio.splayer.modules.movie.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.lanvevio.base.AppContext;
import com.lanvevio.base.util.DateUtil;
import com.lanvevio.base.util.FomatsUtils;
import com.lanvevio.base.util.PhoneNumberUtils;
import com.lanvevio.base.util.StringUtil;
import com.lanvevio.base.util.ToastUtil;
import com.lanvevio.base.util.UiUtil;
import com.lanvevio.ibobobase.common.UserConstant;
import com.lanvevio.ibobobase.common.fragment.CommonCommentEditDialog;
import com.lanvevio.ibobobase.common.mvp.BaseMvpFragment;
import com.lanvevio.ibobobase.view.pullrefresh.PullToLoadLayout;
import com.lanvevio.ientitybase.entity.CommentEntity;
import com.lanvevio.ientitybase.entity.FeaturedEntity;
import com.lanvevio.ientitybase.entity.RecommendEntity;
import com.lanvevio.ientitybase.entity.ReplyEntity;
import com.lanvevio.ientitybase.eventbus.NewCommentEvent;
import com.lanvevio.ientitybase.response.ResponseCommentList;
import com.lanvevio.ientitybase.response.ResponseCommentMessageInfo;
import com.lanvevio.ientitybase.response.ResponseMovieDetailInfo;
import com.lanvevio.inetwork.retrofit.RetrofitResponse;
import com.lanvevio.splayer.R;
import com.lanvevio.splayer.modules.mainpage.adapter.HomeDelegateAdapter;
import com.lanvevio.splayer.modules.movie.adapter.CommentRecycleViewAdapter;
import com.lanvevio.splayer.modules.movie.presenter.mvoiedetail.IMovieDetailActivityCallBack;
import com.lanvevio.splayer.modules.movie.presenter.mvoiedetail.IMovieDetailFragmentUIInterface;
import com.lanvevio.splayer.modules.movie.presenter.mvoiedetail.IMovieDetailFragmentUIView;
import com.lanvevio.splayer.modules.movie.presenter.mvoiedetail.MovieDetailFragmentUIPresenter;
import com.lanvevio.splayer.modules.movie.userInterface.ReplyCommentsActivity;
import com.lanvevio.splayer.modules.movie.view.MovieDetailCommentEditLayout;
import com.lanvevio.splayer.modules.movie.view.MovieDetailIntroLayout;
import com.lanvevio.splayer.modules.movie.view.MovieDetailRecommendLayout;
import com.lanvevio.splayer.modules.mycenter.ImageOptions;
import com.lanvevio.splayer.modules.mycenter.view.activity.LoginActivity;
import com.lanvevio.splayer.modules.mycenter.view.activity.MyCenterActivity;
import com.lanvevio.splayer.util.ClickEventUtils;
import com.lanvevio.splayer.util.TagsUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 影片详情UI
 */

public class MovieDetailUIFragment extends BaseMvpFragment<MovieDetailFragmentUIPresenter> implements
        IMovieDetailFragmentUIView, IMovieDetailFragmentUIInterface, View.OnClickListener, CommonCommentEditDialog.CommentDialogCallBack {
    /**
     * Message code handled in messageHandle. notifyAddComment posts it 20 ms after inserting and
     * scrolling, so the floating edit bar is checked again once the list has moved.
     */
    private static final int RESHOW_EDIT2_AFTER_ADD_COMMENT = 1;

    /**
     * Set in onAttach(Context). It is used for the presenter, the adapters, inflation and starting
     * activities.
     */
    private Context mContext;
    /**
     * Host activity, set in onAttach(Activity). It is used for the layout manager, count
     * formatting and the login intent.
     */
    private Activity mActivity;
    private PullToLoadLayout loadLayout;
    private RecyclerView mRecyclerView;
    private CommentRecycleViewAdapter commentAdapter;
    /**
     * Header section adapter. It always reports one item and hands its holder back to this
     * fragment.
     */
    private DetailUIAdapter uiAdapter;
    /**
     * Composite adapter set on mRecyclerView. Its sections come from the adapters list, in list
     * order.
     */
    private HomeDelegateAdapter delegateAdapter;
    private MovieDetailIntroLayout introLayout;

    /**
     * Edit bar outside the list. ifShowEditLayout2 shows it only while the header's inline bar
     * (commentEditLayout1) has scrolled above the top of loadLayout.
     */
    private MovieDetailCommentEditLayout commentEditLayout2;
    /**
     * Cached header holder. It stays null until the first layout creates it, which is why
     * bindDetailHolder and refreshVolatileData check it before use.
     */
    private DetailUIViewHolder holder;

    /**
     * Host activity as a callback. onAttach sets it, and requestDataBack sends it the loading
     * result and the movie entity.
     */
    private IMovieDetailActivityCallBack mCallback;
    //app传递过来的参数
    private int movieId;  //当前视频ID
    /**
     * Taken from the entity in bindDetailHolder.
     */
    private int classId;  //当前视频分类ID

    /**
     * Mirrors the server's like state. Only requestIsGoodBack and requestSetGoodBack change it,
     * and a true value blocks further like clicks.
     */
    private boolean isGood = false;
    private boolean isFollow;
    /**
     * Mirrors the server's favorite state. The collect click reads it to choose between the add
     * and delete requests, and refreshIsCollect draws the matching icon.
     */
    private boolean isFavorites = false;  //是否收藏过

    /**
     * Defaults to true, so collect and download stay blocked until bindDetailHolder copies the
     * real value from the entity.
     */
    private boolean isVipMovie = true;
    /**
     * Download is offered only when isFree and isAllowedCached are true, isVipMovie is false and
     * mp4Url is not blank. Both onClick and requestMp4DownLoadUrlBack check the same conditions.
     */
    private boolean isFree;
    private boolean isAllowedCached = true;
    /**
     * Cleared when the detail request returns status 300. requestCommentsBack then drops every
     * comment result.
     */
    private boolean isOnline = true;

    /**
     * Window y of loadLayout, measured once on the first global layout. It is static, so every
     * instance shares the last value written. Subtracting it turns a window y into a distance from
     * the list top.
     */
    private static int rootMarginTop; // loadLayout 在窗口中的纵向偏移
    /**
     * Null until details arrive. onClick ignores every click until then.
     */
    private RecommendEntity movieInfoEntity;

    private boolean isExistMp4InDownloadList = false;
    /**
     * Empty until requestMp4DownLoadUrlBack receives a non-blank address. While it is blank, the
     * download click shows the "no cache" toast.
     */
    private String mp4Url = "";
    private boolean isShowAd = false;

    /**
     * Next comment page to request, starting at 1. It advances only after a page with data. Title
     * rows are added only while it is still 1.
     */
    private int mCurrentPageIndex = 1;
    private int mTotalPageCount;
    /**
     * Comment positions queued by the EventBus path and redrawn in onResume. Duplicates are
     * allowed, and each entry is notified once before the list is cleared.
     */
    private List<Integer> needRefreshPosList = new ArrayList<>();

    @Override
    protected MovieDetailFragmentUIPresenter initPresenter() {
        return new MovieDetailFragmentUIPresenter(mContext);
    }

    @Override
    protected void messageHandle(Message msg) {
        // Only RESHOW_EDIT2_AFTER_ADD_COMMENT is handled. Other codes fall through and do nothing.
        switch (msg.what){
            case RESHOW_EDIT2_AFTER_ADD_COMMENT:
                // Hiding the bar first, then measuring again, decides visibility from the position
                // after the post-insert scroll.
                commentEditLayout2.setVisibility(View.GONE);
                ifShowEditLayout2();
                break;
        }
    }

    @Override
    public Fragment getFragment() {
        return this;
    }

    /**
     * The arguments should carry the int "id" that onActivityCreated reads. A missing key gives
     * movie id 0.
     */
    public static MovieDetailUIFragment newInstance(Bundle args) {
        final MovieDetailUIFragment fragment = new MovieDetailUIFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
        // The cast fails at attach time if the host does not implement
        // IMovieDetailActivityCallBack. The exception is rethrown with a message naming the host.
        try {
            mCallback = (IMovieDetailActivityCallBack) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement IMovieDetailActivityCallBack");
        }
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The EventBus registration here is paired with unregister in onDestroyView, so reply
        // events arrive only while the view exists.
        View view = inflater.inflate(R.layout.fragment_movie_detail_ui, container, false);
        initViews(view);
        initEvents();
        EventBus.getDefault().register(this);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The id is read here, after the views and adapters exist, so requestData's callback can
        // bind right away if the header holder is already made.
        movieId = getArguments().getInt("id", 0);
        requestData();
    }

    @Override
    public void onResume() {
        super.onResume();
        // On the first resume the holder or the details are usually missing, and the call returns
        // without doing anything. Later resumes refresh state that other screens may have changed.
        refreshVolatileData(holder);

        // Draining the queue here redraws rows whose data listenNewReplyComment changed while this
        // screen was in the background.
        if (needRefreshPosList.size() > 0) {
            for (Integer pos : needRefreshPosList) {
                notifyCommentItem(pos);
            }
            needRefreshPosList.clear();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void initViews(View view) {
        // initLoadView needs loadLayout, so loadLayout must be found before it is called.
        loadLayout = (PullToLoadLayout) view.findViewById(R.id.pull_to_load_layout);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.id_recycler_view);
        commentEditLayout2 = (MovieDetailCommentEditLayout) view.findViewById(R.id.comment_edit2);
        introLayout = (MovieDetailIntroLayout) view.findViewById(R.id.intro_layout);
        initLoadView();
    }

    private void initLoadView() {
        loadLayout.setOnLoadListener(new PullToLoadLayout.OnLoadListener() {

            @Override
            public void onLoadMore() {
                // Asks for page mCurrentPageIndex. That index moves on only in
                // requestCommentsBack, so a failed page is requested again on the next pull.
                requestComments();
            }
        });
    }


    private void initEvents() {
        // Both edit bars report to this fragment. The header's inline bar is wired later, in
        // initUIHolder.
        commentEditLayout2.setInterface(this);
        listenRecyclerViewState();
    }

    /**
     * The holder is created once by DetailUIAdapter and cached here. The header's click listeners
     * are wired only at that point, and details that came before it are bound.
     */
    private void initUIHolder(DetailUIViewHolder holder) {
        this.holder = holder;
        this.holder.commentEditLayout1.setInterface(this);
        this.holder.commentCount.setOnClickListener(this);
        this.holder.clickLike.setOnClickListener(this);
        this.holder.clickCollect.setOnClickListener(this);
        this.holder.clickDownload.setOnClickListener(this);
        this.holder.podcastMovieAll.setOnClickListener(this);
        this.holder.podcastFollow.setOnClickListener(this);
        this.holder.adLayout.setOnClickListener(this);
        this.holder.intro.setOnClickListener(this);
        initDownLoadIcon();
        // The details may have come before the first layout made the holder.
        bindDetailHolder(holder);
    }

    /**
     * Measures the list's window offset, toggles the floating bar on scroll, and builds the
     * composite adapter. The header adapter is added before the comment adapter, so the header is
     * always the first section.
     */
    private void listenRecyclerViewState() {
        loadLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Measured once, then the listener removes itself. If loadLayout moves later,
                // rootMarginTop keeps the old value.
                rootMarginTop = UiUtil.getLocationInWindow(loadLayout)[1];
                loadLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // The floating bar's visibility is recomputed on every scroll step.
                ifShowEditLayout2();
            }
        });

        final VirtualLayoutManager manager = new VirtualLayoutManager(mActivity);
        mRecyclerView.setLayoutManager(manager);
        final RecyclerView.RecycledViewPool viewPool = new RecyclerView.RecycledViewPool();
        mRecyclerView.setRecycledViewPool(viewPool);
        // At most 16 recycled views of view type 1 are kept in the pool.
        viewPool.setMaxRecycledViews(1, 16);
        delegateAdapter = new HomeDelegateAdapter(manager, false);
        mRecyclerView.setAdapter(delegateAdapter);

        // setAdapters runs only after both sections are in the list, so the first layout sees
        // header and comments together.
        initUIAdapter();
        initCommentAdapter();
        delegateAdapter.setAdapters(adapters);
    }

    /**
     * y is the inline bar's distance from the list top. Example: rootMarginTop 200 and the inline
     * bar at window y 150 give y = -50, so the floating bar shows. At window y 260, y = 60 and the
     * floating bar is hidden.
     */
    private void ifShowEditLayout2() {
        int y = UiUtil.getLocationInWindow(holder.commentEditLayout1)[1] - rootMarginTop;
        if (y < 0) {
            commentEditLayout2.setVisibility(View.VISIBLE);
        } else {
            commentEditLayout2.setVisibility(View.GONE);
        }
    }

    /**
     * Ordered sections handed to delegateAdapter. The show-empty and show-comment methods change
     * this list and then pass it back again.
     */
    private List<HomeDelegateAdapter.Adapter> adapters = new LinkedList<>();
    /**
     * Layout helper for the header section only. The comment section gets its own
     * LinearLayoutHelper.
     */
    private LinearLayoutHelper helper = new LinearLayoutHelper();

    private void initUIAdapter() {
        // The adapter holds this fragment through a WeakReference and calls initUIHolder on it
        // when it first inflates the header.
        uiAdapter = new DetailUIAdapter(mContext, this, helper);
        adapters.add(uiAdapter);
    }

    /**
     * Comment rows given to the comment adapter. Title rows are empty entities with view type 2 or
     * 3, followed by comments. The reply, report and queued-refresh paths index this list with the
     * adapter's viewPosition.
     */
    private List<CommentEntity> commentsData = new ArrayList<>();

    private void initCommentAdapter() {
        commentAdapter = new CommentRecycleViewAdapter(mContext, commentsData, new LinearLayoutHelper());
        commentAdapter.setOnItemClickListener(new CommentRecycleViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(CommentEntity entity, int viewPosition) {
                // Tapping a comment opens the reply dialog aimed at that comment, with
                // replyOtherReply false.
                showReplyEditDialog(new NewCommentEvent.ReplyCommentParams()
                        .viewPos(viewPosition).replyOtherReply(false).replyId(entity.getId())
                        .replyUserName(entity.getUserInfo().getNickname()));
            }

            @Override
            public void onItemPraise(int commentId, boolean isPraise, int viewPosition) {
                // Converts the int id to a string, and only that string is passed on to toPraise.
                if (StringUtil.isBlank("" + commentId)) {
                    return;
                }
                toPraise("" + commentId, isPraise);
            }

            @Override
            public void onItemReport(String commentId, int viewPosition) {
                toReport(commentId, viewPosition);
            }

            @Override
            public void onItemResponse(ReplyEntity replyEntity, int viewPosition) {
                // Replying to a reply sets replyOtherReply true and targets the reply's own id and
                // author.
                showReplyEditDialog(new NewCommentEvent.ReplyCommentParams()
                        .viewPos(viewPosition).replyOtherReply(true).replyId(replyEntity.getId())
                        .replyUserName(replyEntity.getUserInfo().getNickname()));
            }

            @Override
            public void onMoreResponse(String commentId, int viewPosition) {
                // Opens the full reply list screen for this comment.
                toRespond(commentId, viewPosition);
            }
        });
        adapters.add(commentAdapter);
    }

    /**
     * Scrolls by the inline bar's distance from the list top, so the bar lands at the top.
     * Example: bar at window y 900 with rootMarginTop 200 scrolls by 700 px.
     */
    private void scrollViewToComment() {
        int y = UiUtil.getLocationInWindow(holder.commentEditLayout1)[1] - rootMarginTop;
        mRecyclerView.smoothScrollBy(0, y);
    }

    /**
     * Drops the comment section from the composite adapter and shows the header's empty
     * placeholder instead.
     */
    private void showEmptyComment() {
        adapters.remove(commentAdapter);
        delegateAdapter.setAdapters(adapters);
        holder.commentEmpty.setVisibility(View.VISIBLE);
    }

    /**
     * Reverses showEmptyComment. notifyAddComment calls it when a comment is added while
     * commentsData is empty.
     */
    private void showCommentView() {
        adapters.add(commentAdapter);
        delegateAdapter.setAdapters(adapters);
        holder.commentEmpty.setVisibility(View.GONE);
    }

    private void showIntroView() {
        // Passes the fragment view's height to introLayout.show, then records the open through the
        // presenter's stat call.
        introLayout.show(getView().getHeight());
        presenter.statIntroOpen();
    }

    /**
     * Asks the presenter whether movieId is already in the download list, and sets the flag and
     * icon to match. It runs again on every resume.
     */
    private void initDownLoadIcon() {
        if (presenter.isMovieInDownList(movieId)) {
            isExistMp4InDownloadList = true;
            holder.clickDownload.setImageResource(R.drawable.btn_download_focus);
        } else {
            isExistMp4InDownloadList = false;
            holder.clickDownload.setImageResource(R.drawable.btn_download);
        }
    }

    /**
     * Returns true when a user is logged in. Otherwise it opens LoginActivity and returns false,
     * so the caller skips the action and the user has to tap again after logging in.
     */
    private boolean checkLogin() {
        if (UserConstant.isLogin()) {
            return true;
        }
        Intent intent = new Intent(mActivity, LoginActivity.class);
        startActivity(intent);
        return false;
    }


    /**
     * Fills the header from movieInfoEntity. It is called from initUIHolder and requestDataBack,
     * and whichever runs first returns early because the other value is still null. It builds one
     * info string: score or play count, tag, publish date and running time, joined by " / ".
     * Example: score "7.25" with tag "3D" gives "7.2分 / <colored 3D> / date / time".
     */
    private void bindDetailHolder(DetailUIViewHolder holder) {
        if (holder == null || movieInfoEntity == null) {
            return;
        }

        StringBuilder builder = new StringBuilder(128);

        isVipMovie = movieInfoEntity.isvip();
        classId = movieInfoEntity.getClassid();

        holder.movieTitle.setText(movieInfoEntity.getTitle());

        isFree = movieInfoEntity.isFree();
        // The download button is dimmed to 0.4 when the movie is not free or not cacheable.
        // requestMp4DownLoadUrlBack may restore full alpha later.
        if (isFree == false) {
            holder.clickDownload.setAlpha(0.4f);
        }

        isAllowedCached = movieInfoEntity.isCache();
        if (isAllowedCached == false) {
            holder.clickDownload.setAlpha(0.4f);
        }

        //热度
        if (movieInfoEntity.getScore() > 0) {
            // The count is shown only when the score is positive. Otherwise the view keeps its
            // layout visibility.
            holder.likeCount.setVisibility(View.VISIBLE);
            holder.likeCount.setText(FomatsUtils.formatCount(mActivity, movieInfoEntity.getScore()));
        }

        //评分或者播放次数
        if (movieInfoEntity.isShowScore()) {
            String score = movieInfoEntity.getMoviescore();
            // Keeps the first three characters, so "7.25" becomes "7.2".
            if (score.length() > 3) {
                score = movieInfoEntity.getMoviescore().substring(0, 3);
            }
            // A score of "0.0" after truncation ("0.00" included) counts as no score and is left
            // out.
            if (!score.equals("0.0")) {
                builder.append(score);
                builder.append("分 / ");
            }

        } else {
            // A play count of zero leaves the play count segment out.
            if (movieInfoEntity.getPlaynum() != 0) {
                builder.append(FomatsUtils.formatCount(mContext, movieInfoEntity.getPlaynum()));
                builder.append("次播放 / ");
            }
        }
        //添加标签
        String tag = TagsUtil.getBottomTags(movieInfoEntity);
        if (tag.length() > 0) {
            // Only the exact tag "3D" is wrapped in a font color tag. Html.fromHtml renders that
            // tag when the text is set.
            if (tag.equals("3D")) {
                builder.append("<font color='#FF6545'>");
                builder.append(tag);
                builder.append("</font>");
            } else {
                builder.append(tag);
            }
            builder.append(" / ");
        }
        //添加发布时间
        builder.append(movieInfoEntity.getPublishdate());
        builder.append(" / ");
        //影片时长
        builder.append(movieInfoEntity.getMovietime());

        // The header gets the HTML rendering. introLayout gets the same builder text unrendered,
        // markup included.
        holder.movieInfoText.setText(Html.fromHtml(builder.toString()));
        introLayout.initInfo(movieInfoEntity.getTitle(), builder.toString(), movieInfoEntity.getSummary());
        ImageLoader.getInstance().displayImage(movieInfoEntity.getAvatar(),
                holder.podcastHead, ImageOptions.getCircleImgOptions(true, true));
        // A nickname that PhoneNumberUtils recognizes as a phone number is shown in its masked
        // form.
        if (PhoneNumberUtils.isPhoneNumber(movieInfoEntity.getNickname())) {
            holder.podcastName.setText(PhoneNumberUtils.hidePhoneNumber(movieInfoEntity.getNickname()));
        } else {
            holder.podcastName.setText(movieInfoEntity.getNickname());
        }

        //相关推荐
        if (movieInfoEntity.getRecommendmovie() != null && !movieInfoEntity.getRecommendmovie().isEmpty()) {
            // The recommend section becomes visible only with a non-empty list. Tags are passed to
            // it separately, even when there are no recommendations.
            holder.recommendLayout.setVisibility(View.VISIBLE);
            holder.recommendLayout.notifyRecommendDataChange(movieInfoEntity.getRecommendmovie());
        }
        if (movieInfoEntity.getTags() != null && !movieInfoEntity.getTags().isEmpty()) {
            holder.recommendLayout.notifyTagData(movieInfoEntity.getTags());
        }

        //广告
        boolean showAd = false;
        if (movieInfoEntity.getAdv() != null && !movieInfoEntity.getAdv().isEmpty()) {
            Random random = new Random();
            // nextInt(size) picks an index from 0 to size-1. With 3 ads that is 0, 1 or 2. A new
            // pick is made on each bind. The chosen entity is stored as the view tag, where the
            // ad_layout click reads it.
            int adPos = random.nextInt(movieInfoEntity.getAdv().size());
            holder.adLayout.setTag(movieInfoEntity.getAdv().get(adPos));
            showAd = true;
            holder.adLayout.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(movieInfoEntity.getAdv().get(adPos).getImage(),
                    holder.adPoster, ImageOptions.getDefaultImageOption(true, true));
        }
        if(!showAd){
            holder.adLayout.setVisibility(View.GONE);
        }

        //判断是否关注
        if (movieInfoEntity.getUserid().equals(UserConstant.getUserId())) {
            holder.podcastFollow.setVisibility(View.INVISIBLE);
        }
        // VIP movies dim both collect and download. The collect click and download click also
        // refuse VIP movies.
        if(isVipMovie){
            holder.clickCollect.setAlpha(0.4f);
            holder.clickDownload.setAlpha(0.4f);
        }
        // These three requests redraw favorite, follow and like state when their callbacks return.
        queryIsUserFavorites(UserConstant.getUserId(), UserConstant.getSeesionId(), movieId);
        checkFollow();
        requestIsGood();
    }

    /**
     * Re-queries state that can change while another screen is on top: download membership,
     * favorite, like and follow. It also re-attaches both edit bars to this fragment.
     */
    private void refreshVolatileData(DetailUIViewHolder holder) {
        if (holder == null || movieInfoEntity == null) {
            return;
        }

        initDownLoadIcon();
        //更新收藏、赞、关注
        queryIsUserFavorites(UserConstant.getUserId(), UserConstant.getSeesionId(), movieId);
        requestIsGood();
        checkFollow();
        holder.commentEditLayout1.setInterface(this);
        commentEditLayout2.setInterface(this);
    }

    private void refreshIsCollect() {
        //刷新收藏按键
        if (isFavorites) {
            holder.clickCollect.setImageResource(R.drawable.btn_collect_focus);
        } else {
            holder.clickCollect.setImageResource(R.drawable.btn_collect);
        }
    }

    /**
     * Runs on the main thread. It only updates the comment data and queues the position
     * (immediately is false). The adapter is notified later in onResume, on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void listenNewReplyComment(NewCommentEvent event) {
        // Compared by identity with the NEW_REPLY_COMMENT constant. Any other event is ignored.
        if (event == NewCommentEvent.NEW_REPLY_COMMENT) {
            notifyAddReplyComment(event.getCommentInfo(), false);
        }
    }

    /**
     * Holds every view of the header item. It is created once and reused by DetailUIAdapter.
     */
    private static class DetailUIViewHolder extends RecyclerView.ViewHolder {
        private TextView movieTitle;
        private TextView intro;
        private TextView movieInfoText;
        private TextView commentCount;
        private ImageView clickLike;
        private TextView likeCount;
        private ImageView clickDownload;
        private ImageView clickCollect;
        private ImageView podcastHead;
        private TextView podcastName;
        private View podcastMovieAll;
        private Button podcastFollow;
        private MovieDetailRecommendLayout recommendLayout;
        private View adLayout;
        private TextView adText;
        private ImageView adPoster;
        private TextView allCommentCount;
        private MovieDetailCommentEditLayout commentEditLayout1;
        private View commentEmpty;

        public DetailUIViewHolder(View itemView) {
            super(itemView);
            movieTitle = (TextView) itemView.findViewById(R.id.movie_title);
            intro = (TextView) itemView.findViewById(R.id.intro);
            movieInfoText = (TextView) itemView.findViewById(R.id.movie_info_text);
            commentCount = (TextView) itemView.findViewById(R.id.comment_count);
            clickLike = (ImageView) itemView.findViewById(R.id.click_like);
            likeCount = (TextView) itemView.findViewById(R.id.like_count);
            clickDownload = (ImageView) itemView.findViewById(R.id.click_download);
            clickCollect = (ImageView) itemView.findViewById(R.id.click_collect);
            podcastHead = (ImageView) itemView.findViewById(R.id.podcast_head_img);
            podcastName = (TextView) itemView.findViewById(R.id.podcast_name);
            podcastMovieAll = itemView.findViewById(R.id.podcast_movie_all);
            podcastFollow = (Button) itemView.findViewById(R.id.podcast_follow);
            recommendLayout = (MovieDetailRecommendLayout) itemView.findViewById(R.id.recommend_layout);
            adLayout = itemView.findViewById(R.id.ad_layout);
            adText = (TextView) itemView.findViewById(R.id.ad_text);
            adPoster = (ImageView) itemView.findViewById(R.id.ad_poster);
            allCommentCount = (TextView) itemView.findViewById(R.id.all_comment_count);
            commentEditLayout1 = (MovieDetailCommentEditLayout) itemView.findViewById(R.id.comment_edit1);
            commentEmpty = itemView.findViewById(R.id.comment_empty);
        }
    }

    /**
     * A one-item section for the header. It holds the fragment only through a WeakReference and
     * does no binding itself.
     */
    private static class DetailUIAdapter extends HomeDelegateAdapter.Adapter<DetailUIViewHolder> {
        private Context mContext;
        private WeakReference<MovieDetailUIFragment> uiFragment;
        private LayoutHelper mLayoutHelper;

        public DetailUIAdapter(Context context, MovieDetailUIFragment fragment, LayoutHelper mLayoutHelper) {
            this.mContext = context;
            uiFragment = new WeakReference<>(fragment);
            this.mLayoutHelper = mLayoutHelper;
        }

        @Override
        public LayoutHelper onCreateLayoutHelper() {
            return mLayoutHelper;
        }

        @Override
        public DetailUIViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Once the fragment holds a header holder, the same object is returned, so the views
            // and click listeners set in initUIHolder are reused.
            if (uiFragment.get() != null && uiFragment.get().holder != null) {
                return uiFragment.get().holder;
            }
            DetailUIViewHolder holder = new DetailUIViewHolder(LayoutInflater.from(mContext)
                    .inflate(R.layout.fragment_movie_detail_ui_top, parent, false));
            // If the fragment has been collected, the new holder is returned without listeners or
            // data.
            if (uiFragment.get() != null) {
                uiFragment.get().initUIHolder(holder);
            }
            return holder;
        }

        /**
         * Empty because the fragment fills the header in bindDetailHolder and in the presenter
         * callbacks.
         */
        @Override
        public void onBindViewHolder(DetailUIViewHolder holder, int position) {

        }

        @Override
        public int getItemCount() {
            return 1;
        }

        @Override
        public int getItemViewType(int position) {
            // A fixed view type for the single header item.
            return 20;
        }
    }

    /**
     * Builds a local entity for the user's own comment from the server insert id and the current
     * time, then puts it into the list. If the adapter finds no insert position, it is appended
     * after an optional title row. Otherwise it is inserted at that position and the list scrolls
     * to it.
     */
    private void notifyAddComment(String content, int commentId) {
        CommentEntity comment = CommentEntity.generateMyComment(UserConstant.getUserName(),
                UserConstant.getUserAvatarUrl(), UserConstant.isBoboVip(), commentId,
                DateUtil.getCurrentDate("yyyy-MM-dd HH:mm:ss"), content);
        if (commentsData.isEmpty()) {
            showCommentView();
        }
        // A negative result means no insert position was found.
        int insertPos = commentAdapter.findAddNewCommentPos();
        if (insertPos < 0) {
            int oldSize = commentsData.size();
            // Adds a title row only while mCurrentPageIndex is 1. This happens, for example, after
            // an empty first page, which returns before the index is incremented.
            addCommentListTitle(3);
            commentsData.add(comment);
            // One range insert covering the title, if one was added, and the comment. Example:
            // starting from an empty list, the title goes to 0 and the comment to 1.
            commentAdapter.notifyItemRangeInserted(oldSize, commentsData.size() - oldSize);
        } else {
            commentsData.add(insertPos, comment);
            commentAdapter.notifyItemInserted(insertPos);
            // The two scroll calls place the new comment one inline bar height below the list top.
            mRecyclerView.scrollToPosition(insertPos - 1);
            ((VirtualLayoutManager) mRecyclerView.getLayoutManager()).scrollToPositionWithOffset(insertPos, holder.commentEditLayout1.getHeight());
            // bHandler comes from the base fragment. Its message re-checks the floating bar after
            // the scroll has taken effect.
            bHandler.sendEmptyMessageDelayed(RESHOW_EDIT2_AFTER_ADD_COMMENT, 20);
        }
    }

    /**
     * Ignores replies for another movie, or whose view position fails isPosValid against the
     * current list size. Otherwise it prepends the reply and keeps at most two preview replies.
     * Example: replies [a, b] plus new c become [c, a, b], and removing index 2 leaves [c, a]. The
     * total is increased by one.
     */
    private void notifyAddReplyComment(NewCommentEvent.CommentInfo commentInfo, boolean immediately) {
        if (!commentInfo.isMovieIdValid(movieId) || !commentInfo.isPosValid(0, commentsData.size())) {
            return;
        }
        CommentEntity entity = commentsData.get(commentInfo.getViewPos());
        entity.getReplies().add(0, commentInfo.getReplyEntity());
        if (entity.getReplies().size() > 2) {
            entity.getReplies().remove(2);
        }
        entity.setReplyTotal(entity.getReplyTotal() + 1);
        // true comes from this fragment's own reply callback and redraws at once. false comes from
        // the EventBus path and waits for onResume.
        if (immediately) {
            notifyCommentItem(commentInfo.getViewPos());
        } else {
            needRefreshPosList.add(commentInfo.getViewPos());
        }
    }

    /**
     * pos is a position within the comment section's adapter.
     */
    private void notifyCommentItem(int pos) {
        commentAdapter.notifyItemChanged(pos);
    }

    /**
     * A title row is an empty CommentEntity carrying only a view type. Type 2 comes before hot
     * comments and type 3 before the regular list. Titles are added only on page 1, so later pages
     * append comments without headers.
     */
    private void addCommentListTitle(int viewType) {
        if (mCurrentPageIndex == 1) {
            CommentEntity comment = new CommentEntity();
            comment.setViewType(viewType);
            commentsData.add(comment);
        }
    }

    private void showReplyEditDialog(NewCommentEvent.ReplyCommentParams params) {
        // The reply parameters travel with the dialog. It calls back into requestAddReplyComment
        // on this fragment.
        showCommentEditDialog(CommonCommentEditDialog.newInstance(params));
    }

    private void showCommentEditDialog(CommonCommentEditDialog dialog) {
        // This fragment becomes the dialog's callback, and the dialog is shown through the child
        // fragment manager under a fixed tag.
        dialog.setDialogCallBack(MovieDetailUIFragment.this);
        dialog.show(getChildFragmentManager(), "CommonCommentEditDialog");
    }

    @Override
    public void onEditClick() {
        // Either edit bar opens a parameterless dialog, which posts a top-level comment.
        CommonCommentEditDialog dialog = CommonCommentEditDialog.newInstance();
        showCommentEditDialog(dialog);
    }

    @Override
    public void reloadData() {
        // Requests the movie details again.
        requestData();
    }

    @Override
    public void onClick(View v) {
        // Every header click is ignored until details have loaded.
        if (movieInfoEntity == null) {
            return;
        }
        switch (v.getId()) {
            case R.id.comment_count:
                scrollViewToComment();
                presenter.statScrollToComment(movieInfoEntity.getTitle());
                break;
            case R.id.click_like:
                // Liking needs a login and only sets a like. There is no unlike path.
                if (checkLogin() && !isGood) {
                    presenter.statRequestSetGood();
                    requestSetGood();
                }
                break;
            case R.id.click_download:
                // Any failed condition shows the no-cache toast and returns. The presenter
                // receives the current download-list flag.
                if (StringUtil.isBlank(mp4Url) || isFree == false || isVipMovie || isAllowedCached == false) {
                    ToastUtil.showToast(AppContext.mContext, "本视频暂不提供缓存，请在线观看");
                    return;
                }
                presenter.startMovieDownLoad(movieInfoEntity, mp4Url, isExistMp4InDownloadList);
                break;
            case R.id.click_collect:
                // VIP movies are refused before the login check.
                if (isVipMovie) {
                    ToastUtil.showToast(AppContext.mContext, "本影片暂不支持收藏");
                    return;
                }
                if (checkLogin()) {
                    presenter.statRequestCollect(isFavorites);
                    // Chooses add or delete from the current flag. The flag itself changes only in
                    // the matching callback.
                    if (!isFavorites) {
                        addUserFavorites(UserConstant.getUserId(), UserConstant.getSeesionId(), movieId);
                    } else {
                        deleteUserFavorites(UserConstant.getUserId(), UserConstant.getSeesionId(), movieId);
                    }
                }
                break;
            case R.id.podcast_movie_all:
                // Opens the uploader's page, passing the uploader id as "USER_ID".
                mContext.startActivity(new Intent(mContext, MyCenterActivity.class)
                        .putExtra("USER_ID", movieInfoEntity.getUserid()));
                presenter.statUpMaster();
                break;
            case R.id.podcast_follow:
                if (checkLogin()) {
                    presenter.statFollowAction(isFollow);
                    // Chooses add or delete follow from the current flag. The flag changes only in
                    // the callback.
                    if (isFollow == false) {
                        addFollow();
                    } else {
                        delFollow();
                    }
                }
                break;
            case R.id.intro:
                showIntroView();
                break;
            case R.id.ad_layout:
                FeaturedEntity entity = (FeaturedEntity) holder.adLayout.getTag();
                if (entity != null) {
                    // Uses the ad's own title, or the title of its data info when that is blank,
                    // for the stat call.
                    String adTitle = StringUtil.isBlank(entity.getTitle()) ? entity.getDataInfo().getTitle() : entity.getTitle();
                    ClickEventUtils.setCommonClickEvent(mContext, entity);
                    presenter.statAdsClick(adTitle);
                }
                break;
            default:
                break;
        }
    }

    /**
     * On success it marks the movie as downloaded, switches the icon, shows a toast, and stores
     * true under "show_or_hide_cache_badgeview" in the app's shared preferences. On failure it
     * shows a storage error toast.
     */
    @Override
    public void addNewMovieDownloadTaskResult(boolean isOk) {
        if (isOk) {
            isExistMp4InDownloadList = true;
            holder.clickDownload.setImageResource(R.drawable.btn_download_focus);
            ToastUtil.showToast(AppContext.mContext, "影片已添加到缓存列表");
            mContext.getSharedPreferences("idealsee_ar_sp", Context.MODE_PRIVATE)
                    .edit().putBoolean("show_or_hide_cache_badgeview", true).apply();
        } else {
            ToastUtil.showToast(AppContext.mContext, "存储卡异常，请检查后重试");
        }
    }


    private void requestData() {
        presenter.requestData(movieId);
    }

    /**
     * Checks in order. A null response or header reports an error. Status 300 marks the movie
     * offline and reports it as empty. A missing body or detail reports an error. Only then does
     * it report success, store and pass on the entity, bind the header, and start the comment and
     * MP4 requests.
     */
    @Override
    public void requestDataBack(RetrofitResponse<ResponseMovieDetailInfo> response) {
        if (response == null || response.getHeader() == null) {
            mCallback.onLoadingError();
            return;
        }

        if (response.getHeader().getRetStatus() == 300) {
            isOnline = false;
            mCallback.onLoadingEmpty();
            return;
        }

        if (response.getBody() == null || response.getBody().getMovieDetail() == null) {
            mCallback.onLoadingError();
            return;
        }

        mCallback.onLoadingSuccess();

        movieInfoEntity = response.getBody().getMovieDetail();
        //传递给Activity的播放器
        mCallback.setMovieDetailInfo(movieInfoEntity);
        bindDetailHolder(holder);
        // load comments
        requestComments();

        //获取Mp4下载地址
        requestMp4DownLoadUrl();
    }


    private void requestComments() {
        // Sends the current page index. The index advances only in requestCommentsBack.
        presenter.requestComments(movieId, mCurrentPageIndex);
    }

    /**
     * Stops the load-more spinner on every path before anything else. Page 1 with 2 hot and 10
     * regular comments gives 14 rows: title 2, 2 hot, title 3, 10 regular. Later pages add only
     * comment rows.
     */
    @Override
    public void requestCommentsBack(RetrofitResponse<ResponseCommentList> response) {
        loadLayout.loadMoreComplete();
        if (!isOnline) {
            return;
        }

        if (response == null || response.getBody() == null) {
            // A failed page 1 shows the empty view. A failed later page just ends the load, and
            // the index is kept.
            if (mCurrentPageIndex == 1) {
                showEmptyComment();
            }
            return;
        }
        ResponseCommentList data = response.getBody();
        if (response.getPage() != null) {
            mTotalPageCount = response.getPage().getPageCount();
        }
        // Example: with 3 pages, the answer for page 3 ends loading. Without page info,
        // mTotalPageCount stays at its last value and starts at 0, so the first page also ends
        // loading.
        if (mCurrentPageIndex >= mTotalPageCount) {
            loadLayout.loadMoreEnd();
        }

        List<CommentEntity> comments = data.getList();
        List<CommentEntity> hotComments = data.getHot();
        // An empty page 1 swaps in the empty view and returns before the index is incremented.
        if (mCurrentPageIndex == 1 && data.isCommentListEmpty()) {
            showEmptyComment();
            return;
        }
        // Both header counts show the server's total, not the number of loaded rows.
        holder.allCommentCount.setText("(" + data.getAllcount() + "条)");
        holder.commentCount.setText(data.getAllcount() + "条评论");
        if (mCurrentPageIndex == 1 && hotComments != null && !hotComments.isEmpty()) {
            addCommentListTitle(2);
            commentsData.addAll(hotComments);
        }
        if (comments != null && !comments.isEmpty()) {
            addCommentListTitle(3);
            commentsData.addAll(comments);
        }
        commentAdapter.notifyDataSetChanged();
        mCurrentPageIndex++;
    }

    private void queryIsUserFavorites(String userId, String sessionId, int movieId) {
        presenter.queryIsUserFavorites(userId, sessionId, movieId);
    }

    @Override
    public void queryIsUserFavoritesBack(RetrofitResponse<Object> response) {
        // Only status 200 counts as favorited. Any other status clears the flag.
        if (response.getHeader().getRetStatus() == 200) {
            isFavorites = true;
        } else {
            isFavorites = false;
        }
        //更新UI
        refreshIsCollect();
    }

    private void addUserFavorites(String userId, String sessionId, int movieId) {
        presenter.addUserFavorites(userId, sessionId, movieId);
    }

    @Override
    public void addUserFavoritesBack(RetrofitResponse<Object> response) {
        // Only status 200 changes the state. Any other status leaves flag and icon as they were.
        if (response.getHeader().getRetStatus() == 200) {
            isFavorites = true;
            //更新UI
            refreshIsCollect();
            presenter.statAddCollect(movieInfoEntity.getTitle());
        }
    }

    private void deleteUserFavorites(String userId, String sessionId, int movieId) {
        presenter.deleteUserFavorites(userId, sessionId, movieId);
    }

    @Override
    public void deleteUserFavoritesBack(RetrofitResponse<Object> response) {
        if (response.getHeader().getRetStatus() == 200) {
            isFavorites = false;
            //更新UI
            refreshIsCollect();
        }
    }

    private void requestIsGood() {
        presenter.requestIsGood(movieId);
    }

    @Override
    public void requestIsGoodBack(RetrofitResponse<Object> response) {
        // Status 200 means the movie is already liked. Any other status clears the flag.
        if (response.getHeader().getRetStatus() == 200) {
            isGood = true;
            holder.clickLike.setImageResource(R.drawable.btn_praise_focus);
        } else {
            isGood = false;
            holder.clickLike.setImageResource(R.drawable.btn_praise);
        }
    }

    private void requestSetGood() {
        presenter.requestSetGood(movieId);
    }

    @Override
    public void requestSetGoodBack(RetrofitResponse<Object> response) {
        // The shown count is the loaded score plus one. movieInfoEntity is not updated.
        if (response.getHeader().getRetStatus() == 200) {
            isGood = true;
            holder.likeCount.setVisibility(View.VISIBLE);
            holder.likeCount.setText(FomatsUtils.formatCount(mActivity, movieInfoEntity.getScore() + 1));
            holder.clickLike.setImageResource(R.drawable.btn_praise_focus);
            presenter.statSetGood(movieInfoEntity.getTitle());
        }
    }

    private void checkFollow() {
        // Uses the uploader id from movieInfoEntity. Its callers, bindDetailHolder and
        // refreshVolatileData, return early until details exist.
        presenter.checkFollow(movieInfoEntity.getUserid());
    }

    @Override
    public void checkFollowBack(RetrofitResponse<Object> response) {
        // Status 200 means the user already follows the uploader, shown with the gray style.
        if (response.getHeader().getRetStatus() == 200) {
            isFollow = true;
            holder.podcastFollow.setBackground(mContext.getResources().getDrawable(R.drawable.bo_btn_attention_line_s_gray));
        } else {
            isFollow = false;
            holder.podcastFollow.setBackground(mContext.getResources().getDrawable(R.drawable.bo_btn_attention_line_n));
        }
    }

    private void addFollow() {
        presenter.addFollow(movieInfoEntity.getUserid());
    }

    @Override
    public void addFollowBack(RetrofitResponse<Object> response) {
        // Only status 200 switches the button to the followed style.
        if (response.getHeader().getRetStatus() == 200) {
            isFollow = true;
            holder.podcastFollow.setBackground(mContext.getResources()
                    .getDrawable(R.drawable.bo_btn_attention_line_s_gray));
        }
    }

    private void delFollow() {
        presenter.delFollow(movieInfoEntity.getUserid());
    }

    @Override
    public void delFollowBack(RetrofitResponse<Object> response) {
        // Only status 200 switches the button back to the unfollowed style.
        if (response.getHeader().getRetStatus() == 200) {
            isFollow = false;
            holder.podcastFollow.setBackground(mContext.getResources().getDrawable(R.drawable.bo_btn_attention_line_n));
        }
    }

    @Override
    public void requestAddComment(String content, String source) {
        // Called by the edit dialog with the text and its source. The result arrives in
        // requestAddCommentBack.
        presenter.requestAddComment(content, source, movieId);
    }

    @Override
    public void requestAddCommentBack(RetrofitResponse<ResponseCommentMessageInfo> response, String commitContent) {
        // 200 inserts the comment locally using the server's insert id. 300 shows the server
        // message. Other statuses are silent. A missing response or header shows the generic
        // failure toast.
        if (response != null && response.getHeader() != null) {
            int statusCode = response.getHeader().getRetStatus();
            if (statusCode == 200) {
                notifyAddComment(commitContent, response.getBody().getInsertid());
                ToastUtil.showToast(AppContext.mContext, "发送成功");
            } else if (statusCode == 300) {
                String message = response.getHeader().getRetMessage();
                ToastUtil.showToast(AppContext.mContext, message);
            }
        } else {
            ToastUtil.showToast(AppContext.mContext, "提交失败，请重审提交内容或检查网络状态");
        }
    }

    @Override
    public void requestAddReplyComment(NewCommentEvent.ReplyCommentParams commentParams) {
        presenter.requestAddReplyComment(movieId, commentParams);
    }

    @Override
    public void requestAddReplyCommentBack(RetrofitResponse<ResponseCommentMessageInfo> response, NewCommentEvent.ReplyCommentParams params) {
        if (response != null && response.getHeader() != null) {
            int statusCode = response.getHeader().getRetStatus();
            if (statusCode == 200) {
                // Builds the reply from the dialog parameters, the current user and the current
                // time, and applies it at once, not by queuing it.
                notifyAddReplyComment(params.generateCommentInfo(
                        movieId, UserConstant.getUserId(), UserConstant.getUserName(),
                        UserConstant.getUserAvatarUrl(), DateUtil.getCurrentDate("yyyy-MM-dd HH:mm:ss"),
                        response.getBody().getInsertid()), true);
                ToastUtil.showToast(AppContext.mContext, "发送成功");
            } else if (statusCode == 300) {
                String message = response.getHeader().getRetMessage();
                ToastUtil.showToast(AppContext.mContext, message);
            }
        } else {
            ToastUtil.showToast(AppContext.mContext, "提交失败，请重审提交内容或检查网络状态");
        }
    }


    private void reportComment(String commentId, int viewPosition) {
        // viewPosition is sent with the request so the callback can mark the right row.
        presenter.reportMovieComment(movieId, commentId, viewPosition);
    }

    @Override
    public void reportMovieCommentBack(RetrofitResponse<Object> response, int viewPosition) {
        // Reads the header directly, so the response and its header are expected to be present.
        int status = response.getHeader().getRetStatus();
        String message = response.getHeader().getRetMessage();
        if (status == 200) {
            // Marks the row as reported only while the position is still inside the list. The
            // toast is shown either way.
            if (viewPosition >= 0 && viewPosition < commentsData.size()) {
                commentsData.get(viewPosition).setReported(true);
                commentAdapter.notifyItemChanged(viewPosition);
            }
            ToastUtil.showToast(AppContext.mContext, getResources().getString(R.string.report_message));
        } else if (status == 300) {
            ToastUtil.showToast(AppContext.mContext, message);
        }
    }

    private void toPraise(String commentId, boolean isPraised) { //点赞
        // The current praise state is passed to the presenter along with the comment id.
        presenter.addMovieCommentAdmire(commentId, isPraised);
    }

    /**
     * 获取MP4下载地址
     */
    private void requestMp4DownLoadUrl() {
        presenter.requestMp4DownLoadUrl(movieId);
    }

    @Override
    public void requestMp4DownLoadUrlBack(String url) {
        // A blank address dims the button and leaves mp4Url empty, so the download click keeps
        // showing the no-cache toast.
        if (StringUtil.isBlank(url)) {
            holder.clickDownload.setAlpha(0.4f);
            return;
        }

        mp4Url = url;
        // A movie already in the download list gets the focused icon at full alpha, whatever the
        // other restrictions are.
        if (isExistMp4InDownloadList) {
            holder.clickDownload.setImageResource(R.drawable.btn_download_focus);
            holder.clickDownload.setAlpha(1f);
        } else {
            // Otherwise full alpha is restored only for a free, non-VIP, cacheable movie.
            if (isFree && isVipMovie == false && isAllowedCached) {
                holder.clickDownload.setImageResource(R.drawable.btn_download);
                holder.clickDownload.setAlpha(1f);
            } else {
                holder.clickDownload.setAlpha(0.4f);
            }
        }
    }

    /**
     * Builds a two-button dialog. Cancel just dismisses it. Report needs a login and sends the
     * report, and the dialog is dismissed either way.
     */
    private void toReport(String commentId, int viewPos) {
        final Dialog dialog = new Dialog(mContext, R.style.message_alert_dialog_split);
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
                if (checkLogin()) {
                    reportComment(commentId, viewPos);
                }
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private void toRespond(String commentId, int viewPosition) { //回复
        Intent commentIntent = new Intent(mContext, ReplyCommentsActivity.class);
        // The movie id is sent as a string. The comment id and view position are sent as given.
        commentIntent.putExtra("movie_id", "" + movieId);
        commentIntent.putExtra("comment_id", commentId);
        commentIntent.putExtra("comment_view_position", viewPosition);
        startActivity(commentIntent);
    }
}

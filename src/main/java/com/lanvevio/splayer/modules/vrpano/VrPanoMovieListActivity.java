/*
 * Shows the movies of one panorama class one per screen in a vertical paged list, with the
 * panorama of the snapped movie drawn by the GL view behind it. At start the class, the loaded
 * page count and the movies come from the launching bundle; the list scrolls to the tapped movie,
 * or requests the next page if no movies came. Each time scrolling settles, the snapped position
 * goes to onItemDisplayed, which loads that movie's panorama and allows pull-to-load only on the
 * last item. Load-more goes through requestData, which appends a page and moves the page counter
 * on. Adapter callbacks open the detail panel, the reward dialog and the share board, and the back
 * key closes the detail panel before leaving.
 */
package com.lanvevio.splayer.modules.vrpano;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvevio.base.util.LogUtil;
import com.lanvevio.base.util.NetworkUtils;
import com.lanvevio.base.util.StatusBarUtil;
import com.lanvevio.base.util.StringUtil;
import com.lanvevio.base.util.ThreadUtil;
import com.lanvevio.base.util.ToastUtil;
import com.lanvevio.ibobobase.common.UserConstant;
import com.lanvevio.ibobobase.common.activity.BaseActivity;
import com.lanvevio.ibobobase.view.pullrefresh.PullToLoadLayout;
import com.lanvevio.ibobobase.view.statelayout.StateLayout;
import com.lanvevio.ientitybase.entity.FeaturedEntity;
import com.lanvevio.ientitybase.entity.RecommendEntity;
import com.lanvevio.ientitybase.response.ResponseMovieList;
import com.lanvevio.inetwork.retrofit.HttpRequest;
import com.lanvevio.inetwork.retrofit.RetrofitResponse;
import com.lanvevio.inetwork.taskstatistics.TaskBehaviorStatistics;
import com.lanvevio.istatistics.BBShareBoard;
import com.lanvevio.splayer.R;
import com.lanvevio.splayer.modules.mainpage.userInterface.PopMenus;
import com.lanvevio.splayer.modules.mainpage.userInterface.reward.BoBoGroupRewardDialogFragment;
import com.lanvevio.splayer.modules.movie.userInterface.MovieListActivity;
import com.lanvevio.splayer.modules.movie.userInterface.MovieSearchActivity;
import com.lanvevio.splayer.modules.vrpano.adapter.VrPanoMovieListAdapter;
import com.lanvevio.splayer.util.ViewBackGroundUtil;
import com.lanvevio.splayer.view.glview.panoview.PanoGLView;
import com.lanvevio.splayer.view.glview.util.PanoPhotoParamUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import rx.functions.Action1;

/**
 * 全景分类的整屏列表：从 VrPanoPagerChildFragment 点进来，一屏一个全景视频，上下翻页，
 * 背后的 GL 视图显示当前这一条的全景图。翻到最后一条时上拉加载该分类的下一页。
 * 参数在 extra "arg_bundle" 里：classid、classname、movieid、list_item_position、pageindex
 * （已加载到的页）、max_page_count、movielist（点击位置所在页起的影片）。
 * 详情显示在 idLayoutDetailContainer 里；打赏、分享由适配器回调到这里。
 */
public class VrPanoMovieListActivity extends BaseActivity implements VrPanoMovieListAdapter.OnClickListener {
    private static final String TAG = "VrPanoMovieListActivity";
    /**
     * Number of movies asked for in each page request.
     */
    private static final int PAGE_SIZE = 18;

    @BindView(R.id.glview)
    PanoGLView glview;
    @BindView(R.id.id_recycler_view)
    RecyclerView idRecyclerView;
    @BindView(R.id.id_pull_to_load_layout)
    PullToLoadLayout idPullToLoadLayout;
    @BindView(R.id.id_layout_state)
    StateLayout idLayoutState;
    @BindView(R.id.ico_back)
    ImageView icoBack;
    @BindView(R.id.id_title)
    TextView idTitle;
    @BindView(R.id.id_search)
    ImageView idSearch;
    @BindView(R.id.id_menu)
    ImageView idMenu;
    @BindView(R.id.id_layout_title_bar)
    RelativeLayout idLayoutTitleBar;
    @BindView(R.id.id_layout_detail_container)
    FrameLayout idLayoutDetailContainer;

    private VrPanoMovieListAdapter mAdapter;
    private LinearLayoutManager mLayoutManager;
    private PagerSnapHelper mSnapHelper;
    /**
     * Movies in list order; it is handed to the adapter, and positions from the list index into
     * it.
     */
    private ArrayList<RecommendEntity> mData = new ArrayList<>();
    private String mClassId;
    /**
     * Last page of the class already loaded; the next request asks for the one after it.
     */
    private int mCurrentPageIndex;
    /**
     * Starts from the bundle and is replaced by the page count of each response that has page
     * info.
     */
    private int mMaxPageCount;
    /**
     * Position whose panorama is loaded or loading; -1 means none yet, so the first
     * onItemDisplayed call always loads.
     */
    private int mCurrentItem = -1;
    /**
     * Set while a page request is in flight, so a pull and a retry tap cannot fetch the same page
     * twice.
     */
    private boolean isLoadingData;
    private PopMenus mPopMenu;
    private BBShareBoard mBBShareBoard;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.scr_activity_vr_pano_movie_list);
        // Binding must come before any bound view is touched below.
        ButterKnife.bind(this);
        StatusBarUtil.hideSysBarAndTransparentStatusBar(getWindow(), true);
        StatusBarUtil.setStatusBarPaddingAndHeight(this, idLayoutTitleBar);
        mBBShareBoard = new BBShareBoard(this);

        int itemPosition = 0;
        int movieId = 0;
        Bundle args = getIntent().getBundleExtra("arg_bundle");
        if (args != null) {
            mClassId = args.getString("classid");
            idTitle.setText(args.getString("classname", ""));
            movieId = args.getInt("movieid");
            itemPosition = args.getInt("list_item_position");
            // Pages already loaded by the caller; with pageindex 2 the next request asks for page
            // 3.
            mCurrentPageIndex = args.getInt("pageindex");
            mMaxPageCount = args.getInt("max_page_count");
            try {
                @SuppressWarnings("unchecked")
                ArrayList<RecommendEntity> list = (ArrayList<RecommendEntity>) args.getSerializable("movielist");
                if (list != null) {
                    mData.addAll(list);
                }
            } catch (ClassCastException e) {
                // A wrong list type leaves mData empty, so the screen falls through to a network
                // request.
                e.printStackTrace();
            }
        }
        // The position is checked against the movie id, and the movie is looked up if they differ.
        if (itemPosition < 0 || itemPosition >= mData.size() || mData.get(itemPosition).getId() != movieId) {
            // Example: position 5 with three movies fails the range test; the loop then finds the
            // movieId, and if no movie matches, the first one is shown.
            itemPosition = 0;
            for (int i = 0; i < mData.size(); i++) {
                if (mData.get(i).getId() == movieId) {
                    itemPosition = i;
                    break;
                }
            }
        }

        mAdapter = new VrPanoMovieListAdapter(this, this, this);
        mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        idRecyclerView.setLayoutManager(mLayoutManager);
        // One movie per screen: a fling stops on the next or previous movie.
        mSnapHelper = new PagerSnapHelper();
        mSnapHelper.attachToRecyclerView(idRecyclerView);
        idRecyclerView.setAdapter(mAdapter);
        mAdapter.setData(mData);
        idRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Lets the GL view know when the list is moving and when it has stopped.
                glview.setScrolling(newState != RecyclerView.SCROLL_STATE_IDLE);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // On idle the snap helper's view is the movie filling the screen, so its
                    // position is the displayed item.
                    View snapView = mSnapHelper.findSnapView(mLayoutManager);
                    if (snapView != null) {
                        onItemDisplayed(mLayoutManager.getPosition(snapView));
                    }
                }
            }
        });

        // Pull-to-load stays off until onItemDisplayed reaches the last item.
        idPullToLoadLayout.setCanLoad(false);
        idPullToLoadLayout.setOnLoadListener(new PullToLoadLayout.OnLoadListener() {
            @Override
            public void onLoadMore() {
                if (!NetworkUtils.isNetworkAvailable(VrPanoMovieListActivity.this)) {
                    ToastUtil.showToast(getApplicationContext(), getString(R.string.Network_Diagnostics));
                    // With no network the pull is ended as failed and nothing is requested.
                    idPullToLoadLayout.loadMoreError();
                    return;
                }
                // Example: pages 1 to 3 loaded and a page count of 3 means there is nothing more
                // to fetch.
                if (mCurrentPageIndex >= mMaxPageCount) {
                    idPullToLoadLayout.loadMoreEnd();
                    return;
                }
                requestData();
            }
        });
        idLayoutState.setRefreshListener(new StateLayout.OnViewRefreshListener() {
            @Override
            public void refreshClick() {
                // Retry from the error or empty state shows the loading view again and asks for
                // the next page.
                idLayoutState.showLoadingView();
                requestData();
            }

            @Override
            public void loginClick() {

            }
        });

        if (mData.isEmpty()) {
            idLayoutState.showLoadingView();
            requestData();
        } else {
            idLayoutState.showContentView();
            // The scroll listener is not called for this jump, so the first movie's panorama is
            // loaded directly.
            idRecyclerView.scrollToPosition(itemPosition);
            onItemDisplayed(itemPosition);
        }
    }

    /**
     * Shows the panorama of the movie now on screen, and allows load-more only on the last one.
     */
    private void onItemDisplayed(int position) {
        if (position < 0 || position >= mData.size()) {
            return;
        }
        // Updated before the same-position check, so a settle on the same item after a page was
        // appended turns loading back off.
        idPullToLoadLayout.setCanLoad(position == mData.size() - 1);
        if (position == mCurrentItem) {
            return;
        }
        mCurrentItem = position;
        RecommendEntity entity = mData.get(position);
        // Clears the previous movie's panorama so it does not stay behind the new item while its
        // image loads.
        glview.setBitmap(null);
        loadImage(entity.getPanourl(), entity.getIsOver(), entity.getIs3d());
    }

    private void requestData() {
        if (isLoadingData) {
            return;
        }
        isLoadingData = true;
        Map<String, String> params = new HashMap<>();
        // "" + mClassId sends the text "null" if no classid came in the bundle.
        params.put("classid", "" + mClassId);
        // Asks for the page after the last one loaded; the counter only moves on when a non-empty
        // page arrives.
        params.put("pageindex", "" + (mCurrentPageIndex + 1));
        params.put("pagesize", "" + PAGE_SIZE);
        params.put("channelid", "2");
        // "1" only when the user is logged in and is a VIP.
        params.put("isbobovip", UserConstant.isLogin() && UserConstant.isBoboVip() ? "1" : "0");
        HttpRequest.instance().requestMovieList(params, new Action1<RetrofitResponse<ResponseMovieList>>() {
            @Override
            public void call(RetrofitResponse<ResponseMovieList> response) {
                // Cleared first so that every outcome below, error or empty included, allows the
                // next request.
                isLoadingData = false;
                idPullToLoadLayout.loadMoreComplete();
                List<RecommendEntity> list = response == null || response.getBody() == null
                        ? null : response.getBody().getMovieList();
                if (list == null) {
                    // A failed request shows the error view only when there is nothing to show;
                    // movies on screen stay as they are.
                    if (mData.isEmpty()) {
                        idLayoutState.showErrorView();
                    }
                    return;
                }
                // Without page info the previous page count is kept.
                if (response.getPage() != null) {
                    mMaxPageCount = response.getPage().getPageCount();
                }
                // An empty page means the first load has no movies, or that a later load has
                // reached the end.
                if (list.isEmpty()) {
                    if (mData.isEmpty()) {
                        idLayoutState.showEmptyView();
                    } else {
                        idPullToLoadLayout.loadMoreEnd();
                    }
                    return;
                }
                idLayoutState.showContentView();
                mCurrentPageIndex++;
                boolean wasEmpty = mData.isEmpty();
                mData.addAll(list);
                mAdapter.notifyDataSetChanged();
                // The first page arrives without any scroll, so the listener would not load the
                // first panorama.
                if (wasEmpty) {
                    onItemDisplayed(0);
                }
                if (mCurrentPageIndex >= mMaxPageCount) {
                    idPullToLoadLayout.loadMoreEnd();
                }
            }
        });
    }

    /**
     * isOver and is3d pick the photo type and field of view of the GL view. A failed load leaves
     * the view empty.
     */
    private void loadImage(String url, final int isOver, final int is3d) {
        // The position at request time; a finished image is dropped if the user has since moved to
        // another movie.
        final int item = mCurrentItem;
        ImageLoader.getInstance().loadImage(url, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {

            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                // The view stays cleared, since setBitmap(null) already ran in onItemDisplayed.
                LogUtil.e(TAG, "panorama load failed: " + imageUri);
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, final Bitmap loadedImage) {
                if (item != mCurrentItem) {
                    return;
                }
                // The bitmap is handed to the GL view from the ThreadUtil service, not from the
                // loader's callback thread.
                ThreadUtil.service().execute(new Runnable() {
                    @Override
                    public void run() {
                        glview.setBitmap(loadedImage,
                                PanoPhotoParamUtil.getPhotoType(isOver, is3d),
                                PanoPhotoParamUtil.getPhotoFov(isOver, is3d));
                    }
                });
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {

            }
        });
    }

    @OnClick({R.id.ico_back, R.id.id_search, R.id.id_menu})
    public void onTitleBarClicked(View view) {
        switch (view.getId()) {
            case R.id.ico_back:
                finish();
                break;
            case R.id.id_search:
                startActivity(new Intent(this, MovieSearchActivity.class));
                break;
            case R.id.id_menu:
                // The menu is made on first use and reused after that.
                if (mPopMenu == null) {
                    mPopMenu = new PopMenus();
                }
                mPopMenu.showPopWindow(view, this, idMenu, "vrPanoMovieList");
                break;
            default:
                break;
        }
    }

    /**
     * The movie's details fill the detail container over the list; its hide button closes it.
     */
    @Override
    public void onShowDetail(final RecommendEntity data) {
        // Clears the panel of an earlier call so that panels never stack up.
        idLayoutDetailContainer.removeAllViews();
        // Inflating with the container as parent but not attached gives the view FrameLayout
        // params, which the next line casts and changes.
        View view = LayoutInflater.from(this).inflate(R.layout.vr_pano_movie_details_dialog, idLayoutDetailContainer, false);
        // The panel sits at the bottom, as the detail dialog of the detail page does.
        ((FrameLayout.LayoutParams) view.getLayoutParams()).gravity = Gravity.BOTTOM;
        idLayoutDetailContainer.addView(view);
        ((TextView) view.findViewById(R.id.id_text_movie_title)).setText(data.getTitle());
        ((TextView) view.findViewById(R.id.id_text_play_video_count)).setText("" + data.getPlaynum());
        ((TextView) view.findViewById(R.id.id_text_video_duration)).setText(StringUtil.getVideoLong(data.getMovietime()));
        ((TextView) view.findViewById(R.id.id_text_movie_desc_more)).setText(
                StringUtil.isBlank(data.getSummary()) ? data.getContent() : data.getSummary());
        LinearLayout tagContainer = (LinearLayout) view.findViewById(R.id.id_layout_movie_tag_container);
        List<FeaturedEntity> tags = data.getTags();
        if (tags != null) {
            // One color per tag; colors[i] matches tags.get(i) below.
            int[] colors = ViewBackGroundUtil.getUnRepeatRandom(tags.size());
            for (int i = 0; i < tags.size(); i++) {
                final FeaturedEntity tag = tags.get(i);
                TextView tagView = (TextView) LayoutInflater.from(this).inflate(R.layout.vr_pano_movie_class_label, tagContainer, false);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // Gap after each tag, in pixels.
                params.rightMargin = 24;
                tagView.setLayoutParams(params);
                tagContainer.addView(tagView);
                ViewBackGroundUtil.setTextTabBackGround(tagView, colors[i]);
                tagView.setText(tag.getLabel());
                tagView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The panorama list of the tag, hottest first, as from the detail dialog.
                        Intent intent = new Intent(VrPanoMovieListActivity.this, MovieListActivity.class);
                        intent.putExtra("movieType", tag.getLabel());
                        intent.putExtra("movieTypeId", "" + data.getClassid());
                        intent.putExtra("tagId", "" + tag.getId());
                        intent.putExtra("isPanorama", true);
                        intent.putExtra("orderby", "playnum");
                        startActivity(intent);
                    }
                });
            }
        }
        view.findViewById(R.id.id_hide_dialog).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideDetail();
            }
        });
        // A tap on the dimmed area around the panel closes it too.
        idLayoutDetailContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideDetail();
            }
        });
        idLayoutDetailContainer.setVisibility(View.VISIBLE);
    }

    private void hideDetail() {
        // Removing the views as well means the next onShowDetail starts from an empty container.
        idLayoutDetailContainer.setVisibility(View.GONE);
        idLayoutDetailContainer.removeAllViews();
    }

    @Override
    public void onShowRewardDialog(RecommendEntity data) {
        Bundle bundle = new Bundle();
        bundle.putString("up_master_id", data.getUserid());
        bundle.putString("master_avatar", data.getAvatar());
        // Panorama movies are rewarded with type "1", as on the panorama detail page.
        bundle.putString("type", "1");
        // The reward dialog takes the movie id as a string.
        bundle.putString("reward_movie_id", "" + data.getId());
        BoBoGroupRewardDialogFragment.newInstance(bundle).show(getSupportFragmentManager(), "BoBoGroupRewardDialogFragment");
    }

    @Override
    public void onShowUmengShare(RecommendEntity data) {
        BBShareBoard.Builder builder = new BBShareBoard.Builder()
                .setShareContent(data.getSummary())
                .setTargetUrl("http://api.bobo.example/cli/shared/movie/id/" + data.getId())
                .setSharedTitle(data.getTitle());
        // The share image is set only when the movie has a panorama address.
        if (!StringUtil.isBlank(data.getPanourl())) {
            builder.setShareImage(data.getPanourl());
        }
        mBBShareBoard.showShareBoard(builder, new BBShareBoard.SharedListener() {
            @Override
            public void onSharedSuccess(String sharedPlatform) {
                // Reports the share task, as the panorama detail page does.
                TaskBehaviorStatistics.statisticsTaskBehavior(-1, 105);
            }

            @Override
            public void onError() {

            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While the detail panel is open, back closes it and is consumed; otherwise back behaves
        // as usual.
        if (keyCode == KeyEvent.KEYCODE_BACK && idLayoutDetailContainer.getVisibility() == View.VISIBLE) {
            hideDetail();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The GL view is resumed and paused together with the activity.
        glview.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        glview.onPause();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The share board gets every activity result, so a share that went through another
        // activity can report back.
        mBBShareBoard.setActivityResult(requestCode, resultCode, data);
    }
}

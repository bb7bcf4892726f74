/*
 * Shows one panorama item. onCreate reads the "id" extra and, once the decor view runs its posted
 * task, requests the item's detail and, for logged-in users, whether it is a favorite. A
 * successful detail response puts a VrPanoVerticalItemFragment in the container and downloads the
 * panorama image. That bitmap goes to the PanoGLView, with a type and field of view taken from the
 * item's isOver and is3d flags. The favorite reply writes the shared isFavorite flag, which the
 * fragment receives only if the detail response has already created it.
 */
package com.lanvevio.splayer.modules.vrpano;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;

import com.lanvevio.base.util.NetworkUtils;
import com.lanvevio.base.util.StatusBarUtil;
import com.lanvevio.base.util.ThreadUtil;
import com.lanvevio.ibobobase.common.AutoLogin;
import com.lanvevio.ibobobase.common.UserConstant;
import com.lanvevio.ibobobase.common.activity.BaseActivity;
import com.lanvevio.ibobobase.util.FragmentUtils;
import com.lanvevio.ibobobase.view.statelayout.StateLayout;
import com.lanvevio.ientitybase.entity.RecommendEntity;
import com.lanvevio.ientitybase.response.ResponseMovieDetailInfo;
import com.lanvevio.inetwork.retrofit.HttpRequest;
import com.lanvevio.inetwork.retrofit.RetrofitResponse;
import com.lanvevio.istatistics.BBShareBoard;
import com.lanvevio.splayer.R;
import com.lanvevio.splayer.modules.mainpage.userInterface.PopMenus;
import com.lanvevio.splayer.modules.vrpano.fragment.VerticalItemCallBack;
import com.lanvevio.splayer.modules.vrpano.fragment.VrPanoVerticalItemFragment;
import com.lanvevio.splayer.view.glview.panoview.PanoGLView;
import com.lanvevio.splayer.view.glview.util.PanoPhotoParamUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.HashMap;
import java.util.Map;

import rx.functions.Action1;

/**
 * Implements VerticalItemCallBack only through getShareBoard here, which hands the fragment this
 * activity's share board.
 */
public class VrPanoDetailActivity extends BaseActivity implements VerticalItemCallBack{

    private View buttonMenu;
    /**
     * Receives the panorama bitmap in loadImage and is resumed and paused with the activity.
     */
    PanoGLView mGLView;
    /**
     * Set from the intent in onCreate and again in onNewIntent, and read by the refresh retry.
     */
    String mMovieId;
    private StateLayout mStateLayout;
    /**
     * Null until the first successful detail response, so requestIsCollected checks it before
     * pushing the favorite state.
     */
    VrPanoVerticalItemFragment fragment;
    /**
     * Written only by the favorite reply and reset by onNewIntent, so a logged-out user never
     * keeps the previous item's state.
     */
    boolean isFavorite = false;
    /**
     * Created on the first menu tap and reused for later taps.
     */
    private PopMenus popMenu;
    private BBShareBoard mBBShareBoard;
    /**
     * Kept as a field because both response branches change its background.
     */
    View topTabLayout;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vr_pano_detail);

        StatusBarUtil.hideSysBarAndTransparentStatusBar(this.getWindow(), true);


        topTabLayout = findViewById(R.id.id_layout_pager_top_tab);
        // topTabLayout is looked up before any request is sent because the detail callbacks
        // restyle it.
        StatusBarUtil.setStatusBarPaddingAndHeight(this, topTabLayout);
        mGLView = findViewById(R.id.glview);

        // If the extra is missing this is null, and requestMovieDetail then sends the literal text
        // "null" because of the "" + movieId concatenation.
        mMovieId = getIntent().getStringExtra("id");

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        buttonMenu = findViewById(R.id.button_menu);
        buttonMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Lazy creation means no menu object exists until the user asks for one.
                if (popMenu == null) {
                    popMenu = new PopMenus();
                }
                popMenu.showPopWindow(v, VrPanoDetailActivity.this, buttonMenu, "vrPanoDetail");
            }
        });

        mStateLayout = findViewById(R.id.state_layout);
        mStateLayout.setRefreshListener(new StateLayout.OnViewRefreshListener() {
            @Override
            public void refreshClick() {
                // A retry repeats only the detail request; the favorite state is not requested
                // again.
                mStateLayout.showLoadingView();
                requestMovieDetail(mMovieId);
            }

            @Override
            public void loginClick() {

            }
        });

        // Created before the offline check so that onActivityResult and getShareBoard have a share
        // board even when no request is sent.
        mBBShareBoard = new BBShareBoard(this);

        // Offline start shows the error view and returns; the refresh listener set above is
        // already in place, so a retry can still load the item.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            mStateLayout.showErrorView();
            return;
        }


        // Posting to the decor view delays both requests until after onCreate returns and the
        // window's queued work has run.
        getWindow().getDecorView().post(new Runnable() {
            @Override
            public void run() {
                requestMovieDetail(mMovieId);
                requestIsCollected(mMovieId);
            }
        });
    }

    private void requestMovieDetail(String movieId) {
        Map<String, String> params = new HashMap<>();
        params.put("id", "" + movieId);
        params.put("userid", UserConstant.getUserId());

        HttpRequest.instance().requestMovieDetail(params, new Action1<RetrofitResponse<ResponseMovieDetailInfo>>() {
            @Override
            public void call(RetrofitResponse<ResponseMovieDetailInfo> r) {

                // A null response is ignored, leaving the state layout as it was, for example
                // still showing the loading view after a retry.
                if (r == null) return;

                // Defaults to 0 when the header is missing, which sends the response to the error
                // branch.
                int retStatus = 0;

                if (r.getHeader() != null) {
                    retStatus = r.getHeader().getRetStatus();
                }
                // Content is shown only when all three hold; a 200 status with no body or no movie
                // detail also falls to the error branch.
                if (retStatus == 200 && r.getBody() != null && r.getBody().getMovieDetail() != null) {
                    mStateLayout.showContentView();
                    // Clears the backgrounds that the empty and error branches set, in case an
                    // earlier response showed one of them.
                    mStateLayout.setBackground(null);
                    topTabLayout.setBackground(null);
                    RecommendEntity recommendEntity = r.getBody().getMovieDetail();

                    Bundle arguments = new Bundle();
                    arguments.putInt("arg_show_type", 1);

                    // Each successful response builds a new fragment and replaces the one in the
                    // container.
                    fragment = VrPanoVerticalItemFragment.newInstance(arguments);
                    fragment.setData(recommendEntity);

                    FragmentUtils.replaceFragment(getSupportFragmentManager(),
                            fragment, R.id.framelayout_container, false);

                    // The image download starts only after the fragment has its data, and uses the
                    // same entity's URL and flags.
                    loadImage(recommendEntity.getPanourl(), recommendEntity.getIsOver(), recommendEntity.getIs3d());
                } else if (retStatus == 300) {
                    // Status 300 is the only case that shows the empty view; every other status,
                    // including 0, shows the error view.
                    mStateLayout.showEmptyView();
                    mStateLayout.setBackgroundColor(getResources().getColor(R.color.color26));
                    topTabLayout.setBackground(getResources().getDrawable(R.drawable.bg_color_gradient4));
                } else {
                    mStateLayout.showErrorView();
                    mStateLayout.setBackgroundColor(getResources().getColor(R.color.color26));
                    topTabLayout.setBackground(getResources().getDrawable(R.drawable.bg_color_gradient4));
                }
            }
        }, this);

    }


    private void requestIsCollected(String movieId) {
        // Skipped for logged-out users, so isFavorite keeps its current value, which is false at
        // start and after onNewIntent.
        if (!UserConstant.isLogin()) {
            return;
        }

        Map<String, String> params = new HashMap<>();
        params.put("userid", UserConstant.getUserId());
        params.put("sessid", UserConstant.getSeesionId());
        params.put("movieid", movieId);

        HttpRequest.instance().queryUserFavorite(params, new Action1<RetrofitResponse<Object>>() {
            @Override
            public void call(RetrofitResponse<Object> r) {
                // A missing header leaves both isFavorite and the fragment untouched.
                if (r == null || r.getHeader() == null) {
                    return;
                }
                int retStatus = r.getHeader().getRetStatus();
                if (retStatus == 200) {
                    isFavorite = true;
                } else if (retStatus == 202) {
                    // On 202 isFavorite is not changed, but the current value is still pushed to
                    // the fragment below.
                    AutoLogin.instance().autoLogin();
                } else {
                    isFavorite = false;
                }
                if (fragment != null) {
                    fragment.setCollectState(isFavorite);
                }
            }
        }, this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The new id replaces the old one before both requests, so the refresh retry also uses it.
        mMovieId = intent.getStringExtra("id");
        // Reset before the favorite request because a logged-out user or a 202 reply would
        // otherwise leave the previous item's value.
        isFavorite = false;
        requestMovieDetail(mMovieId);
        requestIsCollected(mMovieId);
    }

    @Override
    public void onResume() {
        super.onResume();
        mGLView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mGLView.onPause();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards every result to the share board so that sharing flows started from this screen
        // receive their callbacks.
        mBBShareBoard.setActivityResult(requestCode, resultCode, data);
    }

    @Override
    public BBShareBoard getShareBoard() {
        return mBBShareBoard;
    }

    private void loadImage(final String url, final int isOver, final int is3d) {
        // Only completion is handled; a failed or cancelled load leaves the GL view without this
        // item's image.
        ImageLoader.getInstance().loadImage(url, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {

            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

            }

            @Override
            public void onLoadingComplete(String imageUri, View view, final Bitmap loadedImage) {
                // setBitmap runs on a ThreadUtil worker, not on the thread that delivered the
                // loaded image.
                ThreadUtil.service().execute(new Runnable() {
                    @Override
                    public void run() {
                        // Type and field of view are both derived from the same two flags on the
                        // entity.
                        mGLView.setBitmap(loadedImage,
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

}

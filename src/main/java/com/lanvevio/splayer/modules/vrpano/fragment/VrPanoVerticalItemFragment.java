/*
 * A detail page for one panorama video: it shows the uploader's name, avatar and follow button,
 * title, summary, play count, duration and format labels, plus a bottom bar with comment, like,
 * favorite, download and share actions. The host activity must call setData with a RecommendEntity
 * before the view is built, because every part of onCreateView reads movieInfo. Each click handler
 * first checks network, VIP and login state, then calls BottomOptionsViewHolder or
 * MovieOwnerViewHolder for the server request. On a successful response the handler updates both
 * movieInfo and the icons, so later clicks see the new state. Most taps also send the same title
 * map to the StatService and MobclickAgent analytics libraries.
 */
package com.lanvevio.splayer.modules.vrpano.fragment;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.lanvevio.base.AppContext;
import com.lanvevio.base.sp.BoboSp;
import com.lanvevio.base.util.LogUtil;
import com.lanvevio.base.util.NetworkUtils;
import com.lanvevio.base.util.PermissionUtil;
import com.lanvevio.base.util.PhoneNumberUtils;
import com.lanvevio.base.util.StringUtil;
import com.lanvevio.base.util.ToastUtil;
import com.lanvevio.ibobobase.common.UserConstant;
import com.lanvevio.ibobobase.common.fragment.BaseFragment;
import com.lanvevio.ibobobase.view.GuideView;
import com.lanvevio.ientitybase.entity.FeaturedEntity;
import com.lanvevio.ientitybase.entity.RecommendEntity;
import com.lanvevio.inetwork.ResponseHeader;
import com.lanvevio.inetwork.retrofit.RetrofitResponse;
import com.lanvevio.inetwork.taskstatistics.TaskBehaviorStatistics;
import com.lanvevio.istatistics.BBShareBoard;
import com.lanvevio.istatistics.UMengConstants;
import com.lanvevio.splayer.R;
import com.lanvevio.splayer.modules.mainpage.userInterface.reward.BoBoGroupRewardDialogFragment;
import com.lanvevio.splayer.modules.movie.userInterface.MovieCommentActivity;
import com.lanvevio.splayer.modules.movie.userInterface.MovieListActivity;
import com.lanvevio.splayer.modules.mycenter.AutoLoginService;
import com.lanvevio.splayer.modules.mycenter.ImageOptions;
import com.lanvevio.splayer.modules.mycenter.view.activity.LoginActivity;
import com.lanvevio.splayer.modules.mycenter.view.activity.MyCenterActivity;
import com.lanvevio.splayer.util.DialogUtils;
import com.lanvevio.splayer.util.ViewBackGroundUtil;
import com.lanvevio.splayer.view.holder.BottomOptionsViewHolder;
import com.lanvevio.splayer.view.holder.MovieOwnerViewHolder;
import com.lanvevio.splayer.viparea.BuyVipActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.belrafen.BoBoPlayer.UDefaultPlayerActivity;
import com.yanzhenjie.permission.Permission;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.functions.Action1;

/**
 * 详情fragment
 */
public class VrPanoVerticalItemFragment extends BaseFragment {

    /**
     * Entity shown by this page; supplied through setData rather than the arguments bundle, and
     * changed in place by the follow, like, favorite and comment callbacks.
     */
    RecommendEntity movieInfo;
    boolean isLogin;
    /**
     * Holder for the bottom action bar; null until onCreateView runs, which is why setCollectState
     * checks it before use.
     */
    BottomOptionsViewHolder btHolder;
    /**
     * Starts true and is replaced by movieInfo.isvip() in onCreateView; while true, favorite,
     * download and share are refused and play requires a VIP account.
     */
    boolean isVipMovie;

    private Activity mActivity;
    private BBShareBoard.Builder mBBShareBoardBuilder;
    /**
     * The host activity cast in onAttach; the share handler takes its share board from it.
     */
    private VerticalItemCallBack mCallBack;
    private GuideView guideView;
    /**
     * Passed to startActivityForResult for the comment screen and matched again in
     * onActivityResult.
     */
    private static final int REQUEST_CODE = 0x14;//请求码-用于评论

    /**
     * Bundle key read in onCreateView; when it is absent, showType falls back to
     * SHOW_TYPE_RECOMMEND.
     */
    public static final String ARG_SHOW_TYPE = "arg_show_type";
    public static final int SHOW_TYPE_RECOMMEND = 0;
    public static final int SHOW_TYPE_DETAIL = 1;
    int showType;
    /**
     * Favorite flag written by setCollectState; the icon drawn in onCreateView comes from
     * movieInfo.isFavorite(), not from this field.
     */
    boolean mCollected = false;

    /**
     * Only stores the bundle; the movie itself has to be set separately through setData before the
     * view is created.
     */
    public static VrPanoVerticalItemFragment newInstance(Bundle bundle) {
        VrPanoVerticalItemFragment f = new VrPanoVerticalItemFragment();
        f.setArguments(bundle);
        return f;
    }

    /**
     * Defaults apply until onCreateView reads the real VIP flag from movieInfo and the show type
     * from the arguments.
     */
    public VrPanoVerticalItemFragment() {
        isVipMovie = true;
        showType = SHOW_TYPE_RECOMMEND;
        mCollected = false;
    }

    public void setData(RecommendEntity data) {
        movieInfo = data;
    }
    /**
     * Stores the flag and, once the bottom bar exists, switches the favorite icon between the
     * selected and white drawables. Before onCreateView only the flag changes.
     */
    public void setCollectState(boolean collected) {
        mCollected = collected;
        // Any exception here, for example from resource lookup on a null mActivity, is printed and
        // swallowed, so the method never throws.
        try {
            if(btHolder != null && btHolder.imgFavorite != null) {
                btHolder.imgFavorite.setImageDrawable(mCollected ? mActivity.getResources().getDrawable(R.drawable.vr_nav_collect_s) : mActivity.getResources().getDrawable(R.drawable.vr_nav_collect_white));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Attaching to an activity that does not implement VerticalItemCallBack fails at once with a
     * ClassCastException naming that activity, instead of failing later when share is tapped.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            mCallBack = (VerticalItemCallBack) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + "must implement VerticalItemCallBack!");
        }
        mActivity = activity;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Caches the login state on every start; the click handlers below call
        // UserConstant.isLogin() directly at tap time.
        isLogin = UserConstant.isLogin();
    }

    /**
     * Builds the uploader header, the bottom bar, the labels and the description, and wires a
     * listener to each control. Returns null without further work when setData was never called.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.fragment_vr_pano_details, container, false);

        // Without a movie there is nothing to bind, so the inflated layout is dropped and a null
        // view is returned.
        if (movieInfo == null) {
            LogUtil.i("TEST", "movieInfo == null");
            return null;
        }

        // Overwrites the constructor default, so every later VIP check follows the server's flag
        // for this movie.
        isVipMovie = movieInfo.isvip();

        // The show type is taken from arguments only when a bundle was given; otherwise the
        // constructor default stays.
        if (getArguments() != null) {
            showType = getArguments().getInt(ARG_SHOW_TYPE, SHOW_TYPE_RECOMMEND);

        }
        final int videoSourceType = movieInfo.getSourcetype();
        //视频提供方信息
        View layoutMovieOwner = rootView.findViewById(R.id.id_layout_video_provider_details);
        final MovieOwnerViewHolder movieOwnerViewHolder = new MovieOwnerViewHolder(mActivity, movieInfo.getSourcetype(), layoutMovieOwner);

        String name = "";
        String avatar = "";
        String videoNum = "";
        // Source type chooses where the name and avatar come from: 2 uses the source name and
        // logo, 3 uses the brand info, and any other value uses the uploader's own nickname and
        // avatar.
        if (videoSourceType == 2) {
            name = movieInfo.getSource();
            avatar = movieInfo.getLogo();
        } else if (videoSourceType == 3) {//品牌
            name = movieInfo.getBrandinfo().getName();
            avatar = movieInfo.getBrandinfo().getIcon();
        } else {//个人
            avatar = movieInfo.getAvatar();
            name = movieInfo.getNickname();
            // Nicknames that are phone numbers are masked by PhoneNumberUtils before display.
            if (PhoneNumberUtils.isPhoneNumber(name)) {
                name = PhoneNumberUtils.hidePhoneNumber(movieInfo.getNickname());
            }
        }
        // The work count is appended to a fixed suffix, so a count of 12 is shown as "12个作品".
        videoNum = movieInfo.getVideocount() + "个作品";

        //加载圆形头像
        com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(avatar, movieOwnerViewHolder.imgAvatar, ImageOptions.getCircleImgOptions(true, true));

        // Name and count are made visible here because the follow animation hides them again after
        // a successful follow.
        movieOwnerViewHolder.tvName.setVisibility(View.VISIBLE);
        movieOwnerViewHolder.tvName.setText(name);

        movieOwnerViewHolder.tvVideoNum.setVisibility(View.VISIBLE);
        movieOwnerViewHolder.tvVideoNum.setText(videoNum);
        // An already-followed owner gets the collapsed look straight away: content hidden, follow
        // button disabled, and the same avatar background the animation applies at its end.
        if (movieInfo.isFollow()) {
            movieOwnerViewHolder.layoutContent.setVisibility(View.INVISIBLE);
            movieOwnerViewHolder.imgFollow.setClickable(false);
            movieOwnerViewHolder.imgFollow.setEnabled(false);
            movieOwnerViewHolder.layoutAvatar.setBackground(mActivity.getResources().getDrawable(R.drawable.bg_half_right_corner_stride_black));
        } else {
            movieOwnerViewHolder.imgFollow.setClickable(true);
            movieOwnerViewHolder.imgFollow.setEnabled(true);
            movieOwnerViewHolder.layoutContent.setVisibility(View.VISIBLE);
            movieOwnerViewHolder.imgFollow.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.vr_icon_attention_red));
        }
        // Follow needs network; a tap on an owner who is already followed does nothing, so the
        // request is sent at most once per state.
        movieOwnerViewHolder.imgFollow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!NetworkUtils.isNetworkAvailable(mActivity)) {
                    ToastUtil.show(mActivity, mActivity.getResources().getString(R.string.network_disconnect));
                    return;
                }
                // The analytics events below fire when the request is sent, not when it succeeds.
                if (!movieInfo.isFollow()) {
                    movieOwnerViewHolder.addFollow(movieInfo.getUserid(), VrPanoVerticalItemFragment.this, new Action1<RetrofitResponse<Object>>() {

                        @Override
                        public void call(RetrofitResponse<Object> objectRetrofitResponse) {
                            // Only status 200 marks the owner as followed and starts the collapse
                            // animation; any other status leaves the button as it is.
                            if (objectRetrofitResponse.getHeader().getRetStatus() == 200) {
                                movieInfo.setFollow(true);
                                setMovieOwnerViewHolderAnim(movieOwnerViewHolder);
                                ToastUtil.show(mActivity, "关注成功!");
                            }
                        }
                    });

                    //友盟
                    Map<String,String> map = new HashMap<String, String>();
                    map.put("title", "关注播主");
                    StatService.onEvent(mActivity, "vr_pano_detail_operation", "label_vr_pano", 1, map);
                    LogUtil.i("baidu", "title = " + map.get("title"));
                    MobclickAgent.onEvent(mActivity, "vr_pano_detail_operation", map);
                    LogUtil.i("umeng", "title = " + map.get("title"));
                }
            }
        });

        //头像点击
        movieOwnerViewHolder.layoutAvatar.setOnClickListener(new View.OnClickListener() {
            // Opens the owner's personal center with their user id; setMovieOwnerViewHolderAnim
            // later replaces this listener with one that does the same through the activity.
            @Override
            public void onClick(View v) {
                //友盟
                Map<String, String> map = new HashMap<String, String>();
                map.put("title", "播主头像");
                StatService.onEvent(mActivity, "vr_pano_detail_operation", "label_vr_pano", 1, map);
                LogUtil.i("baidu", "title = " + map.get("title"));
                MobclickAgent.onEvent(mActivity, "vr_pano_detail_operation", map);
                LogUtil.i("umeng", "title = " + map.get("title"));
                // The id comes from movieInfo at tap time, so it always names the currently bound
                // movie's owner.
                Intent intent = new Intent(mActivity, MyCenterActivity.class);
                intent.putExtra("USER_ID", movieInfo.getUserid());
                startActivity(intent);
            }
        });

        //赏金点击
        movieOwnerViewHolder.viewLargess.setOnClickListener(new View.OnClickListener() {
            // The reward dialog needs network; its bundle carries the owner id, the owner avatar,
            // type "1" and the movie id as a string.
            @Override
            public void onClick(View v) {
                if(!NetworkUtils.isNetworkAvailable(mActivity)) {
                    ToastUtil.show(mActivity, mActivity.getResources().getString(R.string.network_disconnect));
                    return;
                }
                Bundle bundle = new Bundle();
                bundle.putString("up_master_id", movieInfo.getUserid());
                bundle.putString("master_avatar", movieInfo.getAvatar());
                bundle.putString("type", "1");
                // Concatenating with "" turns the numeric id into the string the reward dialog
                // reads.
                bundle.putString("reward_movie_id", "" + movieInfo.getId());
                BoBoGroupRewardDialogFragment boBoGroupRewardDialogFragment = BoBoGroupRewardDialogFragment.newInstance(bundle);
                // Shown through this fragment's FragmentManager under a fixed tag.
                boBoGroupRewardDialogFragment.show(VrPanoVerticalItemFragment.this.getFragmentManager(), "BoBoGroupRewardDialogFragment");

                //百度
                Map<String,String> map = new HashMap<String, String>();
                // Two events are sent for one tap: a shared reward_button event titled for this
                // page, and the page's own operation event titled as a reward.
                map.put("title", "全景详情");
                StatService.onEvent(mActivity, "reward_button", "label_public", 1, map);
                LogUtil.i("baidu", "title = " + map.get("title"));

                //友盟
                MobclickAgent.onEvent(mActivity, "reward_button", map);
                LogUtil.i("umeng", "title = " + map.get("title"));

                //友盟
                Map<String,String> umengMap = new HashMap<String, String>();
                umengMap.put("title", "打赏");
                StatService.onEvent(mActivity, "vr_pano_detail_operation", "label_vr_pano", 1, umengMap);
                LogUtil.i("baidu", "title = " + umengMap.get("title"));
                MobclickAgent.onEvent(mActivity, "vr_pano_detail_operation", umengMap);
                LogUtil.i("umeng", "title = " + umengMap.get("title"));
            }
        });

        //底部选项
        btHolder = new BottomOptionsViewHolder(mActivity, rootView.findViewById(R.id.id_root_layout_bt_user_options));
        // Counts are written only when positive, so a zero comment or like count leaves the label
        // as the layout defines it.
        int commentnum = movieInfo.getComment();
        if(commentnum > 0){
            btHolder.txtCommentNum.setVisibility(View.VISIBLE);
            btHolder.txtCommentNum.setText(""+commentnum);
        }
        int scorenum = movieInfo.getScore();
        if(scorenum > 0){
            btHolder.txtLikeNum.setVisibility(View.VISIBLE);
            btHolder.txtLikeNum.setText(""+scorenum);
        }
        btHolder.imgComment.setImageDrawable( mActivity.getResources().getDrawable(R.drawable.vr_nav_comment_white));
        btHolder.imgShare.setImageDrawable( mActivity.getResources().getDrawable(R.drawable.vr_nav_share_white));
        btHolder.imgLike.setImageDrawable(mActivity.getResources().getDrawable(movieInfo.isGood() ? R.drawable.vr_nav_admire_s : R.drawable.vr_nav_admire_white));
        btHolder.imgFavorite.setImageDrawable(mActivity.getResources().getDrawable(movieInfo.isFavorite() ? R.drawable.vr_nav_collect_s : R.drawable.vr_nav_collect_white));

        // The download icon shows the selected drawable when BottomOptionsViewHolder already lists
        // this movie id for download.
        btHolder.imgDownload.setImageDrawable( mActivity.getResources().getDrawable( btHolder.isInDownloadList(movieInfo.getId()) ? R.drawable.vr_nav_download_s : R.drawable.vr_nav_download_white) );
        // VIP movies only get a faded icon here; the button stays enabled and its click handler
        // refuses with a toast.
        if (isVipMovie) {
            btHolder.imgDownload.setAlpha(0.5f);//如果是VIP电影，则不能缓存
        }
        // An iscs value from 1 to 3 fades the icon further and disables it completely, overriding
        // the VIP alpha; 0 or values above 3 leave it usable.
        if ( movieInfo.getIscs() > 0 && movieInfo.getIscs() <= 3 ) {
            btHolder.imgDownload.setAlpha(0.4f);
            btHolder.imgDownload.setEnabled(false);
            btHolder.imgDownload.setClickable(false);
        }

        //收藏大图标在播放器下面的 底部图标
        btHolder.imgFavorite.setOnClickListener(new View.OnClickListener() {
            // The checks run in order: network, VIP, login. Each one returns early, so a VIP movie
            // never reaches the login screen from this button.
            @Override
            public void onClick(View v) {
                if(!NetworkUtils.isNetworkAvailable(mActivity)) {
                    ToastUtil.show(mActivity, mActivity.getResources().getString(R.string.network_disconnect));
                    return;
                }
                if(isVipMovie) {
                    ToastUtil.showToast(mActivity, "VIP影片暂不支持收藏");
                    return;
                }
                if (!UserConstant.isLogin()) {
                    mActivity.startActivity(new Intent(mActivity, LoginActivity.class));
                    return;
                }
                //友盟
                Map<String,String> map = new HashMap<String, String>();
                // The event title is chosen from the favorite state before the request, so it
                // reports the action the user asked for even when the request fails.
                map.put("title", movieInfo.isFavorite() ? "取消收藏" : "添加收藏");
                StatService.onEvent(mActivity, "vr_pano_detail_operation", "label_vr_pano", 1, map);
                LogUtil.i("baidu", "title = " + map.get("title"));
                MobclickAgent.onEvent(mActivity, "vr_pano_detail_operation", map);
                LogUtil.i("umeng", "title = " + map.get("title"));
                // The current movieInfo state picks the request: delete when already a favorite,
                // add otherwise. The icon and the flag change only on status 200.
                if (movieInfo.isFavorite()) { //已经收藏--取消收藏电影
                    btHolder.deleteUserFavorites(movieInfo.getId(), new Action1<RetrofitResponse<Object>>() {
                        @Override
                        public void call(RetrofitResponse<Object> response) {
                            // This callback reads the header without null checks, unlike the add
                            // path below.
                            if (response.getHeader().getRetStatus() == 200) {
                                ToastUtil.showToast(AppContext.mContext, mActivity.getResources().getString(R.string.movie_detail_cancel_collect_success));
                                movieInfo.setFavorite(false);
                                btHolder.imgFavorite.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.vr_nav_collect_white));
                            }
                        }
                    });
                } else { //没收藏，收藏电影
                    btHolder.addFavorite(movieInfo.getId(), new Action1<RetrofitResponse<Object>>() {
                        @Override
                        public void call(RetrofitResponse<Object> response) {
                            // A null response or header is ignored. Status 202 shows a
                            // login-expired toast and starts AutoLoginService, but leaves the
                            // favorite state unchanged.
                            if (response != null && response.getHeader() != null) {
                                int retStatus = response.getHeader().getRetStatus();
                                if (retStatus == 200) {
                                    ToastUtil.showToast(AppContext.mContext, mActivity.getResources().getString(R.string.movie_detail_collect_success));
                                    movieInfo.setFavorite(true);
                                    btHolder.imgFavorite.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.vr_nav_collect_s));
                                    // Successful adds also send a separate MobclickAgent event
                                    // with the movie title under the DETAIL_FAVORCLK key.
                                    HashMap<String, String> map1 = new HashMap<>();
                                    map1.put("name", movieInfo.getTitle());
                                    MobclickAgent.onEvent(mActivity, UMengConstants.DETAIL_FAVORCLK, map1);
                                } else if (retStatus == 202) {
                                    ToastUtil.show(mActivity, "用户登录过期");
                                    mActivity.startService(new Intent(mActivity, AutoLoginService.class));
                                }
                            }
                        }
                    });
                }


            }
        });


        //评论大图标在播放器下面的 底部图标
        btHolder.imgComment.setOnClickListener(new View.OnClickListener() {
            // Opens the comment screen for this movie. It is started from the fragment with
            // REQUEST_CODE so that onActivityResult here receives the new comment count.
            @Override
            public void onClick(View v) {
                if(!NetworkUtils.isNetworkAvailable(mActivity)) {
                    ToastUtil.show(mActivity, mActivity.getResources().getString(R.string.network_disconnect));
                    return;
                }
                //友盟
                Map<String,String> map = new HashMap<String, String>();
                map.put("title", "评论");
                StatService.onEvent(mActivity, "vr_pano_detail_operation", "label_vr_pano", 1, map);
                LogUtil.i("baidu", "title = " + map.get("title"));
                MobclickAgent.onEvent(mActivity, "vr_pano_detail_operation", map);
                LogUtil.i("umeng", "title = " + map.get("title"));
                Intent intent = new Intent(mActivity, MovieCommentActivity.class);
                intent.putExtra("movie_id", "" + movieInfo.getId());
                intent.putExtra("movie_name", movieInfo.getTitle());
                // The movie id is sent as a string extra, together with the title.
                startActivityForResult(intent, REQUEST_CODE);
            }
        });

        // Like needs network and login, and only sends a request when the movie is not yet liked.
        // A second tap after success does nothing.
        btHolder.imgLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!NetworkUtils.isNetworkAvailable(mActivity)) {
                    ToastUtil.show(mActivity, mActivity.getResources().getString(R.string.network_disconnect));
                    return;
                }
                if (!UserConstant.isLogin()) {
                    mActivity.startActivity(new Intent(mActivity, LoginActivity.class));
                    return;
                }

                // The analytics event is sent as soon as the request goes out, whatever the server
                // replies.
                if (!movieInfo.isGood()) {
                    btHolder.requestLike(movieInfo.getId(), new Action1<RetrofitResponse<Object>>() {

                                @Override
                                public void call(RetrofitResponse<Object> objectRetrofitResponse) {

                                    ResponseHeader responseHeader = objectRetrofitResponse.getHeader();
                                    String msg = responseHeader.getRetMessage();
                                    int retStatus = responseHeader.getRetStatus();
                                    // On 200 the score is raised locally: a score of 7 becomes 8
                                    // and the label is made visible even if it was hidden at zero.
                                    if (retStatus == 200) {
                                        movieInfo.setGood(true);
                                        btHolder.imgLike.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.vr_nav_admire_s));
                                        movieInfo.setScore(movieInfo.getScore() + 1);
                                        btHolder.txtLikeNum.setVisibility(View.VISIBLE);
                                        btHolder.txtLikeNum.setText("" + movieInfo.getScore());
                                    } else if (retStatus == 202) {
                                        LogUtil.e("TAG", "登录过期");
                                        ToastUtil.show(mActivity, "用户登录过期");
                                        mActivity.startService(new Intent(mActivity, AutoLoginService.class));
                                    } else if (retStatus == 300 && msg != null && msg.equals(mActivity.getResources().getString(R.string.msg_have_liked))) { //已经赞过
                                        // A 300 reply whose message equals the "already liked"
                                        // string marks the movie as liked without changing the
                                        // count.
                                        btHolder.imgLike.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.vr_nav_admire_s));
                                        movieInfo.setGood(true);
                                        ToastUtil.showToast(mActivity.getResources().getString(R.string.msg_have_liked));
                                    }

                                }
                            }, VrPanoVerticalItemFragment.this
                    );

                    //友盟
                    Map<String,String> map = new HashMap<String, String>();
                    map.put("title", "点赞");
                    StatService.onEvent(mActivity, "vr_pano_detail_operation", "label_vr_pano", 1, map);
                    LogUtil.i("baidu", "title = " + map.get("title"));
                    MobclickAgent.onEvent(mActivity, "vr_pano_detail_operation", map);
                    LogUtil.i("umeng", "title = " + map.get("title"));
                }
            }
        });


        //下载按钮
        btHolder.imgDownload.setOnClickListener(new View.OnClickListener() {
            // The checks run in order: VIP, login, network, then storage permission. Any failure
            // ends the tap without a request.
            @Override
            public void onClick(View v) {
                if (isVipMovie) {
                    ToastUtil.showToast(AppContext.mContext, mActivity.getResources().getString(R.string.cant_cache_this_movie));
                    return;
                }
                if (!UserConstant.isLogin()) {
                    mActivity.startActivity(new Intent(mActivity, LoginActivity.class));
                    return;
                }
                if(!NetworkUtils.isNetworkAvailable(mActivity)) {
                    ToastUtil.show(mActivity, mActivity.getResources().getString(R.string.network_disconnect));
                    return;
                }
                //权限检查
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {//Android 6.0 及以上需要权限检查
                    // The permission check only applies on API 23 and above; older versions go
                    // straight to the download request.
                    if (!PermissionUtil.hasPermission(AppContext.mContext, Permission.STORAGE)) {
                        PermissionUtil.instance().checkPermission(AppContext.mContext, 10001, Permission.STORAGE);
                        // If the permission is still missing right after the request, the tap ends
                        // here, so the download only starts on a later tap once permission is
                        // granted.
                        if (!PermissionUtil.hasPermission(AppContext.mContext, Permission.STORAGE)) {
                            return;
                        }
                    }
                }

                //有权限时进行下载
                btHolder.requestDownload(movieInfo, new BottomOptionsViewHolder.DownloadCallback() {
                    @Override
                    public void onSuccess(String msg) {
                        // On success the server message is shown, the icon switches to the
                        // selected drawable and the analytics event is sent. Unlike like and
                        // follow, this event is sent only on success.
                        ToastUtil.show(mActivity, msg);
                        btHolder.imgDownload.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.vr_nav_download_s));

                        //友盟
                        Map<String,String> map = new HashMap<String, String>();
                        map.put("title", "下载");
                        StatService.onEvent(mActivity, "vr_pano_detail_operation", "label_vr_pano", 1, map);
                        LogUtil.i("baidu", "title = " + map.get("title"));
                        MobclickAgent.onEvent(mActivity, "vr_pano_detail_operation", map);
                        LogUtil.i("umeng", "title = " + map.get("title"));
                    }

                    @Override
                    public void onFailure(String err) {
                        LogUtil.e("ERROR", "Download Failure: " + err);
                        // Failures are always logged, but only a non-empty error text is shown to
                        // the user.
                        if (!err.isEmpty()) {
                            ToastUtil.showToast(err);
                        }
                    }
                });

            }
        });


        //分享按钮
        btHolder.imgShare.setOnClickListener(new View.OnClickListener() {
            // Share needs network and a non-VIP movie. It also needs the host callback, because
            // the share board comes from the activity.
            @Override
            public void onClick(View v) {
                if(!NetworkUtils.isNetworkAvailable(mActivity)) {
                    ToastUtil.show(mActivity, mActivity.getResources().getString(R.string.network_disconnect));
                    return;
                }
                if (isVipMovie) {
                    ToastUtil.showToast(mActivity, mActivity.getResources().getString(R.string.cant_share_this_movie));
                    return;
                }
                // The builder is kept in a field and replaced on each tap; the target link is
                // built from the movie id.
                mBBShareBoardBuilder = new BBShareBoard.Builder()
                        .setShareContent(movieInfo.getSummary())
                        .setTargetUrl("http://api.bobo.example/cli/shared/movie/id/"+movieInfo.getId())
                        .setSharedTitle(movieInfo.getTitle());
                // The pano image is attached only when its URL is non-null and non-empty;
                // otherwise the board uses whatever image the builder defaults to.
                if(movieInfo.getPanourl() != null && !movieInfo.getPanourl().isEmpty()) {
                    mBBShareBoardBuilder.setShareImage(movieInfo.getPanourl());
                }
                if(mCallBack != null) {
                    mCallBack.getShareBoard().showShareBoard(mBBShareBoardBuilder, new BBShareBoard.SharedListener() {
                        @Override
                        public void onSharedSuccess(String shareMedia) {
                            //友盟
                            Map<String,String> map = new HashMap<String, String>();
                            map.put("title", "分享");
                            MobclickAgent.onEvent(mActivity, "vr_pano_detail_operation", map);
                            LogUtil.i("umeng", "title = " + map.get("title"));

                            // Successful shares send only the MobclickAgent event plus a
                            // task-statistics call; errors are ignored.
                            TaskBehaviorStatistics.statisticsTaskBehavior(-1, 105);
                        }
                        @Override
                        public void onError() {
                        }
                    });
                }

            }
        });


        //显示详情的 播放按钮
        ImageView imgPlay = (ImageView) rootView.findViewById(R.id.id_img_play);
        // Tapping the description area opens the full-details dialog.
        View layoutMovieDesc = rootView.findViewById(R.id.id_layout_movie_desc);

        TextView tvMovieTitle = (TextView) rootView.findViewById(R.id.id_text_movie_title);
        TextView tvMovieDesc = (TextView) rootView.findViewById(R.id.id_text_video_desc_1);
        TextView tvPlayCount = (TextView) rootView.findViewById(R.id.id_text_play_video_count);
        TextView tvDuration = (TextView) rootView.findViewById(R.id.id_text_video_duration);

        // The label container's children are addressed by position, so the layout must hold at
        // least three children in the order used below.
        LinearLayout layoutLabels = (LinearLayout) rootView.findViewById(R.id.id_layout_movie_label_container);

        // Child 0 appears for HD movies.
        if (movieInfo.ishd()) {
            layoutLabels.getChildAt(0).setVisibility(View.VISIBLE);
        }

        // Child 1 appears when is3d is anything but 2. Child 2 is tried only when is3d equals 2
        // and the pano type is 1, so at most one of these two is shown.
        if (movieInfo.getIs3d() != 2) {
            layoutLabels.getChildAt(1).setVisibility(View.VISIBLE);
        } else if (movieInfo.getIsPanoType() == 1) {
            layoutLabels.getChildAt(2).setVisibility(View.VISIBLE);
        }

        //播放按钮
        imgPlay.setOnClickListener(new View.OnClickListener() {
            // The network check uses its own diagnostics message. VIP movies first send users who
            // are not logged in to login, then non-VIP users to the purchase screen, before the
            // player opens.
            @Override
            public void onClick(View v) {
                if(!NetworkUtils.isNetworkAvailable(mActivity)) {
                    ToastUtil.show(mActivity.getApplicationContext(), getResources().getString(R.string.Network_Diagnostics));
                    return;
                }
                if (isVipMovie) {

                    if (!UserConstant.isLogin()) {
                        startActivity(new Intent(mActivity, LoginActivity.class));
                        return;
                    }

                    if (!UserConstant.isVip()) {
                        startActivity(new Intent(mActivity, BuyVipActivity.class));
                        return;
                    }
                }
                //友盟
                Map<String,String> map = new HashMap<String, String>();
                map.put("title", "播放");
                StatService.onEvent(mActivity, "vr_pano_detail_operation", "label_vr_pano", 1, map);
                LogUtil.i("baidu", "title = " + map.get("title"));
                MobclickAgent.onEvent(mActivity, "vr_pano_detail_operation", map);
                LogUtil.i("umeng", "title = " + map.get("title"));
                // The player gets the movie id, flags as strings, the class id, a 180 flag, fixed
                // paging of page 1 and size 18, orientation 1 and a portal tag naming this page.
                Intent intent = new Intent(mActivity, UDefaultPlayerActivity.class);
                intent.putExtra("id", movieInfo.getId());
                intent.putExtra("is3d", "" + movieInfo.getIs3d());
                intent.putExtra("isover", "" + movieInfo.getIsOver());
                intent.putExtra("movieName", "" + movieInfo.getTitle());
                intent.putExtra("classid", movieInfo.getClassid());
                // The integer flag becomes a boolean extra: only the value 1 means true.
                intent.putExtra("is180", movieInfo.is180() == 1);
                intent.putExtra("page", 1);
                intent.putExtra("pagesize", 18);
                intent.putExtra("orientation", 1);
                intent.putExtra("extra_portal", "partal_vrpano");
                mActivity.startActivity(intent);//进入影片播放界面
            }
        });

        //电影描述
        layoutMovieDesc.setOnClickListener(new View.OnClickListener() {
            // Sends the analytics event first, then opens the bottom details dialog.
            @Override
            public void onClick(View v) {
                //友盟
                Map<String,String> map = new HashMap<String, String>();
                map.put("title", "显示详情");
                StatService.onEvent(mActivity, "vr_pano_detail_operation", "label_vr_pano", 1, map);
                LogUtil.i("baidu", "title = " + map.get("title"));
                MobclickAgent.onEvent(mActivity, "vr_pano_detail_operation", map);
                LogUtil.i("umeng", "title = " + map.get("title"));
                showMovieDetailsDialog();
            }
        });
        tvMovieTitle.setText(movieInfo.getTitle() + "");
        // The summary is shown when not blank; otherwise the content field is used.
        tvMovieDesc.setText(StringUtil.isBlank(movieInfo.getSummary()) ? movieInfo.getContent() : movieInfo.getSummary());
        tvPlayCount.setText(movieInfo.getPlaynum() + "");
        // The raw movie time goes through StringUtil.getVideoLong for display, unlike the dialog,
        // which shows the raw value.
        tvDuration.setText(StringUtil.getVideoLong(movieInfo.getMovietime()));//视频的播放时间长度
        // Runs last, so the guide is set up on a fully bound view.
        initGuideView(rootView);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the comment request code with result code 100 and a non-null intent counts. The
        // returned number is added to the current count: 5 existing plus 3 new gives 8, which is
        // stored back into movieInfo.
        if (REQUEST_CODE == requestCode && 100 == resultCode && data != null) {

            int nCommentNum = data.getIntExtra("key_comment_count", 0);
            if (nCommentNum > 0) {
                btHolder.txtCommentNum.setVisibility(View.VISIBLE);
                // Adding rather than replacing means the extra must carry only the comments added
                // on that screen.
                nCommentNum = movieInfo.getComment() + nCommentNum;
                btHolder.txtCommentNum.setText("" + nCommentNum);
                movieInfo.setComment(nCommentNum);
            }
        }
    }


    /**
     * Shows the guide overlay only on the first visit, using a preference flag that defaults to
     * true.
     */
    private void initGuideView(View root) {
        guideView = (GuideView) root.findViewById(R.id.guide_view);       //获取引导层
        // The flag is written false right after showing, so later visits skip the guide for as
        // long as the preference store keeps it.
        if (BoboSp.getSP("com_lanvevio_splayer").getBoolean("key_sp_pkg_name_first_in_vapano_detail", true)) {
            guideView.show();        //显示引导层
            BoboSp.getSP("com_lanvevio_splayer").put("key_sp_pkg_name_first_in_vapano_detail", false);
        }
    }

    /**
     * 播主 关注刷新动画
     */
    private void setMovieOwnerViewHolderAnim(final MovieOwnerViewHolder movieOwnerViewHolder) {
        // Collapses the owner header after a successful follow. The 30 ms post makes the widths
        // below be read on a later pass of the view's message queue, not inside the network
        // callback.
        movieOwnerViewHolder.layoutContent.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Shift distance is the content width minus the follow button width minus 26 px:
                // for widths 300 and 60 that is 214, and Math.abs then forces a move to the left.
                final float translationX = movieOwnerViewHolder.layoutContent.getWidth() - movieOwnerViewHolder.imgFollow.getWidth() - 26;
                AnimatorSet animatorSet = new AnimatorSet();
                ObjectAnimator alpha1 = ObjectAnimator.ofFloat(movieOwnerViewHolder.imgFollow, "alpha", 1.f, 0.f);
                ObjectAnimator alpha2 = ObjectAnimator.ofFloat(movieOwnerViewHolder.layoutSubContent, "alpha", 1.f, 0.f);
                ObjectAnimator translationXAnim = ObjectAnimator.ofFloat(movieOwnerViewHolder.layoutContent, "translationX", 0, -Math.abs(translationX));
                alpha1.setDuration(60);
                alpha2.setDuration(60);
                // With both after() calls on the same builder, the two fades run together and the
                // slide starts only when both end.
                animatorSet.play(translationXAnim).after(alpha1).after(alpha2);
                // AnimatorSet.setDuration applies to every child, so each phase runs 100 ms and
                // the per-fade values of 60 have no effect.
                animatorSet.setDuration(100);
                animatorSet.setInterpolator(new LinearInterpolator());
                animatorSet.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // At the end the button, name and count are hidden and the button is
                        // disabled. The backgrounds are set to the same look onCreateView uses for
                        // an already-followed owner.
                        movieOwnerViewHolder.imgFollow.setVisibility(View.INVISIBLE);
                        movieOwnerViewHolder.tvName.setVisibility(View.INVISIBLE);
                        movieOwnerViewHolder.tvVideoNum.setVisibility(View.INVISIBLE);

                        movieOwnerViewHolder.imgFollow.setClickable(false);
                        movieOwnerViewHolder.imgFollow.setEnabled(false);

                        movieOwnerViewHolder.layoutContent.setBackground(null);
                        movieOwnerViewHolder.layoutAvatar.setBackground(mActivity.getResources().getDrawable(R.drawable.bg_half_right_corner_stride_black));

                        //播主头像
                        movieOwnerViewHolder.layoutAvatar.setOnClickListener(new View.OnClickListener() {
                            // Replaces the avatar listener with the same analytics and navigation,
                            // started through the activity instead of the fragment.
                            @Override
                            public void onClick(View v) {
                                //友盟
                                Map<String,String> map = new HashMap<String, String>();
                                map.put("title", "播主头像");
                                StatService.onEvent(mActivity, "vr_pano_detail_operation", "label_vr_pano", 1, map);
                                LogUtil.i("baidu", "title = " + map.get("title"));
                                MobclickAgent.onEvent(mActivity, "vr_pano_detail_operation", map);
                                LogUtil.i("umeng", "title = " + map.get("title"));

                                Intent intent = new Intent(mActivity, MyCenterActivity.class);
                                intent.putExtra("USER_ID", movieInfo.getUserid());
                                mActivity.startActivity(intent);
                            }
                        });

                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
                animatorSet.start();
            }
        }, 30);
    }


    /**
     * 电影详情 dialog
     */

    private void showMovieDetailsDialog() {
        // Builds a bottom dialog holding the title, play count, duration, a scrollable description
        // and one tag chip per movie tag.
        final View view = LayoutInflater.from(mActivity).inflate(R.layout.vr_pano_movie_details_dialog, null);
        // The dialog is created by DialogUtils from the inflated view; the chip and hide listeners
        // below keep it to dismiss it.
        final Dialog dialog = DialogUtils.popDialogFromBottom(mActivity, view);

        final TextView tvMovieTitle = (TextView) view.findViewById(R.id.id_text_movie_title);
        final TextView tvPlayCount = (TextView) view.findViewById(R.id.id_text_play_video_count);
        final TextView tvDuration = (TextView) view.findViewById(R.id.id_text_video_duration);

        final TextView tvMovieDescMore = (TextView) view.findViewById(R.id.id_text_movie_desc_more);
        TextView btHide = (TextView) view.findViewById(R.id.id_hide_dialog);


        // The movement method lets a long description scroll inside its own TextView.
        tvMovieDescMore.setMovementMethod(ScrollingMovementMethod.getInstance());//支持滚动
        tvMovieDescMore.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // While a finger is down or moving, the parent is asked not to take the touch
                // events, so the inner scroll is not taken by an outer scrolling container.
                // Lifting the finger hands control back.
                if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    v.getParent().requestDisallowInterceptTouchEvent(false);
                }
                // Returning false leaves the event to the TextView, which still needs it to
                // scroll.
                return false;
            }
        });

        LinearLayout tagContainer = (LinearLayout) view.findViewById(R.id.id_layout_movie_tag_container);




        // The code expects getTags to return a list; an empty list just adds no chips.
        final List<FeaturedEntity> tagList = movieInfo.getTags();


        TextView tagToSet;
        int size = tagList.size();
        // One style index per tag, taken by position, so the returned array must have at least
        // size entries.
        int[] arr = ViewBackGroundUtil.getUnRepeatRandom(size);
        for (int i = 0; i < size; i++) {
            final FeaturedEntity tagTem = tagList.get(i);
            tagToSet = (TextView) LayoutInflater.from(mActivity).inflate(R.layout.vr_pano_movie_class_label, null);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Each chip wraps its text and keeps 24 px of space to its right, then gets a
            // background chosen by its index.
            params.rightMargin = 24;
            tagToSet.setLayoutParams(params);
            tagContainer.addView(tagToSet);
            ViewBackGroundUtil.setTextTabBackGround(tagToSet, arr[i]);
            tagToSet.setText(tagList.get(i).getLabel());
            tagToSet.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //友盟
                    Map<String,String> map = new HashMap<String, String>();
                    map.put("title", "全景详情");
                    StatService.onEvent(mActivity, "movie_classify_tag", "label_public", 1, map);
                    LogUtil.i("baidu", "title = " + map.get("title"));
                    MobclickAgent.onEvent(mActivity, "movie_classify_tag", map);
                    LogUtil.i("umeng", "title = " + map.get("title") + "      position = " + map.get("position"));


                    // A chip opens the panorama movie list for that tag, sorted by play count,
                    // with the tag label and id plus the movie's class id, and then closes the
                    // dialog.
                    Intent intent = new Intent(mActivity, MovieListActivity.class);
                    intent.putExtra("movieType", tagTem.getLabel());
                    intent.putExtra("movieTypeId", "" + movieInfo.getClassid());
                    intent.putExtra("tagId", "" + tagTem.getId());//标签ID
                    intent.putExtra("isPanorama", true);//全景列表
                    intent.putExtra("orderby", "playnum");//最热
                    startActivity(intent);
                    dialog.dismiss();

                }
            });
        }

        tvMovieTitle.setText(movieInfo.getTitle() + "");
        tvPlayCount.setText(movieInfo.getPlaynum() + "");
        // Duration is shown as the raw value here, not through getVideoLong as in the main view.
        tvDuration.setText(movieInfo.getMovietime() + "");
        // Same fallback as the main view, summary when not blank and content otherwise, with
        // concatenation turning a null value into text instead of passing null.
        tvMovieDescMore.setText(StringUtil.isBlank(movieInfo.getSummary()) ? "" + movieInfo.getContent() : "" + movieInfo.getSummary());
        // The hide button sends its analytics event and dismisses the dialog.
        btHide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //友盟
                Map<String,String> map = new HashMap<String, String>();
                map.put("title", "关闭详情");
                StatService.onEvent(mActivity, "vr_pano_detail_operation", "label_vr_pano", 1, map);
                LogUtil.i("baidu", "title = " + map.get("title"));
                MobclickAgent.onEvent(mActivity, "vr_pano_detail_operation", map);
                LogUtil.i("umeng", "title = " + map.get("title"));
                dialog.dismiss();
            }
        });

    }

}

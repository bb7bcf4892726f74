/*
 * Feeds a RecyclerView with panoramic video entries, each drawn as one full-page item layout.
 * setData swaps in the list and onCreateViewHolder inflates the layout. onBindViewHolder passes
 * each entry to bindVrPanoItemView, which fills in text, owner info, counters, icons and labels
 * and wires up every button. Clicks check network, VIP status and login before they call the
 * helper holders for server requests, open other activities, or hand the entry to the host's
 * OnClickListener. Server callbacks change the entry's flags and counts in place, so a later
 * rebind shows the new state. Most actions are also reported to two analytics services.
 */
package com.lanvevio.splayer.modules.vrpano.adapter;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.baidu.mobstat.StatService;
import com.lanvevio.base.AppContext;
import com.lanvevio.base.mvp.BaseMvpView;
import com.lanvevio.base.sp.BoboSp;
import com.lanvevio.base.util.LogUtil;
import com.lanvevio.base.util.NetworkUtils;
import com.lanvevio.base.util.PermissionUtil;
import com.lanvevio.base.util.PhoneNumberUtils;
import com.lanvevio.base.util.StringUtil;
import com.lanvevio.base.util.ToastUtil;
import com.lanvevio.ibobobase.common.UserConstant;
import com.lanvevio.ibobobase.view.GuideView;
import com.lanvevio.ientitybase.entity.RecommendEntity;
import com.lanvevio.inetwork.ResponseHeader;
import com.lanvevio.inetwork.retrofit.RetrofitResponse;
import com.lanvevio.istatistics.UMengConstants;
import com.lanvevio.splayer.R;
import com.lanvevio.splayer.modules.movie.userInterface.MovieCommentActivity;
import com.lanvevio.splayer.modules.mycenter.AutoLoginService;
import com.lanvevio.splayer.modules.mycenter.ImageOptions;
import com.lanvevio.splayer.modules.mycenter.view.activity.LoginActivity;
import com.lanvevio.splayer.modules.mycenter.view.activity.MyCenterActivity;
import com.lanvevio.splayer.view.holder.BottomOptionsViewHolder;
import com.lanvevio.splayer.view.holder.MovieOwnerViewHolder;
import com.lanvevio.splayer.viparea.BuyVipActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.belrafen.BoBoPlayer.UDefaultPlayerActivity;
import com.yanzhenjie.permission.Permission;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.functions.Action1;

/**
 * 全景视频列表 - 栏目列表数据适配器
 *
 */
public class VrPanoMovieListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    /** 日志 */
    private static final String TAG = "VrPanoMovieList";


    /** 栏目推荐数据 */
    List<RecommendEntity> mDatas = new ArrayList<>();

    /** 栏目展示页面 */
    Activity mActivity;

    /** 请求时传入的视图 */
    BaseMvpView mvpView;

    /**
     * 全景视频Item展示
     */
    private static final int VIEW_TYPE_MOVIE = 0x0001;

    /** 详情界面接口 */
    OnClickListener listener;

    /**
     * 构造
     *
     */
    public VrPanoMovieListAdapter(Activity activity, BaseMvpView baseMvpView, OnClickListener onClickListener) {
        // The activity serves as context for inflating, resources, toasts and analytics, and it
        // starts every screen opened from an item. mvpView is only passed on to the follow and
        // like requests. listener may be null, and each use of it checks for that first.
        this.mActivity = activity;
        this.mvpView = baseMvpView;
        this.listener = onClickListener;
    }

    /**
     * 设置要展示的数据
     *
     * @param data
     */
    public void setData(List<RecommendEntity> data) {
        // A null list is ignored and the current data stays on screen. Otherwise the caller's list
        // object itself becomes the backing list, so caller and adapter share it, and then every
        // row is redrawn.
        if (data == null) {
            return;
        }

        mDatas = data;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // getItemViewType returns only VIEW_TYPE_MOVIE, so this case always matches through that
        // method. The layout is inflated with attachToRoot false because RecyclerView attaches
        // item views itself.
        switch (viewType) {
            case VrPanoMovieListAdapter.VIEW_TYPE_MOVIE:
                return new VrPanoMovieItemViewHolder(LayoutInflater.from(mActivity)
                        .inflate(R.layout.fragment_vr_pano_details, parent, false));
        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Every holder created above is a VrPanoMovieItemViewHolder. The check keeps a holder of
        // any other class from being cast.
        if (holder instanceof VrPanoMovieItemViewHolder) {
            VrPanoMovieItemViewHolder vrPanoMovieItemViewHolder = (VrPanoMovieItemViewHolder) holder;
            bindVrPanoItemView(vrPanoMovieItemViewHolder, position);
        }
    }

    /**
     * 绑定全景栏目
     * @param holder
     * @param position
     */
    private void bindVrPanoItemView(final VrPanoMovieItemViewHolder holder, final int position) {
        // Binding happens only when position is inside the list and its entry is non-null. In any
        // other case the else branch just logs, and the views keep whatever an earlier bind put
        // there. Everything below is redone on each bind because RecyclerView reuses holders: the
        // texts, visibility, alpha values and click listeners set here replace those of the
        // previous entry.
        if (!mDatas.isEmpty() && mDatas.size() > position && null != mDatas.get(position)) {

            // movieInfo is final and is captured by every listener below. Their server callbacks
            // therefore update this same entry object inside mDatas.
            final RecommendEntity movieInfo = mDatas.get(position);

            //设置标题
            holder.idTextMovieTitle.setText(movieInfo.getTitle());
            //设置描述
            holder.idTextVideoDesc1.setText(StringUtil.isBlank(movieInfo.getSummary()) ? movieInfo.getContent() : movieInfo.getSummary());
            //观看数量
            holder.idTextPlayVideoCount.setText("" + movieInfo.getPlaynum());
            //时长
            holder.idTextVideoDuration.setText(StringUtil.getVideoLong(movieInfo.getMovietime()));

			// The VIP flag is read once at bind time and captured by the listeners. For a VIP
			// entry, download is dimmed, favorite, share and download are refused, and playing
			// needs login plus VIP membership.
			final boolean isVipMovie = movieInfo.isvip();

			// A new owner helper is built on each bind over this item's provider-detail views, so
			// its view fields point into the recycled layout.
			MovieOwnerViewHolder movieOwnerViewHolder = new MovieOwnerViewHolder(mActivity, movieInfo.getSourcetype(), holder.idLayoutVideoProviderDetails);

            String nickName = "";
            String iconUrl = "";
            int sourceType = movieInfo.getSourcetype();
            // The owner's name and icon come from a field set chosen by source type. Type 2 reads
            // source and logo, type 3 reads the brand info object, and any other value reads
            // nickname and avatar. In that last case, a nickname that PhoneNumberUtils sees as a
            // phone number is replaced by the form hidePhoneNumber returns.
            if (sourceType == 2) {
                //对公
                nickName = movieInfo.getSource();
                iconUrl = movieInfo.getLogo();
            } else if (sourceType == 3) {
                //品牌
                nickName = movieInfo.getBrandinfo().getName();
                iconUrl = movieInfo.getBrandinfo().getIcon();
            } else {
                //对私
                iconUrl = movieInfo.getAvatar();
                nickName = movieInfo.getNickname();
                if(PhoneNumberUtils.isPhoneNumber(nickName)){
                    nickName =  PhoneNumberUtils.hidePhoneNumber(movieInfo.getNickname());
                }
            }
            // For example, a videocount of 12 gives the text 12个作品.
            String videoCount = movieInfo.getVideocount() + "个作品";

            ImageLoader.getInstance().displayImage(iconUrl, movieOwnerViewHolder.imgAvatar, ImageOptions.getCircleImgOptions(true, true));
            movieOwnerViewHolder.tvName.setVisibility(View.VISIBLE);
            movieOwnerViewHolder.tvName.setText(nickName);
            movieOwnerViewHolder.tvVideoNum.setVisibility(View.VISIBLE);
            movieOwnerViewHolder.tvVideoNum.setText(videoCount);
            // For a followed owner, the content area is hidden and the follow button is disabled.
            // The else branch restores every property the collapse animation changes: button
            // alpha, sub-content alpha, content translation and button state. This matters because
            // the recycled layout may have been collapsed for an earlier entry. The name and count
            // were already made visible above, which undoes the animation's end state.
            if (movieInfo.isFollow()) {
            	movieOwnerViewHolder.layoutContent.setVisibility(View.INVISIBLE);
            	movieOwnerViewHolder.imgFollow.setClickable(false);
            	movieOwnerViewHolder.imgFollow.setEnabled(false);
            	movieOwnerViewHolder.layoutAvatar.setBackground(mActivity.getResources().getDrawable(R.drawable.bg_half_right_corner_stride_black));
            } else {
            	movieOwnerViewHolder.imgFollow.setClickable(true);
            	movieOwnerViewHolder.imgFollow.setEnabled(true);
            	movieOwnerViewHolder.imgFollow.setVisibility(View.VISIBLE);
            	movieOwnerViewHolder.imgFollow.setAlpha(1f);
            	movieOwnerViewHolder.layoutSubContent.setAlpha(1f);
            	movieOwnerViewHolder.layoutContent.setTranslationX(0);
            	movieOwnerViewHolder.layoutContent.setVisibility(View.VISIBLE);
            	movieOwnerViewHolder.imgFollow.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.vr_icon_attention_red));
			}

			/** 点击 - 用户关注*/
			movieOwnerViewHolder.imgFollow.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
                    // Without a network the tap only shows a toast, and no request or analytics
                    // event is sent.
                    if(!NetworkUtils.isNetworkAvailable(mActivity)) {
                        ToastUtil.show(mActivity, mActivity.getResources().getString(R.string.network_disconnect));
                        return;
                    }
					//关注
					if (!movieInfo.isFollow()) {
						movieOwnerViewHolder.addFollow(
								movieInfo.getUserid(), mvpView, new Action1<RetrofitResponse<Object>>() {
									@Override
									public void call(RetrofitResponse<Object> objectRetrofitResponse) {
										// Only status 200 counts as success. The entry is then
										// marked followed, so a rebind shows the collapsed state,
										// and the collapse animation plays now. Any other status
										// leaves the button and the entry unchanged.
										if (objectRetrofitResponse.getHeader().getRetStatus() == 200) {
											movieInfo.setFollow(true);
											setMovieOwnerViewHolderAnim(movieOwnerViewHolder, movieInfo);
											ToastUtil.show(mActivity, "关注成功!");
										}
									}
								}
						);
						//全景视频页面：关注点击事件
						{
							Map<String, String> map = new HashMap<String, String>();
							map.put("title", "关注播主");
							// Each analytics block sends the same map to both services:
							// StatService gets the event id, a label and a count of 1, and
							// MobclickAgent gets the event id. The title value tells the actions
							// apart, and the log lines only echo it.
							StatService.onEvent(mActivity, "vr_pano_detail_operation", "label_vr_pano", 1, map);
							LogUtil.i("baidu", "title = " + map.get("title"));

							MobclickAgent.onEvent(mActivity, "vr_pano_detail_operation", map);
							LogUtil.i("umeng", "title = " + map.get("title"));
						}
					}
				}
			});
			/** 点击 - 播主 */
			movieOwnerViewHolder.layoutAvatar.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					//全景视频页面：播主头像点击事件
					{
						Map<String, String> map = new HashMap<String, String>();
						map.put("title", "播主头像");
						StatService.onEvent(mActivity, "vr_pano_detail_operation", "label_vr_pano", 1, map);
						LogUtil.i("baidu", "title = " + map.get("title"));

						MobclickAgent.onEvent(mActivity, "vr_pano_detail_operation", map);
						LogUtil.i("umeng", "title = " + map.get("title"));
					}

					// Opens the owner's profile, passing the owner's user id as the USER_ID extra.
					Intent intent = new Intent(mActivity, MyCenterActivity.class);
					intent.putExtra("USER_ID", movieInfo.getUserid());//传播主id过去
					mActivity.startActivity(intent);
				}
			});
			/** 点击 - 赏 */
			movieOwnerViewHolder.viewLargess.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(!NetworkUtils.isNetworkAvailable(mActivity)) {
						ToastUtil.show(mActivity, mActivity.getResources().getString(R.string.network_disconnect));
						return;
					}
					// Showing the reward dialog is left to the host. With no listener, only the
					// analytics fires. Two separate event groups are sent: one under reward_button
					// for reward taps in general, and one under vr_pano_detail_operation for this
					// page.
					if (listener != null) {
						listener.onShowRewardDialog(movieInfo);
                    }
                    //打赏点击事件
                    {
                        Map<String, String> map = new HashMap<String, String>();
                        map.put("title", "全景详情");

                        StatService.onEvent(mActivity, "reward_button", "label_public", 1, map);
                        LogUtil.i("baidu", "title = " + map.get("title"));

                        MobclickAgent.onEvent(mActivity, "reward_button", map);
                        LogUtil.i("umeng", "title = " + map.get("title"));
                    }

					//详情页 - 打赏
					{
						Map<String, String> map = new HashMap<String, String>();
						map.put("title", "打赏");

						StatService.onEvent(mActivity, "vr_pano_detail_operation", "label_vr_pano", 1, map);
						LogUtil.i("baidu", "title = " + map.get("title"));

						MobclickAgent.onEvent(mActivity, "vr_pano_detail_operation", map);
						LogUtil.i("umeng", "title = " + map.get("title"));
					}
				}
			});

            /*********************************************************/
			/**
			 * 【用户操作】
			 */
            final BottomOptionsViewHolder btHolder = new BottomOptionsViewHolder(mActivity,holder.idRootLayoutBtUserOptions);

            /*********************************************************/
            //评论总数
            int commentNumber = movieInfo.getComment();
            // Counts of zero or less hide the number view.
            if (commentNumber > 0) {
                btHolder.txtCommentNum.setVisibility(View.VISIBLE);
                btHolder.txtCommentNum.setText("" + commentNumber);
            } else {
                btHolder.txtCommentNum.setVisibility(View.GONE);
            }
            //点赞总数
            int likeNumber = movieInfo.getScore();
            // The like count uses the same rule as the comment count: a score of 0 hides the
            // number view, and a score of 5 shows 5.
            if (likeNumber > 0) {
                btHolder.txtLikeNum.setVisibility(View.VISIBLE);
                btHolder.txtLikeNum.setText("" + likeNumber);
            } else {
                btHolder.txtLikeNum.setVisibility(View.GONE);
            }

            // Icons are set on every bind so a recycled bar does not keep the selected look of an
            // earlier entry. Like, favorite and download each pick the _s drawable when the entry
            // is liked, is a favorite, or has its id in the download list that
            // BottomOptionsViewHolder reports.
            btHolder.imgComment.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.vr_nav_comment_white));//评论
            btHolder.imgShare.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.vr_nav_share_white));//分享
            btHolder.imgLike.setImageDrawable(mActivity.getResources().getDrawable(movieInfo.isGood() ? R.drawable.vr_nav_admire_s : R.drawable.vr_nav_admire_white));//点赞
            btHolder.imgFavorite.setImageDrawable(mActivity.getResources().getDrawable(movieInfo.isFavorite() ? R.drawable.vr_nav_collect_s : R.drawable.vr_nav_collect_white));//收藏
            btHolder.imgDownload.setImageDrawable(mActivity.getResources().getDrawable(btHolder.isInDownloadList(movieInfo.getId()) ? R.drawable.vr_nav_download_s : R.drawable.vr_nav_download_white));//下载

            // The download button is first reset to fully opaque and clickable; then the two
            // checks below may dim or disable it. The checks run in order. An entry that is VIP
            // and has iscs 2 ends up disabled at alpha 0.4. A VIP entry with iscs 0 stays enabled
            // at alpha 0.5, and tapping it shows the cannot-cache toast.
            btHolder.imgDownload.setAlpha(1f);
            btHolder.imgDownload.setEnabled(true);
            btHolder.imgDownload.setClickable(true);

            //VIP影片下载按钮设置半透明
            if (isVipMovie) {
                btHolder.imgDownload.setAlpha(0.5f);
            }

            //iscs为1到3的影片禁用下载按钮
            if (movieInfo.getIscs() > 0 && movieInfo.getIscs() <= 3) {
                btHolder.imgDownload.setAlpha(0.4f);
                btHolder.imgDownload.setEnabled(false);
                btHolder.imgDownload.setClickable(false);
            }

            /**---------Listeners Of BtBar------------*/
            //收藏操作
            btHolder.imgFavorite.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Checks run in this order: network, then VIP, then login. A logged-out user
                    // is sent to login, and nothing is recorded.
                    if(!NetworkUtils.isNetworkAvailable(mActivity)) {
                        ToastUtil.show(mActivity, mActivity.getResources().getString(R.string.network_disconnect));
                        return;
                    }

                    if (isVipMovie) {
                        ToastUtil.showToast(mActivity, "VIP影片暂不支持收藏");
                        return;
                    }

                    if (!UserConstant.isLogin()) {
                        Intent intent = new Intent(mActivity, LoginActivity.class);
                        mActivity.startActivity(intent);
                        return;
                    }

                    //收藏点击事件
                    {
                        // The title reflects the state before the request. For example, an entry
                        // that is already a favorite is logged as 取消收藏.
                        Map<String, String> map = new HashMap<String, String>();
                        map.put("title", movieInfo.isFavorite() ? "取消收藏" : "添加收藏");

                        StatService.onEvent(mActivity, "vr_pano_detail_operation", "label_vr_pano", 1, map);
                        LogUtil.i("baidu", "title = " + map.get("title"));

                        MobclickAgent.onEvent(mActivity, "vr_pano_detail_operation", map);
                        LogUtil.i("umeng", "title = " + map.get("title"));
                    }

                    // The current flag decides whether to remove or add. The flag and icon change
                    // only when the server answers 200; any other reply leaves both as they were.
                    if (movieInfo.isFavorite()) {

                        btHolder.deleteUserFavorites(movieInfo.getId(), new Action1<RetrofitResponse<Object>>() {
                            @Override
                            public void call(RetrofitResponse<Object> objectRetrofitResponse) {
                                ResponseHeader header = objectRetrofitResponse.getHeader();
                                int ret = header.getRetStatus();
                                if (ret  == 200) {
                                    ToastUtil.showToast(AppContext.mContext, mActivity.getResources().getString(R.string.movie_detail_cancel_collect_success));
                                    movieInfo.setFavorite(false);
                                    btHolder.imgFavorite.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.vr_nav_collect_white));
                                }
                            }
                        });
                    } else {
                        btHolder.addFavorite(movieInfo.getId(), new Action1<RetrofitResponse<Object>>() {
                            @Override
                            public void call(RetrofitResponse<Object> objectRetrofitResponse) {

                                if (objectRetrofitResponse != null && objectRetrofitResponse.getHeader() != null) {

                                    int ret = objectRetrofitResponse.getHeader().getRetStatus();

                                    switch (ret) {
                                        case 200: {
                                            ToastUtil.showToast(AppContext.mContext, mActivity.getResources().getString(R.string.movie_detail_collect_success));
                                            movieInfo.setFavorite(true);
                                            btHolder.imgFavorite.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.vr_nav_collect_s));

                                            // After a successful add, one more Umeng event is sent
                                            // under DETAIL_FAVORCLK, carrying the movie title as
                                            // name.
                                            HashMap<String, String> mapFav = new HashMap<String, String>();
                                            mapFav.put("name",movieInfo.getTitle());
                                            MobclickAgent.onEvent(mActivity, UMengConstants.DETAIL_FAVORCLK, mapFav);
                                            break;
                                        }
                                        // Status 202 tells the user the login has expired and
                                        // starts AutoLoginService. The favorite flag stays false,
                                        // so a later tap sends the add request again.
                                        case 202: {
                                            ToastUtil.show(mActivity, "用户登录过期");
                                            mActivity.startService(new Intent(mActivity, AutoLoginService.class));
                                            break;
                                        }
                                    }
                                }
                            }
                        });
                    }
                }
            });

            //评论操作
            btHolder.imgComment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if(!NetworkUtils.isNetworkAvailable(mActivity)) {
                        ToastUtil.show(mActivity, mActivity.getResources().getString(R.string.network_disconnect));
                        return;
                    }

                    //评论点击事件
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("title", "评论");

                    StatService.onEvent(mActivity, "vr_pano_detail_operation", "label_vr_pano", 1, map);
                    LogUtil.i("baidu", "title = " + map.get("title"));

                    MobclickAgent.onEvent(mActivity, "vr_pano_detail_operation", map);
                    LogUtil.i("umeng", "title = " + map.get("title"));

                    // The comment screen is opened for a result with request code 20, so its
                    // result goes to the hosting activity's onActivityResult, not to this adapter.
                    // The movie id is passed as a string.
                    Intent intent = new Intent(mActivity, MovieCommentActivity.class);
                    intent.putExtra("movie_id", movieInfo.getId() + "");
                    intent.putExtra("movie_name", movieInfo.getTitle());
                    mActivity.startActivityForResult(intent, 20);
                }
            });

            //点赞操作
            btHolder.imgLike.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if(!NetworkUtils.isNetworkAvailable(mActivity)) {
                        ToastUtil.show(mActivity, mActivity.getResources().getString(R.string.network_disconnect));
                        return;
                    }

                    if (!UserConstant.isLogin()) {
                        Intent intent = new Intent(mActivity, LoginActivity.class);
                        mActivity.startActivity(intent);
                        return;
                    }

                    // A tap on an already-liked entry does nothing. The analytics event is sent as
                    // soon as the request is made, before any reply arrives.
                    if (!movieInfo.isGood()) {
                        btHolder.requestLike(movieInfo.getId(), new Action1<RetrofitResponse<Object>>() {
                            @Override
                            public void call(RetrofitResponse<Object> objectRetrofitResponse) {
                                ResponseHeader header = objectRetrofitResponse.getHeader();
                                String message = header.getRetMessage();
                                int ret = header.getRetStatus();
                                // On 200, the count is raised by one locally and its view is made
                                // visible. For example, a score of 0, whose view was hidden at
                                // bind, now shows 1.
                                if (ret == 200) {
                                    movieInfo.setGood(true);
                                    btHolder.imgLike.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.vr_nav_admire_s));
                                    movieInfo.setScore(movieInfo.getScore() + 1);
                                    btHolder.txtLikeNum.setVisibility(View.VISIBLE);
                                    btHolder.txtLikeNum.setText("" + movieInfo.getScore());
                                } else if (ret == 202) {
                                    LogUtil.e("TAG", "登录过期");
                                    ToastUtil.show(mActivity, "用户登录过期");
                                    mActivity.startService(new Intent(mActivity, AutoLoginService.class));
                                } else if (ret == 300 &&
                                        null != message && message.equals(mActivity.getResources().getString(R.string.msg_have_liked))) {
                                    // Status 300 with a message equal to the msg_have_liked string
                                    // marks the entry liked and sets the liked icon, but does not
                                    // raise the count. Any other reply changes nothing.
                                    btHolder.imgLike.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.vr_nav_admire_s));
                                    movieInfo.setGood(true);
                                    ToastUtil.showToast(mActivity.getResources().getString(R.string.msg_have_liked));
                                }
                            }
                        }, mvpView);

                        //点赞点击事件
                        {
                            Map<String, String> map = new HashMap<String, String>();
                            map.put("title", "点赞");

                            StatService.onEvent(mActivity, "vr_pano_detail_operation", "label_vr_pano", 1, map);
                            LogUtil.i("baidu", "title = " + map.get("title"));

                            MobclickAgent.onEvent(mActivity, "vr_pano_detail_operation", map);
                            LogUtil.i("umeng", "title = " + map.get("title"));
                        }
                    }
                }
            });

            //下载操作
            btHolder.imgDownload.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Here the checks run VIP, then login, then network. So a VIP entry shows its
                    // toast even when offline, and a logged-out user is sent to login before the
                    // network is checked.
                    if(isVipMovie) {
                        ToastUtil.showToast(AppContext.mContext, mActivity.getResources().getString(R.string.cant_cache_this_movie));
                        return;
                    }

                    if (!UserConstant.isLogin()) {
                        Intent intent = new Intent(mActivity, LoginActivity.class);
                        mActivity.startActivity(intent);
                        return;
                    }

                    if(!NetworkUtils.isNetworkAvailable(mActivity)) {
                        ToastUtil.show(mActivity, mActivity.getResources().getString(R.string.network_disconnect));
                        return;
                    }

                    // On Android 6.0 and later, storage permission is checked again right after it
                    // is requested. If it is still missing, the tap ends without a download.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        // On versions below Android 6.0 this block is skipped and the download
                        // request starts directly.
                        boolean hasPermission = PermissionUtil.hasPermission(AppContext.mContext, Permission.STORAGE);
                        if (!hasPermission) {
                            PermissionUtil.instance().checkPermission(AppContext.mContext,
                                    10001, Permission.STORAGE);

                            if (!PermissionUtil.hasPermission(AppContext.mContext, Permission.STORAGE)) {
                                return;
                            }
                        }
                    }

                    // On success, the icon switches to the downloaded look and the download
                    // analytics event is sent, so that event counts only accepted downloads. On
                    // failure, the message is logged and is shown as a toast only when it is
                    // non-empty.
                    btHolder.requestDownload(movieInfo, new BottomOptionsViewHolder.DownloadCallback() {
                        @Override
                        public void onSuccess(String resultMessage) {
                            ToastUtil.show(mActivity, resultMessage);
                            btHolder.imgDownload.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.vr_nav_download_s));

                            //全景视频：下载点击事件
                            {
                                Map<String, String> map = new HashMap<String, String>();
                                map.put("title", "下载");

                                StatService.onEvent(mActivity, "vr_pano_detail_operation", "label_vr_pano", 1, map);
                                LogUtil.i("baidu", "title = " + map.get("title"));

                                MobclickAgent.onEvent(mActivity, "vr_pano_detail_operation", map);
                                LogUtil.i("umeng", "title = " + map.get("title"));
                            }
                        }

                        @Override
                        public void onFailure(String errorMessage) {
                            LogUtil.e("ERROR", "Download Failure: " + errorMessage);
                            if (!errorMessage.isEmpty()) {
                                ToastUtil.showToast(errorMessage);
                            }
                        }
                    });
                }
            });

            //分享操作
            btHolder.imgShare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(!NetworkUtils.isNetworkAvailable(mActivity)) {
                        ToastUtil.show(mActivity, mActivity.getResources().getString(R.string.network_disconnect));
                        return;
                    }
					// Sharing is refused for VIP entries. Otherwise the whole entry goes to the
					// host listener, which handles the sharing.
					if (isVipMovie) {
						ToastUtil.showToast(mActivity, mActivity.getResources().getString(R.string.cant_share_this_movie));
						return;
					}
					if (listener != null) listener.onShowUmengShare(movieInfo);
                }
            });

            /**********************    底部标签  **************************/
            holder.idLayoutMovieLabelContainer.getChildAt(0).setVisibility(movieInfo.ishd() ? View.VISIBLE : View.GONE);
            // Children of the label container are addressed by index. Child 0 shows for HD
            // entries. When is3d is not 2, child 1 shows and child 2 is hidden. When is3d is 2 and
            // the pano type is 1, child 2 shows instead of child 1. When is3d is 2 with any other
            // pano type, neither branch touches children 1 and 2.
            if (movieInfo.getIs3d() != 2) {
                holder.idLayoutMovieLabelContainer.getChildAt(1).setVisibility(View.VISIBLE);
                holder.idLayoutMovieLabelContainer.getChildAt(2).setVisibility(View.GONE);
            } else {
                if (movieInfo.getIsPanoType() == 1) {
                    holder.idLayoutMovieLabelContainer.getChildAt(1).setVisibility(View.GONE);
                    holder.idLayoutMovieLabelContainer.getChildAt(2).setVisibility(View.VISIBLE);
                }
            }

		   /**
			* 显示影片详情
			*/
            holder.idLayoutMovieDesc.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                        //全景视频页面：显示详情点击事件
                        {
                            Map<String, String> map = new HashMap<String, String>();
                            map.put("title", "显示详情");
                            StatService.onEvent(mActivity, "vr_pano_detail_operation", "label_vr_pano", 1, map);
                            LogUtil.i("baidu", "title = " + map.get("title"));

                            MobclickAgent.onEvent(mActivity, "vr_pano_detail_operation", map);
                            LogUtil.i("umeng", "title = " + map.get("title"));
                        }
                        // Showing details is left to the host listener. The analytics event fires
                        // even when no listener is set.
                        if (listener != null) listener.onShowDetail(movieInfo);
                }
            });

            holder.idImgPlay.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
                    // Without a network, the tap only shows a toast, through the application
                    // context.
                    if(!NetworkUtils.isNetworkAvailable(mActivity)) {
                        ToastUtil.show(mActivity.getApplicationContext(),mActivity.getResources().getString(R.string.Network_Diagnostics));
                        return;
                    }

					// Non-VIP entries play for anyone. A VIP entry first needs a logged-in user
					// and then a VIP member; failing either check sends the user to login or to
					// the VIP purchase screen.
					if ( isVipMovie) {

						if (!UserConstant.isLogin()) {
							Intent intent = new Intent(mActivity, LoginActivity.class);
							mActivity.startActivity(intent);
							return;
						}

						if (!UserConstant.isVip()) {
							Intent intent = new Intent(mActivity, BuyVipActivity.class);
							mActivity.startActivity(intent);
							return;
						}
					}

					//全景视频页面：播放
					{
						Map<String, String> map = new HashMap<String, String>();
						map.put("title", "播放");
						StatService.onEvent(mActivity, "vr_pano_detail_operation", "label_vr_pano", 1, map);
						LogUtil.i("baidu", "title = " + map.get("title"));

						MobclickAgent.onEvent(mActivity, "vr_pano_detail_operation", map);
						LogUtil.i("umeng", "title = " + map.get("title"));
					}

					// The player gets the id, title and class id, is3d and isover as strings,
					// fixed paging values page 1 and pagesize 18, and orientation 1. The
					// extra_portal value marks the pano list as the entry point.
					Intent intent = new Intent(mActivity, UDefaultPlayerActivity.class);
					intent.putExtra("id", movieInfo.getId());
                    intent.putExtra("is3d", "" + movieInfo.getIs3d() );
                    intent.putExtra("isover", "" + movieInfo.getIsOver() );
                    intent.putExtra("movieName", "" + movieInfo.getTitle());
                    intent.putExtra("classid", movieInfo.getClassid());
                    intent.putExtra("page", 1);
                    intent.putExtra("pagesize", 18);
					intent.putExtra("orientation", 1);

					//标记播放入口为全景
					intent.putExtra("extra_portal", "partal_vrpano");

					mActivity.startActivity(intent);
				}
			});

			// This runs on every successful bind, but the guide shows only once, as initGuideView
			// decides.
			initGuideView(holder);

			return;
        } else {
            LogUtil.i(TAG, "IllegalArgumentException");
        }
    }

	private void initGuideView(VrPanoMovieItemViewHolder holder) {
        // A boolean in the com_lanvevio_splayer preferences, true when absent, decides whether to
        // show the guide. It is written false right after the first show, so only the first item
        // bound while the flag is unset shows the guide.
        boolean isFirstIn = BoboSp.getSP("com_lanvevio_splayer").getBoolean("key_sp_pkg_name_first_in_vapano_detail", true);
        if (isFirstIn) {
            holder.guideView.show();
            BoboSp.getSP("com_lanvevio_splayer").put("key_sp_pkg_name_first_in_vapano_detail", false);
        }
    }

    /**
	 * 关注成功后播主区域的收起动画
	 * @param movieOwnerViewHolder
	 * @param movieInfo
	 */
	private void setMovieOwnerViewHolderAnim(final MovieOwnerViewHolder movieOwnerViewHolder, final RecommendEntity movieInfo) {
		// The animation starts 30 ms later, posted on the content layout, so the widths it reads
		// are those at that time rather than during the click callback.
		movieOwnerViewHolder.layoutContent.postDelayed(new Runnable() {
			@Override
			public void run() {
				int width = movieOwnerViewHolder.layoutContent.getWidth();
				int bw = movieOwnerViewHolder.imgFollow.getWidth();
				// For example, a content width of 300 and a button width of 60 give transX 300 -
				// 60 - 26 = 214, so translationX runs from 0 to -214. Math.abs keeps the slide
				// leftward even when the content is narrower than the button width plus 26.
				float transX = width - bw - 26;
				LogUtil.i("VrPanoMovieList","transX = " + transX);
				AnimatorSet set = new AnimatorSet();
				ObjectAnimator ani2 = ObjectAnimator.ofFloat(movieOwnerViewHolder.imgFollow, "alpha", 1f, 0f);
				ObjectAnimator ani3 = ObjectAnimator.ofFloat(movieOwnerViewHolder.layoutSubContent, "alpha", 1f, 0f);
				ObjectAnimator ani4 = ObjectAnimator.ofFloat(movieOwnerViewHolder.layoutContent, "translationX", 0, -Math.abs(transX));
				ani2.setDuration(60);
				ani3.setDuration(60);
				// The slide ani4 is scheduled to start after both fades, ani2 and ani3. The set's
				// duration and linear interpolator are applied to its child animations.
				set.play(ani4).after(ani2).after(ani3);
				set.setDuration(100);
				set.setInterpolator(new LinearInterpolator());

				set.addListener(new Animator.AnimatorListener() {
					@Override
					public void onAnimationStart(Animator animator) {

					}

					@Override
					public void onAnimationEnd(Animator animator) {
						// At the end, the follow button, name and video count are hidden and the
						// button is disabled. The content background is removed, and the avatar
						// gets the same background that bind gives followed owners.
						movieOwnerViewHolder.imgFollow.setVisibility(View.INVISIBLE);
						movieOwnerViewHolder.tvName.setVisibility(View.INVISIBLE);
						movieOwnerViewHolder.tvVideoNum.setVisibility(View.INVISIBLE);
						movieOwnerViewHolder.imgFollow.setClickable(false);
						movieOwnerViewHolder.imgFollow.setEnabled(false);
						movieOwnerViewHolder.layoutContent.setBackground(null);
						movieOwnerViewHolder.layoutAvatar.setBackground(mActivity.getResources().getDrawable(R.drawable.bg_half_right_corner_stride_black));


                        /** 点击 - 播主 */
                        movieOwnerViewHolder.layoutAvatar.setOnClickListener(new View.OnClickListener() {
                            // The avatar click is attached again with the same behaviour as in
                            // bind: an analytics event, then the owner's profile.
                            @Override
                            public void onClick(View v) {
                                //全景视频页面：播主头像点击事件
                                {
                                    Map<String, String> map = new HashMap<String, String>();
                                    map.put("title", "播主头像");
                                    StatService.onEvent(mActivity, "vr_pano_detail_operation", "label_vr_pano", 1, map);
                                    LogUtil.i("baidu", "title = " + map.get("title"));

                                    MobclickAgent.onEvent(mActivity, "vr_pano_detail_operation", map);
                                    LogUtil.i("umeng", "title = " + map.get("title"));
                                }

                                Intent intent = new Intent(mActivity, MyCenterActivity.class);
                                intent.putExtra("USER_ID", movieInfo.getUserid());//传播主id过去
                                mActivity.startActivity(intent);
                            }
                        });
                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {

                    }
                });
                set.start();
            }
        },30);
    }

    @Override
    public int getItemCount() {
        // Every element is counted, null ones included. A null entry gets a row that bind leaves
        // unfilled.
        return mDatas.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Every position uses the single movie view type, which onCreateViewHolder relies on.
        return VrPanoMovieListAdapter.VIEW_TYPE_MOVIE;
    }

    /**
     * 全景视频展示项封装
     *
     *
     */
    class VrPanoMovieItemViewHolder extends RecyclerView.ViewHolder {
		/**
		 * ButterKnife.bind in the constructor fills each field from the view with the given id,
		 * and the binding's unbind sets them to null again.
		 */
		@BindView(R.id.id_imageview_videoprovider_avatar)
		ImageView idImageviewVideoproviderAvatar;
		@BindView(R.id.id_layout_avatar)
		RelativeLayout idLayoutAvatar;
		@BindView(R.id.id_text_videoprovider_name)
		TextView idTextVideoproviderName;
		@BindView(R.id.id_num_of_video)
		TextView idNumOfVideo;
		@BindView(R.id.tmp_layout2)
		RelativeLayout tmpLayout2;
		@BindView(R.id.id_layout_anchor_sub_content1)
		RelativeLayout idLayoutAnchorSubContent1;
		@BindView(R.id.id_image_btn_follow)
		ImageView idImageBtnFollow;
		@BindView(R.id.id_layout_anchor_content)
		LinearLayout idLayoutAnchorContent;
		@BindView(R.id.id_to_largess)
		TextView idToLargess;
		@BindView(R.id.id_layout_video_provider_details)
		RelativeLayout idLayoutVideoProviderDetails;
		@BindView(R.id.id_img_play)
		ImageView idImgPlay;
		@BindView(R.id.guide_view)
		GuideView guideView;
		@BindView(R.id.id_layout_movie_label_container)
		LinearLayout idLayoutMovieLabelContainer;
		@BindView(R.id.id_text_movie_title)
		TextView idTextMovieTitle;
		@BindView(R.id.id_text_play_video_count)
		TextView idTextPlayVideoCount;
		@BindView(R.id.id_text_video_duration)
		TextView idTextVideoDuration;
		@BindView(R.id.id_text_video_desc_1)
		TextView idTextVideoDesc1;
		@BindView(R.id.id_hide_dialog)
		TextView idHideDialog;
		@BindView(R.id.id_layout_movie_desc)
		RelativeLayout idLayoutMovieDesc;
		@BindView(R.id.id_img_comment)
		ImageView idImgComment;
		@BindView(R.id.id_txt_comment_num)
		TextView idTxtCommentNum;
		@BindView(R.id.id_img_like)
		ImageView idImgLike;
		@BindView(R.id.id_txt_like_num)
		TextView idTxtLikeNum;
		@BindView(R.id.id_img_download)
		ImageView idImgDownload;
		@BindView(R.id.id_layout_download)
		FrameLayout idLayoutDownload;
		@BindView(R.id.id_img_favorite)
		ImageView idImgFavorite;
		@BindView(R.id.id_img_share)
		ImageView idImgShare;
		@BindView(R.id.id_root_layout_bt_user_options)
		LinearLayout idRootLayoutBtUserOptions;
		@BindView(R.id.id_layout_root_vr_pano_detalis)
		RelativeLayout idLayoutRootVrPanoDetalis;

		/**
		 * Binding runs once, when the holder is created. Later binds only change the content and
		 * listeners of these same views.
		 */
		public VrPanoMovieItemViewHolder(View itemView) {
			super(itemView);
			ButterKnife.bind(this, itemView);
		}
	}

    /**
     * 全景视频接口
     */
    public interface OnClickListener {
        /**
         * Called with the entry when its description area is tapped, after the analytics event.
         */
        void onShowDetail(RecommendEntity data);

        /**
         * Called with the entry when the reward button is tapped while a network is available.
         */
        void onShowRewardDialog(RecommendEntity data);

        /**
         * Called with the entry when share is tapped on a non-VIP entry while a network is
         * available.
         */
        void onShowUmengShare(RecommendEntity data);
    }
}

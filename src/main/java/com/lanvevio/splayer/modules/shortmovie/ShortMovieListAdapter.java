/*
 * Feeds a RecyclerView of short videos mixed with two kinds of ad cards, choosing the card kind
 * from each entity's data type and binding the matching holder. Video rows wire up their own
 * playback: the big play button and the info-bar button pass network and Wi-Fi checks, then either
 * hand the holder to the host's ManualSwitchItemCallback or toggle the player through
 * playerControl. The VideoTextureView's state callbacks and a one-second SeekBarRunnable keep the
 * spinner, poster, info bar and seek bar in step. Likes show at once and are rolled back if the
 * server rejects them. Third-party ad cards are filled from one of two ad loaders, chosen by the
 * entity id, and touches on the poster are recorded for that loader's reporting and click calls.
 */
package com.lanvevio.splayer.modules.shortmovie;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.com.ad4.quad.ad.QUAD;
import cn.com.ad4.quad.base.QuadNativeAd;
import cn.com.ad4.quad.listener.QuadNativeAdLoadListener;
import cn.com.ad4.quad.loader.QuadNativeAdLoader;

import com.baidu.mobstat.StatService;
import com.lanvevio.base.mvp.BaseMvpView;
import com.lanvevio.base.util.DensityUtil;
import com.lanvevio.base.util.FomatsUtils;
import com.lanvevio.base.util.LogUtil;
import com.lanvevio.base.util.NetworkUtils;
import com.lanvevio.base.util.StringUtil;
import com.lanvevio.base.util.ToastUtil;
import com.lanvevio.base.view.CustomShapeImageView;
import com.lanvevio.ibobobase.common.UserConstant;
import com.lanvevio.ibobobase.view.JainkSeekBar;
import com.lanvevio.ientitybase.entity.FeaturedEntity;
import com.lanvevio.ientitybase.entity.RecommendEntity;
import com.lanvevio.ientitybase.response.ResponseJugaoAd;
import com.lanvevio.inetwork.ResponseHeader;
import com.lanvevio.inetwork.retrofit.HttpRequest;
import com.lanvevio.inetwork.retrofit.RetrofitResponse;
import com.lanvevio.splayer.R;
import com.lanvevio.splayer.modules.movie.userInterface.MovieCommentActivity;
import com.lanvevio.splayer.modules.mycenter.ImageOptions;
import com.lanvevio.splayer.modules.mycenter.view.activity.LoginActivity;
import com.lanvevio.splayer.modules.mycenter.view.activity.MyCenterActivity;
import com.lanvevio.splayer.util.AdinallUtil;
import com.lanvevio.splayer.util.ClickEventUtils;
import com.lanvevio.splayer.view.CustomOutlineProvider;
import com.lanvevio.splayer.view.glview.textureview.VideoTextureView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import rx.functions.Action1;

/**
 * Each bind re-creates a row's click, touch and player listeners, and they capture the bound
 * entity and position. Several handlers cast mContext to ShortMovieActivity, so the adapter must
 * be built with that activity as its context.
 */
public class ShortMovieListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Tag for the like-click, player-state and playerControl log lines.
     */
    private static final String TAG="TEST";

    /**
     * View type codes returned by getItemViewType and switched on in onCreateViewHolder; they must
     * stay distinct.
     */
    private static final int VIEW_TYPE_VIDEO = 0;
    private static final int VIEW_TYPE_AD = 1;
    private static final int VIEW_TYPE_THIRD_AD = 2;

    /**
     * Used to inflate views, read resources, start activities and send analytics events. It is
     * cast to ShortMovieActivity for the login redirect and the third-party ad loader.
     */
    private Context mContext;
    /**
     * Backing list, indexed directly by adapter position. setData swaps the reference; it is not
     * copied here, so outside changes to the list show up on the next bind.
     */
    private List<RecommendEntity> mData;
    /**
     * Host hooks for starting playback in a row, recording the mobile-data choice and reporting ad
     * failures. Ad callbacks null-check it, but the play paths call it directly.
     */
    private ManualSwitchItemCallback mManualSwitchItemCallback;
    private DisplayImageOptions mAvatarOptions;
    private DisplayImageOptions mPosterOptions;
    /**
     * Rounded-corner outline shared by the poster views of all three holder kinds. It is created
     * lazily by whichever bind runs first on API 21 and later, using that view's width and height
     * at that moment, and is then reused for every later row.
     */
    private CustomOutlineProvider mOutlineProvider;
    /**
     * Passed to the like request so the request layer can tie into the host view.
     */
    private BaseMvpView mMvpView;
    /**
     * Saved playback position in milliseconds. playerControl seeks to it when it is positive and
     * then resets it to 0. Starting a seek-bar drag also clears it.
     */
    private int movieProgress =0;
    /**
     * First ThirdAdViewHolder ever bound. Once set, onBindThirdAdView does nothing for later
     * calls, so at most one third-party ad request is made per adapter.
     */
    private ThirdAdViewHolder adViewHolder;

    /**
     * Last touch-down and touch-up coordinates on the third-party ad poster, stored as strings.
     * The x and y values are view-local and the raw ones are screen positions. The poster's touch
     * listener writes them, and they are read when the ad is reported or clicked.
     */
    private String down_x="";
    private String down_y="";
    private String up_x="";
    private String up_y="";
    private String down_rawx="";
    private String down_rawy="";
    private String up_rawx="";
    private String up_rawy="";

    /**
     * Builds the two image option sets once so every bind reuses them: a circular one for avatars
     * and the default one for posters.
     */
    public ShortMovieListAdapter(Context context, BaseMvpView mvpView,
                                 ManualSwitchItemCallback manualSwitchItemCallback) {
        mContext = context;
        mManualSwitchItemCallback = manualSwitchItemCallback;
        mAvatarOptions = ImageOptions.getCircleImgOptions(true, true);
        mPosterOptions = ImageOptions.getDefaultImageOption(true, true);
        mMvpView = mvpView;
    }

    /**
     * Replaces the whole list and redraws everything. A null list gives a count of 0.
     */
    public void setData(List<RecommendEntity> data) {
        mData = data;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder result = null;
        switch(viewType){
            case VIEW_TYPE_VIDEO:
                VideoViewHolder holder = new VideoViewHolder(LayoutInflater.from(mContext).inflate(R.layout.short_video_list_item,
                        parent, false));
                result = holder;
                break;
            case VIEW_TYPE_AD:
                AdViewHolder adViewHolder = new AdViewHolder(LayoutInflater.from(mContext).inflate(R.layout.short_movie_ad_layout,
                        parent,false));
                result = adViewHolder;
                break;
            case VIEW_TYPE_THIRD_AD:
                ThirdAdViewHolder thirdAdViewHolder = new ThirdAdViewHolder(LayoutInflater.from(mContext)
                        .inflate(R.layout.short_movie_ad_layout,
                                parent,false));
                result = thirdAdViewHolder;
                break;
        }
        return result;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if(holder instanceof VideoViewHolder){
            onBindVideoView((VideoViewHolder)holder, position);
        }else if(holder instanceof AdViewHolder){
            onBindAdView((AdViewHolder)holder, position);
        }else  if(holder instanceof ThirdAdViewHolder){
            onBindThirdAdView((ThirdAdViewHolder)holder, position);
        }

    }

    /**
     * Fills a first-party ad card from the first FeaturedEntity in the entity's adv list. A
     * missing entity, a null or empty list, or a null first item returns early without touching
     * the views, so a recycled holder keeps whatever it showed before.
     */
    public void onBindAdView(AdViewHolder holder, final int position){
        if(mData == null || mData.size() <= position || mData.get(position) == null
                || mData.get(position).getAdv() == null || mData.get(position).getAdv().isEmpty()){
            return;
        }

        // Outline clipping needs API 21 (Lollipop); older devices show square corners.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (mOutlineProvider == null) {
                mOutlineProvider = new CustomOutlineProvider(DensityUtil.dp2px(mContext, 8),
                        holder.poster.getWidth(), holder.poster.getHeight());
            }
            holder.poster.setOutlineProvider(mOutlineProvider);
            holder.poster.setClipToOutline(true);
        }
        final FeaturedEntity featuredEntity = mData.get(position).getAdv().get(0);
        if(featuredEntity == null){
            return;
        }
        // Made visible again after the guards pass.
        holder.itemView.setVisibility(View.VISIBLE);

        ImageLoader.getInstance().displayImage(featuredEntity.getImage(), holder.poster,
                ImageOptions.getDefaultImageOption(true, true));
        holder.title.setText(featuredEntity.getTitle());

        // Click routing for the featured item is left entirely to ClickEventUtils.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickEventUtils.setCommonClickEvent(mContext, featuredEntity);
            }
        });
    }

    /**
     * Binds a video row. Unlike onBindAdView it does not guard mData or the entity, because
     * getItemViewType only routes non-null, in-range entities here. Playback state lives on the
     * holder (isVideoPlaying, enableVolume), not on the entity.
     */
    public void onBindVideoView(final VideoViewHolder holder, final int position) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (mOutlineProvider == null) {
                mOutlineProvider = new CustomOutlineProvider(DensityUtil.dp2px(mContext, 8),
                        holder.layoutMovieView.getWidth(), holder.layoutMovieView.getHeight());
            }
            holder.layoutMovieView.setOutlineProvider(mOutlineProvider);
            holder.layoutMovieView.setClipToOutline(true);
        }
        // The entity captured by every listener below. Later handlers also index mData by the
        // bound position, so they assume the list has not shifted since this bind.
        final RecommendEntity entity = mData.get(position);

        ImageLoader.getInstance().displayImage(entity.getCoverurl(),holder.imgPoster,mPosterOptions);
        ImageLoader.getInstance().displayImage(entity.getAvatar(),holder.imgAvatar, mAvatarOptions);

        // Opens the uploader's personal page. It needs a network and a non-blank up id, and logs
        // one analytics event after starting the activity.
        holder.imgAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!NetworkUtils.isNetworkAvailable(mContext)) {
                    ToastUtil.showToast(mContext.getApplicationContext(), mContext.getResources().getString(R.string.Network_Diagnostics));
                    return;
                }
                if(StringUtil.isBlank(entity.getUpid())){
                    LogUtil.e("sheng","up id == null");
                    return;
                }
                Intent intent = new Intent(mContext, MyCenterActivity.class);
                intent.putExtra("USER_ID",entity.getUpid());
                mContext.startActivity(intent);

                // The analytics pattern used throughout: one map with the movie title and a
                // position label, sent under the same event id to both StatService and
                // MobclickAgent, then echoed to the log.
                HashMap<String, String> map = new HashMap<>();
                map.put("title", entity.getChinesename());
                map.put("position", "播主：" + entity.getNickname());
                StatService.onEvent(mContext, "short_movie_list_operation", "label_short_movie", 1, map);
                LogUtil.i("baidu", "title = " + map.get("title") + "      position = " + map.get("position"));
                MobclickAgent.onEvent(mContext, "short_movie_list_operation", map);
                LogUtil.i("umeng", "title = " + map.get("title") + "      position = " + map.get("position"));
            }
        });
        holder.tvTitle.setText(entity.getChinesename());
        // Counts go through FomatsUtils.formatCount. The duration text shows until the info bar
        // replaces it.
        holder.tvPlayNum.setText(FomatsUtils.formatCount(mContext, entity.getPlaynum()));
        holder.tvUsername.setText(entity.getNickname());
        holder.tvDefaultMovieDuration.setText(StringUtil.getVideoLong(entity.getMovietime()));
        holder.tvCommentNum.setText(FomatsUtils.formatCount(mContext, entity.getComment()));
        holder.tvLikedNum.setText(FomatsUtils.formatCount(mContext, entity.getAdmiration()));
        // Colour and icon follow the entity's liked flag, so a recycled row shows the right state
        // for its new entity.
        holder.tvLikedNum.setTextColor(mContext.getResources().getColor(entity.isGood() ? R.color.color8 : R.color.gray));
        holder.imgLike.setImageDrawable(mContext.getResources().getDrawable(entity.isGood() ?
                R.drawable.vr_nav_admire_s : R.drawable.bo_icon_admire));

        // Logged-out users go to LoginActivity with request code 100 through the host activity.
        // Without a network a toast is shown. An entity that is already liked ignores the click,
        // so a like can't be sent twice from the list.
        holder.layoutLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtil.e(TAG, "like on click");
                if (!UserConstant.isLogin()) {
                    ((ShortMovieActivity) mContext).startActivityForResult(new Intent(mContext, LoginActivity.class), 100);
                    return;
                }

                if (!NetworkUtils.isNetworkAvailable(mContext)) {
                    ToastUtil.showToast(mContext.getApplicationContext(), mContext.getResources().getString(R.string.Network_Diagnostics));
                    return;
                }
                if (!entity.isGood()) {
                    HashMap<String, String> map = new HashMap<>();
                    map.put("title", entity.getChinesename());
                    map.put("position", "点赞");
                    StatService.onEvent(mContext, "short_movie_list_operation", "label_short_movie", 1, map);
                    LogUtil.i("baidu", "title = " + map.get("title") + "      position = " + map.get("position"));
                    MobclickAgent.onEvent(mContext, "short_movie_list_operation", map);
                    LogUtil.i("umeng", "title = " + map.get("title") + "      position = " + map.get("position"));
                    // The UI and entity are updated before the request returns. A non-200 status
                    // reverts the liked flag, count, icon and colour.
                    entity.setGood(true);
                    // Optimistic update. With 41 likes the row shows 42 at once; if the server
                    // answers with anything but status 200, the callback subtracts one, shows 41
                    // again and restores the grey icon.
                    int admiration = entity.getAdmiration();
                    entity.setAdmiration(admiration + 1);
                    holder.imgLike.setImageDrawable(mContext.getResources().getDrawable(R.drawable.vr_nav_admire_s));
                    holder.tvLikedNum.setTextColor(mContext.getResources().getColor(R.color.color8));
                    holder.tvLikedNum.setText(FomatsUtils.formatCount(mContext, entity.getAdmiration()));
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("userid", UserConstant.getUserId());
                    params.put("sessid", UserConstant.getSeesionId());
                    params.put("movieid", entity.getId() + "");
                    // The callback gets the response header. Status 200 is the only success value
                    // checked.
                    HttpRequest.instance().requestAddLike(params, new Action1<RetrofitResponse<Object>>() {
                        @Override
                        public void call(RetrofitResponse<Object> objectRetrofitResponse) {
                            ResponseHeader header = objectRetrofitResponse.getHeader();
                            if (header.getRetStatus() == 200) {
                                // Writes back through mData at the captured position, which is the
                                // same object as entity unless the list changed since bind.
                                mData.get(position).setGood(true);
                                mData.get(position).setAdmiration(entity.getAdmiration());
                                ToastUtil.show(mContext, mContext.getResources().getString(R.string.like_success));
                            } else {
                                LogUtil.e("TAG", "like error: " + header.getRetStatus());
                                ToastUtil.show(mContext, mContext.getResources().getString(R.string.like_failure));
                                entity.setGood(false);
                                entity.setAdmiration(entity.getAdmiration() - 1);
                                holder.imgLike.setImageDrawable(mContext.getResources().getDrawable(R.drawable.bo_icon_admire));
                                holder.tvLikedNum.setTextColor(mContext.getResources().getColor(R.color.gray));
                                holder.tvLikedNum.setText(FomatsUtils.formatCount(mContext, entity.getAdmiration()));
                            }

                        }
                    }, mMvpView);
                }
            }
        });

        // Opens the comment screen with type 2 and the movie id as a string. No login or network
        // check is made here.
        holder.layoutComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HashMap<String, String> map = new HashMap<>();
                map.put("title", entity.getChinesename());
                map.put("position", "评论");
                StatService.onEvent(mContext, "short_movie_list_operation", "label_short_movie", 1, map);
                LogUtil.i("baidu", "title = " + map.get("title") + "      position = " + map.get("position"));
                MobclickAgent.onEvent(mContext, "short_movie_list_operation", map);
                LogUtil.i("umeng", "title = " + map.get("title") + "      position = " + map.get("position"));

                Intent intentComment = new Intent(mContext, MovieCommentActivity.class);
                intentComment.putExtra("type", 2);
                intentComment.putExtra("movie_id", mData.get(position).getId() + "");
                mContext.startActivity(intentComment);
            }
        });

        // Start from the large play button. No network shows a toast. Mobile data shows a confirm
        // dialog, and only confirming starts playback. On Wi-Fi the holder goes straight to the
        // host. The analytics event fires in every non-offline case, even if the dialog is later
        // cancelled.
        holder.imgPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!NetworkUtils.isNetworkAvailable(mContext)) {
                    ToastUtil.showToast(mContext.getApplicationContext(), mContext.getResources().getString(R.string.Network_Diagnostics));
                    return;
                }
                if (!NetworkUtils.isWifi(mContext)) {
                    final Dialog dialog = new Dialog(mContext, R.style.message_alert_dialog);
                    dialog.setContentView(R.layout.dialog_3g_alert);
                    Button confirm = (Button) dialog.getWindow().getDecorView().findViewById(R.id.dialog_3g_confirm);
                    confirm.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            // The permission is recorded before onSwitched, so the host already
                            // knows mobile playback is allowed when it starts this row. The
                            // spinner then shows until the first buffer update.
                            mManualSwitchItemCallback.allowPlayInMobile(true);
                            mManualSwitchItemCallback.onSwitched(holder);
                            holder.mLoadingProgress.setVisibility(View.VISIBLE);
                        }
                    });
                    ImageView cancel = (ImageView) dialog.getWindow().getDecorView()
                            .findViewById(R.id.dialog_3g_cancel);
                    cancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (dialog.isShowing()) {
                                dialog.dismiss();
                            }
                            // Cancelling records the refusal and leaves the row idle with its play
                            // button shown.
                            mManualSwitchItemCallback.allowPlayInMobile(false);
                        }
                    });
                    dialog.show();
                } else {
                    mManualSwitchItemCallback.onSwitched(holder);
                }

                HashMap<String, String> map = new HashMap<>();
                map.put("title", entity.getChinesename());
                map.put("position", "视频大图");
                StatService.onEvent(mContext, "short_movie_list_operation", "label_short_movie", 1, map);
                LogUtil.i("baidu", "title = " + map.get("title") + "      position = " + map.get("position"));
                MobclickAgent.onEvent(mContext, "short_movie_list_operation", map);
                LogUtil.i("umeng", "title = " + map.get("title") + "      position = " + map.get("position"));
            }
        });

        // Player callbacks drive the row's UI. Start marks the row playing and begins seek-bar
        // ticks, the first positive buffer swaps the spinner for the info bar, and completion
        // stops the ticks and brings back the poster and play button.
        holder.textureMovie.setTextureStateListener(new VideoTextureView.TextureStateListener() {
            @Override
            public void onVideoStarted() {
                //开始缓冲视频
                holder.mLoadingProgress.setVisibility(View.VISIBLE);
                // The spinner stays until onVideoBufferPercent reports data, and the big play
                // button hides so it can't be pressed twice.
                holder.imgPlay.setVisibility(View.GONE);
                LogUtil.i(TAG, "onVideoStarted   movieTitle = " + entity.getChinesename());
                holder.isVideoPlaying = true;
                // Must follow setting isVideoPlaying to true, because refreshInfobarUI and the
                // runnable do nothing while the flag is false.
                refreshInfobarUI(holder);

                // Reads the id from mData at the bound position and reports one play on each start
                // callback.
                setMoviePlayCounts(mData.get(position).getId());
            }

            @Override
            public void onVideoStopped() {
                //暂停播放视频
                LogUtil.i(TAG, "onVideoStopped     movieTitle = " + entity.getChinesename());
                holder.textureMovie.pausePlayer();
            }

            @Override
            public void onVideoCompleted() {
                //视频播放完毕
                holder.imgInfoBarPlay.setImageDrawable(mContext.getResources().getDrawable(R.drawable.shortvideo_list_icon_play));
                // The seek bar's max is the duration in milliseconds, so this pins it to the end.
                // Removing the runnable stops the one-second updates from moving it back.
                holder.seekBar.setProgress((int) holder.textureMovie.getVideoDuration());
                holder.tvInfoBarMoviePosition.setText(StringUtil.millisecondsToString(holder.textureMovie.getVideoDuration()));
                holder.seekBar.removeCallbacks(holder.seekbarRunnable);
                holder.isVideoPlaying = false;
                // Passing true for the last argument makes the poster visible again and hides the
                // info bar.
                showOrHideInfoBar(holder, false, true);
            }

            @Override
            public void onVideoBufferPercent(int percent) {
                // Only the first positive percent while the spinner is visible does this work.
                // After the spinner is gone, later buffer updates skip the block.
                if (holder.mLoadingProgress.getVisibility() == View.VISIBLE && percent > 0) {
                    holder.mLoadingProgress.setVisibility(View.GONE);
                    //显示底部infoBar
                    showOrHideInfoBar(holder, true, false);
                    AudioManager audioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
                    int voice = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                    LogUtil.i(TAG, "volume = " + voice);
                    // The mute icon follows the music stream: a volume of 0 shows sound off, and
                    // anything above 0 shows sound on.
                    holder.enableVolume = voice > 0 ? true : false;
                    if(holder.enableVolume){
                        holder.imgVolumeBtn.setImageResource(R.drawable.shortvedio_list_icon_sound_on);
                    } else{
                        holder.imgVolumeBtn.setImageResource(R.drawable.shortvedio_list_icon_sound_off);
                    }
                    // The raw STREAM_MUSIC volume index is passed as both the left and right
                    // player volume.
                    holder.textureMovie.setVideoVolume(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC),
                            audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
                }
            }

            @Override
            public void onDetachedFromWindow() {
                // When the texture leaves the window the poster is shown again, so a recycled row
                // does not show a blank frame.
                holder.imgPoster.setVisibility(View.VISIBLE);
            }
        });

        //拖拽进度条
        holder.seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            // Set when a drag starts and cleared when it ends, so programmatic updates from
            // SeekBarRunnable cannot change it mid-drag.
            boolean isFromUser;

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Sets the bar to the value it just reported.
                seekBar.setProgress(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Clears any saved position so the restart after the drag does not seek somewhere
                // else.
                movieProgress = 0;
                isFromUser = true;
                // Playback pauses for the length of the drag.
                holder.textureMovie.pausePlayer();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (isFromUser) {
                    LogUtil.i("shortVideo", "onStopTrackingTouch");
                    // Seeks to the dragged value in milliseconds. isVideoPlaying is then forced to
                    // false so playerControl takes its play branch. For a drag to 30000 the player
                    // seeks to 30 s, and with movieProgress at 0 it calls startPlayer and restarts
                    // the ticks.
                    holder.textureMovie.seekPlayer(seekBar.getProgress());
                    holder.isVideoPlaying = false;
                    playerControl(holder, entity);

                    HashMap<String, String> map = new HashMap<>();
                    map.put("title", entity.getChinesename());
                    map.put("position", "拖动时间轴");
                    StatService.onEvent(mContext, "short_movie_list_operation", "label_short_movie", 1, map);
                    LogUtil.i("baidu", "title = " + map.get("title") + "      position = " + map.get("position"));
                    MobclickAgent.onEvent(mContext, "short_movie_list_operation", map);
                    LogUtil.i("umeng", "title = " + map.get("title") + "      position = " + map.get("position"));
                    isFromUser = false;
                }
            }
        });
        //infoBar播放按钮
        holder.imgInfoBarPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pausing needs no network. Only an attempt to start playback is blocked offline.
                if (!holder.isVideoPlaying && !NetworkUtils.isNetworkAvailable(mContext)) {
                    ToastUtil.showToast(mContext.getApplicationContext(), mContext.getResources().getString(R.string.Network_Diagnostics));
                    return;
                }
                // Starting on mobile data asks first, the same way as the big play button.
                // Confirming records the permission and toggles the player directly, without going
                // through the host's onSwitched.
                if (!holder.isVideoPlaying && NetworkUtils.isNetworkAvailable(mContext)
                        && !NetworkUtils.isWifi(mContext)) {
                    final Dialog dialog = new Dialog(mContext, R.style.message_alert_dialog);
                    dialog.setContentView(R.layout.dialog_3g_alert);
                    Button confirm = (Button) dialog.getWindow().getDecorView().findViewById(R.id.dialog_3g_confirm);
                    confirm.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            mManualSwitchItemCallback.allowPlayInMobile(true);
                            playerControl(holder, entity);
                        }
                    });
                    ImageView cancel = (ImageView) dialog.getWindow().getDecorView()
                            .findViewById(R.id.dialog_3g_cancel);
                    cancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (dialog.isShowing()) {
                                dialog.dismiss();
                            }
                            mManualSwitchItemCallback.allowPlayInMobile(false);
                        }
                    });
                    dialog.show();
                } else {
                    // On Wi-Fi, or when the row is already playing, the button just toggles play
                    // and pause.
                    playerControl(holder, entity);
                }
            }
        });
    }

    /**
     * Fills the third-party ad card. Only the first holder ever bound gets a request; later calls,
     * including rebinds of the same holder, return without changing anything. The entity id picks
     * the loader: 8 uses AdinallUtil, 9 uses the QUAD native loader, and any other value leaves
     * the card unfilled.
     */
    public void onBindThirdAdView(ThirdAdViewHolder holder, final int position) {
        if (adViewHolder == null) { //只显示一个广告
            adViewHolder = holder;

            //圆角背景
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                if (mOutlineProvider == null) {
                    mOutlineProvider = new CustomOutlineProvider(DensityUtil.dp2px(mContext, 8),
                            holder.poster.getWidth(), holder.poster.getHeight());
                }
                holder.poster.setOutlineProvider(mOutlineProvider);
                holder.poster.setClipToOutline(true);
            }
            // The logo and ad-text views start hidden, and only the QUAD path shows them when the
            // ad supplies them.
            adViewHolder.adText.setVisibility(View.GONE);
            adViewHolder.adLogo.setVisibility(View.GONE);
            int thirdAdType = mData.get(position).getId();
            // Records touch coordinates into the shared fields. Returning false leaves the event
            // unconsumed, so the poster's click listener still fires after ACTION_UP.
            adViewHolder.poster.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN){
                        down_x = String.valueOf(event.getX());
                        down_y = String.valueOf(event.getY());
                        down_rawx = String.valueOf(event.getRawX());
                        down_rawy = String.valueOf(event.getRawY());
                    }
                    else if (event.getAction() == MotionEvent.ACTION_UP) {
                        up_x = String.valueOf(event.getX());
                        up_y = String.valueOf(event.getY());
                        up_rawx = String.valueOf(event.getRawX());
                        up_rawy = String.valueOf(event.getRawY());
                    }
                    return false;
                }
            });
            switch (thirdAdType) {
                case 8:
                    AdinallUtil.getInstance().requestAdInfo(3,3, new AdinallUtil.AdRequestCallback() {
                        @Override
                        public void onAdRequestBack(ResponseJugaoAd info) {
                            // A null response or an empty ad list counts as a failure and is
                            // passed to the host, the same as a thrown request error.
                            if (info == null || info.getAds() == null || info.getAds().isEmpty()) {
                                if (mManualSwitchItemCallback != null) {
                                    mManualSwitchItemCallback.onAdRequestFailed();
                                }
                            } else {
                                LogUtil.i("jugao", "load ad info");
                                // Only the first ad in the list is shown and reported.
                                final ResponseJugaoAd.AdsBean ad = info.getAds().get(0);
                                ImageLoader.getInstance().displayImage(ad.getImgurl(),adViewHolder.poster,
                                        ImageOptions.getNoDefaultImgOptions(true,true));
                                adViewHolder.title.setText(ad.getDisplaytitle());
                                // The coordinates go in this order: raw down, raw up, local down,
                                // local up. They hold whatever the poster's last recorded touch
                                // was when the callback runs.
                                AdinallUtil.getInstance().jugaoReportToServer(ad, adViewHolder.poster,
                                        new String[]{down_rawx, down_rawy, up_rawx, up_rawy, down_x, down_y, up_x, up_y}
                                        ,3,true);
                            }
                        }

                        @Override
                        public void onAdRequestFailed(Exception e) {
                            LogUtil.e("jugao", e.toString());
                            if (mManualSwitchItemCallback != null) {
                                mManualSwitchItemCallback.onAdRequestFailed();
                            }
                        }
                    });
                    break;
                case 9:
                    // A "request" analytics event is logged before the loader is created, so it
                    // counts attempts whether or not they succeed.
                    Map<String, String> values = new HashMap<String, String>();
                    values.put("param", "request");
                    values.put("position", "短视频");
                    MobclickAgent.onEvent(mContext, "ad_moguo", values);
                    // The loader needs the host activity, so mContext must be a ShortMovieActivity
                    // here. A null loader skips loading without any failure callback.
                    QuadNativeAdLoader nativeAdLoader = QUAD.getNativeAdLoader
                            ((ShortMovieActivity) mContext, "QUAD_NATIVE_AD_ID", new QuadNativeAdLoadListener() {
                                @Override
                                public void onAdLoadSuccess(final QuadNativeAd quadNativeAd) {
                                    // Any exception while reading the ad content or filling the
                                    // views is caught below and reported as an ad failure.
                                    JSONObject jsonObject = quadNativeAd.getContent();
                                    try {
                                        // If "contentimg" is missing or empty, this line throws.
                                        // The catch below then reports it through
                                        // onAdRequestFailed.
                                        String imgurl = jsonObject.optJSONArray("contentimg").get(0).toString();
                                        String logo = jsonObject.optString("logo");
                                        String adtxt = jsonObject.optString("adtext");
                                        String title = jsonObject.optString("title");
                                        // A blank title clears the text so a stale value is not
                                        // left behind.
                                        if(!StringUtil.isBlank(title)){
                                            adViewHolder.title.setText(title);
                                        }else{
                                            adViewHolder.title.setText("");
                                        }

                                        LogUtil.i("moguo", "url = " + imgurl);
                                        ImageLoader.getInstance().displayImage(imgurl, adViewHolder.poster,
                                                ImageOptions.getNoDefaultImgOptions(true, true));


                                        // The logo and ad text are both image URLs loaded into
                                        // ImageViews. Each is shown only when its value is
                                        // non-blank.
                                        if (!StringUtil.isBlank(logo)) {
                                            adViewHolder.adLogo.setVisibility(View.VISIBLE);
                                            ImageLoader.getInstance().displayImage(logo, adViewHolder.adLogo,
                                                    ImageOptions.getNoDefaultImgOptions(true, true));

                                        }

                                        if (!StringUtil.isBlank(adtxt)) {
                                            adViewHolder.adText.setVisibility(View.VISIBLE);
                                            ImageLoader.getInstance().displayImage(adtxt, adViewHolder.adText,
                                                    ImageOptions.getNoDefaultImgOptions(true, true));
                                        }

                                        // The impression is reported against the poster before the
                                        // click listener is attached. A "display" analytics event
                                        // follows.
                                        quadNativeAd.onAdShowed(adViewHolder.poster);
                                        Map<String, String> values1 = new HashMap<String, String>();
                                        values1.put("param", "display");
                                        values1.put("position", "短视频");
                                        MobclickAgent.onEvent(mContext, "ad_moguo", values1);
                                        // A click forwards the view-local down and up coordinates
                                        // to the ad and logs a "click" analytics event.
                                        adViewHolder.poster.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                quadNativeAd.onAdClick((ShortMovieActivity) mContext, adViewHolder.poster, down_x,
                                                        down_y, up_x, up_y);
                                                Map<String, String> values2 = new HashMap<String, String>();
                                                values2.put("param", "click");
                                                values2.put("position", "短视频");
                                                MobclickAgent.onEvent(mContext, "ad_moguo", values2);
                                            }
                                        });
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        if (mManualSwitchItemCallback != null) {
                                            mManualSwitchItemCallback.onAdRequestFailed();
                                        }
                                    }
                                }

                                @Override
                                public void onAdLoadFailed(int i, String s) {
                                    // The loader's error code is ignored and only the message is
                                    // logged before the host is told.
                                    LogUtil.e("moguo", "s = " + s);
                                    if (mManualSwitchItemCallback != null) {
                                        mManualSwitchItemCallback.onAdRequestFailed();
                                    }
                                }
                            });
                    if (nativeAdLoader != null) {
                        nativeAdLoader.loadAds();
                    }
                    break;
                // Any other id sends no request. The card keeps its layout with the logo and ad
                // text hidden.
                default:
                    break;
            }
        }
    }

    /** 刷新InfoBar上的UI */
    public void refreshInfobarUI(VideoViewHolder holder) {
        if (holder.isVideoPlaying) {
            holder.imgInfoBarPlay.setImageDrawable(mContext.getResources().getDrawable(R.drawable.shortvideo_list_icon_pause));
            holder.tvInfoBarDuration.setText(StringUtil.millisecondsToString(holder.textureMovie.getVideoDuration()));
            holder.tvInfoBarMoviePosition.setText(StringUtil.millisecondsToString(holder.textureMovie.getVideoPosition()));
            holder.seekBar.setMax((int) holder.textureMovie.getVideoDuration());
            holder.seekBar.setProgress((int) holder.textureMovie.getVideoPosition());
            holder.seekBar.post(holder.seekbarRunnable);
        }
    }

    /**
     * Hides the row's spinner if it is showing. It is public so the host can call it.
     */
    public void hideLoading(VideoViewHolder holder) {
        if (holder.mLoadingProgress.getVisibility() == View.VISIBLE) {
            holder.mLoadingProgress.setVisibility(View.GONE);
        }
    }

    /**
     * Reports one play for the movie id. No response handling is attached.
     */
    private void setMoviePlayCounts(int movieId) {
        Map<String, String> values = new HashMap<String, String>();
        values.put("movieid", "" + movieId);
        HttpRequest.instance().requestUploadPlayCount(values);
    }

    /**
     * Toggles the row on isVideoPlaying. Pausing stops the player and the seek-bar ticks and
     * clears the spinner. Playing either seeks to a saved positive movieProgress or starts the
     * player, then restarts the ticks. Each branch logs its own analytics event first.
     */
    public void playerControl(VideoViewHolder holder, RecommendEntity entity) {
        LogUtil.i(TAG, "isPlaying = " + holder.isVideoPlaying);
        if (holder.isVideoPlaying) {
            //暂停
            HashMap<String, String> map = new HashMap<>();
            map.put("title", entity.getChinesename());
            map.put("position", "暂停");
            StatService.onEvent(mContext, "short_movie_list_operation", "label_short_movie", 1, map);
            LogUtil.i("baidu", "title = " + map.get("title") + "      position = " + map.get("position"));
            MobclickAgent.onEvent(mContext, "short_movie_list_operation", map);
            LogUtil.i("umeng", "title = " + map.get("title") + "      position = " + map.get("position"));

            holder.mLoadingProgress.setVisibility(View.GONE);
            holder.imgInfoBarPlay.setImageDrawable(mContext.getResources().getDrawable(R.drawable.shortvideo_list_icon_play));
            holder.textureMovie.pausePlayer();
            holder.isVideoPlaying = false;
            // Stops the self-reposting SeekBarRunnable. Clearing isVideoPlaying first would also
            // end it at its next run.
            holder.seekBar.removeCallbacks(holder.seekbarRunnable);
        } else {
            //播放
            HashMap<String, String> map = new HashMap<>();
            map.put("title", entity.getChinesename());
            map.put("position", "播放");
            StatService.onEvent(mContext, "short_movie_list_operation", "label_short_movie", 1, map);
            LogUtil.i("baidu", "title = " + map.get("title") + "      position = " + map.get("position"));
            MobclickAgent.onEvent(mContext, "short_movie_list_operation", map);
            LogUtil.i("umeng", "title = " + map.get("title") + "      position = " + map.get("position"));

            holder.imgInfoBarPlay.setImageDrawable(mContext.getResources()
                    .getDrawable(R.drawable.shortvideo_list_icon_pause));
            // A positive saved position is used once and then cleared, so the next play starts
            // normally.
            if (this.movieProgress > 0) {
                int startPosition = this.movieProgress;
                holder.textureMovie.seekPlayer(startPosition);
                this.movieProgress = 0;
            } else {
                holder.textureMovie.startPlayer();
            }
            holder.isVideoPlaying = true;
            // Removing before posting keeps a single update loop running. Without it, every play
            // would add another one-second chain.
            holder.seekBar.removeCallbacks(holder.seekbarRunnable);
            holder.seekBar.post(holder.seekbarRunnable);
        }
    }

    /** 控制底部infobar显示与隐藏 */
    public void showOrHideInfoBar(VideoViewHolder holder, boolean shouldShow, boolean HidePoster) {
        if (shouldShow) {
            holder.tvDefaultMovieDuration.setVisibility(View.INVISIBLE);
            holder.imgPlay.setVisibility(View.INVISIBLE);
            holder.imgPoster.setVisibility(View.INVISIBLE);
            holder.layoutInfoBar.setVisibility(View.VISIBLE);
        } else {
            if (HidePoster) {
                holder.imgPoster.setVisibility(View.VISIBLE);
            } else {
                holder.imgPoster.setVisibility(View.INVISIBLE);
            }
            holder.tvDefaultMovieDuration.setVisibility(View.VISIBLE);
            holder.imgPlay.setVisibility(View.VISIBLE);
            holder.layoutInfoBar.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return mData == null ? 0 : mData.size();
    }

    @Override
    public int getItemViewType(int position) {
        return  mData.size() > position && mData.get(position) != null && !StringUtil.isBlank(mData.get(position).getDatatype())
                && mData.get(position).getDatatype().equals("ad") ? VIEW_TYPE_AD
                : mData.size() > position && mData.get(position) != null && "adconf".equals(mData.get(position).getDatatype()) ?
                VIEW_TYPE_THIRD_AD : VIEW_TYPE_VIDEO;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Caches the row's views and holds its playback state: isVideoPlaying drives playerControl and
     * the seek-bar loop, and enableVolume tracks the mute icon.
     */
    public static class VideoViewHolder extends RecyclerView.ViewHolder {

        View layoutInfoBar;
        View layoutComment;
        View layoutLike;
        View layoutMovieView;
        TextView tvDefaultMovieDuration;
        ImageView imgPoster;
        VideoTextureView textureMovie;
        TextView tvTitle;

        ImageView imgAvatar;
        TextView tvUsername;
        TextView tvPlayNum;
        TextView tvCommentNum;
        TextView tvLikedNum;
        ImageView imgLike;

        ImageView imgVolumeBtn;

        TextView tvInfoBarDuration;
        TextView tvInfoBarMoviePosition;
        ImageView imgInfoBarPlay;
        /**
         * True while the row is treated as playing. The adapter, the player callbacks and the
         * seek-bar drag all set it.
         */
        boolean isVideoPlaying;
        /**
         * Set from the music stream volume on the first buffer update.
         */
        boolean enableVolume;

        ImageView imgPlay;
        JainkSeekBar seekBar;
        /**
         * One runnable per holder, created once, so removeCallbacks can always find and cancel it.
         */
        Runnable seekbarRunnable;

        ImageView imgFullScreen;
        ProgressBar mLoadingProgress;

        public VideoViewHolder(View itemView) {
            super(itemView);
            layoutMovieView = itemView.findViewById(R.id.id_layout_root_movie_view);
            layoutInfoBar = itemView.findViewById(R.id.id_layout_info_bar);
            layoutComment = itemView.findViewById(R.id.id_layout_comment);
            layoutLike = itemView.findViewById(R.id.id_layout_like);
            tvDefaultMovieDuration = (TextView) itemView.findViewById(R.id.id_text_default_movie_duration);
            imgPoster = (ImageView) itemView.findViewById(R.id.image_poster);
            textureMovie = (VideoTextureView) itemView.findViewById(R.id.id_texture_view);
            tvInfoBarDuration = (TextView) itemView.findViewById(R.id.id_txt_movie_duration);
            tvInfoBarMoviePosition = (TextView) itemView.findViewById(R.id.id_txt_movie_position);
            tvTitle = (TextView) itemView.findViewById(R.id.movie_title);
            imgAvatar = (ImageView) itemView.findViewById(R.id.image_head);
            tvUsername = (TextView) itemView.findViewById(R.id.id_anchor_username);
            tvPlayNum = (TextView) itemView.findViewById(R.id.play_count);
            tvCommentNum = (TextView) itemView.findViewById(R.id.comment_count);
            tvLikedNum = (TextView) itemView.findViewById(R.id.like_count);
            imgLike = (ImageView) itemView.findViewById(R.id.follow_icon);
            imgVolumeBtn = (ImageView) itemView.findViewById(R.id.id_img_volume_btn);
            imgInfoBarPlay = (ImageView) itemView.findViewById(R.id.id_img_play_btn_info_bar);
            imgPlay = (ImageView) itemView.findViewById(R.id.id_img_play_btn);
            imgFullScreen = (ImageView) itemView.findViewById(R.id.id_img_full_screen_btn); //全屏播放
            seekBar = (JainkSeekBar) itemView.findViewById(R.id.js_player_seekbar);
            mLoadingProgress = (ProgressBar) itemView.findViewById(R.id.loading_progress);

            seekbarRunnable = new SeekBarRunnable(VideoViewHolder.this);
        }

        /**
         * Static and holding only its holder. Each run copies the player position in milliseconds
         * into the seek bar and position text, then reposts itself 1000 ms later. It stops on its
         * own once isVideoPlaying is false.
         */
        private static class SeekBarRunnable implements Runnable {

            VideoViewHolder mVideoViewHolder;

            SeekBarRunnable(VideoViewHolder holder) {
                mVideoViewHolder = holder;
            }

            @Override
            public void run() {
                if (mVideoViewHolder.isVideoPlaying) {
                    mVideoViewHolder.seekBar.setProgress((int) mVideoViewHolder.textureMovie.getVideoPosition());
                    mVideoViewHolder.tvInfoBarMoviePosition.setText(StringUtil.millisecondsToString(mVideoViewHolder.textureMovie.getVideoPosition()));
                    mVideoViewHolder.seekBar.postDelayed(this, 1000);
                }
            }
        }
    }

    /**
     * Holder for a first-party ad card: a rounded poster and a title.
     */
    public static class AdViewHolder extends RecyclerView.ViewHolder {
        CustomShapeImageView poster;
        TextView title;

        public AdViewHolder(View itemView) {
            super(itemView);
            poster = (CustomShapeImageView) itemView.findViewById(R.id.movie_poster);
            title = (TextView) itemView.findViewById(R.id.movie_title);

        }
    }

    /**
     * Holder for a third-party ad card, with the same poster and title plus the logo and ad-text
     * images that the QUAD path shows.
     */
    public static class ThirdAdViewHolder extends RecyclerView.ViewHolder {
        CustomShapeImageView poster;
        TextView title;
        ImageView adLogo;
        ImageView adText;

        public ThirdAdViewHolder(View itemView) {
            super(itemView);
            poster = (CustomShapeImageView) itemView.findViewById(R.id.movie_poster);
            title = (TextView) itemView.findViewById(R.id.movie_title);
            adLogo = (ImageView) itemView.findViewById(R.id.ad_logo);
            adText = (ImageView) itemView.findViewById(R.id.ad_txt);

        }
    }

    /**
     * Implemented by the host screen. Play paths call allowPlayInMobile and onSwitched unguarded,
     * while ad failures are null-checked before onAdRequestFailed.
     */
    public interface ManualSwitchItemCallback {

        /**
         * Asks the host to start playback in the given row after the network checks have passed.
         */
        void onSwitched(VideoViewHolder holder);

        /** 广告请求失败 */
        void onAdRequestFailed();

        /** 非WiFi情况下是否允许播放 */
        void allowPlayInMobile(boolean isAllowed);
    }
}

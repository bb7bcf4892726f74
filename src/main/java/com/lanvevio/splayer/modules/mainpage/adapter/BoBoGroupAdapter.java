/*
 * Feeds a RecyclerView with a mixed feed and picks each row's holder from the entity's own
 * getType() value: recommended videos, a horizontal strip of recommended users, up-master videos,
 * the user's own videos, a not-logged-in prompt and the NO_LIKE placeholder. The caller passes its
 * list to setData, and the adapter keeps using and editing that same list, removing a row in place
 * when its close button is tapped and reporting the removed id through OnCloseMovieListener. Click
 * handlers open login, profile, comment or detail screens, send like and follow requests through
 * HttpRequest, and log events to both the StatService and MobclickAgent analytics libraries.
 * Follows tapped while logged out are kept in followUserId so a caller can read them with
 * getFollowUserId after login and then call clearFollowUserId. Like and follow callbacks store
 * their result in the entity, so the next bind of that row shows it.
 */
package com.lanvevio.splayer.modules.mainpage.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.lanvevio.base.AppContext;
import com.lanvevio.base.mvp.BaseMvpView;
import com.lanvevio.base.util.DensityUtil;
import com.lanvevio.base.util.FomatsUtils;
import com.lanvevio.base.util.LogUtil;
import com.lanvevio.base.util.NetworkUtils;
import com.lanvevio.base.util.StringUtil;
import com.lanvevio.base.util.TimeUtil;
import com.lanvevio.base.util.ToastUtil;
import com.lanvevio.base.view.ClickEffectTouchEvent;
import com.lanvevio.base.view.CustomShapeImageView;
import com.lanvevio.ibobobase.common.UserConstant;
import com.lanvevio.ientitybase.entity.BoBoGroupMovieRecommendEntity;
import com.lanvevio.ientitybase.entity.FeaturedEntity;
import com.lanvevio.ientitybase.entity.RecommendEntity;
import com.lanvevio.inetwork.retrofit.HttpRequest;
import com.lanvevio.inetwork.retrofit.RetrofitResponse;
import com.lanvevio.splayer.BoBoApplication;
import com.lanvevio.splayer.R;
import com.lanvevio.splayer.modules.movie.userInterface.MovieCommentActivity;
import com.lanvevio.splayer.modules.mycenter.ImageOptions;
import com.lanvevio.splayer.modules.mycenter.view.activity.LoginActivity;
import com.lanvevio.splayer.modules.mycenter.view.activity.MyCenterActivity;
import com.lanvevio.splayer.util.ClickEventUtils;
import com.lanvevio.splayer.util.TagsUtil;
import com.lanvevio.splayer.view.CustomOutlineProvider;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import rx.functions.Action1;

public class BoBoGroupAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View-type codes that getItemViewType returns straight from each entity's getType(), so the
     * entity type values must match these numbers; onCreateViewHolder matches only these six.
     */
    public static final int NORMAL_RECOMMEND_MOVIE = 0;
    public static final int NORMAL_RECOMMEND_PERSON = 1;
    public static final int UP_MASTER_MOVIE = 2;
    public static final int NOT_LOGIN = 3;
    public static final int NO_LIKE = 4;
    public static final int MY_MOVIES = 5;
    /**
     * Host activity, used as the Context for inflating, resources, starting activities and
     * analytics, and cast to BaseMvpView in the single-follow request.
     */
    private Activity mActivity;
    /**
     * Null when the adapter is built through the two-argument constructor.
     */
    private FragmentManager manager;
    /**
     * Null below API 21. resizePic builds a separate provider with explicit width and height for
     * each view it resizes.
     */
    CustomOutlineProvider mOutlineProvider;
    /**
     * Receives the entity id of a recommended video just before its row is removed. When it is
     * null the row is still removed.
     */
    private OnCloseMovieListener listener;
    /**
     * The caller's list, held by reference from setData; closing a row removes from this same
     * list, so the caller's list shrinks too. Null until setData is called.
     */
    private List<BoBoGroupMovieRecommendEntity> data;
    /**
     * Its write lock is held while a row is removed from data and the removal is announced to
     * RecyclerView.
     */
    private ReentrantReadWriteLock lock = new ReentrantReadWriteLock();
    /**
     * Created with the Looper of the constructing thread, so the delayed range refresh runs on
     * that thread; RecyclerView notifications have to run on the main thread.
     */
    private Handler handler = new Handler();
    /**
     * Ids of users the current user tried to follow: single follows and Follow All taps made while
     * logged out, plus every follow the inner person adapter reports. The same id can be added
     * more than once.
     */
    private ArrayList<String> followUserId = new ArrayList<String>();
    /**
     * Passed as the view argument of the like and multi-follow requests.
     */
    BaseMvpView mMvpView;
    /**
     * Built once from mActivity and reused for every onCreateViewHolder call.
     */
    private LayoutInflater mLayoutInflater;

    /**
     * The outline provider is created only on API 21 and above because View outlines exist only
     * from that level.
     */
    public BoBoGroupAdapter(Activity ctx, FragmentManager manager,BaseMvpView baseMvpView) {
        mActivity = ctx;
        this.manager = manager;
        mMvpView=baseMvpView;
        mLayoutInflater= LayoutInflater.from(mActivity);
        if (android.os.Build.VERSION.SDK_INT >= 21) {
            mOutlineProvider = new CustomOutlineProvider(DensityUtil.dp2px(ctx,8));
        }
    }

    /**
     * Delegates to the main constructor with a null FragmentManager.
     */
    public BoBoGroupAdapter(Activity ctx,BaseMvpView baseMvpView) {
       this(ctx,null,baseMvpView);
    }


    /**
     * Stores the list reference without copying and rebinds every row. A null list makes
     * getItemCount report 0 rows.
     */
    public void setData(List<BoBoGroupMovieRecommendEntity> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    /**
     * Returns the stored ids as ArrayList.toString text after dropping the first entry equal to
     * the current user's id. Example: with [7, 12, 7] and current id 7 the list becomes [12, 7]
     * and the method returns "[12, 7]". The removal changes followUserId itself, not only the
     * returned text.
     */
    public String getFollowUserId() {
        for (String s : followUserId) {
            if (UserConstant.getUserId().equals(s)) {
                // The break right after remove is required: continuing a for-each after a
                // structural change to the ArrayList would throw ConcurrentModificationException.
                followUserId.remove(s);
                break;
            }
        }
        return followUserId.toString();
    }

    /**
     * Empties the stored ids, so the log line that follows always prints "followUserId = []".
     */
    public void clearFollowUserId() {
        followUserId.clear();
        LogUtil.e("dev", "followUserId = " + followUserId.toString());
    }

    /**
     * Three video types inflate the same item layout and differ only in holder class, which
     * decides which bind method onBindViewHolder calls. A viewType outside the six constants
     * leaves holder null.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        switch (viewType) {
            //推荐的视频
            case NORMAL_RECOMMEND_MOVIE:
                holder = new MovieRecommendHolder(mLayoutInflater.inflate(R.layout.bobo_group_fragment_movie_recommend_item, parent, false));
                break;
            //推荐的关注
            case NORMAL_RECOMMEND_PERSON:
                holder = new PersonRecommendHolder(mLayoutInflater.inflate(R.layout.bobo_group_fragment_person_recommend, parent, false));
                break;
            //up主的视频
            case UP_MASTER_MOVIE:
                holder = new UpMasterMoviesHolder(mLayoutInflater.inflate(R.layout.bobo_group_fragment_movie_recommend_item, parent, false));
                break;
            case MY_MOVIES:
                holder = new MyMoviesHolder(mLayoutInflater.inflate(R.layout.bobo_group_fragment_movie_recommend_item, parent, false));
                break;
            //没有登录
            case NOT_LOGIN:
                holder = new NotLoginHolder(mLayoutInflater.inflate(R.layout.bobo_group_fragment_not_login, parent, false));
                break;
            //我的喜欢
            case NO_LIKE:
                holder = new NoLikeHolder(mLayoutInflater.inflate(R.layout.bobo_group_fragment_no_like, parent, false));
                break;
        }
        return holder;
    }

    /**
     * Dispatches on the holder's class rather than on the view type. NoLikeHolder has no branch,
     * so that row shows its inflated layout with nothing bound. An empty list returns before any
     * data.get call.
     */
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        if (data.size() < 1) return;
        if (holder instanceof NotLoginHolder) {
            bindNotLogin((NotLoginHolder) holder);
        } else if (holder instanceof MovieRecommendHolder) {
            bindMovieRecommend(data.get(position), (MovieRecommendHolder) holder, position);
        } else if (holder instanceof PersonRecommendHolder) {
            // The person row binds the entity's uplist, the list of recommended users, rather than
            // the entity itself.
            bindPersonRecommend(data.get(position).getUplist(), (PersonRecommendHolder) holder);
        } else if (holder instanceof UpMasterMoviesHolder) {
            bindUpMasterMovies(data.get(position), (UpMasterMoviesHolder) holder);
        }else if(holder instanceof MyMoviesHolder){
            bindMyMovies(data.get(position), (MyMoviesHolder) holder);
        }
    }

    /**
     * Only installs a click handler: it opens LoginActivity and logs a bo_group_button event with
     * the same title map to both analytics libraries.
     */
    private void bindNotLogin(NotLoginHolder holder) {
        holder.login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.startActivity(new Intent(mActivity, LoginActivity.class));
                Map<String, String> map = new HashMap<String, String>();
                map.put("title", "登录/注册");
                StatService.onEvent(mActivity, "bo_group_button", "label_bo_group", 1, map);
                LogUtil.i("baidu", "title = " + map.get("title"));
                MobclickAgent.onEvent(mActivity,"bo_group_button", map);
                LogUtil.i("umeng", "title = " + map.get("title"));
            }
        });
    }

    /**
     * Binds a recommended video card: author header, cover, counters, the optional recommendation
     * banner with its close button, and the like and follow buttons. Visibility is set on both
     * branches of each check because holders are recycled between entities. Returns without
     * touching the views when the row or its inner entity is null.
     */
    private void bindMovieRecommend(final BoBoGroupMovieRecommendEntity entity, final MovieRecommendHolder holder, final int position) {
        if (entity == null || entity.getEntity() == null) return;
        // Sizes the card to the screen width before binding content; see resizePic.
        resizePic(holder.movieLayout);
        // Up-master and my-movies rows set this divider INVISIBLE on the same layout, so it is
        // reset to visible on every bind here.
        holder.divider.setVisibility(View.VISIBLE);
        // Recommended entries show the banner and close button. The mark background is mutated
        // before recoloring so the change does not spread to other views sharing that drawable's
        // state; the corner array holds radius pairs for top-left, top-right, bottom-right and
        // bottom-left, so only the right-hand corners get 12 dp.
        if (entity.getEntity().isrecomment()) {
            holder.recommendLayout.setVisibility(View.VISIBLE);
            holder.imageOff.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read from the holder at tap time. The range check
                    // keeps a pending or stale index from throwing once earlier rows have been removed.
                    final int pos = holder.getAdapterPosition();
                    if (pos < 0 || pos >= data.size()) return;
                    // The write lock brackets the listener call, the list removal and the
                    // notifications so they happen as one step with respect to any other holder of
                    // this lock.
                    lock.writeLock().lock();
                    // The listener hears about the close before the row leaves the list; the id is
                    // passed as the decimal text of getId().
                    if (listener != null) {
                        listener.closeMovie(entity.getEntity().getId() + "");
                    }
                    // remove(int) removes by index, and notifyItemRemoved must follow with the
                    // same index so RecyclerView's idea of the list matches data.
                    data.remove(pos);
                    notifyItemRemoved(pos);
                    // Rows are bound with their position at bind time. After one item is
                    // removed, every later item's stored index is one too high until it is
                    // rebound. This delayed range change rebinds the tail after the remove
                    // animation. For example, with 10 items, removing index 3 leaves 9, so
                    // positions 3 to 8 (6 items) are rebound.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            notifyItemRangeChanged(pos, data.size() - pos);
                        }
                    }, 130);
                    lock.writeLock().unlock();
                    if(UserConstant.isLogin()) {
                        Map<String, String> map = new HashMap<String, String>();
                        map.put("title", entity.getEntity().getTitle());
                        map.put("position", "不喜欢");
                        StatService.onEvent(mActivity, "bo_group_recommend_movie", "label_bo_group", 1, map);
                        LogUtil.i("baidu", "title = " + map.get("title") + "      position = " + map.get("position"));
                        MobclickAgent.onEvent(mActivity,"bo_group_recommend_movie", map);
                        LogUtil.i("umeng", "title = " + map.get("title") + "      position = " + map.get("position"));
                    }
                }
            });

            ((GradientDrawable) holder.recommendMark.getBackground().mutate()).setColor(mActivity.getResources().getColor(R.color.color11));
            ((GradientDrawable) holder.recommendMark.getBackground().mutate()).setCornerRadii(new float[]{0.0f, 0.0f, DensityUtil.dip2px(mActivity, 12), DensityUtil.dip2px(mActivity, 12), DensityUtil.dip2px(mActivity, 12), DensityUtil.dip2px(mActivity, 12), 0.0f, 0.0f});
        } else {
            // Non-recommended entries hide the banner, which a recycled holder may still be
            // showing.
            holder.recommendLayout.setVisibility(View.GONE);
        }

        // Cover and avatar load asynchronously through Universal Image Loader, each with its own
        // option set from ImageOptions.
        ImageLoader.getInstance().displayImage(entity.getEntity().getCoverurl(), holder.poster, ImageOptions.getDefaultImageOption(true, false));
        holder.movieTitle.setText(entity.getEntity().getTitle());
        ImageLoader.getInstance().displayImage(entity.getEntity().getAvatar(), holder.imageHead, ImageOptions.getImgHeadImageOptions(true, false));
        holder.name.setText(entity.getEntity().getNickname());


        // Time source is addtime, or createtime when addtime is blank. If TimeUtil gives a blank
        // label, "刚刚" is used. Example: a video count of 5 with label "刚刚" renders "5个作品 | 刚刚".
        String createTime = entity.getEntity().getAddtime();
        if (StringUtil.isBlank(createTime)) {
            createTime = entity.getEntity().getCreatetime();
        }
        String creatTimeName = TimeUtil.converTimeName(createTime);
        if (StringUtil.isBlank(creatTimeName)) {
            creatTimeName = "刚刚";
        }
        holder.countMovie.setText(entity.getEntity().getVideocount()
                + "个作品" + " | " + creatTimeName);

        // ClickEffectTouchEvent supplies the press feedback; the click listener below does the
        // navigation.
        holder.movieLayout.setOnTouchListener(new ClickEffectTouchEvent());
        holder.movieLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The entity is converted to the FeaturedEntity that ClickEventUtils routes on.
                // Pano items and movies whose data info has isPanoType 1 are relabeled
                // "panodetail" first, so ClickEventUtils receives that type for them.
                FeaturedEntity feature = entity.getEntity().convertToFeature();
                if ("pano".equals(feature.getDatatype()) || ("movie".equals(feature.getDatatype()) && feature.getDataInfo().getIsPanoType() == 1)) {
                    feature.setDatatype("panodetail");
                }
                ClickEventUtils.setCommonClickEvent(mActivity, feature);
                Map<String, String> map = new HashMap<String, String>();
                map.put("title", entity.getEntity().getTitle());
                map.put("position", "图");
                // Logged-in and logged-out taps are logged under different event ids,
                // bo_group_recommend_movie and bo_group_recom_movie_unlogin, with the same map.
                if(UserConstant.isLogin()) {
                    StatService.onEvent(mActivity, "bo_group_recommend_movie", "label_bo_group", 1, map);
                    LogUtil.i("baidu", "title = " + map.get("title") + "      position = " + map.get("position"));
                    MobclickAgent.onEvent(mActivity,"bo_group_recommend_movie", map);
                    LogUtil.i("umeng", "title = " + map.get("title") + "      position = " + map.get("position"));
                }else{
                    StatService.onEvent(mActivity, "bo_group_recom_movie_unlogin", "label_bo_group", 1, map);
                    LogUtil.i("baidu", "title = " + map.get("title") + "      position = " + map.get("position"));
                    MobclickAgent.onEvent(mActivity,"bo_group_recom_movie_unlogin", map);
                    LogUtil.i("umeng", "title = " + map.get("title") + "      position = " + map.get("position"));
                }
            }
        });
        // Play count goes through FomatsUtils.formatCount; comment, danmu and like counts are
        // shown as raw numbers.
        holder.playCount.setText(FomatsUtils.formatCount(mActivity, entity.getEntity().getPlaynum()));
        holder.commentCount.setText(entity.getEntity().getComment() + "");
        holder.danmuCount.setText(entity.getEntity().getDanmu() + "");
        holder.likeCount.setText(entity.getEntity().getScore() + "");
        // Photos hide the duration, comment and like areas; other types show them again, which a
        // recycled holder needs.
        if ("photo".equals(entity.getEntity().getDatatype())) {
            holder.movieTime.setVisibility(View.GONE);
            holder.commentIconLayout.setVisibility(View.GONE);
            holder.goodIconLayout.setVisibility(View.GONE);
        } else {
            holder.movieTime.setVisibility(View.VISIBLE);
            holder.commentIconLayout.setVisibility(View.VISIBLE);
            holder.goodIconLayout.setVisibility(View.VISIBLE);
            // Duration text is set only when it contains "分". Otherwise the text is cleared.
            if (!StringUtil.isBlank(entity.getEntity().getMovietime()) && entity.getEntity().getMovietime().contains("分")) {
                String videoTime = StringUtil.getVideoLong(entity.getEntity().getMovietime());
                holder.movieTime.setText(videoTime);
            } else {
                holder.movieTime.setText("");
            }
        }

        // The danmu area is hidden only for a plain movie, meaning datatype "movie" with
        // isPanoType other than 1.
        if (("movie".equals(entity.getEntity().getDatatype()) && entity.getEntity().getIsPanoType() != 1)) {
            holder.danmuIconLayout.setVisibility(View.GONE);
        } else {
            //如果是全景或者照片，则显示弹幕；
            holder.danmuIconLayout.setVisibility(View.VISIBLE);
        }

        // movieType is written only when TagsUtil returns non-blank text.
        String bottomTags = TagsUtil.getBottomTags(entity.getEntity());
        if (!StringUtil.isBlank(bottomTags)) {
            holder.movieType.setText(bottomTags);
        }

        // Not liked: the button is enabled with the outline icon. Liked: it is disabled and the
        // icon and count color switch.
        if (!entity.getEntity().isGood()) {
            holder.goodIconLayout.setEnabled(true);
            holder.goodIcon.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.bo_icon_admire));
            holder.likeCount.setTextColor(mActivity.getResources().getColor(R.color.v4_color3));
        } else {
            holder.goodIconLayout.setEnabled(false);
            holder.goodIcon.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.public_ico_admire));
            holder.likeCount.setTextColor(mActivity.getResources().getColor(R.color.color8));

        }
        // A logged-out tap opens login without any request. An entity already marked liked sends
        // nothing, which also covers a second tap.
        holder.goodIconLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!UserConstant.isLogin()) {
                    mActivity.startActivity(new Intent(mActivity, LoginActivity.class));
                    return;
                }
                if (!entity.getEntity().isGood()) {
                    Map<String, String> map = new HashMap<>();
                    map.put("userid", UserConstant.getUserId());
                    map.put("sessid", UserConstant.getSeesionId());
                    map.put("movieid", entity.getEntity().getId() + "");
                    HttpRequest.instance().requestAddLike(map, new Action1<RetrofitResponse<Object>>() {
                        @Override
                        public void call(RetrofitResponse<Object> response) {
                            // A missing response or header, or any status other than 200, leaves
                            // the entity and views unchanged.
                            if (response == null || response.getHeader() == null || response.getHeader().getRetStatus() != 200)
                                return;
                            // The entity is updated before the position check, so the like and the
                            // score plus one survive even when this holder now shows another row,
                            // and they appear on the next bind.
                            entity.getEntity().setGood(true);
                            entity.getEntity().setScore(entity.getEntity().getScore() + 1);
                            int pos = holder.getAdapterPosition();
                            // The holder may have been recycled while the request ran. Views
                            // change only if the holder still sits at a valid position whose
                            // entity is this same object, compared by reference.
                            if (pos < 0 || pos >= data.size() || data.get(pos) != entity) return;
                            holder.goodIconLayout.setEnabled(false);
                            holder.goodIcon.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.public_ico_admire));

                            holder.likeCount.setText(entity.getEntity().getScore() + "");
                            holder.likeCount.setTextColor(mActivity.getResources().getColor(R.color.color8));
                        }
                    },mMvpView);
                }
            }
        });

        // The follow button shows only when the author is not yet followed and is not the current
        // user. equals is called on the entity's user id, so that id must be non-null here.
        if (!entity.getEntity().isFollow() && !entity.getEntity().getUserid().equals(UserConstant.getUserId())) {
            holder.follow.setVisibility(View.VISIBLE);
            holder.follow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // This analytics event fires before the login check, so logged-in and
                    // logged-out taps are both counted.
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("title", entity.getEntity().getNickname());
                    map.put("position", "关注");
                    StatService.onEvent(mActivity, "bo_group_recommend_movie", "label_bo_group", 1, map);
                    LogUtil.i("baidu", "title = " + map.get("title") + "      position = " + map.get("position"));
                    MobclickAgent.onEvent(mActivity,"bo_group_recommend_movie", map);
                    LogUtil.i("umeng", "title = " + map.get("title") + "      position = " + map.get("position"));

                    // Logged out: the author's id is queued in followUserId and the login screen
                    // opens; no request is sent.
                    if (!UserConstant.isLogin()) {
                        followUserId.add(entity.getEntity().getUserid());
                        mActivity.startActivity(new Intent(mActivity, LoginActivity.class));
                    } else {
                        Map<String, String> map1 = new HashMap<String, String>();
                        map1.put("userid", UserConstant.getUserId());
                        map1.put("sessid", UserConstant.getSeesionId());
                        map1.put("follow_userid", entity.getEntity().getUserid());
                        // The callback's view argument is mActivity cast to BaseMvpView, so this
                        // path needs the host activity to implement that interface, while the like
                        // request uses mMvpView.
                        HttpRequest.instance().addUgcFollow(map1, new Action1<RetrofitResponse<Object>>() {
                            @Override
                            public void call(RetrofitResponse<Object> response) {
                                if (response == null || response.getHeader() == null || response.getHeader().getRetStatus() != 200)
                                    return;
                                ToastUtil.showToast(AppContext.mContext, "关注成功");
                                // Same order as the like callback: entity first, then the view
                                // only if this holder still shows that entity.
                                entity.getEntity().setFollow(true);
                                int pos = holder.getAdapterPosition();
                                if (pos < 0 || pos >= data.size() || data.get(pos) != entity) return;
                                holder.follow.setVisibility(View.GONE);
                            }
                        },(BaseMvpView)mActivity);
                    }

                }
            });
        } else {
            holder.follow.setVisibility(View.GONE);
        }
        // Opens the author's profile with the user id in the USER_ID extra. Only logged-in taps
        // are sent to analytics.
        holder.boGroupLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.startActivity(new Intent(mActivity, MyCenterActivity.class).putExtra("USER_ID", entity.getEntity().getUserid()));
                if(UserConstant.isLogin()) {
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("title", entity.getEntity().getNickname());
                    map.put("position", "头像");
                    StatService.onEvent(mActivity, "bo_group_recommend_movie", "label_bo_group", 1, map);
                    MobclickAgent.onEvent(mActivity,"bo_group_recommend_movie", map);
                    LogUtil.i("umeng", "title = " + map.get("title") + "      position = " + map.get("position"));
                }
            }
        });
    }


    /**
     * Binds the horizontal strip of recommended users. A new LinearLayoutManager and inner adapter
     * are created on every bind, so the strip always shows this entity's list. Follows reported by
     * the inner adapter are appended to followUserId.
     */
    private void bindPersonRecommend(final List<RecommendEntity> entity, final PersonRecommendHolder holder) {
        holder.recyclerView.setLayoutManager(new LinearLayoutManager(mActivity, LinearLayoutManager.HORIZONTAL, false));
        holder.recyclerView.setAdapter(new BoBoGroupRecommendPersonAdapter(mActivity, entity).setOnFollowListener(new BoBoGroupRecommendPersonAdapter.OnFollowListener() {
            @Override
            public void OnFollow(String userId) {
                followUserId.add(userId);
            }
        }));
        holder.recyclerView.setFocusableInTouchMode(false);
        holder.recyclerView.requestFocus();
        // The button starts disabled and this loop enables it when at least one user is not
        // followed.
        holder.followAll.setEnabled(false);
        holder.followAll.setText("已关注");
        holder.followAll.setTextColor(mActivity.getResources().getColor(R.color.gray));
        // Example: three users where only the second is unfollowed; the loop enables the button at
        // i = 1, and the later followed user does not turn it back off.
        for (int i = 0; i < entity.size(); i++) {
            if (!entity.get(i).isFollow()) {
                holder.followAll.setEnabled(true);
                holder.followAll.setText("关注全部");
                holder.followAll.setTextColor(mActivity.getResources().getColor(R.color.color3));
            }
        }
        // Follow All builds the id list and logs one analytics event per recommended user, then
        // either defers to login or sends one multi-follow request.
        holder.followAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<String> followidData = new ArrayList<>();
                String userid = UserConstant.getUserId();
                // The current user's id is kept out of the request list, but the analytics event
                // is still logged for every entry, that one included.
                for (int i = 0; i < entity.size(); i++) {
                    if (!userid.equals(entity.get(i).getUserid())) {
                        followidData.add(entity.get(i).getUserid());
                    }
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("title", entity.get(i).getNickname());
                    map.put("position", "关注全部");
                    StatService.onEvent(mActivity, "bo_group_recommend_upmaster", "label_bo_group", 1, map);
                    MobclickAgent.onEvent(mActivity,"bo_group_recommend_upmaster", map);
                    LogUtil.i("umeng", "title = " + map.get("title") + "     position = " + map.get("position"));
                }
                // Logged out: all collected ids join followUserId and login opens; the request is
                // not sent.
                if (!UserConstant.isLogin()) {
                    followUserId.addAll(followidData);
                    mActivity.startActivity(new Intent(mActivity, LoginActivity.class));
                    return;
                }

                // followid carries the list's toString form, for example "[11, 23]" for two users.
                Map<String, String> map = new HashMap<String, String>();
                map.put("userid", UserConstant.getUserId());
                map.put("sessid", UserConstant.getSeesionId());
                map.put("followid", followidData.toString());
                LogUtil.e("dev", "followid = " + followidData.toString());

                HttpRequest.instance().addUgcMultiFollow(map, new Action1<RetrofitResponse<Object>>() {
                    @Override
                    public void call(RetrofitResponse<Object> response) {
                        // A null response or header returns quietly; a non-200 status leaves both
                        // the button and the entities untouched.
                        if (response == null || response.getHeader() == null) return;
                        if (response.getHeader().getRetStatus() == 200) {
                            ToastUtil.showToast(AppContext.mContext, "全部关注成功");
                            // Every entry is marked followed, then notifyDataSetChanged on the
                            // inner adapter redraws the strip and the button switches to its
                            // disabled state.
                            for (int i = 0; i < entity.size(); i++) {
                                entity.get(i).setFollow(true);
                            }
                            holder.recyclerView.getAdapter().notifyDataSetChanged();
                            holder.followAll.setEnabled(false);
                            holder.followAll.setText("已关注");
                            holder.followAll.setTextColor(mActivity.getResources().getColor(R.color.gray));
                        }
                    }
                },mMvpView);

            }
        });
    }

    /**
     * Binds an up-master video card: the banner and author header are hidden and the divider is
     * INVISIBLE, which keeps its space unlike GONE. The cover, title, relative time label from
     * addtime, tags and play count come from the inner entity.
     */
    private void bindUpMasterMovies(final BoBoGroupMovieRecommendEntity entity, final UpMasterMoviesHolder holder) {

        // Returns without binding when the inner entity is null.
        if(entity.getEntity()==null)
            return;

        resizePic(holder.movieLayout);
        final RecommendEntity recommendEntity = entity.getEntity();
        holder.recommendLayout.setVisibility(View.GONE);
        holder.boGroupLayout.setVisibility(View.GONE);
        holder.divider.setVisibility(View.INVISIBLE);

        holder.movieTitle.setText(recommendEntity.getTitle());
        ImageLoader.getInstance().displayImage(recommendEntity.getCoverurl(), holder.poster, ImageOptions.getDefaultImageOption(true, true));
        holder.movieTag.setVisibility(View.VISIBLE);
        holder.movieTag.setText(TimeUtil.converTimeName(recommendEntity.getAddtime()));
        String bottomTag = TagsUtil.getBottomTags(recommendEntity);
        if (!StringUtil.isBlank(bottomTag)) {
            holder.movieType.setText(bottomTag);
        }
        holder.playCount.setText(FomatsUtils.formatCount(mActivity, recommendEntity.getPlaynum()));


        // Photos hide duration, comment and like areas; other types show them and set the duration
        // text when the time string contains "分".
        if ("photo".equals(entity.getEntity().getDatatype())) {
            holder.movieTime.setVisibility(View.GONE);
            holder.commentIconLayout.setVisibility(View.GONE);
            holder.goodIconLayout.setVisibility(View.GONE);
        } else {
            holder.movieTime.setVisibility(View.VISIBLE);
            holder.commentIconLayout.setVisibility(View.VISIBLE);
            holder.goodIconLayout.setVisibility(View.VISIBLE);
            if (!StringUtil.isBlank(recommendEntity.getMovietime()) && recommendEntity.getMovietime().contains("分")) {
                String videoTime = StringUtil.getVideoLong(entity.getEntity().getMovietime());
                holder.movieTime.setText(videoTime);
            }
        }

        // Danmu shows for isPanoType 1 or for photos; every other type hides it.
        if (entity.getEntity().getIsPanoType() == 1) {
            holder.danmuIconLayout.setVisibility(View.VISIBLE);
        }else if(entity.getEntity().getDatatype().equals("photo")){
            holder.danmuIconLayout.setVisibility(View.VISIBLE);
        } else {
            holder.danmuIconLayout.setVisibility(View.GONE);
        }

        holder.commentCount.setText("" + recommendEntity.getComment());

        // The comment tap opens MovieCommentActivity with type 2, passing dataid rather than
        // getId() as movie_id.
        holder.commentIconLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivity, MovieCommentActivity.class);
                intent.putExtra("type", 2);
                intent.putExtra("movie_id", recommendEntity.getDataid() + "");
                intent.putExtra("movie_name", recommendEntity.getTitle());
                mActivity.startActivity(intent);
            }
        });

        // Danmu is read as text here: blank or the literal "null" shows 0, digits such as "1234"
        // are parsed and formatted, and text that fails to parse is caught and also shows 0.
        if (!StringUtil.isBlank(recommendEntity.getDanmu()) && !recommendEntity.getDanmu().equals("null")) {
            try {
                holder.danmuCount.setText(FomatsUtils.formatCount(mActivity, Integer.valueOf(recommendEntity.getDanmu()).intValue()) + "");
            } catch (NumberFormatException e) {
                holder.danmuCount.setText("0");
                e.printStackTrace();
            }
        } else {
            holder.danmuCount.setText("0");
        }


        // The like count is formatted with FomatsUtils here, while the recommended card shows the
        // raw number.
        holder.likeCount.setText(FomatsUtils.formatCount(mActivity, recommendEntity.getScore()) + "");
        holder.movieLayout.setOnTouchListener(new ClickEffectTouchEvent());
        holder.movieLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a network a toast appears and nothing opens.
                if (!NetworkUtils.isNetworkAvailable(mActivity)) {
                    ToastUtil.showToast(mActivity.getApplicationContext(), mActivity.getResources().getString(R.string.Network_Diagnostics));
                    return;
                }
                // The whole conversion sits inside catch (Exception), so a failing conversion or
                // an unparseable dataid only prints a stack trace and the tap does nothing.
                try {
                    FeaturedEntity fe = entity.getEntity().convertToFeature();

                    if (("pano".equals(fe.getDatatype()))
                            || ("movie".equals(fe.getDatatype()) && fe.getDataInfo().getIsPanoType() == 1)) {
                        fe.setDatatype("panodetail");
                    }
                    // A blank dataid or "0" shows a toast and stops. Otherwise the
                    // FeaturedEntity's id is replaced with the parsed dataid before routing; for
                    // example, dataid "452" routes with id 452 whatever getId() held.
                    if(StringUtil.isBlank(entity.getEntity().getDataid())||entity.getEntity().getDataid().equals("0")) {
                        ToastUtil.showToast(mActivity.getApplicationContext(), "该影片或全景图不存在");
                        return ;
                    }
                  fe.setId(Integer.valueOf(entity.getEntity().getDataid()));
                    ClickEventUtils.setCommonClickEvent(mActivity, fe);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });

        if (!entity.getEntity().isGood()) {
            holder.goodIconLayout.setEnabled(true);
            holder.goodIcon.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.bo_icon_admire));
            holder.likeCount.setTextColor(mActivity.getResources().getColor(R.color.v4_color3));
        } else {
            holder.goodIconLayout.setEnabled(false);
            holder.goodIcon.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.public_ico_admire));
            holder.likeCount.setTextColor(mActivity.getResources().getColor(R.color.color8));

        }
        holder.goodIconLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!UserConstant.isLogin()) {
                    mActivity.startActivity(new Intent(mActivity, LoginActivity.class));
                    return;
                }
                // This like request sends dataid as movieid, where the recommended card sends
                // getId().
                if (!entity.getEntity().isGood()) {
                    Map<String, String> map = new HashMap<>();
                    map.put("userid", UserConstant.getUserId());
                    map.put("sessid", UserConstant.getSeesionId());
                    map.put("movieid", entity.getEntity().getDataid() + "");
                    HttpRequest.instance().requestAddLike(map, new Action1<RetrofitResponse<Object>>() {
                        @Override
                        public void call(RetrofitResponse<Object> response) {
                            // Success disables the button, swaps the icon, stores the score plus
                            // one and shows it as a raw number, so a score of 9 becomes "10".
                            if (response == null || response.getHeader() == null || response.getHeader().getRetStatus() != 200)
                                return;
                            holder.goodIconLayout.setEnabled(false);
                            holder.goodIcon.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.public_ico_admire));
                            entity.getEntity().setGood(true);
                            entity.getEntity().setScore(entity.getEntity().getScore() + 1);
                            holder.likeCount.setText(entity.getEntity().getScore() + "");
                            holder.likeCount.setTextColor(mActivity.getResources().getColor(R.color.color8));
                        }
                    },mMvpView);
                }
            }
        });

    }



    /**
     * Same as an up-master row, except the like button gets no state or click handler. A blank
     * danmu count also shows "0".
     */
    private void bindMyMovies(final BoBoGroupMovieRecommendEntity entity, final MyMoviesHolder holder) {

        // Returns without binding when the inner entity is null. Layout, time label, tags,
        // counters, danmu parsing and the comment tap match the up-master row.
        if(entity.getEntity()==null)
            return;

        resizePic(holder.movieLayout);
        final RecommendEntity recommendEntity = entity.getEntity();
        holder.recommendLayout.setVisibility(View.GONE);
        holder.boGroupLayout.setVisibility(View.GONE);
        holder.divider.setVisibility(View.INVISIBLE);

        holder.movieTitle.setText(recommendEntity.getTitle());
        ImageLoader.getInstance().displayImage(recommendEntity.getCoverurl(), holder.poster, ImageOptions.getDefaultImageOption(true, true));
        holder.movieTag.setVisibility(View.VISIBLE);
        holder.movieTag.setText(TimeUtil.converTimeName(recommendEntity.getAddtime()));
        String bottomTag = TagsUtil.getBottomTags(recommendEntity);
        if (!StringUtil.isBlank(bottomTag)) {
            holder.movieType.setText(bottomTag);
        }
        holder.playCount.setText(FomatsUtils.formatCount(mActivity, recommendEntity.getPlaynum()));


        if ("photo".equals(entity.getEntity().getDatatype())) {
            holder.movieTime.setVisibility(View.GONE);
            holder.commentIconLayout.setVisibility(View.GONE);
            holder.goodIconLayout.setVisibility(View.GONE);
        } else {
            holder.movieTime.setVisibility(View.VISIBLE);
            holder.commentIconLayout.setVisibility(View.VISIBLE);
            holder.goodIconLayout.setVisibility(View.VISIBLE);
            if (!StringUtil.isBlank(recommendEntity.getMovietime()) && recommendEntity.getMovietime().contains("分")) {
                String videoTime = StringUtil.getVideoLong(entity.getEntity().getMovietime());
                holder.movieTime.setText(videoTime);
            }
        }

        if (entity.getEntity().getIsPanoType() == 1) {
            holder.danmuIconLayout.setVisibility(View.VISIBLE);
        }else if(entity.getEntity().getDatatype().equals("photo")){
            holder.danmuIconLayout.setVisibility(View.VISIBLE);
        } else {
            holder.danmuIconLayout.setVisibility(View.GONE);
        }

        holder.commentCount.setText("" + recommendEntity.getComment());

        holder.commentIconLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivity, MovieCommentActivity.class);
                intent.putExtra("type", 2);
                intent.putExtra("movie_id", recommendEntity.getDataid() + "");
                intent.putExtra("movie_name", recommendEntity.getTitle());
                mActivity.startActivity(intent);
            }
        });

        if (!StringUtil.isBlank(recommendEntity.getDanmu()) && !recommendEntity.getDanmu().equals("null")) {
            try {
                holder.danmuCount.setText(FomatsUtils.formatCount(mActivity, Integer.valueOf(recommendEntity.getDanmu()).intValue()) + "");
            } catch (NumberFormatException e) {
                holder.danmuCount.setText("0");
                e.printStackTrace();
            }
        } else {
            holder.danmuCount.setText("0");
        }
        holder.likeCount.setText(FomatsUtils.formatCount(mActivity, recommendEntity.getScore()) + "");
        holder.movieLayout.setOnTouchListener(new ClickEffectTouchEvent());
        holder.movieLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!NetworkUtils.isNetworkAvailable(mActivity)) {
                    ToastUtil.showToast(mActivity.getApplicationContext(), mActivity.getResources().getString(R.string.Network_Diagnostics));
                    return;
                }
                // The dataid check runs before the try, so a blank or "0" id shows its toast
                // without converting the entity; a non-numeric id is still caught below.
                if(StringUtil.isBlank(entity.getEntity().getDataid())||entity.getEntity().getDataid().equals("0")) {
                    ToastUtil.showToast(mActivity.getApplicationContext(), "该影片或全景图不存在");
                    return ;
                }
                try {
                    FeaturedEntity fe = entity.getEntity().convertToFeature();
                    fe.setId(Integer.valueOf(entity.getEntity().getDataid()));
                    if (("pano".equals(fe.getDatatype()))
                            || ("movie".equals(fe.getDatatype()) && fe.getDataInfo().getIsPanoType() == 1)) {
                        fe.setDatatype("panodetail");
                    }
                    ClickEventUtils.setCommonClickEvent(mActivity, fe);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });


    }

    /**
     * Gives the card a fixed size: width is the screen width minus 29, so a 1080-wide screen gives
     * 1051, and height comes from FomatsUtils.getPicHeight with that width and the two constants.
     * The params are LinearLayout.LayoutParams, so the view's parent must be a LinearLayout; the
     * card is centered with a 13 dp top margin.
     */
    private void resizePic(View view) {
        float WidthDPTimes = 1.7809278f;
        int RemoveDP = 29;
        int dpHeight = 388;
        int width = BoBoApplication.getInstance().getScreenWidth() - RemoveDP;
        int height = FomatsUtils.getPicHeight(WidthDPTimes, width, dpHeight);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
        params.gravity = Gravity.CENTER_HORIZONTAL;
        params.topMargin = DensityUtil.dip2px(mActivity, 13);
        view.setLayoutParams(params);

        // On API 21 and up the view clips its content to a rounded outline of 8 dp radius sized to
        // the same width and height; older versions get no outline clipping.
        if (android.os.Build.VERSION.SDK_INT >= 21) {
            CustomOutlineProvider outlineProvider = new CustomOutlineProvider(DensityUtil.dip2px(mActivity, 8), width, height);
            view.setClipToOutline(true);
            view.setOutlineProvider(outlineProvider);
        }
    }

    /**
     * The row type comes from the entity itself, so it must be one of the six constants. Rows
     * exist only when data is non-null, because getItemCount reports 0 for null.
     */
    @Override
    public int getItemViewType(int position) {
        return data.get(position).getType();
    }

    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }

    /**
     * Replaces any earlier listener. With null, closing a row still removes it but nothing is
     * notified.
     */
    public void setCloseMovieListener(OnCloseMovieListener listener) {
        this.listener = listener;
    }

    /**
     * Holder for the NO_LIKE row; it keeps no view references because nothing is bound to it.
     */
    private static class NoLikeHolder extends RecyclerView.ViewHolder {
        public NoLikeHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Views of the shared video layout for up-master rows. The banner and author header are hidden
     * as soon as the holder is made, and the like area gets ClickEffectTouchEvent with minScale
     * 0.9.
     */
    private static class UpMasterMoviesHolder extends RecyclerView.ViewHolder {
        private RelativeLayout boGroupLayout;
        private TextView movieType;
        private TextView movieTime;
        private View movieLayout;
        private View recommendLayout;
        private View recommendMark;
        private View imageOff;
        private CustomShapeImageView poster;
        private ImageView commentIcon;
        private ImageView imageHead;
        private ImageView nameIcon;
        private ImageView reward;
        private ImageView follow;
        private ImageView goodIcon;
        private View danmuIconLayout;
        private View commentIconLayout;
        private View goodIconLayout;
        private TextView name;
        private TextView countMovie;
        private TextView movieTitle;
        private TextView movieTag;
        private TextView playCount;
        private TextView commentCount;
        private TextView danmuCount;
        private TextView likeCount;
        private View divider;

        public UpMasterMoviesHolder(View itemView) {
            super(itemView);
            boGroupLayout = (RelativeLayout) itemView.findViewById(R.id.bo_group_layout);
            movieType = (TextView) itemView.findViewById(R.id.movie_type);
            boGroupLayout.setVisibility(View.GONE);
            movieTime = (TextView) itemView.findViewById(R.id.movie_time);
            movieLayout = itemView.findViewById(R.id.movie_layout);
            recommendLayout = itemView.findViewById(R.id.recommend_layout);
            recommendLayout.setVisibility(View.GONE);
            recommendMark = itemView.findViewById(R.id.recommend_mark);
            imageOff = itemView.findViewById(R.id.image_off);
            poster = (CustomShapeImageView) itemView.findViewById(R.id.image_poster);
            commentIcon = (ImageView) itemView.findViewById(R.id.comment_icon);
            imageHead = (ImageView) itemView.findViewById(R.id.image_head);
            nameIcon = (ImageView) itemView.findViewById(R.id.name_icon);
            reward = (ImageView) itemView.findViewById(R.id.reward);
            follow = (ImageView) itemView.findViewById(R.id.follow);
            goodIcon = (ImageView) itemView.findViewById(R.id.good_icon);
            danmuIconLayout = itemView.findViewById(R.id.danmu_icon_layout);
            commentIconLayout = itemView.findViewById(R.id.comment_icon_layout);
            goodIconLayout = itemView.findViewById(R.id.good_icon_layout);
            goodIconLayout.setOnTouchListener(new ClickEffectTouchEvent().minScale(0.9f));
            name = (TextView) itemView.findViewById(R.id.name);
            countMovie = (TextView) itemView.findViewById(R.id.count_movie);
            movieTitle = (TextView) itemView.findViewById(R.id.movie_title);
            movieTag = (TextView) itemView.findViewById(R.id.movie_tag);
            playCount = (TextView) itemView.findViewById(R.id.play_count);
            commentCount = (TextView) itemView.findViewById(R.id.comment_count);
            danmuCount = (TextView) itemView.findViewById(R.id.danmu_count);
            likeCount = (TextView) itemView.findViewById(R.id.like_count);
            divider = itemView.findViewById(R.id.divider);
        }
    }

    /**
     * Same lookups and initial hiding as UpMasterMoviesHolder; a separate class so the instanceof
     * checks in onBindViewHolder send these rows to bindMyMovies.
     */
    private static class MyMoviesHolder extends RecyclerView.ViewHolder {
        private RelativeLayout boGroupLayout;
        private TextView movieType;
        private TextView movieTime;
        private View movieLayout;
        private View recommendLayout;
        private View recommendMark;
        private View imageOff;
        private CustomShapeImageView poster;
        private ImageView commentIcon;
        private ImageView imageHead;
        private ImageView nameIcon;
        private ImageView reward;
        private ImageView follow;
        private ImageView goodIcon;
        private View danmuIconLayout;
        private View commentIconLayout;
        private View goodIconLayout;
        private TextView name;
        private TextView countMovie;
        private TextView movieTitle;
        private TextView movieTag;
        private TextView playCount;
        private TextView commentCount;
        private TextView danmuCount;
        private TextView likeCount;
        private View divider;

        public MyMoviesHolder(View itemView) {
            super(itemView);
            boGroupLayout = (RelativeLayout) itemView.findViewById(R.id.bo_group_layout);
            movieType = (TextView) itemView.findViewById(R.id.movie_type);
            boGroupLayout.setVisibility(View.GONE);
            movieTime = (TextView) itemView.findViewById(R.id.movie_time);
            movieLayout = itemView.findViewById(R.id.movie_layout);
            recommendLayout = itemView.findViewById(R.id.recommend_layout);
            recommendLayout.setVisibility(View.GONE);
            recommendMark = itemView.findViewById(R.id.recommend_mark);
            imageOff = itemView.findViewById(R.id.image_off);
            poster = (CustomShapeImageView) itemView.findViewById(R.id.image_poster);
            commentIcon = (ImageView) itemView.findViewById(R.id.comment_icon);
            imageHead = (ImageView) itemView.findViewById(R.id.image_head);
            nameIcon = (ImageView) itemView.findViewById(R.id.name_icon);
            reward = (ImageView) itemView.findViewById(R.id.reward);
            follow = (ImageView) itemView.findViewById(R.id.follow);
            goodIcon = (ImageView) itemView.findViewById(R.id.good_icon);
            danmuIconLayout = itemView.findViewById(R.id.danmu_icon_layout);
            commentIconLayout = itemView.findViewById(R.id.comment_icon_layout);
            goodIconLayout = itemView.findViewById(R.id.good_icon_layout);
            goodIconLayout.setOnTouchListener(new ClickEffectTouchEvent().minScale(0.9f));
            name = (TextView) itemView.findViewById(R.id.name);
            countMovie = (TextView) itemView.findViewById(R.id.count_movie);
            movieTitle = (TextView) itemView.findViewById(R.id.movie_title);
            movieTag = (TextView) itemView.findViewById(R.id.movie_tag);
            playCount = (TextView) itemView.findViewById(R.id.play_count);
            commentCount = (TextView) itemView.findViewById(R.id.comment_count);
            danmuCount = (TextView) itemView.findViewById(R.id.danmu_count);
            likeCount = (TextView) itemView.findViewById(R.id.like_count);
            divider = itemView.findViewById(R.id.divider);
        }
    }

    /**
     * Holds only the login button of the not-logged-in row.
     */
    private static class NotLoginHolder extends RecyclerView.ViewHolder {
        View login;

        public NotLoginHolder(View itemView) {
            super(itemView);
            login = itemView.findViewById(R.id.login);
        }
    }

    /**
     * Holder for recommended video cards. The banner and author header stay under
     * bindMovieRecommend's control, the reward icon is hidden here and no bind step shows it, and
     * the follow and like buttons get the 0.9 press effect.
     */
    private static class MovieRecommendHolder extends RecyclerView.ViewHolder {

        private View playNumIconLayout;
        private RelativeLayout boGroupLayout;
        private TextView movieType;
        private TextView movieTime;
        private View movieLayout;
        private View recommendLayout;
        private View recommendMark;
        private View imageOff;
        private CustomShapeImageView poster;
        private ImageView imageHead;
        private ImageView nameIcon;
        private ImageView reward;
        private ImageView follow;
        private ImageView goodIcon;
        private View danmuIconLayout;
        private View commentIconLayout;
        private View goodIconLayout;
        private TextView name;
        private TextView countMovie;
        private TextView movieTitle;
        private TextView movieTag;
        private TextView playCount;
        private TextView commentCount;
        private TextView danmuCount;
        private TextView likeCount;
        private View divider;

        public MovieRecommendHolder(View itemView) {
            super(itemView);
            boGroupLayout = (RelativeLayout) itemView.findViewById(R.id.bo_group_layout);
            movieType = (TextView) itemView.findViewById(R.id.movie_type);
            movieTime = (TextView) itemView.findViewById(R.id.movie_time);
            movieLayout = itemView.findViewById(R.id.movie_layout);
            recommendLayout = itemView.findViewById(R.id.recommend_layout);
            recommendMark = itemView.findViewById(R.id.recommend_mark);
            imageOff = itemView.findViewById(R.id.image_off);
            poster = (CustomShapeImageView) itemView.findViewById(R.id.image_poster);
            imageHead = (ImageView) itemView.findViewById(R.id.image_head);
            nameIcon = (ImageView) itemView.findViewById(R.id.name_icon);
            reward = (ImageView) itemView.findViewById(R.id.reward);
            reward.setVisibility(View.GONE);
            follow = (ImageView) itemView.findViewById(R.id.follow);
            follow.setOnTouchListener(new ClickEffectTouchEvent().minScale(0.9f));

            goodIcon = (ImageView) itemView.findViewById(R.id.good_icon);
            danmuIconLayout = itemView.findViewById(R.id.danmu_icon_layout);
            commentIconLayout = itemView.findViewById(R.id.comment_icon_layout);
            goodIconLayout = itemView.findViewById(R.id.good_icon_layout);
            goodIconLayout.setOnTouchListener(new ClickEffectTouchEvent().minScale(0.9f));
            name = (TextView) itemView.findViewById(R.id.name);
            countMovie = (TextView) itemView.findViewById(R.id.count_movie);
            movieTitle = (TextView) itemView.findViewById(R.id.movie_title);
            movieTag = (TextView) itemView.findViewById(R.id.movie_tag);
            playCount = (TextView) itemView.findViewById(R.id.play_count);
            commentCount = (TextView) itemView.findViewById(R.id.comment_count);
            danmuCount = (TextView) itemView.findViewById(R.id.danmu_count);
            likeCount = (TextView) itemView.findViewById(R.id.like_count);
            divider = itemView.findViewById(R.id.divider);
        }
    }

    /**
     * Holder for the recommended-users row: the inner horizontal RecyclerView and the Follow All
     * button with its press effect.
     */
    private static class PersonRecommendHolder extends RecyclerView.ViewHolder {

        RecyclerView recyclerView;
        TextView followAll;

        public PersonRecommendHolder(View itemView) {
            super(itemView);
            recyclerView = (RecyclerView) itemView.findViewById(R.id.recommend_person_recycler);
            followAll = (TextView) itemView.findViewById(R.id.follow_all);
            followAll.setOnTouchListener(new ClickEffectTouchEvent().minScale(0.9f));
        }
    }

    /**
     * Callback for closing a recommended video; movieId is the entity's getId() as decimal text,
     * sent before the row is removed.
     */
    public interface OnCloseMovieListener {
        void closeMovie(String movieId);
    }
}

/*
 * Runs the overlay of a game live room: anchor header, online avatars, chat list, gift banners and
 * effects, entry welcomes, broadcast marquee, red packets, lottery box, quick replies and private
 * chat, laid over a game fragment placed by initGameState. The attaching context must implement
 * LiveGameCallBack, which supplies room data and performs room actions such as follow, send and
 * claim; room events arrive through the overridden view and listener methods. onCreateView binds
 * views, onActivityCreated fetches the shared LiveBundle, then setupLiveRoomInfo reads arguments
 * and wires most clicks. Banners, welcomes and marquee items each drain their own queue, driven by
 * animation ends or InnerHandler on the main looper.
 */
package com.lanvevio.livebase.modules.mainpage.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvevio.base.AppContext;
import com.lanvevio.base.layoutmanager.LinearLayoutManagerWrapper;
import com.lanvevio.base.receiver.WifiReceiver;
import com.lanvevio.base.sp.BoboSp;
import com.lanvevio.base.util.BitmapUtil;
import com.lanvevio.base.util.DateUtil;
import com.lanvevio.base.util.DensityUtil;
import com.lanvevio.base.util.DeviceUtil;
import com.lanvevio.base.util.FomatsUtils;
import com.lanvevio.base.util.IntentUtils;
import com.lanvevio.base.util.LogUtil;
import com.lanvevio.base.util.PreferencesUtils;
import com.lanvevio.base.util.SoftKeyboardUtil;
import com.lanvevio.base.util.StatusBarUtil;
import com.lanvevio.base.util.StringUtil;
import com.lanvevio.base.util.ToastUtil;
import com.lanvevio.base.view.CustomShapeImageView;
import com.lanvevio.ibobobase.common.UserConstant;
import com.lanvevio.ibobobase.common.activity.CustomWebViewActivity;
import com.lanvevio.ibobobase.common.mvp.BaseMvpFragment;
import com.lanvevio.iconstants.live.LiveConstants;
import com.lanvevio.ientitybase.bobochat.BoboChatroomMember;
import com.lanvevio.ientitybase.bobochat.BoboGiftItem;
import com.lanvevio.ientitybase.bobochat.BoboTextMessage;
import com.lanvevio.ientitybase.bobochat.ChatroomBroadcastEntity;
import com.lanvevio.ientitybase.bobochat.LotteryDrawEntity;
import com.lanvevio.ientitybase.bobochat.RedBag.RedBagEnity;
import com.lanvevio.ientitybase.bobochat.RedBag.RedbagObatainInfo;
import com.lanvevio.ientitybase.entity.BadWordsEntity;
import com.lanvevio.ientitybase.entity.live.LiveChatMessageEntity;
import com.lanvevio.ientitybase.entity.live.LiveGiftEntity;
import com.lanvevio.istatistics.UMengConstants;
import com.lanvevio.livebase.R;
import com.lanvevio.livebase.common.imageloader.LiveImageOptions;
import com.lanvevio.livebase.modules.mainpage.LiveDataTransformMapper;
import com.lanvevio.livebase.modules.mainpage.adapter.LiveQuickMsgAdapter;
import com.lanvevio.livebase.modules.mainpage.adapter.MessageAdapter;
import com.lanvevio.livebase.modules.mainpage.adapter.PrivateChatAdapter;
import com.lanvevio.livebase.modules.mainpage.adapter.UserOnlineAdapter;
import com.lanvevio.livebase.modules.mainpage.anim.AnimWrapper;
import com.lanvevio.livebase.modules.mainpage.game.common.entity.GameStateEntity;
import com.lanvevio.livebase.modules.mainpage.game.common.fragment.GameTipsFragmentDialog;
import com.lanvevio.livebase.modules.mainpage.game.factory.FragmentCreateFactory;
import com.lanvevio.livebase.modules.mainpage.presenter.LiveBundle;
import com.lanvevio.livebase.modules.mainpage.presenter.LiveDialogListener;
import com.lanvevio.livebase.modules.mainpage.presenter.LiveGameCallBack;
import com.lanvevio.livebase.modules.mainpage.presenter.LiveGameChatPresenter;
import com.lanvevio.livebase.modules.mainpage.presenter.LiveGameChatView;
import com.lanvevio.livebase.modules.mainpage.presenter.LiveGameListener;
import com.lanvevio.livebase.modules.mainpage.presenter.LiveObservers;
import com.lanvevio.livebase.modules.mainpage.util.UserAuthority;
import com.lanvevio.livebase.modules.mainpage.view.StaggeredGridLayoutManagerWrapper;
import com.lanvevio.livebase.modules.mainpage.view.marquee.MarqueeGiftView;
import com.lanvevio.livebase.modules.mainpage.view.marquee.MarqueeHtmlView;
import com.lanvevio.livebase.modules.mainpage.view.marquee.MarqueeInterpolator;
import com.lanvevio.livebase.modules.mainpage.view.marquee.MarqueeRedPacketView;
import com.lanvevio.livebase.modules.mainpage.view.marquee.OnViewLoadingFinishListener;
import com.lanvevio.livebase.modules.mainpage.view.redpacketview.RedPacketViewLayout;
import com.lanvevio.livebase.modules.mainpage.view.redpacketview.RedPacketViewListener;
import com.lanvevio.livebase.util.LiveSpUtil;
import com.lanvevio.livebase.view.SpaceItemDecoration;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Random;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Serves as the presenter's view and as a game, observer and dialog listener, so room events reach
 * it through the overridden methods below; onResume registers it with LiveObservers and onDestroy
 * unregisters it.
 */
public class LiveGameChatFragment extends BaseMvpFragment<LiveGameChatPresenter> implements LiveGameListener, LiveGameChatView, LiveDialogListener {

    private static final String TAG = "@live&Bobo";
    /**
     * What codes 0 to 6 go to InnerHandler; REMOVE_ONLY carries the gift entity in obj, while
     * REMOVE_AND_RENDER carries the child index to replace in arg1.
     */
    private static final int MSG_GIFT_ARG_REMOVE_ONLY = 0;
    private static final int MSG_GIFT_ARG_REMOVE_AND_RENDER = 1;
    /**
     * Set to Integer.MAX_VALUE, so the size check in addTextMessage never trims the public chat
     * list; private chat uses its own local cap of 200 in addPrivateMessage.
     */
    private static final int MAX_MESSAGE_NUM = Integer.MAX_VALUE;
    private static final int MSG_GIFT_ARG_END = 2;
    /**
     * Posted AUTO_HIDE_TIME_DELAY after a welcome banner finishes sliding in; handling it starts
     * the one-second fade of the welcome view.
     */
    private static final int MSG_REMOVE_WELCOME_VIEW = 3;
    private static final int MSG_HIDE_CLEAR_CHAT_VIEW_BUTTON = 5;
    /**
     * Posted 100 ms after obtainedRedPacket stores a result; InnerHandler then shows the result
     * popup and may bring the red packet button back.
     */
    private static final int SHOW_OBTAINED_REDPACKET_LAYOUT = 6;
    /**
     * Codes 7 and 8 are sent through bHandler and handled in messageHandle rather than in
     * InnerHandler, so their values only need to be distinct within that path.
     */
    private static final int MSG_IF_NEED_REMOVE_ROOM_NOTICE = 7;
    private static final int MSG_IF_NEED_SHOW_GAME_TIPS_DIALOG = 8;
    /**
     * 5000 ms: how long a welcome banner stays before fading, and the delay of the message posted
     * when all chat views are hidden.
     */
    private static final int AUTO_HIDE_TIME_DELAY = 5000;
    /**
     * Room state shared with the host; its flags (isShowPrivateChat, muted, netType,
     * isAnchorFollowed) gate most click handlers. Assigned in onActivityCreated on fresh creation
     * and replaced by each update call.
     */
    LiveBundle mLiveBundle;
    MessageAdapter mMessageApdater;
    LinearLayoutManager mMessageLayoutManager;

    LinearLayout mLayoutGiftContainer;
    View mTextAndienceAchievement;

    TextView mTextLiveState;
    View mLayoutWelcomeView;

    RelativeLayout mLayoutNewMsgLayout;
    TextView mTextNewMsgCount;
    TextView mTextWelcome;
    TextView mTextWelcomeUserLevel;
    TextView mShouHuName;
    TextView mShouHuMessage;
    View mBotomMenuView;
    View mBtnShowEditView, mBtnShowSendGiftView, mBtnShowQuickReplay, mBtnShowPrivateChat, mBtnShare;

    View mLayoutPlayBtn;

    ImageView mPlayImage;
    TextView mTextPlayBtnDesc;

    /**
     * Main-looper handler holding this fragment weakly; gift removal, welcome fades and red packet
     * results all run through it.
     */
    InnerHandler mInnerHandler = new InnerHandler(this);

    Activity mActivity;
    Context mContext;
    /**
     * Set in onAttach(Context) from the attaching context; used for login checks, room data and
     * every action the overlay triggers.
     */
    LiveGameCallBack mInteractionCallback;

    volatile boolean mBatterGiftStateChanged = false;

    /**
     * Created on the first edit click with the bad word list and kept for reuse; the keyboard
     * listener dismisses it when the keyboard hides.
     */
    EditFragmentDialog mEditFragmentDialog;


    FrameLayout mRootLayout;
    private AnimationDrawable animShouhu;
    private ImageView gameBg;
    LiveShouHuListFragment shouHuListFragment = null;
    LiveShouHuApplyFragment shouHuApplyFragment = null;
    LiveGiftFragmentDialog giftFragmentDialog = null;
    RelativeLayout quickMsgView;
    View closeQuickMsg;
    LinearLayout mQuickMsgBg;

    FrameLayout mGameLayout;

    /**
     * True while the quick reply panel is open; most buttons then only close the panel instead of
     * doing their own work.
     */
    boolean isShowQuickMsg = false;
    RecyclerView mQuickMsgRecyclerView;
    ArrayList<String> mQuickReply;
    LiveQuickMsgAdapter mQuickMsgAdapter;
    RelativeLayout privateMsgParent, privateChatParent;
    ImageView privateMsgIcon;
    ImageView newPrivateMsgHint;
    CustomShapeImageView privateChatBlur;
    RecyclerView privateChatRecyclerView;
    PrivateChatAdapter mPrivateChatAdapter;
    LinearLayoutManager mLiLayoutManager;
    /**
     * Anchor as a chat member; filled from arguments in setupLiveRoomInfo, shown by the private
     * chat adapter, and used as the sender of the greeting placed in an empty private chat.
     */
    BoboChatroomMember anchor = new BoboChatroomMember();

    String mRoomId = "";
    String mAnchorId = "";
    String mAnchorNickname = "";
    String mAnchorAvatar = "";
    String mAnchorPosterUrl;
    String mGuardName = "";
    /**
     * Refreshed from the host in setAuthorityUI and forwarded to the gift dialog; -1 there means
     * no guard or private chat rights.
     */
    int mUserAuthority = 0;
    int mAnchorLevel;
    String mLiveState;
    String mSystemNotice;
    String mRoomNotice;
    FrameLayout mTopMessageView;
    MarqueeGiftView marqueeGiftView;
    MarqueeRedPacketView marqueeRedPacketView;
    MarqueeHtmlView marqueeHtmlView;
    FrameLayout mMarqueeLayout;
    View mLayoutWelcomeView1;
    View mLayoutWelcomeView2;
    ImageView mIvAnchorAvatar, mIvFollow, mIvQuit;
    TextView mTvAnchorNickname, mTvOnliveUserNum, mTvMmemberJoin;
    View mTopView, mLayoutAnchorDetail, mLayoutAchievement;
    TextView mTextAnchorId;
    RecyclerView mRvUsers;
    UserOnlineAdapter mUserOnliveAdapter;
    RecyclerView mRvChatMsg;
    /**
     * Mirrors the last onHiddenChanged value; while true, addGiftToContainer drops incoming gifts
     * instead of showing or queueing them.
     */
    volatile boolean isFragmentHidden = false;
    ImageView mButtonRedPacket;
    View mOfficialLotteryDrawLayout;
    TextView mOfficialCountDownTime;
    TextView mOfficialCountSeed;
    Random mWelcomeRandom;
    CustomShapeImageView blur;
    private SoftKeyboardUtil mKeyboardUtil;
    /**
     * Single alpha animator for the welcome view, created in onCreateView; each new welcome
     * cancels it so a fade still running cannot hide the new banner.
     */
    ObjectAnimator mFadeOutAnimator = null;
    /**
     * False from the moment the red packet overlay opens until it is closed or a result is shown;
     * getRedPacket only brings the button back while this is true.
     */
    boolean isObtainedRedPacket = true;
    /**
     * The red packet button's frame animation, read lazily from the button drawable in
     * getRedPacket or in InnerHandler.
     */
    private AnimationDrawable animationDrawable;
    private String[] mWelcomeStrings;
    private SparseArray<SoftReference<Bitmap>> mBitmapCacheArray = new SparseArray<>();

    /**
     * Arguments set here are read later in setupLiveRoomInfo and initGameState paths, under keys
     * such as room_id, anchor_user_id and anchor_room_live_quick_reply.
     */
    public static LiveGameChatFragment newInstance(Bundle bundle) {
        LiveGameChatFragment fragment = new LiveGameChatFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * In the support library, super.onAttach(Context) calls the onAttach(Activity) overload below
     * when the host is an activity, so mActivity is set during that call and mContext right after.
     * A context that does not implement LiveGameCallBack is rejected with a ClassCastException.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
        try {
            mInteractionCallback = (LiveGameCallBack) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement ChatFragmentCallback");
        }
    }

    /**
     * Caches screen size for the welcome, effect and marquee animations, the gift and chat mapper,
     * the welcome suffix strings and the random source that picks among them.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
        mScreenHeight = DeviceUtil.getScreenHeight(mActivity);
        mScreenWidth = DeviceUtil.getScreenWidth(mActivity);
        mDataTransform = new LiveDataTransformMapper();
        mWelcomeStrings = mActivity.getResources().getStringArray(R.array.welcome_suffix);
        mWelcomeRandom = new Random();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Inflates the layout, binds views and attaches the click handlers that do not need room data;
     * handlers that read anchor fields are set in setupLiveRoomInfo.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View rootView = LayoutInflater.from(mContext).inflate(R.layout.live_game_chat_fragment, container, false);
        // This preference records whether all chat views are hidden; clearAllViewClick writes it
        // and syncDanmuUI reapplies it, so clearing it here starts each new view visible.
        PreferencesUtils.putBoolean(mContext, "show_or_hide_danmu", false);
        mRootLayout = (FrameLayout) rootView.findViewById(R.id.id_root_layout_container);
        mGameLayout = (FrameLayout) rootView.findViewById(R.id.game_layout_container);
        mTopView = rootView.findViewById(R.id.id_layout_top);
        mIvAnchorAvatar = (ImageView) rootView.findViewById(R.id.id_imageview_anchor_avatar);
        mLayoutAnchorDetail = rootView.findViewById(R.id.id_layout_anchor_details);
        mLayoutAchievement = rootView.findViewById(R.id.id_layout_achievement);
        mTextAnchorId = (TextView) rootView.findViewById(R.id.id_text_anchor_id);
        mTextAnchorId.setText("");
        mIvFollow = (ImageView) rootView.findViewById(R.id.id_image_btn_follow);
        gameBg = (ImageView) rootView.findViewById(R.id.game_bg);
        mIvQuit = (ImageView) rootView.findViewById(R.id.id_image_btn_off);
        // Quit: the host leaves the room first, the analytics event is logged, then the activity
        // finishes.
        mIvQuit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mInteractionCallback.leaveLiveRoom();
                Map<String, String> operationMap = new HashMap<>();
                operationMap.put("operation", "退出房间");
                MobclickAgent.onEvent(mContext, UMengConstants.LIVE_GAME_ROOM_OPERATION, operationMap);
                LogUtil.e("umeng", "operation = " + operationMap.get("operation"));
                mActivity.finish();
            }
        });
        mTvAnchorNickname = (TextView) rootView.findViewById(R.id.id_text_anchor_name);
        mTvAnchorNickname.setText("");
        mTvOnliveUserNum = (TextView) rootView.findViewById(R.id.id_text_online_users);
        mTvMmemberJoin = (TextView) rootView.findViewById(R.id.id_text_new_member_coming);
        mRvUsers = (RecyclerView) rootView.findViewById(R.id.id_recycle_view_users_avatar);
        // Reverse horizontal layout places the first adapter item at the right edge and grows
        // leftward.
        LinearLayoutManager layoutManager = new LinearLayoutManagerWrapper(mContext);
        layoutManager.setReverseLayout(true);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRvUsers.setLayoutManager(layoutManager);
        mUserOnliveAdapter = new UserOnlineAdapter(mContext);
        mRvUsers.setAdapter(mUserOnliveAdapter);
        mTextAndienceAchievement = rootView.findViewById(R.id.id_text_audience_achievement);
        mTextLiveState = (TextView) rootView.findViewById(R.id.textview_anchor_state);

        mLayoutGiftContainer = (LinearLayout) rootView.findViewById(R.id.id_gift_item_container);
        mTopMessageView = (FrameLayout) rootView.findViewById(R.id.id_top_message);
        mMarqueeLayout = (FrameLayout) rootView.findViewById(R.id.id_marquee_layout);
        mLayoutWelcomeView = rootView.findViewById(R.id.id_layout_welcome_to_room);
        mLayoutWelcomeView.setVisibility(View.INVISIBLE);
        mLayoutWelcomeView1 = rootView.findViewById(R.id.id_layout_welcome_to_room1);
        mLayoutWelcomeView2 = rootView.findViewById(R.id.id_layout_welcome_to_room2);
        // The animator stays bound to this welcome view; fadeOutWelcomeView only sets its duration
        // and starts it, and welcomes cancel it.
        mFadeOutAnimator = ObjectAnimator.ofFloat(mLayoutWelcomeView, "alpha", 1f, 0f);

        mRvChatMsg = (RecyclerView) rootView.findViewById(R.id.id_recycle_view_chat_msg);
        mMessageLayoutManager = new LinearLayoutManagerWrapper(mContext);
        mRvChatMsg.setLayoutManager(mMessageLayoutManager);
        mMessageApdater = new MessageAdapter(mContext);
        mRvChatMsg.setAdapter(mMessageApdater);
        // A 5 dp resource converted to pixels, used as the gap between chat items.
        int divider = mActivity.getResources().getDimensionPixelSize(R.dimen.dp5);
        mRvChatMsg.addItemDecoration(new SpaceItemDecoration(divider));
        mLayoutNewMsgLayout = (RelativeLayout) rootView.findViewById(R.id.id_layout_new_message_coming);
        mLayoutNewMsgLayout.setVisibility(View.INVISIBLE);
        mTextNewMsgCount = (TextView) rootView.findViewById(R.id.id_text_new_msg_coming);
        mTextWelcome = (TextView) rootView.findViewById(R.id.id_welcome_to_live_room);
        mTextWelcomeUserLevel = (TextView) rootView.findViewById(R.id.id_text_welcome_user_level);
        mShouHuName = (TextView) rootView.findViewById(R.id.id_text_welcome_shouhu_name);
        mShouHuMessage = (TextView) rootView.findViewById(R.id.id_welcome_shouhu_to_live_room);
        mBotomMenuView = rootView.findViewById(R.id.layout_bottom_menu);
        mBtnShowEditView = rootView.findViewById(R.id.id_btn_show_send_msg_dialog);
        mBtnShowSendGiftView = rootView.findViewById(R.id.id_btn_show_send_gift_dialog);
        mBtnShowSendGiftView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showGiftDialog();
            }
        });
        mBtnShowQuickReplay = rootView.findViewById(R.id.id_btn_show_quick_reply);
        mButtonRedPacket = (ImageView) rootView.findViewById(R.id.button_red_packet);
        // Red packet button: logs the tap, asks for login if needed, and opens the overlay only
        // when none is already showing.
        mButtonRedPacket.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, String> operationMap = new HashMap<>();
                operationMap.put("operation", "红包");
                MobclickAgent.onEvent(mContext, UMengConstants.LIVE_GAME_ROOM_OPERATION, operationMap);
                LogUtil.e("umeng", "operation = " + operationMap.get("operation"));
                if (mInteractionCallback.isRequestLogin()) return;
                //            判断红包浮层是否处于显示状态
                if (!RedPacketViewLayout.from(mActivity, mRootLayout).isShow()) {
                    // Captured as a final local so the listener acts on this packet even if the
                    // host's current packet changes; also kept in mRedBagEnity so
                    // obtainedRedPacket can add the sender's avatar and nickname.
                    final RedBagEnity redBagEnity = mInteractionCallback.getRedBagEnity();
                    mRedBagEnity = redBagEnity;
                    // Built in request mode with status 0; the out animation plays when the
                    // overlay leaves.
                    RedPacketViewLayout.from(mActivity, mRootLayout)
                            .setIsRequestRedPacket(true, 0)
                            .setAnimationOut(R.anim.live_red_packet_out)
                            .setRedPacketViewListener(new RedPacketViewListener() {
                                @Override
                                public void onClickListener() {
                                    // A positive remaining value asks the host to claim. At zero
                                    // or below, an empty result (count, remain and value all 0) is
                                    // reported to the host and passed to obtainedRedPacket with
                                    // status 302 so the result popup still shows.
                                    if (redBagEnity != null && redBagEnity.getRemain_value() > 0) {
                                        mInteractionCallback.requestObtainRedPacket(redBagEnity);
                                        LogUtil.i("chen", "恭喜您领取红包xx元");
                                    } else if (redBagEnity != null && redBagEnity.getRemain_value() <= 0) {
                                        RedbagObatainInfo info = new RedbagObatainInfo();
                                        info.setPacket_id(redBagEnity.getPacket_id());
                                        info.setRemainCount(0);
                                        info.setRemain(0);
                                        info.setValue(0);
                                        mInteractionCallback.sendObtainRedPacket(info);
                                        obtainedRedPacket(info, 302);
                                    }
                                }

                                @Override
                                public void onCloseListener() {
                                    // Closing without claiming ends the pending state and reports
                                    // a zero-value result for this packet.
                                    isObtainedRedPacket = true;
                                    RedbagObatainInfo info = new RedbagObatainInfo();
                                    info.setPacket_id(redBagEnity.getPacket_id());
                                    info.setValue(0);
                                    mInteractionCallback.sendObtainRedPacket(info);
                                }
                            })
                            .setViewElement(redBagEnity)
                            .show();
                    // The button animation stops and the button hides while the overlay is open;
                    // getRedPacket or the result handler shows it again.
                    if (animationDrawable.isRunning()) {
                        animationDrawable.stop();
                    }
                    isObtainedRedPacket = false;
                    mButtonRedPacket.setVisibility(View.GONE);
                }
            }
        });

        // Custom digit typeface shared by the countdown and seed count views.
        Typeface fromAsset = Typeface.createFromAsset(mActivity.getAssets(), "fonts/lottery_draw.ttf");
        mOfficialLotteryDrawLayout = rootView.findViewById(R.id.official_lottery_layout);
        mOfficialLotteryDrawLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag holds the entity stored by showLotteryDraw; with no entity or no URL the
                // tap does nothing. Otherwise the page opens in the in-app web view with the user
                // id and session id appended as query parameters, and the entity title as the page
                // title.
                LotteryDrawEntity lotteryDrawEntity = (LotteryDrawEntity) mOfficialLotteryDrawLayout.getTag();
                if (lotteryDrawEntity != null && lotteryDrawEntity.getUrl() != null) {
                    Intent intent = new Intent(mActivity, CustomWebViewActivity.class);
                    String url = lotteryDrawEntity.getUrl() + "?userid=" + UserConstant.getUserId() + "&sessid=" + UserConstant.getSeesionId();
                    intent.putExtra("URL", url);
                    intent.putExtra("TITLE",lotteryDrawEntity.getTitle());
                    startActivity(intent);
                }
            }
        });
        mOfficialCountDownTime = (TextView) rootView.findViewById(R.id.official_lottery_time);
        mOfficialCountSeed = (TextView) rootView.findViewById(R.id.official_lottery_seed_count);
        mOfficialCountDownTime.setTypeface(fromAsset);
        mOfficialCountSeed.setTypeface(fromAsset);

        // mutate() gives this view its own drawable state, so recoloring does not change other
        // views using the same background resource.
        GradientDrawable countSeedDrawable = (GradientDrawable) mOfficialCountSeed.getBackground().mutate();
        countSeedDrawable.setColor(Color.parseColor("#f0b318"));

        GradientDrawable countDownDrawable = (GradientDrawable) mOfficialCountDownTime.getBackground().mutate();
        countDownDrawable.setColor(Color.parseColor("#1c1c1c"));
        // 0x66 is 102 of 255, roughly 40% opacity over the dark countdown color.
        countDownDrawable.setAlpha(0x66);
        mLayoutPlayBtn = rootView.findViewById(R.id.id_layout_play_btn);
        mPlayImage = (ImageView) rootView.findViewById(R.id.tmp_img_play_btn);
        mTextPlayBtnDesc = (TextView) rootView.findViewById(R.id.id_text_play_btn_desc);
        mTextPlayBtnDesc.setText("");
        mQuickMsgBg = (LinearLayout) rootView.findViewById(R.id.quick_reply_bg);
        quickMsgView = (RelativeLayout) rootView.findViewById(R.id.quick_msg_view);
        blur = (CustomShapeImageView) rootView.findViewById(R.id.background_blur);
        closeQuickMsg = rootView.findViewById(R.id.id_close_quick_msg);
        closeQuickMsg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isShowQuickMsg) {
                    hideQuickMsg();
                }
            }
        });
        mQuickMsgRecyclerView = (RecyclerView) rootView.findViewById(R.id.quick_res_recycler_view);
        // Three rows scrolling horizontally for the quick reply chips.
        StaggeredGridLayoutManagerWrapper staggeredGridLayoutManager = new StaggeredGridLayoutManagerWrapper(3, StaggeredGridLayoutManager.HORIZONTAL);
        mQuickMsgRecyclerView.setLayoutManager(staggeredGridLayoutManager);
        mQuickMsgAdapter = new LiveQuickMsgAdapter(mActivity, new LiveQuickMsgAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Blank entries are ignored and the panel stays open. Otherwise the reply goes to
                // private chat while that panel is open, else to the public chat, and the bundle's
                // text count rises; muted users get a toast instead. The panel closes in both of
                // those cases.
                if (StringUtil.isBlank(mQuickReply.get(position))) {
                    return;
                }
                LiveBundle liveBundle = mInteractionCallback.getLiveBundle();
                if (!liveBundle.muted) {
                    if (mLiveBundle.isShowPrivateChat) {
                        mInteractionCallback.sendPrivateLiveMessage(mQuickReply.get(position));
                    } else {
                        mInteractionCallback.sendLiveMessage(mQuickReply.get(position));
                    }
                    liveBundle.textCount++;
                } else {
                    ToastUtil.show(mActivity, mActivity.getResources().getString(R.string.you_have_been_prohibit_words));
                }
                hideQuickMsg();
            }
        });
        mQuickMsgRecyclerView.setAdapter(mQuickMsgAdapter);
        // Play button: an open quick panel or private chat is closed first and the tap ends there.
        mPlayImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isShowQuickMsg) {
                    hideQuickMsg();
                    return;
                }
                if (mLiveBundle.isShowPrivateChat) {
                    hidePrivateChatView();
                    return;
                }
                // The tag is the action set by showPlayButton; only the reload action is handled
                // here.
                Integer action = (Integer) v.getTag();
                if (action == LiveConstants.PLAY_BTN_RELOAD_EVENT) {
                    LogUtil.d(TAG, "reload player click");
                    // With no network the tap only shows a diagnostics toast; on mobile data the
                    // host is first allowed to play over mobile, then the stream reloads and the
                    // button hides.
                    if (mLiveBundle != null && mLiveBundle.netType == WifiReceiver.TYPE_NOT_CONNECTED) {
                        //无网络,提示诊断
                        ToastUtil.show(mActivity, mActivity.getResources().getString(R.string.Network_Diagnostics));
                        return;
                    } else if (mLiveBundle != null && mLiveBundle.netType == WifiReceiver.TYPE_MOBILE) {
                        mInteractionCallback.allowPlayInMobile(true);
                    }
                    mInteractionCallback.reloadLive(true);
                    hidePlayButton();
                }
            }
        });
        mBtnShare = rootView.findViewById(R.id.image_share);
        rootView.findViewById(R.id.game_tips).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle data = new Bundle();
                // gameType stays 0 until initGameState stores the game kind.
                data.putInt("game_type", gameType);
                GameTipsFragmentDialog.newInstance(data).show(getFragmentManager(), "GameTipsFragmentDialog");
            }
        });
        mBtnShowPrivateChat = rootView.findViewById(R.id.private_msg);
        privateMsgIcon = (ImageView) rootView.findViewById(R.id.id_private_msg_icon);
        newPrivateMsgHint = (ImageView) rootView.findViewById(R.id.id_new_msg_hint);
        // Unread dot for private chat, drawn as a bitmap and hidden until a private message or
        // guard change shows it.
        newPrivateMsgHint.setImageBitmap(BitmapUtil.drawCirclePoint("#f95a00", 12));
        newPrivateMsgHint.setVisibility(View.INVISIBLE);
        privateMsgParent = (RelativeLayout) rootView.findViewById(R.id.private_msg_parent);
        privateChatParent = (RelativeLayout) rootView.findViewById(R.id.private_chat_parent);
        rootView.findViewById(R.id.close_private_chat).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isShowQuickMsg) {
                    hideQuickMsg();
                }
                hidePrivateChatView();
            }
        });
        privateChatBlur = (CustomShapeImageView) rootView.findViewById(R.id.private_chat_background_blur);
        privateChatRecyclerView = (RecyclerView) rootView.findViewById(R.id.private_chat_recycler_view);
        mLiLayoutManager = new LinearLayoutManagerWrapper(mActivity);
        mPrivateChatAdapter = new PrivateChatAdapter(mActivity, anchor);
        privateChatRecyclerView.setAdapter(mPrivateChatAdapter);
        privateChatRecyclerView.setLayoutManager(mLiLayoutManager);
        //沉浸式处理
        StatusBarUtil.setStatusBarPaddingAndHeight(mActivity, mTopView);
        return rootView;
    }

    /**
     * Runs only on fresh creation: fetches the shared bundle, starts the keyboard observer and
     * copies the bad word list later handed to the edit dialog. A restore with saved state skips
     * all of it.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (savedInstanceState == null) {
            LogUtil.i(TAG, "onActivityCreated");
            mLiveBundle = mInteractionCallback.getLiveBundle();
            setKeyboardChangedListener();
            showPlayLoading(true, "");
            LogUtil.i(TAG, "room Id: " + mRoomId + "  nickname:" + mAnchorNickname + "  anchorId:" + mAnchorId);

            BadWordsEntity badWordEntity = UserConstant.getBadWordEntity();
            if (badWordEntity != null && badWordEntity.getList() != null) {
                // Cleared first so repeated calls do not duplicate entries.
                badword.clear();
                badword.addAll(badWordEntity.getList());
            }
        }
    }

    /**
     * Needs the views from onCreateView and the bundle from onActivityCreated. Reads the room
     * arguments, seeds the chat with two notices, queues the viewer's own welcome, applies
     * authority, then wires the clicks that use room data; isFinishInitRoom is set last.
     */
    @Override
    public void setupLiveRoomInfo() {
        LogUtil.i(TAG, "setupLiveRoomInfo: " + getArguments().toString());
        mRoomId = getArguments().getString("room_id", "");
        mAnchorId = getArguments().getString("anchor_user_id", "");
        mAnchorNickname = getArguments().getString("anchor_nickname", "");
        mAnchorAvatar = getArguments().getString("anchor_avatar", "");
        mAnchorLevel = getArguments().getInt("anchor_level");
        // Live state falls back to "2" when the argument is absent; update replaces it later from
        // the bundle.
        mLiveState = getArguments().getString("anchor_room_live_state", "2");
        mSystemNotice = getArguments().getString("admin_system_notice", "");
        mRoomNotice = getArguments().getString("anchor_room_notice");
        mAnchorPosterUrl = getArguments().getString("anchor_poster");
        mQuickReply = getArguments().getStringArrayList("anchor_room_live_quick_reply");
        mGuardName = getArguments().getString("anchor_guard_name", "");
        mUserAuthority = getArguments().getInt("liveAuthority", 0);
        anchor.setAvatar(mAnchorAvatar);
        anchor.setUserid(mAnchorId);
        anchor.setLevel(mAnchorLevel);
        anchor.setNickname(mAnchorNickname);
        mTextAnchorId.setText("ID:" + mAnchorId);

        ImageLoader.getInstance().displayImage(mAnchorAvatar, mIvAnchorAvatar, LiveImageOptions.getCircleImageOptions(true, false));
        mTvAnchorNickname.setText(mAnchorNickname);
        // Two notices start the chat: a system notice (type 0) and a room notice (type 3), the
        // latter falling back to a default greeting when the anchor set none.
        LiveChatMessageEntity sysAdminNotice = new LiveChatMessageEntity();
        sysAdminNotice.setMsgType(0);
        sysAdminNotice.setContent(String.format(mActivity.getResources().getString(R.string.live_sys_admin_notice), mSystemNotice));
        LiveChatMessageEntity roomNoticeEntity = new LiveChatMessageEntity();
        roomNoticeEntity.setMsgType(3);
        if (mRoomNotice != null && !mRoomNotice.isEmpty()) {
            roomNoticeEntity.setContent(String.format(mActivity.getResources().getString(R.string.live_room_notice), mRoomNotice));
        } else {
            roomNoticeEntity.setContent("欢迎来到我的直播间");
        }
        // Resetting the list to exactly these two lets the one-minute check in messageHandle tell
        // whether any chat arrived, since it only removes them while the size is still 2.
        mMessageEntities.clear();
        mMessageEntities.add(sysAdminNotice);
        mMessageEntities.add(roomNoticeEntity);
        mMessageApdater.setEntityList(mMessageEntities);
        // The check fires after 60 * 1000 = 60000 ms.
        bHandler.sendEmptyMessageDelayed(MSG_IF_NEED_REMOVE_ROOM_NOTICE, 60 * 1000);
//        欢迎加入直播间
        if (!UserConstant.isLogin()) {
            // Guests are welcomed with their stored tourist nickname at level 0 and authority 0,
            // so they get the plain one-line welcome; logged-in users use their own name, level
            // and authority.
            int touristLevel = 0;
            int authority = 0;
            mNewMembersQueue.add(newJoinMember(LiveSpUtil.getTouristNickname(), touristLevel, authority));
        } else {
            mNewMembersQueue.add(newJoinMember(UserConstant.getUserName(), UserConstant.getUserLevel(), mInteractionCallback.getAuthority()));
        }
        welcomeToLiveRoom();

        setAuthorityUI();
        // Returns false so touches pass on to the views below; it only logs.
        mRootLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(final View v, MotionEvent event) {
                LogUtil.v(TAG, "onTouch");
                event.getAction();
                return false;
            }
        });
        mLayoutAnchorDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Here and in the other header handlers, an open quick panel or private chat is
                // closed and the tap goes no further.
                if (mLiveBundle.isShowPrivateChat || isShowQuickMsg) {
                    hideQuickMsg();
                    hidePrivateChatView();
                    return;
                }
                //            添加统计
                Map<String, String> operationMap = new HashMap<>();
                operationMap.put("operation", "主播详情");
                MobclickAgent.onEvent(mContext, UMengConstants.LIVE_GAME_ROOM_OPERATION, operationMap);
                LogUtil.e("umeng", "operation = " + operationMap.get("operation"));
                // The fan total is included only when the bundle exists.
                Bundle bundle = new Bundle();
                bundle.putString("anchor_user_id", mAnchorId);
                bundle.putString("anchor_nickname", mAnchorNickname);
                bundle.putString("anchor_avatar", mAnchorAvatar);
                bundle.putInt("anchor_level", mAnchorLevel);
                if (mLiveBundle != null) {
                    bundle.putInt("anchor_fans_total", mLiveBundle.anchorFansTotal);
                }
                LiveAnchorDetailsFragmentDialog.newInstance(bundle).show(getChildFragmentManager(), "live_anchor_details_dialog");
            }
        });
        mIvFollow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mLiveBundle.isShowPrivateChat || isShowQuickMsg) {
                    hideQuickMsg();
                    hidePrivateChatView();
                    return;
                }
                // Follow toggles by the bundle's followed flag; the icon changes later, when
                // update delivers the new state.
                if (mInteractionCallback.isRequestLogin()) return;
                String userId = UserConstant.getUserId();
                if (!mAnchorId.equals(userId) && mLiveBundle != null) {
                    if (mLiveBundle.isAnchorFollowed) {
                        mInteractionCallback.requestDelFollow(mAnchorId);
                    } else {
                        mInteractionCallback.requestAddFollow(mAnchorId);
                    }
                } else {
                    ToastUtil.showToast(AppContext.mContext, "主播不能关注自己");
                }
            }
        });
        mTvOnliveUserNum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mLiveBundle.isShowPrivateChat || isShowQuickMsg) {
                    hideQuickMsg();
                    hidePrivateChatView();
                    return;
                }
                // The audience dialog opens only when the host has a non-empty member list; the
                // analytics event is logged only in that case.
                List<BoboChatroomMember> chatroomMemberList = mInteractionCallback.getBoboChatMemberList();
                if (chatroomMemberList != null && !chatroomMemberList.isEmpty()) {
                    Bundle bundle = new Bundle();
                    bundle.putString("anchor_guard_name", mGuardName);
                    bundle.putString("anchor_user_id", mAnchorId);
                    LiveOnlineAudienceListDialog
                            .newInstance(bundle)
                            .show(getChildFragmentManager(), "LiveOnlineAudienceListDialog");
                    //  添加统计
                    Map<String, String> operationMap = new HashMap<>();
                    operationMap.put("operation", "在线用户列表");
                    MobclickAgent.onEvent(mContext, UMengConstants.LIVE_GAME_ROOM_OPERATION, operationMap);
                    LogUtil.e("umeng", "operation = " + operationMap.get("operation"));
                }
            }
        });
        // Avatar taps open the same audience dialog, without logging.
        mUserOnliveAdapter.setOnItemClickListener(new UserOnlineAdapter.OnItemClickListener() {
            @Override
            public void onItemClickListener(BoboChatroomMember member, int position) {
                List<BoboChatroomMember> chatroomMemberList = mInteractionCallback.getBoboChatMemberList();
                if (chatroomMemberList != null && !chatroomMemberList.isEmpty()) {
                    Bundle bundle = new Bundle();
                    bundle.putString("anchor_guard_name", mGuardName);
                    bundle.putString("anchor_user_id", mAnchorId);
                    LiveOnlineAudienceListDialog
                            .newInstance(bundle)
                            .show(getChildFragmentManager(), "LiveOnlineAudienceListDialog");
                }
            }
        });
        mTextAndienceAchievement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (mLiveBundle.isShowPrivateChat || isShowQuickMsg) {
                    hideQuickMsg();
                    hidePrivateChatView();
                    return;
                }
                Bundle bundle = new Bundle();
                bundle.putString("anchor_user_id", mAnchorId);
                bundle.putString("anchor_guard_name", mGuardName);
                LiveAudienceAchievementFragment.newInstance(bundle).show(getFragmentManager(), "live_audience_dialog");
                Map<String, String> operationMap = new HashMap<>();
                operationMap.put("operation", "用户贡献榜");
                MobclickAgent.onEvent(mContext, UMengConstants.LIVE_GAME_ROOM_OPERATION, operationMap);
                LogUtil.e("umeng", "operation = " + operationMap.get("operation"));
            }
        });

        mLayoutNewMsgLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mLiveBundle.isShowPrivateChat || isShowQuickMsg) {
                    hideQuickMsg();
                    hidePrivateChatView();
                    return;
                }
                //            直接跳转到列表底端
                if (mMessageEntities != null && mMessageEntities.size() > 1) {
                    // Needs more than one message; after jumping to the last index the prompt
                    // hides and the unread count resets.
                    mRvChatMsg.scrollToPosition(mMessageEntities.size() - 1);
                    showNewMessagePrompt(false);
                }
            }
        });
        // When the adapter reports the last position, the user has reached the bottom, so the
        // prompt hides and the count resets.
        mMessageApdater.setOnScrollListener(new MessageAdapter.OnHolderScrolledListener() {
            @Override
            public void onScroll(int position) {
                if (mMessageApdater.getItemCount() == position + 1) {
                    mLayoutNewMsgLayout.setVisibility(View.INVISIBLE);
                    mNewMsgCount = 0;
                }
            }
        });
//        msg edit dialog
        mBtnShowEditView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isShowQuickMsg) {
                    hideQuickMsg();
                    return;
                }
                if (mInteractionCallback.isRequestLogin()) return;
                // Created once with the bad word list and reused on later taps.
                if (mEditFragmentDialog == null) {
                    Bundle bundle = new Bundle();
                    bundle.putStringArrayList("badword", badword);
                    mEditFragmentDialog = EditFragmentDialog.newInstance(bundle);
                }
                // isEditDialogAdded covers the gap after show(), whose commit runs later, before
                // isAdded() turns true, so a quick second tap does not show it twice. A tap while
                // it is added only clears the flag; the keyboard-hide path clears it too.
                if (!mEditFragmentDialog.isAdded() && !isEditDialogAdded) {
                    isEditDialogAdded = true;
                    mEditFragmentDialog.show(getFragmentManager(), "live_edit_dialog");
                } else {
                    isEditDialogAdded = false;
                }
                Map<String, String> operationMap = new HashMap<>();
                operationMap.put("operation", "编辑框");
                MobclickAgent.onEvent(mContext, UMengConstants.LIVE_GAME_ROOM_OPERATION, operationMap);
                LogUtil.e("umeng", "operation = " + operationMap.get("operation"));
            }
        });
        mQuickMsgAdapter.setQuickMsgList(mQuickReply);
        mBtnShowQuickReplay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isShowQuickMsg) {
                    hideQuickMsg();
                    return;
                }
                if (mInteractionCallback.isRequestLogin()) return;
                // Opens the panel; with private chat open, the gift container and private chat
                // also shift up 140 dp and the achievement and lottery views hide, which
                // hideQuickMsg undoes.
                isShowQuickMsg = true;
                mQuickMsgBg.setVisibility(View.VISIBLE);
                mQuickMsgRecyclerView.setVisibility(View.VISIBLE);
                if (mLiveBundle.isShowPrivateChat && isShowQuickMsg) {
                    translatePrivateMsgView(mLiveBundle.isShowPrivateChat);
                    showOrHideViewWhenKeyboardChanged(mLiveBundle.isShowPrivateChat);
                }
                Map<String, String> operationMap = new HashMap<>();
                operationMap.put("operation", "快捷短语");
                MobclickAgent.onEvent(mContext, UMengConstants.LIVE_GAME_ROOM_OPERATION, operationMap);
                LogUtil.e("umeng", "operation = " + operationMap.get("operation"));
            }
        });

        mBtnShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
//              快捷短语和私聊打开时不能分享
                if (isShowQuickMsg || mLiveBundle.isShowPrivateChat) {
                    hideQuickMsg();
                    hidePrivateChatView();
                    return;
                }
                Map<String, String> operationMap = new HashMap<>();
                operationMap.put("operation", "分享");
                MobclickAgent.onEvent(mContext, UMengConstants.LIVE_GAME_ROOM_OPERATION, operationMap);
                LogUtil.e("umeng", "operation = " + operationMap.get("operation"));
                mInteractionCallback.shareAction();
            }
        });

        mBtnShowPrivateChat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tap is logged before the login check, so guests count too.
                HashMap<String, String> operationMap = new HashMap<>();
                operationMap.put("operation", "私信");
                MobclickAgent.onEvent(mContext, UMengConstants.LIVE_GAME_ROOM_OPERATION, operationMap);
                LogUtil.e("umeng", "operation = " + operationMap.get("operation"));
                if (mInteractionCallback.isRequestLogin()) return;
                // Only guards or users with private chat rights may open it; others, when the
                // anchor id is known, go to the host's isAppliedShouhu(false) check.
                if (isGuard || isPrivateChatAuth) {
                    if (isShowQuickMsg) {
                        hideQuickMsg();
                        return;
                    }
                    if (!mLiveBundle.isShowPrivateChat) {
                        privateChatParent.setVisibility(View.VISIBLE);
                        mLiveBundle.isNewPrivateMsgExist = false;
                        // An empty history gets a greeting from the anchor so the panel never
                        // opens blank.
                        if (mPrivateMessageEntities != null) {
                            if (mPrivateMessageEntities.size() == 0) {
                                mPrivateMessageEntities.add(new BoboTextMessage(anchor, "hi，现在可以私聊了~"));
                            }
                            if (!mPrivateMessageEntities.isEmpty()) {
                                mPrivateChatAdapter.setMsgList(mPrivateMessageEntities);
                                privateChatRecyclerView.scrollToPosition(mPrivateMessageEntities.size());
                            }
                        }
                        newPrivateMsgHint.setVisibility(View.INVISIBLE);
                        mLiveBundle.isShowPrivateChat = true;
                        /*将会话标记为已读*/
                        if (!mLiveBundle.isAlreadySetPrivateMsgReadStatus) {
                            // Requested once per bundle; the bundle's flag stops repeats on later
                            // openings.
                            mInteractionCallback.requestSetPrivateMsgReadStatus();
                            mLiveBundle.isAlreadySetPrivateMsgReadStatus = true;
                        }
                    } else {
                        hidePrivateChatView();
                    }
                } else {
                    if (!StringUtil.isBlank(mAnchorId)) {
                        mInteractionCallback.isAppliedShouhu(false);
                    }
                }
            }
        });

        isFinishInitRoom = true;
    }

    /**
     * Recomputes guard and private chat rights from the host's authority; when logged out or with
     * authority -1 both are forced off. The private message icon turns colored or gray to match,
     * and without rights the unread dot hides. Called from setupLiveRoomInfo, onResume and
     * applyShouHu.
     */
    private void setAuthorityUI() {
        mUserAuthority = mInteractionCallback.getAuthority();
        LogUtil.e(TAG, "userAuthority = " + mUserAuthority);
        isGuard = UserAuthority.checkShouhuAuthority(mInteractionCallback.getAuthority());
        isPrivateChatAuth = UserAuthority.checkPrivateChatAuthority(mInteractionCallback.getAuthority());
        if (!UserConstant.isLogin() || mUserAuthority == -1) {
            isGuard = false;
            isPrivateChatAuth = false;
        }
        if (isGuard || isPrivateChatAuth) {
            privateMsgIcon.setImageResource(R.drawable.live_ico_leter);

        } else {
            privateMsgIcon.setImageResource(R.drawable.live_ico_leter_gray);

            if (newPrivateMsgHint != null) {
                newPrivateMsgHint.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Closes the quick panel; when private chat is open, also moves the gift container and private
     * chat back to 0 and shows the achievement and lottery views again.
     */
    private void hideQuickMsg() {
        mQuickMsgRecyclerView.setVisibility(View.GONE);
        mQuickMsgBg.setVisibility(View.GONE);
        isShowQuickMsg = false;
        if (mLiveBundle.isShowPrivateChat) {
            translatePrivateMsgView(false);
            showOrHideViewWhenKeyboardChanged(false);
        }
    }

    /**
     * Only hides the panel and clears the bundle flag; messages stay in mPrivateMessageEntities
     * for the next opening.
     */
    private void hidePrivateChatView() {
        privateChatParent.setVisibility(View.GONE);
        mLiveBundle.isShowPrivateChat = false;
    }

    // 快捷短语弹出时上移礼物栏和私聊框
    private void translatePrivateMsgView(boolean isShow) {
        // 140 dp in pixels, e.g. 420 px at density 3. Each move starts from the view's current
        // translation, so a call mid-animation continues from where the view is, over 200 ms.
        final float translateY = DensityUtil.dp2px(mContext, 140);
        float topTranslationY = mTopView.getTranslationY();
        float giftTranslationY = mLayoutGiftContainer.getTranslationY();
        float privateTranslationY = privateChatParent.getTranslationY();
        LogUtil.e(TAG, "***** translateY = " + translateY);
        LogUtil.e(TAG, ("****currTopViewY:" + topTranslationY + "   giftY:" + giftTranslationY));
        if (isShow) {
            translateYAnimation(mLayoutGiftContainer, giftTranslationY, -translateY, 200);
            translateYAnimation(privateChatParent, privateTranslationY, -translateY, 200);
            LogUtil.d(TAG, "isShow--平移高度：" + translateY);
        } else {
            translateYAnimation(mLayoutGiftContainer, giftTranslationY, 0, 200);
            translateYAnimation(privateChatParent, privateTranslationY, 0, 200);
            LogUtil.d(TAG, "isHide--平移高度：" + translateY);
        }

    }


    //键盘布局发生变化时的监听, 平移礼物栏和消息列表
    private void setKeyboardChangedListener() {
        // The observer is registered on the activity and removed again in onDestroyView.
        mKeyboardUtil = new SoftKeyboardUtil();
        mKeyboardUtil.observeSoftKeyboard(mActivity, new SoftKeyboardUtil.OnSoftKeyboardChangeListener() {
            @Override
            public void onSoftKeyBoardChange(int keyboardHeight, boolean isShow) {
                LogUtil.i(TAG, "onSoftKeyBoardChange, keyboard height: " + keyboardHeight + "  ,isShow:" + isShow);
                showOrHideViewWhenKeyboardChanged(isShow);
                float topTranslationY = mTopView.getTranslationY();
                float giftTranslationY = mLayoutGiftContainer.getTranslationY();
                float msgTranslationY = mRvChatMsg.getTranslationY();
                float privateTranslationY = privateChatParent.getTranslationY();
                LogUtil.e(TAG, ("**********" + " translateY = " + keyboardHeight));
                LogUtil.e(TAG, ("****currTopViewY:" + topTranslationY + "   giftY:" + giftTranslationY + "    curMsgY:" + msgTranslationY));
                // With the keyboard up, the gift container and chat list rise by a third of its
                // height and private chat by its height less 14 dp; integer division truncates,
                // e.g. 900 px gives -300, and at density 3 private chat goes to -858.
                if (isShow) {
                    translateYAnimation(mLayoutGiftContainer, giftTranslationY, -keyboardHeight / 3, 200);
                    // The flag at this moment picks which of private chat and chat list moves, on
                    // the way up and on the way back alike.
                    if (mLiveBundle.isShowPrivateChat) {
                        translateYAnimation(privateChatParent, privateTranslationY, -keyboardHeight + DensityUtil.dp2px(mContext, 14), 200);
                    } else {
                        translateYAnimation(mRvChatMsg, msgTranslationY, -keyboardHeight / 3, 200);
                    }
                    LogUtil.d(TAG, "isShow--平移高度：" + keyboardHeight);
                } else {
                    translateYAnimation(mLayoutGiftContainer, giftTranslationY, 0, 200);
                    if (mLiveBundle.isShowPrivateChat) {
                        translateYAnimation(privateChatParent, privateTranslationY, 0, 200);
                    } else {
                        translateYAnimation(mRvChatMsg, msgTranslationY, 0, 200);
                    }
                    LogUtil.d(TAG, "isHide--平移高度：" + keyboardHeight);
                    // Keyboard down means editing is over: the double-show guard is reset and the
                    // dialog dismissed. dismiss() after the state is saved throws
                    // IllegalStateException, which is caught and logged.
                    isEditDialogAdded = false;
                    try {
                        if (mEditFragmentDialog != null && mEditFragmentDialog.isAdded()) {
                            mEditFragmentDialog.dismiss();
                        }
                    } catch (IllegalStateException ex) {
                        ex.printStackTrace();
                    }
                }
            }
        });
    }


    /**
     * Picks the game background by kind; for other kinds the game container's bottom margin is set
     * to 0. Stores the kind's value as gameType, checks after 1 s whether to show tips, then has
     * FragmentCreateFactory place the game fragment in the game container with the room and anchor
     * ids.
     */
    @Override
    public void initGameState(GameStateEntity response) {
        switch (response.getKind()) {

            case THREE_KINGDOMS:
                gameBg.setImageResource(R.drawable.live_game_king_bg);
                break;
            case GRIP_MONKEY:
                gameBg.setImageResource(R.drawable.live_game_grip_monkey_bg);
                break;
            default:
                ((FrameLayout.LayoutParams) mGameLayout.getLayoutParams()).bottomMargin = 0;
        }
        gameType = response.getKind().getValue();
        bHandler.sendEmptyMessageDelayed(MSG_IF_NEED_SHOW_GAME_TIPS_DIALOG, 1 * 1000);
        LogUtil.i("chen", "gameType = " + gameType);
        Bundle data = new Bundle();
        data.putString("room_id", mRoomId);
        data.putString("anchor_id", mAnchorId);
        FragmentCreateFactory.getInstance().prepare(response, data).show(getFragmentManager(), R.id.game_layout_container);
    }


    /**
     * Opens a new gift dialog unless one is already visible, after the login check. The user's own
     * gifts reach the banner from this dialog's listener, since renderGiftList skips gifts owned
     * by the current user.
     */
    public void showGiftDialog() {
        if (mInteractionCallback.isRequestLogin()) {
            return;
        }
        if (giftFragmentDialog == null || !giftFragmentDialog.isVisible()) {
            Bundle bundle = new Bundle();
            bundle.putString("room_id", mRoomId);
            bundle.putString("anchor_user_id", mAnchorId);
            bundle.putString("anchor_poster", mAnchorPosterUrl);
            bundle.putInt("liveAuthority", mUserAuthority);
            bundle.putInt("anchor_level", mAnchorLevel);
            bundle.putString("anchor_nickname", mAnchorNickname);
            bundle.putString("anchor_avatar", mAnchorAvatar);
            giftFragmentDialog = LiveGiftFragmentDialog.newInstance(bundle);
            giftFragmentDialog.setOnGiftListener(new LiveGiftFragmentDialog.OnGiftListener() {
                @Override
                public void onGiftSendClick(LiveGiftEntity giftEntity) {
                    LogUtil.i(TAG, "AAAsend gift by user self");
                    // An occupied container queues the gift and runs the poller at once, which
                    // swaps the banner through InnerHandler.
                    if (isContainerFull()) {
                        putGiftToQueue(giftEntity);
                        mInnerHandler.post(mGiftRunnable);
                    } else {
                        addGiftToContainer(giftEntity);
                    }
                }

                @Override
                public void onGiftSendFinished(LiveGiftEntity giftEntity) {
                    // The chat line is added when sending finishes, not on each send click.
                    addTextMessage(mDataTransform.transformChatGiftMessage(giftEntity.giftOwner, mAnchorNickname, giftEntity.getGift_name(), giftEntity.giftOwnerLevel, giftEntity.count));
                }
            });
            giftFragmentDialog.show(getChildFragmentManager(), "live_gift_dialog");
        }

    }

    /**
     * Shows and restarts the red packet animation when the host holds a packet and no overlay is
     * pending. AnimationDrawable.start does nothing while running, so stop comes first to replay
     * from the first frame.
     */
    @Override
    public void getRedPacket() {
        //            更新一下按钮的显示
        if (mInteractionCallback != null && mInteractionCallback.getRedBagEnity() != null && isObtainedRedPacket) {
            mButtonRedPacket.setVisibility(View.VISIBLE);
            if (animationDrawable == null) {
                animationDrawable = (AnimationDrawable) mButtonRedPacket.getDrawable();
            }
            if (animationDrawable.isRunning()) {
                animationDrawable.stop();
            }
            animationDrawable.start();
        }
    }

    /**
     * Latest claim result and its status, stored by obtainedRedPacket and read when InnerHandler
     * shows the result popup.
     */
    private RedbagObatainInfo mRedbagObatainInfo = new RedbagObatainInfo();
    private int retStatus = 0;

    /**
     * A null result or packet id 0 just ends the pending state. Otherwise the sender's avatar and
     * nickname are copied from the packet captured at the button tap, the result is stored, and
     * the popup message is posted 100 ms later.
     */
    @Override
    public void obtainedRedPacket(final RedbagObatainInfo redbagObatainInfo, int retStatus) {
//        显示已经抢到的红包
        if (redbagObatainInfo != null && redbagObatainInfo.getPacket_id() != 0) {
            redbagObatainInfo.setFromUserAvatar(mRedBagEnity.getFrom_user_avatar());
            redbagObatainInfo.setFromUserNick(mRedBagEnity.getFrom_user_nick());
            mRedbagObatainInfo = redbagObatainInfo;
            this.retStatus = retStatus;
            mInnerHandler.sendEmptyMessageDelayed(SHOW_OBTAINED_REDPACKET_LAYOUT, 100);
        } else {
            isObtainedRedPacket = true;
        }
    }

    /**
     * Resets the count label to zero and reloads the avatars from the host's list.
     */
    public void clearAllUserData() {
        mTvOnliveUserNum.setText("在线 0");
        mUserOnliveAdapter.serEntityList(mInteractionCallback.getBoboChatMemberList());
    }

    /**
     * Toggles between all chat views hidden and shown, saving the state in the preference that
     * syncDanmuUI reads. On restore the new message prompt returns only if unread messages are
     * counted.
     */
    private void clearAllViewClick() {
        if (!isOnNoViewState) {
            showOrHideChatViews(View.INVISIBLE);
            isOnNoViewState = true;
            PreferencesUtils.putBoolean(mContext, "show_or_hide_danmu", true);
//        隐藏掉所有的view
            mLayoutNewMsgLayout.setVisibility(View.INVISIBLE);

        } else {
            showOrHideChatViews(View.VISIBLE);
            isOnNoViewState = false;
            PreferencesUtils.putBoolean(mContext, "show_or_hide_danmu", false);
            if (mNewMsgCount > 0)
                mLayoutNewMsgLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 在显示键盘时隐藏官方抽奖和信用达人view
     *
     * @param isShow
     */
    private void showOrHideViewWhenKeyboardChanged(boolean isShow) {
        // On the way back the lottery box reappears only if showLotteryDraw stored an entity in
        // its tag.
        if (!isShow) {
            mLayoutAchievement.setVisibility(View.VISIBLE);
            LotteryDrawEntity lotteryDrawEntity = (LotteryDrawEntity) mOfficialLotteryDrawLayout.getTag();
            if (lotteryDrawEntity != null) {
                mOfficialLotteryDrawLayout.setVisibility(View.VISIBLE);
            }
        } else {
            mLayoutAchievement.setVisibility(View.INVISIBLE);
            mOfficialLotteryDrawLayout.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Builds a new animator from the given start on each call, so callers pass the view's current
     * translation to avoid a jump.
     */
    private void translateYAnimation(View view, float from, float to, int duration) {
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(view, "translationY",
                from, to);
        objectAnimator.setDuration(duration);
        objectAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);

            }
        });
        objectAnimator.start();
    }

    //    初始化一个礼物View
    private View addGiftView() {
        // Inflated with the container as parent for its layout params but not attached; the caller
        // adds it.
        View giftItemView = LayoutInflater.from(mContext).inflate(R.layout.live_gift_message_item, mLayoutGiftContainer, false);
        return giftItemView;
    }

    //    render single gift item view
    private void renderGiftView(final View view, final LiveGiftEntity gift) {
//        礼物不可能为空
        if (gift == null) {
            LogUtil.e(TAG, "gift can't not be null");
            return;
        }
        // Binds owner avatar, gift name and image, then sets the count, the display time and the
        // tag the poller reads.
        final TextView textGiftNum = (TextView) view.findViewById(R.id.gift_num);
        ImageView giftImage = (ImageView) view.findViewById(R.id.id_gift_image_url);
        TextView userName = (TextView) view.findViewById(R.id.id_user_name);
        ImageView userAvatar = (ImageView) view.findViewById(R.id.id_user_avatar);
        TextView giftName = (TextView) view.findViewById(R.id.id_sending_gift_name);
        ImageLoader.getInstance().displayImage(gift.giftOwnerAvatar, userAvatar, LiveImageOptions.getCircleImageOptions(true, true));
        giftName.setText(gift.getGift_name());
        ImageLoader.getInstance().displayImage(gift.getImageurl(), giftImage, LiveImageOptions.getNoDefaultImgOptions(true, true));

        // Names longer than 10 characters are cut to 10 plus "...", e.g. a 12-character name shows
        // its first 10.
        String giftOwner = gift.giftOwner;

        userName.setText(((giftOwner != null) ? ((gift.giftOwner.length() > 10) ? (gift.giftOwner.substring(0, 10) + "...") : gift.giftOwner) : ""));
        // A first hit slides the banner in from -256 px over 300 ms before showing the count and
        // pulsing it; later hits update at once. lastTimestamp is taken when the count appears, so
        // the display time starts after the slide.
        if (gift.count == 1) {
            ObjectAnimator translationXAnim = ObjectAnimator.ofFloat(view, "translationX", -256, 0);
            translationXAnim.setDuration(300);
            translationXAnim.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
//                    if 1 direct set gift count
                    textGiftNum.setText("x" + gift.count);
//                     scale view
                    scaleView(textGiftNum, 200);
                    gift.lastTimestamp = System.currentTimeMillis();
                }
            });
            translationXAnim.start();
        } else {
            textGiftNum.setText("x" + gift.count);
            scaleView(textGiftNum, 200);
            gift.lastTimestamp = System.currentTimeMillis();
        }
        // Display time: combo gifts get 8000 ms; others 6000 ms plus 2000 ms times the special
        // effect value, e.g. "2" gives 10000 ms and an empty value 6000 ms.
        if (gift.getDouble_hit().equals("1"))
            gift.showDuration = 8000;
        else {
            String specialEffects = gift.getSpecial_effects();
            LogUtil.e(TAG, "effects:" + specialEffects);
            int showDurationTime = (specialEffects != null && !specialEffects.isEmpty()) ? (2000 * Integer.valueOf(specialEffects)) : 0;
            gift.showDuration = 6000 + showDurationTime;
        }
        // The entity is the tag, so findViewWithTag, which compares tags with equals, finds this
        // gift's banner and the poller can read its times.
        view.setTag(gift);
    }

    //  when message list has been updated
    private void addGiftToContainer(final LiveGiftEntity gift) {
        // Gifts are dropped, not queued, while the fragment is hidden or all views are cleared.
        if (isFragmentHidden) {
            LogUtil.w(TAG, "current LiveGameChatFragment is hidden, do not show gift view");
            return;
        }
        if (isOnNoViewState) {
            LogUtil.w(TAG, "current is no view state, hide all view");
            return;
        }
        if (gift == null) {
            LogUtil.e(TAG, "gift can not be null!!!!");
            return;
        }
        // Cancels pending poller runs; one is posted again 6 s later at the end of this method.
        mInnerHandler.removeCallbacks(mGiftRunnable);
//         check if container has gift with the gift tag
        final View view = mLayoutGiftContainer.findViewWithTag(gift);
        LogUtil.d(TAG, "addGiftToContainer: is exist childView in container: " + view);
//        gift item view has been added already, update gift count
        if (view != null) {
            LogUtil.d(TAG, "giftCount: " + gift.count);
//      连击礼物覆盖的条件是>=1
            if (gift.getDouble_hit().equals("1") && gift.count >= 1) {
                // Same banner, new count: renderGiftView skips the slide-in when the count is
                // above 1 and restarts the display time.
                renderGiftView(view, gift);
            } else {
//      如果view重复了的话，判断一下容器是否已经满了，满的话就先放入queue
                if (isContainerFull()) {
                    LogUtil.i(TAG, "container is full, need to remove a child");
                    putGiftToQueue(gift);
                    mInnerHandler.post(mGiftRunnable);
                } else {
//                render gift view
                    View giftView = addGiftView();
                    mLayoutGiftContainer.addView(giftView);
                    renderGiftView(giftView, gift);
                }
            }
        } else {
//            no gift in container
            LogUtil.d(TAG, "not exist the childView in container: " + gift);
            if (isContainerFull()) {
                LogUtil.i(TAG, "container is full, need to remove a child");
                putGiftToQueue(gift);
                mInnerHandler.post(mGiftRunnable);
            } else {
                LogUtil.d(TAG, "render gift child view");
                View giftView = addGiftView();
                mLayoutGiftContainer.addView(giftView);
                renderGiftView(giftView, gift);
            }
        }
        mInnerHandler.postDelayed(mGiftRunnable, 6000);
        // Full-screen effect chosen by the special effect value; null means this gift has none and
        // only the banner shows.
        AnimWrapper.IAnimator createAnimation = AnimWrapper.createAnimation(mContext, mRootLayout, mScreenWidth, mScreenHeight, gift.getSpecial_effects());
        LogUtil.d(TAG, "AAA   giftId:" + gift.getSpecial_effects());
        if (createAnimation != null) {
            createAnimation.addAnimListener(new AnimWrapper.IAnimListener() {
                @Override
                public void animEnd() {
                    // At most one effect runs: mRuningAnimQueue holds it, and its end removes it
                    // and starts the next waiting one.
                    LogUtil.d(TAG, "AAA mAnimQueue: " + " " + mAnimQueue.size());

                    mRuningAnimQueue.poll();
                    if (mAnimQueue.size() > 0) {
                        AnimWrapper.IAnimator giftAnim = mAnimQueue.poll();
                        giftAnim.runAnim();
                        try {
                            mRuningAnimQueue.put(giftAnim);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }

            });
            // Another effect running means this one waits in mAnimQueue; otherwise it is recorded
            // as running and started. put on these unbounded queues does not block.
            if (mRuningAnimQueue.size() > 0) {
                try {
                    mAnimQueue.put(createAnimation);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    mRuningAnimQueue.put(createAnimation);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                createAnimation.runAnim();
            }

        }
    }

    /**
     * Any child counts as full, and every addView in this class is guarded by this check, so the
     * container holds a single banner at a time; other gifts wait in mGiftQueue.
     */
    private boolean isContainerFull() {
        if (mLayoutGiftContainer.getChildCount() > 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Unbounded queue, so put returns at once; the catch only satisfies the checked exception.
     */
    private void putGiftToQueue(LiveGiftEntity entity) {
        try {
            mGiftQueue.put(entity);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Gift poller: each run checks the banner, then reposts itself 6 s later after clearGiftView
     * returns. A removeCallbacks made inside clearGiftView therefore only clears runs already
     * queued; onDestroy and addGiftToContainer cancel pending runs too.
     */
    private Runnable mGiftRunnable = new Runnable() {
        @Override
        public void run() {
            clearGiftView();
//            一直轮询
            mInnerHandler.postDelayed(this, 6000);

        }
    };

    /**
     * Pulses a view from double size back to normal on both axes, linearly, over the given
     * duration.
     */
    public void scaleView(View view, long duration) {
        AnimatorSet scaleAnim = new AnimatorSet();
        ObjectAnimator scaleAnimX = ObjectAnimator.ofFloat(view, "scaleX", 2, 1);
        ObjectAnimator scaleAnimY = ObjectAnimator.ofFloat(view, "scaleY", 2, 1);
        scaleAnim.setDuration(duration);
        scaleAnim.setInterpolator(new LinearInterpolator());
        scaleAnim.play(scaleAnimY).with(scaleAnimX);
        scaleAnim.start();
        scaleAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
            }
        });
    }

    /**
     * Priority of a shown banner: +2 for combo gifts, +1 for the user's own, +2 per unit of
     * special effect value; e.g. an own combo gift with effect "1" scores 5. A banner within 1000
     * ms of its display time scores -1 instead.
     */
    private int getGiftWeight(LiveGiftEntity entity) {
        int wt = 0;
        if (entity.getDouble_hit().equals("1")) {
            wt += 2;
        }
        if (entity.giftOwnerId != null && UserConstant.getUserId().equals(entity.giftOwnerId)) {
            wt += 1;
        }
        String specialEffects = entity.getSpecial_effects();
        if (specialEffects != null && !specialEffects.isEmpty()) {
            wt += (Integer.valueOf(specialEffects)) * 2;
        }
        // E.g. with showDuration 6000, the banner counts as over once 5000 ms have passed since
        // lastTimestamp.
        boolean isOverTime = System.currentTimeMillis() - entity.lastTimestamp + 1000 >= entity.showDuration;
        wt = isOverTime ? -1 : wt;
        return wt;
    }

    /**
     * With gifts waiting, asks InnerHandler to replace a banner. Otherwise each banner past its
     * time, less one second, is sent for animated removal, scanning from the last child.
     */
    private void clearGiftView() {
        LogUtil.d("ddddd", "clearGiftView" + Thread.currentThread().getName());
        if (mGiftQueue.size() > 0) {
            int index = getRemoveGiftViewIndex();
            mInnerHandler.sendMessage(mInnerHandler.obtainMessage(MSG_GIFT_ARG_REMOVE_AND_RENDER, index, 0));
        } else {
            for (int i = mLayoutGiftContainer.getChildCount() - 1; i > -1; i--) {
                LiveGiftEntity entity = (LiveGiftEntity) mLayoutGiftContainer.getChildAt(i).getTag();
                long currentTimeMillis = System.currentTimeMillis();
                long lastTimestamp = entity.lastTimestamp;
                long deltaTime = currentTimeMillis - lastTimestamp + 1000;
                boolean isOvertime = deltaTime >= entity.showDuration;
                LogUtil.d(TAG, "lastTime:" + lastTimestamp + ", currTime:" + currentTimeMillis + "," +
                        "deltaTime：" + deltaTime + ",showDuration: " + entity.showDuration + ", isOvertime:" + isOvertime);
                if (isOvertime) {
                    mInnerHandler.sendMessage(mInnerHandler.obtainMessage(MSG_GIFT_ARG_REMOVE_ONLY, entity));
                }
            }
            // Removal is animated, so a banner just sent for removal still counts as a child here.
            if (mLayoutGiftContainer.getChildCount() == 0)
                mInnerHandler.removeCallbacks(mGiftRunnable);
        }
    }

    /**
     * 得到可以替换的礼物View的下标
     *
     * @return 替换的礼物下标
     */
    private int getRemoveGiftViewIndex() {
        // lowestWeight stays at child 0's weight and the scan ends at index 0, which always passes
        // the ≤ test, so the result is an overtime child found from the end, else 0; with the
        // single-banner container both give 0.
        int removeViewIndex = 0;
        int lowestWeight = mLayoutGiftContainer.getChildCount() > 0 ? getGiftWeight((LiveGiftEntity) mLayoutGiftContainer.getChildAt(0).getTag()) : 0;
        for (int i = mLayoutGiftContainer.getChildCount() - 1; i > -1; i--) {
            int giftWeight = getGiftWeight((LiveGiftEntity) mLayoutGiftContainer.getChildAt(i).getTag());
            //如果超过了showDuration,直接返回该下标将其删除,并添加队列中的礼物
            if (giftWeight == -1) {
                removeViewIndex = i;
                break;
            }
            if (giftWeight <= lowestWeight) {
                removeViewIndex = i;
            }
        }
        return removeViewIndex;
    }

    /**
     * Replaces without animation: the chosen banner is removed at once and the next queued gift
     * added. If the queue is empty by then, poll returns null and addGiftToContainer returns after
     * logging.
     */
    private void removeAndAddGiftView(int viewIndex) {
        final View view = mLayoutGiftContainer.getChildAt(viewIndex);
        if (view != null) {
            mLayoutGiftContainer.removeView(view);
        } else {
            LogUtil.e(TAG, "child view has been removed");
        }
        LogUtil.i(TAG, "AAA removeAndAddGiftView");
        addGiftToContainer(mGiftQueue.poll());
    }

    /**
     * Slides the banner up 100 px over 300 ms and removes it from the container when the animation
     * ends.
     */
    private void removeGiftView(LiveGiftEntity entity) {
//        remove child after animation end
        final View view = mLayoutGiftContainer.findViewWithTag(entity);
        ObjectAnimator translationYAnim = ObjectAnimator.ofFloat(view, "translationY", 0, -100);
        translationYAnim.setDuration(300);
        translationYAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                mLayoutGiftContainer.removeView(view);
            }
        });
        translationYAnim.start();
    }

    /**
     * Removes the keyboard observer from the activity and calls resetInstence on
     * RedPacketViewLayout, whose from() is handed this fragment's root elsewhere.
     */
    @Override
    public void onDestroyView() {
        if (mKeyboardUtil != null) {
            mKeyboardUtil.removeGlobalOnLayoutListener(mActivity);
        }
        RedPacketViewLayout.resetInstence();
        super.onDestroyView();
    }

    /**
     * Unregisters from LiveObservers, pairing the registration in onResume, stops gift polling,
     * and posts clearing of the root layout to the main thread so it runs after this callback
     * returns.
     */
    @Override
    public void onDestroy() {
        LogUtil.e(TAG, "**************onDestroy*****************");
        LiveObservers.getInstance().unregister(this);
        mInnerHandler.removeCallbacks(mGiftRunnable);
        new Handler().post(runnable);
        super.onDestroy();
    }

    @Override
    protected LiveGameChatPresenter initPresenter() {
        return new LiveGameChatPresenter(mContext);
    }

    @Override
    protected void initViews(View rootView) {

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

    }

    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            mRootLayout.removeAllViews();
        }
    };

    /**
     * Handles the two messages sent through bHandler: notice cleanup and the first-visit game
     * tips.
     */
    @Override
    protected void messageHandle(Message msg) {
        switch (msg.what) {
            //一分钟后删除系统公告和房间公告
            case MSG_IF_NEED_REMOVE_ROOM_NOTICE:
                // Removes the two opening notices only when the list still holds exactly those
                // two, i.e. nobody chatted in the first minute; remove(0) twice takes both.
                if (mMessageEntities.size() == 2) {
                    mMessageEntities.remove(0);
                    mMessageEntities.remove(0);
                    mMessageApdater.setEntityList(mMessageEntities);
                }
                break;
            case MSG_IF_NEED_SHOW_GAME_TIPS_DIALOG:// 游戏提示

                // Tips show once per game type, for types 1 and 2 only: the preference key embeds
                // the type, e.g. first_in_game_room_type_1, and is set false before the dialog
                // opens.
                boolean isFirst = BoboSp.getSP("com_lanvevio_splayer").
                        getBoolean(String.format("first_in_game_room_type_%d", gameType), true);
                if ((gameType == 1 || gameType == 2) && isFirst) {
                    BoboSp.getSP("com_lanvevio_splayer").put(String.format("first_in_game_room_type_%d", gameType), false);
                    Bundle data = new Bundle();
                    data.putInt("game_type", gameType);
                    GameTipsFragmentDialog.newInstance(data).show(getFragmentManager(), "GameTipsFragmentDialog");
                }
                break;
        }

    }

    @Override
    public void onDetach() {
        LogUtil.e(TAG, "**************onDetach*****************");
        super.onDetach();
    }

    /**
     * Registration here is undone in onDestroy; authority and the private chat icon are refreshed
     * on each resume.
     */
    @Override
    public void onResume() {
        super.onResume();
        LogUtil.i(TAG, "onResume");
        LiveObservers.getInstance().register(this);
        setAuthorityUI();
    }

    @Override
    public void onPause() {
        super.onPause();
        LogUtil.i(TAG, "onPause");
    }

    /**
     * hidden : true 被覆盖, false 重新显示到最前面
     *
     * @param hidden
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Hiding also closes the soft keyboard; in both directions the cleared-view state is
        // reapplied.
        isFragmentHidden = hidden;
        if (isFragmentHidden) {
            DeviceUtil.hideSoftInputWindow(mActivity);
            hidePlayLoading();
        }
        syncDanmuUI();
    }

    /**
     * When the preference says views are cleared, isOnNoViewState is forced false so
     * clearAllViewClick takes its hide branch and hides them again.
     */
    private void syncDanmuUI() {
        if (Boolean.valueOf(PreferencesUtils.getBoolean(mContext, "show_or_hide_danmu", false))) {
            isOnNoViewState = false;
            clearAllViewClick();
        }
    }

    /**
     * Replaces the bundle, sets the follow icon and applies the loading state; the replay prompt
     * is shown once and its flag cleared on the bundle.
     */
    @Override
    public void update(LiveBundle liveRoomBundle) {
        mLiveBundle = liveRoomBundle;
        if (mLiveBundle.isAnchorFollowed)
            mIvFollow.setImageResource(R.drawable.live_icon_attention_focus);
        else
            mIvFollow.setImageResource(R.drawable.live_icon_attention);
        if (mLiveBundle.showLiveLoading == LiveBundle.LoadingState.SHOW) {
            if (liveRoomBundle.isLiveToReplay) {
                showPlayLoading(true, mContext.getResources().getString(R.string.live_ready_to_playback_prompt));
                liveRoomBundle.isLiveToReplay = false;
            } else {
                showPlayLoading(false, "");
            }

        } else if (mLiveBundle.showLiveLoading == LiveBundle.LoadingState.HIDE) {
            hidePlayLoading();
        }
        mLiveState = liveRoomBundle.liveState;
    }

    @Override
    public void beforePlaying() {
        isStartPlaying = true;
    }

    /**
     * Hiding reschedules the 5 s message and showing cancels it. The welcome banner is always
     * hidden; the new message prompt follows only when more than one message is unread; the
     * marquee returns only if it holds a view.
     */
    private void showOrHideChatViews(int visibility) {
        mInnerHandler.removeMessages(MSG_HIDE_CLEAR_CHAT_VIEW_BUTTON);
        if (visibility == View.INVISIBLE)
            mInnerHandler.sendEmptyMessageDelayed(MSG_HIDE_CLEAR_CHAT_VIEW_BUTTON, AUTO_HIDE_TIME_DELAY);
        mTopView.setVisibility(visibility);
        mLayoutAchievement.setVisibility(visibility);
        mLayoutGiftContainer.setVisibility(visibility);
        mLayoutWelcomeView.setVisibility(View.INVISIBLE);
        mRvChatMsg.setVisibility(visibility);
        if (mNewMsgCount > 1) mLayoutNewMsgLayout.setVisibility(visibility);
        mBotomMenuView.setVisibility(visibility);
        mTvMmemberJoin.setVisibility(visibility);
        if (visibility == View.INVISIBLE) {
            mTopMessageView.setVisibility(View.INVISIBLE);
        } else if (visibility == View.VISIBLE && mMarqueeLayout.getChildCount() > 0) {
            mTopMessageView.setVisibility(View.VISIBLE);
        }

    }

    private int mVideoDuration = 0;

    @Override
    public void updatePlayerSeekBarPlayBtn(boolean showBtn) {

    }

    @Override
    public void updatePlayerSeekBar(int position, int duration) {
        mVideoDuration = duration;
    }

    private int mScreenHeight = 0;
    private int mScreenWidth = 0;
    LiveDataTransformMapper mDataTransform;

    /**
     * Gifts waiting for the single banner slot, drained one at a time by removeAndAddGiftView.
     */
    LinkedBlockingQueue<LiveGiftEntity> mGiftQueue = new LinkedBlockingQueue<>();
    /**
     * Full-screen effects waiting while another effect runs.
     */
    LinkedBlockingQueue<AnimWrapper.IAnimator> mAnimQueue = new LinkedBlockingQueue<>();
    /**
     * The effect now running; holds at most one entry.
     */
    LinkedBlockingQueue<AnimWrapper.IAnimator> mRuningAnimQueue = new LinkedBlockingQueue<>();
    /**
     * Public chat list handed to the adapter on each change; LinkedList makes remove(0) cheap for
     * notice cleanup.
     */
    List<LiveChatMessageEntity> mMessageEntities = new LinkedList<>();
    /**
     * Private chat history, capped at 200 in addPrivateMessage.
     */
    ArrayList<BoboTextMessage> mPrivateMessageEntities = new ArrayList<>();
    /**
     * Bad words copied from UserConstant in onActivityCreated and handed to the edit dialog when
     * it is created.
     */
    ArrayList<String> badword = new ArrayList<>();
    /**
     * Pending welcome entries, drained by welcomeToLiveRoom.
     */
    private Queue<LiveChatMessageEntity> mNewMembersQueue = new LinkedBlockingQueue<>();
    /**
     * Pending marquee broadcasts; the end of each marquee animation pulls the next one.
     */
    private Queue<ChatroomBroadcastEntity> mBroadcastMessageQueue = new LinkedBlockingQueue<>();
    Random mHeartRandom = new Random();
    /**
     * Set while the edit dialog's show is pending or it is added; reset when the keyboard hides.
     */
    volatile boolean isEditDialogAdded = false;
    /**
     * Unread public messages counted while the user is scrolled up.
     */
    int mNewMsgCount;

    private boolean isOnNoViewState = false;
    private boolean isStartPlaying = false;
    private boolean isFinishInitRoom = false;
    private volatile boolean isGuard = false;
    private volatile boolean isPrivateChatAuth = false;
    /**
     * Packet captured at the last button tap; supplies sender details to obtainedRedPacket.
     */
    private RedBagEnity mRedBagEnity = new RedBagEnity();
    private int gameType = 0;//游戏类别


    /**
     * Ignored until an activity is attached.
     */
    @Override
    public void renderMessageList(LiveChatMessageEntity msg) {
        if (mActivity == null) {
            LogUtil.w(TAG, "has not attach activity");
            return;
        }
        LogUtil.d("TTTT", "notifyMessageArrived" + msg.getContent());
        addTextMessage(msg);
    }

    private void addTextMessage(LiveChatMessageEntity msg) {
        // Measured before adding: two or more items past the last visible one means the user
        // scrolled up, e.g. 20 items with index 17 last visible gives 3. Then a message from
        // someone else raises the prompt; otherwise the list jumps to the bottom. Own messages are
        // matched by nickname.
        boolean scrolledUp = mMessageApdater.getItemCount() - mMessageLayoutManager.findLastVisibleItemPosition() >= 2;
        if (mMessageEntities.size() >= MAX_MESSAGE_NUM) {
            mMessageEntities.remove(0);
        }
        mMessageEntities.add(msg);
        mMessageApdater.setEntityList(mMessageEntities);
        if (scrolledUp && !msg.getUserNickname().equals(UserConstant.getUserName())) {
            showNewMessagePrompt(true);
        } else {
            mRvChatMsg.scrollToPosition(mMessageEntities.size() - 1);
        }
    }

    //    跑马灯广播消息
    @Override
    public void sendBroadcast(ChatroomBroadcastEntity entity) {
        // Starts at once only when no marquee is showing; otherwise the running animation's end
        // picks up the queue.
        mBroadcastMessageQueue.add(entity);
        LogUtil.i("chen", "mMarqueeLayout.getChildCount()=" + mMarqueeLayout.getChildCount());
        if (mMarqueeLayout.getChildCount() == 0) {
            showTopMessage(mBroadcastMessageQueue.poll());
        }
    }

    /**
     * Plays one broadcast by type: 0 gift, 1 red packet, 2 HTML, each reusing one view. The HTML
     * view is measured and animated only after its content loads. An unknown type adds nothing, so
     * that entry is dropped and the queue waits for the next sendBroadcast.
     */
    private void showTopMessage(final ChatroomBroadcastEntity castEnity) {
        LogUtil.i("chen", "showTopMessage getMsgType=" + castEnity.getMsgType());
        switch (castEnity.getMsgType()) {
            //礼物版
            case 0:
                if (marqueeGiftView == null) {
                    marqueeGiftView = new MarqueeGiftView(mActivity);
                }
                mTopMessageView.setVisibility(View.VISIBLE);
                marqueeGiftView.setData(castEnity);
                mMarqueeLayout.addView(marqueeGiftView);
                setMarqueeClickEvent(mTopMessageView, castEnity);
                LogUtil.i("chen", "getRight=" + mMarqueeLayout.getRight() + " wd=" + mMarqueeLayout.getWidth() + " mScreenWidth=" + mScreenWidth + " marqueeGiftView=" + marqueeGiftView.getMeasuredWidth());
                startMarqueeAnim(marqueeGiftView, marqueeGiftView.getMeasuredWidth(), new LinearInterpolator());
                break;
            //红包版
            case 1:
                if (marqueeRedPacketView == null) {
                    marqueeRedPacketView = new MarqueeRedPacketView(mActivity);
                }
                mTopMessageView.setVisibility(View.VISIBLE);
                marqueeRedPacketView.setData(castEnity);
                mMarqueeLayout.addView(marqueeRedPacketView);
                setMarqueeClickEvent(mTopMessageView, castEnity);
                startMarqueeAnim(marqueeRedPacketView, marqueeRedPacketView.getMeasuredWidth(), new LinearInterpolator());
                break;
            //html版
            case 2:
                if (marqueeHtmlView == null) {
                    marqueeHtmlView = new MarqueeHtmlView(mActivity);
                }
                mTopMessageView.setVisibility(View.VISIBLE);
                marqueeHtmlView.setData(castEnity);

                mMarqueeLayout.addView(marqueeHtmlView);
                /**
                 * 添加一个设置完成网页加载的回调接口
                 */
                marqueeHtmlView.setOnViewLoadingFinishListener(new OnViewLoadingFinishListener() {
                    @Override
                    public void onViewLoadingFinish() {
                        //需要手动预先测量大小
                        marqueeHtmlView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
                        LogUtil.i("chen", "getRight=" + mMarqueeLayout.getRight() + " wd=" + mMarqueeLayout.getWidth() + " mScreenWidth=" + mScreenWidth + " marqueeHtmlViewW=" + marqueeHtmlView.getMeasuredWidth() + " marqueeHtmlViewH=" + marqueeHtmlView.getMeasuredHeight());
                        //点击事件
                        setMarqueeClickEvent(mTopMessageView, castEnity);
                        startMarqueeAnim(marqueeHtmlView, marqueeHtmlView.getMeasuredWidth(), new MarqueeInterpolator());
                    }
                });
                break;
            default:
                break;
        }
    }

    /**
     * 设置跑马灯点击事件
     *
     * @param view
     * @param castEntity
     */
    private void setMarqueeClickEvent(View view, final ChatroomBroadcastEntity castEntity) {
        // Logs the analytics event on each setup, not on tap. Tapping type 1 switches rooms unless
        // the viewer is that room's anchor or already in that room; HTML broadcasts carry the room
        // in their link. Type 2 opens the link in a browser and toasts its name.
        HashMap<String, String> operationMap = new HashMap<>();
        operationMap.put("operation", "跑马灯");
        MobclickAgent.onEvent(mContext, UMengConstants.LIVE_GAME_ROOM_OPERATION, operationMap);
        LogUtil.e("umeng", "operation = " + operationMap.get("operation"));
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                LogUtil.i("chen", "getType=" + castEntity.getType());
                switch (castEntity.getType()) {
                    //1-房间号
                    case 1:
                        if (UserConstant.getUserId().equals(castEntity.getRoomId())) {
                            //当前观众=目前主播
                            return;
                        } else {
                            //其他房间
                            if (castEntity.getMsgType() == 2) {
                                if (!mRoomId.equals(castEntity.getLink())) {
                                    mInteractionCallback.reloadRoom(castEntity.getLink(), castEntity.isGameRoom());
                                }
                            } else {
                                if (!mRoomId.equals(castEntity.getRoomId())) {
                                    mInteractionCallback.reloadRoom(castEntity.getRoomId(), castEntity.isGameRoom());
                                }
                            }
                        }
                        break;
                    //2-网页
                    case 2:
                        LogUtil.i("chen", "TO_WEB getLink()=" + castEntity.getLink() + " getLinkName=" + castEntity.getLinkName());
                        IntentUtils.invokeBrowser(mActivity, castEntity.getLink());
                        if (!StringUtil.isBlank(castEntity.getLinkName())) {
                            ToastUtil.showToast(AppContext.mContext, castEntity.getLinkName());
                        }
                        break;

                    default:
                        break;
                }
            }
        });
    }

    /**
     * Slides from the layout's right edge to its left edge minus the view width over 7000 ms, e.g.
     * right 1080, width 1080, view 600: from 1080 to -600. At the end the marquee hides, clears
     * and starts the next broadcast.
     */
    private void startMarqueeAnim(View view, int viewWidth, Interpolator interpolator) {
//                启动动画
        ObjectAnimator translateAnim = ObjectAnimator.ofFloat(view, "translationX", mMarqueeLayout.getRight(), mMarqueeLayout.getRight() - mMarqueeLayout.getWidth() - viewWidth);
        translateAnim.setDuration(7000);
        translateAnim.setInterpolator(interpolator);
        translateAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                mTopMessageView.setVisibility(View.INVISIBLE);
                mMarqueeLayout.removeAllViews();
                if (mBroadcastMessageQueue.size() > 0 && mMarqueeLayout.getChildCount() == 0) {
                    showTopMessage(mBroadcastMessageQueue.poll());
                }
                super.onAnimationEnd(animation);
            }
        });
        translateAnim.start();
    }

    /**
     * Only isRepeat calls act. Blank time and URL mean a seed or period update to the entity
     * already shown, applied only when one of them rises; both filled set up the box and store the
     * entity in its tag; any other mix is ignored.
     */
    @Override
    public void showLotteryDraw(LotteryDrawEntity lotteryDrawEntity, boolean isRepeat, boolean isCurrentMessage) {
        if (isRepeat) {
            if (lotteryDrawEntity == null) {
                return;
            }
            if (StringUtil.isBlank(lotteryDrawEntity.getTime()) && StringUtil.isBlank(lotteryDrawEntity.getUrl())) {
                LotteryDrawEntity entity = (LotteryDrawEntity) mOfficialLotteryDrawLayout.getTag();
                if (entity != null && (entity.getCurrentSeed() < lotteryDrawEntity.getCurrentSeed() || entity.getPeriods() < lotteryDrawEntity.getPeriods())) {
                    entity.setCurrentSeed(lotteryDrawEntity.getCurrentSeed());
                    entity.setPeriods(lotteryDrawEntity.getPeriods());
                    mOfficialCountSeed.setText(FomatsUtils.formatMillionCount(mActivity, lotteryDrawEntity.getCurrentSeed()));
                    if (entity.getPeriods() < lotteryDrawEntity.getPeriods()) {
                        //更新完价格  更换时间
                        entity.setPeriods(lotteryDrawEntity.getPeriods());
                        mOfficialCountDownTime.setText(DateUtil.getTimeFormat(lotteryDrawEntity.getTime()));
                    }
                }
            } else if (!StringUtil.isBlank(lotteryDrawEntity.getTime()) && !StringUtil.isBlank(lotteryDrawEntity.getUrl())) {
                mOfficialLotteryDrawLayout.setVisibility(View.VISIBLE);
                mOfficialCountDownTime.setText(DateUtil.getTimeFormat(lotteryDrawEntity.getTime()));
                mOfficialCountSeed.setText(FomatsUtils.formatMillionCount(mActivity, lotteryDrawEntity.getCurrentSeed()));
                mOfficialLotteryDrawLayout.setTag(lotteryDrawEntity);
            }
        }
    }

    /**
     * Shows the unblurred bitmap first, then on each pre-draw tries the drawing cache; once it is
     * non-null the listener removes itself and the blurred bitmap is swapped in if the host has
     * one. Returning true lets each frame draw. The private chat background gets the same
     * treatment.
     */
    @Override
    public void setBluredBackground(boolean isChange) {
        if (isChange) {
            blur.setImageBitmap(mInteractionCallback.getUnBluredBitmap());
            blur.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    blur.buildDrawingCache();
                    Bitmap bmp = blur.getDrawingCache();
                    if (null != bmp) { // 很奇怪地, 有时会返回null, 原因不明
                        blur.getViewTreeObserver().removeOnPreDrawListener(this);
                        if (mInteractionCallback.getBluredBitmap() != null) {
                            blur.setImageBitmap(mInteractionCallback.getBluredBitmap());
                        }
                    }
                    return true;
                }
            });

            privateChatBlur.setImageBitmap(mInteractionCallback.getUnBluredBitmap());
            privateChatBlur.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    privateChatBlur.buildDrawingCache();
                    Bitmap bmp = privateChatBlur.getDrawingCache();
                    if (null != bmp) { // 很奇怪地, 有时会返回null, 原因不明
                        privateChatBlur.getViewTreeObserver().removeOnPreDrawListener(this);
                        if (mInteractionCallback.getBluredBitmap() != null) {
                            privateChatBlur.setImageBitmap(mInteractionCallback.getBluredBitmap());
                        }
                    }
                    return true;
                }
            });

        }
    }

    /**
     * The unread dot shows only while the panel is closed and the user is logged in with guard or
     * private chat rights.
     */
    @Override
    public void renderPrivateMessage(BoboTextMessage boboTextMessage) {
        if (mLiveBundle.isShowPrivateChat) {
            newPrivateMsgHint.setVisibility(View.INVISIBLE);
        } else {
            if (UserConstant.isLogin() && (isGuard || isPrivateChatAuth)) {
                newPrivateMsgHint.setVisibility(View.VISIBLE);
            }
        }
        addPrivateMessage(boboTextMessage);
    }

    /**
     * Replaces the whole history; the adapter is refreshed now only while the panel is open,
     * otherwise when it next opens.
     */
    @Override
    public void renderPrivateMessageList(List<BoboTextMessage> msgList) {
        if (mLiveBundle.isNewPrivateMsgExist && isPrivateChatAuth)
            newPrivateMsgHint.setVisibility(View.VISIBLE);
        mPrivateMessageEntities.clear();
        mPrivateMessageEntities.addAll(msgList);
        if (mPrivateChatAdapter != null && mLiveBundle.isShowPrivateChat) {
            mPrivateChatAdapter.setMsgList(mPrivateMessageEntities);
        }
    }

    /**
     * At the 200-entry cap the oldest message is dropped before adding, so the list stays at 200.
     */
    public void addPrivateMessage(BoboTextMessage entity) {
        if (entity == null)
            return;
        int MAX_MESSAGE_NUM = 200;
        if (mPrivateMessageEntities.size() >= MAX_MESSAGE_NUM) {
            mPrivateMessageEntities.remove(0);
        }
        mPrivateMessageEntities.add(entity);

        if (mPrivateChatAdapter != null && mLiveBundle.isShowPrivateChat) {
            mPrivateChatAdapter.setMsgList(mPrivateMessageEntities);
            privateChatRecyclerView.scrollToPosition(mPrivateMessageEntities.size() - 1);
            newPrivateMsgHint.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Counts while the prompt is hidden in the cleared state too, so the right number shows when
     * views return.
     */
    private void showNewMessagePrompt(boolean isNewMessage) {
        if (isNewMessage) {
            mNewMsgCount++;
            mTextNewMsgCount.setText(String.format(mActivity.getString(R.string.live_new_msg_coming), mNewMsgCount));
            if (!isOnNoViewState)
                mLayoutNewMsgLayout.setVisibility(View.VISIBLE);
        } else {
            mLayoutNewMsgLayout.setVisibility(View.INVISIBLE);
            mNewMsgCount = 0;
        }
    }

    /**
     * An empty or missing list leaves the previous count and avatars in place.
     */
    @Override
    public void renderUserList() {
        if (mActivity == null) return;
        List<BoboChatroomMember> members = mInteractionCallback.getBoboChatMemberList();
        if (members != null && !members.isEmpty()) {
            int total = members.size();
            LogUtil.d(TAG, "renderUserList, size: " + total);
            mTvOnliveUserNum.setText("在线 " + total);
            mUserOnliveAdapter.serEntityList(members);
        } else {
            LogUtil.w(TAG, "members is empty");
        }
    }

    /**
     * The count comes from the host's list; entries queue a welcome, and leaves only refresh the
     * avatars.
     */
    @Override
    public void renderUserAccessRoom(boolean isEnter, BoboChatroomMember member) {
        LogUtil.d(TAG, "renderUserAccessRoom: enter:" + isEnter + "   name:" + member.getNickname() + "    authority = " + member.getAuthority() + "  level: " + member.getLevel());
        List<BoboChatroomMember> memberList = mInteractionCallback.getBoboChatMemberList();
        mTvOnliveUserNum.setText("在线 " + memberList.size());
        if (isEnter) {
//            显示欢迎
            mNewMembersQueue.add(newJoinMember(member.getNickname(), member.getLevel(), member.getAuthority()));
            welcomeToLiveRoom();
        }
        mUserOnliveAdapter.serEntityList(memberList);
    }

    /**
     * Type 4 entity used only to carry a welcome through mNewMembersQueue.
     */
    private LiveChatMessageEntity newJoinMember(String nickName,int level,int authority) {
        LiveChatMessageEntity enty = new LiveChatMessageEntity();
        enty.setMsgType(4);
        enty.setLevel(level);
        enty.setUserNickname(nickName);
        enty.setAuthority(authority);
        return enty;
    }

    public void setTextColor(String color) {
        mMessageApdater.setMessageViewHolderTextNickAndTextColor(color);
    }

    /**
     * Shows the next queued welcome: text color authority gets the guard banner (nickname 6 chars,
     * guard name 3), level 3 or more the level banner (nickname 11 chars), others a one-line text.
     * Banners slide in from the right over 300 ms and fade 5 s later; the text fades over 3 s if
     * more wait, else 5 s, then shows the next. After a banner the rest of the queue waits for the
     * next call.
     */
    private void welcomeToLiveRoom() {

        if (mNewMembersQueue.size() == 0) {
            LogUtil.w(TAG, "newmemeberQueue is empty");
            return;
        }
        LiveChatMessageEntity entity = mNewMembersQueue.poll();
        int level = entity.getLevel();
        String nickname = entity.getUserNickname();
//        welcome  random
        LogUtil.v(TAG, "welcome " + entity.getUserNickname() + "  level:" + level);
        // nextInt already returns 0 to length-1, so the modulo keeps the index as it is.
        int random = mWelcomeRandom.nextInt(mWelcomeStrings.length);
        int index = random % (mWelcomeStrings.length + 1);

        String content = mWelcomeStrings[index];
        boolean specialAuthority = UserAuthority.checkTextColorAuthority(entity.getAuthority());

        if (specialAuthority) {
            mLayoutWelcomeView2.setVisibility(View.VISIBLE);
            mLayoutWelcomeView1.setVisibility(View.GONE);
            if (entity.getUserNickname().length() > 6) {
                nickname = nickname.substring(0, 6) + "...";
            }
            String guardName = mGuardName;
            if (guardName.length() > 3) {
                guardName = guardName.substring(0, 3);
            }
//            加载飞入进场界面

            mShouHuName.setText(guardName);
            mShouHuMessage.setText("欢迎守护 " + nickname + " 闪亮登场，快来膜拜吧！");
            // Cancels a pending fade and its message so an earlier banner's timer cannot fade this
            // one; in the cleared state the view is not made visible.
            mInnerHandler.removeMessages(MSG_REMOVE_WELCOME_VIEW);
            mFadeOutAnimator.cancel();
            if (!isOnNoViewState) {
                mLayoutWelcomeView.setAlpha(1f);
                mLayoutWelcomeView.setVisibility(View.VISIBLE);
            }
            ObjectAnimator translationXAnim = ObjectAnimator.ofFloat(mLayoutWelcomeView, "translationX", mScreenWidth, 0);
            translationXAnim.setDuration(300);
            translationXAnim.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    mInnerHandler.sendEmptyMessageDelayed(MSG_REMOVE_WELCOME_VIEW, AUTO_HIDE_TIME_DELAY);
                }
            });
            translationXAnim.start();
        } else {
            if (entity.getLevel() >= 3) {
//                级别比较高的进场欢迎样式
                mLayoutWelcomeView1.setVisibility(View.VISIBLE);
                mLayoutWelcomeView2.setVisibility(View.GONE);
                mTextWelcomeUserLevel.setText("Lv." + level);
                String tempName = nickname;
                if (entity.getUserNickname().length() > 11) {
                    tempName = nickname.substring(0, 11) + "...";
                }
                mTextWelcome.setText(String.format(mActivity.getString(R.string.live_welcome_to_room), tempName));
                //  delay 5 seconds remove welcome view
                mInnerHandler.removeMessages(MSG_REMOVE_WELCOME_VIEW);
                mFadeOutAnimator.cancel();
                if (!isOnNoViewState) {
                    mLayoutWelcomeView.setAlpha(1f);
                    mLayoutWelcomeView.setVisibility(View.VISIBLE);
                }
                ObjectAnimator translationXAnim = ObjectAnimator.ofFloat(mLayoutWelcomeView, "translationX", mScreenWidth, 0);
                translationXAnim.setDuration(300);
                translationXAnim.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        mInnerHandler.sendEmptyMessageDelayed(MSG_REMOVE_WELCOME_VIEW, AUTO_HIDE_TIME_DELAY);
                    }
                });
                translationXAnim.start();
            } else {
                LogUtil.w(TAG, "show welcome anim when level more than 3");
                mTvMmemberJoin.setText(String.format(mActivity.getResources().getString(R.string.live_new_member_join_in), nickname, content));
                int size = mNewMembersQueue.size();
                ObjectAnimator translucencyAnim = ObjectAnimator.ofFloat(mTvMmemberJoin, "alpha", 1f, 0.8f, 0.4f, 0f);
                LogUtil.d("@@@TEST", "queueSize:" + size);
                if (size > 0) {
                    translucencyAnim.setDuration(3000);
                } else if (size == 0) {
                    translucencyAnim.setDuration(5000);
                }
                translucencyAnim.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        LogUtil.d(TAG, "onAnimationEnd");
                        if (mNewMembersQueue.size() > 0) {
                            welcomeToLiveRoom();
                        }
                    }
                });
                translucencyAnim.start();
            }
        }
    }

    /**
     * Fades alpha to 0 over 1 s; the view stays visible at alpha 0 until the next banner resets it
     * to 1.
     */
    private void fadeOutWelcomeView() {
        mFadeOutAnimator.setDuration(1000);
        mFadeOutAnimator.start();
    }

    /**
     * Stores the action in the play image tag for its click handler; a null description becomes
     * empty.
     */
    private void showPlayButton(String desc, Integer action) {
        mLayoutPlayBtn.setVisibility(View.VISIBLE);
        mPlayImage.setTag(action);
        if (desc == null) {
            desc = "";
        }
        mTextPlayBtnDesc.setText(desc);
    }

    private void hidePlayButton() {
        mLayoutPlayBtn.setVisibility(View.GONE);
    }


    /**
     * Maps the item to a catalog gift by its type. Gifts with no owner id or owned by the current
     * user are skipped, since the gift dialog already showed the user's own. Others carry the
     * item's count into the banner path and add a chat line.
     */
    @Override
    public void renderGiftList(BoboGiftItem item) {
        if (mActivity == null)
            return;
        if (item != null) {
            final int count = item.getCount();
            LiveGiftEntity entity = mDataTransform.transformGiftEntity(mInteractionCallback.getGiftEntity("" + item.getType()), item);
            if (entity == null) {
                LogUtil.e(TAG, "giftEntity is null");
                return;
            }
            LogUtil.d("@@@AVATAR", entity.toString());

            if ((entity.giftOwnerId != null && !entity.giftOwnerId.isEmpty() && (!entity.giftOwnerId.equals(UserConstant.getUserId())))) {

                entity.count = count;
//                        update the giftCount and scale view
                if (isContainerFull()) {
                    putGiftToQueue(entity);
                    mInnerHandler.post(mGiftRunnable);
                } else {
                    addGiftToContainer(entity);
                }
                LogUtil.i(TAG, "received gift：count:" + item.getCount() + "\n" + entity);
                addTextMessage(mDataTransform.transformChatGiftMessage(entity.giftOwner, mAnchorNickname, entity.getGift_name(), entity.giftOwnerLevel, count));
            } else {
                LogUtil.d(TAG, "receive gift by myself");
            }
        }
    }

    /**
     * Authority 8 shows the unread dot when the private panel is closed and refreshes rights at
     * once. The dialog case refreshes after 1 s. Otherwise an approved application with chat seeds
     * the greeting if the history is empty, shows the dot, then refreshes.
     */
    @Override
    public void applyShouHu(boolean applied, boolean hasChatMessage, boolean showdialog, int authority) {
        if (authority == 8) {
            if (newPrivateMsgHint != null && privateChatParent.getVisibility() != View.VISIBLE) {
                newPrivateMsgHint.setVisibility(View.VISIBLE);
            }
            setAuthorityUI();
            return;
        }
        if (showdialog) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    setAuthorityUI();
                }
            }, 1000);
            return;
        }


        if (applied) {
            if (hasChatMessage) {
                if (mPrivateMessageEntities.isEmpty()) {
                    addPrivateMessage(new BoboTextMessage(anchor, "hi，现在可以私聊了~"));
                }
                newPrivateMsgHint.setVisibility(View.VISIBLE);
            }
            setAuthorityUI();
        }
    }


    /**
     * Mobile data and no network both show the play button with the reload action and their own
     * prompt; no network also hides loading. Wi-Fi hides the button.
     */
    @Override
    public void onNetworkChanged(int networkType) {
        LogUtil.i(TAG, "onNetworkChanged netType: " + networkType);
        if (networkType == WifiReceiver.TYPE_MOBILE) {
            showPlayButton(mActivity.getResources().getString(R.string.player_3g_prompt), LiveConstants.PLAY_BTN_RELOAD_EVENT);
        } else if (networkType == WifiReceiver.TYPE_WIFI) {
            LogUtil.d(TAG, "wifi available, hide all prompt button");
            hidePlayButton();
        } else if (networkType == WifiReceiver.TYPE_NOT_CONNECTED) {
            showPlayButton(mActivity.getResources().getString(R.string.network_error), LiveConstants.PLAY_BTN_RELOAD_EVENT);
            hidePlayLoading();
        }
    }

    @Override
    public void clearAllUIState() {
        hidePlayButton();
    }

    /**
     * Runs on the main looper and reaches the fragment through a weak reference, so queued
     * messages do not keep it alive; messages arriving after it is collected are dropped.
     */
    private static class InnerHandler extends Handler {

        WeakReference<LiveGameChatFragment> mWeakReference;

        public InnerHandler(LiveGameChatFragment fragment) {
            super(Looper.getMainLooper());
            mWeakReference = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(final Message msg) {
            LiveGameChatFragment currentFragment = mWeakReference.get();
            if (currentFragment == null) {
                return;
            }
            switch (msg.what) {
                case MSG_GIFT_ARG_REMOVE_ONLY:
                    LiveGiftEntity entity = (LiveGiftEntity) msg.obj;
                    if (entity != null)
                        currentFragment.removeGiftView(entity);
                    break;
                case MSG_GIFT_ARG_REMOVE_AND_RENDER:
                    currentFragment.removeAndAddGiftView(msg.arg1);
                    break;
                case MSG_REMOVE_WELCOME_VIEW:
                    currentFragment.fadeOutWelcomeView();
                    break;

                case MSG_HIDE_CLEAR_CHAT_VIEW_BUTTON:
                    boolean isOnNoViewState = currentFragment.isOnNoViewState;
                    break;
                // Shows the result popup only if no overlay is showing; a tap on it opens the
                // result dialog (type 2) for this packet.
                case SHOW_OBTAINED_REDPACKET_LAYOUT:
//                  无论有无抢到红包都需要显示
                    if (!RedPacketViewLayout.from(currentFragment.mActivity, currentFragment.mRootLayout).isShow()) {
                        // Taken into finals now so the tap uses this packet even if a newer result
                        // replaces the field.
                        final FragmentManager fragmentManager = currentFragment.getFragmentManager();
                        final int packetId = currentFragment.mRedbagObatainInfo.getPacket_id();
                        RedPacketViewLayout.from(currentFragment.mActivity, currentFragment.mRootLayout)
                                .setIsRequestRedPacket(false, currentFragment.retStatus)
                                .setAnimationIn(R.anim.live_red_packet_in)
                                .setRedPacketViewListener(new RedPacketViewListener() {
                                    @Override
                                    public void onClickListener() {
                                        Bundle bundle = new Bundle();
                                        bundle.putString("packet_id", "" + packetId);
                                        bundle.putInt("type", 2);
                                        LiveRedPacketResultFragmentDialog.newInstance(bundle).show(fragmentManager, "live_red_packet_result_dialog");
                                    }

                                    @Override
                                    public void onCloseListener() {

                                    }
                                })
                                .setViewElement(currentFragment.mRedbagObatainInfo)
                                .show();
                    }
                    // Ends the pending state; when the host already holds a different packet, e.g.
                    // a result for packet 5 while the host has 6, the button returns with its
                    // animation restarted.
                    currentFragment.isObtainedRedPacket = true;
                    if (currentFragment.mRedbagObatainInfo.getPacket_id() != currentFragment.mInteractionCallback.getRedBagEnity().getPacket_id()) {
                        currentFragment.mButtonRedPacket.setVisibility(View.VISIBLE);
                        if (currentFragment.animationDrawable == null) {
                            currentFragment.animationDrawable = (AnimationDrawable) currentFragment.mButtonRedPacket.getDrawable();
                        }
                        if (currentFragment.animationDrawable.isRunning()) {
                            currentFragment.animationDrawable.stop();
                        }
                        currentFragment.animationDrawable.start();
                    }
                    break;
                default:
                    LogUtil.e(TAG, "Unknown msg: " + msg.what);
            }
        }
    }

    @Override
    public void setupGameLiveRoomInfo() {

    }

    @Override
    public void showFrameLayoutSingSunny(boolean show) {

    }

    private void hidePlayLoading() {

    }

    private void showPlayLoading(boolean isReady, String desc) {

    }

}

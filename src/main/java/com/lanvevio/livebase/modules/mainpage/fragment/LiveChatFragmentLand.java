/*
 * Shows the landscape overlay of a live room: a chat strip of at most three recent messages,
 * welcome banners for users who enter, an auto-hiding info bar with anchor details, clock and
 * battery, a follow button, a loading spinner and a reload button for network problems. The host
 * activity must implement LiveNormalCallback; it supplies the shared LiveBundle and receives
 * follow, reload and mode-switch requests. The fragment is registered with LiveObservers from
 * onResume until onPause, and its LiveNormalListener methods render room state and events. Hiding
 * the info bar, the welcome banner and old chat lines is timed through one main-looper handler,
 * keyed by message code, so each timer is cancelled or restarted by removing its code. Whether the
 * chat area is shown is persisted under the "show_or_hide_danmu" preference and reapplied whenever
 * the fragment is shown or hidden.
 */
package com.lanvevio.livebase.modules.mainpage.fragment;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.lanvevio.base.layoutmanager.LinearLayoutManagerWrapper;
import com.lanvevio.base.receiver.WifiReceiver;
import com.lanvevio.base.util.LogUtil;
import com.lanvevio.base.util.PreferencesUtils;
import com.lanvevio.base.util.ToastUtil;
import com.lanvevio.base.view.dialog.CustomIOSDialog;
import com.lanvevio.ibobobase.common.fragment.BaseFragment;
import com.lanvevio.iconstants.live.LiveConstants;
import com.lanvevio.ientitybase.bobochat.BoboChatroomMember;
import com.lanvevio.ientitybase.bobochat.BoboGiftItem;
import com.lanvevio.ientitybase.bobochat.BoboTextMessage;
import com.lanvevio.ientitybase.bobochat.ChatroomBroadcastEntity;
import com.lanvevio.ientitybase.bobochat.LotteryDrawEntity;
import com.lanvevio.ientitybase.bobochat.RedBag.RedbagObatainInfo;
import com.lanvevio.ientitybase.entity.FeaturedEntity;
import com.lanvevio.ientitybase.entity.live.LiveChatMessageEntity;
import com.lanvevio.ientitybase.entity.live.LiveGiftEntity;
import com.lanvevio.istatistics.UMengConstants;
import com.lanvevio.livebase.R;
import com.lanvevio.livebase.common.imageloader.LiveImageOptions;
import com.lanvevio.livebase.modules.mainpage.LiveDataTransformMapper;
import com.lanvevio.livebase.modules.mainpage.adapter.MessageAdapter;
import com.lanvevio.livebase.modules.mainpage.presenter.LiveBundle;
import com.lanvevio.livebase.modules.mainpage.presenter.LiveNormalCallback;
import com.lanvevio.livebase.modules.mainpage.presenter.LiveNormalListener;
import com.lanvevio.livebase.modules.mainpage.presenter.LiveObservers;
import com.lanvevio.livebase.modules.mainpage.util.UserAuthority;
import com.lanvevio.livebase.view.SpaceItemDecoration;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * 直播横屏模式下的聊天窗口
 */

public class LiveChatFragmentLand extends BaseFragment implements LiveNormalListener {

    private static final String TAG = "@live&Bobo";
    /**
     * True while the chat area is shown; showOrHideDanmuMsg flips it, and welcomeToLiveRoom shows
     * no banner while it is false.
     */
    volatile boolean isShowDanmu = true;
    /**
     * Tracks whether the info bar is visible, so showOrHideInfoBar knows which way to toggle; the
     * handler clears it when the auto-hide fires.
     */
    volatile boolean isShowInfoBar = false;
    /**
     * Mirrors the last onHiddenChanged value; onNetworkChanged skips the mobile-data dialog while
     * it is true.
     */
    private volatile boolean isHidden;

    /**
     * Milliseconds a welcome banner stays fully opaque before the one-second fade starts.
     */
    public static final int HIDE_WELCOME_VIEW_DELAY_TIME = 5000;
    /**
     * Milliseconds between removals of the oldest chat line; with the three-line cap, a room with
     * no new messages empties in about 30 seconds.
     */
    public static final int HIDE_MSG_DELAY_TIME = 10000;
    // 最新的3条聊天信息
    private static final int MAX_MESSAGE_NUM = 3;
    /**
     * Handler codes; each timer is cancelled by removing its code, so the three values must stay
     * distinct.
     */
    private static final int MSG_AUTO_HIDE_INFO_BAR = 1;
    private static final int MSG_REMOVE_WELCOME_VIEW = 2;
    public static final int MSG_HIDE_MSG_DELAY = 3;

    /**
     * Milliseconds the info bar stays visible after being shown before the handler hides it.
     */
    private static final int AUTO_HIDE_DELAY_TIME = 5000;
    // 上下信息栏
    View mInfoBarLayout;
    View mTopLayout;
    // 消息列表view
    View mMessageLayout;
    /**
     * Both lists are bound to the same adapter instance, so they show the same messages.
     */
    RecyclerView mRvChatMsg;
    RecyclerView mRvChatMsg2;
    // 欢迎
    View mWelcomeLayout;
    View mGuardWelcomeLayout;
    View mNormalWelcomeLayout;
    TextView mTextWelcome;
    TextView mTextWelcome2;
    TextView mTextWelcomeUserLevel;
    TextView mTextWelcomeUserLevel2;
    TextView mTextViewGuardLeft;
    TextView mTextViewGuardRight;
    TextView mTextViewGuardMsgLeft;
    TextView mTextViewGuardMsgRight;

    /**
     * Mobile-data warning dialog; kept so a repeated network change does not open a second one and
     * so switching to Wi-Fi can dismiss it.
     */
    CustomIOSDialog mNetDialog;
    // 系统时间, 电量
    TextView mSysTime;
    TextView mSysBattery;

    ImageView mIvToggleDanmu;
    View mDanmuLayout;
    View mLayoutLoadingView;
    ImageView mLoadingView;
    ImageView mLoadingView2;
    /**
     * Rotation animation shared by both loading images; it is started and cleared on both
     * together.
     */
    Animation anim_2;
    // 加载提示
    View mLayoutPlayBtn;
    ImageView mPlayImageLeft;
    ImageView mPlayImageRight;
    TextView mTextPlayBtnDescLeft;
    TextView mTextPlayBtnDescRight;

    TextView mTextAnchorId;
    ImageView mIvFollow;

    /**
     * Host activity stored in onAttach; used as the context for inflating, resources, receivers
     * and preferences.
     */
    Activity mContext;

    /**
     * Current room state from the host; replaced in update and read for the follow state and the
     * network type.
     */
    LiveBundle mLiveBundle;
    LiveNormalCallback mInteractionCallback;
    LiveDataTransformMapper mDataTransform;
    MessageAdapter mMessageApdater;
    BatteryReceiver mBatteryReceiver;
    IntentFilter mIntentFilter;
    Bundle mInfoBundle;
    // 主播个人信息
    ImageView mIvAnchorAvatar;
    TextView mTvAnchorNickname;
    String mRoomNotice;
    String mAnchorAvatar;
    /**
     * Start empty and are filled from the arguments bundle by setRoomInfo; the nickname is also
     * passed into gift chat messages.
     */
    String mAnchorId = "";
    String mAnchorNickname = "";
    String mSystemNotice;
    /**
     * Guard title shown on privileged welcome banners; welcomeToLiveRoom cuts it to three
     * characters in place, so the shortening lasts until setRoomInfo reads it again.
     */
    String mGuardName;
    int mFansTotal;

    /**
     * Replaced by a new instance in onActivityCreated on a fresh start; every timer uses whichever
     * instance this field holds at that moment.
     */
    Handler mInnerHandler = new InnerHandler(this);

    /**
     * Static handler that holds only a weak reference to the fragment, so a queued delayed message
     * does not keep the fragment reachable; if the fragment has been collected the message is
     * dropped.
     */
    private static class InnerHandler extends Handler {
        WeakReference<LiveChatFragmentLand> mWeakReference;

        public InnerHandler(LiveChatFragmentLand liveChatFragmentLand) {
            // Bound to the main looper, so every handler callback touches views on the UI thread.
            super(Looper.getMainLooper());
            mWeakReference = new WeakReference<LiveChatFragmentLand>(liveChatFragmentLand);
        }

        @Override
        public void handleMessage(Message msg) {
            final LiveChatFragmentLand fragment = mWeakReference.get();
            if (fragment == null) {
                return;
            }
            switch (msg.what) {
                case MSG_AUTO_HIDE_INFO_BAR:
                    // Resetting the flag here keeps the next tap on the overlay a show rather than
                    // a hide.
                    fragment.isShowInfoBar = false;
                    fragment.mInfoBarLayout.setVisibility(View.GONE);
                    break;
                case MSG_REMOVE_WELCOME_VIEW:
                    fragment.fadeOutWelcomeView();
                    break;
                // Each firing removes one chat line and reschedules itself while lines remain.
                case MSG_HIDE_MSG_DELAY:
                    fragment.clearChatMsg();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Animates the welcome layout's alpha from 1 to 0; the view stays VISIBLE afterwards, so
     * showing a new banner has to set alpha back to 1.
     */
    ObjectAnimator mFadeOutAnimator = null;

    /**
     * Backing list for the chat strip, capped at MAX_MESSAGE_NUM by addToMessageList and trimmed
     * from the front by clearChatMsg.
     */
    List<LiveChatMessageEntity> mMessageEntities = new LinkedList<>();

    /**
     * The arguments bundle carries the anchor fields and notices that setRoomInfo reads.
     */
    public static LiveChatFragmentLand newInstance(Bundle bundle) {
        LiveChatFragmentLand chatFragmentLand = new LiveChatFragmentLand();
        chatFragmentLand.setArguments(bundle);
        return chatFragmentLand;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mContext = activity;
        mDataTransform = new LiveDataTransformMapper();
        try {
            // Fails at attach time, with a clearer message, if the activity does not implement the
            // callback interface.
            mInteractionCallback = (LiveNormalCallback) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement ChatFragmentCallback");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The container only supplies layout params here; the framework attaches the returned
        // view.
        View view = LayoutInflater.from(mContext).inflate(R.layout.live_fragment_chat_land, container, false);
        mInfoBarLayout = view.findViewById(R.id.id_layout_root_info_bar);
        mRvChatMsg = (RecyclerView) view.findViewById(R.id.id_recycle_view_chat_msg);
        mRvChatMsg2 = (RecyclerView) view.findViewById(R.id.id_recycle_view_chat_msg2);
        LinearLayoutManagerWrapper layoutManager = new LinearLayoutManagerWrapper(mContext);
        LinearLayoutManagerWrapper layoutManager2 = new LinearLayoutManagerWrapper(mContext);
        // Scrolling is disabled on both lists; the strip shows only the rows that fit.
        layoutManager.setScrollEnabled(false);
        layoutManager2.setScrollEnabled(false);
        mRvChatMsg.setLayoutManager(layoutManager);
        mRvChatMsg2.setLayoutManager(layoutManager2);
        mMessageApdater = new MessageAdapter(mContext);
        mRvChatMsg.setAdapter(mMessageApdater);
        mRvChatMsg2.setAdapter(mMessageApdater);
        final int space = mContext.getResources().getDimensionPixelSize(R.dimen.dp1);
        mRvChatMsg.addItemDecoration(new SpaceItemDecoration(space));
        mRvChatMsg2.addItemDecoration(new SpaceItemDecoration(space));
        mTextWelcome = (TextView) view.findViewById(R.id.id_welcome_to_live_room);
        mTextWelcome2 = (TextView) view.findViewById(R.id.id_welcome_to_live_room2);
        mTextWelcomeUserLevel = (TextView) view.findViewById(R.id.id_text_welcome_user_level);
        mTextWelcomeUserLevel2 = (TextView) view.findViewById(R.id.id_text_welcome_user_level2);
        mTextViewGuardLeft = (TextView) view.findViewById(R.id.id_text_welcome_shouhu_name);
        mTextViewGuardRight = (TextView) view.findViewById(R.id.id_text_welcome_shouhu_name_right);
        mTextViewGuardMsgLeft = (TextView) view.findViewById(R.id.id_welcome_shouhu_to_live_room);
        mTextViewGuardMsgRight = (TextView) view.findViewById(R.id.id_welcome_shouhu_to_live_room_right);
        mWelcomeLayout = view.findViewById(R.id.welcome_view);

        mGuardWelcomeLayout = view.findViewById(R.id.layout_welcome_guard);
        mNormalWelcomeLayout = view.findViewById(R.id.layout_welcome);
        // Built once and reused; fadeOutWelcomeView only sets the duration and starts it.
        mFadeOutAnimator = ObjectAnimator.ofFloat(mWelcomeLayout, "alpha", 1f, 0f);
        // Both banner variants start invisible, so nothing shows until a user enters.
        mGuardWelcomeLayout.setVisibility(View.INVISIBLE);
        mNormalWelcomeLayout.setVisibility(View.INVISIBLE);

        mMessageLayout = view.findViewById(R.id.id_layout_message);
        // A tap anywhere on the overlay toggles the info bar and logs a "clear screen" statistics
        // event.
        view.findViewById(R.id.id_layout_chat_view_parent).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showOrHideInfoBar();
                Map<String, String> map = new HashMap<String, String>();
                map.put("title", "清屏");
                StatService.onEvent(mContext, "live_room_landscape_operation", "label_live", 1, map);
                LogUtil.i("baidu", "title = " + map.get("title"));

            }
        });
        mLayoutLoadingView = view.findViewById(R.id.layout_common_progress);
        mLayoutLoadingView.setVisibility(View.GONE);
        mTopLayout = view.findViewById(R.id.id_layout_top);
        mDanmuLayout = view.findViewById(R.id.id_layout_danmu);
        mIvToggleDanmu = (ImageView) view.findViewById(R.id.id_img_danmu_toggle);
        mIvAnchorAvatar = (ImageView) view.findViewById(R.id.id_imageview_anchor_avatar);
        mTvAnchorNickname = (TextView) view.findViewById(R.id.id_text_anchor_name);
        mTextAnchorId = (TextView) view.findViewById(R.id.id_text_anchor_id);
        mSysTime = (TextView) view.findViewById(R.id.id_tv_player_system_time);
        mSysBattery = (TextView) view.findViewById(R.id.id_tv_player_battery_value);
        mLoadingView = (ImageView) view.findViewById(R.id.img_common_progress_view);
        mLoadingView2 = (ImageView) view.findViewById(R.id.img_common_progress_view2);
        // 加载中的旋转动画
        anim_2 = AnimationUtils.loadAnimation(mContext, R.anim.live_movie_loading_rotate);
        mIvFollow = (ImageView) view.findViewById(R.id.id_image_btn_follow);

        // Read here so the follow icon and the initial reload button match the host's state at
        // creation.
        mLiveBundle = mInteractionCallback.getLiveBundle();
        if (mLiveBundle.isAnchorFollowed) {
            mIvFollow.setImageResource(R.drawable.live_icon_attention_focus);
        }
        mIvFollow.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 未登陆不能关注
                if (mInteractionCallback.isRequestLogin()) {
                    return;
                }
                // 如果当前已经关注了改主播，取消关注
                if (mLiveBundle != null) {
                    // Only sends the request; the icon changes later, when update receives a
                    // LiveBundle with the new follow state.
                    if (mLiveBundle.isAnchorFollowed) {
                        mInteractionCallback.requestDelFollow(mAnchorId);
                    } else {
                        // 请求关注
                        mInteractionCallback.requestAddFollow(mAnchorId);
                    }
                }
            }
        });
        mDanmuLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showOrHideDanmuMsg();
            }
        });
        mLayoutPlayBtn = view.findViewById(R.id.layout_play_btn_view);
        mLayoutPlayBtn.setVisibility(View.GONE);
        mPlayImageLeft = (ImageView) view.findViewById(R.id.tmp_img_play_btn);
        mPlayImageRight = (ImageView) view.findViewById(R.id.tmp_img_play_btn_right);
        mTextPlayBtnDescLeft = (TextView) view.findViewById(R.id.id_text_play_btn_desc);
        mTextPlayBtnDescRight = (TextView) view.findViewById(R.id.id_text_play_btn_desc_right);
        // Left and right play images share one action; showPlayButton keeps their tag and text
        // identical.
        mPlayImageLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onButtonClickEvent();
            }
        });
        mPlayImageRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onButtonClickEvent();
            }
        });

        // Initial overlay from the network type at creation: no connection shows the network error
        // button, mobile data shows the data prompt unless mobile playback was already allowed,
        // and Wi-Fi shows nothing.
        if (mLiveBundle.netType == WifiReceiver.TYPE_NOT_CONNECTED) {
            showPlayButton(mContext.getResources().getString(R.string.network_error), LiveConstants.PLAY_BTN_RELOAD_EVENT);
        } else if (mLiveBundle.netType == WifiReceiver.TYPE_MOBILE) {
            if (!mLiveBundle.isAllowInMobile) {
                showPlayButton(mContext.getResources().getString(R.string.player_3g_prompt), LiveConstants.PLAY_BTN_RELOAD_EVENT);
            }
        }
        // Back asks the host to return to chat mode with this fragment, then logs an
        // exit-landscape analytics event.
        view.findViewById(R.id.iv_player_back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mInteractionCallback.enterChatMode(LiveChatFragmentLand.this);
                Map<String, String> map = new HashMap<String, String>();
                map.put("title", "退出横屏");
                MobclickAgent.onEvent(mContext, UMengConstants.LIVE_ROOM_LAND_OPERATION, map);
                LogUtil.e("umeng", "title = " + map.get("title"));
            }
        });
        return view;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        LogUtil.d(TAG, "live_land, hidden:" + hidden);
        // Stored before the branches so that onNetworkChanged sees the new state.
        isHidden = hidden;
        // 如果用户没有隐藏选择，show
        if (!isHidden) {
            // 重置信息栏状态
            mInnerHandler.removeMessages(MSG_AUTO_HIDE_INFO_BAR);
            // Forcing the flag to false makes the following toggle always show the bar and start a
            // fresh five-second auto-hide.
            isShowInfoBar = false;
            showOrHideInfoBar();
            // Re-registered on every show; ACTION_BATTERY_CHANGED is a sticky broadcast, so the
            // current level is delivered at once.
            mContext.registerReceiver(mBatteryReceiver, mIntentFilter);
        } else {
            // Unregistering a receiver that is not registered throws IllegalArgumentException,
            // which is swallowed here.
            try {
                mContext.unregisterReceiver(mBatteryReceiver);
            } catch (Exception e) {
                // ignore
            }
            // Toggles the bar from whatever state it had: a visible bar is hidden and its timer
            // removed, while a hidden one is shown with a new timer.
            showOrHideInfoBar();
            // The spinner comes back only when update receives LoadingState.SHOW.
            hidePlayLoading();
        }
        // Reapplies the persisted chat visibility on every show and hide.
        syncDanmuUI();
    }

    /**
     * Reapplies the stored state through the toggle, which inverts its input, so the flag is first
     * set to the opposite of the target. Stored true means hidden: isShowDanmu becomes true, the
     * toggle hides the chat, sets it false and stores true again. Stored false sets it false, the
     * toggle shows the chat, sets it true and stores false. The default false therefore means the
     * chat is shown.
     */
    private void syncDanmuUI() {
        Boolean hasDanmu = PreferencesUtils.getBoolean(mContext, "show_or_hide_danmu", false);
        if (hasDanmu) {
            isShowDanmu = true;
            showOrHideDanmuMsg();
        } else {
            isShowDanmu = false;
            showOrHideDanmuMsg();
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Setup runs only on a fresh start; with a saved state the receiver, filter, handler and
        // room info are not set up here.
        if (null == savedInstanceState) {
            LogUtil.i(TAG, "onActivityCreated");
            mBatteryReceiver = new BatteryReceiver();
            mIntentFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
            // Because the broadcast is sticky, the battery label is filled right away.
            mContext.registerReceiver(mBatteryReceiver, mIntentFilter);
            mInnerHandler = new InnerHandler(this);
            mSysTime.setText("" + getSystemTime());
            mInfoBundle = getArguments();
            // Seeds the chat strip with the system and room notices from the arguments.
            setRoomInfo(mInfoBundle);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with the unregister in onPause, so the fragment is a listener only while resumed.
        LiveObservers.getInstance().register(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        LiveObservers.getInstance().unregister(this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtil.d(TAG, "onDestroy");
        // The receiver may already be unregistered while hidden, so the failure is ignored.
        try {
            mContext.unregisterReceiver(mBatteryReceiver);
        } catch (Exception e) {
            // ignore
        }
        // Empties the chat list; a removal timer that fires afterwards finds it empty and does
        // nothing.
        mMessageEntities.clear();
    }

    /**
     * Shared action for the play buttons and the dialog's confirm. With no connection, only a
     * diagnostics toast is shown. On mobile data it first tells the host that mobile playback is
     * allowed. In both connected cases it then asks the host to reload the live stream. The
     * network type comes from mLiveBundle.
     */
    private void onButtonClickEvent() {
        LogUtil.d(TAG, "reload player click");
        if (mLiveBundle != null && mLiveBundle.netType == WifiReceiver.TYPE_NOT_CONNECTED) {
            ToastUtil.show(mContext, mContext.getResources().getString(R.string.Network_Diagnostics));
            return;
        }
        if (mLiveBundle != null && mLiveBundle.netType == WifiReceiver.TYPE_MOBILE) {
            mInteractionCallback.allowPlayInMobile(true);
        }
        mInteractionCallback.reloadLive(true);
    }

    /**
     * Shows the loading layout and rotates both spinner images with the same animation.
     */
    private void showPlayLoading() {
        mLayoutLoadingView.setVisibility(View.VISIBLE);
        mLoadingView.startAnimation(anim_2);
        mLoadingView2.startAnimation(anim_2);
    }

    private void hidePlayLoading() {
        mLayoutLoadingView.setVisibility(View.GONE);
        mLoadingView.clearAnimation();
        mLoadingView2.clearAnimation();
    }

    /**
     * When the bar is hidden, this shows it, refreshes the clock and restarts the five-second
     * auto-hide; removing the code before sending keeps a single timer queued. When the bar is
     * shown, it hides it and removes the pending auto-hide.
     */
    private void showOrHideInfoBar() {
        if (!isShowInfoBar) {
            mInfoBarLayout.setVisibility(View.VISIBLE);
            mInnerHandler.removeMessages(MSG_AUTO_HIDE_INFO_BAR);
            mInnerHandler.sendEmptyMessageDelayed(MSG_AUTO_HIDE_INFO_BAR, AUTO_HIDE_DELAY_TIME);
            isShowInfoBar = true;
            mSysTime.setText("" + getSystemTime());
        } else {
            isShowInfoBar = false;
            mInfoBarLayout.setVisibility(View.GONE);
            mInnerHandler.removeMessages(MSG_AUTO_HIDE_INFO_BAR);
        }
    }

    /**
     * Toggles the chat area. Hiding also hides the welcome banner and stores true. Showing brings
     * back only the message list and stores false; the welcome layout stays gone until the next
     * banner. The stored value is therefore true when the chat is hidden, the reverse of
     * isShowDanmu after the call.
     */
    private void showOrHideDanmuMsg() {

        if (isShowDanmu) {
            mIvToggleDanmu.setImageDrawable(mContext.getResources().getDrawable(R.drawable.live_ico_show_land));
            mWelcomeLayout.setVisibility(View.GONE);
            mMessageLayout.setVisibility(View.GONE);
            isShowDanmu = false;
            PreferencesUtils.putBoolean(mContext, "show_or_hide_danmu", true);

        } else {
            mIvToggleDanmu.setImageDrawable(mContext.getResources().getDrawable(R.drawable.live_ico_conceal_land));
            mMessageLayout.setVisibility(View.VISIBLE);
            isShowDanmu = true;
            PreferencesUtils.putBoolean(mContext, "show_or_hide_danmu", false);

        }
    }

    /**
     * Updates the battery label from battery broadcasts. While charging, the text is cleared and a
     * charging background is shown; otherwise the level number is shown on the normal background.
     * Levels below 15 switch the text to the alternate colour, and all others use white.
     */
    private class BatteryReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_UNKNOWN);
            // EXTRA_LEVEL defaults to 0 when it is absent.
            int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
            if (status == BatteryManager.BATTERY_STATUS_CHARGING) {
                mSysBattery.setText("");
                mSysBattery.setBackground(context.getResources().getDrawable(R.drawable.live_player_battery_charging));
                if (level < 15) {
                    mSysBattery.setTextColor(0xffeb3224);
                } else {
                    mSysBattery.setTextColor(0xffffffff);
                }
            } else {
                // A level of 0, which includes a missing extra, leaves the label unchanged.
                if (level != 0) {
                    mSysBattery.setText(level + "");
                    mSysBattery.setBackground(context.getResources().getDrawable(R.drawable.live_player_battery_3d));
                    if (level < 15) {
                        mSysBattery.setTextColor(0xffeb3224);
                    } else {
                        mSysBattery.setTextColor(0xffffffff);
                    }
                }
            }
        }
    }

    @Override
    public void update(LiveBundle bundle) {
        mLiveBundle = bundle;
        if (mLiveBundle.isAnchorFollowed) {
            mIvFollow.setImageResource(R.drawable.live_icon_attention_focus);
        } else {
            mIvFollow.setImageResource(R.drawable.live_icon_attention);
        }
        if (mLiveBundle.showLiveLoading == LiveBundle.LoadingState.SHOW) {
            showPlayLoading();
        } else if (mLiveBundle.showLiveLoading == LiveBundle.LoadingState.HIDE) {
            hidePlayLoading();
        }
    }

    @Override
    public void clearAllUIState() {
        // 清空按钮状态
        hidePlayButton();
    }

    @Override
    public void setBluredBackground(boolean isShowBlur) {
    }

    @Override
    public void showFrameLayoutSingSunny(boolean isSingStillDrawing) {
    }

    @Override
    public void showLotteryDraw(final LotteryDrawEntity awardDTO, boolean isShowingLottery, boolean isInDrawProgress) {
    }

    /**
     * Rebuilds the anchor header and chat notices from the fragment arguments; it does nothing
     * when there are no arguments.
     */
    @Override
    public void setupLiveRoomInfo() {
        LogUtil.i(TAG,"setupLiveRoomInfo: "+getArguments());
        final Bundle bundle = getArguments();
        if (bundle != null) {
            setRoomInfo(bundle);
        }
    }

    /**
     * Copies the anchor fields into the header, then replaces the chat strip with two entries: the
     * system notice (type 0) and the room notice (type 3). When the room notice is null or empty,
     * a default greeting is used instead. The two notice strings are read from getArguments()
     * rather than from the parameter; both callers pass the arguments bundle. Any exception is
     * logged and stops the remaining steps.
     */
    private void setRoomInfo(Bundle bundle) {
        if (bundle != null) {
            try {
                mGuardName = bundle.getString("anchor_guard_name", "");
                mAnchorId = bundle.getString("anchor_user_id", "");
                mAnchorNickname = bundle.getString("anchor_nickname", "");
                mAnchorAvatar = bundle.getString("anchor_avatar", "");
                // getInt returns 0 when the key is absent.
                mFansTotal = bundle.getInt("anchor_fans_total");
                mRoomNotice = getArguments().getString("anchor_room_notice");
                mSystemNotice = getArguments().getString("admin_system_notice", "");
                ImageLoader.getInstance().displayImage(mAnchorAvatar, mIvAnchorAvatar,
                        LiveImageOptions.getCircleImageOptions(true, false));
                mTvAnchorNickname.setText(mAnchorNickname);
                // An anchor id of "1234" shows as "ID:1234".
                mTextAnchorId.setText("ID:" + mAnchorId);
                // 系统公告
                final LiveChatMessageEntity systemAdminEntity = new LiveChatMessageEntity();
                systemAdminEntity.setMsgType(0);
                systemAdminEntity.setContent(String.format(mContext.getResources().getString(R.string.live_sys_admin_notice), mSystemNotice));
                // 主播公告
                final LiveChatMessageEntity messageEntity = new LiveChatMessageEntity();
                messageEntity.setMsgType(3);
                if (mRoomNotice != null && !mRoomNotice.isEmpty()) {
                    messageEntity.setContent(String.format(mContext.getResources().getString(R.string.live_room_notice), mRoomNotice));
                } else {
                    messageEntity.setContent("欢迎来到我的直播间");
                }
                // Clearing first keeps notices from piling up when setupLiveRoomInfo runs again;
                // afterwards the strip holds exactly these two entries.
                mMessageEntities.clear();
                addToMessageList(systemAdminEntity);
                addToMessageList(messageEntity);

            } catch (Exception e) {
                LogUtil.e("sheng",e.toString());
            }
        }
    }

    @Override
    public void renderPrivateMessage(BoboTextMessage textMessage) {
    }

    @Override
    public void renderPrivateMessageList(List<BoboTextMessage> list) {
    }

    /**
     * Every incoming chat message goes through the same three-line cap.
     */
    @Override
    public void renderMessageList(LiveChatMessageEntity messageEntity) {
        LogUtil.i(TAG, "***********renderMessageList***************");
        addToMessageList(messageEntity);
    }

    /**
     * Appends one message while keeping at most MAX_MESSAGE_NUM lines. When the list is full, the
     * oldest line is dropped and the removal timer restarts, so the next removal comes ten seconds
     * after the newest arrival. When the list is not full, the timer starts only if none is
     * pending, so a trickle of messages does not postpone removal. For example, with 3 lines
     * queued, a 4th drops the first and leaves 3; clearChatMsg then removes one every 10 s.
     */
    private void addToMessageList(LiveChatMessageEntity rootChatEntity) {
        if (mMessageEntities.size() >=MAX_MESSAGE_NUM) {
            mMessageEntities.remove(0);
            mInnerHandler.removeMessages(MSG_HIDE_MSG_DELAY);
            mInnerHandler.sendEmptyMessageDelayed(MSG_HIDE_MSG_DELAY, HIDE_MSG_DELAY_TIME);
        } else {
            if (!mInnerHandler.hasMessages(MSG_HIDE_MSG_DELAY)) {
                mInnerHandler.sendEmptyMessageDelayed(MSG_HIDE_MSG_DELAY, HIDE_MSG_DELAY_TIME);
            }
        }
        mMessageEntities.add(rootChatEntity);
        // Hands the list to the adapter after every change.
        mMessageApdater.setEntityList(mMessageEntities);
    }

    /**
     * 广播
     */
    @Override
    public void sendBroadcast(ChatroomBroadcastEntity chatroomBroadcastEntity) {
    }

    /**
     * Timer callback: drops the oldest line, refreshes the adapter and schedules the next removal.
     * Once the list is empty, nothing is rescheduled until addToMessageList starts the timer
     * again.
     */
    private void clearChatMsg() {
        if (mMessageEntities != null && mMessageEntities.size() > 0) {
            mMessageEntities.remove(0);
            mMessageApdater.notifyDataSetChanged();
            mInnerHandler.removeMessages(MSG_HIDE_MSG_DELAY);
            mInnerHandler.sendEmptyMessageDelayed(MSG_HIDE_MSG_DELAY, HIDE_MSG_DELAY_TIME);
        }
    }

    /**
     * Shows the entry banner for a user who has just joined. Nothing shows while the chat is
     * hidden or when there is no activity. Users without text-colour authority need level 3 or
     * more and get the normal banner with their level. Users with it get the guard banner with the
     * room's guard title. In both cases, any pending removal and running fade are cancelled and a
     * new removal is queued five seconds later, so each new arrival restarts the banner's
     * lifetime.
     */
    private void welcomeToLiveRoom(String roomName, int level, int type) {
        if (!isShowDanmu) {
            return;
        }
        if (mContext == null) {
            LogUtil.e(TAG, "not attached to activity");
            return;
        }
        // 昵称过长时截断
        if (roomName.length() > 11) {
            // Keeps the first 11 characters; a 14-character nickname becomes 11 characters plus
            // "...", 14 in total.
            roomName = roomName.substring(0, 11) + "...";
        }
        if (!UserAuthority.checkTextColorAuthority(type)) {
            LogUtil.i(TAG, "nickname=" + roomName + " level=" + level);
            if (level < 3) {
                // 进房间的等级小于3级不显示欢迎语
                return;
            }
            if (mInnerHandler.hasMessages(MSG_REMOVE_WELCOME_VIEW)) {
                mInnerHandler.removeMessages(MSG_REMOVE_WELCOME_VIEW);
            }
            // Cancelling stops the alpha animation where it is; alpha is set back to 1 below.
            if (mFadeOutAnimator.isRunning() || mFadeOutAnimator.isStarted()) {
                mFadeOutAnimator.cancel();
            }
            LogUtil.w(TAG, "show welcome anim when level more than 3");
            mWelcomeLayout.setVisibility(View.VISIBLE);
            mNormalWelcomeLayout.setVisibility(View.VISIBLE);
            mGuardWelcomeLayout.setVisibility(View.GONE);
            // The same text goes to both copies of each label.
            final String content = String.format(mContext.getResources().getString(R.string.live_welcome_to_room), roomName);
            mTextWelcome.setText(content);
            mTextWelcome2.setText(content);
            mTextWelcomeUserLevel.setText("Lv." + level);
            mTextWelcomeUserLevel2.setText("Lv." + level);
            mWelcomeLayout.setAlpha(1f);
            mInnerHandler.sendEmptyMessageDelayed(MSG_REMOVE_WELCOME_VIEW, HIDE_WELCOME_VIEW_DELAY_TIME);
        } else {
            mWelcomeLayout.setVisibility(View.VISIBLE);
            mGuardWelcomeLayout.setVisibility(View.VISIBLE);
            mNormalWelcomeLayout.setVisibility(View.GONE);
            // 守护名最多显示3个字
            if (mGuardName.length() > 3) {
                // A five-character title keeps its first three; this overwrites the field itself.
                mGuardName = mGuardName.substring(0, 3);
            }
            mTextViewGuardLeft.setText(mGuardName);
            mTextViewGuardRight.setText(mGuardName);
            mTextViewGuardMsgLeft.setText("欢迎守护 " + roomName);
            mTextViewGuardMsgRight.setText("欢迎守护 " + roomName);
            // Removes the previous banner's pending fade trigger, so it cannot fade this banner
            // early.
            mInnerHandler.removeMessages(MSG_REMOVE_WELCOME_VIEW);
            // 禁用渐变动画
            mFadeOutAnimator.cancel();
            if (isShowDanmu) {
                mWelcomeLayout.setAlpha(1f);
                mWelcomeLayout.setVisibility(View.VISIBLE);
            }
            if (mFadeOutAnimator.isRunning() || mFadeOutAnimator.isStarted()) {
                mFadeOutAnimator.cancel();
            }
            mInnerHandler.sendEmptyMessageDelayed(MSG_REMOVE_WELCOME_VIEW, HIDE_WELCOME_VIEW_DELAY_TIME);
        }

    }

    /**
     * Starts the one-second fade; the layout stays VISIBLE at alpha 0 afterwards, so
     * welcomeToLiveRoom sets alpha back to 1.
     */
    private void fadeOutWelcomeView() {
        mFadeOutAnimator.setDuration(1000);
        mFadeOutAnimator.start();
    }

    /**
     * Turns a gift event into a chat line. The gift definition is looked up by the item's type as
     * a string and merged with the event by the mapper. A message naming sender, anchor, gift,
     * sender level and count is added only when the sender id is non-empty. A null item is
     * ignored.
     */
    @Override
    public void renderGiftList(BoboGiftItem giftItem) {
        LogUtil.v(TAG, "giftItem" + giftItem);
        if (giftItem != null) {
            final LiveGiftEntity liveGiftEntity = mInteractionCallback.getGiftEntity("" + giftItem.getType());
            final LiveGiftEntity giftEntity = mDataTransform.transformGiftEntity(liveGiftEntity, giftItem);
            if (giftEntity.giftOwnerId != null && !giftEntity.giftOwnerId.isEmpty()) {
                final LiveChatMessageEntity messageEntity = mDataTransform.transformChatGiftMessage(giftEntity.giftOwner, mAnchorNickname, giftEntity.getGift_name(), giftEntity.giftOwnerLevel, giftItem.getCount());
                addToMessageList(messageEntity);
            }
        }
    }

    @Override
    public void renderUserList() {
        LogUtil.v(TAG, "renderUserList");
    }

    /**
     * Only a fresh entry shows a banner; other calls change nothing.
     */
    @Override
    public void renderUserAccessRoom(boolean isJustAccessToTheRoom, BoboChatroomMember accessRoomUserInfo) {
        if (isJustAccessToTheRoom) {
            welcomeToLiveRoom(accessRoomUserInfo.getNickname(), accessRoomUserInfo.getLevel(), accessRoomUserInfo.getAuthority());
        }
    }

    @Override
    public void showFeatureButton(FeaturedEntity awardFeatureEntity) {

    }

    @Override
    public void getRedPacket() {
    }

    @Override
    public void obtainedRedPacket(RedbagObatainInfo redbagObatainInfo, int type) {
    }

    @Override
    public void updatePlayerSeekBar(int currPosition, int playerDuration) {
    }

    @Override
    public void updatePlayerSeekBarPlayBtn(boolean isPlaying) {
    }

    @Override
    public void beforePlaying() {
    }

    /**
     * Mobile data shows the data prompt button and, unless the fragment is hidden, the
     * confirmation dialog. Wi-Fi dismisses the dialog and hides the button. No connection shows
     * the network error button. Any other value changes nothing. onButtonClickEvent reads netType
     * from mLiveBundle, not from this parameter.
     */
    @Override
    public void onNetworkChanged(int netType) {
        LogUtil.i(TAG, "onNetworkChanged Land netType: " + netType);
        if (netType == WifiReceiver.TYPE_MOBILE) {
            if (!isHidden) {
                showMobileNetDialog();
            }
            showPlayButton(mContext.getResources().getString(R.string.player_3g_prompt), LiveConstants.PLAY_BTN_RELOAD_EVENT);
        } else if (netType == WifiReceiver.TYPE_WIFI) {
            if (mNetDialog != null && mNetDialog.isShowing()) {
                mNetDialog.dismiss();
            }
            hidePlayButton();
        } else if (netType == WifiReceiver.TYPE_NOT_CONNECTED) {
            showPlayButton(mContext.getResources().getString(R.string.network_error), LiveConstants.PLAY_BTN_RELOAD_EVENT);
        }
    }

    /**
     * Returns early if a dialog is already showing. Otherwise it builds one that is not
     * cancellable and not closed by outside taps; confirm runs the same reload path as the play
     * buttons, and the cancel listener does nothing further.
     */
    private void showMobileNetDialog() {
        if (mNetDialog != null && mNetDialog.isShowing()) {
            return;
        }
        final CustomIOSDialog.Builder builder = new CustomIOSDialog.Builder(mContext);
        builder.setCancelable(false);
        builder.setCanceledOnTouchOutside(false);
        builder.setMessage(R.string.player_3g_prompt);
        builder.setMessageTextColor(R.color.color40);
        builder.setCancelButtonTextColor(R.color.color40);
        builder.setPositiveButton(R.string.confirm,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        onButtonClickEvent();
                    }
                });

        builder.setNegativeButton(R.string.cancel,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });

        mNetDialog = builder.create();
        mNetDialog.show();
    }

    /**
     * Shows the reload overlay with the same text and tag on the left and right copies; the tag
     * records the event type on both images. A null text is shown as empty.
     */
    private void showPlayButton(String str, Integer tag) {
        mLayoutPlayBtn.setVisibility(View.VISIBLE);
        mPlayImageLeft.setTag(tag);
        mPlayImageRight.setTag(tag);
        if (str == null) {
            str = "";
        }
        mTextPlayBtnDescLeft.setText(str);
        mTextPlayBtnDescRight.setText(str);
    }

    private void hidePlayButton() {
        mLayoutPlayBtn.setVisibility(View.GONE);
    }

    /**
     * Current time as 24-hour "HH:mm" in the default time zone, e.g. 21:05. It is called only when
     * the info bar is shown and at first setup, so the label does not update on its own.
     */
    private static String getSystemTime() {
        final SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm");
        String time = simpleDateFormat.format(new Date(System.currentTimeMillis()));
        LogUtil.i(TAG, "setSystemTime " + time);
        return time;
    }

    /**
     * Forwards a colour string to the adapter that both lists share.
     */
    public void setTextColor(String color) {
        mMessageApdater.setMessageViewHolderTextNickAndTextColor(color);
    }
}

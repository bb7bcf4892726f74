/*
 * Drives a live-room screen that plays a stream through VirPlayer on a GLView while a bound
 * messenger service keeps the chat room going, and routes fragment requests and presenter replies
 * through one activity. On the first onStart the player is set up; once the GL surface exists the
 * activity loads any stream path it was given and joins the room, and a successful join fills
 * mRoomBundle, binds the chat service and starts message polling. Chat events arrive as Messages
 * on BoboChatRoomHandler and player events on PlayerHandler; both mostly change the shared
 * LiveBundle and fan out through the LiveSubject singleton. Live state "2" takes the live path and
 * "3" the replay path, which saves and restores a seek position per room and viewer. Network,
 * login and orientation changes reload the player, rejoin the room or swap between the portrait
 * and landscape chat fragments.
 */
package com.lanvevio.livebase.modules.mainpage.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.GestureDetectorCompat;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.lanvevio.base.AppContext;
import com.lanvevio.base.BuildProfile;
import com.lanvevio.base.receiver.WifiReceiver;
import com.lanvevio.base.sp.BoboSp;
import com.lanvevio.base.util.BitmapUtil;
import com.lanvevio.base.util.DensityUtil;
import com.lanvevio.base.util.DeviceUtil;
import com.lanvevio.base.util.LogUtil;
import com.lanvevio.base.util.NetworkUtils;
import com.lanvevio.base.util.PhoneNumberUtils;
import com.lanvevio.base.util.RandomUtils;
import com.lanvevio.base.util.StatusBarUtil;
import com.lanvevio.base.util.StringUtil;
import com.lanvevio.base.util.ThreadUtil;
import com.lanvevio.base.util.ToastUtil;
import com.lanvevio.base.util.countdowntimer.CountDownTimerUtils;
import com.lanvevio.base.util.countdowntimer.OnCountDownTimerListener;
import com.lanvevio.base.view.dialog.CustomIOSDialog;
import com.lanvevio.ibobobase.common.UserConstant;
import com.lanvevio.ibobobase.common.mvp.BaseMvpActivity;
import com.lanvevio.ibobobase.dialog.BindPhoneDialog;
import com.lanvevio.ibobobase.util.FragmentUtils;
import com.lanvevio.ibobobase.util.ImmersionUtil;
import com.lanvevio.iconstants.common.GlobalConstants;
import com.lanvevio.iconstants.live.LiveConstants;
import com.lanvevio.idownload.filedownload.download.AnimResDownload;
import com.lanvevio.ientitybase.bobochat.BoboChatroomMember;
import com.lanvevio.ientitybase.bobochat.BoboGiftItem;
import com.lanvevio.ientitybase.bobochat.BoboTextMessage;
import com.lanvevio.ientitybase.bobochat.ChatroomBroadcastEntity;
import com.lanvevio.ientitybase.bobochat.LiveResponseMembers;
import com.lanvevio.ientitybase.bobochat.LotteryDrawEntity;
import com.lanvevio.ientitybase.bobochat.RedBag.RedBagEnity;
import com.lanvevio.ientitybase.bobochat.RedBag.RedbagObatainInfo;
import com.lanvevio.ientitybase.bobochat.util.MembersCompartor;
import com.lanvevio.ientitybase.entity.UserInfoEntity;
import com.lanvevio.ientitybase.entity.live.DomainEntity;
import com.lanvevio.ientitybase.entity.live.LiveAnchorDetailsEntity;
import com.lanvevio.ientitybase.entity.live.LiveAnchorEntity;
import com.lanvevio.ientitybase.entity.live.LiveChatMessageEntity;
import com.lanvevio.ientitybase.entity.live.LiveFollowedEntity;
import com.lanvevio.ientitybase.entity.live.LiveGiftEntity;
import com.lanvevio.ientitybase.entity.live.LiveResponseGiftList;
import com.lanvevio.ientitybase.entity.live.LiveResponseOtherRoomInfo;
import com.lanvevio.ientitybase.entity.live.LiveResponseRedPacketData;
import com.lanvevio.ientitybase.entity.live.LiveResponseRoomData;
import com.lanvevio.ientitybase.entity.live.LiveResponseSendingGift;
import com.lanvevio.ientitybase.entity.live.LiveResponseUserBalance;
import com.lanvevio.ientitybase.entity.live.LiveResponseUsers;
import com.lanvevio.ientitybase.entity.live.LiveUrl;
import com.lanvevio.ientitybase.entity.live.PrivateChatMsgList;
import com.lanvevio.ientitybase.entity.live.TouristUserEntity;
import com.lanvevio.inetwork.retrofit.RetrofitResponse;
import com.lanvevio.istatistics.BBShareBoard;
import com.lanvevio.livebase.R;
import com.lanvevio.livebase.common.imageloader.LiveImageOptions;
import com.lanvevio.livebase.modules.mainpage.BoboChatService;
import com.lanvevio.livebase.modules.mainpage.BoboLiveService;
import com.lanvevio.livebase.modules.mainpage.LiveDataTransformMapper;
import com.lanvevio.livebase.modules.mainpage.dialog.LiveRegisterDialog;
import com.lanvevio.livebase.modules.mainpage.fragment.LiveChatFragment;
import com.lanvevio.livebase.modules.mainpage.fragment.LiveChatFragmentLand;
import com.lanvevio.livebase.modules.mainpage.fragment.LiveShouHuApplyFragment;
import com.lanvevio.livebase.modules.mainpage.presenter.LiveBundle;
import com.lanvevio.livebase.modules.mainpage.presenter.LiveNormalCallback;
import com.lanvevio.livebase.modules.mainpage.presenter.LiveNormalPresenter;
import com.lanvevio.livebase.modules.mainpage.presenter.LiveNormalView;
import com.lanvevio.livebase.modules.mainpage.presenter.LiveSubject;
import com.lanvevio.livebase.modules.mainpage.util.LiveDisplay;
import com.lanvevio.livebase.modules.mainpage.util.PrivateMsgTranfor;
import com.lanvevio.livebase.modules.mainpage.util.UserAuthority;
import com.lanvevio.livebase.player.util.VideoUrlRequestUtil;
import com.lanvevio.livebase.util.LiveSpUtil;
import com.lanvevio.router.ClassUtil;
import com.seldator.virplayer.BufferLagEstimata;
import com.seldator.virplayer.GLView;
import com.seldator.virplayer.ISurfaceView;
import com.seldator.virplayer.PlayerConstants;
import com.seldator.virplayer.VirPlayer;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Serves as its own touch listener for the GL view, network listener for WifiReceiver and
 * audio-focus listener; the overridden ...Back methods take RetrofitResponse results for the
 * requests this class hands to presenter.
 */
public class LiveNormalPlayerActivity extends BaseMvpActivity<LiveNormalPresenter> implements LiveNormalView, View.OnTouchListener, LiveNormalCallback,
        WifiReceiver.NetworkListener, AudioManager.OnAudioFocusChangeListener {
    public static final String TAG = "@live@Bobo&LiveNormalPlayerActivity";
    /**
     * Polling interval in milliseconds handed to the chat service with message 15;
     * requestJoinRoomBack replaces it with the room's poll_interval only when that is at least
     * 600, so 400 is ignored and 2000 is used.
     */
    private int getMessageInterval = 1500;

    /**
     * Handles the Messages the chat service sends back through mMessenger plus the ones this
     * activity posts to itself (3001 as a local echo, 4007 for private messages). It is built in
     * onCreate without a Looper argument, so it runs on the main thread, and each case reads a
     * parcelled payload from the Message's Bundle, updates activity state and notifies
     * LiveSubject.
     */
    private static class BoboChatRoomHandler extends Handler {
        private LiveNormalPlayerActivity mActivity;


        public BoboChatRoomHandler(LiveNormalPlayerActivity activity) {
            this.mActivity = activity;
        }

        @Override
        public void handleMessage(Message msg) {
            LiveNormalPlayerActivity main = mActivity;
            if (main == null)
                return;
            switch (msg.what) {
                case 3001:
                    LogUtil.i(TAG, "MSG_NEW_BOBOMESSAGE");
                    Bundle textMessageData = msg.getData();
                    // A Bundle that arrived through a Messenger needs the payload's class loader
                    // set before getParcelable can rebuild a custom Parcelable such as
                    // BoboTextMessage; every parcelled case below repeats this step.
                    textMessageData.setClassLoader(BoboTextMessage.class.getClassLoader());
                    BoboTextMessage message = textMessageData.getParcelable("key_parcel_text_message");
                    if (message != null) {
                        // Level 3 and above pass this filter in any state; lower levels pass only
                        // while the room is in live state "2", so a level 2 message in replay
                        // state "3" is dropped, matching the send-side check in sendLiveMessage.
                        if (message.getUserLevel() >= 3 || (message.getUserLevel() <
                                3 && mActivity.mLiveBundle.liveState.equals("2"))) {
                            LogUtil.i(TAG, "@@@@" + message.getFromNick() + "   from:" + message.getFrom() + "  level:" + message.getUserLevel());
                            LiveChatMessageEntity liveChatEntity = mActivity.mDataTransform.transformChatMessage(message);
                            // Nicknames are masked with PhoneNumberUtils.hidePhoneNumber2 before
                            // display, as every nickname this handler shows is.
                            liveChatEntity.setUserNickname(PhoneNumberUtils.hidePhoneNumber2(liveChatEntity.getUserNickname()));
                            // The anchor's guard name from setupRoom is attached to each shown
                            // message, then removed again just below when the sender is the
                            // anchor, whose messages are tagged as type 7.
                            if (!StringUtil.isBlank(this.mActivity.mGuardName)) {
                                liveChatEntity.setGuardName(this.mActivity.mGuardName);
                            }
                            if (mActivity.mAnchorId != null && mActivity.mAnchorId.equals(message.getFrom())) {
                                liveChatEntity.setMsgType(7);
                                liveChatEntity.setGuardName(null);
                            }

                            LogUtil.d("Livetest:MSG_NEW_BOBOMESSAGE", liveChatEntity.getContent() + "  authority=" + liveChatEntity.getAuthority());
                            LiveSubject.getInstance().notifyMessageArrived(liveChatEntity);
                        }
                    }
                    break;
                case 3002:
                    LogUtil.i(TAG, "MSG_NEW_BOBOGIFT");
                    Bundle giftData = msg.getData();
                    giftData.setClassLoader(BoboGiftItem.class.getClassLoader());
                    BoboGiftItem giftItem = giftData.getParcelable("key_parcel_new_gift");
                    if (giftItem != null) {
                        LiveSubject.getInstance().notifyGiftArrived(giftItem);
                    }
                    break;
                case 4001:
                    LogUtil.d(TAG, "MSG_CHATROOM_CHANGE_SOMEONEIN");
                    Bundle memberInData = msg.getData();
                    memberInData.setClassLoader(BoboChatroomMember.class.getClassLoader());
                    BoboChatroomMember newMember = memberInData.getParcelable("key_parcel_member_in");

                    // A joining member is added only with a non-empty nickname and when not the
                    // anchor; contains relies on BoboChatroomMember.equals, so a repeated join for
                    // the same member is neither added nor announced twice.
                    if (newMember != null && newMember.getNickname() != null && !newMember.getNickname().isEmpty() && !newMember.getUserid().equals(mActivity.mAnchorId)) {
                        if (!mActivity.mChatroomMembers.contains(newMember)) {
                            mActivity.mChatroomMembers.add(newMember);
                            LiveSubject.getInstance().notifyMemberAccessRoom(true, newMember);
                        }
                        LogUtil.i(TAG, "someone in: " + newMember);
                    }
                    break;
                case 4002:
                    LogUtil.d(TAG, "MSG_CHATROOM_CHANGE_SOMEONELEFT");
                    String memberId = msg.getData().getString("key_parcel_member_left");
                    // Removes the first member whose user id matches the departed id and tells
                    // LiveSubject; an unknown id leaves the list unchanged.
                    if (!mActivity.mChatroomMembers.isEmpty()) {
                        Iterator<BoboChatroomMember> iterator = mActivity.mChatroomMembers.iterator();
                        try {
                            while (iterator.hasNext()) {
                                BoboChatroomMember member = iterator.next();
                                if (member.getUserid().equals(memberId)) {
                                    // The loop breaks straight after this list removal, so the
                                    // iterator is not advanced again once the list has changed.
                                    mActivity.mChatroomMembers.remove(member);
                                    LiveSubject.getInstance().notifyMemberAccessRoom(false, member);
                                    LogUtil.i(TAG, "someone left: " + member);
                                    break;
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                case 1005:
                    LogUtil.d(TAG, "***live MSG_CM_MUTED***");
                    ToastUtil.show(mActivity, mActivity.getResources().getString(R.string.you_have_been_prohibit_words));
                    LogUtil.e(TAG, "\u60a8\u5df2\u88ab\u7981\u8a00");
                    // Mute state lives only in mLiveBundle.muted: 1005 sets it and 1006 below
                    // clears it, each with a toast, and queryLiveRoomMembersBack also sets it from
                    // the member list.
                    mActivity.mLiveBundle.muted = true;
                    LogUtil.i("Livetest:user be muted!", "LiveNormalActivity");
                    break;
                case 1006:
                    LogUtil.d(TAG, "\u89e3\u9664\u7981\u8a00");
                    mActivity.mLiveBundle.muted = false;
                    ToastUtil.show(mActivity, mActivity.getResources().getString(R.string.you_can_talk_again));
                    break;
                // Switches the room to live state "2": clears the replay flag, shows loading,
                // publishes the bundle, records the state in mRoomBundle, then loads the new
                // live_url with the default hardware decoding.
                case 3003: {
                    String liveUrl = "";
                    if (msg.getData() != null) {
                        liveUrl = msg.getData().getString("live_url");
                    }
                    LogUtil.d(TAG, "***live start***" + liveUrl);
                    mActivity.mLiveBundle.isLiveToReplay = false;
                    mActivity.mLiveBundle.showLiveLoading = LiveBundle.LoadingState.SHOW;
                    mActivity.mLiveBundle.liveState = "2";
                    LiveSubject.getInstance().notifyObservers(mActivity.mLiveBundle);
                    mActivity.mRoomBundle.putString("anchor_room_live_state", mActivity.mLiveBundle.liveState);
                    mActivity.presenter.setPlayPath(liveUrl);
                    // mMoviePath is read back from the presenter after setPlayPath rather than
                    // taken from liveUrl, so the path played is the one the presenter holds.
                    mActivity.mMoviePath = mActivity.presenter.getPlayPath();
                    // live_mode defaults to 0 when absent; displayMode 1 is the value
                    // isIgnoreSplitMode checks.
                    mActivity.displayMode = msg.getData().getInt("live_mode", 0);
                    mActivity.loadPlayer(mActivity.mMoviePath);
                    break;
                }
                // Switches to replay state "3" with isLiveToReplay set; unlike 3003 the path is
                // pushed to the presenter inside the null check, and PlayerHandler case 114 seeks
                // to the saved replay position once the video starts.
                case 3005: {
                    String replayUrl = "";
                    if (msg.getData() != null) {
                        replayUrl = msg.getData().getString("live_url");
                        mActivity.presenter.setPlayPath(replayUrl);
                    }
                    mActivity.mLiveBundle.liveState = "3";
                    mActivity.mRoomBundle.putString("anchor_room_live_state", mActivity.mLiveBundle.liveState);
                    mActivity.mLiveBundle.isLiveToReplay = true;
                    mActivity.mLiveBundle.showLiveLoading = LiveBundle.LoadingState.SHOW;
                    LiveSubject.getInstance().notifyObservers(mActivity.mLiveBundle);
                    LogUtil.d(TAG, "***live replay start***" + replayUrl);
                    mActivity.mMoviePath = mActivity.presenter.getPlayPath();
                    mActivity.displayMode = msg.getData().getInt("live_mode", 0);
                    mActivity.loadPlayer(mActivity.mMoviePath);
                    break;
                }
                // Stores the incoming red packet in mRedBagEnity, where getRedBagEnity hands it to
                // fragments after notifyGetRedPacket; each later 4004 overwrites it.
                case 4004:
                    if (msg.getData() == null) {
                        return;
                    }
                    msg.getData().setClassLoader(RedBagEnity.class.getClassLoader());
                    mActivity.mRedBagEnity = msg.getData().getParcelable("key_parcel_redbag_enity");
                    mActivity.mRedBagEnity.setFrom_user_nick(PhoneNumberUtils.hidePhoneNumber2(mActivity.mRedBagEnity.getFrom_user_nick()));
                    LiveSubject.getInstance().notifyGetRedPacket();
                    break;
                // Turns a red-packet claim notice into a chat line through
                // transformRedPacketMessage, masks the nickname and posts it like a chat message,
                // without the level filter that 3001 applies.
                case 4005:
                    LogUtil.i(TAG, "\u9886\u53d6\u7ea2\u5305\u663e\u793a");
                    Bundle redPacketData = msg.getData();
                    redPacketData.setClassLoader(RedbagObatainInfo.class.getClassLoader());
                    RedbagObatainInfo obatainInfo = redPacketData.getParcelable("key_parcel_redbag_obatin");
                    if (obatainInfo != null) {
                        LogUtil.i(TAG, "@@@@" + obatainInfo.getNickname() + "   from:" + obatainInfo.getFromUserNick() + "  level:");
                        LiveChatMessageEntity liveChatEntity = mActivity.mDataTransform.transformRedPacketMessage(obatainInfo);
                        liveChatEntity.setUserNickname(PhoneNumberUtils.hidePhoneNumber2(liveChatEntity.getUserNickname()));
                        LiveSubject.getInstance().notifyMessageArrived(liveChatEntity);
                    }
                    break;
                case 4006:
                    //发送服务器直播的广播
                    LogUtil.i("chen", "\u9876\u90e8\u8d70\u9a6c\u706f\u5e7f\u64ad000 da = " + msg.getData());
                    // The broadcast entity goes to LiveSubject as parcelled; getParcelable yields
                    // null when the key is absent.
                    if (msg.getData() == null) {
                        return;
                    }
                    LogUtil.i("chen", "\u9876\u90e8\u8d70\u9a6c\u706f\u5e7f\u64ad");
                    msg.getData().setClassLoader(ChatroomBroadcastEntity.class.getClassLoader());
                    ChatroomBroadcastEntity entity = msg.getData().getParcelable("key_parcel_broadcast");
                    LiveSubject.getInstance().notifySendBroadcast(entity);
                    break;
                // 4007 comes both from the service and from sendPrivateLiveMessage;
                // requestSendPrivateMsg uploads it only when the sender is the current user, and
                // every private message then goes to LiveSubject for display.
                case 4007:
                    LogUtil.i("sheng", "MSG_NEW_PRIVATE_MESSAGE");
                    Bundle privateMessageData = msg.getData();
                    privateMessageData.setClassLoader(BoboTextMessage.class.getClassLoader());
                    BoboTextMessage privateMessage = privateMessageData.getParcelable("key_parcel_text_message");

                    mActivity.requestSendPrivateMsg(privateMessage);
                    LiveSubject.getInstance().notifyPrivateMsgArrived(privateMessage);
                    break;

                // receive privilege of private chat.
                case 4010: {
                    if (msg.getData() != null) {
                        // Any non-zero key_private_chat_privilege maps to 8 and zero maps to 0; an
                        // authority that already passes checkShouhuAuthority is kept, so this
                        // message only changes users who lack it.
                        int value = msg.getData().getInt("key_private_chat_privilege", 0) == 0 ? 0 : 8;
                        mActivity.mUserAuthority = UserAuthority.checkShouhuAuthority(mActivity.mUserAuthority) ? mActivity.mUserAuthority : value;
                        LogUtil.e("sheng", "\u4e3b\u64ad\u7ed9\u7528\u6237\u5f00\u79c1\u4fe1   value = " + value + "     authority = " + mActivity.mUserAuthority);
                        // Only when the resulting authority still fails checkShouhuAuthority is
                        // the new user info sent to the chat service and LiveSubject told, with
                        // the mapped value.
                        if (!UserAuthority.checkShouhuAuthority(mActivity.mUserAuthority)) {
                            mActivity.setCurrChatUserInfo();
                            LiveSubject.getInstance().notifyApplyShouHu(false, false, true, value);
                        }
                    }
                    break;
                }
                // A lottery draw pushed through the chat room; its URL is blanked and it is
                // announced with the flags (true, false), the same pair queryOtherRoomInfoBack
                // uses for the bobo_prize entry.
                case 4011:
                    if (msg.getData() == null) {
                        return;
                    }
                    msg.getData().setClassLoader(LotteryDrawEntity.class.getClassLoader());
                    LotteryDrawEntity lotteryDrawEntity = msg.getData().getParcelable("key_parcel_lottery_draw");
                    LogUtil.i("chen", "\u5b98\u65b9\u62bd\u5956 seed = " + lotteryDrawEntity.getCurrentSeed());
                    //如果种子值比0小,那么就不处理
                    if (lotteryDrawEntity.getCurrentSeed() >= 0) {
                        lotteryDrawEntity.setUrl("");
                        LiveSubject.getInstance().notifyLotteryDraw(lotteryDrawEntity, true, false);
                    }
                    break;
                default:
                    LogUtil.e(TAG, "other BoboChat Msg: " + msg.what);
                    break;
            }
        }
    }

    /**
     * Set by mLiveServiceConnection when the live service binding delivers its binder, cleared on
     * disconnect.
     */
    private BoboLiveService mBoboLiveService;
    /**
     * Room liveurl from the last join response; messageHandle falls back to it whenever the DNS
     * lookup result is missing or unusable.
     */
    String mOriginMoviePath = "";

    /**
     * The IBinder is cast to BoboLiveService.LiveServiceBinder, which works only for a service in
     * this process; on connect the service is asked for animation resources only on Wi-Fi or when
     * the mobile download setting allows it.
     */
    private ServiceConnection mLiveServiceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            LogUtil.i(TAG, "liveService onServiceConnected");
            BoboLiveService.LiveServiceBinder binder = (BoboLiveService.LiveServiceBinder) service;
            mBoboLiveService = binder.getService();
            isBoundLiveService = true;
            if (NetworkUtils.isWifi(AppContext.mContext) || GlobalConstants.getSettingMobileNetworkDownload(AppContext.mContext)) {
                mBoboLiveService.queryAnimResource();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            LogUtil.d(TAG, "liveService onServiceDisconnected");
            mBoboLiveService = null;
            isBoundLiveService = false;
        }
    };

    /*********************
     * ##############for play movie
     **********************************/
    int displayMode = 0;
    /**
     * Cleared by initLiveOnce so the player and shadow views are set up on the first onStart only,
     * not on each return to the foreground.
     */
    boolean initOnce = true;
    /**
     * Refreshed from UserConstant.isLogin on every onStart and lazily by isRequestLogin and
     * isRequestRegister; it decides between tourist and account credentials throughout the class.
     */
    boolean isUserLogin;
    private GLView mGLView;
    private VirPlayer mVirPlayer;
    private VirPlayer.Config mPlayerConfig;
    /**
     * Times buffering stalls: PlayerHandler starts it on info 701, stops it on 702 and uses
     * getAllowedBufferTime to schedule the 213 lag check.
     */
    BufferLagEstimata bufferLagEstimata;
    private PlayerHandler mHandler;
    AudioManager audioManager;
    /**
     * Makes initMembers merge the fetched member list at most once per loadRoomInfo, which resets
     * it.
     */
    private AtomicBoolean hasInitMembers = new AtomicBoolean(false);
    /**
     * Holds the anchor poster behind the player, first sharp and then replaced by the blurred copy
     * from loadBackgroundImage.
     */
    ImageView mRootView;

    /*********************
     * ##############通信服务
     **********************************/
    private boolean isBoundLiveService;

    /*********************
     * ##############房间数据
     **********************************/
    //@live数据
    String mAnchorPosterUrl = "";
    /**
     * Path the player loads; loadPlayer overwrites it with each path it is given, and the player
     * runnable reads the field when it runs.
     */
    String mMoviePath = "";
    String mRoomId = "";
    /**
     * Anchor's user id from setupRoom; it tags anchor messages, keeps the anchor out of the member
     * list and is the target of follow, private-message and guard requests.
     */
    String mAnchorId = "";
    String mAnchorNickName;
    String mAnchorAvatar;
    int mAnchorLevel;
    String mGuardName;
    String mUserId = "";
    String mUserSessid = "";
    String mUserNickname = "";
    /**
     * Authority flags of the current user: setupRoom takes them from the anchor info for accounts
     * and uses 0 for tourists, message 4010 may set 8 and a successful guard application sets 15.
     */
    int mUserAuthority = 0;
    String mUserAvatarl = "";

    //data
    LiveResponseMembers mResponseMembers;
    /**
     * Member list handed out by getBoboChatMemberList; join and leave messages edit it in place
     * and initMembers merges the fetched list into it.
     */
    ArrayList<BoboChatroomMember> mChatroomMembers = new ArrayList<>();
    final MembersCompartor mMembersCompartor = new MembersCompartor();

    //live
    private String videoRatio = "";
    /**
     * True when the last join response reported stat 2; refreshUIandDisplayMode then builds a
     * share link with the stream name and ratio instead of the plain share URL.
     */
    private boolean isOnLive = false;
    /**
     * Reset by every loadPlayer and set by the GL view's onNewVideoFrame; PlayerHandler case 116
     * reloads on error -10000/0 only after a frame has been shown.
     */
    private boolean isVideoFrameAvailable = false;
    /**
     * Shared state object: onCreate hands the same instance to presenter, and most changes are
     * published by passing it to LiveSubject.notifyObservers.
     */
    LiveBundle mLiveBundle;


    /********************
     * ##################### ui
     **/
    View mTopShadowBg;
    View mBottomShadowBg;
    LiveChatFragment mLiveChatFragment;//直播界面、聊天界面
    LiveChatFragmentLand mLiveChatFragmentLand;//全屏浏览页面、看回放聊天室界面
    private FragmentManager mFragmentManager;
    /**
     * Room details keyed by string, filled by setupRoom and updated as state changes; it is given
     * to LiveChatFragment and LiveChatFragmentLand and, as Intent extras, to ULivePlayerActivity.
     */
    Bundle mRoomBundle;
    private BBShareBoard.Builder mBBShareBoardBuilder;
    private BBShareBoard mBBShareBoard;
    ProgressBar mProgressBar;
    //key
    int mUserLevel;
    private RedBagEnity mRedBagEnity;
    LiveDataTransformMapper mDataTransform;

    //bitmap
    Bitmap mBluredBitmap;
    /**
     * Kept so getUnBluredBitmap can return the sharp poster while mRootView shows the blurred one.
     */
    Bitmap mUnBluredBitmap;
    /**
     * 手势
     **/
    private GestureDetectorCompat mDetector;
    //全屏或者非全屏显示方式
    public volatile boolean isInSplitMode = false;
    /**
     * enterVrMode sets this and makes isInSplitMode its opposite; enterChatMode clears both.
     */
    public volatile boolean isInImmersionMode = false;

    private int vrPlayer = -1;

    //倒计时
    private long mMillisInFuture = 310 * 1000;//倒计时默认300s+10s
    /**
     * Tick interval restored by resetCountDownTimer; startCountDownTimerSupport passes its own
     * 1000 ms literal.
     */
    private long mCountDownInterval = 1 * 1000;
    private volatile boolean isAllowGesture = true;//是否触发手势事件
    private volatile boolean isEnteroomSuccess = false;//是否进入房间成功
    Handler mChatHandler;//聊天室主线程Handler
    Messenger mMessenger;//服务器返回Message
    CountDownTimerUtils mTimer;//倒计时
    /**
     * Set when onSurfaceCreated already loaded the path from the Intent, so the next
     * requestJoinRoomBack skips loading the response URL; that callback clears it, so later joins
     * load from the response.
     */
    private volatile boolean isFirstLoadedPlayer = false;
    /**
     * Set when a join fails with status 202; the auto-login branch of LoginSuccessReceiver then
     * reloads the room and clears it.
     */
    private volatile boolean isRequestRoomData202Error;
    /*********************
     * ##############Using Enter To Player Timer
     **********************************/
    long startPlayTime = 0;
    /**
     * Milliseconds spent in portrait and in landscape or VR, added up by enterVrMode and
     * enterChatMode and reported by umengPlayerOnline.
     */
    long playerPortPlayTime = 0;
    long playerLandPlayTime = 0;

    /******************************
     ##################### 分享数据提示
     *****************/
    private LiveResponseUsers.ShareBean shareBean;

    /******************************
     ##################### 计算屏幕高度
     *****************/
    private int mMeasureWidth;
    /**
     * Screen size from presenter.measureScreen, filled on the worker in onCreate; until then both
     * are 0, the width/height ratio is NaN and every ratio check below takes its else branch.
     */
    private int mMeasureHeight;

    /**
     * Receives VirPlayer's callbacks and holds the activity weakly, so a callback after the
     * activity is gone is dropped; it reacts to video start, end, errors and buffering info, and
     * reloads a live stream whose buffering outlasts the estimator's allowance.
     */
    private static class PlayerHandler extends Handler {
        /**
         * Scratch reference replaced by each message's Bundle; nothing carries over between
         * messages.
         */
        private Bundle bundle = new Bundle();
        private WeakReference<LiveNormalPlayerActivity> weakReference;

        public PlayerHandler() {
        }

        public PlayerHandler(LiveNormalPlayerActivity mActivity) {
            // Bound to the main looper so player callbacks, whatever thread posts them, touch
            // views on the UI thread.
            super(Looper.getMainLooper());
            weakReference = new WeakReference<>(mActivity);
        }

        @Override
        public void handleMessage(Message msg) {
            LiveNormalPlayerActivity mActivity = weakReference.get();
            if (mActivity == null) {
                LogUtil.e("TAG", "WeakReference<MainActivity> is null");
                return;
            }
            switch (msg.what) {
                // Video started: fits the GL view to the video size and resets the lag estimator,
                // then seeks to the saved replay position (case 129 resumes play once the seek
                // ends), starts play, or pauses when the activity is not in the foreground.
                case 114:
                    LogUtil.i("TAG", "MSG_START_VIDEO, videoWidth:" + mActivity.mVirPlayer.getVideoWidth()
                                           + "  h: " + mActivity.mVirPlayer.getVideoHeight());
                    mActivity.refreshUIandDisplayMode(mActivity.mVirPlayer.getVideoWidth(), mActivity.mVirPlayer.getVideoHeight());
                    weakReference.get().bufferLagEstimata.reset();
                    if (mActivity.mLiveBundle != null
                                && mActivity.mLiveBundle.liveState.equals("3") && mActivity.isActivityActive) {
                        LogUtil.i("MSG_START_VIDEO", "  key: " + LiveConstants.DYNAMIC_PLAY_POSITION_KEY);
                        // The key is room id plus user id, so each room keeps its own position per
                        // viewer.
                        int position = LiveSpUtil.getPlaybackPosition(LiveConstants.DYNAMIC_PLAY_POSITION_KEY);
                        mActivity.setPlayerPosition(position);
                        LogUtil.i(TAG, "MSG_START_VIDEO: " + position);
                    } else if(mActivity.isActivityActive) {
                        mActivity.startPlay();
                    }else{
                        mActivity.pausePlay();
                    }
                    LiveSubject.getInstance().notifyBeforePlaying();
                    break;
                // Video ended: with no network nothing happens; otherwise a replay stops its
                // seek-bar refresh, saves the position and reloads, and a live stream reloads the
                // same path, both only if enableLoadPlayer agrees.
                case 115:
                    LogUtil.e("TAG", "MSG_VIDEO_END");
                    if (mActivity.mLiveBundle.netType == WifiReceiver.TYPE_NOT_CONNECTED) {
                        LogUtil.w(TAG, "network not available");
                        return;
                    }

                    if ("3".equals(mActivity.mLiveBundle.liveState) && mActivity.enableLoadPlayer()) {
                        LogUtil.i(TAG, "msg_video_end\uff0c ready to replay");
                        mActivity.mHandler.removeCallbacks(mActivity.mRefreshPlaySeekBarRunable);
                        // Near the end savePlaybackLocation stores 0, so a replay that ran to its
                        // end starts over from the beginning on reload.
                        mActivity.savePlaybackLocation();
                        mActivity.loadPlayer(mActivity.mMoviePath);
                    } else if ("2".equals(mActivity.mLiveBundle.liveState) && mActivity.enableLoadPlayer()) {
                        LogUtil.i(TAG, "msg_video_end, ready to reload video when state living");
                        mActivity.loadPlayer(mActivity.mMoviePath);
                    }
                    break;
                // Error what/extra pairs: -10000/0 reloads only if a frame had appeared,
                // -10000/-1010 retries a replay with software decoding and does nothing while
                // live, and any other pair reloads with the default hardware mode.
                case 116:
                    bundle = msg.getData();
                    int what = bundle.getInt("what");
                    int extra = bundle.getInt("extra");
                    LogUtil.e("TAG_ERROR", "what:" + what + ",extra:" + extra);
                    if (what == -10000 && extra == 0) {
                        if (mActivity.isVideoFrameAvailable) {
                            LogUtil.w("TAG_ERROR", "if what == -1000 && extra == 0 && isFrameAvailable, reload");
                            mActivity.loadPlayer(mActivity.mMoviePath);
                        }
                    } else if (what == -10000 && extra == -1010) {
                        if ("3".equals(mActivity.mLiveBundle.liveState)) {
                            mActivity.loadPlayer(mActivity.mMoviePath, PlayerConstants.DecodeMode.DECODE_SOFT.getValue());
                        }
                    } else {
                        mActivity.loadPlayer(mActivity.mMoviePath);
                    }
                    break;
                // Video size reports are only logged.
                case 119:
                    bundle = msg.getData();
                    LogUtil.i("BoboTAG", "width=" + bundle.getInt("width") + ",height=" + bundle.getInt("height") +
                                                   ",glViewH:" + mActivity.mGLView.getHeight() + "   w:" + mActivity.mGLView.getWidth());
                    break;
                // Player info: 701 shows loading and arms a 213 check after the estimator's
                // allowed buffer time; 702 cancels that check and hides loading, so a stall that
                // ends in time never triggers a reload.
                case 120:
                    bundle = msg.getData();
                    final int infoWhat = bundle.getInt("what");
                    LogUtil.i(TAG, "onInfo: what:" + infoWhat + " extra:" + bundle.getInt("extra"));
                    switch (infoWhat) {
                        case 701:
                            LogUtil.d(TAG, "*******show buffer loading******");
                            mActivity.mLiveBundle.showLiveLoading = LiveBundle.LoadingState.SHOW;
                            mActivity.mLiveBundle.isLiveToReplay = false;
                            weakReference.get().bufferLagEstimata.startBuffering();
                            sendEmptyMessageDelayed(213, weakReference.get().bufferLagEstimata.getAllowedBufferTime());
                            LiveSubject.getInstance().notifyObservers(mActivity.mLiveBundle);
                            break;
                        case 702:
                            LogUtil.d(TAG, "*******show buffer loading******");
                            removeMessages(213);
                            mActivity.mLiveBundle.showLiveLoading = LiveBundle.LoadingState.HIDE;
                            weakReference.get().bufferLagEstimata.stopBuffering();
                            LiveSubject.getInstance().notifyObservers(mActivity.mLiveBundle);
                            break;
                        default:
                            break;
                    }
                    break;
                case 126:
                    LogUtil.i("TAG", "\u64ad\u653e\u5668\u51c6\u5907\u4e2d...............");
                    break;
                // Seek finished: resumes play and tells the seek bar to show its playing state,
                // completing seeks started by case 114 or setPlayerPosition.
                case 129:
                    LogUtil.d(TAG, "MSG_ON_SEEK_COMPLETE");
                    mActivity.startPlay();
                    LiveSubject.getInstance().notifyUpdatePlayerSeekBarPlayBtn(true);
                    break;
                // Buffering outlasted its allowance: only a live stream is reloaded in place, and
                // the estimator is reset for the next stall.
                case 213:
                    removeMessages(213);
                    LogUtil.d(TAG, "Lag too big live \u5ef6\u8fdf\u8fc7\u9ad8");
                    if (mActivity.mLiveBundle != null && mActivity.mLiveBundle.liveState.equals("2")) {
                        weakReference.get().mVirPlayer.reload(false, true);
                        weakReference.get().bufferLagEstimata.reset();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /******
     * 主页数据
     *******/
    private LoginSuccessReceiver mLoginSuccesssReceiver = null;
    /**
     * Handles three actions registered in startLoginReceiver: a login success closes the room, an
     * auto-login retries loadRoomInfo only after a 202 join failure, and a room change updates
     * mRoomId without rejoining.
     */
    private class LoginSuccessReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction() == null) {
                return;
            }
            if (intent.getAction().equals("login_success")) {
                finishActivity();
            } else if (intent.getAction().equals(GlobalConstants.ACTION_AUTO_LOGIN)) {
                if (isRequestRoomData202Error) {
                    LogUtil.d(TAG, "handle receive auto login");
                    loadRoomInfo();
                    isRequestRoomData202Error = false;
                }
            } else if (intent.getAction().equals("action_changed_live_room")) {
                LiveNormalPlayerActivity.this.mRoomId = intent.getStringExtra("action_changed_live_room");
            }

        }
    }

    /********************************
     * ##################### lifecycle
     ********************************/
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.d(TAG, "activity, onCreate");
        setContentView(R.layout.live_activity_live_nomal_player);
        StatusBarUtil.hideSysBarAndTransparentStatusBar(getWindow());

        // Presenter and activity share one LiveBundle instance from here on.
        presenter.mLiveBundle = mLiveBundle = new LiveBundle();
        mDataTransform = new LiveDataTransformMapper();
        mRoomBundle = new Bundle();
        // The chat handler is created on the main thread and wrapped in mMessenger, which the chat
        // connection later passes to the service as replyTo.
        mChatHandler = new BoboChatRoomHandler(this);
        mMessenger = new Messenger(mChatHandler);
        mRootView = (ImageView) findViewById(R.id.id_live_root_background);
        mProgressBar = (ProgressBar) findViewById(R.id.common_progress_view);

        // Intent extras: room id, mobile-play permission, poster URL, anchor list for the VR
        // handoff and the first stream URL; a missing LiveUrl falls back to an empty one.
        mRoomId = getIntent().getStringExtra("room_id");
        mLiveBundle.isAllowInMobile = getIntent().getBooleanExtra("key_allow_to_play_in_mobile", false);
        mAnchorPosterUrl = getIntent().getStringExtra("anchor_poster");
        mLiveAnchorList = getIntent().getParcelableArrayListExtra("anchors_room_list");
        LiveUrl liveUrls = getIntent().getParcelableExtra("anchor_room_urls");
        liveUrls = liveUrls == null ? new LiveUrl() : liveUrls;
        mMoviePath = liveUrls.getAddr();
        displayMode = liveUrls.getMode();
        // The gesture listener reads the display rotation once, here.
        mDetector = new GestureDetectorCompat(this, new MyGestureListener(this));

        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);             //获取系统媒体音量
        // Both start times are taken at creation; umengPlayerOnline measures total time from
        // startPlayTime and the open portrait span from portEnterTime.
        startPlayTime = System.currentTimeMillis();
        portEnterTime = System.currentTimeMillis();

        // Poster loading and fragment setup are posted to bHandler instead of running inline in
        // onCreate.
        bHandler.post(new Runnable() {  //载入背景图并模糊化
            @Override
            public void run() {
                loadBackgroundImage(mAnchorPosterUrl);
                initFragments();
            }
        });
        // Services, receivers and screen measurement run on a ThreadUtil worker and only on a
        // fresh start, so after a recreation with saved state only the share board is rebuilt.
        ThreadUtil.service().execute(new Runnable() {
            @Override
            public void run() {
                if (savedInstanceState == null) {
                    mLiveBundle.isSupportUnity = ImmersionUtil.checkEnable();
                    //注册登录成功广播
                    startLoginReceiver();
                    startService(new Intent(LiveNormalPlayerActivity.this, BoboChatService.class)); //开启聊天室服务
                    Intent liveServiceIntent = new Intent(LiveNormalPlayerActivity.this, BoboLiveService.class);  //开启直播控制服务
                    liveServiceIntent.setAction("bobo_live_task_download_anim_resource");
                    startService(liveServiceIntent);
                    // The live service is bound as well as started; doBindLiveService's flag
                    // prevents a second bind.
                    doBindLiveService();
                    queryGiftList(1);
                    // Clears the stored immersion flag so onResume does not treat this start as a
                    // return from VR.
                    LiveSpUtil.saveIsEnteredImmersionVr(false);

                    // 计算屏幕高度和宽度
                    measureScreen();
                    // A width/height ratio strictly between 0.46 and 0.5 marks a tall screen:
                    // 1080x2340 gives 0.4615 and sets the flag, while 1080x2160 gives exactly 0.5
                    // and clears it.
                    if ((float) mMeasureWidth / mMeasureHeight < 0.5f && (float) mMeasureWidth / mMeasureHeight > 0.46F) {
                        BoboSp.getSP("sp_bobo_user_info").put("key_sp_live_super_big_screen", true);
                    } else {
                        BoboSp.getSP("sp_bobo_user_info").put("key_sp_live_super_big_screen", false);
                    }
                }
                // Built for every start, including a recreation; shareAction and onActivityResult
                // use it.
                mBBShareBoard = new BBShareBoard(LiveNormalPlayerActivity.this);
            }
        });
    }

    /**
     * Adds and shows the portrait chat fragment with mRoomBundle; the landscape fragment is made
     * lazily in enterVrMode.
     */
    private void initFragments() {
        mFragmentManager = getSupportFragmentManager();
        mLiveChatFragment = LiveChatFragment.newInstance(mRoomBundle);//直播界面、聊天界面

        FragmentUtils.addFragment(mFragmentManager, mLiveChatFragment, R.id.framelayout_container);
        FragmentUtils.showFragment(mLiveChatFragment);
    }

    /**
     * Loads the poster, shows it sharp, then replaces it with a blurred copy and tells LiveSubject
     * when the blur is done; a failed load is retried once.
     */
    private void loadBackgroundImage(String mAnchorPosterUrl) {

        final String imgUrl = mAnchorPosterUrl;
        ImageLoader.getInstance().loadImage(imgUrl, LiveImageOptions.getNoDefaultImgOptions(false, false), new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
            }

            // The flag belongs to this listener, so each loadBackgroundImage call gets its own
            // single retry.
            private boolean retried = false;

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                // Retries once with the same listener, when the URL is set, the network is not
                // marked disconnected and the activity is not finishing.
                if (!retried && imgUrl != null && mLiveBundle != null && mLiveBundle.netType != WifiReceiver.TYPE_NOT_CONNECTED && !isFinishing()) {
                    retried = true;
                    ImageLoader.getInstance().loadImage(imgUrl, LiveImageOptions.getNoDefaultImgOptions(false, false), this);
                }
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                LogUtil.d(TAG, "onLoadingComplete: " + imageUri);
                mUnBluredBitmap = loadedImage;
                mRootView.setImageBitmap(loadedImage);

                // The drawing cache is only ready after a layout pass with the new bitmap, so the
                // capture waits for a pre-draw callback; the listener stays until the cache is
                // non-null and then removes itself.
                mRootView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        try {
                            mRootView.buildDrawingCache();
                            Bitmap bmp = mRootView.getDrawingCache();            //取得缓存的位图
                            if (bmp != null) {
                                mRootView.getViewTreeObserver().removeOnPreDrawListener(this);

                                // Blurring runs on the computation scheduler using the view's
                                // current size and position with radii 10, and the result is
                                // applied on the main thread.
                                Observable.just(bmp).map(new Func1<Bitmap, Bitmap>() {
                                    @Override
                                    public Bitmap call(Bitmap bitmap) {
                                        return BitmapUtil.blur(bitmap, mRootView.getWidth(), mRootView.getHeight(), mRootView.getLeft(), mRootView.getTop(), 10f, 10f);
                                    }
                                }).subscribeOn(Schedulers.computation())
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .unsubscribeOn(Schedulers.computation())
                                        .subscribe(new Action1<Bitmap>() {
                                            @Override
                                            public void call(Bitmap bitmap) {
                                                mBluredBitmap = bitmap;
                                                mRootView.setImageBitmap(mBluredBitmap);
                                                LiveSubject.getInstance().notifyLoadingBackgroundFinished(true);
                                            }
                                        }, new Action1<Throwable>() {
                                            @Override
                                            public void call(Throwable throwable) {
                                                LogUtil.e("chen", "error = " + throwable.toString());
                                            }
                                        });
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        // Returning true lets each draw go ahead whether or not the capture
                        // worked.
                        return true;
                    }
                });
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
            }
        });
    }

    /**
     * Runs on the first onStart only, after isUserLogin and netType have been read.
     */
    private void initLiveOnce() {
        if (initOnce) {
            LogUtil.d(TAG, "*****************************initLiveOnce******************************");
            initOnce = false;
            mTopShadowBg = findViewById(R.id.id_view_top_shadow_bg);
            mBottomShadowBg = findViewById(R.id.id_view_bottom_shadow_bg);
            mUserId = getUserId_2();
            mLiveBundle.netType = NetworkUtils.getConnectivityStatus(this);
            // Playback-position key made by concatenation, so room 1001 and user u7 give 1001u7;
            // reloadRoom and onResume rebuild it when the room changes.
            LiveConstants.DYNAMIC_PLAY_POSITION_KEY = mRoomId + mUserId;
            // setupPlayer comes after netType is read because the first load on surface creation
            // checks enableLoadPlayer.
            setupPlayer();
            // Only logged-in viewers get the countdown, so resetCountDownTimer does nothing for
            // tourists.
            if (isUserLogin) { //倒计时
                startCountDownTimerSupport();
            }
        }
    }

    /**
     * Creates the player around the GL view and defers the first load and the room join until the
     * GL surface exists.
     */
    private void setupPlayer() {
        mHandler = new PlayerHandler(LiveNormalPlayerActivity.this);
        mGLView = (GLView) findViewById(R.id.view_player_glview);
        mGLView.setEGLContextClientVersion(2);
        mGLView.setOnTouchListener(this);   //设置监听事件

        // mPlayerConfig is kept so loadPlayer and setPlayerOptionParam can change the decode mode
        // and option before each load.
        mPlayerConfig = new VirPlayer.Config()
                                .setDecodeMode(PlayerConstants.DecodeMode.DECODE_HARD_MORE)
                                .setOption("live")
                                .setLogEnable(BuildProfile.DEBUG);
        mVirPlayer = new VirPlayer(this, mHandler, mPlayerConfig, mGLView);
        bufferLagEstimata = new BufferLagEstimata();

        mGLView.init(LiveNormalPlayerActivity.this, new ISurfaceView.BoboSurfaceViewListener() {
            @Override
            public void onSurfaceCreated() {
                // A path from the Intent plays at once, before joining; the state comes from the
                // anchor_room_live_state extra, defaulting to live "2".
                if (mMoviePath != null && !mMoviePath.isEmpty()) {
                    String liveState = getIntent().getStringExtra("anchor_room_live_state");
                    mLiveBundle.liveState = liveState == null ? "2" : liveState;
                    // setupLiveVideoSource takes the raw address and the numeric state and returns
                    // the path to play; Integer.valueOf needs a numeric state string.
                    mMoviePath = presenter.setupLiveVideoSource(mMoviePath, Integer.valueOf(mLiveBundle.liveState));//设置播放路径
                    isFirstLoadedPlayer = true;
                    loadPlayer(mMoviePath);
                    LogUtil.i(TAG, "moviePath exist ,loadPlayer first!");
                }
                // The room join runs on every surface creation, with or without a starting path.
                loadRoomInfo();
            }
            @Override
            public void onNewVideoFrame() {
                isVideoFrameAvailable = true;
            }
        }); //初次surface启动播放
        // Initial display type, kept until refreshUIandDisplayMode picks one from the video size.
        mGLView.setVideoDisplayType(PlayerConstants.DisplayMode.SINGLE_SLIDE.getValue());
    }

    /**
     * Resets join and member state, then joins with the account, or as a tourist; a tourist reuses
     * the stored account when a tourist id exists and the stored leave time is under 7,200,000 ms
     * old, otherwise a new tourist login precedes the join.
     */
    private void loadRoomInfo() {
        LogUtil.d(TAG, "loadRoomInfo, when user changed");
        isEnteroomSuccess = false;
        hasInitMembers.set(false);
        mChatroomMembers.clear();
        mResponseMembers = null;
        if (!isUserLogin) { //游客载入房间逻辑
            long last = LiveSpUtil.getLastTouristLeaveRoomTimestamp();
            long period = System.currentTimeMillis() - last;
            // A tourist who left 90 minutes earlier gives a period of 5,400,000 ms and rejoins
            // with the stored id; a zero timestamp always forces a new tourist login.
            if (last != 0 && period <= 7200000L && !LiveSpUtil.getTouristId().isEmpty()) {
                requestJoinRoom(mRoomId, LiveSpUtil.getTouristId(), LiveSpUtil.getTouristSessid());
            } else {
                requestTouristIMLoginAccount();
                LogUtil.w(TAG, "first request or last request time over 2 hours");
            }
        } else {
            requestJoinRoom(mRoomId, UserConstant.getUserId(), UserConstant.getSeesionId());
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        LogUtil.d(TAG, "******************onNewIntent********************" + getTaskId());
        // setIntent comes first so getIntent below reads the new room id; reloadRoom leaves the
        // old room and assigns the new id itself.
        setIntent(intent);
        reloadRoom(getIntent().getStringExtra("room_id"), false);
        mRoomId = getIntent().getStringExtra("room_id");
    }

    /**
     * Starts one 310,000 ms countdown; when it finishes fragments are told to show the sunny
     * button, and resetCountDownTimer restarts it.
     */
    private void startCountDownTimerSupport() { //开启倒计时
        if (mTimer == null) {
            mTimer = new CountDownTimerUtils(mMillisInFuture, 1000L);
            mTimer.setOnCountDownTimerListener(new OnCountDownTimerListener() {
                @Override
                public void onTick(long millisUntilFinished) {
                }
                @Override
                public void onFinish() {
                    LiveSubject.getInstance().notifyShowSunnyButton(true);
                }
            });
            mTimer.start();
        }
    }

    /**
     * Applies a join response: sets the live state from stat, records the anchor, sends away a
     * viewer who is the anchor, fills user and room details into mRoomBundle, then binds chat and
     * starts the follow-up queries and polling; isEnteroomSuccess turns true only at the end.
     */
    private void setupRoom(LiveResponseUsers scrollRoomInfo) {
        LogUtil.i(TAG, "****init room****");
        mLiveBundle.liveState = scrollRoomInfo.getStat() + "";
        BoboChatroomMember anchorInfo = scrollRoomInfo.getAnchorInfo();
        mAnchorNickName = anchorInfo.getNickname();
        mAnchorAvatar = anchorInfo.getAvatar();
        mAnchorId = anchorInfo.getUserid();
        mAnchorLevel = anchorInfo.getLevel();
        mGuardName   = anchorInfo.getGuard_name();
        // The poster reloads when the response's URL differs from the current one, including when
        // it is null.
        if (anchorInfo.getAnchorPosterUrl() == null || !anchorInfo.getAnchorPosterUrl().equals(mAnchorPosterUrl)) {
            mAnchorPosterUrl = anchorInfo.getAnchorPosterUrl();
            loadBackgroundImage(mAnchorPosterUrl);
        }

        mUserId = getUserId_2();
        // mUserId is refreshed because login may have changed since onStart; the anchor opening
        // their own room gets a toast and the screen closes.
        if (mUserId.equals(mAnchorId)) {
            ToastUtil.show(this, getResources().getString(R.string.live_anchor_deny_enter_room_themself));
            finishActivity();
            return;
        }

        // Accounts take authority from the anchor info and profile from UserConstant; tourists get
        // the stored tourist nickname and session, with level 0 and authority 0.
        if (isUserLogin) {
            mUserAuthority = anchorInfo.getAuthority();
            mUserNickname = UserConstant.getUserName();
            mUserAvatarl = UserConstant.getUserAvatarUrl();
            mUserLevel = UserConstant.getUserLevel();
            mUserSessid = UserConstant.getSeesionId();
        } else {
            mUserNickname = LiveSpUtil.getTouristNickname();
            mUserSessid = LiveSpUtil.getTouristSessid();
            mUserAvatarl = "";
            mUserLevel = 0;
            mUserAuthority = 0;
        }
        mRoomBundle.putString("room_id", mRoomId);
        mRoomBundle.putString("anchor_avatar", mAnchorAvatar);
        mRoomBundle.putString("anchor_nickname", mAnchorNickName);
        mRoomBundle.putString("anchor_user_id", mAnchorId);
        mRoomBundle.putInt("liveAuthority", mUserAuthority);
        mRoomBundle.putInt("anchor_level", mAnchorLevel);
        mRoomBundle.putString("anchor_guard_name", mGuardName);
        mRoomBundle.putString("admin_system_notice", scrollRoomInfo.getNotice());
        mRoomBundle.putString("anchor_room_notice", scrollRoomInfo.getRoom_notice());
        mRoomBundle.putString("anchor_room_live_state", mLiveBundle.liveState);
        try {
            mRoomBundle.putStringArrayList("anchor_room_live_quick_reply", scrollRoomInfo.getQuick_reply());
        } catch (Exception e) {
            LogUtil.e(TAG, e.toString());
        }
        mRoomBundle.putString("anchor_poster", mAnchorPosterUrl);
        LogUtil.v(TAG, "" + mRoomBundle.toString());

        LiveSubject.getInstance().notifyRoomInfoAvailable();
        // The first bind leads to mConnection.onServiceConnected, which sends user info, enterRoom
        // and polling; on later rejoins the binding already exists, so setCurrChatUserInfo and
        // getAllMessage here do that work.
        doBindService();
        setCurrChatUserInfo();
        queryLiveRoomMembers(mRoomId);  //查询房间信息
        queryOtherRoomInfo();
        // Accounts at level 1 or below get their level refreshed through queryUserInfo.
        if (isUserLogin && UserConstant.getUserLevel() <= 1) {
            queryUserInfo();
        }
        //开始接收消息
        if (UserAuthority.checkPrivateChatAuthority(mUserAuthority) && isUserLogin) {
            requestPrivateMsgList();
        }
        getAllMessage();
        // Gift sending, member merging and mobile reloads all wait for this flag.
        isEnteroomSuccess = true;
    }

    /**
     * Apart from marking the activity active, acts only on a return from the VR screen, detected
     * through the stored immersion flag: it rebinds chat, refreshes network and mobile permission,
     * then reloads a changed room or resumes the same one.
     */
    @Override
    public void onResume() {
        super.onResume();
        LogUtil.i(TAG, "onResume");
        isActivityActive = true;
        if (LiveSpUtil.isEnteredImmersionVr()) { //vr模式下的调用处理
            LiveSpUtil.saveIsEnteredImmersionVr(false);
            doBindService();
            mLiveBundle.netType = NetworkUtils.getConnectivityStatus(this);
            mLiveBundle.isAllowInMobile = LiveSpUtil.getVrModePlayerImmersionMobileEnable();
            LogUtil.i("mobileplaytest:", mLiveBundle.isAllowInMobile + ":" + mLiveBundle.netType);
            // A room switched while in VR is joined through reloadRoom, and the stored change
            // record is reset to the new room and poster.
            if (LiveSpUtil.getIsRoomChanged()) {
                LogUtil.d(TAG, "Room has changed in immersion VR");
                reloadRoom(LiveSpUtil.getRoomId(), false);
                mRoomId = LiveSpUtil.getRoomId();
                mAnchorPosterUrl = LiveSpUtil.getAnchorPosterUrl();
                LiveSpUtil.saveRoomChanged(false, mRoomId, mAnchorPosterUrl);
                LiveConstants.DYNAMIC_PLAY_POSITION_KEY = mRoomId + mUserId;
            } else {
                // A live-state change made in VR is applied to the bundle and the presenter's path
                // before reloading.
                if (LiveSpUtil.isCurrLiveStateChanged()) {//状态有改变的处理
                    mLiveBundle.liveState = LiveSpUtil.getAfterChangedLiveState();
                    mRoomBundle.putString("anchor_room_live_state", mLiveBundle.liveState);
                    LiveSubject.getInstance().notifyObservers(mLiveBundle);
                    mMoviePath = LiveSpUtil.getAfterChangedMoviePath();
                    presenter.setPlayPath(mMoviePath);
                    LiveSpUtil.saveIsCurrLiveStateChanged(false, "", "");
                    LogUtil.d(TAG, "State has changed in immersion VR, liveState:" + mLiveBundle.liveState + ",path" + mMoviePath);
                }
                // The player was released when VR started, so the same room is always reloaded
                // here.
                loadPlayer(mMoviePath);
                requestIsFollow(mAnchorId);
            }
            // Leaving VR toward the live list closes this screen too.
            if (LiveSpUtil.getVrModeGotoLiveList()){ //变成退出处理
                LiveSpUtil.setVrModeGoToLiveList(false);
                finishActivity();
            }
        }
    }

    /**
     * Pairs with onStop: the Wi-Fi receiver, screen-on lock and audio focus are taken here and
     * given back there.
     */
    @Override
    protected void onStart() {
        super.onStart();
        LogUtil.d(TAG, "activity, onStart");
        mLiveBundle.netType = NetworkUtils.getConnectivityStatus(this);
        isUserLogin = UserConstant.isLogin();
        // initLiveOnce needs the netType and login state read just above.
        initLiveOnce();
        startWifiReceiver();
        DeviceUtil.requireScreenOn(this);
        requestAudioFocus();
    }

    /**
     * Saves the replay position whenever the activity leaves the foreground; enableLoadPlayer
     * refuses loads while isActivityActive is false.
     */
    @Override
    public void onPause() {
        super.onPause();
        isActivityActive = false;
        savePlaybackLocation();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            // Tall screens, ratio strictly between 0.46 and 0.5, show the system bars; all others
            // hide them with a transparent status bar.
            if ((float) mMeasureWidth / mMeasureHeight < 0.5f && (float) mMeasureWidth / mMeasureHeight > 0.46F) {
                StatusBarUtil.showSysBar(getWindow(), true);
            } else {
                StatusBarUtil.hideSysBarAndTransparentStatusBar(getWindow());
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        LogUtil.i(TAG, "activity, onStop");
        stopWifiReceiver();
        DeviceUtil.releaseScreenOn(this);
        releaseAudioFocus();
    }

    /**
     * Stops the countdown, the login receiver and the seek-bar refresh; player release and service
     * unbinding happen in finishActivity instead.
     */
    @Override
    protected void onDestroy() {
        LogUtil.e(TAG, "**********onDestroy**************");
        if (mTimer != null)
            mTimer.stop();
        stopLoginReceiver();
        mHandler.removeCallbacks(mRefreshPlaySeekBarRunable);
        BitmapUtil.releaseImageViewResouce(mRootView);
        super.onDestroy();
    }

    @Override
    protected LiveNormalPresenter initPresenter() {
        return new LiveNormalPresenter();
    }

    @Override
    protected void initViews() {
    }

    /**
     * Drag gestures reach the detector only while isAllowGesture is set; refreshUIandDisplayMode
     * clears it for portrait-shaped video.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (isAllowGesture)
            return mDetector.onTouchEvent(event);
        return false;
    }

    /**
     * Landscape shows the landscape chat fragment only in split mode and portrait shows the
     * portrait fragment only outside it; both then refit the GL view to the current video size.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            LogUtil.i(TAG, "lan");
            if (mLiveChatFragmentLand != null && isInSplitMode) {
                FragmentUtils.showFragment(mLiveChatFragmentLand);
                refreshUIandDisplayMode(mVirPlayer.getVideoWidth(), mVirPlayer.getVideoHeight());
            }
        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            LogUtil.i(TAG, "port");
            if (!isInSplitMode) {
                FragmentUtils.showFragment(mLiveChatFragment);
                refreshUIandDisplayMode(mVirPlayer.getVideoWidth(), mVirPlayer.getVideoHeight());
            }
        }
    }

    /**
     *************************************
     * ##################### service
     ***************************************/
    private void doBindLiveService() {
        // The flag is set as soon as bindService is called, before the connection arrives, so a
        // second call does not bind again; the connection callbacks also set and clear it.
        if (!isBoundLiveService) {
            bindService(new Intent(this, BoboLiveService.class), mLiveServiceConnection, Context.BIND_AUTO_CREATE);
            isBoundLiveService = true;
        }
    }

    private void doUnBindLiveService() {
        // Unbinds whenever a bind was made, whether or not the connection has delivered the
        // service yet.
        if (isBoundLiveService) {
            // Detach our existing connection.
            try {
                unbindService(mLiveServiceConnection);
                isBoundLiveService = false;
            } catch (Exception e) {
            }
        }
    }

    private void finishLiveShowToast(String message) {
        ToastUtil.showToast(AppContext.mContext, message);
    }

    private WifiReceiver mWifiReceiver;
    private IntentFilter mNetIntentFilter;

    /**
     * Registers WifiReceiver for signal, Wi-Fi state and connectivity changes with this activity
     * as listener, so the onNetwork callbacks fire on each change.
     */
    private void startWifiReceiver() {
        if (mNetIntentFilter == null) {
            mNetIntentFilter = new IntentFilter();
            mNetIntentFilter.addAction("android.net.wifi.RSSI_CHANGED");
            mNetIntentFilter.addAction("android.net.wifi.WIFI_STATE_CHANGED");
            mNetIntentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        }
        if (mWifiReceiver == null) {
            mWifiReceiver = new WifiReceiver();
            mWifiReceiver.setNetworkListener(this);
        }
        registerReceiver(mWifiReceiver, mNetIntentFilter);
    }

    private void stopWifiReceiver() {
        // Resetting preNetType to -1 makes the first Wi-Fi report after the next onStart skip the
        // DNS reload in onNetworkWifi.
        mLiveBundle.preNetType = -1;
        try {
            unregisterReceiver(mWifiReceiver);
        } catch (Exception e) {
        }
    }

    /**
     * Display mode 1, from the stream URL or a live_mode extra, tells callers to skip split mode.
     */
    @Override
    public boolean isIgnoreSplitMode() {
        return displayMode == 1;
    }

    /******FOR CHILD FRAGMENT START******/
    long vrEnterTime = 0;
    long vrEndTime = 0;
    long portEnterTime = 0;
    long portEndTime = 0;

    /**
     * With true, hands playback to ULivePlayerActivity: the player is released and chat unbound on
     * the player executor, and the room bundle carries path, seek position, join result and play
     * mode across. With false, switches this screen to landscape split mode with the landscape
     * chat fragment and keeps playing.
     */
    @Override
    public void enterVrMode(boolean isInImmersionMode) {  //VR按钮点击处理
        LogUtil.i(TAG, "*********enterVrMode***********");
        vrEnterTime = System.currentTimeMillis();
        portEndTime = System.currentTimeMillis();
        // Closes the open portrait span; a zero start means none is open.
        if (portEndTime > portEnterTime && portEnterTime != 0) {
            playerPortPlayTime += (portEndTime - portEnterTime);
        }
        this.isInImmersionMode = isInImmersionMode;
        isInSplitMode = !this.isInImmersionMode;
        if (this.isInImmersionMode) {
            isPlaying = true;
            // In replay the current position is passed on so the VR screen can continue from it.
            if (mLiveBundle.liveState.equals("3"))
                mRoomBundle.putLong("key_seek_position", mVirPlayer.getCurrentPosition());
            ThreadUtil.service().playerExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    doUnBindService();
                    releasePlayer();
                    clearFrame();
                }
            });

            mRoomBundle.putString("video_path", presenter.getPlayPath());
            mRoomBundle.putBoolean("key_enter_curr_room_success", isEnteroomSuccess);
            mRoomBundle.putString("anchor_play_mode", "" + displayMode);
            // The mobile-play permission is also stored in LiveSpUtil, where onResume reads it
            // back after VR.
            LiveSpUtil.setVrModePlayerImmersionMobileEnable(mLiveBundle.isAllowInMobile);
            Intent intent = new Intent(LiveNormalPlayerActivity.this, ULivePlayerActivity.class);
            intent.putExtras(mRoomBundle);
            intent.putExtra("key_allow_to_play_in_mobile", mLiveBundle.isAllowInMobile);
            if (mLiveAnchorList != null)
                intent.putParcelableArrayListExtra("anchors_room_list", mLiveAnchorList);
            this.startActivity(intent);

        } else {//vr转竖直模式
            // The landscape fragment is created once and reused; hideAllShowFragment shows it in
            // place of the portrait one.
            if (mLiveChatFragmentLand == null) {
                mLiveChatFragmentLand = LiveChatFragmentLand.newInstance(mRoomBundle);//全屏浏览页面、看回放聊天室界面
                FragmentUtils.addFragment(mFragmentManager, mLiveChatFragmentLand, R.id.framelayout_container);
            }
            if (mLiveChatFragment != null)
                FragmentUtils.hideFragment(mLiveChatFragment);
            if (mLiveChatFragmentLand != null)
                FragmentUtils.hideAllShowFragment(mLiveChatFragmentLand);

            // Landscape always plays; the field records whether playback was paused before, so
            // enterChatMode can pause again. Paused in portrait gives isPlaying=false, play starts
            // here and enterChatMode pauses it on return.
            if (!isPlaying()) {
                isPlaying = false;
                startPlay();
            } else {
                isPlaying = true; //判断进入VR时状态
            }

            // 转为横屏
            if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
                DeviceUtil.hideSysBar(this, true);
            }
        }
    }

    /**
     * Whether playback was running before split mode, as recorded by enterVrMode; differs from
     * isPlaying(), which asks the player.
     */
    boolean isPlaying = true;

    /**
     * Returns from split mode to portrait: restores a pause, adds the landscape span to
     * playerLandPlayTime, hides the landscape fragment and restores portrait window flags.
     */
    @Override
    public void enterChatMode(Fragment fragment) {  //点退出全屏小按钮处理
        if (!isPlaying)
            pausePlay();
        vrEndTime = System.currentTimeMillis();
        portEnterTime = System.currentTimeMillis();
        // 计算vr模式时长
        if (vrEndTime > vrEnterTime && vrEnterTime != 0){
            playerLandPlayTime += vrEndTime - vrEnterTime;
        }
        isInSplitMode = false;
        isInImmersionMode = false;
        if (mLiveChatFragmentLand != null)//全屏浏览页面、看回放聊天室界面
            FragmentUtils.hideFragment(mLiveChatFragmentLand);

        // 转为竖屏
        if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            StatusBarUtil.hideSysBarAndTransparentStatusBar(getWindow());
        }
    }
    /******FOR CHILD FRAGMENT END******/


    private int calcPlayTime(long time){
        // Buckets seconds coarsely: under 30 gives 1, up to 600 one per 30 s, up to 1800 one per
        // minute plus 10, beyond one per 5 minutes plus 34. So 300 gives 10, 900 gives 25 and 3600
        // gives 46; the steps meet, as 600 and 601 both give 20, 1800 and 1801 both 40.
        int result;

        if (time < 30)
            result = 1;
        else if (time <= 600)
            result =(int)(time / 30);
        else if (time <= 1800)
            result = (int)(time / 60) + 10;
        else
            result = (int)(time / 300) + 34;
        return result;
    }
    /**
     * 	************************************
     * #####################请求数据
     *     ***********************************
     */
    @Override
    public void resetCountDownTimer() {
        // Acts only when the countdown exists, that is for logged-in users: restarts the full 310
        // s and hides the sunny button again.
        if (mTimer != null) {
            mTimer.setMillisInFuture(mMillisInFuture);
            mTimer.setCountDownInterval(mCountDownInterval);
            mTimer.reset();
            mTimer.start();
            LiveSubject.getInstance().notifyShowSunnyButton(false);
        }
    }

    /**
     * Join requests carry userid, sessid and roomid; the result comes back in requestJoinRoomBack.
     */
    private void requestJoinRoom(String roomId, String userId, String sessId) {
        LogUtil.i(TAG, "requestJoinRoom: roomId:" + roomId + " userid=" + userId);
        Map<String, String> params = new HashMap<>();
        params.put("userid", userId);
        params.put("sessid", sessId);
        params.put("roomid", roomId);
        presenter.requestJoinRoom(params);
    }

    /*
    请求聊天室私信列表
     */
    private void requestPrivateMsgList() {
        // Fetches the private-message history between the account and the anchor; setupRoom calls
        // it only for logged-in users with private-chat authority.
        LogUtil.i(TAG, "query private msg list --- userid = " + mUserId + "     anchorid = " + mAnchorId);
        Map<String, String> params = new HashMap<>();
        params.put("userid", UserConstant.getUserId());
        params.put("sessid", UserConstant.getSeesionId());
        params.put("anchorid", mAnchorId);
        presenter.requestPrivateMsgList(params);
    }

    private void requestSendPrivateMsg(BoboTextMessage message){
        LogUtil.i(TAG, "query send private msg == " + message.getBody() + "    from_user_id = " + message.getFrom() + "    to_user_id = ");
        // Only the current user's own messages are uploaded, addressed to the anchor; messages
        // from others arriving on 4007 are shown but not sent.
        if (message.getFrom().equals(mUserId)) {
            Map<String, String> params = new HashMap<>();
            params.put("roomid", mRoomId);
            params.put("from_user_id", message.getFrom());
            params.put("to_user_id", mAnchorId);
            params.put("sessid", UserConstant.getSeesionId());
            params.put("userid", UserConstant.getUserId());
            params.put("text", message.getBody());

            presenter.requestSendPrivateMsg(params);
        }
    }

    private void queryLiveRoomMembers(String mRoomId) {
        Map<String, String> params = new HashMap<>();
        params.put("userid", getUserId_2());
        params.put("sessid", getSessionId());
        params.put("roomid", mRoomId);
        presenter.queryLiveRoomMembers(params);
    }

    /**
     * 直播间专用信息，如关注等信息
     */
    private void queryOtherRoomInfo() {
        // Fetches room extras handled in queryOtherRoomInfoBack: pending red packets, lottery
        // entries and the unread private-message flag.
        Map<String, String> params = new HashMap<>();
        params.put("userid", getUserId_2());
        params.put("sessid", getSessionId());
        params.put("roomid", mRoomId);
        params.put("anchorid", mAnchorId);
        presenter.queryOtherRoomInfo(params);
    }

    /**
     * Both credential helpers choose tourist or account values from isUserLogin, so they follow
     * the last login check rather than UserConstant directly.
     */
    private String getUserId_2() {
        String userId = "";
        if (!isUserLogin) {
            userId = LiveSpUtil.getTouristId();
        } else {
            userId = UserConstant.getUserId();
        }
        return userId;
    }

    private String getSessionId() {
        String sessid = "";

        if (!isUserLogin) {
            sessid = LiveSpUtil.getTouristSessid();
        } else {
            sessid = UserConstant.getSeesionId();
        }
        return sessid;
    }

    /**
     * 发送礼物
     *
     * @param roomId    房间id
     * @param anchorId  主播id
     * @param giftId    礼物id
     * @param giftName  礼物名称
     * @param price     礼物单价
     * @param sendType  发送类型
     * @param prizeGift 非空时按奖品礼物发送
     * @param giftCount 礼物数量
     */
    @Override
    public void requestSendGift(String roomId, String anchorId, String giftId, String giftName, String price, String sendType, String prizeGift, int giftCount) {
        // The gift is sent only after the room join completed; prize_gift goes out as "2" whenever
        // prizeGift is non-empty, whatever its text.
        Map<String, String> params = new HashMap<>();
        params.put("anchorid", anchorId);
        params.put("anchor_name", mAnchorNickName);
        params.put("user_level", mUserLevel + "");
        params.put("giftid", giftId);
        params.put("gift_name", giftName);
        params.put("num", giftCount + "");
        params.put("price", price);
        params.put("roomid", roomId);
        params.put("send_type", sendType);

        if (prizeGift != null && !prizeGift.isEmpty()) {
            params.put("prize_gift", "2");
        }

        params.put("sessid", UserConstant.getSeesionId());
        params.put("userid", UserConstant.getUserId());
        params.put("user_name", mUserNickname);
        if (isEnteroomSuccess) {
            presenter.requestSendGift(params);
        } else {
            ToastUtil.show(this, "\u60a8\u53ef\u80fd\u8fd8\u672a\u52a0\u5165\u804a\u5929\u5ba4\uff0c\u8d60\u9001\u5931\u8d25!");
        }
    }

    /**
     * Same parameters as requestSendGift without the prize flag; the result is handled in
     * requestSendBagGiftBack.
     */
    @Override
    public void requestSendBagGift(String roomId, String anchorId, String giftId, String giftName, String price, String sendType, int giftCount) {

        Map<String, String> params = new HashMap<>();
        params.put("anchorid", anchorId);
        params.put("anchor_name", mAnchorNickName);
        params.put("user_level", mUserLevel + "");
        params.put("giftid", giftId);
        params.put("gift_name", giftName);
        params.put("num", giftCount + "");
        params.put("price", price);
        params.put("roomid", roomId);
        params.put("send_type", sendType);
        params.put("sessid", UserConstant.getSeesionId());
        params.put("userid", UserConstant.getUserId());
        params.put("user_name", mUserNickname);
        if (isEnteroomSuccess) {
            presenter.requestSendBagGift(params);
        } else {
            ToastUtil.show(this, "\u60a8\u53ef\u80fd\u8fd8\u672a\u52a0\u5165\u804a\u5929\u5ba4\uff0c\u8d60\u9001\u5931\u8d25!");
        }
    }

    /**
     * 获取礼物列表
     *
     * @param pageIndex     页数
     */
    private void queryGiftList(int pageIndex) {
        // Requests page pageIndex of the gift catalogue with page size 1000; queryGiftListBack
        // writes the result to shared preferences.
        Map<String, String> params = new HashMap<>();
        params.put("channel_id", "1");
        params.put("pageindex", pageIndex + "");
        params.put("pagesize", "1000");
        presenter.queryGiftList(params);
    }

    @Override
    public void queryGiftBagList() {
        Map<String, String> params = new HashMap<>();
        params.put("userid", mUserId);
        params.put("sessid", UserConstant.getSeesionId());
        params.put("channel_id", "1");
        params.put("pageindex", "1");
        params.put("pagesize", "1000");
        presenter.queryGiftBagList(params);
    }

    @Override
    public void queryUserAccountBalance() {
        // Tourists have no balance, so no request is made for them.
        if (!isUserLogin) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("userid", UserConstant.getUserId());
        params.put("sessid", UserConstant.getSeesionId());
        presenter.queryUserAccountBalance(params);
    }

    /**
     * Handled in requestRecbeamBack, which refreshes the balance on status 200.
     */
    @Override
    public void requestRecbeam() {
        LogUtil.i("tuotuotuo", " ============ requestRecbeam ===========");
        Map<String, String> params = new HashMap<>();
        params.put("userid", UserConstant.getUserId());
        params.put("sessid", UserConstant.getSeesionId());
        params.put("roomid", mRoomId);
        presenter.requestRecbeam(params);
    }

    /**
     * Builds a red-packet request from the entity's target type, target user, total value, count
     * and text, addressed to the current room with kind fixed at 1.
     */
    @Override
    public void requestSendRedPacket(RedBagEnity entity) {
        Map<String, String> params = new HashMap<>();
        params.put("userid", mUserId);
        params.put("sessid", UserConstant.getSeesionId());
        params.put("from_user_nick", mUserNickname);
        params.put("from_user_avatar", mUserAvatarl);
        params.put("user_level", mUserLevel + "");
        params.put("anchor_name", mAnchorNickName);
        params.put("to_type", entity.getTo_type() + "");
        params.put("to_id", mRoomId);
        params.put("to_user", entity.getTo_user());
        params.put("kind", "1");
        params.put("money", entity.getTotal_value() + "");
        params.put("count", entity.getCount() + "");
        params.put("text", entity.getText());
        presenter.requestSendRedPacket(params);
    }

    @Override
    public void requestObtainRedPacket(RedBagEnity entity) {
        Map<String, String> params = new HashMap<>();
        params.put("packetid", entity.getPacket_id() + "");
        params.put("userid", mUserId);
        params.put("sessid", UserConstant.getSeesionId());
        presenter.requestObtainRedPacket(params);
    }

    @Override
    public void requestLotteryResult() {
        Map<String, String> params = new HashMap<>();
        params.put("anchorid", mAnchorId);
        presenter.requestLotteryResult(params);
    }
    /**
     * Remembers the isFirstBuy of the last real application so requestApplyShouHuBack can report
     * it.
     */
    boolean isFirstBuy = true;
    @Override
    public void requestApplyShouHu(boolean isFirstBuy, boolean skipRequest) {
        // skipRequest reports success straight to LiveSubject with authority 0 and makes no
        // network call.
        if (skipRequest) {

            LiveSubject.getInstance().notifyApplyShouHu(true, isFirstBuy, skipRequest, 0);
            return;
        }
        this.isFirstBuy = isFirstBuy;
        Map<String, String> params = new HashMap<>();
        params.put("userid", mUserId);
        params.put("sessid", UserConstant.getSeesionId());
        params.put("anchorid", mAnchorId);
        params.put("roomid", mRoomId);
        presenter.requestApplyShouHu(params);
    }

    /**
     * Closes the screen at once; the teardown runs afterwards on the player executor in this
     * order: unbind chat and live services, ask the service to resume unfinished animation
     * downloads when on Wi-Fi or allowed on mobile, leave the room, release the player, destroy
     * the GL view.
     */
    @Override
    public void finishActivity() {
        ThreadUtil.service().playerExecutor().execute(new Runnable() {
            @Override
            public void run() {
                doUnBindService();
                doUnBindLiveService();
                if (mLiveBundle.netType == WifiReceiver.TYPE_WIFI || GlobalConstants.getSettingMobileNetworkDownload(AppContext.mContext)) {
                    if (AnimResDownload.getAnimResDownload().getUnfinishedDownloadSize() > 0) {
                        LogUtil.e(TAG, "restart service for downloading unfinished download ");
                        sendMsgToRemote(Message.obtain(null, 1000003));
                    }
                }
                presenter.requestLeaveRoom(mRoomId);
                releasePlayer();
                mGLView.destroy();
            }
        });
        finish();
    }

    @Override
    public void leaveLiveRoom() {
        umengPlayerOnline();
    }

    /**
     * Closes the portrait span, converts the times to seconds and buckets them with calcPlayTime;
     * landscape stays 0 when none was recorded. A 95 s visit gives a total bucket of 3.
     */
    private void umengPlayerOnline(){ //直播时长统计
        portEndTime = System.currentTimeMillis();
        playerPortPlayTime += (portEndTime - portEnterTime);
        long totalPlayTime = (portEndTime - startPlayTime) / 1000;
        long playerPortS = playerPortPlayTime / 1000;
        long playerLandS = 0;
        if (playerLandPlayTime != 0){
            playerLandS = playerLandPlayTime / 1000;
            playerLandS = calcPlayTime(playerLandS);
        }
        totalPlayTime = calcPlayTime(totalPlayTime);
        playerPortS = calcPlayTime(playerPortS);
        HashMap<String,String> infoMap = new HashMap<>();
        infoMap.put("tPlayTime",totalPlayTime+"");
        infoMap.put("pPlayTime",playerPortS+"");
        infoMap.put("lPlayTime",playerLandS+"");
        infoMap.put("textCount",mLiveBundle.textCount+"");
        LogUtil.e(TAG,"totalPlayTime = " + totalPlayTime);
        LogUtil.e(TAG,"totalPlayTime = " + playerPortS);
        LogUtil.e(TAG,"totalPlayTime = " + playerLandS);
    }
    @Override
    public void shareAction() {
        // Sharing needs a builder with a target URL, which refreshUIandDisplayMode builds after
        // the join response supplied share data and the video started.
        if (mBBShareBoardBuilder == null || StringUtil.isBlank(mBBShareBoardBuilder.mTargetUrl)) {
            LogUtil.e(TAG, "shareUrl == null");
            return;
        }
        // A successful share reports the share task through the presenter.
        mBBShareBoard.showLiveShareBoard(mBBShareBoardBuilder, new BBShareBoard.SharedListener() {
            @Override
            public void onSharedSuccess(String platform) {
                presenter.requestShareLiveRoomTask();
            }
            @Override
            public void onError() {
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        mBBShareBoard.setActivityResult(requestCode, resultCode, data);
    }

    /**
     * Logs in with the stored tourist credentials; requestTouristIMLoginAccountBack stores the
     * returned account and joins.
     */
    private void requestTouristIMLoginAccount() { //游客登录
        Map<String, String> params = new HashMap<>();
        params.put("userid", LiveSpUtil.getTouristId());
        params.put("sessid", LiveSpUtil.getTouristSessid());
        presenter.requestTouristIMLoginAccount(params);
    }

    /**
     * Handled in requestAddFollowBack, which updates the follow flag and fan count.
     */
    @Override
    public void requestAddFollow(String anchorId) {
        Map<String, String> params = new HashMap<>();
        params.put("userid", UserConstant.getUserId());
        params.put("sessid", UserConstant.getSeesionId());
        params.put("follow_userid", mAnchorId);
        presenter.requestAddFollow(params);
    }

    @Override
    public void requestDelFollow(String anchorId) {
        Map<String, String> params = new HashMap<>();
        params.put("userid", UserConstant.getUserId());
        params.put("sessid", UserConstant.getSeesionId());
        params.put("follow_userid", mAnchorId);
        presenter.requestDelFollow(params);
    }

    /**
     * Unlike add and delete, the user to check is the argument; requestIsFollowBack writes the
     * answer to isAnchorFollowed.
     */
    @Override
    public void requestIsFollow(String followUserId) {
        Map<String, String> params = new HashMap<>();
        params.put("userid", UserConstant.getUserId());
        params.put("sessid", UserConstant.getSeesionId());
        params.put("follow_userid", followUserId);
        presenter.requestIsFollow(params);
    }

    @Override
    public void queryAnchorFansTotal(String anchorId) {
        Map<String, String> params = new HashMap<>();
        params.put("anchorid", anchorId);
        presenter.queryAnchorFansTotal(params);
    }


    /**
     * The anchor is looked up under the userid key with anchor set to "true"; queryAnchorInfoBack
     * copies seed, beam, fans, level and experience into mLiveBundle.
     */
    @Override
    public void queryAnchorInfo(String anchorId) {
        Map<String, String> params = new HashMap<>();
        params.put("userid", anchorId);
        params.put("anchor", "true");
        presenter.queryAnchorInfo(params);
    }


    private void queryUserInfo() {
        Map<String, String> params = new HashMap<>();
        params.put("userid", UserConstant.getUserId());
        params.put("sessid", UserConstant.getSeesionId());
        presenter.queryUserInfo(params);
    }

    private void reportComment(String reportType) {
        presenter.reportComment();//此处进行上报操作
    }

    /**
     * Looks the gift up by id in the catalogue the presenter keeps in shared preferences; with no
     * catalogue stored it triggers a download and returns null, so callers get null until
     * queryGiftListBack has saved one.
     */
    @Override
    public LiveGiftEntity getGiftEntity(String giftId) {
        if (giftId == null) {
            LogUtil.e(TAG, "giftid can not be null!!!");
            return null;
        }
        LiveResponseGiftList responseGiftList = presenter.getGiftListFromSP();//取SP
        if (responseGiftList != null) {
            List<LiveGiftEntity> productList = responseGiftList.getProduct_list();
            for (LiveGiftEntity liveGiftEntity : productList) {
                if (liveGiftEntity.getGift_id().equals(giftId)) {
                    return liveGiftEntity;
                }
            }
        } else {
            LogUtil.w(TAG, "there is not gift list in sp,  queryGiftList Again");
            queryGiftList(1);
        }

        return null;
    }

    /**
     * Same fallback as getGiftEntity: null plus a catalogue request when nothing is stored.
     */
    @Override
    public List<LiveGiftEntity> getGiftList() {
        if (presenter.getGiftListFromSP() == null) {
            queryGiftList(1);
            return null;
        } else {
            return presenter.getGiftListFromSP().getProduct_list();
        }

    }

    @Override
    public LiveBundle getLiveBundle() {
        return mLiveBundle;
    }

    @Override
    public void allowPlayInMobile(boolean isAllowInMobileNetwork) {
        mLiveBundle.isAllowInMobile = isAllowInMobileNetwork;
    }

    /**
     * Returns true, after opening the login screen, while the user is not logged in; the login
     * flag is rechecked only while it is false.
     */
    @Override
    public boolean isRequestLogin() {
        if (!isUserLogin) {
            isUserLogin = UserConstant.isLogin();//判断是否登录
        }
        if (!isUserLogin) {
            startActivity(new Intent(LiveNormalPlayerActivity.this, ClassUtil.getLoginActivityClass()));
            return true;
        }
        return false;
    }

    /**
     * Returns true after showing the register dialog for guests or the bind-phone dialog for
     * accounts without a phone number; false means the user may go on.
     */
    @Override
    public boolean isRequestRegister() {
        if (!isUserLogin) {
            isUserLogin = UserConstant.isLogin();//判断是否登录
        }
        if (!isUserLogin) {
            LiveRegisterDialog.newInstance(LiveNormalPlayerActivity.this).show();
            return true;
        }
        //判断是否已绑定手机号
        if (!UserConstant.isBindPhoneNumber()) {
            BindPhoneDialog.newInstance(LiveNormalPlayerActivity.this).show();
            return true;
        }
        return false;
    }


    /********************************
     * ##################### report data
     ********************************/

    @Override
    public void toReport(String reportType) { //上报数据
        // Asks for confirmation before reporting: the negative button runs the report for
        // logged-in users and toasts for guests, the positive one only closes the dialog.
        CustomIOSDialog.Builder builder = new CustomIOSDialog.Builder(LiveNormalPlayerActivity.this);
        builder.setCancelable(true);

        builder.setMessage("\u771f\u7684\u8981\u4e3e\u62a5\u4e3b\u64ad\u5417?");
        builder.setNegativeButton("\u786e\u5b9a", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (isUserLogin) {
                    reportComment(reportType);
                } else {
                    ToastUtil.showToast(AppContext.mContext, "\u60a8\u8fd8\u6ca1\u6709\u767b\u5f55");
                }
            }
        });
        builder.setPositiveButton("\u53d6\u6d88", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.create().show();
    }

    @Override
    public void sendLiveMessage(String chatMessage) {
        // Below level 3 nothing can be sent in replay state "3". Otherwise the text is echoed
        // locally by posting 3001 to the chat handler, which applies the same level filter, and
        // then sent to the server by sendChatMessage.
        if (mUserLevel < 3) {
            if (mLiveBundle.liveState.equals("3")) {
                ToastUtil.show(AppContext.mContext, "\u53ea\u67093\u7ea7\u4ee5\u4e0a\u7528\u6237\u624d\u80fd\u5728\u56de\u653e\u65f6\u53d1\u8a00");
                return;
            }
        }
        //本地消息
        Bundle bundle = new Bundle();
        BoboTextMessage msg = new BoboTextMessage(mUserId, chatMessage, mUserNickname, mUserLevel, mUserAuthority);
        bundle.putParcelable("key_parcel_text_message", msg);
        Message message = mChatHandler.obtainMessage(3001);
        message.setData(bundle);
        message.sendToTarget();
        //发送给服务器
        sendChatMessage(chatMessage);
    }

    /**
     * Hands a claim result to the chat service as message 10 under key_red_bag_enity;
     * sendCurrentRoomRedPacket uses the same key with message 11 for the room's pending packets.
     */
    @Override
    public void sendObtainRedPacket(RedbagObatainInfo obatainInfo) {
        Message msg = new Message();
        msg.what = 10;//点击领取红包
        Bundle data = new Bundle();
        data.putParcelable("key_red_bag_enity", obatainInfo);
        msg.setData(data);
        sendMsgToRemote(msg);
    }

    private void sendCurrentRoomRedPacket(LiveResponseRedPacketData redPacketEntities) {
        Message msg = new Message();
        msg.what = 11;
        Bundle data = new Bundle();
        data.putParcelable("key_red_bag_enity", redPacketEntities);
        msg.setData(data);
        sendMsgToRemote(msg);
    }

    /**
     * Sends nothing by itself: posting 4007 to the chat handler makes it upload and show the
     * message.
     */
    @Override
    public void sendPrivateLiveMessage(String chatMessage) {
        BoboTextMessage msgPrivate = new BoboTextMessage(mUserId, chatMessage, mUserNickname, mUserLevel, mUserAuthority);
        Bundle bundle = new Bundle();
        bundle.putParcelable("key_parcel_text_message", msgPrivate);
        Message msg = mChatHandler.obtainMessage(4007);
        msg.setData(bundle);
        msg.sendToTarget();
    }

    @Override
    public ArrayList<BoboChatroomMember> getBoboChatMemberList() {
        // Sorts the list in place and returns the same instance, so callers see later joins and
        // leaves.
        Collections.sort(mChatroomMembers, mMembersCompartor);
        return mChatroomMembers;
    }

    @Override
    public int getAuthority() {
        return mUserAuthority;
    }

    @Override
    public RedBagEnity getRedBagEnity() {
        return mRedBagEnity;
    }

    @Override
    public boolean isAppliedShouhu(boolean isFirstBuy) {
        // Returns true only for a user who already has guard authority and is not buying for the
        // first time; otherwise the apply dialog opens with the anchor's details and false is
        // returned.
        if (UserAuthority.checkShouhuAuthority(mUserAuthority) && !isFirstBuy)
            return true;
        Bundle bundle = new Bundle();
        bundle.putString("anchor_user_id", mAnchorId);
        bundle.putInt("liveAuthority", mUserAuthority);
        bundle.putInt("anchor_level", mAnchorLevel);
        bundle.putString("anchor_nickname", mAnchorNickName);
        bundle.putString("anchor_avatar", mAnchorAvatar);

        LiveShouHuApplyFragment.newInstance(bundle).show(getSupportFragmentManager(), "live_shouhu_apply_dialog");

        return false;
    }

    @Override
    public void requestSetPrivateMsgReadStatus() {//进入私信界面，将未读标志取消
        LogUtil.i(TAG, "set private msg already read");
        Map<String, String> params = new HashMap<>();
        params.put("userid", mUserId);
        // The session stored by setupRoom is preferred, with the account session as fallback when
        // it is blank.
        params.put("sessid", StringUtil.isBlank(mUserSessid) ? UserConstant.getSeesionId() : mUserSessid);
        params.put("anchorid", mAnchorId);
        presenter.requestSetPrivateMsgReadStatus(params);
    }

    /**
     * Both bitmap getters return null once the bitmap has been recycled.
     */
    @Override
    public Bitmap getUnBluredBitmap() {
        return (mUnBluredBitmap == null || mUnBluredBitmap.isRecycled()) ? null : mUnBluredBitmap;
    }

    @Override
    public Bitmap getBluredBitmap() {
        return (mBluredBitmap == null || mBluredBitmap.isRecycled()) ? null : mBluredBitmap;
    }

    /**
     * 屏幕测量
     */
    private void measureScreen() {
        // presenter.measureScreen returns width at index 0 and height at index 1.
        int[] result = presenter.measureScreen();
        mMeasureWidth = result[0];
        mMeasureHeight = result[1];
    }

    /**
     * 登录广播
     */
    private void startLoginReceiver() {
        // Registered from the onCreate worker on a fresh start only and unregistered in onDestroy
        // through stopLoginReceiver.
        mLoginSuccesssReceiver = new LoginSuccessReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("login_success");
        filter.addAction(GlobalConstants.ACTION_AUTO_LOGIN);
        filter.addAction("action_changed_live_room");
        registerReceiver(mLoginSuccesssReceiver, filter);
    }

    /**
     * Exceptions are swallowed, which covers a receiver that was never registered.
     */
    private void stopLoginReceiver() {
            try {
                unregisterReceiver(mLoginSuccesssReceiver);
            } catch (Exception e) {
            }
    }

    /**
     * Focus changes are only logged; playback is neither paused nor ducked here.
     */
    @Override
    public void onAudioFocusChange(int focusChange) {
        switch (focusChange) {
            case AudioManager.AUDIOFOCUS_GAIN:
                LogUtil.d(TAG, "onAudioFocusChangedListener: AUDIOFOCUS_GAIN");
                break;
            case AudioManager.AUDIOFOCUS_LOSS:
                LogUtil.d(TAG, "onAudioFocusChangedListener: AUDIOFOCUS_LOSS");
                break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                LogUtil.d(TAG, "onAudioFocusChangedListener: AUDIOFOCUS_LOSS_TRANSIENT");
                break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                LogUtil.d(TAG, "onAudioFocusChangedListener: AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK");
                break;
            default:
                break;
        }
    }

    private void requestAudioFocus() {
        // Asks for transient focus on the music stream on each onStart; onStop abandons it.
        int result = audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC,
                                                           AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);

        if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            LogUtil.d(TAG, "startMovie(): GRANTED audio focus");
        } else if (result == AudioManager.AUDIOFOCUS_REQUEST_FAILED) {
            LogUtil.d(TAG, "startMovie(): FAILED to gain audio focus");
        }
    }

    private void releaseAudioFocus() {
        audioManager.abandonAudioFocus(this);
    }

    /**
     * Posts the chat text with the sender's nickname, level, avatar and authority;
     * sendChatMessageBack only logs an expired session.
     */
    private void sendChatMessage(String chatMessage) {
        Map<String, String> params = new HashMap<>();
        params.put("roomid", mRoomId);
        params.put("userid", mUserId);
        params.put("sessid", UserConstant.getSeesionId());
        params.put("nick", mUserNickname);
        params.put("body", chatMessage);
        params.put("level", mUserLevel + "");
        params.put("avatar", mUserAvatarl);
        params.put("authority", mUserAuthority + "");
        presenter.sendChatMessage(params);
    }

    /**
     * Message 15 tells the chat service to fetch messages, with getMessageInterval as
     * message_interval; setupRoom and the chat connection both call it.
     */
    private void getAllMessage() {
        Message msg = Message.obtain(null, 15);
        Bundle data = new Bundle();
        data.putInt("message_interval", getMessageInterval);
        msg.setData(data);
        sendMsgToRemote(msg);
    }

    @Override
    public void sendChatMessageBack(RetrofitResponse<Object> objectRetrofitResponse) {
        if (objectRetrofitResponse != null) {
            if (objectRetrofitResponse.getHeader() != null && objectRetrofitResponse.getHeader().getRetStatus() == 202) {
                LogUtil.e(TAG, "sendChatMessage \u767b\u5f55\u8fc7\u671f");
            }
        }
    }

    // <editor-fold desc="**json*****">
    @Override
    public void requestJoinRoomBack(RetrofitResponse<LiveResponseUsers> retrofitResponse) {
        // A null response retries the join with the current credentials after 3000 ms, and does so
        // again for each further null.
        if (retrofitResponse == null){
            LogUtil.e(TAG, "response is null");
            ThreadUtil.service().executeDelayed(new Runnable() {
                @Override
                public void run() {
                    requestJoinRoom(mRoomId, getUserId_2(), getSessionId());
                }
            }, 3000L);
            return;
        }
        int retStatus = retrofitResponse.getHeader().getRetStatus();
        // Status 202 means an expired session: tourists log in again, which rejoins on success,
        // accounts retry after 3000 ms, and the flag lets a later auto-login broadcast reload the
        // room.
        if (retStatus == 202) {
            LogUtil.e(TAG, "session is overdue");
            isRequestRoomData202Error = true;
            if (!isUserLogin) {
                requestTouristIMLoginAccount();
            } else {
                ThreadUtil.service().executeDelayed(new Runnable() {
                    @Override
                    public void run() {
                        requestJoinRoom(mRoomId, getUserId_2(), getSessionId());
                    }
                }, 3000L);
            }
            return;
        }
        // Status 300 shows the server's message and closes the screen.
        if (retStatus == 300) {
            LogUtil.e(TAG, "status=" + 300 + ", msg" + retrofitResponse.getHeader().getRetMessage());
            finishLiveShowToast(retrofitResponse.getHeader().getRetMessage());
            finishActivity();
            return;
        }
        LiveResponseUsers scrollRoomInfo = retrofitResponse.getBody();
        // A body without anchor info ends handling here, leaving isEnteroomSuccess false.
        if (scrollRoomInfo == null || scrollRoomInfo.getAnchorInfo() == null) return;

        if (scrollRoomInfo.getPoll_interval() >= 600) {
            getMessageInterval = scrollRoomInfo.getPoll_interval();
        }

        mOriginMoviePath = scrollRoomInfo.getLiveurl();  //使用直播地址
        //分享内容数据存储
        if (scrollRoomInfo.getShare() != null) {
            shareBean = scrollRoomInfo.getShare();
        }

        // The response's stream is loaded only when onSurfaceCreated has not already loaded one
        // from the Intent; on later joins, as after reloadRoom, the flag is false and the response
        // URL plays.
        if (!isFirstLoadedPlayer && scrollRoomInfo.getAnchorInfo().getUrl() != null) { //解析直播URL数据 判断是否为空
            mMoviePath = presenter.setupLiveVideoSource(scrollRoomInfo.getAnchorInfo().getUrl().getAddr(), scrollRoomInfo.getStat());
            displayMode = scrollRoomInfo.getAnchorInfo().getUrl().getMode();
            loadPlayer(mMoviePath);
        }

        // stat 2 marks live; setupRoom turns the same stat into the string liveState.
        isOnLive = scrollRoomInfo.getStat() == 2;
        isFirstLoadedPlayer = false;
        mRoomBundle.putString("video_path", mMoviePath);
        setupRoom(scrollRoomInfo);
    }

    /**
     * The balance is refreshed first whatever the outcome; statuses 300 and 202 toast a failure,
     * and 200 needs nothing more.
     */
    @Override
    public void requestSendGiftBack(RetrofitResponse<LiveResponseSendingGift> responseSendingGiftRetrofitResponse) {
        queryUserAccountBalance();
        if (responseSendingGiftRetrofitResponse == null){
            LogUtil.e(TAG, "response is null");
            ToastUtil.show(this, "\u6263\u8d39\u5931\u8d25!");

            return;
        }
        int retStatus = responseSendingGiftRetrofitResponse.getHeader().getRetStatus();
        if (retStatus == 300) {
            LogUtil.e(TAG, "status=" + 300 + ", msg" + responseSendingGiftRetrofitResponse.getRetMessage());
            LogUtil.e(TAG, "send gift failure!");
            ToastUtil.show(this, "\u8d60\u9001\u5931\u8d25!");

            return;
        }
        if (retStatus == 202) {
            LogUtil.e(TAG, "status = " + 202 + ", \u767b\u9646\u8fc7\u671f\uff0c\u81ea\u52a8\u767b\u9646\u5e76\u91cd\u65b0\u53d1\u9001\u793c\u7269");
            ToastUtil.show(this, "\u8d60\u9001\u5931\u8d25!\u8bf7\u7a0d\u540e\u91cd\u8bd5~");

            return;
        }
        if (retStatus == 200) {
            LogUtil.d(TAG, "send gift successful!!!");

            LiveResponseSendingGift responseGift = responseSendingGiftRetrofitResponse.getBody();
            if (responseGift == null) {
                LogUtil.e(TAG, "response sending gift body is null");
                return;
            }

        }
    }

    @Override
    public void requestSendBagGiftBack(RetrofitResponse<LiveResponseSendingGift> responseSendingGiftRetrofitResponse) {
        if (responseSendingGiftRetrofitResponse == null){
            LogUtil.e(TAG, "response is null");
            ToastUtil.show(this, "\u8d60\u9001\u5931\u8d25!");
            return;
        }
        int retStatus = responseSendingGiftRetrofitResponse.getHeader().getRetStatus();
        if (retStatus == 300) {
            LogUtil.e(TAG, "status=" + 300 + ", msg" + responseSendingGiftRetrofitResponse.getRetMessage());
            LogUtil.e(TAG, "send gift failure!");
            ToastUtil.show(this, "\u8d60\u9001\u5931\u8d25!");

            return;
        }
        if (retStatus == 202) {
            LogUtil.e(TAG, "status = " + 202 + ", \u767b\u9646\u8fc7\u671f\uff0c\u81ea\u52a8\u767b\u9646\u5e76\u91cd\u65b0\u53d1\u9001\u793c\u7269");
            ToastUtil.show(this, "\u8d60\u9001\u5931\u8d25!\u8bf7\u7a0d\u540e\u91cd\u8bd5~");

            return;
        }
        if (retStatus == 200) {
            LogUtil.d(TAG, "send gift successful!!!");
            LiveResponseSendingGift responseGift = responseSendingGiftRetrofitResponse.getBody();
            if (responseGift != null) {
                LogUtil.d(TAG, "responseGift: " + responseGift);
            } else {
                LogUtil.e(TAG, "response sending gift body is null");
            }

        }
    }

    @Override
    public void queryGiftListBack(RetrofitResponse<LiveResponseGiftList> presentedResponseRetrofitResponse) {
        // A null response requests the catalogue again at once; a received catalogue is written to
        // shared preferences on a worker thread.
        if (presentedResponseRetrofitResponse == null){
            queryGiftList(1);
            return;
        }
        int retStatus = presentedResponseRetrofitResponse.getHeader().getRetStatus();
        if (retStatus == 202) {
            LogUtil.e(TAG, "session is overdue");
            return;
        }
        if (retStatus == 300) {
            LogUtil.e(TAG, "status=" + 300 + ", msg" + presentedResponseRetrofitResponse.getRetMessage());
            return;
        }
        final LiveResponseGiftList data = presentedResponseRetrofitResponse.getBody();
        ThreadUtil.service().execute(new Runnable() {
            @Override
            public void run() {
                presenter.saveGiftListToSP(data); //保存礼物
            }
        });
    }

    /**
     * Any status besides 202 and 300 whose body has a product list is passed to LiveSubject.
     */
    @Override
    public void queryGiftBagListBack(RetrofitResponse<LiveResponseGiftList> presentedResponseRetrofitResponse) {
        if (presentedResponseRetrofitResponse == null){
            return;
        }
        int retStatus = presentedResponseRetrofitResponse.getHeader().getRetStatus();
        if (retStatus == 202) {
            LogUtil.e(TAG, "session is overdue");
            return;
        }
        if (retStatus == 300) {
            LogUtil.e(TAG, "status=" + 300 + ", msg" + presentedResponseRetrofitResponse.getRetMessage());
            return;
        }
        LiveResponseGiftList giftBagEnity = presentedResponseRetrofitResponse.getBody();
        if (giftBagEnity == null || giftBagEnity.getProduct_list() == null) {
            return;
        }
        LiveSubject.getInstance().notifyUpdateGiftBagList(giftBagEnity);
    }

    /**
     * Needs both a body and status 200; the leave timestamp saved here starts the two-hour window
     * in which loadRoomInfo reuses the tourist account.
     */
    @Override
    public void requestTouristIMLoginAccountBack(RetrofitResponse<TouristUserEntity> retrofitResponse) { //保存游客信息并登录
        if (retrofitResponse == null) return;
        TouristUserEntity touristUserEntity = retrofitResponse.getBody();
        if (touristUserEntity == null) return;
        int retStatus = retrofitResponse.getHeader().getRetStatus();
        if (retStatus == 200) {
            LogUtil.i("@@@TEST: tourist: ", touristUserEntity.getUserid());
            LiveSpUtil.saveTouristAccount(touristUserEntity.getUserid(), touristUserEntity.getPasswd(), touristUserEntity.getSessid());
            LiveSpUtil.saveTouristLeaveRoomTimestamp(System.currentTimeMillis());
            requestJoinRoom(mRoomId, touristUserEntity.getUserid(), touristUserEntity.getSessid());
        } else {
            LogUtil.e(TAG, "error response: " + retStatus);
        }
    }

    @Override
    public void requestAddFollowBack(RetrofitResponse<Object> objectRetrofitResponse) {
        if (objectRetrofitResponse == null){
            LogUtil.e(TAG, "response is null");
            return;
        }
        if (objectRetrofitResponse.getHeader().getRetStatus() == 200) {
            ToastUtil.show(this, "\u5173\u6ce8\u6210\u529f");
            // The fan count moves only on a real change: with 10 fans and not followed, a follow
            // gives 11, and a repeated follow leaves 11.
            if (!mLiveBundle.isAnchorFollowed)
                mLiveBundle.anchorFansTotal++;
            mLiveBundle.isAnchorFollowed = true;

            LiveSubject.getInstance().notifyObservers(mLiveBundle);
        }

    }

    @Override
    public void requestDelFollowBack(RetrofitResponse<Object> objectRetrofitResponse) {
        if (objectRetrofitResponse == null){
            LogUtil.e(TAG, "response is null");
            return;
        }
        if (objectRetrofitResponse.getHeader().getRetStatus() == 200) {
            ToastUtil.show(this, "\u53d6\u6d88\u5173\u6ce8\u6210\u529f");
            // Mirrors the follow case: 11 drops to 10 only when the anchor was marked as followed.
            if (mLiveBundle.isAnchorFollowed)
                mLiveBundle.anchorFansTotal--;
            mLiveBundle.isAnchorFollowed = false;
            LiveSubject.getInstance().notifyObservers(mLiveBundle);
        }

    }

    @Override
    public void requestIsFollowBack(RetrofitResponse<Object> objectRetrofitResponse) {
        if (objectRetrofitResponse == null){
            LogUtil.e(TAG, "response is null");
            mLiveBundle.isAnchorFollowed = false;
            LiveSubject.getInstance().notifyObservers(mLiveBundle);
            return;
        }
        int retStatus = objectRetrofitResponse.getHeader().getRetStatus();
        // A viewer who is the anchor is always shown as not following; otherwise status 200 means
        // followed and any other status means not.
        if (UserConstant.getUserId().equals(mAnchorId)) {
            mLiveBundle.isAnchorFollowed = false;
            LiveSubject.getInstance().notifyObservers(mLiveBundle);
        } else if (retStatus == 200) {
            LogUtil.v(TAG, "has followed");
            mLiveBundle.isAnchorFollowed = true;
            LiveSubject.getInstance().notifyObservers(mLiveBundle);
        } else {
            mLiveBundle.isAnchorFollowed = false;
            LiveSubject.getInstance().notifyObservers(mLiveBundle);
        }

    }

    /**
     * Updates the user's seed and sunshine counts from account and beam; a non-200 status or any
     * missing part leaves them as they were.
     */
    @Override
    public void queryUserAccountBalanceBack(RetrofitResponse<LiveResponseUserBalance> gitBagEnityRetrofitResponse) {
        if (gitBagEnityRetrofitResponse == null)
            return;
        if (gitBagEnityRetrofitResponse.getHeader().getRetStatus() != 200)
            return;
        LiveResponseUserBalance responseUserBalance = gitBagEnityRetrofitResponse.getBody();
        if (responseUserBalance == null)
            return;
        LiveResponseUserBalance.BalanceDetails balanceDetails = responseUserBalance.getBalance();
        if (balanceDetails == null)
            return;
        mLiveBundle.userSeedNum = balanceDetails.getAccount();
        mLiveBundle.userSunshineNum = balanceDetails.getBeam();
        LiveSubject.getInstance().notifyObservers(mLiveBundle);
    }

    @Override
    public void queryAnchorFansTotalBack(RetrofitResponse<LiveFollowedEntity> followedEntityRetrofitResponse) {
        if (followedEntityRetrofitResponse == null) {
            LogUtil.e("@live", "queryAnchorFansTotalBack response is null");
            return;
        }
        if (followedEntityRetrofitResponse.getHeader().getRetStatus() != 200)
            return;
        LiveFollowedEntity followedEntity = followedEntityRetrofitResponse.getBody();
        if (followedEntity == null)
            return;
        mLiveBundle.anchorFansTotal = followedEntity.getFuns_count();
        LiveSubject.getInstance().notifyObservers(mLiveBundle);
    }

    @Override
    public void queryAnchorInfoBack(RetrofitResponse<LiveAnchorDetailsEntity> detailsEntityRetrofitResponse) {
        if (detailsEntityRetrofitResponse == null) {
            LogUtil.e("@live", "queryAnchorInfoBack response is null");
            return;
        }
        if (detailsEntityRetrofitResponse.getHeader().getRetStatus() != 200)
            return;
        LiveAnchorDetailsEntity detailsEntity = detailsEntityRetrofitResponse.getBody();
        if (detailsEntity != null) {
            mLiveBundle.anchorSeedNum = detailsEntity.getSeed();
            mLiveBundle.anchorSunshineNum = detailsEntity.getBeam();
            mLiveBundle.anchorFansTotal = detailsEntity.getFans();
            mLiveBundle.anchorLevel = detailsEntity.getLvl();
            mLiveBundle.anchorExpRange = detailsEntity.getReg();
            mLiveBundle.anchorExp = detailsEntity.getExp();
            mLiveBundle.anchorExperienceRatio = detailsEntity.getPer();
            LiveSubject.getInstance().notifyObservers(mLiveBundle);
        }
    }

    /**
     * Success toasts; failure shows the server message, or the network error text when that is
     * blank.
     */
    @Override
    public void reportCommentBack(RetrofitResponse<Object> objectRetrofitResponse) {
        if (objectRetrofitResponse != null) {
            int result = objectRetrofitResponse.getHeader().getRetStatus();
            String errorMsg = objectRetrofitResponse.getHeader().getRetMessage();
            if (result == 200) {
                ToastUtil.showToast(AppContext.mContext, "\u4e3e\u62a5\u6210\u529f");
            } else {
                LogUtil.e(TAG, "status=" + result + ", msg" + errorMsg);
                ToastUtil.showToast(AppContext.mContext, StringUtil.isBlank(errorMsg) ? getResources().getString(R.string.network_error) : errorMsg);
            }

        }
    }

    /**
     * A 200 response stores the new level in UserConstant and mUserLevel, then resends user info
     * so the chat service has the same level.
     */
    @Override
    public void queryUserInfoBack(RetrofitResponse<UserInfoEntity> userInfoEntityRetrofitResponse) {
        if (userInfoEntityRetrofitResponse != null) {
            String errorMsg = userInfoEntityRetrofitResponse.getHeader().getRetMessage();
            int errorCode = userInfoEntityRetrofitResponse.getHeader().getRetStatus();

            if (errorCode == 300) {
                LogUtil.e("TAG", errorMsg);
            } else if (errorCode == 200) {
                UserInfoEntity userInfoEntity = userInfoEntityRetrofitResponse.getBody();
                if (userInfoEntity != null) {
                    UserConstant.putUserLevel(userInfoEntity.getLvl());
                    mUserLevel = userInfoEntity.getLvl();
                    setCurrChatUserInfo();
                }
            }

        }
    }

    /**
     * Merges the fetched members: the first entry is dropped, the next one's type and medal set
     * the user's mute and medal state, visitor ids become placeholder members, and the list goes
     * through initMembers before follow state and any advert banner are published.
     */
    @Override
    public void queryLiveRoomMembersBack(RetrofitResponse<LiveResponseRoomData> liveMemberResponseRetrofitResponse) {
        if (liveMemberResponseRetrofitResponse == null) {
            LogUtil.e("@live", "queryLiveRoomMembersBack response is null");
            return;
        }
        String errorMsg = "";
        int resStatus = 0;
        errorMsg = liveMemberResponseRetrofitResponse.getHeader().getRetMessage();

        resStatus = liveMemberResponseRetrofitResponse.getHeader().getRetStatus();
        LogUtil.i(TAG, " status:" + resStatus + "  msg:" + errorMsg);

        if (resStatus == 300) {
            LogUtil.e(TAG, "resStatus: " + resStatus + "   msg" + errorMsg);
            return;
        } else if (resStatus == 202) {
            LogUtil.e(TAG, "session is overdue");
            return;
        }
        LiveResponseRoomData liveResponseMembers = liveMemberResponseRetrofitResponse.getBody();
        if (liveResponseMembers != null) {
            mResponseMembers = liveResponseMembers.getData();
            ArrayList<BoboChatroomMember> member = liveResponseMembers.getData().getMember();
            ArrayList<String> visitor = liveResponseMembers.getData().getVisitor();

            if (member.size() > 0) { //去掉在线用户中的主播
                member.remove(0);
            }
            // After dropping the first entry, the new first member decides the mute flag (type 5
            // mutes) and, for accounts, the stored medal.
            if (member.size() > 0) {
                BoboChatroomMember firstChatroomMember = member.get(0);
                if (firstChatroomMember != null) {
                    if (firstChatroomMember.getType() == 5) {
                        mLiveBundle.muted = true;
                        ToastUtil.show(this, getResources().getString(R.string.you_have_been_prohibit_words));
                    } else {
                        mLiveBundle.muted = false;
                    }
                    if (isUserLogin) {
                        UserConstant.putMedal(firstChatroomMember.isMedal());
                    }
                }
            }
            // Each visitor id becomes a level 0 member with authority 0 and a nickname of a fixed
            // prefix plus six digits from RandomUtils.getRandomNumbersZero.
            if (visitor != null && visitor.size() > 0) {
                for (int i = 0; i < visitor.size(); i++) {
                    BoboChatroomMember guestMember = new BoboChatroomMember();
                    guestMember.setUserid(visitor.get(i));
                    guestMember.setNickname("\u6e38\u5ba2" + RandomUtils.getRandomNumbersZero(6));
                    guestMember.setLevel(0);
                    guestMember.setAvatar("");
                    guestMember.setType(0);
                    guestMember.setAuthority(0);

                    member.add(guestMember);
                }
            }

            mResponseMembers.setMember(member);
            // Members are announced only if initMembers merged them, which needs isEnteroomSuccess
            // and no earlier merge since the last loadRoomInfo.
            if (initMembers()) {
                LogUtil.i(TAG, "chao Flag 3");
                LiveSubject.getInstance().notifyMembersChanged();
            }
            mLiveBundle.isAnchorFollowed = liveResponseMembers.getData().isfollow();
            LiveSubject.getInstance().notifyObservers(mLiveBundle);

            /// <editor-fold desc="侧滑浮动banner">
            if (liveResponseMembers.getData().getAdv() != null && !liveResponseMembers.getData().getAdv().isEmpty()) {
                // Only the first advert entry is shown.
                LiveSubject.getInstance().notifyShowFeatureButton(liveResponseMembers.getData().getAdv().get(0));
            }
            LogUtil.i(TAG, "isFollow: " + mLiveBundle.isAnchorFollowed);
            /// </editor-fold>
        }
    }

    @Override
    public void queryOtherRoomInfoBack(RetrofitResponse<LiveResponseOtherRoomInfo> liveResponseOtherRoomInfoRetrofitResponse) {
        if (liveResponseOtherRoomInfoRetrofitResponse == null)
            return;
        LiveResponseOtherRoomInfo responseOtherRoomInfo = liveResponseOtherRoomInfoRetrofitResponse.getBody();
        if (responseOtherRoomInfo != null) {
            // Pending red packets are wrapped and sent to the chat service as message 11; the two
            // lottery fields are announced with different first flags, and is_message 1 raises the
            // unread private-message flag.
            if (responseOtherRoomInfo.getPacket_list() != null && responseOtherRoomInfo.getPacket_list().size() > 0) {
                LiveResponseRedPacketData redPacketEntities = new LiveResponseRedPacketData();
                redPacketEntities.setData(responseOtherRoomInfo.getPacket_list());
                sendCurrentRoomRedPacket(redPacketEntities);
            }
            if (responseOtherRoomInfo.getPrize_info() != null) { //获取官方抽奖
                LiveSubject.getInstance().notifyLotteryDraw(responseOtherRoomInfo.getPrize_info(), false, false);
            }
            if (responseOtherRoomInfo.getBobo_prize() != null) {
                LiveSubject.getInstance().notifyLotteryDraw(responseOtherRoomInfo.getBobo_prize(), true, false);
            }
            if (responseOtherRoomInfo.getIs_message() == 1) {
                mLiveBundle.isNewPrivateMsgExist = true;
            }
        }
    }

    @Override
    public void requestRecbeamBack(RetrofitResponse<Object> objectRetrofitResponse) {
        if (objectRetrofitResponse == null)
            return;
        String errorMsg = "";
        int resStatus = 0;
        errorMsg = objectRetrofitResponse.getHeader().getRetMessage();
        resStatus = objectRetrofitResponse.getHeader().getRetStatus();
        if (resStatus == 300) {
            LogUtil.e(TAG, "retStatus: " + resStatus + "   msg" + errorMsg);
            return;
        } else if (resStatus == 202) {
            LogUtil.e("tuotuotuo", "session is overdue");
            return;
        }
        if (resStatus == 200) {
            queryUserAccountBalance();
        }
    }

    @Override
    public void requestSendRedPacketBack(RetrofitResponse<Object> objectRetrofitResponse) {
        if (objectRetrofitResponse != null) {
            if (objectRetrofitResponse.getHeader().getRetStatus() == 200) {
                ToastUtil.showToast(AppContext.mContext, "\u7ea2\u5305\u53d1\u9001\u6210\u529f");
            } else {
                LogUtil.e(TAG, "\u7ea2\u5305\u53d1\u9001\u5931\u8d25");
                ToastUtil.showToast(this, "\u7ea2\u5305\u53d1\u9001\u5931\u8d25\uff0c\u8bf7\u91cd\u8bd5\uff01");
            }
        } else {
            ToastUtil.showToast(this, "\u7ea2\u5305\u53d1\u9001\u5931\u8d25\uff0c\u8bf7\u91cd\u8bd5\uff01");
        }
    }

    /**
     * Statuses 200, 301 and 302 forward the returned claim to the chat service and fragments with
     * that status; anything else, including a null response, sends a zeroed claim with status 0
     * and shows the network error.
     */
    @Override
    public void requestObtainRedPacketBack(RetrofitResponse<RedbagObatainInfo> redbagObatainInfoRetrofitResponse) {
        if (redbagObatainInfoRetrofitResponse != null) {
            RedbagObatainInfo redbagEnity = redbagObatainInfoRetrofitResponse.getBody();
            int retStatus = redbagObatainInfoRetrofitResponse.getHeader().getRetStatus();
            LogUtil.i("chen", "retStatus=" + retStatus);
            if (retStatus == 200) {

                sendObtainRedPacket(redbagEnity);//发送并接收红包领取信息
                LiveSubject.getInstance().notifyObtainedRedPacket(redbagEnity, 200);
            } else if (retStatus == 301) {
                sendObtainRedPacket(redbagEnity);//发送并接收红包领取信息
                LiveSubject.getInstance().notifyObtainedRedPacket(redbagEnity, 301);
            } else if (retStatus == 302) {
                sendObtainRedPacket(redbagEnity);//发送并接收红包领取信息
                LiveSubject.getInstance().notifyObtainedRedPacket(redbagEnity, 302);
            } else {
                //去掉读秒
                RedbagObatainInfo obatainInfo = new RedbagObatainInfo();
                obatainInfo.setPacket_id(0);
                obatainInfo.setValue(0);
                sendObtainRedPacket(obatainInfo);//发送并接收红包领取信息
                LiveSubject.getInstance().notifyObtainedRedPacket(obatainInfo, 0);
                ToastUtil.showToast(AppContext.mContext, getResources().getString(R.string.network_error));
            }
        } else {
            //去掉读秒
            RedbagObatainInfo obatainInfo = new RedbagObatainInfo();
            obatainInfo.setPacket_id(0);
            obatainInfo.setValue(0);
            sendObtainRedPacket(obatainInfo);//发送并接收红包领取信息
            LiveSubject.getInstance().notifyObtainedRedPacket(obatainInfo, 0);
            ToastUtil.showToast(AppContext.mContext, getResources().getString(R.string.network_error));
        }
    }

    @Override
    public void requestApplyShouHuBack(RetrofitResponse<Object> objectRetrofitResponse) {
        if (objectRetrofitResponse != null) {
            if (objectRetrofitResponse.getHeader().getRetStatus() == 200) {
                // A successful application sets authority 15, stores it in mRoomBundle and resends
                // user info to the chat service before notifying.
                mUserAuthority = 15;
                mRoomBundle.putInt("liveAuthority", mUserAuthority);
                setCurrChatUserInfo();
                LiveSubject.getInstance().notifyApplyShouHu(true, isFirstBuy, false, mUserAuthority);
            } else {
                LiveSubject.getInstance().notifyApplyShouHu(false, isFirstBuy, false, 0);
            }
        }
    }

    @Override
    public void requestPrivateMsgListBack(RetrofitResponse<PrivateChatMsgList> privateChatMsgListRetrofitResponse) {

        if (privateChatMsgListRetrofitResponse != null && privateChatMsgListRetrofitResponse.getHeader().getRetStatus() == 200) {
            try {
                // Converts the server list to BoboTextMessage items; conversion errors are caught
                // and only printed.
                ArrayList<BoboTextMessage> privateMsgs = PrivateMsgTranfor.privateChatMsgListTranforToBoboTextMsg(privateChatMsgListRetrofitResponse.getBody());

                LiveSubject.getInstance().notifyPrivateMsgListArrived(privateMsgs);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    public void requestLotteryResultBack(RetrofitResponse<LotteryDrawEntity> lotteryDrawEntityRetrofitResponse) {
        if (lotteryDrawEntityRetrofitResponse != null) {
            int retStatus = lotteryDrawEntityRetrofitResponse.getHeader().getRetStatus();
            LogUtil.i("chen", "LotteryDrawEntity retStatus=" + retStatus);
            if (retStatus == 200) {
                LotteryDrawEntity responseBody = lotteryDrawEntityRetrofitResponse.getBody();
                LiveSubject.getInstance().notifyLotteryDraw(responseBody.getPrize(), false, false);
            } else {
                // A failed or missing result is announced as a draw entity of type 3.
                LotteryDrawEntity obatainInfo = new LotteryDrawEntity();
                obatainInfo.setType(3);
                LiveSubject.getInstance().notifyLotteryDraw(obatainInfo, false, false);
            }
        } else {
            LotteryDrawEntity obatainInfo = new LotteryDrawEntity();
            obatainInfo.setType(3);
            LiveSubject.getInstance().notifyLotteryDraw(obatainInfo, false, false);
        }
    }

    // </editor-fold>
    @Override
    protected void messageHandle(Message msg) {
        // Message 7028 carries the DNS lookup started by reloadLive and onNetworkWifi; with no
        // usable IP it plays mOriginMoviePath, otherwise it sets the first IP on the presenter's
        // source manager and plays the presenter's path.
        switch (msg.what) {
            case 7028:
                if (msg.obj == null) {
                    loadPlayer(mOriginMoviePath);
                    return;
                }
                DomainEntity domainEntity = ((RetrofitResponse<DomainEntity>) msg.obj).getBody();
                if (domainEntity == null || domainEntity.getData() == null
                        || domainEntity.getData().getIpList() == null || domainEntity.getData().getIpList().isEmpty()) {
                    loadPlayer(mOriginMoviePath);
                    return;
                }
                String iplistString = domainEntity.getData().getIpList().get(0);
                if (presenter.mLiveVideoSourceManager != null) {
                    presenter.mLiveVideoSourceManager.setDns(1002, iplistString);
                    loadPlayer(presenter.getPlayPath());
                } else {
                    loadPlayer(mOriginMoviePath);
                }
                break;
        }
    }


    /**
     * Anchor list from the Intent, passed on to ULivePlayerActivity.
     */
    ArrayList<LiveAnchorEntity> mLiveAnchorList;
    /**
     * Sends message 5 with the user's id, nickname, avatar, level, authority and medal to the chat
     * service; nothing is sent before the service is connected.
     */
    private void setCurrChatUserInfo() {
        if (mService != null) {
            Bundle data = new Bundle();
            data.putString("key_user_id", mUserId);
            data.putString("key_user_nickname", mUserNickname);
            data.putString("key_user_avatar", mUserAvatarl);
            data.putInt("key_user_level", mUserLevel);
            data.putInt("key_user_authority", mUserAuthority);
            data.putBoolean("key_user_medal", UserConstant.getMedal());
            Message msg = Message.obtain(null, 5);
            msg.setData(data);
            sendMsgToRemote(msg);
        }
    }


    /**
     * 客户端发送信息到服务器
     *
     * @param msg Message对象
     * @return 是否发送成功
     */
    private boolean sendMsgToRemote(Message msg) {
        // Returns false when no service is connected or the remote send throws; callers in this
        // class ignore the result.
        LogUtil.i(TAG,"@@@@" + msg.what);
        if (mService != null) {
            try {
                mService.send(msg);
                return true;
            } catch (RemoteException e) {
                e.printStackTrace();
                return false;
            }
        } else {
            LogUtil.e(TAG, "@@@the service is null, ");
            return false;
        }
    }

    //定义服务对象
    Messenger mService;
    /**
     * Set as soon as bindService is called and cleared by doUnBindService.
     */
    boolean mIsBound;

    /**
     * On connect, message 1 registers mMessenger as replyTo so the service can reach
     * BoboChatRoomHandler; only then are user info, enterRoom (13) and polling (15) sent.
     */
    private ServiceConnection mConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            LogUtil.i(TAG, "chatService onServiceConnected");
            mService = new Messenger(service);
            Message msg = Message.obtain(null, 1);
            msg.replyTo = mMessenger;
            sendMsgToRemote(msg);
            setCurrChatUserInfo();
            enterRoom(); //打开聊天室
            getAllMessage(); //获取聊天信息
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            LogUtil.d(TAG, "chatService onServiceDisconnected");
            // mIsBound stays true after a disconnect, so doBindService will not bind again until
            // doUnBindService runs.
            mService = null;
        }
    };

    private void doBindService() {
        LogUtil.d("@@@@", "isBound: " + mIsBound);
        if (!mIsBound) {
            bindService(new Intent(this, BoboChatService.class), mConnection, Context.BIND_AUTO_CREATE);
            mIsBound = true;
        }
    }

    /**
     * Message 2 with the same replyTo is sent before unbinding, the counterpart of message 1 on
     * connect; an unbind error is swallowed and leaves mIsBound set.
     */
    private void doUnBindService() {
        if (mIsBound) {
            // Detach our existing connection.
            if (mService != null) {
                Message msg = Message.obtain(null, 2);
                msg.replyTo = mMessenger;
                sendMsgToRemote(msg);
            }
            try {
                unbindService(mConnection);
                mIsBound = false;
            } catch (Exception e) {
            }
        }
    }

    /**
     * Merges fetched members into mChatroomMembers once per loadRoomInfo and only after the join
     * succeeded: entries already present with a matching user id are removed, then the fetched
     * list is prepended. Current [B, X] with fetched [A, B] gives [A, B, X]. Returns whether a
     * merge has happened.
     */
    private boolean initMembers() { //去重
        if (mResponseMembers != null && !hasInitMembers.get() && isEnteroomSuccess) {
            hasInitMembers.set(true);
            List<BoboChatroomMember> loadMembers = mResponseMembers.getMember();
            // A null fetched list still counts as merged, because the flag was set before this
            // check.
            if (loadMembers == null) {
                return hasInitMembers.get();
            }
            if (mChatroomMembers.size() > 0) {
                Iterator<BoboChatroomMember> iterator = mChatroomMembers.iterator();
                try {
                    while (iterator.hasNext()) {
                        BoboChatroomMember currentOldMember = iterator.next();
                        for (int i = loadMembers.size() - 1; i > -1; i--) {
                            if (currentOldMember.getUserid()
                                        .equals(loadMembers.get(i).getUserid())) {
                                iterator.remove();
                                break;
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            mChatroomMembers.addAll(0, loadMembers);
        }
        return hasInitMembers.get();
    }

    /**
     * 重新载入当前房间
     *
     * @param isFromRetryClick 是否从点击控制面板重试按钮调用
     */
    @Override
    public void reloadLive(boolean isFromRetryClick) {
        // Clears fragment UI state, then rejoins when the join never completed, re-resolves DNS
        // when the user pressed retry, or otherwise reloads the current path.
        LiveSubject.getInstance().notifyClearAllUiState();
        if (!isEnteroomSuccess) {
            loadRoomInfo();
            return;
        }
        if (isFromRetryClick) { //消息请求DNS
            VideoUrlRequestUtil.liveDnsQuery(bHandler, 7028);
        } else
            loadPlayer(mMoviePath);
    }

    /**
     * 加入新房间
     *
     * @param roomId
     * @param isGame
     */
    @Override
    public void reloadRoom(String roomId, boolean isGame) {
        // Blank ids are ignored; game rooms open LiveGamePlayerActivity and close this screen.
        if (StringUtil.isBlank(roomId))
            return;
        LogUtil.i("chen", "isGame = " + isGame);
        if (isGame) {
            Intent intent = new Intent(this, LiveGamePlayerActivity.class);
            intent.putExtra("room_id", roomId);
            startActivity(intent);
            finishActivity();
            return;
        }
        // Runs only once the portrait fragment and manager exist, replacing the fragment with a
        // fresh one built on mRoomBundle.
        if (mLiveChatFragment != null && mFragmentManager != null) {
            BitmapUtil.releaseImageViewResouce(mRootView);
            FragmentUtils.removeFragment(mLiveChatFragment);
            mLiveChatFragment = null;
            mLiveChatFragment = LiveChatFragment.newInstance(mRoomBundle);
            FragmentUtils.addFragment(mFragmentManager, mLiveChatFragment, R.id.framelayout_container);
            FragmentUtils.showFragment(mLiveChatFragment);
            // Leaves the old room before mRoomId is overwritten, so the request names the previous
            // room.
            presenter.requestLeaveRoom(mRoomId);
            mRoomId = roomId;
            LiveConstants.DYNAMIC_PLAY_POSITION_KEY = mRoomId + mUserId;
            try {
                Thread.sleep(300);//留有分发时间
            } catch (InterruptedException e) {
            }

            // The old stream is paused and stopped only when the player reports it playable.
            if(mVirPlayer.isPlayable()){
                pausePlay();
                stopPlayer();
            }

            // The chat service is told the new room directly because the binding already exists;
            // loadRoomInfo then joins over the network, and the join response loads the new
            // stream.
            enterRoom();
            loadRoomInfo();
        }
    }

    /**
     * Message 13 with room_id tells the chat service which room to enter.
     */
    private void enterRoom() {
        Message msg = Message.obtain(null, 13);
        Bundle data = new Bundle();
        data.putString("room_id", mRoomId);
        msg.setData(data);
        sendMsgToRemote(msg);
    }

    /**
     * False between onPause and onResume; enableLoadPlayer and PlayerHandler case 114 check it.
     */
    boolean isActivityActive = true;

    /**
     * 加载播放器
     */
    private void loadPlayer(String moviePath) {
        LogUtil.e(TAG, "loadPlayer0");
        // The default load uses DECODE_HARD_MORE, the mode setupPlayer configured; only case 116
        // passes DECODE_SOFT.
        loadPlayer(moviePath, PlayerConstants.DecodeMode.DECODE_HARD_MORE.getValue());
    }

    /**
     * Returns on a null path or a network enableLoadPlayer rejects; otherwise shows loading on the
     * UI thread, sets the option for the live state and the decode mode on mPlayerConfig, the
     * Config given to VirPlayer in setupPlayer, and loads on the player executor.
     */
    private void loadPlayer(String moviePath, final int decodeMode) {
        if (moviePath == null) {
            LogUtil.e(TAG, "@Player@ live Path can not be null");
            return;
        }
        if (!enableLoadPlayer()) {
            LogUtil.e(TAG, "@Player@ not enable to loadPlayer,  not wifi & not mAllowPlayInMobile");
            return;
        }
        LogUtil.e(TAG, "loadPlayer3");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mLiveBundle != null) {
                    mLiveBundle.showLiveLoading = LiveBundle.LoadingState.SHOW;
                    LiveSubject.getInstance().notifyObservers(mLiveBundle);
                }
            }
        });
        LogUtil.i(TAG, "start @Player@" + moviePath);
        isVideoFrameAvailable = false;
        setPlayerOptionParam();
        mMoviePath = moviePath;
        mPlayerConfig.setDecodeMode(PlayerConstants.DecodeMode.valueOf(decodeMode));
        // The runnable reads mMoviePath when it runs, so it loads whatever path the latest call
        // stored.
        ThreadUtil.service().playerExecutor().execute(new Runnable() {
            @Override
            public void run() {
                mVirPlayer.load(mMoviePath);
            }
        });
    }

    @Override
    public boolean isPlayerReady() {
        return mVirPlayer != null && mVirPlayer.isPlayable();
    }

    @Override
    public boolean isPlaying() {
        return mVirPlayer != null && mVirPlayer.isPlaying();
    }

    private void stopPlayer() {
        if (mVirPlayer != null) {
            LogUtil.d(TAG, "@Player@  stopPlayer");
            mVirPlayer.stop();
        }
    }

    private void releasePlayer() {
        if (mVirPlayer != null) {
            LogUtil.d(TAG, "@Player@  releasePlayer");
            mVirPlayer.release();
        }
    }

    private void clearFrame() {
        if (mGLView != null) {
            mGLView.clearFrame();
        }
    }

    /**
     * Hides loading and, for replay, restarts the one-second seek-bar refresh; removing it first
     * keeps a single refresh chain.
     */
    @Override
    public void startPlay() {
        if (mLiveBundle != null) {
            mLiveBundle.showLiveLoading = LiveBundle.LoadingState.HIDE;
            LiveSubject.getInstance().notifyObservers(mLiveBundle);
        }
        if (mVirPlayer != null) {
            LogUtil.i(TAG, "@Player@ startPlay");
            if (mLiveBundle.liveState.equals("3")) {
                mHandler.removeCallbacks(mRefreshPlaySeekBarRunable);
                mHandler.postDelayed(mRefreshPlaySeekBarRunable, 1000);
            }
            mVirPlayer.start();
        }
    }

    @Override
    public void pausePlay() {
        if (mVirPlayer != null) {
            mHandler.removeCallbacks(mRefreshPlaySeekBarRunable);
            mVirPlayer.pause();
        }
    }

    /**
     * Counts playback as finished within 10000 ms of the end: with duration 120,000 a position of
     * 111,000 gives 121,000 and returns true; a duration of 0 returns false.
     */
    private boolean isPlayingCompletion() {
        if (mVirPlayer == null) {
            return false;
        }
        if (getPlaybackDuration() == 0)
            return false;
        if (getPlaybackPosition() + 10000 >= getPlaybackDuration()) { //默认允许10秒误差视为播放完毕
            return true;
        }
        return false;
    }

    /**
     * Both getters return 0 when there is no player or it throws IllegalStateException.
     */
    private int getPlaybackPosition() {
        long currentPosition = 0;
        if (mVirPlayer != null) {
            try {
                currentPosition = mVirPlayer.getCurrentPosition();
            } catch (IllegalStateException e) {
                LogUtil.d(TAG, "getPosition(): Caught illegalStateException");
                return 0;
            }
        }
        return (int) currentPosition;
    }

    private int getPlaybackDuration() {
        long duration = 0;
        if (mVirPlayer != null) {
            try {
                duration = mVirPlayer.getDuration();
            } catch (IllegalStateException e) {
                LogUtil.d(TAG, "getPosition(): Caught illegalStateException");
                return 0;
            }
        }
        return (int) duration;
    }

    /**
     * Pauses if playing, clamps to 0..duration and seeks; PlayerHandler case 129 resumes play when
     * the seek ends. With duration 120,000, 150,000 becomes 120,000 and -5 becomes 0.
     */
    @Override
    public void setPlayerPosition(int newPosition) {
        LogUtil.i(TAG, "@Player@  setPosition : " + newPosition);
        if (mVirPlayer != null) {
            try {
                if (mVirPlayer.isPlaying()) {
                    pausePlay();
                }
                long duration = getPlaybackDuration();
                long newPos = newPosition;
                if (newPos > duration) {
                    newPos = duration;
                }
                if (newPos < 0) {
                    newPos = 0;
                }
                LogUtil.d(TAG, "setPosition:" + newPos);
                mVirPlayer.seekTo((int) newPos);
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 保存最新的回看进度
     */
    private void savePlaybackLocation() {
        if (mVirPlayer == null) {
            return;
        }
        // Only replay state "3" stores a position, under DYNAMIC_PLAY_POSITION_KEY.
        if (mLiveBundle == null || !mLiveBundle.liveState.equals("3")) {//直播中不需要记录位置
            LogUtil.d(TAG, "no need to save curr position in playback live_state : ");
            return;
        }
        LogUtil.d(TAG, "saveCurrentMovieLocation()");
        int currentPositionMs = 0;
        int duration = 0;
        try {
            duration = (int) mVirPlayer.getDuration();
            currentPositionMs = (int) mVirPlayer.getCurrentPosition();
        } catch (IllegalStateException e) {
            LogUtil.d(TAG, "saveCurrentMovieLocation(): Caught IllegalStateException");
        }
        // With duration 120,000 a position of 118,000 is stored as 0 and 60,000 as 60,000; when
        // reading throws, both stay 0 and 0 is stored.
        int deltaSecond = 5000;
        // 距结尾不足5秒时从头播放
        currentPositionMs = currentPositionMs + deltaSecond > duration ? 0 : currentPositionMs;
        if (duration >= 0) {
            LiveSpUtil.savePlaybackPosition(currentPositionMs, LiveConstants.DYNAMIC_PLAY_POSITION_KEY);
        }
    }

    /**
     * Loading needs the foreground plus Wi-Fi, or mobile data with isAllowInMobile; mobile without
     * permission or no connection returns false.
     */
    private boolean enableLoadPlayer() {
        if (!isActivityActive) {
            return false;
        }
        return (mLiveBundle.netType == WifiReceiver.TYPE_WIFI)
                       || (mLiveBundle.netType == WifiReceiver.TYPE_MOBILE && mLiveBundle.isAllowInMobile);
    }

    /**
     * Live state uses the "live" option and replay "normal"; any other state keeps the previous
     * option.
     */
    private void setPlayerOptionParam() {
        if ("2".equals(mLiveBundle.liveState)) {
            mPlayerConfig.setOption("live");
        } else if ("3".equals(mLiveBundle.liveState)) {
            mPlayerConfig.setOption("normal");
        }
    }

    /**
     * For portrait video, resizes the GL view to full width at the video's height/width ratio,
     * capped at screen height and centred; equal ratios to three decimals leave it alone. Video
     * 720x1280 in a 1080x2160 view: 1.778 against 2.000, so height 1920 and top margin
     * (2160-1920)/2 = 120.
     */
    private void reset2DGlViewSizeIfNeed(int w, int h) {
        if (w <= 0 || h <= 0) {
            return;
        }
        if (mGLView.getWidth() <= 0 || mGLView.getHeight() <= 0) {
            return;
        }
        // Landscape or square video is left to the 3D sizing paths.
        if (h <= w) {
            return;
        }
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        //求高
        float videoRatio = (float) h * 1.0f / (float) w;
        float viewRatio = (float) mGLView.getHeight() * 1.0f / (float) mGLView.getWidth();
        String videoRatioText = String.format("%.3f", videoRatio);
        String viewRatioText = String.format("%.3f", viewRatio);
        if (!videoRatioText.equals(viewRatioText)) {
            lp.width = mGLView.getWidth();
            lp.height = (int) ((float) mGLView.getWidth() * videoRatio);
            if (lp.height > mMeasureHeight) {
                lp.height = mMeasureHeight;
            }
            lp.topMargin = (mMeasureHeight - lp.height) / 2;
            mGLView.setLayoutParams(lp);
        }
    }

    /**
     * Single-slide height is screen width times 2h/w times 1.2, placed below a dp94 offset plus
     * the status bar; 3840x1080 on a 1080-wide screen gives 1080 × 0.5625 × 1.2 = 729. Half-sphere
     * mode fills the parent.
     */
    private void reset3DGlViewSizeIfNeed(int w, int h, int diaplayMode) {
        if (w <= 0 || h <= 0) {
            return;
        }
        if (diaplayMode == PlayerConstants.DisplayMode.SINGLE_SLIDE.getValue()) {
            float videoRatio = (float) h * 2.0f / (float) w;
            int viewHeight = (int) (((float) mMeasureWidth) * videoRatio * 1.2f);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, viewHeight);
            LogUtil.e("chen", "hei = " + viewHeight);
            lp.topMargin = DensityUtil.dp2pxDimen(LiveNormalPlayerActivity.this, R.dimen.dp94) + StatusBarUtil.getStatusBarHeight(LiveNormalPlayerActivity.this); //适配全面屏
            mGLView.setLayoutParams(lp);

        } else if (diaplayMode == PlayerConstants.DisplayMode.PORTRAIT_HALF_SPHERE_SLIDE.getValue()) {
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            mGLView.setLayoutParams(lp);
        }
    }

    /**
     * Landscape height is the measured height times h/w, centred vertically; 1920x1080 with a
     * measured height of 1920 gives 1080.
     */
    private void reset3DLandGlViewSizeIfNeed(int w, int h) {
        if (w <= 0 || h <= 0) {
            return;
        }
        float videoRatio = (float) h * 1.0f / (float) w;
        int viewHeight = (int) (videoRatio * mMeasureHeight);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, viewHeight);
        lp.gravity = Gravity.CENTER_VERTICAL;
        mGLView.setLayoutParams(lp);
    }

    /**
     * Picks the display type from video size and split mode, then sets view size, tilt, shadows
     * and gestures by aspect: width/height up to 0.95 counts as portrait video, with gestures off
     * and 2D sizing; wider video enables drag gestures and 3D sizing, with 1.0 to 4/3 tagged 4_3.
     * Last it rebuilds the share builder.
     */
    private void refreshUIandDisplayMode(int w, int h) {
        int diaplayMode;
        if (isInSplitMode) {//直接横屏2D模式
            diaplayMode = LiveDisplay.getDisplayMode(-1, w, h, 2);
        } else {
            diaplayMode = LiveDisplay.getDisplayMode(-1, w, h, 1);
        }
        mGLView.setVideoDisplayType(diaplayMode);

        // Skipped only when both sizes are 0; the resize helpers return on their own for
        // non-positive sizes.
        if (h != 0 || w != 0) {
            float videoH = ((float) w) / ((float) h);
            LogUtil.i(TAG, "videoWidth: " + w + "   videoH:" + h + ", ratio: " + videoH);
            // 720x1280 gives 0.5625 and takes this branch; 1440x1080 gives 1.333 and takes the
            // other.
            if (videoH <= 0.95F) {
                videoRatio = "9_16";
                mGLView.setxAngle(1f);
                mBottomShadowBg.setVisibility(View.VISIBLE);
                mTopShadowBg.setVisibility(View.VISIBLE);
                isAllowGesture = false;
                reset2DGlViewSizeIfNeed(w, h);

            } else {
                if (videoH >= 1.0F && videoH <= 1.3333334F) {
                    mGLView.setxAngle(1.90f);
                    LogUtil.i("###","I'm 4:3");
                    videoRatio = "4_3";
                }

                if (!isInSplitMode) { //竖屏控制旋转
                    // In portrait this tilt replaces the 4_3 one set above: tall screens, ratio
                    // 0.46 to 0.5, get 2.0 with system bars shown, others 1.9.
                    if((float) mMeasureWidth / mMeasureHeight < 0.5f && (float) mMeasureWidth / mMeasureHeight > 0.46F){
                        StatusBarUtil.showSysBar(getWindow(), false);
                        mGLView.setxAngle(2.0F);
                    }else{
                        mGLView.setxAngle(1.9F);
                    }
                    mBottomShadowBg.setVisibility(View.VISIBLE);
                    mTopShadowBg.setVisibility(View.VISIBLE);
                    reset3DGlViewSizeIfNeed(w, h, diaplayMode);
                } else { //横屏控制旋转，
                    mBottomShadowBg.setVisibility(View.GONE);
                    mTopShadowBg.setVisibility(View.GONE);

                    reset3DLandGlViewSizeIfNeed(w, h);
                }
                isAllowGesture = true;
            }
        }
        // For a live room the link appends the last path segment of the play path and the ratio
        // tag, so play path a/b/stream1 with 9_16 gives the share URL followed by
        // ?url=stream1&ratio=9_16; replays share the plain URL. videoRatio keeps its earlier value
        // when no branch above set it.
        if (shareBean != null) {
            String url = shareBean.getUrl();
            String currUrl = presenter.getPlayPath();
            LogUtil.i("sheng", "currUrl = " + currUrl);
            StringBuilder shareUrl = new StringBuilder(url);
            shareUrl.append("?url=");
            shareUrl.append(currUrl.substring(currUrl.lastIndexOf("/") + 1));
            shareUrl.append("&ratio=");
            shareUrl.append(videoRatio);
            LogUtil.i("sheng", shareUrl.toString());
            mBBShareBoardBuilder = new BBShareBoard.Builder()
                                           .setTargetUrl(!isOnLive?shareBean.getUrl():shareUrl.toString())
                                           .setShareContent(shareBean.getContent())
                                           .setShareImage(shareBean.getImage())
                                           .setSharedTitle(shareBean.getTitle());
        }
    }

    /**
     * Marks the network lost, saves the replay position and pauses; nothing reloads until a later
     * network callback.
     */
    @Override
    public void onNetworkInvalid() { //网络不可用处理
        LogUtil.d(TAG, "onNetworkInvalid");
        if (mLiveBundle != null) {
            mLiveBundle.netType = WifiReceiver.TYPE_NOT_CONNECTED;
            LiveSubject.getInstance().notifyNetworkChanged(mLiveBundle);
            savePlaybackLocation();
            pausePlay();
        }
    }

    @Override
    public void onNetworkWifi() { //网络WIFI处理
        LogUtil.i(TAG, "onNetworkWifi");
        if (mLiveBundle != null) {
            mLiveBundle.netType = WifiReceiver.TYPE_WIFI;
            LiveSubject.getInstance().notifyNetworkChanged(mLiveBundle);
            // preNetType -1 means the first Wi-Fi report since registration, so nothing reloads;
            // each later Wi-Fi report re-runs the DNS lookup, whose result in messageHandle
            // reloads the player.
            if (mLiveBundle.preNetType != -1) {
                LogUtil.i(TAG, "received wifi changed");
                VideoUrlRequestUtil.liveDnsQuery(bHandler, 7028);
            }
            mLiveBundle.preNetType = WifiReceiver.TYPE_WIFI;
        }
    }

    @Override
    public void onNetworkMobile() {  //网络移动流量处理
        LogUtil.d(TAG, "onNetworkMobile");
        mLiveBundle.netType = WifiReceiver.TYPE_MOBILE;
        // Any value other than -1 lets the next Wi-Fi report reload the stream.
        mLiveBundle.preNetType = WifiReceiver.TYPE_WIFI;
        if (!mLiveBundle.isAllowInMobile) { //不允许手机播放清除状态栏
            savePlaybackLocation();
            pausePlay();
            LiveSubject.getInstance().notifyNetworkChanged(mLiveBundle);
        }
        // With mobile play allowed the stream reloads, but only after the room join completed.
        if (mLiveBundle.isAllowInMobile) { //允许则播放视频
            LiveSubject.getInstance().notifyClearAllUiState();
            if (isEnteroomSuccess)
                loadPlayer(mMoviePath);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back in landscape split mode returns to portrait instead of leaving; otherwise
            // play-time stats are computed and the screen closes, and returning false still lets
            // the system handle the key.
            if(mLiveChatFragmentLand != null && isInSplitMode) { //暂返回竖屏界面,后退出
                enterChatMode(mLiveChatFragmentLand);
                return true;
            }
            umengPlayerOnline();
            finishActivity();
        }
        return false;
    }

    /**
     * Turns drags on the GL view into panorama rotation; onDown returns true so onTouch consumes
     * the down event and the view keeps receiving the move events that become scrolls.
     */
    public class MyGestureListener extends GestureDetector.SimpleOnGestureListener {
        private int displayRotation;

        public MyGestureListener(Activity activity) {
            // The rotation is read once, so the listener keeps the value from creation.
            displayRotation = presenter.getDisplayRotation(activity);
        }

        @Override
        public boolean onDown(MotionEvent event) {
            LogUtil.i("T", "onDown");
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            if (mGLView != null) {
                mGLView.panoramaOnGesture(distanceX, distanceY, displayRotation); //全景图手势
                LogUtil.i("TAG_SCROLL", "distanceX" + distanceX + "distanceY" + distanceY + ", displayRotation:" + displayRotation);
            }
            return true;
        }
    }


    /**
     * Reposts itself every 1000 ms on mHandler until pausePlay, the video-end case or onDestroy
     * removes it; the seek bar is updated only when both position and duration are positive.
     */
    private Runnable mRefreshPlaySeekBarRunable = new Runnable() {

        @Override
        public void run() {
            int duration = getPlaybackDuration();
            int position = getPlaybackPosition();
            if (duration > 0 && position > 0) {
                LiveSubject.getInstance().notifyUpdatePlayerSeekBar(position, duration);
            }
            mHandler.postDelayed(this, 1000);
        }
    };

}

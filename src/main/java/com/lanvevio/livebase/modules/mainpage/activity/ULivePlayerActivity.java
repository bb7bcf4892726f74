/*
 * Runs a Unity-hosted live room screen and bridges three parties: the Unity scene through
 * mTalkToUnity, a chat service reached over a Messenger, and HTTP requests through HttpManger. At
 * start the room extras are read, pushed to Unity as room and notice messages, and only then is
 * the chat service bound, so its connect callback can register this client and log in with the ids
 * already stored. Service events arrive in BoboChatRoomHandler and are turned into Unity calls or
 * command messages. Unity calls back into the public Unity* methods, which either post HTTP
 * requests (answers come back through bHandler into onPostHandle) or send numbered messages to the
 * service.
 */
package com.lanvevio.livebase.modules.mainpage.activity;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.view.WindowManager;

import com.lanvevio.base.AppContext;
import com.lanvevio.base.util.LogUtil;
import com.lanvevio.base.util.PhoneNumberUtils;
import com.lanvevio.ibobobase.common.UserConstant;
import com.lanvevio.iconstants.live.LiveConstants;
import com.lanvevio.ientitybase.bobochat.BoboChatroomMember;
import com.lanvevio.ientitybase.bobochat.BoboGiftItem;
import com.lanvevio.ientitybase.bobochat.BoboTextMessage;
import com.lanvevio.ientitybase.entity.live.LiveResponseSendingGift;
import com.lanvevio.inetwork.HttpManger;
import com.lanvevio.inetwork.ResHeadAndBody;
import com.lanvevio.livebase.modules.mainpage.BoboChatService;
import com.lanvevio.livebase.modules.mainpage.util.UserAuthority;
import com.lanvevio.livebase.util.LiveSpUtil;
import com.google.gson.Gson;
import com.belrafen.BoBoPlayer.TalkToUnity;
import com.belrafen.BoBoPlayer.UnityPlayerActivity;
import com.belrafen.BoBoPlayer.entity.LiveCmdMsg;
import com.belrafen.BoBoPlayer.entity.LiveMessageEntity;

import java.util.HashMap;
import java.util.Map;

/**
 * Activity state is shared by the Unity callbacks, the service handler and the HTTP handler, and
 * all of them run on the main looper.
 */
public class ULivePlayerActivity extends UnityPlayerActivity {
    /**
     * Set by setupRoom and changed only after the delayed switch in UnitySendRoomId, so calls made
     * in that gap still use the old room.
     */
    String mRoomId = "";
    String mAnchorId = "";
    int mUserAuthority = 0;
    long seekPosition = 0;
    /**
     * Chat type codes sent as the second text argument of ReceiveLiveMessage, which tells Unity
     * how to show each line.
     */
    static final String CHAT_TYPE_ANCHOR_MSG = "101";
    static final String CHAT_TYPE_USER_MSG = "0";
    static final String CHAT_TYPE_GIFT_MSG = "105";
    static final String CHAT_TYPE_ROOM_NOTICE = "104";
    static final String CHAT_TYPE_SYSTEM_NOTICE = "103";
    static final String CHAT_TYPE_SHOUHU_MSG = "7";
    static final String CHAT_TYPE_PRIVATE_MSG = "8";
    /**
     * Starts from the extra key_enter_curr_room_success; when true, the service connection skips
     * the chat login, and gifts can only be sent once it is true.
     */
    private boolean isEnteroomSuccess = false;
    private String mMoviePath = "";
    /**
     * Chat login password kept by setUserInfo and read by startEMLogin; null until setupRoom runs.
     */
    String mEmpassword = null;
    String mUserId = "";
    String mUserNickname = "";
    String mUserAvatarl = "";
    int mUserLevel;
    /**
     * "3" is the state the handler saves together with replay at case 3005, and UnitySendText
     * limits chat in that state; it is set only from the intent extras.
     */
    String mLiveState = "3";

    boolean isMuted;
    String mAnchorNickName;
    String mAnchorAvatar;
    int mAnchorLevel;
    boolean isLogin;
    String mAnchorPlayMode = "";
    String mAnchorPosterUrl ;
    HttpManger mHttpManger;
    static final String TAG = "Bobo===>unity<===";
    /**
     * Extras of the last intent given to setupRoom.
     */
    Bundle mRoomBundle;
    Handler mChatHandler;
    /**
     * Null until onServiceConnected and again after onServiceDisconnected; sendMsgToRemote drops
     * messages while it is null.
     */
    Messenger mService;
    /**
     * Guards bindService and unbindService so neither runs twice in a row.
     */
    boolean mIsBound;
    /**
     * Sent as replyTo so the service can answer into BoboChatRoomHandler.
     */
    Messenger mMessenger;
    Gson mGson;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mGson = new Gson();

        // FLAG_KEEP_SCREEN_ON flag make Power management assume that you are using,that means, no black screen
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        //chat:  init handler for activity-service communication
        mChatHandler = new BoboChatRoomHandler(this);
        mMessenger = new Messenger(mChatHandler);
        // Posting to the decor view puts room setup after onCreate has returned; setupRoom must
        // come before doBindService because onServiceConnected reads mUserId, mEmpassword,
        // mAnchorId and mRoomId for the login.
        getWindow().getDecorView().post(new Runnable() {
            @Override
            public void run() {
                LiveSpUtil.saveIsEnteredImmersionVr(true);
                setupRoom(getIntent());
                doBindService();
            }
        });

    }
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        //set up the room again from the new intent
        if(intent != null){
            // Only the room data and Unity messages are refreshed; the service binding and the
            // chat login are not redone here.
            setupRoom(intent);
        }
    }

    @Override
    protected void onDestroy() {
        // Unbinding first sends the unregister message while the connection is still live; the
        // portrait request restores the orientation for the screen shown next.
        doUnBindService();
        LogUtil.e(TAG, "onDestroy");
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        super.onDestroy();;
    }
    /**
     * get http tool
     * @return HttpManager
     */
    private HttpManger getHttpManger() {
        // Created lazily and bound to bHandler, which is a field initializer and so exists before
        // this first call.
        if (mHttpManger == null) {
            mHttpManger = new HttpManger(this, bHandler);
        }
        return mHttpManger;
    }

    private void setupRoom(Intent intent){
        // Every value comes from the extras; missing string keys give null, and a missing
        // key_seek_position gives 0.
        mRoomBundle = intent.getExtras();
        isEnteroomSuccess = mRoomBundle.getBoolean("key_enter_curr_room_success", false);
        mMoviePath = mRoomBundle.getString("video_path");
        mAnchorNickName = mRoomBundle.getString("anchor_nickname");
        mAnchorAvatar = mRoomBundle.getString("anchor_avatar");
        mAnchorId = mRoomBundle.getString("anchor_user_id");
        mAnchorLevel = mRoomBundle.getInt("anchor_level");
        mLiveState = mRoomBundle.getString("anchor_room_live_state");
        mUserAuthority =  mRoomBundle.getInt("liveAuthority");
        mAnchorPosterUrl = intent.getStringExtra("anchor_poster");
        String anchorNotice = mRoomBundle.getString("anchor_room_notice");
        String systemNotice = mRoomBundle.getString("admin_system_notice");
        isMuted = mRoomBundle.getBoolean("key_user_be_muted");
        mRoomId = mRoomBundle.getString("room_id");
        seekPosition = mRoomBundle.getLong("key_seek_position", 0);
        mAnchorPlayMode = mRoomBundle.getString("anchor_play_mode");
        // Logged-in users use their account id and chat password; otherwise the stored tourist id
        // and password are used.
        isLogin = UserConstant.isLogin();
        if (isLogin){
            mUserId =  UserConstant.getUserId();
            setUserInfo(mUserId, UserConstant.getEMpassword());
        }else{
            mUserId =  LiveSpUtil.getTouristId();
            setUserInfo(mUserId, LiveSpUtil.getTouristPsd());
        }
            // Key for saved playback position, made by plain concatenation: room "88" and user
            // "1024" give "881024". SeekReplayPositionToiOS writes under it.
            LiveConstants.DYNAMIC_PLAY_POSITION_KEY = mRoomId + mUserId;
            LiveMessageEntity liveMessageEntity = new LiveMessageEntity();
            liveMessageEntity.anchorId = mAnchorId;
            liveMessageEntity.anchorName = mAnchorNickName;
            liveMessageEntity.anchorHeadImg = mAnchorAvatar;
            liveMessageEntity.anchorLiveUrl= mMoviePath;
            liveMessageEntity.anchorPost = mAnchorPosterUrl;
            liveMessageEntity.anchorStat = mLiveState;
            liveMessageEntity.anchorMode = mAnchorPlayMode;
            // Built as JSON by Gson and sent to Unity as the room description, carrying the anchor
            // data and the stream path.
            liveMessageEntity.isValid = "1";
            mTalkToUnity.sendMsg1("SendLiveMessage", mGson.toJson(liveMessageEntity));
        // Both notices go through the chat line channel with only the type code set, so Unity
        // shows them with the system and room notice styles.
        mTalkToUnity.sendMsg1("ReceiveLiveMessage", "", CHAT_TYPE_SYSTEM_NOTICE, "",systemNotice);
        mTalkToUnity.sendMsg1("ReceiveLiveMessage", "", CHAT_TYPE_ROOM_NOTICE, "",anchorNotice);
        if (seekPosition != 0) {
            // The extra is in milliseconds and Unity gets whole seconds: 65432 becomes 65.432 and
            // is sent as "65". A zero position sends nothing.
            float seekPosition1 = seekPosition / 1000.0F;
            mTalkToUnity.sendMsg("SeekReplayPositionToUnity", String.valueOf((int)seekPosition1));
        }
        if (isMuted){
            // A muted user is reported to Unity with "1"; no message is sent when the user is not
            // muted.
            mTalkToUnity.sendMsg("AbleSendMessageInLiveRoom", "1");
        }

    }

    /**
     * start EM login
     */
    private void startEMLogin() {
        // The service gets the user, password, anchor and room in one bundle; these fields must
        // already be filled by setupRoom.
        Bundle data = new Bundle();
        data.putString("key_user_id", mUserId);
        data.putString("key_em_login_psd", mEmpassword);
        data.putString("anchor_user_id", mAnchorId);
        data.putString("room_id", mRoomId);
        // 3: log in to the chat service
        Message msg = Message.obtain(null, 3);
        msg.setData(data);
        sendMsgToRemote(msg);
    }

    /**
     * set user info if is login or is not login
     * @param user_id
     * @param em_psd
     */
    private void setUserInfo(String user_id, String em_psd) {
        // The id is first taken from the argument and then set again from the login state; only
        // the password stays as passed in.
        mUserId = user_id;
        mEmpassword = em_psd;
        if (UserConstant.isLogin()) {
            mUserId = UserConstant.getUserId();
            mUserNickname = UserConstant.getUserName();
            mUserAvatarl = UserConstant.getUserAvatarUrl();
            mUserLevel = UserConstant.getUserLevel();
        } else {
            mUserId = LiveSpUtil.getTouristId();
            mUserNickname = LiveSpUtil.getTouristNickname();
            // Tourists have no avatar and level 0, so UnitySendText refuses their chat while
            // mLiveState is "3".
            mUserAvatarl = "";
            mUserLevel = 0;
        }

    }

    /**
     *  save current user info or tourist info.
     * @param user_id
     * @param nickname
     * @param avatar
     * @param level
     * @param vip
     */
    private void setCurrChatUserInfo(String user_id, String nickname, String avatar, int level, int vip ) {
        // Nothing is sent before the service connects; the user's medal flag is read here, not
        // passed in.
        if (null != mService) {
            Bundle data = new Bundle();
            data.putString("key_user_id", user_id);
            data.putString("key_user_nickname", nickname);
            data.putString("key_user_avatar", avatar);
            data.putInt("key_user_level", level);
            data.putInt("key_user_authority", vip);
            data.putBoolean("key_user_medal", UserConstant.getMedal());
            // Message 5 carries the chat profile, with the vip argument stored under
            // key_user_authority.
            Message msg = Message.obtain(null, 5);
            msg.setData(data);
            sendMsgToRemote(msg);
        }
    }

    //Return to set chatRoom info to Unity
    @Override
    public TalkToUnity getTalkToUnity(){
        // Gives Unity the same bridge object used by every send in this activity.
        return mTalkToUnity;
    }

    //Quit activity if call method of exitUnity by unity
    @Override
    public void exitUnity(){
        LogUtil.e(TAG, "exitUnity");
        // Unbinding here sets mIsBound to false, so the later onDestroy call does nothing more.
        doUnBindService();
        finish();
    }

    //this is get the roomId send by unity
    public void UnitySendRoomId(final String roomId, final int vip){
        // 8: leave the current chat room
        Message msg = Message.obtain(null, 8);
        sendMsgToRemote(msg);
        // The join is delayed by 400 ms after the leave message. Room id, authority, play position
        // key and the success flags are all set inside the delay, and Unity is told the join
        // worked without waiting for an answer from the service.
        bHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mRoomId = roomId;
                mUserAuthority = vip;
                // 13: join the other room
                Message msg = Message.obtain(null, 13);
                Bundle data = new Bundle();
                data.putString("room_id", roomId);
                msg.setData(data);
                sendMsgToRemote(msg);
                //切换成功更改播放进度相关状态
                LiveSpUtil.saveRoomChanged(true, roomId,"");
                LiveConstants.DYNAMIC_PLAY_POSITION_KEY = roomId + mUserId;
                mTalkToUnity.sendMsg("DidJoinedRoomWithState", "1");
                isEnteroomSuccess = true;
                LiveSpUtil.isChangeRoomSuccess(true);
            }
        }, 400);
    }

    //if some room is gameRoom
    public boolean UnityCheckIsGameRoom(int isGameRoom,int mRoom_ID) {
        // In the BoBo app every room counts as a non-game room.
        if (AppContext.isBoBoApp()){
            return false;
        }
        // A room counts as a game room only when the room id is non-zero and the flag is 2: (2,
        // 15) gives true, (2, 0) and (1, 15) give false.
        return (mRoom_ID != 0 && String.valueOf(isGameRoom).equals("2"));
    }

    //this is send gift info by unity
    public void UnitySendGift(final int giftItemId, final String anchorId, final String num, final String gifttype) {
        LogUtil.e(TAG, "UnitySendGift: " + giftItemId + ", sendtType: " + gifttype);
        HttpManger httpManger = getHttpManger();
        // The num argument goes to the server as "price", while "num" is always "1"; session and
        // user id come from the logged-in account, not from mUserId.
        Map<String, String> map = new HashMap<String, String>();
        map.put("anchorid", anchorId);
        map.put("giftid", giftItemId + "");
        map.put("num", "1");
        map.put("price", num);
        map.put("roomid", mRoomId);
        map.put("send_type", gifttype);
        map.put("sessid", UserConstant.getSeesionId());
        map.put("userid", UserConstant.getUserId());
        // Before room entry nothing is sent and Unity gets no feedback. After it, the request goes
        // out and Unity plays the gift at once with count 1, before the server answers in
        // onPostHandle.
        if (isEnteroomSuccess){
            httpManger.httpRequest(7006, map, false, LiveResponseSendingGift.class, false, false, true,true);
            LiveCmdMsg.NormalGiftSendCmdMessageJSON msg = new LiveCmdMsg.NormalGiftSendCmdMessageJSON();
            msg.fromUserNickname = mUserNickname;
            msg.giftType = giftItemId + "";
            msg.count = 1;
            msg.fromUserAvater = mUserAvatarl;
            msg.fromUserLevel = mUserLevel + "";
            mTalkToUnity.sendCMDMsg(msg);
        }

    }

    public void changeFollowState(){}
  //This is send Text by unity to server
    public void UnitySendText(final String text){
        LogUtil.d(TAG, "UnitySendText: " + text);
        // Only for state "3", the value the handler saves with replay: users below level 3 get an
        // error from Unity instead of a post, so a level 2 user is refused and a level 3 user is
        // not.
        if (mUserLevel < 3 && mLiveState.equals("3")){
            mTalkToUnity.sendMsg("SendLiveError", "只有3级以上用户才能在回放时发言");
        }else{
            //send chatMsg to server
            sendChatMessage(text);
            // Own lines go straight to Unity with the user's authority in the slot that other
            // calls fill with a chat type code, and this happens right after the request is
            // started.
            String authority = mUserAuthority + "";
            mTalkToUnity.sendMsg1("ReceiveLiveMessage", mUserLevel + "", authority, mUserNickname, text);
        }
    }

    /**
     * Posts the line as action 7052 with no response class; onPostHandle has no case for 7052, so
     * its result is not used.
     */
    private void sendChatMessage(String chatMessage) {
        HttpManger httpManger = getHttpManger();
        Map<String, String> map = new HashMap<String, String>();
        map.put("roomid", mRoomId);
        map.put("userid", mUserId);
        map.put("sessid", UserConstant.getSeesionId());
        map.put("nick",  mUserNickname);
        map.put("body", chatMessage);
        map.put("level", mUserLevel + "");
        map.put("avatar", mUserAvatarl);
        map.put("authority", mUserAuthority + "");
        httpManger.httpRequest(7052,map, false, null,false,false,true);
    }

    /**
     *  unity call SeekReplayPositionToiOS  method
     * @param videoPosition
     */
    void SeekReplayPositionToiOS( float videoPosition){
        // The float in seconds is stored as whole milliseconds under the current room-user key:
        // 12.7 is stored as 12000.
        LiveSpUtil.savePlaybackPosition((int) videoPosition*1000, LiveConstants.DYNAMIC_PLAY_POSITION_KEY);
    }

    private void sendMsgToRemote(Message msg) {
        LogUtil.i(TAG, "@@@@" + msg.what);
        // Messages sent before connecting or after a disconnect are logged and lost, not queued.
        if (mService == null) {
            LogUtil.e(TAG, "@@@the service is null, ");
            return;
        }
        // A RemoteException is only printed and the message is not retried.
        try {
            mService.send(msg);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Receives the chat service binder and turns it into the Messenger used by sendMsgToRemote.
     */
    private ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            LogUtil.i(TAG, "liveService onServiceConnected");
            mService = new Messenger(service);
            // 1: register this client with the service
            Message msg = Message.obtain(null, 1);
            // Registers mMessenger so the service's events reach BoboChatRoomHandler.
            msg.replyTo = mMessenger;
            sendMsgToRemote(msg);
            // When the intent says the room was already entered, the chat login is skipped.
            if (!isEnteroomSuccess){
                startEMLogin();
            }
        }
        @Override
        public void onServiceDisconnected(ComponentName className) {
            LogUtil.d(TAG, "liveService onServiceDisconnected");
            // After this, sends are dropped until a new connection arrives.
            mService = null;
        }
    };

    // service association and dissociate
    private void doBindService() {
        if (!mIsBound) {
            // mIsBound is set right after the call, whatever bindService returns.
            bindService(new Intent(this, BoboChatService.class), mConnection, Context.BIND_AUTO_CREATE);
            mIsBound = true;
        }
    }

    /**
     * This does nothing unless the activity is bound. The unregister message is sent only when
     * connected. After a successful
     * unbind, mIsBound is false, so onDestroy after exitUnity does not unbind twice. If
     * unbindService throws, mIsBound stays true.
     */
    public void doUnBindService() {
        if (mIsBound) {
            // 2: unregister this client from the service
            Message msg = Message.obtain(null, 2);
            msg.replyTo = mMessenger;
            sendMsgToRemote(msg);
            // Detach our existing connection.
            try {
                unbindService(mConnection);
                mIsBound = false;
            } catch (Exception e) {

            }
        }
    }

    @SuppressLint("HandlerLeak")
    private static class BoboChatRoomHandler extends Handler {
        private ULivePlayerActivity self;
        public BoboChatRoomHandler(ULivePlayerActivity self) {
            this.self = self;
        }

        @Override
        public void handleMessage(Message msg) {
            // self is only ever set by the constructor, so this check passes whenever the activity
            // was given.
            if (self == null) return;
            switch (msg.what) {
                case 2005:
                    LogUtil.e(TAG, "MSG_CM_ERROR_NETWORKINVALID");
                    break;
                case 2002:
                    LogUtil.e(TAG, "MSG_CM_ERROR_LOGINONOTHERDEVICE");
                    // Unity is told with "0" that login state changed; the activity stays open.
                    self.mTalkToUnity.sendMsg("LoginStatedidChange", "0");
                    break;
                case 4010:
                    // ignored
                    break;

                case 1002:
                    LogUtil.i(TAG, "MSG_CM_ENTERCHATROOM_SUCCESS");
                    self.mTalkToUnity.sendMsg("DidJoinedRoomWithState", "1");
                    // Room entry success unlocks gift sending and skips the login on a later
                    // reconnect.
                    self.isEnteroomSuccess = true;
                    LiveSpUtil.isChangeRoomSuccess(true);
                    break;

                case 1003:
                    // kicked out by an admin
                    LiveSpUtil.setVrModeGoToLiveList(true);
                    LiveCmdMsg.KickCmdMessageJSON keckmsg = new LiveCmdMsg.KickCmdMessageJSON();
                    keckmsg.userid = self.mUserId;
                    self.mTalkToUnity.sendCMDMsg(keckmsg);
                    self.finish();
                    break;

                case 1005:
                    LogUtil.e(TAG, "您已被禁言");
                    // Mute and unmute send the same command type for the current user, with set
                    // "1" and "0".
                    LiveCmdMsg.MuteCmdMessageJSON mutemsg = new LiveCmdMsg.MuteCmdMessageJSON();
                    mutemsg.userid  = "" + self.mUserId;
                    mutemsg.set = "1";
                    self.mTalkToUnity.sendCMDMsg(mutemsg);
                    break;
                case 1006:
                    LogUtil.i("@@@", "em msg: " + msg.what);
                    LogUtil.d(TAG,"解除禁言");
                    LiveCmdMsg.MuteCmdMessageJSON unmutemsg = new LiveCmdMsg.MuteCmdMessageJSON();
                    unmutemsg.userid = "" + self.mUserId;
                    unmutemsg.set = "0";
                    self.mTalkToUnity.sendCMDMsg(unmutemsg);
                	break;
                /**
                 * new msg
                 */
                case 3001:
                    LogUtil.i(TAG, "MSG_NEW_BOBOMESSAGE");
                    Bundle textBundle = msg.getData();
                    textBundle.setClassLoader(BoboTextMessage.class.getClassLoader());
                    BoboTextMessage textMessage = (BoboTextMessage) textBundle.getParcelable("key_parcel_text_message");
                    if (null != textMessage) {
                        LogUtil.i(TAG, "@@@@" + textMessage.getFromNick() +  "   from:" + textMessage.getFrom() + "  level:" + textMessage.getUserLevel());
                        // The sender name goes through hidePhoneNumber2 before Unity shows it.
                        String userNickname = PhoneNumberUtils.hidePhoneNumber2(textMessage.getFromNick());
                        String chatType = CHAT_TYPE_USER_MSG;
                        // The anchor check comes first: an anchor message is shown as anchor type
                        // even if its authority would pass checkGiftAuthority; other senders with
                        // that authority get type "7", and the rest "0".
                        if (self.mAnchorId != null && self.mAnchorId.equals(textMessage.getFrom())) {
                            chatType = CHAT_TYPE_ANCHOR_MSG;
                        } else if (UserAuthority.checkGiftAuthority(textMessage.getAuthority())) {
                            chatType = CHAT_TYPE_SHOUHU_MSG;
                        }
                        self.mTalkToUnity.sendMsg1("ReceiveLiveMessage", textMessage.getUserLevel() + "", chatType, userNickname, textMessage.getBody());
                    }
                    break;

                case 3002:
                    LogUtil.i(TAG, "MSG_NEW_BOBOGIFT");
                    Bundle giftBundle = msg.getData();
                    giftBundle.setClassLoader(BoboGiftItem.class.getClassLoader());
                    BoboGiftItem giftItem = (BoboGiftItem) giftBundle.getParcelable("key_parcel_new_gift");
                    if (null != giftItem) {
                        // Incoming gifts use the same command as a local send, but with the count
                        // and sender data from the parcel.
                        LiveCmdMsg.NormalGiftSendCmdMessageJSON giftMsg = new LiveCmdMsg.NormalGiftSendCmdMessageJSON();
                        giftMsg.fromUserNickname = giftItem.getFromNick();
                        giftMsg.giftType = giftItem.getType() + "";
                        giftMsg.count = giftItem.getCount();
                        giftMsg.fromUserAvater = giftItem.getFromAvatar();
                        giftMsg.fromUserLevel = giftItem.getUserLevel() + "";
                        self.mTalkToUnity.sendCMDMsg(giftMsg);
                    }
                    break;

                /** live action **/
                case 3004:
                    LogUtil.d(TAG, "***live stop***");
                    LiveCmdMsg.LiveStopCmdMessageJSON stopMsg = new LiveCmdMsg.LiveStopCmdMessageJSON();
                    self.mTalkToUnity.sendCMDMsg(stopMsg);
                    break;
                case 1007:
                    // a logged-in user goes on to the live start below
                    if (!UserConstant.isLogin()) {
                        break;
                    }
                case 3003: {
                    // Reached for 3003 and for 1007 from a logged-in user; if the bundle lacks
                    // live_url the URL is null, and it is passed on as it is.
                    String live_url = "";
                    if(null!=msg.getData()){
                        live_url = msg.getData().getString("live_url");
                    }
                    LiveCmdMsg.LiveStartCmdMessage startMsg = new LiveCmdMsg.LiveStartCmdMessage();
                    startMsg.liveurl = live_url;
                    self.mTalkToUnity.sendCMDMsg(startMsg);
                    // The live state change is saved as "2" with the new URL; mLiveState itself is
                    // not changed here.
                    LiveSpUtil.saveIsCurrLiveStateChanged(true, "2", live_url);
                    break;
                }
                case 3005: {
                    String live_url = "";
                    if(null!=msg.getData()){
                        live_url = msg.getData().getString("live_url");
                    }
                    LiveCmdMsg.LiveReplayCmdMessageJSON replayMsg = new LiveCmdMsg.LiveReplayCmdMessageJSON();
                    replayMsg.liveurl = live_url;
                    self.mTalkToUnity.sendCMDMsg(replayMsg);
                    // Saved as state "3", the same value UnitySendText checks when it limits chat.
                    LiveSpUtil.saveIsCurrLiveStateChanged(true, "3", live_url);
                    break;
                }

                case 3006:
                    LogUtil.d(TAG, "***live you are be blocked***");
                    // Handled like a kick, but Unity gets a block command instead.
                    LiveSpUtil.setVrModeGoToLiveList(true);
                    LiveCmdMsg.BlockCmdMessageJSON blockMsg = new LiveCmdMsg.BlockCmdMessageJSON();
                    blockMsg.userid = self.mUserId;
                    self.mTalkToUnity.sendCMDMsg(blockMsg);
                    self.finish();
                    break;

                case 3007:
                    //live anchor is closed
                    LogUtil.d(TAG, "***live anchor is closed***");
                    // The activity closes without sending a command to Unity.
                    self.finish();
                    break;

                case 4001:
                    LogUtil.d(TAG, "MSG_CHATROOM_CHANGE_SOMEONEIN");
                    Bundle memberin = msg.getData();
                    memberin.setClassLoader(BoboChatroomMember.class.getClassLoader());
                    // Only a parcel that is present becomes a member-add command; level and
                    // authority are sent as strings.
                    BoboChatroomMember member = (BoboChatroomMember) memberin.getParcelable("key_parcel_member_in");
                    if (null != member) {
                        LiveCmdMsg.MemberAddCmdMessageJSON memberAddMsg = new LiveCmdMsg.MemberAddCmdMessageJSON();
                        memberAddMsg.userid = member.getUserid();
                        memberAddMsg.nickname = member.getNickname();
                        memberAddMsg.level =  member.getLevel() + "";
                        memberAddMsg.authority = member.getAuthority() + "";
                        memberAddMsg.guard_name = member.getGuard_name();
                        self.mTalkToUnity.sendCMDMsg(memberAddMsg);
                    }
                    break;

                case 4002:
                    LogUtil.d(TAG, "MSG_CHATROOM_CHANGE_SOMEONELEFT");
                    // The left member is sent to Unity under MemberLeaveFromLiveRoom as the value
                    // stored in the bundle, with no parcel unpacking.
                    String leftMember = msg.getData().getString("key_parcel_member_left");
					self.mTalkToUnity.sendMsg("MemberLeaveFromLiveRoom",leftMember);
                    break;
                default:
                    LogUtil.d(TAG, "other msg:" + msg.what);
                    break;
            }
        }

    }

/*  post data */
    protected void onPostHandle(int actionId, Object response, boolean isIgnoreError, int retCode,
                                Object err, Object objClazz) {
        // Only gift sends (7006) are handled here; all other action ids, chat posts included, end
        // with no effect.
        switch (actionId) {
            case 7006:
                if (response == null) {
                    return;
                }
                ResHeadAndBody responseHead = (ResHeadAndBody) response;
                int status = responseHead.getHeader().getRetStatus();
                // Status 300 is only logged and 202 is ignored. Only 200 is forwarded, and any
                // other status does nothing.
                if (status == 300) {
                    LogUtil.e(TAG, "status=300, msg" + responseHead.getRetMessage()) ;
                    LogUtil.e(TAG, "send gift failure!");
                    return;
                }
                if (status == 202) {
                    return;
                }
                if (status == 200) {
                    LiveResponseSendingGift sendingGift = (LiveResponseSendingGift) responseHead.getBody();
                    Bundle giftdata = new Bundle();
                    giftdata.putInt("gift_id", sendingGift.getGiftid());
                    giftdata.putInt("gift_numbers", sendingGift.getNumber());
                    // The confirmed gift id and count from the server body go to the service as
                    // message 9.
                    Message msg = Message.obtain(null, 9);
                    msg.setData(giftdata);
                    sendMsgToRemote(msg);
                }
                break;
        }
    }

    /**
     * http callback process
     */
    Handler bHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // what is used as the action id and obj as the response; arg1 becomes retCode, and the
            // error and class arguments are always null.
            onPostHandle(msg.what, msg.obj, false, msg.arg1, null, null);
        }
    };


}

/*
 * Runs a Messenger-bound service that keeps a list of client Messengers, polls the server for chat
 * room events on a timer, and relays each new event to every client as a Message with its own what
 * code and Bundle keys. Clients drive it through BoboChatRoomHandler. Registering the first client
 * starts polling with code 17, code 15 changes the interval, unregistering the last client sends
 * 16 to stop it, and 13 sets the room id each poll sends. Each poll's callback, getAllMessageBack,
 * checks every event list against the seen-key sets in mMessageKeyListEntity, so repeated server
 * results reach clients only once. New red packets loop back into the same handler as code 11 for
 * registration with BoboChat.
 */
package com.lanvevio.livebase.modules.mainpage;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.Parcelable;
import android.os.RemoteException;
import android.support.annotation.Nullable;

import com.lanvevio.base.AppContext;
import com.lanvevio.base.util.LogUtil;
import com.lanvevio.ibobobase.common.UserConstant;
import com.lanvevio.ientitybase.bobochat.BoboChat;
import com.lanvevio.ientitybase.bobochat.BoboChatroomMember;
import com.lanvevio.ientitybase.bobochat.BoboGiftItem;
import com.lanvevio.ientitybase.bobochat.BoboTextMessage;
import com.lanvevio.ientitybase.bobochat.ChatroomBroadcastEntity;
import com.lanvevio.ientitybase.bobochat.RedBag.RedbagObatainInfo;
import com.lanvevio.ientitybase.bobochat.refactor5_12.MessageKeyListEntity;
import com.lanvevio.ientitybase.entity.live.LiveResponseRedPacketData;
import com.lanvevio.inetwork.retrofit.RetrofitResponse;
import com.lanvevio.livebase.common.MessageBodyEntity;
import com.lanvevio.livebase.modules.mainpage.game.common.GameSubject;
import com.lanvevio.livebase.modules.mainpage.game.common.entity.MessageGameParamEntity;
import com.lanvevio.livebase.network.LiveHttpRequest;
import com.lanvevio.livebase.util.LiveSpUtil;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import rx.functions.Action1;

/**
 * Bound through a Messenger; polls the server for chat room messages and relays them to the registered clients.
 */
public class BoboChatService extends Service {


    /**
     * Reply-to Messengers of bound clients. Vector gives synchronized add and remove, and an entry
     * is dropped when a send to it throws RemoteException.
     */
    Vector<Messenger> mClients = new Vector<Messenger>();
    BoboChatRoomHandler mInHandler;
    Messenger mMessenger;
    volatile boolean isUserLeaveRoom = false;

    /**
     * Delay in milliseconds between polls, read each time a code-17 poll reschedules itself. It
     * starts at 2000 and is replaced by code 15.
     */
    private int getMessageInterval = 2000;
    /**
     * Holds the seq numbers and packet ids already delivered, kept per event kind. It lives as
     * long as the service, and entries are only ever added.
     */
    private MessageKeyListEntity mMessageKeyListEntity = new MessageKeyListEntity();
    /**
     * Room id stored by code 13 and sent as roomid in every poll.
     */
    String mRoomId;

    /**
     * The handler's no-argument constructor binds it to the looper of the thread creating the
     * service, so every handleMessage case, including polling, runs on that thread. The Messenger
     * wraps this handler, so messages from clients land there.
     */
    public BoboChatService() {
        mInHandler = new BoboChatRoomHandler(this);
        mMessenger = new Messenger(mInHandler);
        LogUtil.d("@@@", "BoboChatService");
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        LogUtil.d("@@@", "onBind");
        // Clients reach the service only through this binder. Each client sends code 1 with
        // replyTo set so that it receives events.
        return mMessenger.getBinder();
    }

    @Override
    public void onDestroy() {
        // Clears every pending message, including the self-rescheduling code 17, so polling stops.
        // Clearing the BoboChat handler stops BoboChat from holding this one.
        mInHandler.removeCallbacksAndMessages(null);
        BoboChat.getInstance().setHandler(null);
        super.onDestroy();
        LogUtil.d("@@@", "onDestroy");
    }

    /**
     * Delivers one event to all clients. Iterating from the end means remove(i) after a
     * RemoteException only shifts entries already visited, so no client is skipped. Each client
     * gets its own copy from Message.obtain(message), because one Message instance cannot be
     * queued to several targets.
     */
    private void sendMsgToClient(Message message) {

        LogUtil.d("@@@@TEST", "mClients: " + message.what + ",  client size: " + mClients.size() + "   Clients: " + mClients);
        for (int i = mClients.size() - 1; i > -1; i--) {
            try {
                mClients.get(i).send(Message.obtain(message));
            } catch (RemoteException e) {
                mClients.remove(i);
                LogUtil.e("@@@", "remote exception: " + message.what + "\n" + e.getMessage());
                e.printStackTrace();
            }
        }
    }

    /**
     * Static and holding only a WeakReference, so pending delayed messages do not keep the service
     * reachable. Once the service is collected, every message is ignored.
     */
    private static class BoboChatRoomHandler extends Handler {
        private WeakReference<BoboChatService> mWeakReference;

        public BoboChatRoomHandler(BoboChatService service) {
            mWeakReference = new WeakReference<>(service);
        }

        @Override
        public void handleMessage(Message msg) {
            if (mWeakReference == null || mWeakReference.get() == null) {
                return;
            }
            BoboChatService service = mWeakReference.get();
            Bundle params;
            switch (msg.what) {
                case 1:  // register client
                    LogUtil.i("chen", "register service replyTo:" + msg.replyTo);
                    // Duplicate registrations are ignored. Polling starts only if no code 17 is
                    // already pending, so a second client does not start a second polling chain.
                    // The first poll comes one second after registration.
                    if (!service.mClients.contains(msg.replyTo)) {
                        service.mClients.add(msg.replyTo);
                        if (!hasMessages(17)) {
                            sendEmptyMessageDelayed(17, 1000L);
                        }
                    }
                    break;
                case 2:  // unregister client
                    LogUtil.i("chen", "unregister service replyTo:" + msg.replyTo);
                    // When the last client leaves, code 16 is queued to cancel the pending poll.
                    // Polling restarts on the next registration.
                    service.mClients.remove(msg.replyTo);
                    if (service.mClients.size() == 0) {
                        sendEmptyMessage(16);
                    }
                    break;
                case 5:  // set user info
                    // Builds the current user from Bundle fields. A missing key gives a null
                    // string, 0 for an int and false for a boolean.
                    params = msg.getData();
                    BoboChatroomMember member = new BoboChatroomMember();
                    member.setUserid(params.getString("key_user_id"));
                    member.setNickname(params.getString("key_user_nickname"));
                    member.setAvatar(params.getString("key_user_avatar"));
                    member.setAuthority(params.getInt("key_user_authority"));
                    member.setLevel(params.getInt("key_user_level"));
                    member.setMedal(params.getBoolean("key_user_medal"));
                    BoboChat.getInstance().setUserInfo(member);
                    break;

                case 10:
                    params = msg.getData();
                    // The class loader must be set before getParcelable so the Bundle can unparcel
                    // this app class. A null Bundle ends handling.
                    if (params == null) {
                        return;
                    }
                    params.setClassLoader(RedbagObatainInfo.class.getClassLoader());
                    RedbagObatainInfo enity = (RedbagObatainInfo) params.getParcelable("key_red_bag_enity");
                    BoboChat.getInstance().getRedBagManger().getRedbag(enity);       //抢红包
                    break;
                case 11:  // register red packets
                    params = msg.getData();
                    // A null Bundle ends handling. The cast expects the key to hold a
                    // LiveResponseRedPacketData, the type sendCurrentRoomRedPacket puts there.
                    if (params == null) {
                        return;
                    }
                    params.setClassLoader(LiveResponseRedPacketData.class.getClassLoader());
                    LiveResponseRedPacketData redpacket = (LiveResponseRedPacketData) params.getParcelable("key_red_bag_enity");
                    // Registers each packet with the red bag manager, last entry first.
                    for (int i = redpacket.getData().size() - 1; i > -1; i--) {
                        BoboChat.getInstance().getRedBagManger().registRedBag(redpacket.getData().get(i));
                    }
                    break;

                case 13:  // enter chat room
                    // Makes this handler the one BoboChat is given, then stores the room id that
                    // later polls send.
                    BoboChat.getInstance().setHandler(this);
                    params = msg.getData();
                    service.mRoomId = params.getString("room_id");
                    BoboChat.getInstance().enterChatroom(service.mRoomId);
                    break;

                case 15:  // set polling interval
                    LogUtil.e("chen", "MSG_START_GET_ALL_MESSAGE");
                    // Takes effect at the next reschedule, so the poll already pending keeps its
                    // old delay. A missing key reads as 0, which reschedules with no delay.
                    service.getMessageInterval = msg.getData().getInt("message_interval");
                    break;

                case 16:  // 停止请求normal
                    LogUtil.e("chen", "MSG_STOP_GET_ALL_MESSAGE");
                    this.removeMessages(17);
                    break;

                case 17:  // poll all messages
                    // Fires a request and reschedules at once without waiting for the reply. With
                    // the default 2000 ms, a request starts every two seconds whether or not
                    // earlier ones have returned.
                    service.getAllMessage();
                    this.sendEmptyMessageDelayed(17, service.getMessageInterval);  // message interval
                    break;

                // Messages arriving with these codes are forwarded unchanged to all clients.
                // sendMsgToClient sends copies, so this original stays with the handler.
                case 3001:
                case 3002:
                case 4004:
                    LogUtil.i("@@@", "em msg: " + msg.what);
                    service.sendMsgToClient(msg);
                    break;

                case 1000003:  // update animation resources
                    // Hands the animation resource download to BoboLiveService through a start
                    // intent with this action, using the application context.
                    Intent intent = new Intent(AppContext.mContext, BoboLiveService.class);
                    intent.setAction("start_restart_anim_res_download");
                    AppContext.mContext.startService(intent);
                    break;
                default:
                    LogUtil.e("@@@", "other msg:" + msg.what);
                    break;
            }
        }
    }

    /**
     * Logged-in users poll with their user id and session id; otherwise the stored tourist id and
     * session are used. The reply is passed to getAllMessageBack.
     */
    private void getAllMessage() {

        Map<String, Object> params = new HashMap<>();
        if (UserConstant.isLogin()) {
            params.put("userid", UserConstant.getUserId());
            params.put("sessid", UserConstant.getSeesionId());
        } else {
            params.put("userid", LiveSpUtil.getTouristId());
            params.put("sessid", LiveSpUtil.getTouristSessid());
        }
        params.put("roomid", mRoomId);
        LiveHttpRequest.instance().getNormalAllMessage(params, new Action1<RetrofitResponse<MessageBodyEntity>>() {
            @Override
            public void call(RetrofitResponse<MessageBodyEntity> response) {
                getAllMessageBack(response);
            }
        });
    }

    private void getAllMessageBack(RetrofitResponse<MessageBodyEntity> response) {

        // Drops responses missing a header or body, and any whose status is not 200, without
        // retrying. The next scheduled poll simply asks again.
        if (response == null || response.getHeader() == null || response.getBody() == null) {
            return;
        }
        if (response.getHeader().getRetStatus() == 200) {
            Bundle bundle;
            Message message;
            // Events whose userid matches this are treated as the user's own and skipped in the
            // leave, enter, gift and room chat lists.
            String userId = UserConstant.getUserId();
            MessageBodyEntity bodyEntity = response.getBody();

            // MESSAGE_LEAVE MEMBER_LEFT 离开
            if (bodyEntity.getCmd_list_member_leave() != null && !bodyEntity.getCmd_list_member_leave().isEmpty()) {
                // A leave is sent as code 4002 carrying only the user id. Its seq number is
                // recorded in the same seen set that enter events use.
                for (int i = 0; i < bodyEntity.getCmd_list_member_leave().size(); i++) {
                    if (!bodyEntity.getCmd_list_member_leave().get(i).getUserid().equals(userId)
                            && !mMessageKeyListEntity.getMemberAdd().contains(bodyEntity.getCmd_list_member_leave().get(i).getSeqNo())) {
                        mMessageKeyListEntity.getMemberAdd().add(bodyEntity.getCmd_list_member_leave().get(i).getSeqNo());
                        bundle = new Bundle();
                        message = Message.obtain(null, 4002);
                        bundle.putString("key_parcel_member_left", bodyEntity.getCmd_list_member_leave().get(i).getUserid());
                        message.setData(bundle);
                        sendMsgToClient(message);
                    }
                }
            }

            // MESSAGE_ENTER MEMBER_IN 进入
            if (bodyEntity.getCmd_list_member_add() != null && !bodyEntity.getCmd_list_member_add().isEmpty()) {
                for (int i = 0; i < bodyEntity.getCmd_list_member_add().size(); i++) {
                    if (!bodyEntity.getCmd_list_member_add().get(i).getUserid().equals(userId)
                            && !mMessageKeyListEntity.getMemberAdd().contains(bodyEntity.getCmd_list_member_add().get(i).getSeqNo())) {
                        mMessageKeyListEntity.getMemberAdd().add(bodyEntity.getCmd_list_member_add().get(i).getSeqNo());
                        BoboChatroomMember member = bodyEntity.getCmd_list_member_add().get(i);

                        // Anonymous members get level 0 and a random numbered nickname. For
                        // example, Math.random() of 0.5 gives 100000 + 499999.5, cast to 599999.
                        // The full range runs from 100000 to 1099998.
                        if (member.getUserid().startsWith("anon")) {
                            member.setLevel(0);
                            member.setNickname("游客" + (int) (100000 + (Math.random() * 999999)));
                        }
                        bundle = new Bundle();
                        message = Message.obtain(null, 4001);
                        bundle.putParcelable("key_parcel_member_in", member);
                        message.setData(bundle);
                        sendMsgToClient(message);
                    }
                }
            }

            // MESSAGE_GIFT_TO GIFT
            if (bodyEntity.getCmd_list_send_gift() != null && !bodyEntity.getCmd_list_send_gift().isEmpty()) {
                // Each new gift is converted to a BoboGiftItem and sent as code 3002. Gifts use
                // their own seen set, separate from the normal one.
                for (int i = 0; i < bodyEntity.getCmd_list_send_gift().size(); i++) {
                    if (!bodyEntity.getCmd_list_send_gift().get(i).getUserid().equals(userId)
                            && !mMessageKeyListEntity.getSendGiftList().contains(bodyEntity.getCmd_list_send_gift().get(i).getSeqNo())) {
                        mMessageKeyListEntity.getSendGiftList().add(bodyEntity.getCmd_list_send_gift().get(i).getSeqNo());
                        BoboGiftItem item = bodyEntity.getCmd_list_send_gift().get(i).convert();
                        bundle = new Bundle();
                        bundle.putParcelable("key_parcel_new_gift", item);
                        message = Message.obtain(null, 3002);
                        message.setData(bundle);
                        sendMsgToClient(message);
                    }
                }
            }

            // live open broadcast
            if (bodyEntity.getCmd_list_live_start() != null && !bodyEntity.getCmd_list_live_start().isEmpty()) {
                // Only the first live-start entry is read, and it is sent as 3003 with the URL and
                // mode. setData comes before the puts, but it holds the same Bundle object, so the
                // values still arrive.
                if (!mMessageKeyListEntity.getNormalList().contains(bodyEntity.getCmd_list_live_start().get(0).getSeqNo())) {
                    mMessageKeyListEntity.getNormalList().add(bodyEntity.getCmd_list_live_start().get(0).getSeqNo());

                    bundle = new Bundle();
                    message = Message.obtain(null, 3003);
                    message.setData(bundle);
                    bundle.putString("live_url", bodyEntity.getCmd_list_live_start().get(0).getLiveurl());
                    bundle.putInt("live_mode", bodyEntity.getCmd_list_live_start().get(0).getMode());
                    sendMsgToClient(message);
                }
            }

            // live replay
            if (bodyEntity.getCmd_list_live_replay() != null && !bodyEntity.getCmd_list_live_replay().isEmpty()) {
                // Handled like live start, but for the first replay entry and code 3005.
                if (!mMessageKeyListEntity.getNormalList().contains(bodyEntity.getCmd_list_live_replay().get(0).getSeqNo())) {
                    mMessageKeyListEntity.getNormalList().add(bodyEntity.getCmd_list_live_replay().get(0).getSeqNo());
                    bundle = new Bundle();
                    message = Message.obtain(null, 3005);
                    message.setData(bundle);
                    bundle.putString("live_url", bodyEntity.getCmd_list_live_replay().get(0).getLiveurl());
                    bundle.putInt("live_mode", bodyEntity.getCmd_list_live_replay().get(0).getMode());
                    sendMsgToClient(message);
                }
            }

            if (bodyEntity.getCmd_list_mute() != null && !bodyEntity.getCmd_list_mute().isEmpty()) {
                for (int i = 0; i < bodyEntity.getCmd_list_mute().size(); i++) {
                    // Only mute entries about the current user matter. A set entry sends 1005 and
                    // an unset one sends 1006, neither with a Bundle.
                    if (bodyEntity.getCmd_list_mute().get(i).getUserid().equals(userId)) {
                        if (!mMessageKeyListEntity.getNormalList().contains(bodyEntity.getCmd_list_mute().get(i).getSeqNo())) {
                            mMessageKeyListEntity.getNormalList().add(bodyEntity.getCmd_list_mute().get(i).getSeqNo());
                            sendMsgToClient(bodyEntity.getCmd_list_mute().get(i).isSet() ? Message.obtain(null, 1005) : Message.obtain(null, 1006));
                        }
                    }
                }
            }

            // MESSAGE REGISTER_HAVE_NEW_PACKET
            if (bodyEntity.getCmd_list_have_new_packet() != null && !bodyEntity.getCmd_list_have_new_packet().isEmpty()) {
                // Walks backward so that removing a packet whose id was already seen does not
                // shift the entries still to visit. New ids are recorded. Afterwards the list
                // holds only unseen packets, matched by packet id rather than seq number.
                for (int i = bodyEntity.getCmd_list_have_new_packet().size() - 1; i > -1; i--) {
                    if (mMessageKeyListEntity.getNewPacketId().contains(bodyEntity.getCmd_list_have_new_packet().get(i).getPacket_id())) {
                        bodyEntity.getCmd_list_have_new_packet().remove(i);
                    } else {
                        mMessageKeyListEntity.getNewPacketId().add(bodyEntity.getCmd_list_have_new_packet().get(i).getPacket_id());
                    }
                }
                if (!bodyEntity.getCmd_list_have_new_packet().isEmpty()) {

                    for (int i = bodyEntity.getCmd_list_have_new_packet().size() - 1; i > -1; i--) {
                        // Packets whose to_type is not 1 also go out as a broadcast banner of type
                        // 1, built from the packet's room, anchor, sender, level and room type
                        // fields.
                        if (bodyEntity.getCmd_list_have_new_packet().get(i).getTo_type() != 1) {
                            ChatroomBroadcastEntity entity = new ChatroomBroadcastEntity();
                            entity.setType(1);
                            entity.setMsgType(1);
                            entity.setRoomId(bodyEntity.getCmd_list_have_new_packet().get(i).getTo_id());
                            entity.setAnchorNickname(bodyEntity.getCmd_list_have_new_packet().get(i).getAnchor_nick_name());
                            entity.setUserNickname(bodyEntity.getCmd_list_have_new_packet().get(i).getFrom_user_nick());
                            entity.setLevel(bodyEntity.getCmd_list_have_new_packet().get(i).getLevel());
                            entity.setRoomType(bodyEntity.getCmd_list_have_new_packet().get(i).getRoom_type());
                            sendBroadCastToUser(entity);
                        }
                    }
                    // All unseen packets, whatever their to_type, are then registered through code
                    // 11 on the handler.
                    LiveResponseRedPacketData redEnity = new LiveResponseRedPacketData();
                    redEnity.setData(bodyEntity.getCmd_list_have_new_packet());
                    sendCurrentRoomRedPacket(redEnity);
                }
            }

            // REGISTER_TELL_USER_RED_BAG_OBATAIN  user rob rb
            if (bodyEntity.getCmd_list_obatain_red_bag() != null && !bodyEntity.getCmd_list_obatain_red_bag().isEmpty()) {

                for (int i = 0; i < bodyEntity.getCmd_list_obatain_red_bag().size(); i++) {
                    if (!mMessageKeyListEntity.getObtainedPacketList().contains(bodyEntity.getCmd_list_obatain_red_bag().get(i).getSeqNo())) {
                        mMessageKeyListEntity.getObtainedPacketList().add(bodyEntity.getCmd_list_obatain_red_bag().get(i).getSeqNo());
                        // Targeted packets (to_type 1) are shown only to listed users or to the
                        // sender. to_user is stripped of spaces and wrapped in commas so that only
                        // whole ids match. For "12, 34" the text ",12,34," contains ",34," for
                        // user 34 but not ",3," for user 3. The seq number is recorded first, so a
                        // skipped entry is not checked again.
                        if (bodyEntity.getCmd_list_obatain_red_bag().get(i).getTo_type() == 1
                                && !("," + bodyEntity.getCmd_list_obatain_red_bag().get(i).getTo_user().replace(" ", "") + ",").contains("," + userId + ",")
                                && !bodyEntity.getCmd_list_obatain_red_bag().get(i).getFromUserNick().equals(UserConstant.getUserName())) {
                            continue;
                        }
                        RedbagObatainInfo enity = bodyEntity.getCmd_list_obatain_red_bag().get(i);
                        bundle = new Bundle();
                        message = Message.obtain(null, 4005);
                        bundle.putParcelable("key_parcel_redbag_obatin", enity);
                        message.setData(bundle);
                        sendMsgToClient(message);
                    }
                }
            }

            // MESSAGE_BROADCAST_UPDATE normal
            if (bodyEntity.getCmd_list_have_broadcast() != null && !bodyEntity.getCmd_list_have_broadcast().isEmpty()) {
                // Normal broadcasts are converted and sent as code 4006 through
                // sendBroadCastToUser, which ignores a null conversion.
                for (int i = 0; i < bodyEntity.getCmd_list_have_broadcast().size(); i++) {
                    if (!mMessageKeyListEntity.getNormalList().contains(bodyEntity.getCmd_list_have_broadcast().get(i).getSeqNo())) {
                        mMessageKeyListEntity.getNormalList().add(bodyEntity.getCmd_list_have_broadcast().get(i).getSeqNo());
                        sendBroadCastToUser(bodyEntity.getCmd_list_have_broadcast().get(i).convertNormal());
                    }
                }
            }

            // MESSAGE_BROADCAST_UPDATE broadcast gift
            if (bodyEntity.getCmd_list_have_new_gift() != null && !bodyEntity.getCmd_list_have_new_gift().isEmpty()) {
                // Gift broadcasts share the normal seen set and also go out as 4006.
                for (int i = 0; i < bodyEntity.getCmd_list_have_new_gift().size(); i++) {
                    if (!mMessageKeyListEntity.getNormalList().contains(bodyEntity.getCmd_list_have_new_gift().get(i).getSeqNo())) {
                        mMessageKeyListEntity.getNormalList().add(bodyEntity.getCmd_list_have_new_gift().get(i).getSeqNo());
                        sendBroadCastToUser(bodyEntity.getCmd_list_have_new_gift().get(i).convertGift());
                    }
                }
            }

            // MESSAGE_PRIVATE PRIVATE_MSG 私聊
            if (bodyEntity.getCmd_list_have_new_private_msg() != null && !bodyEntity.getCmd_list_have_new_private_msg().isEmpty()) {
                // Private messages use the chat seen set and code 4007. Unlike room chat, entries
                // from the user's own id are not filtered out here.
                for (int i = 0; i < bodyEntity.getCmd_list_have_new_private_msg().size(); i++) {
                    if (!mMessageKeyListEntity.getChatMessageList().contains(bodyEntity.getCmd_list_have_new_private_msg().get(i).getSeqNo())) {
                        mMessageKeyListEntity.getChatMessageList().add(bodyEntity.getCmd_list_have_new_private_msg().get(i).getSeqNo());
                        BoboTextMessage textMessage = bodyEntity.getCmd_list_have_new_private_msg().get(i).convertPrivateMessage();
                        bundle = new Bundle();
                        bundle.putParcelable("key_parcel_text_message", textMessage);
                        message = Message.obtain(null, 4007);
                        message.setData(bundle);
                        sendMsgToClient(message);
                    }
                }
            }

            // MESSAGE_LOTTERY
            if (bodyEntity.getCmd_list_official_lottery() != null && !bodyEntity.getCmd_list_official_lottery().isEmpty()) {
                // Only the first lottery entry is sent, as 4011. It is not checked against any
                // seen set, so it is sent on each poll that returns it.
                bundle = new Bundle();
                bundle.putParcelable("key_parcel_lottery_draw", (Parcelable) bodyEntity.getCmd_list_official_lottery().get(0));
                message = Message.obtain(null, 4011);
                message.setData(bundle);
                sendMsgToClient(message);
            }

            // MESSAGE_CHAT chat message
            if (bodyEntity.getCmd_list_have_new_chat_msg() != null && !bodyEntity.getCmd_list_have_new_chat_msg().isEmpty()) {
                // Room chat skips the user's own messages and shares the seen set used by private
                // messages, then goes out as 3001.
                for (int i = 0; i < bodyEntity.getCmd_list_have_new_chat_msg().size(); i++) {
                    if (!bodyEntity.getCmd_list_have_new_chat_msg().get(i).getUserid().equals(userId)
                            && !mMessageKeyListEntity.getChatMessageList().contains(bodyEntity.getCmd_list_have_new_chat_msg().get(i).getSeqNo())) {
                        mMessageKeyListEntity.getChatMessageList().add(bodyEntity.getCmd_list_have_new_chat_msg().get(i).getSeqNo());
                        BoboTextMessage textMessage = bodyEntity.getCmd_list_have_new_chat_msg().get(i).convertChatMessage();
                        bundle = new Bundle();
                        bundle.putParcelable("key_parcel_text_message", textMessage);
                        message = Message.obtain(null, 3001);
                        message.setData(bundle);
                        sendMsgToClient(message);
                    }
                }
            }

            // game king begin
            if (bodyEntity.getCmd_list_game_change() != null && !bodyEntity.getCmd_list_game_change().isEmpty()) {
                // Game events go to GameSubject observers instead of to clients. Only the first
                // state-change entry is read.
                if (!mMessageKeyListEntity.getNormalList().contains(bodyEntity.getCmd_list_game_change().get(0).getSeqNo())) {
                    mMessageKeyListEntity.getNormalList().add(bodyEntity.getCmd_list_game_change().get(0).getSeqNo());
                    GameSubject.getInstance().notifyGameStateChange(bodyEntity.getCmd_list_game_change().get(0).getMessage());
                }
            }

            // king game start time change
            if (bodyEntity.getCmd_list_game_param_change() != null && !bodyEntity.getCmd_list_game_param_change().isEmpty()) {
                // Each unseen parameter change passes its monkey parameter to GameSubject.
                for (int i = 0; i < bodyEntity.getCmd_list_game_param_change().size(); i++) {
                    if (!mMessageKeyListEntity.getNormalList().contains(bodyEntity.getCmd_list_game_param_change().get(i).getSeqNo())) {
                        mMessageKeyListEntity.getNormalList().add(bodyEntity.getCmd_list_game_param_change().get(i).getSeqNo());
                        GameSubject.getInstance().notifyMonkeyShowDuringTimeChange(bodyEntity.getCmd_list_game_param_change().get(i).getMonkeyParam());
                    }
                }
            }

            // MESSAGE_TOTAL_COINS king game total rev
            List<MessageGameParamEntity> msgTotalCoins = bodyEntity.getCmd_list_support_sum_change();
            // Each unseen total passes its support sum to GameSubject, in list order.
            if (msgTotalCoins != null && !msgTotalCoins.isEmpty()) {
                for (int i = 0; i < msgTotalCoins.size(); i++) {
                    if (!mMessageKeyListEntity.getNormalList().contains(msgTotalCoins.get(i).getSeqNo())) {
                        mMessageKeyListEntity.getNormalList().add(msgTotalCoins.get(i).getSeqNo());
                        GameSubject.getInstance().notifyKingTotalCoin(msgTotalCoins.get(i).getSupportSum());
                    }
                }
            }
        }
    }

    /**
     * Wraps a banner entity as code 4006 for all clients and does nothing for null.
     */
    public void sendBroadCastToUser(ChatroomBroadcastEntity broadcastEntity) {
        if (broadcastEntity == null) {
            return;
        }
        Bundle bundle;
        Message message;
        bundle = new Bundle();
        message = Message.obtain(null, 4006);
        bundle.putParcelable("key_parcel_broadcast", broadcastEntity);
        message.setData(bundle);
        sendMsgToClient(message);
    }

    // hands new red packets to the handler for registration
    private void sendCurrentRoomRedPacket(LiveResponseRedPacketData enity) {
        // Posts the packets to the handler as code 11 rather than registering them here, so
        // registration runs in case 11 on the handler's thread. The Bundle carries the parcelable
        // under the same key that case 11 reads.
        if (mInHandler != null) {
            Message msg;
            msg = mInHandler.obtainMessage(11);
            Bundle params = new Bundle();
            params.putParcelable("key_red_bag_enity", enity);
            msg.setData(params);
            msg.sendToTarget();
        }
    }
}

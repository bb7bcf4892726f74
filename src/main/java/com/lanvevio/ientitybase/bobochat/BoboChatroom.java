/*
 * Client-side chat room state that reports events to a UI Handler the caller supplies. join
 * records the room id, and getId returns it. The handlerSendMsg overloads post a bare code, a
 * prepared Message, or a code carrying an object, and each one drops the event when no handler is
 * set. sendHandleNewtextmsgMessage wraps a text message in a Bundle under message code 3001. The
 * message and gift lists, counters and flags are shared state that these private helpers work on.
 */
package com.lanvevio.ientitybase.bobochat;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.lanvevio.base.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class BoboChatroom {
    /**
     * Room state values kept in state, which starts at STATE_NORMAL.
     */
    private static final int STATE_NORMAL = 0x0;     //状态普通
    private static final int STATE_MUTED = 0x1;      //状态禁言

    private static final int MAX_ROOM_VISTOR = 1000; //最大聊天室人数
    private static final int TIME_GIFT_MESSAGE_FILTER = 10; //礼物消息过滤时间

    private Handler handler = null;
    private String TAG = "BoboChatroom";
    /**
     * Both flags are volatile, so a write from one thread is visible to reads from other threads.
     */
    private volatile boolean isGettingMsg = false;
    private Handler chatroomTimer;

    private String roomOwnerId = "";
    private int state = STATE_NORMAL;// 房间状态，目前只有禁言
    private String chatRoomId = "";  // 聊天室id
    private String currentRoomId = "";
    private List<BoboMessageItem> messageList = new ArrayList<BoboMessageItem>();
    private List<BoboGiftItem> giftList = new ArrayList<BoboGiftItem>();
    /**
     * Starts at 0.
     */
    private int lastMessageID = 0;     //增量刷新
    private boolean isFirstJoin = true; //本房间是否第一次被加入
    private BoboChatroomMember userInfo = new BoboChatroomMember();    //当前登录用户信息

    private long enterRoomTime = 0; //用户进入房间的时间, 存放在本地
    private volatile boolean refreshMessageLock = false;

    public BoboChatroom() {

    }

    /**
     * 设置事件Handler
     */
    public void setHandler(Handler handler) {
        // All events go out through this handler. Until it is set to a non-null handler, every
        // handlerSendMsg overload drops its event.
        this.handler = handler;
    }

    public void setUserInfo(BoboChatroomMember userInfo) {
        this.userInfo = userInfo;
    }


    /**
     * 加入聊天室
     */
    public void join(String roomId) {
        // A null id is logged and ignored, so the previous chatRoomId, or the initial empty
        // string, is kept. join only stores the id and posts no event.
        if (null == roomId) {
            LogUtil.e(TAG, "roomId == null");
            return;
        }

        chatRoomId = roomId;
    }

    public String getId() {
        return chatRoomId;
    }

    /**
     * 添加文本消息
     */
    private boolean addTextMessage(BoboTextMessage message) {
        // Messages with no sender nickname are refused with false and never reach messageList.
        if (null == messageList || null == message.getFromNick()) {
            return false;
        }
        messageList.add(new BoboMessageItem(message));
        return true;
    }

    /**
     * 呼叫主界面上显示聊天消息
     */
    private boolean sendHandleNewtextmsgMessage(BoboTextMessage message) {
        // Unlike the handlerSendMsg overloads, this uses handler without a null check, so
        // setHandler must be called with a handler first. The receiver reads the message from the
        // Bundle under "key_parcel_text_message" when the message code is 3001.
        if (null == message) {
            return false;
        }
        Bundle msgBundle = new Bundle();
        msgBundle.putParcelable("key_parcel_text_message", message);
        Message msgHandler = handler.obtainMessage(3001);
        msgHandler.setData(msgBundle);
        handler.sendMessage(msgHandler);
        LogUtil.i("debug", "text100 = " + message.getBody());

        return true;
    }

    private void handlerSendMsg(int msg) {
        LogUtil.d(TAG, "msg" + msg + ", handler:" + handler);
        if (null == handler) {
            return;
        }
        // Posts only the message code, with no payload.
        handler.sendEmptyMessage(msg);
    }

    private void handlerSendMsg(Message msgData) {
        if (null == handler) {
            LogUtil.e(TAG, "handler is null");
            return;
        }
        // Sends a Message the caller has already filled in.
        handler.sendMessage(msgData);
    }

    private void handlerSendMsg(int msg, Object param) {
        LogUtil.d(TAG, "what" + msg + ", handler:" + handler);
        if (null == handler) {
            LogUtil.e(TAG, "handler is null");
            return;
        }
        // obtainMessage puts the code into what and param into obj, so the receiver casts obj back
        // to the type the sender used.
        Message handleMsg = handler.obtainMessage(msg, param);
        handler.sendMessage(handleMsg);
    }
}

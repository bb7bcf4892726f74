/*
 * Keeps the current user's list of live red bags, merges registrations and claim results into it,
 * and posts Messages to a handler for display. registerRedbag, or registRedBag from a bare entity,
 * adds a bag or updates a stored one. getRedbag marks a bag obtained after the user claims it, and
 * newObatain applies claim results and drops finished bags. checkEnableRedBag announces the
 * highest-id bag still needing notice. The Vector is sorted ascending by packet id after every
 * add, and updates and removals keep that order, so the reverse scan meets the highest id first.
 * Until setHandler is called, outgoing messages are logged and dropped.
 */
package com.lanvevio.ientitybase.bobochat.RedBag;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.lanvevio.base.util.LogUtil;
import com.lanvevio.ientitybase.bobochat.BoboChat;

import java.util.Collections;
import java.util.Comparator;
import java.util.Vector;

public class RedBagManger {

    /**
     * 用户信息
     */
    private String userId = " ";

    private Handler handler;

    private static final String TAG = "RedbagManger";

    /**
     * 红包类型定义
     */
    public final static int TYPE_UNKNOW = 0;
    public final static int TYPE_TO_SOMEONE = 1;
    public final static int TYPE_TO_SOMEROOM = 2;
    public final static int TYPE_TO_ALL_ROOMS = 3;

    public static final String CONTAIN_KIND_SUNSHINE = "sunshine";
    public static final String CONTAIN_KIND_SEED = "seed";


    public static final int UNKNOWN = 0;

    public static final String DEFAULT_RED_BAG_TEXT = "恭喜发财";
    public static final String DEFAULT_INFORM_TEXT = "送出了一个红包";
    public static final String DEFAULT_ALTER = "请更新至最新版本以领取红包";

    public static final int DISTRIBUTION_RULE_RANDOM = 1;
    public static final int DISTRIBUTION_RULE_AVERAGE = 2;

    public static final int GETRULE_CLICK = 1;
    public static final int GETRULE_LAST = 2;

    public static final int EXTRULER_NONE = 0;

    /**
     * 当前所有红包
     */
    Vector<RedBag> redBags = new Vector<RedBag>();

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    /**
     * Only getRuleType 1 with no extension rule passes; getRuleType 2, or extRuler 1 with rule 1,
     * returns false.
     */
    public static boolean isGetalbeInCurrentBoboVersion(RedBagEnity enity) {
        if (enity.getRuleType < 2 && enity.getRuleType > 0 && enity.getExtRuler() == EXTRULER_NONE) {
            return true;
        }
        return false;
    }

    RedBagCompartor mc = new RedBagCompartor();

    /**
     * Orders ascending by packet id: ids 7 and 3 give 4, so 3 sorts first.
     */
    private class RedBagCompartor implements Comparator {
        public int compare(Object o1, Object o2) {
            RedBag c1 = (RedBag) o1;
            RedBag c2 = (RedBag) o2;
            return c1.enity.getPacket_id() - c2.enity.getPacket_id();
        }
    }


    /**
     * Bags the current user may not receive, per isRegistalbe, are ignored.
     */
    public void registerRedbag(RedBag redbag) {
        LogUtil.i(TAG, "id=" + redbag.enity.getPacket_id() + " name=" + redbag.enity.getFrom_user_nick() +
                " to_user = " + redbag.enity.getTo_user());
        LogUtil.i(TAG, "Regist redBag");
        if (redbag != null && redbag.isRegistalbe(BoboChat.getInstance().getUserInfo().getUserid())) {
            if (!redBags.contains(redbag)) {
                redBags.add(redbag);
                sortRedBagByRank();
            } else {
                int index = redBags.indexOf(redbag);
                // A stored bag takes the incoming state only when its remaining value is not
                // higher, so older states are dropped: stored 50 with incoming 30 updates,
                // incoming 80 is ignored.
                if (redbag.enity.getRemain_value() <= redBags.get(index).enity.getRemain_value()) {
                    redBags.get(index).enity = redbag.enity;
                    checkIfRemove(index);
                }
            }
            // This reads the incoming wrapper, whose obtained flag is always false, not the stored
            // one, so the test turns on whether the bag targets the current room.
            if (redbag.needToInform(BoboChat.getInstance().getChatroomID(), BoboChat.getInstance().getUserInfo().getUserid())) {
                checkEnableRedBag();
            }
        }
    }

    /**
     * Removes only when nothing remains and this user already claimed the bag; a drained bag the
     * user never claimed stays listed.
     */
    private void checkIfRemove(int index) {
        if (redBags != null && redBags.get(index) != null) {
            if ((redBags.get(index).enity.getRemain_value() == 0) && redBags.get(index).isObatained()) {
                redBags.remove(index);
            }
        }

    }

    /**
     * Entities with packet id 0 are rejected before wrapping.
     */
    public void registRedBag(RedBagEnity enity) {
        LogUtil.i(TAG, "Regist Redbag by activity");
        if (enity != null && enity.getPacket_id() != 0) {
            RedBag redBag = new RedBag(enity);
            registerRedbag(redBag);
        }
    }

    public void newObatain(RedbagObatainInfo info) {
        if (info == null) {
            return;
        }
        LogUtil.i(TAG, " id=" + info.getPacket_id() + "remain=" + info.getRemain()
                + " remainCount=" + info.getRemainCount() + " getValue()=" + info.getValue());
        // Person-bag results pass only when the current user is in to_user or the sender nickname
        // equals the user's own nickname.
        if (info.getTo_type() == RedBagManger.TYPE_TO_SOMEONE) {
            if (!isRecipient(info.getTo_user(), BoboChat.getInstance().getUserInfo().getUserid())) {
                if (!info.getFromUserNick().equals(BoboChat.getInstance().getUserInfo().getNickname()))
                    return;
            }
        }
        for (int i = 0; i < redBags.size(); i++) {
            if (redBags.get(i).enity.getPacket_id() == info.getPacket_id()) {
                // The bag is finished if the amount or the count is 0, or a luckest name is set
                // (the default single space trims to empty). It is removed only if this user has
                // also claimed it; otherwise the new remaining values are copied in.
                if (((info.getRemain() == 0) || (info.getRemainCount() == 0)
                        || (info.getLuckest().trim().length() > 0))
                        && redBags.get(i).isObatained()) {
                    redBags.remove(i);
                } else {
                    RedBag redbag = redBags.get(i);
                    redbag.enity.setRemain_value(info.getRemain());
                    redbag.enity.setRemain_count(info.getRemainCount());
                }
                break;
            }
        }
        // Forwarded even when no stored bag matched.
        informRedbagObatain(info);
    }

    /**
     * Splits on commas, trims each entry and compares exactly; toUser must not be null. For
     * example, "a, b" with "b" gives true, and with "ab" gives false.
     */
    static boolean isRecipient(String toUser, String userId) {
        for (String id : toUser.split(",")) {
            if (id.trim().equals(userId)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the stored entity object itself, so changes made by the caller affect the list, or
     * null when no bag has that id.
     */
    public RedBagEnity getRedbagEnityById(int id) {
        int size = redBags.size();
        for (int i = 0; i < size; i++) {
            if (redBags.get(i).enity.getPacket_id() == id) {
                return redBags.get(i).enity;
            }
        }
        return null;
    }

    /**
     * Id 0 only re-runs the announcement. Otherwise info gets the stored bag's target and sender
     * fields, the ones newObatain's person-bag filter reads. The bag is marked obtained, so the
     * next check moves on to another pending bag.
     */
    public void getRedbag(RedbagObatainInfo info) {
        LogUtil.i(TAG, "Get new red bag obatain" + info.getPacket_id());
        int id = info.getPacket_id();
        if (id == 0) {
            checkEnableRedBag();
            return;
        }
        for (int i = 0; i < redBags.size(); i++) {
            if (redBags.get(i).enity.getPacket_id() == id) {
                info.setTo_type(redBags.get(i).enity.getTo_type());
                info.setTo_user(redBags.get(i).enity.getTo_user());
                info.setFromUserId(redBags.get(i).enity.getFrom_user_id());
                info.setFromUserNick(redBags.get(i).enity.getFrom_user_nick());
                redBags.get(i).setObtained();
                LogUtil.i(TAG, " id=" + redBags.get(i).enity.getPacket_id() + "remain=" + redBags.get(i).enity.getRemain_value()
                        + " remainCount=" + redBags.get(i).enity.getRemain_count() + " getValue()=" + info.getValue() + " remain1=" + info.getRemain());
                break;
            }
        }
        checkEnableRedBag();
    }


    /**
     * Sends at most one message per call, for the highest-id bag that still needs notice.
     */
    public void checkEnableRedBag() {
        String userId = BoboChat.getInstance().getUserInfo().getUserid();
        String roomId = BoboChat.getInstance().getChatroomID();
        LogUtil.i(TAG, "start check Redbag" + userId + "room" + roomId + "listsize = " + redBags.size());
        for (int i = redBags.size() - 1; i >= 0; i--) {
            if (redBags.get(i).needToInform(roomId, userId)) {
                LogUtil.i(TAG, "inform red bag id = " + redBags.get(i).enity.getPacket_id());
                informNewRedbag(redBags.get(i));
                break;
            }
        }
    }


    private void informRedbagObatain(RedbagObatainInfo info) {
        if (info == null) {
            return;
        }
        Bundle bundle = new Bundle();
        // what 4005 marks a claim result, apart from 4004 for a new bag; the receiver reads the
        // info from the bundle under this key.
        Message message = Message.obtain(null, 4005);
        bundle.putParcelable("key_parcel_redbag_obatin", info);
        message.setData(bundle);
        handlerSendMsg(message);
    }

    private void informNewRedbag(RedBag enity) {
        if (enity == null || enity.enity == null) {
            return;
        }
        Bundle bundle = new Bundle();
        Message message = Message.obtain(null, 4004);
        bundle.putParcelable("key_parcel_redbag_enity", enity.enity);
        message.setData(bundle);
        handlerSendMsg(message);

    }

    /**
     * Without a handler the message is logged and discarded, not queued.
     */
    private void handlerSendMsg(Message message) {
        if (handler == null) {
            LogUtil.e(TAG, "handler is null");
            return;
        }
        handler.sendMessage(message);
    }

    private void sortRedBagByRank() {
        if (redBags.size() > 0) {
            Collections.sort(redBags, mc);
        }
    }


}

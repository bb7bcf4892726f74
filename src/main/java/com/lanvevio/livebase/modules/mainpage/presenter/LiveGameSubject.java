/*
 * Fans live-room events out to a list of observers. A single instance is created on the first
 * getInstance call, and its constructor takes the observer Vector from LiveObservers. Each notify
 * method walks that Vector and calls one method on every observer of the listener type it targets.
 * The target is mostly LiveGameListener, with LiveDialogListener for guardian requests and
 * LiveGiftBagListener for gift-bag updates, and other observers are skipped without error.
 * notifyObservers alone calls update on all of them. Every callback runs on the caller's thread,
 * in Vector order.
 */
package com.lanvevio.livebase.modules.mainpage.presenter;

import com.lanvevio.ientitybase.bobochat.BoboChatroomMember;
import com.lanvevio.ientitybase.bobochat.BoboGiftItem;
import com.lanvevio.ientitybase.bobochat.BoboTextMessage;
import com.lanvevio.ientitybase.bobochat.ChatroomBroadcastEntity;
import com.lanvevio.ientitybase.bobochat.LotteryDrawEntity;
import com.lanvevio.ientitybase.bobochat.RedBag.RedbagObatainInfo;
import com.lanvevio.ientitybase.entity.live.LiveChatMessageEntity;
import com.lanvevio.ientitybase.entity.live.LiveResponseGiftList;
import com.lanvevio.livebase.modules.mainpage.game.common.entity.GameStateEntity;

import java.util.List;
import java.util.Vector;

public class LiveGameSubject {

    /**
     * Created lazily by getInstance and never reset by this class.
     */
    private static LiveGameSubject INSTANCE;
    /**
     * Filled once from LiveObservers in the constructor; this class never adds or removes entries
     * itself.
     */
    private Vector<LiveObserver> mObservers;

    public static LiveGameSubject getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new LiveGameSubject();
        }
        return INSTANCE;
    }

    private LiveGameSubject() {
        mObservers = LiveObservers.getInstance().getObservers();
    }

    /**
     * 通知 UI 有房间信息可以显示了
     */
    public void notifyRoomInfoAvailable() {
        // A Vector's for-each iterator is fail-fast, so an observer that registers or unregisters
        // while any notify loop in this class is running causes a ConcurrentModificationException.
        for (LiveObserver observer : mObservers) {
            // Only LiveGameListener instances are called. For example, with observers [A, a
            // LiveGameListener; B, a LiveGiftBagListener], only A.setupLiveRoomInfo() runs.
            if (observer instanceof LiveGameListener) {
                ((LiveGameListener) observer).setupLiveRoomInfo();
            }
        }
    }

    /**
     * 通知界面背景模糊任务完成
     */
    public void notifyLoadingBackgroundFinished(boolean result) {
        for (LiveObserver observer : mObservers) {
            if (observer instanceof LiveGameListener) {
                ((LiveGameListener) observer).setBluredBackground(result);
            }
        }
    }


    /**
     * 通知抽奖
     */
    public void notifyLotteryDraw(LotteryDrawEntity entity, boolean isOpen, boolean isJiangping) {
        for (LiveObserver observer : mObservers) {
            if (observer instanceof LiveGameListener) {
                ((LiveGameListener) observer).showLotteryDraw(entity, isOpen, isJiangping);
            }
        }
    }

    /**
     * 成员进出直播间通知
     */
    public void notifyMemberAccessRoom(boolean isEnter, BoboChatroomMember member) {
        for (LiveObserver observer : mObservers) {
            if (observer instanceof LiveGameListener) {
                ((LiveGameListener) observer).renderUserAccessRoom(isEnter, member);
            }
        }
    }

    /**
     * 通知所有的 View
     */
    public void notifyObservers(LiveBundle bundle) {
        for (LiveObserver observer : mObservers) {
            // No type filter: every observer's update receives the same bundle reference.
            observer.update(bundle);
        }
    }

    /**
     * 成员变化通知
     */
    public void notifyMembersChanged() {
        for (LiveObserver observer : mObservers) {
            if (observer instanceof LiveGameListener) {
                ((LiveGameListener) observer).renderUserList();
            }
        }
    }

    /**
     * 接收到礼物信息
     */
    public void notifyGiftArrived(BoboGiftItem giftItem) {
        for (LiveObserver observer : mObservers) {
            if (observer instanceof LiveGameListener) {
                ((LiveGameListener) observer).renderGiftList(giftItem);
            }
        }
    }


    /**
     * 接收到私信信息
     */
    public void notifyPrivateMsgArrived(BoboTextMessage message) {
        for (LiveObserver observer : mObservers) {
            if (observer instanceof LiveGameListener) {
                ((LiveGameListener) observer).renderPrivateMessage(message);
            }
        }
    }

    /**
     * 接收到红包
     */
    public void notifyGetRedPacket() {
        for (LiveObserver observer : mObservers) {
            if (observer instanceof LiveGameListener) {
                ((LiveGameListener) observer).getRedPacket();
            }
        }
    }

    /**
     * 接收到聊天信息
     */
    public void notifyMessageArrived(LiveChatMessageEntity entity) {
        for (LiveObserver observer : mObservers) {
            if (observer instanceof LiveGameListener) {
                ((LiveGameListener) observer).renderMessageList(entity);
            }
        }
    }

    /**
     * 接收到广播信息
     */
    public void notifySendBroadcast(ChatroomBroadcastEntity entity) {
        for (LiveObserver observer : mObservers) {
            if (observer instanceof LiveGameListener) {
                ((LiveGameListener) observer).sendBroadcast(entity);
            }
        }
    }

    /**
     * 申请守护对话
     */
    public void notifyApplyShouHu(boolean isShouHu, boolean isHasGetShouHuCoin, boolean isCheck, int shouHuId) {
        for (LiveObserver observer : mObservers) {
            // Targets LiveDialogListener rather than LiveGameListener, so guardian prompts reach
            // dialog observers only.
            if (observer instanceof LiveDialogListener) {
                ((LiveDialogListener) observer).applyShouHu(isShouHu, isHasGetShouHuCoin, isCheck, shouHuId);
            }
        }
    }

    /**
     * 更新礼包列表
     */
    public void notifyUpdateGiftBagList(LiveResponseGiftList data) {
        for (LiveObserver observer : mObservers) {
            // Only LiveGiftBagListener observers receive the refreshed list.
            if (observer instanceof LiveGiftBagListener) {
                ((LiveGiftBagListener) observer).updateGiftBagList(data);
            }
        }
    }

    /**
     * 已经抢到大红包
     */
    public void notifyObtainedRedPacket(RedbagObatainInfo redbagObatainInfo, int money) {
        for (LiveObserver observer : mObservers) {
            // money is passed unchanged as the listener's int argument.
            if (observer instanceof LiveGameListener) {
                ((LiveGameListener) observer).obtainedRedPacket(redbagObatainInfo, money);
            }
        }
    }

    /**
     * 接收到私信列表
     */
    public void notifyPrivateMsgListArrived(List<BoboTextMessage> messageList) {
        for (LiveObserver observer : mObservers) {
            if (observer instanceof LiveGameListener) {
                ((LiveGameListener) observer).renderPrivateMessageList(messageList);
            }
        }
    }

    /**
     * 通知游戏界面状态
     */
    public void notifyRoomGameState(GameStateEntity gameStateEntity) {
        for (LiveObserver observer : mObservers) {
            // LiveGamePresenter.getState calls this for replies with status 200 whose kind is not
            // FragmentCreateEnum.NONE, before it calls the view's getStateBack.
            if (observer instanceof LiveGameListener) {
                ((LiveGameListener) observer).initGameState(gameStateEntity);
            }
        }
    }

}

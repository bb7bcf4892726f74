/*
 * Fans live-room events out to the observers held in the LiveObservers vector, through one lazily
 * created instance. Each notify method walks that vector in order and forwards its arguments to
 * the observers that implement the matching listener interface. Most methods target
 * LiveNormalListener, notifyApplyShouHu targets LiveDialogListener, notifyUpdateGiftBagList
 * targets LiveGiftBagListener, and notifyObservers sends a LiveBundle to every observer. Observers
 * of other types are skipped silently, so a call with no matching observer does nothing.
 */
package com.lanvevio.livebase.modules.mainpage.presenter;

import com.lanvevio.ientitybase.bobochat.BoboChatroomMember;
import com.lanvevio.ientitybase.bobochat.BoboGiftItem;
import com.lanvevio.ientitybase.bobochat.BoboTextMessage;
import com.lanvevio.ientitybase.bobochat.ChatroomBroadcastEntity;
import com.lanvevio.ientitybase.bobochat.LotteryDrawEntity;
import com.lanvevio.ientitybase.bobochat.RedBag.RedbagObatainInfo;
import com.lanvevio.ientitybase.entity.FeaturedEntity;
import com.lanvevio.ientitybase.entity.live.LiveChatMessageEntity;
import com.lanvevio.ientitybase.entity.live.LiveResponseGiftList;

import java.util.List;
import java.util.Vector;

public class LiveSubject {
    /**
     * Created on the first getInstance call and then returned by every later call.
     */
    private static LiveSubject INSTANCE;
    /**
     * Read from LiveObservers once, when the single instance is constructed; every notify loop
     * iterates this one reference.
     */
    private Vector<LiveObserver> mObservers = LiveObservers.getInstance().getObservers();

    public static LiveSubject getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new LiveSubject();
        }
        return INSTANCE;
    }

    private LiveSubject() {
    }

    public void notifyObservers(final LiveBundle bundle) {
        // There is no type check here, unlike the other notify methods, so every registered
        // observer receives update, in vector order. Adding or removing observers from inside a
        // callback during the loop makes the Vector's fail-fast iterator throw
        // ConcurrentModificationException.
        for (LiveObserver observer : mObservers) {
            observer.update(bundle);
        }
    }

    public void notifyRoomInfoAvailable() {
        for (LiveObserver observer : mObservers) {
            // The instanceof filter decides delivery: an observer implementing several listener
            // interfaces gets only the call whose type is tested in that method.
            if (observer instanceof LiveNormalListener) {
                ((LiveNormalListener) observer).setupLiveRoomInfo();
            }
        }
    }

    public void notifyGiftArrived(BoboGiftItem giftItem) {
        for (LiveObserver observer : mObservers) {
            if (observer instanceof LiveNormalListener) {
                ((LiveNormalListener) observer).renderGiftList(giftItem);
            }
        }
    }

    public void notifyMessageArrived(LiveChatMessageEntity entity) {
        for (LiveObserver observer : mObservers) {
            if (observer instanceof LiveNormalListener) {
                ((LiveNormalListener) observer).renderMessageList(entity);
            }
        }
    }

    public void notifyPrivateMsgArrived(BoboTextMessage textMessage) {
        for (LiveObserver observer : mObservers) {
            if (observer instanceof LiveNormalListener) {
                ((LiveNormalListener) observer).renderPrivateMessage(textMessage);
            }
        }
    }

    public void notifyMembersChanged() {
        for (LiveObserver observer : mObservers) {
            if (observer instanceof LiveNormalListener) {
                ((LiveNormalListener) observer).renderUserList();
            }
        }
    }

    public void notifyPrivateMsgListArrived(List<BoboTextMessage> privateMsgList) {
        for (LiveObserver observer : mObservers) {
            if (observer instanceof LiveNormalListener) {
                ((LiveNormalListener) observer).renderPrivateMessageList(privateMsgList);
            }
        }
    }

    public void notifyLoadingBackgroundFinished(boolean isAlphaBg) {
        for (LiveObserver observer : mObservers) {
            if (observer instanceof LiveNormalListener) {
                ((LiveNormalListener) observer).setBluredBackground(isAlphaBg);
            }
        }
    }

    public void notifyMemberAccessRoom(boolean enterOrLeave, BoboChatroomMember boboUser) {
        for (LiveObserver observer : mObservers) {
            if (observer instanceof LiveNormalListener) {
                ((LiveNormalListener) observer).renderUserAccessRoom(enterOrLeave, boboUser);
            }
        }
    }

    public void notifyNetworkChanged(LiveBundle bundle) {
        for (LiveObserver observer : mObservers) {
            // The bundle is dereferenced only inside this filter, so a null bundle throws only
            // when at least one LiveNormalListener is registered.
            if (observer instanceof LiveNormalListener) {
                ((LiveNormalListener) observer).onNetworkChanged(bundle.netType);
            }
        }
    }

    public void notifyClearAllUiState() {
        for (LiveObserver observer : mObservers) {
            if (observer instanceof LiveNormalListener) {
                ((LiveNormalListener) observer).clearAllUIState();
            }
        }
    }

    public void notifyBeforePlaying() {
        for (LiveObserver observer : mObservers) {
            if (observer instanceof LiveNormalListener) {
                ((LiveNormalListener) observer).beforePlaying();
            }
        }
    }

    public void notifyShowSunnyButton(boolean isShow) {
        for (LiveObserver observer : mObservers) {
            if (observer instanceof LiveNormalListener) {
                ((LiveNormalListener) observer).showFrameLayoutSingSunny(isShow);
            }
        }
    }

    public void notifyGetRedPacket() {
        for (LiveObserver observer : mObservers) {
            if (observer instanceof LiveNormalListener) {
                ((LiveNormalListener) observer).getRedPacket();
            }
        }
    }

    public void notifyObtainedRedPacket(RedbagObatainInfo entity, int gotRedCount) {
        for (LiveObserver observer : mObservers) {
            if (observer instanceof LiveNormalListener) {
                ((LiveNormalListener) observer).obtainedRedPacket(entity, gotRedCount);
            }
        }
    }

    public void notifySendBroadcast(ChatroomBroadcastEntity entity) {
        for (LiveObserver observer : mObservers) {
            if (observer instanceof LiveNormalListener) {
                ((LiveNormalListener) observer).sendBroadcast(entity);
            }
        }
    }

    public void notifyApplyShouHu(boolean isCanApply, boolean shouhuSwitch, boolean isOnFeatured, int gotRedCount) {
        for (LiveObserver observer : mObservers) {
            // Only LiveDialogListener observers receive this call; LiveNormalListener observers
            // that do not also implement it are skipped.
            if (observer instanceof LiveDialogListener) {
                ((LiveDialogListener) observer).applyShouHu(isCanApply, shouhuSwitch, isOnFeatured, gotRedCount);
            }
        }
    }

    public void notifyUpdatePlayerSeekBar(int progress, int max) {
        for (LiveObserver observer : mObservers) {
            // The progress and max values are forwarded unchecked; no range is enforced at this
            // point.
            if (observer instanceof LiveNormalListener) {
                ((LiveNormalListener) observer).updatePlayerSeekBar(progress, max);
            }
        }
    }

    public void notifyUpdatePlayerSeekBarPlayBtn(boolean isPlaying) {
        for (LiveObserver observer : mObservers) {
            if (observer instanceof LiveNormalListener) {
                ((LiveNormalListener) observer).updatePlayerSeekBarPlayBtn(isPlaying);
            }
        }
    }

    public void notifyLotteryDraw(LotteryDrawEntity entity, boolean isShow, boolean isCanShare) {
        for (LiveObserver observer : mObservers) {
            if (observer instanceof LiveNormalListener) {
                ((LiveNormalListener) observer).showLotteryDraw(entity, isShow, isCanShare);
            }
        }
    }

    public void notifyUpdateGiftBagList(LiveResponseGiftList giftBagList) {
        for (LiveObserver observer : mObservers) {
            // Gift-bag lists go only to LiveGiftBagListener observers, not to LiveNormalListener.
            if (observer instanceof LiveGiftBagListener) {
                ((LiveGiftBagListener) observer).updateGiftBagList(giftBagList);
            }
        }
    }

    public void notifyShowFeatureButton(FeaturedEntity entity) {
        for (LiveObserver observer : mObservers) {
            if (observer instanceof LiveNormalListener) {
                ((LiveNormalListener) observer).showFeatureButton(entity);
            }
        }
    }
}

/*
 * Observer type that LiveGameSubject.notifyUpdateGiftBagList targets with refreshed gift-bag
 * lists.
 */
package com.lanvevio.livebase.modules.mainpage.presenter;

import com.lanvevio.ientitybase.entity.live.LiveResponseGiftList;

public interface LiveGiftBagListener extends LiveObserver {

    /*
     * 更新礼包列表
     */
    void updateGiftBagList(LiveResponseGiftList data);

}

/*
 * Lazily created singleton observer that receives child-change messages for the kingdom game's
 * fragment, treats the fragment as a KingInterface and logs message type 0.
 */
package com.lanvevio.livebase.modules.mainpage.game.game_kingdoms.presenter;

import com.lanvevio.base.util.LogUtil;
import com.lanvevio.livebase.modules.mainpage.game.common.gameinterface.FragmentInterface;
import com.lanvevio.livebase.modules.mainpage.game.common.gameinterface.abstractclass.AbstractFragmentObserver;

import java.util.List;

public class KingObserverRealize extends AbstractFragmentObserver {

    private KingObserverRealize() {
    }

    private static KingObserverRealize INSTANCE;

    /**
     * Double-checked locking creates the one instance on the first call, and later calls return
     * it.
     */
    public static KingObserverRealize newInstance() {
        if (INSTANCE == null) {
            synchronized (KingObserverRealize.class) {
                if (INSTANCE == null) {
                    INSTANCE = new KingObserverRealize();
                }
            }
        }
        return INSTANCE;
    }

    @Override
    protected void notifyChildChange(FragmentInterface fragmentInterface, int type, List<Object> params) {
        // Throws ClassCastException if the fragment does not implement KingInterface.
        KingInterface kingInterface = (KingInterface) fragmentInterface;

        if (type == 0) {
            LogUtil.i("dev", "KingObserverRealize 传递消息");
        }
    }
}

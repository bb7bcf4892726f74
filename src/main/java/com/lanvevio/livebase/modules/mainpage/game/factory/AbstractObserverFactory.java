/*
 * notifyChange asks the subclass's createSubject for a subject tied to the given fragment and
 * forwards the event id and arguments to it. createSubject is called again on every notification.
 */
package com.lanvevio.livebase.modules.mainpage.game.factory;

import com.lanvevio.livebase.modules.mainpage.game.common.gameinterface.FragmentInterface;
import com.lanvevio.livebase.modules.mainpage.game.common.gameinterface.abstractclass.AbstractFragmentObserver;

public abstract class AbstractObserverFactory {

    abstract AbstractFragmentObserver createSubject(FragmentInterface fragmentInterface);

    public final void notifyChange(FragmentInterface fragmentInterface, int eventId, Object... arg){
        createSubject(fragmentInterface).notifyChange(fragmentInterface, eventId, arg);
    }


}

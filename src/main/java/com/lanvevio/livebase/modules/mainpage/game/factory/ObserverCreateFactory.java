/*
 * A concrete observer factory whose createSubject returns null for every fragment passed to it,
 * whatever that fragment is.
 */
package com.lanvevio.livebase.modules.mainpage.game.factory;

import com.lanvevio.livebase.modules.mainpage.game.common.gameinterface.FragmentInterface;
import com.lanvevio.livebase.modules.mainpage.game.common.gameinterface.abstractclass.AbstractFragmentObserver;

public class ObserverCreateFactory extends AbstractObserverFactory{
    @Override
    AbstractFragmentObserver createSubject(FragmentInterface fragmentInterface) {
        return null;
    }
}

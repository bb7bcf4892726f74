/*
 * Callers chain prepare(state, bundle) and then show(manager, containerId). prepare asks the
 * subclass's createFragment for a fragment matching the state's kind, hands it the state entity,
 * and records it both as pending and as the top fragment. If the removal flag is set and the
 * previous top fragment is still reachable, prepare removes it before building the new one. show
 * falls back to the weak top reference when nothing is pending, so a second show re-shows the same
 * fragment while it is still alive.
 */
package com.lanvevio.livebase.modules.mainpage.game.factory;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import com.lanvevio.livebase.modules.mainpage.game.common.entity.GameStateEntity;
import com.lanvevio.livebase.modules.mainpage.game.common.entity.gameenum.FragmentCreateEnum;
import com.lanvevio.livebase.modules.mainpage.game.common.gameinterface.FragmentInterface;

import java.lang.ref.WeakReference;

/**
 * Builds the current game fragment and shows it. A prepared fragment is held strongly until it is
 * shown; after that only a weak reference is kept, so this factory does not keep it alive.
 */
public abstract class AbstractFragmentFactory {

    private WeakReference<FragmentInterface> mFragmentTopInterface;

    private FragmentInterface                mPendingFragment;

    /**
     * Starts true, so each prepare removes the prior fragment unless a subclass turns this off.
     */
    private boolean                          isRemove;

    public AbstractFragmentFactory() {
        isRemove = true;
    }

    public final AbstractFragmentFactory prepare(GameStateEntity gameStateEntity, Bundle bundle) {

        // With the flag off, the old fragment is left in place and only the weak reference is
        // replaced.
        if (mFragmentTopInterface != null && mFragmentTopInterface.get() != null && isRemove) {
            mFragmentTopInterface.get().remove();
            mFragmentTopInterface.clear();
            mFragmentTopInterface = null;
        }

        FragmentInterface fragment = createFragment(gameStateEntity.getKind(), bundle);
        mFragmentTopInterface = new WeakReference<>(fragment);
        mPendingFragment = fragment;

        fragment.setStateEntity(gameStateEntity);

        return this;
    }

    abstract FragmentInterface createFragment(FragmentCreateEnum pattern, Bundle bundle);

    public final AbstractFragmentFactory show(FragmentManager fragmentManager, int containerId) {
        FragmentInterface fragment = mPendingFragment != null ? mPendingFragment
                : mFragmentTopInterface != null ? mFragmentTopInterface.get() : null;
        // Clearing the pending slot drops the strong reference, leaving only the weak one after
        // the first show.
        mPendingFragment = null;
        if (fragment != null) {
            fragment.show(fragmentManager, containerId);
        }

        return this;
    }


    /**
     * Protected, so only subclasses can switch off removal; it returns this for chaining with
     * prepare and show.
     */
    protected AbstractFragmentFactory isRemove(boolean isRemove){
        this.isRemove = isRemove;

        return this;
    }
}

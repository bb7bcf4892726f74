/*
 * Base for the game fragments: it adds and shows itself in a given container, removes itself only
 * while attached, keeps the latest game state passed to setStateEntity, and shows state-change
 * messages as toasts. Subclasses that override these methods must call the super versions, as
 * @CallSuper requires.
 */
package com.lanvevio.livebase.modules.mainpage.game.common.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentManager;

import com.lanvevio.base.AppContext;
import com.lanvevio.base.mvp.BaseFragmentPresenter;
import com.lanvevio.base.util.ToastUtil;
import com.lanvevio.ibobobase.common.mvp.BaseMvpFragment;
import com.lanvevio.ibobobase.util.FragmentUtils;
import com.lanvevio.livebase.modules.mainpage.game.common.entity.GameStateEntity;
import com.lanvevio.livebase.modules.mainpage.game.common.gameinterface.FragmentInterface;

/**
 * Description: 基类
 * <p>
 */
public abstract class AbstractGameFragment<P extends BaseFragmentPresenter> extends BaseMvpFragment<P> implements FragmentInterface {
    /**
     * Declared volatile so that a state set on one thread is seen by reads on another;
     * setStateEntity is the only writer here.
     */
    @NonNull
    protected volatile GameStateEntity mGameStateEntity;


    public AbstractGameFragment() {
    }

    @CallSuper
    @Override
    public void show(FragmentManager manager, int containerId) {
        FragmentUtils.addFragment(manager, this, containerId);
        FragmentUtils.showFragment(this);
    }


    @CallSuper
    @Override
    public void remove() {
        // Guarded by isAdded, so calling remove on a fragment that was never added, or was already
        // removed, does nothing.
        if (isAdded()) {
            FragmentUtils.removeFragment(this);
        }

    }

    @CallSuper
    @Override
    public void setStateEntity(@NonNull GameStateEntity mGameStateEntity) {
        this.mGameStateEntity = mGameStateEntity;
    }

    @CallSuper
    @Override
    public void gameStateChange(String msg) {
        ToastUtil.showToast(AppContext.mContext,msg);
    }

}

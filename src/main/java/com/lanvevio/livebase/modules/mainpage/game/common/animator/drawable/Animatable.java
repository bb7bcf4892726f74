/*
 * Contract for an animated drawable: start, stop and query its run state, hand it a BeanPresenter
 * with its frame data, and register AnimatorListener callbacks.
 */
package com.lanvevio.livebase.modules.mainpage.game.common.animator.drawable;

import com.lanvevio.livebase.modules.mainpage.game.common.animator.drawable.bean.BeanPresenter;
import com.lanvevio.livebase.modules.mainpage.game.common.animator.drawable.callback.AnimatorListener;

public interface Animatable<Bean extends BeanPresenter> {
    void start();

    void stop();

    boolean isRunning();

    /**
     * 设置属性
     *
     * @param bean
     */
    void setBeanPresenter(Bean bean);

    /**
     * 设置监听
     *
     * @param listener
     */
    void addListener(AnimatorListener listener);

}

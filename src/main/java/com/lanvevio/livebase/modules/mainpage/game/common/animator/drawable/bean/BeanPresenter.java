/*
 * Marker type for data beans handed to renderers through setBeanPresenter.
 */
package com.lanvevio.livebase.modules.mainpage.game.common.animator.drawable.bean;

public interface BeanPresenter {
}

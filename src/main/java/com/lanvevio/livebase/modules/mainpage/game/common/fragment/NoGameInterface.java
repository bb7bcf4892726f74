package com.lanvevio.livebase.modules.mainpage.game.common.fragment;

import com.lanvevio.livebase.modules.mainpage.game.common.gameinterface.FragmentInterface;

/**
 * Description: 无小游戏页面接口
 * <p>
 */
public interface NoGameInterface extends FragmentInterface {

}

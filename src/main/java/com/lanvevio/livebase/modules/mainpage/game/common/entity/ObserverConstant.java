package com.lanvevio.livebase.modules.mainpage.game.common.entity;

/**
 * 观察者常量
 */

public class ObserverConstant {

    /**
     * 默认状态
     */
    public static final int NORMAL = 0;
}

package com.lanvevio.livebase.modules.mainpage.game.common.entity;

/**
 * 游戏常量
 */

public class GameConstant {

    /**
     * 游戏三国
     */
    public static final int KIND_THREE = 1;
    /**
     * 出手小鹿
     */
    public static final int GRIP_MONKEY = 2;
    /**
     * 大灰狼
     */
    public static final int KIND_WOLF = 3;
    /**
     * 抓娃娃
     */
    public static final int BABY_CRANE = 4;
    /**
     * 初始化状态
     */
    public static final int NONE = 0;

    /**
     * 准备阶段
     */
    public static final int STATE_READY = 0;
    /**
     * 游戏阶段
     */
    public static final int STATE_DURING = 1;
    /**
     * 结算阶段
     */
    public static final int STATE_RESULT = 2;

    /**
     * 游戏公共请求延时
     */
    public static final long REQUEST_DELAY = 2000;

    /**
     * 刷新游戏币延时
     */
    public static final long UPDATE_COIN_DELAY = 2000;

    /**
     * 种子币
     */
    public static final int COIN_KIND_SEED = 1;
    /**
     * 阳光币
     */
    public static final int COIN_KIND_SUNSHINE = 2;
}

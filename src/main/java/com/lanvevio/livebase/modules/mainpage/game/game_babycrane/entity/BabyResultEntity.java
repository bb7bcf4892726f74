/*
 * Carries the outcome of one grab; isSuccess is true when the doll was caught.
 */
package com.lanvevio.livebase.modules.mainpage.game.game_babycrane.entity;

/**
 * 抓娃娃结果：success 为 true 表示抓中了
 */
public class BabyResultEntity {

    private boolean success;

    public boolean isSuccess() {
        return success;
    }
}

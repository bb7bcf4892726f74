package com.lanvevio.livebase.modules.mainpage.game.game_kingdoms.entity;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Kingdoms的压分种类
 */

@Retention(RetentionPolicy.SOURCE)
public @interface CoinKind {
}

/*
 * Holds the supportid read from a start-game reply and the coin count read from a result reply.
 */
package com.lanvevio.livebase.modules.mainpage.game.game_grip_monkey.entity;

public class GripResultEntity {

    private String supportid;
    private int coin;

    public int getCoin() {
        return coin;
    }

    public String getSupportid() {
        return supportid;
    }
}

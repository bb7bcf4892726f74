/*
 * Supplies fixed display-type codes: 5 for normal, 0 for VR inbox, 3 for VR outbox.
 */
package com.lanvevio.splayer.player.LiveDisplay;

public class LiveDisplayTypeZhanqi implements LiveDisplayType {
    @Override
    public int getNormalDisplayType() {
        return 5;
    }

    @Override
    public int getVrInboxDisplayType() { return 0; }

    @Override
    public int getVrOutboxDisplayType() {
        return 3;
    }
}

/*
 * Supplies fixed display-type codes: 5 for normal and for VR inbox, 6 for VR outbox.
 */
package com.lanvevio.splayer.player.LiveDisplay;

public class LiveDisplayTypeKK implements LiveDisplayType {
    @Override
    public int getNormalDisplayType() {
        return 5;
    }

    @Override
    public int getVrInboxDisplayType() { return 5; }

    @Override
    public int getVrOutboxDisplayType() {
        return 6;
    }
}

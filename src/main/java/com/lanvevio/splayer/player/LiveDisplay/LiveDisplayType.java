/*
 * Lets each implementation supply its own integer codes for normal, VR inbox and VR outbox
 * display.
 */
package com.lanvevio.splayer.player.LiveDisplay;

public interface LiveDisplayType {
    int getNormalDisplayType();
    int getVrInboxDisplayType();
    int getVrOutboxDisplayType();
}

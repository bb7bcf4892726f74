/*
 * Passes one soft-keyboard result to the player: either a close request or a new input string,
 * then a closed notice when status is 1.
 */
package com.unity3d.player;

final class SoftInputAction extends UnityPlayer.c
{
    final UnityPlayer player;
    final boolean closeRequested;
    final String inputString;
    final int status;

    SoftInputAction(UnityPlayer player, boolean closeRequested, String inputString, int status)
    {
        player.super((byte) 0);
        this.player = player;
        this.closeRequested = closeRequested;
        this.inputString = inputString;
        this.status = status;
    }

    @Override
    public final void a()
    {
        // A close request wins, so inputString is ignored whenever closeRequested is true.
        if (this.closeRequested) {
            UnityPlayer.access$25900(this.player);
        } else if (this.inputString != null) {
            this.player.nativeSetInputString(this.inputString);
        }
        // Checked apart from the branch above, so status 1 reports closing after either path.
        if (this.status == 1) {
            this.player.nativeSoftInputClosed();
        }
    }
}

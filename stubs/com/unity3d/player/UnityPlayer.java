// Stand-in for Unity's UnityPlayer (com.unity3d.player), which ships only with the Unity engine and
// is not on Maven Central; the real one hands its work to the engine's native library. This one is
// a plain FrameLayout with no engine behind it: messages to the engine and the soft-input results
// SoftInputAction passes on go nowhere.
package com.unity3d.player;

import android.content.Context;
import android.widget.FrameLayout;

public class UnityPlayer extends FrameLayout {

    public UnityPlayer(Context context) {
        super(context);
    }

    /** Sends a message to a method of a game object; there is no engine to receive it. */
    public static void UnitySendMessage(String gameObject, String methodName, String message) {
    }

    /** Closes the soft-input dialog; this player never opens one. */
    static void access$25900(UnityPlayer player) {
    }

    void nativeSetInputString(String input) {
    }

    void nativeSoftInputClosed() {
    }

    /** An action on this player, run as a Runnable. */
    abstract class c implements Runnable {

        c(byte unused) {
        }

        public abstract void a();

        @Override
        public final void run() {
            a();
        }
    }
}

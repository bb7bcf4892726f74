/*
 * Forwards strings from Java to the Unity scene object named by UNITY_OBJ through
 * UnityPlayer.UnitySendMessage, which carries a single string argument, so the numbered variants
 * first join several values into one string, each with its own separator.
 */
package com.google.unity;

import com.unity3d.player.UnityPlayer;

public class UnityUitl {
    static final String UNITY_OBJ = "BOBOManager";

    public static void sendMsg(String methodName, String message) {
        UnityPlayer.UnitySendMessage(UNITY_OBJ, methodName, message);
    }

    /**
     * Joins with "[*]", so ("a", "b") arrives as "a[*]b".
     */
    public static void sendMsg1(String methodName, String... message) {
        UnityPlayer.UnitySendMessage(UNITY_OBJ, methodName, getString("[*]", message));
    }

    public static void sendMsg2(String methodName, String... message) {
        UnityPlayer.UnitySendMessage(UNITY_OBJ, methodName, getString("_", message));
    }

    public static void sendMsg3(String methodName, String... message) {
        UnityPlayer.UnitySendMessage(UNITY_OBJ, methodName, getString("*",message));
    }

    public static void sendCMDMsg(String message) {
        UnityPlayer.UnitySendMessage(UNITY_OBJ, "ReceiveLiveCmdMessage", message);
    }

    /**
     * Appends the separator after every value, then deletes from the last separator to the end, so
     * "x_y_" becomes "x_y"; a null or empty array gives "".
     */
    private static String getString(String separator, String... message) {
        if (null != message && message.length > 0) {
            StringBuilder sb = new StringBuilder();
            for (String str : message) {
                sb.append(str).append(separator);
            }
            sb.delete(sb.lastIndexOf(separator), sb.length());
            return sb.toString();
        }
        return "";
    }
}

// Stand-in for the Baidu Mobile Stats SDK (com.baidu.mobstat). Maven Central serves only
// mtj-sdk 4.0.7.6, which lacks the onResume(Context)/onPause(Context) forms the code calls. These
// are the four static methods the code calls; nothing is recorded or sent anywhere.
package com.baidu.mobstat;

import android.content.Context;

import java.util.Map;

public class StatService {

    public static void start(Context context) {
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void onEvent(Context context, String eventId, String label, int acc, Map<String, String> attributes) {
    }
}

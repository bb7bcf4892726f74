/*
 * Static build flags and fixed id getters. DEBUG is the only flag that can change at run time:
 * class initialization turns it on when a marker file exists at the external storage root. Each
 * getter returns a literal matching the BuildConfig field of the same meaning.
 */
package com.lanvevio.base;

import android.os.Environment;

import java.io.File;

public class BuildProfile {
    public static final int IS_TV = 0; //1:tv apk, 0:mobile apk

    // debugging
    public static boolean DEBUG = false;

    // test
    public static final boolean MOGUO_TEST = false;
    public static final boolean JUGAO_TEST = false;

    public static final boolean TEST_FEATURE = false;

    // features
    public static final boolean WANGSU = false;

    static { // init debugging
        try {
            // Checked once when the class loads, so creating the file later has no effect until
            // the process restarts; any exception, such as denied storage access, leaves DEBUG
            // false.
            File file = new File(Environment.getExternalStorageDirectory() + "/debug_0110_debug.txt");
            if (file.exists()) {
                DEBUG = true;
            }
        } catch (Exception e) {
        }
    }

    /**
     * These getters return literals rather than reading BuildConfig, so changing a value in one
     * place does not change it in the other.
     */
    public static String getAdviewId()
    {
        return "YOUR_ADVIEW_ID";
    }

    public static String getDRAgentID()
    {
        return "YOUR_DRAGENT_ID";
    }

    public static String getPlatformConfig_Mobile_Appid()
    {
        return "YOUR_CMCC_APP_ID";
    }

    public static String getPlatformConfig_Mobile_Appkey()
    {
        return "YOUR_CMCC_APP_KEY";
    }

    public static String getSwoAppId()
    {
        return "YOUR_SWO_APP_ID";
    }

    public static String getSwoCategory()
    {
       return "3701";
    }

    public static String getSwoSpaceId()
    {
        return "YOUR_SWO_SPACE_ID";
    }

    public static String getWXPayAPI()
    {
       return "YOUR_WECHAT_APP_ID";
    }

}

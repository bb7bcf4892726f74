/*
 * Static helpers that read device, SIM, network and app-package details and change window,
 * keyboard and system display settings for an Android app. Identity and location results are kept
 * in the "com_lanvevio_splayer" store obtained through BoboSp. getDeviceId reads its cached value
 * there before asking TelephonyManager, and getLocationInfo and the shared locationListener both
 * write the latest coordinates there. The version helpers read PackageManager and can shift the
 * numbers through AppContext.isBoBoApp. Brightness work happens either on the current window's
 * layout parameters or on Settings.System, where API 23+ needs the write-settings grant first.
 */
package com.lanvevio.base.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.graphics.Rect;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.provider.Settings.SettingNotFoundException;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.lanvevio.base.AppContext;
import com.lanvevio.base.sp.BoboSp;

import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.List;

/**
 * 设备相关的
 */
public class DeviceUtil {

    /**
     * Codes returned by getNetworkState; they are plain ordinals, so callers must compare with
     * these constants rather than treat them as speeds.
     */
    public static final int NETWORK_2G = 1;
    public static final int NETWORK_3G = 2;
    public static final int NETWORK_4G = 3;
    public static final int NETWORK_WIFI = 4;
    public static final int NETWORK_NONE = 5;

    /**
     * 先从存储里面拿去，存储里不存在，再拿api，并将结果存储
     *
     * @param context
     * @return 较稳定的设备唯一标识
     */
    @SuppressLint("MissingPermission")
    public static String getDeviceId(Context context) {
        String key = "key_sp_device_uuid";
        // The cache read comes first, so once an id has been stored the telephony service is never
        // queried again for the life of that store.
        String deviceUUIDCache = BoboSp.getSP("com_lanvevio_splayer")
                .getString(key, "");
        if (!TextUtils.isEmpty(deviceUUIDCache)) {
            return deviceUUIDCache;
        }
        String deviceId = null;
        // A failure anywhere in this block, such as a SecurityException from getDeviceId when the
        // phone-state permission is missing, goes to the outer catch and returns whatever was read
        // so far, usually null.
        try {
            // 获取uuid
            TelephonyManager tm = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            deviceId = tm.getDeviceId();
            // The MEID is tried only when the first id is blank, and its own failure is swallowed
            // here so a blank or null result still flows on to the checks below.
            if (StringUtil.isBlank(deviceId)) {
                try {
                    deviceId = tm.getMeid();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Blank ids are not cached, so a device that yields no id retries the telephony lookup
            // on every call instead of remembering an empty value.
            if (!StringUtil.isBlank(deviceId)) {
                // 保存deviceId
                BoboSp.getSP("com_lanvevio_splayer").put(key, deviceId);
            }
            return deviceId;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return deviceId;
    }

    /**
     * 应用程序卸载后，该值将会被重置。设备恢复出厂设置时，该值将被重置。设备root后，该值可能会重置。
     *
     * @param context
     * @return String
     */
    public static String getAndroidId(Context context) {
        // Reads the secure ANDROID_ID setting directly on every call, with no caching and no
        // exception handling.
        String ANDROID_ID = Settings.Secure.getString(
                context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return ANDROID_ID;
    }

    /**
     * 获取sim卡的IMSI
     *
     * @param context
     * @return
     */
    public static String getSubscriberId(Context context) {
        // Unlike getDeviceId there is no try/catch, so a missing permission propagates to the
        // caller; a device without a SIM can yield null.
        String imsi = ((TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE)).getSubscriberId();
        return imsi;
    }

    /**
     * 获取手机本机号码
     *
     * @param context
     * @return
     */
    public static String getLocalNumber(Context context) {
        TelephonyManager tm = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        // The line number may come back null or empty when the SIM does not record it, and a
        // missing permission is not caught here.
        return tm.getLine1Number();
    }

    /**
     * *获取手机mode
     *
     * @param context
     * @return
     */
    @SuppressLint("MissingPermission")
    public static String getMobileModel(Context context) {
        try {
            // The "未知" fallback is reached only if reading Build.MODEL throws; otherwise the value
            // is returned as is.
            return Build.MODEL;
        } catch (Exception e) {
        }
        return "未知";
    }

    /**
     * * 获取手机品牌
     *
     * @return
     */
    public static String getMobileBrand() {
        try {
            return Build.BRAND;
        } catch (Exception e) {
        }
        return "";
    }

    /**
     * 保持屏幕常亮
     *
     * @param activity
     */
    public static void requireScreenOn(Activity activity) {
        Window window = activity.getWindow();
        // Setting the flag with itself as the mask turns keep-screen-on on without touching other
        // window flags; releaseScreenOn clears just that bit.
        window.setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * 解除：保持屏幕常亮
     *
     * @param activity
     */
    public static void releaseScreenOn(Activity activity) {
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * 设置当前Activity的亮度
     *
     * @param activity
     * @param brightness
     */
    public static void setScreenBrightness(Activity activity, int brightness) {
        Window window = activity.getWindow();
        // The int is widened into the window's float brightness without scaling, so 1 gives full
        // brightness and 0 the darkest level; setCurrentWindowBrightness is the variant that maps
        // a 0–255 value.
        WindowManager.LayoutParams layoutParams = activity.getWindow()
                .getAttributes();
        layoutParams.screenBrightness = brightness;
        window.setAttributes(layoutParams);
    }

    public static int getSystemScreenBrightness(Context context) {
        int systemBrightness = 0;
        try {
            // Returns the raw system brightness setting, typically 0–255; if the setting cannot be
            // found the method returns 0, which callers cannot tell apart from a real zero.
            systemBrightness = Settings.System.getInt(
                    context.getContentResolver(),
                    Settings.System.SCREEN_BRIGHTNESS);
        } catch (SettingNotFoundException e) {
            e.printStackTrace();
        }

        return systemBrightness;
    }

    /**
     * 修改系统屏幕亮度
     *
     * @param brightness
     */
    public static boolean setSystemScreenBrightness(Context context,
                                                    int brightness) {

        // Returns whether the write succeeded; on API 23+ it needs the write-settings grant that
        // stopAutoBrightness and startAutoBrightness request.
        return Settings.System.putInt(context.getContentResolver(),
                Settings.System.SCREEN_BRIGHTNESS, brightness);

    }

    /**
     * 设置当前窗口亮度
     *
     * @param progress
     */
    public static void setCurrentWindowBrightness(Context context,
                                                  int progress) {
        // The context must be an Activity, since it is cast directly to reach its window.
        Window window = ((Activity) context).getWindow();

        WindowManager.LayoutParams wl = window.getAttributes();
        if (progress == -1) {
            // 如果 progress == -1，就将屏幕亮度设置为跟随系统亮度
            // 屏幕亮度值的范围在（0.0 - 1.0）
            wl.screenBrightness = -1.0f;
        } else {

            // Zero and negative values other than -1 are raised to 1 so the window is never set
            // fully black; for example 0 becomes 1/255 ≈ 0.0039, 128 becomes about 0.502 and 255
            // becomes 1.0.
            progress = progress > 0 ? progress : 1;
            wl.screenBrightness = progress / 255.0F;

        }
        // Reassigning the attributes is what makes the window apply the changed brightness.
        window.setAttributes(wl);
    }

    public static boolean isAutoBrightness(Activity aty) {
        boolean automicBrightness = false;
        try {
            // True only when the system mode equals the automatic constant; manual mode returns
            // false.
            automicBrightness = Settings.System.getInt(
                    aty.getContentResolver(),
                    Settings.System.SCREEN_BRIGHTNESS_MODE) == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC;
        } catch (SettingNotFoundException e1) {
            e1.printStackTrace();
            // 读取不到时按自动亮度处理
            automicBrightness = true;
        }

        return automicBrightness;
    }


    /**
     * Switches the system brightness mode to manual so the window or system brightness set by
     * other helpers takes effect; on failure the exception is logged and swallowed.
     */
    public static void stopAutoBrightness(Activity aty) {
        try {
            if (Build.VERSION.SDK_INT >= 23) {
                // Without the write-settings grant, the mode is not changed in this call; the
                // settings page for this package is opened instead, and the caller must call again
                // after the user grants access.
                if (!Settings.System.canWrite(aty)) {
                    LogUtil.i("utils", "stopAutoBrightness req ");
                    Intent intent = new Intent(
                            Settings.ACTION_MANAGE_WRITE_SETTINGS);
                    intent.setData(Uri.parse("package:" + aty.getPackageName()));
                    // The new-task flag lets the settings screen be started from this context even
                    // outside the activity's own task.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    aty.startActivity(intent);
                } else {
                    LogUtil.i("utils", "stopAutoBrightness exe ");
                    Settings.System.putInt(aty.getContentResolver(),
                            Settings.System.SCREEN_BRIGHTNESS_MODE,
                            Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
                }
            } else {
                // Below API 23 the setting is written directly with no grant check.
                Settings.System.putInt(aty.getContentResolver(),
                        Settings.System.SCREEN_BRIGHTNESS_MODE,
                        Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
            }

        } catch (Exception e) {
            LogUtil.e("DeviceUtil", e.toString());
            e.printStackTrace();
        }
    }

    /**
     * Mirror of stopAutoBrightness that sets the mode back to automatic, with the same grant
     * request path on API 23+ and the same log-and-swallow handling.
     */
    public static void startAutoBrightness(Activity aty) {
        try {
            if (Build.VERSION.SDK_INT >= 23) {
                if (!Settings.System.canWrite(aty)) {
                    LogUtil.i("utils", "startAutoBrightness req ");
                    Intent intent = new Intent(
                            Settings.ACTION_MANAGE_WRITE_SETTINGS);
                    intent.setData(Uri.parse("package:" + aty.getPackageName()));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    aty.startActivity(intent);

                } else {
                    LogUtil.i("utils", "startAutoBrightness exe ");
                    Settings.System.putInt(aty.getContentResolver(),
                            Settings.System.SCREEN_BRIGHTNESS_MODE,
                            Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
                }
            } else {
                Settings.System.putInt(aty.getContentResolver(),
                        Settings.System.SCREEN_BRIGHTNESS_MODE,
                        Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
            }
        } catch (Exception e) {
            LogUtil.e("DeviceUtil", e.toString());
            e.printStackTrace();
        }

    }

    /**
     * 获取statusBar height
     *
     * @param activity
     * @return
     */
    public static int getStatusBarHeight(Activity activity) {
        Rect frame = new Rect();
        // The status bar height is taken as the top of the window's visible frame, so the window
        // must already be laid out for a meaningful value.
        activity.getWindow().getDecorView()
                .getWindowVisibleDisplayFrame(frame);
        return frame.top;
    }

    public static String getVersionName(Context context) {
        // Returns the raw versionName with no conversion.
        return getVersionName(context, false);
    }

    /**
     * 获取VersionName
     *
     * @return
     */
    public static String getVersionName(Context context, boolean cpdVersion) {
        // Reads versionName from this app's own package info; the conversion is applied only when
        // cpdVersion is true, and null is returned if the package lookup fails.
        try {
            String versionNameUnFormatted = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0).versionName;
            if (cpdVersion) {
                return convertVersionName(versionNameUnFormatted);
            }
            return versionNameUnFormatted;
        } catch (NameNotFoundException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * 非BoBo应用时，主版本号加5，如 5.3.1 --> 10.3.1
     *
     * @param originVersionName
     * @return
     */
    private static String convertVersionName(String originVersionName) {
        // Converts only for non-BoBo apps; for example "12.0.4" splits at the first dot, 12
        // becomes 17, and the result is "17.0.4".
        if (!AppContext.isBoBoApp()) {
            if (originVersionName != null && !originVersionName.isEmpty()) {
                int firstDotIndex = originVersionName.indexOf(".");
                // With no dot (index -1) or a leading dot (index 0) there is no major number to
                // shift, so the name is returned unchanged, as are null and empty names.
                if (firstDotIndex <= 0) {
                    return originVersionName;
                }
                int digitalRef = 5;
                int beforeFirstDotIndex = Integer.parseInt(originVersionName.substring(0, firstDotIndex));
                int newHeadDigital = beforeFirstDotIndex + digitalRef;
                StringBuilder newVersionNameSb = new StringBuilder();
                newVersionNameSb.append(newHeadDigital).append(originVersionName.substring(firstDotIndex, originVersionName.length()));

                return newVersionNameSb.toString();
            }
        }

        return originVersionName;
    }

    public static int getVersionCode(Context context) {
        // Returns the unconverted versionCode, or -1 when the package lookup fails.
        return getVersionCode(context, false);
    }

    /**
     * 获取VersionCode
     *
     * @return
     */
    public static int getVersionCode(Context context, boolean cpdVersion) {
        try {
            // When cpdVersion is true the code passes through convertVersionCode; on a failed
            // lookup the method returns -1.
            int originVersionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
            if (cpdVersion) {
                //返回转换后的VersionCode
                return convertVersionCode(originVersionCode);
            }
            return originVersionCode;
        } catch (NameNotFoundException e) {
            e.printStackTrace();
        }

        return -1;
    }

    /**
     * Adds 500 only for non-BoBo apps, for example 120 becomes 620; BoBo apps get the code
     * unchanged.
     */
    private static int convertVersionCode(int originVersionCode) {
        int resultVersionCode = originVersionCode;
        //非BoBo应用时，返回的versionCode增加500
        if (!AppContext.isBoBoApp()) {
            int refVersionCode = 500;
            resultVersionCode += refVersionCode;
        }
        return resultVersionCode;
    }

    /**
     * 获取应用的包名和版本信息
     *
     * @param context
     * @return 包名 + 版本号
     */
    public static String getAppInfo(Context context) {
        try {
            String pkName = context.getPackageName();
            // The package info is fetched twice, once for each field; the result joins the package
            // name, name and code with three spaces and then two, and any exception yields null.
            String versionName = context.getPackageManager().getPackageInfo(
                    pkName, 0).versionName;
            int versionCode = context.getPackageManager().getPackageInfo(
                    pkName, 0).versionCode;
            return pkName + "   " + versionName + "  " + versionCode;
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Despite its name this overload returns a hash rather than a version name: calls passing a
     * String second argument resolve here. It builds a salt from fixed fragments and the version
     * code, joins it with isfangSkin, and returns the lowercase MD5 hex from Md5Util; a failed
     * package lookup returns null.
     */
    public static String getVersionName(Context context, String isfangSkin) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0);
            int versionCode = info.versionCode;
            String strM = "@#!s*";
            for (int i = 0; i < 5; ++i) {
                if (("#%*q?" + strM).startsWith("!")) {
                    strM = strM + versionCode;
                }
            }

            String strK = "t#@)(";
            String strKl = "r*@))";
            String keySuffix = "?kl8j";
            // Each case only reassigns working strings; several of them are overwritten again
            // below before any hash is taken.
            switch (versionCode) {
                case 28:

                    keySuffix = "#%*q?" + "@kl0h" + versionCode;
                    break;
                case 29:

                    strM = strM + "t#@)(";
                    strK = "t#@)(" + info.versionCode;
                    keySuffix = "?kl8j";
                    break;
                case 30:

                    strKl = "r*@))" + "*kl1m" + versionCode;
                    keySuffix = "?kl8j";
                    break;
                default:
                    break;
            }

            String saltA = "%#&w5" + keySuffix;
            String saltDouble = keySuffix + keySuffix;
            String saltB = "!#?t?@kl0h" + strK;
            strM = strM + "^kl9ks!@)(";
            saltA = "?#%*q" + keySuffix + "!klnk";
            strK = "w$@)(" + strM;
            strKl = strKl + "*kl1m";
            String b = "q(@))" + "@kl0h";
            // The branch is chosen by single characters of strings assembled just above, so the
            // choice is fixed by those constants and the version-code cases rather than by
            // isfangSkin.
            if (strK.substring(4, 5).equals("!")) {
                return Md5Util.MD5(isfangSkin + saltA)
                        .toLowerCase();
            } else if (strKl.substring(4, 5).equals(")")) {
                return Md5Util.MD5(isfangSkin + strM)
                        .toLowerCase();
            } else if (b.substring(4, 5).equals("&")) {
                return Md5Util.MD5(isfangSkin + saltB)
                        .toLowerCase();
            } else {
                return Md5Util.MD5(saltB)
                        .toLowerCase();
            }
        } catch (NameNotFoundException e) {
            e.printStackTrace();
        }

        return null;
    }

    public static int getVersionCode(Context context, String isfangSkin) {
        // The isfangSkin argument is not used; the result matches getVersionCode(context): the raw
        // versionCode, or -1 on a failed lookup.
        int ver = -1;
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0);
            ver = info.versionCode;
            return ver;
        } catch (NameNotFoundException e) {
            e.printStackTrace();
        }
        return ver;
    }

    public static String getChannel(Context context) {
        try {
            // Reads the "UMENG_CHANNEL" entry from the application's manifest meta-data;
            // Bundle.getString yields null when the key is absent, while a failed package lookup
            // returns "".
            ApplicationInfo appInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(),
                            PackageManager.GET_META_DATA);
            return appInfo.metaData.getString("UMENG_CHANNEL");
        } catch (NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 关闭键盘
     *
     * @param context
     */
    public static void hideSoftInputWindow(Activity context) {
        // 虚拟键盘的隐藏
        View decorView = context.getWindow().peekDecorView();
        // peekDecorView does not create the decor view, so before the window has content this is a
        // no-op instead of forcing creation.
        if (decorView != null) {
            ((InputMethodManager) context
                    .getSystemService(Context.INPUT_METHOD_SERVICE))
                    .hideSoftInputFromWindow(decorView.getWindowToken(), 0);
        }
    }

    /**
     * show键盘
     *
     * @param context
     */
    public static void showSoftInputWindow(Activity context) {
        View decorView = context.getWindow().peekDecorView();
        // toggleSoftInput flips the current state, so if the keyboard is already showing this call
        // can hide it.
        if (decorView != null) {
            ((InputMethodManager) context
                    .getSystemService(Context.INPUT_METHOD_SERVICE))
                    .toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
        }

    }

    /**
     * 隐藏键盘
     *
     * @param view
     */
    public static void hideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext()
                .getSystemService(Activity.INPUT_METHOD_SERVICE);
        // Hiding is skipped when the input method manager reports no active input.
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(view.getApplicationWindowToken(), 0);
        }
    }

    /**
     * 弹出键盘
     *
     * @param view
     */
    public static void showKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext()
                .getSystemService(Activity.INPUT_METHOD_SERVICE);
        // The view should be focusable and have focus, since showSoftInput targets that view.
        imm.showSoftInput(view, InputMethodManager.SHOW_FORCED);
    }

    /**
     * 根据坐标点判断是否要隐藏键盘
     *
     * @param view
     * @param event
     * @return
     */
    public static boolean isShouldHideInput(View view, MotionEvent event) {
        // 根据点击区域判断是否隐藏键盘
        if (view != null && (view instanceof EditText)) {
            // The view's window position is compared with the event's x and y, so the event must
            // be in the same window coordinates. The bounds are strict: for an EditText at
            // (100,200) sized 300x50, a tap at (150,220) is inside and returns false, while
            // (150,260) or a tap exactly on an edge returns true.
            int[] leftTop = {0, 0};
            view.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + view.getHeight();
            int right = left + view.getWidth();
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {
                return false;
            } else {
                return true;
            }
        }
        // Null and non-EditText views never request hiding.
        return false;
    }

    public static int getScreenHeight(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        // Both screen size helpers read the default display's metrics in pixels each time; nothing
        // is cached.
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.heightPixels;
    }

    public static int getScreenWidth(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }

    /**
     * 隐藏/显示 系统栏
     *
     * @param activity
     * @param isHideBar true:隐藏 false:显示
     */
    public static void hideSysBar(Activity activity, boolean isHideBar) {
        // On API 19+ the sticky immersive flag lets the navigation bar appear briefly on a swipe
        // and hide again; below that, hiding the navigation bar alone is undone by the next touch.
        if (isHideBar) {
            if (android.os.Build.VERSION.SDK_INT >= 19) {
                View decorView = activity.getWindow().getDecorView();
                decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
            } else {
                activity.getWindow().getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
            }

        } else {
            // View.VISIBLE is 0, so showing clears every system UI flag on the decor view, not
            // just the navigation one.
            activity.getWindow().getDecorView().setSystemUiVisibility(
                    View.VISIBLE);

        }

    }

    /**
     * 判断服务是否在后台运行
     */
    public static boolean isServiceRunning(Context context,
                                           String className) {
        boolean isRunning = false;
        ActivityManager activityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        // Only the first 30 running services are checked, and the class name must match exactly;
        // from API 26 this call returns only the caller's own services.
        List<ActivityManager.RunningServiceInfo> serviceList = activityManager.getRunningServices(30);
        if (!(serviceList.size() > 0)) {
            return false;
        }
        for (int i = 0; i < serviceList.size(); i++) {
            if (serviceList.get(i).service.getClassName().equals(className)) {
                isRunning = true;
                break;
            }
        }
        return isRunning;
    }

    /**
     * 获取MAC地址
     */
    public static String getMacAddress() {
        StringBuffer buf = new StringBuffer();
        try {
            // eth1 is preferred over wlan0; when neither interface exists, has no hardware
            // address, or lookup throws, the same fixed placeholder string is returned.
            NetworkInterface networkInterface = NetworkInterface
                    .getByName("eth1");
            if (networkInterface == null) {
                networkInterface = NetworkInterface.getByName("wlan0");
            }
            if (networkInterface == null) {
                return "02:00:00:00:00:02";
            }
            byte[] addr = networkInterface.getHardwareAddress();
            if (addr == null) {
                return "02:00:00:00:00:02";
            }
            for (byte b : addr) {
                // Each byte becomes two uppercase hex digits and a colon, so bytes 0x0A and 0xAB
                // give "0A:AB:", and the trailing colon is removed below.
                buf.append(String.format("%02X:", b));
            }
            if (buf.length() > 0) {
                buf.deleteCharAt(buf.length() - 1);
            }
            return buf.toString();
        } catch (SocketException e) {
            e.printStackTrace();
            return "02:00:00:00:00:02";
        }
    }

    /**
     * 获取运营商名称
     */
    public static String getProvidersName(Context context) {
        String ProvidersName = "";
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String IMSI = telephonyManager.getSubscriberId();
        // A blank IMSI returns the empty string, while an IMSI that matches no listed prefix
        // returns null, so callers must handle both.
        if (StringUtil.isBlank(IMSI)) {
            return ProvidersName;
        }
        // Matching uses the five-digit prefix of the IMSI, the country and network code, checked
        // against a fixed list per operator.
        if (IMSI.startsWith("46000") || IMSI.startsWith("46002")
                || IMSI.startsWith("46007")) {
            ProvidersName = "中国移动";
        } else if (IMSI.startsWith("46001") || IMSI.startsWith("46006")) {
            ProvidersName = "中国联通";
        } else if (IMSI.startsWith("46003") || IMSI.startsWith("46005")) {
            ProvidersName = "中国电信";
        } else {
            ProvidersName = null;
        }
        return ProvidersName;
    }

    /**
     * 获取运营商编号
     */
    public static String getProvidersSrcName(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        String IMSI = telephonyManager.getSubscriberId();
        if (StringUtil.isBlank(IMSI)) {
            // With no IMSI the five-zero string stands in; otherwise the first five characters,
            // the country and network code, are returned.
            return "00000";
        }
        return IMSI.substring(0, 5);
    }

    public static String getBuildInfo(int info) {

        // All fields are read on every call even though modes 1 and 2 use only one; info 0 returns
        // the full multi-line dump, 1 the model, 2 the release, and any other value a fixed error
        // string.
        String model = Build.MODEL;
        String releaseVer = Build.VERSION.RELEASE;
        String sdkVer = String.valueOf(Build.VERSION.SDK_INT);
        String incrementalVer = Build.VERSION.INCREMENTAL;
        String brand = Build.BRAND;
        String id = Build.ID;
        String menufacturer = Build.MANUFACTURER;
        String hardware = Build.HARDWARE;
        String product = Build.PRODUCT;
        String cpuAbi = Build.CPU_ABI;
        String cpuAbi2 = Build.CPU_ABI2;
        String fingerprint = Build.FINGERPRINT;
        String mboard = Build.BOARD;
        String serial = Build.SERIAL;
        String user = Build.USER;
        if (info == 0) {
            return "Model:" + model + "\nVersionRelease:" + releaseVer
                    + "\nVersionSDK:" + sdkVer + "\nVersionIncremental:"
                    + incrementalVer + "\nBrand:" + brand + "\nID:" + id
                    + "\nManufacturer:" + menufacturer + "\nHardware:"
                    + hardware + "\nProduct:" + product + "\nCpuABI:" + cpuAbi
                    + "\nCpuABI2:" + cpuAbi2 + "\nFingerPrint:" + fingerprint
                    + "\nBoard:" + mboard + "\nSerial:" + serial + "\nUser:"
                    + user + "\n";
        }else if (info==1){
            return "Model" + model + "\n";
        }else if (info==2){
            return "VersionRelease:" + releaseVer + "\n";
        }else {
        return "[getBuildInfo Err]";
        }

    }

    /**
     * Uses the application context from AppContext; true means a provider was found, not that a
     * location was stored. requestLocationUpdates with no Looper argument uses the calling
     * thread's Looper, so callers must be on a thread that has one.
     */
    public static boolean getLocationInfo() {
        LocationManager locationManager = (LocationManager) AppContext
                .mContext.getSystemService(Context.LOCATION_SERVICE);
        List<String> providers = locationManager.getProviders(true);
        LocationProvider locationProvider;
        // Among enabled providers GPS is preferred, then network; with neither enabled the method
        // logs and returns false without touching the stored coordinates.
        if (providers.contains(LocationManager.GPS_PROVIDER)) {
            locationProvider = locationManager
                    .getProvider(LocationManager.GPS_PROVIDER);
        } else if (providers.contains(LocationManager.NETWORK_PROVIDER)) {
            locationProvider = locationManager
                    .getProvider(LocationManager.NETWORK_PROVIDER);
        } else {
            LogUtil.e("sheng","there is no enable location providers");
            locationProvider = null;
        }
        if (locationProvider == null) {
            LogUtil.e("sheng","provider == null");
            return false;
        }

        Location location = locationManager.getLastKnownLocation(locationProvider.getName());
        if (location != null) {
            LogUtil.i("sheng","lat = " + location.getLatitude() + "  lng = " + location.getLongitude());
            // Coordinates are stored as decimal strings under the same two keys that
            // locationListener writes, so readers always see the most recent fix from either path.
            BoboSp.getSP("com_lanvevio_splayer").put("key_sp_location_lat", location.getLatitude()+"");
            BoboSp.getSP("com_lanvevio_splayer").put("key_sp_location_lng", location.getLongitude()+"");
        } else {
            // With no cached fix, updates every 3000 ms or 1 metre are requested until
            // locationListener saves the first, so true is returned before any coordinate is stored.
            // Registering the same listener again replaces its earlier request.
            locationManager.requestLocationUpdates(locationProvider.getName(), 3000, 1,
                    locationListener);
        }
        return true;
    }

    /**
     * One listener is shared by all calls; it removes itself once it has saved a fix.
     */
    static LocationListener locationListener = new LocationListener() {
        // Provider的状态在可用、暂时不可用和无服务三个状态直接切换时触发此函数
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        // Provider被enable时触发此函数，比如GPS被打开
        public void onProviderEnabled(String provider) {

        }

        // Provider被disable时触发此函数，比如GPS被关闭
        public void onProviderDisabled(String provider) {

        }

        // 当坐标改变时触发此函数，如果Provider传进相同的坐标，它就不会被触发
        public void onLocationChanged(Location location) {
            // A received fix is saved under the same two keys as in getLocationInfo.
            LogUtil.i("sheng","onLocationChanged   lat = " + location.getLatitude() + "  lng = " + location.getLongitude());
            BoboSp.getSP("com_lanvevio_splayer").put("key_sp_location_lat", location.getLatitude()+"");
            BoboSp.getSP("com_lanvevio_splayer").put("key_sp_location_lng", location.getLongitude()+"");
            ((LocationManager) AppContext.mContext.getSystemService(Context.LOCATION_SERVICE)).removeUpdates(this);
        }
    };

    /**
     * 获取网络连接的状态
     *
     * @return
     */
    public static int getNetworkState(Context context) {
        // With no connectivity service the method reports NETWORK_NONE rather than failing.
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            // 判断网络全局开关
            return NETWORK_NONE;
        }

        NetworkInfo info = cm.getActiveNetworkInfo();
        // An absent or unavailable active network returns NETWORK_NONE before any type checks.
        if ((info == null) || (!info.isAvailable())) {
            return NETWORK_NONE;
        }

        // 判断使用的是否是WIFI
        NetworkInfo wifiInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        // Wi-Fi counts when it is connected or still connecting, and it takes priority over any
        // mobile connection.
        if (wifiInfo != null) {
            NetworkInfo.State wifiState = wifiInfo.getState();
            if (wifiState != null) {
                if ((wifiState == NetworkInfo.State.CONNECTED)
                        || (wifiState == NetworkInfo.State.CONNECTING)) {
                    return NETWORK_WIFI;
                }
            }
        }

        // 判断使用的是否是Mobile网络
        TelephonyManager telephonyManager = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        // The mobile class comes from the telephony network type, not from the active network; any
        // type not listed below, including newer ones, falls to default and reports NETWORK_NONE
        // even though a network is active.
        int netType = telephonyManager.getNetworkType();
        switch (netType) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA: // 网络类型为CDMA
            case TelephonyManager.NETWORK_TYPE_1xRTT: // 网络类型为1xRTT
            case TelephonyManager.NETWORK_TYPE_IDEN: // 网络类型为IDEN
                return NETWORK_2G;
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_EVDO_0: // 网络类型为EVDO0
            case TelephonyManager.NETWORK_TYPE_EVDO_A: // 网络类型为EVDOA
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
                return NETWORK_3G;
            case TelephonyManager.NETWORK_TYPE_LTE: // 网络类型为LTE
                return NETWORK_4G;
            default:
                return NETWORK_NONE;
        }
    }

}

/*
 * Builds the app's download and storage paths from the storage root saved in SharedPreferences,
 * falling back to primary external storage when none is saved. getFilesDir is the common base.
 * Movie downloads use it as it is, while game and scene-background downloads use subfolders of it.
 * The image and obb directories ignore the saved root altogether. setSettinsMainStorage resets
 * both preference files, so later lookups return primary-storage paths again.
 */
package com.lanvevio.iconstants.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

import java.io.File;

/**
 * Global constants: broadcast actions, bundle keys, storage choices and the app's directories.
 * Download directories follow the storage chosen in the system settings ("storageSettings" /
 * "storagePath", written by SystemSettingsActivity) and end with a separator.
 */
public class GlobalConstants {

    // Broadcasts
    /**
     * 自动登录完成（AutoLogin、AutoLoginService 发出）
     */
    public static final String ACTION_AUTO_LOGIN = "com.lanvevio.splayer.autologin";
    /**
     * 友盟点击统计转发给主界面
     */
    public static final String ACTION_UMENG_CLICK_AGENT = "com.lanvevio.splayer.umeng.clickagent";
    public static final String KEY_UMENG_EVENT_ID = "key_umeng_event_id";
    public static final String KEY_UMENG_MAP = "key_umeng_map";

    // Storage choice, saved as "movieDownloadPath" in "systemSettings"
    public static final int MAIN_STORAGE = 0;
    public static final int SECONDARY_STORAGE = 1;

    // Directories on primary external storage
    private static final String APP_DATA_DIRECTORY = Environment.getExternalStorageDirectory().getPath()
            + File.separator + "Android/data/com.lanvevio.splayer";
    /**
     * 本地视频缩略图缓存目录（不以分隔符结尾）
     */
    public static final String APP_CACHE_DIRECTORY = APP_DATA_DIRECTORY + File.separator + "cache";
    /**
     * 保存到相册的图片目录（以分隔符结尾）
     */
    public static final String APP_IMAGE_DIRECTORY = Environment.getExternalStoragePublicDirectory(
            Environment.DIRECTORY_PICTURES).getPath() + File.separator + "SPlayer" + File.separator;

    /**
     * 投屏设备 IP（投屏页面写入，HttpManger 读取）
     */
    public static String FlyScreenFragment_IP = "";

    /**
     * 升级包文件名片段（下载完成时据此认出自己的安装包）
     */
    public static final String UPGRADE_APK_LOCAL_NAME = "splayer_upgrade";
    public static final String LIVE_UPGRADE_APK_LOCAL_NAME = "live_upgrade";

    /**
     * 播放时长统计接口，后接 "movieid=..."
     */
    public static final String UPLOAD_MOVIE_STAT = "http://api.video.example/cli/stat/movie?";

    /**
     * systemSettings holds the storage choice and the mobile-download flag and is opened with
     * MODE_MULTI_PROCESS; storageSettings holds the chosen root path.
     */
    private static final String SP_SYSTEM_SETTINGS = "systemSettings";
    private static final String SP_STORAGE_SETTINGS = "storageSettings";

    /**
     * 当前所选存储的根目录
     */
    private static String getStorageRoot(Context context) {
        SharedPreferences shared = context.getSharedPreferences(SP_STORAGE_SETTINGS, Context.MODE_PRIVATE);
        // Falls back to primary external storage when storagePath has never been written.
        return shared.getString("storagePath", Environment.getExternalStorageDirectory().getPath());
    }

    /**
     * 所选存储上本应用的 files 目录（以分隔符结尾）
     */
    private static String getFilesDir(Context context) {
        // Example: root /storage/ext and package name p give /storage/ext/Android/data/p/files/.
        // Unlike APP_DATA_DIRECTORY, the package part comes from the context.
        return getStorageRoot(context) + File.separator + "Android/data/" + context.getPackageName()
                + File.separator + "files" + File.separator;
    }

    /**
     * 影片下载目录：the files directory itself, the path the settings page shows
     */
    public static String getMovieDownloadDir(Context context) {
        // Since this is the files directory itself, game and scene downloads end up in subfolders
        // of the movie download directory.
        return getFilesDir(context);
    }

    /**
     * 游戏下载目录
     */
    public static String getGameDownloadDir(Context context) {
        // With the root above this gives /storage/ext/Android/data/p/files/game/, and the scene
        // directory is built the same way.
        return getFilesDir(context) + "game" + File.separator;
    }

    /**
     * 沉浸式场景背景图下载目录
     */
    public static String getUnitySceneBackgroundDownloadDir(Context context) {
        return getFilesDir(context) + "scene" + File.separator;
    }

    /**
     * 主存储上的目录，subDir 相对存储根目录，e.g. "Android/data/com.lanvevio.splayer/image"
     * (以分隔符结尾)
     */
    public static String getImmersionImageDir(Context context, String subDir) {
        // Ignores the saved storage: subDir a/b gives the primary root followed by /a/b/.
        return Environment.getExternalStorageDirectory().getPath() + File.separator + subDir + File.separator;
    }

    /**
     * 游戏数据包（obb）根目录，包内按游戏包名分目录（以分隔符结尾）
     */
    public static String getObbDir(Context context) {
        // Always on primary storage, whatever storage is chosen for downloads.
        return Environment.getExternalStorageDirectory().getPath() + File.separator + "Android/obb" + File.separator;
    }

    /**
     * 是否允许使用移动网络下载（系统设置）
     */
    public static boolean getSettingMobileNetworkDownload(Context context) {
        // The default is false, so mobile-network downloads stay off until the setting has been
        // written.
        return context.getSharedPreferences(SP_SYSTEM_SETTINGS, Context.MODE_MULTI_PROCESS)
                .getBoolean("allowMobileNetworkDownload", false);
    }

    /**
     * 下载存储改回主存储（没有外置存储时调用）
     */
    public static void setSettinsMainStorage(Context context) {
        // commit writes synchronously. Both files are reset together so that the stored choice and
        // the root path agree for the next path lookups.
        context.getSharedPreferences(SP_SYSTEM_SETTINGS, Context.MODE_MULTI_PROCESS).edit()
                .putInt("movieDownloadPath", MAIN_STORAGE).commit();
        context.getSharedPreferences(SP_STORAGE_SETTINGS, Context.MODE_PRIVATE).edit()
                .putString("storagePath", Environment.getExternalStorageDirectory().getPath()).commit();
    }
}

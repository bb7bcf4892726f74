/*
 * Reports whether primary external storage is mounted, its root path, and total or free byte
 * counts for it or for a given path via StatFs, plus app-specific external cache and files
 * directories with a hand-built fallback path. Every size method multiplies a block count by a
 * block size. getSDCardAllSize, getAvailaleSize and getAllSize return 0 when storage is unmounted,
 * the path is blank or StatFs throws. getFreeBytes has no such guard.
 */
package com.lanvevio.base.util;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;

public class SdCardUtil {

    /**
     * 判断存储卡是否存在
     */
    public static boolean checkSdCardExist() {
        return Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
    }

    /**
     * 获取SD卡根路径
     *
     * @return 以路径分隔符结尾
     */
    public static String getSDCardPath() {
        File sdcardDir = Environment.getExternalStorageDirectory();
        // The trailing separator lets callers append a file name directly, and getFreeBytes uses
        // this string as a prefix test.
        return sdcardDir.getAbsolutePath() + File.separator;
    }

    /**
     * 获取SD卡的完整空间大小
     *
     * @return 以Byte(字节)为单位
     */
    public static long getSDCardAllSize() {
        if (checkSdCardExist()) {
            long availableBlocks = 0;
            long blockSizeLong = 0;
            StatFs sf;
            try {
                sf = new StatFs(getSDCardPath());
                // The int getters are used on every API level; the values are widened to long
                // before multiplying, so the product cannot overflow int.
                availableBlocks = sf.getBlockCount();
                blockSizeLong = sf.getBlockSize();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // If StatFs throws, whichever factor was not yet set stays 0, so the result is 0.
            return availableBlocks * blockSizeLong;
        } else {
            return 0;
        }
    }

    /**
     * 获取当前目录可用大小，单位byte
     */
    public static long getAvailaleSize(String filePath) {
        if (StringUtil.isBlank(filePath)) {
            return 0;
        }
        StatFs statFs = null;
        long availableSpare = 0L;
        long blockSizeLong = 0L;
        try {
            statFs = new StatFs(filePath);
            // API 19 added the long getters; below it the int versions are used. For example, 1000
            // available blocks of 4096 bytes give 4096000.
            if (Build.VERSION.SDK_INT < 19) {
                blockSizeLong = statFs.getBlockSize();
                availableSpare = statFs.getAvailableBlocks();
            } else {
                blockSizeLong = statFs.getBlockSizeLong();
                availableSpare = statFs.getAvailableBlocksLong();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return  (availableSpare * blockSizeLong);
    }

    /**
     * 获取当前目录总大小，单位byte
     */
    public static long getAllSize(String filePath) {
        if (StringUtil.isBlank(filePath)) {
            return 0;
        }
        StatFs statFs = null;
        long blockSizeLong = 0L;
        long blockCountLong = 0L;
        try {
            statFs = new StatFs(filePath);
            if (Build.VERSION.SDK_INT < 19) {
                blockSizeLong = statFs.getBlockSize();
                blockCountLong = statFs.getBlockCount();
            } else {
                blockSizeLong = statFs.getBlockSizeLong();
                blockCountLong = statFs.getBlockCountLong();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return  (blockSizeLong * blockCountLong);
    }


    public static long getFreeBytes(String filePath){
        // Paths under the external root are measured at that root and everything else at the data
        // directory, not at filePath itself; filePath must not be null.
        if (filePath.startsWith(getSDCardPath())) {
            filePath = getSDCardPath();
        } else {
            filePath = Environment.getDataDirectory().getAbsolutePath();
        }

        StatFs stat = new StatFs(filePath);
        // Four blocks are held back; with 4096-byte blocks that subtracts 16384 bytes, and fewer
        // than four free blocks makes the result negative.
        long availableBlocks = (long) stat.getAvailableBlocks() - 4;
        return stat.getBlockSize() * availableBlocks;
    }

    /**
     * 可选外部缓存
     */
    @TargetApi(Build.VERSION_CODES.FROYO)
    public static File getExternalCacheDir(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
            // getExternalCacheDir can return null when external storage is unavailable, in which
            // case the path is built by hand below.
            File appCacheDir = context.getExternalCacheDir();
            if (appCacheDir != null) {
                return appCacheDir;
            }
        }

        // Android/data/<包名>/cache
        String cacheDir = "/Android/data/" + context.getPackageName()
                + "/cache/";
        // The fallback File is only a path and is not created here.
        return new File(Environment.getExternalStorageDirectory().getPath()
                + cacheDir);
    }


    /**
     * 在 SD 卡上获取私有文件存储目录
     */
    @TargetApi(Build.VERSION_CODES.FROYO)
    public static File getExternalFilesDir(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
            // Same null fallback as getExternalCacheDir, using the files directory instead of
            // cache.
            File appFileDir = context.getExternalFilesDir("");
            if (appFileDir != null) {
                return appFileDir;
            }
        }

        // Android/data/<包名>/files
        String cacheDir = "/Android/data/" + context.getPackageName() + "/files/";
        return new File(Environment.getExternalStorageDirectory().getPath() + cacheDir);
    }

}

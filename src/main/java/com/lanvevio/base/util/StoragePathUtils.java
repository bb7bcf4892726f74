/*
 * Locates a secondary storage volume, formats free space in gigabytes, and reads the user-selected
 * storage directory from shared preferences. Each instance looks up StorageManager's
 * getVolumePaths method once by reflection in its constructor. getExternalStorage lists volumes
 * through it and picks the first non-primary one on which a probe directory or test file can be
 * created or already exists. The static helpers either build a fresh instance or read preferences
 * directly. AppContext.mContext must be set before the constructor or getSettinsDir runs.
 */
package com.lanvevio.base.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.os.storage.StorageManager;

import com.lanvevio.base.AppContext;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.math.RoundingMode;
import java.text.DecimalFormat;

public class StoragePathUtils {

    private static String TAG = "StoragePathUtils";

    private StorageManager mStorageManager;
    private Method mMethodGetPaths;
    /**
     * Set up in the constructor for at most two fraction digits, rounding toward negative
     * infinity.
     */
    private DecimalFormat format;

    public StoragePathUtils() {
        mStorageManager = (StorageManager) AppContext.mContext.getSystemService(Context.STORAGE_SERVICE);

        try {
            // getVolumePaths is not public SDK API; if lookup fails the field stays null and
            // getVolumePaths returns null.
            mMethodGetPaths = mStorageManager.getClass().getMethod("getVolumePaths");
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
        format = new DecimalFormat();
        format.setMaximumFractionDigits(2);
        format.setGroupingSize(0);
        format.setRoundingMode(RoundingMode.FLOOR);
    }

    public String[] getVolumePaths() {
        String[] paths = null;
        if (mMethodGetPaths == null) {
            return paths;
        }
        try {
            // Reflection failures print a stack trace and leave paths null.
            paths = (String[]) mMethodGetPaths.invoke(mStorageManager);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        return paths;
    }

    public String getExternalStorage() {
        String[] storagePaths = getVolumePaths();
        String primaryStoragePath = Environment.getExternalStorageDirectory().getPath();
        String sameStorage = "";
        // The null check sits in the loop condition, so no volume list yields an empty string.
        for (int i = 0; storagePaths != null && i < storagePaths.length; i++) {
            final String path = storagePaths[i];
            // Exact string comparison: a volume path that differs from the primary one only by a
            // trailing separator counts as secondary.
            if (!path.equals(primaryStoragePath)) {
                /* create if not exists in secondary storage */
                String dir = path + File.separator + "Android/data/com.lanvevio.splayer";
                // Probing writes a directory and a test file onto the candidate volume as a side
                // effect.
                boolean isExistsDir = FileUtil.createOrExistsDir(dir);
                /* create test if not exists in secondary storage */
                String targetPath = dir + File.separator + "Thunder.txt";
                boolean isCreateFile = FileUtil.createOrExistsFile(targetPath);


                // Either probe succeeding accepts the volume, and the first accepted one wins.
                if (isExistsDir || isCreateFile) {
                    LogUtil.i(TAG, "isExistsDir = " + isExistsDir + " isCreateFile == " + isCreateFile + " extSdCard == " + path);

                    sameStorage = path;
                    break;
                }
            }
        }

        // An empty string means no secondary volume qualified.
        return sameStorage;
    }

    public String getAvailaleSize(String filePath) {
        if (StringUtil.isBlank(filePath)) {
            return "0";
        }
        StatFs statFs = null;
        long availableSpare = 0L;
        long blockSizeLong = 0L;
        try {
            statFs = new StatFs(filePath);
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

        // A new "##.##" format with default rounding is used here, not the FLOOR-configured field.
        DecimalFormat df = new DecimalFormat("##.##");

        // Division happens in float: 5368709120 bytes / 1024 / 1024 / 1024 = 5.0, which formats as
        // "5".
        return df.format(availableSpare * blockSizeLong / 1024f / 1024f / 1024f);
    }

    public String getStorageInfo(String scannPath) {
        String availableSpareStr = getAvailaleSize(scannPath);
        return "(剩余  " + availableSpareStr + "GB)";
    }


    /**
     * 获取指定路径的可用空间大小
     *
     * @return 以Byte(字节)为单位
     */
    public static long getSDCardAvailableSize(String filePath) {
        // Only the mounted state of primary external storage is checked, whichever volume filePath
        // is on.
        boolean result = SdCardUtil.checkSdCardExist();
        if (!result) {
            return 0;
        }

        StatFs statFs = null;
        long availableSpare = 0L;
        long blockSizeLong = 0L;
        try {
            statFs = new StatFs(filePath);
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
        return (availableSpare * blockSizeLong);
    }

    /**
     * 判断是否存在可用的外置存储
     * @return true 可用 其他不可用
     */
    public static boolean isExistenceSecondaryStorage(){
        // A new instance per call repeats the reflection lookup and the probe writes each time.
        StoragePathUtils storagePathUtils = new StoragePathUtils();
        return  (storagePathUtils.getExternalStorage() != "");
    }

    /**
     * 当前设置好的存储目录
     * @return 返回储存的目录
     */
    public static String getSettinsDir(){
        SharedPreferences shared=AppContext.mContext.getSharedPreferences("storageSettings", Context.MODE_PRIVATE);
        // Falls back to the primary external root when nothing is saved under "storagePath".
        String storagePath = shared.getString("storagePath", Environment.getExternalStorageDirectory().getPath());
        return storagePath;
    }
}

/*
 * Collects static checks used before and after a download: free space on the target volume,
 * network state, login and existing-task guards for movies, HTTP-style error codes, MD5 checks of
 * finished files, and picking an unused numbered file name. The enable* methods combine these
 * checks. They show a toast for the first check that fails and return false there, so a caller
 * starts a download only on true. checkMd5's result codes are also passed on through Md5CheckTask.
 */
package com.lanvevio.idownload.filedownload.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.os.SystemClock;

import com.lanvevio.base.AppContext;
import com.lanvevio.base.util.LogUtil;
import com.lanvevio.base.util.Md5Util;
import com.lanvevio.base.util.NetworkUtils;
import com.lanvevio.base.util.OnClickUtil;
import com.lanvevio.base.util.StoragePathUtils;
import com.lanvevio.base.util.StringUtil;
import com.lanvevio.base.util.ToastUtil;
import com.lanvevio.idownload.R;
import com.lanvevio.idownload.filedownload.download.DownloadState;
import com.lanvevio.idownload.filedownload.downloadinfo.GameDownloadInfo;
import com.lanvevio.idownload.filedownload.viewholder.DownloadViewHolder;
import com.lanvevio.router.ClassUtil;

import java.io.File;
import java.util.Random;

public class DownloadUtil {

    private static final String TAG = "DownloadUtil";
    public static final int OK = 10000;
    public static final int FILE_INCOMPLETE_ERROR = 10001;
    public static final int OTHER_ERROR = 10002;
    /**
     * Seeded from uptime; only chooseUniqueFilename draws from it, to space out the sequence
     * numbers it tries.
     */
    private static Random sRandom = new Random(SystemClock.uptimeMillis());
    private static final String FILENAME_SEQUENCE_SEPARATOR = "-";

    public static final String ACTION_STOP_DOWNLOAD_TASK = "com.lanvevio.splayer.STOP_DOWNLOAD_TASK";

    /**
     * 判断文件的下载路径是否被改变
     * @param savePath
     * @return true,如果下载路径被改变
     * @return false,否则
     */
    public static boolean isFileSavedPathChanged(String savePath) {
        // savePath must be non-null. Returns true when it does not contain the settings directory
        // string.
        return !savePath.contains(StoragePathUtils.getSettinsDir());
    }

    /**
     * 获得SD卡可用容量
     * @param path SD卡父路径
     * @return 返回可用容量, 异常或者SD卡未找到,返回0，单位byte
     */
    public static long getStorageAvailableSize(String path) {
        if (StringUtil.isBlank(path)) {
            return 0;
        }

        long size = 0;

        // Returns 0 whenever external storage is not mounted, even when path lies on internal
        // storage.
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            return 0;
        }
        File f = new File(path);
        if (!f.exists()) {
           return 0;
        }
        try {
            StatFs stat = new StatFs(f.getAbsolutePath());
            long blockSize, availableBlocks;
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                blockSize = stat.getBlockSize();
                availableBlocks = stat.getAvailableBlocks();
            } else {
                blockSize = stat.getBlockSizeLong();
                availableBlocks = stat.getAvailableBlocksLong();
            }
            // For example, 4096-byte blocks with 250,000 available give 1,024,000,000 bytes;
            // before KITKAT the int getters are used. Any StatFs exception leaves size at 0.
            size = availableBlocks * blockSize;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return size;
    }

    /**
     * 判断游戏是否可以下载
     * @param fileLength 文件大小
     * @param downloadPath 下载路径
     * @return 是否可以下载
     */
    public static boolean enableGameDownload(DownloadViewHolder<GameDownloadInfo> holder, long fileLength, String downloadPath) {
        Context context = holder.getContext().getApplicationContext();
        LogUtil.i(TAG, "enableGameDownload downloadPath = " + downloadPath);
        // A blank path skips the space check, so only the network check remains. The toast names
        // main storage when the path lies under the external storage directory, otherwise
        // secondary storage.
        if (!StringUtil.isBlank(downloadPath)) {
            long storageSize = getStorageAvailableSize(downloadPath);
            LogUtil.i(TAG, "enableGameDownload storageSize = " + storageSize);
            if (storageSize < fileLength) {
                if(downloadPath.contains(Environment.getExternalStorageDirectory().getPath())) {
                    ToastUtil.showToast(AppContext.mContext, "主存储空间不足");
                } else {
                    ToastUtil.showToast(AppContext.mContext, "副存储空间不足");
                }
                return false;
            }
        }
        if (!NetworkUtils.isNetworkAvailable(context)) {
            ToastUtil.showToast(AppContext.mContext, context.getResources().getString(R.string.Network_Diagnostics));
            return false;
        }
        return true;
    }

    /**
     * 100 * 1024 * 1024 = 104,857,600 bytes. enableMovieDownload requires this much free space
     * whatever the movie's size.
     */
    public static final long MIN_EXTRA_SPACE = 100 * 1024 * 1024; // byte
    /**
     * 判断片源是否可以下载
     *
     * @param downloadPath 下载路径
     * @return 是否可以下载
     */
    public static boolean enableMovieDownload(Context context,String downloadPath,boolean isDownloadTask,boolean isLogin) {
        // Checks run in this order and stop at the first failure: isMostPost, an existing download
        // task, network, login, then free space. A missing login also opens the login activity
        // before returning false.
        if(OnClickUtil.isMostPost()){
            return false;
        }
        if (isDownloadTask) {
            ToastUtil.showToast(AppContext.mContext,context.getResources().getString(R.string.has_existed_download_task));
            return false;
        }
        if (!NetworkUtils.isNetworkAvailable(context)) {
            ToastUtil.showToast(AppContext.mContext,context.getResources().getString(R.string.Network_Diagnostics));
            return false;
        }
        if (!isLogin) {
            Intent intent = new Intent(context, ClassUtil.getLoginActivityClass());
            context.startActivity(intent);
            return false;
        }
        LogUtil.i(TAG, "enableMovieDownload downloadPath = " + downloadPath);
        if (!StringUtil.isBlank(downloadPath)) {
            long storageSize = getStorageAvailableSize(downloadPath);
            LogUtil.i(TAG, "enableMovieDownload storageSize = " + storageSize);
            if (storageSize < MIN_EXTRA_SPACE) {
                if(downloadPath.contains(Environment.getExternalStorageDirectory().getPath())) {
                    ToastUtil.showToast(AppContext.mContext, "主存储空间不足");
                } else {
                    ToastUtil.showToast(AppContext.mContext, "副存储空间不足");
                }
                return false;
            }
        }
        return true;
    }


    /**
     * 判断是不是3G网络，并且下载状态是未下载，取消，失败状态之一
     */
    public static boolean check3GNetwork(Context context, DownloadState state) {
        // Only a null, CANCELLED or FAILURE state queries the network; any other state returns
        // false without asking.
        if (state == null || state == DownloadState.CANCELLED || state == DownloadState.FAILURE) {
            if (NetworkUtils.is3G(context)) {
                return true;
            }
            return false;
        } else {
            return false;
        }
    }

    public static boolean checkErrorCode(int errorCode) {
        boolean isPropeErrorCode = true;
        // Only codes 400–499 return false and show a retry toast. 200, 0, -1 and any other code,
        // e.g. 503, return true after at most a log line.
        if (errorCode >= 400 && errorCode < 500) {
            isPropeErrorCode = false;
            LogUtil.e("ERROR", "request error or response error code==" + errorCode);
            ToastUtil.showToast(AppContext.mContext,AppContext.mContext.getResources().getString(R.string.re_request_download));
        } else if (errorCode == 200) {  //success

        } else if (errorCode == 0) {
            LogUtil.i("INFO", "network not available!  Error Code=" + errorCode);
        } else if (errorCode == -1) {
            LogUtil.i("INFO", "code : " + errorCode);
        } else {
            LogUtil.e("ERROR", "other unknown error code :" + errorCode);
        }
        return isPropeErrorCode;
    }

    public static String chooseUniqueFilename(String fileName, String suffix) {
        String fullFilename = fileName + suffix;
        int value = 1;
        String prefix = fileName + FILENAME_SEQUENCE_SEPARATOR;
        // With fileName "/d/a" and suffix ".apk", the first nine tries are /d/a-1.apk to
        // /d/a-9.apk, since nextInt(1) is always 0. After that each step adds a random 1..10, then
        // 1..100, and so on up to 1..10^8, for 81 attempts in all. The plain "/d/a.apk" is never
        // tried. If every candidate exists, the last one tried is returned.
        for (int magnitude = 1; magnitude < 1000000000; magnitude *= 10) {
            for (int i = 0; i < 9; i++) {
                fullFilename = prefix + value + suffix;
                if (!new File(fullFilename).exists()) {
                    return fullFilename;
                }
                LogUtil.v("TAG", "file with sequence number " + value +
                        " exists");
                value += sRandom.nextInt(magnitude) + 1;
            }
        }
        return fullFilename;
    }

    public static int checkMd5(String filePath,String targtMd5) {
        File file = new File(filePath);
        // The missing-file check comes before the target MD5 check, and both cases yield
        // OTHER_ERROR. A computed digest of null counts as a mismatch and yields
        // FILE_INCOMPLETE_ERROR.
        if (!file.exists()) {
            LogUtil.e("checkMd5:", "file not exist ");
            return OTHER_ERROR;
        }
        if (targtMd5 == null || targtMd5.equals("")) {
            LogUtil.e("MD5: Check", "targetMd5 is null or is blank");
            return OTHER_ERROR;
        }
        String sourceFileMd5 = Md5Util.getDefaultMd5ByFile(file);
        LogUtil.i("TAG", "\nsourceFileMd5 : " + sourceFileMd5 +"\n"+"   targetMd5 :  " + targtMd5);
        if (!targtMd5.equals(sourceFileMd5)) {
            return FILE_INCOMPLETE_ERROR;
        }
        return OK;
    }

}

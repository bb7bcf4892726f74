/*
 * Unpacks a downloaded game archive into an APK file and an OBB directory while a non-cancelable
 * progress dialog is shown. unZipFile runs in the background and sets mObbPath only when
 * extraction returns a path. onPostExecute reads both paths to choose between two outcomes. On
 * success it saves the new paths to the download record and hands the APK to ApkUtil; on failure
 * it shows a toast. The archive path comes from the GameDownloadInfo's fileSavePath, which is
 * overwritten with the APK path on success.
 */
package com.lanvevio.idownload.filedownload.utils;

import android.content.Context;
import android.os.AsyncTask;

import com.lanvevio.base.util.ApkUtil;
import com.lanvevio.base.util.FileUtil;
import com.lanvevio.base.util.LogUtil;
import com.lanvevio.base.util.ToastUtil;
import com.lanvevio.base.view.dialog.NormalProgressDialog;
import com.lanvevio.iconstants.common.GlobalConstants;
import com.lanvevio.idownload.filedownload.DownloadManager;
import com.lanvevio.idownload.filedownload.download.FileDownload;
import com.lanvevio.idownload.filedownload.downloadinfo.GameDownloadInfo;

import java.io.File;

import org.xutils.ex.DbException;

public class UnZipTask extends AsyncTask<Object, Object, Object> {

    private Context mContext;
    private String mApkPath;
    private String mObbPath;
    private FileDownload<GameDownloadInfo> mFileDownload;
    private NormalProgressDialog mProgressDialog;
    final GameDownloadInfo mDownloadInfo;
    public UnZipTask(Context context, GameDownloadInfo downloadInfo) {
        mContext = context;
        // The game downloader is fetched once here and used in onPostExecute to persist the
        // updated record.
        mFileDownload = DownloadManager.getGameDownload();
        mDownloadInfo = downloadInfo;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        mProgressDialog = new NormalProgressDialog(mContext);
        mProgressDialog.showDialogWithTitle("正在解压数据包...");
        mProgressDialog.setCancelable(false);
    }

    @Override
    protected Object doInBackground(Object... objects) {
        unZipFile();
        return null;
    }

    @Override
    protected void onPostExecute(Object o) {
        mProgressDialog.cancel();
        // Both paths are non-null only when extraction threw no exception and ZipUtils.extract
        // returned a path.
        if (mApkPath != null && mObbPath != null) {
            LogUtil.i("TAG", "unzip success! " +
                    "\nobbPath== " + mObbPath + "\n" +
                    "apkPath== " + mApkPath);
            mDownloadInfo.setFileSavePath(mApkPath);//更新保存的地址
            mDownloadInfo.setDataPackagePath(mObbPath);
            try {
                // A DbException is only printed; the APK step below still runs with the new paths
                // held in memory.
                mFileDownload.updateDownloadInfo(mDownloadInfo);
            } catch (DbException e) {
                e.printStackTrace();
            }
            ApkUtil.checkIsAndroidO(mContext, mApkPath);
        } else {
            // Repeats the space test from unZipFile so the toast can tell a storage shortfall
            // apart from other extraction failures.
            if(mDownloadInfo.getFileLength() > FileUtil.getAvailableInternalMemorySize()){
                ToastUtil.show(mContext, "解压所需的内置存储空间不足!");
            } else {
                ToastUtil.show(mContext, "解压数据包失败!\n"+mDownloadInfo.getFileSavePath());
            }
        }
        super.onPostExecute(o);
    }

    private void unZipFile() {
        LogUtil.i("TAG","=======================unZip File=======================================");
        LogUtil.i(" TAG","extrat needSize:"+(mDownloadInfo.getFileLength() + (1 << 20) * 100)+"****size:"+FileUtil.getAvailableInternalMemorySize());
        // Requires free internal memory of at least the file length. Otherwise it returns with
        // both paths null, which onPostExecute reports as insufficient storage.
        if (mDownloadInfo.getFileLength() > FileUtil.getAvailableInternalMemorySize()) {
            mProgressDialog.dismiss();
            return;
        }
        File srcFile = null;
        try {
            srcFile = new File(mDownloadInfo.getFileSavePath());
            // The APK is written into the game download directory as fileName plus ".apk", and the
            // OBB directory is created first if missing.
            final File apkFile = new File(GlobalConstants.getGameDownloadDir(mContext),mDownloadInfo.getFileName()+".apk");
            File obbFile = new File(GlobalConstants.getObbDir(mContext));
            if(!obbFile.exists()){
                obbFile.mkdirs();
            }
            mObbPath = ZipUtils.extract(srcFile, apkFile, obbFile);
            mApkPath = apkFile.getAbsolutePath();

        } catch (Exception e) {
            LogUtil.e("TAG", "解压文件失败！");
            e.printStackTrace();
        } finally {
            // The source archive is removed only after a successful extraction, so a failed one
            // keeps it at its original path.
            if (mObbPath != null && mApkPath != null && srcFile != null) {
                if (srcFile.delete()) {
                    LogUtil.i("TAG", "srcFile delete success!");
                }
            }
        }
    }
}

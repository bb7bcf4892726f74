/*
 * Deletes a list of downloaded files and their ".tmp" companions off the UI thread while a
 * non-cancelable progress dialog is shown. onPreExecute creates and shows the dialog,
 * doInBackground does the deleting, and onPostExecute closes the dialog. Deletions that fail are
 * gathered in mRedelPathList and tried once more at the end.
 */
package com.lanvevio.idownload.filedownload.utils;

import android.content.Context;
import android.os.AsyncTask;

import com.lanvevio.base.util.FileUtil;
import com.lanvevio.base.util.LogUtil;
import com.lanvevio.base.view.dialog.NormalProgressDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 删除下载的文件
 */
public class DeletionDownloadFileTask extends AsyncTask<Void, Void, Boolean> {

    private Context mContext;
    private NormalProgressDialog mProgressDialog;
    private List<String> mSavedFilePathList;
    private List<String> mRedelPathList = new ArrayList<>();
    
    public DeletionDownloadFileTask(Context context, List<String> paths) {
        mContext = context;
        mSavedFilePathList = paths;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        mProgressDialog = new NormalProgressDialog(mContext);
        mProgressDialog.showDialogWithTitle("正在删除，请稍等...");
        mProgressDialog.setCancelable(false);
    }

    @Override
    protected Boolean doInBackground(Void... voids) {
        if (mSavedFilePathList == null || mSavedFilePathList.isEmpty()) {
            // Returning false here only skips the work; onPostExecute still closes the dialog.
            return false;
        }
        // Each entry yields two deletions, e.g. "/d/a.mp4" and "/d/a.mp4.tmp". Either one that
        // fails is queued for the second pass.
        for (int i = mSavedFilePathList.size() - 1; i > -1; i--) {
            String filePath = mSavedFilePathList.get(i);
            // 删除失败的路径先记下，之后再删一次
            if (!FileUtil.deleteFile(filePath)) {
                mRedelPathList.add(filePath);
            }
            if (!FileUtil.deleteFile(filePath + ".tmp")) {
                mRedelPathList.add(filePath + ".tmp");
            }
            LogUtil.d("bobo", "delete file path : " + filePath);
        }
        for (int i = 0; i < mRedelPathList.size(); i++) {
            // The result of this second attempt is ignored, so the task returns true even if files
            // remain.
            FileUtil.deleteFile(mRedelPathList.get(i));
        }
        return true;
    }

    @Override
    protected void onPostExecute(Boolean aBoolean) {
        super.onPostExecute(aBoolean);
        if(mContext != null && mProgressDialog != null) {
            mProgressDialog.cancel();
        }
    }
}

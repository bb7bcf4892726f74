/*
 * Checks a downloaded archive against an expected MD5 off the UI thread and, when they match,
 * unpacks it into the app's private files directory under boboanim. Callers pass the archive path
 * and the expected MD5 as the two execute arguments. doInBackground computes the digest and keeps
 * it in mResultMd5. onPostExecute then hands that digest to Callback.onSuccess or calls onFailure.
 */
package com.lanvevio.idownload.filedownload.utils;

import android.os.AsyncTask;

import com.lanvevio.base.AppContext;
import com.lanvevio.base.util.LogUtil;
import com.lanvevio.base.util.Md5Util;

import java.io.File;

public class AnimResExtractTask extends AsyncTask<String, Integer, Integer> {
    public static final int OK = 1;
    public static final int FAILURE = -1;
    private Callback mCallback;
    /**
     * Set on the background thread and read in onPostExecute, so onSuccess reports the digest
     * computed from the file, not the caller's argument.
     */
    private String mResultMd5 = "";

    private AnimResExtractTask(){}

    public AnimResExtractTask(Callback callback) {
      this.mCallback = callback;
    }

    @Override
    protected Integer doInBackground(String... strings) {
        LogUtil.i("@@@", "src path: " + strings[0]);
        LogUtil.i("@@@", "src Md5: " + strings[1]);
        final File file = new File(strings[0]);
        final String calMd5 = Md5Util.getDefaultMd5ByFile(file);
        mResultMd5 = calMd5;
        LogUtil.i("@@@", "src Md5: " + strings[1] + " , calMd5: " + calMd5);
        // A null digest or any mismatch returns FAILURE without extracting, and the archive stays
        // on disk.
        if(calMd5 != null && calMd5.equals(strings[1])){
            File targetFile = new File(AppContext.mContext.getFilesDir() + "/boboanim/");
            if(ZipUtils.extract(file, targetFile) != null){
                LogUtil.d("@@@", "extract success! save current new md5: " + calMd5);
                // The archive is deleted only after ZipUtils.extract returns non-null; a failed
                // extraction leaves it in place.
                file.delete();
                return OK;
            } else {
                return FAILURE;
            }
        }
        return FAILURE;
    }

    @Override
    protected void onPostExecute(Integer result) {
        LogUtil.i("@@@", "result: " + result);
        if(result == OK){
            mCallback.onSuccess(mResultMd5);
        } else {
            mCallback.onFailure();
        }
    }

    public interface Callback{
        void onSuccess(String md5);
        void onFailure();
    }
}

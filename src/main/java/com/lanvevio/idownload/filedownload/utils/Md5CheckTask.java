/*
 * Runs DownloadUtil.checkMd5 on a background thread, with the file path and expected MD5 as the
 * two execute arguments. It then passes OK, FILE_INCOMPLETE_ERROR or OTHER_ERROR to
 * Callback.onResult on the UI thread.
 */
package com.lanvevio.idownload.filedownload.utils;

import android.os.AsyncTask;

import com.lanvevio.base.util.LogUtil;

public class Md5CheckTask extends AsyncTask<String, Integer, Integer> {
    private Callback mCallback;
    private Md5CheckTask(){}

    public Md5CheckTask(Callback callback) {
        this.mCallback = callback;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected Integer doInBackground(String... strings) {
        return DownloadUtil.checkMd5(strings[0], strings[1]);
    }

    @Override
    protected void onPostExecute(Integer result) {
        LogUtil.i("TAG","result:"+result);
        mCallback.onResult(result);
    }

    public interface Callback{
        void onResult(int result);
    }
}

/*
 * Wraps one download info object as a view holder that has no view: update() only writes a log
 * line, chosen by the runtime type of the wrapped info (game, movie or animation resource).
 * getContext() returns the xUtils application object, so it works without any screen.
 */
package com.lanvevio.idownload.filedownload.viewholder;

import android.content.Context;

import com.lanvevio.base.util.LogUtil;
import com.lanvevio.idownload.filedownload.downloadinfo.AnimResDownloadInfo;
import com.lanvevio.idownload.filedownload.downloadinfo.GameDownloadInfo;
import com.lanvevio.idownload.filedownload.downloadinfo.MovieDownloadInfo;

import org.xutils.x;

/**
 * 默认的下载项
 */
public final class DefaultDownloadViewHolder<T> implements DownloadViewHolder<T> {

    private final T mDownloadInfo;

    public DefaultDownloadViewHolder(T downloadInfo) {
        mDownloadInfo = downloadInfo;
    }

    @Override
    public void update() {
        // Only these three types produce output; any other type, or a null info, fails every
        // instanceof test and update() does nothing.
        if (mDownloadInfo instanceof GameDownloadInfo) {
            GameDownloadInfo info = (GameDownloadInfo) mDownloadInfo;
            LogUtil.i("","update default game info: "+info.getFileName()+"  state: "+info.getDownloadState());
        } else if (mDownloadInfo instanceof MovieDownloadInfo) {
            MovieDownloadInfo info = (MovieDownloadInfo) mDownloadInfo;
            LogUtil.i("","update default game info: "+info.getFileName()+"  state: "+info.getDownloadState());
        } else if (mDownloadInfo instanceof AnimResDownloadInfo) {
            AnimResDownloadInfo info = (AnimResDownloadInfo) mDownloadInfo;
            LogUtil.i("","update default animRes info:"+info.getFileId());
        }
    }

    @Override
    public T getDownloadInfo() {
        return mDownloadInfo;
    }

    @Override
    public Context getContext() {
        // This is the application context, not an activity, so it must not be used for anything
        // that needs a window.
        return x.app();
    }
}

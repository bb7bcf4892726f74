package com.lanvevio.idownload.filedownload.viewholder;

import android.content.Context;

/**
 *不同界面的下载项的抽象UI
 */
public interface DownloadViewHolder<T> {

    /**
     * 更新界面
     */
    void update();

    /**
     * 获取下载相关联的实体信息
     *
     * @return DownloadInfo
     */
    T getDownloadInfo();

    /**
     * 获取上下文
     *
     * @return Context
     */
    Context getContext();
}

/*
 * Decides whether a path names a video by passing its extension through the shared type table.
 * isVideoFileType holds no state of its own.
 */
package com.lanvevio.splayer.modules.localmovie;

import com.lanvevio.splayer.util.MultimediaTypeUtils;

/**
 * 按文件扩展名判断本地文件是否为视频（选择文件后过滤非视频文件用）。
 * 扩展名表与分屏本地视频扫描共用 MultimediaTypeUtils。
 */
public class MediaFile {

    /**
     * One instance serves every call.
     */
    private static final MultimediaTypeUtils sTypeUtils = new MultimediaTypeUtils();

    /**
     * 路径最后一个 '.' 之后的扩展名（不区分大小写）是已知的视频格式时返回 true，没有扩展名或为 null 时返回 false
     */
    public static boolean isVideoFileType(String path) {
        return sTypeUtils.isVideoFile(sTypeUtils.getMediaFileType(path));
    }
}

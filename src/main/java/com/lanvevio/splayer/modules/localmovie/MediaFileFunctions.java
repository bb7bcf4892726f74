/*
 * The returned boolean reports only the file on disk. A failed media-store delete is logged, and
 * the method carries on.
 */
package com.lanvevio.splayer.modules.localmovie;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.provider.MediaStore;

import com.lanvevio.base.util.LogUtil;

import java.io.File;

/**
 * 本地视频文件的删除：先删媒体库（MediaStore）里的记录，再删磁盘上的文件，
 * 这样本地视频扫描（按媒体库查询）不会再列出已删除的视频。
 */
public class MediaFileFunctions {

    private static final String TAG = "MediaFileFunctions";

    /**
     * 删除 path 对应的媒体库记录和文件。文件已不存在（或删除成功）时返回 true。
     * 会做磁盘 IO，调用方应在后台线程调用。
     */
    public static boolean deleteViaContentProvider(Context context, String path) {
        // Null input returns false without touching the media store or the disk.
        if (context == null || path == null) {
            return false;
        }
        ContentResolver resolver = context.getContentResolver();
        // The "external" Files table holds every media type, so the row is matched by path alone,
        // not by being a video.
        Uri filesUri = MediaStore.Files.getContentUri("external");
        try {
            // The path must equal the DATA column exactly; no match deletes 0 rows and is not an
            // error.
            int rows = resolver.delete(filesUri, MediaStore.MediaColumns.DATA + "=?", new String[]{path});
            LogUtil.i(TAG, "deleted " + rows + " media rows for " + path);
        } catch (Exception e) {
            // 媒体库拒绝删除（例如不是本应用创建的记录）时，仍尝试直接删除文件
            LogUtil.e(TAG, "media store delete failed: " + e);
        }
        File file = new File(path);
        if (file.exists() && !file.delete()) {
            LogUtil.e(TAG, "file delete failed: " + path);
        }
        // True also when the file never existed; false only when it is still there after the
        // delete attempt.
        return !file.exists();
    }
}

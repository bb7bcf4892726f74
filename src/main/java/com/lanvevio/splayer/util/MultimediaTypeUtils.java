/*
 * Maps file extensions to video type codes through an upper-case lookup table that the constructor
 * fills. getMediaFileType pulls the extension out of a path and looks it up, and isVideoFile
 * checks whether a code lies in the video range.
 */
package com.lanvevio.splayer.util;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * 按文件扩展名判断视频文件类型（扫描本地视频时用来过滤文件）。
 * getMediaFileType 返回下面的类型常量之一，不认识的扩展名返回 FILE_TYPE_UNKNOWN。
 */
public class MultimediaTypeUtils {

    public static final int FILE_TYPE_UNKNOWN = 0;

    // 视频
    private static final int FILE_TYPE_MP4 = 21;
    private static final int FILE_TYPE_M4V = 22;
    private static final int FILE_TYPE_3GPP = 23;
    private static final int FILE_TYPE_3GPP2 = 24;
    private static final int FILE_TYPE_WMV = 25;
    private static final int FILE_TYPE_ASF = 26;
    private static final int FILE_TYPE_MKV = 27;
    private static final int FILE_TYPE_MP2TS = 28;
    private static final int FILE_TYPE_AVI = 29;
    private static final int FILE_TYPE_WEBM = 30;
    private static final int FILE_TYPE_FLV = 31;
    private static final int FILE_TYPE_MOV = 32;
    private static final int FILE_TYPE_RMVB = 33;
    private static final int FILE_TYPE_MPG = 34;
    /**
     * Every video code lies in the unbroken range 21 to 34. A new video type must get a code
     * inside FIRST_VIDEO_FILE_TYPE..LAST_VIDEO_FILE_TYPE, or isVideoFile will reject it.
     */
    private static final int FIRST_VIDEO_FILE_TYPE = FILE_TYPE_MP4;
    private static final int LAST_VIDEO_FILE_TYPE = FILE_TYPE_MPG;

    private final Map<String, Integer> mFileTypeMap = new HashMap<String, Integer>();

    public MultimediaTypeUtils() {
        addFileType("MP4", FILE_TYPE_MP4);
        addFileType("M4V", FILE_TYPE_M4V);
        // Several extensions share one code. 3GP and 3GPP both map to FILE_TYPE_3GPP, and RM
        // shares RMVB's code.
        addFileType("3GP", FILE_TYPE_3GPP);
        addFileType("3GPP", FILE_TYPE_3GPP);
        addFileType("3G2", FILE_TYPE_3GPP2);
        addFileType("3GPP2", FILE_TYPE_3GPP2);
        addFileType("WMV", FILE_TYPE_WMV);
        addFileType("ASF", FILE_TYPE_ASF);
        addFileType("MKV", FILE_TYPE_MKV);
        addFileType("TS", FILE_TYPE_MP2TS);
        addFileType("AVI", FILE_TYPE_AVI);
        addFileType("WEBM", FILE_TYPE_WEBM);
        addFileType("FLV", FILE_TYPE_FLV);
        addFileType("F4V", FILE_TYPE_FLV);
        addFileType("MOV", FILE_TYPE_MOV);
        addFileType("RMVB", FILE_TYPE_RMVB);
        addFileType("RM", FILE_TYPE_RMVB);
        addFileType("MPG", FILE_TYPE_MPG);
        addFileType("MPEG", FILE_TYPE_MPG);
        addFileType("VOB", FILE_TYPE_MPG);
    }

    private void addFileType(String extension, int fileType) {
        // Keys are stored upper-case to match the upper-cased lookup. Adding an extension twice
        // keeps the last code.
        mFileTypeMap.put(extension, fileType);
    }

    /**
     * 取路径最后一个 '.' 之后的扩展名（不区分大小写）查表；没有扩展名时为 FILE_TYPE_UNKNOWN
     */
    public int getMediaFileType(String path) {
        if (path == null) {
            return FILE_TYPE_UNKNOWN;
        }
        int dot = path.lastIndexOf('.');
        // A dot before the last slash belongs to a directory name, as in "/a.b/clip", so that path
        // has no extension.
        if (dot < 0 || dot < path.lastIndexOf('/')) {
            return FILE_TYPE_UNKNOWN;
        }
        // Locale.ROOT keeps upper-casing independent of the device language. "movie.Mkv" gives
        // "MKV" and code 27. A trailing dot gives "", which is not in the map, so the result is
        // unknown.
        Integer type = mFileTypeMap.get(path.substring(dot + 1).toUpperCase(Locale.ROOT));
        return type == null ? FILE_TYPE_UNKNOWN : type;
    }

    /**
     * FILE_TYPE_UNKNOWN (0) lies below the range, so unknown files are never treated as video.
     */
    public boolean isVideoFile(int fileType) {
        return fileType >= FIRST_VIDEO_FILE_TYPE && fileType <= LAST_VIDEO_FILE_TYPE;
    }
}

/*
 * Path helpers on java.io.File: recursive delete, existence checks, creating directories and
 * files, free space on the data partition, and splitting path strings at the last File.separator.
 * Blank input is caught through StringUtil.isBlank first: deleteFile then returns true, the checks
 * and creators return false, and the name helpers return the input as is. createOrExistsFile
 * relies on createOrExistsDir for the parent folder, and makeFolders relies on getFolderName.
 */
package com.lanvevio.base.util;

import android.os.Environment;
import android.os.StatFs;

import java.io.File;
import java.io.IOException;

/**
 * 文件与路径工具
 */
public class FileUtil {

    /**
     * 删除文件或目录（目录连同其内容）。
     * A blank path or a path that does not exist counts as deleted and gives true.
     */
    public static boolean deleteFile(String path) {
        if (StringUtil.isBlank(path)) {
            return true;
        }
        return deleteFile(new File(path));
    }

    private static boolean deleteFile(File file) {
        if (!file.exists()) {
            return true;
        }
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            // listFiles returns null when the directory cannot be listed; children are then
            // skipped and the final delete reports the outcome.
            if (children != null) {
                for (File child : children) {
                    // Child results are ignored; if any child remains, the directory is not empty
                    // and the delete below returns false.
                    deleteFile(child);
                }
            }
        }
        return file.delete();
    }

    /**
     * 文件是否存在（必须是文件而非目录）
     */
    public static boolean isExsistsFile(String path) {
        if (StringUtil.isBlank(path)) {
            return false;
        }
        File file = new File(path);
        return file.exists() && file.isFile();
    }

    /**
     * 目录存在则返回 true，不存在则创建，创建成功返回 true。A file of that name gives false.
     */
    public static boolean createOrExistsDir(String dirPath) {
        if (StringUtil.isBlank(dirPath)) {
            return false;
        }
        File dir = new File(dirPath);
        // An existing path passes only if it is a directory; mkdirs also creates missing parents
        // and returns false if it cannot make them.
        return dir.exists() ? dir.isDirectory() : dir.mkdirs();
    }

    /**
     * 文件存在则返回 true，不存在则（连同上级目录）创建，创建成功返回 true。A directory of that
     * name gives false.
     */
    public static boolean createOrExistsFile(String filePath) {
        if (StringUtil.isBlank(filePath)) {
            return false;
        }
        File file = new File(filePath);
        if (file.exists()) {
            return file.isFile();
        }
        // A bare name such as "a.txt" has no parent, so no directory is checked and the file is
        // created relative to the working directory.
        File parent = file.getParentFile();
        if (parent != null && !createOrExistsDir(parent.getPath())) {
            return false;
        }
        try {
            // createNewFile returns false if the file appeared after the exists check above.
            return file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 下载目录不存在时创建
     */
    public static void checkDownloadDir(String dirPath) {
        if (!createOrExistsDir(dirPath)) {
            // The caller is not told of the failure; it is only logged, and only in debug builds
            // through LogUtil.
            LogUtil.e("FileUtil", "cannot create download dir " + dirPath);
        }
    }

    /**
     * 创建文件路径所在的目录：the folder is the part before the last separator, so a path ending
     * with a separator makes that directory itself. True when the folder exists or was made.
     */
    public static boolean makeFolders(String filePath) {
        String folderName = getFolderName(filePath);
        if (StringUtil.isBlank(folderName)) {
            return false;
        }
        File folder = new File(folderName);
        // "/a/b/c.mp4" gives folder "/a/b"; "c.mp4" gives "", so false is returned and nothing is
        // created.
        return (folder.exists() && folder.isDirectory()) || folder.mkdirs();
    }

    /**
     * 创建目录（连同上级目录）
     */
    public static void makeDirs(String dirPath) {
        createOrExistsDir(dirPath);
    }

    /**
     * 内置存储（data 分区）可用空间，字节
     */
    public static long getAvailableInternalMemorySize() {
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        // Both factors are long, so the product stays exact for partitions larger than an int can
        // count.
        return stat.getAvailableBlocksLong() * stat.getBlockSizeLong();
    }

    /**
     * 文件名（含扩展名）："/a/b/c.mp4" gives "c.mp4"
     */
    public static String getFileName(String filePath) {
        if (StringUtil.isBlank(filePath)) {
            return filePath;
        }
        int lastSep = filePath.lastIndexOf(File.separator);
        // With no separator the whole string is the name; a path ending in a separator gives "".
        return lastSep == -1 ? filePath : filePath.substring(lastSep + 1);
    }

    /**
     * 文件名（不含扩展名）："/a/b/c.mp4" gives "c"
     */
    public static String getFileNameNoExtension(String filePath) {
        if (StringUtil.isBlank(filePath)) {
            return filePath;
        }
        String fileName = getFileName(filePath);
        int lastPoi = fileName.lastIndexOf('.');
        // Only the last dot ends the name: "c.tar.gz" gives "c.tar" and ".nomedia" gives "".
        return lastPoi == -1 ? fileName : fileName.substring(0, lastPoi);
    }

    /**
     * 去掉扩展名，保留其余部分："c.mp4" gives "c", "/a/c.mp4" gives "/a/c"
     */
    public static String getFileNameNoEx(String filename) {
        if (filename != null && filename.length() > 0) {
            // The dot is searched in the whole string, not only the last segment, so "/a.b/c"
            // gives "/a".
            int dot = filename.lastIndexOf('.');
            if (dot > -1 && dot < filename.length()) {
                return filename.substring(0, dot);
            }
        }
        return filename;
    }

    /**
     * 所在目录（不含末尾分隔符）："/a/b/c.mp4" gives "/a/b"; no separator gives ""
     */
    public static String getFolderName(String filePath) {
        if (StringUtil.isBlank(filePath)) {
            return filePath;
        }
        int lastSep = filePath.lastIndexOf(File.separator);
        // "/c.mp4" has its separator at index 0 and gives "", the same as a path with no
        // separator.
        return lastSep == -1 ? "" : filePath.substring(0, lastSep);
    }

    /**
     * 所在目录（含末尾分隔符）："/a/b/c.mp4" gives "/a/b/"; no separator gives ""
     */
    public static String getDirName(String filePath) {
        if (StringUtil.isBlank(filePath)) {
            return filePath;
        }
        int lastSep = filePath.lastIndexOf(File.separator);
        return lastSep == -1 ? "" : filePath.substring(0, lastSep + 1);
    }

    /**
     * 最后一级目录名："/a/b/" and "/a/b" both give "b"
     */
    public static String getLastFolderName(String dirPath) {
        if (StringUtil.isBlank(dirPath)) {
            return dirPath;
        }
        String path = dirPath;
        // Trailing separators are stripped but a lone "/" is kept by the length check, and
        // getFileName("/") then gives "".
        while (path.length() > 1 && path.endsWith(File.separator)) {
            path = path.substring(0, path.length() - 1);
        }
        return getFileName(path);
    }
}

package com.lanvevio.idownload.filedownload.utils;

import com.lanvevio.base.util.LogUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Unpacks downloaded zip archives: gift animation resources, and game packages (an APK plus its
 * data files).
 */
public class ZipUtils {

    private static final String TAG = "ZipUtils";
    private static final int BUFFER_SIZE = 64 * 1024;

    /**
     * Extracts every entry of zip into targetDir, keeping the paths inside the archive.
     *
     * @return targetDir on success, null when the archive could not be read or written out
     */
    public static File extract(File zip, File targetDir) {
        ZipFile zipFile = null;
        try {
            zipFile = new ZipFile(zip);
            Enumeration<? extends ZipEntry> entries = zipFile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                File out = entryFile(targetDir, entry.getName());
                if (entry.isDirectory()) {
                    mkdirs(out);
                } else {
                    write(zipFile, entry, out);
                }
            }
            return targetDir;
        } catch (IOException e) {
            LogUtil.e(TAG, "extract " + zip + " failed: " + e);
            return null;
        } finally {
            close(zipFile);
        }
    }

    /**
     * Extracts a game package: the APK entry is written to apkOut, every other file goes into
     * obbDir, keeping its path inside the archive.
     *
     * @return the path of the extracted .obb file, or obbDir's path when the package has none
     * @throws IOException when the archive can't be read or written out, or holds no APK
     */
    public static String extract(File zip, File apkOut, File obbDir) throws IOException {
        ZipFile zipFile = new ZipFile(zip);
        try {
            boolean hasApk = false;
            String obbPath = null;
            Enumeration<? extends ZipEntry> entries = zipFile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                if (entry.isDirectory()) {
                    continue;
                }
                String name = entry.getName();
                String lower = name.toLowerCase();
                if (!hasApk && lower.endsWith(".apk")) {
                    write(zipFile, entry, apkOut);
                    hasApk = true;
                } else {
                    File out = entryFile(obbDir, name);
                    write(zipFile, entry, out);
                    if (lower.endsWith(".obb")) {
                        obbPath = out.getAbsolutePath();
                    }
                }
            }
            if (!hasApk) {
                throw new IOException("no apk in " + zip);
            }
            return obbPath != null ? obbPath : obbDir.getAbsolutePath();
        } finally {
            close(zipFile);
        }
    }

    /**
     * The file an entry goes to; an entry naming a place outside dir (e.g. "../x") is refused.
     */
    private static File entryFile(File dir, String name) throws IOException {
        File out = new File(dir, name);
        String base = dir.getCanonicalPath() + File.separator;
        if (!(out.getCanonicalPath() + File.separator).startsWith(base)) {
            throw new IOException("entry outside the target: " + name);
        }
        return out;
    }

    private static void mkdirs(File dir) throws IOException {
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("can't create " + dir);
        }
    }

    private static void write(ZipFile zipFile, ZipEntry entry, File out) throws IOException {
        File parent = out.getParentFile();
        if (parent != null) {
            mkdirs(parent);
        }
        InputStream in = null;
        OutputStream os = null;
        try {
            in = new BufferedInputStream(zipFile.getInputStream(entry));
            os = new BufferedOutputStream(new FileOutputStream(out));
            byte[] buffer = new byte[BUFFER_SIZE];
            int read;
            while ((read = in.read(buffer)) != -1) {
                os.write(buffer, 0, read);
            }
            os.flush();
        } finally {
            closeQuietly(in);
            closeQuietly(os);
        }
    }

    private static void close(ZipFile zipFile) {
        if (zipFile != null) {
            try {
                zipFile.close();
            } catch (IOException ignored) {
            }
        }
    }

    private static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }
}

package com.lanvevio.base.util;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 根据文件头（魔数）判断文件的真实类型，与扩展名无关
 */
public class FileRealTypeUtil {

    /**
     * Leading bytes in hex and the type each one marks.
     */
    private static final String[][] FILE_TYPES = {
            {"FFD8FF", "jpg"},
            {"89504E47", "png"},
            {"47494638", "gif"},
            {"424D", "bmp"},
    };

    /**
     * Returns "jpg", "png", "gif" or "bmp" from the file's first bytes, or null when the file
     * cannot be read or its header is none of these.
     */
    public static String getFileType(String filePath) {
        String header = getFileHeader(filePath);
        if (header == null) {
            return null;
        }
        for (String[] type : FILE_TYPES) {
            if (header.startsWith(type[0])) {
                return type[1];
            }
        }
        return null;
    }

    /**
     * The first four bytes as upper-case hex, or null on a read failure.
     */
    private static String getFileHeader(String filePath) {
        InputStream is = null;
        try {
            is = new FileInputStream(filePath);
            byte[] b = new byte[4];
            int len = is.read(b, 0, b.length);
            if (len <= 0) {
                return null;
            }
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < len; i++) {
                builder.append(String.format("%02X", b[i] & 0xFF));
            }
            return builder.toString();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}

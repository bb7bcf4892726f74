package com.lanvevio.base.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 摘要，以及请求签名用的密钥。
 * The key returned by getKey3 is this build's own; it is not a key any server issued.
 */
public class Md5Util {

    private static final char[] HEX_UPPER = "0123456789ABCDEF".toCharArray();

    /**
     * 本构建自有的签名密钥
     */
    private static final String KEY3 = "lanvevio-build-sign-key";

    /**
     * MD5 of the UTF-8 bytes as upper-case hex (callers lower-case it). Null gives "".
     */
    public static String MD5(String s) {
        if (s == null) {
            return "";
        }
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            return toHex(digest.digest(s.getBytes(Charset.forName("UTF-8"))));
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * MD5 of the file content as lower-case hex, the form the server sends. Null when the file
     * cannot be read.
     */
    public static String getDefaultMd5ByFile(File file) {
        if (file == null || !file.isFile()) {
            return null;
        }
        InputStream in = null;
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            in = new FileInputStream(file);
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                digest.update(buffer, 0, len);
            }
            return toHex(digest.digest()).toLowerCase();
        } catch (NoSuchAlgorithmException | IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 请求签名密钥：与时间戳拼接后取 MD5，得到请求参数 s
     */
    public static String getKey3() {
        return KEY3;
    }

    private static String toHex(byte[] bytes) {
        char[] chars = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            int v = bytes[i] & 0xFF;
            chars[i * 2] = HEX_UPPER[v >>> 4];
            chars[i * 2 + 1] = HEX_UPPER[v & 0x0F];
        }
        return new String(chars);
    }
}

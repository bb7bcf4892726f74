/*
 * Computes lowercase hexadecimal MD5 digests and checks a downloaded file against an expected
 * digest. File digests memory-map the whole file read-only and pass the buffer to MD5(ByteBuffer),
 * which turns the 16 digest bytes into 32 characters through the HEXDIGITS table. encoderByMd5
 * hashes three joined strings by a separate path through bytesToHex. Failures are caught and yield
 * an empty string instead of an exception.
 */
package com.obrobex.videoview;

import android.annotation.SuppressLint;
import android.support.annotation.NonNull;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

class MD5Util {

    /**
     * md5算法标识
     */
    protected static final String MD5="MD5";

    /**
     * 16进制数字表
     */
    private static final char HEXDIGITS[] = {
            '0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
            'a', 'b', 'c', 'd', 'e', 'f'
    };

    /**
     * 获取文件MD5
     * @param file file文件
     */
    @NonNull
    protected static String getFileMD5(@NonNull File file) {
        FileInputStream in = null;
        try {
            in = new FileInputStream(file);
            // The mapping covers the full file length, so an empty file digests zero bytes.
            // Returning from inside the try still runs the finally block, which closes the stream.
            return MD5(in.getChannel().map(FileChannel.MapMode.READ_ONLY, 0, file.length()));
        } catch (FileNotFoundException e) {
            // 读取失败时返回空字符串
        } catch (IOException e) {
            // 读取失败时返回空字符串
        } finally {
            // in stays null when the constructor threw FileNotFoundException, so only a stream
            // that was actually opened is closed.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Reached only after opening or mapping failed.
        return "";
    }

    /**
     * 获取一个字符串的MD5
     * @param in 要计算的字符串
     */
    @NonNull
    private static String getStringMD5(@NonNull String in) {
        MessageDigest mDigest;
        try {
            mDigest = MessageDigest.getInstance(MD5);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return "";
        }
        // getBytes() uses the platform default charset, so non-ASCII input hashes differently
        // under different defaults.
        mDigest.update(in.getBytes());
        byte[] m = mDigest.digest();
        char[] str = new char[m.length * 2];
        int k = 0;
        for (byte b : m) {
            // Shift binds tighter than &, and the sign-extended byte is masked to one nibble; for
            // byte 0xA3 (-93) this gives 'a' then '3'.
            str[k++] = HEXDIGITS[b >>> 4 & 0xf];
            str[k++] = HEXDIGITS[b & 0xf];
        }
        return new String(str);
    }

    /**
     * 字符串长度不符合期望时从尾部向头部切割字符串或尾部进行padding
     * @param string 要处理的字符串
     * @param length 期望的长度
     * @param padding 需要填充的字符
     * @return 处理后的字符串
     */
    @NonNull
    private static String getSubStr(@NonNull String string, int length, char padding) {
        String dest;
        int strLen = string.length();
        // Cuts from the front and keeps the tail: "abcdef" with length 4 gives "cdef", and with
        // length 8 and padding '0' gives "abcdef00".
        if (strLen > length) {
            dest = string.substring(strLen - length, strLen);
        } else if (strLen < length) {
            dest = string + createPaddingString(length - strLen, padding);
        } else {
            dest = string;
        }
        return dest;
    }

    /**
     * 创建长度为length的填充字符串
     * @param length 要创建的字符串的长度
     * @param padding 需要填充的字符
     */
    @NonNull
    private static String createPaddingString(int length, char padding) {
        // A zero or negative length yields an empty string instead of throwing on the array size.
        if (length > 0) {
            char[] charArray = new char[length];
            Arrays.fill(charArray, padding);
            return new String(charArray);
        }
        return "";
    }

    /**
     * 判断文件是否完整
     * @param md5 服务端md5码
     * @param local 本地文件
     */
    protected static boolean isFileComplete(String md5,File local){
        // md5 must be non-null, and the comparison is case-sensitive, so the expected digest must
        // be lowercase hex to match.
        return md5.equals(getFileMD5(local));
    }

    /**
     * 计算md5码
     * @param byteBuffer 字节缓冲区
     */
    @NonNull
    private static String MD5(ByteBuffer byteBuffer) {
        MessageDigest messageDigest;
        try {
            messageDigest = MessageDigest.getInstance(MD5);
            messageDigest.update(byteBuffer);
            byte[] m = messageDigest.digest();
            // An MD5 digest is always 16 bytes, so the output is fixed at 32 characters.
            char[] str = new char[32];
            int k = 0;
            for (int i = 0; i < 16; i++) {
                byte b = m[i];
                str[k++] = HEXDIGITS[b >>> 4 & 0xf];
                str[k++] = HEXDIGITS[b & 0xf];
            }
            return new String(str);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return "";
        }
    }

    @SuppressLint("DefaultLocale")
    protected static String encoderByMd5(String mobile,String adurl,String adid) {
        // The parts are joined with no separator, so ("ab","c","x") and ("a","bc","x") hash to the
        // same value.
        String str=mobile+adurl+adid;
        // 确定计算方法
        MessageDigest md5;
        String newStr="";
        try {
            md5 = MessageDigest.getInstance(MD5);
            newStr = bytesToHex(md5.digest(str.getBytes()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return newStr.toLowerCase();
    }
    @SuppressLint("DefaultLocale")
    private static String bytesToHex(byte[] bytes) {
        StringBuffer md5str = new StringBuffer();
        // 把数组每一字节换成16进制连成md5字符串
        int digital;
        for (int i = 0; i < bytes.length; i++) {
            digital = bytes[i];

            // Adding 256 maps the signed byte to 0..255, for example -93 becomes 163, or "a3".
            // Values below 16 get a leading zero so each byte yields exactly two characters, for
            // example 5 becomes "05".
            if (digital < 0) {
                digital += 256;
            }
            if (digital < 16) {
                md5str.append("0");
            }
            md5str.append(Integer.toHexString(digital));
        }
        // Built in uppercase here; encoderByMd5 lowercases the result again.
        return md5str.toString().toUpperCase();
    }

}

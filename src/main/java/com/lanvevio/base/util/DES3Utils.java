package com.lanvevio.base.util;

import android.util.Base64;

import java.nio.charset.Charset;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * 3DES（DESede/CBC/PKCS5Padding）加解密，密文以 Base64 文本表示。
 * The key and IV are this build's own, so text encoded here decodes only with this build.
 */
public class DES3Utils {

    private static final String ALGORITHM = "DESede";
    private static final String TRANSFORMATION = "DESede/CBC/PKCS5Padding";
    private static final Charset UTF8 = Charset.forName("UTF-8");

    /**
     * 24 字节密钥，本构建自有
     */
    private static final byte[] KEY = "lanvevio3desbuildkey2024".getBytes(UTF8);
    /**
     * 8 字节向量
     */
    private static final byte[] IV = "lv3desiv".getBytes(UTF8);

    /**
     * 加密：明文 -> Base64 密文. Null gives null; a cipher failure gives "".
     */
    public static String encode(String plainText) {
        if (plainText == null) {
            return null;
        }
        try {
            byte[] encrypted = cipher(Cipher.ENCRYPT_MODE).doFinal(plainText.getBytes(UTF8));
            return Base64.encodeToString(encrypted, Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * 解密：Base64 密文 -> 明文. Null gives null; text that is not valid ciphertext gives "".
     */
    public static String decode(String encryptText) {
        if (encryptText == null) {
            return null;
        }
        try {
            byte[] decrypted = cipher(Cipher.DECRYPT_MODE).doFinal(Base64.decode(encryptText, Base64.NO_WRAP));
            return new String(decrypted, UTF8);
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            e.printStackTrace();
            return "";
        }
    }

    private static Cipher cipher(int mode) throws GeneralSecurityException {
        SecretKey key = SecretKeyFactory.getInstance(ALGORITHM).generateSecret(new DESedeKeySpec(KEY));
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(mode, key, new IvParameterSpec(IV));
        return cipher;
    }
}

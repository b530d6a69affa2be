package com.cyderia.lib.util;

import java.nio.charset.Charset;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts the familiar-driver requests and decrypts their replies: AES (ECB, PKCS5 padding)
 * with the fixed key below, carried as standard Base64 text of the UTF-8 bytes. The same class
 * decodes on the other side.
 */
public class DriverCodeUtil {

    private static final byte[] KEY = "cyderia.driver.k".getBytes(Charset.forName("UTF-8"));
    private static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";

    public static String encrypt(String content) {
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY, "AES"));
            byte[] bytes = cipher.doFinal(content.getBytes(Charset.forName("UTF-8")));
            return android.util.Base64.encodeToString(bytes, android.util.Base64.NO_WRAP);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public static String decrypt(String content) {
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(KEY, "AES"));
            byte[] bytes = cipher.doFinal(android.util.Base64.decode(content, android.util.Base64.DEFAULT));
            return new String(bytes, Charset.forName("UTF-8"));
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}

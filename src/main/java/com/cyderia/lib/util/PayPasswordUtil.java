/*
 * Hashes a pay password by adding a fixed prefix and suffix, then passing the bytes to
 * MD5.encodeBytes.
 */
package com.cyderia.lib.util;

public class PayPasswordUtil {

    public static String EncodePayPassword(String password) {
        byte[] pwdBytes = ("DLPW" + password + "\u001a").getBytes();
        String s = MD5.encodeBytes(pwdBytes);
        return s;
    }

}

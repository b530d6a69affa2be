package com.cyderia.lib.util;

import java.io.UnsupportedEncodingException;

public class Base64 {

    /**
     * The standard Base64 text (no line breaks) of the string's bytes in the given charset.
     */
    public static String StrToBase64(String content, String charset) {
        try {
            return android.util.Base64.encodeToString(content.getBytes(charset), android.util.Base64.NO_WRAP);
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
    }
}

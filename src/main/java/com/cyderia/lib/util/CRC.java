package com.cyderia.lib.util;

import java.io.UnsupportedEncodingException;

public class CRC {

    /**
     * The check value sent with a request so the server can verify its fields: the MD5 digest, as
     * 32 lower-case hex digits, of the UTF-8 bytes of the three arguments concatenated in order
     * (a null argument counts as empty). The server recomputes it the same way.
     */
    public static String CRC128(String first, String second, String third) {
        String joined = (first == null ? "" : first) + (second == null ? "" : second) + (third == null ? "" : third);
        try {
            return MD5.encodeBytes(joined.getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
    }
}

/*
 * Small helpers for reading fields from JSON replies and for converting between arrays and
 * space-separated strings. The JSON getters never throw on a missing key or unparseable text; they
 * return 0 or null instead.
 */
package com.cyderia.mpc;

import org.json.JSONException;
import org.json.JSONObject;

public class MpcUtil {

    public static int getIntFromJson(String json, String key) {
        int value = 0;
        try {
            JSONObject jsonObject = new JSONObject(json);

            if (jsonObject.has(key)) {
                value = jsonObject.getInt(key);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return value;
    }

    public static long getLongFromJson(String json, String key) {
        long value = 0;
        try {
            JSONObject jsonObject = new JSONObject(json);

            if (jsonObject.has(key)) {
                value = jsonObject.getLong(key);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return value;
    }

    public static String getStringFromJson(String json, String key) {
        String value = null;
        try {
            JSONObject jsonObject = new JSONObject(json);

            if (jsonObject.has(key)) {
                value = jsonObject.getString(key);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * Joins values with single spaces, so {3, 10, 7} gives "3 10 7". A null array gives an empty
     * string, because the exception is caught.
     */
    public static String composeFromArray(Object[] obj) {
        StringBuilder StringBuilder = new StringBuilder();
        try {
            for (int i = 0; i < obj.length; i++) {
                StringBuilder.append(String.valueOf(obj[i]));
                if (i != obj.length - 1)
                    StringBuilder.append(" ");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return StringBuilder.toString();
    }

    /**
     * Reverses composeFromArray for ints. Any token that is not a number empties the whole result,
     * so "3  7" with two spaces yields an empty array, not {3, 7}.
     */
    public static int[] parseToIntArray(String data) {
        int[] out = null;
        if (data == null || data.length() == 0)
            return new int[0];
        try {
            String[] numbers = data.split(" ");
            out = new int[numbers.length];
            for (int i = 0; i < numbers.length; i++) {
                out[i] = Integer.parseInt(numbers[i]);
            }
        } catch (Exception e) {
            out = new int[0];
        }
        return out;
    }

    /**
     * Splitting keeps the empty tokens between doubled spaces but drops trailing ones.
     */
    public static String[] parseToStringArray(String data) {
        if (data == null || data.length() == 0)
            return new String[0];
        return data.split(" ");
    }

}

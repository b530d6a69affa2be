/*
 * Lenient parsers that return a default instead of throwing, and pinyin4j-based conversion of
 * Chinese text to pinyin.
 */
package com.cyderia.lib.util;

import net.sourceforge.pinyin4j.PinyinHelper;

public class StringUtil {

    /**
     * Empty input gives an empty array; a token that fails to parse stays 0, so "1,x,3" split on
     * "," gives [1, 0, 3]. A null s throws from split.
     */
    public static int[] splitToIntArray(String s, String regex) {
        if ("".equals(s)) {
            return new int[0];
        }
        String[] datas = s.split(regex);
        if (datas == null) {
            return new int[0];
        }
        int[] result = new int[datas.length];
        for (int i = 0; i < result.length; i++) {
            try {
                result[i] = Integer.parseInt(datas[i]);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Null, empty or malformed text gives 0, which cannot be told apart from a parsed zero;
     * parseLong follows the same rule.
     */
    public static int parseInt(String content) {
        int result = 0;
        try {
            result = Integer.parseInt(content);
        } catch (Exception e) {
        }
        return result;
    }

    public static long parseLong(String content) {
        long result = 0;
        try {
            result = Long.parseLong(content);
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * Float.parseFloat trims surrounding whitespace, so " 1.5 " gives 1.5, while parseInt returns
     * 0 for " 15 ".
     */
    public static float parseFloat(String content) {
        float result = 0;
        try {
            result = Float.parseFloat(content);
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * Never throws: only "true", in any letter case, gives true; null gives false.
     */
    public static boolean parseBoolean(String content) {
        boolean result = false;
        try {
            result = Boolean.parseBoolean(content);
        } catch (Exception e) {
        }
        return result;
    }

    /** 汉字转拼音 */
    public static String toPinyin(String text) {
        StringBuilder builder = new StringBuilder();
        int length = text.length();
        for (int i = 0; i < length; i++) {
            char c = text.charAt(i);
            // Uses the first reading of each character and skips characters that have none, such
            // as Latin letters or digits.
            String[] pinyinList = PinyinHelper.toHanyuPinyinStringArray(c);
            if (pinyinList != null && pinyinList.length > 0) {
                String pinyin = pinyinList[0];
                builder.append(pinyin);
            }
        }
        return builder.toString();
    }

    /** 汉字转拼音，只返回字头 */
    public static String toHeadPinyin(String text) {
        StringBuilder builder = new StringBuilder();
        int length = text.length();
        for (int i = 0; i < length; i++) {
            char c = text.charAt(i);
            String[] pinyinList = PinyinHelper.toHanyuPinyinStringArray(c);
            if (pinyinList != null && pinyinList.length > 0) {
                String pinyin = pinyinList[0];
                // Keeps the first letter of each reading, upper-cased, so "北京" gives "BJ".
                pinyin = pinyin.substring(0, 1).toUpperCase();
                builder.append(pinyin);
            }
        }
        return builder.toString();
    }

}

/*
 * Pulls runs of digits and hyphens out of free text and returns those that look like phone
 * numbers, in the order found. It can prefix a bare 7–8 character number with an area code seen
 * elsewhere in the text, or drop such a prefix.
 */
package com.cyderia.lib.util;

import java.util.ArrayList;
import java.util.List;

public class MobileUtil {

    /** 过滤字符串中的手机号码 */
    public static String[] filterMobiles(String mobileContent) {
        List<String> mobiles = new ArrayList<String>();
        StringBuilder sb = null;
        // Digits before the most recent hyphen anywhere in the text; for "0571-1234567 或 7654321"
        // the results become "0571-1234567" and "0571-7654321".
        String tnumber = null;
        int total = mobileContent.length();

        for (int i = 0; i < total; i++) {
            if ((mobileContent.charAt(i) >= '0' && mobileContent.charAt(i) <= '9')
                || mobileContent.charAt(i) == '-') {
                if (sb == null) {
                    sb = new StringBuilder();
                }
                if (mobileContent.charAt(i) == '-') {
                    tnumber = sb.toString();
                }
                sb.append(mobileContent.charAt(i));
            } else {
                if (sb != null) {
                    if (sb.length() > 6) {
                        mobiles.add(sb.toString());
                    }
                    sb = null;
                }
            }
        }

        // The last run is kept when it is longer than 6 characters, or when nothing else matched,
        // so "abc 12" gives ["12"].
        if (sb != null
            && (mobiles.size() == 0 || (mobiles.size() > 0 && sb.length() > 6))) {
            mobiles.add(sb.toString());
        }

        String[] result = new String[mobiles.size()];
        for (int i = 0; i < mobiles.size(); i++) {
            result[i] = mobiles.get(i);
            if ((result[i].length() == 7 || result[i].length() == 8) && tnumber != null && tnumber.length() > 0) {
                result[i] = tnumber + "-" + result[i];
            }
            if(result[i].indexOf("-")!=-1)
            {
                String[] mob=result[i].split("-");
                // After a single hyphen, a part longer than 8 characters replaces the whole:
                // "0571-13912345678" becomes "13912345678", while "010-12345678" stays whole.
                if(mob.length==2 && mob[1].length()>8)
                {
                    result[i]=mob[1];
                }
            }
            
        }
        return result;
    }

}

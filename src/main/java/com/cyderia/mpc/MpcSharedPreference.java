/*
 * Stores one MpcData as a JSON string under a single key in private preferences, so the login data
 * survives a restart of the service. save overwrites the previous entry and commits synchronously.
 * load returns null when nothing is stored, the string is empty, or it does not parse.
 */
package com.cyderia.mpc;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;

public class MpcSharedPreference {

    private static final String NAME = "com.cyderia.mpc.shared.preference.name";
    private static final String KEY = "com.cyderia.mpc.shared.preference.key";

    public static void save(Context context, MpcData data) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
        String string = JSON.toJSONString(data);
        sharedPreferences.edit().putString(KEY, string).commit();
    }

    public static MpcData load(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
        String string = sharedPreferences.getString(KEY, null);
        MpcData mpcData = null;
        if (!TextUtils.isEmpty(string)) {
            try {
                mpcData = JSON.parseObject(string, MpcData.class);
            } catch (Exception e) {
            }
        }
        return mpcData;
    }

}

/*
 * Wraps one private SharedPreferences file for the app. Strings and primitives are stored by their
 * type, while objects and lists are stored as fastjson strings. Every write opens a new editor and
 * commits at once, blocking until the data is written. Reads fall back to a default or to null
 * instead of throwing when a value is missing or unreadable.
 */
package com.cyderia.data.local.preferences;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;
import com.cyderia.data.App;

import java.util.List;

public class PreferencesHelper {

    private static final String NAME = "com.cyderia.ydt.shared.preferences";

    public static SharedPreferences get() {
        return App.getAppContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static SharedPreferences.Editor editor() {
        return get().edit();
    }

    /**
     * Chooses the put method from the runtime class of value. Values of any other type are not
     * stored, though the commit still runs.
     */
    public static void save(String key, Object value) {
        SharedPreferences.Editor editor = editor();
        Class<?> clazz = value.getClass();
        if (clazz == String.class) {
            editor.putString(key, (String) value);
        } else if (clazz == Integer.class || clazz == int.class) {
            editor.putInt(key, (int) value);
        } else if (clazz == Long.class || clazz == long.class) {
            editor.putLong(key, (long) value);
        } else if (clazz == Float.class || clazz == float.class) {
            editor.putFloat(key, (float) value);
        } else if (clazz == Boolean.class || clazz == boolean.class) {
            editor.putBoolean(key, (boolean) value);
        }
        editor.commit();
    }

    /**
     * Reads key as the type given by clazz, returning defaultValue if the key is absent. A stored
     * value of a different type makes SharedPreferences throw, and the catch then returns
     * defaultValue. An unsupported class returns null.
     */
    public static <T> T load(String key, Object defaultValue, Class<T> clazz) {
        T t;
        try {
            if (clazz == String.class) {
                t = (T) get().getString(key, (String) defaultValue);
            } else if (clazz == Integer.class || clazz == int.class) {
                t = (T) Integer.valueOf(get().getInt(key, (int) defaultValue));
            } else if (clazz == Long.class || clazz == long.class) {
                t = (T) Long.valueOf(get().getLong(key, (long) defaultValue));
            } else if (clazz == Float.class || clazz == float.class) {
                t = (T) Float.valueOf(get().getFloat(key, (float) defaultValue));
            } else if (clazz == Boolean.class || clazz == boolean.class) {
                t = (T) Boolean.valueOf(get().getBoolean(key, (boolean) defaultValue));
            } else {
                t = null;
            }
        } catch (Exception e) {
            t = (T) defaultValue;
        }
        return t;
    }

    /**
     * Uses the type's zero value as default: null for String, then 0, 0L, 0F or false.
     */
    public static <T> T load(String key, Class<T> clazz) {
        T t = null;
        if (clazz == String.class) {
            t = load(key, null, clazz);
        } else if (clazz == Integer.class || clazz == int.class) {
            t = load(key, 0, clazz);
        } else if (clazz == Long.class || clazz == long.class) {
            t = load(key, 0L, clazz);
        } else if (clazz == Float.class || clazz == float.class) {
            t = load(key, 0F, clazz);
        } else if (clazz == Boolean.class || clazz == boolean.class) {
            t = load(key, false, clazz);
        }
        return t;
    }

    /**
     * Serializes value to a JSON string, so loadObject must be given a class that fastjson can map
     * it back to.
     */
    public static void saveObject(String key, Object value) {
        String json = JSON.toJSONString(value);
        editor().putString(key, json).commit();
    }

    /**
     * Returns null when the key is absent or the JSON cannot be parsed into clazz.
     */
    public static <T> T loadObject(String key, Class<T> clazz) {
        T object = null;
        String json = get().getString(key, null);
        if (json != null) {
            try {
                object = JSON.parseObject(json, clazz);
            } catch (Exception e) {
            }
        }
        return object;
    }

    /**
     * Same encoding as saveObject. The value should be a collection so that loadArray can read it
     * back as a JSON array.
     */
    public static void saveArray(String key, Object value) {
        String json = JSON.toJSONString(value);
        editor().putString(key, json).commit();
    }

    /**
     * Returns null, not an empty list, when the key is missing or parsing fails. The callers in
     * LastData turn that null into a new list.
     */
    public static <T> List<T> loadArray(String key, Class<T> clazz) {
        List<T> list = null;
        String json = get().getString(key, null);
        if (json != null) {
            try {
                list = JSON.parseArray(json, clazz);
            } catch (Exception e) {
            }
        }
        return list;
    }

}

/*
 * Process-wide key-value store over one private SharedPreferences file. getInstance builds the
 * single instance from the first context it receives. put picks the typed setter from the value's
 * runtime class, and getSp picks the getter from the default value's class, so a key should be
 * read with a default of the same type it was written with. Every write commits synchronously
 * through one Editor created in the constructor.
 */
package com.caltetro.adlib.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

public class SPHelper {
    private static String FILE_NAME = "HTSD_AD_SDK";
    private static SPHelper instance;
    private SharedPreferences sharedPreferences;
    private SharedPreferences.Editor editor;

    /**
     * 获取SPHelper单例
     *
     * @return SPHelper单例
     */
    public static synchronized SPHelper getInstance(Context context) {
        // synchronized stops two threads from each building an instance. Later calls ignore their
        // context and get the preferences opened with the first one.
        if (instance == null) {
            instance = new SPHelper(context);
        }
        return instance;
    }

    private SPHelper(Context context) {
        sharedPreferences = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
    }

    /**
     * 存储数据
     *
     * @param key   键
     * @param value 值
     */
    public void put(String key, Object value) {
        // Other types, such as Double, are stored as their toString() text; for example put("k",
        // 2.5) stores the string "2.5". A null value falls through to that branch and throws
        // NullPointerException.
        if (value instanceof String) {
            editor.putString(key, (String) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else {
            editor.putString(key, value.toString());
        }
        // commit writes before returning, so the value is there on the next read, and the calling
        // thread waits for the write.
        editor.commit();
    }

    /**
     * 获取数据
     *
     * @param key          键
     * @param defaultValue 默认值
     * @return 值
     */
    public Object getSp(String key, Object defaultValue) {
        // The default's class selects the getter. If the stored value has a different type, the
        // framework throws ClassCastException, for example getSp("k", 0) after put("k", "x").
        if (defaultValue instanceof String) {
            return sharedPreferences.getString(key, (String) defaultValue);
        } else if (defaultValue instanceof Integer) {
            return sharedPreferences.getInt(key, (Integer) defaultValue);
        } else if (defaultValue instanceof Boolean) {
            return sharedPreferences.getBoolean(key, (Boolean) defaultValue);
        } else if (defaultValue instanceof Float) {
            return sharedPreferences.getFloat(key, (Float) defaultValue);
        } else if (defaultValue instanceof Long) {
            return sharedPreferences.getLong(key, (Long) defaultValue);
        } else {
            // Any other default, including null, returns the stored string or null, and the
            // default itself is ignored; for example getSp("k", 0.0) after put("k", 2.5) yields
            // the String "2.5".
            return sharedPreferences.getString(key, null);
        }
    }

    /**
     * 移除单个 key 数据
     *
     * @param key 键
     */
    public void remove(String key) {
        // Uses the same shared Editor as put and commits at once.
        editor.remove(key);
        editor.commit();
    }

    /**
     * 清空所有数据
     */
    public void clear() {
        editor.clear();
        editor.commit();
    }

    /**
     * 检查是否包含 key
     *
     * @param key 键
     * @return 是否包含
     */
    public Boolean contain(String key) {
        return sharedPreferences.contains(key);
    }

    /**
     * 获取所有的键值对
     *
     * @return 键值对
     */
    public Map<String, ?> getAll() {
        return sharedPreferences.getAll();
    }
}

package name.zeno.android.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;

import name.zeno.android.app.ZApplication;

/**
 * A persistent key-value store for the app: objects are kept as JSON in SharedPreferences of the
 * application.
 */
public class ZCookie {
    private static final String PREFS = "z_cookie";

    /** The object stored under key, or null when there is none. */
    public static <T> T get(String key, Class<T> cls) {
        String json = prefs().getString(key, null);
        return json == null ? null : JSON.parseObject(json, cls);
    }

    /** Stores the object as JSON; null removes the key. */
    public static void put(String key, Object value) {
        if (value == null) {
            prefs().edit().remove(key).apply();
        } else {
            prefs().edit().putString(key, JSON.toJSONString(value)).apply();
        }
    }

    /** False when nothing is stored. */
    public static boolean getBoolean(String key) {
        return prefs().getBoolean(key, false);
    }

    public static void putBoolean(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    private static SharedPreferences prefs() {
        return ZApplication.getApplication().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}

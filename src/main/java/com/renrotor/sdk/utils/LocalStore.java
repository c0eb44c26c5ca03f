/*
 * Thin wrapper over one private SharedPreferences file. Writes use apply, so they reach disk
 * asynchronously, while reads through the same preferences see them at once.
 */
package com.renrotor.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

/** The SDK's own small key-value store (SharedPreferences file "unad_sdk"). */
public class LocalStore {
    private final SharedPreferences sp;

    public LocalStore(Context context) {
        sp = context.getSharedPreferences("unad_sdk", Context.MODE_PRIVATE);
    }

    public String getString(String key, String def) {
        return sp.getString(key, def);
    }

    public void putString(String key, String value) {
        sp.edit().putString(key, value).apply();
    }
}

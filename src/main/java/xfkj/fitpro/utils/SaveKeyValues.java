/*
 * Provides int get, put and wipe operations on the "SaveKeyValues" SharedPreferences file through
 * blankj SPUtils.
 */
package xfkj.fitpro.utils;

import com.blankj.utilcode.util.SPUtils;

/**
 * Device settings reported by the bound watch (e.g. "battery"), kept in their own
 * SharedPreferences file so that unbinding or an upgrade can wipe them at once.
 */
public class SaveKeyValues {
    private static SPUtils sp() {
        // The instance is looked up on every call rather than cached. Its own file name keeps
        // these keys apart from the default preferences.
        return SPUtils.getInstance("SaveKeyValues");
    }

    public static int getIntValues(String key, int def) {
        return sp().getInt(key, def);
    }

    public static void putIntValues(String key, int value) {
        sp().put(key, value);
    }

    public static void deleteAllValues() {
        // Removes every key in this file only.
        sp().clear();
    }
}

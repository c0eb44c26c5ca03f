/*
 * Resolves the app-private folder that the OTA code reads firmware from, and creates it if needed.
 */
package xfkj.fitpro.utils;

import com.blankj.utilcode.util.Utils;

import java.io.File;

public class PathUtils {

    /**
     * The folder "ota" under the app's external files dir (its files dir when there is none),
     * created on demand.
     */
    public static String getOTADir() {
        File dir = Utils.getApp().getExternalFilesDir("ota");
        // getExternalFilesDir returns null when shared storage is unavailable, so internal storage
        // serves as the fallback.
        if (dir == null) {
            dir = new File(Utils.getApp().getFilesDir(), "ota");
        }
        // The result of mkdirs is ignored; it also returns false when the folder already exists.
        dir.mkdirs();
        return dir.getAbsolutePath();
    }
}

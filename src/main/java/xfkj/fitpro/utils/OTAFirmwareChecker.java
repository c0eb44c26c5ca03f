/*
 * Scans the OTA folder for a complete firmware set and opens the OTA page only when one is found.
 * checkLocalFirmware fills a CheckResult from the folder's file names, and executeOTAStrategy
 * tests that result with isComplete before starting the page. Callers are expected to run the
 * check first and pass its result on.
 */
package xfkj.fitpro.utils;

import android.app.Activity;
import android.content.Context;

import com.blankj.utilcode.util.FileUtils;

import java.io.File;
import java.util.Locale;

/**
 * Looks in the OTA folder for the firmware set the OTA page needs: files whose names hold
 * "bridge", "app" and "res" (matched in that order, as the page does) plus ver.json.
 */
public class OTAFirmwareChecker {

    public static class CheckResult {
        public File bridgeFile, appFile, resFile, verJson;

        public boolean isComplete() {
            return bridgeFile != null && appFile != null && resFile != null && verJson != null;
        }
    }

    public static CheckResult checkLocalFirmware(Context context) {
        CheckResult result = new CheckResult();
        // Each file fills at most one slot. When several names match the same word, the last file
        // listed wins, so the listing order decides which file is kept.
        for (File file : FileUtils.listFilesInDir(PathUtils.getOTADir())) {
            // Locale.ROOT keeps the lowercasing independent of the device language, so a name like
            // "Bridge.BIN" still matches "bridge".
            String name = file.getName().toLowerCase(Locale.ROOT);
            if (name.equals("ver.json")) {
                result.verJson = file;
            } else if (name.contains("bridge")) {
                result.bridgeFile = file;
            } else if (name.contains("app")) {
                result.appFile = file;
            } else if (name.contains("res")) {
                result.resFile = file;
            }
        }
        return result;
    }

    /**
     * Opens the OTA page when the local set is complete; false leaves it to the caller.
     */
    public static boolean executeOTAStrategy(Activity activity, CheckResult result) {
        if (!result.isComplete()) {
            return false;
        }
        OTAProxyUtils.startOTAPage(activity, "");
        return true;
    }
}

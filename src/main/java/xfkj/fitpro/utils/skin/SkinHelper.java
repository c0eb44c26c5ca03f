/*
 * Keeps one downloaded skin archive at a fixed path. It skips the download when the saved name
 * matches the requested one and the file exists. The name under "SkinName" is written only after a
 * successful download, and restoreDefaultThemeAndDeleteFile removes both the file and the name.
 * The callback always runs on the main thread, whether the download succeeds, fails or is skipped.
 */
package xfkj.fitpro.utils.skin;

import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.blankj.utilcode.util.Utils;

import java.io.File;

import xfkj.fitpro.utils.DownloadMannager;

/** The product's skin file: one at a time, in the app's files dir; SharedPreferences "SkinName" names it. */
public class SkinHelper {

    private static final String KEY_NAME = "SkinName";

    public static String getSkinPath() {
        // Every download writes to this same skin/skin.zip, so a new skin replaces the old one.
        return new File(Utils.getApp().getFilesDir(), "skin/skin.zip").getAbsolutePath();
    }

    /** Downloads the skin unless it is already the one here, then runs the callback on the main thread. */
    public static void downloadSkin(String url, String fileName, Runnable callback) {
        // fileName must be non-null because equals is called on it. Both the name and the file are
        // needed to skip, so losing either one forces a fresh download.
        if (fileName.equals(SPUtils.getInstance().getString(KEY_NAME)) && FileUtils.isFileExists(getSkinPath())) {
            ThreadUtils.runOnUiThread(callback);
            return;
        }
        DownloadMannager downloader = new DownloadMannager();
        downloader.setDownLoadListener(new DownloadMannager.DownLoadListener() {
            @Override
            public void onStartDownload(String filePath) {
            }

            @Override
            public void onSuccess(String path, String filePath) {
                SPUtils.getInstance().put(KEY_NAME, fileName);
                ThreadUtils.runOnUiThread(callback);
            }

            @Override
            public void onFailed(String url, String filePath) {
                // On failure the saved name stays as it was, but the callback still runs so the
                // caller can continue.
                ThreadUtils.runOnUiThread(callback);
            }
        });
        downloader.startDownLoad(url, getSkinPath());
    }

    public static void restoreDefaultThemeAndDeleteFile() {
        // After this, the name check in downloadSkin fails, so the next call downloads again.
        FileUtils.delete(getSkinPath());
        SPUtils.getInstance().remove(KEY_NAME);
    }
}

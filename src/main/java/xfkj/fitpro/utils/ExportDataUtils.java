/*
 * Writes a server response body into the cache dir under a unique zip name, then opens the system
 * share chooser for it. The callback reports success once the chooser starts, not once anything is
 * shared, and reports any exception on the way as a failure.
 */
package xfkj.fitpro.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.blankj.utilcode.util.FileIOUtils;
import com.blankj.utilcode.util.UriUtils;

import java.io.File;

import okhttp3.ResponseBody;

/** Saves the exported data zip in the app's cache dir and offers it to share. */
public class ExportDataUtils {

    public interface ExportDataCallback {
        void onSuccess(File file, String message);

        void onFailed(String errorMessage);
    }

    public static void downloadAndSendExportData(ResponseBody body, Context context, ExportDataCallback callback) {
        try {
            // The millisecond timestamp gives each export its own file.
            File file = new File(new File(context.getCacheDir(), "export"), "fitpro_data_" + System.currentTimeMillis() + ".zip");
            // bytes() reads the whole body into memory before writing.
            if (!FileIOUtils.writeFileFromBytesByStream(file, body.bytes())) {
                callback.onFailed("cannot write " + file);
                return;
            }
            Intent send = new Intent(Intent.ACTION_SEND).setType("application/zip")
                    .putExtra(Intent.EXTRA_STREAM, UriUtils.file2Uri(file))
                    .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            Intent chooser = Intent.createChooser(send, file.getName());
            // Starting an activity from a context that is not an Activity needs a new task.
            if (!(context instanceof Activity)) chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(chooser);
            callback.onSuccess(file, file.getAbsolutePath());
        } catch (Exception e) {
            callback.onFailed(e.toString());
        }
    }
}

/*
 * Fetches a URL with one OkHttpClient shared by every instance and streams the body into a
 * temporary file that is renamed into place when complete. The listener hears of the start, then
 * of success or failure, all on the download thread.
 */
package xfkj.fitpro.utils;

import com.blankj.utilcode.util.FileIOUtils;

import java.io.File;
import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/** Downloads a URL into a file on a background thread; the listener is called on that thread. */
public class DownloadMannager {

    private static final OkHttpClient CLIENT = new OkHttpClient();
    private DownLoadListener mListener;

    public interface DownLoadListener {
        void onStartDownload(String filePath);

        /** path: the downloaded file. */
        void onSuccess(String path, String filePath);

        void onFailed(String url, String filePath);
    }

    public void setDownLoadListener(DownLoadListener listener) {
        mListener = listener;
    }

    public void startDownLoad(String url, String filePath) {
        new Thread(() -> {
            if (mListener != null) mListener.onStartDownload(filePath);
            // Written beside the file, then renamed: a reader (or a second download of it) never sees it half done.
            File file = new File(filePath), part = new File(filePath + "." + Thread.currentThread().getId());
            try (Response response = CLIENT.newCall(new Request.Builder().url(url).build()).execute()) {
                // A failed status, a failed write or a failed rename all end in the catch below;
                // the response is closed either way.
                if (!response.isSuccessful() || !FileIOUtils.writeFileFromIS(part, response.body().byteStream())
                        || !part.renameTo(file)) {
                    throw new IOException("download failed: " + response.code());
                }
                if (mListener != null) mListener.onSuccess(file.getAbsolutePath(), filePath);
            } catch (Exception e) {
                // Removes whatever was written so far; onFailed then receives the URL and the
                // target path.
                part.delete();
                if (mListener != null) mListener.onFailed(url, filePath);
            }
        }, "DownloadMannager").start();
    }
}

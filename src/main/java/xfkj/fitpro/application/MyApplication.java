/*
 * Sets up process-wide state when the app starts and offers static helpers to the rest of the app.
 * onCreate first initializes the utility library, which DBHelper reads through Utils.getApp. It
 * then derives the sport URL from the HTTP base URL and registers a lifecycle callback that keeps
 * sActivities in step with every activity created and destroyed; removeALLActivity_ reads that
 * list. getRequset hands a blocking GET to a new thread and waits on its FutureTask, so the caller
 * gets a plain string back.
 */
package xfkj.fitpro.application;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import com.blankj.utilcode.util.Utils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.FutureTask;

import xfkj.fitpro.api.HttpHelper;
import xfkj.fitpro.utils.Constant;

public class MyApplication extends Application {
    /**
     * Filled and emptied only by the lifecycle callbacks registered in onCreate, in creation
     * order.
     */
    private static final List<Activity> sActivities = new ArrayList<>();

    @Override
    public void onCreate() {
        super.onCreate();
        Utils.init(this);
        Constant.wx_sport_url = HttpHelper.getBaseUrl() + "wx/sport";
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override public void onActivityCreated(Activity a, Bundle b) { sActivities.add(a); }
            @Override public void onActivityDestroyed(Activity a) { sActivities.remove(a); }
            @Override public void onActivityStarted(Activity a) { }
            @Override public void onActivityResumed(Activity a) { }
            @Override public void onActivityPaused(Activity a) { }
            @Override public void onActivityStopped(Activity a) { }
            @Override public void onActivitySaveInstanceState(Activity a, Bundle b) { }
        });
    }

    /**
     * Finishes every open activity, which ends the app's screens.
     */
    public static void removeALLActivity_() {
        // Iterates a copy so an activity leaving the list through onActivityDestroyed cannot
        // disturb the loop; finish only requests the close, so the list empties as each activity
        // is destroyed.
        for (Activity activity : new ArrayList<>(sActivities)) {
            activity.finish();
        }
    }

    public static void Logdebug(String tag, String msg) {
        Log.d(tag, msg);
    }

    /**
     * Plain HTTP GET, run on its own thread (the callers are on the main thread) while the caller
     * waits. Returns the body, or the error's text.
     */
    public static String getRequset(String url) {
        FutureTask<String> task = new FutureTask<>(() -> {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(5000);
            // Status codes below 400 are read from the body stream and others from the error
            // stream; getErrorStream can return null, which the loop condition checks, so the
            // result is then an empty string.
            try (InputStream in = conn.getResponseCode() < 400 ? conn.getInputStream() : conn.getErrorStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[4096];
                for (int n; in != null && (n = in.read(buf)) > 0; ) {
                    out.write(buf, 0, n);
                }
                return out.toString("UTF-8");
            } finally {
                conn.disconnect();
            }
        });
        new Thread(task).start();
        try {
            // Blocks until the worker finishes; a thrown IOException arrives wrapped, and the
            // toString of its cause, such as a timeout after one of the 5000 ms limits, is
            // returned as the string result in place of a body.
            return task.get();
        } catch (Exception e) {
            return String.valueOf(e.getCause() != null ? e.getCause() : e);
        }
    }
}

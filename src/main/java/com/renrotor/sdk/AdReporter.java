/*
 * Sends the SDK's reports as form posts over one shared OkHttp client, through a single instance.
 * BaseAd and logError build the forms and hand them to post. post drops every report until
 * UNAD.init has set reportUrl, and it sends each report asynchronously, so a failure only produces
 * a log warning.
 */
package com.renrotor.sdk;

import android.app.Activity;
import android.util.Log;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/** Posts the SDK's reports (BaseAd's events and the errors) as forms to the report URL the host gave UNAD.init. */
public class AdReporter {
    private static final AdReporter INSTANCE = new AdReporter();
    private final OkHttpClient client = new OkHttpClient();
    /**
     * Package-private so that UNAD.init can set it; while it is null, every report is dropped.
     */
    String reportUrl;

    public static AdReporter getInstance() {
        return INSTANCE;
    }

    /** marks is "source#code#message". */
    public void logError(Activity activity, String adUnitId, String marks, String adType) {
        Log.e("UNAD_SDK", "error unit=" + adUnitId + " type=" + adType + " " + marks);
        // String.valueOf turns a null unit id into the text "null", so the form field still has a
        // value.
        post(new FormBody.Builder().add("event", "error").add("adUnitId", String.valueOf(adUnitId))
                .add("adType", adType).add("marks", marks));
    }

    void post(FormBody.Builder form) {
        if (reportUrl == null) return;
        // enqueue sends the post on OkHttp's own threads, so the caller is not blocked while the
        // report travels.
        client.newCall(new Request.Builder().url(reportUrl).post(form.build()).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.w("UNAD_SDK", "report failed: " + e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                // The answer is not read; closing it releases the connection back to the client.
                response.close();
            }
        });
    }
}

package com.renrotor.sdk;

import android.app.Activity;
import android.util.Log;

/** Reports ad errors; here they are written to the log. */
public class AdReporter {
    private static final AdReporter INSTANCE = new AdReporter();

    public static AdReporter getInstance() {
        return INSTANCE;
    }

    /** marks is "source#code#message". */
    public void logError(Activity activity, String adUnitId, String marks, String adType) {
        Log.e("UNAD_SDK", "error unit=" + adUnitId + " type=" + adType + " " + marks);
    }
}

/*
 * Every load answers after the same fixed delay and fills unless marked, whereas a real ad
 * network's answer time varies and it can find no ad for any request.
 */
package xfkj.fitpro.stub.ads;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Shared switch of the ad network stand-ins in stubs/ (com.qq.e, com.bytedance.sdk.openadsdk,
 * com.kwad.sdk.api, com.alimm.tanx, com.anythink): a load answers LOAD_MS later on the main thread, as a
 * network's answer comes, and fills, unless its placement id was marked here with setNoFill, then it reports
 * the network's no-fill error. A tencent placement marked with
 * setAppAd is an app-download ad: its show clicks it, and the download starts (listed in DOWNLOADS) once the
 * app's download-confirm listener confirms, or at once when none is set.
 */
public final class AdStandIns {
    private static final Set<String> NO_FILL = new HashSet<>();
    private static final Set<String> APP_ADS = new HashSet<>();
    public static final List<String> DOWNLOADS = new ArrayList<>();

    public static final long LOAD_MS = 300;

    public static void answerLoad(Runnable answer) {
        new Handler(Looper.getMainLooper()).postDelayed(answer, LOAD_MS);
    }

    public static synchronized void setNoFill(String placementId) {
        NO_FILL.add(placementId);
    }

    public static synchronized void setAppAd(String placementId) {
        APP_ADS.add(placementId);
    }

    public static synchronized boolean isAppAd(String placementId) {
        return APP_ADS.contains(placementId);
    }

    /** Every placement fills again and is no app ad. */
    public static synchronized void reset() {
        NO_FILL.clear();
        APP_ADS.clear();
        DOWNLOADS.clear();
    }

    public static synchronized boolean isNoFill(String placementId) {
        return NO_FILL.contains(placementId);
    }
}

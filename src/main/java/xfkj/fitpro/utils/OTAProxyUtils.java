/*
 * Starts HTXOTAActivity from the given activity and passes the chosen firmware path as the
 * "selected_ota_file" extra.
 */
package xfkj.fitpro.utils;

import android.app.Activity;
import android.content.Intent;

import xfkj.fitpro.activity.ota.HTXOTAActivity;

public class OTAProxyUtils {

    /**
     * Opens the OTA page, which takes its files from the OTA folder; otaPath goes along as the
     * preselected file (used by the page's debug mode), "" for none.
     */
    public static void startOTAPage(Activity activity, String otaPath) {
        Intent intent = new Intent(activity, HTXOTAActivity.class);
        // The extra is always set, so an empty string rather than a missing key marks that no file
        // was selected.
        intent.putExtra("selected_ota_file", otaPath);
        activity.startActivity(intent);
    }
}

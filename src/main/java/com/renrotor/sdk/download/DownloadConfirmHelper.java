/*
 * Default download-confirm listener. It shows a system alert with the info URL as its message. OK
 * answers onConfirm; Cancel, the back key or a touch outside the dialog answer onCancel.
 */
package com.renrotor.sdk.download;

import android.app.AlertDialog;

import com.renrotor.sdk.listener.UNADDownloadConfirmListener;

/** Asks the user before an ad starts an app download. */
public class DownloadConfirmHelper {
    public static final UNADDownloadConfirmListener DOWNLOAD_CONFIRM_LISTENER = (activity, scenes, infoUrl, callBack) ->
            new AlertDialog.Builder(activity).setTitle(android.R.string.dialog_alert_title).setMessage(infoUrl)
                    .setPositiveButton(android.R.string.ok, (d, w) -> callBack.onConfirm())
                    .setNegativeButton(android.R.string.cancel, (d, w) -> callBack.onCancel())
                    .setOnCancelListener(d -> callBack.onCancel()).show();
}

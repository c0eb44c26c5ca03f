/*
 * Receives a download prompt's activity, scene, info URL, and the callback through which to
 * answer.
 */
package com.renrotor.sdk.listener;

import android.app.Activity;

/** Asked before an ad starts an app download. */
public interface UNADDownloadConfirmListener {
    void onDownloadConfirm(Activity activity, int scenes, String infoUrl, UNADDownloadConfirmCallBack callBack);
}

/*
 * Receives the user's yes or no for one download prompt.
 */
package com.renrotor.sdk.listener;

/** The user's answer to a download confirmation. */
public interface UNADDownloadConfirmCallBack {
    void onCancel();

    void onConfirm();
}

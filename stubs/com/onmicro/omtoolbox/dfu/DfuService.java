package com.onmicro.omtoolbox.dfu;

import android.app.Activity;

import no.nordicsemi.android.dfu.DfuBaseService;

import xfkj.fitpro.activity.ota.HTXOTAActivity;

/**
 * Replacement for the omtoolbox library's DFU service (the library is not served): Nordic's DfuBaseService does
 * the upload; its notification opens the OTA screen.
 */
public class DfuService extends DfuBaseService {
    @Override
    protected Class<? extends Activity> getNotificationTarget() {
        return HTXOTAActivity.class;
    }
}

/*
 * Static lookup of the device id in Settings.Secure, through the given context's content resolver;
 * it keeps no state.
 */
package com.renrotor.sdk.utils;

import android.content.Context;
import android.provider.Settings;

public class DeviceInfo {
    /** The device's ANDROID_ID. */
    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}

/*
 * Writes a debug line each time taku reports paid revenue for a shown ad; the ad info itself is
 * not logged.
 */
package com.renrotor.sdk.core.adn.taku;

import android.util.Log;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATAdRevenueListener;

/** Logs the revenue taku reports for a shown ad. */
public class AdRevenueListenerImpl implements ATAdRevenueListener {
    @Override
    public void onAdRevenuePaid(ATAdInfo adInfo) {
        Log.d("UNAD_SDK", "taku revenue paid");
    }
}

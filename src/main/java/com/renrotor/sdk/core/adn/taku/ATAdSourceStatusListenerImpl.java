/*
 * Writes a debug line when one of taku's ad sources fills or fails during a load; a failure line
 * includes the full error info.
 */
package com.renrotor.sdk.core.adn.taku;

import android.util.Log;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATAdSourceStatusListener;
import com.anythink.core.api.AdError;

/** Logs how taku's ad sources answer a load. */
public class ATAdSourceStatusListenerImpl implements ATAdSourceStatusListener {
    @Override
    public void onAdSourceLoadFilled(ATAdInfo adInfo) {
        Log.d("UNAD_SDK", "taku source filled");
    }

    @Override
    public void onAdSourceLoadFail(ATAdInfo adInfo, AdError error) {
        Log.d("UNAD_SDK", "taku source failed: " + error.getFullErrorInfo());
    }
}

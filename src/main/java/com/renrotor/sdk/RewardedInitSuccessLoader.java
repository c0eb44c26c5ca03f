/*
 * Bridges AdnInitGate's init callback to UNADRewarded: once init reports success, it runs the
 * rewarded ad's loadBytedance with the stored placement id.
 */
package com.renrotor.sdk;

import com.renrotor.sdk.core.adn.AdnInitGate;

/**
 * AdnInitGate callback that resumes the bytedance load once init succeeds.
 */
class RewardedInitSuccessLoader implements AdnInitGate.InitCallback {
    /**
     * Both fields are fixed when the object is built, so the load resumes with the placement id
     * that was pending when init began.
     */
    final UNADRewarded rewarded;
    final String placementId;

    RewardedInitSuccessLoader(UNADRewarded rewarded, String placementId) {
        this.rewarded = rewarded;
        this.placementId = placementId;
    }

    @Override
    public void success() {
        // The load is run on the activity's UI thread, not on the thread that delivers success().
        this.rewarded.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                rewarded.loadBytedance(placementId);
            }
        });
    }
}

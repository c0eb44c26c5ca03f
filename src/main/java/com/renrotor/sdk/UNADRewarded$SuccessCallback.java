package com.renrotor.sdk;

import com.renrotor.sdk.core.adn.AdnInitGate;

/**
 * AdnInitGate callback that resumes the bytedance load once init succeeds. source holds the
 * placement id passed from initThenLoad().
 */
class UNADRewarded$SuccessCallback implements AdnInitGate.InitCallback {
    final UNADRewarded rewarded;
    final String source;

    UNADRewarded$SuccessCallback(UNADRewarded rewarded, String source) {
        this.rewarded = rewarded;
        this.source = source;
    }

    @Override
    public void success() {
        // The load is run on the activity's UI thread, not on the thread that delivers success().
        this.rewarded.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                rewarded.loadBytedance(source);
            }
        });
    }
}

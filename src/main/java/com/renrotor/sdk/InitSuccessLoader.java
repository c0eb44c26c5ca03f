/*
 * Callback handed to AdnInitGate.init; once initialization succeeds, it resumes the Bytedance load
 * for codeId on the interstitial activity's UI thread.
 */
package com.renrotor.sdk;

import com.renrotor.sdk.core.adn.AdnInitGate;

class InitSuccessLoader implements AdnInitGate.InitCallback {
    final UNADInterstitial interstitial;
    final String codeId;

    InitSuccessLoader(UNADInterstitial interstitial, String codeId) {
        this.interstitial = interstitial;
        this.codeId = codeId;
    }

    @Override
    public void success() {
        interstitial.activity.runOnUiThread(() -> interstitial.loadBytedance(codeId));
    }
}

/*
 * Base rewarded-video listener for taku that writes every callback as a debug line with a "taku"
 * prefix. Subclasses that override a callback keep that line only if they call super.
 */
package com.renrotor.sdk.core.adn.taku;

import android.util.Log;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import com.anythink.rewardvideo.api.ATRewardVideoListener;

/** Logs each taku rewarded-video event; subclasses add their handling and call super. */
public class ATRewardVideoExListenerImpl implements ATRewardVideoListener {
    /**
     * Static, so that every event shares one tag and one prefix.
     */
    private static void log(String event) {
        Log.d("UNAD_SDK", "taku " + event);
    }

    @Override
    public void onRewardedVideoAdFailed(AdError error) {
        // Load failures and play failures both carry the full error info; the other events log
        // only their name.
        log("load failed: " + error.getFullErrorInfo());
    }

    @Override
    public void onRewardedVideoAdLoaded() {
        log("loaded");
    }

    @Override
    public void onRewardedVideoAdPlayStart(ATAdInfo adInfo) {
        log("play start");
    }

    @Override
    public void onRewardedVideoAdPlayClicked(ATAdInfo adInfo) {
        log("clicked");
    }

    @Override
    public void onRewardedVideoAdPlayEnd(ATAdInfo adInfo) {
        log("play end");
    }

    @Override
    public void onRewardedVideoAdPlayFailed(AdError error, ATAdInfo adInfo) {
        log("play failed: " + error.getFullErrorInfo());
    }

    @Override
    public void onRewardedVideoAdClosed(ATAdInfo adInfo) {
        log("closed");
    }

    @Override
    public void onReward(ATAdInfo adInfo) {
        log("reward");
    }

    @Override
    public void onRewardFailed(ATAdInfo adInfo) {
        // Logged separately from onReward, so a denied reward shows up as its own line.
        log("reward failed");
    }
}

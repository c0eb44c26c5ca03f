// Stand-in for Taku/TopOn's ad SDK (com.anythink): a load answers a moment later and fills unless
// xfkj.fitpro.stub.ads.AdStandIns marked the placement id no-fill; a show plays the callbacks in order.
package com.anythink.rewardvideo.api;

import android.app.Activity;
import android.content.Context;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATAdRevenueListener;
import com.anythink.core.api.ATAdSourceStatusListener;
import com.anythink.core.api.ATShowConfig;
import com.anythink.core.api.AdError;

import xfkj.fitpro.stub.ads.AdStandIns;

/**
 * Unlike the Taku SDK, loads are answered by AdStandIns, not ad networks, and show plays no video:
 * it clears the ready flag, then calls play start, revenue, play end, reward and close at once.
 */
public class ATRewardVideoAd {
    private final String placementId;
    private ATAdRevenueListener revenueListener;
    private ATRewardVideoListener listener;
    private ATAdSourceStatusListener sourceStatusListener;
    private boolean ready;

    public ATRewardVideoAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void setAdRevenueListener(ATAdRevenueListener l) {
        revenueListener = l;
    }

    public void setAdListener(ATRewardVideoListener l) {
        listener = l;
    }

    public void setAdSourceStatusListener(ATAdSourceStatusListener l) {
        sourceStatusListener = l;
    }

    public void load() {
        AdStandIns.answerLoad(() -> {
            ATAdInfo info = new ATAdInfo();
            if (AdStandIns.isNoFill(placementId)) {
                AdError error = new AdError("4001", "no fill");
                if (sourceStatusListener != null) sourceStatusListener.onAdSourceLoadFail(info, error);
                listener.onRewardedVideoAdFailed(error);
                return;
            }
            ready = true;
            if (sourceStatusListener != null) sourceStatusListener.onAdSourceLoadFilled(info);
            listener.onRewardedVideoAdLoaded();
        });
    }

    public boolean isAdReady() {
        return ready;
    }

    public void show(Activity activity, ATShowConfig config) {
        ready = false;
        ATAdInfo info = new ATAdInfo();
        listener.onRewardedVideoAdPlayStart(info);
        if (revenueListener != null) revenueListener.onAdRevenuePaid(info);
        listener.onRewardedVideoAdPlayEnd(info);
        listener.onReward(info);
        listener.onRewardedVideoAdClosed(info);
    }
}

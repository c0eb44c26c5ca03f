// Stand-in for Kuaishou's ad SDK (com.kwad.sdk.api): a load answers a moment later and fills unless
// xfkj.fitpro.stub.ads.AdStandIns marked the posId no-fill; a show plays the callbacks in order.
// KsLoadManager and KsRewardVideoAd are interfaces in the SDK, plain classes here.
package com.kwad.sdk.api;

public class KsAdSDK {
    public static KsLoadManager getLoadManager() {
        return new KsLoadManager();
    }
}

// Stand-in for Pangle/CSJ's ad SDK (com.bytedance.sdk.openadsdk): a load answers a moment later and fills unless
// xfkj.fitpro.stub.ads.AdStandIns marked the code id no-fill; a show plays the callbacks in order.
// TTAdManager, TTAdNative and TTRewardVideoAd are interfaces in the SDK, plain classes here.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdManager {
    public TTAdNative createAdNative(Context context) {
        return new TTAdNative();
    }
}

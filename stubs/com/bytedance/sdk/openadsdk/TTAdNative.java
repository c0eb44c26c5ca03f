// Stand-in for Pangle/CSJ's ad SDK (com.bytedance.sdk.openadsdk).
package com.bytedance.sdk.openadsdk;

import xfkj.fitpro.stub.ads.AdStandIns;

/**
 * Unlike Pangle, loads are answered by AdStandIns rather than an ad server.
 */
public class TTAdNative {
    public void loadRewardVideoAd(AdSlot slot, RewardVideoAdListener listener) {
        AdStandIns.answerLoad(() -> {
            if (AdStandIns.isNoFill(slot.getCodeId())) {
                listener.onError(20001, "no fill");
                return;
            }
            TTRewardVideoAd ad = new TTRewardVideoAd();
            listener.onRewardVideoAdLoad(ad);
            listener.onRewardVideoCached();
            listener.onRewardVideoCached(ad);
        });
    }

    public interface RewardVideoAdListener {
        void onError(int code, String message);

        void onRewardVideoAdLoad(TTRewardVideoAd ad);

        void onRewardVideoCached();

        void onRewardVideoCached(TTRewardVideoAd ad);
    }
}

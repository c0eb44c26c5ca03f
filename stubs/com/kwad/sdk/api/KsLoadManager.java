// Stand-in for Kuaishou's ad SDK (com.kwad.sdk.api).
package com.kwad.sdk.api;

import java.util.Collections;
import java.util.List;

import xfkj.fitpro.stub.ads.AdStandIns;

/**
 * Unlike Kuaishou, loads are answered by AdStandIns, keyed by posId, not an ad server.
 */
public class KsLoadManager {
    public void loadRewardVideoAd(KsScene scene, RewardVideoAdListener listener) {
        AdStandIns.answerLoad(() -> {
            if (AdStandIns.isNoFill(String.valueOf(scene.getPosId()))) {
                listener.onError(40003, "no fill");
                return;
            }
            List<KsRewardVideoAd> ads = Collections.singletonList(new KsRewardVideoAd());
            listener.onRewardVideoResult(ads);
            listener.onRewardVideoAdLoad(ads);
        });
    }

    public interface RewardVideoAdListener {
        void onError(int code, String msg);

        void onRewardVideoAdLoad(List<KsRewardVideoAd> ads);

        void onRewardVideoResult(List<KsRewardVideoAd> ads);
    }
}

// Stand-in for Alimama Tanx's ad SDK (com.alimm.tanx).
package com.alimm.tanx.core.ad.listener;

import com.alimm.tanx.core.ad.ad.template.rendering.reward.ITanxRewardExpressAd;
import com.alimm.tanx.core.request.TanxAdSlot;
import com.alimm.tanx.core.request.TanxError;

import java.util.List;

public interface ITanxAdLoader {
    void loadRewardAd(TanxAdSlot slot, OnRewardAdLoadListener<ITanxRewardExpressAd> listener);

    /** Hands back the ads that won the media's bidding. */
    <T> void biddingResult(List<T> ads, OnBiddingListener<T> listener);

    interface OnRewardAdLoadListener<T> {
        void onError(TanxError error);

        void onTimeOut();

        void onRewardVideoCached(T ad);

        void onLoaded(List<T> ads);
    }

    interface OnBiddingListener<T> {
        void onResult(List<T> ads);
    }
}

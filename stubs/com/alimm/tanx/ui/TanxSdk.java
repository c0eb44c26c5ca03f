// Stand-in for Alimama Tanx's ad SDK (com.alimm.tanx): a load answers a moment later and fills unless
// xfkj.fitpro.stub.ads.AdStandIns marked the pid no-fill; a show plays the callbacks in order.
// The ad loader and the ad (interfaces in the SDK) are implemented here.
package com.alimm.tanx.ui;

import android.app.Activity;
import android.content.Context;

import com.alimm.tanx.core.ad.ad.reward.ITanxRewardVideoAd;
import com.alimm.tanx.core.ad.ad.reward.model.VideoParam;
import com.alimm.tanx.core.ad.ad.template.rendering.reward.ITanxRewardExpressAd;
import com.alimm.tanx.core.ad.listener.ITanxAdLoader;
import com.alimm.tanx.core.request.TanxAdSlot;
import com.alimm.tanx.core.request.TanxError;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import xfkj.fitpro.stub.ads.AdStandIns;

/**
 * Unlike the Tanx SDK, loads are answered by AdStandIns, not an ad server, every filled ad bids
 * Long.MAX_VALUE, and showAd calls onAdShow, onVideoComplete, onRewardArrived and onAdClose at
 * once without playing any video.
 */
public class TanxSdk {
    public static TanxSdk getSDKManager() {
        return new TanxSdk();
    }

    public ITanxAdLoader createAdLoader(Context context) {
        return new ITanxAdLoader() {
            @Override
            public void loadRewardAd(TanxAdSlot slot, OnRewardAdLoadListener<ITanxRewardExpressAd> listener) {
                AdStandIns.answerLoad(() -> {
                    if (AdStandIns.isNoFill(slot.getPid())) {
                        listener.onError(new TanxError(-2, "no fill"));
                        return;
                    }
                    Ad ad = new Ad();
                    listener.onLoaded(Collections.singletonList(ad));
                    listener.onRewardVideoCached(ad);
                });
            }

            @Override
            public <T> void biddingResult(List<T> ads, OnBiddingListener<T> listener) {
                listener.onResult(ads);
            }
        };
    }

    private static class Ad implements ITanxRewardExpressAd, ITanxRewardVideoAd {
        private OnRewardAdListener listener;

        @Override
        public void setOnRewardAdListener(OnRewardAdListener listener) {
            this.listener = listener;
        }

        @Override
        public long getBidPrice() {
            return Long.MAX_VALUE; // outbids any floor price
        }

        @Override
        public void showAd(Activity activity, VideoParam param, boolean b) {
            listener.onAdShow(this);
            listener.onVideoComplete();
            listener.onRewardArrived(true, 1, new HashMap<>());
            listener.onAdClose();
        }

        @Override
        public void destroy() {
        }
    }
}

// Stand-in for Alimama Tanx's ad SDK (com.alimm.tanx).
package com.alimm.tanx.core.ad.ad.template.rendering.reward;

import android.app.Activity;

import com.alimm.tanx.core.ad.ad.reward.ITanxRewardVideoAd;
import com.alimm.tanx.core.ad.ad.reward.model.VideoParam;
import com.alimm.tanx.core.ad.view.TanxAdView;
import com.alimm.tanx.core.request.TanxError;
import com.alimm.tanx.core.request.TanxPlayerError;

import java.util.Map;

public interface ITanxRewardExpressAd {
    void setOnRewardAdListener(OnRewardAdListener listener);

    /** The ad's bid, compared with the media's floor price. */
    long getBidPrice();

    void showAd(Activity activity, VideoParam param, boolean b);

    void destroy();

    interface OnRewardAdListener {
        void onAdShow(ITanxRewardVideoAd ad);

        void onRewardArrived(boolean rewardValid, int rewardAmount, Map<String, Object> extraInfo);

        void onSkippedVideo();

        void onError(TanxError error);

        void onAdClose();

        void onVideoError(TanxPlayerError error);

        void onVideoComplete();

        void onAdClicked(TanxAdView view, ITanxRewardVideoAd ad);
    }
}

/*
 * Decides a tanx bid: the ads win when any one of them bids at least the given price.
 */
package com.renrotor.sdk.bidding;

import com.alimm.tanx.core.ad.ad.template.rendering.reward.ITanxRewardExpressAd;

import java.util.List;

/** Media-side bidding for tanx: the ads win when one bids at least the source's floor price. */
public class TanxBiddingManager {
    public static boolean checkBiddingWin(List<ITanxRewardExpressAd> ads, int price) {
        for (ITanxRewardExpressAd ad : ads) {
            // A tie wins: a bid of 100 against a price of 100 returns true. An empty list returns
            // false.
            if (ad.getBidPrice() >= price) return true;
        }
        return false;
    }
}

// Stand-in for Alimama Tanx's ad SDK (com.alimm.tanx).
package com.alimm.tanx.core.ad.ad.reward;

public interface ITanxRewardVideoAd {
}

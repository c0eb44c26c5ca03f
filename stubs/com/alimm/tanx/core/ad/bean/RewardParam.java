// Stand-in for Alimama Tanx's ad SDK (com.alimm.tanx).
package com.alimm.tanx.core.ad.bean;

public class RewardParam {
    public RewardParam(String mediaExtra, boolean b1, boolean b2) {
    }
}

// Stand-in for Alimama Tanx's ad SDK (com.alimm.tanx).
package com.alimm.tanx.core.request;

import com.alimm.tanx.core.ad.bean.RewardParam;

/**
 * Keeps only pid; setMediaUid and setRewardParam ignore their arguments, unlike Tanx.
 */
public class TanxAdSlot {
    private String pid;

    public String getPid() {
        return pid;
    }

    public static class Builder {
        private final TanxAdSlot slot = new TanxAdSlot();

        public Builder pid(String pid) {
            slot.pid = pid;
            return this;
        }

        public Builder setMediaUid(String mediaUid) {
            return this;
        }

        public Builder setRewardParam(RewardParam param) {
            return this;
        }

        public TanxAdSlot build() {
            return slot;
        }
    }
}

// Stand-in for Kuaishou's ad SDK (com.kwad.sdk.api).
package com.kwad.sdk.api;

/**
 * Keeps only posId; setBackUrl and screenOrientation ignore their arguments, unlike Kuaishou.
 */
public class KsScene {
    private final long posId;

    private KsScene(long posId) {
        this.posId = posId;
    }

    public long getPosId() {
        return posId;
    }

    public static class Builder {
        private final long posId;

        public Builder(long posId) {
            this.posId = posId;
        }

        public Builder setBackUrl(String backUrl) {
            return this;
        }

        public Builder screenOrientation(int orientation) {
            return this;
        }

        public KsScene build() {
            return new KsScene(posId);
        }
    }
}

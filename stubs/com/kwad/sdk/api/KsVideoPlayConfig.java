// Stand-in for Kuaishou's ad SDK (com.kwad.sdk.api).
package com.kwad.sdk.api;

/**
 * Every setting is ignored here, unlike Kuaishou.
 */
public class KsVideoPlayConfig {
    public static class Builder {
        public Builder videoSoundEnable(boolean enable) {
            return this;
        }

        public Builder showLandscape(boolean landscape) {
            return this;
        }

        public KsVideoPlayConfig build() {
            return new KsVideoPlayConfig();
        }
    }
}

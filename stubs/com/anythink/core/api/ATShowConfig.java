// Stand-in for Taku/TopOn's ad SDK (com.anythink).
package com.anythink.core.api;

public class ATShowConfig {
    public static class Builder {
        public ATShowConfig build() {
            return new ATShowConfig();
        }
    }
}

// Stand-in for Taku/TopOn's ad SDK (com.anythink).
package com.anythink.core.api;

public interface ATAdRevenueListener {
    void onAdRevenuePaid(ATAdInfo info);
}

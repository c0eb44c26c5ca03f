// Stand-in for Taku/TopOn's ad SDK (com.anythink).
package com.anythink.core.api;

public interface ATAdSourceStatusListener {
    void onAdSourceLoadFilled(ATAdInfo info);

    void onAdSourceLoadFail(ATAdInfo info, AdError error);
}

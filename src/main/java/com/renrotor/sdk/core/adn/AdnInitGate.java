/*
 * Records that network init ran and then calls the callback at once, on the caller's thread; there
 * is no failure path.
 */
package com.renrotor.sdk.core.adn;

import android.app.Activity;

/** Gate for the bytedance network's one-time init; the stand-in network needs no setup, so it opens at once. */
public class AdnInitGate {
    private static boolean initialized;

    public static boolean isInitialized() {
        return initialized;
    }

    public static void init(Activity activity, InitCallback callback) {
        // The flag is set before success(), so the callback already sees isInitialized() as true.
        initialized = true;
        callback.success();
    }

    public interface InitCallback {
        void success();
    }
}

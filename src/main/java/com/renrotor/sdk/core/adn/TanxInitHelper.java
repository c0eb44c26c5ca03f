/*
 * Keeps a static flag that records whether init was called; the application argument is not read.
 */
package com.renrotor.sdk.core.adn;

import android.app.Application;

/** One-time init of the Tanx network; the stand-in network needs no setup. */
public class TanxInitHelper {
    private static boolean initialized;

    public static boolean isInitialized() {
        return initialized;
    }

    public static boolean init(Application application) {
        // The value of the assignment is returned, so every call answers true.
        return initialized = true;
    }
}

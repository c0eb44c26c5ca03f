package com.renrotor.sdk;

import com.bytedance.sdk.openadsdk.TTAdManager;

/** SDK entry: init state, device ids for the networks, and the bytedance ad manager. */
public class UNAD {
    public static String oaid;
    public static String serviceId;
    private static TTAdManager ttAdManager;

    /** The SDK counts as initialised once its ad config is held. */
    public static boolean isInitSuccess() {
        return AdConfigHolder.adInfo != null;
    }

    public static TTAdManager getTTAdManager() {
        if (ttAdManager == null) ttAdManager = new TTAdManager();
        return ttAdManager;
    }
}

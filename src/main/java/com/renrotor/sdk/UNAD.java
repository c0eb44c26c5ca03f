/*
 * Static entry state of the SDK. init stores the report URL and parses the config JSON with Gson
 * into AdConfigHolder, and isInitSuccess reads that holder back. The TTAdManager is created on
 * first request and then reused.
 */
package com.renrotor.sdk;

import com.bytedance.sdk.openadsdk.TTAdManager;
import com.google.gson.Gson;
import com.renrotor.sdk.dto.AdInfo;

/** SDK entry: init with the host's config, init state, device ids for the networks, and the bytedance ad manager. */
public class UNAD {
    public static String oaid;
    public static String serviceId;
    private static TTAdManager ttAdManager;

    /**
     * Called by the host app: adConfigJson is its ad config (status, adUnits with type, adUnitId, enable,
     * openLogs, adSource and games), reportUrl where the SDK posts its reports.
     */
    public static void init(String adConfigJson, String reportUrl) {
        // The report URL is set before the config is parsed, so malformed JSON, which makes Gson
        // throw, still leaves reporting enabled.
        AdReporter.getInstance().reportUrl = reportUrl;
        AdConfigHolder.adInfo = new Gson().fromJson(adConfigJson, AdInfo.class);
    }

    /** The SDK counts as initialised once its ad config is held. */
    public static boolean isInitSuccess() {
        return AdConfigHolder.adInfo != null;
    }

    public static TTAdManager getTTAdManager() {
        // Created on the first call and kept in the static field, so later calls get the same
        // manager.
        if (ttAdManager == null) ttAdManager = new TTAdManager();
        return ttAdManager;
    }
}

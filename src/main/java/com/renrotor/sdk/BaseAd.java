/*
 * Gives each ad type one request id per load chain and turns each lifecycle event into a log line
 * plus a form post through AdReporter.post. The five report methods differ only in the event name
 * they pass to report. A subclass calls resetState before a new load, so that load's events are
 * grouped under a fresh id.
 */
package com.renrotor.sdk;

import android.app.Activity;
import android.util.Log;

import java.util.UUID;

import okhttp3.FormBody;

/**
 * Base of the SDK's ad types: the event reports (request, loaded, show, click, reward) of one load
 * chain, logged and posted through AdReporter under one request id.
 */
public abstract class BaseAd {
    /**
     * Set at construction, so reports sent before any reset still carry an id; a random UUID keeps
     * separate chains of the same unit apart.
     */
    private String requestId = UUID.randomUUID().toString();

    /** Starts a new load chain: later reports carry a new request id. */
    void resetState() {
        requestId = UUID.randomUUID().toString();
    }

    void reportRequest(Activity activity, String adUnitId, String source, String adType) {
        report("request", adUnitId, source, adType);
    }

    void reportLoaded(Activity activity, String adUnitId, String source, String adType) {
        report("loaded", adUnitId, source, adType);
    }

    void reportShow(Activity activity, String adUnitId, String source, String adType) {
        report("show", adUnitId, source, adType);
    }

    void reportClick(Activity activity, String adUnitId, String source, String adType) {
        report("click", adUnitId, source, adType);
    }

    void reportReward(Activity activity, String adUnitId, String source, String adType) {
        report("reward", adUnitId, source, adType);
    }

    /**
     * The log line and the form carry the same fields, so a logcat line and the server record of
     * one event can be matched by requestId.
     */
    private void report(String event, String adUnitId, String source, String adType) {
        Log.i("UNAD_SDK", event + " unit=" + adUnitId + " source=" + source + " type=" + adType + " req=" + requestId);
        // Only the error report omits source and requestId; every event sent through here has all
        // five fields.
        AdReporter.getInstance().post(new FormBody.Builder().add("event", event).add("adUnitId", String.valueOf(adUnitId))
                .add("source", source).add("adType", adType).add("requestId", requestId));
    }
}

/*
 * Builds the tanx media user id as a JSON object of the device ids and stores it in a static field
 * for later requests.
 */
package com.renrotor.sdk.core.adn.tanx;

import com.google.gson.JsonObject;
import com.renrotor.sdk.utils.StringUtils2;

/** Tanx request settings: the media user id built from the device ids, and the reward extra. */
public class UnadTanxConfig {
    public static String mediaUid;
    public static String rewardExtra;

    /** Builds mediaUid as JSON of the ids given; it stays empty when there is neither oaid nor device id. */
    public static void init(String oaid, String serviceId, String deviceId) {
        JsonObject ids = new JsonObject();
        if (!StringUtils2.isEmpty(oaid)) ids.addProperty("oaid", oaid);
        if (!StringUtils2.isEmpty(deviceId)) ids.addProperty("deviceId", deviceId);
        // serviceId alone is not enough. If only serviceId is given, mediaUid keeps its earlier
        // value, which is null on the first call. If oaid and serviceId are given, mediaUid
        // becomes a two-field object.
        if (ids.size() == 0) return;
        if (!StringUtils2.isEmpty(serviceId)) ids.addProperty("serviceId", serviceId);
        mediaUid = ids.toString();
    }
}

/*
 * Holds the server's firmware answer as parsed by Gson, which fills the private fields directly by
 * name, so field names must match the JSON keys.
 */
package xfkj.fitpro.model;

import com.google.gson.Gson;

/** The server's firmware answer: {"success":..,"data":{"app_down_url":..,"display_name":..,"version":..}}. */
public class OTAUpgradeInfo {

    private boolean success;
    private DataBean data;

    /** Null when the text is no such answer. */
    public static OTAUpgradeInfo objectFromData(String json) {
        // Any parse failure, such as malformed JSON or mismatched types, is caught and turned into
        // null instead of an exception.
        try {
            return new Gson().fromJson(json, OTAUpgradeInfo.class);
        } catch (Exception e) {
            return null;
        }
    }

    public boolean isSuccess() {
        return success;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String app_down_url;
        private String display_name;
        private String version;

        public String getApp_down_url() {
            return app_down_url;
        }

        public String getDisplay_name() {
            return display_name;
        }
    }
}

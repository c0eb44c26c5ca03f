/*
 * Small helpers: JSON with a fixed date format, the stored classic Bluetooth name, and a country
 * check.
 */
package xfkj.fitpro.utils;

import android.content.Context;

import com.blankj.utilcode.util.SPUtils;
import com.google.gson.GsonBuilder;

import java.util.Locale;

public class CommonUtils {

    /**
     * Dates as yyyyMMddHHmmss, like the other uploads.
     */
    public static String convertJson(Object o) {
        // Builds a new Gson on each call.
        return new GsonBuilder().setDateFormat("yyyyMMddHHmmss").create().toJson(o);
    }

    /**
     * The classic (BR/EDR) Bluetooth name the watch reported, stored under "ClassicName".
     */
    public static String getClassicName() {
        return SPUtils.getInstance().getString("ClassicName", "");
    }

    public static boolean isCN(Context context) {
        // Only the first locale of the configuration counts; the country code is compared ignoring
        // case.
        Locale locale = context.getResources().getConfiguration().getLocales().get(0);
        return "CN".equalsIgnoreCase(locale.getCountry());
    }
}

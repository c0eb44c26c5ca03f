/*
 * Reads and writes the app's persisted settings and what the watch reported about itself, all
 * through SPUtils' default instance. setDeviceInfo is the one writer of the device block: it
 * stores the platform type, one boolean per DEVICE_FLAGS entry and the classic address and name,
 * which the many getters then read back. clearSaveKeyValues forgets the device settings together
 * with the bound address.
 */
package xfkj.fitpro.utils;

import com.blankj.utilcode.util.SPUtils;

/**
 * User and app settings in the default SharedPreferences. Each getter reads the key named as
 * the getter without its "get"/"is" (getPlarmType -> "PlarmType"); flags default to false,
 * numbers to 0, texts to "".
 */
public class MySPUtils {
    /** The watch's function flags, in the order of their bits in its device info (SendData.KEY_DEVICE_INFO). */
    public static final String[] DEVICE_FLAGS = {"AllowGetWeatherByDistMins", "ShowAlarms", "ShowBatteryInfo",
            "ShowDisturnMode", "ShowHeSuan", "ShowLongSit", "ShowPay", "ShowReSetFunction", "SupportAliPay",
            "SupportBusCard", "SupportClockDialSettings", "SupportFindDevice", "SupportHandLight",
            "SupportRemoteCamera", "SupportShakeMode", "SupportSycContract", "SupportWeather", "SurpportVoice",
            "SurpportWXSport"};

    /**
     * Every accessor goes through the default instance, so these keys share one preferences file
     * with other SPUtils users such as CommonUtils.getClassicName.
     */
    private static SPUtils sp() {
        return SPUtils.getInstance();
    }

    private static boolean flag(String key) {
        return sp().getBoolean(key, false);
    }

    public static String getBluetoothAddress() {
        return sp().getString("BluetoothAddress", "");
    }

    public static void setBluetoothAddress(String address) {
        sp().put("BluetoothAddress", address);
    }

    public static String getClassicMac() {
        return sp().getString("ClassicMac", "");
    }

    public static String getBleBluetoothName() {
        return sp().getString("BleBluetoothName", "");
    }

    public static void setBleBluetoothName(String name) {
        sp().put("BleBluetoothName", name);
    }

    public static String getSoftVersion() {
        return sp().getString("SoftVersion", "");
    }

    public static void setSoftVersion(String version) {
        sp().put("SoftVersion", version);
    }

    /**
     * The name the watch with this address had when it was last connected.
     */
    public static String getCacheBluetoothName(String mac) {
        // One key per address, so several watches keep their own names; an address never stored
        // reads as empty.
        return sp().getString("CacheBluetoothName_" + mac, "");
    }

    public static void setCacheBluetoothName(String mac, String name) {
        sp().put("CacheBluetoothName_" + mac, name);
    }

    /**
     * Written only by setDeviceInfo.
     */
    public static int getPlarmType() {
        return sp().getInt("PlarmType", 0);
    }

    /** What the watch reported of itself; the classic name is read by CommonUtils.getClassicName. */
    public static void setDeviceInfo(int plarmType, int flags, String classicMac, String classicName) {
        sp().put("PlarmType", plarmType);
        // Bit i of flags is DEVICE_FLAGS[i], so the array's order must match the watch's bit
        // order; >> binds tighter than &, giving (flags >> i) & 1. For example, flags = 5 (binary
        // 101) sets AllowGetWeatherByDistMins and ShowBatteryInfo and clears the other seventeen,
        // and bits above 18 are ignored. Every flag is written each time, so a flag the new report
        // lacks is cleared rather than kept.
        for (int i = 0; i < DEVICE_FLAGS.length; i++) {
            sp().put(DEVICE_FLAGS[i], (flags >> i & 1) == 1);
        }
        sp().put("ClassicMac", classicMac);
        sp().put("ClassicName", classicName);
    }

    public static int getArea() {
        return sp().getInt("Area", 0);
    }

    public static int getDistanceUnit() {
        // Falls back to kilometres, DISTANCE_UNIT_KM, when never set.
        return sp().getInt("DistanceUnit", Constant.DISTANCE_UNIT_KM);
    }

    public static String getEquipmentInstructionUrl() {
        return sp().getString("EquipmentInstructionUrl", "");
    }

    public static void setEquipmentInstructionUrl(String url) {
        sp().put("EquipmentInstructionUrl", url);
    }

    public static boolean isSkip() {
        return flag("Skip");
    }

    public static void setSkip(boolean skip) {
        sp().put("Skip", skip);
    }

    public static boolean isShownVoiceTips() {
        return flag("ShownVoiceTips");
    }

    public static void updateVoiceTipsStatus() {
        // Only ever written as true, marking the tips as shown.
        sp().put("ShownVoiceTips", true);
    }

    /** The bound address goes with the device settings (callers that keep the watch set it again). */
    public static void clearSaveKeyValues() {
        SaveKeyValues.deleteAllValues();
        sp().remove("BluetoothAddress");
    }

    /**
     * These getters read flags written by setDeviceInfo, so before the first device report all of
     * them answer false.
     */
    public static boolean isSurpportVoice() {
        return flag("SurpportVoice");
    }

    public static boolean isAllowGetWeatherByDistMins() {
        return flag("AllowGetWeatherByDistMins");
    }

    public static boolean isSupportWeather() {
        return flag("SupportWeather");
    }

    public static boolean isSupportAliPay() {
        return flag("SupportAliPay");
    }

    public static boolean isShowHeSuan() {
        return flag("ShowHeSuan");
    }

    public static boolean isSupportBusCard() {
        return flag("SupportBusCard");
    }

    public static boolean isSurpportWXSport() {
        return flag("SurpportWXSport");
    }

    public static boolean isSupportFindDevice() {
        return flag("SupportFindDevice");
    }

    public static boolean isSupportRemoteCamera() {
        return flag("SupportRemoteCamera");
    }

    public static boolean isSupportShakeMode() {
        return flag("SupportShakeMode");
    }

    public static boolean isShowDisturnMode() {
        return flag("ShowDisturnMode");
    }

    public static boolean isSupportHandLight() {
        return flag("SupportHandLight");
    }

    public static boolean isShowPay() {
        return flag("ShowPay");
    }

    public static boolean isShowLongSit() {
        return flag("ShowLongSit");
    }

    public static boolean isShowAlarms() {
        return flag("ShowAlarms");
    }

    public static boolean isShowReSetFunction() {
        return flag("ShowReSetFunction");
    }

    public static boolean isShowBatteryInfo() {
        return flag("ShowBatteryInfo");
    }

    public static boolean isSupportSycContract() {
        return flag("SupportSycContract");
    }

    public static boolean isSupportClockDialSettings() {
        return flag("SupportClockDialSettings");
    }
}

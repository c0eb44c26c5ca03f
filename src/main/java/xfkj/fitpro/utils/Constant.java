/*
 * Process-wide static state shared by the BLE link, services and screens, such as the link itself
 * and its connected flag.
 */
package xfkj.fitpro.utils;

import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;

import xfkj.fitpro.service.LeService;

public class Constant {
    public static final int DISTANCE_UNIT_KM = 0;

    /** 0 unconnected, 1 connected (LeService sets it). */
    public static int BleState = 0;
    /**
     * Posts work onto the main thread from any thread.
     */
    public static Handler mHandler = new Handler(Looper.getMainLooper());
    public static Dialog dialog;
    /** The BLE link; LeService.start creates it. */
    public static LeService mService;
    /** Set by MyApplication from the server's base URL. */
    public static String wx_sport_url;
    /** Last battery level the watch answered, -1 while unknown. */
    public static int mCurBatteryNum = -1;
    public static int otaState;
    public static boolean isUpdateTips = true;
}

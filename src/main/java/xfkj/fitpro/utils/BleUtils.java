/*
 * Wraps the default BluetoothAdapter for bonding, unbonding and discovery of the watch by its MAC
 * address. Every device-level call goes through device(), which yields null when there is no
 * adapter or the address is malformed, so those calls then do nothing or answer false.
 */
package xfkj.fitpro.utils;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.util.Log;

/**
 * Lint's permission check is off for the whole class; the calls depend on the app already holding
 * the Bluetooth permissions.
 */
@SuppressLint("MissingPermission")
public class BleUtils {
    private static final String TAG = "BleUtils";

    public static boolean isEnable() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        return adapter != null && adapter.isEnabled();
    }

    private static BluetoothDevice device(String mac) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // checkBluetoothAddress rejects null and malformed addresses before getRemoteDevice is
        // asked.
        return adapter != null && BluetoothAdapter.checkBluetoothAddress(mac) ? adapter.getRemoteDevice(mac) : null;
    }

    public static boolean isOnbond(String mac) {
        BluetoothDevice device = device(mac);
        return device != null && device.getBondState() == BluetoothDevice.BOND_BONDED;
    }

    public static void checkAndBondDevice(String mac) {
        BluetoothDevice device = device(mac);
        // Only a device with no bond at all is asked to bond; one already bonding or bonded is
        // left alone.
        if (device != null && device.getBondState() == BluetoothDevice.BOND_NONE) {
            device.createBond();
        }
    }

    /** The classic (BR/EDR) side of the watch, used for calls. */
    public static void unPairBRDevice(String mac) {
        removeBond(mac);
    }

    public static void unPairLeDevice(String mac) {
        removeBond(mac);
    }

    /** removeBond is hidden API: reached by reflection. */
    private static void removeBond(String mac) {
        BluetoothDevice device = device(mac);
        if (device == null || device.getBondState() == BluetoothDevice.BOND_NONE) {
            return;
        }
        try {
            // Any failure, from the method being absent to the call throwing, is only logged.
            BluetoothDevice.class.getMethod("removeBond").invoke(device);
        } catch (Exception e) {
            Log.e(TAG, "removeBond " + mac + ": " + e);
        }
    }

    /** Name of the current watch, as the link stored it on connecting. */
    public static String getCurBleName() {
        return MySPUtils.getBleBluetoothName();
    }

    /** Makes the system forget the services it cached for this app's link to the watch. */
    public static void refreshBleAppFromSystem(Context context, String packageName) {
        // The context and package name are not used; without a link there is nothing to refresh.
        if (Constant.mService != null) {
            Constant.mService.refreshGattCache();
        }
    }

    /** The app runs no LE scan of its own here; the device discovery is the scan left to release. */
    public static void releaseAllScanClient() {
        cancelDiscovery();
    }

    public static void cancelDiscovery() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter != null && adapter.isDiscovering()) {
            adapter.cancelDiscovery();
        }
    }
}

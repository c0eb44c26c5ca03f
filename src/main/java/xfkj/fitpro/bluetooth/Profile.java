/*
 * Collects the UUIDs the Bluetooth code uses to find the watch's link service, write commands to
 * it, enable its notifications and read device details; all are constants.
 */
package xfkj.fitpro.bluetooth;

import java.util.UUID;

/** UUIDs of the watch: its own link service (write + notify) and the standard device information service. */
public class Profile {
    public static final UUID serviceUUID = UUID.fromString("7f1e0001-5c3a-4b8e-9d21-6a0b3f7c2e10");
    /**
     * The three link UUIDs differ only in the last digit of their first group, which counts 1 to 3
     * for service, write and notify.
     */
    public static final UUID writeUUID = UUID.fromString("7f1e0002-5c3a-4b8e-9d21-6a0b3f7c2e10");
    public static final UUID notifyUUID = UUID.fromString("7f1e0003-5c3a-4b8e-9d21-6a0b3f7c2e10");
    /** Client characteristic configuration descriptor. */
    public static final UUID cccUUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    public static final UUID deviceServiceUUID = UUID.fromString("0000180a-0000-1000-8000-00805f9b34fb");
    public static final UUID deviceHardwareCharacteristicUUID = UUID.fromString("00002a27-0000-1000-8000-00805f9b34fb");
    public static final UUID deviceVersionUUID = UUID.fromString("00002a28-0000-1000-8000-00805f9b34fb");
}

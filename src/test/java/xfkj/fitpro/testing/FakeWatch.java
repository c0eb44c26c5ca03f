/*
 * Acts as a watch on Robolectric's Bluetooth shadows. The constructor registers offerServices for
 * every GATT connection, and that method builds the watch's services. The notify descriptor
 * captures the link when the app enables notifications, and the write characteristic records each
 * frame and posts an answer. send() pushes frames into the app's GATT callback through that
 * captured link, so answers and syncs only work once the app has enabled notifications. The sync
 * methods pack records into fixed-width big-endian payloads between a start frame and an end
 * frame.
 */
package xfkj.fitpro.testing;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.os.Handler;
import android.os.Looper;

import com.blankj.utilcode.util.SPUtils;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.robolectric.shadows.ShadowBluetoothGatt;

import xfkj.fitpro.bluetooth.Profile;
import xfkj.fitpro.bluetooth.SendData;
import xfkj.fitpro.utils.Constant;
import xfkj.fitpro.utils.MySPUtils;

/**
 * Stands in for the watch in tests, on Robolectric's Bluetooth shadows. It switches the adapter on and, on every
 * GATT connection to ADDRESS, offers the watch's services (the link service with write + notify characteristics,
 * device information 0x180A with the hardware 0x2A27 and software 0x2A28 revisions it is given), records the
 * frames the app writes and answers battery, unbind, dial-info and device-info queries (the device info from its
 * fields: platform type, MySPUtils flags, classic address and name, customer code); syncSport, syncSleep and
 * syncMeasure push a sync. Connections and answers arrive on the main looper, so tests idle it.
 */
public class FakeWatch {
    public static final String ADDRESS = "C0:FF:EE:00:11:22";

    /** Frames the app wrote, in order. */
    public final List<byte[]> written = new ArrayList<>();
    /**
     * The level sent in answer to a battery query.
     */
    public int battery = 80;
    /**
     * The dial ids sent in answer to a dial-info query.
     */
    public byte[] dialIds = {1, 2, 3};
    /** Its device info. */
    public int platformType;
    /**
     * Names from MySPUtils.DEVICE_FLAGS. Each one sets the bit at its index in that list.
     */
    public String[] flags = {};
    public String classicMac = "", classicName = "", customerCode = "";

    /**
     * Every answer and connection notice goes through this handler, so it arrives only when the
     * test idles the main looper.
     */
    private final Handler main = new Handler(Looper.getMainLooper());
    private final String hardware, software;
    /**
     * Set only when the app writes the notify descriptor. Until then, send() has no link to use.
     */
    private BluetoothGatt link;
    private BluetoothGattCharacteristic linkNotify;

    /** A new watch: the app's link from an earlier test is dropped. */
    public FakeWatch(String name, String hardware, String software) {
        this.hardware = hardware;
        this.software = software;
        // Clears the static link state, battery and BLE state that an earlier test left behind.
        Constant.mService = null;
        Constant.BleState = 0;
        Constant.mCurBatteryNum = -1;
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        BluetoothDevice device = adapter.getRemoteDevice(ADDRESS);
        shadowOf(device).setName(name);
        // The interceptor runs on every connection to ADDRESS, so reconnecting gets fresh
        // services.
        shadowOf(device).setGattConnectionInterceptor(this::offerServices);
    }

    /** Stores the watch as the bound one (MySPUtils.getBluetoothAddress). */
    public FakeWatch bind() {
        // The key MySPUtils reads the bound address from.
        SPUtils.getInstance().put("BluetoothAddress", ADDRESS);
        return this;
    }

    /** Advertises: every active LE scan (Robolectric's ShadowBluetoothLeScanner) gets a ScanResult for ADDRESS. */
    public void advertise() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // A scan result with an RSSI of −60 and no scan record.
        ScanResult result = new ScanResult(adapter.getRemoteDevice(ADDRESS), null, -60, 0);
        for (ScanCallback c : shadowOf(adapter.getBluetoothLeScanner()).getScanCallbacks()) {
            c.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result);
        }
    }

    private void offerServices(BluetoothGatt gatt) {
        BluetoothGattCharacteristic notify = new BluetoothGattCharacteristic(Profile.notifyUUID,
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0);
        notify.addDescriptor(new BluetoothGattDescriptor(Profile.cccUUID, BluetoothGattDescriptor.PERMISSION_WRITE) {
            @Override
            public boolean setValue(byte[] value) {
                // Capturing the link here ties send() to the connection on which the app enabled
                // notifications.
                link = gatt;
                linkNotify = notify;
                return super.setValue(value);
            }
        });
        BluetoothGattCharacteristic write = new BluetoothGattCharacteristic(Profile.writeUUID,
                BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE) {
            @Override
            public boolean setValue(byte[] value) {
                written.add(value);
                // The answer is posted, not sent inline, so it reaches the app after its write has
                // returned.
                main.post(() -> answer(value));
                return super.setValue(value);
            }
        };
        BluetoothGattService own = new BluetoothGattService(Profile.serviceUUID, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        own.addCharacteristic(write);
        own.addCharacteristic(notify);
        BluetoothGattService info = new BluetoothGattService(Profile.deviceServiceUUID, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        info.addCharacteristic(readable(Profile.deviceHardwareCharacteristicUUID, hardware));
        info.addCharacteristic(readable(Profile.deviceVersionUUID, software));
        ShadowBluetoothGatt shadow = shadowOf(gatt);
        shadow.addDiscoverableService(own);
        shadow.addDiscoverableService(info);
        // The notify characteristic must be allowed here for the app's notification request on it
        // to succeed.
        shadow.allowCharacteristicNotification(notify);
        // The connection is reported after the services exist, once the main looper runs.
        main.post(() -> shadow.notifyConnection(ADDRESS));
    }

    private static BluetoothGattCharacteristic readable(java.util.UUID uuid, String value) {
        BluetoothGattCharacteristic c = new BluetoothGattCharacteristic(uuid,
                BluetoothGattCharacteristic.PROPERTY_READ, BluetoothGattCharacteristic.PERMISSION_READ);
        c.setValue(value.getBytes(StandardCharsets.UTF_8));
        return c;
    }

    private void answer(byte[] f) {
        // Byte 1 of a frame is the command and byte 2 the key. Frames matching none of these cases
        // get no answer.
        if (f[1] == SendData.CMD_INFO && f[2] == SendData.KEY_BATTERY) {
            send(SendData.frame(SendData.CMD_INFO, SendData.KEY_BATTERY, (byte) battery));
        } else if (f[1] == SendData.CMD_CONTROL && f[2] == SendData.KEY_BIND && f[4] == 0) {
            send(SendData.frame(SendData.CMD_CONTROL, SendData.KEY_BIND, (byte) 0));
        } else if (f[1] == SendData.CMD_DIAL && f[2] == SendData.KEY_DIAL_INFO) {
            send(SendData.frame(SendData.CMD_DIAL, SendData.KEY_DIAL_INFO, dialIds));
        } else if (f[1] == SendData.CMD_INFO && f[2] == SendData.KEY_DEVICE_INFO) {
            sendDeviceInfo();
        }
    }

    /** Sends its device info, as it answers the app's query. */
    public void sendDeviceInfo() {
        // For example, a flag at index 3 of DEVICE_FLAGS sets 1 << 3 = 8. A name not in the list
        // gives index −1, and 1 << −1 sets bit 31.
        int bits = 0;
        for (String flag : flags) {
            bits |= 1 << Arrays.asList(MySPUtils.DEVICE_FLAGS).indexOf(flag);
        }
        ByteArrayOutputStream info = new ByteArrayOutputStream();
        // The payload is one byte of platform type, four bytes of flags from int4, then each
        // string as a length byte followed by its UTF-8 bytes. write(int) keeps only the low byte,
        // so a length over 255 wraps.
        info.write(platformType);
        info.writeBytes(SendData.int4(bits));
        for (String text : new String[]{classicMac, classicName, customerCode}) {
            byte[] utf8 = text.getBytes(StandardCharsets.UTF_8);
            info.write(utf8.length);
            info.writeBytes(utf8);
        }
        send(SendData.frame(SendData.CMD_INFO, SendData.KEY_DEVICE_INFO, info.toByteArray()));
    }

    /** Notifies the app with a frame, as the watch does. */
    public void send(byte[] frame) {
        // Calls the app's GATT callback directly, so the frame is handled before send returns.
        linkNotify.setValue(frame);
        shadowOf(link).getGattCallback().onCharacteristicChanged(link, linkNotify);
    }

    /** Pushes a sport-data sync: start, one frame per record {time in s, steps, distance in m, kcal}, end. */
    public void syncSport(long[]... records) {
        // Field widths 4 + 4 + 4 + 2 give a 14-byte payload for each record.
        sync(SendData.KEY_SPORT_RECORD, new int[]{4, 4, 4, 2}, records);
    }

    /** Pushes a sleep sync, one frame per record {start in s, type, minutes}. */
    public void syncSleep(long[]... records) {
        sync(SendData.KEY_SLEEP_RECORD, new int[]{4, 1, 2}, records);
    }

    /** Pushes a measurement sync, one frame per record {time in s, heart rate, systolic, diastolic}. */
    public void syncMeasure(long[]... records) {
        sync(SendData.KEY_MEASURE_RECORD, new int[]{4, 1, 1, 1}, records);
    }

    /** Start, one frame per record (each field big-endian in its width of bytes), end. */
    private void sync(byte key, int[] widths, long[][] records) {
        send(SendData.frame(SendData.CMD_SPORT, SendData.KEY_SYNC_START));
        for (long[] r : records) {
            ByteBuffer payload = ByteBuffer.allocate(Arrays.stream(widths).sum());
            for (int i = 0; i < widths.length; i++) {
                // Values are narrowed to the field width by the cast, so kcal above 32767 wraps in
                // its 2-byte field.
                if (widths[i] == 4) payload.putInt((int) r[i]);
                else if (widths[i] == 2) payload.putShort((short) r[i]);
                else payload.put((byte) r[i]);
            }
            send(SendData.frame(SendData.CMD_SPORT, key, payload.array()));
        }
        send(SendData.frame(SendData.CMD_SPORT, SendData.KEY_SYNC_END));
    }

    /** The watch goes away. */
    public void disconnect() {
        // Needs the link captured earlier, like send().
        shadowOf(link).notifyDisconnection(ADDRESS);
    }

    /** Frames written with this command and key. */
    public List<byte[]> frames(byte cmd, byte key) {
        List<byte[]> out = new ArrayList<>();
        for (byte[] f : written) {
            // Compares the same command and key bytes that answer() reads.
            if (f[1] == cmd && f[2] == key) {
                out.add(f);
            }
        }
        return out;
    }
}

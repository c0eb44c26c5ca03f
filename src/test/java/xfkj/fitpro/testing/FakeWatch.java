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

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.shadows.ShadowBluetoothGatt;

import xfkj.fitpro.bluetooth.Profile;
import xfkj.fitpro.bluetooth.SendData;
import xfkj.fitpro.utils.Constant;

/**
 * Stands in for the watch in tests, on Robolectric's Bluetooth shadows. It switches the adapter on and, on every
 * GATT connection to ADDRESS, offers the watch's services (the link service with write + notify characteristics,
 * device information 0x180A with the hardware 0x2A27 and software 0x2A28 revisions it is given), records the
 * frames the app writes and answers battery, unbind and dial-info queries; syncSport pushes a sport-data sync.
 * Connections and answers arrive on the main looper, so tests idle it.
 */
public class FakeWatch {
    public static final String ADDRESS = "C0:FF:EE:00:11:22";

    /** Frames the app wrote, in order. */
    public final List<byte[]> written = new ArrayList<>();
    public int battery = 80;
    public byte[] dialIds = {1, 2, 3};

    private final Handler main = new Handler(Looper.getMainLooper());
    private final String hardware, software;
    private BluetoothGatt link;
    private BluetoothGattCharacteristic linkNotify;

    /** A new watch: the app's link from an earlier test is dropped. */
    public FakeWatch(String name, String hardware, String software) {
        this.hardware = hardware;
        this.software = software;
        Constant.mService = null;
        Constant.BleState = 0;
        Constant.mCurBatteryNum = -1;
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        BluetoothDevice device = adapter.getRemoteDevice(ADDRESS);
        shadowOf(device).setName(name);
        shadowOf(device).setGattConnectionInterceptor(this::offerServices);
    }

    /** Stores the watch as the bound one (MySPUtils.getBluetoothAddress). */
    public FakeWatch bind() {
        SPUtils.getInstance().put("BluetoothAddress", ADDRESS);
        return this;
    }

    /** Advertises: every active LE scan (Robolectric's ShadowBluetoothLeScanner) gets a ScanResult for ADDRESS. */
    public void advertise() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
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
        shadow.allowCharacteristicNotification(notify);
        main.post(() -> shadow.notifyConnection(ADDRESS));
    }

    private static BluetoothGattCharacteristic readable(java.util.UUID uuid, String value) {
        BluetoothGattCharacteristic c = new BluetoothGattCharacteristic(uuid,
                BluetoothGattCharacteristic.PROPERTY_READ, BluetoothGattCharacteristic.PERMISSION_READ);
        c.setValue(value.getBytes(StandardCharsets.UTF_8));
        return c;
    }

    private void answer(byte[] f) {
        if (f[1] == SendData.CMD_INFO && f[2] == SendData.KEY_BATTERY) {
            send(SendData.frame(SendData.CMD_INFO, SendData.KEY_BATTERY, (byte) battery));
        } else if (f[1] == SendData.CMD_CONTROL && f[2] == SendData.KEY_BIND && f[4] == 0) {
            send(SendData.frame(SendData.CMD_CONTROL, SendData.KEY_BIND, (byte) 0));
        } else if (f[1] == SendData.CMD_DIAL && f[2] == SendData.KEY_DIAL_INFO) {
            send(SendData.frame(SendData.CMD_DIAL, SendData.KEY_DIAL_INFO, dialIds));
        }
    }

    /** Notifies the app with a frame, as the watch does. */
    public void send(byte[] frame) {
        linkNotify.setValue(frame);
        shadowOf(link).getGattCallback().onCharacteristicChanged(link, linkNotify);
    }

    /** Pushes a sport-data sync: start, one frame per day record {time in s, steps, distance in m, kcal}, end. */
    public void syncSport(long[]... records) {
        send(SendData.frame(SendData.CMD_SPORT, SendData.KEY_SYNC_START));
        for (long[] r : records) {
            byte[] payload = ByteBuffer.allocate(14).putInt((int) r[0]).putInt((int) r[1]).putInt((int) r[2])
                    .putShort((short) r[3]).array();
            send(SendData.frame(SendData.CMD_SPORT, SendData.KEY_SPORT_RECORD, payload));
        }
        send(SendData.frame(SendData.CMD_SPORT, SendData.KEY_SYNC_END));
    }

    /** The watch goes away. */
    public void disconnect() {
        shadowOf(link).notifyDisconnection(ADDRESS);
    }

    /** Frames written with this command and key. */
    public List<byte[]> frames(byte cmd, byte key) {
        List<byte[]> out = new ArrayList<>();
        for (byte[] f : written) {
            if (f[1] == cmd && f[2] == key) {
                out.add(f);
            }
        }
        return out;
    }
}

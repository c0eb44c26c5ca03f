/*
 * Owns one GATT connection to the watch and exposes it as a queue: commandPoolWrite adds frames,
 * writeNext sends them one at a time, and onCharacteristicWrite releases the next. Setup is
 * chained through callbacks: discover services, enable notifications, read the software version,
 * then onReady marks the link up and asks for battery and device info. Notifications go to
 * handleFrame, which decodes records into the database and announces results through report. The
 * pool, the GATT handle, the write characteristic and the writing flag are shared with Bluetooth
 * callback threads and guarded by this object's lock.
 */
package xfkj.fitpro.service;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.blankj.utilcode.util.ConvertUtils;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import xfkj.fitpro.R;
import xfkj.fitpro.bluetooth.HTXHardwareReader;
import xfkj.fitpro.bluetooth.Profile;
import xfkj.fitpro.bluetooth.SendData;
import xfkj.fitpro.db.DBHelper;
import xfkj.fitpro.event.HideItemEvent;
import xfkj.fitpro.event.ProductInfoEvent;
import xfkj.fitpro.event.ShowContractEvent;
import xfkj.fitpro.model.MeasureDetailsModel;
import xfkj.fitpro.model.ProductInfoModel;
import xfkj.fitpro.model.SleepDetailsModel;
import xfkj.fitpro.model.SportDetailsModel;
import xfkj.fitpro.receiver.LeReceiver;
import xfkj.fitpro.utils.Constant;
import xfkj.fitpro.utils.EventBusUtils;
import xfkj.fitpro.utils.MySPUtils;
import xfkj.fitpro.utils.SaveKeyValues;

/**
 * The BLE link to the bound watch (Constant.mService). It connects by GATT, enables the watch's notifications,
 * writes queued frames one at a time and reports through LeReceiver: 2 connection state, 4 battery answered,
 * 10 unbind answered, 11 / 14 / 12 sync start / sport, sleep or measure records stored / end,
 * R.id.tv_clock_dial_settings dial info. On connection it also asks the watch's device info and stores it.
 */
@SuppressLint("MissingPermission")
public class LeService {
    private static final String TAG = "LeService";

    private final Context mContext;
    /**
     * FIFO of frames not yet handed to the radio. It is cleared on close, so nothing queued for
     * one connection is sent on the next.
     */
    private final LinkedList<byte[]> mPool = new LinkedList<>();
    private BluetoothGatt mGatt;
    private BluetoothGattCharacteristic mWrite;
    /**
     * True while one write awaits its onCharacteristicWrite. Android's GATT client handles one
     * operation at a time, so writeNext waits on this flag.
     */
    private boolean mWriting;

    private LeService(Context context) {
        mContext = context.getApplicationContext();
    }

    /** Creates the link if needed and connects to MySPUtils.getBluetoothAddress() when it is valid and Bluetooth is on. */
    public static void start(Context ctx) {
        // Reuses the single link in Constant.mService. Calling start again only retries connect,
        // which does nothing while a connection object exists.
        if (Constant.mService == null) {
            Constant.mService = new LeService(ctx);
        }
        Constant.mService.connect();
    }

    private synchronized void connect() {
        String addr = MySPUtils.getBluetoothAddress();
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // Skips silently when a connection object already exists, Bluetooth is absent or off, or
        // the stored address fails checkBluetoothAddress. Nothing is reported in these cases.
        if (mGatt != null || adapter == null || !adapter.isEnabled() || !BluetoothAdapter.checkBluetoothAddress(addr)) {
            return;
        }
        // With autoConnect false the connection is direct, and its result arrives in mCallback.
        // mGatt is set at once so that a second call cannot open a parallel connection.
        mGatt = adapter.getRemoteDevice(addr).connectGatt(mContext, false, mCallback, BluetoothDevice.TRANSPORT_LE);
    }

    public synchronized void commandPoolWrite(byte[] frame, String desc) {
        Log.i(TAG, desc + ": " + ConvertUtils.bytes2HexString(frame));
        mPool.add(frame);
        // Frames queued before the write characteristic is known wait in the pool until the next
        // call here or the next write completion.
        writeNext();
    }

    /** Frames queued or on their way (the OTA upload paces itself with it). */
    public synchronized int getPendingCount() {
        // Counts the in-flight frame too: for example, three queued frames plus one awaiting its
        // callback gives 4.
        return mPool.size() + (mWriting ? 1 : 0);
    }

    private synchronized void writeNext() {
        // The loop stops as soon as a write is accepted, leaving the rest for
        // onCharacteristicWrite. It keeps going only when a write is refused, and poll takes the
        // oldest frame first.
        while (!mWriting && mGatt != null && mWrite != null && !mPool.isEmpty()) {
            mWrite.setValue(mPool.poll());
            mWriting = true;
            // A refused write loses that frame, and the next one is tried at once.
            if (!mGatt.writeCharacteristic(mWrite)) {
                Log.e(TAG, "write failed, frame dropped");
                mWriting = false;
            }
        }
    }

    public synchronized void close() {
        // Order matters: state is cleared and mGatt is set to null before disconnect. The
        // resulting disconnection callback then no longer matches mGatt and does not call close
        // again.
        mPool.clear();
        mWriting = false;
        mWrite = null;
        BluetoothGatt gatt = mGatt;
        mGatt = null;
        Constant.BleState = 0;
        if (gatt != null) {
            gatt.disconnect();
            gatt.close();
            // State 0 is reported only when a connection existed, so repeated close calls announce
            // it once.
            report(2, "0");
        }
    }

    /** Drops the system's cache of the watch's services (hidden BluetoothGatt.refresh). */
    public synchronized void refreshGattCache() {
        try {
            if (mGatt != null) {
                // Reflection is used because refresh is not public API. Any failure, including the
                // method being absent, is logged and ignored.
                BluetoothGatt.class.getMethod("refresh").invoke(mGatt);
            }
        } catch (Exception e) {
            Log.e(TAG, "refresh: " + e);
        }
    }

    /** Its results come as HardInfoEvent / SoftVersionEvent. */
    public void readHardwareInfo() {
        new HTXHardwareReader(mContext).startReading(MySPUtils.getBluetoothAddress());
    }

    private final BluetoothGattCallback mCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                BluetoothDevice device = gatt.getDevice();
                // The name is saved before discovery so that saveDeviceInfo can later pair it with
                // the customer code.
                MySPUtils.setBleBluetoothName(device.getName());
                MySPUtils.setCacheBluetoothName(device.getAddress(), device.getName());
                // Discovery continues the setup chain in onServicesDiscovered; BleState is
                // unchanged until onReady.
                gatt.discoverServices();
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED && gatt == mGatt) {
                // The watch went away (not our own close()).
                close();
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            BluetoothGattService service = gatt.getService(Profile.serviceUUID);
            // Without the watch's service the chain stops here. onReady never runs, mWrite stays
            // null, and queued frames stay unsent.
            if (service == null) {
                Log.e(TAG, "the watch's service is missing");
                return;
            }
            BluetoothGattCharacteristic notify = service.getCharacteristic(Profile.notifyUUID);
            synchronized (LeService.this) {
                // Set under the lock because writeNext reads it under the same lock from other
                // threads.
                mWrite = service.getCharacteristic(Profile.writeUUID);
            }
            // Notifications need both the local flag and the descriptor write. Completion of the
            // descriptor write arrives in onDescriptorWrite, which carries on with the setup.
            gatt.setCharacteristicNotification(notify, true);
            BluetoothGattDescriptor ccc = notify.getDescriptor(Profile.cccUUID);
            ccc.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
            gatt.writeDescriptor(ccc);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            // Then the software revision, which the device page shows.
            BluetoothGattService info = gatt.getService(Profile.deviceServiceUUID);
            BluetoothGattCharacteristic version = info == null ? null : info.getCharacteristic(Profile.deviceVersionUUID);
            // If the version characteristic is absent or the read is refused, onReady runs now.
            // Otherwise onCharacteristicRead calls it after the answer, so setup always reaches
            // onReady.
            if (version == null || !gatt.readCharacteristic(version)) {
                onReady();
            }
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic c, int status) {
            if (status == BluetoothGatt.GATT_SUCCESS && c.getValue() != null) {
                // Trimmed UTF-8 text is stored only on success. A failed read still moves on to
                // onReady and keeps the old stored version.
                MySPUtils.setSoftVersion(new String(c.getValue(), StandardCharsets.UTF_8).trim());
            }
            onReady();
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic c, int status) {
            synchronized (LeService.this) {
                // Runs for every finished write, whatever its status, releasing the queue for the
                // next frame.
                mWriting = false;
                writeNext();
            }
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic c) {
            handleFrame(c.getValue());
        }
    };

    private void onReady() {
        // TabBaseFragment checks this value before sending. It is set before the connected report,
        // so listeners reacting to that report can send at once.
        Constant.BleState = 1;
        report(2, "1");
        // These requests join the back of the queue, so frames queued before setup finished are
        // sent first. The answers come back through handleFrame.
        commandPoolWrite(SendData.getSetInfoByKey(SendData.KEY_BATTERY), "battery");
        commandPoolWrite(SendData.getSetInfoByKey(SendData.KEY_DEVICE_INFO), "device info");
    }

    private void handleFrame(byte[] f) {
        // Rejected frames are logged in hex and dropped without any report.
        if (!SendData.isValid(f)) {
            Log.e(TAG, "bad frame: " + ConvertUtils.bytes2HexString(f));
            return;
        }
        // Byte 1 is the command and byte 2 the key; pairs not matched below are ignored.
        byte cmd = f[1], key = f[2];
        // The payload starts at byte 4 and stops before the last byte: for example, a 10-byte
        // frame gives bytes 4 to 8, five bytes.
        byte[] payload = Arrays.copyOfRange(f, 4, f.length - 1);
        if (cmd == SendData.CMD_INFO && key == SendData.KEY_BATTERY) {
            // The battery level is one unsigned byte, so 0xFF reads as 255, not -1.
            int battery = payload[0] & 0xFF;
            SaveKeyValues.putIntValues("battery", battery);
            Constant.mCurBatteryNum = battery;
            report(4, String.valueOf(battery));
        } else if (cmd == SendData.CMD_INFO && key == SendData.KEY_DEVICE_INFO) {
            saveDeviceInfo(payload);
        } else if (cmd == SendData.CMD_CONTROL && key == SendData.KEY_BIND && payload[0] == 0) {
            report(10, "0");
        } else if (cmd == SendData.CMD_DIAL && key == SendData.KEY_DIAL_INFO) {
            // The dial info goes out undecoded, as hex text in state, with the layout id as its
            // what code.
            report(R.id.tv_clock_dial_settings, ConvertUtils.bytes2HexString(payload));
        } else if (cmd == SendData.CMD_SPORT && key == SendData.KEY_SYNC_START) {
            report(11, "1");
        } else if (cmd == SendData.CMD_SPORT && key == SendData.KEY_SPORT_RECORD) {
            List<SportDetailsModel> list = new ArrayList<>();
            // Each sport record is 14 bytes: timestamp at 0, steps at 4, distance at 8, calories
            // at 12. A 30-byte payload yields two records, and its last 2 bytes are ignored.
            for (int i = 0; i + 14 <= payload.length; i += 14) {
                // Calories are a big-endian unsigned 16-bit value: bytes 0x01 0x2C give 256 + 44 =
                // 300.
                int calories = (payload[i + 12] & 0xFF) << 8 | payload[i + 13] & 0xFF;
                list.add(new SportDetailsModel(time(payload, i), SendData.readInt(payload, i + 4), SendData.readInt(payload, i + 8), calories));
            }
            DBHelper.saveSportDetails(list);
            // Reported as what 14 with the record count, even when it is zero, after the records
            // are saved.
            report(14, String.valueOf(list.size()));
        } else if (cmd == SendData.CMD_SPORT && key == SendData.KEY_SLEEP_RECORD) {
            List<SleepDetailsModel> list = new ArrayList<>();
            // Sleep records are 7 bytes: timestamp, one kind byte, then two big-endian minute
            // bytes, so 0x00 0x5A gives 90 minutes.
            for (int i = 0; i + 7 <= payload.length; i += 7) {
                int minutes = (payload[i + 5] & 0xFF) << 8 | payload[i + 6] & 0xFF;
                list.add(new SleepDetailsModel(time(payload, i), payload[i + 4] & 0xFF, minutes));
            }
            DBHelper.saveSleepDetails(list);
            report(14, String.valueOf(list.size()));
        } else if (cmd == SendData.CMD_SPORT && key == SendData.KEY_MEASURE_RECORD) {
            List<MeasureDetailsModel> list = new ArrayList<>();
            for (int i = 0; i + 7 <= payload.length; i += 7) {
                // Measure records are 7 bytes: timestamp, then heart rate, systolic and diastolic
                // as one unsigned byte each.
                list.add(new MeasureDetailsModel(time(payload, i), payload[i + 4] & 0xFF, payload[i + 5] & 0xFF, payload[i + 6] & 0xFF));
            }
            DBHelper.saveMeasureDetails(list);
            report(14, String.valueOf(list.size()));
        } else if (cmd == SendData.CMD_SPORT && key == SendData.KEY_SYNC_END) {
            // Start and end frames use none of their payload; they only bracket the record reports
            // as what 11 and 12.
            report(12, "0");
        }
    }

    private static Date time(byte[] payload, int offset) {
        // The result is masked to unsigned 32 bits before seconds become milliseconds, so
        // 0x80000000 becomes 2147483648 s rather than a negative date. The long math also keeps
        // the multiply from overflowing.
        return new Date((SendData.readInt(payload, offset) & 0xFFFFFFFFL) * 1000);
    }

    /** Stores the watch's device info where its readers look and tells the device tab (SendData.KEY_DEVICE_INFO). */
    private void saveDeviceInfo(byte[] payload) {
        // Layout: byte 0 holds one value and bytes 1 to 4 an integer, then from byte 5 come three
        // texts, each prefixed by its one-byte length.
        String[] texts = new String[3];
        for (int i = 0, at = 5; i < texts.length; i++) {
            int len = payload[at] & 0xFF;
            texts[i] = new String(payload, at + 1, len, StandardCharsets.UTF_8);
            // Each step skips the length byte and the text: for example, length 3 at byte 5 covers
            // bytes 6 to 8, and the next length sits at byte 9.
            at += len + 1;
        }
        MySPUtils.setDeviceInfo(payload[0] & 0xFF, SendData.readInt(payload, 1), texts[0], texts[1]);
        // Pairs the name saved when the connection came up with the third text as customer code,
        // which ProductInfoManager later sends to the server.
        ProductInfoModel product = new ProductInfoModel(MySPUtils.getBleBluetoothName(), texts[2]);
        DBHelper.saveProductInfo(product);
        // All three events are posted after storing, so listeners that read MySPUtils or DBHelper
        // see the new values.
        EventBusUtils.post(new HideItemEvent());
        EventBusUtils.post(new ShowContractEvent());
        EventBusUtils.post(new ProductInfoEvent(product));
    }

    private void report(int what, String state) {
        HashMap<String, String> datas = new HashMap<>();
        datas.put("state", state);
        Intent intent = new Intent(LeReceiver.ACTION_LE_REPORT).putExtra("what", what).putExtra("Datas", datas);
        // The broadcast is local, so it reaches only LeReceivers registered in this app.
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
    }
}

/*
 * Tests HTXHardwareReader with no screen: which startReading calls it refuses, how each failed
 * session is reported and closed, and that a session started from the success callback survives.
 * setUp installs a callback that records every notification as a string in calls, and the tests
 * compare that list. Misbehaving watches are made by intercepting the shadow GATT connection of a
 * remote device and scripting its answers on the main looper. Virtual time is then advanced so the
 * reader's timeouts fire.
 */
package xfkj.fitpro.ota;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.os.Handler;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.Consumer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import xfkj.fitpro.bluetooth.HTXHardwareReader;
import xfkj.fitpro.bluetooth.Profile;
import xfkj.fitpro.testing.FakeWatch;

/** HTXHardwareReader on its own: refusals, and each way a session fails against a watch that misbehaves. */
@RunWith(RobolectricTestRunner.class)
public class HTXHardwareReaderTest {
    /**
     * Filled in callback order: "connected true/false" for connection changes, "hardware version"
     * on success, and the error text on failure.
     */
    private final List<String> calls = new ArrayList<>();
    private HTXHardwareReader reader;
    private BluetoothGatt gatt;

    @Before
    public void setUp() {
        reader = new HTXHardwareReader(RuntimeEnvironment.getApplication());
        reader.setCallback(new HTXHardwareReader.HardwareReadCallback() {
            @Override
            public void onConnectionStateChanged(boolean connected) {
                calls.add("connected " + connected);
            }

            @Override
            public void onHardwareInfoRead(String hardwareInfo, String versionInfo) {
                calls.add(hardwareInfo + " " + versionInfo);
            }

            @Override
            public void onHardwareInfoReadFailed(String error) {
                calls.add(error);
            }
        });
    }

    @Test
    public void anEmptyAddressOrASessionInProgressIsRefusedSilentlyAndBluetoothOffFails() {
        // Creating this FakeWatch is all the setup needed before startReading accepts
        // FakeWatch.ADDRESS.
        new FakeWatch("FitWatch", "HTX_APP", "1.0.6");
        assertFalse(reader.startReading(""));
        assertTrue(reader.startReading(FakeWatch.ADDRESS));
        assertFalse(reader.startReading(FakeWatch.ADDRESS));
        // None of the three refusals and acceptances above calls the callback.
        assertTrue(calls.isEmpty());

        // Stopping ends the running session, so the next refusal can only come from the disabled
        // adapter. That refusal is reported through onHardwareInfoReadFailed as a single error.
        reader.stop();
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        assertFalse(reader.startReading(FakeWatch.ADDRESS));
        assertEquals(Collections.singletonList("蓝牙未启用"), calls);
    }

    /**
     * A device-information service with the hardware and version characteristics, both given the
     * same properties. Readable ones lead to the read-timeout case; notify-only ones make the read
     * request fail.
     */
    private static BluetoothGattService info(int properties) {
        BluetoothGattService service = new BluetoothGattService(Profile.deviceServiceUUID, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        service.addCharacteristic(new BluetoothGattCharacteristic(Profile.deviceHardwareCharacteristicUUID, properties, 0));
        service.addCharacteristic(new BluetoothGattCharacteristic(Profile.deviceVersionUUID, properties, 0));
        return service;
    }

    /**
     * Registers the service, if any, so discovery can find it, then reports the connection for the
     * device's address.
     */
    private static Consumer<BluetoothGatt> connects(BluetoothGattService service) {
        return g -> {
            if (service != null) {
                shadowOf(g).addDiscoverableService(service);
            }
            shadowOf(g).notifyConnection(g.getDevice().getAddress());
        };
    }

    @Test
    public void timeOutsAndFailuresReportThroughTheCallbackAndCloseTheConnection() {
        BluetoothGattService other = new BluetoothGattService(Profile.serviceUUID, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        // Entry i pairs with expected i: no answer at all, a disconnect with status 133, connected
        // with no services, only another service, readable characteristics that never answer, and
        // notify-only characteristics.
        List<Consumer<BluetoothGatt>> watches = Arrays.asList(
                g -> { },
                g -> shadowOf(g).getGattCallback().onConnectionStateChange(g, 133, BluetoothProfile.STATE_DISCONNECTED),
                connects(null),
                connects(other),
                connects(info(BluetoothGattCharacteristic.PROPERTY_READ)),
                connects(info(BluetoothGattCharacteristic.PROPERTY_NOTIFY)));
        List<String> expected = Arrays.asList("连接超时", "连接失败: 133", "服务发现超时", "未找到必要的特征", "读取超时",
                "读取硬件信息特征失败");
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        for (int i = 0; i < watches.size(); i++) {
            // Each case gets its own address, so an interceptor set in an earlier iteration does
            // not apply; the single digit keeps the address well formed for these six cases.
            String address = "C0:FF:EE:00:00:0" + i;
            Consumer<BluetoothGatt> watch = watches.get(i);
            shadowOf(adapter.getRemoteDevice(address)).setGattConnectionInterceptor(g -> {
                gatt = g;
                // Posted so the script runs after the connect call has returned, not inside it.
                new Handler(getMainLooper()).post(() -> watch.accept(g));
            });
            calls.clear();
            assertTrue(reader.startReading(address));
            // Thirty seconds of virtual time let whichever timeout or failure belongs to this case
            // fire.
            shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(30));
            // Only the last entry is compared, because what comes before it, such as a connection
            // report, differs between cases.
            assertEquals(expected.get(i), calls.get(calls.size() - 1));
            // Each failure must also close the GATT and leave the reader idle, or the next
            // iteration's startReading would be refused.
            assertTrue(expected.get(i), shadowOf(gatt).isClosed());
            assertFalse(reader.isOperating());
        }
    }

    @Test
    public void aNewSessionStartedFromTheSuccessCallbackIsNotClosedByTheEarlierDelayedClose() {
        new FakeWatch("FitWatch", "HTX_APP", "1.0.6");
        String silent = "C0:FF:EE:00:00:09";
        // This interceptor never answers, so the second session can only end by its own connection
        // timeout.
        shadowOf(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(silent)).setGattConnectionInterceptor(g -> { });
        reader.setCallback(new HTXHardwareReader.HardwareReadCallback() {
            @Override
            public void onConnectionStateChanged(boolean connected) {
            }

            @Override
            public void onHardwareInfoRead(String hardwareInfo, String versionInfo) {
                calls.add(hardwareInfo + " " + versionInfo);
                // Stopping and starting again inside the success callback is the re-entry under
                // test.
                reader.stop();
                reader.startReading(silent);
            }

            @Override
            public void onHardwareInfoReadFailed(String error) {
                calls.add(error);
            }
        });
        assertTrue(reader.startReading(FakeWatch.ADDRESS));
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(Collections.singletonList("HTX_APP 1.0.6"), calls);
        // Three seconds after the first success the second session is still running, so no close
        // left over from the first session ended it.
        assertTrue(reader.isOperating());
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(15));
        // Fifteen more seconds bring the second session's own connection timeout, proving it
        // stayed alive until then.
        assertEquals(Arrays.asList("HTX_APP 1.0.6", "连接超时"), calls);
    }
}

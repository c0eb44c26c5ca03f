/*
 * Exercises HTXOTAActivity as OTAProxyUtils.startOTAPage opens it, with firmware files written
 * into the OTA directory and a bound FakeWatch supplying the hardware and software revisions. The
 * page is observed through its status text, toasts, dialogs, the EventBus events it posts and the
 * DFU service intents it starts. DFU progress and errors are played by sending the local
 * broadcasts that DfuBaseService sends. setUp empties the OTA directory and registers this class
 * for events, and tearDown unregisters it. All timing comes from advancing the main looper, so the
 * millisecond figures in the tests bracket the page's delays.
 */
package xfkj.fitpro.ota;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.blankj.utilcode.util.FileIOUtils;
import com.blankj.utilcode.util.FileUtils;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import no.nordicsemi.android.dfu.DfuBaseService;

import xfkj.fitpro.R;
import xfkj.fitpro.activity.ota.HTXOTAActivity;
import xfkj.fitpro.event.HardInfoEvent;
import xfkj.fitpro.event.SoftVersionEvent;
import xfkj.fitpro.testing.AppTesting;
import xfkj.fitpro.testing.FakeWatch;
import xfkj.fitpro.utils.OTAProxyUtils;
import xfkj.fitpro.utils.PathUtils;

/** The HTX OTA page as OTAProxyUtils opens it, against FakeWatch; the DFU service's broadcasts are played by hand. */
@RunWith(RobolectricTestRunner.class)
public class HTXOTAActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * One entry per event in posting order: the hardware description, or "software revision" for
     * each software version event.
     */
    private final List<String> events = new ArrayList<>();
    private HTXOTAActivity page;

    @Subscribe
    public void onEvent(HardInfoEvent e) {
        events.add(e.getDescription());
    }

    @Subscribe
    public void onEvent(SoftVersionEvent e) {
        events.add("software revision");
    }

    @Before
    public void setUp() {
        // Emptying the directory keeps files written by an earlier test from satisfying this one.
        FileUtils.deleteAllInDir(PathUtils.getOTADir());
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
    }

    private static File file(String name, String text) {
        File f = new File(PathUtils.getOTADir(), name);
        FileIOUtils.writeFileFromString(f, text);
        return f;
    }

    /**
     * ver.json is written only for a non-null version. The zips are returned in the order bridge,
     * app, resources; the automatic test flashes index 0 for HTX_APP, index 1 for HTX_BRIDGE and
     * index 2 for HTX_APP_RES.
     */
    private static File[] firmware(String version) {
        if (version != null) {
            file("ver.json", "{\"version\":\"" + version + "\",\"platform\":\"om2\"}");
        }
        return new File[]{file("m6_bridge.zip", "b"), file("m6_app.zip", "a"), file("m6_res.zip", "r")};
    }

    /** Opens the page as the app does (OTAProxyUtils.startOTAPage), with extras for debug mode. */
    private HTXOTAActivity open(String selected, boolean debug) {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        OTAProxyUtils.startOTAPage(host, selected);
        // The debug extra is added to the intent the proxy started, and the page is then built
        // from that intent.
        Intent intent = shadowOf(host).getNextStartedActivity().putExtra("debug_mode", debug);
        page = Robolectric.buildActivity(HTXOTAActivity.class, intent).setup().get();
        return page;
    }

    private static void idle(long ms) {
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private String status() {
        return ((TextView) page.findViewById(R.id.tv_upgrade_status)).getText().toString();
    }

    private static String toast() {
        // Running due tasks first lets a toast posted by the page be shown before it is read.
        idle(0);
        return AppTesting.toast();
    }

    /** Clicks a button of the latest dialog. */
    private static void press(int which) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
        idle(0);
    }

    /** Waits for the page to start the DFU service and checks it got the watch's address and this file. */
    private void assertDfuStarted(File firmware) throws InterruptedException {
        // The 600 ms idle lets the page's start-up delay pass before waiting.
        // getNextStartedService consumes the intent, so later null checks only see new starts.
        idle(600);
        AppTesting.await(() -> shadowOf(app).peekNextStartedService() != null);
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals("com.onmicro.omtoolbox.dfu.DfuService", started.getComponent().getClassName());
        assertEquals(FakeWatch.ADDRESS, started.getStringExtra(DfuBaseService.EXTRA_DEVICE_ADDRESS));
        assertEquals(firmware.getPath(), started.getStringExtra(DfuBaseService.EXTRA_FILE_PATH));
    }

    /** A broadcast as DfuBaseService sends it: progress (or a PROGRESS_* state), or an error when errorType >= 0. */
    private static void dfu(int data, int errorType) {
        // A negative errorType selects the progress broadcast. EXTRA_DATA then holds a percentage
        // or a PROGRESS_* constant; with an error type it holds the error code. The broadcast
        // always reports part 1 of 1.
        Intent intent = new Intent(errorType < 0 ? DfuBaseService.BROADCAST_PROGRESS : DfuBaseService.BROADCAST_ERROR)
                .putExtra(DfuBaseService.EXTRA_DEVICE_ADDRESS, FakeWatch.ADDRESS)
                .putExtra(DfuBaseService.EXTRA_DATA, data)
                .putExtra(DfuBaseService.EXTRA_ERROR_TYPE, errorType)
                .putExtra(DfuBaseService.EXTRA_PART_CURRENT, 1)
                .putExtra(DfuBaseService.EXTRA_PARTS_TOTAL, 1);
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).sendBroadcast(intent);
        // 300 ms gives the page's receiver time to update the views.
        idle(300);
    }

    @Test
    public void automaticUpgradeFlashesBridgeAppAndResourcesStageByStageThenEnds() throws Exception {
        File[] fw = firmware("1.0.6");
        new FakeWatch("FitWatch", "HTX_APP", "1.0.6").bind();
        open("", false);
        assertDfuStarted(fw[0]);
        // Reading the watch posts its hardware revision, then the software revision, before the
        // first flash starts.
        assertEquals(Arrays.asList("HTX_APP", "software revision"), events);
        assertEquals("当前阶段: HTX_APP", ((TextView) page.findViewById(R.id.tv_current_stage)).getText().toString());

        // Progress 42 shows as "Updating: 42%" and sets the visible bar to 42.
        dfu(42, -1);
        ProgressBar bar = page.findViewById(R.id.progress_bar);
        assertEquals("Updating: 42%", status());
        assertEquals(42, bar.getProgress());
        assertEquals(View.VISIBLE, bar.getVisibility());

        // the watch restarts on each new firmware and names its next stage
        String[] next = {"HTX_BRIDGE", "HTX_APP_RES"};
        for (int i = 0; i < 2; i++) {
            dfu(DfuBaseService.PROGRESS_COMPLETED, -1);
            assertEquals(page.getString(R.string.htx_ota_success_waiting_restart), status());
            // The next FakeWatch reports the following stage's hardware revision, which the page
            // reads after the completion.
            new FakeWatch("FitWatch", next[i], "1.0.6");
            // No flash starts within 4900 ms, and the next one has started by 5000 ms: the page
            // waits about five seconds after each completion.
            idle(4900);
            assertNull(shadowOf(app).getNextStartedService());
            idle(100);
            assertDfuStarted(fw[i + 1]);
        }
        dfu(DfuBaseService.PROGRESS_COMPLETED, -1);
        assertEquals(page.getString(R.string.htx_ota_success_all_stages_complete), status());
        // After the last stage completes, the page finishes within two seconds.
        idle(2000);
        assertTrue(page.isFinishing());
        // Each of the three stages was read exactly once, each with its software revision.
        assertEquals(Arrays.asList("HTX_APP", "software revision", "HTX_BRIDGE", "software revision", "HTX_APP_RES", "software revision"), events);
    }

    @Test
    public void withoutAddressOrFilesThePageToasts() {
        open("", false);
        idle(300);
        List<String> shown = new ArrayList<>();
        // Toast texts are read from each shown toast's message view, in the order shown.
        for (android.widget.Toast t : shadowOf(app).getShownToasts()) {
            shown.add(((TextView) t.getView().findViewById(android.R.id.message)).getText().toString());
        }
        assertEquals(Arrays.asList("No firmware files found", "Not connected"), shown);
    }

    @Test
    public void aFailedReadIsRetriedEvery3sAndTheThirdFailureEndsThePage() {
        firmware("1.0.6");
        new FakeWatch("FitWatch", "HTX_APP", "1.0.6").bind();
        // With Bluetooth off every read fails, so nothing is ever read and no event is posted.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        open("", false);
        // At 7900 ms the failure toast is up but the page is still open; it is finishing by 8000
        // ms.
        idle(7900);
        assertFalse(page.isFinishing());
        assertEquals("Firmware update failed", toast());
        idle(100);
        assertTrue(page.isFinishing());
        assertTrue(events.isEmpty());
    }

    @Test
    public void aDfuErrorOrAbortIsRetriedWithTheSameFileAfter5sAndTheThirdEndsThePage() throws Exception {
        // No ver.json is written, yet the HTX_APP stage still starts flashing the bridge file.
        File bridge = firmware(null)[0];
        new FakeWatch("FitWatch", "HTX_APP", "1.0.6").bind();
        open("", false);
        assertDfuStarted(bridge);
        dfu(DfuBaseService.ERROR_DEVICE_DISCONNECTED, DfuBaseService.ERROR_TYPE_OTHER);
        // The status counts attempts out of three and names the file, and the toast names the DFU
        // error.
        assertTrue(status(), status().startsWith("Update of m6_bridge.zip failed (1/3)"));
        assertEquals("Update error: DFU DEVICE DISCONNECTED", toast());
        // Nothing restarts by 4600 ms; assertDfuStarted's further 600 ms covers the five-second
        // retry, with the same file.
        idle(4600);
        assertNull(shadowOf(app).getNextStartedService());
        assertDfuStarted(bridge);
        // An abort counts as a failed attempt just as an error does.
        dfu(DfuBaseService.PROGRESS_ABORTED, -1);
        assertTrue(status(), status().startsWith("Update of m6_bridge.zip failed (2/3)"));
        idle(4600);
        assertDfuStarted(bridge);
        dfu(DfuBaseService.ERROR_DEVICE_DISCONNECTED, DfuBaseService.ERROR_TYPE_OTHER);
        // After the third failure the page is still open at 1600 ms and finishing by 1800 ms.
        idle(1600);
        assertFalse(page.isFinishing());
        idle(200);
        assertTrue(page.isFinishing());
    }

    @Test
    public void anUnknownStageAMissingFileOrVersionAndAnotherVersionStopWithoutFlashing() throws Exception {
        // hardware revision, software revision, ver.json version (null: none), firmware files?, status
        String[][] cases = {
                {"HTX_OLD", "1.0.6", "1.0.6", "y", "无法识别当前硬件版本: HTX_OLD"},
                {"HTX_APP", "1.0.6", "1.0.6", "", "No update file for this stage"},
                {"HTX_BRIDGE", "1.0.6", null, "y", "Cannot read the device version"},
                {"HTX_APP_RES", "1.0.5", "1.0.6", "y", "Version mismatch"}};
        for (String[] c : cases) {
            FileUtils.deleteAllInDir(PathUtils.getOTADir());
            // An empty file flag writes only ver.json, with no zips.
            if (c[3].isEmpty()) {
                file("ver.json", "{\"version\":\"" + c[2] + "\"}");
            } else {
                firmware(c[2]);
            }
            new FakeWatch("FitWatch", c[0], c[1]).bind();
            open("", false);
            // Each case waits for its exact status, and no DFU service may have started for it.
            idle(600);
            AppTesting.await(() -> status().equals(c[4]));
            assertNull(shadowOf(app).getNextStartedService());
        }
        // The latest dialog comes from the last case, where the watch's 1.0.5 differs from
        // ver.json's 1.0.6.
        assertEquals("Version mismatch", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        press(DialogInterface.BUTTON_POSITIVE);
        // Confirming the mismatch dialog moves the page to downloading the firmware again.
        assertEquals("Downloading the firmware again…", status());
    }

    @Test
    public void debugModeFlashesTheChosenFileAndCancelClearsTheChoice() throws Exception {
        File[] fw = firmware("1.0.6");
        new FakeWatch("FitWatch", "HTX_APP", "1.0.6").bind();
        open(fw[0].getPath(), true);
        idle(1000);
        // In debug mode the status names the chosen file and lists the directory, and after a
        // second nothing has read the watch.
        assertTrue(status(), status().startsWith("Selected: m6_bridge.zip\nFiles:"));
        assertTrue(events.isEmpty());
        View select = page.findViewById(R.id.btn_select_firmware);
        assertEquals(View.VISIBLE, select.getVisibility());

        select.performClick();
        // Cancelling the chooser clears the choice: a toast appears and the status falls back to
        // the select prompt.
        press(DialogInterface.BUTTON_NEGATIVE);
        assertEquals("Selection cancelled", toast());
        assertTrue(status(), status().startsWith("Select a firmware file\n"));

        select.performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        CharSequence[] items = shadowOf(dialog).getItems();
        // Four items, one per file in the directory: ver.json and the three zips.
        assertEquals(4, items.length);
        for (int i = 0; i < items.length; i++) {
            // The item is found by its text because the list order is not fixed by this test.
            if (items[i].toString().startsWith("m6_res.zip")) {
                shadowOf(dialog).clickOnItem(i);
            }
        }
        assertDfuStarted(fw[2]);
        assertEquals("[Debug] Updating m6_res.zip", status());
        dfu(DfuBaseService.PROGRESS_COMPLETED, -1);
        assertEquals("Debug update complete", toast());
        // Completing a debug flash shows its own toast and returns to the select prompt instead of
        // moving to another stage.
        assertTrue(status(), status().startsWith("Select a firmware file\n"));
    }

    @Test
    public void backWhileReadingOrUpgradingAsksAndLeavingStopsTheReader() throws Exception {
        File bridge = firmware("1.0.6")[0];
        new FakeWatch("FitWatch", "HTX_APP", "1.0.6").bind();
        open("", false);
        // Pressing back before any flash asks with the reading dialog; confirming finishes the
        // page.
        page.onBackPressed();
        assertEquals("Reading device", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(page.isFinishing());
        idle(2000);
        // Two quiet seconds after leaving, with no events and no DFU start, show that leaving also
        // stopped the reader.
        assertTrue(events.isEmpty());
        assertNull(shadowOf(app).getNextStartedService());

        open("", false);
        assertDfuStarted(bridge);
        idle(1000);
        page.onBackPressed();
        assertEquals("Update in progress", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        // During a flash, the neutral button keeps the page open and the positive one leaves it.
        press(DialogInterface.BUTTON_NEUTRAL);
        assertFalse(page.isFinishing());
        page.onBackPressed();
        press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(page.isFinishing());
    }
}

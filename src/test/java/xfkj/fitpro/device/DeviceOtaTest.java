/*
 * Drives the device tab's firmware-update check against a FakeWatch and the server that
 * AppTesting.server() starts once for the class. Each test binds a "FitPro M6" at stage HTX_APP
 * and version 1.0.0 with a chosen platform type, builds the home screen, lets it settle and
 * selects the device tab. A tv_ota click or a HardInfoEvent then starts the check. Results show up
 * as toasts, alert dialogs, started activities or services, and files in PathUtils.getOTADir().
 * The platform type chooses the flow: 0 opens UpdateOtaActivity, while 2 and 8 download from the
 * server.
 */
package xfkj.fitpro.device;

import static xfkj.fitpro.testing.AppTesting.toast;
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.blankj.utilcode.util.FileIOUtils;
import com.ittianyu.bottomnavigationviewex.BottomNavigationViewEx;

import java.io.File;
import java.time.Duration;

import org.greenrobot.eventbus.EventBus;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import no.nordicsemi.android.dfu.DfuBaseService;

import xfkj.fitpro.R;
import xfkj.fitpro.activity.UpdateOtaActivity;
import xfkj.fitpro.activity.home.MenusActivity;
import xfkj.fitpro.activity.ota.HTXOTAActivity;
import xfkj.fitpro.bluetooth.SendData;
import xfkj.fitpro.event.HardInfoEvent;
import xfkj.fitpro.testing.AppTesting;
import xfkj.fitpro.testing.FakeWatch;
import xfkj.fitpro.utils.MySPUtils;
import xfkj.fitpro.utils.PathUtils;

/** The device tab's OTA check (tv_ota) and the automatic check after the watch's hardware info, on the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class DeviceOtaTest {
    // DFU packages in the catalogue's M6 firmware zip (M6_V1.0.6.zip), beside its ver.json
    private static final String BRIDGE = "M6_bridge_V1.0.6.zip", APP = "M6_app_V1.0.6.zip";
    /**
     * A new instance per test; tests change its platformType and resend its device info to move
     * the tab into another branch.
     */
    private FakeWatch watch;
    private ActivityController<MenusActivity> home;

    @BeforeClass
    public static void server() throws Exception {
        AppTesting.server();
    }

    /** Home screen with a connected "FitPro M6" (the catalogue has firmware 1.0.6 for it), device tab selected. */
    private void openDeviceTab(int platformType) {
        watch = new FakeWatch("FitPro M6", "HTX_APP", "1.0.0").bind();
        watch.platformType = platformType;
        home = Robolectric.buildActivity(MenusActivity.class).setup();
        // Two seconds of main-looper time let the posted and delayed work from setup run, so the
        // tab is selected with the watch's info already handled.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        ((BottomNavigationViewEx) home.get().findViewById(R.id.bnve)).setSelectedItemId(R.id.device_btn);
    }

    private void clickOta() {
        home.get().findViewById(R.id.tv_ota).performClick();
        // Only work already due on the main thread runs here; results from network requests come
        // later, so callers poll with AppTesting.await.
        shadowOf(getMainLooper()).idle();
    }

    private static void awaitToast(int resId) throws InterruptedException {
        String text = RuntimeEnvironment.getApplication().getString(resId);
        // The id is resolved to its text once, then compared with the latest toast text until it
        // matches or the await gives up.
        AppTesting.await(() -> text.equals(toast()));
    }

    private static void confirm(AlertDialog dialog) {
        // After the click, idling lets the dialog's follow-up appear before the caller looks for
        // it, whether that is the next dialog or an activity start.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
    }

    private static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static File ota(String name) {
        // Names are resolved inside the OTA directory, where the downloaded zip is unpacked.
        return new File(PathUtils.getOTADir(), name);
    }

    @Test
    public void checkDownloadsTheNewerFirmwareAndTheHomeScreenOffersItsAppFile() throws Exception {
        // Platform type 2 downloads the server's 1.0.6 zip, unpacks the app package and ver.json,
        // and deletes the zip. It then asks with an upgrade_txt dialog. Two confirmations lead to
        // HTXOTAActivity, with the app package's absolute path in "selected_ota_file".
        openDeviceTab(2);
        clickOta();
        AppTesting.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertTrue(ota(APP).exists() && ota("ver.json").exists());
        assertFalse("unzipped, zip deleted", ota("M6_V1.0.6.zip").exists());
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(home.get().getString(R.string.upgrade_txt), shadowOf(prompt).getTitle().toString());
        confirm(prompt);
        confirm(ShadowAlertDialog.getLatestAlertDialog()); // the low-battery warning
        Intent page = shadowOf(home.get()).getNextStartedActivity();
        assertEquals(HTXOTAActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(ota(APP).getAbsolutePath(), page.getStringExtra("selected_ota_file"));
    }

    @Test
    public void checkBranches() throws Exception {
        openDeviceTab(1);
        // A battery frame carrying 30 makes the next check stop with battery_low_not_update_ota.
        // Each later block changes one condition and checks the branch that follows.
        watch.send(SendData.frame(SendData.CMD_INFO, SendData.KEY_BATTERY, (byte) 30));
        clickOta();
        awaitToast(R.string.battery_low_not_update_ota);

        watch.platformType = 0;
        watch.sendDeviceInfo();
        clickOta();
        // With platform type 0 the check does not go to the server; it opens UpdateOtaActivity for
        // a result.
        assertEquals(UpdateOtaActivity.class.getName(), shadowOf(home.get()).getNextStartedActivityForResult().intent.getComponent().getClassName());

        watch.platformType = 2;
        watch.sendDeviceInfo();
        // A stored soft version equal to the catalogue's 1.0.6 leaves nothing newer, so the check
        // reports last_version_not_upgrade.
        MySPUtils.setSoftVersion("1.0.6");
        clickOta();
        awaitToast(R.string.last_version_not_upgrade);

        // No server listens on port 1 of the loopback address, so the request fails and the toast
        // carries the ConnectException text. The finally block runs AppTesting.server() again, so
        // the later steps reach the server even if the await fails.
        System.setProperty("fitpro.server", "http://127.0.0.1:1/");
        try {
            clickOta();
            AppTesting.await(() -> String.valueOf(toast()).startsWith("java.net.ConnectException"));
        } finally {
            AppTesting.server();
        }

        ConnectivityManager cm = (ConnectivityManager) home.get().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the check ends with network_error.
        shadowOf(cm).setActiveNetworkInfo(null);
        clickOta();
        awaitToast(R.string.network_error);

        MySPUtils.setCacheBluetoothName(FakeWatch.ADDRESS, "");
        clickOta();
        awaitToast(R.string.device_info_no_exist);
        // No branch in this test ever showed an alert dialog, including the missing-device-info
        // case.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void multiStageWatchGetsTheServersSetAndItsPageStartsTheBridgeUpgrade() throws Exception {
        // Platform type 8 gets the server's whole set. The page is started with an empty
        // "selected_ota_file", and building it is what starts the DFU service.
        openDeviceTab(8);
        clickOta();
        AppTesting.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        confirm(ShadowAlertDialog.getLatestAlertDialog());
        confirm(ShadowAlertDialog.getLatestAlertDialog());
        Intent page = shadowOf(home.get()).getNextStartedActivity();
        assertEquals("", page.getStringExtra("selected_ota_file"));
        Robolectric.buildActivity(HTXOTAActivity.class, page).setup();
        // The watch reports HTX_APP (stage 1), so the page flashes the bridge package first.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(600));
        // The service start is polled with peek, which leaves it queued, and only then taken with
        // getNextStartedService.
        AppTesting.await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService() != null);
        Intent dfu = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(FakeWatch.ADDRESS, dfu.getStringExtra(DfuBaseService.EXTRA_DEVICE_ADDRESS));
        assertEquals(ota(BRIDGE).getPath(), dfu.getStringExtra(DfuBaseService.EXTRA_FILE_PATH));
    }

    @Test
    public void hardwareInfoOfAHalfUpgradedWatchDownloadsTheFirmwareAndOpensTheOtaPage() throws Exception {
        // No click here: the tab's hardware-info handling downloads the firmware itself and starts
        // HTXOTAActivity through the application context.
        openDeviceTab(8);
        // Recreated (as after a configuration change) while the link stays up: the tab now starts connected.
        home.recreate();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3)); // reader's and tab's delays
        // The download runs off the main thread, so the test polls for the start instead of
        // reading it once.
        AppTesting.await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        assertTrue(ota(BRIDGE).exists());
        Intent page = nextStarted();
        assertEquals(HTXOTAActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("", page.getStringExtra("selected_ota_file"));
    }

    @Test
    public void hardwareInfoOpensTheOtaPageForACompleteLocalSetElseNeedsBattery() throws Exception {
        // With the battery at 30 the hardware-info event starts nothing and writes nothing into
        // the OTA directory. With the four files already on disk, the same event opens the page
        // although no new battery frame was sent.
        openDeviceTab(8);
        watch.send(SendData.frame(SendData.CMD_INFO, SendData.KEY_BATTERY, (byte) 30));
        EventBus.getDefault().post(new HardInfoEvent("HTX_BRIDGE"));
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNull("low battery: no automatic check", nextStarted());
        assertEquals(0, new File(PathUtils.getOTADir()).list().length);

        for (String name : new String[]{"a_bridge.bin", "b_app.bin", "c_res.bin", "ver.json"}) {
            // Each file holds only its own name; having these names present is enough for the
            // second event to open the page.
            FileIOUtils.writeFileFromString(ota(name), name);
        }
        EventBus.getDefault().post(new HardInfoEvent("HTX_BRIDGE"));
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(HTXOTAActivity.class.getName(), nextStarted().getComponent().getClassName());
    }
}

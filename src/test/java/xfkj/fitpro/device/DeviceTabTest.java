/*
 * Tests DeviceFragmentNew, the home screen's device tab, reached the way a user gets there:
 * WelcomeActivity with login already skipped, then MenusActivity, then the device tab. A FakeWatch
 * plays the other end of the link; the frames it receives are read back by command and key, and
 * the server's log shows the calls it received. Before each test the stored key-values are cleared
 * and the static link fields in Constant are reset, because statics would otherwise carry one
 * test's link into the next. Helpers open the tab, idle the main looper, confirm the latest dialog
 * and answer the permission request that PermissionUtils opens.
 */
package xfkj.fitpro.device;

import static xfkj.fitpro.testing.AppTesting.toast;
import static android.bluetooth.BluetoothDevice.BOND_BONDED;
import static android.bluetooth.BluetoothDevice.BOND_NONE;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.blankj.utilcode.util.UtilsTransActivity;
import com.ittianyu.bottomnavigationviewex.BottomNavigationViewEx;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import xfkj.fitpro.R;
import xfkj.fitpro.activity.AlarmActivity;
import xfkj.fitpro.activity.BTConectGuideActivity;
import xfkj.fitpro.activity.BrightScreenActivity;
import xfkj.fitpro.activity.Camera2Activity;
import xfkj.fitpro.activity.DisturbSwitchActivity;
import xfkj.fitpro.activity.LongsitWarnActivity;
import xfkj.fitpro.activity.MessageSettingActivity;
import xfkj.fitpro.activity.MiBandReaderActivity;
import xfkj.fitpro.activity.SkinChangeActivity;
import xfkj.fitpro.activity.SynContractsActivity;
import xfkj.fitpro.activity.WelcomeActivity;
import xfkj.fitpro.activity.debug.DebugFunctionActivity;
import xfkj.fitpro.activity.home.MenusActivity;
import xfkj.fitpro.activity.keeplive.BackPermissionSettingsActivity;
import xfkj.fitpro.activity.pay.PayChoiseActivity;
import xfkj.fitpro.bluetooth.SendData;
import xfkj.fitpro.db.DBHelper;
import xfkj.fitpro.fragment.DeviceFragmentNew;
import xfkj.fitpro.service.LeService;
import xfkj.fitpro.stub.server.FitProServer;
import xfkj.fitpro.testing.AppTesting;
import xfkj.fitpro.testing.FakeWatch;
import xfkj.fitpro.utils.CommonUtils;
import xfkj.fitpro.utils.Constant;
import xfkj.fitpro.utils.LoadingDailog;
import xfkj.fitpro.utils.MySPUtils;
import xfkj.fitpro.utils.SaveKeyValues;

/** The device tab's watch jobs, from the launcher through the home screen's device tab, against FakeWatch. */
@RunWith(RobolectricTestRunner.class)
public class DeviceTabTest {
    /**
     * Static and started once for the class; the reset test reads its log.
     */
    private static FitProServer server;
    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<MenusActivity> homeCtl;
    /**
     * The home screen's second fragment, read after the device tab is selected.
     */
    private DeviceFragmentNew tab;
    private FakeWatch watch;

    @BeforeClass
    public static void startServer() throws Exception {
        server = AppTesting.server();
    }

    @Before
    public void noLink() {
        // Constant.BleState is 0 without a link and 1 with one, as the tests assert; mService and
        // dialog are cleared so no earlier link or dialog remains.
        SaveKeyValues.deleteAllValues();
        Constant.mService = null;
        Constant.BleState = 0;
        Constant.dialog = null;
    }

    /** Launcher -> home (login skipped before) -> device tab. */
    private void openDeviceTab() {
        // The skip flag makes the welcome screen go straight to the home screen instead of login.
        MySPUtils.setSkip(true);
        Intent next = shadowOf(Robolectric.buildActivity(WelcomeActivity.class).setup().get()).getNextStartedActivity();
        homeCtl = Robolectric.buildActivity(MenusActivity.class, next).setup();
        ((BottomNavigationViewEx) homeCtl.get().findViewById(R.id.bnve)).setSelectedItemId(R.id.device_btn);
        idle(2);
        // This assumes the device tab is the fragment manager's second fragment once it has been
        // selected.
        tab = (DeviceFragmentNew) homeCtl.get().getSupportFragmentManager().getFragments().get(1);
    }

    /** The device tab linked to a bound watch with these function flags. */
    private void openLinkedTab(String name, String... flags) {
        watch = new FakeWatch(name, "HTX_APP", "1.0.6").bind();
        watch.flags = flags;
        openDeviceTab();
        // Two seconds of idling are enough for the bound watch's link to come up; the assertion
        // fails early if it did not.
        assertEquals(1, Constant.BleState);
    }

    private static void idle(int seconds) {
        // idleFor advances the clock and runs delayed posts that fall due; idle(0) runs only what
        // is due now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
    }

    private Intent started() {
        // Each call takes the next recorded start off the application's queue, so the order of
        // calls decides which start a test sees.
        return shadowOf(app).getNextStartedActivity();
    }

    private void assertStarted(Class<? extends Activity> screen) {
        assertEquals(screen.getName(), started().getComponent().getClassName());
    }

    /** The system's permission request that blankj's PermissionUtils opened, answered by the user. */
    private String[] answerPermissions(boolean grant) {
        // PermissionUtils starts UtilsTransActivity through the application. Building it makes the
        // permission request, and that request is then read from its shadow.
        UtilsTransActivity trans = Robolectric.buildActivity(UtilsTransActivity.class, started()).setup().get();
        started(); // the system's own permission screen
        PermissionsRequest r = shadowOf(trans).getLastRequestedPermission();
        if (grant) {
            // Granting in the shadow application before delivering the result keeps later
            // permission checks in line with that result.
            shadowOf(app).grantPermissions(r.requestedPermissions);
        }
        int[] results = new int[r.requestedPermissions.length];
        // 0 is PackageManager.PERMISSION_GRANTED and -1 is PERMISSION_DENIED, one result per
        // requested permission.
        Arrays.fill(results, grant ? 0 : -1);
        trans.onRequestPermissionsResult(r.requestCode, r.requestedPermissions, results);
        idle(0);
        return r.requestedPermissions;
    }

    private String text(int res) {
        return app.getString(res);
    }

    @Test
    public void linkConnectsShowsStatusSyncsAndDropsOut() {
        // A linked watch with ShowBatteryInfo: the tab shows its name, connected, the version
        // label with 1.0.6, and hides the bind card. The stored battery is 80, while the battery
        // view's private mPower reads 100.
        openLinkedTab("FitWatch", "ShowBatteryInfo");
        assertEquals("FitWatch", tab.mTvStatus.getText().toString());
        assertEquals(text(R.string.connected), tab.mTvStatus2.getText().toString());
        assertEquals(View.GONE, tab.mCardBind.getVisibility());
        assertEquals(text(R.string.device_version_txt) + ":1.0.6", tab.mTvDeviceVersion.getText().toString());
        assertEquals(80, SaveKeyValues.getIntValues("battery", 0));
        assertEquals(100, (int) ReflectionHelpers.getField(tab.mBatteryView, "mPower"));

        // A sync record whose step count is 1234 shows a dialog at once, stores the steps in the
        // database, and closes the dialog within two seconds.
        watch.syncSport(new long[]{1700000000L, 1234, 900, 50});
        idle(0);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(1234, DBHelper.getAllSportsDetails().get(0).getStep());
        idle(2);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        openDeviceTab(); // the app opened again while the link is up: the new tab asks the target steps
        // Reopening finds the link already up, and the new tab sends the CMD_INFO query with key
        // 2.
        assertArrayEquals(SendData.getSetInfoByKey((byte) 2), watch.frames(SendData.CMD_INFO, (byte) 2).get(0));

        // After a disconnect and one second, the state is 0, the status reads unconnected and the
        // bind card is back.
        watch.disconnect();
        idle(1);
        assertEquals(0, Constant.BleState);
        assertEquals(text(R.string.unconnected), tab.mTvStatus2.getText().toString());
        assertEquals(View.VISIBLE, tab.mCardBind.getVisibility());
    }

    @Test
    public void lh728DroppingOutRefreshes15sLater() {
        // For a watch named LH728 the tab still shows connected 14 seconds after the drop and
        // switches to unconnected at 15.
        openLinkedTab("LH728");
        watch.disconnect();
        idle(14);
        assertEquals(text(R.string.connected), tab.mTvStatus2.getText().toString());
        idle(1);
        assertEquals(text(R.string.unconnected), tab.mTvStatus2.getText().toString());
    }

    @Test
    public void bindScansPicksTheWatchAndTheTabShowsItConnected() {
        // The watch is created but not bound, so the tab opens unconnected and the bind path has
        // to find it.
        watch = new FakeWatch("FitWatch", "HTX_APP", "1.0.6");
        openDeviceTab();
        tab.findViewById(R.id.tv_bind).performClick();
        confirm();
        assertTrue(Arrays.asList(answerPermissions(true)).containsAll(Arrays.asList(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT)));
        Intent scan = started();
        assertEquals(MiBandReaderActivity.class.getName(), scan.getComponent().getClassName());
        // The home screen is paused by hand, as it would be under the scan page it started.
        homeCtl.pause();
        ActivityController<MiBandReaderActivity> pageCtl = Robolectric.buildActivity(MiBandReaderActivity.class, scan).setup();
        ListView list = pageCtl.get().findViewById(R.id.lv_devices);
        watch.advertise();
        watch.advertise();
        // Two advertisements from the same watch give a single row, "name\naddress".
        assertEquals(1, list.getCount());
        assertEquals("FitWatch\n" + FakeWatch.ADDRESS, list.getItemAtPosition(0));

        // Picking the row stores the address, sets RESULT_OK and finishes the page.
        list.performItemClick(null, 0, 0);
        assertTrue(pageCtl.get().isFinishing());
        assertEquals(FakeWatch.ADDRESS, MySPUtils.getBluetoothAddress());
        assertEquals(Activity.RESULT_OK, shadowOf(pageCtl.get()).getResultCode());
        pageCtl.pause();
        // The result is delivered back with the scan intent as the request; after resume and two
        // seconds, the tab shows the watch connected.
        shadowOf(homeCtl.get()).receiveResult(scan, Activity.RESULT_OK, null);
        homeCtl.resume();
        idle(2);
        assertEquals("FitWatch", tab.mTvStatus.getText().toString());
        assertEquals(text(R.string.connected), tab.mTvStatus2.getText().toString());
        pageCtl.stop().destroy();
        // Destroying the scan page leaves no LE scan callback registered.
        assertTrue(shadowOf(BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner()).getScanCallbacks().isEmpty());
    }

    @Test
    public void scanPageWithBluetoothOffSaysSoAndListsNothing() {
        // With Bluetooth off the scan page shows bluetooth_off and lists nothing.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        MiBandReaderActivity page = Robolectric.buildActivity(MiBandReaderActivity.class).setup().get();
        assertEquals(text(R.string.bluetooth_off), toast());
        assertEquals(0, ((ListView) page.findViewById(R.id.lv_devices)).getCount());
    }

    @Test
    public void findAndRemoteCamera() {
        // Find-device shows find_device_txt and sends the find-me frame. Remote camera first asks
        // through a dialog; with CAMERA denied it shows permission_refuse_tips, and with CAMERA
        // granted it opens Camera2Activity and sends the camera-on frame.
        openLinkedTab("FitWatch", "SupportFindDevice", "SupportRemoteCamera");
        assertEquals(View.VISIBLE, tab.mCardFind.getVisibility());
        tab.mCardFind.performClick();
        assertEquals(text(R.string.find_device_txt), toast());
        assertArrayEquals(SendData.getSetFindMeValue(true), watch.frames(SendData.CMD_CONTROL, SendData.KEY_FIND_ME).get(0));

        tab.mCardRemoteCamera.performClick();
        confirm();
        answerPermissions(false);
        assertEquals(text(R.string.permission_refuse_tips), toast());
        tab.mCardRemoteCamera.performClick();
        confirm();
        assertArrayEquals(new String[]{Manifest.permission.CAMERA}, answerPermissions(true));
        assertStarted(Camera2Activity.class);
        assertArrayEquals(SendData.getSetCaremaValue(true), watch.frames(SendData.CMD_CONTROL, SendData.KEY_CAMERA).get(0));
    }

    @Test
    public void resetSendsTheFrameUnbindsWeChatSportAndKeepsTheAddress() {
        // Reset sends one reset frame, shows a LoadingDailog kept in Constant.dialog and asks the
        // server to unbind WeChat sport for the address. Two seconds later the link is down and
        // the battery key is gone, since the -1 default comes back, but the address is still
        // stored.
        openLinkedTab("FitWatch", "ShowReSetFunction");
        tab.mTvResetDevice.performClick();
        confirm();
        assertEquals(1, watch.frames(SendData.CMD_CONTROL, SendData.KEY_RESET).size());
        assertTrue(Constant.dialog instanceof LoadingDailog && Constant.dialog.isShowing());
        assertTrue(server.getLog().contains("wx/sport unbind " + FakeWatch.ADDRESS));
        idle(2);
        assertEquals(0, Constant.BleState);
        assertEquals(-1, SaveKeyValues.getIntValues("battery", -1));
        assertEquals(FakeWatch.ADDRESS, MySPUtils.getBluetoothAddress());
        idle(0);
        assertEquals(text(R.string.unconnected), tab.mTvStatus2.getText().toString());
        assertEquals(View.VISIBLE, tab.mCardBind.getVisibility());
    }

    @Test
    public void unbindSendsTheFrameAndTheAnswerUnpairsAndForgetsTheWatch() {
        // The watch has a separate classic address, and both addresses are bonded. The unbind
        // unpairs the classic device at once but keeps the LE bond until the watch answers. The
        // unbind frame, the loading dialog and the cleared battery and address all happen right
        // after the confirmation.
        String classic = "C0:FF:EE:00:11:33";
        watch = new FakeWatch("FitWatch", "HTX_APP", "1.0.6").bind();
        watch.classicMac = classic;
        openDeviceTab();
        BluetoothDevice le = bonded(FakeWatch.ADDRESS), br = bonded(classic);
        tab.mTvUnbindDevice.performClick();
        confirm();
        assertEquals(BOND_NONE, br.getBondState());
        assertEquals(BOND_BONDED, le.getBondState());
        assertArrayEquals(SendData.getIsBingding(false), watch.frames(SendData.CMD_CONTROL, SendData.KEY_BIND).get(0));
        assertTrue(Constant.dialog.isShowing());
        assertEquals(-1, SaveKeyValues.getIntValues("battery", -1));
        assertEquals("", MySPUtils.getBluetoothAddress());

        idle(2); // the watch's answer (what 10), handled 1 s later
        assertEquals(BOND_NONE, le.getBondState());
        assertEquals(0, Constant.BleState);
        assertFalse(Constant.dialog.isShowing());
        assertEquals(text(R.string.del_device_txt), toast());
        assertEquals(View.VISIBLE, tab.mCardBind.getVisibility());
    }

    private static BluetoothDevice bonded(String mac) {
        // Marks the device as bonded and as a bond this side created, so a later removal can be
        // seen as BOND_NONE.
        BluetoothDevice d = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(mac);
        shadowOf(d).setBondState(BOND_BONDED);
        shadowOf(d).setCreatedBond(true);
        return d;
    }

    @Test
    public void unconnectedJobsOnlyTellSoAndUnbindForgetsAtOnce() {
        MySPUtils.setBluetoothAddress("C0:FF:EE:00:11:99"); // bound, out of reach: no link comes up
        openDeviceTab();
        assertEquals(0, Constant.BleState);
        // Without a link, each job only toasts unconnected. ShadowToast.reset before each click
        // makes sure the assertion sees that click's toast.
        for (View v : new View[]{tab.mCardFind, tab.mTvResetDevice, tab.mTvClockDialSettings}) {
            ShadowToast.reset();
            v.performClick();
            idle(0);
            assertEquals(text(R.string.unconnected), toast());
        }
        // With no link there is no answer to wait for, so unbind toasts and forgets the address at
        // once.
        tab.mTvUnbindDevice.performClick();
        confirm();
        assertEquals(text(R.string.del_device_txt), toast());
        assertEquals("", MySPUtils.getBluetoothAddress());
    }

    @Test
    public void aLinkStoresTheWatchsDeviceInfoAndTheOpenTabShowsItsItemsAndProduct() throws Exception {
        // With no watch ever linked, every listed item is GONE and the battery view is INVISIBLE.
        // A link started while the tab is open then shows them all within one second.
        openDeviceTab();
        View[] items = {tab.mCardFind, tab.mCardRemoteCamera, tab.mLlOtherContainer, tab.mTvDisturb, tab.mLlLightScreen,
                tab.mTvHandLight, tab.mCardPay, tab.mTvLongSit, tab.mTvAlarms, tab.mTvResetDevice, tab.mLlDailyContract};
        for (View v : items) {
            assertEquals(View.GONE, v.getVisibility());
        }
        assertEquals(View.INVISIBLE, tab.mBatteryView.getVisibility());
        watch = new FakeWatch("FitPro M6", "HTX_APP", "1.0.6").bind();
        // Platform type 8, the full flag set, a classic address and name, and customer code FP001
        // are what the link stores: platform type, the voice flag without weather, the classic
        // pair, and the product info in the database.
        watch.platformType = 8;
        watch.flags = new String[]{"SupportFindDevice", "SupportRemoteCamera", "SupportShakeMode", "ShowDisturnMode",
                "SupportHandLight", "ShowPay", "ShowLongSit", "ShowAlarms", "ShowReSetFunction", "ShowBatteryInfo",
                "SupportSycContract", "SurpportVoice"};
        watch.classicMac = "C0:FF:EE:00:11:33";
        watch.classicName = "FitPro M6 Call";
        watch.customerCode = "FP001";
        LeService.start(app); // as a pick on the scan page does
        idle(1);
        for (View v : items) {
            assertEquals(View.VISIBLE, v.getVisibility());
        }
        assertEquals(View.VISIBLE, tab.mBatteryView.getVisibility());
        assertEquals(8, MySPUtils.getPlarmType());
        assertTrue(MySPUtils.isSurpportVoice() && !MySPUtils.isSupportWeather());
        assertEquals("C0:FF:EE:00:11:33 FitPro M6 Call", MySPUtils.getClassicMac() + " " + CommonUtils.getClassicName());
        assertEquals("FitPro M6 FP001", DBHelper.getProductInfo().getDeviceName() + " " + DBHelper.getProductInfo().getCustomerCode());
        // The skin comes from the server after the link, so the test polls for the change-skin
        // entry.
        AppTesting.await(() -> tab.mTvChangeSkin.getVisibility() == View.VISIBLE); // the product's skin came
        assertEquals("FP001", tab.productInfo.getCustomerCode());
    }

    @Test
    public void settingsScreensOpen() {
        openDeviceTab();
        // Each of these rows starts its screen for a result, with "Title" set to the row's text
        // and "type" set to the row's view id.
        Object[][] forResult = {{tab.mTvHandLight, BrightScreenActivity.class}, {tab.mTvDisturb, DisturbSwitchActivity.class},
                {tab.mTvAlarms, AlarmActivity.class}, {tab.mTvLongSit, LongsitWarnActivity.class},
                {tab.mTvOther, MessageSettingActivity.class}};
        for (Object[] row : forResult) {
            TextView v = (TextView) row[0];
            v.performClick();
            Intent i = shadowOf(homeCtl.get()).getNextStartedActivityForResult().intent;
            // The same intent object is also recorded on the application; taking it here clears
            // the queue for the next row.
            assertTrue(i == started());
            assertEquals(((Class<?>) row[1]).getName(), i.getComponent().getClassName());
            assertEquals(v.getText().toString(), i.getCharSequenceExtra("Title").toString());
            assertEquals(v.getId(), i.getIntExtra("type", 0));
        }
        // These rows start their screens plainly, with no result expected.
        Object[][] plain = {{R.id.card_pay, PayChoiseActivity.class}, {R.id.card_bt_call, BTConectGuideActivity.class},
                {R.id.tv_sync_contracts, SynContractsActivity.class}, {R.id.tv_change_skin, SkinChangeActivity.class},
                {R.id.tv_background_settings, BackPermissionSettingsActivity.class}};
        for (Object[] row : plain) {
            tab.findViewById((Integer) row[0]).performClick();
            assertStarted((Class<? extends Activity>) row[1]);
        }

        // Message push requests POST_NOTIFICATIONS; even when it is denied, MessageSettingActivity
        // opens with the push_setting_txt title.
        tab.mTvMsgPush.performClick();
        assertArrayEquals(new String[]{Manifest.permission.POST_NOTIFICATIONS}, answerPermissions(false));
        Intent push = started();
        assertEquals(MessageSettingActivity.class.getName(), push.getComponent().getClassName());
        assertEquals(text(R.string.push_setting_txt), push.getStringExtra("Title"));

        // Five taps on the status name open DebugFunctionActivity.
        for (int i = 0; i < 5; i++) {
            tab.mTvStatus.performClick();
        }
        assertStarted(DebugFunctionActivity.class);
    }

    @Test
    public void clockDialQueryIsAnsweredByTheWatch() {
        openLinkedTab("FitWatch", "SupportClockDialSettings");
        // On the first open the row stays hidden although the flag is sent; after reopening, the
        // tab shows it from the flag the link stored.
        assertEquals(View.GONE, tab.mLlClockDialSettings.getVisibility());
        openDeviceTab(); // the app opened again: the tab shows the row by the flag the link stored
        assertEquals(View.VISIBLE, tab.mLlClockDialSettings.getVisibility());
        // The tap shows a loading dialog and sends the dial-info query. The watch's answer, within
        // one second, closes the dialog and shows query_device_info_over.
        tab.mTvClockDialSettings.performClick();
        LoadingDailog loading = (LoadingDailog) ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        assertArrayEquals(SendData.getClockDialInfo(), watch.frames(SendData.CMD_DIAL, SendData.KEY_DIAL_INFO).get(0));
        idle(1);
        assertFalse(loading.isShowing());
        assertEquals(text(R.string.query_device_info_over), toast());
    }
}

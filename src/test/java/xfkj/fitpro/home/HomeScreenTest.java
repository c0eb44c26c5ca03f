/*
 * Drives the home screen under Robolectric from the welcome activity onward, with
 * AppTesting.server() running for the whole class and FakeWatch objects bound before start so that
 * the linked watch answers during setup. Each test seeds preferences, the SQLite database or the
 * watch's flags, and then calls start() to follow the welcome screen's redirect into
 * MenusActivity. It then advances the main looper with idle or idleFor and checks the latest
 * dialog, the toast, started intents, stored preferences or the frames the watch received. Static
 * state on Constant is reset before every test.
 */
package xfkj.fitpro.home;

import static xfkj.fitpro.testing.AppTesting.toast;
import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_NEUTRAL;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.blankj.utilcode.util.FileIOUtils;
import com.blankj.utilcode.util.SPUtils;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.ittianyu.bottomnavigationviewex.BottomNavigationViewEx;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.time.Duration;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Scanner;
import java.util.stream.Collectors;

import io.reactivex.observers.TestObserver;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import q.rorbin.badgeview.QBadgeView;
import xfkj.fitpro.R;
import xfkj.fitpro.activity.WelcomeActivity;
import xfkj.fitpro.activity.home.MenusActivity;
import xfkj.fitpro.activity.motion.SportGMapActivity;
import xfkj.fitpro.activity.motion.SportHistoryActivity;
import xfkj.fitpro.api.HttpHelper;
import xfkj.fitpro.bluetooth.SendData;
import xfkj.fitpro.db.DBHelper;
import xfkj.fitpro.event.OTAUpgradeEvent;
import xfkj.fitpro.event.SportUpdateEvent;
import xfkj.fitpro.event.VoiceTipsEvent;
import xfkj.fitpro.fragment.DeviceFragmentNew;
import xfkj.fitpro.fragment.HomeFragmentNew;
import xfkj.fitpro.fragment.MineFragment;
import xfkj.fitpro.fragment.SportFragment;
import xfkj.fitpro.model.Gps;
import xfkj.fitpro.model.sever.reponse.BaseResponse;
import xfkj.fitpro.model.sever.reponse.QueryDataReponse;
import xfkj.fitpro.model.sever.reponse.RegisterOfEmail;
import xfkj.fitpro.service.TelinkOtaUpgradeService;
import xfkj.fitpro.testing.AppTesting;
import xfkj.fitpro.testing.FakeWatch;
import xfkj.fitpro.utils.Constant;
import xfkj.fitpro.utils.EventBusUtils;
import xfkj.fitpro.utils.MySPUtils;
import xfkj.fitpro.utils.SaveKeyValues;
import xfkj.fitpro.utils.alipay.ALiIOTKit;

/** The home screen's jobs, each from the launcher on, on the server and watch stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {
    private Application app;

    /**
     * Started once for the whole class. The CN test swaps the fitpro.server property away from
     * this server and then restores it.
     */
    @BeforeClass
    public static void server() throws Exception {
        AppTesting.server();
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Constant's static fields outlive a single test in the same JVM. Without this reset, a
        // BleState of 1 left by one test's link would carry into the next.
        Constant.mService = null;
        Constant.BleState = 0;
        MySPUtils.setSkip(true);
    }

    /** Launcher -> home, as the app starts. */
    private ActivityController<MenusActivity> start() {
        // WelcomeActivity is run through its full lifecycle only to capture the intent it starts.
        // The assert fails at once if it routes anywhere other than MenusActivity.
        Intent next = shadowOf(Robolectric.buildActivity(WelcomeActivity.class).setup().get()).getNextStartedActivity();
        assertEquals(MenusActivity.class.getName(), next.getComponent().getClassName());
        // Passing that same intent keeps any extras the welcome screen added. The returned
        // controller lets tests pause and resume the home screen later.
        return Robolectric.buildActivity(MenusActivity.class, next).setup();
    }

    /** A bound watch that reports these function flags once linked. */
    private static FakeWatch watch(String... flags) {
        // bind() comes before start() so the home screen finds a bound watch during setup. Version
        // 1.0.0 is older than the catalogue's M6 1.0.6 that the badge test relies on.
        FakeWatch watch = new FakeWatch("FitPro M6", "HTX_APP", "1.0.0").bind();
        // The flags are set after bind and are reported only once the link is made. This is why
        // the AliPay test has to resume again before they take effect.
        watch.flags = flags;
        return watch;
    }

    private static void idle(int seconds) {
        // Moves the main looper's clock forward and runs every delayed message that falls due.
        // This is how the 1s, 2s, 4s and 5s delays are passed without real waiting.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private static AlertDialog dialog() {
        // Returns the most recently shown framework AlertDialog, or null if none has appeared in
        // this test. The AliPay test reads ShadowDialog instead because its prompt is an androidx
        // dialog.
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static void click(AlertDialog d, int which) {
        // The looper is drained after the click so that whatever the button posts, such as a new
        // dialog or a started activity, is visible to the next assertion.
        d.getButton(which).performClick();
        shadowOf(getMainLooper()).idle();
    }

    private String text(int id, Object... args) {
        // Formats the string resource with the given arguments, so expected texts follow the
        // test's locale qualifiers.
        return app.getString(id, args);
    }

    @Test
    public void tabsSwitchFragmentsAndTheDeviceTabHidesTheBadgeOfANewerFirmware() throws Exception {
        // An earlier link stored the watch's name and version; the server's catalogue has M6 1.0.6.
        SPUtils.getInstance().put("BluetoothAddress", FakeWatch.ADDRESS);
        SPUtils.getInstance().put("CacheBluetoothName_" + FakeWatch.ADDRESS, "FitPro M6");
        SPUtils.getInstance().put("SoftVersion", "1.0.0");
        MenusActivity home = start().get();
        BottomNavigationViewEx tabs = home.findViewById(R.id.bnve);
        List<Fragment> f = home.getSupportFragmentManager().getFragments();
        // The four fragments are added up front in tab order, so index j in f matches
        // bottom-navigation item j throughout the loop below.
        assertEquals(Arrays.asList(HomeFragmentNew.class, DeviceFragmentNew.class, SportFragment.class, MineFragment.class),
                f.stream().map(Object::getClass).collect(Collectors.toList()));
        assertEquals(R.id.home_btn, tabs.getSelectedItemId());
        // The firmware check is asynchronous, so the test waits for it to report a newer version
        // before looking for the badge and the OTA dot.
        AppTesting.await(home::isFindOtaNewVersion);
        // The badge view is added as the second child of the item's parent, so child 1 there is
        // the QBadgeView on the device tab.
        View badge = ((ViewGroup) tabs.getBottomNavigationItemView(1).getParent()).getChildAt(1);
        assertTrue(badge instanceof QBadgeView && badge.getVisibility() == View.VISIBLE);
        assertTrue((boolean) ReflectionHelpers.getField(home.findViewById(R.id.tv_ota), "mShowDot")); // the device tab's OTA dot
        // The order 0, 2, 3, 1, 0 visits every tab and ends back on home after the device tab.
        // After each click exactly the selected fragment is shown and the other three are hidden.
        for (int i : new int[]{0, 2, 3, 1, 0}) {
            tabs.getBottomNavigationItemView(i).performClick();
            shadowOf(getMainLooper()).idle();
            for (int j = 0; j < 4; j++) {
                assertEquals(j != i, f.get(j).isHidden());
            }
        }
        // Opening the device tab cleared the badge, and going back to home does not bring it back.
        assertEquals(View.GONE, badge.getVisibility());
        // Not CN: no instruction URL asked. IronSource's init is plain; Play's update check gives no answer here.
        assertEquals("", MySPUtils.getEquipmentInstructionUrl());
        assertNull(dialog());
    }

    @Test
    @Config(qualifiers = "zh-rCN")
    public void cnStartStoresTheInstructionUrlAndAFailedAskIsRetriedOnTheNextStart() throws Exception {
        // Keeps the real server address so it can be restored before the second start.
        String base = System.getProperty("fitpro.server");
        // Binding port 0 picks a free port, and closing the socket at the end of the try leaves
        // nothing listening there. The first start's request for the instruction URL therefore
        // cannot connect.
        try (ServerSocket s = new ServerSocket(0)) {
            System.setProperty("fitpro.server", "http://127.0.0.1:" + s.getLocalPort() + "/");
        }
        start();
        // A real sleep gives the background request time to fail before the looper runs its
        // result.
        Thread.sleep(300);
        idle(1);
        System.setProperty("fitpro.server", base);
        // The failed ask stored nothing, so the preference keeps its empty default.
        assertEquals("", MySPUtils.getEquipmentInstructionUrl());
        start();
        // The second start, with the address restored, asks again and stores the manual link under
        // the same base.
        AppTesting.await(() -> MySPUtils.getEquipmentInstructionUrl().equals(base + "app/manual"));
    }

    @Test
    public void aLocationFixBringsTheForecastForItsPosition() throws Exception {
        watch("AllowGetWeatherByDistMins", "SupportWeather");
        shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        start();
        // Play's location client gives no fix here; LoginLocationHelper's callback does this with one:
        Gps gps = new Gps(116.4, 39.9);
        // The position is saved before the event is posted so that the handler can read the stored
        // fix. The awaited JSON shows that the second Gps argument, 39.9, is the latitude.
        DBHelper.savePhonePosition(gps);
        EventBusUtils.post(gps);
        AppTesting.await(() -> SPUtils.getInstance().getString("WeatherForecast").contains("\"latitude\":39.9"));
    }

    @Test
    public void aliPayWatchAsksForTheAlarmPermissionAndWithItStartsThePayKit() {
        watch("SupportAliPay");
        // Exact alarms are reported as not allowed, so the home screen has to ask for them.
        ShadowAlarmManager.setCanScheduleExactAlarms(false);
        ActivityController<MenusActivity> c = start();
        // There is no prompt right after start, because the AliPay flag is only known once the
        // link completes.
        assertNull(ShadowDialog.getLatestDialog());
        c.pause().resume(); // the linked watch's flags are there now
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals(Settings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM, shadowOf(app).getNextStartedActivity().getAction());
        assertFalse(ALiIOTKit.getInstance().isInitialized());
        ShadowAlarmManager.setCanScheduleExactAlarms(true);
        // With the permission granted, the next resume initialises the pay kit.
        c.pause().resume();
        assertTrue(ALiIOTKit.getInstance().isInitialized());
    }

    /** A path record left unsaved, stored as DBHelper stores it, with its track points. */
    private long unfinishedRecord(double hoursAgo, int points) {
        // Touches DBHelper first so that fitpro.db exists with its tables before the raw open
        // below. That open uses OPEN_READWRITE without a create flag.
        DBHelper.getPhonePosition();
        SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath("fitpro.db").getPath(), null, SQLiteDatabase.OPEN_READWRITE);
        ContentValues cv = new ContentValues();
        // Mode 2 is the sport type that the continue intent and the history screen are later
        // checked for.
        cv.put("mode", 2);
        // The start time is hoursAgo before now; for example, 6 hours gives now minus 21,600,000
        // ms. The tests use 1 and 6 hours to get the two different prompts.
        long date = new Date().getTime() - (long) (hoursAgo * 3600000);
        cv.put("date", date);
        long id = db.insert("path_record", null, cv);
        for (int i = 0; i < points; i++) {
            cv = new ContentValues();
            cv.put("record_id", id);
            // Points step 0.001 degrees north and one second apart, so 11 points span 0.01 degrees
            // and 10 seconds.
            cv.put("latitude", 39.9 + i / 1000.0);
            cv.put("longitude", 116.4);
            cv.put("time", date + i * 1000L);
            db.insert("track_point", null, cv);
        }
        // Closed before the app reads the same file through DBHelper.
        db.close();
        return id;
    }

    /**
     * Counts the SportUpdateEvents posted while registered; the stop-and-save path must post
     * exactly one.
     */
    public static class Events {
        int saved;

        @Subscribe
        public void on(SportUpdateEvent e) {
            saved++;
        }
    }

    @Test
    public void recentUnfinishedSportOffersContinueOrStopAndSaveWhichUploadsItWithAllPoints() throws Exception {
        // A nanosecond-stamped address keeps this registration unique on the shared server.
        String email = "run" + System.nanoTime() + "@fitpro.test";
        TestObserver<BaseResponse<RegisterOfEmail>> register = new TestObserver<>();
        HttpHelper.getInstance().registerOfEmail(email, "pw123", register);
        // The observer gets the server's reply on another thread, so the test waits for it before
        // logging in.
        AppTesting.await(() -> register.valueCount() == 1);
        TestObserver<BaseResponse<QueryDataReponse>> login = new TestObserver<>();
        HttpHelper.getInstance().loginOfEmail(email, "pw123", login);
        AppTesting.await(() -> login.valueCount() == 1);
        // Storing the logged-in user's data gives the later upload a token that the server
        // accepts.
        DBHelper.saveUserInfo(login.values().get(0).getData());
        unfinishedRecord(1, 11);

        start();
        // The check for unfinished records runs after a delay, which two seconds of looper time
        // passes.
        idle(2);
        assertEquals(text(R.string.no_finish_sport_task), shadowOf(dialog()).getMessage());
        // Continuing reopens the map activity with sport_type 2 and isExpExit set.
        click(dialog(), BUTTON_POSITIVE);
        Intent map = shadowOf(app).getNextStartedActivity();
        assertEquals(SportGMapActivity.class.getName(), map.getComponent().getClassName());
        assertEquals(2, map.getIntExtra("sport_type", 0));
        assertTrue(map.getBooleanExtra("isExpExit", false));

        Events events = new Events();
        EventBus.getDefault().register(events);
        // A fresh start finds the same record again, because continuing left it in place.
        MenusActivity home = start().get();
        idle(2);
        // Negative means stop and save here. The home screen finishes, opens history for mode 2,
        // posts one SportUpdateEvent and leaves no unfinished record.
        click(dialog(), BUTTON_NEGATIVE);
        AppTesting.await(home::isFinishing);
        EventBus.getDefault().unregister(events);
        Intent history = shadowOf(app).getNextStartedActivity();
        assertEquals(SportHistoryActivity.class.getName(), history.getComponent().getClassName());
        assertEquals(2, history.getIntExtra("mode", 0));
        assertEquals(1, events.saved);
        assertNull(DBHelper.getExceptionExitPathRecord());
        // Reads back the uploaded records with the user's token; all 11 track points must have
        // reached the server's posList.
        HttpURLConnection get = (HttpURLConnection) new URL(HttpHelper.getBaseUrl() + "data/sport-records").openConnection();
        get.setRequestProperty("token", DBHelper.getUserToken());
        JsonArray stored = JsonParser.parseString(new Scanner(get.getInputStream()).useDelimiter("\\A").next())
                .getAsJsonObject().getAsJsonArray("data");
        assertEquals(11, stored.get(0).getAsJsonObject().getAsJsonArray("posList").size());
    }

    @Test
    public void oldUnfinishedSportOffersSaveOrDiscardAndAFailedSaveOffersRetryOrExit() throws Exception {
        // A user whose token the server does not know: the upload is refused.
        DBHelper.saveUserInfo(new Gson().fromJson("{\"id\":7,\"token\":\"stale\"}", QueryDataReponse.class));
        long id = unfinishedRecord(6, 11);
        start();
        idle(2);
        // A 6-hour-old record gets the save-or-discard prompt instead of the continue prompt.
        assertEquals(text(R.string.no_upload_path_tips), shadowOf(dialog()).getMessage());
        click(dialog(), BUTTON_POSITIVE);
        // The failed upload replaces the first prompt with a retry-or-exit prompt. The test
        // compares message text because the new dialog appears asynchronously.
        AppTesting.await(() -> text(R.string.resave_data).equals(String.valueOf(shadowOf(dialog()).getMessage())));
        // Neutral gives up on the retry, and both the record and its track points are gone.
        click(dialog(), BUTTON_NEUTRAL);
        assertNull(DBHelper.getExceptionExitPathRecord());
        assertTrue(DBHelper.getTracksByRecodId(id).isEmpty());

        unfinishedRecord(6, 11);
        start();
        idle(2);
        // Negative on the first prompt discards the record without uploading.
        click(dialog(), BUTTON_NEGATIVE);
        assertNull(DBHelper.getExceptionExitPathRecord());
    }

    @Test
    public void otaPromptOnPlatform1SendsTheFileToTheWatchWithProgressThenSuccess() throws Exception {
        FakeWatch watch = watch();
        // Platform type 1 selects the path that streams the file to the watch through
        // TelinkOtaUpgradeService.
        watch.platformType = 1;
        start();
        idle(2);
        // Two seconds of looper time after start are enough for the link to come up.
        assertEquals(1, Constant.BleState);
        File file = new File(app.getFilesDir(), "M6_app_V1.0.6.bin");
        FileIOUtils.writeFileFromBytesByStream(file, new byte[100]);
        EventBusUtils.post(new OTAUpgradeEvent(file.getPath()));
        shadowOf(getMainLooper()).idle();
        // The upgrade prompt is accepted and then the low-battery warning; the service starts only
        // after both.
        assertEquals(text(R.string.upgrade_txt), shadowOf(dialog()).getTitle());
        click(dialog(), BUTTON_POSITIVE);
        assertEquals(text(R.string.low_battery_tips_content), shadowOf(dialog()).getMessage());
        click(dialog(), BUTTON_POSITIVE);
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(TelinkOtaUpgradeService.class.getName(), service.getComponent().getClassName());
        assertEquals(file.getPath(), service.getStringExtra("path"));
        // The default of true makes this fail if the extra is missing, so isforce must be present
        // and false.
        assertFalse(service.getBooleanExtra("isforce", true));
        // Robolectric does not run started services by itself, so the captured intent is driven
        // through create and startCommand here.
        Robolectric.buildService(TelinkOtaUpgradeService.class, service).create().startCommand(0, 1);
        AppTesting.await(() -> text(R.string.upgrade_success).equals(toast()));
        AlertDialog progress = dialog();
        // The progress dialog's title reached 100% and the dialog was dismissed by the time the
        // success toast appeared.
        assertTrue(((TextView) progress.findViewById(R.id.tv_title)).getText().toString().endsWith("(100%)"));
        assertFalse(progress.isShowing());
        assertEquals(9, watch.frames(SendData.CMD_OTA, SendData.KEY_OTA_DATA).size());
        assertEquals(1, watch.frames(SendData.CMD_OTA, SendData.KEY_OTA_END).size());
    }

    @Test
    public void otaPageResultsAndAFailedUpgrade() throws Exception {
        FakeWatch watch = watch();
        MenusActivity home = start().get();
        idle(2);
        // Two seconds after start, the watch has answered the battery query with 80.
        assertEquals(80, SaveKeyValues.getIntValues("battery", -1)); // the watch's answer
        // Result code 17 for request 2001 resets the stored battery to -1 and keeps the bound
        // address.
        shadowOf(home).callOnActivityResult(2001, 17, null);
        assertEquals(-1, SaveKeyValues.getIntValues("battery", -1));
        assertEquals(FakeWatch.ADDRESS, MySPUtils.getBluetoothAddress());
        // Result code 18 shows the failed-upgrade prompt instead.
        shadowOf(home).callOnActivityResult(2001, 18, null);
        assertEquals(text(R.string.update_ota_failed_tips), shadowOf(dialog()).getMessage());
        click(dialog(), BUTTON_POSITIVE);

        // The upgrade service without a link to the watch.
        watch.disconnect();
        // With no link to the watch, the service reports failure 1001 in a toast and leaves the
        // failed-upgrade prompt showing.
        Intent service = new Intent(app, TelinkOtaUpgradeService.class).putExtra("path", "/ota/x_app.bin");
        Robolectric.buildService(TelinkOtaUpgradeService.class, service).create().startCommand(0, 1);
        AppTesting.await(() -> text(R.string.upgrade_failed, 1001).equals(toast()));
        assertEquals(text(R.string.update_ota_failed_tips), shadowOf(dialog()).getMessage());
        assertTrue(dialog().isShowing());
    }

    @Test
    public void voicePairingPromptComes5sAfterResumeUnlessTheScreenIsLeft() {
        String mac = "C0:FF:EE:00:11:33";
        FakeWatch watch = watch("SurpportVoice");
        watch.classicMac = mac;
        watch.classicName = "FitPro M6 Call";
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(mac);
        // Makes createBond on this device report success, so accepting the prompt ends with the
        // device bonded.
        shadowOf(device).setCreatedBond(true);
        ActivityController<MenusActivity> c = start();
        // Four seconds after resume is short of the 5s delay. Pausing then cancels the pending
        // prompt, so two more seconds still show nothing.
        idle(4);
        c.pause();
        idle(2);
        assertNull(dialog());
        // A VoiceTipsEvent schedules the prompt again, and after 5 seconds it names the watch's
        // classic device.
        EventBusUtils.post(new VoiceTipsEvent());
        idle(5);
        assertEquals(text(R.string.ble_pair_content, "FitPro M6 Call"), shadowOf(dialog()).getMessage());
        click(dialog(), BUTTON_POSITIVE);
        assertEquals(BluetoothDevice.BOND_BONDED, device.getBondState());

        // No valid classic address: the Bluetooth settings open and the prompt is recorded.
        watch.classicMac = "FitPro-Call";
        watch.sendDeviceInfo();
        start();
        idle(5);
        click(dialog(), BUTTON_POSITIVE);
        assertEquals(Settings.ACTION_BLUETOOTH_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
        assertTrue(MySPUtils.isShownVoiceTips());
    }

    @Test
    public void watchSyncShowsTheGettingDataDialogAndItsEndHidesIt() {
        FakeWatch watch = new FakeWatch("FitPro M6", "HTX_APP", "1.0.0").bind();
        start();
        idle(2);
        // The first value is the current time in seconds; the others are passed through as given,
        // only to start a sync.
        watch.syncSport(new long[]{new Date().getTime() / 1000, 1200, 900, 45});
        shadowOf(getMainLooper()).idle();
        android.app.Dialog d = ShadowDialog.getLatestDialog();
        // The loading dialog's message is the second child of its layout's root view.
        ViewGroup content = (ViewGroup) ((ViewGroup) d.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(text(R.string.getdatas), ((TextView) content.getChildAt(1)).getText().toString());
        assertTrue(d.isShowing());
        // One more second of looper time lets the sync end and the dialog close.
        idle(1);
        assertFalse(d.isShowing());
    }

    @Test
    public void backOnceShowsTheTipAndTwiceWithin2sClosesAllActivities() {
        // A second live activity shows that the double back closes every activity, not only home.
        SportHistoryActivity other = Robolectric.buildActivity(SportHistoryActivity.class).setup().get();
        MenusActivity home = start().get();
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // The first press only shows the exit tip and leaves home running.
        home.dispatchKeyEvent(back);
        assertEquals(text(R.string.exit_tips), toast());
        assertFalse(home.isFinishing());
        // The second press comes with no looper time in between, so it falls within the 2s window
        // and finishes both activities.
        home.dispatchKeyEvent(back);
        assertTrue(home.isFinishing() && other.isFinishing());
    }
}

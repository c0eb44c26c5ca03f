/*
 * Drives the home screen's mine tab against the server from AppTesting and a FakeWatch, covering
 * user info, the weekly step summary, link entries, data export and logout. Each test calls start,
 * which runs WelcomeActivity, optionally registers and logs in, then builds MenusActivity from the
 * welcome screen's next intent and selects the mine tab. The helpers view, text, click and
 * assertOpens all act on the activity stored in home by that call. Main-looper time is moved on
 * with idle, and asynchronous results are waited for with AppTesting.await. The server is made
 * once per class and shared by every test.
 */
package xfkj.fitpro.mine;

import static xfkj.fitpro.testing.AppTesting.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.blankj.utilcode.util.SPUtils;
import com.google.gson.Gson;
import com.ittianyu.bottomnavigationviewex.BottomNavigationViewEx;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.zip.ZipFile;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.greenrobot.eventbus.EventBus;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import xfkj.fitpro.R;
import xfkj.fitpro.activity.AboutActivity;
import xfkj.fitpro.activity.ModifyPasswordActivity;
import xfkj.fitpro.activity.WelcomeActivity;
import xfkj.fitpro.activity.WxUploadActivity;
import xfkj.fitpro.activity.feedback.FeedbackListActivity;
import xfkj.fitpro.activity.home.MenusActivity;
import xfkj.fitpro.activity.login.LoginActivity;
import xfkj.fitpro.activity.personinfo.PersonalInfoActivity;
import xfkj.fitpro.db.DBHelper;
import xfkj.fitpro.event.UpgradeUsrInfoEvent;
import xfkj.fitpro.model.sever.reponse.QueryDataReponse;
import xfkj.fitpro.service.LeService;
import xfkj.fitpro.stub.server.FitProServer;
import xfkj.fitpro.testing.AppTesting;
import xfkj.fitpro.testing.FakeWatch;
import xfkj.fitpro.utils.Constant;
import xfkj.fitpro.utils.LoginHelper;
import xfkj.fitpro.utils.MySPUtils;
import xfkj.fitpro.utils.MyTimeUtils;

/** The mine tab of the home screen, reached from the app's start, on the server stand-in and FakeWatch. */
@RunWith(RobolectricTestRunner.class)
public class MineFragmentTest {
    /**
     * Set once in startServer; post builds its request URLs from this server's base URL.
     */
    private static FitProServer server;
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Replaced on every start call, so a second start in one test makes every helper act on the
     * new activity.
     */
    private MenusActivity home;
    private FakeWatch watch;

    @BeforeClass
    public static void startServer() throws Exception {
        server = AppTesting.server();
    }

    /** Welcome, login by email when given (else skip), home with the bound watch when one is made, the mine tab. */
    private void start(String email) throws Exception {
        // Reset before the welcome screen runs, so a value left by an earlier test or start does
        // not carry over.
        Constant.BleState = 0;
        // This next intent is used only as the launch intent for LoginActivity; it is read again
        // after login or skip.
        Intent next = shadowOf(Robolectric.buildActivity(WelcomeActivity.class).setup().get()).getNextStartedActivity();
        if (email != null) {
            // Registers through the server with an empty token and the fixed password that the
            // login on the next lines also uses.
            post("user/register", new FormBody.Builder().add("email", email).add("pwd", "secret1").build(), "");
            LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
            LoginHelper.getInstance().loginOfEmail(email, "secret1", login);
            // Login finishes asynchronously, so the second welcome run must wait until the user is
            // stored or it would not see the login.
            AppTesting.await(DBHelper::isLogin);
        } else {
            // No account is made on this path; the skip flag is set instead before the welcome
            // screen runs again.
            MySPUtils.setSkip(true);
        }
        // The welcome screen runs a second time so its next intent reflects the login or skip just
        // made; that intent launches the home activity.
        next = shadowOf(Robolectric.buildActivity(WelcomeActivity.class).setup().get()).getNextStartedActivity();
        home = Robolectric.buildActivity(MenusActivity.class, next).setup().get();
        ((BottomNavigationViewEx) home.findViewById(R.id.bnve)).setSelectedItemId(R.id.mine_btn);
        // One second of looper time lets the tab switch and the tab's own loading finish before
        // any assertion.
        idle(1);
    }

    private static void post(String path, FormBody body, String token) throws Exception {
        // Synchronous request whose response is closed unread, so only a connection failure makes
        // it throw. The token header is always sent and is empty before login.
        new OkHttpClient().newCall(new Request.Builder().url(server.getBaseUrl() + path).header("token", token)
                .post(body).build()).execute().close();
    }

    private static void idle(int seconds) {
        // Runs every main-looper task due within the given span of virtual time, including delayed
        // posts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private View view(int id) {
        return home.findViewById(id);
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    /**
     * Some entries start their screen from the application context rather than the activity, so
     * both are checked. Returns null when nothing started; tests use that for entries that refuse,
     * such as feedback when logged out.
     */
    private Intent click(int id) {
        view(id).performClick();
        idle(1);
        Intent next = shadowOf(home).getNextStartedActivity();
        return next != null ? next : shadowOf(app).getNextStartedActivity();
    }

    private void assertOpens(Class<?> screen, int id) {
        // Fails with a NullPointerException rather than a message when the click started nothing.
        assertEquals(screen.getName(), click(id).getComponent().getClassName());
    }

    @Test
    public void userInfoShowsTheStoredUserAndLoggedOutTheButtonOpensLogin() throws Exception {
        start("mine1@example.com");
        QueryDataReponse user = DBHelper.getUserInfo();
        assertEquals("ID: " + user.getId(), text(R.id.tv_user_id));
        assertEquals(user.getNickname(), text(R.id.tv_user_name));
        assertEquals(View.VISIBLE, view(R.id.tv_modify_pwd).getVisibility());
        assertEquals(home.getString(R.string.logout), text(R.id.btn_logout));
        assertOpens(ModifyPasswordActivity.class, R.id.tv_modify_pwd);
        assertOpens(FeedbackListActivity.class, R.id.tv_feedback);

        // A new record with id 7 and nickname Ann; posting UpgradeUsrInfoEvent makes the tab
        // reread the stored user, giving "ID: 7" and "Ann".
        DBHelper.saveUserInfo(new Gson().fromJson("{\"id\":7,\"nickname\":\"Ann\",\"token\":\"t\"}", QueryDataReponse.class));
        EventBus.getDefault().post(new UpgradeUsrInfoEvent());
        idle(1);
        assertEquals("ID: 7", text(R.id.tv_user_id));
        assertEquals("Ann", text(R.id.tv_user_name));

        // With the user cleared, the rebuilt tab shows the login label on the same button and
        // sends it to LoginActivity.
        DBHelper.clearUserData();
        start(null);
        assertEquals(home.getString(R.string.login), text(R.id.btn_logout));
        assertOpens(LoginActivity.class, R.id.btn_logout);
    }

    @Test
    public void weekSummaryShowsTheWatchSyncInTheStoredUnit() throws Exception {
        // Stored before the screen opens; with value 1 the unit label reads "mi".
        SPUtils.getInstance().put("DistanceUnit", 1);
        watch = new FakeWatch("FitPro M6", "HTX_APP", "1.0.0").bind();
        start(null);
        assertEquals("0", text(R.id.tv_week_steps));
        assertEquals("mi", text(R.id.tv_km));
        // Noon of the current week's first day, in epoch seconds; the records are placed relative
        // to it so the test does not depend on the run date.
        long monday = MyTimeUtils.getCurWeekFirtDay().getTime() / 1000 + 12 * 3600;
        // Week steps trace to 3000 + 2500 + 5000 = 10500. The record one day before the week's
        // first day (9999) is left out. Best day is Monday's 3000 + 2500 = 5500, which beats the
        // next day's 5000.
        long[][] records = {{monday - 86400, 9999, 9000, 90}, {monday, 3000, 2500, 100}, {monday + 3600, 2500, 2000, 80},
                {monday + 86400, 5000, 4000, 200}};
        watch.syncSport(records);
        // The sync is asynchronous, so the test waits for the total before reading the other
        // fields.
        AppTesting.await(() -> text(R.id.tv_week_steps).equals("10500"));
        assertEquals("5.2", text(R.id.week_km));
        assertEquals("5500", text(R.id.tv_best_steps)); // Monday's two records
        watch.syncSport(records); // synced again: each record is kept once
        idle(1);
        assertEquals("10500", text(R.id.tv_week_steps));
    }

    @Test
    @Config(qualifiers = "zh-rCN")
    public void linksOpenTheirPages() throws Exception {
        watch = new FakeWatch("FitPro M6", "HTX_APP", "1.0.0").bind();
        // The WeChat-sport flag is set before the first start, yet the entry stays hidden on that
        // first opening.
        watch.flags = new String[]{"SurpportWXSport"};
        start(null);
        assertEquals(View.GONE, view(R.id.tv_wechat).getVisibility());
        watch.disconnect();
        start(null); // opened again and linked again: the entry follows the flags the link stored
        // The instruction URL is stored once the watch links, so the test waits for it before
        // checking the entry.
        AppTesting.await(() -> !MySPUtils.getEquipmentInstructionUrl().isEmpty());
        assertEquals(View.VISIBLE, view(R.id.tv_app_instructions).getVisibility());
        // The instruction entry opens a view intent whose data is exactly the stored URL.
        assertEquals(Uri.parse(MySPUtils.getEquipmentInstructionUrl()), click(R.id.tv_app_instructions).getData());
        assertEquals("https://app.vendor.example/wejk/fp/d/m.html", click(R.id.tv_app_manual).getDataString());
        assertEquals("https://app.vendor.example/wejk/faq/manual.html", click(R.id.tv_faq).getDataString());
        assertEquals(View.VISIBLE, view(R.id.tv_wechat).getVisibility());
        assertOpens(WxUploadActivity.class, R.id.tv_wechat);
        assertOpens(PersonalInfoActivity.class, R.id.ll_personal_info);
        assertOpens(AboutActivity.class, R.id.tv_about);
        // Feedback when logged out starts nothing and only shows the please_login toast.
        assertNull(click(R.id.tv_feedback));
        assertEquals(home.getString(R.string.please_login), toast());
        // After the watch disconnects, the instruction entry is hidden again.
        watch.disconnect();
        idle(1);
        assertEquals(View.GONE, view(R.id.tv_app_instructions).getVisibility());
        // With the stored address removed, the WeChat entry refuses and asks the user to bind a
        // watch first.
        SPUtils.getInstance().remove("BluetoothAddress");
        assertNull(click(R.id.tv_wechat));
        assertEquals(home.getString(R.string.first_bind_ring), toast());
    }

    @Test
    public void exportSavesTheServersZipAndOffersItToShare() throws Exception {
        // The watch exists but is not bound yet, so the first export only shows the tips toast.
        watch = new FakeWatch("FitPro M6", "HTX_APP", "1.0.0");
        start("mine2@example.com");
        click(R.id.tv_export_personal_data);
        assertEquals(home.getString(R.string.export_personal_data_tips), toast());

        // Binding, starting LeService and idling two seconds let the watch connect before the real
        // export.
        watch.bind();
        LeService.start(home);
        idle(2);
        exportAndAwaitToast();
        assertEquals(home.getString(R.string.export_personal_data_success), toast());
        // The started intent wraps the share intent in EXTRA_INTENT; the zip is found under the
        // cache's export directory by the Uri's last path segment.
        Intent share = shadowOf(home).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        Uri zip = share.getParcelableExtra(Intent.EXTRA_STREAM);
        try (ZipFile file = new ZipFile(new File(new File(app.getCacheDir(), "export"), zip.getLastPathSegment()))) {
            // device.txt holds exactly the watch address, and user.json holds the account's email.
            assertEquals(FakeWatch.ADDRESS, new String(file.getInputStream(file.getEntry("device.txt")).readAllBytes()));
            assertTrue(new String(file.getInputStream(file.getEntry("user.json")).readAllBytes()).contains("mine2@example.com"));
        }
    }

    @Test
    public void exportErrorsShowTheirToastsAndAnExpiredTokenLogsOut() throws Exception {
        watch = new FakeWatch("FitPro M6", "HTX_APP", "1.0.0").bind();
        start("mine3@example.com");
        // A free loopback port is bound and then closed at the end of this block, so the server
        // property points at a port nobody listens on and the export fails with network_error.
        try (ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            System.setProperty("fitpro.server", "http://127.0.0.1:" + closed.getLocalPort() + "/");
        }
        // AppTesting.server() runs in finally, so it is called even when the export throws.
        try {
            exportAndAwaitToast();
        } finally {
            AppTesting.server();
        }
        assertEquals(home.getString(R.string.network_error), toast());

        // Logging out at the server with the current token ends that token, so the next export is
        // refused.
        post("user/logout", new FormBody.Builder().build(), DBHelper.getUserToken());
        exportAndAwaitToast();
        assertEquals(home.getString(R.string.please_login_again), toast());
        // The user is still logged in right after the toast and is logged out only within the next
        // two seconds, when LoginActivity starts and home finishes.
        assertTrue(DBHelper.isLogin());
        idle(2);
        assertFalse(DBHelper.isLogin());
        assertEquals(LoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(home.isFinishing());
    }

    private void exportAndAwaitToast() throws Exception {
        // Clearing first means the await below sees only a toast from this export, not one from
        // earlier.
        ShadowToast.reset();
        view(R.id.tv_export_personal_data).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).findViewById(R.id.btn_confirm).performClick();
        AppTesting.await(() -> ShadowToast.getLatestToast() != null);
    }

    @Test
    public void logoutAtTheServerClearsTheUserAndOpensLogin() throws Exception {
        start("mine4@example.com");
        confirmLogout();
        // A logout the server accepts clears the user, starts LoginActivity from the application
        // context and finishes home.
        AppTesting.await(() -> !DBHelper.isLogin());
        assertEquals(LoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(home.isFinishing());

        start("mine4@example.com");
        // Ending the token at the server first makes the app's own logout fail; the server's
        // message becomes the toast and the user stays logged in.
        post("user/logout", new FormBody.Builder().build(), DBHelper.getUserToken());
        ShadowToast.reset();
        confirmLogout();
        AppTesting.await(() -> ShadowToast.getLatestToast() != null);
        assertEquals("token无效", toast());
        assertTrue(DBHelper.isLogin());
    }

    private void confirmLogout() {
        // Clicks the logout button, then confirms with the positive button of the dialog it opens.
        view(R.id.btn_logout).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }
}

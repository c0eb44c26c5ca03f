/*
 * Walks the login, registration, forgotten-password and protocol screens under Robolectric against
 * a server started once for the class. Tests fill fields through send, click a button and let the
 * main looper run. They then read the latest toast, the login stored in DBHelper, or the next
 * activity through next and nextIntent. Third-party login uses UMShareAPI test accounts, which
 * clearAccounts removes after every test so an account set in one test never affects another.
 */
package xfkj.fitpro.login;

import static xfkj.fitpro.testing.AppTesting.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static xfkj.fitpro.testing.AppTesting.await;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import xfkj.fitpro.R;
import xfkj.fitpro.activity.UserProtocolActivity;
import xfkj.fitpro.activity.home.MenusActivity;
import xfkj.fitpro.activity.login.ForgetPsdActivity;
import xfkj.fitpro.activity.login.LoginActivity;
import xfkj.fitpro.activity.login.RegisterActivity;
import xfkj.fitpro.db.DBHelper;
import xfkj.fitpro.stub.server.FitProServer;
import xfkj.fitpro.testing.AppTesting;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    /**
     * Kept so the forgotten-password test can read the server's request log.
     */
    private static FitProServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = AppTesting.server();
    }

    @After
    public void clearAccounts() {
        // Sets every platform's test account back to null, so later logins behave as if no account
        // were set.
        for (SHARE_MEDIA m : SHARE_MEDIA.values()) UMShareAPI.setTestAccount(m, null, null);
    }

    @Test
    public void emailLogInChecksTheFormThenStoresTheUserAndOpensHome() throws Exception {
        register("login@fit.pro", "pw1");
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // With the checkbox unticked, the form is refused before any field is checked.
        send(a, "login@fit.pro", "pw1", R.id.btn_login);
        assertEquals("请阅读并同意隐私政策再登录!", toast());
        ((CheckBox) a.findViewById(R.id.cx_protocol)).setChecked(true);
        // Checks run in this order: protocol, email format, then empty password. None of them
        // reaches the server, so nothing is stored and no activity starts.
        send(a, "login.fit.pro", "pw1", R.id.btn_login);
        assertEquals(a.getString(R.string.please_input_correct_email_addr), toast());
        send(a, "login@fit.pro", "", R.id.btn_login);
        assertEquals(a.getString(R.string.please_input_pwd), toast());
        assertFalse(DBHelper.isLogin());
        assertNull(next(a));
        // A wrong password gets the server's error toast. The right one stores the user with a
        // positive id and a non-empty token, finishes login and opens home.
        send(a, "login@fit.pro", "pw2", R.id.btn_login);
        await(() -> "邮箱或密码错误".equals(toast()));
        send(a, "login@fit.pro", "pw1", R.id.btn_login);
        await(DBHelper::isLogin);
        assertEquals("login@fit.pro", DBHelper.getUserInfo().getEmail());
        assertTrue(DBHelper.getUserId() > 0 && !DBHelper.getUserToken().isEmpty());
        assertTrue(a.isFinishing());
        assertEquals(MenusActivity.class.getName(), next(a));
    }

    @Test
    public void thirdPartyLogInWithoutTheAppThenThroughWeChat() throws Exception {
        LoginActivity a = agreed();
        // With no QQ test account, the login reports the app as missing and changes nothing. The
        // Facebook button is shown outside the China locale.
        send(a, null, null, R.id.img_btn_login_qq);
        await(() -> "QQ is not installed".equals(toast()));
        assertFalse(DBHelper.isLogin() || a.isFinishing());
        assertEquals(View.VISIBLE, a.findViewById(R.id.img_btn_login_fb).getVisibility());
        // A WeChat test account lets the login complete, and the nickname is taken from the
        // account's name.
        UMShareAPI.setTestAccount(SHARE_MEDIA.WEIXIN, "uid0", "name0");
        LoginActivity b = agreed();
        send(b, null, null, R.id.img_btn_login_wechat);
        await(DBHelper::isLogin);
        assertEquals("name0", DBHelper.getUserInfo().getNickname());
        assertEquals(MenusActivity.class.getName(), next(b));
    }

    @Test
    @Config(qualifiers = "zh-rCN")
    public void chinaHidesFacebookAndSina() {
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals(View.GONE, a.findViewById(R.id.img_btn_login_fb).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.img_btn_login_sina).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.img_btn_login_qq).getVisibility());
    }

    @Test
    public void forgotPassword() throws Exception {
        register("forgot@fit.pro", "pw");
        // The acount extra is copied into the field only when it is a valid email; a plain name
        // leaves the field empty.
        ForgetPsdActivity f = start(ForgetPsdActivity.class, new Intent().putExtra("acount", "nobody@fit.pro"));
        TextView email = f.findViewById(R.id.edt_email_addr);
        assertEquals("nobody@fit.pro", email.getText().toString());
        assertEquals("", text(start(ForgetPsdActivity.class, new Intent().putExtra("acount", "nobody")), R.id.edt_email_addr));
        View button = f.findViewById(R.id.btn_send_pwd);
        // An unregistered address gets the server's error, and the button is enabled again for
        // another try.
        button.performClick();
        await(() -> "邮箱未注册".equals(toast()));
        assertTrue(button.isEnabled());
        // An invalid address is caught locally with the format toast, before any request.
        email.setText("nobody");
        button.performClick();
        assertEquals(f.getString(R.string.please_input_correct_email_addr), toast());

        // Once logged in, the screen fills in the user's email and locks the field. Sending the
        // reset then logs the user out, disables the button and shows the sent notice.
        logIn("forgot@fit.pro", "pw");
        f = start(ForgetPsdActivity.class, null);
        email = f.findViewById(R.id.edt_email_addr);
        assertEquals("forgot@fit.pro", email.getText().toString());
        assertFalse(email.isEnabled());
        f.findViewById(R.id.btn_send_pwd).performClick();
        await(() -> !DBHelper.isLogin());
        assertTrue(server.getLog().contains("reset forgot@fit.pro"));
        assertFalse(f.findViewById(R.id.btn_send_pwd).isEnabled());
        assertEquals(View.VISIBLE, f.findViewById(R.id.tv_already_send_psd).getVisibility());
        // Back from here finishes the screen and returns to login.
        f.onBackPressed();
        assertTrue(f.isFinishing());
        assertEquals(LoginActivity.class.getName(), next(f));
    }

    @Test
    public void linksOpenForgotProtocolsAndRegister() throws Exception {
        LoginActivity a = start(LoginActivity.class, null);
        a.findViewById(R.id.tv_forget_pwd).performClick();
        assertEquals(ForgetPsdActivity.class.getName(), next(a));
        TextView tv = a.findViewById(R.id.tv_user_private_procity);
        // The protocol text carries two clickable spans. The first opens the user protocol with
        // type 1, and the second opens the privacy policy with type 0.
        ClickableSpan[] spans = ((Spanned) tv.getText()).getSpans(0, tv.length(), ClickableSpan.class);
        for (int i = 0; i < 2; i++) {
            spans[i].onClick(tv);
            Intent in = nextIntent(a);
            assertEquals(UserProtocolActivity.class.getName(), in.getComponent().getClassName());
            assertEquals(i == 0, in.getBooleanExtra("isUserProtocol", false));
            assertEquals(1 - i, in.getIntExtra("type", -1));
            Activity p = Robolectric.buildActivity(UserProtocolActivity.class, in).setup().get();
            assertEquals(a.getString(i == 0 ? R.string.user_protocol : R.string.private_protocol), text(p, R.id.tv_title));
        }
        a.findViewById(R.id.tv_register).performClick();
        Intent in = nextIntent(a);
        assertEquals(RegisterActivity.class.getName(), in.getComponent().getClassName());
        RegisterActivity r = Robolectric.buildActivity(RegisterActivity.class, in).setup().get();
        // Registering a new address finishes the screen with a success toast. The same address
        // again is refused and the screen stays open.
        send(r, "new@fit.pro", "pw", R.id.btn_register);
        await(r::isFinishing);
        assertEquals(a.getString(R.string.register_success), toast());
        r = Robolectric.buildActivity(RegisterActivity.class, in).setup().get();
        send(r, "new@fit.pro", "pw", R.id.btn_register);
        await(() -> "邮箱已注册".equals(toast()));
        assertFalse(r.isFinishing());
    }

    private static <T extends Activity> T start(Class<T> c, Intent in) {
        // A null intent lets Robolectric build a default one. Otherwise the component is set to c,
        // so callers can pass bare extras.
        return Robolectric.buildActivity(c, in == null ? null : in.setClass(RuntimeEnvironment.getApplication(), c)).setup().get();
    }

    private static LoginActivity agreed() {
        LoginActivity a = start(LoginActivity.class, null);
        ((CheckBox) a.findViewById(R.id.cx_protocol)).setChecked(true);
        return a;
    }

    private static void register(String email, String pwd) throws Exception {
        RegisterActivity r = start(RegisterActivity.class, null);
        send(r, email, pwd, R.id.btn_register);
        // Registration is awaited through the screen finishing, which the tests only see on
        // success.
        await(r::isFinishing);
    }

    private static void logIn(String email, String pwd) throws Exception {
        LoginActivity a = agreed();
        send(a, email, pwd, R.id.btn_login);
        await(DBHelper::isLogin);
    }

    /** Fills the form (where given), clicks and lets the main looper run. */
    private static void send(Activity a, String email, String pwd, int button) throws InterruptedException {
        if (email != null) ((TextView) a.findViewById(R.id.edt_email_addr)).setText(email);
        if (pwd != null) ((TextView) a.findViewById(R.id.edt_pwd)).setText(pwd);
        a.findViewById(button).performClick();
        // A short real sleep lets a request on a background thread return before the looper runs
        // its callback.
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static Intent nextIntent(Activity a) {
        Intent in = shadowOf(a).getNextStartedActivity();
        // Falls back to activities started through the application context, and returns null when
        // neither source has one.
        return in != null ? in : shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static String next(Activity a) {
        Intent in = nextIntent(a);
        // Returns the class name of the next started activity, or null when none was started.
        return in == null ? null : in.getComponent().getClassName();
    }
}

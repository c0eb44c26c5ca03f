package xfkj.fitpro.standalone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import xfkj.fitpro.activity.ApiDebugActivity;
import xfkj.fitpro.activity.home.MenusActivity;
import xfkj.fitpro.db.DBHelper;
import xfkj.fitpro.service.LeService;
import xfkj.fitpro.testing.AppTesting;
import xfkj.fitpro.testing.FakeWatch;

/** ApiDebugActivity (README "Started by their intent"): each button's request against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ApiDebugActivityTest {
    /**
     * Base time for the synced records. Offsets from it are in seconds, so DAY + 5400 lies 90
     * minutes after DAY.
     */
    private static final long DAY = 1_700_000_000L; // in s, as the watch sends times
    /**
     * The column of buttons, one per handler, replaced on every open(). open() must run before any
     * press, or this is null.
     */
    private ViewGroup buttons;

    /**
     * The server has to be up and its address property set before any activity is built, so this
     * runs once before every test in the class.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        AppTesting.server();
    }

    private void open() {
        // Walks from the content view to its first child and then to that child's first child.
        // This relies on the page nesting its buttons exactly two levels down.
        ViewGroup scroll = (ViewGroup) ((ViewGroup) Robolectric.buildActivity(ApiDebugActivity.class).setup().get()
                .findViewById(android.R.id.content)).getChildAt(0);
        buttons = (ViewGroup) scroll.getChildAt(0);
    }

    /**
     * Keeps only messages tagged ApiDebugActivity or HttpHelper.
     */
    private static List<String> logs() {
        List<String> out = new ArrayList<>();
        // The log list is copied before iterating because io threads may still be appending to it.
        for (ShadowLog.LogItem item : new ArrayList<>(ShadowLog.getLogs())) {
            if (item.tag.equals("ApiDebugActivity") || item.tag.equals("HttpHelper")) out.add(item.msg);
        }
        return out;
    }

    /**
     * Clicks every button whose label equals the handler name. If no label matches, nothing
     * happens and no error is raised.
     */
    private void press(String handler) {
        for (int i = 0; i < buttons.getChildCount(); i++) {
            Button b = (Button) buttons.getChildAt(i);
            if (b.getText().toString().equals(handler)) b.performClick();
        }
    }

    /** Presses the handler's button and returns the server's answer that it logs. */
    private String answer(String handler) throws InterruptedException {
        // Counts the messages already logged so that only messages logged after the press are
        // searched; with 10 before, the search starts at index 10.
        int before = logs().size();
        press(handler);
        String[] found = new String[1];
        AppTesting.await(() -> {
            // Each poll rescans from before to the current end, so found[0] ends up holding the
            // latest message that contains a "success" key. The one-slot array lets the lambda
            // write the result.
            for (String m : logs().subList(before, logs().size())) if (m.contains("\"success\"")) found[0] = m;
            return found[0] != null;
        });
        return found[0];
    }

    private static String toast() {
        // Toasts are shown through the main looper, so it is idled first or the previous toast
        // would be read.
        shadowOf(Looper.getMainLooper()).idle();
        return AppTesting.toast();
    }

    /** Registers (or finds registered) and logs in the page's test account, then opens the page again. */
    private String login() throws InterruptedException {
        // The server outlives a single test, so a second run of register can get the
        // already-registered answer instead of the new account. Callers accept either.
        String registered = answer("register");
        press("login");
        // The second page must be MenusActivity, and the page is reopened because later presses
        // need a live button column.
        AppTesting.await(DBHelper::isLogin);
        assertEquals(MenusActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        open();
        return registered;
    }

    private static String get(String path) throws Exception {
        // The URL is the property AppTesting set plus the path, and the stored user token goes in
        // the token header. HttpURLConnection throws on error statuses, so a failing request fails
        // the test.
        HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("fitpro.server") + path).openConnection();
        c.setRequestProperty("token", DBHelper.getUserToken());
        return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    @Test
    public void accountAndDataButtonsReachTheServerAndLogItsAnswers() throws Exception {
        open();
        Set<String> handlers = new TreeSet<>(), labels = new TreeSet<>();
        // A TreeSet on both sides makes order irrelevant. A button without a public View handler,
        // or a handler without a button, breaks the equality.
        for (Method m : ApiDebugActivity.class.getDeclaredMethods()) {
            if (Modifier.isPublic(m.getModifiers()) && m.getParameterTypes().length == 1 && m.getParameterTypes()[0] == View.class) {
                handlers.add(m.getName());
            }
        }
        for (int i = 0; i < buttons.getChildCount(); i++) labels.add(((Button) buttons.getChildAt(i)).getText().toString());
        assertEquals(handlers, labels);
        // Nothing is asserted for these third-party login buttons. Only an exception they throw
        // would fail the test.
        for (String third : new String[]{"login_wx", "login_qq", "login_fb", "login_wb"}) press(third);

        // The watch is bound as the stored device and LeService connects to it. The connection is
        // posted to the main looper, so it is idled before any press.
        FakeWatch watch = new FakeWatch("FitPro M6", "HTX_APP", "1.0.0").bind();
        LeService.start(RuntimeEnvironment.getApplication()); // as the home screen does
        shadowOf(Looper.getMainLooper()).idle();
        // Before login and before any sync, each upload shows a toast instead of sending a
        // request.
        press("upload_blood_heart");
        assertEquals("没有需要上传的数据", toast());
        press("upload_steps");
        assertEquals("没有需要上传的步数信息", toast());
        // The reset makes the next toast() read the toast that upload_sleep shows, not the one
        // left over from upload_steps.
        ShadowToast.reset();
        press("upload_sleep");
        assertEquals("没有需要上传的步数信息", toast());

        String registered = login();
        assertTrue(registered, registered.contains("tester@mail.example") || registered.contains("邮箱已注册"));
        // A measurement one minute after DAY: heart rate 72, systolic 121, diastolic 81.
        watch.syncMeasure(new long[]{DAY + 60, 72, 121, 81});
        // Type 1 sleep for 90 minutes from DAY, then type 2 for 45 minutes from DAY + 5400, which
        // is exactly where the first record ends.
        watch.syncSleep(new long[]{DAY, 1, 90}, new long[]{DAY + 5400, 2, 45});
        // 8000 steps, 5600 m and 320 kcal at DAY.
        watch.syncSport(new long[]{DAY, 8000, 5600, 320});

        assertTrue(answer("upload_blood_heart").contains("\"success\":true"));
        // Reads the stored records straight from the server, so the upload is checked without
        // going through the app.
        String stored = get("data/heart-blood");
        assertTrue(stored, stored.contains("\"heartRate\":72") && stored.contains("\"systolic\":121"));
        int before = logs().size();
        press("load_blood_heart");
        // load_blood_heart is checked by waiting for exactly three new log messages, not by
        // matching a success answer.
        AppTesting.await(() -> logs().size() - before == 3);

        answer("upload_steps");
        String steps = answer("load_blood_steps");
        // The distance comes back as 5600.0, a decimal, though it was synced as the whole number
        // 5600.
        assertTrue(steps, steps.contains("\"step\":8000") && steps.contains("\"distance\":5600.0"));
        answer("upload_sleep");
        String sleep = answer("load_sleep");
        // The pattern also requires the type 1 record to come before the type 2 record.
        assertTrue(sleep, sleep.matches(".*\"sleepType\":1,\"minutes\":90.*\"sleepType\":2,\"minutes\":45.*"));
        answer("upload_real_steps");
        String real = answer("load_real_steps");
        // The expected figures differ from the 8000-step record synced above.
        assertTrue(real, real.contains("\"step\":10000,\"calorie\":1000,\"distance\":100000"));
    }

    @Test
    public void habitButtonsUseTheFirstLoadedHabit() throws Exception {
        open();
        login();
        int before = logs().size();
        // These four buttons need the habits that only habbit_1 loads. Before that they must not
        // log anything.
        for (String needsConfigs : new String[]{"habbit_3", "habbit_4", "habbit_6", "habbit_7"}) press(needsConfigs);
        // The pause plus an idle gives any background request time to log, so the unchanged count
        // actually means nothing was sent.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(before, logs().size());

        // Habit 101 is the first in the loaded list, and habbit_3, habbit_6 and habbit_7 act on
        // it.
        assertTrue(answer("habbit_1").contains("{\"habbitId\":101,\"name\":\"跑步\"}"));
        assertTrue(answer("habbit_2").contains("\"name\":\"游泳\""));
        assertTrue(answer("habbit_3").contains("\"habbitId\":101"));
        assertTrue(answer("habbit_7").contains("\"signDays\":1"));
        assertTrue(answer("habbit_6").contains("\"signDates\":[\""));
        String list = answer("habbit_5");
        // After habbit_7 signs in, the list shows one sign day and signedToday for habit 101.
        assertTrue(list, list.contains("\"habbitId\":101,\"name\":\"跑步\",\"signDays\":1,\"signedToday\":true"));
        // habbit_4 runs last among the habit actions because afterwards habit 101 is gone from the
        // list.
        assertTrue(answer("habbit_4").contains("\"success\":true"));
        assertFalse(answer("habbit_5").contains("\"habbitId\":101"));
    }
}

/*
 * Robolectric tests that drive the ad SDK's game flow from a plain host activity. load inits UNAD
 * with a game config and a report URL on the shared FitProServer, then UNADGameAdLoader starts
 * GameAdActivity. The tests inspect that activity's WebView, its "android" JavaScript bridge, and
 * the report lines the server logged. AdStandIns sets how ad ids answer (no fill, app ads) and is
 * reset before each test, along with the SDK's held config. Network answers arrive only when the
 * main looper advances by AdStandIns.LOAD_MS, so answerLoads is called before results are checked.
 */
package com.renrotor.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.webkit.WebView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.renrotor.sdk.dto.AdItem;
import com.renrotor.sdk.dto.UnadError;
import com.renrotor.sdk.jsbridge.JsInteration;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWebView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import xfkj.fitpro.stub.ads.AdStandIns;
import xfkj.fitpro.stub.server.FitProServer;
import xfkj.fitpro.testing.AppTesting;

/** The ad SDK's game page as a host opens it (README "Ad SDK"): UNADGameAdLoader, GameAdActivity, its bridge. */
@RunWith(RobolectricTestRunner.class)
public class GameAdTest {
    /**
     * Defines one enabled Game unit "game-1" whose single game page lists the enabled reward unit
     * "reward-1", which has one tencent source with id "9001". loadFailsByTheConfig builds its
     * broken configs by text replacement on this string, so its exact spelling matters.
     */
    static final String CONFIG = "{\"status\":\"0\",\"adUnits\":[{\"type\":\"Game\",\"adUnitId\":\"game-1\",\"enable\":true,"
            + "\"games\":[{\"url\":\"https://games.example/play.html\",\"ads\":[{\"adUnitId\":\"reward-1\",\"enable\":true,"
            + "\"openLogs\":true,\"adSource\":[{\"source\":\"tencent\",\"id\":\"9001\"}]}]}]}]}";
    /**
     * Shared across all tests and never cleared, so tests count the matching report lines before
     * acting and then look past that count.
     */
    private static FitProServer server;
    /**
     * Error codes from the listener, in order. JUnit builds a new instance for each test, so the
     * list starts empty every time.
     */
    private final List<String> errors = new ArrayList<>();
    /**
     * Counts the wxLogin calls that the page's bridge forwards to the host listener.
     */
    private int wxLogins;
    private Activity host;

    @BeforeClass
    public static void startServer() throws Exception {
        server = AppTesting.server();
    }

    @Before
    public void setUp() {
        // Clears the config that an earlier test's UNAD.init left behind, so a load without init
        // finds none.
        AdConfigHolder.adInfo = null;
        AdStandIns.reset();
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** The README's example: the host inits the SDK with its config and report URL, then loads a game unit. */
    private void load(String config, String unit) {
        // A null config skips init and leaves in place whatever config an earlier load in the same
        // test set.
        if (config != null) UNAD.init(config, server.getBaseUrl() + "unad/report");
        new UNADGameAdLoader(host, unit, new UNADGameAdLoader.UNADGameAdListener() {
            @Override
            public void onADError(UnadError error) {
                errors.add(error.getCode());
            }

            @Override
            public void wxLogin() {
                wxLogins++;
            }
        }).load();
    }

    private WebView openGame() {
        load(CONFIG, "game-1");
        // getNextStartedActivity removes the intent it returns, so each started activity is seen
        // once, and it returns null when none was started.
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals("game-1", ((AdItem) intent.getSerializableExtra("adItem")).getAdUnitId());
        // The activity is built from the intent by hand because Robolectric does not launch
        // started activities by itself.
        return Robolectric.buildActivity(GameAdActivity.class, intent).setup().get().findViewById(R.id.webview);
    }

    private static void answerLoads() {
        // Moves the main looper's clock forward by one load delay so that pending ad answers are
        // delivered.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(AdStandIns.LOAD_MS));
    }

    /** The reports the server stand-in recorded with this text, once n of them have come. */
    private static List<String> reports(String text, int n) throws InterruptedException {
        List<String> found = new ArrayList<>();
        // Reports arrive over HTTP asynchronously, so AppTesting.await reruns this check until n
        // matching lines exist. found is cleared on each pass so that it reflects a single reading
        // of the log.
        AppTesting.await(() -> {
            found.clear();
            for (String line : server.getLog()) if (line.startsWith("unad/report") && line.contains(text)) found.add(line);
            return found.size() >= n;
        });
        return found;
    }

    @Test
    public void aGameUnitOpensItsPageWithTheBridgeAndLoadsItsRewardedVideo() throws Exception {
        // With n = 0 the wait ends at once, giving the count that earlier tests left as a
        // baseline.
        int before = reports("event=loaded", 0).size();
        WebView page = openGame();
        ShadowWebView web = shadowOf(page);
        assertEquals("https://games.example/play.html", web.getLastLoadedUrl());
        assertTrue(web.getJavascriptInterface("android") instanceof JsInteration);
        ((Activity) page.getContext()).onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
        // A volume key goes to onKeyDown, and the page must still be attached afterward.
        assertNotNull("a key other than back keeps the game", page.getParent());

        answerLoads();
        // get(before) picks the first loaded report caused by this test.
        String loaded = reports("event=loaded", before + 1).get(before);
        // Opening the page loads the page's reward unit, not "game-1", on its tencent source.
        assertTrue(loaded, loaded.contains("adUnitId=reward-1") && loaded.contains("source=tencent"));
        assertEquals(Collections.emptyList(), errors);
    }

    @Test
    public void loadFailsByTheConfig() {
        // Each load hits a different config fault, and the errors are recorded in this order. No
        // init gives "0"; an empty object and status 1 give "A002"; an unknown unit gives "A003";
        // a disabled unit gives "A004"; a unit without games gives "A005".
        load(null, "game-1");
        load("{}", "game-1");
        load(CONFIG.replace("\"status\":\"0\"", "\"status\":\"1\""), "game-1");
        load(CONFIG, "game-2");
        // The ,"games" suffix makes only the unit's enable flag change, not the reward ad's.
        load(CONFIG.replace("\"enable\":true,\"games\"", "\"enable\":false,\"games\""), "game-1");
        // The greedy regex cuts from ,"games" to the end of the string, and "}]}" closes the unit,
        // the array and the root again, leaving game-1 without a games list.
        load(CONFIG.replaceAll(",\"games\".*]}]}]}", "}]}"), "game-1");
        assertEquals(List.of("0", "A002", "A002", "A003", "A004", "A005"), errors);
        // None of the failing loads starts the game activity.
        assertNull(shadowOf(host).getNextStartedActivity());
    }

    @Test
    public void playVideoAdShowsTheVideoAndACloseOrAnErrorLoadsTheNext() throws Exception {
        int requests = reports("event=request", 0).size(), errorsBefore = reports("event=error", 0).size();
        // Id 9001 answers with no fill, so the load started when the page opens fails and is
        // reported as an error.
        AdStandIns.setNoFill("9001");
        WebView page = openGame();
        JsInteration bridge = (JsInteration) shadowOf(page).getJavascriptInterface("android");
        answerLoads();
        String error = reports("event=error", errorsBefore + 1).get(errorsBefore);
        // The error report must name the failed source and its message.
        assertTrue(error, error.contains("marks=tencent#5004#no fill"));
        bridge.postMessage("playVideoAd");
        // With no ad loaded, playVideoAd leaves the page's URL unchanged, so no nativeCall reaches
        // the game.
        assertEquals("https://games.example/play.html", shadowOf(page).getLastLoadedUrl());

        // The error already started the next load. With no-fill cleared, advancing the clock lets
        // that load succeed.
        AdStandIns.reset();
        answerLoads();
        bridge.postMessage("playVideoAd");
        // Playing the loaded video ends with nativeCall('videoOver') being injected into the page.
        assertEquals("javascript:nativeCall('videoOver')", shadowOf(page).getLastLoadedUrl());
        reports("event=reward", 1);
        reports("event=request", requests + 4);
    }

    @Test
    public void wxLoginReachesTheHostAndItsCodeReachesThePage() {
        WebView page = openGame();
        ((JsInteration) shadowOf(page).getJavascriptInterface("android")).postMessage("wxLogin");
        // The bridge's "wxLogin" message reaches the host listener exactly once.
        assertEquals(1, wxLogins);

        LocalBroadcastManager broadcasts = LocalBroadcastManager.getInstance(host);
        // A broadcast without a "code" extra must not call into the page.
        broadcasts.sendBroadcast(new Intent("com.renrotor.adbroadcast"));
        // LocalBroadcastManager delivers on the main looper, so the looper is idled before the
        // check.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("https://games.example/play.html", shadowOf(page).getLastLoadedUrl());
        broadcasts.sendBroadcast(new Intent("com.renrotor.adbroadcast").putExtra("code", "a'b\\c"));
        shadowOf(Looper.getMainLooper()).idle();
        // The code is escaped for a single-quoted JavaScript string, so the quote becomes \' and
        // the backslash becomes \\. For example, a'b\c arrives as 'a\'b\\c'.
        assertEquals("javascript:wxLoginCallback('a\\'b\\\\c')", shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void anAppAdAsksTheUserBeforeItsDownload() {
        // Makes id 9001 answer with an app ad, whose show must ask the user before any download
        // starts.
        AdStandIns.setAppAd("9001");
        WebView page = openGame();
        answerLoads();
        ((JsInteration) shadowOf(page).getJavascriptInterface("android")).postMessage("playVideoAd");
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("download app of 9001", shadowOf(ask).getMessage().toString());
        // Nothing is downloaded while the dialog is open.
        assertEquals(Collections.emptyList(), AdStandIns.DOWNLOADS);
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idles the main looper so any work the click posted runs before DOWNLOADS is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("9001"), AdStandIns.DOWNLOADS);
    }
}

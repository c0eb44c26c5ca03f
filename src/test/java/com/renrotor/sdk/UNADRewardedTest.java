/*
 * Robolectric tests of UNADRewarded on a single Reward unit "r-1" built by reward(). Each load
 * inits UNAD without a report URL, starts the ad, and advances the main looper by three load
 * delays so that every source in the fallback chain can answer. AdStandIns makes chosen ids fail
 * with no fill. Results are read from the listener's events, from the SDK's "UNAD_SDK" log lines
 * reduced to their source, and from "rewarded_index" in LocalStore. setUp writes false into
 * AdnInitGate's static flag by reflection so the gate starts closed in every test.
 */
package com.renrotor.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.provider.Settings;

import com.renrotor.sdk.core.adn.AdnInitGate;
import com.renrotor.sdk.dto.UnadError;
import com.renrotor.sdk.utils.LocalStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import xfkj.fitpro.stub.ads.AdStandIns;

/** UNADRewarded on a "Reward" unit of the host's config: source rotation, fallback, the networks' platforms. */
@RunWith(RobolectricTestRunner.class)
public class UNADRewardedTest {
    /**
     * Listener callbacks recorded as short strings, such as "error A003"; onVideoComplete and
     * onADClicked are not recorded.
     */
    private final List<String> events = new ArrayList<>();
    private Activity host;

    @Before
    public void setUp() throws ReflectiveOperationException {
        AdStandIns.reset();
        Field gate = AdnInitGate.class.getDeclaredField("initialized");
        gate.setAccessible(true);
        // The null target works because the field is static.
        gate.set(null, false);
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** A config of one Reward unit "r-1" with these sources ("source:id"). */
    private static String reward(String... sources) {
        StringBuilder list = new StringBuilder();
        for (String s : sources) {
            // Splits at ':', so "kuaishou:123" gives source kuaishou and id 123. An entry without
            // ':' throws ArrayIndexOutOfBoundsException at p[1].
            String[] p = s.split(":");
            // A comma goes before every entry except the first. With no sources the adSource array
            // is empty, which configErrors relies on.
            list.append(list.length() > 0 ? "," : "").append("{\"source\":\"").append(p[0]).append("\",\"id\":\"").append(p[1]).append("\"}");
        }
        return "{\"status\":\"0\",\"adUnits\":[{\"type\":\"Reward\",\"adUnitId\":\"r-1\",\"enable\":true,\"adSource\":["
                + list + "]}]}";
    }

    /** Inits the SDK with the config (none when null), loads "r-1" and lets the networks answer. */
    private UNADRewarded load(String config) {
        // A null config skips init, so the config from an earlier load in the same test stays in
        // effect.
        if (config != null) UNAD.init(config, null);
        UNADRewarded ad = new UNADRewarded(host, "r-1", new UNADRewarded.UNADRewardedListener() {
            @Override
            public void onADReceive() {
                events.add("receive");
            }

            @Override
            public void onADPresent() {
                events.add("present");
            }

            @Override
            public void onClose() {
                events.add("close");
            }

            @Override
            public void onADError(UnadError error) {
                events.add("error " + error.getCode());
            }

            @Override
            public void onVideoComplete() {
            }

            @Override
            public void onReward(Map<String, Object> extraInfo) {
                events.add("reward");
            }

            @Override
            public void onADClicked() {
            }
        });
        // loadAD only starts the load; answer delivers the replies before the caller checks
        // anything.
        ad.loadAD();
        answer();
        return ad;
    }

    /** Lets the networks answer, each source in turn. */
    private static void answer() {
        // Three load delays cover up to three sources tried one after another.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3 * AdStandIns.LOAD_MS));
    }

    /** The SDK's reports of this event, as "source" each. */
    private static List<String> reported(String event) {
        List<String> out = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("UNAD_SDK")) {
            // Keeps lines that start with the event word and a space, reduced to the word after
            // source=; for example, "request ... source=tencent ..." gives "tencent".
            if (item.msg.startsWith(event + " ")) out.add(item.msg.replaceAll(".*source=(\\w+).*", "$1"));
        }
        return out;
    }

    private String rewardedIndex() {
        // Returns null when no index has been saved.
        return new LocalStore(host).getString("rewarded_index", null);
    }

    @Test
    public void theStartingSourceRotatesByTheStoredIndex() {
        // Index 1 is within the two sources, so the load starts at kuaishou and saves 2. Index 7
        // is past them, so the load starts over at tencent and saves 1. Each load needs only one
        // request because its first source fills.
        new LocalStore(host).putString("rewarded_index", "1");
        load(reward("tencent:t1", "kuaishou:123"));
        assertEquals("2", rewardedIndex());
        new LocalStore(host).putString("rewarded_index", "7");
        load(reward("tencent:t1", "kuaishou:123"));
        assertEquals("1", rewardedIndex());
        assertEquals(List.of("kuaishou", "tencent"), reported("request"));
    }

    @Test
    public void aFailingSourceFallsBackAndTheShowFollowsThePlatformThatLoaded() {
        // t1 answers with no fill, so the load falls back from tencent to kuaishou without sending
        // an error to the listener. The show then runs through kuaishou, the source that reports
        // the reward.
        AdStandIns.setNoFill("t1");
        UNADRewarded ad = load(reward("tencent:t1", "kuaishou:123"));
        assertTrue(ad.isAdValid());
        ad.show(host);
        assertEquals(List.of("receive", "present", "reward", "close"), events);
        assertEquals(List.of("tencent", "kuaishou"), reported("request"));
        assertEquals(List.of("kuaishou"), reported("reward"));
    }

    @Test
    public void aKuaishouIdThatIsNoNumberOrATanxPriceThatIsNoNumberFallsBack() {
        // A kuaishou id must be numeric. "k1" is skipped with no request report, tencent loads,
        // and the listener sees only "receive".
        load(reward("kuaishou:k1", "tencent:t1"));
        assertEquals(List.of("receive"), events);
        assertEquals(List.of("tencent"), reported("request"));
        events.clear();
        Settings.Secure.putString(host.getContentResolver(), Settings.Secure.ANDROID_ID, "a1");
        // A tanx price that is not a number leaves nothing to fall back to, so the listener gets
        // "error -1".
        load(reward("tanx:x1").replace("\"id\":\"x1\"", "\"id\":\"x1\",\"price\":\"low\""));
        assertEquals(List.of("error -1"), events);
    }

    @Test
    public void onlyTheLastFailureReachesTheListener() {
        // Both sources fail. The listener gets a single error, carrying the code of the last
        // source tried, and no ad is valid.
        AdStandIns.setNoFill("t1");
        AdStandIns.setNoFill("123");
        UNADRewarded ad = load(reward("tencent:t1", "kuaishou:123"));
        assertFalse(ad.isAdValid());
        assertEquals(List.of("error 40003"), events);
    }

    @Test
    public void configErrors() {
        // Clearing the held config makes load(null) fail with "-1". After that, in order: an empty
        // unit list and status 1 give "A002", an unknown unit gives "A003", a disabled unit gives
        // "A004", and a unit with no sources gives "A003". No case reaches a network request.
        AdConfigHolder.adInfo = null;
        load(null);
        load("{\"status\":\"0\",\"adUnits\":[]}");
        load(reward("tencent:t1").replace("\"status\":\"0\"", "\"status\":\"1\""));
        load(reward("tencent:t1").replace("r-1", "r-2"));
        // This replace changes every "true" in the string, and the enable flag is the only one
        // present.
        load(reward("tencent:t1").replace("true", "false"));
        load(reward());
        assertEquals(List.of("error -1", "error A002", "error A002", "error A003", "error A004", "error A003"), events);
        assertEquals(List.of(), reported("request"));
    }

    @Test
    public void bytedanceLoadsAfterTheGateAndDestroyDropsTheAd() {
        UNADRewarded ad = load(reward("bytedance:b1"));
        // The bytedance load passes through AdnInitGate, which is open afterward.
        assertTrue(AdnInitGate.isInitialized());
        assertTrue(ad.isAdValid());
        ad.show(host);
        // A shown ad is used up, so isAdValid turns false after show.
        assertFalse(ad.isAdValid());
        assertEquals(List.of("bytedance"), reported("reward"));

        // The same UNADRewarded can load again after a show.
        ad.loadAD();
        answer();
        assertTrue(ad.isAdValid());
        ad.destroy();
        // destroy drops the loaded ad.
        assertFalse(ad.isAdValid());
    }
}

/*
 * Checks the screens that start from their intent, and the sleep ring view drawn onto a recording
 * canvas. The instructions page is expected to load only web URLs into its WebView and to fall
 * back to the empty text otherwise, including on a load error. The keep-alive guide is expected to
 * show the manufacturer and three tabs tied to a pager, and to clear its first-visit flag. For the
 * ring, the recorded arcs and texts are compared with worked angles and percentages, for a ring
 * built from XML attributes and for one built in code.
 */
package xfkj.fitpro.standalone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Build;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.blankj.utilcode.util.SPUtils;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import xfkj.fitpro.R;
import xfkj.fitpro.activity.instructions.AppInstructionsActivity;
import xfkj.fitpro.activity.keeplive.BackPermissionSettingsActivity;
import xfkj.fitpro.view.CircleProgressOfSleep;

/** The screens that start by their intent (README "Started by their intent") and the sleep ring view. */
@RunWith(RobolectricTestRunner.class)
public class StandaloneScreensTest {

    /**
     * A null URL builds the activity with no intent at all, which is not the same as an intent
     * whose url extra is null.
     */
    private static AppInstructionsActivity instructions(String url) {
        Intent intent = new Intent().putExtra("url", url);
        return Robolectric.buildActivity(AppInstructionsActivity.class, url == null ? null : intent).setup().get();
    }

    /**
     * Empty means both things at once: the text is visible and the WebView is gone.
     */
    private static boolean showsEmpty(Activity page) {
        return page.findViewById(R.id.no_instructions_textview).getVisibility() == View.VISIBLE
                && page.findViewById(R.id.app_instructions_webview).getVisibility() == View.GONE;
    }

    @Test
    public void instructionsLoadWebUrlsAndShowTheEmptyTextOtherwise() {
        String url = "https://127.0.0.1/app/manual";
        AppInstructionsActivity page = instructions(url);
        WebView web = page.findViewById(R.id.app_instructions_webview);
        assertFalse(showsEmpty(page));
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        // The page's user agent must end with " FitPro".
        assertTrue(web.getSettings().getUserAgentString().endsWith(" FitPro"));
        assertEquals("Instructions", ((TextView) page.findViewById(R.id.tv_title)).getText().toString());

        WebViewClient client = shadowOf(web).getWebViewClient();
        // A non-web scheme is consumed and not loaded, so the last loaded URL stays the manual.
        assertTrue(client.shouldOverrideUrlLoading(web, "tel:10086"));
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        // A web URL is also consumed, but it is loaded into the same WebView.
        assertTrue(client.shouldOverrideUrlLoading(web, "http://127.0.0.1/next"));
        assertEquals("http://127.0.0.1/next", shadowOf(web).getLastLoadedUrl());
        // A connection error switches the page to the empty state.
        client.onReceivedError(web, WebViewClient.ERROR_CONNECT, "refused", url);
        assertTrue(showsEmpty(page));

        page.findViewById(R.id.app_instructions_title).findViewById(R.id.img_back).performClick();
        assertTrue(page.isFinishing());

        assertTrue(showsEmpty(instructions(null)));
        // A file URL is treated like a missing one: the empty text shows and the WebView never
        // loads anything.
        page = instructions("file:///sdcard/manual.html");
        assertTrue(showsEmpty(page));
        assertNull(shadowOf((WebView) page.findViewById(R.id.app_instructions_webview)).getLastLoadedUrl());
    }

    @Test
    public void keepAliveGuideShowsManufacturerAndThreeTabs() {
        // The flag is set to true first, so reading false at the end proves the page wrote it.
        SPUtils.getInstance().put("first_enter_keep_page", true);
        BackPermissionSettingsActivity page = Robolectric.buildActivity(BackPermissionSettingsActivity.class).setup().get();
        assertEquals(Build.MANUFACTURER, ((TextView) page.findViewById(R.id.tv_device_factory_name)).getText().toString());
        String[] titles = page.getResources().getStringArray(R.array.keep_live_permission_app_arrays);
        TabLayout tabs = page.findViewById(R.id.tabLayout);
        // The first three titles of the array label the tabs, in order.
        assertEquals(3, tabs.getTabCount());
        for (int i = 0; i < 3; i++) assertEquals(titles[i], tabs.getTabAt(i).getText().toString());

        ViewPager pager = page.findViewById(R.id.viewPager);
        tabs.getTabAt(2).select();
        // Selecting a tab changes the pager only after the main looper runs.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, pager.getCurrentItem());
        // The default of true means false can only come from a stored value.
        assertFalse(SPUtils.getInstance().getBoolean("first_enter_keep_page", true));
    }

    /** Draws the ring on a canvas that records [start, sweep, colour] of each arc and the texts drawn. */
    private static List<float[]> draw(CircleProgressOfSleep ring, List<String> texts) {
        // A fixed 400×400 layout gives the view a size to draw in. The canvas records only arcs
        // and text and drops all other drawing.
        List<float[]> arcs = new ArrayList<>();
        ring.layout(0, 0, 400, 400);
        ring.draw(new Canvas() {
            @Override
            public void drawArc(RectF oval, float start, float sweep, boolean useCenter, Paint paint) {
                arcs.add(new float[]{start, sweep, paint.getColor()});
            }

            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                texts.add(text);
            }
        });
        return arcs;
    }

    @Test
    public void sleepRingFromXmlOrCodeDrawsDeepThenLightArcAndPercent() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        int deep = ContextCompat.getColor(activity, R.color.deep_sleep_background);
        int light = ContextCompat.getColor(activity, R.color.somnolence_sleep_background);
        // Max 200 and progress 50, with the background ring colour and a 12px width. Animation is
        // off so the first draw shows final values.
        CircleProgressOfSleep ring = new CircleProgressOfSleep(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.maxProgress, "200").addAttribute(R.attr.progress, "50")
                .addAttribute(R.attr.ringColor, "#FF00FF00").addAttribute(R.attr.ringWidth, "12px")
                .addAttribute(R.attr.useAnimation, "false").build());
        ring.setDeepSleepProgress(50);
        ring.setShadowSleepProgress(100);
        List<String> texts = new ArrayList<>();
        List<float[]> arcs = draw(ring, texts);
        // Three arcs: the background ring first, then deep sleep, then light sleep.
        assertEquals(3, arcs.size());
        assertEquals(0xFF00FF00, (int) arcs.get(0)[2]);
        assertEquals(12, ring.getRingWidth());
        // Deep sleep 50 of 200 is a quarter of 360, so 90°, starting at −90 (the top).
        assertArc(arcs.get(1), -90, 90, deep);
        // Light sleep 100 of 200 is 180°, starting at 0, where the deep arc ends (−90 + 90).
        assertArc(arcs.get(2), 0, 180, light);
        // The percentage comes from progress over max: 50 / 200 = 25.0%.
        assertEquals("25.0%", texts.get(0));

        // Built in code the max defaults to 100, since deep sleep 25 gives 25 / 100 × 360 = 90°.
        // With no light-sleep progress only two arcs are drawn.
        ring = new CircleProgressOfSleep(activity);
        ring.setDeepSleepProgress(25);
        texts.clear();
        arcs = draw(ring, texts);
        assertEquals(2, arcs.size());
        assertArc(arcs.get(1), -90, 90, deep);
        assertEquals("0.0%", texts.get(0));

        List<Integer> seen = new ArrayList<>();
        // Records every progress value the ring reports.
        ring.setOnCircleProgressInter((progress, max) -> seen.add(progress));
        ring.setProgress(50, false);
        ring.setShadowSleepProgress(10);
        draw(ring, texts);
        // 150 is above the max of 100, so progress ends at 100. The animated run of two seconds is
        // idled through, and every reported value stays at or above the starting 50.
        ring.setProgress(150);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(100, ring.getProgress());
        assertEquals(Integer.valueOf(100), seen.get(seen.size() - 1));
        for (int p : seen) assertTrue("animates from 50: " + seen, p >= 50);
        // A negative progress is clamped to 0.
        ring.setProgress(-5, false);
        assertEquals(0, ring.getProgress());
    }

    private static void assertArc(float[] arc, float start, float sweep, int colour) {
        // A half-degree tolerance absorbs float rounding in the computed angles.
        assertEquals(start, arc[0], 0.5f);
        assertEquals(sweep, arc[1], 0.5f);
        assertEquals(colour, (int) arc[2]);
    }
}

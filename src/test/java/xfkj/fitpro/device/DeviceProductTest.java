/*
 * Tests how the device tab uses product information: the server's picture and skin for a known
 * customer code, removing a stale skin when there is none, and looking up the product and opening
 * the manual on an image tap. It also covers the cards that function flags switch on, including a
 * bus card that calls into the WeChat SDK through a recording content provider, and the blinking
 * instructions icon. ProductInfoManager's singleton cache is cleared before every test, and the
 * server is started once for the class.
 */
package xfkj.fitpro.device;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import com.blankj.utilcode.util.FileIOUtils;
import com.blankj.utilcode.util.SPUtils;
import com.ittianyu.bottomnavigationviewex.BottomNavigationViewEx;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import xfkj.fitpro.R;
import xfkj.fitpro.activity.home.MenusActivity;
import xfkj.fitpro.activity.pay.PayQrcodeActivity;
import xfkj.fitpro.manager.ProductInfoManager;
import xfkj.fitpro.service.LeService;
import xfkj.fitpro.testing.AppTesting;
import xfkj.fitpro.testing.FakeWatch;
import xfkj.fitpro.utils.MySPUtils;
import xfkj.fitpro.utils.skin.SkinHelper;

/** The device tab's product picture and skin, its cards and its instructions icon. */
@RunWith(RobolectricTestRunner.class)
public class DeviceProductTest {
    /**
     * Set by openDeviceTab; every test opens the tab before reading any view.
     */
    private ActivityController<MenusActivity> home;
    /** Not in the server's catalogue (no picture, no skin) unless a test gives it a customer code. */
    private final FakeWatch watch = new FakeWatch("FitWatch", "HTX_APP", "1.0.0");

    @BeforeClass
    public static void server() throws Exception {
        AppTesting.server();
    }

    @Before
    public void setUp() throws Exception {
        // The cache is a private field of a singleton, so it is cleared through reflection;
        // otherwise a product cached by an earlier test could feed the next one.
        Field cache = ProductInfoManager.class.getDeclaredField("mCachedProductInfo");
        cache.setAccessible(true);
        cache.set(ProductInfoManager.getInstance(), null);
    }

    private View view(int id) {
        return home.get().findViewById(id);
    }

    /** Home screen on the device tab; connected to the watch, with these function flags, when bound. */
    private void openDeviceTab(boolean bound, String... flags) {
        // Flags are set before bind, so the watch reports them from the first exchange. An unbound
        // watch leaves the tab without a link.
        watch.flags = flags;
        if (bound) watch.bind();
        home = Robolectric.buildActivity(MenusActivity.class).setup();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        ((BottomNavigationViewEx) view(R.id.bnve)).setSelectedItemId(R.id.device_btn);
    }

    @Test
    public void productPictureReplacesTheWatchImageAndItsSkinIsDownloaded() throws Exception {
        // Giving the watch customer code FP001 makes it known to the server's catalogue.
        watch.customerCode = "FP001";
        openDeviceTab(true);
        // Polls until the product info has been applied: the change-skin entry is shown and the
        // connection-status image is hidden.
        AppTesting.await(() -> view(R.id.tv_change_skin).getVisibility() == View.VISIBLE
                && view(R.id.img_connect_status).getVisibility() == View.GONE);
        // the server's 96 px picture of FP001, and its skin
        assertEquals(96, ((BitmapDrawable) ((ImageView) view(R.id.img_device)).getDrawable()).getBitmap().getWidth());
        // The skin's file name is stored under "SkinName"; the file at SkinHelper.getSkinPath() is
        // a zip that contains theme.json.
        assertEquals("fp001_blue.skin", SPUtils.getInstance().getString("SkinName"));
        assertNotNull(new java.util.zip.ZipFile(SkinHelper.getSkinPath()).getEntry("theme.json"));
    }

    /** A browser on the phone, for the instruction URL. */
    private static void installBrowser() {
        // Registers one activity with an ACTION_VIEW filter for the DEFAULT category and the http
        // scheme, so an http view intent resolves to it.
        ComponentName browser = new ComponentName("org.browser", "org.browser.Main");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("http");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(browser);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(browser, filter);
    }

    private static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void withoutProductInfoTheSkinGoesAndTappingTheImageAsksTheProductManager() throws Exception {
        // A skin file and name left from before; opening an unbound tab with no product info
        // deletes the file and hides the change-skin entry.
        FileIOUtils.writeFileFromString(SkinHelper.getSkinPath(), "old skin");
        SPUtils.getInstance().put("SkinName", "old.skin");
        openDeviceTab(false);
        assertFalse(new java.io.File(SkinHelper.getSkinPath()).exists());
        assertEquals(View.GONE, view(R.id.tv_change_skin).getVisibility());
        assertEquals("unconnected: no instructions icon", View.GONE, view(R.id.img_device_instructions).getVisibility());

        watch.customerCode = "FP001";
        // The watch is bound only after the tab is open, so the product info arrives through the
        // link that LeService.start brings up.
        watch.bind();
        LeService.start(home.get()); // the link stores the watch's product info
        shadowOf(getMainLooper()).idle();
        MySPUtils.setEquipmentInstructionUrl("http://127.0.0.1/manual");
        installBrowser();
        view(R.id.img_device).performClick();
        // The image tap makes ProductInfoManager fetch and cache the product; the cache fills off
        // the main thread, hence the polling.
        AppTesting.await(() -> ProductInfoManager.getInstance().getCachedProductInfo() != null);
        assertEquals("FP001", ProductInfoManager.getInstance().getCachedProductInfo().getCustomerCode());
        Intent manual = nextStarted();
        assertEquals(Uri.parse("http://127.0.0.1/manual"), manual.getData());
    }

    /** WeChat on the phone (its signature as the SDK checks it); records what its SDK provider is asked. */
    public static class WeChat extends ContentProvider {
        /**
         * Static, so every provider instance adds to the same list; only the bus-card test reads
         * it.
         */
        static final List<String> asked = new ArrayList<>();

        @Override
        public boolean onCreate() {
            // Returning true reports the provider as loaded, so setupContentProvider can register
            // it.
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            asked.add(uri.getLastPathSegment() + " " + Arrays.toString(args));
            // A null cursor is enough here; the test checks only what was asked.
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void cardsShowByTheirFlagsAndOpenTheirTargets() throws Exception {
        // Only the ShowHeSuan flag is sent, so the he_suan card shows and the bus card stays
        // hidden. Its click starts PayQrcodeActivity with QRCODE_HE_SUAN in PAY_EXTRA.
        openDeviceTab(true, "ShowHeSuan");
        assertEquals(View.VISIBLE, view(R.id.card_he_suan).getVisibility());
        assertEquals(View.GONE, view(R.id.card_bus_charge).getVisibility());
        view(R.id.card_he_suan).performClick();
        Intent qr = shadowOf(home.get()).getNextStartedActivity();
        assertEquals(PayQrcodeActivity.class.getName(), qr.getComponent().getClassName());
        assertEquals(PayQrcodeActivity.QRCODE_HE_SUAN, qr.getIntExtra(PayQrcodeActivity.PAY_EXTRA, 0));

        watch.flags = new String[]{"ShowHeSuan", "SupportBusCard"};
        // Resending device info with SupportBusCard added updates the open tab without reopening
        // it.
        watch.sendDeviceInfo();
        assertEquals(View.VISIBLE, view(R.id.card_bus_charge).getVisibility());
        // Reads the signature the SDK compares against from its private static field, so the fake
        // com.tencent.mm package installed next passes the SDK's check.
        Field sig = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE");
        sig.setAccessible(true);
        PackageInfo wx = new PackageInfo();
        wx.packageName = "com.tencent.mm";
        wx.signatures = new Signature[]{new Signature((String) sig.get(null))};
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wx);
        // Registered on the authority the SDK queries, so the bus card's call reaches
        // WeChat.query.
        Robolectric.setupContentProvider(WeChat.class, "com.tencent.mm.sdk.comm.provider");
        view(R.id.card_bus_charge).performClick();
        // Exactly one call was recorded: method launchWXMiniprogram, with the app's wx_appid, the
        // mini program name, its page path, type 0 and an empty last argument.
        assertEquals(Arrays.asList("launchWXMiniprogram [" + home.get().getString(R.string.wx_appid) + ", gh_placeholder, pages/index/index, 0, ]"), WeChat.asked);
    }

    private int iconImage() {
        // The resource id the icon's drawable was created from tells the two blink images apart.
        return shadowOf(((ImageView) view(R.id.img_device_instructions)).getDrawable()).getCreatedFromResId();
    }

    @Test
    @Config(qualifiers = "zh-rCN") // the home screen then fetches the instruction URL
    public void instructionsIconBlinksTenSecondsWhileConnectedAndOpensTheManual() throws Exception {
        openDeviceTab(true);
        assertEquals(View.VISIBLE, view(R.id.img_device_instructions).getVisibility());
        // While paused, the icon shows the plain image; the twelve seconds below are counted from
        // the resume.
        home.pause();
        assertEquals(R.mipmap.equipment_manual_icon, iconImage());
        home.resume();
        List<Integer> seen = new ArrayList<>(), expected = new ArrayList<>();
        // Each step advances one second. For s = 1, 3, 5, 7 and 9 the icon shows
        // equipment_manual_icon1; for s = 2, 4, 6 and 8, and from 10 to 12, it shows the plain
        // icon. For example, s = 9 is odd and below 10, so icon1; s = 11 is not below 10, so
        // plain. The blink therefore alternates each second and stops after ten.
        for (int s = 1; s <= 12; s++) {
            shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
            seen.add(iconImage());
            expected.add(s < 10 && s % 2 == 1 ? R.mipmap.equipment_manual_icon1 : R.mipmap.equipment_manual_icon);
        }
        assertEquals(expected, seen);

        installBrowser();
        // The URL arrives from the server off the main thread; the tap opens the base URL plus
        // "app/manual" in the installed browser.
        AppTesting.await(() -> !MySPUtils.getEquipmentInstructionUrl().isEmpty());
        view(R.id.img_device_instructions).performClick();
        assertEquals(Uri.parse(xfkj.fitpro.api.HttpHelper.getBaseUrl() + "app/manual"), nextStarted().getData());
    }
}

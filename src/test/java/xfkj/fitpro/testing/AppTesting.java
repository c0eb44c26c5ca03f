package xfkj.fitpro.testing;

import static org.junit.Assert.assertTrue;

import android.os.Looper;
import android.widget.TextView;
import android.widget.Toast;

import java.util.function.BooleanSupplier;

import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import xfkj.fitpro.stub.server.FitProServer;

/** Shared test set-up: the server stand-in on a free loopback port, and waiting for answers from other threads. */
public final class AppTesting {
    /**
     * Static, so every test class in the same JVM shares one server and the data stored on it.
     */
    private static FitProServer server;

    private AppTesting() {
    }

    /** Starts the server stand-in once and points the app at it; call it from @BeforeClass (before the app starts). */
    public static FitProServer server() throws Exception {
        if (server == null) {
            // Port 0 lets the system choose a free port.
            server = new FitProServer(0);
            server.start();
        }
        // The property is set on every call, even when the server is reused.
        System.setProperty("fitpro.server", server.getBaseUrl());
        return server;
    }

    /** Runs the main looper until the condition holds (answers come from io threads), failing after 5 s. */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        // Up to 250 rounds of 20 ms, about 5 s, each one running pending main-looper work first.
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // A final idle and check, so a condition that became true during the last sleep still
        // passes.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** The text of the latest toast (blankj's ToastUtils shows it in a view of its own), or null. */
    public static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null) return null;
        // When the toast has no view of its own, its text comes from the shadow instead.
        return toast.getView() == null ? ShadowToast.getTextOfLatestToast()
                : ((TextView) toast.getView().findViewById(android.R.id.message)).getText().toString();
    }
}

/*
 * Clears static state held by four libraries, using reflection on their private fields, before the
 * app's own start-up runs.
 */
package xfkj.fitpro.testing;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.blankj.utilcode.util.SPUtils;

import no.nordicsemi.android.dfu.DfuServiceListenerHelper;


import org.greenrobot.eventbus.EventBus;

import java.lang.reflect.Field;
import java.util.Map;

import xfkj.fitpro.application.MyApplication;

/**
 * The app as each test starts it (robolectric.properties): MyApplication, after dropping what static singletons
 * still hold from the previous test's app (blankj's SharedPreferences; EventBus, LocalBroadcastManager and Nordic's
 * DFU listener receiver with that test's screens), so each test begins fresh.
 */
public class TestApplication extends MyApplication {
    @Override
    public void onCreate() {
        try {
            ((Map<?, ?>) field(SPUtils.class, "SP_UTILS_MAP").get(null)).clear();
            field(EventBus.class, "defaultInstance").set(null, null);
            field(LocalBroadcastManager.class, "mInstance").set(null, null);
            field(DfuServiceListenerHelper.class, "mProgressBroadcastReceiver").set(null, null);
        } catch (ReflectiveOperationException e) {
            // A renamed or missing field stops the app start here, so old state never reaches a
            // test unnoticed.
            throw new IllegalStateException(e);
        }
        // This runs last, so whatever MyApplication.onCreate sets up goes into the cleared state.
        super.onCreate();
    }

    private static Field field(Class<?> type, String name) throws NoSuchFieldException {
        // Only the given class is searched, not its supertypes; get and set take a null receiver
        // because these fields are static.
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }
}

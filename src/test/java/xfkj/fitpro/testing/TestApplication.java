package xfkj.fitpro.testing;

import com.blankj.utilcode.util.SPUtils;

import java.lang.reflect.Field;
import java.util.Map;

import xfkj.fitpro.application.MyApplication;

/**
 * The app as each test starts it (robolectric.properties): MyApplication, after dropping the preferences that
 * blankj's SPUtils still holds from the previous test's app, so each test begins with fresh settings.
 */
public class TestApplication extends MyApplication {
    @Override
    public void onCreate() {
        try {
            Field cache = SPUtils.class.getDeclaredField("SP_UTILS_MAP");
            cache.setAccessible(true);
            ((Map<?, ?>) cache.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        super.onCreate();
    }
}

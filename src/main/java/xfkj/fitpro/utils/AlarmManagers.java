/*
 * Checks whether the app may schedule exact alarms, which Android 12 (S) put behind a user-granted
 * setting, and sends the user to that setting.
 */
package xfkj.fitpro.utils;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.Utils;

/**
 * The exact-alarm permission (Android 12+) that the watch's payment code needs.
 */
public class AlarmManagers {

    public static boolean hasRequirePermission() {
        // Earlier versions have no such setting, so the right always counts as granted.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
            return true;
        }
        AlarmManager am = (AlarmManager) Utils.getApp().getSystemService(Context.ALARM_SERVICE);
        return am.canScheduleExactAlarms();
    }

    public static void requireAlarmPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // Opens the system page for this package; below S nothing happens.
            Intent intent = new Intent(Settings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM,
                    Uri.parse("package:" + Utils.getApp().getPackageName()));
            ActivityUtils.startActivity(intent);
        }
    }
}

/*
 * Maps a battery percent to a level from 0 to 4.
 */
package xfkj.fitpro.utils;

public class BatteryConvertUtils {

    /**
     * Battery percent to a level 0..4 (quarters, rounded up): 0 -> 0, 1..25 -> 1, 76..100 -> 4.
     */
    public static int convertBattery(int percent) {
        // Out-of-range input is clamped: 120 gives 4, -5 gives 0.
        return Math.max(0, Math.min(4, (percent + 24) / 25));
    }
}

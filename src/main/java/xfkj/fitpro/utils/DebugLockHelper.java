/*
 * Counts taps within a time window and runs a callback on the fifth; the passed flag lives in
 * memory in one shared instance.
 */
package xfkj.fitpro.utils;

/**
 * Guards the debug page: 5 taps within 2 s unlock it; once passed it opens directly until the
 * app restarts.
 */
public class DebugLockHelper {
    private static final int TAPS = 5;
    private static final long WINDOW_MS = 2000;
    private static final DebugLockHelper INSTANCE = new DebugLockHelper();

    private boolean passed;
    private int taps;
    private long firstTapTime;

    public static DebugLockHelper getInstance() {
        return INSTANCE;
    }

    public boolean isDirectEnterDebug() {
        return passed;
    }

    public void click(Runnable onUnlock) {
        long now = System.currentTimeMillis();
        // The window starts at the first tap: taps at 0, 500, 1000, 1500 and 1900 ms unlock, but a
        // tap 2100 ms after the first starts a new count.
        if (taps == 0 || now - firstTapTime > WINDOW_MS) {
            taps = 0;
            firstTapTime = now;
        }
        if (++taps >= TAPS) {
            taps = 0;
            onUnlock.run();
        }
    }

    public void passPwd() {
        passed = true;
    }
}

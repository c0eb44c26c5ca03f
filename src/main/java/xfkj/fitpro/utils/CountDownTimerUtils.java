/*
 * Holds a duration and an interval (1000 ms unless set) and builds a fresh CountDownTimer from
 * them on each start, keeping only the latest one.
 */
package xfkj.fitpro.utils;

import android.os.CountDownTimer;

/**
 * A countdown set up once and started when needed (the reset-password wait); each start begins
 * a new countdown and drops the previous one.
 */
public class CountDownTimerUtils {
    private long millisInFuture;
    private long countDownInterval = 1000L;
    private CountDownTimer timer;

    public static CountDownTimerUtils getCountDownTimer() {
        // Each call gives a new, independent instance, not a shared one.
        return new CountDownTimerUtils();
    }

    public void setMillisInFuture(long millisInFuture) {
        this.millisInFuture = millisInFuture;
    }

    public void setCountDownInterval(long countDownInterval) {
        this.countDownInterval = countDownInterval;
    }

    public void start() {
        // Cancelling first keeps two countdowns from running at once; setters take effect only at
        // the next start.
        if (timer != null) {
            timer.cancel();
        }
        timer = new CountDownTimer(millisInFuture, countDownInterval) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                // Ticks do nothing; finishing only forgets the timer.
                timer = null;
            }
        }.start();
    }
}

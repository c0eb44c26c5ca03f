/*
 * Immutable pair of values. Neither can change, so each progress report needs its own event, and
 * listeners should branch on status before trusting progress.
 */
package xfkj.fitpro.event;

/**
 * Telink OTA progress: status 0 started, 1 running, 2 succeeded, 3 failed; progress in percent.
 */
public class TelinkOTAUpdateStatusEvent {
    private final int status;
    private final int progress;

    public TelinkOTAUpdateStatusEvent(int status, int progress) {
        this.status = status;
        this.progress = progress;
    }

    public int getStatus() {
        return status;
    }

    public int getProgress() {
        return progress;
    }
}

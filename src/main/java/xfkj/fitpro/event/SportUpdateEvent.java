package xfkj.fitpro.event;

/**
 * A sport record of this mode was saved.
 */
public class SportUpdateEvent {
    private final int mode;

    public SportUpdateEvent(int mode) {
        this.mode = mode;
    }

    public int getMode() {
        return mode;
    }
}

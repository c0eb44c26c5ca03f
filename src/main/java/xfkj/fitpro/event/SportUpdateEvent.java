/*
 * The mode argument is dropped, so the event works as a bare signal.
 */
package xfkj.fitpro.event;

/**
 * A sport record of this mode was saved. Nothing reads the mode back, so the event keeps none.
 */
public class SportUpdateEvent {

    public SportUpdateEvent(int mode) {
    }
}

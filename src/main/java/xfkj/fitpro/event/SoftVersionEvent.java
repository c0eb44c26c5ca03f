/*
 * The constructor discards both arguments, so listeners learn only that a read happened.
 */
package xfkj.fitpro.event;

/**
 * The watch's software revision was read; fromCache tells whether it was read from the stored value
 * rather than from the watch. Nothing reads either back, so the event keeps neither.
 */
public class SoftVersionEvent {

    public SoftVersionEvent(String version, boolean fromCache) {
    }
}

/*
 * Carries no data; its arrival alone tells listeners to check the flags again.
 */
package xfkj.fitpro.event;

/**
 * The watch's feature flags changed; the device page shows or hides its items again.
 */
public class HideItemEvent {
    @Override
    public String toString() {
        return "HideItemEvent";
    }
}

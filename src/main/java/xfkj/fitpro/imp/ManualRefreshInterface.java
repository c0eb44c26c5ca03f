/*
 * Callback for whoever shows or hides the manual entry; isShow is boxed and may be null.
 */
package xfkj.fitpro.imp;

public interface ManualRefreshInterface {
    void refreshManualEntry(Boolean isShow);
}

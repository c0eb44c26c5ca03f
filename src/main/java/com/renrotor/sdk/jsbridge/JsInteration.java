/*
 * Object exposed to a WebView's JavaScript; postMessage forwards each action string to the
 * registered listener.
 */
package com.renrotor.sdk.jsbridge;

import android.webkit.JavascriptInterface;

/** Bridge for the game page: window.android.postMessage(action) hands the action to the listener. */
public class JsInteration {
    private OnJSCallListener listener;

    public void setListener(OnJSCallListener listener) {
        this.listener = listener;
    }

    /**
     * Only methods with this annotation can be called from the page's script, and calls arrive on
     * the WebView's bridge thread, not on the UI thread.
     */
    @JavascriptInterface
    public void postMessage(String action) {
        // A message that arrives before a listener is set is dropped.
        if (listener != null) listener.onJSCall(action);
    }

    public interface OnJSCallListener {
        void onJSCall(String action);
    }
}

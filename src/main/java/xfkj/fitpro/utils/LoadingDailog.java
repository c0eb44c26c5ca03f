/*
 * Builds a loading dialog in code: a progress spinner with optional text beside it, optionally
 * shown at once and dismissed after a delay. The Builder collects the message and cancelable flag,
 * and create assembles the views and applies them.
 */
package xfkj.fitpro.utils;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A loading dialog: a spinner with an optional message.
 */
public class LoadingDailog extends Dialog {

    public LoadingDailog(Context context) {
        super(context);
    }

    public static class Builder {
        private final Context context;
        private String message;
        private boolean cancelable = true;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        /**
         * @param show           show the dialog now
         * @param dismissAfterMs dismiss it after this many ms (0: stays until dismissed)
         */
        public LoadingDailog create(boolean show, int dismissAfterMs) {
            LoadingDailog dialog = new LoadingDailog(context);
            // 16 dp in pixels: at density 2.0 this is 32 px.
            int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
            LinearLayout layout = new LinearLayout(context);
            layout.setGravity(Gravity.CENTER_VERTICAL);
            layout.setPadding(pad, pad, pad, pad);
            layout.addView(new ProgressBar(context));
            // Without a message the dialog holds only the spinner.
            if (message != null) {
                TextView tv = new TextView(context);
                tv.setText(message);
                tv.setPadding(pad, 0, 0, 0);
                layout.addView(tv);
            }
            // The title feature must be dropped before the content is set, or Android refuses the
            // request.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(layout);
            dialog.setCancelable(cancelable);
            // Touching outside never closes it; back closes it only when cancelable.
            dialog.setCanceledOnTouchOutside(false);
            if (show) {
                dialog.show();
            }
            if (dismissAfterMs > 0) {
                // The delayed dismiss runs on the main thread even when the dialog was never
                // shown.
                new Handler(Looper.getMainLooper()).postDelayed(dialog::dismiss, dismissAfterMs);
            }
            return dialog;
        }
    }
}

/*
 * Keeps the current loading dialog in one static field: each show first dismisses and forgets the
 * previous dialog, and hideDialog does the same on the main thread. correctDialog only restyles
 * the buttons of an AlertDialog and shares no state with the rest.
 */
package xfkj.fitpro.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.util.TypedValue;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.blankj.utilcode.util.ThreadUtils;

import xfkj.fitpro.R;

/**
 * The one loading dialog of the app (at most one shown at a time), and the look of the
 * confirm dialogs' buttons.
 */
public class DialogHelper {
    private static LoadingDailog sDialog;

    public static void showDialog(Context context, int resId) {
        showDialog(context, context.getString(resId));
    }

    public static void showDialog(Context context, String msg) {
        // No timeout, and the user may cancel it.
        showDialog(context, msg, 0, true);
    }

    /**
     * @param timeoutMs the dialog goes away by itself after this many ms (0: never)
     */
    public static void showDialog(Context context, String msg, int timeoutMs, boolean cancelable) {
        // Runs on the caller's thread, unlike hideDialog.
        dismiss();
        sDialog = new LoadingDailog.Builder(context).setMessage(msg).setCancelable(cancelable).create(true, timeoutMs);
    }

    /**
     * May be called from any thread; the dialog is dismissed on the main thread.
     */
    public static void hideDialog() {
        ThreadUtils.runOnUiThread(DialogHelper::dismiss);
    }

    private static void dismiss() {
        if (sDialog != null) {
            // The dialog may already be closed, by its own timeout or by the user cancelling it,
            // while the field still holds it.
            if (sDialog.isShowing()) {
                sDialog.dismiss();
            }
            sDialog = null;
        }
    }

    /**
     * Gives the buttons of a shown dialog the theme colour and a readable size.
     */
    public static void correctDialog(AlertDialog dialog) {
        int color = ContextCompat.getColor(dialog.getContext(), R.color.theme_color);
        for (int which : new int[]{DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE,
                DialogInterface.BUTTON_NEUTRAL}) {
            // getButton gives null for a button the dialog lacks, or before the dialog is shown,
            // so this works only after show.
            Button button = dialog.getButton(which);
            if (button != null) {
                button.setTextColor(color);
                button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            }
        }
    }
}

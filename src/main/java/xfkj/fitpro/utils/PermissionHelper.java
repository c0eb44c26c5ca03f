/*
 * Wraps blankj PermissionUtils so that a rationale dialog comes before the system permission
 * prompt. showPermissionDialogRequestPermissions checks the grant state first. Only when a
 * permission is missing does it show showPermissionDialog, whose confirm button starts the request
 * with the caller's callback. Cancel just dismisses the dialog, and the callback is not called.
 */
package xfkj.fitpro.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;

import androidx.appcompat.app.AlertDialog;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.PermissionUtils;
import com.blankj.utilcode.util.StringUtils;

import xfkj.fitpro.R;

/**
 * Explains why a permission is needed before the system asks for it.
 */
public class PermissionHelper {

    /**
     * True on API 33 (TIRAMISU) and later.
     */
    public static boolean isGreaterOrEqualAndroid13() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU;
    }

    /**
     * @param context the dialog's context; null means the top activity
     * @param onOk    runs when the user agrees (it asks for the permission)
     */
    public static void showPermissionDialog(Context context, DialogInterface.OnClickListener onOk,
                                            String title, String content) {
        new AlertDialog.Builder(context != null ? context : ActivityUtils.getTopActivity())
                .setTitle(title)
                .setMessage(content)
                .setNegativeButton(R.string.cancel_txt, null)
                .setPositiveButton(R.string.confirm_txt, onOk)
                .show();
    }

    /**
     * Asks for the permissions after a dialog giving the reason; when all are granted already, the
     * callback's onGranted runs at once.
     */
    public static void showPermissionDialogRequestPermissions(PermissionUtils.SimpleCallback callback,
                                                              String reason, String... permissions) {
        // isGranted holds only when every listed permission is granted. In that case no dialog
        // appears and onGranted runs synchronously on the calling thread.
        if (PermissionUtils.isGranted(permissions)) {
            callback.onGranted();
            return;
        }
        // The request is built inside the click listener, so the system prompt appears only after
        // the user confirms. The dialog title is always the tips_txt string.
        showPermissionDialog(null, (dialog, which) -> PermissionUtils.permission(permissions).callback(callback).request(),
                StringUtils.getString(R.string.tips_txt), reason);
    }
}

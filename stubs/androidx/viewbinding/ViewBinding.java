// Replacement for androidx.viewbinding:viewbinding (ViewBinding), which is not served here.
package androidx.viewbinding;

import android.view.View;

import androidx.annotation.NonNull;

/**
 * A class holding the views of one layout.
 */
public interface ViewBinding {
    @NonNull
    View getRoot();
}

/*
 * Screen whose only own behaviour is giving SimpleTitleActivity its debug-function title.
 */
package xfkj.fitpro.activity.debug;

import xfkj.fitpro.R;
import xfkj.fitpro.base.SimpleTitleActivity;

public class DebugFunctionActivity extends SimpleTitleActivity {
    @Override
    protected int titleRes() {
        return R.string.title_debug_function;
    }
}

/*
 * Screen whose only own behaviour is giving SimpleTitleActivity the upgrade title.
 */
package xfkj.fitpro.activity;

import xfkj.fitpro.R;
import xfkj.fitpro.base.SimpleTitleActivity;

public class UpdateOtaActivity extends SimpleTitleActivity {
    @Override
    protected int titleRes() {
        return R.string.upgrade_txt;
    }
}

/*
 * Screen whose only own behaviour is giving SimpleTitleActivity its skin-change title.
 */
package xfkj.fitpro.activity;

import xfkj.fitpro.R;
import xfkj.fitpro.base.SimpleTitleActivity;

public class SkinChangeActivity extends SimpleTitleActivity {
    @Override
    protected int titleRes() {
        return R.string.title_skin_change;
    }
}

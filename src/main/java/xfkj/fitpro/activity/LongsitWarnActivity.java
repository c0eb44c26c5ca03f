/*
 * Screen whose only own behaviour is giving SimpleTitleActivity its long-sit warning title.
 */
package xfkj.fitpro.activity;

import xfkj.fitpro.R;
import xfkj.fitpro.base.SimpleTitleActivity;

public class LongsitWarnActivity extends SimpleTitleActivity {
    @Override
    protected int titleRes() {
        return R.string.title_long_sit;
    }
}

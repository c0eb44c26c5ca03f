/*
 * Screen whose only own behaviour is giving SimpleTitleActivity the about title.
 */
package xfkj.fitpro.activity;

import xfkj.fitpro.R;
import xfkj.fitpro.base.SimpleTitleActivity;

public class AboutActivity extends SimpleTitleActivity {
    @Override
    protected int titleRes() {
        return R.string.title_about;
    }
}

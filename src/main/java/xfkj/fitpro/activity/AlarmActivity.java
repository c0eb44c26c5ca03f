/*
 * Screen whose only own behaviour is giving SimpleTitleActivity the alarm title.
 */
package xfkj.fitpro.activity;

import xfkj.fitpro.R;
import xfkj.fitpro.base.SimpleTitleActivity;

public class AlarmActivity extends SimpleTitleActivity {
    @Override
    protected int titleRes() {
        return R.string.title_alarm;
    }
}

/*
 * Screen whose only own behaviour is giving SimpleTitleActivity its sport-history title.
 */
package xfkj.fitpro.activity.motion;

import xfkj.fitpro.R;
import xfkj.fitpro.base.SimpleTitleActivity;

public class SportHistoryActivity extends SimpleTitleActivity {
    @Override
    protected int titleRes() {
        return R.string.title_sport_history;
    }
}

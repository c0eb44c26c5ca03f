/*
 * Screen whose only own behaviour is giving SimpleTitleActivity its feedback title.
 */
package xfkj.fitpro.activity.feedback;

import xfkj.fitpro.R;
import xfkj.fitpro.base.SimpleTitleActivity;

public class FeedbackListActivity extends SimpleTitleActivity {
    @Override
    protected int titleRes() {
        return R.string.title_feedback;
    }
}

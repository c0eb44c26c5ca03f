/*
 * Screen whose only own behaviour is giving SimpleTitleActivity its pay-choice title.
 */
package xfkj.fitpro.activity.pay;

import xfkj.fitpro.R;
import xfkj.fitpro.base.SimpleTitleActivity;

public class PayChoiseActivity extends SimpleTitleActivity {
    @Override
    protected int titleRes() {
        return R.string.title_pay_choise;
    }
}

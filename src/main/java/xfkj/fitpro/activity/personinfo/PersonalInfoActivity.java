/*
 * Screen whose only own behaviour is giving SimpleTitleActivity its personal-info title.
 */
package xfkj.fitpro.activity.personinfo;

import xfkj.fitpro.R;
import xfkj.fitpro.base.SimpleTitleActivity;

public class PersonalInfoActivity extends SimpleTitleActivity {
    @Override
    protected int titleRes() {
        return R.string.title_personal_info;
    }
}

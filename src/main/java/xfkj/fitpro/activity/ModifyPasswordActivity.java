/*
 * Screen whose only own behaviour is giving SimpleTitleActivity its password-change title.
 */
package xfkj.fitpro.activity;

import xfkj.fitpro.R;
import xfkj.fitpro.base.SimpleTitleActivity;

public class ModifyPasswordActivity extends SimpleTitleActivity {
    @Override
    protected int titleRes() {
        return R.string.title_modify_password;
    }
}

/*
 * Screen whose only own behaviour is giving SimpleTitleActivity its message-settings title.
 */
package xfkj.fitpro.activity;

import xfkj.fitpro.R;
import xfkj.fitpro.base.SimpleTitleActivity;

public class MessageSettingActivity extends SimpleTitleActivity {
    @Override
    protected int titleRes() {
        return R.string.push_setting_txt;
    }
}

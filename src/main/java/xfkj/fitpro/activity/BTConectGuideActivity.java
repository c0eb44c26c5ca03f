/*
 * Screen whose only own behaviour is giving SimpleTitleActivity the pairing title.
 */
package xfkj.fitpro.activity;

import xfkj.fitpro.R;
import xfkj.fitpro.base.SimpleTitleActivity;

public class BTConectGuideActivity extends SimpleTitleActivity {
    @Override
    protected int titleRes() {
        return R.string.ble_pair;
    }
}

/*
 * Picks its title from the isUserProtocol extra; a missing extra means the user protocol, and
 * false means the private protocol.
 */
package xfkj.fitpro.activity;

import xfkj.fitpro.R;
import xfkj.fitpro.base.SimpleTitleActivity;

public class UserProtocolActivity extends SimpleTitleActivity {
    @Override
    protected int titleRes() {
        return getIntent().getBooleanExtra("isUserProtocol", true) ? R.string.user_protocol : R.string.private_protocol;
    }
}

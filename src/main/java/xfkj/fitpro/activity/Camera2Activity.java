/*
 * Screen whose only own behaviour is giving SimpleTitleActivity the photo title.
 */
package xfkj.fitpro.activity;

import xfkj.fitpro.R;
import xfkj.fitpro.base.SimpleTitleActivity;

public class Camera2Activity extends SimpleTitleActivity {
    @Override
    protected int titleRes() {
        return R.string.take_photos_txt;
    }
}

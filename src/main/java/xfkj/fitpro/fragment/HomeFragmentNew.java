/*
 * Home tab whose only behaviour of its own is supplying its title from string resources.
 */
package xfkj.fitpro.fragment;

import xfkj.fitpro.R;
import xfkj.fitpro.base.SimpleTitleFragment;

public class HomeFragmentNew extends SimpleTitleFragment {
    @Override
    protected CharSequence title() {
        return getString(R.string.title_home);
    }
}

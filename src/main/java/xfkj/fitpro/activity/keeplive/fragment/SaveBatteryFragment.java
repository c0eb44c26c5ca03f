/*
 * Keep-live page whose title is item 2 of keep_live_permission_app_arrays.
 */
package xfkj.fitpro.activity.keeplive.fragment;

import xfkj.fitpro.R;
import xfkj.fitpro.base.SimpleTitleFragment;

public class SaveBatteryFragment extends SimpleTitleFragment {
    public static SaveBatteryFragment newInstance() {
        return new SaveBatteryFragment();
    }

    @Override
    protected CharSequence title() {
        // The index ties this fragment to the array order, so reordering the array changes its
        // title.
        return getResources().getStringArray(R.array.keep_live_permission_app_arrays)[2];
    }
}

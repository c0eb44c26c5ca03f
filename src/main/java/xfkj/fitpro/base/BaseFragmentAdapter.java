/*
 * Backs a ViewPager with a fragment list supplied by the caller, one page per position.
 */
package xfkj.fitpro.base;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pages over a fixed list of fragments; the caller names the tabs itself.
 */
public class BaseFragmentAdapter extends FragmentPagerAdapter {
    private final List<Fragment> mFragments;

    public BaseFragmentAdapter(FragmentManager fm, List<Fragment> fragments) {
        // With this behavior only the page on screen is resumed; neighbours the pager keeps alive
        // are held at started.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        mFragments = fragments;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        // Called only when the FragmentManager has no fragment for this position yet, so the
        // list's order must stay fixed for the adapter's lifetime.
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }
}

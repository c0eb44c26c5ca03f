/*
 * Shows three fragments (AutoStartFragment, NotifiPermFragment, SaveBatteryFragment) as tabbed
 * pages of a ViewPager, headed by the device manufacturer name from DeviceUtils. initData builds
 * the fragment list, sets the adapter, adds the tabs and links them to the pager. Opening the
 * screen also stores false under "first_enter_keep_page" in SPUtils.
 */
package xfkj.fitpro.activity.keeplive;

import android.os.Bundle;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.blankj.utilcode.util.DeviceUtils;
import com.blankj.utilcode.util.SPUtils;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

import xfkj.fitpro.R;
import xfkj.fitpro.activity.keeplive.fragment.AutoStartFragment;
import xfkj.fitpro.activity.keeplive.fragment.NotifiPermFragment;
import xfkj.fitpro.activity.keeplive.fragment.SaveBatteryFragment;
import xfkj.fitpro.base.BaseFragmentAdapter;
import xfkj.fitpro.base.NewBaseActivity;

public class BackPermissionSettingsActivity extends NewBaseActivity {

    TextView tvDeviceFactoryName;

    TabLayout mTabLayout;

    ViewPager mViewPager;
    private BaseFragmentAdapter mAdapterViewPager;
    private String[] mTitles;

    @Override
    public void initData(Bundle savedInstanceState) {
        setTitle(getString(R.string.system_perm_settings));
        List<Fragment> fragments = new ArrayList<>();
        // The order of this list fixes the page order. The tab titles are read from the string
        // array at indexes 0 to 2 to match it, so the array needs at least three entries.
        fragments.add(AutoStartFragment.newInstance());
        fragments.add(NotifiPermFragment.newInstance());
        fragments.add(SaveBatteryFragment.newInstance());
        tvDeviceFactoryName.setText(DeviceUtils.getManufacturer());
        mAdapterViewPager = new BaseFragmentAdapter(getSupportFragmentManager(), fragments);
        mViewPager.setAdapter(mAdapterViewPager);

        //tabLayout
        mTitles = getResources().getStringArray(R.array.keep_live_permission_app_arrays);
        mTabLayout.addTab(mTabLayout.newTab().setText(mTitles[0]));
        mTabLayout.addTab(mTabLayout.newTab().setText(mTitles[1]));
        mTabLayout.addTab(mTabLayout.newTab().setText(mTitles[2]));
        // setupWithViewPager rebuilds the tabs from the pager adapter, replacing the three tabs
        // added just above.
        mTabLayout.setupWithViewPager(mViewPager);

        // The titles are set again after linking because the rebuilt tabs take their text from the
        // adapter. getTabAt returns null if the adapter has fewer than three pages.
        mTabLayout.getTabAt(0).setText(mTitles[0]);
        mTabLayout.getTabAt(1).setText(mTitles[1]);
        mTabLayout.getTabAt(2).setText(mTitles[2]);

        mTabLayout.setTabIndicatorFullWidth(false);

        // Written as false every time this screen opens, whichever page the user leaves on.
        SPUtils.getInstance().put("first_enter_keep_page", false);
    }

    @Override
    public void initListener() {

    }

    @Override
    protected void initViews() {
        super.initViews();
        this.tvDeviceFactoryName= findViewById(R.id.tv_device_factory_name);
        this.mTabLayout= findViewById(R.id.tabLayout);
        this.mViewPager= findViewById(R.id.viewPager);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_back_permission_settings;
    }
}

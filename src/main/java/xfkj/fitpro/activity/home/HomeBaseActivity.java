/*
 * Runs the parent's initValues and only then starts LeService, so the link starts once the home
 * values exist; each subclass names its map screen.
 */
package xfkj.fitpro.activity.home;

import xfkj.fitpro.service.LeService;

/**
 * The home screens: the home logic of activity.MenusActivity plus the watch link, started once
 * the home values are set.
 */
public abstract class HomeBaseActivity extends xfkj.fitpro.activity.MenusActivity {

    @Override
    protected void initValues() {
        super.initValues();
        LeService.start(this);
    }

    protected abstract Class<?> getMapActivity();
}

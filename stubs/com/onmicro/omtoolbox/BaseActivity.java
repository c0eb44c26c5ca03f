package com.onmicro.omtoolbox;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import org.greenrobot.eventbus.EventBus;

/**
 * Replacement for the omtoolbox library's BaseActivity (the library is not served): an AppCompat activity that
 * sets up its top bar once the content is set and, when useEventBus() says so, is registered on EventBus while
 * it lives.
 */
public abstract class BaseActivity extends AppCompatActivity {

    public abstract void initTopBar();

    public boolean useEventBus() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (useEventBus()) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        initTopBar();
    }

    @Override
    protected void onDestroy() {
        if (useEventBus()) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }
}

/*
 * Gives the older screens a fixed setup order and ties an EventBus subscription to the activity's
 * lifetime. The subscription is registered in onCreate before any hook runs and unregistered in
 * onDestroy.
 */
package xfkj.fitpro.base;

import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Older base: getLayoutToView(), initValues(), initViews(), setViewsFunction(), setViewsListener()
 * in that order, and an EventBus subscription for the activity's lifetime.
 */
public abstract class BaseActivity extends AppCompatActivity {
    protected Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        // Registering needs at least one @Subscribe method, which onMessageEvent supplies; because
        // it takes Object, every posted event is delivered to it on the main thread.
        EventBus.getDefault().register(this);
        getLayoutToView();
        initValues();
        initViews();
        setViewsFunction();
        setViewsListener();
    }

    @Override
    protected void onDestroy() {
        // Unregistering before super.onDestroy stops events from reaching a screen being torn
        // down.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    protected abstract void getLayoutToView();

    protected abstract void initValues();

    protected abstract void initViews();

    protected abstract void setViewsFunction();

    protected abstract void setViewsListener();

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(Object obj) {
    }
}

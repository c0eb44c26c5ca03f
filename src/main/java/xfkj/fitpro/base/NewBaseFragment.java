/*
 * Gives the tab fragments a view lifecycle with setup hooks, ButterKnife binding, a main-thread
 * message handler and an EventBus subscription, all tied to the time the view exists. onCreateView
 * inflates and binds, and onViewCreated runs the hooks and then subscribes. onDestroyView undoes
 * each of these steps, so a fragment whose view is recreated goes through the whole cycle again.
 * initImmersionBar runs whenever the fragment becomes both resumed and not hidden.
 */
package xfkj.fitpro.base;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * Base of the tab fragments: inflates getLayoutId(), binds its _ViewBinding, then initViews(),
 * initData() and initListener(). While the view exists it receives EventBus events in
 * onMessageEvent and messages of mHandler in localHandleMessage.
 */
public abstract class NewBaseFragment extends Fragment {
    /**
     * Holds the runtime subclass name, so log tags differ per page.
     */
    protected String TAG = getClass().getSimpleName();
    protected Context mContext;
    /**
     * Runs on the main looper; returning true marks each message handled, so the Handler's own
     * handleMessage is never reached.
     */
    protected Handler mHandler = new Handler(Looper.getMainLooper(), msg -> {
        localHandleMessage(msg);
        return true;
    });
    private View mRootView;
    private Unbinder mUnbinder;
    /**
     * True from onViewCreated until onDestroyView; subclasses can check it through isCreate()
     * before touching views from late callbacks.
     */
    private boolean isCreate;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        mRootView = inflater.inflate(getLayoutId(), container, false);
        // The returned Unbinder is kept so onDestroyView can clear the bound view fields.
        mUnbinder = ButterKnife.bind(this, mRootView);
        return mRootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        isCreate = true;
        initViews();
        initData(savedInstanceState);
        initListener();
        // Subscribing last means no event arrives before the setup hooks have run.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // A fragment switched with hide and show stays resumed while hidden, so both this and
        // onHiddenChanged check both states and apply the bar only to the page actually on screen.
        if (!isHidden()) {
            initImmersionBar();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden && isResumed()) {
            initImmersionBar();
        }
    }

    @Override
    public void onDestroyView() {
        isCreate = false;
        EventBus.getDefault().unregister(this);
        // Pending and delayed messages are dropped so none reach localHandleMessage after the view
        // is gone.
        mHandler.removeCallbacksAndMessages(null);
        if (mUnbinder != null) {
            mUnbinder.unbind();
            mUnbinder = null;
        }
        super.onDestroyView();
    }

    public abstract int getLayoutId();

    public abstract void initData(Bundle savedInstanceState);

    public abstract void initListener();

    public abstract void initImmersionBar();

    protected void initViews() {
    }

    protected void localHandleMessage(Message msg) {
    }

    /**
     * The EventBus entry; a subclass that declares its own onMessageEvent2 overrides it, so each event
     * reaches onMessageEvent once.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent2(Object event) {
        onMessageEvent(event);
    }

    public void onMessageEvent(Object event) {
    }

    /**
     * Reads from the inflated root, so it works only between onCreateView and the view's
     * destruction; before onCreateView mRootView is null.
     */
    public <T extends View> T findViewById(int id) {
        return mRootView.findViewById(id);
    }

    protected boolean isCreate() {
        return isCreate;
    }
}

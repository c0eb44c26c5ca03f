/*
 * Gives the newer screens one setup order after setContentView and wires the optional shared title
 * bar. Immersive status-bar styling is opt-in through enableImmersionBar.
 */
package xfkj.fitpro.base;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.gyf.immersionbar.ImmersionBar;

import xfkj.fitpro.R;

/**
 * Base of the newer screens: sets getLayoutId(), then initViews(), initData() and initListener().
 * A title bar (layout_title_bar) in the layout gets its back button and title text wired here.
 */
public abstract class NewBaseActivity extends AppCompatActivity {
    protected Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        // The layout must be set before initViews, because its findViewById lookups would
        // otherwise find nothing.
        setContentView(getLayoutId());
        initViews();
        initData(savedInstanceState);
        initListener();
    }

    public abstract int getLayoutId();

    public abstract void initData(Bundle savedInstanceState);

    public abstract void initListener();

    /**
     * A subclass overriding this should call super to keep the back button closing the screen; a
     * layout without img_back simply gets no handler.
     */
    protected void initViews() {
        View back = findViewById(R.id.img_back);
        if (back != null) {
            back.setOnClickListener(v -> finish());
        }
    }

    /**
     * The base class never calls this, so a screen gets the dark status-bar text only if it calls
     * it itself, after its layout is set.
     */
    protected void enableImmersionBar() {
        ImmersionBar.with(this).keyboardEnable(true).statusBarDarkFont(true, 0.2f).init();
    }

    /**
     * Shows the title in the title bar; without one it falls back to the window title.
     */
    public void setTitle(String title) {
        // The lookup only succeeds after setContentView, so a call made before the layout step
        // falls back to the window title.
        TextView tvTitle = findViewById(R.id.tv_title);
        if (tvTitle != null) {
            tvTitle.setText(title);
        } else {
            super.setTitle(title);
        }
    }
}

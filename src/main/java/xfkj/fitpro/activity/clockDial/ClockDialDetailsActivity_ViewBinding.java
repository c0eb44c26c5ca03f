/*
 * Finds the clock dial details screen's views under a root view, stores them in fields of
 * ClockDialDetailsActivity, and sends taps on the switch-background and upgrade buttons to the
 * activity's handlers. The constructor does all the binding. unbind() nulls the fields and
 * detaches both listeners, and it may run only once. The two clickable views are kept here so that
 * their listeners can be removed later.
 */
package xfkj.fitpro.activity.clockDial;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import xfkj.fitpro.R;
import xfkj.fitpro.view.RxRunTextView;

public class ClockDialDetailsActivity_ViewBinding implements Unbinder {
  private ClockDialDetailsActivity target;

  /**
   * Kept only so that unbind() can detach the click listener set on this view.
   */
  private View btnSwitchBgView;

  private View btnUpgradeView;

  public ClockDialDetailsActivity_ViewBinding(ClockDialDetailsActivity target) {
    // Uses the window's decor view as the root, so every id is searched across the whole window
    // content.
    this(target, target.getWindow().getDecorView());
  }

  public ClockDialDetailsActivity_ViewBinding(final ClockDialDetailsActivity target,
      View source) {
    this.target = target;

    // Throws if the id is missing or the view is not of the given type; the description string
    // names the field in that error.
    target.mImgBack = Utils.findRequiredViewAsType(source, R.id.img_back, "field 'mImgBack'", ImageView.class);
    target.mToolbarBack = Utils.findRequiredViewAsType(source, R.id.toolbar_back, "field 'mToolbarBack'", RelativeLayout.class);
    target.mToolbarTitle = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'mToolbarTitle'", RxRunTextView.class);
    target.mImgLeft = Utils.findRequiredViewAsType(source, R.id.img_left, "field 'mImgLeft'", ImageView.class);
    target.mImgRight = Utils.findRequiredViewAsType(source, R.id.img_right, "field 'mImgRight'", ImageView.class);
    target.mBtnRight = Utils.findRequiredViewAsType(source, R.id.btn_right, "field 'mBtnRight'", Button.class);
    target.mImgBtnRight = Utils.findRequiredViewAsType(source, R.id.img_btn_right, "field 'mImgBtnRight'", ImageButton.class);
    target.mTvFinish = Utils.findRequiredViewAsType(source, R.id.tv_finish, "field 'mTvFinish'", TextView.class);
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mImgCurClockDial1 = Utils.findRequiredViewAsType(source, R.id.img_cur_clock_dial_1, "field 'mImgCurClockDial1'", ImageView.class);
    target.mImgCurClockDial2 = Utils.findRequiredViewAsType(source, R.id.img_cur_clock_dial_2, "field 'mImgCurClockDial2'", ImageView.class);
    // Looks up the view untyped first, so the same reference can be cast for the field and also
    // receive the click listener.
    View view = Utils.findRequiredView(source, R.id.btn_switch_bg, "field 'mBtnSwitchBg' and method 'onMBtnSwitchBgClicked'");
    target.mBtnSwitchBg = Utils.castView(view, R.id.btn_switch_bg, "field 'mBtnSwitchBg'", AppCompatButton.class);
    btnSwitchBgView = view;
    // The debouncing listener ignores quick repeat taps, so the handler does not run several times
    // for one burst of clicks.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMBtnSwitchBgClicked();
      }
    });
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
    // Reuses the same local variable; the switch-background view is already saved in its own
    // field.
    view = Utils.findRequiredView(source, R.id.btn_upgrade, "field 'mBtnUpgrade' and method 'onMBtnUpgradeClicked'");
    target.mBtnUpgrade = Utils.castView(view, R.id.btn_upgrade, "field 'mBtnUpgrade'", Button.class);
    btnUpgradeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMBtnUpgradeClicked();
      }
    });
    target.mLlCustomPic = Utils.findRequiredViewAsType(source, R.id.ll_custom_pic, "field 'mLlCustomPic'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    ClockDialDetailsActivity target = this.target;
    // A second unbind() fails here because the first call nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clears target before the field resets, so any later call hits the guard above.
    this.target = null;

    target.mImgBack = null;
    target.mToolbarBack = null;
    target.mToolbarTitle = null;
    target.mImgLeft = null;
    target.mImgRight = null;
    target.mBtnRight = null;
    target.mImgBtnRight = null;
    target.mTvFinish = null;
    target.mToolbar = null;
    target.mImgCurClockDial1 = null;
    target.mImgCurClockDial2 = null;
    target.mBtnSwitchBg = null;
    target.mRecyclerView = null;
    target.mBtnUpgrade = null;
    target.mLlCustomPic = null;

    // Dropping the listener releases the anonymous listener, which holds a reference to the
    // activity.
    btnSwitchBgView.setOnClickListener(null);
    btnSwitchBgView = null;
    btnUpgradeView.setOnClickListener(null);
    btnUpgradeView = null;
  }
}

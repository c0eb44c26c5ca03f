/*
 * Looks up the RecyclerView in the fragment's inflated layout and stores it in the fragment's
 * mRecyclerView field. unbind() later clears that field and this binder's own reference.
 */
package xfkj.fitpro.activity.clockDial.fragment;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import xfkj.fitpro.R;

public class ClockDialMoRenFragment_ViewBinding implements Unbinder {
  private ClockDialMoRenFragment target;

  public ClockDialMoRenFragment_ViewBinding(ClockDialMoRenFragment target, View source) {
    this.target = target;

    // If the layout has no view with this id, or that view is not a RecyclerView, the lookup
    // throws, and the quoted text names the field in the error message.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.RecyclerView, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    ClockDialMoRenFragment target = this.target;
    // A second unbind() finds target already null and throws instead of clearing anything again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
  }
}

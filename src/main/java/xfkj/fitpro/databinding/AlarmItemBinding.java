/*
 * Binds one alarm row layout with a RelativeLayout root. inflate builds the tree from
 * R.layout.alarm_item, and bind fetches the alarm_del_btn Button, the alarm_time TextView and the
 * weeks_box LinearLayout. Each inflate call creates a separate tree and binding, so one instance
 * holds one row's views.
 */
package xfkj.fitpro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import xfkj.fitpro.R;

public final class AlarmItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button alarmDelBtn;

  @NonNull
  public final TextView alarmTime;

  /**
   * This binding only looks up this container; it adds no children to it.
   */
  @NonNull
  public final LinearLayout weeksBox;

  private AlarmItemBinding(@NonNull RelativeLayout rootView, @NonNull Button alarmDelBtn,
      @NonNull TextView alarmTime, @NonNull LinearLayout weeksBox) {
    this.rootView = rootView;
    this.alarmDelBtn = alarmDelBtn;
    this.alarmTime = alarmTime;
    this.weeksBox = weeksBox;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AlarmItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AlarmItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only; attaching happens through addView when
    // attachToParent is true, which needs a non-null parent.
    View root = inflater.inflate(R.layout.alarm_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AlarmItemBinding bind(@NonNull View rootView) {
    // Leaves the block with the ID of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.alarm_del_btn;
      Button alarmDelBtn = ViewBindings.findChildViewById(rootView, id);
      if (alarmDelBtn == null) {
        break missingId;
      }

      id = R.id.alarm_time;
      TextView alarmTime = ViewBindings.findChildViewById(rootView, id);
      if (alarmTime == null) {
        break missingId;
      }

      id = R.id.weeks_box;
      LinearLayout weeksBox = ViewBindings.findChildViewById(rootView, id);
      if (weeksBox == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a RelativeLayout.
      return new AlarmItemBinding((RelativeLayout) rootView, alarmDelBtn, alarmTime, weeksBox);
    }
    // The numeric ID becomes a resource name so the NullPointerException message identifies the
    // absent view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

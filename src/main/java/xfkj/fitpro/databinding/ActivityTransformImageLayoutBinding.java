/*
 * Binds the transform-image layout. inflate builds the tree from
 * R.layout.activity_transform_image_layout and passes the root to bind, which looks up one
 * ImageView and four VerticalTextView children by ID. It stores them, with the LinearLayout root,
 * in final fields. Because the four text views share one type, the constructor's argument order
 * (date, heart rate, height, weight) is what keeps each field on its own view.
 */
package xfkj.fitpro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import xfkj.fitpro.R;
import xfkj.fitpro.view.VerticalTextView;

public final class ActivityTransformImageLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView image;

  @NonNull
  public final VerticalTextView tvDate;

  @NonNull
  public final VerticalTextView tvHeartRate;

  @NonNull
  public final VerticalTextView tvHeight;

  @NonNull
  public final VerticalTextView tvWeight;

  private ActivityTransformImageLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView image, @NonNull VerticalTextView tvDate,
      @NonNull VerticalTextView tvHeartRate, @NonNull VerticalTextView tvHeight,
      @NonNull VerticalTextView tvWeight) {
    this.rootView = rootView;
    this.image = image;
    this.tvDate = tvDate;
    this.tvHeartRate = tvHeartRate;
    this.tvHeight = tvHeight;
    this.tvWeight = tvWeight;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityTransformImageLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root is returned detached and without container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityTransformImageLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The tree is inflated unattached, so the parent only supplies layout params; attachToParent
    // true with a null parent fails at addView with NullPointerException.
    View root = inflater.inflate(R.layout.activity_transform_image_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityTransformImageLayoutBinding bind(@NonNull View rootView) {
    // Leaves the block with the ID of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.image;
      ImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.tv_date;
      VerticalTextView tvDate = ViewBindings.findChildViewById(rootView, id);
      if (tvDate == null) {
        break missingId;
      }

      id = R.id.tv_heart_rate;
      VerticalTextView tvHeartRate = ViewBindings.findChildViewById(rootView, id);
      if (tvHeartRate == null) {
        break missingId;
      }

      id = R.id.tv_height;
      VerticalTextView tvHeight = ViewBindings.findChildViewById(rootView, id);
      if (tvHeight == null) {
        break missingId;
      }

      id = R.id.tv_weight;
      VerticalTextView tvWeight = ViewBindings.findChildViewById(rootView, id);
      if (tvWeight == null) {
        break missingId;
      }

      // Throws ClassCastException when the root is not a LinearLayout.
      return new ActivityTransformImageLayoutBinding((LinearLayout) rootView, image, tvDate,
          tvHeartRate, tvHeight, tvWeight);
    }
    // The numeric ID is converted to its resource name so the exception identifies the absent
    // view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

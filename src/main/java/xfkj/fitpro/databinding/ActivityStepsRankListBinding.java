/*
 * Binds the steps-rank-list layout to typed view fields. inflate builds the tree from
 * R.layout.activity_steps_rank_list and hands its root to bind. bind resolves thirteen child views
 * by ID and passes them, with the root, to the private constructor. Fields are final and set once,
 * so an instance keeps the views of the tree it was bound to, and a new tree needs a new bind
 * call. A missing child ID, or a root that is not a LinearLayout, ends binding with an exception
 * instead of producing a half-filled object.
 */
package xfkj.fitpro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import xfkj.fitpro.R;
import xfkj.fitpro.view.polygon.view.PolygonImageView;

public final class ActivityStepsRankListBinding implements ViewBinding {
  /**
   * Root of the inflated tree, exposed through getRoot; typed as LinearLayout because bind casts
   * the root to that type.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * The views come in three parallel sets named One, Two and Three, each with an ImageView, a
   * PolygonImageView, a nickname TextView and a rank-number TextView. Fields and constructor
   * parameters run in alphabetical order (One, Three, Two), not numeric order.
   */
  @NonNull
  public final ImageView imgOne;

  @NonNull
  public final PolygonImageView imgOneTimes;

  @NonNull
  public final ImageView imgThree;

  @NonNull
  public final PolygonImageView imgThreeTimes;

  @NonNull
  public final ImageView imgTwo;

  @NonNull
  public final PolygonImageView imgTwoTimes;

  /**
   * Nothing in this class sets an adapter or layout manager on the list, so callers must configure
   * it after binding.
   */
  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final TextView tvNicknameOne;

  @NonNull
  public final TextView tvNicknameThree;

  @NonNull
  public final TextView tvNicknameTwo;

  @NonNull
  public final TextView tvRankNumOne;

  @NonNull
  public final TextView tvRankNumThree;

  @NonNull
  public final TextView tvRankNumTwo;

  /**
   * Parameters are positional and many share a type (three ImageViews, three PolygonImageViews,
   * six TextViews), so swapping two of them still compiles but wires a field to the wrong view;
   * the constructor is private, so bind creates every instance.
   */
  private ActivityStepsRankListBinding(@NonNull LinearLayout rootView, @NonNull ImageView imgOne,
      @NonNull PolygonImageView imgOneTimes, @NonNull ImageView imgThree,
      @NonNull PolygonImageView imgThreeTimes, @NonNull ImageView imgTwo,
      @NonNull PolygonImageView imgTwoTimes, @NonNull RecyclerView recyclerView,
      @NonNull TextView tvNicknameOne, @NonNull TextView tvNicknameThree,
      @NonNull TextView tvNicknameTwo, @NonNull TextView tvRankNumOne,
      @NonNull TextView tvRankNumThree, @NonNull TextView tvRankNumTwo) {
    this.rootView = rootView;
    this.imgOne = imgOne;
    this.imgOneTimes = imgOneTimes;
    this.imgThree = imgThree;
    this.imgThreeTimes = imgThreeTimes;
    this.imgTwo = imgTwo;
    this.imgTwoTimes = imgTwoTimes;
    this.recyclerView = recyclerView;
    this.tvNicknameOne = tvNicknameOne;
    this.tvNicknameThree = tvNicknameThree;
    this.tvNicknameTwo = tvNicknameTwo;
    this.tvRankNumOne = tvRankNumOne;
    this.tvRankNumThree = tvRankNumThree;
    this.tvRankNumTwo = tvRankNumTwo;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityStepsRankListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityStepsRankListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false here so the parent only supplies layout params; attaching is done
    // separately below.
    View root = inflater.inflate(R.layout.activity_steps_rank_list, parent, false);
    // When attachToParent is true, parent must be non-null, or addView throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityStepsRankListBinding bind(@NonNull View rootView) {
    // Leaves the block with the ID of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.img_one;
      ImageView imgOne = ViewBindings.findChildViewById(rootView, id);
      if (imgOne == null) {
        break missingId;
      }

      id = R.id.img_one_times;
      PolygonImageView imgOneTimes = ViewBindings.findChildViewById(rootView, id);
      if (imgOneTimes == null) {
        break missingId;
      }

      id = R.id.img_three;
      ImageView imgThree = ViewBindings.findChildViewById(rootView, id);
      if (imgThree == null) {
        break missingId;
      }

      id = R.id.img_three_times;
      PolygonImageView imgThreeTimes = ViewBindings.findChildViewById(rootView, id);
      if (imgThreeTimes == null) {
        break missingId;
      }

      id = R.id.img_two;
      ImageView imgTwo = ViewBindings.findChildViewById(rootView, id);
      if (imgTwo == null) {
        break missingId;
      }

      id = R.id.img_two_times;
      PolygonImageView imgTwoTimes = ViewBindings.findChildViewById(rootView, id);
      if (imgTwoTimes == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.tv_nickname_one;
      TextView tvNicknameOne = ViewBindings.findChildViewById(rootView, id);
      if (tvNicknameOne == null) {
        break missingId;
      }

      id = R.id.tv_nickname_three;
      TextView tvNicknameThree = ViewBindings.findChildViewById(rootView, id);
      if (tvNicknameThree == null) {
        break missingId;
      }

      id = R.id.tv_nickname_two;
      TextView tvNicknameTwo = ViewBindings.findChildViewById(rootView, id);
      if (tvNicknameTwo == null) {
        break missingId;
      }

      id = R.id.tv_rank_num_one;
      TextView tvRankNumOne = ViewBindings.findChildViewById(rootView, id);
      if (tvRankNumOne == null) {
        break missingId;
      }

      id = R.id.tv_rank_num_three;
      TextView tvRankNumThree = ViewBindings.findChildViewById(rootView, id);
      if (tvRankNumThree == null) {
        break missingId;
      }

      id = R.id.tv_rank_num_two;
      TextView tvRankNumTwo = ViewBindings.findChildViewById(rootView, id);
      if (tvRankNumTwo == null) {
        break missingId;
      }

      // The cast throws ClassCastException if rootView is not a LinearLayout, for example when
      // bind is handed the root of a different layout.
      return new ActivityStepsRankListBinding((LinearLayout) rootView, imgOne, imgOneTimes,
          imgThree, imgThreeTimes, imgTwo, imgTwoTimes, recyclerView, tvNicknameOne, tvNicknameThree,
          tvNicknameTwo, tvRankNumOne, tvRankNumThree, tvRankNumTwo);
    }
    // getResourceName turns the numeric ID back into its resource name for the message; throwing
    // here means bind never returns a binding with a null field.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

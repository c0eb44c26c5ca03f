/*
 * Maps the fragment_mine layout onto typed fields. inflate expands the layout without attaching
 * it, optionally adds it to a parent, and passes the root to bind. bind resolves eighteen required
 * children in order and builds the instance through the private constructor. A missing child ends
 * bind with a NullPointerException naming its id, so every field of a returned instance refers to
 * a found view.
 */
package xfkj.fitpro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.hdodenhof.circleimageview.CircleImageView;

import xfkj.fitpro.R;
import xfkj.fitpro.view.RxRunTextView;
import xfkj.fitpro.view.skin.SkinImageView;

/**
 * Created only through bind; the fields are final, so an instance keeps pointing at the views from
 * one inflation.
 */
public final class FragmentMineBinding implements ViewBinding {
  /**
   * The root of fragment_mine, which bind casts to ScrollView; reached only through getRoot.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final Button btnLogout;

  @NonNull
  public final CircleImageView circleImageView;

  /**
   * Typed as plain View, so a view of any class carrying this id is accepted without a cast
   * failure; the same holds for spaceModifyPsd.
   */
  @NonNull
  public final View dividerWechat;

  @NonNull
  public final ImageView imgPersonEnter;

  @NonNull
  public final LinearLayout llPersonalInfo;

  @NonNull
  public final SkinImageView skinLogo;

  @NonNull
  public final View spaceModifyPsd;

  @NonNull
  public final TextView tvAbout;

  @NonNull
  public final TextView tvBestSteps;

  @NonNull
  public final TextView tvFeedback;

  @NonNull
  public final TextView tvKm;

  @NonNull
  public final TextView tvModifyPwd;

  @NonNull
  public final TextView tvPersonalInfo;

  @NonNull
  public final TextView tvUserId;

  @NonNull
  public final RxRunTextView tvUserName;

  @NonNull
  public final TextView tvWechat;

  @NonNull
  public final TextView tvWeekSteps;

  @NonNull
  public final TextView weekKm;

  /**
   * Only bind calls this, and only after every argument has been checked for null.
   */
  private FragmentMineBinding(@NonNull ScrollView rootView, @NonNull Button btnLogout,
      @NonNull CircleImageView circleImageView, @NonNull View dividerWechat,
      @NonNull ImageView imgPersonEnter, @NonNull LinearLayout llPersonalInfo,
      @NonNull SkinImageView skinLogo, @NonNull View spaceModifyPsd, @NonNull TextView tvAbout,
      @NonNull TextView tvBestSteps, @NonNull TextView tvFeedback, @NonNull TextView tvKm,
      @NonNull TextView tvModifyPwd, @NonNull TextView tvPersonalInfo, @NonNull TextView tvUserId,
      @NonNull RxRunTextView tvUserName, @NonNull TextView tvWechat, @NonNull TextView tvWeekSteps,
      @NonNull TextView weekKm) {
    this.rootView = rootView;
    this.btnLogout = btnLogout;
    this.circleImageView = circleImageView;
    this.dividerWechat = dividerWechat;
    this.imgPersonEnter = imgPersonEnter;
    this.llPersonalInfo = llPersonalInfo;
    this.skinLogo = skinLogo;
    this.spaceModifyPsd = spaceModifyPsd;
    this.tvAbout = tvAbout;
    this.tvBestSteps = tvBestSteps;
    this.tvFeedback = tvFeedback;
    this.tvKm = tvKm;
    this.tvModifyPwd = tvModifyPwd;
    this.tvPersonalInfo = tvPersonalInfo;
    this.tvUserId = tvUserId;
    this.tvUserName = tvUserName;
    this.tvWechat = tvWechat;
    this.tvWeekSteps = tvWeekSteps;
    this.weekKm = weekKm;
  }

  /**
   * Returns the root given to bind, typed as ScrollView.
   */
  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMineBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so layout_ attributes on the root element get no layout parameters at
    // this point.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMineBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is forced off so the call returns the inflated root rather than the parent; the
    // parent still supplies layout parameters.
    View root = inflater.inflate(R.layout.fragment_mine, parent, false);
    // addView is called on parent directly, so passing true with a null parent fails here.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMineBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // id is updated before each lookup, so on a break it holds the id of the view that was not
    // found.
    missingId: {
      id = R.id.btn_logout;
      Button btnLogout = ViewBindings.findChildViewById(rootView, id);
      if (btnLogout == null) {
        break missingId;
      }

      id = R.id.circle_imageView;
      // The declared type of each local sets the cast applied to the lookup result; a view of
      // another class under this id raises ClassCastException.
      CircleImageView circleImageView = ViewBindings.findChildViewById(rootView, id);
      if (circleImageView == null) {
        break missingId;
      }

      id = R.id.divider_wechat;
      View dividerWechat = ViewBindings.findChildViewById(rootView, id);
      if (dividerWechat == null) {
        break missingId;
      }

      id = R.id.img_person_enter;
      ImageView imgPersonEnter = ViewBindings.findChildViewById(rootView, id);
      if (imgPersonEnter == null) {
        break missingId;
      }

      id = R.id.ll_personal_info;
      LinearLayout llPersonalInfo = ViewBindings.findChildViewById(rootView, id);
      if (llPersonalInfo == null) {
        break missingId;
      }

      id = R.id.skin_logo;
      SkinImageView skinLogo = ViewBindings.findChildViewById(rootView, id);
      if (skinLogo == null) {
        break missingId;
      }

      id = R.id.space_modify_psd;
      View spaceModifyPsd = ViewBindings.findChildViewById(rootView, id);
      if (spaceModifyPsd == null) {
        break missingId;
      }

      id = R.id.tv_about;
      TextView tvAbout = ViewBindings.findChildViewById(rootView, id);
      if (tvAbout == null) {
        break missingId;
      }

      id = R.id.tv_best_steps;
      TextView tvBestSteps = ViewBindings.findChildViewById(rootView, id);
      if (tvBestSteps == null) {
        break missingId;
      }

      id = R.id.tv_feedback;
      TextView tvFeedback = ViewBindings.findChildViewById(rootView, id);
      if (tvFeedback == null) {
        break missingId;
      }

      id = R.id.tv_km;
      TextView tvKm = ViewBindings.findChildViewById(rootView, id);
      if (tvKm == null) {
        break missingId;
      }

      id = R.id.tv_modify_pwd;
      TextView tvModifyPwd = ViewBindings.findChildViewById(rootView, id);
      if (tvModifyPwd == null) {
        break missingId;
      }

      id = R.id.tv_personal_info;
      TextView tvPersonalInfo = ViewBindings.findChildViewById(rootView, id);
      if (tvPersonalInfo == null) {
        break missingId;
      }

      id = R.id.tv_user_id;
      TextView tvUserId = ViewBindings.findChildViewById(rootView, id);
      if (tvUserId == null) {
        break missingId;
      }

      id = R.id.tv_user_name;
      RxRunTextView tvUserName = ViewBindings.findChildViewById(rootView, id);
      if (tvUserName == null) {
        break missingId;
      }

      id = R.id.tv_wechat;
      TextView tvWechat = ViewBindings.findChildViewById(rootView, id);
      if (tvWechat == null) {
        break missingId;
      }

      id = R.id.tv_week_steps;
      TextView tvWeekSteps = ViewBindings.findChildViewById(rootView, id);
      if (tvWeekSteps == null) {
        break missingId;
      }

      id = R.id.week_km;
      TextView weekKm = ViewBindings.findChildViewById(rootView, id);
      if (weekKm == null) {
        break missingId;
      }

      // Reached only when all eighteen lookups found a view; a root element other than a
      // ScrollView fails this cast.
      return new FragmentMineBinding((ScrollView) rootView, btnLogout, circleImageView,
          dividerWechat, imgPersonEnter, llPersonalInfo, skinLogo, spaceModifyPsd, tvAbout,
          tvBestSteps, tvFeedback, tvKm, tvModifyPwd, tvPersonalInfo, tvUserId, tvUserName,
          tvWechat, tvWeekSteps, weekKm);
    }
    // Reached only by a break; the resource name, such as one ending in id/tv_km, identifies which
    // view the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

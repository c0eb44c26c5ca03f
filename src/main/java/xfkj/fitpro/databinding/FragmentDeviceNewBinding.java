/*
 * Binds the views of the fragment_device_new layout to typed, final fields, so callers reach each
 * child without repeated lookups. Either inflate overload expands the layout and hands its root to
 * bind. bind looks up all thirty-three required children in a fixed order and passes them, with
 * the root, to the private constructor. The instance holds nothing but these references, all set
 * once at construction. A missing child stops bind with a NullPointerException naming that id, so
 * a returned instance always has every field set.
 */
package xfkj.fitpro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import xfkj.fitpro.R;
import xfkj.fitpro.view.BatteryView;
import xfkj.fitpro.view.DotTextView;
import xfkj.fitpro.view.RxRunTextView;

/**
 * Instances come only from bind, because the constructor is private. The fields are public but
 * final, so callers read views directly but cannot replace them.
 */
public final class FragmentDeviceNewBinding implements ViewBinding {
  /**
   * The inflated layout's root, cast to LinearLayout in bind; it is exposed through getRoot rather
   * than as a public field.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Field names are the layout ids in camel case: btn_go_bind becomes btnGoBind, while an id
   * already written as batterView keeps its spelling.
   */
  @NonNull
  public final BatteryView batterView;

  @NonNull
  public final Button btnGoBind;

  @NonNull
  public final FrameLayout cardBind;

  @NonNull
  public final CardView cardBtCall;

  @NonNull
  public final CardView cardFind;

  @NonNull
  public final CardView cardOther;

  @NonNull
  public final CardView cardPay;

  @NonNull
  public final CardView cardRemoteCamera;

  @NonNull
  public final ImageView imgConnectStatus;

  @NonNull
  public final ImageView imgDevice;

  @NonNull
  public final LinearLayout llClockDialSettings;

  @NonNull
  public final LinearLayout llDailyContract;

  @NonNull
  public final LinearLayout llLightScreen;

  @NonNull
  public final LinearLayout llOtherContainer;

  @NonNull
  public final TextView mjYinsi;

  @NonNull
  public final RxRunTextView tvAlarms;

  @NonNull
  public final TextView tvBackgroundSettings;

  @NonNull
  public final RxRunTextView tvBind;

  @NonNull
  public final TextView tvChangeSkin;

  @NonNull
  public final TextView tvClockDialSettings;

  @NonNull
  public final TextView tvDeviceAddress;

  @NonNull
  public final RxRunTextView tvDeviceVersion;

  @NonNull
  public final RxRunTextView tvDisturb;

  @NonNull
  public final RxRunTextView tvHandLight;

  @NonNull
  public final RxRunTextView tvLongSit;

  @NonNull
  public final TextView tvMsgPush;

  @NonNull
  public final DotTextView tvOta;

  @NonNull
  public final TextView tvOther;

  @NonNull
  public final TextView tvResetDevice;

  @NonNull
  public final RxRunTextView tvStatus;

  @NonNull
  public final TextView tvStatus2;

  @NonNull
  public final TextView tvSyncContracts;

  @NonNull
  public final TextView tvUnbindDevice;

  private FragmentDeviceNewBinding(@NonNull LinearLayout rootView, @NonNull BatteryView batterView,
      @NonNull Button btnGoBind, @NonNull FrameLayout cardBind, @NonNull CardView cardBtCall,
      @NonNull CardView cardFind, @NonNull CardView cardOther, @NonNull CardView cardPay,
      @NonNull CardView cardRemoteCamera, @NonNull ImageView imgConnectStatus,
      @NonNull ImageView imgDevice, @NonNull LinearLayout llClockDialSettings,
      @NonNull LinearLayout llDailyContract, @NonNull LinearLayout llLightScreen,
      @NonNull LinearLayout llOtherContainer, @NonNull TextView mjYinsi,
      @NonNull RxRunTextView tvAlarms, @NonNull TextView tvBackgroundSettings,
      @NonNull RxRunTextView tvBind, @NonNull TextView tvChangeSkin,
      @NonNull TextView tvClockDialSettings, @NonNull TextView tvDeviceAddress,
      @NonNull RxRunTextView tvDeviceVersion, @NonNull RxRunTextView tvDisturb,
      @NonNull RxRunTextView tvHandLight, @NonNull RxRunTextView tvLongSit,
      @NonNull TextView tvMsgPush, @NonNull DotTextView tvOta, @NonNull TextView tvOther,
      @NonNull TextView tvResetDevice, @NonNull RxRunTextView tvStatus,
      @NonNull TextView tvStatus2, @NonNull TextView tvSyncContracts,
      @NonNull TextView tvUnbindDevice) {
    this.rootView = rootView;
    this.batterView = batterView;
    this.btnGoBind = btnGoBind;
    this.cardBind = cardBind;
    this.cardBtCall = cardBtCall;
    this.cardFind = cardFind;
    this.cardOther = cardOther;
    this.cardPay = cardPay;
    this.cardRemoteCamera = cardRemoteCamera;
    this.imgConnectStatus = imgConnectStatus;
    this.imgDevice = imgDevice;
    this.llClockDialSettings = llClockDialSettings;
    this.llDailyContract = llDailyContract;
    this.llLightScreen = llLightScreen;
    this.llOtherContainer = llOtherContainer;
    this.mjYinsi = mjYinsi;
    this.tvAlarms = tvAlarms;
    this.tvBackgroundSettings = tvBackgroundSettings;
    this.tvBind = tvBind;
    this.tvChangeSkin = tvChangeSkin;
    this.tvClockDialSettings = tvClockDialSettings;
    this.tvDeviceAddress = tvDeviceAddress;
    this.tvDeviceVersion = tvDeviceVersion;
    this.tvDisturb = tvDisturb;
    this.tvHandLight = tvHandLight;
    this.tvLongSit = tvLongSit;
    this.tvMsgPush = tvMsgPush;
    this.tvOta = tvOta;
    this.tvOther = tvOther;
    this.tvResetDevice = tvResetDevice;
    this.tvStatus = tvStatus;
    this.tvStatus2 = tvStatus2;
    this.tvSyncContracts = tvSyncContracts;
    this.tvUnbindDevice = tvUnbindDevice;
  }

  /**
   * Returns the same view that was passed to bind, typed as LinearLayout so callers need no cast.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, the inflater has no container to build layout parameters for the root, so
   * layout_ attributes on the root element are not applied until the view is added somewhere.
   */
  @NonNull
  public static FragmentDeviceNewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDeviceNewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so layout parameters can be generated for the root. Attaching is
    // forced off because an attached inflate returns the parent, and bind would then search the
    // wrong view.
    View root = inflater.inflate(R.layout.fragment_device_new, parent, false);
    // A true attachToParent needs a non-null parent despite the @Nullable annotation, since
    // addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind receives the inflated root, not the parent, so the lookups search the same subtree
    // whether or not it was attached.
    return bind(root);
  }

  /**
   * Accepts any view already inflated from this layout, not only one from inflate; this is the
   * sole path that creates an instance.
   */
  @NonNull
  public static FragmentDeviceNewBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // Each step stores the id before looking it up. When a lookup returns null and the block is
    // left, id still names that view, and views found earlier are simply dropped.
    missingId: {
      id = R.id.batterView;
      // findChildViewById searches below rootView and returns null when no view has this id. The
      // local's declared type drives an unchecked cast, so a view of an unrelated class with this
      // id throws ClassCastException instead of returning null.
      BatteryView batterView = ViewBindings.findChildViewById(rootView, id);
      if (batterView == null) {
        break missingId;
      }

      id = R.id.btn_go_bind;
      Button btnGoBind = ViewBindings.findChildViewById(rootView, id);
      if (btnGoBind == null) {
        break missingId;
      }

      id = R.id.card_bind;
      FrameLayout cardBind = ViewBindings.findChildViewById(rootView, id);
      if (cardBind == null) {
        break missingId;
      }

      id = R.id.card_bt_call;
      CardView cardBtCall = ViewBindings.findChildViewById(rootView, id);
      if (cardBtCall == null) {
        break missingId;
      }

      id = R.id.card_find;
      CardView cardFind = ViewBindings.findChildViewById(rootView, id);
      if (cardFind == null) {
        break missingId;
      }

      id = R.id.card_other;
      CardView cardOther = ViewBindings.findChildViewById(rootView, id);
      if (cardOther == null) {
        break missingId;
      }

      id = R.id.card_pay;
      CardView cardPay = ViewBindings.findChildViewById(rootView, id);
      if (cardPay == null) {
        break missingId;
      }

      id = R.id.card_remote_camera;
      CardView cardRemoteCamera = ViewBindings.findChildViewById(rootView, id);
      if (cardRemoteCamera == null) {
        break missingId;
      }

      id = R.id.img_connect_status;
      ImageView imgConnectStatus = ViewBindings.findChildViewById(rootView, id);
      if (imgConnectStatus == null) {
        break missingId;
      }

      id = R.id.img_device;
      ImageView imgDevice = ViewBindings.findChildViewById(rootView, id);
      if (imgDevice == null) {
        break missingId;
      }

      id = R.id.ll_clock_dial_settings;
      LinearLayout llClockDialSettings = ViewBindings.findChildViewById(rootView, id);
      if (llClockDialSettings == null) {
        break missingId;
      }

      id = R.id.ll_daily_contract;
      LinearLayout llDailyContract = ViewBindings.findChildViewById(rootView, id);
      if (llDailyContract == null) {
        break missingId;
      }

      id = R.id.ll_light_screen;
      LinearLayout llLightScreen = ViewBindings.findChildViewById(rootView, id);
      if (llLightScreen == null) {
        break missingId;
      }

      id = R.id.ll_other_container;
      LinearLayout llOtherContainer = ViewBindings.findChildViewById(rootView, id);
      if (llOtherContainer == null) {
        break missingId;
      }

      id = R.id.mj_yinsi;
      TextView mjYinsi = ViewBindings.findChildViewById(rootView, id);
      if (mjYinsi == null) {
        break missingId;
      }

      id = R.id.tv_alarms;
      RxRunTextView tvAlarms = ViewBindings.findChildViewById(rootView, id);
      if (tvAlarms == null) {
        break missingId;
      }

      id = R.id.tv_background_settings;
      TextView tvBackgroundSettings = ViewBindings.findChildViewById(rootView, id);
      if (tvBackgroundSettings == null) {
        break missingId;
      }

      id = R.id.tv_bind;
      RxRunTextView tvBind = ViewBindings.findChildViewById(rootView, id);
      if (tvBind == null) {
        break missingId;
      }

      id = R.id.tv_change_skin;
      TextView tvChangeSkin = ViewBindings.findChildViewById(rootView, id);
      if (tvChangeSkin == null) {
        break missingId;
      }

      id = R.id.tv_clock_dial_settings;
      TextView tvClockDialSettings = ViewBindings.findChildViewById(rootView, id);
      if (tvClockDialSettings == null) {
        break missingId;
      }

      id = R.id.tv_device_address;
      TextView tvDeviceAddress = ViewBindings.findChildViewById(rootView, id);
      if (tvDeviceAddress == null) {
        break missingId;
      }

      id = R.id.tv_device_version;
      RxRunTextView tvDeviceVersion = ViewBindings.findChildViewById(rootView, id);
      if (tvDeviceVersion == null) {
        break missingId;
      }

      id = R.id.tv_disturb;
      RxRunTextView tvDisturb = ViewBindings.findChildViewById(rootView, id);
      if (tvDisturb == null) {
        break missingId;
      }

      id = R.id.tv_hand_light;
      RxRunTextView tvHandLight = ViewBindings.findChildViewById(rootView, id);
      if (tvHandLight == null) {
        break missingId;
      }

      id = R.id.tv_long_sit;
      RxRunTextView tvLongSit = ViewBindings.findChildViewById(rootView, id);
      if (tvLongSit == null) {
        break missingId;
      }

      id = R.id.tv_msg_push;
      TextView tvMsgPush = ViewBindings.findChildViewById(rootView, id);
      if (tvMsgPush == null) {
        break missingId;
      }

      id = R.id.tv_ota;
      DotTextView tvOta = ViewBindings.findChildViewById(rootView, id);
      if (tvOta == null) {
        break missingId;
      }

      id = R.id.tv_other;
      TextView tvOther = ViewBindings.findChildViewById(rootView, id);
      if (tvOther == null) {
        break missingId;
      }

      id = R.id.tv_reset_device;
      TextView tvResetDevice = ViewBindings.findChildViewById(rootView, id);
      if (tvResetDevice == null) {
        break missingId;
      }

      id = R.id.tv_status;
      RxRunTextView tvStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvStatus == null) {
        break missingId;
      }

      id = R.id.tv_status2;
      TextView tvStatus2 = ViewBindings.findChildViewById(rootView, id);
      if (tvStatus2 == null) {
        break missingId;
      }

      id = R.id.tv_sync_contracts;
      TextView tvSyncContracts = ViewBindings.findChildViewById(rootView, id);
      if (tvSyncContracts == null) {
        break missingId;
      }

      id = R.id.tv_unbind_device;
      TextView tvUnbindDevice = ViewBindings.findChildViewById(rootView, id);
      if (tvUnbindDevice == null) {
        break missingId;
      }

      // Reached only when all thirty-three lookups succeeded. The cast assumes the layout's root
      // element is a LinearLayout; any other root type fails here with ClassCastException.
      return new FragmentDeviceNewBinding((LinearLayout) rootView, batterView, btnGoBind, cardBind,
          cardBtCall, cardFind, cardOther, cardPay, cardRemoteCamera, imgConnectStatus, imgDevice,
          llClockDialSettings, llDailyContract, llLightScreen, llOtherContainer, mjYinsi, tvAlarms,
          tvBackgroundSettings, tvBind, tvChangeSkin, tvClockDialSettings, tvDeviceAddress,
          tvDeviceVersion, tvDisturb, tvHandLight, tvLongSit, tvMsgPush, tvOta, tvOther,
          tvResetDevice, tvStatus, tvStatus2, tvSyncContracts, tvUnbindDevice);
    }
    // Reached only through a break. getResourceName turns the numeric id into its
    // package:type/entry form, so a missing tv_bind yields a message ending in id/tv_bind.
    String missingId = rootView.getResources().getResourceName(id);
    // Callers that want to recover from a layout lacking one of these ids must catch
    // NullPointerException, because that is the only failure type raised for a missing view.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

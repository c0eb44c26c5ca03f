/*
 * Ties a device-settings fragment to its layout by copying views into the fragment's fields and
 * attaching click listeners that call the fragment's handler methods. The constructor does all
 * lookups and wiring in one pass. unbind() then nulls the fragment's fields and detaches every
 * listener through the views kept in this binder's own fields. The binder is good for a single
 * bind/unbind cycle: a second unbind() throws IllegalStateException.
 */
package xfkj.fitpro.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import xfkj.fitpro.R;
import xfkj.fitpro.view.DotTextView;

public class DeviceFragmentNew_ViewBinding implements Unbinder {
  private DeviceFragmentNew target;

  /**
   * Each of these fields holds a clickable view for the sole purpose of removing its listener in
   * unbind(). Some of these views, such as tvBindView, are never stored in the fragment, so these
   * fields are the only handle on them.
   */
  private View tvHandLightView;
  private View tvDisturbView;
  private View tvAlarmsView;
  private View tvLongSitView;
  private View cardFindView;
  private View cardRemoteCameraView;
  private View tvMsgPushView;
  private View tvResetDeviceView;
  private View tvUnbindDeviceView;
  private View tvOtherView;
  private View tvOtaView;
  private View tvBindView;
  private View btnGoBindView;
  private View tvSyncContractsView;
  private View tvClockDialSettingsView;

  /**
   * target is final because every anonymous listener below captures it. Each findRequiredView call
   * throws when the id is missing from source, so a layout that lacks any one of these views fails
   * the whole binding.
   */
  public DeviceFragmentNew_ViewBinding(final DeviceFragmentNew target, View source) {
    this.target = target;

    // Reused for each clickable view in turn: after the view is copied to its fragment field and
    // its private field, the listener is attached through this same variable.
    View view;
    target.mImgDevice = Utils.findRequiredViewAsType(source, R.id.img_device, "field 'mImgDevice'", ImageView.class);
    target.mTvStatus = Utils.findRequiredViewAsType(source, R.id.tv_status, "field 'mTvStatus'", TextView.class);
    target.mTvDeviceVersion = Utils.findRequiredViewAsType(source, R.id.tv_device_version, "field 'mTvDeviceVersion'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_hand_light, "field 'mTvHandLight' and method 'onMTvHandLightClicked'");
    target.mTvHandLight = Utils.castView(view, R.id.tv_hand_light, "field 'mTvHandLight'", TextView.class);
    tvHandLightView = view;
    // DebouncingOnClickListener drops clicks that arrive too close together before it calls
    // doClick, so a quick double tap reaches the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // castParam casts the clicked view to TextView, because this handler takes a TextView
        // parameter. If the view is of another type, it throws and names onMTvHandLightClicked in
        // the error.
        target.onMTvHandLightClicked(Utils.castParam(p0, "doClick", 0, "onMTvHandLightClicked", 0, TextView.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_disturb, "field 'mTvDisturb' and method 'onMTvDisturbClicked'");
    target.mTvDisturb = Utils.castView(view, R.id.tv_disturb, "field 'mTvDisturb'", TextView.class);
    tvDisturbView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMTvDisturbClicked(Utils.castParam(p0, "doClick", 0, "onMTvDisturbClicked", 0, TextView.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_alarms, "field 'mTvAlarms' and method 'onMTvAlarmsClicked'");
    target.mTvAlarms = Utils.castView(view, R.id.tv_alarms, "field 'mTvAlarms'", TextView.class);
    tvAlarmsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMTvAlarmsClicked(Utils.castParam(p0, "doClick", 0, "onMTvAlarmsClicked", 0, TextView.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_long_sit, "field 'mTvLongSit' and method 'onMTvLongSitClicked'");
    target.mTvLongSit = Utils.castView(view, R.id.tv_long_sit, "field 'mTvLongSit'", TextView.class);
    tvLongSitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMTvLongSitClicked(Utils.castParam(p0, "doClick", 0, "onMTvLongSitClicked", 0, TextView.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.card_find, "field 'mCardFind' and method 'onMCardFindClicked'");
    target.mCardFind = Utils.castView(view, R.id.card_find, "field 'mCardFind'", CardView.class);
    cardFindView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // This handler takes no parameter, so the clicked view is not passed on and no castParam
        // is needed.
        target.onMCardFindClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.card_remote_camera, "field 'mCardRemoteCamera' and method 'onMCardRemoteCameraClicked'");
    target.mCardRemoteCamera = Utils.castView(view, R.id.card_remote_camera, "field 'mCardRemoteCamera'", CardView.class);
    cardRemoteCameraView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMCardRemoteCameraClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_msg_push, "field 'mTvMsgPush' and method 'onMTvMsgPushClicked'");
    target.mTvMsgPush = Utils.castView(view, R.id.tv_msg_push, "field 'mTvMsgPush'", TextView.class);
    tvMsgPushView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMTvMsgPushClicked(Utils.castParam(p0, "doClick", 0, "onMTvMsgPushClicked", 0, TextView.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_reset_device, "field 'mTvResetDevice' and method 'onMTvResetDeviceClicked'");
    target.mTvResetDevice = Utils.castView(view, R.id.tv_reset_device, "field 'mTvResetDevice'", TextView.class);
    tvResetDeviceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMTvResetDeviceClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_unbind_device, "field 'mTvUnbindDevice' and method 'onMTvUnbindDeviceClicked'");
    target.mTvUnbindDevice = Utils.castView(view, R.id.tv_unbind_device, "field 'mTvUnbindDevice'", TextView.class);
    tvUnbindDeviceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMTvUnbindDeviceClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_other, "field 'mTvOther' and method 'onMTvOtherClicked'");
    target.mTvOther = Utils.castView(view, R.id.tv_other, "field 'mTvOther'", TextView.class);
    tvOtherView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMTvOtherClicked(Utils.castParam(p0, "doClick", 0, "onMTvOtherClicked", 0, TextView.class));
      }
    });
    // These four views get no listener, so they are only looked up here and are nulled in unbind()
    // without any detach step.
    target.mCardOther = Utils.findRequiredViewAsType(source, R.id.card_other, "field 'mCardOther'", CardView.class);
    // The untyped findRequiredView does no cast, so mCardBind receives the view exactly as it was
    // found.
    target.mCardBind = Utils.findRequiredView(source, R.id.card_bind, "field 'mCardBind'");
    target.mLlDailyContract = Utils.findRequiredViewAsType(source, R.id.ll_daily_contract, "field 'mLlDailyContract'", LinearLayout.class);
    target.mLlClockDialSettings = Utils.findRequiredViewAsType(source, R.id.ll_clock_dial_settings, "field 'mLlClockDialSettings'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_ota, "field 'mTvOTA' and method 'onMTvOTAClicked'");
    // The tv_ota view must be a DotTextView, not just a TextView, or castView throws.
    target.mTvOTA = Utils.castView(view, R.id.tv_ota, "field 'mTvOTA'", DotTextView.class);
    tvOtaView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMTvOTAClicked();
      }
    });
    // This view and btn_go_bind below both call onMImgDeviceClicked. Neither is stored in a
    // fragment field; only the description string names the handler for error messages.
    view = Utils.findRequiredView(source, R.id.tv_bind, "method 'onMImgDeviceClicked'");
    tvBindView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMImgDeviceClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_go_bind, "method 'onMImgDeviceClicked'");
    btnGoBindView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMImgDeviceClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_sync_contracts, "method 'onMTvSyncContractsClicked'");
    tvSyncContractsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The clicked sync view is passed to the handler as a TextView, even though it is held
        // here only as a plain View.
        target.onMTvSyncContractsClicked(Utils.castParam(p0, "doClick", 0, "onMTvSyncContractsClicked", 0, TextView.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_clock_dial_settings, "method 'onMTvClockDialSettingsClicked'");
    tvClockDialSettingsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMTvClockDialSettingsClicked();
      }
    });
  }

  /**
   * Fragment fields are nulled first and listeners are detached afterwards. By this point the
   * constructor completed for every view, so none of the private view fields is null.
   */
  @Override
  public void unbind() {
    DeviceFragmentNew target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes any repeat call fail at the check above, rather than running
    // setOnClickListener on private fields that are already null.
    this.target = null;

    // Nulling each field means the fragment keeps no references to these views after unbind(), for
    // example once its layout is gone.
    target.mImgDevice = null;
    target.mTvStatus = null;
    target.mTvDeviceVersion = null;
    target.mTvHandLight = null;
    target.mTvDisturb = null;
    target.mTvAlarms = null;
    target.mTvLongSit = null;
    target.mCardFind = null;
    target.mCardRemoteCamera = null;
    target.mTvMsgPush = null;
    target.mTvResetDevice = null;
    target.mTvUnbindDevice = null;
    target.mTvOther = null;
    target.mCardOther = null;
    target.mCardBind = null;
    target.mLlDailyContract = null;
    target.mLlClockDialSettings = null;
    target.mTvOTA = null;

    // Each listener captures target, so replacing it with null breaks the link from the view back
    // to the fragment. The private field is then cleared as well.
    tvHandLightView.setOnClickListener(null);
    tvHandLightView = null;
    tvDisturbView.setOnClickListener(null);
    tvDisturbView = null;
    tvAlarmsView.setOnClickListener(null);
    tvAlarmsView = null;
    tvLongSitView.setOnClickListener(null);
    tvLongSitView = null;
    cardFindView.setOnClickListener(null);
    cardFindView = null;
    cardRemoteCameraView.setOnClickListener(null);
    cardRemoteCameraView = null;
    tvMsgPushView.setOnClickListener(null);
    tvMsgPushView = null;
    tvResetDeviceView.setOnClickListener(null);
    tvResetDeviceView = null;
    tvUnbindDeviceView.setOnClickListener(null);
    tvUnbindDeviceView = null;
    tvOtherView.setOnClickListener(null);
    tvOtherView = null;
    tvOtaView.setOnClickListener(null);
    tvOtaView = null;
    // tv_bind, btn_go_bind, sync contracts and clock dial settings are reachable only through
    // these private fields, so these fields are the one place their listeners can be removed.
    tvBindView.setOnClickListener(null);
    tvBindView = null;
    btnGoBindView.setOnClickListener(null);
    btnGoBindView = null;
    tvSyncContractsView.setOnClickListener(null);
    tvSyncContractsView = null;
    tvClockDialSettingsView.setOnClickListener(null);
    tvClockDialSettingsView = null;
  }
}

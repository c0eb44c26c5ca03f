/*
 * Drives the device tab. It shows the stored Bluetooth connection state, battery, firmware version
 * and product image, and each settings tile either opens a settings screen for a result or queues
 * a command on Constant.mService. Refreshes come from onResume, from handler messages posted by
 * the LeReceiver built in initData, from activity results and from EventBus events, and all of
 * them feed DataToUI and the visibility helpers. Product data is fetched once and kept in
 * productInfo, which also drives the downloadable skin. Firmware upgrades run through
 * checkUpgrade: query the server, download a zip into the OTA directory, unzip it, then post the
 * firmware path or open the OTA page.
 */
package xfkj.fitpro.fragment.base;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;

import com.blankj.utilcode.constant.PermissionConstants;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.ArrayUtils;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.ImageUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.PermissionUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.Utils;
import com.blankj.utilcode.util.ViewUtils;
import com.blankj.utilcode.util.ZipUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.gyf.immersionbar.ImmersionBar;

import io.reactivex.internal.observers.BlockingBaseObserver;

import java.io.File;
import java.io.IOException;
import java.util.Locale;

import okhttp3.Call;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import xfkj.fitpro.R;
import xfkj.fitpro.activity.AlarmActivity;
import xfkj.fitpro.activity.BTConectGuideActivity;
import xfkj.fitpro.activity.BrightScreenActivity;
import xfkj.fitpro.activity.Camera2Activity;
import xfkj.fitpro.activity.DisturbSwitchActivity;
import xfkj.fitpro.activity.LongsitWarnActivity;
import xfkj.fitpro.activity.MessageSettingActivity;
import xfkj.fitpro.activity.MiBandReaderActivity;
import xfkj.fitpro.activity.SkinChangeActivity;
import xfkj.fitpro.activity.SynContractsActivity;
import xfkj.fitpro.activity.UpdateOtaActivity;
import xfkj.fitpro.activity.debug.DebugFunctionActivity;
import xfkj.fitpro.activity.home.HomeBaseActivity;
import xfkj.fitpro.activity.keeplive.BackPermissionSettingsActivity;
import xfkj.fitpro.activity.pay.PayChoiseActivity;
import xfkj.fitpro.api.HttpHelper;
import xfkj.fitpro.application.MyApplication;
import xfkj.fitpro.base.NewBaseFragment;
import xfkj.fitpro.bluetooth.SendData;
import xfkj.fitpro.db.DBHelper;
import xfkj.fitpro.event.HardInfoEvent;
import xfkj.fitpro.event.HideItemEvent;
import xfkj.fitpro.event.OTAUpgradeEvent;
import xfkj.fitpro.event.ProductInfoEvent;
import xfkj.fitpro.event.ProductResponseEvent;
import xfkj.fitpro.event.ShowContractEvent;
import xfkj.fitpro.fragment.DeviceFragmentNew;
import xfkj.fitpro.manager.ProductInfoManager;
import xfkj.fitpro.model.OTAUpgradeInfo;
import xfkj.fitpro.model.ProductInfoModel;
import xfkj.fitpro.model.sever.reponse.BaseResponse;
import xfkj.fitpro.model.sever.reponse.ProductResponse;
import xfkj.fitpro.receiver.LeReceiver;
import xfkj.fitpro.utils.BatteryConvertUtils;
import xfkj.fitpro.utils.BleUtils;
import xfkj.fitpro.utils.Constant;
import xfkj.fitpro.utils.DebugLockHelper;
import xfkj.fitpro.utils.DialogHelper;
import xfkj.fitpro.utils.DownloadMannager;
import xfkj.fitpro.utils.EventBusUtils;
import xfkj.fitpro.utils.LoadingDailog;
import xfkj.fitpro.utils.MySPUtils;
import xfkj.fitpro.utils.OTAFirmwareChecker;
import xfkj.fitpro.utils.OTAProxyUtils;
import xfkj.fitpro.utils.PathUtils;
import xfkj.fitpro.utils.PermissionHelper;
import xfkj.fitpro.utils.PermissionUtil;
import xfkj.fitpro.utils.SaveKeyValues;
import xfkj.fitpro.utils.skin.SkinHelper;
import xfkj.fitpro.view.BatteryView;
import xfkj.fitpro.view.DotTextView;

/**
 * Abstract base for the device tab; newInstance hands out the concrete DeviceFragmentNew, and
 * subclasses may override the protected hooks handleProductClickEvent, showOrHideItem and
 * checkShowClockDial.
 */
public abstract class DeviceBaseFragment extends TabBaseFragment {

    /**
     * Request code for the settings screens; a return under it refreshes the UI only with
     * RESULT_OK, while OTA_UPGRADE and SCAN_PAGE refresh on any result code.
     */
    private static final int CHANGE = 200;
    private static final int OTA_UPGRADE = 201;
    private static final int SCAN_PAGE = 202;

    /**
     * Reloaded from MySPUtils on every DataToUI call, so it reflects the last stored name rather
     * than a live query.
     */
    public String bluetooth_name = "";
    public TextView mTvStatus;
    public ImageView mImgConnectStatus;

    public BatteryView mBatteryView;
    public TextView mTvStatus2;

    public ImageView mImgDevice;


    public TextView mTvDeviceVersion;
    public TextView mTvHandLight, mTvDisturb, mTvAlarms, mTvLongSit, mTvUnbindDevice, mTvOther;
    public CardView mCardFind, mCardRemoteCamera, mCardOther;
    public View mCardBind;
    public TextView mTvMsgPush;
    public TextView mTvResetDevice;
    public LinearLayout mLlLightScreen;
    public View mCardPay;
    public DotTextView mTvOTA;
    public TextView mTvDeviceAddress;
    public View mTvClockDialSettings, mTvChangeSkin;
    public View mLlOtherContainer;
    /**
     * Created in initData with mHandler, so its broadcasts arrive as messages in
     * localHandleMessage; registered in onResume and unregistered in onPause.
     */
    public LeReceiver leReceiver;

    /**
     * Captured when an unbind is confirmed, before clearSaveKeyValues wipes the stored values, so
     * the delayed unpair in message 10 can still reach both the LE and the classic device.
     */
    public String mTempMacAddress;
    public String mTempClassicAddress;


    public LinearLayout mLlDailyContract;
    public View mLlClockDialSettings;

    /**
     * Redraws from stored values on every return to the screen, because the connection may have
     * changed while another activity was in front; the null check covers a resume before initData
     * has created the receiver.
     */
    @Override
    public void onResume() {
        super.onResume();
        DataToUI();
        if (leReceiver != null) {
            leReceiver.registerLeReceiver();
        }
    }

    /**
     * Mirrors the registration in onResume, so no broadcasts are delivered to the handler while
     * the fragment is paused.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (leReceiver != null) {
            leReceiver.unregisterLeReceiver();
        }
    }

    public static NewBaseFragment newInstance() {
        return new DeviceFragmentNew();
    }

    @Override
    protected void localHandleMessage(Message msg) {
        switch (msg.what) {
            // Normally redraws at once; for an LH728 that looks freshly dropped, the redraw is
            // postponed instead, so short disconnects don't flash the unbound card.
            case 2:
                if (isCanDelayRefreshUI()) {
                    delayRefreshUI();
                } else {
                    DataToUI();
                }

                break;
            case 33:

                // Waits one second before dismissing the shared loading dialog and showing the
                // centred sync toast, so the dialog stays up at least that long.
                Constant.mHandler.postDelayed(() -> {
                    if (Constant.dialog != null) {
                        Constant.dialog.dismiss();
                    }
                    Toast toast = Toast.makeText(mContext, getString(R.string.sync_suc), Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();

                }, 1000);

                break;
            case 38:

                Constant.mHandler.postDelayed(() -> {
                    if (Constant.dialog != null) {
                        Constant.dialog.dismiss();
                    }
                }, 1000);

                break;
            case 10:
                // The classic device is unpaired at once and again one second later, together with
                // the LE device, using the addresses saved by unbindDevice; do_del then closes the
                // service, and BleState, battery and device image are reset before the redraw.
                BleUtils.unPairBRDevice(mTempClassicAddress);

                Constant.mHandler.postDelayed(() -> {
                    BleUtils.unPairBRDevice(mTempClassicAddress);
                    BleUtils.unPairLeDevice(mTempMacAddress);
                    do_del();
                    Constant.BleState = 0;
                    mBatteryView.setPower(0);
                    mImgDevice.setImageResource(R.mipmap.equipment_hp_icon);
                    DataToUI();
                }, 1000);

                break;
            case 4:
                DataToUI();

                break;
            default:
                // The view id of the clock-dial entry doubles as a message code here, so it is
                // matched in default rather than as a case label.
                if (msg.what == R.id.tv_clock_dial_settings) {
                    //表盘列表已请求完成，显示提示并取消加载弹窗
                    ToastUtils.showShort(R.string.query_device_info_over);
                    DialogHelper.hideDialog();
                }
                break;
        }
    }

    /**
     * 判断是否可以延时刷新UI（LH728设备在频繁断开时使用延时刷新）
     */
    private boolean isCanDelayRefreshUI() {
        // All four conditions must hold: Bluetooth on, BleState below 1, the bind card hidden
        // (DataToUI hides it only while BleState is above 0, so the screen still shows connected)
        // and a current device name of LH728.
        return BleUtils.isEnable()
                && Constant.BleState < 1
                && mCardBind.getVisibility() == View.GONE
                && StringUtils.equals(BleUtils.getCurBleName(), "LH728");
    }

    /**
     * The isDelayRefresh guard keeps only one pending task, so repeated disconnects don't push the
     * deadline back: drops at 0 s and 10 s still redraw at 15 s.
     */
    private void delayRefreshUI() {
        if (!isDelayRefresh) {
            isDelayRefresh = true;
            mHandler.postDelayed(mDelayRefreshTask, 15 * 1000L);
            LogUtils.i(TAG, "LH728 频繁断开，延时刷新UI");
        }
    }

    /**
     * Removes the pending task and clears the flag; onDestroyView calls it so no redraw is
     * scheduled against a destroyed view.
     */
    private void cancelDelayRefreshUI() {
        mHandler.removeCallbacks(mDelayRefreshTask);
        isDelayRefresh = false;
        LogUtils.i(TAG, "取消延时刷新UI");
    }

    /**
     * A single shared instance is needed so that removeCallbacks in cancelDelayRefreshUI matches
     * the posted runnable.
     */
    DelayRefreshTask mDelayRefreshTask = new DelayRefreshTask();
    private boolean isDelayRefresh = false;

    private class DelayRefreshTask implements Runnable {

        @Override
        public void run() {
            // The flag is cleared before the isCreate check, so a later disconnect can schedule a
            // new delay even when this run is skipped.
            isDelayRefresh = false;
            if (!isCreate()) {
                return;
            }
            DataToUI();
        }
    }


    @Override
    protected void initViews() {
        super.initViews();
        mLlClockDialSettings = findViewById(R.id.ll_clock_dial_settings);
        mTvClockDialSettings = findViewById(R.id.tv_clock_dial_settings);
        mTvChangeSkin = findViewById(R.id.tv_change_skin);
        mImgDevice = findViewById(R.id.img_device);
        mTvStatus = findViewById(R.id.tv_status);
        mTvDeviceVersion = findViewById(R.id.tv_device_version);

        mTvHandLight = findViewById(R.id.tv_hand_light);
        mTvDisturb = findViewById(R.id.tv_disturb);
        mTvAlarms = findViewById(R.id.tv_alarms);
        mTvLongSit = findViewById(R.id.tv_long_sit);

        mCardFind = findViewById(R.id.card_find);
        mCardRemoteCamera = findViewById(R.id.card_remote_camera);

        mTvMsgPush = findViewById(R.id.tv_msg_push);
        mTvResetDevice = findViewById(R.id.tv_reset_device);
        mTvUnbindDevice = findViewById(R.id.tv_unbind_device);
        mTvOther = findViewById(R.id.tv_other);
        mCardOther = findViewById(R.id.card_other);

        mCardBind = findViewById(R.id.card_bind);
        mLlDailyContract = findViewById(R.id.ll_daily_contract);
        mTvOTA = findViewById(R.id.tv_ota);

        mLlOtherContainer = findViewById(R.id.ll_other_container);

        mImgConnectStatus = findViewById(R.id.img_connect_status);
        mTvStatus2 = findViewById(R.id.tv_status2);


        mBatteryView = findViewById(R.id.batterView);
        mTvDeviceAddress = findViewById(R.id.tv_device_address);

        mLlLightScreen = findViewById(R.id.ll_light_screen);
        mCardPay = findViewById(R.id.card_pay);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // The read labelled as the target-step query is queued only when BleState is exactly 1;
        // with any other value nothing is sent to the device.
        if (Constant.BleState == 1) {

            Constant.mService.commandPoolWrite(SendData.getSetInfoByKey((byte) 2),
                    "获取目标步数"
            );

        }
        // Built before the visibility helpers and the product lookup so that onResume can register
        // it; it needs mHandler to post into localHandleMessage.
        leReceiver = new LeReceiver(mContext, mHandler);


        checkShowContractItem();
        checkShowClockDial();
        showOrHideItem();
        showOTAUpdateFeature();
        // Starts the product lookup with the model stored in DBHelper; a null model restores the
        // default theme instead, see httpProductInfo.
        httpProductInfo(DBHelper.getProductInfo());
        showOrHideSkin();

        //om2 是多合一的版本，这里初始化的时候需要检测下硬件版本
        if (MySPUtils.getPlarmType() == 8 && Constant.BleState == 1) {
            Log.i(TAG, "当前平台是OM2，请求硬件信息");
            // 在 OM2 平台上请求硬件设备信息
            if (Constant.mService != null) {
                Constant.mService.readHardwareInfo();
            }
        }
    }

    @Override
    public void initListener() {
        // When DebugLockHelper allows direct entry, a tap opens the debug page at once; otherwise
        // each tap is handed to the helper, which runs the callback only once its own unlock
        // condition is met.
        mTvStatus.setOnClickListener(view -> {
            if (DebugLockHelper.getInstance().isDirectEnterDebug()) {
                //进入调试页面
                ActivityUtils.startActivity(DebugFunctionActivity.class);
            } else {
                DebugLockHelper.getInstance().click(() -> {
                    //进入调试页面
                    startDebugFunctionPage();
                });
            }
        });

        // These two entries can be missing from the layout, hence the null checks before attaching
        // listeners.
        if (mTvClockDialSettings != null) {
            mTvClockDialSettings.setOnClickListener(view -> onMTvClockDialSettingsClicked());
        }

        if (mTvChangeSkin != null) {
            mTvChangeSkin.setOnClickListener(v -> ActivityUtils.startActivity(SkinChangeActivity.class));
        }

        mTvHandLight.setOnClickListener(view -> onMTvHandLightClicked((TextView) view));

        mTvDisturb.setOnClickListener(view -> onMTvDisturbClicked((TextView) view));

        mTvAlarms.setOnClickListener(view -> onMTvAlarmsClicked((TextView) view));

        mTvLongSit.setOnClickListener(view -> onMTvLongSitClicked((TextView) view));

        mCardPay.setOnClickListener(this::onMCardPayClicked);
        // Looked up here and not kept as fields, so these views must exist in the layout or
        // findViewById returns null and the call fails.
        findViewById(R.id.card_bt_call).setOnClickListener(view -> onMCardBtCallClicked());
        mCardFind.setOnClickListener(view -> onMCardFindClicked());
        mCardRemoteCamera.setOnClickListener(view -> onMCardRemoteCameraClicked());

        mTvMsgPush.setOnClickListener(view -> onMTvMsgPushClicked((TextView) view));

        // Both the bind text and the bind button lead to the same permission-gated scan page.
        findViewById(R.id.tv_bind).setOnClickListener(view -> onMImgDeviceClicked());
        findViewById(R.id.btn_go_bind).setOnClickListener(view -> onMImgDeviceClicked());
        mTvResetDevice.setOnClickListener(view -> onMTvResetDeviceClicked());

        mTvUnbindDevice.setOnClickListener(view -> onMTvUnbindDeviceClicked());

        findViewById(R.id.tv_sync_contracts).setOnClickListener(view -> onMTvSyncContractsClicked((TextView) view));

        mTvOther.setOnClickListener(view -> onMTvOtherClicked((TextView) view));

        findViewById(R.id.tv_background_settings).setOnClickListener(view -> onMTvBackgroundSettingsClicked((TextView) view));

        mTvOTA.setOnClickListener(view -> onMTvOTAClicked());

        // Tapping the device image asks ProductInfoManager for product data; the answer arrives
        // later as a ProductResponseEvent.
        mImgDevice.setOnClickListener(view -> handleProductClickEvent());
    }


    /**
     * Protected so subclasses can replace what a tap on the device image does.
     */
    protected void handleProductClickEvent() {
        ProductInfoManager.getInstance().requestProductInfo();
    }

    /**
     * Opens the debug screen first, then reports the passed password to DebugLockHelper.
     */
    private void startDebugFunctionPage() {
        //进入调试页面
        ActivityUtils.startActivity(DebugFunctionActivity.class);
        //密码成功
        DebugLockHelper.getInstance().passPwd();
    }

    /**
     * Local teardown of a binding: dismisses the shared dialog, shows the removal toast, refreshes
     * the app's Bluetooth state, releases scan clients and closes the service. It runs directly
     * when no device is connected, or after message 10.
     */
    public void do_del() {
        if (Constant.dialog != null) {
            Constant.dialog.dismiss();
        }
        Toast toast = Toast.makeText(mContext, StringUtils.getString(R.string.del_device_txt), Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
        BleUtils.refreshBleAppFromSystem(mContext, mContext.getPackageName());
        BleUtils.releaseAllScanClient();
        if (Constant.mService != null) {
            Constant.mService.close();
        }
    }


    /**
     * Builds the header only from stored preferences, with no device query. In the connected
     * branch it also calls httpProductInfo, which reuses productInfo once it is loaded, so only
     * the first call goes to the network.
     */
    private void DataToUI() {
        bluetooth_name = MySPUtils.getBleBluetoothName();
        String version = MySPUtils.getSoftVersion();
        // Falls back to 0 when no battery value was ever saved, which shows an empty battery.
        int battery = SaveKeyValues.getIntValues("battery", 0);
        if (Constant.BleState > 0) {
            mTvStatus.setText(bluetooth_name);
            mTvStatus2.setText(R.string.connected);
            mCardBind.setVisibility(View.GONE);
            httpProductInfo(DBHelper.getProductInfo());
        } else {
            mTvStatus2.setText(R.string.unconnected);
            mTvStatus.setText(R.string.device_status_txt);
            mCardBind.setVisibility(View.VISIBLE);
        }

        // The converted level is multiplied by 25 for the view; for example a converted value of 3
        // gives setPower(75).
        battery = BatteryConvertUtils.convertBattery(battery);
        mBatteryView.setPower(battery * 25);
        // Only in the Hiwatch Plus layout: an empty stored address shows the all-zero address
        // text, the default watch image and the connection icon; a stored address is shown as is.
        if (getResources().getBoolean(R.bool.isHiwatchPlusLayout)) {
            String bluetoothAddress = MySPUtils.getBluetoothAddress();
            if (StringUtils.isEmpty(bluetoothAddress)) {
                mTvDeviceAddress.setText("00:00:00:00:00:00");
                mImgDevice.setImageResource(R.mipmap.equipment_watch);
                mImgConnectStatus.setVisibility(View.VISIBLE);
            } else {
                mTvDeviceAddress.setText(bluetoothAddress);
            }
        }

        mTvDeviceVersion.setText(getString(R.string.device_version_txt) + ":" + version);
        // The icon's selected state follows BleState above 0, letting its selector drawable switch
        // between states.
        mImgConnectStatus.setSelected(Constant.BleState > 0);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if ((requestCode == CHANGE && resultCode == Activity.RESULT_OK)
                || requestCode == OTA_UPGRADE
                || requestCode == SCAN_PAGE) {
            DataToUI();
        }

    }
    /**
     * Like the next three handlers, passes the tapped view so the opened screen receives its text
     * as Title and its id as type.
     */
    public void onMTvHandLightClicked(TextView view) {
        startForResultActivity(BrightScreenActivity.class, view);
    }

    public void onMTvDisturbClicked(TextView view) {
        startForResultActivity(DisturbSwitchActivity.class, view);
    }

    public void onMTvAlarmsClicked(TextView view) {
        startForResultActivity(AlarmActivity.class, view);
    }

    public void onMTvLongSitClicked(TextView view) {
        startForResultActivity(LongsitWarnActivity.class, view);
    }

    public void onMCardPayClicked(View view) {
        ActivityUtils.startActivity(PayChoiseActivity.class);
    }

    public void onMCardBtCallClicked() {
        ActivityUtils.startActivity(BTConectGuideActivity.class);
    }

    /**
     * Requires BleState exactly 1; otherwise only the unconnected toast is shown and no command is
     * queued.
     */
    public void onMCardFindClicked() {
        if (Constant.BleState != 1) {
            Toast.makeText(mContext, getString(R.string.unconnected), Toast.LENGTH_SHORT).show();
            return;
        }
        Toast.makeText(mContext, getString(R.string.find_device_txt), Toast.LENGTH_SHORT).show();

        Constant.mService.commandPoolWrite(SendData.getSetFindMeValue(true),"寻找手环");

    }

    public void onMCardRemoteCameraClicked() {
        // Without camera permission, an explanation dialog comes first and its confirm button
        // starts the real request; only a grant reaches the camera, while a denial shows a toast.
        if (!PermissionUtils.isGranted(PermissionConstants.CAMERA)) {
            PermissionHelper.showPermissionDialog(null, (dialog, which) -> {
                PermissionUtils.permission(PermissionConstants.CAMERA).callback(new PermissionUtils.SimpleCallback() {
                    @Override
                    public void onGranted() {
                        enterRemoteCamera();
                    }

                    @Override
                    public void onDenied() {
                        ToastUtils.showShort(R.string.permission_refuse_tips);
                    }
                }).request();
            }, getString(R.string.take_photos_txt), getString(R.string.camera_permission));
        } else {
            enterRemoteCamera();
        }

    }

    private void enterRemoteCamera() {
        // The camera screen opens even when no device is connected; only the command that puts the
        // device into photo mode depends on BleState being 1.
        startForResultActivity(Camera2Activity.class, null);
        if (Constant.BleState == 1) {
            Constant.mService.commandPoolWrite(SendData.getSetCaremaValue(true), "开启拍照功能");
        }
    }

    /**
     * From Android 13 the notification permission is requested first, but both a grant and a
     * denial open the message page, so a refusal never blocks it; the return stops the page from
     * opening twice.
     */
    public void onMTvMsgPushClicked(TextView view) {
        // 检查是否是Android 13 及以上
        if (PermissionHelper.isGreaterOrEqualAndroid13()) {
            // 申请通知权限
            if (!PermissionUtils.isGranted(Manifest.permission.POST_NOTIFICATIONS)) {
                PermissionUtils.permission(Manifest.permission.POST_NOTIFICATIONS)
                        .callback(new PermissionUtils.SimpleCallback() {
                            @Override
                            public void onGranted() {
                                gotoMessagePage();
                            }

                            @Override
                            public void onDenied() {
                                gotoMessagePage();
                            }
                        }).request();
                return;
            }
        }
        gotoMessagePage();
    }

    private void gotoMessagePage() {
        Intent intent = new Intent(mContext, MessageSettingActivity.class);
        intent.putExtra("Title", getString(R.string.push_setting_txt));
        // The type extra carries a string resource id here, whereas startForResultActivity sends
        // the tapped view's id under the same key.
        intent.putExtra("type", R.string.push_setting_txt);
        startActivityForResult(intent, CHANGE);
    }


    public void onMImgDeviceClicked() {
        //绑定设备
        goScanPage();
    }

    /**
     * Location permissions are always requested, and the three Bluetooth permissions are added
     * from Android 12; the scan page opens only on a grant, under SCAN_PAGE so the return
     * refreshes the UI.
     */
    private void goScanPage() {
        Intent intent = new Intent(mContext, MiBandReaderActivity.class);
        String[] permissions = new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};
        if (PermissionUtil.isAndroid12()) {
            permissions = ArrayUtils.add(permissions, new String[]{Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_ADVERTISE});
        }

        PermissionHelper.showPermissionDialogRequestPermissions(new PermissionUtils.SimpleCallback() {
            @Override
            public void onGranted() {
                startActivityForResult(intent, SCAN_PAGE);
            }

            @Override
            public void onDenied() {
                //授权失败
            }
        }, getString(R.string.scan_blutooth_function), permissions);
    }


    public void onMTvResetDeviceClicked() {
        // Works only with BleState exactly 1. On confirm it queues the reset, shows a
        // non-cancelable loading dialog, sends an unbind request built from Constant.wx_sport_url
        // with the stored address, and after two seconds closes the service and clears
        // preferences.
        if (Constant.BleState != 1) {
            ToastUtils.showShort(R.string.unconnected);
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle(getString(R.string.tips_txt));
        builder.setMessage(getString(R.string.confirm_reset_device_txt));
        builder.setNeutralButton(getString(R.string.cancel_txt), null);
        builder.setPositiveButton(getString(R.string.confirm_txt), (dialogInterface, i) -> {
            Constant.mService.commandPoolWrite(SendData.getResetDevice(),"重置手环");
            Constant.dialog = new LoadingDailog.Builder(mContext)
                    .setCancelable(false)
                    .create(true, 1000);
            // Read before the delayed clear, so setBluetoothAddress can write the same address
            // back after clearSaveKeyValues.
            String mac = MySPUtils.getBluetoothAddress();
            MyApplication.Logdebug("wxSport", MyApplication.getRequset(Constant.wx_sport_url + "?dtype=unbind&addr=" + mac));
            Constant.mHandler.postDelayed(() -> {
                Constant.mService.close();
                Constant.BleState = 0;
                MySPUtils.clearSaveKeyValues();
                MySPUtils.setBluetoothAddress(mac);
            }, 2000);

        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
        DialogHelper.correctDialog(alertDialog);
    }

    public void onMTvUnbindDeviceClicked() {
        unbindDevice();
    }

    /**
     * 解绑设备
     */
    private void unbindDevice() {
        // On confirm the addresses are saved and preferences are cleared before anything else.
        // With a connected service the unbind command is sent and the device's answer is awaited
        // (see the comment below); otherwise do_del runs at once.
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle(getString(R.string.tips_txt));
        builder.setMessage(getString(R.string.confirm_remove_device_txt));
        builder.setNeutralButton(getString(R.string.cancel_txt), null);
        builder.setPositiveButton(getString(R.string.confirm_txt), (dialogInterface, i) -> {
            mTempMacAddress = MySPUtils.getBluetoothAddress();
            mTempClassicAddress = MySPUtils.getClassicMac();

            //清除保存的配置信息
            MySPUtils.clearSaveKeyValues();
            mBatteryView.setPower(0);
            mImgDevice.setImageResource(R.mipmap.equipment_hp_icon);


            // The classic link is unpaired here only when its address differs, ignoring case, from
            // the LE address; message 10 unpairs both again later.
            if (!StringUtils.equalsIgnoreCase(mTempMacAddress, mTempClassicAddress)) {
                BleUtils.unPairBRDevice(mTempClassicAddress);
            }
            BleUtils.cancelDiscovery();


            if (Constant.BleState == 1 && Constant.mService != null) {
                //发送解除命令，成功回复讯信息后进行解绑操作
                Constant.mService.commandPoolWrite(SendData.getIsBingding(false),"解绑手环");
                // The loading dialog is created with 5000, a longer setting than the 1000 used for
                // a reset, leaving time for the device's reply that leads to message 10.
                Constant.dialog = new LoadingDailog.Builder(mContext)
                        .setCancelable(false)
                        .create(true, 5000);
            } else {
                do_del();
            }


        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
        DialogHelper.correctDialog(alertDialog);
    }


    public void onMTvSyncContractsClicked(TextView view) {
        ActivityUtils.startActivity(SynContractsActivity.class);
    }

    public void onMTvClockDialSettingsClicked() {
        enterWatchThemePage();
    }

    public void onMTvOtherClicked(TextView view) {
        startForResultActivity(MessageSettingActivity.class, view);
    }

    public void onMTvBackgroundSettingsClicked(TextView view) {
        ActivityUtils.startActivity(BackPermissionSettingsActivity.class);
    }

    public void onMTvOTAClicked() {
        // Three checks come before any upgrade: a cached device name for the stored address, a
        // network connection and, for platform types 1 and 5, the battery level. A level of 30 is
        // refused and 31 goes ahead, while -1 (unknown) is never refused.
        String mac = MySPUtils.getBluetoothAddress();
        String bluetoothName = MySPUtils.getCacheBluetoothName(mac);
        if (StringUtils.isEmpty(bluetoothName)) {
            ToastUtils.showShort(R.string.device_info_no_exist);
            return;
        }

        if (!NetworkUtils.isConnected()) {
            ToastUtils.showShort(R.string.network_error);
            return;
        }


        int type = MySPUtils.getPlarmType();
        // Platform types above 0 use the server check in checkUpgrade; 0 or below open
        // UpdateOtaActivity under OTA_UPGRADE instead.
        if (type > 0) {
            if(type == 1
                    || type == 5){
                if (Constant.mCurBatteryNum != -1 && Constant.mCurBatteryNum <= 30) {
                    ToastUtils.showShort(R.string.battery_low_not_update_ota);
                    return;
                }
            }
            checkUpgrade();
        } else {
            final Intent intent = new Intent(mContext, UpdateOtaActivity.class);
            startActivityForResult(intent, OTA_UPGRADE);
        }
        // The red dot is cleared only when the method gets this far; the early returns leave it
        // showing.
        mTvOTA.setShowDot(false);
    }

    /**
     * Manual entry point; it passes true, while the automatic path in autoCheckOTA passes false.
     */
    private void checkUpgrade() {
        checkUpgrade(true);
    }
    /**
     * 检查更新
     */
    private void checkUpgrade(boolean isUpgradeCompleted) {
        // The flag is forwarded to getOTAUpgradeInfo and also decides what happens after unzipping
        // on platform types 3, 4 and 8: false opens the OTA page directly, true posts an
        // OTAUpgradeEvent with an empty path.
        DialogHelper.showDialog(getActivity(), getString(R.string.check_upgrade));
        HttpHelper.getInstance().getOTAUpgradeInfo(new okhttp3.Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                DialogHelper.hideDialog();
                ToastUtils.showShort(e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read once and closed; a reply that objectFromData can't turn into an
                // object ends in the loading-failed toast.
                ResponseBody body = response.body();
                OTAUpgradeInfo otaUpgradeInfo = OTAUpgradeInfo.objectFromData(body.string());
                body.close();
                if (otaUpgradeInfo != null) {
                    if (otaUpgradeInfo.isSuccess()) {
                        OTAUpgradeInfo.DataBean data = otaUpgradeInfo.getData();
                        // A successful reply without data means no newer firmware, so the
                        // latest-version toast is shown.
                        if (data != null) {
                            //app_bin的下载链接
                            String app_down_url = data.getApp_down_url();
                            // The zip name comes from the server's display_name, so the
                            // canonical-path check rejects any name that resolves outside the OTA
                            // directory; for example "../x" lands one level up and stops before
                            // the download.
                            String zipPath = PathUtils.getOTADir() + File.separator + data.getDisplay_name() + ".zip";
                            if (!isInsideDir(PathUtils.getOTADir(), new File(zipPath))) {
                                ToastUtils.showShort(R.string.loading_failed);
                                DialogHelper.hideDialog();
                                return;
                            }

                            DownloadMannager downloadMannager = new DownloadMannager();
                            downloadMannager.setDownLoadListener(new DownloadMannager.DownLoadListener() {
                                @Override
                                public void onStartDownload(String filePath) {

                                }

                                @Override
                                public void onSuccess(String path, String filePath) {
                                    DialogHelper.hideDialog();
                                    try {
                                        int type = MySPUtils.getPlarmType();
                                        //将最新下载的zip解压到OTA目录
                                        ZipUtils.unzipFile(path, PathUtils.getOTADir());
                                        //最后删除zip包
                                        FileUtils.delete(path);

                                        //这些平台不需要查找app固件文件
                                        if (type == 3
                                                || type == 4
                                                || type == 8){
                                            if(!isUpgradeCompleted) {
                                                OTAProxyUtils.startOTAPage(getActivity(), "");
                                            } else {
                                                EventBusUtils.post(new OTAUpgradeEvent(""));
                                            }
                                        } else {
                                            //在解压出的文件中查找文件名包含app的固件
                                            for (File file : FileUtils.listFilesInDir(PathUtils.getOTADir())) {
                                                String filename = file.getName();
                                                if (filename != null) {
                                                    filename = filename.toLowerCase(Locale.ROOT);
                                                    if (filename.contains("app")) {
                                                        EventBusUtils.post(new OTAUpgradeEvent(file.getAbsolutePath()));
                                                        break;
                                                    }
                                                }
                                            }
                                        }
                                    } catch (IOException e) {
                                        ToastUtils.showLong(e.toString());
                                    }
                                }

                                @Override
                                public void onFailed(String url, String filePath) {
                                    DialogHelper.hideDialog();
                                }
                            });
                            downloadMannager.startDownLoad(app_down_url, zipPath);

                        } else {
                            ToastUtils.showShort(R.string.last_version_not_upgrade);
                            DialogHelper.hideDialog();
                        }

                    } else {
                        DialogHelper.hideDialog();
                    }
                } else {
                    ToastUtils.showShort(R.string.loading_failed);
                    DialogHelper.hideDialog();
                }

            }
        }, isUpgradeCompleted);
    }
    /**
     * Compares canonical paths with a trailing separator appended, so a sibling such as "ota2"
     * doesn't pass as inside "ota", and the directory itself doesn't count as inside.
     */
    private static boolean isInsideDir(String dir, File file) throws IOException {
        String base = new File(dir).getCanonicalPath();
        return file.getCanonicalPath().startsWith(base + File.separator);
    }

    /**
     * A null view sends no Title or type extras; every screen opened here returns under CHANGE.
     */
    private void startForResultActivity(Class<?> clazz, TextView view) {
        Intent intent = new Intent(mContext, clazz);
        if (view != null) {
            intent.putExtra("Title", view.getText());
            intent.putExtra("type", view.getId());
        }

        startActivityForResult(intent, CHANGE);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        cancelDelayRefreshUI();
    }

    /**
     * EventBus subscriber on the main thread for any posted object; it forwards to onMessageEvent,
     * so the base class's handling and this class's handling run in one place.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent2(Object event) {
        onMessageEvent(event);
    }
    @Override
    public void onMessageEvent(Object event) {
        super.onMessageEvent(event);
        if (event instanceof ShowContractEvent) {
            checkShowContractItem();
        } else if (event instanceof HideItemEvent) {
            HideItemEvent hideItemEvent = (HideItemEvent) event;
            Log.e(TAG, "hideItemEvent:" + hideItemEvent);
            showOrHideItem();
        } else if (event instanceof ProductInfoEvent) {
            ProductInfoEvent productInfoEvent = (ProductInfoEvent) event;
            httpProductInfo(productInfoEvent.getModel());
        } else if (event instanceof ProductResponseEvent) {
            //处理产品响应事件（来自缓存或API）
            ProductResponseEvent responseEvent = (ProductResponseEvent) event;
            Log.i(TAG, "收到ProductResponseEvent事件: " + responseEvent);
            handleProductResponseEvent(responseEvent);
        } else if(event instanceof HardInfoEvent){
            //om2 是多合一的版本
            handleHardInfoEvent((HardInfoEvent) event);
        }
    }

    /**
     * True while a delayed firmware check is pending, so hardware events arriving in that
     * one-second window are dropped.
     */
    public boolean isProcessingHardInfoEvent = false;
    /**
     * 处理产品响应事件
     * @param responseEvent 产品响应事件
     */
    private void handleProductResponseEvent(ProductResponseEvent responseEvent) {
        Log.i(TAG, "处理ProductResponseEvent，来源: " + responseEvent.getSource() + ", 是否来自缓存: " + responseEvent.isFromCache());
        
        //从ProductInfoManager获取缓存数据（无论事件是否包含数据）
        ProductResponse cachedProductInfo = ProductInfoManager.getInstance().getCachedProductInfo();
        if (cachedProductInfo != null) {
            Log.i(TAG, "从ProductInfoManager缓存获取到产品信息: " + cachedProductInfo.getCustomerCode());
            productInfo = cachedProductInfo;
            // 显示产品图片
            showProductImage();
            Log.i(TAG, "产品图显示完成");
        } else {
            Log.w(TAG, "ProductInfoManager缓存中没有产品信息");
        }
    }

    /**
     * 处理硬件信息相关事件
     *
     * @param hardInfoEvent 硬件信息事件
     */
    private void handleHardInfoEvent(HardInfoEvent hardInfoEvent) {
        if (isProcessingHardInfoEvent) {
            Log.w(TAG, "硬件信息事件正在处理中，跳过重复事件");
            return;
        }

        String currentStage = hardInfoEvent.getDescription();
        boolean upgradeCompleted = hardInfoEvent.isUpgradeCompleted();

        Log.i(TAG, "收到硬件信息事件，当前阶段: " + currentStage + ", 升级完成: " + upgradeCompleted);

        // 其他阶段的处理逻辑：检查本地是否有对应的固件包
        if (!upgradeCompleted) {
            Log.i(TAG, "当前阶段不是3526_APP，检查本地固件");
            isProcessingHardInfoEvent = true;

            // 延迟执行固件检查和OTA策略
            mHandler.postDelayed(() -> {
                try {
                    if (isCreate() && Constant.BleState == 1) {
                        checkLocalFirmwareAndOTA();
                    }
                } finally {
                    isProcessingHardInfoEvent = false;
                    Log.i(TAG, "硬件信息事件处理完成，重置标记");
                }
            }, 1000);
        }
    }
    /**
     * 检查本地固件并执行OTA策略
     */
    private void checkLocalFirmwareAndOTA() {
        // 检查本地是否有对应的固件包
        OTAFirmwareChecker.CheckResult result = OTAFirmwareChecker.checkLocalFirmware(mContext);

        // 根据检查结果执行OTA策略
        boolean handled = OTAFirmwareChecker.executeOTAStrategy(getActivity(), result);

        // 其他分支直接走自动检测OTA升级
        if (handled) {
            return;
        }
        Log.i(TAG, "本地没有匹配的固件，开始自动检测OTA");
        autoCheckOTA();
    }

    /**
     * 自动检查OTA升级
     */
    private void autoCheckOTA() {
        // 获取设备信息
        String mac = MySPUtils.getBluetoothAddress();
        String bluetoothName = MySPUtils.getCacheBluetoothName(mac);

        if (StringUtils.isEmpty(bluetoothName)) {
            Log.w(TAG, "设备信息不存在，跳过自动OTA检测");
            return;
        }

        if (!NetworkUtils.isConnected()) {
            Log.w(TAG, "网络未连接，跳过自动OTA检测");
            return;
        }

        int type = MySPUtils.getPlarmType();
        if (type == 8) {
            // 检查电量
            if (Constant.mCurBatteryNum != -1 && Constant.mCurBatteryNum <= 30) {
                Log.w(TAG, "电量过低，跳过自动OTA检测");
                return;
            }
            Log.i(TAG, "PLAM_TYPE_OM2平台，开始自动检测OTA升级");
            // 执行OTA检查
            checkUpgrade(false);
        } else {
            Log.i(TAG, "非PLAM_TYPE_OM2平台，跳过自动OTA检测");
        }
    }
    /**
     * Each entry follows a feature flag in MySPUtils; hand light controls both its row and its
     * text. The battery view becomes INVISIBLE rather than GONE, so it still takes up its space in
     * the layout.
     */
    protected void showOrHideItem() {
        //寻找手环
        mCardFind.setVisibility(MySPUtils.isSupportFindDevice() ? View.VISIBLE : View.GONE);
        //远程拍照
        mCardRemoteCamera.setVisibility(MySPUtils.isSupportRemoteCamera() ? View.VISIBLE : View.GONE);
        //震动模式
        mLlOtherContainer.setVisibility(MySPUtils.isSupportShakeMode() ? View.VISIBLE : View.GONE);
        //勿扰模式
        mTvDisturb.setVisibility(MySPUtils.isShowDisturnMode() ? View.VISIBLE : View.GONE);
        //抬腕亮屏
        mLlLightScreen.setVisibility(MySPUtils.isSupportHandLight() ? View.VISIBLE : View.GONE);
        mTvHandLight.setVisibility(MySPUtils.isSupportHandLight() ? View.VISIBLE : View.GONE);
        //支付显示
        mCardPay.setVisibility(MySPUtils.isShowPay() ? View.VISIBLE : View.GONE);
        //久坐提醒
        mTvLongSit.setVisibility(MySPUtils.isShowLongSit() ? View.VISIBLE : View.GONE);
        //闹钟显示
        mTvAlarms.setVisibility(MySPUtils.isShowAlarms() ? View.VISIBLE : View.GONE);
        //重置
        mTvResetDevice.setVisibility(MySPUtils.isShowReSetFunction() ? View.VISIBLE : View.GONE);
        //电量
        mBatteryView.setVisibility(MySPUtils.isShowBatteryInfo() ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Called at start-up and again on each ShowContractEvent, so the contacts row follows the
     * current feature flag.
     */
    private void checkShowContractItem() {
        if (!MySPUtils.isSupportSycContract()) {
            mLlDailyContract.setVisibility(View.GONE);
        } else {
            mLlDailyContract.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void checkShowClockDial() {
        if (mLlClockDialSettings != null) {
            if (!MySPUtils.isSupportClockDialSettings()) {
                mLlClockDialSettings.setVisibility(View.GONE);
            } else {
                mLlClockDialSettings.setVisibility(View.VISIBLE);
            }
        }
    }
    //有新版本时显示OTA红点
    public void showOTAUpdateFeature() {
        if (mTvOTA != null) {
            mTvOTA.setShowDot(((HomeBaseActivity) getActivity()).isFindOtaNewVersion());
        }
    }

    @Override
    public void initImmersionBar() {
        ImmersionBar.with(this)
                .keyboardEnable(true)
                .fitsSystemWindows(getResources().getBoolean(R.bool.home_menu_2_fitwindow)).statusBarDarkFont(getResources().getBoolean(R.bool.home_menu_2_dart_dark), 0.2f).barColor(R.color.bar_color_home_2).navigationBarEnable(getResources().getBoolean(R.bool.navigationBarEnable)).init();
    }


    @Override
    public int getLayoutId() {
        return R.layout.fragment_device_new;
    }


    /**
     * Null until a lookup succeeds; once set, httpProductInfo stops querying the server and only
     * redraws from it.
     */
    public ProductResponse productInfo;

    /**
     * A null model restores the default theme and deletes the skin file, then falls back to
     * ProductInfoManager's cache; a non-null model triggers a server query only while productInfo
     * is still null, otherwise the image is redrawn from it.
     */
    private void httpProductInfo(ProductInfoModel productInfoModel) {
        if (productInfoModel == null) {
            // 当 ProductInfoModel 为空时，尝试从 ProductInfoManager 获取缓存的产品信息
            Log.i(TAG, "ProductInfoManager中没有缓存的产品信息，恢复默认主题");
            SkinHelper.restoreDefaultThemeAndDeleteFile();
            Log.i(TAG, "ProductInfoModel为空，尝试从ProductInfoManager获取产品信息");
            ProductResponse cachedProductInfo = ProductInfoManager.getInstance().getCachedProductInfo();
            if (cachedProductInfo != null) {
                Log.i(TAG, "从ProductInfoManager获取到缓存的产品信息: " + cachedProductInfo.getCustomerCode());
                productInfo = cachedProductInfo;
                showProductImage();
            }
            return;
        }
        if (productInfo == null) {
            HttpHelper.getInstance().queryProductInfo(productInfoModel, new BlockingBaseObserver<BaseResponse<ProductResponse>>() {
                @Override
                public void onNext(BaseResponse<ProductResponse> productResponseBaseResponse) {
                    // Only a successful response replaces productInfo; errors are logged and leave
                    // the current image as it is.
                    if (productResponseBaseResponse.isSuccess()) {
                        productInfo = productResponseBaseResponse.getData();
                        showProductImage();
                    } else {
                        Log.i(TAG, "httpProductInfo response error:" + productResponseBaseResponse.getError());
                    }
                }

                @Override
                public void onError(Throwable e) {
                    Log.i(TAG, "httpProductInfo onError:" + e);
                }
            });
        } else {
            showProductImage();
        }

    }

    /**
     * Does nothing while productInfo is null. Glide loads the image with the watch icon as
     * placeholder and error image; a failed load shows the connection icon, a successful one hides
     * it and sets the bitmap on the UI thread, unless the fragment is gone.
     */
    private void showProductImage() {
        if (productInfo != null) {
            if (!StringUtils.isTrimEmpty(productInfo.getDownUrl())) {
                Glide.with(Utils.getApp()).load(productInfo.getDownUrl()).apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL).autoClone().error(R.mipmap.equipment_watch).placeholder(R.mipmap.equipment_watch)).addListener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        mImgConnectStatus.setVisibility(View.VISIBLE);
                        // Returning false lets Glide continue its normal handling after this
                        // listener.
                        return false;
                    }
                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        ViewUtils.runOnUiThread(() -> {
                            if (!isCreate()) return;

                            mImgConnectStatus.setVisibility(View.GONE);
                            Bitmap bitmap = ImageUtils.drawable2Bitmap(resource);
                            mImgDevice.setImageBitmap(bitmap);
                        });



                        return false;
                    }
                }).submit();
            }

            // When Android resources are present, the skin is downloaded and the change-skin entry
            // is checked afterwards; without them the default theme is restored.
            ProductResponse.AndroidResDTO androidRes = productInfo.getAndroidRes();
            if (androidRes != null) {
                String downloadUrl = androidRes.getUrl();
                String fileName = androidRes.getName();
                SkinHelper.downloadSkin(downloadUrl, fileName, this::showOrHideSkin);

            } else
                SkinHelper.restoreDefaultThemeAndDeleteFile();
        }
    }

    /**
     * The change-skin entry is shown only when a skin file exists at SkinHelper.getSkinPath, so it
     * appears after a download and disappears after a restore.
     */
    private void showOrHideSkin() {
        if (mTvChangeSkin != null) {
            mTvChangeSkin.setVisibility(FileUtils.isFileExists(SkinHelper.getSkinPath()) ? View.VISIBLE : View.GONE);
        }
    }
}

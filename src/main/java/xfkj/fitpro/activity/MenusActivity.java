/*
 * Runs the main screen: four fragments sit in one container, and the bottom navigation bar
 * switches between them. initValues starts the startup work. It restores a sport track left by an
 * abnormal exit and offers to continue or upload it, starts a location lookup, asks Google Play
 * for an immediate app update, and asks the server for watch firmware, badging the device tab when
 * firmware is found. Event-bus events drive the firmware upgrade prompts and an upgrade progress
 * dialog. mHandler receives LeReceiver messages that show or hide a data-sync dialog, and runs a
 * pairing prompt posted on resume or on a voice-tip event and removed on pause.
 */
package xfkj.fitpro.activity;

import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.blankj.utilcode.constant.TimeConstants;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.FragmentUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.Utils;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.appupdate.AppUpdateOptions;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.ironsource.mediationsdk.IronSource;
import com.ittianyu.bottomnavigationviewex.BottomNavigationViewEx;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Response;
import okhttp3.ResponseBody;

import q.rorbin.badgeview.Badge;
import q.rorbin.badgeview.QBadgeView;

import xfkj.fitpro.R;
import xfkj.fitpro.activity.motion.SportGMapActivity;
import xfkj.fitpro.activity.motion.SportHistoryActivity;
import xfkj.fitpro.api.HttpHelper;
import xfkj.fitpro.application.MyApplication;
import xfkj.fitpro.base.BaseActivity;
import xfkj.fitpro.db.DBHelper;
import xfkj.fitpro.event.OTAUpgradeEvent;
import xfkj.fitpro.event.SportUpdateEvent;
import xfkj.fitpro.event.TelinkOTAUpdateStatusEvent;
import xfkj.fitpro.event.VoiceTipsEvent;
import xfkj.fitpro.fragment.DeviceFragmentNew;
import xfkj.fitpro.fragment.HomeFragmentNew;
import xfkj.fitpro.fragment.MineFragment;
import xfkj.fitpro.fragment.SportFragment;
import xfkj.fitpro.model.Gps;
import xfkj.fitpro.model.OTAUpgradeInfo;
import xfkj.fitpro.model.motion.PathRecord;
import xfkj.fitpro.model.sever.reponse.BaseResponse;
import xfkj.fitpro.receiver.LeReceiver;
import xfkj.fitpro.service.TelinkOtaUpgradeService;
import xfkj.fitpro.utils.BleUtils;
import xfkj.fitpro.utils.ChannelUtils;
import xfkj.fitpro.utils.CommonUtils;
import xfkj.fitpro.utils.Constant;
import xfkj.fitpro.utils.DialogHelper;
import xfkj.fitpro.utils.EventBusUtils;
import xfkj.fitpro.utils.HttpErrorTips;
import xfkj.fitpro.utils.LoginLocationHelper;
import xfkj.fitpro.utils.MySPUtils;
import xfkj.fitpro.utils.OTAProxyUtils;
import xfkj.fitpro.utils.SaveKeyValues;

/**
 * @Describe 主页界面菜单
 */
public class MenusActivity extends BaseActivity {
    private String TAG = "MenusActivity";

    private BottomNavigationViewEx mBottomNavigationViewEx;

    /**
     * Order matters: indices 0 to 3 are the home, device, sport and mine tabs in the selection
     * listener, and checkOtaNewVersion casts index 1 to DeviceFragmentNew.
     */
    private List<Fragment> mFragments = new ArrayList<>();

    /**
     * Built with mHandler, so its messages reach handleMessage; it is registered in onResume and
     * unregistered in onPause.
     */
    private LeReceiver leReceiver;

    /**
     * Stays null until the firmware check returns data; selecting the device tab hides it.
     */
    private Badge mOTABadge;

    /**
     * One shared instance, so removeCallbacks in cancelShowPairDialog removes every copy that
     * delayShowPairDialog has posted.
     */
    PairDialogTask mPairDialogTask = new PairDialogTask();

    /**
     * The track record from an abnormal exit, or null when there is none or after the user
     * discards it.
     */
    private PathRecord mPathRecord;

    /**
     * Non-null once the pairing dialog has been shown, which stops checkAndShowBlePairDialog from
     * building and showing it again in this activity instance.
     */
    AlertDialog.Builder mBlePairDialogBuilder;

    /**
     * Set to true on the UI thread only when the firmware check returns data; read through
     * isFindOtaNewVersion().
     */
    private boolean isFindOtaNewVersion = false;

    /**
     * Time of the last back press that showed the exit toast; it starts at 0, so the first press
     * always shows the toast.
     */
    private long exitTime;

    @Override
    protected void getLayoutToView() {
        setContentView(R.layout.activity_menus);
    }

    @Override
    protected void setViewsFunction() {
    }

    @Override
    protected void setViewsListener() {

    }

    @Override
    protected void initValues() {
        initAdv();

        // The list must be filled here before initViews passes it to FragmentUtils.add.
        mFragments.add(new HomeFragmentNew());
        mFragments.add(new DeviceFragmentNew());
        mFragments.add(new SportFragment());
        mFragments.add(new MineFragment());

        // mHandler is a field initializer, so it already exists when the receiver is built here.
        leReceiver = new LeReceiver(MenusActivity.this, mHandler);

        // Loaded before handleExceptionSportTrack, which reads this field.
        mPathRecord = DBHelper.getExceptionExitPathRecord();
        handleExceptionSportTrack();

        new LoginLocationHelper().location();

        // Both checks are asynchronous; their results arrive later through listeners or callbacks.
        checkAppVersion();
        checkOtaNewVersion();
    }

    /**
     * Acts only when the user is logged in, a record exists and it has more than 10 stored track
     * points; records with 10 or fewer points are left untouched. A record dated 3 hours ago gives
     * an interval of 3 and offers to continue. One dated 7 hours ago gives 7 and offers to upload.
     */
    private void handleExceptionSportTrack() {
        if (DBHelper.isLogin() && mPathRecord != null) {
            if (DBHelper.getTracksByRecodId(mPathRecord.getId()).size() > 10) {
                // The span is measured in hours; Math.abs makes a future date count the same as a
                // past one.
                long interval = Math.abs(TimeUtils.getTimeSpanByNow(mPathRecord.getDate(), TimeConstants.HOUR));
                Log.i(TAG, "dist exeption exit sport hours:" + interval);

                if (interval < 5) {
                    showExceptionExitTaskDialog();
                } else {
                    showUploadPathRecordDialog();
                }
            }
        }
    }

    private void showUploadPathRecordDialog() {
        // Posted runnables are dispatched as callbacks and do not pass through handleMessage, so
        // they need no "Datas" bundle.
        mHandler.postDelayed(() -> {
            AlertDialog.Builder builder = new AlertDialog.Builder(MenusActivity.this);
            builder.setCancelable(false);
            builder.setTitle(R.string.tips_txt);
            builder.setMessage(R.string.no_upload_path_tips);
            // Choosing not to save deletes the stored record and clears the field.
            builder.setNegativeButton(R.string.no_save, (dialog, which) -> {
                DBHelper.deletePathRecord(mPathRecord);
                mPathRecord = null;
            });

            builder.setPositiveButton(R.string.save, (dialog, which) -> {
                saveRecord();
            });
            builder.setCancelable(false);
            builder.show();
        }, 2000);
    }

    /**
     * Replaces the record's points with every track point stored for its id, so the upload
     * includes everything saved before the exit. On success it stamps the user id, saves the
     * record locally, opens the history screen for its mode, posts a SportUpdateEvent and finishes
     * this activity. A server-side failure or a transport error opens the retry dialog.
     */
    private void saveRecord() {
        mPathRecord.getPosList().clear();
        mPathRecord.getPosList().addAll(DBHelper.getTracksByRecodId(mPathRecord.getId()));
        HttpHelper.getInstance().saveSportRecord(CommonUtils.convertJson(mPathRecord),
                new Observer<BaseResponse<String>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // The progress dialog opened here is closed in onComplete or onError.
                        DialogHelper.showDialog(MenusActivity.this, R.string.saving_data);
                    }

                    @Override
                    public void onNext(BaseResponse<String> response) {
                        if (response.isSuccess()) {
                            mPathRecord.setUserId(DBHelper.getUserId());
                            DBHelper.saveSportRecord(mPathRecord);
                            ToastUtils.showShort(R.string.save_data_success);
                            Intent intent = new Intent(MenusActivity.this, SportHistoryActivity.class);
                            intent.putExtra("mode", mPathRecord.getMode());
                            startActivity(intent);
                            EventBusUtils.post(new SportUpdateEvent(mPathRecord.getMode()));
                            finish();
                        } else {
                            // A server-reported failure still completes the stream, so onComplete
                            // hides the progress dialog.
                            saveRecordFailed();
                            HttpErrorTips.showHttpError(response.getError());
                            LogUtils.file("保存失败日志1:" + response.getError().toString());
                            Log.e(TAG, "保存失败:" + response.getError().toString());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtils.file(TAG, "保存失败日志2:" + e.toString());
                        saveRecordFailed();
                        DialogHelper.hideDialog();
                    }

                    @Override
                    public void onComplete() {
                        DialogHelper.hideDialog();
                    }
                });
    }

    /**
     * Retry calls saveRecord again, which rebuilds the point list before uploading. Exit deletes
     * the record through noSaveExit. There is no limit on the number of retries.
     */
    private void saveRecordFailed() {
        AlertDialog.Builder builder = new AlertDialog.Builder(MenusActivity.this);
        builder.setTitle(getString(R.string.tips_txt));
        builder.setCancelable(false);
        builder.setMessage(getString(R.string.resave_data));
        builder.setNeutralButton(getString(R.string.exit), (dialog, which) -> {
            dialog.dismiss();
            noSaveExit();
        });

        builder.setPositiveButton(getString(R.string.ok), (dialog, which) -> {
            dialog.dismiss();
            saveRecord();
        });
        builder.show();
    }

    private void noSaveExit() {
        DBHelper.deletePathRecord(mPathRecord);
        mPathRecord = null;
    }

    /**
     * Does nothing when ChannelUtils.isFontafit() is true, so the record stays stored. Continue
     * opens the map screen with the record's mode and the isExpExit flag and leaves mPathRecord
     * set. Stop-and-save goes through saveRecord.
     */
    private void showExceptionExitTaskDialog() {
        if (!ChannelUtils.isFontafit()) {
            mHandler.postDelayed(() -> {
                AlertDialog.Builder builder = new AlertDialog.Builder(MenusActivity.this);
                builder.setCancelable(false);
                builder.setTitle(R.string.tips_txt);
                builder.setMessage(R.string.no_finish_sport_task);
                builder.setNegativeButton(R.string.stop_and_save, (dialog, which) -> {
                    saveRecord();
                });

                builder.setPositiveButton(R.string._continue, (dialog, which) -> {
                    Intent intent = new Intent(MenusActivity.this, SportGMapActivity.class);
                    intent.putExtra("sport_type", mPathRecord.getMode());
                    intent.putExtra("isExpExit", true);
                    startActivity(intent);
                });
                builder.setCancelable(false);
                builder.show();
            }, 2000);
        }
    }

    @Override
    protected void initViews() {
        mBottomNavigationViewEx = findViewById(R.id.bnve);
        //取消Item Bar动画
        mBottomNavigationViewEx.enableItemShiftingMode(false);
        mBottomNavigationViewEx.enableShiftingMode(false);
        //修改文字大小以及icon大小，当然也可以在xml中设置
        mBottomNavigationViewEx.setIconSize(27.0f);
        mBottomNavigationViewEx.setTextSize(13.0f);
        // Adds all four fragments to the frag_home container and shows index 0 first.
        FragmentUtils.add(getSupportFragmentManager(), mFragments, R.id.frag_home, 0);
        // Returning true marks the tapped item as selected.
        mBottomNavigationViewEx.setOnNavigationItemSelectedListener(item -> {
            switch (item.getItemId()) {
                case R.id.home_btn:
                    FragmentUtils.showHide(0, mFragments);
                    break;
                case R.id.device_btn:
                    FragmentUtils.showHide(1, mFragments);

                    // Opening the device tab hides the firmware badge, if one has been added.
                    if (mOTABadge != null)
                        mOTABadge.hide(false);
                    break;
                case R.id.sport_btn:
                    FragmentUtils.showHide(2, mFragments);
                    break;
                case R.id.mine_btn:
                    FragmentUtils.showHide(3, mFragments);
                    break;
            }
            return true;
        });

        // Selecting home fires the listener above, so fragment 0 is shown explicitly.
        mBottomNavigationViewEx.setSelectedItemId(R.id.home_btn);
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Unregistering here and removing the pending pairing task keep the receiver and the
        // prompt inactive while the activity is paused.
        if (leReceiver != null) {
            leReceiver.unregisterLeReceiver();
        }

        cancelShowPairDialog();
    }

    @Override
    protected void onResume() {
        // The receiver is registered before super.onResume, and the pairing prompt is scheduled to
        // run 5 seconds later.
        if (leReceiver != null) {
            leReceiver.registerLeReceiver();
        }
        super.onResume();
        delayShowPairDialog();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Exits on two back presses within 2000 ms. Example: a first press at 10,000 ms with exitTime
     * 0 shows the toast and stores 10,000. A second press at 11,500 ms gives a gap of 1,500, which
     * is not over 2,000, so every activity is removed. Consuming the key stops the default back
     * handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                Toast.makeText(this, getString(R.string.exit_tips), Toast.LENGTH_SHORT).show();
                exitTime = System.currentTimeMillis();
            } else {
                MyApplication.removeALLActivity_();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For request 2001, otaState is reset to 0 whatever the result. Code 17 means success, 18
        // means failure, and any other code only resets the state.
        if (requestCode == 2001) {
            Log.e(TAG, "REQUEST_CODE_REATEK");
            Constant.otaState = 0;
            // The address is read before deleteAllValues and written back afterwards, so it
            // survives the wipe.
            String addr = MySPUtils.getBluetoothAddress();
            if (resultCode == 17) {
                Log.e(TAG, "update success");
                SaveKeyValues.deleteAllValues();
                MySPUtils.setBluetoothAddress(addr);
            } else if (resultCode == 18) {
                Log.e(TAG, "update fialed");
                showOTAUpdateFailedDialog();
            }
        }
    }

    /**
     * VoiceTipsEvent schedules the pairing prompt again. A Gps update fetches the weather
     * forecast. OTAUpgradeEvent asks to confirm the upgrade, then shows a low-battery warning.
     * TelinkOTAUpdateStatusEvent drives the progress dialog.
     */
    @Override
    public void onMessageEvent(Object obj) {
        super.onMessageEvent(obj);

        if (obj instanceof VoiceTipsEvent) {
            delayShowPairDialog();
        } else if (obj instanceof Gps) {
            HttpHelper.getInstance().getWeatherForecast();
        } else if (obj instanceof OTAUpgradeEvent) {
            OTAUpgradeEvent event = (OTAUpgradeEvent) obj;

            Log.i(TAG, "telinkOta update");

            AlertDialog.Builder builder = new AlertDialog.Builder(MenusActivity.this);
            builder.setTitle(R.string.upgrade_txt);
            builder.setCancelable(false);

            builder.setPositiveButton(R.string.update, (dialog, which) -> {
                Log.i(TAG, "start TelinkOtaUpgradeService12");
                showLowBatteryTips(event);
            });

            builder.setNegativeButton(R.string.cancel, (dialog, which) -> {
                dialog.dismiss();
            });
            builder.show();
        } else if (obj instanceof TelinkOTAUpdateStatusEvent) {
            TelinkOTAUpdateStatusEvent event = (TelinkOTAUpdateStatusEvent) obj;
            // Statuses 0 and 1 update the progress, 2 reports success, 3 reports failure with code
            // 1001, and other values are ignored.
            if (event.getStatus() == 1 || event.getStatus() == 0) {
                showProgressDialog(event.getProgress());
            } else if (event.getStatus() == 2) {
                hideDialog();
                ToastUtils.showShort(R.string.upgrade_success);
            } else if (event.getStatus() == 3) {
                hideDialog();
                ToastUtils.showShort(getString(R.string.upgrade_failed, 1001));
                showOTAUpdateFailedDialog();
            }
        }
    }

    /**
     * Second confirmation before flashing. Platform type 1 starts TelinkOtaUpgradeService with the
     * firmware path and isforce false; every other type opens the page from OTAProxyUtils.
     */
    private void showLowBatteryTips(OTAUpgradeEvent event) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setCancelable(false);
        builder.setTitle(getString(R.string.warn));
        builder.setMessage(R.string.low_battery_tips_content);
        builder.setNeutralButton(getString(R.string.cancel_txt), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builder.setPositiveButton(getString(R.string.confirm_txt), (dialog, which) -> {
            if (MySPUtils.getPlarmType() == 1) {
                Intent intent = new Intent(MenusActivity.this, TelinkOtaUpgradeService.class);
                intent.putExtra("path", event.getOtaPath());
                intent.putExtra("isforce", false);
                startService(intent);
            } else {
                OTAProxyUtils.startOTAPage(MenusActivity.this, event.getOtaPath());
            }
        });
        builder.show();
    }

    private void showOTAUpdateFailedDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setCancelable(false);
        builder.setTitle(getString(R.string.tips_txt));
        builder.setMessage(R.string.update_ota_failed_tips);

        builder.setPositiveButton(getString(R.string.confirm_txt), (dialog, which) -> {
            dialog.dismiss();
        });
        builder.show();
    }

    private AlertDialog mUpgradeDialog;
    ProgressBar mDialogProgressbar;
    private TextView mTitleTextView;

    /**
     * Creates the dialog once and inflates its layout only while the bar or title is missing, then
     * reuses them on later calls. Progress is expected to run from 0 to 100. For example, 42 sets
     * the title to the tip text followed by "(42%)" and the bar to 42 of 100.
     */
    public void showProgressDialog(int progress) {
        if (mUpgradeDialog == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
            builder.setCancelable(false);
            mUpgradeDialog = builder.create();
        }

        if (!mUpgradeDialog.isShowing())
            mUpgradeDialog.show();

        if (mDialogProgressbar == null || mTitleTextView == null) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.layout_dialog_progress, null);
            mUpgradeDialog.addContentView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            mDialogProgressbar = mUpgradeDialog.findViewById(R.id.progressBar);
            mTitleTextView = mUpgradeDialog.findViewById(R.id.tv_title);

            mDialogProgressbar.setMax(100);
        }
        mTitleTextView.setText(getString(R.string.update_ota_force_tips) + "(" + progress + "%)");
        mDialogProgressbar.setProgress(progress);
    }

    /**
     * Only dismisses the dialog, so the same dialog and views are reused by the next upgrade.
     */
    private void hideDialog() {
        if (mUpgradeDialog != null)
            mUpgradeDialog.dismiss();
    }

    /**
     * Returns early when the classic MAC or name is empty, when the device is already bonded, when
     * the voice tip was already shown, or when voice calls are not supported. On the button press,
     * a valid address is bonded directly. Otherwise the system Bluetooth settings open and the tip
     * is recorded as shown; only that branch records it.
     */
    private void checkAndShowBlePairDialog() {
        String classicMac = MySPUtils.getClassicMac();
        String bluetoothName = CommonUtils.getClassicName();

        if (StringUtils.isEmpty(classicMac) || StringUtils.isEmpty(bluetoothName)) {
            Log.e(TAG, "classicMac:" + classicMac + ";bluetoothName:" + bluetoothName + ";mac地址或蓝牙名不存在");
            return;
        }

        if (BleUtils.isOnbond(classicMac)) {
            Log.e(TAG, "已经绑定过了");
            return;
        }

        if (MySPUtils.isShownVoiceTips()) {
            Log.e(TAG, "已经显示过语音配对功能");
            return;
        }

        if (!MySPUtils.isSurpportVoice()) {
            Log.e(TAG, "不支持语音通话功能，不提示");
            return;
        }

        if (mBlePairDialogBuilder == null) {
            mBlePairDialogBuilder = new AlertDialog.Builder(mContext);
            mBlePairDialogBuilder.setCancelable(false);
            mBlePairDialogBuilder.setTitle(R.string.ble_pair);
            mBlePairDialogBuilder.setMessage(getString(R.string.ble_pair_content, bluetoothName));
            mBlePairDialogBuilder.setPositiveButton(getString(R.string.known), (dialog, which) -> {
                dialog.dismiss();
                if (BluetoothAdapter.checkBluetoothAddress(classicMac)) {
                    BleUtils.checkAndBondDevice(classicMac);
                } else {
                    ActivityUtils.startActivity(new Intent(Settings.ACTION_BLUETOOTH_SETTINGS));
                    MySPUtils.updateVoiceTipsStatus();
                }
            });
            mBlePairDialogBuilder.show();
        }
    }

    /**
     * The delayed post can fire after the activity is destroyed, so the dialog is shown only while
     * the activity is alive.
     */
    private class PairDialogTask implements Runnable {
        @Override
        public void run() {
            if (!isDestroyed()) {
                checkAndShowBlePairDialog();
            }
        }
    }

    /**
     * Posting again while a run is pending queues a second run; cancelShowPairDialog removes both.
     */
    private void delayShowPairDialog() {
        mHandler.postDelayed(mPairDialogTask, 5000);
        Log.e(TAG, "delayShowPairDialog");
    }

    private void cancelShowPairDialog() {
        mHandler.removeCallbacks(mPairDialogTask);
        Log.e(TAG, "cancelShowPairDialog");
    }

    /**
     * Returns null on any exception while reading or parsing, and the caller then does nothing.
     */
    private OTAUpgradeInfo parseBody(Response response) {
        try {
            ResponseBody body = response.body();
            OTAUpgradeInfo info = OTAUpgradeInfo.objectFromData(body.string());
            body.close();
            return info;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * A newer firmware for the watch sets the flag the device tab reads and badges the device tab.
     */
    private void checkOtaNewVersion() {
        // OkHttp calls back on a background thread, so the flag, badge and fragment changes are
        // moved to the UI thread. A transport failure is only logged.
        HttpHelper.getInstance().getOTAUpgradeInfo(new okhttp3.Callback() {
            @Override
            public void onFailure(okhttp3.Call call, java.io.IOException e) {
                Log.e(TAG, "checkOtaNewVersion: " + e);
            }

            @Override
            public void onResponse(okhttp3.Call call, Response response) {
                OTAUpgradeInfo info = parseBody(response);
                if (info != null && info.isSuccess() && info.getData() != null) {
                    runOnUiThread(() -> {
                        isFindOtaNewVersion = true;
                        // A negative number, which QBadgeView draws as a plain dot, on the device
                        // tab at index 1.
                        mOTABadge = addBadgeAt(1, -1);
                        ((DeviceFragmentNew) mFragments.get(1)).showOTAUpdateFeature();
                    });
                }
            }
        }, true);
    }

    /**
     * Attaches the badge to the navigation item view at the given index, offset 12 by 2 in dp.
     */
    private Badge addBadgeAt(int position, int number) {
        return new QBadgeView(this)
                .setBadgeNumber(number)
                .setGravityOffset(12, 2, true)
                .bindTarget(mBottomNavigationViewEx.getBottomNavigationItemView(position));
    }

    /**
     * Expects every message to carry a Serializable map under "Datas" for the log line. Code 11
     * shows the sync dialog with a 15,000 ms limit. Code 12 hides it one second later through
     * Constant.mHandler. Any other code is only logged.
     */
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Map<String, String> datas = (Map<String, String>) msg.getData().getSerializable("Datas");
            MyApplication.Logdebug(TAG, TAG + "----state-------[" + datas.get("state")
                    + "]-----msg.what----" + msg.what);
            switch (msg.what) {
                case 11:
                    DialogHelper.showDialog(mContext, getString(R.string.getdatas), 15000, false);
                    break;
                case 12:
                    Constant.mHandler.postDelayed(() -> {
                        DialogHelper.hideDialog();
                    }, 1000);
                    break;
                default:
                    break;
            }
        }
    };

    public boolean isFindOtaNewVersion() {
        return isFindOtaNewVersion;
    }

    /**
     * An update dialog is offered only when an update is available and an immediate update is
     * allowed. Failures while creating the manager are printed and otherwise ignored.
     */
    private void checkAppVersion() {
        try {
            AppUpdateManager appUpdateManager = AppUpdateManagerFactory.create(Utils.getApp());
            appUpdateManager.getAppUpdateInfo().addOnSuccessListener(appUpdateInfo -> {
                if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE
                        && appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)) {
                    showDownloadDialog(appUpdateManager, appUpdateInfo);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A failed advertising SDK start is logged and does not stop the screen from loading.
     */
    private void initAdv() {
        try {
            IronSource.init(this, "YOUR_IRONSOURCE_APP_KEY");
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
    }

    /**
     * The Play task can finish after the activity is gone, so no dialog is built then. The flow
     * uses request code 12, which onActivityResult passes only to super. Cancel clears
     * Constant.isUpdateTips.
     */
    private void showDownloadDialog(AppUpdateManager appUpdateManager, AppUpdateInfo appUpdateInfo) {
        if (!ActivityUtils.isActivityAlive(MenusActivity.this)) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(MenusActivity.this);
        builder.setTitle(R.string.app_update);
        builder.setCancelable(false);
        builder.setPositiveButton(R.string.update, (dialog, which) -> {
            try {
                appUpdateManager.startUpdateFlowForResult(
                        appUpdateInfo,
                        this,
                        AppUpdateOptions.newBuilder(AppUpdateType.IMMEDIATE)
                                .setAllowAssetPackDeletion(true).build(), 12);
            } catch (Exception e) {
                e.printStackTrace();
            }
        });

        builder.setNegativeButton(R.string.cancel, (dialog, which) -> {
            Constant.isUpdateTips = false;
            dialog.dismiss();
        });

        builder.show();
    }
}

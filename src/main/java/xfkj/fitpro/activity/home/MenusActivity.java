/*
 * Home screen built on HomeBaseActivity. After the base values are set, it fetches the device
 * instruction URL into preferences, but only when the locale check passes and no URL is stored. On
 * each resume it can start a location request, and it checks Alipay support, which leads either to
 * a permission dialog or to initialising the Alipay IoT kit. Preference flags read through
 * MySPUtils decide which of these steps run, so changing a flag changes the behaviour the next
 * time the screen resumes.
 */
package xfkj.fitpro.activity.home;

import android.util.Log;

import androidx.appcompat.app.AlertDialog;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import xfkj.fitpro.R;
import xfkj.fitpro.activity.motion.SportMapActivity;
import xfkj.fitpro.api.HttpHelper;
import xfkj.fitpro.model.sever.reponse.BaseResponse;
import xfkj.fitpro.model.sever.reponse.Instructions;
import xfkj.fitpro.utils.AlarmManagers;
import xfkj.fitpro.utils.CommonUtils;
import xfkj.fitpro.utils.LoginLocationHelper;
import xfkj.fitpro.utils.MySPUtils;
import xfkj.fitpro.utils.alipay.ALiIOTKit;

public class MenusActivity extends HomeBaseActivity {

    @Override
    protected void initValues() {
        super.initValues();
        // Runs after super.initValues so the base class setup is done before the network request
        // starts.
        checkManualUrl();
    }

    /**
     * 检查说明书的url地址
     */
    private void checkManualUrl() {
        try {
            // The stored URL is read twice, so a null value never reaches isEmpty. Once a
            // non-empty URL is saved, later calls skip the request. A success with null data
            // stores "", which keeps this condition true, so the next launch asks again.
            if(CommonUtils.isCN(this) &&
                    (MySPUtils.getEquipmentInstructionUrl() == null
                            || MySPUtils.getEquipmentInstructionUrl().isEmpty())){
                HttpHelper.getInstance().getAppInstruction(new Observer<BaseResponse<Instructions>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        Log.i("MenusActivity", "onSubscribe: " + d);
                    }

                    @Override
                    public void onNext(BaseResponse<Instructions> response) {
                        // A failed response only logs its error and leaves any stored URL
                        // unchanged.
                        if (response.isSuccess()) {
                            Log.i("MenusActivity", "onNext: " + (response.getData() != null ? response.getData().getUrl() : null));
                            if (response.getData() != null) {
                                MySPUtils.setEquipmentInstructionUrl(response.getData().getUrl());
                            } else {
                                MySPUtils.setEquipmentInstructionUrl("");
                            }
                        } else {
                            Log.i("TAG", "onNext: error = " + response.getError().toString());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.i("MenusActivity", "onError: " + e.toString());
                    }

                    @Override
                    public void onComplete() {
                        Log.i("MenusActivity", "onComplete: ");
                    }
                });
            }
        } catch(Exception e) {
            Log.i("MenusActivity", "checkManualUrl: " + e);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Both checks run on every resume, not once, so returning from the settings screens
        // re-evaluates them.
        startLocation();

        checkAliPayPermission();
    }

    @Override
    protected Class<?> getMapActivity() {
        return SportMapActivity.class;
    }

    private void startLocation() {
        // A new LoginLocationHelper is created for each request, only when isCanGetPosition allows
        // it.
        if (isCanGetPosition()) {
            new LoginLocationHelper().location();
        }
    }

    private boolean isCanGetPosition() {
        // Both preference flags must be true, so disabling either one stops location requests.
        return MySPUtils.isAllowGetWeatherByDistMins() && MySPUtils.isSupportWeather();
    }

    private void checkAliPayPermission() {
        // Nothing happens unless Alipay is supported. Without the alarm permission, a dialog the
        // user cannot cancel by tapping outside appears. OK dismisses it and asks for the
        // permission, while cancel only dismisses it. Because this runs from onResume, the dialog
        // comes back on the next resume while the permission is still missing. The kit is
        // initialised only in the branch where the permission is already held.
        if (MySPUtils.isSupportAliPay()) {
            if (!AlarmManagers.hasRequirePermission()) {
                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                builder.setCancelable(false);
                builder.setTitle(R.string.tips_txt);
                builder.setMessage("有权限没打开，会影响到设备支付宝支付码功能使用");
                builder.setNegativeButton(R.string.cancel, (dialogInterface, i) -> dialogInterface.dismiss());
                builder.setPositiveButton(R.string.ok, (dialogInterface, i) -> {
                    dialogInterface.dismiss();
                    AlarmManagers.requireAlarmPermission();
                });
                builder.setCancelable(false);
                builder.show();
            } else {
                ALiIOTKit.getInstance().init();
            }
        }
    }
}

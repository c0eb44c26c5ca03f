/*
 * Drives the account and settings tab: it binds its views, shows the logged-in user's profile, and
 * totals the current week's sport records from the local database on a worker thread before
 * posting the numbers to the UI thread. A LeReceiver, registered in onResume and unregistered in
 * onPause, feeds messages into a handler. Message 14 reruns the weekly totals, and every message
 * re-checks whether the device-instructions entry is visible, which depends on the shared
 * Constant.BleState. The remaining methods are click handlers that open pages or activities,
 * export the user's watch data through an HTTP download, or log out after confirmation.
 */
package xfkj.fitpro.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.gyf.immersionbar.ImmersionBar;

import de.hdodenhof.circleimageview.CircleImageView;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Date;
import java.util.List;

import okhttp3.ResponseBody;

import xfkj.fitpro.R;
import xfkj.fitpro.activity.AboutActivity;
import xfkj.fitpro.activity.ModifyPasswordActivity;
import xfkj.fitpro.activity.WxUploadActivity;
import xfkj.fitpro.activity.feedback.FeedbackListActivity;
import xfkj.fitpro.activity.login.LoginActivity;
import xfkj.fitpro.activity.personinfo.PersonalInfoActivity;
import xfkj.fitpro.api.HttpHelper;
import xfkj.fitpro.base.NewBaseFragment;
import xfkj.fitpro.db.DBHelper;
import xfkj.fitpro.event.UpgradeUsrInfoEvent;
import xfkj.fitpro.imp.ManualRefreshInterface;
import xfkj.fitpro.model.SportDetailsModel;
import xfkj.fitpro.model.sever.reponse.BaseResponse;
import xfkj.fitpro.model.sever.reponse.QueryDataReponse;
import xfkj.fitpro.receiver.LeReceiver;
import xfkj.fitpro.utils.ChannelUtils;
import xfkj.fitpro.utils.Constant;
import xfkj.fitpro.utils.DialogHelper;
import xfkj.fitpro.utils.ExportDataUtils;
import xfkj.fitpro.utils.HttpErrorTips;
import xfkj.fitpro.utils.MySPUtils;
import xfkj.fitpro.utils.MyTimeUtils;
import xfkj.fitpro.utils.NumberUtils;
import xfkj.fitpro.utils.UnitConvertUtils;
import xfkj.fitpro.utils.glide.GlideUitls;
import xfkj.fitpro.view.RxRunTextView;

/**
 * Call order matters: initViews fills the view fields, initData creates leReceiver and sets the
 * initial visibility, and onResume registers the receiver only once initData has created it.
 */
public class MineFragment extends NewBaseFragment implements ManualRefreshInterface {
    TextView mTvAppInstructions;
    TextView mTvAppManual;
    TextView mTvFaq;
    TextView mTvExportPersonalData;
    CircleImageView mCircleImageView;
    RxRunTextView mTvUserName;

    TextView mTvUserId;
    // 修改密码
    TextView mTvModifyPwd;

    TextView mBtnLogout;

    TextView mTvWeekSteps;
    TextView mTvWeekKm;
    TextView mTvBestSteps;
    View mSpaceModifyPsd;

    TextView mTvKm;
    /**
     * Built in initData around this fragment's handler, then registered in onResume and
     * unregistered in onPause, so its messages reach the handler only while the fragment is
     * resumed.
     */
    private LeReceiver leReceiver;
    View mDividerWechat;
    TextView mTvWechat;
    private boolean isShow;

    @Override
    protected void localHandleMessage(Message msg) {
        // After the base class has handled the message, the instructions entry is re-checked,
        // because BleState may have changed since the last check.
        super.localHandleMessage(msg);
        isShowInstructions();
    }


    /**
     * Handed to LeReceiver. The Handler(Callback) constructor takes the looper of the thread that
     * constructs the fragment. Returning false lets the Handler's own handleMessage run after this
     * callback.
     */
    private Handler handler = new Handler(message -> {
        handleMsg(message);
        return false;
    });

    private void handleMsg(Message msg) {
        // Only what == 14 reloads the weekly totals; any other message still falls through to the
        // visibility check below.
        switch (msg.what) {
            case 14: {
                showWeekSportData();
                break;
            }
        }
        isShowInstructions();
    }


    @Override
    protected void initViews() {
        super.initViews();
        mTvAppInstructions = findViewById(R.id.tv_app_instructions);
        mTvAppManual = findViewById(R.id.tv_app_manual);
        mTvFaq = findViewById(R.id.tv_faq);
        mTvExportPersonalData = findViewById(R.id.tv_export_personal_data);
        mCircleImageView = findViewById(R.id.circle_imageView);
        mTvUserName = findViewById(R.id.tv_user_name);
        mTvUserId = findViewById(R.id.tv_user_id);
        mTvModifyPwd = findViewById(R.id.tv_modify_pwd);
        mBtnLogout = findViewById(R.id.btn_logout);
        mTvWeekSteps = findViewById(R.id.tv_week_steps);
        mTvWeekKm = findViewById(R.id.week_km);
        mTvBestSteps = findViewById(R.id.tv_best_steps);
        mSpaceModifyPsd = findViewById(R.id.space_modify_psd);
        mTvKm = findViewById(R.id.tv_km);
        mDividerWechat = findViewById(R.id.divider_wechat);
        mTvWechat = findViewById(R.id.tv_wechat);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (leReceiver != null) {
            leReceiver.registerLeReceiver();
        }

        setUserInfo();
        showWeekSportData();
        isShowInstructions();
    }

    private void isShowInstructions() {
        // Returns early when the view is not bound, for example when a message arrives before
        // initViews. Otherwise the entry is shown for a positive BleState and hidden at zero or
        // below.
        if (mTvAppInstructions == null) {
            return;
        }

        Log.i(TAG, "isShowInstructions: " + Constant.BleState);
        if (Constant.BleState > 0 ) {
            mTvAppInstructions.setVisibility(View.VISIBLE);
        } else {
            mTvAppInstructions.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (leReceiver != null) {
            leReceiver.unregisterLeReceiver();
        }
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        leReceiver = new LeReceiver(mContext, handler);
        // The same button serves as the login entry when no user is stored; onMBtnLogoutClicked
        // branches on the same DBHelper.isLogin check.
        mBtnLogout.setText(getString(DBHelper.isLogin() ? R.string.logout : R.string.login));

        // 地区为 0 且支持微信运动时，显示微信入口
        boolean showWechat = MySPUtils.getArea() == 0 && MySPUtils.isSurpportWXSport();

        if (showWechat) {
            mDividerWechat.setVisibility(View.VISIBLE);
            mTvWechat.setVisibility(View.VISIBLE);
        } else {
            mDividerWechat.setVisibility(View.GONE);
            mTvWechat.setVisibility(View.GONE);
        }

        showWeekSportData();
        isShowInstructions();
    }

    private void showWeekSportData() {
        // Each call starts its own thread for the database query and posts its own result. Calls
        // come from initData, onResume and message 14.
        new Thread(() -> {
            Date startDate = MyTimeUtils.getCurWeekFirtDay();
            Date endDate = MyTimeUtils.getCurWeekLastDay(TimeUtils.getNowDate());
            Log.i(TAG, "startDate:" + TimeUtils.date2String(startDate));
            Log.i(TAG, "endDate:" + TimeUtils.date2String(endDate));
            // continuousSteps is the running total of the current run of same-day records, and
            // bestSteps keeps the largest such total, that is, the best day of the week.
            int continuousSteps = 0;
            int weekSteps = 0;
            int bestSteps = 0;
            float weekDistance = 0;
            List<SportDetailsModel> sportDetailsModels = DBHelper.getSportsDetailsByDateDuration(startDate, endDate);
            if (sportDetailsModels != null && sportDetailsModels.size() > 0) {
                Date sameDate = null;
                // A day's records add up to one total only when they are adjacent in the list.
                // Example: records day1 3000, day1 2000, day2 4000 give continuousSteps of 3000,
                // then 5000, then a reset to 4000, so bestSteps is 5000 and weekSteps is 9000.
                for (SportDetailsModel detailsModel : sportDetailsModels) {
                    weekSteps = weekSteps + detailsModel.getStep();
                    weekDistance = weekDistance + (float) detailsModel.getDistance();
                    // The first record seeds the reference day, so the comparison below counts it
                    // as the same day and adds its steps.
                    if (sameDate == null) {
                        sameDate = detailsModel.getDate();
                    }
                    if (MyTimeUtils.isThesameDay(sameDate, detailsModel.getDate())) {
                        continuousSteps += detailsModel.getStep();
                        Log.i(TAG, "the same date:" + TimeUtils.date2String(detailsModel.getDate()));
                        Log.i(TAG, "the same steps:" + continuousSteps);
                    } else {
                        Log.i(TAG, "one day date:" + TimeUtils.date2String(detailsModel.getDate()));
                        Log.i(TAG, "one day steps:" + continuousSteps);
                        // A new day starts a fresh run seeded with this record's steps, not zero,
                        // so that record is not lost.
                        sameDate = detailsModel.getDate();
                        continuousSteps = detailsModel.getStep();
                    }

                    // This check runs after every record, so the last day and a week with a single
                    // day also update the best.
                    if (bestSteps < continuousSteps) {
                        bestSteps = continuousSteps;
                    }
                }

            }

            // Views may only be touched on the UI thread, so the results go through the host
            // Activity. If mContext is null or not an Activity, the totals are computed but never
            // shown.
            if (mContext != null && mContext instanceof Activity) {
                // These finals exist because the lambda can capture only effectively final locals,
                // and the loop variables are reassigned.
                final int finalWeekSteps = weekSteps;
                final float finalWeekDistance = weekDistance;
                final int finalBestSteps = bestSteps;
                ((Activity) mContext).runOnUiThread(() -> {
                    if (isCreate()) {
                        mTvWeekSteps.setText(finalWeekSteps + "");
                        // The summed distance is divided by 1000 into the km value (5250 gives
                        // 5.25) before UnitConvertUtils converts it and NumberUtils sets its
                        // precision for display.
                        float km = finalWeekDistance / 1000f;
                        mTvWeekKm.setText(NumberUtils.keepPrecision(UnitConvertUtils.getConvertDist(km), 1, 3) + "");
                        mTvBestSteps.setText(finalBestSteps + "");
                        // The label follows the stored distance-unit setting: "km" for
                        // DISTANCE_UNIT_KM and "mi" for any other value.
                        mTvKm.setText(MySPUtils.getDistanceUnit() == Constant.DISTANCE_UNIT_KM ? "km" : "mi");
                    }
                });
            }


        }).start();
    }

    private void setUserInfo() {
        // Acts only when a user is logged in; when no user is logged in, the header keeps whatever
        // it already shows.
        if (DBHelper.isLogin()) {
            //设置用户信息
            //清除一次用户信息
            DBHelper.clearCache();
            // The profile is read right after the cache is cleared so that edits saved elsewhere
            // appear. onMessageEvent calls this again on UpgradeUsrInfoEvent.
            QueryDataReponse userDetailInfo = DBHelper.getUserInfo();
            GlideUitls.loadLocal(mContext, userDetailInfo.getAvatar(), mCircleImageView);
            // Formats the numeric id; for example, 1024 becomes "ID: 1024".
            mTvUserId.setText(String.format("ID: %1$d", userDetailInfo.getId()));
            mTvUserName.setText(userDetailInfo.getNickname());
            // The password-change entry and its spacer are shown only for accounts with a
            // non-empty email.
            if (!StringUtils.isEmpty(userDetailInfo.getEmail())) {
                mTvModifyPwd.setVisibility(View.VISIBLE);
                mSpaceModifyPsd.setVisibility(View.VISIBLE);
            }
        }
    }


    @Override
    public void initListener() {
        // Only these four views are null-checked; the views wired below must exist in the layout,
        // or setOnClickListener throws a NullPointerException.
        if (mTvAppInstructions != null) mTvAppInstructions.setOnClickListener(view -> onMTvAppInstructionsClicked());
        if (mTvAppManual != null) mTvAppManual.setOnClickListener(view -> onMTvAppManualClicked());
        if (mTvFaq != null) mTvFaq.setOnClickListener(view -> onMTvFaqClicked());
        if (mTvExportPersonalData != null) mTvExportPersonalData.setOnClickListener(view -> onMTvExportPersonalDataClicked());
        // The text, the avatar, the arrow and the whole row all open the same personal-info
        // screen.
        findViewById(R.id.tv_personal_info)
                .setOnClickListener(view -> onMTvPersonalInfoClicked());
        mCircleImageView.setOnClickListener(view -> onMTvPersonalInfoClicked());
        findViewById(R.id.img_person_enter)
                .setOnClickListener(view -> onMTvPersonalInfoClicked());
        findViewById(R.id.ll_personal_info)
                .setOnClickListener(view -> onMTvPersonalInfoClicked());
        mTvModifyPwd.setOnClickListener(view -> onMTvModifyPwdClicked());
        findViewById(R.id.tv_about)
                .setOnClickListener(view -> onMTvAboutClicked());
        mTvWechat.setOnClickListener(view -> onMTvWechatClicked());
        findViewById(R.id.tv_feedback)
                .setOnClickListener(view -> onMTvFeedBackClicked());
        mBtnLogout.setOnClickListener(view -> onMBtnLogoutClicked());
    }


    public void onMTvAppInstructionsClicked() {
        String instructionUrl = MySPUtils.getEquipmentInstructionUrl();
        Log.i(TAG, "onMTvAppInstructionsClicked: " + instructionUrl);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // With a null or empty stored URL, the ACTION_VIEW intent is started with no data set.
        if (instructionUrl != null && !instructionUrl.isEmpty()) {
            intent.setData(Uri.parse(instructionUrl));
        }
        ActivityUtils.startActivity(intent);
    }

    public void onMTvAppManualClicked() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // Only the FitPro channel gets its own manual page; HiWatchPlus and every other channel
        // open the same second page.
        if (ChannelUtils.isFitPro()) {
            intent.setData(Uri.parse("https://app.vendor.example/wejk/fp/d/m.html"));
            ActivityUtils.startActivity(intent);
        } else if (ChannelUtils.isHiWatchPlus()) {
            intent.setData(Uri.parse("https://app.vendor.example/wejk/hiw/d/m.html"));
            ActivityUtils.startActivity(intent);
        } else {
            intent.setData(Uri.parse("https://app.vendor.example/wejk/hiw/d/m.html"));
            ActivityUtils.startActivity(intent);
        }
    }

    public void onMTvFaqClicked() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("https://app.vendor.example/wejk/faq/manual.html"));
        ActivityUtils.startActivity(intent);
    }

    public void onMTvExportPersonalDataClicked() {
        Log.i(TAG, "onMTvExportPersonalDataClicked: " + DBHelper.isLogin() + "," + MySPUtils.getBluetoothAddress() + "," + Constant.BleState);
        // Export needs all three conditions: a logged-in user, a stored device address, and
        // BleState exactly 1. This is stricter than the positive BleState that shows the
        // instructions entry.
        if (!DBHelper.isLogin() || StringUtils.isEmpty(MySPUtils.getBluetoothAddress()) || Constant.BleState != 1) {
            ToastUtils.showShort(R.string.export_personal_data_tips);
            return;
        }
        showExportPersonalDataDialog();
    }

    /**
     * 显示导出个人数据确认对话框
     */
    private void showExportPersonalDataDialog() {
        // The layout is inflated with a null parent because the AlertDialog supplies the
        // container. Each button closes the dialog, and confirm then starts the export.
        View view = LayoutInflater.from(mContext).inflate(R.layout.export_user_data, null);
        Button btnCancel = view.findViewById(R.id.btn_cancel);
        Button btnConfirm = view.findViewById(R.id.btn_confirm);

        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setCancelable(true);
        builder.setView(view);
        AlertDialog dialog = builder.create();
        dialog.show();
        DialogHelper.correctDialog(dialog);

        btnCancel.setOnClickListener(v -> dialog.dismiss());
        btnConfirm.setOnClickListener(v -> {
            dialog.dismiss();
            exportUserWatchData();
        });
    }

    /**
     * 导出用户运动数据
     */
    private void exportUserWatchData() {
        // The loading dialog shown in onSubscribe is closed in every onNext branch and in onError;
        // onComplete only logs.
        HttpHelper.getInstance().exportUserWatchData(DBHelper.getUserToken(), MySPUtils.getBluetoothAddress(), new Observer<ResponseBody>() {
            @Override
            public void onSubscribe(Disposable d) {
                DialogHelper.showDialog(mContext, R.string.exporting);
            }

            @Override
            public void onNext(ResponseBody responseBody) {
                if (responseBody != null) {
                    try {
                        // 先读取响应内容为 bytes，因为 ResponseBody 的 bytes() 只能调用一次
                        byte[] bytes = responseBody.bytes();
                        
                        // 检查是否是 JSON 错误响应（success: false）
                        // 如果响应是 JSON 文本，说明是错误响应
                        if (isJsonErrorResponse(bytes)) {
                            // Any JSON body with success false is reported as a login problem,
                            // whatever its message. Only messages containing the token timeout,
                            // expiry or invalid phrases also clear the session and open login
                            // after a 2000 ms delay.
                            DialogHelper.hideDialog();
                            String errorMessage = parseErrorMessage(bytes);
                            Log.e(TAG, "导出个人数据失败: " + errorMessage);
                            ToastUtils.showShort(getString(R.string.please_login_again));
                            
                            // 如果是 token 相关错误，跳转到登录页面
                            if (errorMessage != null && (errorMessage.contains("token已超时") || 
                                    errorMessage.contains("token过期") || errorMessage.contains("token无效"))) {
                                // 延迟2秒后清除用户数据并跳转到登录页
                                new Handler(Looper.getMainLooper()).postDelayed(() -> {
                                    // 清除所有用户相关数据
                                    DBHelper.clearUserData();
                                    // 跳转到登录页
                                    ActivityUtils.startActivity(LoginActivity.class);
                                    // 关闭所有其他 Activity
                                    ActivityUtils.finishAllActivities();
                                }, 2000);
                            }
                            // Returning here keeps the error JSON from being passed on as an
                            // export file.
                            return;
                        }

                        // 创建新的 ResponseBody 用于文件下载
                        ResponseBody newResponseBody = ResponseBody.create(
                                responseBody.contentType(), 
                                bytes
                        );

                        // bytes() has already consumed the body, so a fresh body with the same
                        // content type carries the bytes to ExportDataUtils. Both of its callbacks
                        // close the loading dialog.
                        ExportDataUtils.downloadAndSendExportData(newResponseBody, mContext, new ExportDataUtils.ExportDataCallback() {
                            @Override
                            public void onSuccess(File file, String message) {
                                DialogHelper.hideDialog();
                                ToastUtils.showShort(R.string.export_personal_data_success);
                            }

                            @Override
                            public void onFailed(String errorMessage) {
                                DialogHelper.hideDialog();
                                Log.e(TAG, "导出个人数据失败: " + errorMessage);
                                ToastUtils.showShort(getString(R.string.network_error) + ": " + errorMessage);
                            }
                        });
                    } catch (IOException e) {
                        // Reading the body can fail part-way through; the loading dialog is closed
                        // on this path too.
                        DialogHelper.hideDialog();
                        Log.e(TAG, "读取响应体失败: " + e.getMessage(), e);
                        ToastUtils.showShort(getString(R.string.network_error) + ": " + e.getMessage());
                    }
                } else {
                    DialogHelper.hideDialog();
                    ToastUtils.showShort(R.string.network_error);
                }
            }

            @Override
            public void onError(Throwable e) {
                DialogHelper.hideDialog();
                Log.e(TAG, "导出个人数据失败: " + e.getMessage(), e);
                ToastUtils.showShort(R.string.network_error);
            }

            @Override
            public void onComplete() {
                Log.i(TAG, "导出个人数据完成");
            }
        });
    }

    /**
     * 检查响应是否是 JSON 错误响应（success: false）
     * 
     * @param bytes 响应字节数据
     * @return true 如果是错误响应，false 如果是正常的 zip 文件
     */
    private boolean isJsonErrorResponse(byte[] bytes) {
        // Null or empty bytes count as a normal file, not an error.
        if (bytes == null || bytes.length == 0) {
            return false;
        }
        
        // Returns true only when the trimmed text starts with "{", contains "success", parses as
        // an object, and its success field is false. For example, {"success":false} gives true and
        // {"success":true} gives false. A binary archive fails the "{" test, and any parse
        // exception is caught, so both give false.
        try {
            // 尝试将字节转换为字符串并解析 JSON
            String jsonString = new String(bytes, StandardCharsets.UTF_8);
            
            // 检查是否是 JSON 格式（以 { 开头）
            if (jsonString.trim().startsWith("{") && jsonString.contains("\"success\"")) {
                JsonObject jsonObject = JsonParser.parseString(jsonString).getAsJsonObject();
                // 检查 success 字段是否为 false
                if (jsonObject.has("success") && !jsonObject.get("success").getAsBoolean()) {
                    return true;
                }
            }
        } catch (Exception e) {
            // 如果解析失败，说明不是 JSON 格式，可能是正常的 zip 文件
            Log.d(TAG, "响应不是 JSON 格式，可能是正常的 zip 文件: " + e.getMessage());
        }
        
        return false;
    }

    /**
     * 从 JSON 错误响应中提取错误消息
     * 
     * @param bytes 响应字节数据
     * @return 错误消息
     */
    private String parseErrorMessage(byte[] bytes) {
        // Falls back to fixed texts: one for empty input, one when no error.message field exists,
        // and one when parsing throws, for example when error is not a JSON object.
        if (bytes == null || bytes.length == 0) {
            return "未知错误";
        }
        
        try {
            String jsonString = new String(bytes, "UTF-8");
            JsonObject jsonObject = JsonParser.parseString(jsonString).getAsJsonObject();
            
            // 尝试从 error.message 字段获取错误消息
            if (jsonObject.has("error")) {
                JsonObject errorObj = jsonObject.getAsJsonObject("error");
                if (errorObj.has("message")) {
                    return errorObj.get("message").getAsString();
                }
            }
            
            return "服务器返回错误";
        } catch (Exception e) {
            Log.e(TAG, "解析错误信息失败: " + e.getMessage());
            return "解析错误信息失败";
        }
    }

    public void onMTvPersonalInfoClicked() {
        ActivityUtils.startActivity(PersonalInfoActivity.class);
    }

    // 修改密码
    public void onMTvModifyPwdClicked() {
        ActivityUtils.startActivity(ModifyPasswordActivity.class);
    }

    public void onMTvAboutClicked() {
        ActivityUtils.startActivity(AboutActivity.class);
    }

    public void onMTvWechatClicked() {
        // The WeChat upload needs a stored device address; without one, the user is told to bind a
        // device first.
        if (!StringUtils.isEmpty(MySPUtils.getBluetoothAddress())) {
            ActivityUtils.startActivity(WxUploadActivity.class);
        } else {
            ToastUtils.showShort(R.string.first_bind_ring);
        }
    }

    public void onMTvFeedBackClicked() {
        // Feedback needs a logged-in user; otherwise only a toast is shown.
        if (DBHelper.isLogin()) {
            ActivityUtils.startActivity(FeedbackListActivity.class);
        } else {
            ToastUtils.showShort(R.string.please_login);
        }
    }

    public void onMBtnLogoutClicked() {
        // A logged-out user goes straight to login. A logged-in user must confirm, and the server
        // logout runs only from the positive button.
        if (DBHelper.isLogin()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
            builder.setTitle(getString(R.string.warn));
            builder.setMessage(getString(R.string.confirm_exit_login));
            builder.setNeutralButton(getString(R.string.cancel_txt), null);
            builder.setPositiveButton(getString(R.string.confirm_txt), (dialog, which) -> HttpHelper.getInstance().loginOut(new Observer<BaseResponse<String>>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            DialogHelper.showDialog(mContext, R.string.logout);
                        }

                        @Override
                        public void onNext(BaseResponse<String> stringBaseResponse) {
                            // Local user data and the upload-synced flags are cleared only after
                            // the server confirms logout. On failure the session is kept and the
                            // server's error is shown.
                            if (stringBaseResponse.isSuccess()) {
                                DBHelper.clearUserData();
                                //清除用户运动数据信息同步成功标志
                                DBHelper.clearUploadedData();
                                ActivityUtils.startActivity(LoginActivity.class);
                                ActivityUtils.finishAllActivities();
                            } else {
                                HttpErrorTips.showHttpError(stringBaseResponse.getError());
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            // The loading dialog is closed in onError or onComplete, since one of
                            // them ends the stream.
                            DialogHelper.hideDialog();
                            ToastUtils.showShort(R.string.network_error);
                        }

                        @Override
                        public void onComplete() {
                            DialogHelper.hideDialog();
                        }
                    }));
            AlertDialog alertDialog = builder.create();
            alertDialog.show();
            DialogHelper.correctDialog(alertDialog);
        } else {
            ActivityUtils.startActivity(LoginActivity.class);
        }
    }

    @Override
    public void onMessageEvent(Object event) {
        // Only UpgradeUsrInfoEvent is handled; other events are ignored.
        if (event instanceof UpgradeUsrInfoEvent) {
            //更新用户信息
            setUserInfo();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_mine;
    }

    @Override
    public void initImmersionBar() {
        // The fit-window, status-bar font and navigation-bar settings come from resource booleans,
        // so resource overrides can change them without code changes.
        ImmersionBar.with(this)
                .keyboardEnable(true)
                .fitsSystemWindows(getResources().getBoolean(R.bool.home_menu_4_fitwindow))
                .statusBarDarkFont(getResources().getBoolean(R.bool.home_menu_4_dart_dark), 0.2f)
                .barColor(R.color.bar_color_home_4)
                .navigationBarEnable(getResources().getBoolean(R.bool.navigationBarEnable))
                .init();
    }

    @Override
    public void refreshManualEntry(Boolean isShow) {
        // Stores the flag, then re-runs the visibility check so the instructions entry matches the
        // current BleState.
        this.isShow = isShow;
        isShowInstructions();
    }
}

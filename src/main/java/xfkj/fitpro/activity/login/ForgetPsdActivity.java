/*
 * Sends a password-reset email for an address the user types or one that is filled in for them. If
 * DBHelper has a stored user, that user's email is shown locked and the screen counts as entered
 * after login. Otherwise a valid "acount" extra only pre-fills the editable field. A successful
 * request disables the button, shows the sent notice, greys the email text, starts the countdown
 * and logs out a logged-in user. That logout changes back navigation so it clears the stack and
 * opens LoginActivity.
 */
package xfkj.fitpro.activity.login;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.RegexUtils;
import com.blankj.utilcode.util.ToastUtils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import xfkj.fitpro.R;
import xfkj.fitpro.api.HttpHelper;
import xfkj.fitpro.base.NewBaseActivity;
import xfkj.fitpro.db.DBHelper;
import xfkj.fitpro.model.sever.reponse.BaseResponse;
import xfkj.fitpro.model.sever.reponse.QueryDataReponse;
import xfkj.fitpro.utils.CountDownTimerUtils;
import xfkj.fitpro.utils.DialogHelper;
import xfkj.fitpro.utils.HttpErrorTips;
import xfkj.fitpro.view.XEditText;

public class ForgetPsdActivity extends NewBaseActivity {

    XEditText mEdtEmailAddr;

    Button mBtnSendPwd;

    TextView mTvAlreadySendPsd;

    private CountDownTimerUtils mCountDownTimerUtils;
    /**
     * Set in initData from whether DBHelper.getUserInfo returned a record, and read only in
     * onBackPressed.
     */
    private boolean isLoginEnter; //是否是登录后跳转而来

    @Override
    public void initData(Bundle savedInstanceState) {
        setTitle("");
        // 如果登录已经过，直接显示邮箱地址，并不可编辑
        QueryDataReponse userInfo = DBHelper.getUserInfo();
        // The extra key is spelled "acount". The value is used only if it passes the email regex.
        String account = getIntent().getStringExtra("acount");
        if(userInfo != null){
            mEdtEmailAddr.setText(userInfo.getEmail());
            mEdtEmailAddr.setEnabled(false);
            mEdtEmailAddr.setDisableClear(true);
            isLoginEnter = true;
        }else{
            if((account != null) && RegexUtils.isEmail(account)){
                mEdtEmailAddr.setText(account);
                // The cursor is placed after the pre-filled text, for example at index 9 for a
                // nine-character address.
                mEdtEmailAddr.setSelection(account.length());
            }
            isLoginEnter = false;
        }
        // The timer is configured here, but it starts only after a successful reset response in
        // onNext.
        mCountDownTimerUtils = CountDownTimerUtils.getCountDownTimer();
        mCountDownTimerUtils.setMillisInFuture(10050L);//约10秒
        mCountDownTimerUtils.setCountDownInterval(1000L);
    }

    @Override
    public void initListener() {
        mBtnSendPwd.setOnClickListener(v -> onViewClicked());
    }

    public void onViewClicked() {
        // The text is trimmed so surrounding spaces do not fail the isEmail check.
        String email = mEdtEmailAddr.getText().toString().trim();
        if (RegexUtils.isEmail(email)) {
            HttpHelper.getInstance().resetPasswordOfEmail(email, new Observer<BaseResponse<String>>() {
                @Override
                public void onSubscribe(Disposable d) {
                    // The progress dialog opened here is hidden in onError or in onComplete, and
                    // the Observer contract ends each request with exactly one of the two.
                    DialogHelper.showDialog(mContext, getString(R.string.resetting_pwd));
                }

                @Override
                public void onNext(BaseResponse<String> response) {
                    // A failed response leaves the button enabled so the user can retry, and
                    // HttpErrorTips shows the server error.
                    if (response.isSuccess()) {
                        // 禁用button，修改按钮样式
                        mBtnSendPwd.setEnabled(false);
                        mTvAlreadySendPsd.setVisibility(View.VISIBLE);
                        mBtnSendPwd.setAlpha(0.8f);
                        mEdtEmailAddr.setTextColor(getResources().getColor(R.color.gray));
                        //启动倒计时
                        mCountDownTimerUtils.start();
                        // Logout happens only for a logged-in user, so a reset requested from the
                        // login screen keeps the current state.
                        if(DBHelper.isLogin()){
                            //重置密码邮件发送成功后退出登录
                            HttpHelper.getInstance().loginOut();
                        }
                    } else {
                        HttpErrorTips.showHttpError(response.getError());
                    }
                }

                @Override
                public void onError(Throwable e) {
                    DialogHelper.hideDialog();
                    ToastUtils.showShort(R.string.reset_pwd_failed);
                }

                @Override
                public void onComplete() {
                    DialogHelper.hideDialog();

                }
            });
        } else {
            // An invalid address gives only a toast, and no request is sent.
            ToastUtils.showShort(R.string.please_input_correct_email_addr);
        }
    }

    @Override
    public void onBackPressed() {
        // The stack is cleared and LoginActivity opened only when the screen began with a stored
        // user who is now logged out, for example after the loginOut call on a successful reset.
        // Every other case is a normal back press.
        if(isLoginEnter && !DBHelper.isLogin()) {
            ActivityUtils.finishAllActivities();
            ActivityUtils.startActivity(LoginActivity.class);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void initViews() {
        super.initViews();
        this.mEdtEmailAddr= findViewById(R.id.edt_email_addr);
        this.mBtnSendPwd= findViewById(R.id.btn_send_pwd);
        this.mTvAlreadySendPsd= findViewById(R.id.tv_already_send_psd);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_forget_password;
    }
}

/*
 * Checks the two fields, then posts the registration through HttpHelper and reacts to the answer.
 * A progress dialog opens on subscribe and closes on completion or on error. A success answer
 * shows a toast and closes the page; a refusal from the server shows the server's error through
 * HttpErrorTips.
 */
package xfkj.fitpro.activity.login;

import android.os.Bundle;

import com.blankj.utilcode.util.RegexUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import xfkj.fitpro.R;
import xfkj.fitpro.api.HttpHelper;
import xfkj.fitpro.base.NewBaseActivity;
import xfkj.fitpro.model.sever.reponse.BaseResponse;
import xfkj.fitpro.model.sever.reponse.RegisterOfEmail;
import xfkj.fitpro.utils.DialogHelper;
import xfkj.fitpro.utils.HttpErrorTips;
import xfkj.fitpro.view.PasswordEditText;
import xfkj.fitpro.view.XEditText;

/**
 * Registers an account with an email address and a password, then returns to login.
 */
public class RegisterActivity extends NewBaseActivity {

    XEditText mEdtEmailAddr;

    PasswordEditText mEdtPwd;

    @Override
    public void initData(Bundle savedInstanceState) {
        setTitle(getString(R.string.register));
    }

    @Override
    public void initListener() {
        findViewById(R.id.btn_register).setOnClickListener(v -> register());
    }

    private void register() {
        String email = mEdtEmailAddr.getText().toString();
        String pwd = mEdtPwd.getText().toString();
        // The checks run in order and stop at the first failure. For example, a bad email with an
        // empty password shows only the email toast, and no request is sent.
        if (!RegexUtils.isEmail(email)) {
            ToastUtils.showShort(R.string.please_input_correct_email_addr);
            return;
        } else if (StringUtils.isEmpty(pwd)) {
            ToastUtils.showShort(R.string.please_input_pwd);
            return;
        }
        // HttpHelper delivers onNext, onError and onComplete on the main thread, so the toasts and
        // finish() run there.
        HttpHelper.getInstance().registerOfEmail(email, pwd, new Observer<BaseResponse<RegisterOfEmail>>() {
            @Override
            public void onSubscribe(Disposable d) {
                DialogHelper.showDialog(mContext, R.string.register);
            }

            @Override
            public void onNext(BaseResponse<RegisterOfEmail> response) {
                // A false isSuccess means the server answered and refused. onError covers the
                // cases where no answer was delivered, such as a network failure.
                if (response.isSuccess()) {
                    ToastUtils.showShort(R.string.register_success);
                    // The page finishes here, and onComplete still runs afterwards and hides the
                    // dialog.
                    finish();
                } else {
                    HttpErrorTips.showHttpError(response.getError());
                }
            }

            @Override
            public void onError(Throwable e) {
                // The dialog has to be hidden here as well, because onComplete is not called after
                // onError.
                DialogHelper.hideDialog();
                ToastUtils.showShort(R.string.network_error);
            }

            @Override
            public void onComplete() {
                DialogHelper.hideDialog();
            }
        });
    }

    @Override
    protected void initViews() {
        super.initViews();
        this.mEdtEmailAddr = findViewById(R.id.edt_email_addr);
        this.mEdtPwd = findViewById(R.id.edt_pwd);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_register;
    }
}

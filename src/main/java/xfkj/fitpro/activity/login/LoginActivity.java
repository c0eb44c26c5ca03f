/*
 * Login screen offering email and password plus social logins, all handled by LoginHelper, with
 * links to register, reset the password or skip to the home screen. Every login button goes
 * through onLoginClick, which refuses to continue until the protocol checkbox is ticked and then
 * dispatches on the view id. The agreement text is a SpannableString with two clickable ranges
 * that open UserProtocolActivity with different extras. Activity results are passed on to
 * UMShareAPI. On CN locales the fb and sina buttons are hidden.
 */
package xfkj.fitpro.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.RegexUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.umeng.socialize.UMShareAPI;

import xfkj.fitpro.R;
import xfkj.fitpro.activity.UserProtocolActivity;
import xfkj.fitpro.activity.home.MenusActivity;
import xfkj.fitpro.base.NewBaseActivity;
import xfkj.fitpro.utils.CommonUtils;
import xfkj.fitpro.utils.LoginHelper;
import xfkj.fitpro.utils.MySPUtils;
import xfkj.fitpro.view.PasswordEditText;
import xfkj.fitpro.view.XEditText;

public class LoginActivity extends NewBaseActivity {

    XEditText mEdtEmailAddr;

    PasswordEditText mEdtPwd;

    ImageButton mImgBtnLoginWechat;

    TextView mTvUserPrivateProcity;

    CheckBox mCxProtocol;
    @Override
    public void initData(Bundle savedInstanceState) {
        enableImmersionBar();
        setUserPrivateSpanStyle();
        showOrHide();
    }

    private void showOrHide() {
        // The hidden buttons keep their listeners from initListener, but a view set to GONE cannot
        // be tapped.
        if(CommonUtils.isCN(this)) {
            findViewById(R.id.img_btn_login_fb).setVisibility(View.GONE);
            findViewById(R.id.img_btn_login_sina).setVisibility(View.GONE);
        }
    }

    private void setUserPrivateSpanStyle() {
        // Each title is wrapped in 《》 here, so the string searched for later is exactly the text
        // the format inserted.
        String userProto = "《" + getString(R.string.user_protocol) + "》";
        String privacy = "《" + getString(R.string.private_protocol) + "》";
        String text = getString(R.string.private_procity_user_protocol, userProto, privacy);
        SpannableString spannable = new SpannableString(text);
        // The format string must contain both placeholders, otherwise indexOf returns -1 and
        // setSpan throws. Example: for the text "Agree 《A》 and 《B》", protoStart is 6 and protoEnd
        // is 6 + 3 = 9.
        int protoStart = spannable.toString().indexOf(userProto);
        int protoEnd = protoStart + userProto.length();
        spannable.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(mContext, UserProtocolActivity.class);
                intent.putExtra("isUserProtocol", true);
                // The two links differ only in their extras: true and 1 here, false and 0 for the
                // privacy link.
                intent.putExtra("type", 1);
                ActivityUtils.startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // super runs first, so the default link styling stays and only the colour is
                // replaced.
                ds.setColor(ContextCompat.getColor(mContext, R.color.privacy_txt_color2));
            }
        }, protoStart, protoEnd, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        int privacyStart = spannable.toString().indexOf(privacy);
        int privacyEnd = privacyStart + privacy.length();
        spannable.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(mContext, UserProtocolActivity.class);
                intent.putExtra("isUserProtocol", false);
                intent.putExtra("type", 0);
                ActivityUtils.startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(ContextCompat.getColor(mContext, R.color.privacy_txt_color2));

            }
        }, privacyStart, privacyEnd, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        mTvUserPrivateProcity.setText(spannable);
        // Without LinkMovementMethod, taps on the ClickableSpan ranges are not delivered.
        mTvUserPrivateProcity.setMovementMethod(LinkMovementMethod.getInstance());
    }


    @Override
    public void initListener() {
        findViewById(R.id.tv_forget_pwd).setOnClickListener(v -> onMTvForgetPwdClicked());
        // The five login buttons share onLoginClick, so the checkbox check applies to each of
        // them.
        findViewById(R.id.btn_login).setOnClickListener(v -> onLoginClick(v));
        findViewById(R.id.img_btn_login_fb).setOnClickListener(v -> onLoginClick(v));
        findViewById(R.id.img_btn_login_sina).setOnClickListener(v -> onLoginClick(v));
        findViewById(R.id.img_btn_login_qq).setOnClickListener(v -> onLoginClick(v));
        mImgBtnLoginWechat.setOnClickListener(v -> onLoginClick(v));
        findViewById(R.id.tv_register).setOnClickListener(v -> onMTvRegisterClicked());
        findViewById(R.id.tv_skip).setOnClickListener(v -> onMTvSkipClicked());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards every activity result to UMShareAPI so that library can finish any
        // authorisation flow it launched. The null check skips this if no instance is returned.
        UMShareAPI umShareAPI = UMShareAPI.get(this);
        if (umShareAPI != null)
            umShareAPI.onActivityResult(requestCode, resultCode, data);
    }

    public void onMTvForgetPwdClicked() {
        ActivityUtils.startActivity(ForgetPsdActivity.class);
    }

    public void loginOfEmail() {
        String email = mEdtEmailAddr.getText().toString();
        String pwd = mEdtPwd.getText().toString();

        // LoginHelper is called only after checkEmailPasswd passes. Otherwise that method has
        // already shown a toast.
        if(checkEmailPasswd(email, pwd)){
            LoginHelper.getInstance().loginOfEmail(email, pwd, this);
        }
    }


    public void loginOfWechat() {
        LoginHelper.getInstance().loginOfWX(this);
    }

    public void loginOfQQ() {
        LoginHelper.getInstance().loginOfQQ(this);
    }

    public void loginOfSina() {
        LoginHelper.getInstance().loginOfSina(this);
    }

    public void loginOfFB() {
        LoginHelper.getInstance().loginOfFB(this);
    }

    public void onLoginClick(View view) {
        // Checked before the id switch, so no login path starts while the box is unticked.
        if (!mCxProtocol.isChecked()) {
            ToastUtils.showLong("请阅读并同意隐私政策再登录!");
            return;
        }
        switch (view.getId()) {
            case R.id.btn_login:
                loginOfEmail();
                break;
            case R.id.img_btn_login_fb:
                loginOfFB();
                break;
            case R.id.img_btn_login_sina:
                loginOfSina();
                break;
            case R.id.img_btn_login_qq:
                loginOfQQ();
                break;
            case R.id.img_btn_login_wechat:
                loginOfWechat();
                break;
            default:
                break;
        }
    }

    public void onMTvRegisterClicked() {
        ActivityUtils.startActivity(RegisterActivity.class);
    }

    public void onMTvSkipClicked() {
        // Every existing activity is finished before the home screen opens, so back from there
        // cannot return to login. The skip flag is stored afterwards.
        ActivityUtils.finishAllActivities();
        ActivityUtils.startActivity(MenusActivity.class);
        MySPUtils.setSkip(true);
    }

    /**
     * Sends only isUserProtocol, without the "type" extra that both span links add.
     */
    private void enterProtocol(boolean isUserProtocol) {
        Intent intent = new Intent(mContext, UserProtocolActivity.class);
        intent.putExtra("isUserProtocol", isUserProtocol);
        ActivityUtils.startActivity(intent);
    }

    /**
     * The email is checked first, so with both fields bad only the email toast appears. The
     * password only needs to be non-empty, so a value of spaces passes.
     */
    private boolean checkEmailPasswd(String email, String passwd) {
        if (!RegexUtils.isEmail(email)) {
            ToastUtils.showShort(R.string.please_input_correct_email_addr);
            return false;
        } else if (StringUtils.isEmpty(passwd)) {
            ToastUtils.showShort(R.string.please_input_pwd);
            return false;
        }
        return true;
    }

    @Override
    protected void initViews() {
        // The fields are bound after super.initViews, and initData and initListener use them.
        super.initViews();
        this.mEdtEmailAddr= findViewById(R.id.edt_email_addr);
        this.mEdtPwd= findViewById(R.id.edt_pwd);
        this.mImgBtnLoginWechat= findViewById(R.id.img_btn_login_wechat);
        this.mTvUserPrivateProcity= findViewById(R.id.tv_user_private_procity);
        this.mCxProtocol= findViewById(R.id.cx_protocol);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_login_of_account;
    }
}

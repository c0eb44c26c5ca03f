/*
 * Runs logins through HttpHelper and handles every outcome in one kind of Observer. Email login
 * goes straight to the server; platform logins first fetch the user's profile through the share
 * SDK, then pass the platform name with the "uid" and "name" it returned to
 * HttpHelper.loginOfThird. A successful response stores the user, closes every open activity and
 * opens the home screen; a refused response or a network error only shows a toast.
 */
package xfkj.fitpro.utils;

import android.app.Activity;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import xfkj.fitpro.R;
import xfkj.fitpro.activity.home.MenusActivity;
import xfkj.fitpro.api.HttpHelper;
import xfkj.fitpro.db.DBHelper;
import xfkj.fitpro.model.sever.reponse.BaseResponse;
import xfkj.fitpro.model.sever.reponse.QueryDataReponse;

/** Logs in by email or through a third-party platform's sign-in; on success the home screen opens. */
public class LoginHelper {

    private static final LoginHelper INSTANCE = new LoginHelper();

    public static LoginHelper getInstance() {
        return INSTANCE;
    }

    public void loginOfEmail(String email, String pwd, Activity activity) {
        HttpHelper.getInstance().loginOfEmail(email, pwd, loginObserver(activity));
    }

    public void loginOfWX(Activity activity) {
        loginOfPlatform(activity, SHARE_MEDIA.WEIXIN);
    }

    public void loginOfQQ(Activity activity) {
        loginOfPlatform(activity, SHARE_MEDIA.QQ);
    }

    public void loginOfSina(Activity activity) {
        loginOfPlatform(activity, SHARE_MEDIA.SINA);
    }

    public void loginOfFB(Activity activity) {
        loginOfPlatform(activity, SHARE_MEDIA.FACEBOOK);
    }

    private void loginOfPlatform(Activity activity, SHARE_MEDIA platform) {
        UMShareAPI.get(activity).getPlatformInfo(activity, platform, new UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA media) {
            }

            @Override
            public void onComplete(SHARE_MEDIA media, int action, Map<String, String> data) {
                // media.name() is the SHARE_MEDIA constant's name, for example "QQ"; a missing uid
                // or name is sent as null.
                HttpHelper.getInstance().loginOfThird(media.name(), data.get("uid"), data.get("name"), loginObserver(activity));
            }

            @Override
            public void onError(SHARE_MEDIA media, int action, Throwable t) {
                ToastUtils.showShort(t.getMessage());
            }

            // A cancelled sign-in shows nothing and starts no request.
            @Override
            public void onCancel(SHARE_MEDIA media, int action) {
            }
        });
    }

    private Observer<BaseResponse<QueryDataReponse>> loginObserver(Activity activity) {
        return new Observer<BaseResponse<QueryDataReponse>>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(BaseResponse<QueryDataReponse> response) {
                if (response.isSuccess()) {
                    // The user is stored before any screen changes; then every open activity is
                    // closed and the home screen started.
                    DBHelper.saveUserInfo(response.getData());
                    ActivityUtils.finishAllActivities();
                    ActivityUtils.startActivity(MenusActivity.class);
                } else {
                    // The server answered but refused; its own error message is shown.
                    HttpErrorTips.showHttpError(response.getError());
                }
            }

            @Override
            public void onError(Throwable e) {
                // Transport failures get the generic network-error text, whatever the cause.
                ToastUtils.showShort(R.string.network_error);
            }

            @Override
            public void onComplete() {
            }
        };
    }
}

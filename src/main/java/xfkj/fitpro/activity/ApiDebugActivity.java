/*
 * Debug screen whose button handlers each fire one server request through the HttpHelper singleton
 * and log what comes back under TAG. Upload handlers read rows from DBHelper, turn them into JSON
 * with toJson, and skip the request with a short toast when the query returns no rows. Download
 * handlers pass an RxJava Observer whose callbacks only write to the log. The habit handlers share
 * mHabbits: habbit_1 fills it from the server, and habbit_3, habbit_4, habbit_6 and habbit_7 act
 * on the first habit of its first entry, so habbit_1 must succeed before they send anything.
 */
package xfkj.fitpro.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.blankj.utilcode.util.ToastUtils;
import com.google.gson.GsonBuilder;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

import xfkj.fitpro.R;
import xfkj.fitpro.api.HttpHelper;
import xfkj.fitpro.db.DBHelper;
import xfkj.fitpro.model.MeasureDetailsModel;
import xfkj.fitpro.model.RealStepsModel;
import xfkj.fitpro.model.SleepDetailsModel;
import xfkj.fitpro.model.SportDetailsModel;
import xfkj.fitpro.model.UserHabbitConfigModel;
import xfkj.fitpro.model.UserHabbitCustomModel;
import xfkj.fitpro.model.UserHabbitDetailsModel;
import xfkj.fitpro.model.UserHabbitModel;
import xfkj.fitpro.model.UserHabbitSignModel;
import xfkj.fitpro.model.sever.reponse.BaseResponse;
import xfkj.fitpro.model.sever.reponse.RegisterOfEmail;
import xfkj.fitpro.utils.LoginHelper;

//接口调试页面
public class ApiDebugActivity extends AppCompatActivity {

    /**
     * The simple class name, used as the logcat tag for every callback on this screen, so one
     * filter shows all debug results.
     */
    private final String TAG = ApiDebugActivity.class.getSimpleName();
    /**
     * Habit configs from the last successful habbit_1 response. It starts as an empty list, so the
     * size checks in habbit_3, habbit_4, habbit_6 and habbit_7 skip their requests until habbit_1
     * has filled it. Each success replaces the whole list rather than appending to it.
     */
    List<UserHabbitConfigModel> mHabbits = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_api_debug);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only delegates to the superclass; no request code is handled on this screen.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The four social-login handlers are empty, so their buttons do nothing. The single View
     * parameter gives every public handler here the signature that a layout's android:onClick
     * attribute needs.
     */
    public void login_wx(View view) {

    }

    public void login_qq(View view) {

    }

    public void login_fb(View view) {
    }

    public void login_wb(View view) {

    }

    public void register(View view) {
        // Registers a fixed test account by email. The observer only logs each stage, so success
        // or failure shows up only in logcat, not on screen.
        HttpHelper.getInstance().registerOfEmail("tester@mail.example", "PASSWORD_PLACEHOLDER", new Observer<BaseResponse<RegisterOfEmail>>() {

            @Override
            public void onSubscribe(Disposable d) {
                Log.i(TAG, "=================>>onSubscribe");
            }

            @Override
            public void onNext(BaseResponse<RegisterOfEmail> registerOfEmailBaseResponse) {
                Log.i(TAG, "=================>>onNext:" + registerOfEmailBaseResponse.toString());
            }

            @Override
            public void onError(Throwable e) {
                Log.i(TAG, "=================>>onError:" + e.toString());
            }

            @Override
            public void onComplete() {
                Log.i(TAG, "=================>>onComplete");
            }
        });
    }

    public void login(View view) {
        // Login is handed to LoginHelper with this activity as its last argument; no observer is
        // passed here, so any handling of the result lies inside LoginHelper.
        LoginHelper.getInstance().loginOfEmail("tester@mail.example", "PASSWORD_PLACEHOLDER", this);
    }

    public void load_blood_heart(View view) {
        // Every callback logs the same fixed marker text, so logcat shows which stages ran but not
        // the contents of the response or the error.
        HttpHelper.getInstance().loadHeartBlood(new Observer<BaseResponse<List<MeasureDetailsModel>>>() {

            @Override
            public void onSubscribe(Disposable d) {
                Log.i(TAG, "ddddddddddddddddddddddd");
            }

            @Override
            public void onNext(BaseResponse<List<MeasureDetailsModel>> listBaseResponse) {
                Log.i(TAG, "ddddddddddddddddddddddd");
            }

            @Override
            public void onError(Throwable e) {
                Log.i(TAG, "ddddddddddddddddddddddd");
            }

            @Override
            public void onComplete() {
                Log.i(TAG, "ddddddddddddddddddddddd");
            }
        });
    }

    public void upload_blood_heart(View view) {

        // Only measurement rows the database reports as not yet uploaded are sent. The size check
        // stops the call when there are none, so the server never gets an empty JSON array; with
        // three pending rows the body is an array of three objects.
        List<MeasureDetailsModel> datas = DBHelper.getNoUploadMeasureDetails();

        if (datas.size() <= 0) {
            ToastUtils.showShort("没有需要上传的数据");
            return;
        }

        String json = toJson(datas);
        // toJson has already logged this payload, so it appears twice in the log.
        Log.i(TAG, "blood heart:" + json);

        // Success and failure are both only logged; the toast above is the only on-screen feedback
        // this handler gives.
        HttpHelper.getInstance().uploadHeartBlood(json, new Observer<BaseResponse<String>>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(BaseResponse<String> stringBaseResponse) {
                Log.i(TAG, stringBaseResponse.toString());
            }

            @Override
            public void onError(Throwable e) {
                Log.i(TAG, e.toString());
            }

            @Override
            public void onComplete() {

            }
        });
    }

    public void upload_steps(View view) {

        // Unlike the blood and heart upload, this query takes every stored sport row, so each tap
        // sends the whole stored history again.
        List<SportDetailsModel> datas = DBHelper.getAllSportsDetails();

        if (datas.size() <= 0) {
            ToastUtils.showShort("没有需要上传的步数信息");
            return;
        }

        HttpHelper.getInstance().uploadSteps(toJson(datas), new Observer<BaseResponse<String>>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(BaseResponse<String> stringBaseResponse) {
                Log.i(TAG, stringBaseResponse.toString());
            }

            @Override
            public void onError(Throwable e) {
                Log.i(TAG, e.toString());
            }

            @Override
            public void onComplete() {

            }
        });
    }

    public void load_blood_steps(View view) {
        HttpHelper.getInstance().loadSteps(new Observer<BaseResponse<List<SportDetailsModel>>>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(BaseResponse<List<SportDetailsModel>> listBaseResponse) {
                Log.i(TAG, listBaseResponse.toString());
            }

            @Override
            public void onError(Throwable e) {
                Log.i(TAG, e.toString());
            }

            @Override
            public void onComplete() {

            }
        });
    }

    public void upload_sleep(View view) {

        // Rows come back sorted by date ascending, and Gson writes a list in its iteration order,
        // so the JSON array keeps the same order.
        List<SleepDetailsModel> datas = DBHelper.getAllSleepDetailsDatasByDateAsc();

        if (datas.size() <= 0) {
            ToastUtils.showShort("没有需要上传的步数信息");
            return;
        }

        HttpHelper.getInstance().uploadSleep(toJson(datas), new Observer<BaseResponse<String>>() {

            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(BaseResponse<String> stringBaseResponse) {

                Log.i(TAG, stringBaseResponse.toString());
            }

            @Override
            public void onError(Throwable e) {
                Log.i(TAG, e.toString());
            }

            @Override
            public void onComplete() {

            }
        });
    }

    public void load_sleep(View view) {
        // Fetches sleep data from the server; the response is only logged and nothing is stored.
        HttpHelper.getInstance().loadSleep(new Observer<BaseResponse<List<SleepDetailsModel>>>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(BaseResponse<List<SleepDetailsModel>> listBaseResponse) {
                Log.i(TAG, listBaseResponse.toString());
            }

            @Override
            public void onError(Throwable e) {
                Log.i(TAG, e.toString());
            }

            @Override
            public void onComplete() {

            }
        });
    }

    private String toJson(Object data) {
        // Gson writes any java.util.Date field with the pattern yyyyMMddHHmmss: fourteen digits, a
        // four-digit year followed by two digits each for month, day, hour, minute and second,
        // with no separators or time zone. A new Gson instance is built on every call.
        String json = new GsonBuilder()
                .setDateFormat("yyyyMMddHHmmss")
                .create()
                .toJson(data);

        // Logging here, before the return, lets every upload path show its exact request body in
        // logcat even when the request later fails.
        Log.i(TAG, "gson data:" + json);
        return json;
    }

    public void upload_real_steps(View view) {
        // Sends three fixed integer arguments and passes no observer, so this screen gets no
        // result or error back for this upload.
        HttpHelper.getInstance().uploadRealSteps(10000,1000,100000);
    }

    //下载实时步数数据
    public void load_real_steps(View view) {
        // Fetches the latest real-time step record; the response is only logged.
        HttpHelper.getInstance().getRealSteps(new Observer<BaseResponse<RealStepsModel>>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(BaseResponse<RealStepsModel> realStepsModelBaseResponse) {
                Log.i(TAG,"下载实时步数："+realStepsModelBaseResponse.toString());
            }

            @Override
            public void onError(Throwable e) {
                Log.i(TAG,"下载实时步数失败："+e.toString());
            }

            @Override
            public void onComplete() {

            }
        });
    }

    public void habbit_1(View view) {
        HttpHelper.getInstance().loadUserHabbitConfig(new Observer<BaseResponse<List<UserHabbitConfigModel>>>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(BaseResponse<List<UserHabbitConfigModel>> listBaseResponse) {

                Log.i(TAG,"加载用户习惯:"+listBaseResponse.toString());
                // Only a response flagged as successful replaces mHabbits; a failed response, or a
                // call to onError, leaves the previous list in place.
                if(listBaseResponse.isSuccess()){
                    mHabbits = listBaseResponse.getData();

                }
            }

            @Override
            public void onError(Throwable e) {
                Log.i(TAG,"加载用户习惯失败:"+e.toString());
            }

            @Override
            public void onComplete() {

            }
        });
    }

    public void habbit_2(View view) {

        // Saves a custom habit under a fixed name. The response is only logged and mHabbits is not
        // reloaded, so the other habit handlers keep seeing the list as habbit_1 last loaded it.
        HttpHelper.getInstance().saveUserHabbit("游泳", new Observer<BaseResponse<UserHabbitCustomModel>>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(BaseResponse<UserHabbitCustomModel> userHabbitCustomModelBaseResponse) {
                Log.i(TAG,"保存用户习惯:"+userHabbitCustomModelBaseResponse.toString());
            }

            @Override
            public void onError(Throwable e) {
                Log.i(TAG,"保存用户习惯失败:"+e.toString());
            }

            @Override
            public void onComplete() {

            }
        });
    }

    public void habbit_3(View view) {

        // The guard checks only the outer list. The id comes from the first habit of the first
        // config entry, the same habit that habbit_4, habbit_6 and habbit_7 use.
        if(mHabbits.size()>0){
            long id = mHabbits.get(0).getHabbits().get(0).getHabbitId();
            HttpHelper.getInstance().createUserHabbit(id, new Observer<BaseResponse<UserHabbitCustomModel>>() {
                @Override
                public void onSubscribe(Disposable d) {

                }

                @Override
                public void onNext(BaseResponse<UserHabbitCustomModel> userHabbitCustomModelBaseResponse) {
                    Log.i(TAG,"添加习惯:"+userHabbitCustomModelBaseResponse.toString());
                }

                @Override
                public void onError(Throwable e) {
                    Log.i(TAG,"添加习惯失败:"+e.toString());
                }

                @Override
                public void onComplete() {

                }
            });
        }
    }

    public void habbit_4(View view) {
        if(mHabbits.size()>0){
            UserHabbitCustomModel model = mHabbits.get(0).getHabbits().get(0);
            // Deletes by the same first-habit id. mHabbits is not updated afterwards, so habbit_6
            // and habbit_7 keep sending that id until habbit_1 reloads the list.
            HttpHelper.getInstance().deleteUserHabbit(model.getHabbitId(),new Observer<BaseResponse<String>>() {
                @Override
                public void onSubscribe(Disposable d) {

                }

                @Override
                public void onNext(BaseResponse<String> stringBaseResponse) {

                    Log.i(TAG,"删除用户习惯:"+stringBaseResponse.toString());
                }

                @Override
                public void onError(Throwable e) {

                    Log.i(TAG,"删除用户习惯失败:"+e.toString());
                }

                @Override
                public void onComplete() {

                }
            });
        }
    }

    public void habbit_5(View view) {
        // Lists the user's own habits. Unlike the handlers around it, this needs nothing from
        // mHabbits and stores nothing from the response.
        HttpHelper.getInstance().queryUserHabbitList(new Observer<BaseResponse<List<UserHabbitModel>>>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(BaseResponse<List<UserHabbitModel>> listBaseResponse) {
                Log.i(TAG,"查询用户列表:"+listBaseResponse.toString());
            }

            @Override
            public void onError(Throwable e) {
                Log.i(TAG,"查询用户列表失败:"+e.toString());
            }

            @Override
            public void onComplete() {

            }
        });
    }

    public void habbit_6(View view) {
        if(mHabbits.size()>0){
            UserHabbitCustomModel model = mHabbits.get(0).getHabbits().get(0);
            // Queries the details of the first habit in mHabbits by its id; the reply is only
            // logged.
            HttpHelper.getInstance().queryUserHabbitListDetails(model.getHabbitId(),new Observer<BaseResponse<UserHabbitDetailsModel>>() {
                @Override
                public void onSubscribe(Disposable d) {

                }

                @Override
                public void onNext(BaseResponse<UserHabbitDetailsModel> habbitDetailsModelBaseResponse) {

                    Log.i(TAG,"查询详细习惯:"+habbitDetailsModelBaseResponse.toString());
                }

                @Override
                public void onError(Throwable e) {

                    Log.i(TAG,"查询详细习惯失败:"+e.toString());
                }

                @Override
                public void onComplete() {

                }
            });
        }
    }

    public void habbit_7(View view) {
        if(mHabbits.size()>0){
            UserHabbitCustomModel model = mHabbits.get(0).getHabbits().get(0);
            // Each tap sends a new sign request for the first habit's id. Nothing here stops
            // repeated taps, so the server's reply to a second sign shows only in the log.
            HttpHelper.getInstance().signUserHabbit(model.getHabbitId(),new Observer<BaseResponse<UserHabbitSignModel>>() {

                @Override
                public void onSubscribe(Disposable d) {

                }

                @Override
                public void onNext(BaseResponse<UserHabbitSignModel> userHabbitSignModelBaseResponse) {
                    Log.i(TAG,"签到习惯:"+userHabbitSignModelBaseResponse.toString());
                }

                @Override
                public void onError(Throwable e) {
                    Log.i(TAG,"签到习惯失败:"+e.toString());
                }

                @Override
                public void onComplete() {

                }
            });
        }
    }
}

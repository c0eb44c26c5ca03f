/*
 * One shared client for the app's server. The Api interface declares the endpoints, and api()
 * builds it lazily over an OkHttp client whose interceptor attaches the current token. call()
 * subscribes each Observable on the io scheduler and hands the observer its answers. A few methods
 * subscribe themselves and only log or store the answer. getOTAUpgradeInfo skips Retrofit and
 * sends a raw OkHttp call with a Callback. The base URL is read again on every api() call, so a
 * change takes effect on the next request.
 */
package xfkj.fitpro.api;

import android.util.Log;

import com.blankj.utilcode.util.SPUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;

import java.util.List;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;
import xfkj.fitpro.db.DBHelper;
import xfkj.fitpro.model.Gps;
import xfkj.fitpro.model.MeasureDetailsModel;
import xfkj.fitpro.model.ProductInfoModel;
import xfkj.fitpro.model.RealStepsModel;
import xfkj.fitpro.model.SleepDetailsModel;
import xfkj.fitpro.model.SportDetailsModel;
import xfkj.fitpro.model.UserHabbitConfigModel;
import xfkj.fitpro.model.UserHabbitCustomModel;
import xfkj.fitpro.model.UserHabbitDetailsModel;
import xfkj.fitpro.model.UserHabbitModel;
import xfkj.fitpro.model.UserHabbitSignModel;
import xfkj.fitpro.model.sever.reponse.BaseResponse;
import xfkj.fitpro.model.sever.reponse.Instructions;
import xfkj.fitpro.model.sever.reponse.ProductResponse;
import xfkj.fitpro.model.sever.reponse.QueryDataReponse;
import xfkj.fitpro.model.sever.reponse.RegisterOfEmail;
import xfkj.fitpro.utils.MySPUtils;

/**
 * The app's calls to its server (base URL: system property "fitpro.server"). Calls of a logged-in user carry
 * its token in the "token" header. Answers reach the observers on the main thread.
 */
public class HttpHelper {

    private static final String TAG = "HttpHelper";
    private static final HttpHelper INSTANCE = new HttpHelper();
    /**
     * UTF-8 JSON media type, used by json() for bodies the callers pass in as already-serialized
     * strings.
     */
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    /** Dates go over the wire as the uploads write them (ApiDebugActivity.json2Str). */
    private static final Gson GSON = new GsonBuilder().setDateFormat("yyyyMMddHHmmss").create();

    /**
     * The token is read from DBHelper on every request rather than cached, so login and logout
     * apply to the next call without rebuilding the client.
     */
    private final OkHttpClient mClient = new OkHttpClient.Builder().addInterceptor(chain -> {
        String token = DBHelper.getUserToken();
        Request request = chain.request();
        // A null or empty token sends the request unchanged. header() replaces any token header
        // that is already set rather than adding a second one.
        return chain.proceed(token == null || token.isEmpty() ? request : request.newBuilder().header("token", token).build());
    }).build();
    /**
     * mApi and mApiUrl change together under api()'s lock; mApiUrl is the base URL the current
     * mApi was built for.
     */
    private Api mApi;
    private String mApiUrl;

    /**
     * Paths are relative and resolve against the base URL, which getBaseUrl makes end with a
     * slash.
     */
    interface Api {
        @FormUrlEncoded @POST("user/register")
        Observable<BaseResponse<RegisterOfEmail>> registerOfEmail(@Field("email") String email, @Field("pwd") String pwd);

        @FormUrlEncoded @POST("user/login")
        Observable<BaseResponse<QueryDataReponse>> loginOfEmail(@Field("email") String email, @Field("pwd") String pwd);

        @FormUrlEncoded @POST("user/login/third")
        Observable<BaseResponse<QueryDataReponse>> loginOfThird(@Field("platform") String platform, @Field("uid") String uid, @Field("name") String name);

        @POST("user/logout")
        Observable<BaseResponse<String>> loginOut();

        @FormUrlEncoded @POST("user/password/reset")
        Observable<BaseResponse<String>> resetPasswordOfEmail(@Field("email") String email);

        /**
         * Besides the interceptor's header, the token is also sent as a query parameter here. The
         * answer is the raw body rather than a parsed BaseResponse.
         */
        @GET("user/export")
        Observable<ResponseBody> exportUserWatchData(@Query("token") String token, @Query("mac") String mac);

        @GET("app/instruction")
        Observable<BaseResponse<Instructions>> getAppInstruction();

        /**
         * The data is kept as a JsonElement, with no model, and getWeatherForecast later stores it
         * as JSON text.
         */
        @GET("weather/forecast")
        Observable<BaseResponse<JsonElement>> getWeatherForecast(@Query("lon") double lon, @Query("lat") double lat);

        @POST("sport/record")
        Observable<BaseResponse<String>> saveSportRecord(@Body RequestBody json);

        /**
         * One endpoint serves several data kinds, and the kind fills the path; for example,
         * "steps" gives data/steps/upload.
         */
        @POST("data/{kind}/upload")
        Observable<BaseResponse<String>> upload(@Path("kind") String kind, @Body RequestBody json);

        @GET("data/heart-blood")
        Observable<BaseResponse<List<MeasureDetailsModel>>> loadHeartBlood();

        @GET("data/steps")
        Observable<BaseResponse<List<SportDetailsModel>>> loadSteps();

        @GET("data/sleep")
        Observable<BaseResponse<List<SleepDetailsModel>>> loadSleep();

        @FormUrlEncoded @POST("data/real-steps/upload")
        Observable<BaseResponse<String>> uploadRealSteps(@Field("step") int step, @Field("calorie") int calorie, @Field("distance") int distance);

        @GET("data/real-steps")
        Observable<BaseResponse<RealStepsModel>> getRealSteps();

        @GET("habbit/configs")
        Observable<BaseResponse<List<UserHabbitConfigModel>>> loadUserHabbitConfig();

        @FormUrlEncoded @POST("habbit/save")
        Observable<BaseResponse<UserHabbitCustomModel>> saveUserHabbit(@Field("name") String name);

        @FormUrlEncoded @POST("habbit/create")
        Observable<BaseResponse<UserHabbitCustomModel>> createUserHabbit(@Field("id") long id);

        @FormUrlEncoded @POST("habbit/delete")
        Observable<BaseResponse<String>> deleteUserHabbit(@Field("id") long id);

        @GET("habbit/list")
        Observable<BaseResponse<List<UserHabbitModel>>> queryUserHabbitList();

        @GET("habbit/details")
        Observable<BaseResponse<UserHabbitDetailsModel>> queryUserHabbitListDetails(@Query("id") long id);

        @FormUrlEncoded @POST("habbit/sign")
        Observable<BaseResponse<UserHabbitSignModel>> signUserHabbit(@Field("id") long id);

        /**
         * The model is serialized with the GSON instance, so any Date fields use the
         * yyyyMMddHHmmss format.
         */
        @POST("product/info")
        Observable<BaseResponse<ProductResponse>> queryProductInfo(@Body ProductInfoModel model);
    }

    public static HttpHelper getInstance() {
        return INSTANCE;
    }

    public static String getBaseUrl() {
        // Falls back to a built-in local default when the property is unset.
        String url = System.getProperty("fitpro.server", "http://127.0.0.1:8080/");
        // Retrofit rejects a base URL that does not end in a slash, so one is appended when it is
        // missing.
        return url.endsWith("/") ? url : url + "/";
    }

    /** Built anew when the base URL setting changed. */
    private synchronized Api api() {
        String url = getBaseUrl();
        // Compares strings: a property changed to another URL rebuilds the Api on the next call,
        // while the same URL reuses the cached one.
        if (mApi == null || !url.equals(mApiUrl)) {
            mApi = new Retrofit.Builder().baseUrl(url).client(mClient)
                    .addConverterFactory(GsonConverterFactory.create(GSON))
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build().create(Api.class);
            mApiUrl = url;
        }
        return mApi;
    }

    private static <T> void call(Observable<T> observable, Observer<T> observer) {
        // subscribeOn moves the network call onto the io scheduler; observeOn delivers onNext,
        // onError and onComplete on the main thread.
        observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(observer);
    }

    private static RequestBody json(String json) {
        // The string is encoded with the charset named in the media type, which here is UTF-8.
        return RequestBody.create(JSON, json);
    }

    public void registerOfEmail(String email, String pwd, Observer<BaseResponse<RegisterOfEmail>> observer) {
        // Each wrapper fetches api() on every call, so a changed base URL applies to the very next
        // request.
        call(api().registerOfEmail(email, pwd), observer);
    }

    public void loginOfEmail(String email, String pwd, Observer<BaseResponse<QueryDataReponse>> observer) {
        call(api().loginOfEmail(email, pwd), observer);
    }

    /** Logs in (or signs up) the account of a third-party platform's user. */
    public void loginOfThird(String platform, String uid, String name, Observer<BaseResponse<QueryDataReponse>> observer) {
        call(api().loginOfThird(platform, uid, name), observer);
    }

    /** Logs out at the server, then forgets the user here. */
    public void loginOut() {
        // Local user data is cleared only on a success answer; a refusal or a failure is only
        // logged and keeps the user logged in here. Because clearing happens after the answer,
        // this call still carries the token header.
        api().loginOut().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(response -> {
            if (response.isSuccess()) DBHelper.clearUserData();
        }, e -> Log.i(TAG, "loginOut: " + e));
    }

    /**
     * This overload does not clear local data; the observer receives the raw answer and decides
     * what to do.
     */
    public void loginOut(Observer<BaseResponse<String>> observer) {
        call(api().loginOut(), observer);
    }

    public void resetPasswordOfEmail(String email, Observer<BaseResponse<String>> observer) {
        call(api().resetPasswordOfEmail(email), observer);
    }

    /** The zip of the user's stored data, or a JSON error answer (e.g. a token no longer valid). */
    public void exportUserWatchData(String token, String mac, Observer<ResponseBody> observer) {
        // The observer gets the ResponseBody unread and must consume or close it to release the
        // connection.
        call(api().exportUserWatchData(token, mac), observer);
    }

    public void getAppInstruction(Observer<BaseResponse<Instructions>> observer) {
        call(api().getAppInstruction(), observer);
    }

    /** Asks the forecast for the phone's stored position and keeps its data in SharedPreferences "WeatherForecast". */
    public void getWeatherForecast() {
        Gps gps = DBHelper.getPhonePosition();
        // With no stored position, nothing is requested and the stored forecast stays as it was.
        if (gps == null) return;
        api().getWeatherForecast(gps.getLongitude(), gps.getLatitude()).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(response -> {
                    // String.valueOf stores the JSON text of the data, or the text "null" when a
                    // success answer carries no data.
                    if (response.isSuccess()) SPUtils.getInstance().put("WeatherForecast", String.valueOf(response.getData()));
                    else Log.i(TAG, "getWeatherForecast: " + response.getError());
                }, e -> Log.i(TAG, "getWeatherForecast: " + e));
    }

    public void saveSportRecord(String json, Observer<BaseResponse<String>> observer) {
        // The caller's JSON string is sent as it is and does not pass through GSON, so its date
        // format is the caller's choice.
        call(api().saveSportRecord(json(json)), observer);
    }

    public void uploadHeartBlood(String json, Observer<BaseResponse<String>> observer) {
        // The three uploads share Api.upload and differ only in the kind path segment.
        call(api().upload("heart-blood", json(json)), observer);
    }

    public void loadHeartBlood(Observer<BaseResponse<List<MeasureDetailsModel>>> observer) {
        call(api().loadHeartBlood(), observer);
    }

    public void uploadSteps(String json, Observer<BaseResponse<String>> observer) {
        call(api().upload("steps", json(json)), observer);
    }

    public void loadSteps(Observer<BaseResponse<List<SportDetailsModel>>> observer) {
        call(api().loadSteps(), observer);
    }

    public void uploadSleep(String json, Observer<BaseResponse<String>> observer) {
        call(api().upload("sleep", json(json)), observer);
    }

    public void loadSleep(Observer<BaseResponse<List<SleepDetailsModel>>> observer) {
        call(api().loadSleep(), observer);
    }

    public void uploadRealSteps(int step, int calorie, int distance) {
        // There is no observeOn: the answer is only logged, on the io thread, and nothing reports
        // the result back to the caller.
        api().uploadRealSteps(step, calorie, distance).subscribeOn(Schedulers.io())
                .subscribe(response -> Log.i(TAG, "uploadRealSteps: " + response), e -> Log.i(TAG, "uploadRealSteps: " + e));
    }

    public void getRealSteps(Observer<BaseResponse<RealStepsModel>> observer) {
        call(api().getRealSteps(), observer);
    }

    public void loadUserHabbitConfig(Observer<BaseResponse<List<UserHabbitConfigModel>>> observer) {
        call(api().loadUserHabbitConfig(), observer);
    }

    public void saveUserHabbit(String name, Observer<BaseResponse<UserHabbitCustomModel>> observer) {
        call(api().saveUserHabbit(name), observer);
    }

    public void createUserHabbit(long id, Observer<BaseResponse<UserHabbitCustomModel>> observer) {
        // Creates a habit from a config id, whereas saveUserHabbit sends a name; both answer with
        // the custom model.
        call(api().createUserHabbit(id), observer);
    }

    public void deleteUserHabbit(long id, Observer<BaseResponse<String>> observer) {
        call(api().deleteUserHabbit(id), observer);
    }

    public void queryUserHabbitList(Observer<BaseResponse<List<UserHabbitModel>>> observer) {
        call(api().queryUserHabbitList(), observer);
    }

    public void queryUserHabbitListDetails(long id, Observer<BaseResponse<UserHabbitDetailsModel>> observer) {
        call(api().queryUserHabbitListDetails(id), observer);
    }

    public void signUserHabbit(long id, Observer<BaseResponse<UserHabbitSignModel>> observer) {
        call(api().signUserHabbit(id), observer);
    }

    public void queryProductInfo(ProductInfoModel model, Observer<BaseResponse<ProductResponse>> observer) {
        call(api().queryProductInfo(model), observer);
    }

    /**
     * Firmware info (OTAUpgradeInfo JSON) for the bound watch's name and version; data is null when it is up to
     * date. isUpgradeCompleted false (an upgrade left half done) asks for the package whatever the version.
     */
    public void getOTAUpgradeInfo(Callback callback, boolean isUpgradeCompleted) {
        // HttpUrl.get throws when the base URL property is not a valid http or https URL.
        // completed is sent as the text "true" or "false".
        HttpUrl url = HttpUrl.get(getBaseUrl() + "ota/info").newBuilder()
                .addQueryParameter("name", MySPUtils.getCacheBluetoothName(MySPUtils.getBluetoothAddress()))
                .addQueryParameter("version", MySPUtils.getSoftVersion())
                .addQueryParameter("completed", String.valueOf(isUpgradeCompleted)).build();
        // The request goes through the same OkHttp client, so the interceptor adds the token here
        // too. The callback runs on OkHttp's background thread, not on the main thread.
        mClient.newCall(new Request.Builder().url(url).build()).enqueue(callback);
    }
}

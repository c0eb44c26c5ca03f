/*
 * Fetches one high-accuracy device location through the fused location provider and passes it on
 * in three ways. The optional listener gets longitude then latitude, the fix is saved as a Gps
 * record through DBHelper, and it is posted through EventBusUtils. Callers construct the helper,
 * optionally set a listener, then call location(). Without fine-location permission nothing is
 * requested and no callback fires.
 */
package xfkj.fitpro.utils;

import static android.Manifest.permission.ACCESS_FINE_LOCATION;

import android.annotation.SuppressLint;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Looper;

import androidx.core.app.ActivityCompat;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.Utils;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationAvailability;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;

import xfkj.fitpro.db.DBHelper;
import xfkj.fitpro.model.Gps;

public class LoginLocationHelper {
    private final String TAG = LoginLocationHelper.class.getSimpleName();
    private FusedLocationProviderClient mFusedLocationClient;
    /**
     * Optional and may be null. It is read only when a fix arrives, so a listener set after
     * location() is called still receives that fix.
     */
    private LoginLocationListener mLocationListener;
    //位置更新间隔（毫秒）
    private static final long UPDATE_INTERVAL = 4000;
    /**
     * Both intervals only pace the wait for the first fix, because the request is capped at one
     * update.
     */
    private static final long FASTEST_INTERVAL = 2000;

    public LoginLocationHelper(){
        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(Utils.getApp());
    }

    public LoginLocationHelper(LoginLocationListener locationListener){
        mLocationListener = locationListener;
        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(Utils.getApp());
    }

    public void setLoginLocationListener(LoginLocationListener locationListener){
        mLocationListener = locationListener;
    }

    public interface LoginLocationListener{
        void onLocationFinished(double longitude,double latitude);
    }

    @SuppressLint("MissingPermission")
    public void location(){
        LocationRequest locationRequest = new LocationRequest();
        //设置更新位置信息的优先级
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        //设置更新时间间隔
        locationRequest.setInterval(UPDATE_INTERVAL);
        //设置最快的更新时间间隔
        locationRequest.setFastestInterval(FASTEST_INTERVAL);
        // Limits the request to a single fix; the callback also unregisters itself when it runs.
        locationRequest.setNumUpdates(1);
        // Only fine location is checked; on denial it returns silently, so the listener is never
        // called and the caller gets no failure signal.
        if(ActivityCompat.checkSelfPermission(Utils.getApp(), ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED){
            LogUtils.d(TAG,"getLocation: stopping the location service.");
            return;
        }
        LogUtils.d(TAG,"getLocation: getting location information.");
        // Callbacks are delivered on the looper of the thread that calls location().
        mFusedLocationClient.requestLocationUpdates(locationRequest, new LocationCallback() {
                    @Override
                    public void onLocationResult(LocationResult locationResult) {
                        LogUtils.d(TAG,"onLocationResult: got location result.:" + locationResult.toString());
                        // Of the locations batched in the result, only the most recent is used.
                        Location location = locationResult.getLastLocation();
                        if(mLocationListener!=null)
                            mLocationListener.onLocationFinished(location.getLongitude(),location.getLatitude());
                        Gps gps = new Gps(location.getLongitude(),location.getLatitude());
                        DBHelper.savePhonePosition(gps);
                        EventBusUtils.post(gps);
                        // Removing this callback ends the request after the first delivered
                        // result.
                        mFusedLocationClient.removeLocationUpdates(this);
                    }
                    @Override
                    public void onLocationAvailability(LocationAvailability locationAvailability) {
                        super.onLocationAvailability(locationAvailability);
                    }
                }, Looper.myLooper());
    }

}

package com.android.repair.mtepair.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.IBinder;

import cn.sharesdk.framework.ShareSDK;

import com.android.agnetty.core.AgnettyFutureListener;
import com.android.agnetty.core.AgnettyResult;
import com.android.agnetty.future.http.HttpFuture;
import com.android.repair.mtepair.constant.AppCst;
import com.android.repair.mtepair.handler.CommonPostHandler;
import com.android.repair.mtepair.pojo.AppGlobal;
import com.android.repair.mtepair.pojo.User;
import com.android.repair.mtepair.pojo.http.AppResponse;
import com.android.repair.mtepair.utils.LocationServiceUtils;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

/**
 * Started, unbound service. It tracks the device location, republishes each fix as a sticky
 * EventBus event and, while a user is logged in, uploads the position on a five-minute schedule.
 */
public class AppService extends Service {
    private Location mLocation;
    /**
     * Keeps the newest fix. postSticky lets subscribers that register later still receive it.
     */
    private final LocationListener locationListener = new LocationListener() {
        public void onLocationChanged(Location location) {
            mLocation = location;
            EventBus.getDefault().postSticky(mLocation);
            // A login before the first fix starts its upload schedule now.
            if (AppGlobal.mUser != null && mTimer == null)
                initTimer();
        }

        public void onProviderDisabled(String provider) {
        }

        public void onProviderEnabled(String provider) {
        }

        public void onStatusChanged(String provider, int status, Bundle extras) {
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means this service can only be started, never bound.
        return null;
    }


    @Override
    public void onCreate() {
        super.onCreate();
        ShareSDK.initSDK(getBaseContext());
        // With location service off, the service stops itself at once, and it is not registered
        // with EventBus on this path.
        if (LocationServiceUtils.isOpenLocService(getBaseContext())) {
            // Runs before initTimer because initTimer reads mLocation to build its first request;
            // with no last known fix, the first update starts the schedule.
            requestLocation();
            if (AppGlobal.mUser != null)
                initTimer();
            EventBus.getDefault().register(this);
        } else {
            stopSelf();
        }
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        ((LocationManager) getSystemService(Context.LOCATION_SERVICE)).removeUpdates(locationListener);
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        super.onDestroy();
    }

    /**
     * Called by EventBus on the main thread whenever a User is posted. It keeps at most one upload
     * schedule: one is started on login if none is running (once there is a fix), and the running
     * one is cancelled on logout.
     */
    public void onEventMainThread(User user) {
        if (AppGlobal.mUser != null && mTimer == null)
            initTimer();
        else if (AppGlobal.mUser == null && mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }

    /**
     * The schedule's 300 * 1000 is 300000 ms, five minutes, between uploads. Without a fix yet
     * none starts; the first fix starts it.
     */
    private void initTimer() {
        if (mLocation == null)
            return;
        HashMap<String, String> uploadFields = new HashMap<String, String>();
        uploadFields.put("uid", AppGlobal.mUser.uid + "");
        uploadFields.put("token", AppGlobal.mUser.token);
        uploadFields.put("jingdu", String.valueOf(mLocation.getLongitude()));
        uploadFields.put("weidu", String.valueOf(mLocation.getLatitude()));
        mTimer = new HttpFuture.Builder(getBaseContext(), "POST")
                .setUrl(AppCst.HTTP_URL_SHIFU_WEIZHI)
                .setData(uploadFields)
                .setHandler(CommonPostHandler.class)
                .setSchedule(0, 300 * 1000, -1)
                .setListener(new AgnettyFutureListener() {
                    @Override
                    public void onStart(AgnettyResult result) {
                        // Refills the same map before every run, so each upload carries the
                        // current user and the latest fix rather than the values from when the
                        // schedule started.
                        uploadFields.put("uid", AppGlobal.mUser.uid + "");
                        uploadFields.put("token", AppGlobal.mUser.token);
                        uploadFields.put("jingdu", String.valueOf(mLocation.getLongitude()));
                        uploadFields.put("weidu", String.valueOf(mLocation.getLatitude()));
                    }

                    @Override
                    public void onComplete(AgnettyResult result) {
                        AppResponse response = (AppResponse) result.getAttach();
                    }
                }).execute();
    }

    /**
     * Null whenever no upload schedule is running.
     */
    private HttpFuture mTimer;

    private void requestLocation() {
        String service = Context.LOCATION_SERVICE;
        LocationManager locationManager = (LocationManager) getSystemService(service);
        Criteria criteria = new Criteria();
        criteria.setAccuracy(Criteria.ACCURACY_FINE);//使用精确度（ACCURACY_FINE 或 ACCURACY_COARSE）
        criteria.setAltitudeRequired(false);//是否需要海拔信息
        criteria.setBearingRequired(false);//是否需要方向信息
        criteria.setCostAllowed(true);//是否产生费用
        criteria.setPowerRequirement(Criteria.POWER_LOW);//设置电源要求
        //根据设置的Criteria对象获取最符合此标准的provider对象
        String provider = locationManager.getBestProvider(criteria, true);

        //根据当前provider对象获取最后一次位置信息
        mLocation = locationManager.getLastKnownLocation(provider);
        if (mLocation != null)
            EventBus.getDefault().postSticky(mLocation);

        // Updates arrive at most every 2000 ms and only after at least 1000 m of movement.
        locationManager.requestLocationUpdates(provider, 2000, 1000, locationListener);
    }

}

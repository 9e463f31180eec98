/*
 * Shows the device location as text: first the last known fix when the screen is set up, then
 * every fix the chosen provider reports. initData asks for the fine location permission. initViews
 * picks the best enabled provider and shows its last known location, and initListeners registers a
 * LocationListener on that same provider. The provider field is the state these steps share, and
 * while it stays null nothing is registered. onDestroy unregisters the listener if one was
 * created.
 */
package com.my.freight.text;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.my.freight.R;
import com.my.freight.common.util.PermissionsUtils;

import shared.freight.core.base.activity.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 获得位置信息 经纬度
 */
public class GetLocationActivity extends BaseActivity {


    public LocationManager locationManager;
    /**
     * Set in initViews only after a location permission check passes; null when permission is
     * missing or no enabled provider matches the criteria.
     */
    public String provider;
    public TextView locationText;
    /**
     * Kept so onDestroy can pass the same instance to removeUpdates; stays null when initListeners
     * returns early.
     */
    public LocationListener listener;

    public static void start(Activity activity) {
        Intent intent = new Intent(activity, GetLocationActivity.class);
        activity.startActivity(intent);
    }


    @Override
    public boolean useButterKnife() {
        return false;
    }

    @Override
    public boolean isTitleVisible() {
        return false;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_location;
    }

    @Override
    public void initData() {
        // The boolean result is ignored; initViews and initListeners check the permission again on
        // their own.
        requestLocationPermission();
    }

    @Override
    public void initViews() {
        super.initViews();

        locationText = findViewById(R.id.tv);
        //获取所有可用的位置提供器
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        locationManager.getProviders(true);


        // Either fine or coarse permission is enough. With neither, provider stays null and the
        // text view is not updated here.
        if ((ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED)
                && (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)) {
            return;
        }

        //创建一个criteria里面放着最优信息提供器
        Criteria criteria = new Criteria();
        //粗略精度
        // With coarse accuracy, low power and cost allowed, getBestProvider picks among enabled
        // providers only. It can return null when none fits.
        criteria.setAccuracy(Criteria.ACCURACY_COARSE);
        //无海拔要求
        criteria.setAltitudeRequired(false);
        //无方向要求
        criteria.setBearingRequired(false);
        //允许产生费用
        criteria.setCostAllowed(true);
        //低功耗
        criteria.setPowerRequirement(Criteria.POWER_LOW);
        //获取最优的信息提供器
        provider = locationManager.getBestProvider(criteria, true);

        //获取最后一次获得信息
        Location location = provider == null ? null : locationManager.getLastKnownLocation(provider);

        //显示位置信息的经纬度
        showLocation(location);

    }

    @Override
    public boolean isEventBusEnabled() {
        return false;
    }

    @Override
    public void initListeners() {
        super.initListeners();
        // Uses the provider chosen in initView, none when no enabled provider fits. minTime 0 and
        // minDistance 0 deliver every fix the provider reports.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED || provider == null) {
            // Reached when neither permission is granted or provider is null. Because && binds
            // tighter than ||, the provider check applies even when permission was granted.
            return;
        }
        // The listener is assigned to the field inside the call so onDestroy can remove the same
        // object.
        locationManager.requestLocationUpdates(provider, 0, 0, listener = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                //当位置改变时调用
                showLocation(location);
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
                // Status changes and a disabled provider only show the provider name as a toast;
                // the text view keeps its last value.
                showToastMessage(provider);
            }

            @Override
            public void onProviderEnabled(String provider) {
                //位置提供器启用时更新定位信息
                if ((ActivityCompat.checkSelfPermission(GetLocationActivity.this, Manifest.permission.ACCESS_FINE_LOCATION)
                        != PackageManager.PERMISSION_GRANTED) && (ActivityCompat.checkSelfPermission(GetLocationActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION)
                        != PackageManager.PERMISSION_GRANTED)) {
                    return;
                }
                // Reads the last known fix for the provider just enabled through the static
                // helpers; a null result shows the waiting message.
                updateLocation(GetLocationActivity.this, getLocationManager(GetLocationActivity.this).getLastKnownLocation(provider));


            }

            @Override
            public void onProviderDisabled(String provider) {
                showToastMessage(provider);
            }
        });

    }

    @Override
    protected void onDestroy() {
        if (listener != null) {
            // Removed before super.onDestroy so no further fixes reach showLocation once the
            // activity is torn down.
            locationManager.removeUpdates(listener);
        }
        super.onDestroy();
    }

    /**
     * 请求权限
     */
    public final boolean requestLocationPermission() {
        // From Android 6.0 only fine location is requested, and PermissionsUtils decides the
        // return value. Earlier versions grant permissions at install time, so true is returned.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<String> list = new ArrayList<>();
            list.add(PermissionsUtils.ACCESS_FINE_LOCATION);
            return PermissionsUtils.requestPermission(this, list);
        } else {//6.0以下默认开启权限
            return true;
        }
    }

    /**
     * Writes longitude, latitude, altitude, speed and bearing into one line with no separators
     * between fields. A null location, as from a provider with no fix yet, shows the waiting
     * message instead.
     */
    public final void showLocation(Location location) {
        if (location != null) {
            StringBuffer stringBuffer = new StringBuffer();
            stringBuffer.append("经度:" + location.getLongitude());
            stringBuffer.append("纬度:" + location.getLatitude());
            stringBuffer.append("海拔:" + location.getAltitude());
            stringBuffer.append("速度:" + location.getSpeed());
            stringBuffer.append("方向:" + location.getBearing());
            // 获取位置提供器获得的更新位置信息的经纬度
            locationText.setText(stringBuffer.toString());
        } else {
            //没有可用位置
            locationText.setText("正在获取位置信息");
        }
    }

    /**
     * Static forwarders called from the anonymous listener; they only call showLocation and read
     * locationManager.
     */
    public static void updateLocation(GetLocationActivity context, Location location) {
        context.showLocation(location);
    }

    public static LocationManager getLocationManager(GetLocationActivity context) {
        return context.locationManager;
    }
}

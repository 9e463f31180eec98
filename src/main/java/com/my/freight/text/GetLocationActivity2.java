/*
 * Shows locations delivered by LocationHelper, with a running count of callbacks. initData
 * requests the fine location permission and initViews finds the text view. The helper is started
 * on each resume and stopped on each pause, so updates arrive only while the screen is in the
 * foreground.
 */
package com.my.freight.text;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.widget.TextView;

import com.my.freight.R;
import com.my.freight.common.util.LogUtils;
import com.my.freight.common.util.PermissionsUtils;

import shared.freight.core.base.activity.BaseActivity;
import utils.LocationHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 获得位置信息 经纬度
 */
public class GetLocationActivity2 extends BaseActivity {

    public TextView textView;
    /**
     * Never reset, so the count keeps growing across pause and resume for the life of this
     * activity instance.
     */
    public int locationCount = 0;
    public LocationHelper locationHelper;


    public static void start(Activity activity) {
        Intent intent = new Intent(activity, GetLocationActivity2.class);
        activity.startActivity(intent);
    }

    /**
     * Static accessor the location callback uses to reach the text view of the enclosing activity.
     */
    public static TextView getTextView(GetLocationActivity2 context) {
        return context.textView;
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
        // The result is ignored; onResume starts location updates whether or not the request
        // succeeded.
        requestLocationPermission();
    }

    @Override
    public void initViews() {
        super.initViews();
        textView = findViewById(R.id.tv);
    }

    @Override
    public boolean isEventBusEnabled() {
        return false;
    }

    @Override
    public void initListeners() {
        super.initListeners();
    }

    /**
     * 请求权限
     */
    public final boolean requestLocationPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<String> list = new ArrayList<>();
            list.add(PermissionsUtils.ACCESS_FINE_LOCATION);
            return PermissionsUtils.requestPermission(this, list);
        } else {//6.0以下默认开启权限
            return true;
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Registered on every resume and removed on pause. Each callback increments locationCount
        // and rewrites the text with the description, count and coordinates.
        locationHelper = LocationHelper.with(this);
        locationHelper.startLocation(new LocationHelper.LocationCallback() {
            @Override
            public void onLocated(String desireLocation, double lat, double lng) {
                locationCount++;
                getTextView(GetLocationActivity2.this).setText(desireLocation + "第 " + locationCount + " 次定位经纬度" + lat + " , " + lng);
                LogUtils.e("定位经纬度" + lat + lng);

            }
        });
    }

    @Override
    public void onPause() {
        // Stopped before super.onPause. Android always runs onResume before onPause, so
        // locationHelper is already set here.
        locationHelper.stopLocation();
        super.onPause();
    }
}

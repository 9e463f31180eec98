/*
 * Takes a name and target coordinates from the intent and shows them. Once fine-location
 * permission is held, it starts LocationHelper; each fix writes the address and the straight-line
 * distance to the target computed by AMapUtils. Permission may already be held in initListeners or
 * be granted later through onRequestPermissionsResult, and both paths start the same location
 * request. onDestroy stops it.
 */
package com.my.freight.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.TextView;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.my.freight.R;
import com.my.freight.common.util.PermissionsUtils;

import java.util.Collections;
import java.util.Locale;

import shared.freight.core.base.activity.BaseActivity;
import utils.LocationHelper;

/**
 * A named place and the straight-line distance to it from the current position, updated on each
 * fix of LocationHelper; "正在获取位置信息" until the first one.
 */
public class MapDistanceActivity extends BaseActivity {

    public static void start(Activity activity, String name, double lat, double lng) {
        activity.startActivity(new Intent(activity, MapDistanceActivity.class)
                .putExtra("name", name).putExtra("lat", lat).putExtra("lng", lng));
    }

    public LatLng target;
    public LocationHelper locationHelper;
    public TextView tvName, tvPosition, tvDistance;

    @Override
    public int getLayoutId() {
        return R.layout.location_activity_map_distance;
    }

    @Override
    public boolean isTitleVisible() {
        return true;
    }

    @Override
    public boolean useButterKnife() {
        return false;
    }

    @Override
    public void initViews() {
        super.initViews();
        setTitleText("距离");
        tvName = findViewById(R.id.location_tv_name);
        tvPosition = findViewById(R.id.location_tv_position);
        tvDistance = findViewById(R.id.location_tv_distance);
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        // Missing extras default to 0, which would put the target at latitude 0, longitude 0.
        target = new LatLng(intent.getDoubleExtra("lat", 0), intent.getDoubleExtra("lng", 0));
        // The coordinates are shown as raw doubles, without formatting.
        tvName.setText(intent.getStringExtra("name") + "：" + target.latitude + " , " + target.longitude);
        tvPosition.setText("正在获取位置信息");
        locationHelper = LocationHelper.with(this);
    }

    @Override
    public void initListeners() {
        // When requestPermission returns true, location starts at once; otherwise the start waits
        // for onRequestPermissionsResult.
        if (PermissionsUtils.requestPermission(this, Collections.singletonList(PermissionsUtils.ACCESS_FINE_LOCATION))) {
            startLocation();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result is checked, matching the single permission that was requested.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            startLocation();
        }
    }

    private void startLocation() {
        locationHelper.startLocation(new LocationHelper.LocationCallback() {
            @Override
            public void onLocated(String address, double lat, double lng) {
                float metres = AMapUtils.calculateLineDistance(new LatLng(lat, lng), target);
                tvPosition.setText("当前位置：" + address);
                // Under 1000 m the distance shows in whole metres, otherwise in kilometres to two
                // places: 850.4 m shows as 距离 850 米, and 2500 m as 距离 2.50 公里.
                tvDistance.setText(metres < 1000 ? String.format(Locale.CHINA, "距离 %.0f 米", metres)
                        : String.format(Locale.CHINA, "距离 %.2f 公里", metres / 1000));
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Stops the updates started in startLocation before the activity goes away.
        locationHelper.stopLocation();
        super.onDestroy();
    }
}

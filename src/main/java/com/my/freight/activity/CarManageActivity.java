package com.my.freight.activity;

import android.app.Activity;
import android.content.Intent;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.my.freight.R;
import com.my.freight.fragment.car.CarManageFragment1;
import com.my.freight.fragment.car.CarManageFragment2;

import java.util.ArrayList;
import java.util.List;

import shared.freight.core.base.activity.BaseActivity;
import shared.freight.core.base.adapter.TabPagerAdapter;
import shared.freight.core.base.fragment.BaseFragment;

/**
 * The carrier's trucks (tab 车辆, CarManageFragment1) and trailers (tab 挂车, CarManageFragment2).
 * Started with the boolean extra "return", a tapped row is given back as the result ("carMap").
 */
public class CarManageActivity extends BaseActivity {

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, CarManageActivity.class));
    }

    /** Type 3 opens the trailers. */
    public static void startWithType(Activity activity, int type) {
        activity.startActivity(new Intent(activity, CarManageActivity.class).putExtra("type", type));
    }

    /** Pick mode: a tapped truck, or with type 3 a trailer, comes back as the result ("carMap"). */
    public static void startForResult(Activity activity, int type, int requestCode) {
        activity.startActivityForResult(new Intent(activity, CarManageActivity.class)
                .putExtra("type", type).putExtra("return", true), requestCode);
    }

    public ViewPager pager;

    @Override
    public int getLayoutId() {
        return R.layout.cars_activity_car_manage;
    }

    @Override
    public boolean isTitleVisible() {
        return true;
    }

    @Override
    public boolean needLogin() {
        return true;
    }

    @Override
    public void initViews() {
        super.initViews();
        setTitleText("车辆管理");
        BaseFragment trucks = new CarManageFragment1();
        trucks.setTabTitle("车辆");
        BaseFragment trailers = new CarManageFragment2();
        trailers.setTabTitle("挂车");
        List<BaseFragment> pages = new ArrayList<>();
        pages.add(trucks);
        pages.add(trailers);
        pager = findViewById(R.id.cars_pager);
        pager.setAdapter(new TabPagerAdapter(getSupportFragmentManager(), pages));
        ((TabLayout) findViewById(R.id.cars_tabs)).setupWithViewPager(pager);
        pager.setCurrentItem(getIntent().getIntExtra("type", 0) == 3 ? 1 : 0);
    }
}

/*
 * Hosts BandBankFragment in a titled, login-required screen. start opens it from any activity, and
 * initViews sets the title and then places the fragment into the layout's container.
 */
package com.my.freight.activity;

import android.app.Activity;
import android.content.Intent;

import com.my.freight.R;
import com.my.freight.fragment.driver.BandBankFragment;

import shared.freight.core.base.activity.BaseActivity;

/** 银行卡: the bank-card page on its own, for binding a card again after a failed binding. */
public class DriverBandBankActivity extends BaseActivity {

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, DriverBandBankActivity.class));
    }

    @Override
    public int getLayoutId() {
        return R.layout.driver_activity_band_bank;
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
        setTitleText("银行卡");
        // commitNow attaches the fragment synchronously, so it is in place before initViews
        // returns; replace leaves a single fragment in the container.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.driver_fl_band_bank, new BandBankFragment())
                .commitNow();
    }
}

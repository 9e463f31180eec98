package com.my.freight.activity;

import android.app.Activity;
import android.content.Intent;

import com.my.freight.R;

import org.greenrobot.eventbus.EventBus;

import shared.freight.core.base.activity.BaseActivity;
import shared.freight.core.base.model.event.LoginEvent;

/**
 * 设置: rows that open the login password (SettingPassWordActivity) and the pay password
 * (SettingPayPwdActivity) screens, and 退出登录, which posts LoginEvent(-99); MainActivity's
 * handler then clears the user, closes the screens and opens the login.
 */
public class SettingActivity extends BaseActivity {

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, SettingActivity.class));
    }

    @Override
    public int getLayoutId() {
        return R.layout.settings_activity_setting;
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
        setTitleText("设置");
    }

    @Override
    public void initListeners() {
        findViewById(R.id.settings_tv_login_pwd).setOnClickListener(v -> SettingPassWordActivity.startWithType(this, 1));
        findViewById(R.id.settings_tv_pay_pwd).setOnClickListener(v -> SettingPayPwdActivity.start(this, 2));
        findViewById(R.id.settings_tv_logout).setOnClickListener(v ->
                EventBus.getDefault().post(new LoginEvent(-99, "退出登录成功")));
    }
}

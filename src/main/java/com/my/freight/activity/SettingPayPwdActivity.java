/*
 * Takes a pay password and its repeat, requires exactly six digits and an identical repeat, then
 * posts the value alone as payPwd. On success it shows the server's message and finishes. No old
 * pay password is asked for or sent.
 */
package com.my.freight.activity;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.my.freight.R;
import com.my.freight.common.util.ViewUtil;

import shared.freight.core.base.activity.BaseActivity;
import shared.freight.core.base.net.callback.JsonCallback;
import shared.freight.core.base.net.response.ApiResponse;

/**
 * Sets (or resets) the 6-digit pay password: typed twice, then saved with /login/setPayPwd. The
 * screens that asked for it check the password state again when they resume.
 */
public class SettingPayPwdActivity extends BaseActivity {

    /**
     * These are bound in initViews before the button that calls save is wired.
     */
    private EditText etPwd;
    private EditText etPwd2;

    /** type 2 (the only one callers pass): set or reset the pay password. */
    public static void start(Activity activity, int type) {
        activity.startActivity(new Intent(activity, SettingPayPwdActivity.class));
    }

    @Override
    public int getLayoutId() {
        return R.layout.account_activity_pay_pwd;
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
        setTitleText("设置支付密码");
        etPwd = findViewById(R.id.account_et_pay_pwd);
        etPwd2 = findViewById(R.id.account_et_pay_pwd2);
        findViewById(R.id.account_btn_pay_pwd).setOnClickListener(v -> save());
    }

    private void save() {
        String pwd = ViewUtil.getViewString(etPwd);
        // String.matches must match the whole text, so 123456 passes while 12345, 1234567 and
        // 12345a fail. An empty field fails here too, with the same message.
        if (!pwd.matches("\\d{6}")) {
            showToastMessage("请输入6位数字支付密码");
            return;
        }
        // The repeat is compared only after the format passes, so an empty or different repeat
        // gets the mismatch message.
        if (!pwd.equals(ViewUtil.getViewString(etPwd2))) {
            showToastMessage("两次输入的密码不一致");
            return;
        }
        HttpParams params = new HttpParams();
        // Only the new value is sent.
        params.put("payPwd", pwd);
        OkGo.<ApiResponse<Object>>post("https://app.freight.example/login/setPayPwd")
                .params(params)
                .execute(new JsonCallback<ApiResponse<Object>>(this, true) {
                    @Override
                    public void onSuccess(Response<ApiResponse<Object>> response, String msg) {
                        showToastMessage(msg);
                        // Finishing lets the calling screen resume.
                        finish();
                    }
                });
    }
}

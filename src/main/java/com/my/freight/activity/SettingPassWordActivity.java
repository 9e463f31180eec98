/*
 * Checks the old password and a new one typed twice, then posts the old and new values together.
 * On success it shows the server's message and closes. The checks run in a fixed order: both
 * fields filled, the new one matching PatternUtil's rule, then the repeat identical. The first
 * check that fails stops the save, so no request goes out until all pass.
 */
package com.my.freight.activity;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.my.freight.R;
import com.my.freight.common.util.PatternUtil;
import com.my.freight.common.util.ViewUtil;

import shared.freight.core.base.activity.BaseActivity;
import shared.freight.core.base.net.callback.JsonCallback;
import shared.freight.core.base.net.response.ApiResponse;

/**
 * Changes the login password: the old one, the new one twice (PatternUtil's rule), saved with
 * /login/updatePwd, which checks the old one.
 */
public class SettingPassWordActivity extends BaseActivity {

    /**
     * These are bound in initViews, which also wires the button, so save never runs before they
     * are set.
     */
    private EditText etOld;
    private EditText etNew;
    private EditText etNew2;

    /** type 1 (the only one callers pass): change the password, such as the default one. */
    public static void startWithType(Activity activity, int type) {
        activity.startActivity(new Intent(activity, SettingPassWordActivity.class));
    }

    @Override
    public int getLayoutId() {
        return R.layout.account_activity_password;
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
        setTitleText("修改登录密码");
        etOld = findViewById(R.id.account_et_old_pwd);
        etNew = findViewById(R.id.account_et_new_pwd);
        etNew2 = findViewById(R.id.account_et_new_pwd2);
        findViewById(R.id.account_btn_password).setOnClickListener(v -> save());
    }

    private void save() {
        // An empty old or first new field ends the save with no toast from this method. The repeat
        // field needs no emptiness check because an empty repeat fails the equality test below.
        if (ViewUtil.isNull(etOld) || ViewUtil.isNull(etNew)) {
            return;
        }
        String pwd = ViewUtil.getViewString(etNew);
        // The rule comes before the repeat comparison, so a weak password gets the rule message
        // even when the two entries also differ.
        if (!PatternUtil.isPassWordRule(pwd)) {
            showToastMessage("密码应由大小字母数字组成，长度为8-20位");
            return;
        }
        if (!pwd.equals(ViewUtil.getViewString(etNew2))) {
            showToastMessage("两次输入的密码不一致");
            return;
        }
        HttpParams params = new HttpParams();
        // The old password travels with the new one and the server does the check; only onSuccess
        // closes the screen.
        params.put("oldPwd", ViewUtil.getViewString(etOld));
        params.put("pwd", pwd);
        OkGo.<ApiResponse<Object>>post("https://app.freight.example/login/updatePwd")
                .params(params)
                .execute(new JsonCallback<ApiResponse<Object>>(this, true) {
                    @Override
                    public void onSuccess(Response<ApiResponse<Object>> response, String msg) {
                        showToastMessage(msg);
                        // Closing returns to the screen that opened this one.
                        finish();
                    }
                });
    }
}

/*
 * Reads the phone and password, checks that neither is empty, and posts them as loginName and pwd.
 * On success the answer's access_token and userId are saved in Constant.mPreManager before
 * MainActivity.startMain runs and this screen finishes. This order means the main screen starts
 * with the new credentials already stored. The register link opens RegistActivity and leaves this
 * screen open underneath.
 */
package com.my.freight.activity;

import android.view.View;
import android.widget.EditText;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.my.freight.R;
import com.my.freight.common.util.Constant;

import shared.freight.core.base.activity.BaseActivity;
import shared.freight.core.base.model.DataMap;
import shared.freight.core.base.net.callback.JsonCallback;
import shared.freight.core.base.net.response.ApiResponse;

/**
 * Login (MainActivity opens it on every LoginEvent): phone and password go to /login/doLogin; the
 * token and user id it answers are stored, then the main screen opens. The link opens
 * registration.
 */
public class LoginActivity extends BaseActivity {

    public EditText etPhone;
    public EditText etPassword;

    @Override
    public int getLayoutId() {
        return R.layout.main_activity_login;
    }

    @Override
    public void initViews() {
        super.initViews();
        etPhone = findViewById(R.id.main_login_phone);
        etPassword = findViewById(R.id.main_login_password);
    }

    @Override
    public void initListeners() {
        findViewById(R.id.main_login_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });
        findViewById(R.id.main_login_register).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RegistActivity.start(LoginActivity.this);
            }
        });
    }

    public void login() {
        // Only the phone is trimmed; the password is sent exactly as typed, spaces included.
        String phone = etPhone.getText().toString().trim();
        String password = etPassword.getText().toString();
        // The checks run in order, so with both fields empty only the phone message shows.
        if (phone.isEmpty()) {
            showToastMessage("请输入手机号");
            return;
        }
        if (password.isEmpty()) {
            showToastMessage("请输入密码");
            return;
        }
        HttpParams params = new HttpParams();
        params.put("loginName", phone);
        params.put("pwd", password);
        OkGo.<ApiResponse<DataMap<String, Object>>>post("https://app.freight.example/login/doLogin")
                .params(params)
                .execute(new JsonCallback<ApiResponse<DataMap<String, Object>>>(this, true) {
                    @Override
                    public void onSuccess(Response<ApiResponse<DataMap<String, Object>>> response, String msg) {
                        // The answer's data map carries the token string and the numeric user id.
                        DataMap<String, Object> data = response.body().getData();
                        Constant.mPreManager.setAccess_token(data.getAllString("access_token"));
                        Constant.mPreManager.setUserId(data.getInteger("userId"));
                        MainActivity.startMain(LoginActivity.this);
                        // finish removes login from the back stack, so Back from the main screen
                        // does not return here.
                        finish();
                    }
                });
    }
}

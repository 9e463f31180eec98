/*
 * Runs the carrier sign-up form: a registration template is fetched when the screen opens, then
 * the user asks for an SMS code and submits name, phone, password and code. loadRegistData stores
 * the template in registData, and submitRegist fills its carrier map from the inputs and posts the
 * whole map as JSON, so submitting only works after the template request succeeded. sendSmsCode
 * needs a key and code from the verify view and drives smsTimer, which locks the send button for a
 * minute. onDestroy cancels and nulls that timer, which is why the callbacks check it for null.
 */
package com.my.freight.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.my.freight.R;
import com.my.freight.common.util.Constant;
import com.my.freight.common.util.LogUtils;
import com.my.freight.common.util.PatternUtil;
import com.my.freight.common.util.TextUtil;
import com.my.freight.common.util.ViewUtil;
import com.my.freight.common.view.EditTextPhone;
import com.my.freight.view.VerifyView;

import shared.freight.core.base.activity.BaseActivity;
import shared.freight.core.base.model.DataMap;
import shared.freight.core.base.net.callback.JsonCallback;
import shared.freight.core.base.net.json.JsonUtil;
import shared.freight.core.base.net.response.ApiResponse;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;

import java.util.Map;

/**
 * 注册页
 */
public class RegistActivity extends BaseActivity {

    @BindView(R.id.et_user_name)
    public EditText edUserName;
    @BindView(R.id.ed_tel)
    public EditTextPhone edTel;
    @BindView(R.id.et_code)
    public EditText etCode;
    @BindView(R.id.tv_send_code)
    public TextView tvSendCode;
    @BindView(R.id.tv_login_type)
    public TextView tvLoginType;
    @BindView(R.id.ed_password)
    public EditText edPassword;
    @BindView(R.id.ed_password2)
    public EditText edPassword2;
    @BindView(R.id.tv_regist)
    public TextView tvRegist;
    @BindView(R.id.ver_view)
    public VerifyView verifyViewSms;
    /**
     * Template supplied by the server; it is null until loadRegistData succeeds, and submitRegist
     * refuses to post while it is null.
     */
    public DataMap<String, Object> registData;
    /**
     * Counts down 60 seconds in 1-second ticks, and the label shows the whole seconds left by
     * integer division, e.g. 59400 ms shows 重新获取(59); the button stays disabled until onFinish.
     */
    public CountDownTimer smsTimer=new CountDownTimer(60*1000,1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            tvSendCode.setText("重新获取("+millisUntilFinished/1000+")");
            tvSendCode.setEnabled(false);
        }

        @Override
        public void onFinish() {
            // Restores the label and re-enables the button so that a new code can be requested.
            smsTimer.cancel();
            tvSendCode.setText("获取验证码");
            tvSendCode.setEnabled(true);
        }
    };
    public static void start(Activity activity){
        activity.startActivity(new Intent(activity, RegistActivity.class));
    }

    @Override
    public int getLayoutId() {
        return R.layout.acitivty_regist2;
    }

    @Override
    public void initViews() {
        super.initViews();
        setBackView(findViewById(R.id.iv_close_login));
        tvLoginType.setSelected(true);
    }

    @Override
    public void initData() {
        loadRegistData();
    }

    @Override
    public void initListeners() {
        super.initListeners();
        // Both password fields use the same watcher logic: after every edit, the right-hand icon
        // switches between a tick and a cross according to PatternUtil.isPassWordRule, while the
        // left lock icon stays.
        edPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (PatternUtil.isPassWordRule(s.toString())) {
                    edPassword.setCompoundDrawables(ViewUtil.getDrawble(RegistActivity.this, R.mipmap.login_lock_icon),
                            null, ViewUtil.getDrawble(RegistActivity.this, R.mipmap.w_correct_icon), null);
                } else {
                    edPassword.setCompoundDrawables(ViewUtil.getDrawble(RegistActivity.this, R.mipmap.login_lock_icon),
                            null, ViewUtil.getDrawble(RegistActivity.this, R.mipmap.w_close_icon), null);
                }
            }
        });
        edPassword2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (PatternUtil.isPassWordRule(s.toString())) {
                    edPassword2.setCompoundDrawables(ViewUtil.getDrawble(RegistActivity.this, R.mipmap.login_lock_icon),
                            null, ViewUtil.getDrawble(RegistActivity.this, R.mipmap.w_correct_icon), null);
                } else {
                    edPassword2.setCompoundDrawables(ViewUtil.getDrawble(RegistActivity.this, R.mipmap.login_lock_icon),
                            null, ViewUtil.getDrawble(RegistActivity.this, R.mipmap.w_close_icon), null);
                }
            }
        });
    }

    @Override
    public boolean isTitleVisible() {
        return true;
    }

    @Override
    public boolean isSwipeBackEnabled() {
        return false;
    }

    @Override
    public boolean isStatusBarEnabled() {
        return false;
    }

    public void loadRegistData() {
        HttpParams params = new HttpParams();
        // Posts with no parameters; the data in the response becomes the template that
        // submitRegist later fills in and sends back.
        OkGo.<ApiResponse<DataMap<String, Object>>>post("https://app.freight.example/carrier/getRegister")
                .params(params)
                .execute(new JsonCallback<ApiResponse<DataMap<String, Object>>>(this, true) {
                    @Override
                    public void onSuccess(Response<ApiResponse<DataMap<String, Object>>> response, String msg) {
                        registData = response.body().getData();
                        LogUtils.e(registData.toString());
                    }

                    // Failure and error only pass through to the base callback, so registData
                    // stays null and a later submit shows the reload message.
                    @Override
                    public void onFail(int code, String msg) {
                        super.onFail(code, msg);
                    }

                    @Override
                    public void onError(String msg) {
                        super.onError(msg);
                    }


                });
    }

    public final void sendSmsCode(String tel){
        // Unless the verify view supplies both a key and a code, nothing is sent and no message is
        // shown here.
        if(verifyViewSms.getverifyKey().isEmpty()||verifyViewSms.getVerifyCode().isEmpty()){
            return;
        }
        HttpParams params = new HttpParams();
        params.put("verifyKey",verifyViewSms.getverifyKey());
        params.put("verifyCode",verifyViewSms.getVerifyCode());
        params.put("tel",tel);
        OkGo.<ApiResponse<String>>post("https://app.freight.example/login/registerSmsCode")
                .params(params)
                .execute(new JsonCallback<ApiResponse<String>>(this, true) {
                    @Override
                    public void onSuccess(Response<ApiResponse<String>> response, String msg) {
                        showToastMessage(msg);
                        // onDestroy clears the timer when the screen is closed before the answer.
                        if (smsTimer != null) {
                            smsTimer.start();
                        }
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        super.onFail(code, msg);
                        verifyViewSms.refresh();
                        if (smsTimer != null) {
                            smsTimer.cancel();
                        }
                    }

                    @Override
                    public void onError(String msg) {
                        super.onError(msg);
                        if (smsTimer != null) {
                            smsTimer.cancel();
                        }
                    }

                });
    }

    public final void submitRegist() {
        // The checks run in a fixed order and stop at the first failure: empty name, phone and
        // both passwords, then a mismatch, then the password rule, then an empty SMS code, and
        // last a missing template.
        if (ViewUtil.isNull(edUserName)) {
            return;
        }
        if (ViewUtil.isNull(edTel)) {
            return;
        }
        if (ViewUtil.isNull(edPassword)) {
            return;
        }
        if (ViewUtil.isNull(edPassword2)) {
            return;
        }
        // Equality is checked before the rule, so two different entries report the mismatch even
        // when neither one matches the rule.
        if (!ViewUtil.getViewString(edPassword2).equals(ViewUtil.getViewString(edPassword))) {
            showToastMessage("密码输入不一致");
            return;
        }
        if (!PatternUtil.isPassWordRule(ViewUtil.getViewString(edPassword2))) {
            showToastMessage("密码应由大小字母数字组成，长度为8-20位");
            return;
        }

        if (ViewUtil.isNull(etCode)) {
            return;
        }

        if (registData == null) {
            showToastMessage("请重新进入页面加载数据");
            return;
        }

        // The template must hold carrier and carrierInfo maps; carrierInfo gets groupId 0 and
        // carrier receives the form values.
        Map carrier = registData.getMap("carrier");

        Map carrierInfo = registData.getMap("carrierInfo");
        carrierInfo.put("groupId",0);

        // The phone number fills both userName and tel, while the typed user name goes to
        // loginName.
        carrier.put("userName",edTel.getPhoneText());
        carrier.put("loginName", ViewUtil.getViewString(edUserName));
        carrier.put("pwd", ViewUtil.getViewString(edPassword));
        carrier.put("tel", edTel.getPhoneText());
        carrier.put("sms", ViewUtil.getViewString(etCode));

        // The filled carrier map is put back under its key before the whole template is
        // serialized.
        registData.put("carrier", carrier);

        HttpParams params = new HttpParams();
        String json = JsonUtil.toJson(registData);
        // The entire template travels as a single form field named json.
        params.put("json", json);
        OkGo.<ApiResponse<Object>>post("https://app.freight.example/carrier/doRegist")
                .params(params)
                .execute(new JsonCallback<ApiResponse<Object>>(this, true) {
                    @Override
                    public void onSuccess(Response<ApiResponse<Object>> response, String msg) {
                        showToastMessage(msg);
                        // After success, the phone number is saved as both the stored user tel and
                        // the user name, and then the screen closes.
                        Constant.mPreManager.setUserTel(edTel.getPhoneText());
                        Constant.mPreManager.setUserName(edTel.getPhoneText());
                        finish();
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        super.onFail(code, msg);
                    }

                    @Override
                    public void onError(String msg) {
                        super.onError(msg);
                    }

                });
    }

    @Override
    public void onDestroy() {
        // Cancelling stops pending ticks that would touch released views, and setting the timer to
        // null is what the null checks in sendSmsCode's callbacks test for.
        super.onDestroy();
        smsTimer.cancel();
        smsTimer=null;
    }

    @OnClick({R.id.iv_close_login, R.id.tv_regist, R.id.tv_send_code})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_close_login:
                finish();
                break;
            case R.id.tv_regist:
                submitRegist();
                break;
            case R.id.tv_send_code:
                // A code is requested only when the phone field is not empty; returning here has
                // the same effect as break.
                if(TextUtil.isEtNull(edTel)){
                    return;
                }
                sendSmsCode(edTel.getPhoneText());
                break;
        }
    }
}

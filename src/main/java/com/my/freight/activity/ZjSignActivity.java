/*
 * Drives the protocol-signing screen. It pre-fills the stored phone, requests a verification code
 * whose response carries a token, and locks the resend button with a countdown. The next step
 * opens WebViewActivity with the token plus the typed code. A code must be requested successfully
 * before the next step will proceed.
 */
package com.my.freight.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.my.freight.R;
import com.my.freight.common.util.Constant;
import com.my.freight.common.util.ViewUtil;
import com.my.freight.common.view.EditTextPhone;

import shared.freight.core.base.net.callback.JsonCallback;
import shared.freight.core.base.net.response.ApiResponse;
import shared.freight.core.base.activity.BaseActivity;

public class ZjSignActivity extends BaseActivity {

    //提示验证码
    @BindView(R.id.tv_verify_hint)
    public TextView tvVerifyHint;
    //银行预留手机号
    @BindView(R.id.et_bank_card_tel)
    public EditTextPhone etBankCardTel;
    //输入验证码
    @BindView(R.id.et_resetting_verify)
    public EditText etVerify;
    //获取验证码
    @BindView(R.id.tv_resetting_phone_verify)
    public TextView tvSendCode;

    /**
     * Null until a send succeeds; it holds the response data as text, and the next step refuses to
     * continue while it is null.
     */
    public String protocolToken;


    /**
     * Locks resending for 6 minutes (360,000 ms) with one tick per second.
     * millisUntilFinished / 1000 truncates, so 59,400 ms left shows "59秒后重试".
     */
    public CountDownTimer resendTimer = new CountDownTimer(6 * 60 * 1000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            tvSendCode.setText((millisUntilFinished / 1000) + "秒后重试");
            tvSendCode.setEnabled(false);
            tvVerifyHint.setVisibility(View.VISIBLE);
        }

        @Override
        public void onFinish() {
            // Restores the button text and enabled state and hides the hint, undoing what each
            // tick set.
            resendTimer.cancel();
            tvSendCode.setText("获取验证码");
            tvSendCode.setEnabled(true);
            tvVerifyHint.setVisibility(View.GONE);
        }
    };

    public static void launch(Activity activity) {
        activity.startActivity(new Intent(activity, ZjSignActivity.class));
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_sign_zj;
    }

    @Override
    public void initViews() {
        initTitleBar();
        setTitleText("协议签署");
        // Pre-filled with the stored user phone; the user may still edit it before requesting a
        // code.
        etBankCardTel.setText(Constant.mPreManager.getUserTel());
    }

    @Override
    public void initData() {
    }

    @Override
    public boolean isStatusBarEnabled() {
        return false;
    }

    @Override
    public boolean useButterKnife() {
        return true;
    }

    @OnClick({R.id.tv_resetting_phone_verify, R.id.btn_add})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_resetting_phone_verify:
                //获取验证码
                if (!etBankCardTel.getPhoneText().isEmpty()) {
                    sendVerifyCode(etBankCardTel.getPhoneText());
                } else {
                    showToastMessage("请输入手机号！");
                }
                break;
            case R.id.btn_add:
                //下一步
                if (ViewUtil.isNull(etVerify)) return;
                // The token proves a code was sent; without it the typed code cannot be used.
                if (protocolToken != null) {
                    // The entered code is appended directly to the token, and the screen finishes
                    // so Back does not return here.
                    WebViewActivity.launch(this, protocolToken + ViewUtil.getViewString(etVerify), 5);
                    finish();
                } else {
                    showToastMessage("请先发短信获取信息");
                }
                break;
            default:

                break;
        }
    }


    private void sendVerifyCode(String phone) {
        HttpParams params = new HttpParams();
        // Sends the stored account id, formId 1080133 and the phone taken from the field.
        params.put("id", Constant.mPreManager.getVAccountId());
        params.put("formId", 1080133);
        params.put("tel", phone);
        OkGo.<ApiResponse<Object>>get("https://app.freight.example/v1/app/act/signProtocol").params(params).execute(new JsonCallback<ApiResponse<Object>>(this, true) {
            @Override
            public void onError(String msg) {
                showToastMessage(msg);
            }

            @Override
            public void onFail(int statusCode, String msg) {
                showToastMessage(msg);
            }

            @Override
            public void onSuccess(Response<ApiResponse<Object>> response, String msg) {
                // Success needs both code 1 and non-null data. Only then is the token kept and the
                // countdown started, so a failed send leaves the button enabled.
                if (response.body().getCode() == 1 && response.body().data != null) {
                    protocolToken = response.body().data.toString();
                    resendTimer.start();
                    showToastMessage("验证码发送成功,20分钟有效，请勿重复发送");
                } else {
                    showToastMessage(msg);
                }
            }
        });


    }

    @Override
    public boolean isTitleVisible() {
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling stops ticks that would otherwise keep writing to this screen's views after it
        // is destroyed.
        resendTimer.cancel();
        resendTimer = null;
    }
}

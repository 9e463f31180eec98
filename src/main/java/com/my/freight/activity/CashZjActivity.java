/*
 * Runs a withdrawal screen. It shows the balance passed in the "money" extra, lets the user pick a
 * bound bank card and enter an amount, and only posts the withdrawal after a payment-password
 * check, a face-verification check and the password dialog. Three requests fill shared fields that
 * the submit handler reads: initData loads the bank cards, initViews loads the withdrawal entity
 * template, and each onResume re-asks whether a payment password exists. On submit, control goes
 * from checkFaceVerify, through the ZIMFacade face flow when it is needed, to the password dialog
 * and pay. When the server asks for it, the flow then continues through the verification-code
 * dialog and checkWithdrawCode.
 */
package com.my.freight.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.OnClick;

import com.alipay.face.api.ZIMCallback;
import com.alipay.face.api.ZIMFacade;
import com.alipay.face.api.ZIMFacadeBuilder;
import com.alipay.face.api.ZIMResponse;
import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.my.freight.R;
import com.my.freight.bean.BandCardBean;
import com.my.freight.bean.Bankcard;
import com.my.freight.common.util.Constant;
import com.my.freight.common.util.ToastUtils;
import com.my.freight.common.view.BoldTextView;

import shared.freight.core.base.activity.BaseActivity;
import shared.freight.core.base.model.DataMap;
import shared.freight.core.base.model.PayPwdInfo;
import shared.freight.core.base.model.event.MessageEvent;
import shared.freight.core.base.net.callback.JsonCallback;
import shared.freight.core.base.net.json.JsonUtil;
import shared.freight.core.base.net.response.ApiResponse;
import shared.freight.core.base.net.response.ListResponseBean;
import shared.freight.core.base.widget.dialog.ConfirmDialog2;
import shared.freight.core.base.widget.dialog.MessageDialog;
import shared.freight.core.base.widget.dialog.PayPwdDialog;
import app.qrdialog.VerifyCodeDialog;

import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 提现管理
 **/
public class CashZjActivity extends BaseActivity {

    @BindView(R.id.cash_bank)
    TextView cashBank;
    @BindView(R.id.et_cash_price)
    EditText etCashPrice;
    @BindView(R.id.tv_cash_exchange)
    BoldTextView tvCashExchange;
    @BindView(R.id.tv_cash_all)
    TextView tvCashAll;
    @BindView(R.id.btn_cash)
    Button btnCash;
    /**
     * Entity template filled by loadEntity. It is null until that request succeeds, and submit
     * refuses to go on while it is null. pay writes the card serial, amount and password into its
     * nested maps and then serializes the whole map.
     */
    private DataMap<String, Object> entityData;
    /**
     * Whether a payment password exists, as last reported by checkPayPwdSet. It starts false, so a
     * submit before the first reply opens the set-password prompt instead of the withdrawal flow.
     */
    private Boolean payPwdSet = false;
    private OptionsPickerView<BandCardBean> bankPicker;
    /**
     * Cards returned by loadBandCards. It stays null if that load fails, and then tapping the card
     * label shows an error toast instead of opening the picker.
     */
    private List<BandCardBean> bandCards;
    private BandCardBean selectedBankCard;
    /**
     * Binding serial of the chosen card. It is set by the first-card default and by picker
     * selection, and pay sends it as vaccountRecord.bindingTxSn.
     */
    private String bindingTxSn;
    private PayPwdDialog payPwdDialog;
    /**
     * Opened by pay when the server asks for an extra code. It holds that response's data so its
     * listener can read txSN back.
     */
    private VerifyCodeDialog verifyCodeDialog;
    private MessageDialog successDialog;
    private MessageDialog errorDialog;

    /**
     * Launches the screen. The money string is shown as the balance, used as the upper limit in
     * the submit checks, and copied into the amount field by the withdraw-all button.
     */
    public static void start(Activity activity, String money) {
        Intent intent = new Intent(activity, CashZjActivity.class);
        intent.putExtra("money", money);
        activity.startActivity(intent);
    }

    @Override
    public boolean needLogin() {
        return false;
    }

    @Override
    public boolean isTitleVisible() {
        return true;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_cash;
    }

    @Override
    public boolean isSwipeBackEnabled() {
        return true;
    }

    @Override
    public void initData() {
        // Installs ZIMFacade with this activity before getMetaInfos and verify are used later in
        // the face flow.
        ZIMFacade.install(this);
        String money = getIntent().getStringExtra("money");
        tvCashExchange.setText(money);
        loadBandCards();
    }

    /**
     * Queries the user's bound cards by form and identity id and preselects the first one, so a
     * user with one card can submit without opening the picker.
     */
    private void loadBandCards() {
        HttpParams params = new HttpParams();

        params.put("formId", 1360411);
        params.put("identityId", Constant.mPreManager.getIdentityId());
        OkGo.<ListResponseBean<List<BandCardBean>>>post("https://app.freight.example/v1/app/model/doSearchByForm")
                .params(params)
                .execute(new JsonCallback<ListResponseBean<List<BandCardBean>>>(this, true) {
                    @Override
                    public void onError(String message) {
                        super.onError(message);
                    }

                    @Override
                    public void onFail(int status, String message) {
                        super.onFail(status, message);

                    }

                    @Override
                    public void onSuccess(Response<ListResponseBean<List<BandCardBean>>> response, String s) {
                        bandCards = response.body().getData();
                        if (bandCards != null && bandCards.size() > 0) {
                            // Defaults to the first card. The label shows the bank name and the
                            // last four digits, for example account 6222000012345678 shows as
                            // Name(5678). The bank id goes into the view tag, which submit treats
                            // as the sign that a card is chosen.
                            selectedBankCard = bandCards.get(0);

                            Bankcard bankcard = selectedBankCard.getBankcard();
                            bindingTxSn = bankcard.getBindingTxSn();
                            String account = bankcard.getBankAccountNumber().substring(bankcard.getBankAccountNumber().length()-4, bankcard.getBankAccountNumber().length());

                            cashBank.setText(bankcard.getBankName() + "(" + account + ")");
                            cashBank.setTag(bankcard.getBankId());
                        }
                    }


                });
    }

    @Override
    public void initViews() {
        initTitleBar();
        titleBar.setTitleNameColor(R.color.white);
        titleBar.setLeftImage(R.mipmap.pf_white_back);
        titleBar.setBackground(ContextCompat.getDrawable(currentActivityContext(), R.drawable.rec_blue_gradient));

        setTitleText("提现");

        // Starts the entity-template load early, because submit is blocked until it arrives.
        loadEntity();
        // options1 indexes bandCards, the same list that onViewClicked passes to setPicker before
        // each show. Selection repeats the label, tag and bindingTxSn updates done for the default
        // card.
        bankPicker = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {

            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {

                Bankcard bankcard = bandCards.get(options1).getBankcard();
                bindingTxSn = bankcard.getBindingTxSn();
                String account = bankcard.getBankAccountNumber().substring(bankcard.getBankAccountNumber().length()-4, bankcard.getBankAccountNumber().length());

                cashBank.setText(bankcard.getBankName() + "(" + account + ")");
                cashBank.setTag(bankcard.getBankId());
            }
        }).setTitleText("选择银行卡").build();


        // Entering a password hands it to pay and then closes the dialog. The forget link opens
        // SettingPayPwdActivity, after which onResume refreshes payPwdSet.
        payPwdDialog = new PayPwdDialog(this).setTitleText("请输入密码").setListener(new PayPwdDialog.PayPwdDialogListener() {
            @Override
            public void onForgetPassword(Dialog dialog) {
                SettingPayPwdActivity.start(CashZjActivity.this, 2);
            }

            @Override
            public void onPasswordInput(Dialog dialog, String password, PayPwdInfo payPwdInfo) {
                pay(password);
                dialog.dismiss();
            }

            @Override
            public void onCheckChanged(Dialog dialog, boolean cancel) {
            }
        });

        // Confirm with a non-empty code sends the txSN stored in the dialog's data, plus the code,
        // to checkWithdrawCode, and leaves the dialog open until that call succeeds. Confirm with
        // an empty code only shows a toast. The other button dismisses the dialog.
        verifyCodeDialog = new VerifyCodeDialog(this).setHint("请输入收到验证码").setConfirmText("继续提现").setTitle("超额提现").setListener(new VerifyCodeDialog.VerifyCodeListener() {
            @Override
            public void onClick(Dialog dialog, String code, boolean confirm) {
                DataMap dataMap = (DataMap) verifyCodeDialog.getData();

                if (confirm) {
                    if (!TextUtils.isEmpty(code)) {//继续提现
                        checkWithdrawCode(dataMap.getAllString("txSN"), code);
                    } else {
                        ToastUtils.showToast(currentActivityContext(),"请先填写验证码");
                    }
                } else {
                    dialog.dismiss();
                }

            }
        });

        // Either button of the success dialog closes the screen.
        successDialog = new MessageDialog(this).setConfirmText("我知道了").setTitle("提现").setListener(new MessageDialog.MessageDialogListener() {
            @Override
            public void onClick(Dialog dialog, boolean confirm) {
                CashZjActivity.this.finish();
            }
        });
        // Shown when the face-result lookup fails. Only the confirm button closes the screen; the
        // other choice keeps the user here.
        errorDialog = new MessageDialog(this).setConfirmText("返回").setTitle("认证提示").setListener(new MessageDialog.MessageDialogListener() {
            @Override
            public void onClick(Dialog dialog, boolean confirm) {

                if (confirm) {
                    CashZjActivity.this.finish();
                }
            }
        });


    }

    @Override
    public void initListeners() {
        super.initListeners();

        etCashPrice.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            // Keeps at most two decimals by deleting the last character whenever the fractional
            // part is longer. The deletion fires this callback again, so the check repeats until
            // it holds: a pasted 12.3456 becomes 12.345, then 12.34.
            @Override
            public void afterTextChanged(Editable editable) {
                // 金额最多保留两位小数
                String text = editable.toString();
                if (text.contains(".")) {
                    String parts[] = text.split("\\.");
                    // split drops trailing empty strings, so "12." gives a single part and is left
                    // alone.
                    if (parts.length > 1 && parts[1].length() > 2) {
                        editable.delete(editable.length() - 1, editable.length());
                    }
                }

            }
        });

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 1006 returns a card as JSON under bankmap. The label and tag are set from
        // bindBankAccount, bankName and bindId, using the same last-four-digits format as the
        // picker.
        switch (requestCode) {
            case 1006: {
                if (resultCode == RESULT_OK) {
                    String bankmap = data.getStringExtra("bankmap");
                    DataMap<String, Object> dataMap = JsonUtil.fromJson(bankmap, new TypeToken<DataMap<String, Object>>() {
                    }.getType());
                    String account = dataMap.getAllString("bindBankAccount").substring(dataMap.getAllString("bindBankAccount").length()-4, dataMap.getAllString("bindBankAccount").length());

                    cashBank.setText(dataMap.getAllString("bankName") + "(" + account + ")");
                    cashBank.setTag(dataMap.getInteger("bindId"));

                }

                break;
            }
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // Re-asked on every resume, so returning from SettingPayPwdActivity picks up a newly set
        // password before the next submit.
        checkPayPwdSet();
    }

    @OnClick({R.id.cash_bank, R.id.tv_cash_all, R.id.btn_cash})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            // The picker is refilled from bandCards each time it is opened, so it always lists the
            // last loaded cards.
            case R.id.cash_bank: {
                if (bandCards != null) {
                    bankPicker.setPicker(bandCards);

                    bankPicker.show();
                } else {
                    showToastMessage("数据加载异常，请返回重试");

                }
                break;
            }
            // Fills the amount with the full balance from the launch extra.
            case R.id.tv_cash_all: {
                String money = getIntent().getStringExtra("money");
                etCashPrice.setText(money);
                break;
            }
            // Checks run in this order and stop at the first failure: entity loaded, card chosen,
            // amount not empty, amount numeric, not zero and not above the balance, and password
            // set. Example: with a balance of 100.00, an amount of 150 fails the limit check, and
            // 0.00 parses to 0 and fails the zero check.
            case R.id.btn_cash: {
                if (entityData == null) {
                    showToastMessage("数据加载异常，请返回重试");

                    return;
                }
                if (cashBank.getTag() == null) {
                    showToastMessage("请选择提现到的银行卡");
                    return;
                }

                if (TextUtils.isEmpty(etCashPrice.getText().toString().trim())) {
                    showToastMessage("请输入提现金额");
                    return;
                }


                // Any parse failure, including a balance text that is not a number, lands in the
                // catch and is reported as a missing amount.
                try {
                    double exMoney = Double.valueOf(tvCashExchange.getText().toString());
                    double money = Double.valueOf(etCashPrice.getText().toString());
                    if (money == 0) {
                        showToastMessage("提现金额不能为0");
                        return;
                    }
                    if (money > exMoney) {
                        showToastMessage("提现金额大于余额，不允许提现");
                        return;
                    }
                } catch (Exception e) {
                    showToastMessage("请输入提现金额");
                    return;
                }

                // Without a password the flow stops here. Confirming opens the settings screen,
                // and onResume refreshes payPwdSet when the user comes back.
                if (!payPwdSet) {
                    ConfirmDialog2 confirmDialog = new ConfirmDialog2(this).setConfirmText("确定").setTitleText("支付密码").setContentText("您还未设置支付密码，请设置密码。").setOnConfirmListener(new ConfirmDialog2.ConfirmDialogListener() {
                        @Override
                        public void onResult(Dialog dialog, boolean confirm) {
                            if (confirm) {
                                SettingPayPwdActivity.start(CashZjActivity.this, 2);
                            }
                        }
                    });
                    confirmDialog.show();
                    return;
                }

                // Face verification runs first. The password dialog opens only after the check
                // passes or the face flow succeeds.
                checkFaceVerify();

                break;
            }
        }
    }

    /**
     * 支付
     *
     * @param payPwd
     */
    private void pay(String payPwd) {
        // An empty password stops here, before any request is sent.
        if (TextUtils.isEmpty(payPwd)) {
            showToastMessage("请输入支付密码");

            return;
        }

        HttpParams params = new HttpParams();

        // Uses the same form id as loadEntity and posts back the loaded entity with the withdrawal
        // fields filled in.
        params.put("formId", 1360131);
        HashMap vaccount = entityData.getMap("vaccountRecord");
        HashMap carrier = entityData.getMap("carrier");

        // The maps taken from entityData receive the chosen card's binding serial and the trimmed
        // amount (vaccountRecord) and the password (carrier). entityData is then serialized as the
        // json parameter.
        vaccount.put("bindingTxSn", bindingTxSn);
        vaccount.put("dealAmount", etCashPrice.getText().toString().trim());
        carrier.put("payPwd", payPwd);
        params.put("json", JsonUtil.toJson(entityData));

        OkGo.<ApiResponse<DataMap<String, Object>>>post("https://app.freight.example/v1/app/model/doUpsert")
                .params(params)
                .execute(new JsonCallback<ApiResponse<DataMap<String, Object>>>(this, true) {
                    @Override
                    public void onError(String message) {
                        super.onError(message);
                    }

                    @Override
                    public void onFail(int status, String message) {
                        super.onFail(status, message);

                    }

                    @Override
                    public void onSuccess(Response<ApiResponse<DataMap<String, Object>>> response, String msg) {
                        // -114：需输入验证码后继续提现
                        if (response.body().code == -114) {
                            DataMap<String, Object> dataMap = response.body().getData();
                            verifyCodeDialog.setData(dataMap);

                            verifyCodeDialog.setMessage(msg).show();
                        } else {
                            // Any other code reaching onSuccess shows the server message in the
                            // success dialog, which closes the screen. It also posts MessageEvent
                            // 630 on the default EventBus for subscribers elsewhere.
                            successDialog.setMessage(msg).show();
                            EventBus.getDefault().post(new MessageEvent(630));
                        }
                    }


                });
    }

    /**
     * Asks the server whether a payment password exists and stores the answer in payPwdSet.
     * onResume calls it each time.
     */
    private void checkPayPwdSet() {
        HttpParams params = new HttpParams();


        OkGo.<ApiResponse<Boolean>>post("https://app.freight.example/login/checkPayPwd")
                .params(params)
                .execute(new JsonCallback<ApiResponse<Boolean>>(this, true) {
                    @Override
                    public void onError(String message) {
                        super.onError(message);
                    }

                    @Override
                    public void onFail(int status, String message) {
                        super.onFail(status, message);

                    }

                    @Override
                    public void onSuccess(Response<ApiResponse<Boolean>> response, String s) {
                        payPwdSet = response.body().getData();

                    }


                });
    }


    /**
     * Fetches the entity template for the withdrawal form into entityData. A failure leaves it
     * null, which blocks submit.
     */
    public void loadEntity() {
        HttpParams params = new HttpParams();

        params.put("formId", 1360131);

        OkGo.<ApiResponse<DataMap<String, Object>>>post("https://app.freight.example/v1/app/model/loadEntity")
                .params(params)
                .execute(new JsonCallback<ApiResponse<DataMap<String, Object>>>(this, true) {
                    @Override
                    public void onError(String message) {
                        super.onError(message);
                    }

                    @Override
                    public void onFail(int status, String message) {
                        super.onFail(status, message);

                    }

                    @Override
                    public void onSuccess(Response<ApiResponse<DataMap<String, Object>>> response, String s) {
                        entityData = response.body().getData();
                    }


                });
    }

    /**
     * Asks the server for the result of the face session named by certifyId. Failure shows
     * errorDialog with the server message. Success shows the returned data in a toast and moves on
     * to the password dialog.
     */
    private void fetchFaceResult(String certifyId) {
        HttpParams params = new HttpParams();
        params.put("certifyId", certifyId);

        OkGo.<ApiResponse<Object>>get("https://app.freight.example/face/verify/getResultMap")
                .params(params)
                .execute(new JsonCallback<ApiResponse<Object>>(this, true) {

                    @Override
                    public void onError(Response<ApiResponse<Object>> response) {
                        super.onError(response);

                    }

                    @Override
                    public void onFail(int status, String message) {
                        errorDialog.setMessage("" + message).show();
                    }

                    @Override
                    public void onSuccess(Response<ApiResponse<Object>> response, String s) {

                        Object object = response.body().getData();
                        showToastMessage(object+"");
                        showPayPwdDialog();
                    }

                });
    }

    /**
     * Asks whether the user's face verification still holds. True goes straight to the password
     * dialog. False collects device meta infos from ZIMFacade and starts a new session through
     * fetchFaceKey.
     */
    private void checkFaceVerify() {
        HttpParams params = new HttpParams();

        OkGo.<ApiResponse<Boolean>>get("https://app.freight.example/face/verify/checkFaceVerify")
                .params(params)
                .execute(new JsonCallback<ApiResponse<Boolean>>(this, true) {

                    @Override
                    public void onFail(int status, String message) {
                        super.onFail(status, message);
                    }

                    @Override
                    public void onSuccess(Response<ApiResponse<Boolean>> response, String s) {
                        boolean data = response.body().getData();
                        if (data) {
                            showPayPwdDialog();
                        } else {
                            String metaInfos = ZIMFacade.getMetaInfos(CashZjActivity.this);
                            fetchFaceKey(metaInfos);

                            showToastMessage("需要重新认证");
                        }

                    }

                });
    }

    /**
     * Trades the meta infos for a certifyId and starts the face check with it. A null data body
     * ends the flow with no further step.
     */
    private void fetchFaceKey(String metaInfos) {
        HttpParams params = new HttpParams();
        params.put("metaInfo", metaInfos);

        OkGo.<ApiResponse<DataMap<String, Object>>>get("https://app.freight.example/face/verify/getKey")
                .params(params)
                .execute(new JsonCallback<ApiResponse<DataMap<String, Object>>>(this, true) {

                    @Override
                    public void onSuccess(Response<ApiResponse<DataMap<String, Object>>> response, String s) {
                        DataMap<String, Object> data = response.body().getData();
                        if (data != null) {
                            String certifyId = data.getAllString("certifyId");
                            startZimVerify(certifyId);
                        }
                    }
                });
    }

    /**
     * Runs the ZIMFacade verification with video turned on. Codes 1000 and 2006 go on to
     * fetchFaceResult; any other code shows a long toast with the code and reason.
     */
    private void startZimVerify(String certifyId) {
        ZIMFacade facade = ZIMFacadeBuilder.create(this);
        HashMap<String, String> extParams = new HashMap<>();
        extParams.put("ext_params_key_use_video", "true");
        facade.verify(certifyId, true, extParams, new ZIMCallback() {
            @Override
            public boolean response(ZIMResponse zimResponse) {
                // 1000、2006 均向服务端查询认证结果
                if (zimResponse != null && 1000 == zimResponse.code) {
                    fetchFaceResult(certifyId);
                } else if (zimResponse != null && 2006 == zimResponse.code) {
                    fetchFaceResult(certifyId);
                } else {
                    Toast.makeText(getApplicationContext(),
                            "认证失败" + "\ncode: " + zimResponse.code + "\nreason: " + zimResponse.reason,
                            Toast.LENGTH_LONG).show();
                }
                return true;
            }
        });

    }


    /**
     * Puts the current amount text into the password dialog before opening it, so the dialog shows
     * what will be withdrawn.
     */
    private void showPayPwdDialog() {
        payPwdDialog.setAmount(etCashPrice.getText().toString());

        payPwdDialog.show();
    }

    /**
     * 继续提现验证验证码
     *
     * @param code  验证码
     * @param txSN  提现流水号
     */
    private void checkWithdrawCode(String txSN, String code) {
        HttpParams params = new HttpParams();

        params.put("txSN", txSN);
        params.put("code", code);

        // Sends the withdrawal serial and the code. On success it closes the code dialog, shows
        // the success dialog and posts the same MessageEvent 630 as a direct success in pay.
        OkGo.<ApiResponse<DataMap<String, Object>>>post("https://app.freight.example/v1/app/act/withdrawalCheckCode")
                .params(params)
                .execute(new JsonCallback<ApiResponse<DataMap<String, Object>>>(this, true) {
                    @Override
                    public void onError(String message) {
                        super.onError(message);
                    }

                    @Override
                    public void onFail(int status, String message) {
                        super.onFail(status, message);

                    }

                    @Override
                    public void onSuccess(Response<ApiResponse<DataMap<String, Object>>> response, String message) {
                        verifyCodeDialog.dismiss();

                        successDialog.setMessage(message).show();

                        EventBus.getDefault().post(new MessageEvent(630));
                    }


                });
    }
}

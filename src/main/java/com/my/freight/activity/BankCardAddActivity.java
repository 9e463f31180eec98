/*
 * Shows the holder's name and ID number read from stored preferences, and takes the bank name,
 * card number and phone. loadData either rebuilds the form from the passed card row or fetches an
 * empty template. save then writes the three fields into the bankcard map and upserts the whole
 * form. Until formData is set, the save button only shows a toast, so a slow or failed template
 * load blocks saving. On success both refresh events go out before the screen finishes.
 */
package com.my.freight.activity;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.my.freight.R;
import com.my.freight.common.util.Constant;
import com.my.freight.common.util.ViewUtil;

import org.greenrobot.eventbus.EventBus;

import shared.freight.core.base.activity.BaseActivity;
import shared.freight.core.base.model.DataMap;
import shared.freight.core.base.model.event.MessageEvent;
import shared.freight.core.base.net.callback.JsonCallback;
import shared.freight.core.base.net.json.JsonUtil;
import shared.freight.core.base.net.response.ApiResponse;

/**
 * A bank card of the payment account (中金), saved through form 1080331; the holder is the
 * certified identity. Type 3 (startBindCard) opens the account with the card, a new one or a card
 * whose opening failed; type 1 (startOpenAccount) adds a card to the open account; type 2
 * (startEditCard) edits a card. A save posts 201 (the card list reloads) and 2008 (the user
 * info, with the account, reloads).
 */
public class BankCardAddActivity extends BaseActivity {

    /**
     * Read in initViews; an intent with no type extra counts as 3.
     */
    public int type;
    /** The card as saved: {bankcard, carrierAccount}; null until the template or card is in. */
    public DataMap<String, Object> formData;
    public EditText etBankName;
    public EditText etCardNumber;
    public EditText etTel;

    /** cardJson is a card row of the list ({Bankcard, CarrierAccount}), or "" for a new card. */
    public static void startBindCard(Activity activity, String cardJson, int type) {
        activity.startActivity(new Intent(activity, BankCardAddActivity.class)
                .putExtra("type", type).putExtra("card", cardJson));
    }

    public static void startOpenAccount(Activity activity) {
        startBindCard(activity, "", 1);
    }

    public static void startEditCard(Activity activity, String cardJson) {
        startBindCard(activity, cardJson, 2);
    }

    @Override
    public int getLayoutId() {
        return R.layout.driver_activity_bank_card_add;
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
        type = getIntent().getIntExtra("type", 3);
        // Type 3 gets the title 开户绑卡, type 2 gets 修改银行卡, and 1 or any other value gets 添加银行卡.
        setTitleText(type == 3 ? "开户绑卡" : type == 2 ? "修改银行卡" : "添加银行卡");
        ((TextView) findViewById(R.id.driver_tv_card_holder)).setText(Constant.mPreManager.getIdName());
        ((TextView) findViewById(R.id.driver_tv_card_code)).setText(Constant.mPreManager.getIdNumber());
        etBankName = findViewById(R.id.driver_et_bank_name);
        etCardNumber = findViewById(R.id.driver_et_card_number);
        etTel = findViewById(R.id.driver_et_card_tel);
        findViewById(R.id.driver_tv_card_save).setOnClickListener(v -> save());
    }

    @Override
    public void loadData() {
        String cardJson = getIntent().getStringExtra("card");
        if (TextUtils.isEmpty(cardJson)) {
            loadTemplate();
            return;
        }
        // The row's capitalised keys Bankcard and CarrierAccount are copied under the lowercase
        // keys the form posts. The saved json then has the same two-key shape as a template.
        DataMap<String, Object> row = JsonUtil.fromJson(cardJson, DataMap.class);
        formData = new DataMap<>();
        formData.put("bankcard", row.getMap("Bankcard"));
        formData.put("carrierAccount", row.getMap("CarrierAccount"));
        DataMap<String, Object> card = formData.getMap("bankcard");
        etBankName.setText(card.getAllString("bankName"));
        etCardNumber.setText(card.getAllString("bankAccountNumber"));
        etTel.setText(card.getAllString("bankTel"));
    }

    /**
     * If this request fails, formData stays null, and save then refuses with the reload toast.
     */
    public void loadTemplate() {
        HttpParams params = new HttpParams();
        params.put("formId", 1080331);
        OkGo.<ApiResponse<DataMap<String, Object>>>post("https://api.freight.example/v1/app/model/loadEntity")
                .params(params)
                .execute(new JsonCallback<ApiResponse<DataMap<String, Object>>>(this, true) {
                    @Override
                    public void onSuccess(Response<ApiResponse<DataMap<String, Object>>> response, String msg) {
                        formData = response.body().getData();
                    }
                });
    }

    public void save() {
        if (formData == null) {
            showToastMessage("数据加载异常，请返回重试");
            return;
        }
        // If any of the three fields is empty, the save ends here before formData is changed.
        if (ViewUtil.isNull(etBankName) || ViewUtil.isNull(etCardNumber) || ViewUtil.isNull(etTel)) {
            return;
        }
        DataMap<String, Object> card = formData.getMap("bankcard");
        card.put("bankName", ViewUtil.getViewString(etBankName));
        // Spaces are dropped from the card number only, so "6222 0200 1234" is sent as
        // 622202001234.
        card.put("bankAccountNumber", ViewUtil.getViewString(etCardNumber).replace(" ", ""));
        card.put("bankTel", ViewUtil.getViewString(etTel));
        HttpParams params = new HttpParams();
        params.put("formId", 1080331);
        // The whole formData, carrierAccount included, is sent as one json string under the same
        // form id the template was loaded with.
        params.put("json", JsonUtil.toJson(formData));
        OkGo.<ApiResponse<Object>>post("https://api.freight.example/v1/app/model/doUpsert")
                .params(params)
                .execute(new JsonCallback<ApiResponse<Object>>(this, true) {
                    @Override
                    public void onSuccess(Response<ApiResponse<Object>> response, String msg) {
                        showToastMessage(msg);
                        EventBus.getDefault().post(new MessageEvent(201));
                        EventBus.getDefault().post(new MessageEvent(2008));
                        finish();
                    }
                });
    }
}

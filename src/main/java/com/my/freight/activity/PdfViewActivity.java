/*
 * Loads the given URL in a WebView and shows a sign button when opened through startWithPayee.
 * Signing upserts a carrierPayee record built from the intent's carrierId and payeeCarrierId with
 * payeeContractStatus 1. On success it shows the server message, posts MessageEvent 1090131 and
 * closes. startWithUrl leaves out the payee extras, which hides the button.
 */
package com.my.freight.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.my.freight.R;

import org.greenrobot.eventbus.EventBus;

import java.util.LinkedHashMap;
import java.util.Map;

import shared.freight.core.base.activity.BaseActivity;
import shared.freight.core.base.model.event.MessageEvent;
import shared.freight.core.base.net.callback.JsonCallback;
import shared.freight.core.base.net.json.JsonUtil;
import shared.freight.core.base.net.response.ApiResponse;

/**
 * Shows a contract page. Opened with a payee (type 3, an unsigned payee contract) it offers
 * "签署合同": the contract between the driver (carrierId) and the captain (payeeCarrierId) is
 * signed through form 1090131, MessageEvent 1090131 reloads the captain list, and the screen
 * closes. Type 4 only shows the contract.
 */
public class PdfViewActivity extends BaseActivity {

    public WebView webView;
    public TextView tvSign;

    public static void startWithPayee(Activity activity, String url, int type, int payeeCarrierId, int carrierId) {
        Intent intent = new Intent(activity, PdfViewActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("type", type);
        intent.putExtra("payeeCarrierId", payeeCarrierId);
        intent.putExtra("carrierId", carrierId);
        activity.startActivity(intent);
    }

    public static void startWithUrl(Activity activity, String url, int type) {
        Intent intent = new Intent(activity, PdfViewActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("type", type);
        activity.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.captain_activity_pdf_view;
    }

    @Override
    public boolean isTitleVisible() {
        return true;
    }

    @Override
    public void initViews() {
        super.initViews();
        setTitleText("合同详情");
        webView = findViewById(R.id.captain_web_contract);
        tvSign = findViewById(R.id.captain_tv_sign);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // a browser.
        webView.setWebViewClient(new WebViewClient());
        // Visibility depends on whether the payee extra is present, not on type, so startWithPayee
        // shows the button whatever type is passed.
        tvSign.setVisibility(getIntent().hasExtra("payeeCarrierId") ? View.VISIBLE : View.GONE);
    }

    @Override
    public void initData() {
        webView.loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    public void initListeners() {
        tvSign.setOnClickListener(v -> sign());
    }

    private void sign() {
        Map<String, Object> payee = new LinkedHashMap<>();
        // startWithPayee always puts both ids, so the 0 defaults apply only to a launch made some
        // other way.
        payee.put("carrierId", getIntent().getIntExtra("carrierId", 0));
        payee.put("payeeCarrierId", getIntent().getIntExtra("payeeCarrierId", 0));
        payee.put("payeeContractStatus", 1);
        // LinkedHashMap keeps the keys in insertion order in the JSON that is sent.
        Map<String, Object> bean = new LinkedHashMap<>();
        bean.put("carrierPayee", payee);
        HttpParams params = new HttpParams();
        params.put("formId", 1090131);
        params.put("json", JsonUtil.toJson(bean));
        OkGo.<ApiResponse<Object>>post("https://app.example/v1/app/model/doUpsert").params(params)
                .execute(new JsonCallback<ApiResponse<Object>>(this, true) {
                    @Override
                    public void onSuccess(Response<ApiResponse<Object>> response, String msg) {
                        showToastMessage(msg);
                        // The event is posted before finish, so the screen underneath can refresh
                        // while this one closes.
                        EventBus.getDefault().post(new MessageEvent(1090131));
                        finish();
                    }
                });
    }

    @Override
    protected void onDestroy() {
        // Releases the WebView before the activity's own teardown runs.
        webView.destroy();
        super.onDestroy();
    }
}

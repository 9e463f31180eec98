/*
 * Takes one phone number and, when the join button is pressed, wraps it as carrierPayee.payeeTel
 * in a json body for an upsert. On a successful answer, the server's message is shown as a toast,
 * the refresh event is posted and the activity finishes. On failure nothing in this class runs, so
 * the screen stays open and the number is kept.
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

import org.greenrobot.eventbus.EventBus;

import java.util.LinkedHashMap;
import java.util.Map;

import shared.freight.core.base.activity.BaseActivity;
import shared.freight.core.base.model.event.MessageEvent;
import shared.freight.core.base.net.callback.JsonCallback;
import shared.freight.core.base.net.json.JsonUtil;
import shared.freight.core.base.net.response.ApiResponse;

/**
 * Joins a captain's fleet: the captain is named by phone number and the relation saved through
 * form 1090131; MessageEvent 1090131 then reloads the captain list ("我加入的车队") and the
 * screen closes.
 */
public class BindCaptainActivity extends BaseActivity {

    public EditText etTel;

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, BindCaptainActivity.class));
    }

    @Override
    public int getLayoutId() {
        return R.layout.captain_activity_bind_captain;
    }

    @Override
    public boolean isTitleVisible() {
        return true;
    }

    @Override
    public void initViews() {
        super.initViews();
        setTitleText("加入车队");
        etTel = findViewById(R.id.captain_et_captain_tel);
    }

    @Override
    public void initListeners() {
        findViewById(R.id.captain_tv_join).setOnClickListener(v -> join());
    }

    private void join() {
        // An empty number is refused with the field's hint.
        if (ViewUtil.isNull(etTel)) {
            return;
        }
        // LinkedHashMap keeps insertion order, so the json reads carrierPayee, then payeeTel
        // holding the typed number.
        Map<String, Object> payee = new LinkedHashMap<>();
        payee.put("payeeTel", ViewUtil.getViewString(etTel));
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
                        // Posted before finish(); the event code is the same number as the saved
                        // form's id.
                        EventBus.getDefault().post(new MessageEvent(1090131));
                        finish();
                    }
                });
    }
}

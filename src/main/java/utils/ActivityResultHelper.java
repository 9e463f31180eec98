package utils;

import android.app.Activity;
import android.content.Intent;

import com.google.gson.reflect.TypeToken;
import com.huawei.hms.hmsscankit.ScanUtil;
import com.huawei.hms.ml.scan.HmsScan;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.my.freight.activity.ScanToAddOilActivity2;
import com.my.freight.common.util.ToastUtils;

import org.greenrobot.eventbus.EventBus;

import java.util.LinkedHashMap;
import java.util.Map;

import shared.freight.core.base.model.DataMap;
import shared.freight.core.base.model.event.MessageEvent;
import shared.freight.core.base.net.callback.JsonCallback;
import shared.freight.core.base.net.json.JsonUtil;
import shared.freight.core.base.net.response.ApiResponse;

/**
 * Routes the result of a QR scan (request 2223) by what the code holds: a station's code (its
 * secret shop id, which starts with "Shop_") opens the fuel payment screen; a driver's personal
 * code ("Per_" + {"N": name, "T": phone}, made by QRCoodActivity) adds that driver to the
 * carrier's own fleet (form 1090231, then MessageEvent 1090231 reloads the fleet list); anything
 * else is told to the user. Other request codes are left alone.
 */
public class ActivityResultHelper {

    private static final int REQUEST_SCAN = 2223;

    public static void handleActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_SCAN || resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        HmsScan scan = data.getParcelableExtra(ScanUtil.RESULT);
        String code = scan == null ? "" : scan.getOriginalValue().trim();
        if (code.startsWith("Shop_")) {
            ScanToAddOilActivity2.start(activity, code, true);
        } else if (code.startsWith("Per_")) {
            DataMap<String, Object> driver = null;
            try {
                driver = JsonUtil.fromJson(code.substring(4), new TypeToken<DataMap<String, Object>>() {
                }.getType());
            } catch (RuntimeException notJson) {
                // told to the user below
            }
            if (driver == null || driver.getAllString("T").isEmpty()) {
                ToastUtils.showToast(activity, "无法识别的驾驶员二维码");
            } else {
                addDriver(activity, driver.getAllString("N"), driver.getAllString("T"));
            }
        } else {
            ToastUtils.showToast(activity, "无法识别的二维码：" + code);
        }
    }

    private static void addDriver(Activity activity, String name, String tel) {
        Map<String, Object> payee = new LinkedHashMap<>();
        payee.put("carrierName", name);
        payee.put("carrierTel", tel);
        Map<String, Object> bean = new LinkedHashMap<>();
        bean.put("carrierPayee", payee);
        HttpParams params = new HttpParams();
        params.put("formId", 1090231);
        params.put("json", JsonUtil.toJson(bean));
        OkGo.<ApiResponse<Object>>post("https://app.example/v1/app/model/doUpsert").params(params)
                .execute(new JsonCallback<ApiResponse<Object>>(activity, true) {
                    @Override
                    public void onSuccess(Response<ApiResponse<Object>> response, String msg) {
                        ToastUtils.showToast(activity, msg);
                        EventBus.getDefault().post(new MessageEvent(1090231));
                    }
                });
    }
}

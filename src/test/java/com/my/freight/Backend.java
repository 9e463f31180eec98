package com.my.freight;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.my.freight.common.util.Constant;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import shared.freight.core.base.model.DataMap;
import shared.freight.core.base.net.callback.JsonCallback;
import shared.freight.core.base.net.response.ApiResponse;
import stub.server.FreightServer;

/**
 * Test support: one FreightServer for the test run, the app pointed at it through the
 * freight.server setting, the demo carrier logged in through the login call, and a wait that
 * idles the main looper until a condition holds.
 */
public final class Backend {
    public static final String PHONE = "13800000000";
    public static final String PASSWORD = "123456";
    private static FreightServer server;

    private Backend() {
    }

    public static synchronized FreightServer server() {
        if (server == null) {
            server = new FreightServer();
            try {
                server.start(0);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            System.setProperty("freight.server", server.url());
        }
        return server;
    }

    public static List<Map<String, Object>> rows(String table) {
        return server().rows(table);
    }

    /** Logs the demo carrier in with /login/doLogin and stores the token as the app does. */
    public static void login() {
        server();
        Constant.mPreManager.setAccess_token(null);
        HttpParams params = new HttpParams();
        params.put("loginName", PHONE);
        params.put("pwd", PASSWORD);
        OkGo.<ApiResponse<DataMap<String, Object>>>post("https://app.freight.example/login/doLogin")
                .params(params)
                .execute(new JsonCallback<ApiResponse<DataMap<String, Object>>>(Constant.mContext, false) {
                    @Override
                    public void onSuccess(Response<ApiResponse<DataMap<String, Object>>> response, String msg) {
                        DataMap<String, Object> data = response.body().getData();
                        Constant.mPreManager.setAccess_token(data.getAllString("access_token"));
                        Constant.mPreManager.setUserId(data.getInteger("userId"));
                    }
                });
        await(() -> Constant.mPreManager.getAccess_token() != null);
    }

    /** Runs the main looper until the condition holds; fails after ten seconds. */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not reached in 10 s");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}

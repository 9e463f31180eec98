/*
 * Checks the shared helpers the screens rely on, in a Robolectric sandbox against the
 * FreightServer that Backend starts. dataMapConversions parses a JSON literal into a DataMap and
 * checks its getters' conversions and defaults. jsonCallbackBranches posts to the login path with
 * good credentials, a wrong password and an unreachable server, and reads which Probe branch ran.
 * tokenCheck listens on EventBus for LoginEvent while the stored token is unknown, absent and
 * valid. Backend.close runs after each test, so no answer or open screen carries into the next
 * one.
 */
package com.my.freight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.my.freight.common.util.Constant;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.ServerSocket;
import java.util.List;

import shared.freight.core.base.model.DataMap;
import shared.freight.core.base.model.event.LoginEvent;
import shared.freight.core.base.net.callback.JsonCallback;
import shared.freight.core.base.net.json.JsonUtil;
import shared.freight.core.base.net.response.ApiResponse;

/** The rules the jobs rest on: DataMap's conversions, JsonCallback's branches, the token check. */
@RunWith(RobolectricTestRunner.class)
public class BaseRulesTest {

    /**
     * The teardown drains requests still in flight and destroys opened screens, so a late answer
     * cannot land in the next test.
     */
    @After
    public void close() {
        Backend.close();
    }

    /** Records which JsonCallback branch an answer took. */
    static final class Probe extends JsonCallback<ApiResponse<DataMap<String, Object>>> {
        /**
         * Stays null when none of the three branches ran; tokenCheck relies on that for the -999
         * and no-token calls.
         */
        String outcome;
        String msg;
        int code;
        /**
         * Set only after super.onFinish has run; post waits on this flag, so every branch has been
         * recorded by the time post returns.
         */
        boolean finished;

        Probe() {
            super(Constant.mContext, false);
        }

        @Override
        public void onSuccess(Response<ApiResponse<DataMap<String, Object>>> response, String msg) {
            outcome = "success";
            this.msg = msg;
        }

        @Override
        public void onFail(int code, String msg) {
            outcome = "fail";
            this.code = code;
            this.msg = msg;
        }

        @Override
        public void onError(String msg) {
            outcome = "error";
            this.msg = msg;
        }

        @Override
        public void onFinish() {
            super.onFinish();
            finished = true;
        }
    }

    /** Posts name/value pairs to a path of the platform API as the screens do. */
    static Probe post(String path, String... params) {
        // Starts the server once, which sets freight.server; jsonCallbackBranches expects requests
        // to follow that property rather than the fixed host below.
        Backend.server();
        HttpParams p = new HttpParams();
        // Arguments are read as name/value pairs: ("loginName", phone, "pwd", password) gives two
        // params. An odd count fails on the last name, and none gives an empty body.
        for (int i = 0; i < params.length; i += 2) {
            p.put(params[i], params[i + 1]);
        }
        Probe probe = new Probe();
        OkGo.<ApiResponse<DataMap<String, Object>>>post("https://api.freight.example" + path).params(p).execute(probe);
        // Idles the main looper until onFinish has run; fails after ten seconds.
        Backend.await(() -> probe.finished);
        return probe;
    }

    public static class LoginCatcher {
        LoginEvent event;

        @Subscribe
        public void on(LoginEvent event) {
            this.event = event;
        }
    }

    @Test
    public void dataMapConversions() {
        DataMap<String, Object> map = JsonUtil.fromJson(
                "{\"id\":1001,\"price\":62.5,\"amount\":29.705,\"carrier\":{\"tel\":\"1\"},\"rows\":[{\"a\":1}]}",
                new TypeToken<DataMap<String, Object>>() {
                }.getType());
        // Whole numbers read back as "1001", not with a decimal part. Absent keys give "" and 0
        // rather than null.
        assertEquals("1001", map.getAllString("id"));
        assertEquals("62.5", map.getAllString("price"));
        assertEquals("", map.getAllString("absent"));
        assertEquals(0, (int) map.getInteger("absent"));
        assertEquals(1001, (int) map.getInteger("id"));
        // 29.705 rounds to two places as "29.71"; an absent key formats as "0.00".
        assertEquals("29.71", map.getDoubleDecimalString("amount"));
        assertEquals("0.00", map.getDoubleDecimalString("absent"));

        DataMap<String, Object> carrier = map.getMap("carrier");
        carrier.put("tel", "13712345678");
        // getMap hands back the same nested map, so edits through it show in the parent and in its
        // JSON.
        assertSame(carrier, map.getMap("carrier"));
        assertTrue(JsonUtil.toJson(map).contains("\"tel\":\"13712345678\""));
        // Unlike the string and number getters, an absent map comes back as null.
        assertNull(map.getMap("absent"));

        List<Object> rows = map.getList("rows");
        assertEquals("1", ((DataMap<?, ?>) rows.get(0)).getAllString("a"));
    }

    @Test
    public void jsonCallbackBranches() throws Exception {
        Probe ok = post("/login/doLogin", "loginName", Backend.PHONE, "pwd", Backend.PASSWORD);
        assertEquals("success", ok.outcome);
        assertEquals("登录成功", ok.msg);

        // A wrong password takes onFail, with the server's message.
        Probe fail = post("/login/doLogin", "loginName", Backend.PHONE, "pwd", "wrong");
        assertEquals("fail", fail.outcome);
        assertEquals("账号或密码错误", fail.msg);

        // Saved so the finally block can restore it; system properties are shared by every test in
        // the JVM.
        String server = System.getProperty("freight.server");
        int closedPort;
        // Bind port 0 and then close the socket: the port is free with nothing listening, so the
        // connection is refused and onError runs.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        System.setProperty("freight.server", "http://127.0.0.1:" + closedPort);
        try {
            Probe error = post("/login/doLogin", "loginName", Backend.PHONE, "pwd", Backend.PASSWORD);
            assertEquals("error", error.outcome);
            assertEquals("网络连接失败，请检查网络", error.msg);
        } finally {
            System.setProperty("freight.server", server);
        }
    }

    /**
     * A call with a token the server does not know gets -999, which the callback turns into a
     * LoginEvent; without a stored token (the session already ended) no event; with a valid one it
     * passes.
     */
    @Test
    public void tokenCheck() {
        LoginCatcher catcher = new LoginCatcher();
        EventBus.getDefault().register(catcher);
        try {
            // A token the server never issued gets -999. No branch runs (outcome stays null) and a
            // LoginEvent carries the code.
            Constant.mPreManager.setAccess_token("unknown");
            Probe expired = post("/login/loadUserInfo");
            assertNull(expired.outcome);
            assertEquals(-999, catcher.event.getCode());

            catcher.event = null;
            Constant.mPreManager.setAccess_token(null);
            Probe anonymous = post("/login/loadUserInfo");
            assertNull(anonymous.outcome);
            assertNull(catcher.event);

            // Stores a real token through the login screen, so the same call now succeeds without
            // an event.
            Backend.login();
            Probe loggedIn = post("/login/loadUserInfo");
            assertNull(catcher.event);
            assertEquals("success", loggedIn.outcome);
        } finally {
            // Unregistered even when an assertion fails, so the catcher does not outlive the test.
            EventBus.getDefault().unregister(catcher);
        }
    }
}

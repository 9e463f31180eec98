/*
 * Drives RegistActivity through captcha, SMS code and registration against the stub FreightServer.
 * The test asks the server for the captcha and SMS codes it issued. open() starts the screen from
 * a bare host activity and keeps its controller in a static field so a test can drive the
 * lifecycle. It also waits for the form data and the captcha before returning. The tests cover a
 * full registration confirmed by a later login, a code request answered after the screen is
 * destroyed, and local validation that refuses bad input without any request.
 */
package com.my.freight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import com.my.freight.activity.RegistActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import stub.server.FreightServer;

/** Register a carrier through RegistActivity against FreightServer. */
@RunWith(RobolectricTestRunner.class)
public class RegisterCarrierTest {

    @After
    public void close() {
        Backend.close();
    }

    /**
     * Set by open(). codeAnswerAfterTheScreenClosed uses it to pause, stop and destroy the screen
     * while a request is still pending.
     */
    private static ActivityController<RegistActivity> screen;

    private static RegistActivity open() {
        FreightServer server = Backend.server();
        Activity host = Backend.open(Activity.class, null);
        RegistActivity.start(host);
        // Under Robolectric, start only records the intent on the host, and the real screen is
        // built from that intent.
        screen = Backend.opened(RegistActivity.class, shadowOf(host).getNextStartedActivity());
        RegistActivity a = screen.get();
        // The registration data and the captcha both arrive asynchronously, and each must be
        // present before any input.
        Backend.await(() -> a.registData != null && a.verifyViewSms.verifyData != null);
        assertNotNull(a.verifyViewSms.verifyImage.getDrawable());
        // The server must hold a code for the shown key, since the tests look that code up and
        // type it back.
        assertNotNull(server.captchaCode(a.verifyViewSms.verifyData.getAllString("verifyKey")));
        return a;
    }

    private static void click(View v) {
        v.performClick();
        // Idling the main looper runs the work the click posted, so toasts and field state can be
        // checked right away.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void registerCarrier() {
        FreightServer server = Backend.server();
        RegistActivity a = open();
        String tel = "13712345678";
        a.edUserName.setText("wangfang");
        // The phone is typed with spaces, but the SMS lookup and the stored tel below use the
        // digits-only 13712345678.
        a.edTel.setText("137 1234 5678");
        a.verifyViewSms.verifyInput.setText(server.captchaCode(a.verifyViewSms.verifyData.getAllString("verifyKey")));
        click(a.tvSendCode);
        Backend.await(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(a.tvSendCode.isEnabled());

        a.etCode.setText(server.smsCode(tel));
        a.edPassword.setText("Abcd1234");
        a.edPassword2.setText("Abcd1234");
        click(a.tvRegist);
        Backend.await(a::isFinishing);
        assertEquals("注册成功", ShadowToast.getTextOfLatestToast());

        Map<String, Object> carrier = null;
        // Scans every carrier row for the new tel; if several match, the last one is kept.
        for (Map<String, Object> row : Backend.rows("carrier")) {
            Map<?, ?> c = (Map<?, ?>) row.get("Carrier");
            if (tel.equals(c.get("tel"))) {
                carrier = row;
            }
        }
        assertNotNull(carrier);
        assertEquals("wangfang", ((Map<?, ?>) carrier.get("Carrier")).get("loginName"));
        // Logging in with the new name and password proves the account works, not just that the
        // row exists.
        assertEquals("success", BaseRulesTest.post("/login/doLogin", "loginName", "wangfang", "pwd", "Abcd1234").outcome);
    }

    @Test
    public void codeAnswerAfterTheScreenClosed() {
        FreightServer server = Backend.server();
        RegistActivity a = open();
        a.edTel.setText("13712345679");
        a.verifyViewSms.verifyInput.setText(server.captchaCode(a.verifyViewSms.verifyData.getAllString("verifyKey")));
        // This click is not followed by idling, so the request is still pending when the screen is
        // destroyed. settle then delivers the answer, and the toast must still appear.
        a.tvSendCode.performClick();
        screen.pause().stop().destroy();
        Backend.settle();
        assertEquals("验证码已发送", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void registerRefusesBadInput() {
        RegistActivity a = open();
        // Dialog count before the attempts. Each request shows a loading dialog, so an unchanged
        // count means nothing was sent.
        int sent = ShadowDialog.getShownDialogs().size();
        click(a.tvRegist);
        assertEquals("请输入用户名", ShadowToast.getTextOfLatestToast());

        a.edUserName.setText("zhaolei");
        a.edTel.setText("13711112222");
        a.etCode.setText("123456");
        a.edPassword.setText("Abcd1234");
        a.edPassword2.setText("Abcd12345");
        click(a.tvRegist);
        assertEquals("密码输入不一致", ShadowToast.getTextOfLatestToast());

        a.edPassword.setText("abcd1234");
        a.edPassword2.setText("abcd1234");
        click(a.tvRegist);
        // An all-lowercase password matches on both fields but fails the mixed-case rule.
        assertEquals("密码应由大小字母数字组成，长度为8-20位", ShadowToast.getTextOfLatestToast());
        // each request shows the loading dialog; none was sent
        assertEquals(sent, ShadowDialog.getShownDialogs().size());
        assertFalse(a.isFinishing());
    }
}

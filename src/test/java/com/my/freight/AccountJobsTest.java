/*
 * Robolectric tests that drive the account, withdrawal, protocol-signing, QR code and password
 * screens against Backend. The tests read Backend's table rows, and some change them. Each test
 * logs in and sets the stored profile, then starts a screen from a bare host activity with the
 * screen's own start method. The settle helper idles the main looper and waits until no
 * ProgressDialog is showing, so asserts run after a request's answer. Each test then checks the
 * screen's text, toasts and dialogs against the stored rows, and checks how those rows changed.
 */
package com.my.freight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.my.freight.activity.AccountActivity;
import com.my.freight.activity.AccountRecordDetailsActivity;
import com.my.freight.activity.CashZjActivity;
import com.my.freight.activity.QRCoodActivity;
import com.my.freight.activity.SettingPassWordActivity;
import com.my.freight.activity.SettingPayPwdActivity;
import com.my.freight.activity.WebViewActivity;
import com.my.freight.activity.ZjSignActivity;
import com.my.freight.common.util.Constant;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Consumer;

import shared.freight.core.base.model.event.MessageEvent;
import shared.freight.core.base.net.json.JsonUtil;

/** The account, withdrawal, protocol, QR code and password screens. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    /**
     * TEL is the logged-in user's phone. It is also the key Backend.server().smsCode uses to look
     * up the SMS code to type in.
     */
    static final String TEL = "13800000000";

    /** Logs in and stores the profile values MainActivity.loadUserInfo keeps for these screens. */
    @Before
    public void login() {
        Backend.login();
        // Account 501 must match the VAccount row that balance() reads.
        Constant.mPreManager.setVAccountId(501);
        Constant.mPreManager.setIdentityId(301);
        Constant.mPreManager.setUserTel(TEL);
        Constant.mPreManager.setNickName("张伟");
        Constant.mPreManager.setIdName("张伟");
        Constant.mPreManager.setLngAmount("1550.00");
    }

    @After
    public void close() {
        // Backend.close runs after every test, even one that fails.
        Backend.close();
    }

    /** A row of a store table by one of its entity's fields. */
    static Map<String, Object> entity(String table, String name, String field, Object value) {
        // Each row holds its entity under name. Values are compared in string form, so an Integer
        // 501 and a Long 501 both match. The row's own entity map is returned, so a put on it
        // changes what the store holds.
        for (Map<String, Object> row : Backend.rows(table)) {
            Map<String, Object> e = (Map<String, Object>) row.get(name);
            if (e != null && String.valueOf(value).equals(String.valueOf(e.get(field)))) {
                return e;
            }
        }
        // With no match, the test fails and the message names the field and value that were
        // sought.
        throw new AssertionError(name + "." + field + "=" + value);
    }

    static double balance() {
        return ((Number) entity("account", "VAccount", "vAccountId", 501).get("balance")).doubleValue();
    }

    /** Starts a screen through its own start method from a host screen and waits for its requests. */
    static <T extends Activity> T launch(Class<T> type, Consumer<Activity> start) {
        // The bare host only records the intent that the start method fires. next() then pops that
        // intent and opens the real screen.
        Activity host = Backend.open(Activity.class, null);
        start.accept(host);
        return next(host, type);
    }

    /** The screen that from started, created and settled. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        // The intent is taken off the host's queue, so the same start cannot be read twice. The
        // class check makes the test fail when the wrong screen was started.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        T screen = Backend.open(type, intent);
        settle();
        return screen;
    }

    /** Waits until no request that shows the loading dialog runs. */
    static void settle() {
        // Idling first runs the posted work that shows a loading dialog. Without it, await could
        // pass before the request had even begun.
        shadowOf(Looper.getMainLooper()).idle();
        Backend.await(() -> ShadowDialog.getShownDialogs().stream()
                .noneMatch(d -> d instanceof ProgressDialog && d.isShowing()));
    }

    static void click(Activity a, int id) {
        // settle after the click lets any request the click starts finish before the next step.
        a.findViewById(id).performClick();
        settle();
    }

    /**
     * type does not settle; a click or settle follows where the screen has to react.
     */
    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static void awaitToast(String text) {
        // Only the latest toast is compared, so a later toast hides an earlier one.
        Backend.await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Waits for a dialog of this type to show and returns it. */
    static <D extends Dialog> D awaitDialog(Class<D> type) {
        // The array lets the lambda keep its result. The loop keeps the last showing dialog of the
        // type, in shown order.
        Dialog[] found = {null};
        Backend.await(() -> {
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                found[0] = type.isInstance(d) && d.isShowing() ? d : found[0];
            }
            return found[0] != null;
        });
        return type.cast(found[0]);
    }

    /** The withdrawal screen as the account screen's button opens it, with the first card picked. */
    static CashZjActivity openCash() {
        AccountActivity account = launch(AccountActivity.class, AccountActivity::start);
        // The wait ends once the screen shows the stored balance with two decimals, as with 1550.0
        // shown as "1550.00".
        Backend.await(() -> text(account, R.id.tv_exchange_num).equals(String.format("%.2f", balance())));
        click(account, R.id.tv_cash);
        return next(account, CashZjActivity.class);
    }

    @Test
    public void balanceAndRecords() {
        Map<String, Object> seed = Backend.rows("settlement").get(0);
        // Each copy is a JSON round trip of the first settlement row, so it is a separate map. The
        // "extra-" license marks it for removal later.
        for (int i = 0; i < 10; i++) {
            Map<String, Object> copy = (Map<String, Object>) JsonUtil.fromJson(JsonUtil.toJson(seed), LinkedHashMap.class);
            copy.put("license", "extra-" + i);
            Backend.rows("settlement").add(copy);
        }
        AccountActivity a = launch(AccountActivity.class, AccountActivity::start);
        Backend.await(() -> text(a, R.id.tv_exchange_num).equals(String.format("%.2f", balance())));
        int settlements = Backend.rows("settlement").size();
        // The first page stops at 10 rows even though more are stored. One load-more is then
        // expected to bring the list to every stored settlement.
        assertEquals(10, a.records.size());
        a.mRefreshLayout.autoLoadMore();
        settle();
        assertEquals(settlements, a.records.size());
        RecyclerView list = a.mRecyclerView;
        assertEquals("本人运费收入(已支付)", ((TextView) list.getChildAt(0).findViewById(R.id.companyName)).getText().toString());
        assertEquals("1180.00", ((TextView) list.getChildAt(0).findViewById(R.id.moneyCost)).getText().toString());
        list.getChildAt(0).performClick();
        assertEquals(AccountRecordDetailsActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        // After the extras are removed, a refresh replaces the list, so the list shrinks by
        // exactly 10.
        Backend.rows("settlement").removeIf(row -> String.valueOf(row.get("license")).startsWith("extra-"));
        a.mRefreshLayout.autoRefresh();
        settle();
        assertEquals(settlements - 10, a.records.size());

        // The second tab is expected to list just the withdrawal records of carrier 1001,
        // including at least one that failed.
        a.tabLayout.getTabAt(1).select();
        settle();
        long withdrawals = Backend.rows("withdrawal").stream()
                .filter(r -> "1001".equals(String.valueOf(((Map<?, ?>) r.get("VaccountRecord")).get("carrierId")))).count();
        assertEquals(withdrawals, a.records.size());
        assertTrue(a.records.stream().anyMatch(r -> "失败".equals(r.getMap("VaccountRecord").getAllString("payStatusDesc"))));
        // Idling lets the RecyclerView bind and lay out its rows before their failure-reason views
        // are read.
        shadowOf(Looper.getMainLooper()).idle();
        boolean failureShown = false;
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView reason = list.getChildAt(i).findViewById(R.id.info3);
            // The reason only has to be visible on one row, so the checks are OR-ed across the
            // children.
            failureShown |= reason.isShown() && reason.getText().toString().equals("失败原因：银行卡状态异常，款项已退回");
        }
        assertTrue(failureShown);
    }

    /** Enters the pay password in its dialog and waits for the answer. */
    static void payWith(String pwd) {
        // No button is pressed: typing the password is expected to submit it, and settle waits for
        // that request.
        Dialog pay = awaitDialog(shared.freight.core.base.widget.dialog.PayPwdDialog.class);
        ((EditText) pay.findViewById(R.id.plumb_et_pay_pwd)).setText(pwd);
        settle();
    }

    static String payPwd() {
        // The password is the stored one for carrier 1001, so the dialog's request is accepted.
        return String.valueOf(entity("carrier", "Carrier", "carrierId", 1001).get("payPwd"));
    }

    @Test
    public void withdraw() {
        // A balance of 8650.15 covers both withdrawals, 100 and then 6000.
        entity("account", "VAccount", "vAccountId", 501).put("balance", 8650.15);
        double before = balance();
        CashZjActivity a = openCash();
        assertEquals(String.format("%.2f", before), text(a, R.id.tv_cash_exchange));
        click(a, R.id.cash_bank);
        ShadowAlertDialog picker = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        // The bank is picked by its item label, so a change in the picker's order does not break
        // the test.
        picker.clickOnItem(java.util.Arrays.asList(picker.getItems()).indexOf("中国工商银行(4567)"));
        assertEquals("中国工商银行(4567)", text(a, R.id.cash_bank));
        type(a, R.id.et_cash_price, "100");
        click(a, R.id.btn_cash);
        payWith(payPwd());
        Dialog done = awaitDialog(shared.freight.core.base.widget.dialog.MessageDialog.class);
        assertEquals("提现申请已提交，预计2小时内到账", ((TextView) done.findViewById(R.id.base_tv_dialog_content)).getText().toString());
        // The balance drops by exactly the amount: 8650.15 becomes 8550.15.
        assertEquals(before - 100, balance(), 0.001);
        // The newest withdrawal record is expected at index 0.
        Map<?, ?> record = (Map<?, ?>) Backend.rows("withdrawal").get(0).get("VaccountRecord");
        assertEquals(100.0, ((Number) record.get("dealAmount")).doubleValue(), 0.001);
        assertEquals("6222021702001234567", record.get("bankAccountNumber"));
        done.findViewById(R.id.base_tv_dialog_confirm).performClick();
        // Confirming the success message closes the withdrawal screen.
        assertTrue(a.isFinishing());

        // Past the limit the server sends an SMS code; the amount goes only with the code.
        CashZjActivity big = openCash();
        type(big, R.id.et_cash_price, "6000");
        click(big, R.id.btn_cash);
        payWith(payPwd());
        Dialog code = awaitDialog(app.qrdialog.VerifyCodeDialog.class);
        // Once the pay password is accepted, only the code dialog is shown and the balance is
        // still unchanged.
        assertEquals(before - 100, balance(), 0.001);
        ((EditText) code.findViewById(R.id.plumb_et_verify_code)).setText(Backend.server().smsCode(TEL));
        code.findViewById(R.id.plumb_tv_verify_confirm).performClick();
        settle();
        assertFalse(code.isShowing());
        awaitDialog(shared.freight.core.base.widget.dialog.MessageDialog.class);
        // Both withdrawals are now taken: 8650.15 - 6100 = 2550.15.
        assertEquals(before - 6100, balance(), 0.001);
    }

    @Test
    public void signPaymentProtocol() throws Exception {
        // A signStatus of 0 makes the account unsigned when the test starts.
        entity("account", "VAccount", "vAccountId", 501).put("signStatus", 0);
        ZjSignActivity a = launch(ZjSignActivity.class, ZjSignActivity::launch);
        // The field may show the phone with spaces, so they are stripped before the compare.
        assertEquals(TEL, text(a, R.id.et_bank_card_tel).replace(" ", ""));
        type(a, R.id.et_bank_card_tel, "");
        click(a, R.id.tv_resetting_phone_verify);
        assertEquals("请输入手机号！", ShadowToast.getTextOfLatestToast());

        type(a, R.id.et_bank_card_tel, TEL);
        // With the phone typed again, the code request goes out; the button then shows a
        // countdown.
        click(a, R.id.tv_resetting_phone_verify);
        awaitToast("验证码发送成功,20分钟有效，请勿重复发送");
        assertTrue(text(a, R.id.tv_resetting_phone_verify).endsWith("秒后重试"));
        type(a, R.id.et_resetting_verify, Backend.server().smsCode(TEL));
        // The tap is not settled: the screen finishes and starts the web view at once.
        a.findViewById(R.id.btn_add).performClick();
        assertTrue(a.isFinishing());
        WebViewActivity web = next(a, WebViewActivity.class);
        String url = shadowOf((WebView) web.findViewById(R.id.account_web_view)).getLastLoadedUrl();
        // The loaded page's URL must end with the SMS code, which carries the signing step.
        assertTrue(url.endsWith("code=" + Backend.server().smsCode(TEL)));

        // The page the web view opens signs the protocol.
        try (InputStream in = new URL(url).openStream()) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("支付协议签署成功"));
        }
        assertEquals(20L, ((Number) entity("account", "VAccount", "vAccountId", 501).get("signStatus")).longValue());
    }

    @Test
    public void myPaymentQrCode() throws Exception {
        QRCoodActivity a = launch(QRCoodActivity.class, QRCoodActivity::start);
        assertEquals("张伟", text(a, R.id.tv_name_person));
        assertEquals("¥:1550.00", text(a, R.id.tv_telephone_person));
        // The bitmap's pixels are decoded with ZXing. The text must be "Per_" plus JSON holding
        // the user's name as N and phone as T.
        Bitmap qr = ((BitmapDrawable) ((ImageView) a.findViewById(R.id.iv_qrcood_cood)).getDrawable()).getBitmap();
        int[] pixels = new int[qr.getWidth() * qr.getHeight()];
        qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        String content = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels)))).getText();
        assertTrue(content.startsWith("Per_") && content.contains("\"T\":\"" + TEL + "\"") && content.contains("\"N\":\"张伟\""));
        // MessageEvent 2000 is expected to close the QR code screen.
        EventBus.getDefault().post(new MessageEvent(2000));
        assertTrue(a.isFinishing());
    }

    @Test
    public void setPayPasswordAndChangeLoginPassword() {
        Map<String, Object> carrier = entity("carrier", "Carrier", "carrierId", 1001);
        // Both passwords are saved first, because the test changes the shared carrier entity and
        // the finally block puts them back.
        Object payPwd = carrier.get("payPwd");
        Object pwd = carrier.get("pwd");
        try {
            SettingPayPwdActivity pay = launch(SettingPayPwdActivity.class, host -> SettingPayPwdActivity.start(host, 2));
            // Five digits are refused before any request is sent.
            type(pay, R.id.account_et_pay_pwd, "24680");
            click(pay, R.id.account_btn_pay_pwd);
            assertEquals("请输入6位数字支付密码", ShadowToast.getTextOfLatestToast());
            type(pay, R.id.account_et_pay_pwd, "246801");
            type(pay, R.id.account_et_pay_pwd2, "246802");
            click(pay, R.id.account_btn_pay_pwd);
            assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());
            type(pay, R.id.account_et_pay_pwd2, "246801");
            click(pay, R.id.account_btn_pay_pwd);
            awaitToast("支付密码设置成功");
            assertEquals("246801", carrier.get("payPwd"));
            assertTrue(pay.isFinishing());

            SettingPassWordActivity login = launch(SettingPassWordActivity.class,
                    host -> SettingPassWordActivity.startWithType(host, 1));
            // The old password is right here, but the new one has no capital letter, so the screen
            // refuses it before any request.
            type(login, R.id.account_et_old_pwd, Backend.PASSWORD);
            type(login, R.id.account_et_new_pwd, "abc12345");
            click(login, R.id.account_btn_password);
            assertEquals("密码应由大小字母数字组成，长度为8-20位", ShadowToast.getTextOfLatestToast());
            // With valid new passwords, a wrong old one reaches the server and gets its error back
            // as a toast.
            type(login, R.id.account_et_old_pwd, "wrong1");
            type(login, R.id.account_et_new_pwd, "Abc12345");
            type(login, R.id.account_et_new_pwd2, "Abc12345");
            click(login, R.id.account_btn_password);
            awaitToast("原密码错误");
            type(login, R.id.account_et_old_pwd, Backend.PASSWORD);
            click(login, R.id.account_btn_password);
            awaitToast("密码修改成功");
            assertEquals("Abc12345", carrier.get("pwd"));
            assertTrue(login.isFinishing());
        } finally {
            // The old values are restored even when an assert fails, so later tests log in and pay
            // with the seeded passwords.
            carrier.put("payPwd", payPwd);
            carrier.put("pwd", pwd);
        }
    }
}

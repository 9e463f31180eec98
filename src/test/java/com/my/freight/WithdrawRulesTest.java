/*
 * Robolectric tests of the cash-withdrawal screen's refusals and of its SMS-code step. Before each
 * test, a login goes through AccountJobsTest and the account entity with id 501 gets a balance of
 * 8650.15; after each test the Backend is closed. A refusal is checked by typing an amount,
 * clicking withdraw and comparing the latest toast. The SMS test pays with the pay password,
 * expects a VerifyCodeDialog, and then checks that a wrong code moves no money.
 */
package com.my.freight;

import static com.my.freight.AccountJobsTest.awaitDialog;
import static com.my.freight.AccountJobsTest.awaitToast;
import static com.my.freight.AccountJobsTest.balance;
import static com.my.freight.AccountJobsTest.click;
import static com.my.freight.AccountJobsTest.entity;
import static com.my.freight.AccountJobsTest.openCash;
import static com.my.freight.AccountJobsTest.payPwd;
import static com.my.freight.AccountJobsTest.payWith;
import static com.my.freight.AccountJobsTest.settle;
import static com.my.freight.AccountJobsTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import com.my.freight.activity.CashZjActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.qrdialog.VerifyCodeDialog;

/** The withdrawal's refusals and its SMS-code branch past the limit. */
@RunWith(RobolectricTestRunner.class)
public class WithdrawRulesTest {

    @Before
    public void login() {
        new AccountJobsTest().login();
        // This balance is the ceiling the refusals test against: 8650.16 is one cent above it.
        entity("account", "VAccount", "vAccountId", 501).put("balance", 8650.15);
    }

    @After
    public void close() {
        Backend.close();
    }

    private static void refused(CashZjActivity a, String amount, String toast) {
        type(a, R.id.et_cash_price, amount);
        click(a, R.id.btn_cash);
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void refusals() {
        CashZjActivity a = openCash();
        refused(a, "", "请输入提现金额");
        refused(a, "0", "提现金额不能为0");
        refused(a, "0.00", "提现金额不能为0");
        refused(a, "8650.16", "提现金额大于余额，不允许提现");
        // An unchanged balance shows that none of the refused attempts debited the account.
        assertEquals(8650.15, balance(), 0.001);
    }

    @Test
    public void noCard() {
        // The rows are copied before clearing so that the finally block can put them back for the
        // other tests sharing the backend.
        List<Map<String, Object>> cards = new ArrayList<>(Backend.rows("bankcard"));
        Backend.rows("bankcard").clear();
        try {
            CashZjActivity a = openCash();
            // With no card on file, the bank field stays empty.
            assertEquals("", ((TextView) a.findViewById(R.id.cash_bank)).getText().toString());
            refused(a, "100", "请选择提现到的银行卡");
        } finally {
            Backend.rows("bankcard").addAll(cards);
        }
    }

    @Test
    public void pastTheLimitNeedsTheSmsCode() {
        int records = Backend.rows("withdrawal").size();
        CashZjActivity a = openCash();
        // One cent over 5000.00, an amount the test expects to need the SMS code after the
        // password.
        type(a, R.id.et_cash_price, "5000.01");
        click(a, R.id.btn_cash);
        payWith(payPwd());
        Dialog code = awaitDialog(VerifyCodeDialog.class);
        assertTrue(((TextView) code.findViewById(R.id.plumb_tv_verify_message)).getText().toString()
                .contains("验证码已发送至尾号0000的手机"));
        code.findViewById(R.id.plumb_tv_verify_confirm).performClick();
        // Confirming with an empty field is refused before any code is checked.
        assertEquals("请先填写验证码", ShadowToast.getTextOfLatestToast());
        String sent = Backend.server().smsCode(AccountJobsTest.TEL);
        ((EditText) code.findViewById(R.id.plumb_et_verify_code)).setText(sent.equals("000000") ? "111111" : "000000");
        code.findViewById(R.id.plumb_tv_verify_confirm).performClick();
        settle();
        awaitToast("验证码错误");
        code.findViewById(R.id.plumb_tv_verify_cancel).performClick();
        assertFalse(code.isShowing());
        assertEquals(8650.15, balance(), 0.001);
        // The row count matches the count taken at the start, so no withdrawal record was added.
        assertEquals(records, Backend.rows("withdrawal").size());
    }
}

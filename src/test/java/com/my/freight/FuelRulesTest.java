/*
 * Robolectric tests that drive the station-scan fuel payment screen against Backend and check that
 * each refusal stops the payment before a consume row is stored or the fuel balance moves. The
 * refusals covered are no location fix, too far from the station, unknown station, amount over
 * balance, no car, no amount, wrong password and no pay password set. Two further tests send scan
 * results through ActivityResultHelper, and drive PayConfirmDialog and the confirm-by-phone
 * endpoint directly. The launch, station, pay and scan helpers come from FuelJobsTest, and every
 * test runs between a login and Backend.close.
 */
package com.my.freight;

import static com.my.freight.FuelJobsTest.awaitToast;
import static com.my.freight.FuelJobsTest.fuelBalance;
import static com.my.freight.FuelJobsTest.launch;
import static com.my.freight.FuelJobsTest.pay;
import static com.my.freight.FuelJobsTest.scan;
import static com.my.freight.FuelJobsTest.station;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.my.freight.activity.ScanToAddOilActivity2;
import com.my.freight.activity.SettingPayPwdActivity;
import com.my.freight.common.util.Constant;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import shared.freight.core.base.model.DataMap;
import shared.freight.core.base.net.callback.JsonCallback;
import shared.freight.core.base.net.response.ApiResponse;
import shared.freight.core.base.widget.pay.PayConfirmDialog;
import utils.ActivityResultHelper;

/** The fuel payment's refusals in the code's order, the scan routing's branches, pay confirmation. */
@RunWith(RobolectricTestRunner.class)
public class FuelRulesTest {

    /**
     * Logs in and puts the static device fix at a known point; tests that overwrite Constant.upLat
     * or upLon rely on this to restore it before the next test.
     */
    @Before
    public void login() {
        Backend.login();
        Constant.upLat = 34.7700;
        Constant.upLon = 113.8100;
    }

    @After
    public void close() {
        Backend.close();
    }

    /**
     * Reads the content text of the most recently shown dialog, so a dialog must already have been
     * shown or the call throws.
     */
    private static String dialogText() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.base_tv_dialog_content)).getText().toString();
    }

    @Test
    public void noFixAndBeyondTwoKilometresRefused() {
        // With the latitude zeroed, the screen shows its location-failure dialog once the station
        // info has arrived, which is why the test waits for shopInfo.
        Constant.upLat = 0;
        ScanToAddOilActivity2 a = launch(ScanToAddOilActivity2.class, host -> ScanToAddOilActivity2.start(host, "11", false));
        Backend.await(() -> a.shopInfo != null);
        assertEquals("定位失败，请返回重试", dialogText());
        // Moves the fix far from the station, so the pay button refuses with the distance worked
        // out in the message; the unchanged consume row count shows nothing was stored.
        Constant.upLat = 34.7466;
        Constant.upLon = 113.6254;
        int stored = Backend.rows("consume").size();
        a.findViewById(R.id.tv_sure).performClick();
        assertEquals("距离加油站17.25公里，请联系加油员进行付款！", dialogText());
        assertEquals(stored, Backend.rows("consume").size());
    }

    @Test
    public void unknownStationRefusesCallNavigationAndPay() {
        // The backend does not know this station code, so shopInfo stays unset and each of the
        // call, navigation and pay buttons answers with the refetch toast instead of acting.
        ScanToAddOilActivity2 a = launch(ScanToAddOilActivity2.class, host -> ScanToAddOilActivity2.start(host, "Shop_00000000", true));
        awaitToast("未找到该加气站");
        for (int id : new int[]{R.id.tv_call_phone, R.id.tv_navigation, R.id.tv_sure}) {
            // Clearing the toast before each click makes every assertion check that click's own
            // toast.
            ShadowToast.reset();
            a.findViewById(id).performClick();
            assertEquals("请重新获取数据", ShadowToast.getTextOfLatestToast());
        }
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void formRefusalsInOrder() {
        // The refusals are checked in the order the code meets them, each with the earlier fields
        // made valid: an amount over the balance is rejected while typing, then an empty car, then
        // an empty amount, then a password the server rejects.
        ScanToAddOilActivity2 a = station("11", false);
        double balance = fuelBalance();
        a.mEtPayAmount.setText("999999");
        assertEquals("输入金额不能超过余额", ShadowToast.getTextOfLatestToast());
        // The over-balance amount is refused at once and the field is emptied.
        assertEquals("", a.mEtPayAmount.getText().toString());
        a.mEtCarCood.setText("");
        pay(a, "123456");
        assertEquals("请选择车辆", ShadowToast.getTextOfLatestToast());
        a.mEtCarCood.setText("豫A12345");
        pay(a, "123456");
        assertEquals("请输入加油金额", ShadowToast.getTextOfLatestToast());
        a.mEtPayAmount.setText("100");
        pay(a, "654321");
        awaitToast("支付密码错误");
        // The wrong password reaches the server and fails there, so the balance stays the same
        // within 0.001.
        assertEquals(balance, fuelBalance(), 0.001);
    }

    @Test
    public void noPayPasswordSendsToSetIt() {
        // The carrier map is the backend's live row, so removing payPwd changes what the server
        // reports; the finally block puts it back for later tests.
        Map<String, Object> carrier = carrier();
        Object pwd = carrier.remove("payPwd");
        try {
            ScanToAddOilActivity2 a = launch(ScanToAddOilActivity2.class, host -> ScanToAddOilActivity2.start(host, "11", false));
            Backend.await(() -> a.shopInfo != null);
            // Runs queued main-thread work from the loaded shop info before the click, so the
            // pay-password check sees settled state.
            shadowOf(Looper.getMainLooper()).idle();
            a.findViewById(R.id.tv_sure).performClick();
            assertEquals("您还未设置支付密码，请设置密码。", dialogText());
            ShadowDialog.getLatestDialog().findViewById(R.id.base_tv_dialog_confirm).performClick();
            assertEquals(SettingPayPwdActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        } finally {
            carrier.put("payPwd", pwd);
        }
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> carrier() {
        return (Map<String, Object>) Backend.rows("carrier").get(0).get("Carrier");
    }

    @Test
    public void scanRoutingBranches() {
        // A driver code whose payload cannot be parsed gives the unrecognised-driver toast.
        scan("Per_{\"N\":\"李强\"}");
        awaitToast("无法识别的驾驶员二维码");
        ShadowToast.reset();
        Activity host = Backend.open(Activity.class, null);
        Intent data = new Intent().putExtra(com.huawei.hms.hmsscankit.ScanUtil.RESULT, new com.huawei.hms.ml.scan.HmsScan("Shop_9F2C7A11"));
        // Feeds a station scan both as a cancelled result under one request code and as an OK
        // result under another; neither result starts a screen or shows a toast.
        ActivityResultHelper.handleActivityResult(host, 2223, Activity.RESULT_CANCELED, data);
        ActivityResultHelper.handleActivityResult(host, 100, Activity.RESULT_OK, data);
        assertNull(shadowOf(host).getNextStartedActivity());
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void payConfirmDialogAndConfirmByPhone() {
        Activity host = Backend.open(Activity.class, null);
        DataMap<String, Object> request = new DataMap<>();
        request.put("title", "付款请求");
        request.put("content", "郑州圃田LNG加气站请求收款492.00元");
        // Slot 0 takes the password handed to onConfirm and slot 1 marks a set-password tap; an
        // array is used because the anonymous listener can only write through an effectively final
        // reference.
        Object[] confirmed = {null, null};
        PayConfirmDialog dialog = new PayConfirmDialog(host);
        dialog.setListener(new PayConfirmDialog.PayConfirmListener() {
            @Override
            public void onSetPayPassword(Dialog d) {
                confirmed[1] = "set";
            }

            @Override
            public void onConfirm(Dialog d, String content, Object mark) {
                confirmed[0] = content;
                assertEquals(request, mark);
            }
        }).showFor(request);
        assertEquals("郑州圃田LNG加气站请求收款492.00元",
                ((TextView) dialog.findViewById(R.id.fuel_tv_confirm_content)).getText().toString());
        dialog.findViewById(R.id.fuel_tv_confirm_pay).performClick();
        // With the password empty, the pay button only toasts and onConfirm is not called.
        assertEquals("请输入支付密码", ShadowToast.getTextOfLatestToast());
        ((EditText) dialog.findViewById(R.id.fuel_et_confirm_pwd)).setText("123456");
        dialog.findViewById(R.id.fuel_tv_confirm_pay).performClick();
        dialog.findViewById(R.id.fuel_tv_confirm_set_pwd).performClick();
        assertEquals("123456", confirmed[0]);
        assertEquals("set", confirmed[1]);

        // Against the server, a wrong password is refused with no charge, the right one charges
        // 492, and a third call finds no pending request left.
        double balance = fuelBalance();
        assertEquals("支付密码错误", confirmByTel("654321"));
        assertEquals("支付成功", confirmByTel("123456"));
        assertEquals(balance - 492, fuelBalance(), 0.001);
        assertEquals("没有待确认的付款", confirmByTel("123456"));
    }

    /** The station's pay request confirmed as MainActivity.confirmConsume does (by phone). */
    private static String confirmByTel(String pwd) {
        // Posts the confirmation and blocks in Backend.await until onSuccess or onFail stores the
        // server's message, which is returned whichever way the call ended.
        HttpParams params = new HttpParams();
        params.put("clientType", 17);
        params.put("tel", Backend.PHONE);
        params.put("targetUserId", "7011");
        params.put("user", 1001);
        params.put("payPwd", pwd);
        String[] msg = {null};
        OkGo.<ApiResponse<Object>>post("https://app.freight.example/v1/app/shop/confirmConsumeByTel").params(params)
                .execute(new JsonCallback<ApiResponse<Object>>(Constant.mContext, false) {
                    @Override
                    public void onSuccess(Response<ApiResponse<Object>> response, String m) {
                        msg[0] = m;
                    }

                    @Override
                    public void onFail(int code, String m) {
                        msg[0] = m;
                    }
                });
        Backend.await(() -> msg[0] != null);
        return msg[0];
    }
}

/*
 * Drives the fuel screens (station payment, call and navigation, fuel records, messages) and the
 * routing of scanned codes under Robolectric. It checks both what the screens show and the rows
 * Backend holds. Screens are reached as a user reaches them: launch starts a screen from a bare
 * host activity, and open takes the intent the previous screen started, asserts its target class
 * and idles the main looper. texts gathers the shown text of a view tree, and most assertions
 * compare against it, while choose, row and badge read dialogs and lists. login sets the phone and
 * the reported position that payment and navigation read from Constant.
 */
package com.my.freight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hms.hmsscankit.ScanUtil;
import com.my.freight.activity.AccountRecordDetailsActivity;
import com.my.freight.activity.OilRecordActivity;
import com.my.freight.activity.ScanToAddOilActivity2;
import com.my.freight.common.util.Constant;
import com.my.freight.message.activity.MessageArrayActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import utils.ActivityResultHelper;

/** Fuel payment, station contact, fuel records, messages, scan routing. */
@RunWith(RobolectricTestRunner.class)
public class FuelJobsTest {

    @Before
    public void login() {
        Backend.login();
        Constant.mPreManager.setUserTel(Backend.PHONE);
        // Sets the reported position; the Baidu route below shows it as its origin, 34.77,113.81.
        Constant.upLat = 34.7700;
        Constant.upLon = 113.8100;
    }

    @After
    public void close() {
        Backend.close();
    }

    static <T extends Activity> T launch(Class<T> type, Consumer<Activity> start) {
        // A plain Activity, opened with no intent, serves as the starting screen.
        Activity host = Backend.open(Activity.class, null);
        start.accept(host);
        // Whatever start launched becomes the screen under test; open fails if it is another
        // class.
        return open(type, shadowOf(host).getNextStartedActivity());
    }

    static <T extends Activity> T open(Class<T> type, Intent intent) {
        assertEquals(type.getName(), intent.getComponent().getClassName());
        T screen = Backend.open(type, intent);
        // Runs the main-looper tasks the new screen posted, so its views are filled before the
        // caller reads them.
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        // Only shown TextViews count, so hidden labels never match. Children are visited in order,
        // depth first.
        if (v instanceof TextView && v.isShown()) {
            out.add(((TextView) v).getText().toString());
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            out.addAll(texts(((ViewGroup) v).getChildAt(i)));
        }
        return out;
    }

    static void awaitToast(String text) {
        // Polls instead of reading once, because the toast follows an asynchronous reply.
        Backend.await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Picks an item of the latest list dialog (the SingleChoiceDialog). */
    static void choose(String item) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Items are compared by content, so a String matches a CharSequence item with the same
        // characters; the first match is clicked.
        CharSequence[] items = shadowOf(dialog).getItems();
        for (int i = 0; i < items.length; i++) {
            if (item.contentEquals(items[i])) {
                shadowOf(dialog).clickOnItem(i);
                return;
            }
        }
        throw new AssertionError("no item " + item);
    }

    /** The shown row holding a text. */
    static View row(RecyclerView list, String text) {
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // Scrolling to each position and idling binds its holder before
            // findViewHolderForAdapterPosition is asked for it.
            list.scrollToPosition(i);
            shadowOf(Looper.getMainLooper()).idle();
            View row = list.findViewHolderForAdapterPosition(i).itemView;
            if (texts(row).contains(text)) {
                return row;
            }
        }
        throw new AssertionError("no row " + text);
    }

    static ScanToAddOilActivity2 station(String id, boolean scanned) {
        ScanToAddOilActivity2 a = launch(ScanToAddOilActivity2.class, host -> ScanToAddOilActivity2.start(host, id, scanned));
        // Waits for both the station data and the pay-password flag.
        Backend.await(() -> a.shopInfo != null && a.payPwdSet);
        return a;
    }

    static double fuelBalance() {
        for (Map<String, Object> row : Backend.rows("account")) {
            Map<?, ?> account = (Map<?, ?>) row.get("UserAccount");
            // carrierId is compared as a string, so the numeric and text forms of 1001 both match.
            if ("1001".equals(String.valueOf(account.get("carrierId")))) {
                return Double.parseDouble(String.valueOf(account.get("lngAmount")));
            }
        }
        throw new AssertionError("no account");
    }

    /** Presses pay and types the password into the pay-password dialog. */
    static void pay(ScanToAddOilActivity2 a, String pwd) {
        // The tests await the payment result right after the password text is set and the looper
        // idled, with no further click.
        a.findViewById(R.id.tv_sure).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.plumb_et_pay_pwd)).setText(pwd);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void payForFuel() {
        ScanToAddOilActivity2 a = station("11", false);
        assertEquals("郑州圃田LNG加气站", a.mTvShopName.getText().toString());
        assertEquals("豫A12345", a.mEtCarCood.getText().toString());
        a.mTvSelectGoods.performClick();
        choose("CNG");
        // CNG shows a price of 4.00 per m³.
        assertEquals("¥ 4.00/m³", a.mTvPriceUnit.getText().toString());
        a.mTvSelectGoods.performClick();
        choose("LNG");
        a.mTvSelectQiang.performClick();
        choose("2#油枪");
        a.mEtPayAmount.setText("492");
        // The quantity is the amount over the price: 492 of LNG gives 100.000 kg, which puts LNG
        // at 4.92 per kg.
        assertEquals("100.000kg", a.mTvCountNum.getText().toString());
        // Another product after the amount: the quantity follows its price.
        a.mTvSelectGoods.performClick();
        choose("CNG");
        // The same 492 at CNG's 4.00 gives 123.000 m³, and switching back gives 100.000 kg again.
        assertEquals("123.000m³", a.mTvCountNum.getText().toString());
        a.mTvSelectGoods.performClick();
        choose("LNG");
        assertEquals("100.000kg", a.mTvCountNum.getText().toString());
        double before = fuelBalance();
        pay(a, "123456");
        awaitToast("支付成功");
        Map<?, ?> consume = (Map<?, ?>) Backend.rows("consume").get(0).get("ShopConsume");
        assertEquals("2#油枪", consume.get("gunNum"));
        assertEquals("LNG", consume.get("goodsName"));
        assertEquals("豫A12345", consume.get("truckNum"));
        // The fuel balance falls by the 492 paid.
        assertEquals(before - 492, fuelBalance(), 0.001);
        // After payment the screen starts the bill and finishes itself.
        AccountRecordDetailsActivity bill = open(AccountRecordDetailsActivity.class, shadowOf(a).getNextStartedActivity());
        assertTrue(texts(bill.getWindow().getDecorView()).containsAll(List.of("消费账单", "郑州圃田LNG加气站", "-492.00",
                "交易成功", "LNG", "100.000", "加气余额支付")));
        assertTrue(a.isFinishing());
    }

    @Test
    public void payAtScannedStation() {
        // true marks a scanned station id rather than a picked one.
        ScanToAddOilActivity2 a = station("Shop_4B81D012", true);
        assertEquals("新乡东LNG加气站", a.mTvShopName.getText().toString());
        // Moves the reported position to the station's area before paying.
        Constant.upLat = 35.2891;
        Constant.upLon = 113.9402;
        a.mEtPayAmount.setText("48");
        pay(a, "123456");
        awaitToast("支付成功");
        assertEquals("新乡东LNG加气站", ((Map<?, ?>) Backend.rows("consume").get(0).get("ShopConsume")).get("shopName"));
    }

    @Test
    public void callAndNavigate() {
        ScanToAddOilActivity2 a = station("11", false);
        a.mTvCallPhone.performClick();
        Intent dial = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:037166881234", dial.getDataString());
        a.mTvNavigation.performClick();
        // With no map app installed, each choice opens a web route. 高德地图 uses its daohang link,
        // and 百度地图 uses the reported origin with the station as destination.
        choose("高德地图");
        assertTrue(shadowOf(a).getNextStartedActivity().getDataString().startsWith("http://daohang.amap.com/"));
        a.mTvNavigation.performClick();
        choose("百度地图");
        String baidu = shadowOf(a).getNextStartedActivity().getDataString();
        assertTrue(baidu, baidu.startsWith("http://api.map.baidu.com/direction?origin=latlng:34.77,113.81"));
        assertTrue(baidu, baidu.contains("destination=34.7672,113.8125"));

        // With the map apps installed, the route opens in them.
        for (String app : new String[]{"com.autonavi.minimap", "com.baidu.BaiduMap"}) {
            PackageInfo info = new PackageInfo();
            info.packageName = app;
            shadowOf(a.getPackageManager()).installPackage(info);
        }
        a.mTvNavigation.performClick();
        choose("高德地图");
        assertTrue(shadowOf(a).getNextStartedActivity().getDataString().startsWith("androidamap://route?"));
        a.mTvNavigation.performClick();
        choose("百度地图");
        assertTrue(shadowOf(a).getNextStartedActivity().getDataString().startsWith("baidumap://map/direction?"));
    }

    @Test
    public void fuelRecords() {
        OilRecordActivity a = launch(OilRecordActivity.class, OilRecordActivity::start);
        RecyclerView list = a.findViewById(R.id.fuel_rv_oil_record);
        // Waits for the first tab's records, the recharges.
        Backend.await(() -> list.getChildCount() > 0);
        assertTrue(texts(list).contains("河南中原燃气有限公司"));
        list.getChildAt(0).performClick();
        AccountRecordDetailsActivity recharge = open(AccountRecordDetailsActivity.class, shadowOf(a).getNextStartedActivity());
        assertTrue(texts(recharge.getWindow().getDecorView()).containsAll(List.of("充值账单", "+2000.00")));
        a.tabLayout.getTabAt(1).select();
        // Tab 1 switches the adapter to mode 1, the consumption records. Waiting on mode as well
        // keeps the old recharge rows from being read.
        Backend.await(() -> a.adapter.mode == 1 && list.getChildCount() > 0);
        shadowOf(Looper.getMainLooper()).idle();
        // row scrolls through the list until it meets the order number.
        row(list, "消费单号:XF20240218170544").performClick();
        AccountRecordDetailsActivity consume = open(AccountRecordDetailsActivity.class, shadowOf(a).getNextStartedActivity());
        assertTrue(texts(consume.getWindow().getDecorView()).containsAll(List.of("消费账单", "新乡东LNG加气站", "交易撤销")));
    }

    static Map<?, ?> message(long id) {
        for (Map<String, Object> row : Backend.rows("message")) {
            Map<?, ?> record = (Map<?, ?>) row.get("MsgRecord");
            if (String.valueOf(id).equals(String.valueOf(record.get("msgId")))) {
                return record;
            }
        }
        throw new AssertionError("no message " + id);
    }

    static String badge(RecyclerView types, int row) {
        TextView badge = types.getChildAt(row).findViewById(R.id.tv_messagenum_item);
        return badge.isShown() ? badge.getText().toString() : "";
    }

    @Test
    public void messages() {
        MessageArrayActivity a = launch(MessageArrayActivity.class, MessageArrayActivity::start);
        RecyclerView types = a.findViewById(R.id.fuel_rv_messages);
        // Waits for four message types and for the unread count to arrive in the first badge.
        Backend.await(() -> types.getChildCount() == 4 && !badge(types, 0).isEmpty());
        // The first type shows its title, its latest text and an unread count of 2.
        assertEquals(List.of("运费收入", "运费到账通知", "2"), texts(types.getChildAt(0)));
        // A type with no unread messages has its badge hidden.
        assertEquals("", badge(types, 3));
        types.getChildAt(0).performClick();
        MessageArrayActivity income = open(MessageArrayActivity.class, shadowOf(a).getNextStartedActivity());
        RecyclerView list = income.findViewById(R.id.fuel_rv_messages);
        Backend.await(() -> list.getChildCount() == 2);
        assertEquals("运单YD20240225003运费1180.00元已到账", texts(list.getChildAt(0)).get(0));
        // After a long click and then a click on the first message, the first type's count falls
        // from 2 to 1 and message 1005 is stored as read.
        list.getChildAt(0).performLongClick();
        list.getChildAt(0).performClick();
        Backend.await(() -> "1".equals(badge(types, 0)));
        assertEquals("1", String.valueOf(message(1005).get("isRead")));
    }

    /** Scans a code through the scanner stand-in and hands the result on as the main screen does. */
    static Activity scan(String code) {
        Activity host = Backend.open(Activity.class, null);
        // Request code 2223 starts the scan, and the same code goes to ActivityResultHelper
        // together with the scanner's result.
        ScanUtil.startScan(host, 2223, null);
        Activity scanner = Backend.open(com.huawei.hms.hmsscankit.ScanStandInActivity.class,
                shadowOf(host).getNextStartedActivity());
        ((EditText) scanner.findViewById(android.R.id.edit)).setText(code);
        scanner.findViewById(android.R.id.button1).performClick();
        ActivityResultHelper.handleActivityResult(host, 2223, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
        return host;
    }

    @Test
    public void scannedCodeRouted() {
        // A shop code opens the station payment with isScan set.
        Activity host = scan("Shop_9F2C7A11");
        Intent pay = shadowOf(host).getNextStartedActivity();
        assertTrue(pay.getBooleanExtra("isScan", false));
        ScanToAddOilActivity2 a = open(ScanToAddOilActivity2.class, pay);
        Backend.await(() -> a.shopInfo != null);
        assertEquals("郑州圃田LNG加气站", a.mTvShopName.getText().toString());

        // A code with a name and phone saves a payee row that holds that phone, with 1001 as
        // payeeCarrierId.
        scan("Per_{\"N\":\"李强\",\"T\":\"13900000000\"}");
        awaitToast("保存成功");
        Map<?, ?> payee = (Map<?, ?>) Backend.rows("carrierPayee").get(0).get("CarrierPayee");
        assertEquals("13900000000", payee.get("carrierTel"));
        assertEquals("1001", String.valueOf(payee.get("payeeCarrierId")));

        // Any other text is refused with a toast that quotes it.
        scan("hello");
        awaitToast("无法识别的二维码：hello");
    }
}

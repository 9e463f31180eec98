/*
 * Opens the normal and gyt waybill detail screens and the account-record detail screen with the
 * same JSON their callers pass, then checks the texts they show. Waybill JSON comes from a
 * doSearchByForm request sent through OkGo, and record JSON comes from Backend's stored rows.
 * launch starts each screen through its own start method from a bare host and then opens the
 * intent that method produced. Shown texts are gathered by walking the window's view tree, and
 * summary values are read from the grid by their titles.
 */
package com.my.freight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.my.freight.activity.AccountRecordDetailsActivity;
import com.my.freight.activity.GytOrderDetailActivity;
import com.my.freight.activity.OrderDetailActivity;
import com.my.freight.common.util.Constant;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import shared.freight.core.base.model.DataMap;
import shared.freight.core.base.net.callback.JsonCallback;
import shared.freight.core.base.net.json.JsonUtil;
import shared.freight.core.base.net.response.ListResponseBean;

/** The waybill and account-record detail screens, fed as their callers feed them. */
@RunWith(RobolectricTestRunner.class)
public class DetailJobsTest {

    @Before
    public void login() {
        Backend.login();
    }

    @After
    public void close() {
        Backend.close();
    }

    /** The row for a waybill code as the waybill list gets it (doSearchByForm), as JSON. */
    private static String listRow(int formId, String billCode) {
        // The callback fills rows and sets done in onFinish; the one-element array gives the
        // anonymous callback a flag it can change and the await lambda can read.
        List<DataMap<String, Object>> rows = new ArrayList<>();
        boolean[] done = {false};
        HttpParams params = new HttpParams();
        params.put("start", 0);
        params.put("length", 10);
        params.put("search", billCode);
        params.put("formId", formId);
        OkGo.<ListResponseBean<List<DataMap<String, Object>>>>post("https://api.freight.example/v1/app/model/doSearchByForm")
                .params(params)
                .execute(new JsonCallback<ListResponseBean<List<DataMap<String, Object>>>>(Constant.mContext, false) {
                    @Override
                    public void onSuccess(Response<ListResponseBean<List<DataMap<String, Object>>>> response, String msg) {
                        rows.addAll(response.body().getData());
                    }

                    @Override
                    public void onFinish() {
                        done[0] = true;
                    }
                });
        Backend.await(() -> done[0]);
        // Requires exactly one matching row, so the search code must pick out a single bill.
        assertEquals(1, rows.size());
        return JsonUtil.toJson(rows.get(0));
    }

    private static String storeRow(String table, String license) {
        for (Map<String, Object> row : Backend.rows(table)) {
            if (license.equals(row.get("license"))) {
                return JsonUtil.toJson(row);
            }
        }
        // Throws with the license when no stored row carries it.
        throw new AssertionError(license);
    }

    /** Starts a screen through its own start method from a host screen. */
    private static <T extends Activity> T launch(Class<T> type, Consumer<Activity> start) {
        Activity host = Backend.open(Activity.class, null);
        start.accept(host);
        Intent intent = shadowOf(host).getNextStartedActivity();
        // Checks that the start method targeted the expected screen class before the intent is
        // opened; the looper is then idled so posted loading runs.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        T screen = Backend.open(type, intent);
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    /** The texts of the shown TextViews under a view. */
    private static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        // isShown also requires every ancestor to be visible, so text inside hidden groups is left
        // out; the walk is depth-first, and since callers compare with containsAll, the order
        // doesn't matter.
        if (v instanceof TextView && v.isShown()) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) v).getChildAt(i)));
            }
        }
        return out;
    }

    private static List<String> texts(Activity a) {
        return texts(a.getWindow().getDecorView());
    }

    /** The value shown in the summary grid under a title. */
    private static String cell(RecyclerView grid, String title) {
        for (int i = 0; i < grid.getChildCount(); i++) {
            View item = grid.getChildAt(i);
            // Only grid items that are currently attached are searched, and an absent title
            // throws, so a missing cell fails the test with its name.
            if (title.contentEquals(((TextView) item.findViewById(R.id.base_tv_node_title)).getText())) {
                return ((TextView) item.findViewById(R.id.base_tv_node_value)).getText().toString();
            }
        }
        throw new AssertionError("no cell " + title);
    }

    @Test
    public void viewNormalWaybill() {
        String row = listRow(1021111, "YD20240225003");
        OrderDetailActivity a = launch(OrderDetailActivity.class, host -> OrderDetailActivity.start(host, row));
        assertTrue(texts(a).containsAll(Arrays.asList("运单详情", "星河物流", "玉米", "运单编号：YD20240225003", "豫",
                "A12345", "普货", "本人", "卸货后上传磅单", "调度人:赵敏",
                "接单时间", "2024-02-25 08:10:00", "提货时间", "2024-02-25 11:32:45", "卸货时间", "2024-02-26 06:58:12")));
        // The goods grid's cells are read by title, and each of the two image lists must hold one
        // image.
        assertEquals("29.70", cell(a.mRvGoodsMsg, "结算数量"));
        assertEquals("15.15", cell(a.mRvGoodsMsg, "亏涨扣款"));
        assertEquals("4.35", cell(a.mRvGoodsMsg, "抹零金额"));
        assertEquals("2484.35", cell(a.mRvGoodsMsg, "运费收入"));
        assertEquals("1180.00", cell(a.mRvGoodsMsg, "支付金额"));
        assertEquals(1, a.rlvImage.getAdapter().getItemCount());
        assertEquals(1, a.rlvImage2.getAdapter().getItemCount());
    }

    @Test
    public void viewGytWaybill() {
        String row = listRow(3051012, "GYT20240226001");
        GytOrderDetailActivity a = launch(GytOrderDetailActivity.class, host -> GytOrderDetailActivity.launch(host, row));
        assertTrue(texts(a).containsAll(Arrays.asList("运单详情", "远航公司", "动力煤", "运单编号：GYT20240226001",
                "晋城沁和能源有限公司", "山西省晋城市沁水县胡底乡煤矿", "博爱县热电有限公司", "车队长:李强",
                "接单时间", "提货时间", "卸货时间", "2024-02-26 15:22:07")));
        assertEquals("33.20", cell(a.mRvGoodsMsg, "结算数量"));
        assertEquals("60.00", cell(a.mRvGoodsMsg, "亏涨扣款"));
        assertEquals("2224.00", cell(a.mRvGoodsMsg, "运费收入"));
        assertEquals("2224.00", cell(a.mRvGoodsMsg, "支付金额"));
        assertEquals(2, a.rlvImage.getAdapter().getItemCount());
        // A tolerance in percent (lossType 3) is a share of the settled quantity: 0.5% of 33.20
        // leaves 0.134 to deduct at 600.
        DataMap<String, Object> bill = JsonUtil.fromJson(row, new TypeToken<DataMap<String, Object>>() {
        }.getType());
        // The row is parsed into a DataMap, and only the Waybill entity's lossType and lossNums
        // change before the screen is launched again.
        bill.getMap("Waybill").put("lossType", 3);
        bill.getMap("Waybill").put("lossNums", 0.5);
        GytOrderDetailActivity percent = launch(GytOrderDetailActivity.class, host -> GytOrderDetailActivity.launch(host, JsonUtil.toJson(bill)));
        assertEquals("0.50%", cell(percent.mRvGoodsMsg, "认亏值"));
        // 0.134 × 600 gives the 80.40 deduction, against 60.00 with the original tolerance.
        assertEquals("80.40", cell(percent.mRvGoodsMsg, "亏涨扣款"));
    }

    private static AccountRecordDetailsActivity record(int type, String table, String license) {
        String row = storeRow(table, license);
        // Types 0, 1 and 2 produce the recharge, consume and freight bills asserted below, each
        // fed the stored row of the given table as JSON.
        return launch(AccountRecordDetailsActivity.class, host -> AccountRecordDetailsActivity.start(host, type, row));
    }

    /** Taps the waybill number and returns the screen it starts. */
    private static Intent openWaybill(AccountRecordDetailsActivity a) {
        a.value2.performClick();
        Intent[] next = {null};
        // getNextStartedActivity removes the intent it returns, so each polled result is kept in
        // the array; the screen starts only after its waybill lookup, which is why this is
        // awaited.
        Backend.await(() -> (next[0] = shadowOf(a).getNextStartedActivity()) != null);
        return next[0];
    }

    @Test
    public void viewAccountRecord() {
        AccountRecordDetailsActivity recharge = record(0, "recharge", "r801");
        assertTrue(texts(recharge).containsAll(Arrays.asList("充值账单", "河南中原燃气有限公司", "+2000.00", "交易成功",
                "LNG8800123456", "加气卡", "银行转账", "预付款", "暂无", "￥350.00", "￥2350.00")));

        AccountRecordDetailsActivity consume = record(1, "consume", "x902");
        assertTrue(texts(consume).containsAll(Arrays.asList("消费账单", "新乡东LNG加气站", "-300.00", "交易撤销", "豫",
                "A12345", "XF20240218170544", "62.500", "￥4.80/kg", "消费前余额", "￥650.00")));
        // The cancel mark is visible for this consume record, which also shows the revoked status.
        assertEquals(View.VISIBLE, consume.ivCancel.getVisibility());

        AccountRecordDetailsActivity freight = record(2, "settlement", "s703");
        assertTrue(texts(freight).containsAll(Arrays.asList("运费账单", "本人运费收入(已支付)", "+1180.00",
                "YD20240225003", "￥20.00", "2024-02-28 16:40:02", "￥8650.15")));
        // s703's waybill number opens OrderDetailActivity with the bill JSON under orderdetailmap,
        // while s702's opens GytOrderDetailActivity.
        Intent detail = openWaybill(freight);
        assertEquals(OrderDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertTrue(detail.getStringExtra("orderdetailmap").contains("\"billCode\":\"YD20240225003\""));

        AccountRecordDetailsActivity fleet = record(2, "settlement", "s702");
        assertTrue(texts(fleet).containsAll(Arrays.asList("车队长运费收入(已支付)", "+2224.00")));
        Intent gyt = openWaybill(fleet);
        assertEquals(GytOrderDetailActivity.class.getName(), gyt.getComponent().getClassName());
        assertTrue(gyt.getStringExtra("orderdetailmap").contains("\"billCode\":\"GYT20240226001\""));
    }

    @Test
    public void waybillNotFound() {
        // s701's waybill cannot be found, so the tap shows a toast and starts nothing.
        AccountRecordDetailsActivity a = record(2, "settlement", "s701");
        a.value2.performClick();
        Backend.await(() -> "未查到运单！".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(null, shadowOf(a).getNextStartedActivity());
    }
}

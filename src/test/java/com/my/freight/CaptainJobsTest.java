/*
 * Drives the fleet-captain screens through their own widgets against FreightServer, with the demo
 * carrier logged in before each test and Backend.close after it. Each test opens the captain list
 * through CaptainFlow.captains and acts by clicks, typing, popup choices and delivered results. It
 * then checks both what the screens show and the server's store rows read through Backend.rows.
 * Requests answer asynchronously, so every check that depends on a reply goes through
 * Backend.await. The last test adds a store row and removes it in a finally block.
 */
package com.my.freight;

import static com.my.freight.CaptainFlow.awaitToast;
import static com.my.freight.CaptainFlow.captains;
import static com.my.freight.CaptainFlow.choose;
import static com.my.freight.CaptainFlow.fleet;
import static com.my.freight.CaptainFlow.indexOf;
import static com.my.freight.CaptainFlow.menu;
import static com.my.freight.CaptainFlow.pickDay;
import static com.my.freight.CaptainFlow.tab;
import static com.my.freight.CaptainFlow.text;
import static com.my.freight.OrderFlow.click;
import static com.my.freight.OrderFlow.field;
import static com.my.freight.OrderFlow.row;
import static com.my.freight.OrderFlow.started;
import static com.my.freight.OrderFlow.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;

import com.huawei.hms.hmsscankit.ScanUtil;
import com.huawei.hms.ml.scan.HmsScan;
import com.my.freight.activity.BindCaptainActivity;
import com.my.freight.activity.CaptainBindDriverActivity;
import com.my.freight.activity.CaptainListActivity;
import com.my.freight.activity.CaptureOrderListActivity;
import com.my.freight.activity.GytOrderDetailActivity;
import com.my.freight.activity.OrderDetailActivity;
import com.my.freight.activity.PdfViewActivity;
import com.my.freight.adapter.GytOrderListAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import shared.freight.core.base.widget.dialog.SendMailDialog;

/** The fleet captain's screens from CaptainListActivity.launch, against FreightServer. */
@RunWith(RobolectricTestRunner.class)
public class CaptainJobsTest {

    @Before
    public void login() {
        // Stores a token for the demo carrier through the login screen before each test; the
        // list's requests are made with it.
        Backend.login();
    }

    @After
    public void close() {
        Backend.close();
    }

    /**
     * The search runs on the editor's search action, so the text is typed first and the action
     * fired after it.
     */
    static void search(CaptainListActivity a, String text) {
        type(a.searchEditext.getEtSearch(), text);
        a.searchEditext.getEtSearch().onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    @Test
    public void fleetsManagedAndJoined() {
        CaptainListActivity a = captains();
        List<Map<String, Object>> managed = fleet("payeeCarrierId");
        // The first page holds ten rows; autoLoadMore then loads pages until the list matches
        // every store relation where the demo carrier is captain.
        assertEquals(10, a.dataList.size());
        // Row text is the prefix, the driver's name, two spaces and the phone, taken from the
        // store's first managed relation.
        assertEquals("司机：" + field(managed.get(0), "CarrierPayee", "carrierName") + "  "
                + field(managed.get(0), "CarrierPayee", "carrierTel"), text(row(a.mRecyclerView, 0, R.id.captain_tv_driver)));
        assertTrue(a.mRefreshLayout.autoLoadMore());
        Backend.await(() -> a.dataList.size() == managed.size());

        search(a, "赵磊");
        Backend.await(() -> a.dataList.size() == 1);
        assertEquals("司机：赵磊  13911110001", text(row(a.mRecyclerView, 0, R.id.captain_tv_driver)));
        assertEquals("合同未签署", text(row(a.mRecyclerView, 0, R.id.captain_tv_contract_status)));

        // A refresh goes back to the first page of ten and clears the search box.
        a.mRefreshLayout.autoRefresh();
        Backend.await(() -> a.dataList.size() == 10);
        assertEquals("", a.searchEditext.getEtSearch().getText().toString());

        // The second tab lists relations where the demo carrier is the driver (carrierId side).
        tab(a.tabLayout, 1);
        Backend.await(() -> a.dataList.size() == fleet("carrierId").size());
        int li = indexOf(a, "李强");
        assertEquals("车队长：李强  13900000000", text(row(a.mRecyclerView, li, R.id.captain_tv_captain)));
        assertEquals("合同已签署", text(row(a.mRecyclerView, li, R.id.captain_tv_contract_status)));
    }

    @Test
    public void deleteCaptainRelation() {
        CaptainListActivity a = captains();
        search(a, "钱进");
        Backend.await(() -> a.dataList.size() == 1);
        // Read before deleting, so the store can be checked afterwards for any relation still
        // holding this license.
        String license = a.dataList.get(0).getAllString("license");
        click(row(a.mRecyclerView, 0, R.id.captain_tv_delete));
        assertEquals(true, a.deleteDialog.isShowing());
        click(a.deleteDialog.findViewById(R.id.base_tv_dialog_confirm));
        // After the delete confirms, the list reloads its first page of ten.
        Backend.await(() -> a.dataList.size() == 10);
        assertEquals(-1, indexOf(a, "钱进"));
        assertTrue(Backend.rows("carrierPayee").stream().noneMatch(r -> license.equals(r.get("license"))));
    }

    /**
     * Reads the served contract page directly over a URL stream as UTF-8, outside the app.
     */
    static String page(String url) throws IOException {
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Test
    public void viewAndSignPayeeContract() throws IOException {
        CaptainListActivity a = captains();
        tab(a.tabLayout, 1);
        Backend.await(() -> indexOf(a, "周涛") >= 0);
        // indexOf is recomputed at each use because a reload can move the row.
        String url = a.dataList.get(indexOf(a, "周涛")).getMap("PayeeContract").getAllString("contractUrl");
        assertEquals("签署合同", text(row(a.mRecyclerView, indexOf(a, "周涛"), R.id.captain_tv_contract)));
        click(row(a.mRecyclerView, indexOf(a, "周涛"), R.id.captain_tv_contract));
        PdfViewActivity p = started(a, PdfViewActivity.class);
        assertEquals(url, shadowOf(p.webView).getLastLoadedUrl());
        assertTrue(page(url).contains("乙方（车队长）：周涛 13922220006</p><p>甲方委托"));
        assertTrue(page(url).contains("未签署"));

        // Signing finishes the viewer with a toast. The list then reloads with the signed status,
        // and the served page gains a signed mark followed by a date.
        click(p.tvSign);
        Backend.await(p::isFinishing);
        assertEquals("签署成功", ShadowToast.getTextOfLatestToast());
        Backend.await(() -> indexOf(a, "周涛") >= 0
                && "合同已签署".equals(text(row(a.mRecyclerView, indexOf(a, "周涛"), R.id.captain_tv_contract_status))));
        assertTrue(page(url).contains("已签署 20"));

        click(row(a.mRecyclerView, indexOf(a, "周涛"), R.id.captain_tv_contract));
        PdfViewActivity view = started(a, PdfViewActivity.class);
        assertEquals(url, shadowOf(view.webView).getLastLoadedUrl());
        // Opened again after signing, the viewer loads the same URL but hides the sign button.
        assertEquals(View.GONE, view.tvSign.getVisibility());
    }

    @Test
    public void joinFleetAndAddDrivers() {
        CaptainListActivity a = captains();
        menu(a, 1);
        BindCaptainActivity b = started(a, BindCaptainActivity.class);
        type(b.etTel, "13900000003");
        click(b.findViewById(R.id.captain_tv_join));
        Backend.await(b::isFinishing);
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        // Expects the server to put the new relation first among the store's carrierPayee rows.
        assertEquals("王建国", field(Backend.rows("carrierPayee").get(0), "CarrierPayee", "payeeName"));
        Backend.settle(); // the reload the join posted answers before the other tab's list
        tab(a.tabLayout, 1);
        Backend.await(() -> indexOf(a, "王建国") >= 0);
        assertEquals("车队长：王建国  13900000003", text(row(a.mRecyclerView, indexOf(a, "王建国"), R.id.captain_tv_captain)));

        // The third menu item opens driver adding by phone; the fleet's driver list refreshes with
        // the new driver first.
        menu(a, 2);
        CaptainBindDriverActivity d = started(a, CaptainBindDriverActivity.class);
        type(d.etTel, "13900000004");
        click(d.findViewById(R.id.captain_tv_add_driver));
        Backend.await(() -> !d.drivers.isEmpty() && "刘洋".equals(d.drivers.get(0).getGroupDriver().getDriverName()));
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        assertEquals(1004L, field(Backend.rows("carrierPayee").get(0), "CarrierPayee", "carrierId"));

        // Granted before menu item 0 is used, so the scan request is the next activity started for
        // a result.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION);
        menu(a, 0);
        IntentForResult scan = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(2223, scan.requestCode);
        // Delivers a scan result carrying a person's name and phone in the form the screen reads.
        // The person is then bound as a driver under the demo carrier.
        shadowOf(a).receiveResult(scan.intent, Activity.RESULT_OK,
                new Intent().putExtra(ScanUtil.RESULT, new HmsScan("Per_{\"N\":\"陈明\",\"T\":\"13900000005\"}")));
        tab(a.tabLayout, 0);
        // The scanned driver becomes the first row of the managed tab.
        Backend.await(() -> indexOf(a, "陈明") == 0);
        assertEquals("司机：陈明  13900000005", text(row(a.mRecyclerView, 0, R.id.captain_tv_driver)));
        assertEquals(1001L, field(Backend.rows("carrierPayee").get(0), "CarrierPayee", "payeeCarrierId"));
    }

    @Test
    public void fleetDrivers() {
        CaptainListActivity a = captains();
        menu(a, 2);
        CaptainBindDriverActivity d = started(a, CaptainBindDriverActivity.class);
        List<Map<String, Object>> managed = fleet("payeeCarrierId");
        // The fleet's driver list holds one entry per managed relation, in store order, so row 1
        // matches store row 1.
        Backend.await(() -> d.drivers.size() == managed.size());
        assertEquals(field(managed.get(1), "CarrierPayee", "carrierName"), text(row(d.mRecyclerView, 1, R.id.tv_name)));
        assertEquals("  " + field(managed.get(1), "CarrierPayee", "carrierTel"), text(row(d.mRecyclerView, 1, R.id.car_telephone)));
        assertEquals("已绑定车辆0", text(row(d.mRecyclerView, 1, R.id.driver_number)));
    }

    @Test
    public void mailStatement() {
        CaptainListActivity a = captains();
        click(a.titleBar.getTvRightTwo());
        SendMailDialog d = a.sendMailDialog;
        assertTrue(d.isShowing());
        View send = d.findViewById(R.id.captain_tv_mail_send);
        // Send checks start date, end date and address in that order; each missing one shows its
        // toast and no mail row is written.
        click(send);
        assertEquals("请选择开始日期", ShadowToast.getTextOfLatestToast());
        pickDay(d.tvStart, 2024, 3, 1);
        click(send);
        assertEquals("请选择结束日期", ShadowToast.getTextOfLatestToast());
        pickDay(d.tvEnd, 2024, 3, 31);
        // The calendar's month is 1-12 here; pickDay shifts it to the picker's 0-11.
        assertEquals("2024-03-31", d.tvEnd.getText().toString());
        click(send);
        assertEquals("请输入邮箱地址", ShadowToast.getTextOfLatestToast());
        assertTrue(Backend.rows("mail").isEmpty());

        type(d.etMail, "fleet@example.com");
        click(send);
        // With every field set, the request goes out, the dialog closes and a toast names the
        // address; awaitToast waits for the reply.
        awaitToast("对账单已发送至fleet@example.com");
        assertFalse(d.isShowing());
        Map<String, Object> mail = Backend.rows("mail").get(0);
        // The picked days widen to whole days: the start at 00:00:00 and the end at 23:59:59.
        assertEquals("2024-03-01 00:00:00", field(mail, "Mail", "startTime"));
        assertEquals("2024-03-31 23:59:59", field(mail, "Mail", "endTime"));
        // The fleet's GYT waybills in the March range, newest first.
        assertEquals(Arrays.asList("GYT20240305101", "GYT20240304102", "GYT20240303103"), field(mail, "Mail", "billCodes"));
    }

    @Test
    public void fleetWaybillsByStatusAndCompany() {
        CaptainListActivity a = captains();
        menu(a, 3);
        CaptureOrderListActivity o = started(a, CaptureOrderListActivity.class);
        // The fourth menu item opens the fleet's waybills; the first tab holds one, and its badge
        // shows the same count.
        Backend.await(() -> o.orderList.size() == 1);
        assertEquals("YD20240305101", o.orderList.get(0).getMap("Waybill").getAllString("billCode"));
        assertEquals("1", text(o.tabLayout.getTabAt(0).getCustomView().findViewById(R.id.count)));

        tab(o.tabLayout, 3);
        Backend.await(() -> "YD20240303104".equals(o.orderList.get(0).getMap("Waybill").getAllString("billCode")));
        click(row(o.mRecyclerView, 0, R.id.rl_order_item));
        Intent detail = shadowOf(o).getNextStartedActivity();
        assertEquals(OrderDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The detail screen gets the row as JSON in the orderdetailmap extra.
        assertTrue(detail.getStringExtra("orderdetailmap").contains("\"billCode\":\"YD20240303104\""));

        // Choosing the company at position 1 switches the screen to GYT waybills and their own
        // adapter, which opens GytOrderDetailActivity.
        choose(o.searchEditext.getMySpinner(), 1);
        assertEquals("恒泰控股", text(o.searchEditext.getMySpinner()));
        Backend.await(() -> o.gytOrderList.size() == 1);
        assertTrue(o.mRecyclerView.getAdapter() instanceof GytOrderListAdapter);
        assertEquals("GYT20240303103", o.gytOrderList.get(0).getMap("Waybill").getAllString("billCode"));
        click(row(o.mRecyclerView, 0, R.id.rl_order_item));
        Intent gyt = shadowOf(o).getNextStartedActivity();
        assertEquals(GytOrderDetailActivity.class.getName(), gyt.getComponent().getClassName());
        assertTrue(gyt.getStringExtra("orderdetailmap").contains("\"billCode\":\"GYT20240303103\""));

        // Waiting to load: the fleet's GYT waybills of status 0 and 1 both.
        Map<String, Object> waiting = OrderFlow.addCopy("gytWaybill", "GYT20240305101", "GYT20240306104", 0);
        try {
            // The copy shares the first tab with the seeded row, newest code first.
            tab(o.tabLayout, 0);
            Backend.await(() -> TabJobsTest.codes(o.gytOrderList).equals(List.of("GYT20240306104", "GYT20240305101")));
        } finally {
            // Removed even if the wait fails, since the store outlives this test.
            Backend.rows("gytWaybill").remove(waiting);
        }
    }
}

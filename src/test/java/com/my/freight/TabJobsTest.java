/*
 * Robolectric tests for the waybill, stations and mine tabs inside a logged-in MainActivity,
 * reusing StartJobsTest's helpers and HomeJobsTest.row to reach list rows. Waybill checks read the
 * list the tab holds, orderList or gytOrderList, together with the adapter in use. A wait
 * therefore succeeds only when the company shown and the bill codes both match. Clicks are checked
 * by the screen or dialog they open, and changes to stored data by Backend's rows afterwards.
 */
package com.my.freight;

import static com.my.freight.StartJobsTest.click;
import static com.my.freight.StartJobsTest.main;
import static com.my.freight.StartJobsTest.open;
import static com.my.freight.StartJobsTest.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;

import androidx.recyclerview.widget.RecyclerView;

import com.my.freight.activity.AccountActivity;
import com.my.freight.activity.CaptainListActivity;
import com.my.freight.activity.CarManageActivity;
import com.my.freight.activity.ChargeAccountActivity2;
import com.my.freight.activity.ComplaintHistoryActivity;
import com.my.freight.activity.ContractListActivity;
import com.my.freight.activity.DriverAuthActivity;
import com.my.freight.activity.DriverBandBankActivity;
import com.my.freight.activity.GytOrderDetailActivity;
import com.my.freight.activity.GytPickUpActivity;
import com.my.freight.activity.MainActivity;
import com.my.freight.activity.OilRecordActivity;
import com.my.freight.activity.OrderDetailActivity;
import com.my.freight.activity.PickUpActivity;
import com.my.freight.activity.QRCoodActivity;
import com.my.freight.activity.ScanToAddOilActivity2;
import com.my.freight.activity.SettingActivity;
import com.my.freight.activity.WaterAccountActivity;
import com.my.freight.adapter.GytOrderListAdapter;
import com.my.freight.adapter.OrderListAdapter;
import com.my.freight.fragment.FaceMallment;
import com.my.freight.fragment.FaceMineFragment;
import com.my.freight.fragment.FaceWayBillFragment;
import com.my.freight.text.TextCarryActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import shared.freight.core.base.model.DataMap;

/** The waybill tab: its lists, rows, cancelling and QR codes; the stations tab; the mine tab. */
@RunWith(RobolectricTestRunner.class)
public class TabJobsTest {


    /** Each test starts from the seed, whatever tests before it changed. */
    @Before
    public void seed() {
        Backend.reset();
    }

    @After
    public void restore() {
        Backend.close();
        Backend.reset();
    }

    static FaceWayBillFragment waybills(MainActivity main) {
        // The click's looper idle makes the waybill tab current, so currentFragment is read after
        // it.
        click(main.findViewById(R.id.tab_waybill));
        return (FaceWayBillFragment) main.currentFragment;
    }

    static List<String> codes(List<DataMap<String, Object>> rows) {
        List<String> out = new ArrayList<>();
        for (DataMap<String, Object> row : rows) {
            // Each row is reduced to its bill code, so the order of the list can be compared with
            // List.equals.
            out.add(row.getMap("Waybill").getAllString("billCode"));
        }
        return out;
    }

    /** Waits until the tab's list shows these waybills, in this order. */
    static void shows(FaceWayBillFragment page, boolean gyt, String... billCodes) {
        // Both parts must hold. The adapter type shows which company's list is displayed, and its
        // codes must equal the given ones in order. Passing no codes waits for an empty list.
        Backend.await(() -> (gyt ? page.mRecyclerView.getAdapter() instanceof GytOrderListAdapter
                : page.mRecyclerView.getAdapter() instanceof OrderListAdapter)
                && codes(gyt ? page.gytOrderList : page.orderList).equals(List.of(billCodes)));
    }

    /** Clicks a view of the list's first row; returns the screen it starts (queue emptied). */
    static String clickRow(FaceWayBillFragment page, int id) {
        View view = HomeJobsTest.row(page.mRecyclerView, 0).findViewById(id);
        // A button hidden for this waybill's status fails here instead of being clicked anyway.
        assertEquals(View.VISIBLE, view.getVisibility());
        click(view);
        return started();
    }

    @Test
    public void waybillsByStatusCompanyAndSearch() {
        // A GYT waybill not yet confirmed (status 0) waits to load beside the confirmed one.
        OrderFlow.addCopy("gytWaybill", "GYT20240302003", "GYT20240303009", 0);
        // The two GYT waybills are expected with the newer 003 code before 002.
        FaceWayBillFragment page = waybills(main());
        // The newest open waybill is a 远航 (GYT) one, so that company comes first.
        shows(page, true, "GYT20240303009", "GYT20240302003");
        assertEquals("远航公司", page.typeSpinner.getText().toString());
        // Position 0 switches to the other company, whose first tab holds YD20240301003.
        page.typeSpinner.setItemPosition(0);
        shows(page, false, "YD20240301003");
        // Each tab index is a group of waybills reloaded on select. Indexes 1, 2 and 4 each give
        // their own codes, and within a tab the order is as loaded: 006 before 005.
        page.tabLayout.getTabAt(1).select();
        shows(page, false, "YD20240228002");
        page.tabLayout.getTabAt(2).select();
        shows(page, false, "YD20240226006", "YD20240227005");
        // Searching 小麦 on tab 2 leaves one waybill, and its row text carries the bill number.
        page.searchEditext.getEtSearch().setText("小麦");
        page.searchEditext.getEtSearch().onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        shows(page, false, "YD20240226006");
        assertTrue(FuelJobsTest.texts(HomeJobsTest.row(page.mRecyclerView, 0)).contains("运单编号：YD20240226006"));
        // The search is cleared first, so the following tabs are not filtered by it.
        page.searchEditext.getEtSearch().setText("");
        page.tabLayout.getTabAt(3).select();
        // Tab 3 is checked only for its reminder banner, so the test settles instead of waiting
        // for a list.
        Backend.settle();
        assertEquals(View.VISIBLE, page.mRlReminder.getVisibility());
        page.tabLayout.getTabAt(4).select();
        shows(page, false, "YD20240229007");
        assertEquals(View.GONE, page.mRlReminder.getVisibility());
        // Switching back to the GYT company keeps tab 4 selected, which gives its GYT waybill.
        page.typeSpinner.setItemPosition(1);
        shows(page, true, "GYT20240228005");
    }

    @Test
    public void waybillRowsOpenDetailLoadingUnloadingAndExpenses() {
        FaceWayBillFragment page = waybills(main());
        shows(page, true, "GYT20240302003");
        // clickRow also asserts visibility, so these lines check that the buttons are shown for
        // each row's status.
        assertEquals(GytOrderDetailActivity.class.getName(), clickRow(page, R.id.rl_order_item));
        assertEquals(GytPickUpActivity.class.getName(), clickRow(page, R.id.tv_pickup_order));
        page.typeSpinner.setItemPosition(0);
        shows(page, false, "YD20240301003");
        assertEquals(OrderDetailActivity.class.getName(), clickRow(page, R.id.rl_order_item));
        // Loading and unloading both open PickUpActivity. The type extra tells them apart: 1 from
        // the first tab, 2 from the second.
        click(HomeJobsTest.row(page.mRecyclerView, 0).findViewById(R.id.tv_pickup_order));
        Intent loading = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PickUpActivity.class.getName(), loading.getComponent().getClassName());
        assertEquals(1, loading.getIntExtra("type", 0));
        assertEquals(ChargeAccountActivity2.class.getName(), clickRow(page, R.id.tv_accounting_order));
        page.tabLayout.getTabAt(1).select();
        shows(page, false, "YD20240228002");
        click(HomeJobsTest.row(page.mRecyclerView, 0).findViewById(R.id.tv_pickup_order));
        Intent unloading = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PickUpActivity.class.getName(), unloading.getComponent().getClassName());
        assertEquals(2, unloading.getIntExtra("type", 0));
    }

    @Test
    public void cancelAWaybill() {
        FaceWayBillFragment page = waybills(main());
        shows(page, true, "GYT20240302003");
        page.typeSpinner.setItemPosition(0);
        shows(page, false, "YD20240301003");
        click(HomeJobsTest.row(page.mRecyclerView, 0).findViewById(R.id.tv_close_order));
        StartJobsTest.confirm(page.cancelOrderDialog);
        // After confirming, the list reloads empty, and the stored row wb3 has billStatus -1.
        shows(page, false);
        assertEquals(-1, ((Number) ((Map<?, ?>) CarFlow.storeRow("waybill", "wb3").get("Waybill")).get("billStatus")).intValue());
    }

    @Test
    public void gasPaymentAndTradeQrCodes() {
        FaceWayBillFragment page = waybills(main());
        shows(page, true, "GYT20240302003");
        // The GYT row's code button shows the trade QR dialog straight away, with no server wait.
        click(HomeJobsTest.row(page.mRecyclerView, 0).findViewById(R.id.tv_code_home));
        assertTrue(page.tradeQrDialog.isShowing());
        assertEquals("单号：GYT20240302003", page.tradeQrDialog.hintNameTv.getText().toString());
        assertTrue(page.tradeQrDialog.qrCoodImageView.getDrawable() != null);
        page.tradeQrDialog.dismiss();

        page.typeSpinner.setItemPosition(0);
        shows(page, false, "YD20240301003");
        page.tabLayout.getTabAt(1).select();
        shows(page, false, "YD20240228002");
        click(HomeJobsTest.row(page.mRecyclerView, 0).findViewById(R.id.tv_code2_home));
        // The YD pay code comes from the server, so the dialog is awaited. 600.00 is
        // YD20240228002's gas limit.
        Backend.await(() -> page.payQrDialog.isShowing());
        assertEquals("单号：YD20240228002", page.payQrDialog.hintNameTv.getText().toString());
        assertEquals("油气付款二维码", page.payQrDialog.titleNameTv.getText().toString());
        assertEquals("最高加气金额：600.00", page.payQrDialog.hintValueTv.getText().toString());
        assertTrue(page.payQrDialog.qrCoodImageView.getDrawable() != null);
        page.payQrDialog.dismiss();

        // A bill without a limit, in the same dialog, shows no limit.
        page.tabLayout.getTabAt(2).select();
        shows(page, false, "YD20240226006", "YD20240227005");
        click(HomeJobsTest.row(page.mRecyclerView, 0).findViewById(R.id.tv_code2_home));
        Backend.await(() -> page.payQrDialog.isShowing());
        assertEquals("单号：YD20240226006", page.payQrDialog.hintNameTv.getText().toString());
        // YD20240226006 has no limit, so the value line is empty rather than showing a zero
        // amount.
        assertEquals("", page.payQrDialog.hintValueTv.getText().toString());
    }

    @Test
    public void stationsTabAndItsRecords() {
        MainActivity main = main();
        click(main.findViewById(R.id.tab_mall_bill));
        FaceMallment page = (FaceMallment) main.currentFragment;
        Backend.await(() -> page.adapter.getItemCount() == 2);
        View first = HomeJobsTest.row(page.mRecyclerView, 0);
        assertTrue(FuelJobsTest.texts(first).contains("郑州圃田LNG加气站"));
        click(first);
        Intent station = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ScanToAddOilActivity2.class.getName(), station.getComponent().getClassName());
        // Clicking the first of the two seeded stations passes its shop id 11 as a string extra.
        assertEquals("11", station.getStringExtra("shopId"));

        click(page.getView().findViewById(R.id.tabs_tv_oil_record));
        // The record screen is opened from the intent the tab queued, because under Robolectric a
        // click only queues the intent.
        OilRecordActivity records = (OilRecordActivity) open(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        Backend.await(() -> records.adapter.getItemCount() == 1);
        // Tab 1 of the records loads two entries, against one on tab 0.
        records.tabLayout.getTabAt(1).select();
        Backend.await(() -> records.adapter.getItemCount() == 2);
    }

    @Test
    public void mineHeaderAndRows() {
        MainActivity main = main();
        click(main.findViewById(R.id.tab_person));
        FaceMineFragment page = (FaceMineFragment) main.currentFragment;
        // The header values come from the user info that main() waited for.
        assertEquals("张伟", page.tvNamePerson.getText().toString());
        assertEquals(Backend.PHONE, page.tvTelephonePerson.getText().toString());
        assertEquals("已认证", page.tvStatusPerson.getText().toString());
        Object[][] rows = {{R.id.iv_qr, QRCoodActivity.class}, {R.id.tv_idmsg_mine, DriverAuthActivity.class},
                {R.id.tv_mycar_mine, CarManageActivity.class}, {R.id.tv_comment_mine, ComplaintHistoryActivity.class},
                {R.id.tv_account_book, AccountActivity.class}, {R.id.tv_belong_mine, WaterAccountActivity.class},
                {R.id.tv_bank_list, DriverBandBankActivity.class}, {R.id.tv_attestation_mine, DriverAuthActivity.class},
                {R.id.tv_replace_mine, CaptainListActivity.class}, {R.id.tv_contract_packet, ContractListActivity.class},
                {R.id.tv_text_mine, TextCarryActivity.class}, {R.id.tv_setting_mine, SettingActivity.class}};
        // started() empties the queue after each click, so every check sees only the screen that
        // row started.
        for (Object[] row : rows) {
            click(page.getView().findViewById((Integer) row[0]));
            assertEquals(((Class<?>) row[1]).getName(), started());
        }
        // The car-source row starts no screen and only shows a toast.
        click(page.getView().findViewById(R.id.tv_carsource_mine));
        assertEquals("暂未开放", ShadowToast.getTextOfLatestToast());
    }
}

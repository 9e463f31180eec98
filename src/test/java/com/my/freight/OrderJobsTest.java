/*
 * Drives the order screens under Robolectric against a stub backend: taking a goods row or a plan
 * into a waybill, paging the goods list and calling the shipper, and loading, editing, unloading
 * and re-uploading a waybill. It also checks the refusals for missing input. Each test logs in
 * before it runs and closes the backend after. An event collector sits on the default EventBus in
 * between, so a test can assert the last event code posted. The static helpers goodsSource,
 * takeGoods and takePlan are also called by OrderStatusTest. Results are read back through
 * OrderFlow.bill and OrderFlow.list by form id and status.
 */
package com.my.freight;

import static com.my.freight.OrderFlow.click;
import static com.my.freight.OrderFlow.field;
import static com.my.freight.OrderFlow.json;
import static com.my.freight.OrderFlow.open;
import static com.my.freight.OrderFlow.pick;
import static com.my.freight.OrderFlow.row;
import static com.my.freight.OrderFlow.save;
import static com.my.freight.OrderFlow.started;
import static com.my.freight.OrderFlow.take;
import static com.my.freight.OrderFlow.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.my.freight.activity.GoodsSourceActivity;
import com.my.freight.activity.GytPickUpActivity;
import com.my.freight.activity.GytTakeOrderActivity;
import com.my.freight.activity.PickUpActivity;
import com.my.freight.activity.ReuploadAcvitity2;
import com.my.freight.activity.TakeOrderActivity;
import com.my.freight.common.util.Constant;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import shared.freight.core.base.model.DataMap;

/** Taking orders, the goods list, loading and unloading, against FreightServer. */
@RunWith(RobolectricTestRunner.class)
public class OrderJobsTest {

    /**
     * Collector for bus events. events.last() gives the most recent code, for example 604 after an
     * order is taken.
     */
    private final OrderFlow.Events events = new OrderFlow.Events();

    @Before
    public void login() {
        Backend.login();
        EventBus.getDefault().register(events);
    }

    @After
    public void unregister() {
        Backend.close();
        // EventBus.getDefault() is one process-wide bus, so the collector is unregistered here;
        // otherwise it would keep receiving events posted by later tests.
        EventBus.getDefault().unregister(events);
    }

    /**
     * Opens the goods list and waits until the first page has arrived, 10 rows here.
     * goodsListPagesAndCallsShipper counts on that size before it loads more.
     */
    static GoodsSourceActivity goodsSource() {
        GoodsSourceActivity s = open(GoodsSourceActivity.class, GoodsSourceActivity::start);
        Backend.await(() -> s.rows.size() == 10);
        return s;
    }

    /** Takes the goods row at position from the goods list; the new waybill's store row. */
    static Map<String, Object> takeGoods(int position) {
        GoodsSourceActivity s = goodsSource();
        // The click on the row's take button starts TakeOrderActivity. take then submits that
        // screen for the "waybill" store with no preload value, since goods orders carry none.
        click(row(s.mRecyclerView, position, R.id.tv_rob_bill));
        return take(started(s, TakeOrderActivity.class), "waybill", null);
    }

    /** Takes the first plan of the plan list (form 3020511) with a preload quantity. */
    static Map<String, Object> takePlan(String preload) {
        // The plan row is passed to GytTakeOrderActivity.start as a JSON string, so the first row
        // of form 3020511's first page of 10 is serialized here.
        String plan = json(OrderFlow.list(3020511, "start", "0", "length", "10").get(0));
        return take(open(GytTakeOrderActivity.class, h -> GytTakeOrderActivity.start(h, plan, true)), "gytWaybill", preload);
    }

    @Test
    public void takeGoodsOrder() {
        GoodsSourceActivity s = goodsSource();
        // The row is read before the click, so the plan code expected on the take screen comes
        // from the same list data.
        DataMap<String, Object> goods = s.rows.get(2);
        click(row(s.mRecyclerView, 2, R.id.tv_rob_bill));
        TakeOrderActivity t = started(s, TakeOrderActivity.class);
        assertEquals("计划号:" + goods.getMap("TmsOrder").getAllString("code"), t.tvPlan.getText().toString());
        assertEquals("玉米 | 待配240.00吨", t.tvGoods.getText().toString());
        // The truck list loads asynchronously, and pick needs it in place before it can choose an
        // entry.
        Backend.await(() -> t.truck != null);
        // Picks entry 0 of the truck chooser, then entry 3 of the trailer chooser. Each pick is
        // followed by a check of the plate the screen shows.
        pick(t, t.tvTruck, 0, "豫A66881");
        assertEquals("豫A66881", t.tvTruck.getText().toString());
        pick(t, t.tvTrailer, 3, "豫A8832挂");
        assertEquals("豫A8832挂", t.tvTrailer.getText().toString());
        Map<String, Object> bill = take(t, "waybill", null);
        assertEquals("接单成功", ShadowToast.getTextOfLatestToast());
        // 604 is the event code after a take; OrderStatusTest expects the same code after every
        // take.
        assertEquals(604, events.last());
        // Stored ids come back boxed as Long, so they are compared with long literals. An int
        // literal such as 903 would box to Integer and never equal the Long.
        assertEquals(903L, field(bill, "Waybill", "orderId"));
        assertEquals(602L, field(bill, "Waybill", "truckId"));
        assertEquals("豫A66881", field(bill, "Waybill", "truckCode"));
        assertEquals(701L, field(bill, "Waybill", "trailerId"));
        assertEquals("豫A8832挂", field(bill, "Waybill", "trailerCode"));

        // A freshly taken normal waybill has status 10, so it is looked up in form 1021111's
        // status-10 list by its bill code.
        DataMap<String, Object> shown = OrderFlow.bill(1021111, (String) field(bill, "Waybill", "billCode"), 10);
        assertEquals("玉米", shown.getMap("Waybill").getAllString("goodName"));
        assertEquals("待装货", shown.getMap("WaybillStatus").getAllString("statusName"));
        assertEquals("郸城-郑州", shown.getMap("Route").getAllString("routeName"));
    }

    @Test
    public void takeGytPlan() {
        // The preload quantity "33.5" is stored as preloadNums and is read back unchanged below.
        Map<String, Object> bill = takePlan("33.5");
        assertEquals(604, events.last());
        // A freshly taken GYT waybill has status 1 in form 3051012, unlike status 10 for normal
        // waybills.
        DataMap<String, Object> shown = OrderFlow.bill(3051012, (String) field(bill, "Waybill", "billCode"), 1);
        assertEquals("GYT", shown.getMap("Waybill").getAllString("billCode").substring(0, 3));
        assertEquals("33.5", shown.getMap("Waybill").getAllString("preloadNums"));
        assertEquals("70", shown.getMap("Waybill").getAllString("goodsPrice"));
        assertEquals("待装货", shown.getMap("Status").getAllString("statusName"));
        assertEquals("博爱县热电有限公司", shown.getMap("Contract").getAllString("purchaseName"));
    }

    @Test
    public void goodsListPagesAndCallsShipper() {
        GoodsSourceActivity s = goodsSource();
        assertEquals("计划号:JH20240301101", ((TextView) row(s.mRecyclerView, 0, R.id.tv_plan_number)).getText().toString());
        // The first autoLoadMore starts loading a second page, which brings the total to 12. A
        // further call returns false once those 12 rows are in.
        assertTrue(s.mRefreshLayout.autoLoadMore());
        Backend.await(() -> s.rows.size() == 12);
        assertFalse(s.mRefreshLayout.autoLoadMore());
        // Refreshing drops the extra page and goes back to the first 10 rows.
        s.mRefreshLayout.autoRefresh();
        Backend.await(() -> s.rows.size() == 10);

        TextView tel = (TextView) row(s.mRecyclerView, 0, R.id.tv_user_tel);
        assertEquals("137****1111", tel.getText().toString());
        // With the id number cleared, the tap on the phone must stop at the identity toast and
        // leave the dialog closed. Setting a number below lets the dialog open.
        Constant.mPreManager.setIdNumber("");
        click(tel);
        assertEquals("请先进行身份认证", ShadowToast.getTextOfLatestToast());
        assertFalse(s.goodsAdapter.dialog.isShowing());

        Constant.mPreManager.setIdNumber("410105198503121234");
        click(tel);
        assertTrue(s.goodsAdapter.dialog.isShowing());
        click(s.goodsAdapter.dialog.findViewById(R.id.base_tv_dialog_confirm));
        // Robolectric records the dial intent instead of launching it. The tel: URI carries the
        // full number, while the row shows it masked.
        Intent dial = shadowOf(s).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13700001111", dial.getDataString());
    }

    @Test
    public void loadUnloadEditAndReuploadNormalWaybill() {
        // Takes goods row 0 and keeps only the new waybill's code. Each later screen gets a fresh
        // JSON row for the current status.
        String code = (String) field(takeGoods(0), "Waybill", "billCode");
        String row = json(OrderFlow.bill(1021111, code, 10));
        // The last launch argument picks the mode, as this test uses it: 1 load, 2 unload, 3 edit.
        PickUpActivity load = open(PickUpActivity.class, h -> PickUpActivity.launch(h, row, 1));
        assertEquals("装货数量", load.tvNumsTitle.getText().toString());
        // save enters the quantity and submits. The returned screen's poundUrl is the photo that
        // must reach loadPoundImg.
        String loadPhoto = save(load, "31.5").poundUrl;

        // Loading moves the waybill from status 10 to 20, so it is now found in the status-20
        // list.
        DataMap<String, Object> loaded = OrderFlow.bill(1021111, code, 20).getMap("Waybill");
        assertEquals("31.5", loaded.getAllString("loadNums"));
        assertEquals(loadPhoto, loaded.getAllString("loadPoundImg"));
        assertFalse(loaded.getAllString("loadTime").isEmpty());

        String row2 = json(OrderFlow.bill(1021111, code, 20));
        // Edit mode starts prefilled with the stored quantity and photo. Only the quantity is
        // changed before the submit.
        PickUpActivity edit = open(PickUpActivity.class, h -> PickUpActivity.launch(h, row2, 3));
        assertEquals("31.5", edit.etNums.getText().toString());
        assertEquals(loadPhoto, edit.poundUrl);
        type(edit.etNums, "32");
        click(edit.tvSubmit);
        // The submit is asynchronous, so the test waits for the screen to finish before it reads
        // the stored value. The status stays 20.
        Backend.await(edit::isFinishing);
        assertEquals("32", OrderFlow.bill(1021111, code, 20).getMap("Waybill").getAllString("loadNums"));

        // Unloading starts from row2, the status-20 row captured before the edit.
        PickUpActivity unload = open(PickUpActivity.class, h -> PickUpActivity.launch(h, row2, 2));
        assertEquals("卸货磅单", unload.tvPhotoTitle.getText().toString());
        String unloadPhoto = save(unload, "31.8").poundUrl;
        DataMap<String, Object> unloaded = OrderFlow.bill(1021111, code, 30).getMap("Waybill");
        assertEquals("31.8", unloaded.getAllString("unloadNums"));
        assertEquals(unloadPhoto, unloaded.getAllString("unloadPoundImg"));

        String row3 = json(OrderFlow.bill(1021111, code, 30));
        // The re-upload screen keeps the unload quantity but starts with an empty poundUrl, so a
        // new photo has to be saved. Status then moves from 30 to 31.
        ReuploadAcvitity2 again = open(ReuploadAcvitity2.class, h -> ReuploadAcvitity2.launch(h, row3));
        assertEquals("31.8", again.etNums.getText().toString());
        assertEquals("", again.poundUrl);
        String newPhoto = save(again, "31.8").poundUrl;
        assertNotEquals(unloadPhoto, newPhoto);
        assertEquals(newPhoto, OrderFlow.bill(1021111, code, 31).getMap("Waybill").getAllString("unloadPoundImg"));
    }

    @Test
    public void loadAndUnloadGytWaybill() {
        // GYT statuses used below: 1 when taken, 2 when loaded, 3 when unloaded.
        String code = (String) field(takePlan("30"), "Waybill", "billCode");
        String row = json(OrderFlow.bill(3051012, code, 1));
        GytPickUpActivity load = open(GytPickUpActivity.class, h -> GytPickUpActivity.launch(h, row, 1));
        assertEquals("装货", load.titleBar.getTitleName());
        String loadPhoto = save(load, "30.2").poundUrl;
        DataMap<String, Object> loaded = OrderFlow.bill(3051012, code, 2).getMap("Waybill");
        assertEquals("30.2", loaded.getAllString("loadNums"));
        assertEquals(loadPhoto, loaded.getAllString("loadPoundImg"));

        String row2 = json(OrderFlow.bill(3051012, code, 2));
        GytPickUpActivity unload = open(GytPickUpActivity.class, h -> GytPickUpActivity.launch(h, row2, 2));
        save(unload, "30.1");
        DataMap<String, Object> unloaded = OrderFlow.bill(3051012, code, 3).getMap("Waybill");
        assertEquals("30.1", unloaded.getAllString("unloadNums"));
        // unload.poundUrl is read after save, so it is the photo that was actually submitted.
        assertEquals(unload.poundUrl, unloaded.getAllString("unloadPoundImg"));
        assertFalse(unloaded.getAllString("unloadTime").isEmpty());
    }

    @Test
    public void refusals() {
        // Uses an existing waybill found by search rather than a new one. The list row is kept for
        // the unchanged-state check at the end.
        DataMap<String, Object> bill = OrderFlow.list(1021111, "search", "YD20240301003").get(0);
        String row = json(bill);
        PickUpActivity load = open(PickUpActivity.class, h -> PickUpActivity.launch(h, row, 1));
        // Validation runs in order: first the empty quantity is refused, then, once a quantity is
        // typed, the missing load photo. The screen stays open after both.
        click(load.tvSubmit);
        assertEquals("请输入装货数量", ShadowToast.getTextOfLatestToast());
        type(load.etNums, "30");
        click(load.tvSubmit);
        assertEquals("请上传装货磅单", ShadowToast.getTextOfLatestToast());
        assertFalse(load.isFinishing());
        // The waybill map is unchanged, which shows that neither refused submit reached the
        // backend.
        assertEquals(bill.getMap("Waybill"), OrderFlow.list(1021111, "search", "YD20240301003").get(0).getMap("Waybill"));

        String plan = json(OrderFlow.list(3020511, "start", "0", "length", "10").get(1));
        GytTakeOrderActivity t = open(GytTakeOrderActivity.class, h -> GytTakeOrderActivity.start(h, plan, true));
        Backend.await(() -> t.truck != null);
        // Taking a plan without a preload quantity shows a toast, and the confirm dialog is not
        // opened.
        click(t.tvTake);
        assertEquals("请输入预装数量", ShadowToast.getTextOfLatestToast());
        assertFalse(t.confirmDialog.isShowing());
    }
}

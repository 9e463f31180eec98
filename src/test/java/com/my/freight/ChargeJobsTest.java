/*
 * Drives the expense-booking screen and the account-flow screens under Robolectric against
 * Backend, checking both what the screens show and what ends up in Backend's stored rows. Static
 * helpers start a screen from a bare host activity and wait on Backend.await for content that
 * arrives over the network. They then click, type, pick list-dialog items and feed photo results,
 * idling the main looper after each action so posted work runs before the next assertion. Stored
 * rows are read back through Backend.rows and their nested entity maps, and ChargeRulesTest reuses
 * several of these helpers statically.
 */
package com.my.freight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.my.freight.activity.ChargeAccountActivity2;
import com.my.freight.activity.CreatCarCostActivity;
import com.my.freight.activity.WaterAccountActivity;
import com.my.freight.view.ExpenseAccountView;
import com.my.freight.view.SelectImageView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import shared.freight.core.base.model.event.MessageEvent;
import shared.freight.core.base.net.json.JsonUtil;
import shared.freight.core.base.widget.dialog.ConfirmDialog;

/**
 * Booking a waybill's expenses through ChargeAccountActivity2's four pages; the account-flow
 * list: WaterAccountActivity and the vehicle costs it leads to.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2400dp")
public class ChargeJobsTest {

    /**
     * Each test runs between Backend.login here and Backend.close after it.
     */
    @Before
    public void login() {
        Backend.login();
    }

    @After
    public void close() {
        Backend.close();
    }

    /** The store row of a table, as JSON (what the waybill list passes). */
    static String row(String table, String license) {
        // Serialises the matched store row so the screen receives the same kind of JSON text its
        // launch method takes.
        return JsonUtil.toJson(storeRow(table, license));
    }

    static Map<String, Object> storeRow(String table, String license) {
        // Matches on the row's license value and takes the first hit; get() throws when no row
        // carries that license, so the test fails at the lookup rather than later.
        return Backend.rows(table).stream().filter(r -> license.equals(r.get("license"))).findFirst().get();
    }

    static Object field(String table, String license, String entity, String name) {
        // Reads one value from a nested entity map of the row, e.g. field("costBill", "wb2",
        // "TruckCostBill", "unloadAmount") reads row.TruckCostBill.unloadAmount.
        return ((Map<?, ?>) storeRow(table, license).get(entity)).get(name);
    }

    /** The stored rows of a bill's cost list. */
    static List<Map<String, Object>> stored(String table, int listId) {
        // Compares both sides as strings, so a listId stored as an Integer 3 or a Long 3 matches
        // 3, while a Double 3.0 would give "3.0" and not match.
        return Backend.rows(table).stream().filter(r -> String.valueOf(listId).equals(String.valueOf(r.get("listId"))))
                .collect(Collectors.toList());
    }

    static double num(Object v) {
        // Goes through String.valueOf so it accepts both numbers and numeric strings, e.g. "80"
        // and 80L both give 80.0; a missing value becomes "null" and throws NumberFormatException.
        return Double.parseDouble(String.valueOf(v));
    }

    /** ChargeAccountActivity2 started through launch, the bill loaded. */
    static ChargeAccountActivity2 open(String json, int switchType) {
        ChargeAccountActivity2 a = start(json, switchType);
        // The label "运单编号：" alone is five characters, so the wait only ends once a bill code has
        // been appended to it.
        Backend.await(() -> text(page(a, 0), R.id.tv_order_num).length() > 5);
        return a;
    }

    static ChargeAccountActivity2 start(String json, int switchType) {
        // The bare host only serves as the caller of launch; its next started intent is the one
        // launch built, and that intent is handed to Backend.open to create the screen.
        Activity host = Backend.open(Activity.class, null);
        ChargeAccountActivity2.launch(host, json, switchType);
        return Backend.open(ChargeAccountActivity2.class, shadowOf(host).getNextStartedActivity());
    }

    /** Shows a page through its tab; its rows loaded. */
    static View tab(ChargeAccountActivity2 a, int index) {
        TabLayout tabs = a.findViewById(R.id.tab_layout);
        tabs.getTabAt(index).select();
        // Page 0 is exempt from the row-count check, and the short-circuit keeps list from being
        // called for it; other pages wait until their adapter holds rows and their header shows a
        // bill code.
        Backend.await(() -> (index == 0 || list(a, index).getAdapter().getItemCount() > 0)
                && text(page(a, index), R.id.tv_order_num).length() > 5);
        return page(a, index);
    }

    static View page(ChargeAccountActivity2 a, int index) {
        // Reads the page's root view from the activity's fragments list, so it is null until that
        // fragment's view exists.
        return a.fragments.get(index).getView();
    }

    static RecyclerView list(ChargeAccountActivity2 a, int index) {
        return page(a, index).findViewById(R.id.rv_shipper);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static void click(View v) {
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void type(View v, String s) {
        ((EditText) v).setText(s);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The visible row views of a page's list. */
    static List<View> rows(ChargeAccountActivity2 a, int index) {
        RecyclerView rv = list(a, index);
        // Measures and lays out the list at 800 by 4000 pixels so RecyclerView attaches child
        // views for its rows without a real window drawing it; only rows that fit in that height
        // are returned.
        rv.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 800, 4000);
        List<View> out = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            // Rows with a layout height of 0 are skipped, so rows hidden that way don't count;
            // pageTotals and otherRows rely on this to count only live rows after a delete.
            out.addAll(rv.getChildAt(i).getLayoutParams().height != 0 ? List.of(rv.getChildAt(i)) : List.of());
        }
        return out;
    }

    /** Picks a choice of the latest list dialog (payment way, station, camera or album). */
    static void choose(int item) {
        // Acts on whichever list dialog was shown last, so it must follow the click that opened
        // that dialog; the looper is idled so the pick's handler runs before the caller continues.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps a photo slot, takes "从相册选择", returns a PNG from the album, waits until uploaded. */
    static void pickPhoto(Activity a, View slot, BooleanSupplier uploaded) {
        // Choice 1 of the dialog the slot opens is the album entry; the started request is then
        // checked for request code 100 before a result is fed back.
        click(slot);
        choose(1);
        ShadowActivity.IntentForResult album = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(100, album.requestCode);
        // A nanoTime suffix keeps the files from separate picks in one test distinct, and the
        // 40x30 bitmap gives the screen a real PNG to decode and upload.
        File png = new File(a.getCacheDir(), "receipt" + System.nanoTime() + ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            // A failure writing the file fails the test as an AssertionError.
            throw new AssertionError(e);
        }
        // Delivers RESULT_OK with the file's URI through the same intent the screen started, as
        // the album would; upload completion is then awaited through the caller's predicate.
        shadowOf(a).receiveResult(album.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        Backend.await(uploaded);
    }

    /** The uploaded photo URL a row's photo slot shows. */
    static String slot(ChargeAccountActivity2 a, int page, int row, int slotId) {
        // Reads the slot's path on the given row of a page; after the upload it holds the server
        // URL, which callers check for "/files/".
        return ((SelectImageView) rows(a, page).get(row).findViewById(slotId)).getLocalPath();
    }

    static Dialog shownConfirm() {
        // Only ConfirmDialog instances that are still showing count, so a dismissed result dialog
        // from an earlier submit is not picked up; null means none is showing yet.
        return ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof ConfirmDialog && d.isShowing())
                .findFirst().orElse(null);
    }

    static void submit(View page) {
        click(page.findViewById(R.id.tv_sure));
    }

    /** Waits for the result dialog of a submit and presses one of its buttons. */
    static void answer(int button) {
        // Waits because the result dialog appears only after the submit's request returns.
        Backend.await(() -> shownConfirm() != null);
        click(shownConfirm().findViewById(button));
    }

    static void refused(View page, String message) {
        submit(page);
        // Nothing is awaited, so the refusal toast has to appear during the click and the looper
        // idle that follows it.
        assertEquals(message, ShadowToast.getTextOfLatestToast());
    }

    /**
     * Collects the codes of MessageEvents posted on EventBus while an instance is registered.
     */
    public static class Events {
        final List<Integer> codes = new ArrayList<>();

        @Subscribe
        public void on(MessageEvent e) {
            codes.add(e.getCode());
        }
    }

    /**
     * Books the summary page of wb2: typing 80 into the unload amount moves the grand total from
     * 870.00 to 950.00, the same 950 that the first submit stores as totalAmount.
     */
    @Test
    public void summaryPage() {
        ChargeAccountActivity2 a = open(row("waybill", "wb2"), 0);
        View p = page(a, 0);
        assertEquals("运单编号：YD20240228002", text(p, R.id.tv_order_num));
        assertEquals("豫", text(p, R.id.tv_first_car_code));
        assertEquals("120.00", text(p, R.id.tv_value1));
        assertEquals("600.00", text(p, R.id.tv_value2));
        assertEquals("50.00", text(p, R.id.tv_value3));
        assertEquals("870.00", text(p, R.id.tv_all_price));

        ExpenseAccountView unload = p.findViewById(R.id.eav_view_2);
        type(unload.findViewById(R.id.charge_et_expense_amount), "80");
        assertEquals("950.00", text(p, R.id.tv_all_price));
        // Ready once the unload view's kept bean holds a CostInvoice string, which must then be a
        // URL under the backend's /files/ path and is stored as unloadAmountInvoice.
        pickPhoto(a, unload.findViewById(R.id.charge_iv_expense_photo),
                () -> !unload.getKeepBean().getAllString("CostInvoice").isEmpty());
        String url = unload.getKeepBean().getAllString("CostInvoice");
        assertTrue(url, url.startsWith(Backend.server().url() + "/files/"));
        type(p.findViewById(R.id.rv_desc_number).findViewById(R.id.charge_et_row_value), "卸货雨天加班");

        submit(p);
        answer(R.id.base_tv_dialog_cancel); // 下一项: the next tab
        // The cancel button moves the pager to index 1, and the bill is already saved at that
        // point, as the stored fields below show.
        assertEquals(1, a.vpCarrydetail.getCurrentItem());
        assertEquals("80", field("costBill", "wb2", "TruckCostBill", "unloadAmount"));
        assertEquals(url, field("costBill", "wb2", "TruckCostBill", "unloadAmountInvoice"));
        assertEquals("卸货雨天加班", field("costBill", "wb2", "TruckCostBill", "costDesc"));
        assertEquals(950.0, num(field("costBill", "wb2", "TruckCostBill", "totalAmount")), 0.001);

        Events events = new Events();
        // Registered only around the second submit so only its events are caught;
        // EventBus.getDefault is process-wide, so unregistering before the asserts keeps the
        // subscriber out of later tests.
        EventBus.getDefault().register(events);
        tab(a, 0);
        submit(page(a, 0));
        answer(R.id.base_tv_dialog_confirm); // 记账完成: done, the account refreshes
        EventBus.getDefault().unregister(events);
        // The confirm button posts a MessageEvent with code 630 and finishes the screen.
        assertTrue(events.codes.contains(630));
        assertTrue(a.isFinishing());
    }

    /**
     * The natural-gas page refuses submits in a fixed order, each refusal naming the next missing
     * field: payment way, station, gas amount, quantity, then mileage.
     */
    @Test
    public void naturalGasRows() {
        ChargeAccountActivity2 a = open(row("waybill", "wb3"), 0);
        View p = tab(a, 1);
        View r = rows(a, 1).get(0);
        refused(p, "请选择支付方式");
        click(r.findViewById(R.id.charge_tv_pay_type));
        choose(1);
        // The row view is looked up again after each choice so later lookups use the row that is
        // currently laid out.
        r = rows(a, 1).get(0);
        assertEquals("加注站支付", text(r, R.id.charge_tv_pay_type));
        refused(p, "请选择加注站");
        click(r.findViewById(R.id.charge_tv_shop));
        choose(0);
        r = rows(a, 1).get(0);
        assertEquals("郑州圃田LNG加气站", text(r, R.id.charge_tv_shop));
        refused(p, "请输入燃气费用");
        type(r.findViewById(R.id.charge_et_lng_amount), "300.5");
        // The page total follows the typed amount, so 300.5 shows as 300.50.
        assertEquals("300.50", text(p, R.id.tv_all_price));
        refused(p, "请输入加注数量");
        type(r.findViewById(R.id.charge_et_lng_number), "61.2");
        refused(p, "请输入仪表盘里程");
        type(r.findViewById(R.id.charge_et_mileage), "153000");
        // Both the invoice photo and the mileage photo are uploaded before the submit, which goes
        // through once every field above is filled.
        pickPhoto(a, r.findViewById(R.id.charge_siv_invoice).findViewById(R.id.iv_img1),
                () -> slot(a, 1, 0, R.id.charge_siv_invoice).contains("/files/"));
        pickPhoto(a, rows(a, 1).get(0).findViewById(R.id.charge_siv_mileage).findViewById(R.id.iv_img1),
                () -> slot(a, 1, 0, R.id.charge_siv_mileage).contains("/files/"));

        submit(p);
        // Waits for the result dialog without answering it; by then the bill and its rows are
        // saved.
        Backend.await(() -> shownConfirm() != null);
        assertEquals(300.5, num(field("costBill", "wb3", "TruckCostBill", "lngAmount")), 0.001);
        // The bill's listId 3 links it to the costLng rows saved with listId 3, the first of which
        // holds the chosen station, the mileage and both photo URLs.
        assertEquals(3L, field("costBill", "wb3", "TruckCostBill", "listId"));
        Map<String, Object> saved = stored("costLng", 3).get(0);
        assertEquals(11.0, num(saved.get("shopId")), 0);
        assertEquals(153000.0, num(saved.get("mileageNum")), 0);
        assertTrue(String.valueOf(saved.get("lngInvoice")).contains("/files/"));
        assertTrue(String.valueOf(saved.get("mileageUrl")).contains("/files/"));
    }

    /**
     * Uses the gyt waybill gy2 with switchType 1 and books two road-and-bridge rows with different
     * payment ways: 45 + 12.5 gives the page total 57.50.
     */
    @Test
    public void roadAndBridgeRows() {
        ChargeAccountActivity2 a = open(row("gytWaybill", "gy2"), 1);
        View p = tab(a, 2);
        refused(p, "请选择支付方式");
        View r = rows(a, 2).get(0);
        click(r.findViewById(R.id.charge_tv_pay_type));
        choose(0);
        refused(p, "请输入金额");
        type(rows(a, 2).get(0).findViewById(R.id.charge_et_etc_amount), "45");
        // ll_add appends a second row, which then sits at index 1.
        click(p.findViewById(R.id.ll_add));
        r = rows(a, 2).get(1);
        click(r.findViewById(R.id.charge_tv_pay_type));
        choose(1);
        type(rows(a, 2).get(1).findViewById(R.id.charge_et_etc_amount), "12.5");
        assertEquals("57.50", text(p, R.id.tv_all_price));
        pickPhoto(a, rows(a, 2).get(1).findViewById(R.id.charge_siv_invoice).findViewById(R.id.iv_img1),
                () -> slot(a, 2, 1, R.id.charge_siv_invoice).contains("/files/"));

        submit(p);
        answer(R.id.base_tv_dialog_cancel); // 下一项: the next tab
        // From page 2, the cancel button moves the pager on to page 3.
        assertEquals(3, a.vpCarrydetail.getCurrentItem());
        assertEquals(57.5, num(field("costBill", "gy2", "TruckCostBill", "etcAmount")), 0.001);
        assertEquals(2L, num(field("costBill", "gy2", "TruckCostBill", "platformType")), 0);
        assertEquals("山西省晋城市沁水县胡底乡煤矿", field("costBill", "gy2", "Waybill", "loadAddress"));
        // Both rows are stored under the bill's listId 4, and the waybill's load address is saved
        // along with the bill.
        assertEquals(2, stored("costEtc", 4).size());
    }

    /**
     * The other-expense page refuses a missing name before a missing amount; deleting the second
     * row drops the total from 20 + 30 = 50.00 back to 20.00, and only the remaining row is
     * stored.
     */
    @Test
    public void otherRows() {
        ChargeAccountActivity2 a = open(row("waybill", "wb3"), 0);
        View p = tab(a, 3);
        refused(p, "请输入开支名称");
        View r = rows(a, 3).get(0);
        type(r.findViewById(R.id.rv_name).findViewById(R.id.charge_et_row_value), "过磅费");
        refused(p, "请输入金额");
        type(r.findViewById(R.id.rv_other_amount).findViewById(R.id.charge_et_row_value), "20");
        click(p.findViewById(R.id.ll_add));
        View second = rows(a, 3).get(1);
        type(second.findViewById(R.id.rv_name).findViewById(R.id.charge_et_row_value), "洗车");
        type(second.findViewById(R.id.rv_other_amount).findViewById(R.id.charge_et_row_value), "30");
        assertEquals("50.00", text(p, R.id.tv_all_price));
        // tv_unbind_plan removes the row it sits on, after which rows() finds a single live row.
        click(second.findViewById(R.id.tv_unbind_plan));
        assertEquals(1, rows(a, 3).size());
        assertEquals("20.00", text(p, R.id.tv_all_price));
        pickPhoto(a, rows(a, 3).get(0).findViewById(R.id.siv_select_image).findViewById(R.id.iv_img1),
                () -> slot(a, 3, 0, R.id.siv_select_image).contains("/files/"));

        submit(p);
        answer(R.id.base_tv_dialog_confirm); // 确定: done
        // The stored otherAmount is the 20 of the one remaining row.
        assertTrue(a.isFinishing());
        assertEquals(20.0, num(field("costBill", "wb3", "TruckCostBill", "otherAmount")), 0.001);
        List<Map<String, Object>> items = stored("costItem", 3);
        assertEquals(1, items.size());
        assertEquals("过磅费", items.get(0).get("itemName"));
        assertTrue(String.valueOf(items.get(0).get("itemInvoice")).contains("/files/"));
    }

    /**
     * Waits until at least three flow rows are laid out, since row() only searches attached
     * children.
     */
    static WaterAccountActivity openList() {
        Activity host = Backend.open(Activity.class, null);
        WaterAccountActivity.start(host);
        WaterAccountActivity a = Backend.open(WaterAccountActivity.class,
                shadowOf(host).getNextStartedActivity());
        Backend.await(() -> list(a).getChildCount() >= 3);
        return a;
    }

    static RecyclerView list(WaterAccountActivity a) {
        return a.findViewById(R.id.charge_rv_water);
    }

    /** The row whose record code is shown as given. */
    static View row(WaterAccountActivity a, String code) {
        RecyclerView rv = list(a);
        // Matches the role-name text exactly, including the "  /  " prefix placed before the code;
        // get() throws if no attached row shows that code.
        return IntStream.range(0, rv.getChildCount()).mapToObj(rv::getChildAt)
                .filter(v -> text(v, R.id.tv_role_name).equals("  /  " + code)).findFirst().get();
    }

    /** Taps a row and opens the vehicle-cost screen it starts. */
    static CreatCarCostActivity tap(WaterAccountActivity a, View row) {
        click(row);
        Intent intent = shadowOf(a).getNextStartedActivity();
        CreatCarCostActivity c = Backend.open(CreatCarCostActivity.class, intent);
        // The screen counts as loaded once its car list is non-empty and either costTypes or
        // editData is set; tap serves both for a new cost and for an existing one.
        Backend.await(() -> !c.carList.isEmpty() && (c.costTypes != null || c.editData != null));
        return c;
    }

    static void refused(CreatCarCostActivity c, String message) {
        // Same pattern as the page version: the submit button's click must leave this message as
        // the latest toast.
        click(c.tvSure);
        assertEquals(message, ShadowToast.getTextOfLatestToast());
    }

    /** The flow record of a vehicle cost. */
    static Map<?, ?> flow(String costLicense) {
        // Looks inside each driverAccount row's DriverAccountRecord map for the record whose
        // costLicense is the cost's license; get() throws if none matches.
        return (Map<?, ?>) Backend.rows("driverAccount").stream().map(r -> r.get("DriverAccountRecord"))
                .filter(r -> costLicense.equals(((Map<?, ?>) r).get("costLicense"))).findFirst().get();
    }

    /**
     * A flow row that is already linked to a vehicle cost opens the cost screen with isedit set
     * and that cost's JSON; another row opens it with isedit false and the account row's JSON.
     */
    @Test
    public void accountFlowList() {
        WaterAccountActivity a = openList();
        View r = row(a, "LS20240305003");
        assertEquals("星河物流", text(r, R.id.tv_department_name));
        assertEquals("交易类型：车辆费用", text(r, R.id.tv_user_name));
        assertEquals("金额：1000", text(r, R.id.tv_people_tel));
        assertEquals("支付方式：账户扣款", text(r, R.id.tv_login_name2));
        assertEquals("银行流水号：6222020200114455", text(row(a, "LS20240302002"), R.id.tv_job_code2));

        click(r);
        Intent edit = shadowOf(a).getNextStartedActivity();
        // getBooleanExtra's default is false here and true in the second case, so each assertion
        // passes only when the isedit extra is actually present with the expected value.
        assertTrue(edit.getBooleanExtra("isedit", false));
        assertTrue(edit.getStringExtra("costMap").contains("\"license\":\"tc1\""));
        click(row(a, "LS20240301001"));
        Intent create = shadowOf(a).getNextStartedActivity();
        assertFalse(create.getBooleanExtra("isedit", true));
        assertTrue(create.getStringExtra("accountHashMap").contains("星河物流"));
    }

    /**
     * Creates a vehicle cost from an account row, then edits it through its new flow row; the
     * flow's advanceAfterAmount is 1549.5 after 450.50 is booked and 1500 after the cost becomes
     * 500.00, both adding up to 2000.
     */
    @Test
    public void addAndEditVehicleCost() {
        WaterAccountActivity a = openList();
        int before = Backend.rows("truckCost").size();
        CreatCarCostActivity c = tap(a, row(a, "LS20240302002"));
        assertEquals("远航公司", c.tcvChargeType.getTitlevalueView().getText().toString());
        refused(c, "请选择费用类型");
        click(c.tcvCostType.getTitlevalueView());
        // Two picks in a row: the second acts on whichever list dialog is the latest after the
        // first, and the shown cost type is checked afterwards.
        choose(0);
        choose(1);
        assertEquals("工时维修", c.tcvCostType.getTitlevalueView().getText().toString());
        refused(c, "请选择车辆");
        click(c.tcvSelectCar.getTitlevalueView());
        choose(0);
        refused(c, "请输入配件费用");
        type(c.rvPartCostNumber.findViewById(R.id.charge_et_row_value), "300");
        refused(c, "请输入工时费用");
        type(c.rvManhourFeeNumber.findViewById(R.id.charge_et_row_value), "150.5");
        // 300 + 150.5, shown with two decimals.
        assertEquals("450.50", c.tvAllPrice.getText().toString());
        type(c.rvServiceStation.findViewById(R.id.charge_et_row_value), "郑州东服务站");
        pickPhoto(c, c.ivImageInvoice, () -> c.invoiceImageUrl.contains("/files/"));
        click(c.tvSure);
        Backend.await(c::isFinishing);

        assertEquals(before + 1, Backend.rows("truckCost").size());
        // The first truckCost row is taken as the one just created, and its license is used to
        // find both the cost and its flow record.
        Map<String, Object> cost = Backend.rows("truckCost").get(0);
        String license = (String) cost.get("license");
        assertEquals(12.0, num(field("truckCost", license, "TruckCost", "typeId")), 0);
        assertEquals(2.0, num(field("truckCost", license, "TruckCost", "logisticsId")), 0);
        assertEquals("郑州东服务站", field("truckCost", license, "TruckCost", "serviceStation"));
        assertEquals(1549.5, num(flow(license).get("advanceAfterAmount")), 0.001);
        Backend.await(() -> list(a).getChildCount() == 4); // event 630 reloads the flow

        String code = (String) flow(license).get("recodeCode");
        // The new flow record's code locates its row in the reloaded list, and tapping that row
        // opens the same cost again.
        CreatCarCostActivity e = tap(a, row(a, code));
        Backend.await(() -> "工时维修".contentEquals(e.tcvCostType.getTitlevalueView().getText())
                && "豫A12345".contentEquals(e.tcvSelectCar.getTitlevalueView().getText()));
        assertEquals("修改车辆费用", e.titleBar.getTitleName());
        assertFalse(e.tcvChargeType.getTitlevalueView().isEnabled());
        // The saved amounts are reloaded, so the total is again 300 + 150.5; raising the labour
        // fee to 200 gives 300 + 200 = 500.00.
        assertEquals("450.50", e.tvAllPrice.getText().toString());
        type(e.rvManhourFeeNumber.findViewById(R.id.charge_et_row_value), "200");
        assertEquals("500.00", e.tvAllPrice.getText().toString());
        click(e.tvSure);
        Backend.await(e::isFinishing);
        // Saving an edit keeps the row count unchanged and rewrites costAmount as the string
        // "500.00".
        assertEquals(before + 1, Backend.rows("truckCost").size());
        assertEquals("500.00", field("truckCost", license, "TruckCost", "costAmount"));
        assertEquals(1500.0, num(flow(license).get("advanceAfterAmount")), 0.001);
    }
}

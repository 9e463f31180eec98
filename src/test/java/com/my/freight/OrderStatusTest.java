/*
 * Walks a normal waybill and a GYT waybill through every status step. After each step it checks
 * the status code and name, which waybill tab lists the bill, the last bus event and the
 * load/unload button the list adapter renders. check() bundles those assertions and returns the
 * row as JSON, so the next screen is launched from the current state. A tab is found by querying
 * the list once per tab with that tab's billStatus values. Further tests place existing waybills
 * under their tabs and rebind a recycled GYT holder to make sure nothing is left over from the
 * previous row.
 */
package com.my.freight;

import static com.my.freight.OrderFlow.click;
import static com.my.freight.OrderFlow.field;
import static com.my.freight.OrderFlow.json;
import static com.my.freight.OrderFlow.open;
import static com.my.freight.OrderFlow.save;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lzy.okgo.model.HttpParams;
import com.my.freight.activity.GytPickUpActivity;
import com.my.freight.activity.PickUpActivity;
import com.my.freight.activity.ReuploadAcvitity2;
import com.my.freight.adapter.GytOrderListAdapter;
import com.my.freight.adapter.OrderListAdapter;
import com.my.freight.common.util.Constant;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import shared.freight.core.base.model.DataMap;

/**
 * Waybill statuses from taking to unloading: after each step the status, its name, the waybill
 * tab that lists it (the billStatus groups the waybill tab sends), the event posted and the row's
 * load/unload button.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderStatusTest {

    /**
     * One inner array per tab, in tab order. For example, status 30 falls in tab 2 and negative
     * statuses in tab 4.
     */
    private static final int[][] NORMAL_TABS = {{10}, {20}, {30, 31, 40, 50, 51, 53}, {52, 60, 61, 62, 63}, {-1, -2, -3, -4}};
    /**
     * For example, GYT status 1 lies in tab 0, status 3 in tab 2 and status -1 in tab 4.
     */
    private static final int[][] GYT_TABS = {{0, 1}, {2}, {3, 4, 5, 31}, {6, 7, 8, 9, 10, 11}, {-1, -2, -3, -4, -5, 98, 99}};

    private final OrderFlow.Events events = new OrderFlow.Events();

    @Before
    public void login() {
        Backend.login();
        EventBus.getDefault().register(events);
    }

    @After
    public void unregister() {
        Backend.close();
        EventBus.getDefault().unregister(events);
    }

    /** The tab whose list holds the bill, -1 if none. */
    private static int tab(int formId, int[][] tabs, String code) {
        // Tabs are queried in order and the first non-empty result wins, so a code listed under
        // two tabs yields the lower index.
        for (int i = 0; i < tabs.length; i++) {
            // Fresh params for each tab, so the statuses of an earlier tab are not sent again.
            HttpParams p = new HttpParams();
            p.put("formId", formId);
            p.put("search", code);
            for (int status : tabs[i]) {
                // put with false appends instead of replacing, so every status of the tab is sent
                // as a repeated billStatus parameter.
                p.put("billStatus", status, false);
            }
            if (!OrderFlow.list(p).isEmpty()) {
                return i;
            }
        }
        return -1;
    }

    /** The load/unload button text the list adapter shows for a row ("" when hidden). */
    private static String pickupButton(DataMap<String, Object> row, boolean gyt) {
        List<DataMap<String, Object>> rows = Collections.singletonList(row);
        // A one-row adapter of the right kind renders just this row, exactly as the list would
        // show it.
        RecyclerView.Adapter adapter = gyt ? new GytOrderListAdapter(Constant.mContext, rows) : new OrderListAdapter(Constant.mContext, rows);
        // The FrameLayout only serves as the parent for inflation; view type 0 is the single row
        // layout.
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(Constant.mContext), 0);
        adapter.onBindViewHolder(holder, 0);
        TextView button = holder.itemView.findViewById(R.id.tv_pickup_order);
        // A hidden button counts as "". That lets check() expect no button for normal status 31
        // and GYT status 3.
        return button.getVisibility() == View.VISIBLE ? button.getText().toString() : "";
    }

    /** Checks the bill after a step; its list row as JSON for the next step. */
    private String check(boolean gyt, String code, int status, String name, int tab, int event, String button) {
        int formId = gyt ? 3051012 : 1021111;
        DataMap<String, Object> row = OrderFlow.bill(formId, code, status);
        assertEquals(name, row.getMap(gyt ? "Status" : "WaybillStatus").getAllString("statusName"));
        // Asserts the tab index from tab(); -1 there would mean no tab lists the bill.
        assertEquals(tab, tab(formId, gyt ? GYT_TABS : NORMAL_TABS, code));
        assertEquals(event, events.last());
        assertEquals(button, pickupButton(row, gyt));
        return json(row);
    }

    @Test
    public void normalWaybill_takeLoadEditUnloadReupload() {
        // Takes goods row 4 through the same helper that OrderJobsTest uses.
        String code = (String) field(OrderJobsTest.takeGoods(4), "Waybill", "billCode");
        String row = check(false, code, 10, "待装货", 0, 604, "装货");
        save(open(PickUpActivity.class, h -> PickUpActivity.launch(h, row, 1)), "20");
        String loaded = check(false, code, 20, "待卸货", 1, 605, "卸货");
        PickUpActivity edit = open(PickUpActivity.class, h -> PickUpActivity.launch(h, loaded, 3));
        // Submitting the edit unchanged keeps status 20 but posts event 607.
        click(edit.tvSubmit);
        Backend.await(edit::isFinishing);
        check(false, code, 20, "待卸货", 1, 607, "卸货");
        // Unloading is launched from `loaded`, the status-20 row captured before the edit.
        save(open(PickUpActivity.class, h -> PickUpActivity.launch(h, loaded, 2)), "19.9");
        // Unloading gives status 30 and the re-upload button. After the re-upload, status 31 keeps
        // the bill in tab 2 with the button hidden.
        String unloaded = check(false, code, 30, "待审核", 2, 606, "重新上传");
        save(open(ReuploadAcvitity2.class, h -> ReuploadAcvitity2.launch(h, unloaded)), "19.9");
        check(false, code, 31, "待复核", 2, 607, "");
    }

    @Test
    public void gytWaybill_takeLoadEditUnload() {
        String code = (String) field(OrderJobsTest.takePlan("25"), "Waybill", "billCode");
        String row = check(true, code, 1, "待装货", 0, 604, "装货");
        save(open(GytPickUpActivity.class, h -> GytPickUpActivity.launch(h, row, 1)), "25.3");
        String loaded = check(true, code, 2, "待卸货", 1, 605, "卸货");
        // "修改" on a loaded GYT waybill opens the load again: the status stays.
        GytPickUpActivity edit = open(GytPickUpActivity.class, h -> GytPickUpActivity.launch(h, loaded, 1));
        assertEquals("修改装货信息", edit.titleBar.getTitleName());
        click(edit.tvSubmit);
        Backend.await(edit::isFinishing);
        check(true, code, 2, "待卸货", 1, 607, "卸货");
        save(open(GytPickUpActivity.class, h -> GytPickUpActivity.launch(h, loaded, 2)), "25.1");
        // Unlike a normal waybill at status 30, an unloaded GYT waybill at status 3 shows no
        // button.
        check(true, code, 3, "待审核", 2, 606, "");
    }

    @Test
    public void seededStatusesListUnderTheirTabs() {
        assertEquals(2, tab(1021111, NORMAL_TABS, "YD20240226006"));
        assertEquals(4, tab(1021111, NORMAL_TABS, "YD20240229007"));
        assertEquals(0, tab(3051012, GYT_TABS, "GYT20240302003"));
        assertEquals(4, tab(3051012, GYT_TABS, "GYT20240228005"));
        // Numbers the app reads back from its maps come as "1021111.0", "0.0".
        assertEquals(1, OrderFlow.list(1021111, "formId", "1021111.0", "start", "0.0", "search", "YD20240227005").size());
    }

    @Test
    public void gytRowBoundAgainShowsOnlyTheNewRow() {
        DataMap<String, Object> open = OrderFlow.bill(3051012, "GYT20240302003", 1);
        DataMap<String, Object> cancelled = OrderFlow.bill(3051012, "GYT20240228005", -1);
        // Clearing the plate forces the rebind to blank both plate views, instead of keeping "豫"
        // from the first row.
        cancelled.getMap("Waybill").put("truckCode", "");
        GytOrderListAdapter adapter = new GytOrderListAdapter(Constant.mContext, Arrays.asList(open, cancelled));
        GytOrderListAdapter.OrderViewHolder holder = (GytOrderListAdapter.OrderViewHolder) adapter.onCreateViewHolder(new FrameLayout(Constant.mContext), 0);
        // Buttons are hidden for the first bind and shown again before the second, so the recycled
        // holder must make them visible again.
        adapter.setHideButtons(true);
        adapter.onBindViewHolder(holder, 0);
        assertEquals("豫", holder.tvFirstCarCode.getText().toString());
        assertEquals(View.GONE, holder.tvAccountingOrder.getVisibility());
        // The same holder, recycled for a cancelled row without a plate once buttons show again.
        adapter.setHideButtons(false);
        adapter.onBindViewHolder(holder, 1);
        // The two plate parts are joined, so one check proves both are empty.
        assertEquals("", holder.tvFirstCarCode.getText().toString() + holder.tvCarCode.getText());
        assertEquals("焦炭", holder.tvMaterialName.getText().toString());
        assertEquals(View.VISIBLE, holder.tvAccountingOrder.getVisibility());
        assertEquals(View.VISIBLE, holder.tvQrCode.getVisibility());
    }
}

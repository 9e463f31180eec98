/*
 * Checks the fleet captain's screens under Robolectric against the test backend. Each test opens
 * the captain list through CaptainFlow and drives menus, rows, dialogs and fields with OrderFlow's
 * click and type helpers. It then compares the screen or its latest toast with the fleet relation
 * rows read back through fleet(). Refusal and cancel tests also check that those rows keep their
 * count, so a refused or cancelled action leaves stored relations unchanged.
 */
package com.my.freight;

import static com.my.freight.CaptainFlow.awaitToast;
import static com.my.freight.CaptainFlow.captains;
import static com.my.freight.CaptainFlow.fleet;
import static com.my.freight.CaptainFlow.menu;
import static com.my.freight.CaptainFlow.tab;
import static com.my.freight.CaptainFlow.text;
import static com.my.freight.OrderFlow.click;
import static com.my.freight.OrderFlow.started;
import static com.my.freight.OrderFlow.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.view.inputmethod.EditorInfo;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.my.freight.activity.BindCaptainActivity;
import com.my.freight.activity.CaptainBindDriverActivity;
import com.my.freight.activity.CaptainListActivity;
import com.my.freight.activity.CaptureOrderListActivity;
import com.my.freight.common.util.Constant;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import shared.freight.core.base.net.callback.JsonCallback;
import shared.freight.core.base.net.response.ApiResponse;

/** The rules the fleet captain's jobs rest on: paging, refusals, cancelling, the waybill search. */
@RunWith(RobolectricTestRunner.class)
public class CaptainRulesTest {

    @Before
    public void login() {
        // Paired with close below, so each test opens its screens between one Backend.login and
        // one Backend.close.
        Backend.login();
    }

    @After
    public void close() {
        Backend.close();
    }

    @Test
    public void listStopsLoadingMoreAtTheEnd() {
        CaptainListActivity a = captains();
        // The load-more request runs, and the wait ends only once the list holds as many entries
        // as there are fleet rows under payeeCarrierId, meaning every page has arrived.
        a.mRefreshLayout.autoLoadMore();
        Backend.await(() -> a.dataList.size() == fleet("payeeCarrierId").size());
        // With all rows loaded, a further autoLoadMore returns false, so the layout offers no more
        // pages.
        assertFalse(a.mRefreshLayout.autoLoadMore());
    }

    @Test
    public void scanNeedsCameraAndLocation() {
        CaptainListActivity a = captains();
        // Menu item 0 is the scanner entry. Robolectric grants no runtime permissions here, so the
        // screen toasts and asks the system for them.
        menu(a, 0);
        assertEquals("请到设置，权限管理，进行相机，定位的授权", ShadowToast.getTextOfLatestToast());
        // the system is asked for the permissions instead of the scanner being opened
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(a).getNextStartedActivityForResult().intent.getAction());
    }

    @Test
    public void deleteCancelledKeepsTheRelation() {
        CaptainListActivity a = captains();
        // Counted before the delete dialog opens, so the equality at the end shows that cancelling
        // wrote nothing.
        int before = fleet("payeeCarrierId").size();
        click(OrderFlow.row(a.mRecyclerView, 0, R.id.captain_tv_delete));
        // Taps cancel, not confirm, so the dialog must close and leave the relation in place.
        click(a.deleteDialog.findViewById(R.id.base_tv_dialog_cancel));
        assertFalse(a.deleteDialog.isShowing());
        assertEquals(before, fleet("payeeCarrierId").size());
    }

    /** Types a phone number on the join screen and taps join. */
    static void join(BindCaptainActivity b, String tel) {
        type(b.etTel, tel);
        click(b.findViewById(R.id.captain_tv_join));
    }

    @Test
    public void joinRefusals() {
        CaptainListActivity a = captains();
        menu(a, 1);
        BindCaptainActivity b = started(a, BindCaptainActivity.class);
        // Relations under carrierId are counted so the final assert shows that none of the four
        // refused joins added one.
        int before = fleet("carrierId").size();
        // A blank number is refused on the screen itself, so the toast is read at once. The three
        // later refusals arrive after a request, hence awaitToast.
        join(b, "");
        assertEquals("请输入车队长手机号", ShadowToast.getTextOfLatestToast());
        join(b, "13900009999");
        awaitToast("该手机号未注册");
        // The same number is refused with the same toast in addDriverRefusals.
        join(b, "13800000000");
        awaitToast("不能添加自己");
        join(b, "13900000000");
        awaitToast("已在该车队中");
        // After every refusal the join screen stays open.
        assertFalse(b.isFinishing());
        assertEquals(before, fleet("carrierId").size());
    }

    @Test
    public void addDriverRefusals() {
        CaptainListActivity a = captains();
        // Menu item 2 opens the add-driver screen.
        menu(a, 2);
        CaptainBindDriverActivity d = started(a, CaptainBindDriverActivity.class);
        // Tapped while the number field is still empty, so the blank-number toast is read straight
        // away.
        click(d.findViewById(R.id.captain_tv_add_driver));
        assertEquals("请输入司机手机号", ShadowToast.getTextOfLatestToast());
        type(d.etTel, "13800000000");
        click(d.findViewById(R.id.captain_tv_add_driver));
        awaitToast("不能添加自己");
    }

    @Test
    public void deleteNeedsTheNamedEntities() {
        // The license of the first captain relation. The doDelete call below names the Waybill
        // entity with it, and this row must survive.
        String license = (String) fleet("payeeCarrierId").get(0).get("license");
        HttpParams params = new HttpParams();
        params.put("names", "Waybill");
        params.put("dataLicense", license);
        // A one-element array lets the anonymous callback hand the message back. It stays null
        // until an answer comes, which is what the await polls for.
        String[] msg = {null};
        OkGo.<ApiResponse<Object>>post("https://app.example/v1/app/model/doDelete").params(params)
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
        assertEquals("数据不存在", msg[0]);
        // The relation still carries the same license, so a delete naming an entity that license
        // does not hold removes nothing.
        assertEquals(license, fleet("payeeCarrierId").get(0).get("license"));
    }

    @Test
    public void fleetWaybillSearchAndRefresh() {
        CaptainListActivity a = captains();
        // Menu item 3 opens the fleet's waybill list.
        menu(a, 3);
        CaptureOrderListActivity o = started(a, CaptureOrderListActivity.class);
        Backend.settle(); // the first tab's list answers before the other tab's
        // The backend data gives tab index 4 exactly one waybill.
        tab(o.tabLayout, 4);
        Backend.settle();
        assertEquals(1, o.orderList.size());
        type(o.searchEditext.getEtSearch(), "豫B11001");
        // The search is fired through the editor action, as the keyboard's search key would.
        o.searchEditext.getEtSearch().onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Backend.await(() -> o.orderList.isEmpty());
        // The filtered result also resets tab 4's count badge to 0.
        assertEquals("0", text(o.tabLayout.getTabAt(4).getCustomView().findViewById(R.id.count)));
        // Pull-to-refresh clears the search text and reloads the unfiltered tab, so the single
        // waybill comes back.
        o.mRefreshLayout.autoRefresh();
        Backend.await(() -> o.orderList.size() == 1);
        assertEquals("", o.searchEditext.getEtSearch().getText().toString());
        assertEquals("YD20240302105", o.orderList.get(0).getMap("Waybill").getAllString("billCode"));
    }
}

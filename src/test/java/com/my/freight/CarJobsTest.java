/*
 * End-to-end tests of the truck and trailer jobs reached from CarManageActivity: listing and
 * paging, unbinding, certifying a new vehicle and editing an existing one. Each test opens the
 * manager through a host activity and next(), waits for a page's list to fill, then drives rows,
 * forms and confirm dialogs with CarFlow helpers. Results are checked both on screen and in the
 * backend's truck and trailer rows. The Store rule restores those rows after each test, so every
 * test starts from the three stock trucks and two stock trailers.
 */
package com.my.freight;

import static com.my.freight.CarFlow.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.my.freight.activity.CarAuthActivity;
import com.my.freight.activity.CarManageActivity;
import com.my.freight.activity.XingshiGuaActivity;
import com.my.freight.fragment.car.CarManageFragment1;
import com.my.freight.fragment.car.CarManageFragment2;
import com.my.freight.fragment.car.DaoluAuthFragment;
import com.my.freight.fragment.car.XingshiAuthFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Trucks and trailers from CarManageActivity, their certification and editing. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1400dp")
public class CarJobsTest {

    /**
     * Tests here add, edit and delete truck and trailer rows freely, because this rule restores
     * both tables after each test.
     */
    @Rule
    public final CarFlow.Store store = new CarFlow.Store();

    /** CarManageActivity as MainActivity starts it (type 3: trailers); the pick mode: OrderJobsTest.takeGoodsOrder. */
    static CarManageActivity manage(int type) {
        // The host is the caller whose intents next() reads. The manager is created from the
        // intent that startWithType sent.
        Activity host = host();
        CarManageActivity.startWithType(host, type);
        return next(host, CarManageActivity.class);
    }

    static RecyclerView list(CarManageActivity a, int type) {
        CarManageFragment1 trucks = page(a, CarManageFragment1.class);
        CarManageFragment2 trailers = page(a, CarManageFragment2.class);
        // type 3 selects the trailer page and any other value the truck page. The wait ends when
        // that page's first load has put at least one entry in its list.
        Backend.await(() -> (type == 3 ? trailers.trailers : trucks.carList).size() > 0);
        return type == 3 ? trailers.mRecyclerView : trucks.mRecyclerView;
    }

    /** Swipes the row of a plate open and taps one of its buttons. */
    static void rowButton(RecyclerView rv, String plate, int button) {
        View row = rowOf(rv, plate);
        swipe(rv, row);
        // Checks that the swipe exposed the row's button panel before tapping inside it.
        assertEquals(View.VISIBLE, row.findViewById(R.id.ll_button_plan).getVisibility());
        click(row.findViewById(button));
    }

    /** CarAuthActivity from the truck list's add button, the form and its options loaded. */
    static CarAuthActivity addTruck(CarManageActivity m) {
        // On the truck page, llDetail is the add entry.
        click(page(m, CarManageFragment1.class).llDetail);
        CarAuthActivity a = next(m, CarAuthActivity.class);
        // Waits for the form bean and the energy options both, because select() on tcvEnergyFrom
        // needs those options.
        Backend.await(() -> a.bean != null && a.xingshiFragment.energyOptions.size() > 0);
        return a;
    }

    /** Fills the licence step by hand (the OCR stand-in recognises nothing), both photos first. */
    static void fillLicence(CarAuthActivity a, String plate) {
        XingshiAuthFragment x = a.xingshiFragment;
        // Both photos go in before any field is typed, matching the order in which the first step
        // checks its inputs.
        photo(a, x.imgPvVehicleFront, () -> x.frontPhotoData != null);
        photo(a, x.imgPvVehicleBack, () -> x.sidePhotoData != null);
        type(x.etCarCood, plate);
        type(x.tvCarOwner, "李强");
        type(x.tvCarNature, "货运");
        type(x.tvCarVin, "LZZ1CLVB0KN556677");
        type(x.tvCarOffice, "郑州市公安局交通警察支队");
        // Both dates keep the picker's opening date.
        pickDate(x.tvRegisterTime);
        pickDate(x.tvSentCertificateTime);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void trucks() {
        // Adds ten copies of truck t601 with ids 900 to 909 and plates 豫C90010 to 豫C90019. That
        // makes 13 trucks, so the first page shows 10 and the next page the other 3.
        for (int i = 0; i < 10; i++) {
            // Copied so that changing truckId and plate leaves t601 itself untouched.
            Map<String, Object> truck = new LinkedHashMap<>((Map<String, Object>) storeRow("truck", "t601").get("Truck"));
            truck.put("truckId", 900 + i);
            truck.put("truckPlateNum", "豫C900" + (10 + i));
            // Map.of is immutable, so the row is wrapped in a LinkedHashMap that the backend can
            // change.
            Backend.rows("truck").add(new LinkedHashMap<>(Map.of("license", "more" + i, "Truck", truck)));
        }
        CarManageActivity a = manage(0);
        CarManageFragment1 f = page(a, CarManageFragment1.class);
        RecyclerView rv = list(a, 0);
        assertEquals(10, plates(rv).size());
        assertEquals("车辆类型：重型半挂牵引车  已认证", text(rows(rv).get(0).findViewById(R.id.tv_belong_type)));
        f.mRefreshLayout.autoLoadMore();
        Backend.await(() -> f.carList.size() == 13);
        // Index 12 is the last of the 13 rows, and it holds the last truck added.
        assertEquals("豫C90019", plates(rv).get(12));
        // Drops the ten added rows, so the refresh reloads only the three stock trucks.
        Backend.rows("truck").removeIf(r -> String.valueOf(r.get("license")).startsWith("more"));
        f.mRefreshLayout.autoRefresh();
        Backend.await(() -> f.carList.size() == 3);

        // Unbinding 豫B70213 removes store row t603, and the list reloads to two entries.
        rowButton(rv, "豫B70213", R.id.tv_del);
        confirm("是否确认解绑当前车辆吗？");
        Backend.await(() -> f.carList.size() == 2);
        assertNull(storeRow("truck", "t603"));
        assertFalse(plates(rv).contains("豫B70213"));
    }

    @Test
    public void certifyTruck() {
        CarManageActivity m = manage(0);
        CarManageFragment1 trucksPage = page(m, CarManageFragment1.class);
        list(m, 0);
        CarAuthActivity a = addTruck(m);
        XingshiAuthFragment x = a.xingshiFragment;
        fillLicence(a, "豫A55667");
        select(x.tcvCarColorFrom, 1);
        select(x.tcvCarTypeFrom, 0);
        select(x.tcvEnergyFrom, 3);
        select(x.tcvDischargeFrom, 0);
        // Passing the licence step hides the licence fragment and shows the road-transport one.
        click(x.tvSure);
        DaoluAuthFragment d = a.daoluFragment;
        assertTrue(x.isHidden() && !d.isHidden());
        photo(a, d.pvTransportFront, () -> d.transportImage != null);
        type(d.tvCarTransportNo, "豫交运管郑字410100556677号");
        type(d.tvCarTransportRun, "410100200099");
        click(d.tvSure);
        // Confirming the success dialog closes the form, and the truck list then reloads to four
        // entries.
        confirm("车辆认证成功！");
        assertTrue(a.isFinishing());
        Backend.await(() -> trucksPage.carList.size() == 4);

        Map<String, Object> row = storeRowWith("truck", "Truck", "truckPlateNum", "豫A55667");
        assertEquals("黄色", field(row, "Truck", "truckColor"));
        assertEquals("410100200099", field(row, "Truck", "transportLicenseCode"));
        assertEquals("0", String.valueOf(field(row, "Truck", "signStatus")));
        // The stored row links its Truck and CarrierInfo entities by the same truckId, and the
        // uploaded front photo path lies under /files/.
        assertEquals(String.valueOf(field(row, "Truck", "truckId")), String.valueOf(field(row, "CarrierInfo", "truckId")));
        assertTrue(String.valueOf(field(row, "Truck", "truckFace")).contains("/files/"));
    }

    @Test
    public void editTruck() {
        CarManageActivity m = manage(0);
        // Opens store truck t602 for editing, and its stored values must show in the form.
        rowButton(list(m, 0), "豫A66881", R.id.tv_edit_plan);
        CarAuthActivity a = next(m, CarAuthActivity.class);
        XingshiAuthFragment x = a.xingshiFragment;
        // The colour and discharge choices appear only after their options load, so the form is
        // read after both show.
        Backend.await(() -> "黄色".equals(text(x.tcvCarColorFrom.getTitlevalueView()))
                && "侧翻".equals(text(x.tcvDischargeFrom.getTitlevalueView())));
        assertEquals("豫A66881", text(x.etCarCood));
        assertEquals("状态：驳回", text(x.tvCheckStatus));
        assertEquals("重型自卸货车", text(x.tcvCarTypeFrom.getTitlevalueView()));
        type(x.tvCarOwner, "张伟车队");
        click(x.tvSure);
        // The second step opens prefilled from the stored truck.
        assertEquals("410100200002", text(a.daoluFragment.tvCarTransportRun.getValueView()));
        click(a.daoluFragment.tvSure);
        confirm("车辆修改成功！");
        Map<String, Object> stored = storeRow("truck", "t602");
        assertEquals("张伟车队", field(stored, "Truck", "truckOwner"));
        // Saving an edit sets signStatus to -1 and adds no row, so there are still three trucks.
        assertEquals("-1", String.valueOf(field(stored, "Truck", "signStatus")));
        assertEquals(3, Backend.rows("truck").size());
    }

    @Test
    public void trailers() {
        CarManageActivity a = manage(3);
        // Type 3 opens the manager on its second page, the trailers.
        assertEquals(1, a.pager.getCurrentItem());
        RecyclerView rv = list(a, 3);
        // Lists only the two stock trailers, in this order.
        assertEquals(List.of("豫A8832挂", "豫A9127挂"), plates(rv));
        assertEquals("所属人：张伟", text(rowOf(rv, "豫A9127挂").findViewById(R.id.tv_belong_name)));
        rowButton(rv, "豫A9127挂", R.id.tv_del);
        confirm("是否确认解绑当前车辆吗？");
        Backend.await(() -> page(a, CarManageFragment2.class).trailers.size() == 1);
        // Unbinding 豫A9127挂 deletes store row tr702.
        assertNull(storeRow("trailer", "tr702"));
    }

    @Test
    public void certifyAndEditTrailer() {
        CarManageActivity m = manage(3);
        CarManageFragment2 trailersPage = page(m, CarManageFragment2.class);
        RecyclerView rv = list(m, 3);
        click(trailersPage.llDetail);
        XingshiGuaActivity g = next(m, XingshiGuaActivity.class);
        // formData is the loaded form. CarRulesTest shows that submitting without it is refused.
        Backend.await(() -> g.formData != null);
        photo(g, g.imgPvVehicleFront, () -> g.frontImage != null);
        photo(g, g.imgPvVehicleBack, () -> g.backImage != null);
        type(g.etCarCood, "豫A7788挂");
        click(g.findViewById(R.id.tv_sure));
        confirm("车辆认证成功！");
        assertTrue(g.isFinishing());
        Backend.await(() -> trailersPage.trailers.size() == 3);
        Map<String, Object> added = storeRowWith("trailer", "Trailer", "trailerCode", "豫A7788挂");
        // The new trailer is stored with createName 张伟, the name shown as owner on the trailer
        // rows.
        assertEquals("张伟", field(added, "Trailer", "createName"));

        // rv was fetched before the add and still shows the reloaded trailer page.
        rowButton(rv, "豫A8832挂", R.id.tv_edit_plan);
        XingshiGuaActivity e = next(m, XingshiGuaActivity.class);
        assertEquals("豫A8832挂", text(e.etCarCood));
        type(e.etCarCood, "豫A8833挂");
        click(e.findViewById(R.id.tv_sure));
        confirm("车辆修改成功！");
        // The edit keeps the row's license tr701 and changes only its plate.
        assertEquals("豫A8833挂", field(storeRow("trailer", "tr701"), "Trailer", "trailerCode"));
    }
}

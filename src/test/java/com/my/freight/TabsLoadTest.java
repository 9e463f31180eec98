/*
 * Robolectric tests that host each tab fragment alone in a bare AppCompatActivity, so only the
 * fragment's own loading and clicks take part. The login hook logs in through Backend and writes
 * the nickname, phone and ID status into preferences directly, because no main screen loads user
 * info here. host() attaches the fragment synchronously, and the local click returns the next
 * intent the fragment's activity started, or null.
 */
package com.my.freight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.my.freight.activity.*;
import com.my.freight.common.util.Constant;
import com.my.freight.fragment.FaceMallment;
import com.my.freight.fragment.FaceMineFragment;
import com.my.freight.fragment.FaceWayBillFragment;
import com.my.freight.text.TextCarryActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import shared.freight.core.base.model.event.MessageEvent;

/** The waybill, mall and mine tabs load from the server in a plain host and their buttons lead on. */
@RunWith(RobolectricTestRunner.class)
public class TabsLoadTest {

    @Before
    public void login() {
        // These are written directly because no MainActivity loads user info in these tests. The
        // tabs read them from preferences.
        Backend.login();
        Constant.mPreManager.setNickName("张伟");
        Constant.mPreManager.setUserTel(Backend.PHONE);
        Constant.mPreManager.setIdSignStatus(1);
    }

    @After
    public void close() {
        Backend.close();
    }

    static <T extends Fragment> T host(T fragment) {
        AppCompatActivity activity = Backend.open(AppCompatActivity.class, null);
        // commitNow attaches the fragment synchronously, so its views exist when host() returns.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment;
    }

    /** Clicks the view and returns the screen it started. */
    static Intent click(Fragment tab, View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The intent is read from the fragment's own activity. null means the click started
        // nothing.
        return shadowOf(tab.getActivity()).getNextStartedActivity();
    }

    @Test
    public void waybillTabLoadsItsTypeListsAndCodes() {
        FaceWayBillFragment tab = host(new FaceWayBillFragment());
        // The newest waybill to load or unload is a GYT one, so the tab opens on 远航公司.
        Backend.await(() -> tab.mRecyclerView.getChildCount() == 1);
        assertEquals("远航公司", tab.typeSpinner.getText().toString());
        // The GYT adapter is in use, and the first entry of its list is the newest GYT waybill.
        assertEquals(tab.gytOrderAdapter, tab.mRecyclerView.getAdapter());
        assertEquals("GYT20240302003", tab.gytOrderList.get(0).getMap("Waybill").getAllString("billCode"));
        // The name shown here comes from the nickname written in the login hook.
        assertEquals("张伟", tab.tvName.getText().toString());

        tab.typeSpinner.setItemPosition(0);
        // Position 0 swaps in orderAdapter and reloads, so both the adapter and a single row are
        // awaited.
        Backend.await(() -> tab.mRecyclerView.getAdapter() == tab.orderAdapter && tab.mRecyclerView.getChildCount() == 1);
        assertEquals("YD20240301003", tab.orderList.get(0).getMap("Waybill").getAllString("billCode"));

        // The code loaders are called directly rather than through a row. The YD one fills the pay
        // dialog with a 600.00 limit, and the GYT one reuses the same dialog.
        tab.loadWaybillQrCode("YD20240228002");
        Backend.await(() -> tab.payQrDialog.isShowing());
        assertEquals("最高加气金额：600.00", tab.payQrDialog.hintValueTv.getText().toString());
        tab.payQrDialog.dismiss();
        tab.loadGytWaybillQrCode("GYT20240301002");
        Backend.await(() -> tab.payQrDialog.isShowing());
        assertEquals("单号：GYT20240301002", tab.payQrDialog.hintNameTv.getText().toString());
        // The trade code needs no server answer, so the dialog is showing at once.
        tab.showTradeQrCode("GYT20240301002");
        assertTrue(tab.tradeQrDialog.isShowing());
    }

    @Test
    public void mallTabListsStationsWithTheirButtons() {
        // The position is set before the tab loads. Distances are measured from it, giving 0.39km
        // to the first station.
        Constant.upLat = 34.7700;
        Constant.upLon = 113.8100;
        FaceMallment tab = host(new FaceMallment());
        Backend.await(() -> tab.mRecyclerView.getChildCount() == 2);
        assertEquals("郑州圃田LNG加气站", tab.adapter.getItem(0).getShopName());
        assertEquals("4.8", tab.adapter.getItem(1).getMinGoodDisCount());
        View row = tab.mRecyclerView.getChildAt(0);
        assertEquals("0.39km", ((android.widget.TextView) row.findViewById(R.id.tv_distance)).getText().toString());

        Intent pay = click(tab, row);
        assertEquals(ScanToAddOilActivity2.class.getName(), pay.getComponent().getClassName());
        assertEquals("11", pay.getStringExtra("shopId"));
        // The default passed here is true, so a false result proves the extra was set to false.
        assertFalse(pay.getBooleanExtra("isScan", true));
        Intent dial = click(tab, row.findViewById(R.id.phone));
        assertEquals("tel:037166881234", dial.getDataString());
        // The second station has no phone number, so no dial intent is started and only a toast
        // appears.
        assertEquals(null, click(tab, tab.mRecyclerView.getChildAt(1).findViewById(R.id.phone)));
        assertEquals("站点未留电话", ShadowToast.getTextOfLatestToast());
        click(tab, row.findViewById(R.id.tv_navigation_station));
        // No installed app handles navigation in this environment, so the tab falls back to this
        // toast.
        assertEquals("未找到地图应用", ShadowToast.getTextOfLatestToast());
        Intent records = click(tab, tab.getView().findViewById(R.id.tabs_tv_oil_record));
        assertEquals(OilRecordActivity.class.getName(), records.getComponent().getClassName());
    }

    @Test
    public void mineTabShowsTheUserAndEachRowOpensItsScreen() {
        FaceMineFragment tab = host(new FaceMineFragment());
        assertEquals("张伟", tab.tvNamePerson.getText().toString());
        assertEquals(Backend.PHONE, tab.tvTelephonePerson.getText().toString());
        // The checked state reflects the ID status 1 written in the login hook.
        assertTrue(tab.tvStatusPerson.isChecked());
        Constant.mPreManager.setNickName("老张");
        // The next line checks the name without idling the looper, so the tab must update the name
        // from preferences while this post runs.
        EventBus.getDefault().post(new MessageEvent(2009));
        assertEquals("老张", tab.tvNamePerson.getText().toString());

        // Rows and screens are paired by index. Two rows both open DriverAuthActivity.
        int[] rows = {R.id.iv_qr, R.id.tv_idmsg_mine, R.id.tv_attestation_mine, R.id.tv_mycar_mine,
                R.id.tv_bank_list, R.id.tv_account_book, R.id.tv_replace_mine, R.id.tv_text_mine,
                R.id.tv_setting_mine, R.id.tv_comment_mine, R.id.tv_contract_packet, R.id.tv_belong_mine};
        Class<?>[] screens = {QRCoodActivity.class, DriverAuthActivity.class, DriverAuthActivity.class,
                CarManageActivity.class, DriverBandBankActivity.class, AccountActivity.class,
                CaptainListActivity.class, TextCarryActivity.class, SettingActivity.class,
                ComplaintHistoryActivity.class, ContractListActivity.class, WaterAccountActivity.class};
        for (int i = 0; i < rows.length; i++) {
            assertEquals(screens[i].getName(), click(tab, tab.getView().findViewById(rows[i])).getComponent().getClassName());
        }
        // The car-source row starts nothing, so click returns null and only the toast is shown.
        assertEquals(null, click(tab, tab.getView().findViewById(R.id.tv_carsource_mine)));
        assertEquals("暂未开放", ShadowToast.getTextOfLatestToast());
    }
}

/*
 * Checks the refusals of the screens that DriverJobsTest drives, reusing its helpers, its ID and
 * its TABLES list. setUp and restore repeat DriverJobsTest's pair: each table is snapshotted after
 * login and handed back after Backend is closed. Each refusal is read from the latest toast. A
 * follow-up store lookup then shows that nothing was written, or that the row kept its earlier
 * state.
 */
package com.my.freight;

import static com.my.freight.CarFlow.click;
import static com.my.freight.CarFlow.field;
import static com.my.freight.CarFlow.next;
import static com.my.freight.CarFlow.page;
import static com.my.freight.CarFlow.photo;
import static com.my.freight.CarFlow.rows;
import static com.my.freight.CarFlow.storeRow;
import static com.my.freight.CarFlow.text;
import static com.my.freight.CarFlow.toast;
import static com.my.freight.CarFlow.type;
import static com.my.freight.DriverJobsTest.ID;
import static com.my.freight.DriverJobsTest.auth;
import static com.my.freight.DriverJobsTest.bankPage;
import static com.my.freight.DriverJobsTest.cardRow;
import static com.my.freight.DriverJobsTest.delete;
import static com.my.freight.DriverJobsTest.drop;
import static com.my.freight.DriverJobsTest.fillCard;
import static com.my.freight.DriverJobsTest.own;
import static com.my.freight.DriverJobsTest.pickDate;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import app.qrdialog.DriverAuthDialog;

import com.my.freight.activity.BankCardAddActivity;
import com.my.freight.activity.DriverAuthActivity;
import com.my.freight.fragment.driver.BandBankFragment;
import com.my.freight.fragment.driver.JiaShiAttestationFragment;
import com.my.freight.fragment.driver.ShenFenAttestationFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The refusals of the certification pages and the branches of the bank-card page. */
@RunWith(RobolectricTestRunner.class)
public class DriverRulesTest {

    /**
     * Rows of each table in TABLES as taken in setUp, restored after each test.
     */
    private final Map<String, List<Map<String, Object>>> saved = new HashMap<>();

    @Before
    public void setUp() {
        Backend.login();
        for (String table : DriverJobsTest.TABLES) {
            saved.put(table, CarFlow.snapshot(table));
        }
    }

    @After
    public void restore() {
        Backend.close();
        saved.forEach(CarFlow::restore);
    }

    @Test
    public void identityRefusesMissingFieldsAndPhotos() {
        drop("identity", "Identity", 1001);
        DriverAuthActivity a = auth(0);
        ShenFenAttestationFragment f = page(a, ShenFenAttestationFragment.class);
        Backend.await(() -> f.formData != null);
        // An empty form is refused first, on the name.
        click(f.tvSure);
        assertEquals("请输入姓名", toast());
        type(f.tvName, "张伟");
        type(f.tvIdnumber, ID);
        type(f.tvAddress, "河南省郑州市金水区农业路18号");
        click(f.tvSure);
        // Once name, number and address are typed, the next missing item is the start date.
        assertEquals("请选择开始日期", toast());
        pickDate(f.timeFrom, 2020, 3, 12);
        pickDate(f.timeTo, 2040, 3, 12);
        click(f.tvSure);
        // Once the dates are picked, the photos are checked last, front before back.
        assertEquals("请认证身份证正面", toast());
        photo(a, f.ivIdentityVerso, () -> f.frontImage != null);
        type(f.tvName, "张伟");
        type(f.tvIdnumber, ID);
        type(f.tvAddress, "河南省郑州市金水区农业路18号");
        click(f.tvSure);
        assertEquals("请认证身份证背面", toast());
        // None of the refusals wrote an identity row for carrier 1001.
        assertNull(own("identity", "Identity", 1001));
    }

    @Test
    public void licenceLookedUpByNumberMustMatchTheIdentity() {
        drop("driver", "Driver", 1001);
        DriverAuthActivity a = auth(1);
        JiaShiAttestationFragment f = page(a, JiaShiAttestationFragment.class);
        Backend.await(() -> f.formData != null && f.existingDriver != null);
        // A matching number alone is not enough; the empty name is still refused.
        type(f.tvDriverLicenceNo, ID);
        click(f.sure);
        assertEquals("请输入姓名", toast());
        // another person's licence, held by the platform, fills the page and is refused
        type(f.tvDriverLicenceNo, "410102199001015678");
        // Moving focus off the licence number starts the lookup. sureVisible marks its end, with
        // the other person's name and certificate number filled in.
        f.tvDriverLicenceNo.getValueView().requestFocus();
        f.tvCertificateNo.getValueView().requestFocus();
        Backend.await(() -> f.sureVisible);
        assertEquals("李强", f.tvCarName.getValueView().getText().toString());
        assertEquals("4101000120190520", f.tvCertificateNo.getValueView().getText().toString());
        click(f.sure);
        assertEquals("驾驶证与身份证不一致", toast());
        // The looked-up licence d402 stays at carrier id 0, because the refusal did not claim it.
        assertEquals(0L, field(storeRow("driver", "d402"), "Driver", "carrierId"));
    }

    @Test
    public void lastCardAndCardUnderReviewAreKept() {
        // Drops card b801 so that only b802, the 中国建设银行 card under review, remains.
        Backend.rows("bankcard").removeIf(r -> "b801".equals(r.get("license")));
        BandBankFragment f = bankPage(ID, "{\"status\":30}", 1);
        delete(f, "中国建设银行");
        // With a single card left, the delete is refused with the single-card toast, and b802 is
        // kept.
        assertEquals("仅剩一张银行卡，不允许删除", toast());
        assertNotNull(storeRow("bankcard", "b802"));
        // with the first card not yet bound, no card may be added
        click(rows(f.mRecyclerView).get(1));
        assertEquals("开户还未成功，请勿重复添加", toast());
    }

    @Test
    public void cardOfAFailedAccountIsBoundAgain() {
        ((Map<String, Object>) storeRow("bankcard", "b801").get("CarrierAccount")).put("accountStatus", 40L);
        BandBankFragment f = bankPage(ID, "{\"status\":40}", 2);
        click(cardRow(f.mRecyclerView, "中国工商银行").findViewById(R.id.driver_ll_card_content));
        BankCardAddActivity c = next(f.getActivity(), BankCardAddActivity.class);
        // A card of a failed account opens the account-opening screen, prefilled with its bank.
        assertEquals("开户绑卡", c.titleBar.getTitleName());
        assertEquals("中国工商银行", text(c.etBankName));
        type(c.etBankName, "");
        click(c.findViewById(R.id.driver_tv_card_save));
        assertEquals("请输入开户银行", toast());
        // An eight-digit number is refused for its format, and 6217000010001234888 is refused as
        // already bound; only the card's own number goes through.
        fillCard(c, "中国工商银行", "62220217", "13800000000");
        Backend.await(() -> "银行卡号格式不正确".equals(toast()));
        fillCard(c, "中国工商银行", "6217000010001234888", "13800000000");
        Backend.await(() -> "该银行卡已绑定".equals(toast()));
        fillCard(c, "中国工商银行", "6222021702001234567", "13800000000");
        Backend.await(c::isFinishing);
        // Binding again brings both the card's account and account a501 to 30.
        assertEquals(30L, field(storeRow("bankcard", "b801"), "CarrierAccount", "accountStatus"));
        assertEquals(30L, field(storeRow("account", "a501"), "VAccount", "status"));
    }

    @Test
    public void noCardWithoutIdentity() {
        DriverJobsTest.loginAs("13900000000");
        // Carrier 1002 has an empty id number and no cards, so index 0 is the add row.
        BandBankFragment f = bankPage("", "{\"status\":0}", 0);
        click(rows(f.mRecyclerView).get(0));
        BankCardAddActivity c = next(f.getActivity(), BankCardAddActivity.class);
        Backend.await(() -> c.formData != null);
        fillCard(c, "中国银行", "6013820800012345678", "13900000000");
        Backend.await(() -> "请先完成身份认证".equals(toast()));
        // The screen stays open after the refusal.
        assertFalse(c.isFinishing());
    }

    @Test
    public void authDialogShowsStatusesAndOpensTheLicencePage() {
        // A one-element array lets the anonymous listener record the type it received.
        int[] opened = {-1};
        DriverAuthDialog d = new DriverAuthDialog(CarFlow.host()).setListener(new DriverAuthDialog.DriverAuthListener() {
            @Override
            public void openCarManage(int type) {
            }

            @Override
            public void openDriverAuthWithType(int type) {
                opened[0] = type;
            }

            @Override
            public void openDriverAuth(int type) {
            }
        });
        // Identity status 1, driver status -2 and no trucks give the three labels checked below.
        d.setIdentityStatus(1).setDriverStatus(-2).setTruckCount(0).show();
        assertEquals("已认证", text(d.findViewById(R.id.driver_tv_auth_identity)));
        assertEquals("已驳回", text(d.findViewById(R.id.driver_tv_auth_driver)));
        assertEquals("去添加", text(d.findViewById(R.id.driver_tv_auth_truck_go)));
        // The driver row's button calls openDriverAuthWithType with 1, the licence page, and
        // closes the dialog.
        click(d.findViewById(R.id.driver_tv_auth_driver_go));
        assertEquals(1, opened[0]);
        assertFalse(d.isShowing());
    }
}

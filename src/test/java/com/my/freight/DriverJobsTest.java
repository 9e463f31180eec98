/*
 * Drives the driver certification and bank-card screens under Robolectric against Backend, then
 * checks both what the screens show and the rows Backend holds. Each test logs in, opens a screen
 * through the static helpers here (auth, bankPage, pickDate, fillCard, delete), fills it through
 * CarFlow, and waits with Backend.await for the asynchronous replies before asserting. The helpers
 * are static so that DriverRulesTest can reuse them. The tests edit the tables listed in TABLES,
 * so setUp keeps a snapshot of each table and restore hands every snapshot back, and rows one test
 * drops or changes do not reach the next.
 */
package com.my.freight;

import static com.my.freight.CarFlow.click;
import static com.my.freight.CarFlow.confirm;
import static com.my.freight.CarFlow.field;
import static com.my.freight.CarFlow.next;
import static com.my.freight.CarFlow.page;
import static com.my.freight.CarFlow.photo;
import static com.my.freight.CarFlow.rows;
import static com.my.freight.CarFlow.storeRow;
import static com.my.freight.CarFlow.storeRowWith;
import static com.my.freight.CarFlow.text;
import static com.my.freight.CarFlow.toast;
import static com.my.freight.CarFlow.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.my.freight.activity.BankCardAddActivity;
import com.my.freight.activity.DriverAuthActivity;
import com.my.freight.activity.DriverBandBankActivity;
import com.my.freight.common.util.Constant;
import com.my.freight.fragment.driver.BandBankFragment;
import com.my.freight.fragment.driver.JiaShiAttestationFragment;
import com.my.freight.fragment.driver.ShenFenAttestationFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import shared.freight.core.base.model.DataMap;
import shared.freight.core.base.net.callback.JsonCallback;
import shared.freight.core.base.net.response.ApiResponse;

/** Driver certification (identity card, driving licence) and the bank cards. */
@RunWith(RobolectricTestRunner.class)
public class DriverJobsTest {

    /**
     * Identity number of the logged-in carrier; the licence save only goes through once the
     * licence number equals it.
     */
    static final String ID = "410105198503121234";
    /**
     * Tables saved and restored around each test; DriverRulesTest uses the same list.
     */
    static final String[] TABLES = {"identity", "driver", "bankcard", "account", "carrier"};
    /**
     * Maps each table name to the rows CarFlow.snapshot returned for it in setUp.
     */
    private final Map<String, List<Map<String, Object>>> saved = new HashMap<>();

    @Before
    public void setUp() {
        Backend.login();
        for (String table : TABLES) {
            saved.put(table, CarFlow.snapshot(table));
        }
    }

    @After
    public void restore() {
        Backend.close();
        // Hands each table's saved rows to CarFlow.restore, so the drops and in-place edits made
        // by a test are undone.
        saved.forEach(CarFlow::restore);
    }

    /** Logs in with another seeded carrier, as Backend.login does for the demo one. */
    static void loginAs(String phone) {
        // The token is cleared first, because otherwise the await below would pass at once on the
        // previous login's token instead of waiting for this login's reply.
        Constant.mPreManager.setAccess_token(null);
        HttpParams params = new HttpParams();
        params.put("loginName", phone);
        params.put("pwd", Backend.PASSWORD);
        OkGo.<ApiResponse<DataMap<String, Object>>>post("https://app.freight.example/login/doLogin").params(params)
                .execute(new JsonCallback<ApiResponse<DataMap<String, Object>>>(Constant.mContext, false) {
                    @Override
                    public void onSuccess(Response<ApiResponse<DataMap<String, Object>>> response, String msg) {
                        Constant.mPreManager.setAccess_token(response.body().getData().getAllString("access_token"));
                    }
                });
        // Waits until onSuccess has stored the new carrier's token.
        Backend.await(() -> Constant.mPreManager.getAccess_token() != null);
    }

    /** Drops a carrier's own rows of a table (its identity, driver, cards). */
    static void drop(String table, String entity, long carrierId) {
        // Rows without the entity map are kept. Carrier ids are compared as strings, so 1001
        // matches whether the row holds it as a number or as text.
        Backend.rows(table).removeIf(r -> r.get(entity) != null
                && String.valueOf(carrierId).equals(String.valueOf(field(r, entity, "carrierId"))));
    }

    /** DriverAuthActivity opened on a page as MainActivity opens it, once the user info is in. */
    static DriverAuthActivity auth(int type) {
        android.app.Activity host = CarFlow.host();
        // Type 0 uses the plain start, and any other type goes through startWithType; the licence
        // tests pass 1 so the activity lands on pager page 1.
        if (type == 0) {
            DriverAuthActivity.start(host);
        } else {
            DriverAuthActivity.startWithType(host, type);
        }
        DriverAuthActivity a = next(host, DriverAuthActivity.class);
        // The pages read the user info, so callers get the activity only after that info has
        // arrived.
        Backend.await(() -> a.userInfo != null);
        return a;
    }

    /** Opens a date field's picker and takes the given day. */
    static void pickDate(View field, int year, int month, int day) {
        click(field);
        DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from zero, so the calendar month given here is lowered by one:
        // for example, March (3) becomes 2.
        d.updateDate(year, month - 1, day);
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the date from the positive button reach the field before the caller reads it.
        CarFlow.idle();
    }

    static Map<String, Object> own(String table, String entity, long carrierId) {
        // The carrier id is passed as a string. The result is null when the carrier has no row,
        // and the refusal checks rely on that.
        return storeRowWith(table, entity, "carrierId", String.valueOf(carrierId));
    }

    @Test
    public void certifyIdentityCard() {
        // Removes carrier 1001's identity so the page starts empty and the saved row is a new one.
        drop("identity", "Identity", 1001);
        DriverAuthActivity a = auth(0);
        ShenFenAttestationFragment f = page(a, ShenFenAttestationFragment.class);
        Backend.await(() -> f.formData != null);
        // Each photo call waits until the page holds the uploaded image.
        photo(a, f.ivIdentityVerso, () -> f.frontImage != null);
        photo(a, f.ivIdentityVerso2, () -> f.backImage != null);
        type(f.tvName, "张伟");
        type(f.tvIdnumber, ID);
        type(f.tvAddress, "河南省郑州市金水区农业路18号");
        pickDate(f.timeFrom, 2020, 3, 12);
        pickDate(f.timeTo, 2040, 3, 12);
        assertEquals("2040-03-12", text(f.timeTo));
        click(f.tvSure);
        // After the success dialog is confirmed, the pager moves to page 1, the licence page.
        confirm("身份证认证成功！");
        assertEquals(1, a.viewPager.getCurrentItem());
        Map<String, Object> row = own("identity", "Identity", 1001);
        assertEquals(ID, field(row, "Identity", "code"));
        assertEquals("张伟", field(row, "Identity", "realname"));
        assertEquals("2020-03-12", field(row, "Identity", "startDate"));
        assertTrue(String.valueOf(field(row, "Identity", "front")).contains("/files/"));
        assertEquals(0L, field(row, "Identity", "signStatus"));
        // The carrier row c1001 must point, by id, at the identity row just written.
        assertEquals(field(row, "Identity", "id"), field(storeRow("carrier", "c1001"), "Carrier", "identityId"));
        // the saved record comes back (event 2008) awaiting review
        Backend.await(() -> text(f.tvCheckStatus).equals("状态：待审核"));
    }

    @Test
    public void lookUpIdentityByNumber() {
        // Logs in as carrier 1002 to claim an identity number that the platform already holds (row
        // i302).
        loginAs("13900000000");
        DriverAuthActivity a = auth(0);
        ShenFenAttestationFragment f = page(a, ShenFenAttestationFragment.class);
        Backend.await(() -> f.formData != null);
        type(f.tvIdnumber, "410102199001015678");
        // Moving focus from the number field to the address field starts the lookup; showSure
        // marks its end.
        f.tvIdnumber.getValueView().requestFocus();
        f.tvAddress.getValueView().requestFocus();
        Backend.await(() -> f.showSure);
        assertEquals("李强", f.tvName.getValueView().getText().toString());
        assertEquals("2038-01-01", text(f.timeTo));
        // The looked-up name is filled in and locked against editing.
        assertFalse(f.tvName.getValueView().isEnabled());
        click(f.tvSure);
        confirm("身份证修改成功！");
        // Saving assigns the existing identity row i302 to carrier 1002 rather than adding a new
        // row.
        assertEquals(1002L, field(storeRow("identity", "i302"), "Identity", "carrierId"));
    }

    @Test
    public void certifyLicenceAndQualification() {
        drop("driver", "Driver", 1001);
        DriverAuthActivity a = auth(1);
        // startWithType(1) opens the pager straight on the licence page.
        assertEquals(1, a.viewPager.getCurrentItem());
        JiaShiAttestationFragment f = page(a, JiaShiAttestationFragment.class);
        Backend.await(() -> f.formData != null && f.existingDriver != null);
        // The front photo is done when ocrDone reaches 1. The back and certificate photos are done
        // when their URL holds the upload path.
        photo(a, f.pvDriverFront, () -> f.ocrDone == 1);
        photo(a, f.pvDriverBack, () -> f.driverBackImage.getAllString("url").contains("/files/"));
        photo(a, f.pvCerFront, () -> f.certFrontImage.getAllString("url").contains("/files/"));
        type(f.tvCarName, "张伟");
        type(f.tvDriverLicenceNo, "410105198503125678");
        type(f.tvCarModel, "A2");
        type(f.tvOffice, "郑州市公安局交通警察支队");
        type(f.tvCertificateNo, "4101000120160630");
        pickDate(f.timeFrom, 2016, 6, 30);
        pickDate(f.timeTo, 2032, 6, 30);
        // The licence number differs from ID, so the save is refused and no driver row appears.
        click(f.sure);
        assertEquals("驾驶证与身份证不一致", toast());
        assertNull(own("driver", "Driver", 1001));
        // The same data, now with the identity number, is accepted, and the pager moves on to page
        // 2, the bank page.
        type(f.tvDriverLicenceNo, ID);
        click(f.sure);
        confirm("驾驶证认证成功");
        assertEquals(2, a.viewPager.getCurrentItem());
        Map<String, Object> row = own("driver", "Driver", 1001);
        assertEquals(ID, field(row, "Driver", "driverNum"));
        assertEquals("4101000120160630", field(row, "Driver", "driverLicenseCode"));
        assertEquals("2032-06-30", field(row, "Driver", "driverEndDate"));
        assertTrue(String.valueOf(field(row, "Driver", "driverLicenseImage")).contains("/files/"));
    }

    /** The bank page as it stands after MainActivity stored the user info (id number, account). */
    static BandBankFragment bankPage(String idNumber, String vAccountJson, int cards) {
        // Sets the values the bank page reads from preferences; noCardWithoutIdentity passes an
        // empty id number here.
        Constant.mPreManager.setIdNumber(idNumber);
        Constant.mPreManager.setIdName("张伟");
        Constant.mPreManager.setVaccount(vAccountJson);
        android.app.Activity host = CarFlow.host();
        DriverBandBankActivity.start(host);
        DriverBandBankActivity a = next(host, DriverBandBankActivity.class);
        BandBankFragment f = page(a, BandBankFragment.class);
        // cards is the expected number of bound cards, not of list rows. The list shows one extra
        // row after the cards, and that row opens the add screen.
        Backend.await(() -> f.cards.size() == cards);
        return f;
    }

    static View cardRow(RecyclerView rv, String bankName) {
        for (View row : rows(rv)) {
            View bank = row.findViewById(R.id.driver_tv_card_bank);
            if (bank != null && text(bank).equals(bankName)) {
                return row;
            }
        }
        // Fails the test, naming the bank, when no shown row carries it.
        throw new AssertionError(bankName);
    }

    /** Fills the card screen and saves it. */
    static void fillCard(BankCardAddActivity c, String bank, String number, String tel) {
        type(c.etBankName, bank);
        type(c.etCardNumber, number);
        type(c.etTel, tel);
        // Saves after the bank, number and phone are typed. A blank bank name makes the save
        // refuse with a toast.
        click(c.findViewById(R.id.driver_tv_card_save));
    }

    static void delete(BandBankFragment f, String bankName) {
        View row = cardRow(f.mRecyclerView, bankName);
        // The swipe reveals the row's delete button before it is clicked.
        CarFlow.swipe(f.mRecyclerView, row);
        click(row.findViewById(R.id.driver_tv_card_delete));
    }

    @Test
    public void bankCards() {
        BandBankFragment f = bankPage(ID, "{\"status\":30}", 2);
        // Two card rows plus the add row.
        assertEquals(3, rows(f.mRecyclerView).size());
        // The card number is masked down to its last four digits.
        assertEquals("**** **** **** 4567", text(cardRow(f.mRecyclerView, "中国工商银行").findViewById(R.id.driver_tv_card_number)));
        // edit
        click(cardRow(f.mRecyclerView, "中国工商银行").findViewById(R.id.driver_ll_card_content));
        BankCardAddActivity edit = next(f.getActivity(), BankCardAddActivity.class);
        assertEquals("6222021702001234567", text(edit.etCardNumber));
        fillCard(edit, "中国工商银行", "6222021702001234567", "13811112222");
        Backend.await(edit::isFinishing);
        assertEquals("13811112222", field(storeRow("bankcard", "b801"), "Bankcard", "bankTel"));
        // Editing only the phone keeps the card's binding serial.
        assertEquals("BD20240301801", field(storeRow("bankcard", "b801"), "Bankcard", "bindingTxSn"));
        // bind another card
        click(rows(f.mRecyclerView).get(2));
        BankCardAddActivity add = next(f.getActivity(), BankCardAddActivity.class);
        assertEquals("添加银行卡", add.titleBar.getTitleName());
        Backend.await(() -> add.formData != null);
        fillCard(add, "招商银行", "6225880112345678", "13800000000");
        Backend.await(add::isFinishing);
        Map<String, Object> card = storeRowWith("bankcard", "Bankcard", "bankAccountNumber", "6225880112345678");
        // The new card is stored at status 30, under the name set in bankPage.
        assertEquals(30L, field(card, "Bankcard", "cardStatus"));
        assertEquals("张伟", field(card, "Bankcard", "accountName"));
        Backend.await(() -> f.cards.size() == 3);
        // delete: the card under review is refused, a bound one is unbound
        delete(f, "中国建设银行");
        assertEquals("审核中不允许删除", toast());
        delete(f, "中国工商银行");
        // Deleting the bound card asks for confirmation, then removes row b801, and the list drops
        // back to two cards.
        confirm("是否确认删除银行卡？");
        Backend.await(() -> f.cards.size() == 2);
        assertNull(storeRow("bankcard", "b801"));
        assertEquals("解绑成功", toast());
    }

    @Test
    public void openAccount() {
        // Carrier 1001 starts with no cards and with account status and bindingStatus at 0, so the
        // add row leads to account opening.
        drop("bankcard", "Bankcard", 1001);
        Map<String, Object> vAccount = (Map<String, Object>) storeRow("account", "a501").get("VAccount");
        vAccount.put("status", 0L);
        vAccount.put("bindingStatus", 0L);
        DriverAuthActivity a = auth(0);
        // Page 2 of the auth pager holds the bank page.
        a.setCurrentPage(2);
        BandBankFragment f = page(a, BandBankFragment.class);
        // With no cards, the add row is the only row, at index 0.
        click(rows(f.mRecyclerView).get(0));
        BankCardAddActivity open = next(a, BankCardAddActivity.class);
        assertEquals("开户绑卡", open.titleBar.getTitleName());
        Backend.await(() -> open.formData != null);
        fillCard(open, "中国银行", "6013820800012345678", "13800000000");
        Backend.await(open::isFinishing);
        // Opening the account brings both statuses to 30 on the account map changed above.
        assertEquals(30L, vAccount.get("status"));
        assertEquals(30L, vAccount.get("bindingStatus"));
        Backend.await(() -> f.cards.size() == 1);
        assertEquals("中国银行", text(rows(f.mRecyclerView).get(0).findViewById(R.id.driver_tv_card_bank)));
        assertNotNull(storeRowWith("bankcard", "Bankcard", "bankAccountNumber", "6013820800012345678"));
    }
}

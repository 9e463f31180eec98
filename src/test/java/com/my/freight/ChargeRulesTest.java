/*
 * Checks the rules the expense screens enforce: refusals when a bill failed to load, a signed bill
 * shown read-only, page totals that count only live rows, and the first choice a standalone
 * vehicle-cost screen requires. It reuses ChargeJobsTest's static helpers to start screens, switch
 * tabs, type, click and read toasts, and runs each test between Backend.login and Backend.close.
 */
package com.my.freight;

import static com.my.freight.ChargeJobsTest.choose;
import static com.my.freight.ChargeJobsTest.click;
import static com.my.freight.ChargeJobsTest.open;
import static com.my.freight.ChargeJobsTest.page;
import static com.my.freight.ChargeJobsTest.refused;
import static com.my.freight.ChargeJobsTest.row;
import static com.my.freight.ChargeJobsTest.rows;
import static com.my.freight.ChargeJobsTest.tab;
import static com.my.freight.ChargeJobsTest.text;
import static com.my.freight.ChargeJobsTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.google.android.material.tabs.TabLayout;
import com.my.freight.activity.ChargeAccountActivity;
import com.my.freight.activity.ChargeAccountActivity2;
import com.my.freight.activity.CreatCarCostActivity;
import com.my.freight.view.MyRelativeLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** The expense pages' refusals, read-only signed bills and the totals the pages compute. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1400dp")
public class ChargeRulesTest {

    @Before
    public void login() {
        Backend.login();
    }

    @After
    public void close() {
        Backend.close();
    }

    @Test
    public void billNotLoaded_everyPageRefuses() {
        // wb4 never loads, so start is used instead of open, which would wait for a bill code.
        ChargeAccountActivity2 a = ChargeJobsTest.start(row("waybill", "wb4"), 0); // another carrier's waybill
        TabLayout tabs = a.findViewById(R.id.tab_layout);
        for (int i = 0; i < 4; i++) {
            if (i > 0) {
                // The toast is reset before each later tab so the wait sees that page's own
                // "数据不存在" toast rather than the previous page's; page 0 needs no reset because its
                // load shows the first toast.
                ShadowToast.reset();
                tabs.getTabAt(i).select();
            }
            Backend.await(() -> "数据不存在".equals(ShadowToast.getTextOfLatestToast()));
            refused(page(a, i), "数据加载有误，请返回重试");
        }
        // The one-page expense screen refuses its submit the same way.
        ShadowToast.reset();
        // The single-page ChargeAccountActivity is opened directly with the orderListBean and
        // switchType extras, and it must show the same load-failure toast before its submit is
        // refused.
        ChargeAccountActivity single = Backend.open(ChargeAccountActivity.class, new Intent(a, ChargeAccountActivity.class)
                .putExtra("orderListBean", row("waybill", "wb4")).putExtra("switchType", 0));
        Backend.await(() -> "数据不存在".equals(ShadowToast.getTextOfLatestToast()));
        click(single.findViewById(R.id.tv_sure));
        assertEquals("数据加载有误，请返回重试", ShadowToast.getTextOfLatestToast());
    }

    /**
     * wb1's summary page hides its submit button and disables its inputs while still showing the
     * total 350.00; each later page hides submit and add, and its MyRelativeLayout has power
     * false.
     */
    @Test
    public void signedBill_isReadOnly() {
        ChargeAccountActivity2 a = open(row("waybill", "wb1"), 0);
        View p = page(a, 0);
        assertEquals(View.GONE, p.findViewById(R.id.tv_sure).getVisibility());
        assertFalse(p.findViewById(R.id.eav_view_1).findViewById(R.id.charge_et_expense_amount).isEnabled());
        assertFalse(p.findViewById(R.id.rv_desc_number).findViewById(R.id.charge_et_row_value).isEnabled());
        assertEquals("350.00", text(p, R.id.tv_all_price));
        for (int i = 1; i < 4; i++) {
            View page = tab(a, i);
            assertEquals(View.GONE, page.findViewById(R.id.tv_sure).getVisibility());
            assertEquals(View.GONE, page.findViewById(R.id.ll_add).getVisibility());
            assertFalse(((MyRelativeLayout) page.findViewById(R.id.rl_salesman_layout)).power);
        }
    }

    /**
     * Adding a gas row with 100.5 raises the page total from 600.00 to 700.50, and deleting the
     * first row leaves 100.50; the other pages' totals of 120.00 and 50.00 match the summary
     * values that summaryPage reads for wb2.
     */
    @Test
    public void pageTotals_countLiveRowsOnly() {
        ChargeAccountActivity2 a = open(row("waybill", "wb2"), 0);
        View gas = tab(a, 1);
        assertEquals("600.00", text(gas, R.id.tv_all_price));
        click(gas.findViewById(R.id.ll_add));
        type(rows(a, 1).get(1).findViewById(R.id.charge_et_lng_amount), "100.5");
        assertEquals("700.50", text(gas, R.id.tv_all_price));
        click(rows(a, 1).get(0).findViewById(R.id.charge_tv_delete));
        assertEquals(1, rows(a, 1).size());
        assertEquals("100.50", text(gas, R.id.tv_all_price));
        assertEquals("120.00", text(tab(a, 2), R.id.tv_all_price));
        assertEquals("50.00", text(tab(a, 3), R.id.tv_all_price));
    }

    /**
     * startCreate with null opens the screen without an account row, so the first refusal asks for
     * the charge way; choice 0 is 个人记账, after which the refusal moves on to the cost type.
     */
    @Test
    public void vehicleCost_personalOnlyWithoutAccount() {
        Activity host = Backend.open(Activity.class, null);
        CreatCarCostActivity.startCreate(host, null);
        CreatCarCostActivity c = Backend.open(CreatCarCostActivity.class,
                shadowOf(host).getNextStartedActivity());
        Backend.await(() -> c.entity != null && !c.carList.isEmpty());
        click(c.tvSure);
        assertEquals("请选择记账方式", ShadowToast.getTextOfLatestToast());
        click(c.tcvChargeType.getTitlevalueView());
        choose(0);
        assertEquals("个人记账", c.tcvChargeType.getTitlevalueView().getText().toString());
        click(c.tvSure);
        assertEquals("请选择费用类型", ShadowToast.getTextOfLatestToast());
    }
}

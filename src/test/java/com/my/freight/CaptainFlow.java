package com.my.freight;

import static com.my.freight.OrderFlow.click;
import static com.my.freight.OrderFlow.open;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;
import com.my.freight.activity.CaptainListActivity;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/** Test support for the fleet-captain screens. */
final class CaptainFlow {

    private CaptainFlow() {
    }

    /** The captain list started as its callers start it, its first page loaded. */
    static CaptainListActivity captains() {
        CaptainListActivity a = open(CaptainListActivity.class, CaptainListActivity::launch);
        Backend.await(() -> !a.dataList.isEmpty());
        return a;
    }

    /** The store's fleet relations where the demo carrier is on the given side (carrierId: driver, payeeCarrierId: captain). */
    static List<Map<String, Object>> fleet(String side) {
        return Backend.rows("carrierPayee").stream()
                .filter(r -> "1001".equals(String.valueOf(OrderFlow.field(r, "CarrierPayee", side))))
                .collect(Collectors.toList());
    }

    /** Picks the item at position from the popup the spinner (or the title bar's add button) opened. */
    static void choose(View opener, int position) {
        click(opener);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        click(((ViewGroup) popup.getContentView()).getChildAt(position));
    }

    static void menu(CaptainListActivity a, int item) {
        choose(a.titleBar.getImgRight(), item);
    }

    static void tab(TabLayout tabs, int position) {
        click(tabs.getTabAt(position).view);
    }

    static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    /** The position of the list's row whose relation names this person on either side. */
    static int indexOf(CaptainListActivity a, String name) {
        for (int i = 0; i < a.dataList.size(); i++) {
            if (a.dataList.get(i).getMap("CarrierPayee").containsValue(name)) {
                return i;
            }
        }
        return -1;
    }

    /** Picks a day in the calendar a date field opens (month 1-12). */
    static void pickDay(TextView field, int year, int month, int day) {
        click(field);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(year, month - 1, day);
        click(picker.getButton(DialogInterface.BUTTON_POSITIVE));
    }

    static void awaitToast(String text) {
        Backend.await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }
}

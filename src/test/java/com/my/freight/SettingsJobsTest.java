/*
 * Exercises the settings screen, the complaint history and the contract list after a Backend
 * login. launch() starts each screen the way the app does: it starts from a bare host activity,
 * checks the captured intent against the expected class and builds the real screen from it. The
 * list tests wait for the adapter to fill, lay out each row by scrolling to it, and read its texts
 * through text(), which returns null for hidden views. The logout check collects the LoginEvents
 * posted on the default bus while the logout entry is clicked.
 */
package com.my.freight;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.my.freight.activity.ComplaintHistoryActivity;
import com.my.freight.activity.ContractListActivity;
import com.my.freight.activity.SettingActivity;
import com.my.freight.activity.SettingPassWordActivity;
import com.my.freight.activity.SettingPayPwdActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import shared.freight.core.base.model.event.LoginEvent;

/** The settings screen, the complaint history and the contract list. */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {

    /** Collects the login events posted on the default bus. */
    public static class LoginEvents {
        /**
         * Events in the order they were posted, so seen.get(0) is the first one.
         */
        public final List<LoginEvent> seen = new ArrayList<>();

        @Subscribe
        public void on(LoginEvent event) {
            seen.add(event);
        }
    }

    @Before
    public void login() {
        Backend.login();
    }

    @After
    public void close() {
        Backend.close();
    }

    private static <T extends Activity> T launch(Class<T> type, Consumer<Activity> start) {
        Activity host = Backend.open(Activity.class, null);
        start.accept(host);
        Intent intent = shadowOf(host).getNextStartedActivity();
        // Fails early if start targeted another screen, before that screen is built.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Backend.open(type, intent);
    }

    private static String text(View row, int id) {
        TextView view = row.findViewById(id);
        // Returns null for a hidden view, so an unanswered complaint is told apart from an answer
        // with empty text.
        return view.getVisibility() == View.VISIBLE ? view.getText().toString() : null;
    }

    /** The row at position, laid out. */
    private static View row(RecyclerView list, int position) {
        // RecyclerView only creates holders for laid-out positions, so the list is scrolled and
        // the looper idled first. Otherwise findViewHolderForAdapterPosition would return null.
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void settingsOpensEachEntryAndLogsOut() {
        SettingActivity a = launch(SettingActivity.class, SettingActivity::start);
        a.findViewById(R.id.settings_tv_login_pwd).performClick();
        assertEquals(SettingPassWordActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        a.findViewById(R.id.settings_tv_pay_pwd).performClick();
        assertEquals(SettingPayPwdActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        LoginEvents events = new LoginEvents();
        EventBus.getDefault().register(events);
        // The finally takes the collector off the process-wide bus even if the click throws.
        try {
            a.findViewById(R.id.settings_tv_logout).performClick();
        } finally {
            EventBus.getDefault().unregister(events);
        }
        assertEquals(1, events.seen.size());
        // Exactly one event must be posted, with code -99 and the logout message.
        assertEquals(-99, events.seen.get(0).getCode());
        assertEquals("退出登录成功", events.seen.get(0).getMsg());
    }

    @Test
    public void complaintHistoryShowsQuestionsAndAnswers() {
        ComplaintHistoryActivity a = launch(ComplaintHistoryActivity.class, ComplaintHistoryActivity::start);
        RecyclerView list = a.findViewById(R.id.form_list_rv);
        Backend.await(() -> list.getAdapter().getItemCount() > 0);
        // the demo carrier's three complaints, newest first; another carrier's is not shown
        assertEquals(3, list.getAdapter().getItemCount());
        View pending = row(list, 0);
        assertEquals("加气服务", text(pending, R.id.tv_type_value));
        assertEquals("2024-03-06 18:20:00", text(pending, R.id.tv_type_time));
        assertEquals("问：郑州圃田LNG加气站排队时间太长，希望增加加气枪", text(pending, R.id.tv_question));
        // The first, pending complaint has its answer view hidden, so text() gives null.
        assertEquals(null, text(pending, R.id.tv_answer));
        View answered = row(list, 1);
        assertEquals("运费结算", text(answered, R.id.tv_type_value));
        assertEquals("问：运单YD20240225003的运费到账比约定晚了两天", text(answered, R.id.tv_question));
        assertEquals("答：已核实，系财务审核延误，运费已于3月1日到账，给您带来不便深表歉意", text(answered, R.id.tv_answer));
        assertEquals("答：问题已修复，请更新到最新版本", text(row(list, 2), R.id.tv_answer));
    }

    @Test
    public void contractsShowTheirStatusLabels() {
        ContractListActivity a = launch(ContractListActivity.class, ContractListActivity::start);
        RecyclerView list = a.findViewById(R.id.form_list_rv);
        Backend.await(() -> list.getAdapter().getItemCount() > 0);
        String[][] expected = {
                {"车队长代收运费协议（赵磊）", "待签署"},
                {"网络货运平台服务协议", "签署中"},
                {"车队长代收运费协议（钱进）", "签署完成"},
                {"承运人道路货物运输合同（2024）", "签署完成"},
                {"承运人道路货物运输合同（2023）", "合同过期"},
        };
        assertEquals(expected.length, list.getAdapter().getItemCount());
        // Completed contracts use color_566BEB. Every other status shares color_F76412, and the
        // loop checks each row's status text color against this rule.
        int done = a.getColor(R.color.color_566BEB);
        int other = a.getColor(R.color.color_F76412);
        for (int i = 0; i < expected.length; i++) {
            View row = row(list, i);
            assertEquals(expected[i][0], text(row, R.id.contractName));
            assertEquals(expected[i][1], text(row, R.id.contractStatus));
            TextView status = row.findViewById(R.id.contractStatus);
            assertEquals(expected[i][1].equals("签署完成") ? done : other, status.getCurrentTextColor());
        }
    }
}

/*
 * Robolectric tests for the home tab of MainActivity against the seeded Backend. They cover the
 * freight and plan lists with paging, the banner refreshed from the server, calling a shipper, the
 * shortcut buttons, the unread badge with the message centre, and PushService messages that
 * notify, raise the badge or open MainActivity's pay confirmation dialog. Each test starts from a
 * reset store and ends with screens closed, any push socket disconnected and the store reset
 * again. row, push, disconnect and notifications are static so that other tests can use them as
 * well.
 */
package com.my.freight;

import static com.my.freight.StartJobsTest.click;
import static com.my.freight.StartJobsTest.home;
import static com.my.freight.StartJobsTest.main;
import static com.my.freight.StartJobsTest.open;
import static com.my.freight.StartJobsTest.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.my.freight.activity.GoodsSourceActivity;
import com.my.freight.activity.MainActivity;
import com.my.freight.adapter.GoodsAdapter;
import com.my.freight.adapter.GytPlanListAdapter;
import com.my.freight.common.util.Constant;
import com.my.freight.fragment.FaceHomeFragment;
import com.my.freight.fragment.FaceMallment;
import com.my.freight.fragment.FaceWayBillFragment;
import com.my.freight.message.activity.MessageArrayActivity;
import com.my.freight.message.push.PushService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;
import java.util.Map;

import app.websocket.WebSocketManager;
/** The home tab: its lists, calls, shortcuts and unread badge; pushes, and a pushed consumption confirmed. */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {


    /** Each test starts from the seed, whatever tests before it changed. */
    @Before
    public void seed() {
        Backend.reset();
    }

    @After
    public void restore() {
        // Disconnects the socket left by push() so the next test's service opens a fresh one, then
        // resets the store again because tests change rows in place.
        Backend.close();
        disconnect();
        Backend.reset();
    }

    static View row(RecyclerView list, int position) {
        // Scrolls first, because the RecyclerView only binds holders for positions it has laid
        // out, then waits until the holder at that position exists.
        list.scrollToPosition(position);
        Backend.await(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void freightListsPageAndBannerComesFromServer() {
        MainActivity main = main();
        FaceHomeFragment home = home(main);
        assertTrue(home.mRecyclerView.getAdapter() instanceof GoodsAdapter);
        // The first page holds 10 goods rows; loading more brings the list to 12, and the plan tab
        // swaps in the plan adapter with 3 rows.
        assertEquals(10, home.goodsList.size());
        assertTrue(FuelJobsTest.texts(row(home.mRecyclerView, 0)).containsAll(List.of("计划号:JH20240301101", "星河物流", "62.00")));
        home.mRefreshLayout.autoLoadMore();
        Backend.await(() -> home.goodsList.size() == 12);

        click(home.getView().findViewById(R.id.main_rb_plan));
        Backend.await(() -> home.mRecyclerView.getAdapter() instanceof GytPlanListAdapter && home.gytPlanList.size() == 3);

        ViewPager pages = (ViewPager) home.mADBanner.getChildAt(0);
        // The banner first shows the bundled image; a refresh replaces it with the two server file
        // URLs, and the test waits until the first page's image is actually loaded.
        assertEquals(R.mipmap.banner_img1, home.bannerList.get(0).getImage());
        home.mRefreshLayout.autoRefresh();
        String files = Backend.server().url() + "/files/";
        Backend.await(() -> (files + "banner_lng.png").equals(home.bannerList.get(0).getImage()));
        assertEquals(files + "banner_safety.png", home.bannerList.get(1).getImage());
        Backend.await(() -> pages.getChildCount() > 0 && ((ImageView) pages.getChildAt(0)).getDrawable() != null);
        assertEquals(2, pages.getAdapter().getCount());
    }

    @Test
    public void callingAShipperNeedsIdentity() {
        MainActivity main = main();
        View tel = row(home(main).mRecyclerView, 0).findViewById(R.id.tv_user_tel);
        click(tel);
        Dialog dial = ShadowDialog.getLatestDialog();
        StartJobsTest.confirm(dial);
        // The dial intent is read from the application's shadow rather than the activity's, since
        // that is where the test finds it.
        Intent call = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        assertEquals("tel:13700001111", call.getDataString());

        // With the ID number cleared, the same tap refuses with the identity toast and no dialog
        // step.
        Constant.mPreManager.setIdNumber("");
        click(tel);
        assertEquals("请先进行身份认证", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shortcuts() {
        MainActivity main = main();
        View page = home(main).getView();
        click(page.findViewById(R.id.tv_order_button));
        // The order shortcut switches the bottom bar to the waybill tab; the test returns to the
        // home tab before each further shortcut because the page's views belong to the home
        // fragment.
        assertEquals(R.id.tab_waybill, main.bottomBarGg.getCheckedRadioButtonId());
        assertTrue(main.currentFragment instanceof FaceWayBillFragment);
        click(main.findViewById(R.id.tab_home));
        click(page.findViewById(R.id.tv_shipping_button));
        assertTrue(main.currentFragment instanceof FaceMallment);
        click(main.findViewById(R.id.tab_home));
        click(page.findViewById(R.id.tv_account_button));
        assertEquals(GoodsSourceActivity.class.getName(), started());
        click(page.findViewById(R.id.tv_more_group));
        assertEquals(GoodsSourceActivity.class.getName(), started());
        click(page.findViewById(R.id.tv_nearby_button));
        // The nearby shortcut only toasts and opens nothing.
        assertEquals("暂未开放", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void unreadBadgeAndMessageCentre() {
        MainActivity main = main();
        FaceHomeFragment home = home(main);
        Backend.await(() -> home.mTvNum.getVisibility() == View.VISIBLE);
        // The badge shows the seeded unread count of 3, and the message centre's first type
        // reports 2 of them.
        assertEquals("3", home.mTvNum.getText().toString());

        click(home.getView().findViewById(R.id.iv_message_home));
        MessageArrayActivity centre = (MessageArrayActivity) open(shadowOf(main).getNextStartedActivity());
        Backend.await(() -> centre.types.get(0).getUnReadNum() == 2);
        assertEquals("消息中心", centre.titleBar.getTitleName());

        // Marks every stored message read; leaving the home tab and coming back makes the home tab
        // fetch the count again, and the badge hides when it reaches zero.
        for (Map<String, Object> row : Backend.rows("message")) {
            ((Map<String, Object>) row.get("MsgRecord")).put("isRead", 1);
        }
        click(main.findViewById(R.id.tab_waybill));
        click(main.findViewById(R.id.tab_home));
        Backend.await(() -> home.mTvNum.getVisibility() == View.GONE);
    }

    /**
     * PushService as the host creates it for the main screen's bind, its socket connected to the
     * push stand-in (the setting freight.push).
     */
    static PushService push() {
        // Disconnects any earlier socket so the created service opens its own, then waits until
        // that socket is open before a push is sent.
        disconnect();
        PushService service = Robolectric.buildService(PushService.class).create().get();
        Backend.await(() -> service.webSocketClient.isOpen());
        return service;
    }

    static void disconnect() {
        // currentInstance is null when no socket has been made, so the disconnect is skipped then.
        if (WebSocketManager.currentInstance() != null) {
            WebSocketManager.currentInstance().disconnect();
        }
    }

    static ShadowNotificationManager notifications() {
        return shadowOf((NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE));
    }

    @Test
    public void pushedMessagesNotifyAndRefreshTheBadge() {
        MainActivity main = main();
        FaceHomeFragment home = home(main);
        Backend.await(() -> "3".equals(home.mTvNum.getText().toString()));
        PushService service = push();
        // Advancing the main looper by one heartbeat interval makes the service send exactly one
        // heartbeat, and a heartbeat shows no notification.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(WebSocketManager.heartbeatInterval));
        Backend.await(() -> service.heartbeatCount == 1);
        assertEquals(0, notifications().size());

        // The push must reach exactly one connection; it shows a notification with the pushed
        // title and text and raises the badge from 3 to 4.
        assertEquals(1, Backend.server().push(1001, Map.of("type", "CARRIER_WAYBILL_INCOME", "title", "运费收入",
                "content", "运单YD20240228002运费960.00元已到账")));
        Backend.await(() -> notifications().size() == 1);
        Notification shown = notifications().getAllNotifications().get(0);
        assertEquals("运费收入", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("运单YD20240228002运费960.00元已到账", shown.extras.getString(Notification.EXTRA_TEXT));
        Backend.await(() -> "4".equals(home.mTvNum.getText().toString()));

        // The notification's content intent opens the message centre with 4 type rows; the first
        // type's list holds 3 messages with the pushed one first.
        MessageArrayActivity centre = FuelJobsTest.open(MessageArrayActivity.class, shadowOf(shown.contentIntent).getSavedIntent());
        RecyclerView types = centre.findViewById(R.id.fuel_rv_messages);
        Backend.await(() -> types.getChildCount() == 4);
        click(types.getChildAt(0));
        MessageArrayActivity income = FuelJobsTest.open(MessageArrayActivity.class, shadowOf(centre).getNextStartedActivity());
        RecyclerView list = income.findViewById(R.id.fuel_rv_messages);
        Backend.await(() -> list.getChildCount() == 3);
        assertEquals("运单YD20240228002运费960.00元已到账", FuelJobsTest.texts(list.getChildAt(0)).get(0));
    }

    @Test
    public void pushedConsumptionConfirmedWithPayPassword() {
        MainActivity main = main();
        // A type 1 push from the station opens MainActivity's pay confirmation dialog, and its
        // notification also leads to MainActivity.
        push();
        // The station's pay request for the open request q951.
        assertEquals(1, Backend.server().push(1001, Map.of("type", 1, "clientType", 17, "sendUserId", 7011,
                "title", "付款确认", "content", "郑州圃田LNG加气站请求付款492.00元")));
        Backend.await(() -> main.payConfirmDialog != null && main.payConfirmDialog.isShowing());
        Notification shown = notifications().getAllNotifications().get(0);
        assertEquals(MainActivity.class.getName(), shadowOf(shown.contentIntent).getSavedIntent().getComponent().getClassName());
        Dialog pay = main.payConfirmDialog;
        assertTrue(FuelJobsTest.texts(pay.getWindow().getDecorView()).contains("郑州圃田LNG加气站请求付款492.00元"));

        EditText password = pay.findViewById(R.id.fuel_et_confirm_pwd);
        // A wrong password keeps the dialog open after the error toast; the right one closes it,
        // removes request q951 and stores a consume row for 7011 of 492 at the head of the table.
        password.setText("000000");
        click(pay.findViewById(R.id.fuel_tv_confirm_pay));
        Backend.await(() -> "支付密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(pay.isShowing());
        password.setText(Backend.PASSWORD);
        click(pay.findViewById(R.id.fuel_tv_confirm_pay));
        Backend.await(() -> !pay.isShowing());
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        assertTrue(Backend.rows("consumeRequest").stream().noneMatch(r -> "q951".equals(r.get("license"))));
        Map<?, ?> consume = (Map<?, ?>) Backend.rows("consume").get(0).get("ShopConsume");
        assertEquals(7011, ((Number) consume.get("targetUserId")).intValue());
        assertEquals(492.0, ((Number) consume.get("payAmount")).doubleValue(), 1e-9);
    }
}

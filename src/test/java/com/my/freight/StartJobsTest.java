/*
 * Robolectric tests that drive the app's entry flows against Backend: launching without a session,
 * logging in, token expiry and logout, the account dialogs raised from user info, the trailer
 * reminder, the permission prompt, location reporting and the back button. The static helpers here
 * (open, main, click, confirm, started, entity, logIn) are also used by the other test classes.
 * main() closes earlier screens, grants permissions, logs in and waits until the user info and the
 * home goods list have loaded. Tests that change Backend rows therefore call main() again to get a
 * screen built from the new data. started() empties the started-activity queue, so each check sees
 * only what was started since the previous call.
 */
package com.my.freight;

import static com.my.freight.Backend.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.RadioButton;

import com.my.freight.activity.CarManageActivity;
import com.my.freight.activity.DriverAuthActivity;
import com.my.freight.activity.DriverBandBankActivity;
import com.my.freight.activity.LoginActivity;
import com.my.freight.activity.MainActivity;
import com.my.freight.activity.SettingActivity;
import com.my.freight.activity.SettingPassWordActivity;
import com.my.freight.activity.ZjSignActivity;
import com.my.freight.common.util.Constant;
import com.my.freight.fragment.FaceHomeFragment;
import com.my.freight.fragment.FaceMallment;
import com.my.freight.fragment.FaceMineFragment;
import com.my.freight.fragment.FaceWayBillFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

/** Start, login, the session's end, the account prompts, trailer, permissions, location, back. */
@RunWith(RobolectricTestRunner.class)
public class StartJobsTest {

    /**
     * main() and the launch test grant these so MainActivity finds them held.
     * missingPermissionsPromptForSettings leaves them ungranted and expects storage read, the
     * first entry, to be the first permission requested.
     */
    static final String[] PERMISSIONS = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE};

    /** Each test starts from the seed, whatever tests before it changed. */
    @Before
    public void seed() {
        Backend.reset();
    }

    @After
    public void restore() {
        // open() registers screens with Backend and this closes them before reseeding. The next
        // test then starts with no screens left over from this one.
        Backend.close();
        Backend.reset();
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Opens the activity an intent names; one that finishes while it is created is destroyed, as
     * the system does. The others are kept for Backend.close().
     */
    static Activity open(Intent intent) {
        try {
            // The class comes from the intent's component name, so the intent must be explicit. An
            // implicit intent has no component, and getClassName is then called on null and throws
            // a NullPointerException.
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).create();
            // A screen that finishes inside onCreate is destroyed at once and never registered, so
            // Backend.close() never sees it. MainActivity without a login does this, as the launch
            // test shows.
            if (controller.get().isFinishing()) {
                return controller.destroy().get();
            }
            // It is registered before the remaining lifecycle steps, so it is still kept if start,
            // postCreate or resume throws.
            Backend.opened(controller);
            return controller.start().postCreate(null).resume().visible().get();
        } catch (ClassNotFoundException e) {
            // The checked exception becomes a test failure, so callers need no throws clause.
            throw new AssertionError(e);
        }
    }

    /**
     * A new main screen (the screens opened before are closed) of the logged-in demo carrier, its
     * permissions granted, user info loaded.
     */
    static MainActivity main() {
        Backend.close();
        // Permissions are granted before the screen opens, so MainActivity neither requests them
        // nor shows its permission dialog. Compare missingPermissionsPromptForSettings.
        shadowOf(app()).grantPermissions(PERMISSIONS);
        Backend.login();
        Constant.mPreManager.setUserTel(""); // set again by this screen's user info
        MainActivity main = (MainActivity) open(new Intent(app(), MainActivity.class));
        // Both loads must have answered before this returns. Callers can then check the user-info
        // dialogs and the home list without waiting themselves.
        Backend.await(() -> Backend.PHONE.equals(Constant.mPreManager.getUserTel()) && home(main).goodsList.size() > 0);
        return main;
    }

    static FaceHomeFragment home(MainActivity main) {
        // The fragment is looked up by its tab id, and the cast assumes the home tab holds a
        // FaceHomeFragment.
        return (FaceHomeFragment) main.getFragment(R.id.tab_home);
    }

    static void click(View v) {
        v.performClick();
        // Idling the main looper runs what the click posted before the caller asserts: fragment
        // swaps, started screens and toasts. Work on other threads is left to Backend.await or
        // settle.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void confirm(Dialog dialog) {
        // A hidden dialog's button still runs its listener when performClick is called. Checking
        // isShowing first stops a dialog that never appeared from passing.
        assertTrue(dialog.isShowing());
        click(dialog.findViewById(R.id.base_tv_dialog_confirm));
    }

    /** The class of the screen started last (the queue is emptied). */
    static String started() {
        Intent next = shadowOf(app()).getNextStartedActivity();
        shadowOf(app()).clearNextStartedActivities();
        // An intent with no component, such as Settings.ACTION_SETTINGS, is reported by its action
        // instead. An empty queue gives null.
        return next == null ? null : next.getComponent() == null ? next.getAction() : next.getComponent().getClassName();
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> entity(String table, String entity) {
        // This returns the first row whose named entity has a carrierId beginning with 1001, the
        // demo carrier's id that login stores as the user id. Callers put new values into the
        // returned map to change the demo carrier's data before the next main().
        for (Map<String, Object> row : Backend.rows(table)) {
            Map<String, Object> e = (Map<String, Object>) row.get(entity);
            if (String.valueOf(e.get("carrierId")).startsWith("1001")) {
                return e;
            }
        }
        throw new AssertionError("no " + entity + " of the demo carrier");
    }

    /** Logs the demo carrier in on the login screen the intent starts; the screen started next. */
    static Intent logIn(Intent loginScreen) {
        LoginActivity login = (LoginActivity) open(loginScreen);
        login.etPhone.setText(Backend.PHONE);
        login.etPassword.setText(Backend.PASSWORD);
        click(login.findViewById(R.id.main_login_button));
        // The login screen finishes once the server accepts. The intent it started is read here
        // without clearing the queue, so the caller can open it.
        Backend.await(login::isFinishing);
        return shadowOf(app()).getNextStartedActivity();
    }

    @Test
    public void launchWithoutUserShowsLoginThenMainWithFourTabs() {
        // The launcher intent is resolved from the manifest, which checks that MainActivity is the
        // entry point.
        Intent launcher = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        assertEquals(MainActivity.class.getName(), launcher.getComponent().getClassName());
        shadowOf(app()).grantPermissions(PERMISSIONS);
        // The system destroys a screen that finished in onCreate later, when answers may have come.
        ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class, launcher).create();
        settle();
        assertTrue(first.get().isFinishing());
        first.destroy();
        // Exactly one toast, the login prompt, so nothing else was reported while the pending
        // answers arrived.
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals("请登录后再试", ShadowToast.getTextOfLatestToast());
        Intent next = shadowOf(app()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // Only the login screen was started. A second intent would mean MainActivity carried on
        // with its own navigation after finishing.
        assertNull(shadowOf(app()).getNextStartedActivity());

        MainActivity main = (MainActivity) open(logIn(next));
        // The nickname is filled from the user info loaded after login. Waiting for it means the
        // screen has its data before the tabs are checked.
        Backend.await(() -> "张伟".equals(Constant.mPreManager.getNickName()));
        String[] names = {"首页", "运单", "加气站", "我的"};
        Class<?>[] pages = {FaceHomeFragment.class, FaceWayBillFragment.class, FaceMallment.class, FaceMineFragment.class};
        assertEquals(4, main.bottomBarGg.getChildCount());
        // The loop runs from the last tab to the first, so each click moves away from the
        // previously selected tab, and the home tab is clicked last.
        for (int i = 3; i >= 0; i--) {
            RadioButton tab = (RadioButton) main.bottomBarGg.getChildAt(i);
            assertEquals(names[i], tab.getText().toString());
            click(tab);
            assertEquals(pages[i], main.currentFragment.getClass());
            assertTrue(main.currentFragment.isVisible());
        }
    }

    @Test
    public void loginRefusesEmptyFieldsAndWrongPassword() {
        Backend.server();
        LoginActivity login = (LoginActivity) open(new Intent(app(), LoginActivity.class));
        View button = login.findViewById(R.id.main_login_button);
        // With both fields empty the phone check comes first. The password message only appears
        // once a phone number is set.
        click(button);
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        login.etPhone.setText(Backend.PHONE);
        click(button);
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        // A password other than Backend.PASSWORD is refused by the server. No token is stored and
        // the login screen stays open.
        login.etPassword.setText("654321");
        click(button);
        Backend.await(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(Constant.mPreManager.getAccess_token());
        assertFalse(login.isFinishing());

        // started() also clears the queue, so the MainActivity check at the end cannot pick up
        // this register screen by mistake.
        click(login.findViewById(R.id.main_login_register));
        assertEquals("com.my.freight.activity.RegistActivity", started());
        login.etPassword.setText(Backend.PASSWORD);
        click(button);
        Backend.await(login::isFinishing);
        assertTrue(Constant.mPreManager.getAccess_token().length() > 0);
        // 1001 is the demo carrier id that entity() matches on.
        assertEquals(1001, Constant.mPreManager.getUserId());
        assertEquals(MainActivity.class.getName(), started());
    }

    @Test
    public void expiredSessionAndLogoutReturnToLogin() {
        MainActivity main = main();
        // The server no longer knows the stored token: the next call answers -999.
        Constant.mPreManager.setAccess_token("expired");
        // Pending work from main() is settled before the toasts and the queue are cleared.
        // Otherwise it could count against the expired-session checks below.
        settle();
        ShadowToast.reset();
        shadowOf(app()).clearNextStartedActivities();
        // Opening the waybill tab makes the first server call that uses the bad token.
        click(main.findViewById(R.id.tab_waybill));
        settle();
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals("登录已超时,请重新登录", ShadowToast.getTextOfLatestToast());
        // On expiry the screen finishes, the token is dropped and only the login screen is
        // started. Logging in there leads back to MainActivity.
        assertTrue(main.isFinishing());
        assertNull(Constant.mPreManager.getAccess_token());
        Intent next = shadowOf(app()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertNull(shadowOf(app()).getNextStartedActivity());
        assertEquals(MainActivity.class.getName(), logIn(next).getComponent().getClassName());

        // A fresh main() is needed because the previous main screen has finished.
        main = main();
        click(main.findViewById(R.id.tab_person));
        click(main.currentFragment.getView().findViewById(R.id.tv_setting_mine));
        Intent settings = shadowOf(app()).getNextStartedActivity();
        assertEquals(SettingActivity.class.getName(), settings.getComponent().getClassName());
        Activity setting = open(settings);
        click(setting.findViewById(R.id.settings_tv_logout));
        assertEquals("退出登录成功", ShadowToast.getTextOfLatestToast());
        // Logout finishes the main screen underneath as well as the settings screen, then starts
        // only the login screen.
        assertTrue(main.isFinishing() && setting.isFinishing());
        assertNull(Constant.mPreManager.getAccess_token());
        assertEquals(LoginActivity.class.getName(), started());
    }

    @Test
    public void accountPromptsFollowTheUserInfo() {
        MainActivity main = main();
        // driverId 401 in the freight_user preferences shows the user info was saved. With the
        // seed data none of the six prompts is showing.
        assertEquals(401, app().getSharedPreferences("freight_user", Context.MODE_PRIVATE).getInt("driverId", 0));
        for (Dialog d : new Dialog[]{main.idExpireDialog, main.passwordDialog, main.bindCardDialog, main.signContractDialog,
                main.bankOpenDialog, main.driverAuthDialog}) {
            assertFalse(d.isShowing());
        }
        // The ID end date is set ten days ahead: a run on the 1st writes the 11th. With this data
        // the expiry prompt appears. The pattern yyyy-MM-dd is the form written into the identity
        // row.
        String soon = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + 10L * 24 * 3600 * 1000));
        entity("identity", "Identity").put("endDate", soon);
        // The test expects these changes to map onto prompts as follows. firstLogin 1 raises the
        // password prompt and bindingStatus 40 raises the bank-card prompt. Driver signStatus -2
        // raises the vehicle-auth prompt. VAccount signStatus 0 alone does not raise the contract
        // prompt while bindingStatus is 40.
        entity("carrier", "Carrier").put("firstLogin", 1);
        Map<String, Object> vAccount = entity("account", "VAccount");
        vAccount.put("signStatus", 0);
        vAccount.put("bindingStatus", 40);
        entity("driver", "Driver").put("signStatus", -2);
        main = main();
        // All of these prompts are showing together after the load. Confirming each one starts its
        // own screen, and started() clears that screen before the next check.
        confirm(main.idExpireDialog);
        assertEquals(DriverAuthActivity.class.getName(), started());
        confirm(main.passwordDialog);
        assertEquals(SettingPassWordActivity.class.getName(), started());
        confirm(main.bindCardDialog);
        assertEquals(DriverBandBankActivity.class.getName(), started());
        assertFalse(main.signContractDialog.isShowing() || main.bankOpenDialog.isShowing());
        assertTrue(main.driverAuthDialog.isShowing());
        click(main.driverAuthDialog.findViewById(R.id.driver_tv_auth_truck_go));
        assertEquals(CarManageActivity.class.getName(), started());

        // vAccount is the same map that was changed above. Setting bindingStatus to 30 while
        // signStatus stays 0 makes the next main screen show the contract prompt.
        vAccount.put("bindingStatus", 30);
        main = main();
        confirm(main.signContractDialog);
        assertEquals(ZjSignActivity.class.getName(), started());
        // Setting status to 40 as well makes the next main screen show the bank-opening prompt,
        // which leads to DriverAuthActivity.
        vAccount.put("status", 40);
        main = main();
        confirm(main.bankOpenDialog);
        assertEquals(DriverAuthActivity.class.getName(), started());
    }

    @Test
    public void trailerReminderWhenTractorHasNoTrailer() {
        MainActivity main = main();
        // The seed data includes a trailer, so the flag stays false and no reminder is shown.
        Backend.await(() -> !Constant.isTrailer);
        assertFalse(main.trailerDialog.isShowing());
        // All of the demo carrier's trailer rows are removed. The next main screen then finds no
        // trailer, sets Constant.isTrailer and shows the reminder.
        Backend.rows("trailer").removeIf(row -> String.valueOf(((Map<?, ?>) row.get("Trailer")).get("carrierId")).startsWith("1001"));
        main = main();
        // This final copy is needed for the lambda because main is reassigned.
        MainActivity shown = main;
        Backend.await(() -> shown.trailerDialog.isShowing());
        assertTrue(Constant.isTrailer);
        confirm(main.trailerDialog);
        Intent next = shadowOf(app()).getNextStartedActivity();
        assertEquals(CarManageActivity.class.getName(), next.getComponent().getClassName());
        // Type 3 is the extra CarManageActivity receives when it is opened from this reminder.
        assertEquals(3, next.getIntExtra("type", 0));
    }

    @Test
    public void missingPermissionsPromptForSettings() {
        // Unlike main(), this grants no permissions, so the screen requests them as soon as it
        // opens.
        Backend.login();
        Constant.mPreManager.setUserTel(""); // set again by this screen's user info
        MainActivity main = (MainActivity) open(new Intent(app(), MainActivity.class));
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);
        confirm(main.permissionDialog);
        // Settings.ACTION_SETTINGS has no component, so started() returns the action string.
        assertEquals(Settings.ACTION_SETTINGS, started());
    }

    @Test
    public void locationFixesAreReported() {
        MainActivity main = main();
        LocationManager manager = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(34.7466);
        fix.setLongitude(113.6254);
        fix.setTime(System.currentTimeMillis());
        // A GPS fix sent through the shadow LocationManager. The app reports it to the server, and
        // the first location row holds that report.
        shadowOf(manager).simulateLocation(fix);
        Backend.await(() -> !Backend.rows("location").isEmpty());
        Map<?, ?> report = (Map<?, ?>) Backend.rows("location").get(0).get("DriverLocation");
        assertEquals(34.7466, ((Number) report.get("latitude")).doubleValue(), 1e-9);
        assertEquals(113.6254, ((Number) report.get("longitude")).doubleValue(), 1e-9);
        assertEquals(Backend.PHONE, report.get("driverTel"));
        assertEquals("张伟", report.get("driverName"));
        assertEquals(1001, ((Number) report.get("carrierId")).intValue());
        // The reported latitude is also kept in Constant.upLat.
        assertEquals(34.7466, Constant.upLat, 1e-9);
        // Because main() granted the permissions, no prompt appeared while the fix was handled.
        assertFalse(main.permissionDialog.isShowing());
    }

    @Test
    public void backGoesHomeThenNeedsTwoPresses() {
        MainActivity main = main();
        // The test starts on the stations tab, so the first back press has a tab to leave.
        click(main.findViewById(R.id.tab_mall_bill));
        // The checked tab changes at once, but the fragment swap is posted. That is why the looper
        // is idled before currentFragment is checked.
        main.onBackPressed();
        assertEquals(R.id.tab_home, main.bottomBarGg.getCheckedRadioButtonId());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.currentFragment instanceof FaceHomeFragment);
        // On the home tab one press only shows the toast and keeps the screen open. A second press
        // finishes it.
        main.onBackPressed();
        assertEquals("再点一次退出", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }
}

package com.my.freight;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.lzy.okgo.OkGo;
import com.my.freight.activity.LoginActivity;
import com.my.freight.common.util.Constant;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import okhttp3.Dispatcher;

import stub.server.FreightServer;

/**
 * Test support: one FreightServer for the test run, the app pointed at it through the
 * freight.server and freight.push settings, the demo carrier logged in through the login screen,
 * a wait that idles the main looper until a condition holds, and the teardown every test class
 * runs after each test.
 */
public final class Backend {
    public static final String PHONE = "13800000000";
    public static final String PASSWORD = "123456";
    private static final List<ActivityController<?>> OPENED = new ArrayList<>();
    private static FreightServer server;

    private Backend() {
    }

    public static synchronized FreightServer server() {
        if (server == null) {
            server = new FreightServer();
            try {
                server.start(0);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            System.setProperty("freight.server", server.url());
            System.setProperty("freight.push", server.pushUrl());
        }
        return server;
    }

    /**
     * Points the app at this sandbox's server again: a test class run in another Robolectric
     * sandbox has its own server and may have pointed the app there.
     */
    private static FreightServer pointed() {
        System.setProperty("freight.server", server().url());
        System.setProperty("freight.push", server.pushUrl());
        return server;
    }

    /** Puts the server's store back to the seed (what other tests changed is undone). */
    public static void reset() {
        try {
            pointed().reset();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public static List<Map<String, Object>> rows(String table) {
        return server().rows(table);
    }

    /**
     * Logs the demo carrier in through the login screen's own fields and button, which stores the
     * token as the app does; the main screen it then starts is left unopened.
     */
    public static void login() {
        pointed();
        Constant.mPreManager.setAccess_token(null);
        ActivityController<LoginActivity> screen = Robolectric.buildActivity(LoginActivity.class).setup();
        LoginActivity login = screen.get();
        login.etPhone.setText(PHONE);
        login.etPassword.setText(PASSWORD);
        login.findViewById(R.id.main_login_button).performClick();
        await(() -> login.isFinishing());
        screen.pause().stop().destroy();
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
    }

    /** Opens the activity of the type for the intent (null: none) and keeps it for close(). */
    public static <T extends Activity> T open(Class<T> type, Intent intent) {
        return opened(type, intent).get();
    }

    /** The same, handing back the screen's controller, for a test that pauses or destroys it. */
    static <T extends Activity> ActivityController<T> opened(Class<T> type, Intent intent) {
        return opened(Robolectric.buildActivity(type, intent)).setup();
    }

    /** Keeps a screen's controller for close(). */
    static <C extends ActivityController<?>> C opened(C controller) {
        OPENED.add(controller);
        return controller;
    }

    /**
     * The teardown after each test: lets the requests in flight answer, destroys every screen the
     * test opened as the system does, so none stays registered on EventBus, then waits until no
     * request is queued or running, so no answer crosses into the next test.
     */
    public static void close() {
        settle();
        for (ActivityController<?> controller : OPENED) {
            if (!controller.get().isDestroyed()) {
                controller.pause().stop().destroy();
            }
        }
        OPENED.clear();
        settle();
    }

    /** Lets the requests in flight answer and the main looper run what they posted. */
    static void settle() {
        Dispatcher calls = OkGo.getOkHttpClient().dispatcher();
        do {
            await(() -> calls.runningCallsCount() + calls.queuedCallsCount() == 0);
            shadowOf(Looper.getMainLooper()).idle();
        } while (calls.runningCallsCount() + calls.queuedCallsCount() > 0);
    }

    /** Runs the main looper until the condition holds; fails after ten seconds. */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not reached in 10 s");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}

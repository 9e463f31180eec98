package com.my.freight;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.my.freight.activity.LoginActivity;
import com.my.freight.common.util.Constant;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stub.server.FreightServer;

/**
 * Test support: one FreightServer for the test run, the app pointed at it through the
 * freight.server and freight.push settings, the demo carrier logged in through the login screen,
 * and a wait that idles the main looper until a condition holds.
 */
public final class Backend {
    public static final String PHONE = "13800000000";
    public static final String PASSWORD = "123456";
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

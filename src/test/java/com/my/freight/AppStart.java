package com.my.freight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.my.freight.activity.LoginActivity;
import com.my.freight.activity.MainActivity;
import com.my.freight.common.util.Constant;
import com.my.freight.message.push.PushService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * The start (`mvn -q test -Dtest=AppStart`): FreightServer with the seed, the app's launcher
 * activity, the demo carrier's login through the login screen, the push service the main screen
 * binds (connected to the push stand-in), then the four tabs; each screen is saved as a PNG in
 * target/screens/ (or the folder of -Dscreens.dir).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
public class AppStart {

    private final File dir = new File(System.getProperty("screens.dir", "target/screens"));

    @Test
    public void start() throws IOException {
        Backend.server();
        Application app = RuntimeEnvironment.getApplication();
        // A driver who granted the app's permissions on an earlier start.
        shadowOf(app).grantPermissions(StartJobsTest.PERMISSIONS);
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity first = StartJobsTest.open(launcher);
        System.out.println("launcher: " + first.getClass().getName());

        // No stored user: the main screen hands over to login.
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        LoginActivity login = (LoginActivity) StartJobsTest.open(next);
        save(login, "1-login");
        ((EditText) login.findViewById(R.id.main_login_phone)).setText(Backend.PHONE);
        ((EditText) login.findViewById(R.id.main_login_password)).setText(Backend.PASSWORD);
        login.findViewById(R.id.main_login_button).performClick();
        Backend.await(() -> Constant.mPreManager.getAccess_token() != null && login.isFinishing());

        next = shadowOf(app).getNextStartedActivity();
        MainActivity main = (MainActivity) StartJobsTest.open(next);
        // The host's part: Robolectric creates no bound service, so the PushService the main
        // screen binds is created here; it connects to the push stand-in (freight.push).
        assertTrue(shadowOf(app).getBoundServiceConnections().contains(main.serviceConnection));
        ServiceController<PushService> push = Robolectric.buildService(PushService.class).create();
        Backend.await(() -> push.get().webSocketClient.isOpen());
        System.out.println("push: connected to " + push.get().webSocketClient.getURI().getHost());
        tab(main, R.id.tab_home, R.id.rlv_oil, "2-home");
        tab(main, R.id.tab_waybill, R.id.rlv, "3-waybills");
        tab(main, R.id.tab_mall_bill, R.id.tabs_rv_mall, "4-stations");
        tab(main, R.id.tab_person, 0, "5-mine");
        System.out.println("screens in " + dir.getAbsolutePath());
        push.destroy();
        Backend.close();
    }

    /** Checks a tab, waits for its list (when it has one) to fill and saves the screen. */
    private void tab(MainActivity main, int tab, int list, String name) throws IOException {
        main.bottomBarGg.check(tab);
        Backend.await(() -> main.currentFragment.getView() != null);
        if (list != 0) {
            Backend.await(() -> {
                RecyclerView rows = main.currentFragment.getView().findViewById(list);
                return rows.getAdapter() != null && rows.getAdapter().getItemCount() > 0;
            });
        }
        settle();
        save(main, name);
    }

    /** Lets the pictures Glide loads arrive. */
    private static void settle() {
        long end = System.currentTimeMillis() + 1500;
        Backend.await(() -> System.currentTimeMillis() > end);
    }

    private void save(Activity activity, String name) throws IOException {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        dir.mkdirs();
        try (OutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}

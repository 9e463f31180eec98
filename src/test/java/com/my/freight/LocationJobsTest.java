/*
 * Robolectric tests for the test menu and the location screens it opens. Fixes are fed to the
 * shadow LocationManager and their effect on each screen's text is checked. Permissions are
 * granted before each test, and fix() gives each fix a later timestamp than the one before.
 * click() reads the intents a menu tap started back into start order and fails if more were
 * started. Tests also cover location turned off, updates ending when the screen is destroyed, and
 * fixes counted once after a pause and resume.
 */
package com.my.freight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.TextView;

import com.my.freight.activity.MapDistanceActivity;
import com.my.freight.text.GetLocationActivity;
import com.my.freight.text.GetLocationActivity2;
import com.my.freight.text.TextCarryActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLocationManager;

/** The test menu and the location screens, with fixes fed to LocationManager. */
@RunWith(RobolectricTestRunner.class)
public class LocationJobsTest {

    /**
     * The shadow of the application's LocationManager, set before each test and used to feed fixes
     * and inspect requests.
     */
    private ShadowLocationManager locations;
    /**
     * Fix clock in milliseconds, raised by 10,000 for each fix; the first fix is stamped 1,010,000
     * ms, with elapsed realtime of 1,010,000,000,000 ns.
     */
    private long time = 1_000_000;

    @Before
    public void grant() {
        // Both location permissions are granted before any screen starts, so the screens'
        // permission checks pass.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        locations = shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE));
    }

    @After
    public void close() {
        Backend.close();
    }

    /** The test menu as TextCarryActivity.start opens it. */
    private TextCarryActivity menu() {
        Activity host = Backend.open(Activity.class, null);
        TextCarryActivity.start(host);
        return Backend.open(TextCarryActivity.class, shadowOf(host).getNextStartedActivity());
    }

    /** Clicks the menu's entry at position and returns the screens it started, in order. */
    private Intent[] click(TextCarryActivity menu, int position, int count) {
        // Expects the holder at position to be bound already, which holds for the two-entry menu
        // once it is open.
        TextView tile = (TextView) menu.mRecyclerView.findViewHolderForAdapterPosition(position).itemView;
        tile.performClick();
        // getNextStartedActivity hands back the last one started first.
        Intent[] started = new Intent[count];
        for (int i = count - 1; i >= 0; i--) {
            started[i] = shadowOf(menu).getNextStartedActivity();
        }
        // A further started activity means the tap started more screens than count, which fails
        // the test.
        assertEquals(null, shadowOf(menu).getNextStartedActivity());
        return started;
    }

    private void fix(String provider, double lat, double lng) {
        Location location = new Location(provider);
        location.setLatitude(lat);
        location.setLongitude(lng);
        // Each fix carries a later time and elapsed realtime than the last, which keeps newer
        // fixes ordered after older ones.
        location.setTime(time += 10_000);
        location.setElapsedRealtimeNanos(time * 1_000_000);
        locations.simulateLocation(location);
        // Idling lets the location listeners run on the main looper before the caller reads any
        // text.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void menuOpensEachEntry() {
        TextCarryActivity menu = menu();
        assertEquals(2, menu.mRecyclerView.getAdapter().getItemCount());
        assertEquals("获取经纬度", ((TextView) menu.mRecyclerView.findViewHolderForAdapterPosition(0).itemView).getText().toString());

        Intent[] first = click(menu, 0, 1);
        assertEquals(GetLocationActivity.class.getName(), first[0].getComponent().getClassName());

        // The second entry starts two screens at once; the distance screen is given a place name
        // and coordinates as extras.
        Intent[] second = click(menu, 1, 2);
        assertEquals(GetLocationActivity2.class.getName(), second[0].getComponent().getClassName());
        assertEquals(MapDistanceActivity.class.getName(), second[1].getComponent().getClassName());
        assertEquals("示例大厦", second[1].getStringExtra("name"));
        assertEquals(38.473140716552734, second[1].getDoubleExtra("lat", 0), 0);
        assertEquals(106.24284362792969, second[1].getDoubleExtra("lng", 0), 0);
    }

    @Test
    public void currentPositionShown() {
        Intent intent = click(menu(), 0, 1)[0];
        ActivityController<GetLocationActivity> controller = Backend.opened(GetLocationActivity.class, intent);
        GetLocationActivity screen = controller.get();
        assertEquals("正在获取位置信息", text(screen, R.id.tv));

        // Feeds the fix to whichever provider the screen chose; the text lists longitude first,
        // then latitude, then altitude.
        fix(screen.provider, 38.5, 106.25);
        String shown = text(screen, R.id.tv);
        assertTrue(shown, shown.startsWith("经度:106.25纬度:38.5海拔:"));
        // Leaving the screen ends its updates.
        controller.pause().stop().destroy();
        // After destroy, the screen's provider has no location requests left.
        assertTrue(locations.getLocationRequests(screen.provider).isEmpty());
    }

    @Test
    public void locationOffShowsWaiting() {
        locations.setLocationEnabled(false);
        GetLocationActivity screen = Backend.open(GetLocationActivity.class, click(menu(), 0, 1)[0]);
        // With location off the screen picks no provider and keeps the waiting text.
        assertEquals(null, screen.provider);
        assertEquals("正在获取位置信息", text(screen, R.id.tv));
    }

    @Test
    public void fixesCountedAndDistance() {
        Intent[] started = click(menu(), 1, 2);
        ActivityController<GetLocationActivity2> controller = Backend.opened(GetLocationActivity2.class, started[0]);
        GetLocationActivity2 counter = controller.get();
        MapDistanceActivity distance = Backend.open(MapDistanceActivity.class, started[1]);
        assertEquals("正在获取位置信息", text(distance, R.id.location_tv_position));

        fix(LocationManager.GPS_PROVIDER, 38.473140716552734, 106.25284362792969);
        fix(LocationManager.GPS_PROVIDER, 38.48, 106.26);
        // After two GPS fixes the counter shows the latest coordinates and a count of 2.
        assertEquals("38.48,106.26第 2 次定位经纬度38.48 , 106.26", text(counter, R.id.tv));

        // 0.01 degree of longitude east of the place at its latitude: about 871 m.
        fix(LocationManager.NETWORK_PROVIDER, 38.473140716552734, 106.25284362792969);
        assertEquals("当前位置：38.473140716552734,106.25284362792969", text(distance, R.id.location_tv_position));
        String shown = text(distance, R.id.location_tv_distance);
        assertTrue(shown, shown.matches("距离 87[0-3] 米"));
        assertTrue(text(counter, R.id.tv), text(counter, R.id.tv).contains("第 3 次"));
        // Back on the screen after a pause: each fix still counts once.
        controller.pause().resume();
        // After the pause and resume the next fix brings the count to 4, not 5, so resuming adds
        // no second listener.
        fix(LocationManager.GPS_PROVIDER, 38.49, 106.27);
        assertTrue(text(counter, R.id.tv), text(counter, R.id.tv).contains("第 4 次"));
    }
}

/*
 * Static helpers shared by the car tests. They open screens the way the app starts them, read and
 * swipe RecyclerView rows, type into fields, pick dialog items and dates, and feed album photos.
 * They also read, copy and restore the backend's row lists. Most UI helpers end with idle(), which
 * runs the main looper, so each step's effects are visible before the next step starts. Store
 * packs the setup into a JUnit rule: it logs in and snapshots the truck and trailer tables before
 * each test, then closes and puts those tables back afterwards.
 */
package com.my.freight;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.my.freight.common.view.tableview.SelectionView;
import com.my.freight.common.view.tableview.TitleRowEditText;

import org.junit.rules.ExternalResource;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/** Test support for the car screens: screens as callers start them, rows, typing, photos, store. */
final class CarFlow {

    /**
     * A plain Activity opened through Backend.open with no intent. Tests use it as the caller
     * whose started intents next() reads.
     */
    static Activity host() {
        return Backend.open(Activity.class, null);
    }

    /** The screen the activity starts next (awaited), created and shown; album intents are skipped. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        // Intents without a component, such as album picks, are popped and the wait goes on, so
        // only an explicit start of a screen ends it.
        Backend.await(() -> {
            Intent i = shadowOf(from).peekNextStartedActivity();
            if (i != null && i.getComponent() == null) {
                shadowOf(from).getNextStartedActivity();
                return false;
            }
            return i != null;
        });
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Fails if the next explicit start targets a different screen than the one asked for.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Backend.open(type, intent);
    }

    static <T extends Fragment> T page(FragmentActivity a, Class<T> type) {
        // Takes the first attached fragment of that class. get() throws if none is attached yet.
        return type.cast(a.getSupportFragmentManager().getFragments().stream().filter(type::isInstance).findFirst().get());
    }

    static void idle() {
        // Runs every queued main-looper task, so clicks, text changes and posted callbacks finish
        // before the test reads the screen.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void click(View v) {
        v.performClick();
        idle();
    }

    static void type(View field, String text) {
        (field instanceof TitleRowEditText ? ((TitleRowEditText) field).getValueView() : (EditText) field).setText(text);
        idle();
    }

    static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    static List<View> rows(RecyclerView rv) {
        idle();
        // The list only holds child views for its rows once it has been measured and laid out. An
        // exact 800 by 6000 pixel box lets a long list attach many rows at once.
        rv.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 800, 6000);
        List<View> out = new ArrayList<>();
        // Only attached children are returned, in child order, so a row lying beyond the 6000
        // pixel height would be missing.
        for (int i = 0; i < rv.getChildCount(); i++) {
            out.add(rv.getChildAt(i));
        }
        return out;
    }

    static List<String> plates(RecyclerView rv) {
        List<String> out = new ArrayList<>();
        for (View row : rows(rv)) {
            // A row's plate is the text of its two plate views joined in order.
            out.add(text(row.findViewById(R.id.tv_first_car_code)) + text(row.findViewById(R.id.tv_car_code)));
        }
        return out;
    }

    static View rowOf(RecyclerView rv, String plate) {
        // Relies on rows() and plates() listing the same children in the same order. An unknown
        // plate gives index -1, and get then throws.
        return rows(rv).get(plates(rv).indexOf(plate));
    }

    /** Swipes a row to the left as a finger does, which opens its buttons. */
    static void swipe(RecyclerView rv, View row) {
        // The drag runs at the row's vertical centre: down at x 700, move to 650, then to 300, and
        // up at 300. The events are 20 ms apart, giving a 400 pixel leftward drag.
        float y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        float[] xs = {700, 650, 300, 300};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < xs.length; i++) {
            rv.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, actions[i], xs[i], y, 0));
        }
        idle();
    }

    static void choose(int item) {
        // Clicks, by zero-based position, an item of the most recent list-style AlertDialog.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
        idle();
    }

    static void select(SelectionView view, int item) {
        // Tapping the value view opens its option dialog, and item picks a zero-based entry in it.
        click(view.getTitlevalueView());
        choose(item);
    }

    /** Takes the date field's picker date (today). */
    static void pickDate(View field) {
        click(field);
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** Taps a photo slot, takes "从相册选择", returns a PNG from the album, waits until uploaded. */
    static void photo(Activity a, View slot, BooleanSupplier uploaded) {
        click(slot.findViewById(R.id.iv_identity_fount));
        // Item 1 is the album choice. The screen must then start an activity for result with
        // request code 100.
        choose(1);
        ShadowActivity.IntentForResult album = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(100, album.requestCode);
        // nanoTime in the name gives each photo its own file, so two slots on one screen never
        // share a path.
        File png = new File(a.getCacheDir(), "licence" + System.nanoTime() + ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // A blank 40 by 30 ARGB bitmap saved as PNG at quality 100 gives the upload a real
            // image file.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            // A write failure fails the test instead of going on without a photo.
            throw new AssertionError(e);
        }
        // Delivers the file URI as the OK result of the screen's own request. The caller's
        // condition marks when the upload has finished.
        shadowOf(a).receiveResult(album.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        Backend.await(uploaded);
    }

    /** Waits for the confirm dialog showing this content and taps its confirm button. */
    static void confirm(String content) {
        Dialog[] shown = {null};
        Backend.await(() -> {
            // Scans every dialog shown so far, including closed ones, but only a showing dialog
            // with matching content counts. A later match in the list replaces an earlier one.
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                TextView tv = d.isShowing() ? d.findViewById(R.id.base_tv_dialog_content) : null;
                shown[0] = tv != null && text(tv).equals(content) ? d : shown[0];
            }
            return shown[0] != null;
        });
        click(shown[0].findViewById(R.id.base_tv_dialog_confirm));
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    static Map<String, Object> storeRow(String table, String license) {
        // Matches on the row's own license field.
        return storeRowWith(table, null, "license", license);
    }

    /** The store row whose entity field (entity null: row field) reads as the value, or null. */
    static Map<String, Object> storeRowWith(String table, String entity, String name, String value) {
        for (Map<String, Object> r : Backend.rows(table)) {
            // With an entity given, rows lacking that entity are skipped instead of failing the
            // cast in field().
            Object v = entity == null ? r.get(name) : r.get(entity) == null ? null : field(r, entity, name);
            // Compared as strings, so a stored number 602 matches "602", and an absent field
            // matches only the text "null".
            if (value.equals(String.valueOf(v))) {
                return r;
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    static Object field(Map<String, Object> row, String entity, String name) {
        // Throws ClassCastException if the entity value is not a map.
        return ((Map<String, Object>) row.get(entity)).get(name);
    }

    /** A copy of a table's rows (entity maps copied), for restore after a test changed it. */
    @SuppressWarnings("unchecked")
    static List<Map<String, Object>> snapshot(String table) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> row : Backend.rows(table)) {
            Map<String, Object> copy = new LinkedHashMap<>();
            // Entity maps are copied one level deep, so later edits to a row's Truck or Trailer
            // map do not reach the snapshot. Values nested inside those maps stay shared.
            row.forEach((k, v) -> copy.put(k, v instanceof Map ? new LinkedHashMap<>((Map<String, Object>) v) : v));
            out.add(copy);
        }
        return out;
    }

    static void restore(String table, List<Map<String, Object>> rows) {
        // Refills, in place, the list that Backend.rows returns, so afterwards it holds exactly
        // the snapshot rows.
        Backend.rows(table).clear();
        Backend.rows(table).addAll(rows);
    }

    /** Logs in; the truck and trailer tables are put back as they were after each test. */
    static class Store extends ExternalResource {
        /**
         * Maps each table name to its snapshot. before() fills it and after() replays it.
         */
        private final Map<String, List<Map<String, Object>>> saved = new LinkedHashMap<>();

        @Override
        protected void before() {
            Backend.login();
            saved.put("truck", snapshot("truck"));
            saved.put("trailer", snapshot("trailer"));
        }

        @Override
        protected void after() {
            Backend.close();
            saved.forEach(CarFlow::restore);
        }
    }
}

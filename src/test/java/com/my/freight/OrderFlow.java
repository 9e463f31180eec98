package com.my.freight;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.my.freight.activity.CarManageActivity;
import com.my.freight.activity.PickUpActivity;
import com.my.freight.activity.TakeOrderActivity;
import com.my.freight.common.util.Constant;

import org.greenrobot.eventbus.Subscribe;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import shared.freight.core.base.model.DataMap;
import shared.freight.core.base.model.event.MessageEvent;
import shared.freight.core.base.net.callback.JsonCallback;
import shared.freight.core.base.net.json.JsonUtil;
import shared.freight.core.base.net.response.ListResponseBean;

/** Test support for the order screens: lists, screens started as callers start them, clicks, photos. */
final class OrderFlow {

    private OrderFlow() {
    }

    /** A form's rows as the app's lists get them (doSearchByForm), for name/value parameters. */
    static List<DataMap<String, Object>> list(int formId, String... params) {
        HttpParams p = new HttpParams();
        p.put("formId", formId);
        for (int i = 0; i < params.length; i += 2) {
            p.put(params[i], params[i + 1]);
        }
        return list(p);
    }

    static List<DataMap<String, Object>> list(HttpParams p) {
        List<DataMap<String, Object>> rows = new ArrayList<>();
        boolean[] done = {false};
        OkGo.<ListResponseBean<List<DataMap<String, Object>>>>post("https://api.freight.example/v1/app/model/doSearchByForm")
                .params(p)
                .execute(new JsonCallback<ListResponseBean<List<DataMap<String, Object>>>>(Constant.mContext, false) {
                    @Override
                    public void onSuccess(Response<ListResponseBean<List<DataMap<String, Object>>>> response, String msg) {
                        rows.addAll(response.body().getData());
                    }

                    @Override
                    public void onFinish() {
                        done[0] = true;
                    }
                });
        Backend.await(() -> done[0]);
        return rows;
    }

    /** The one row of a waybill list form with this bill code (and status). */
    /** Adds, first in the store's table, a copy of a waybill under another code and status. */
    @SuppressWarnings("unchecked")
    static Map<String, Object> addCopy(String table, String billCode, String newCode, int billStatus) {
        Map<String, Object> copy = (Map<String, Object>) JsonUtil.fromJson(JsonUtil.toJson(
                CarFlow.storeRowWith(table, "Waybill", "billCode", billCode)), LinkedHashMap.class);
        ((Map<String, Object>) copy.get("Waybill")).put("billCode", newCode);
        ((Map<String, Object>) copy.get("Waybill")).put("billStatus", billStatus);
        copy.put("license", newCode);
        Backend.rows(table).add(0, copy);
        return copy;
    }

    static DataMap<String, Object> bill(int formId, String billCode, int billStatus) {
        List<DataMap<String, Object>> rows = list(formId, "search", billCode, "billStatus", String.valueOf(billStatus));
        assertEquals(1, rows.size());
        return rows.get(0);
    }

    /** A screen started through its own start method from a host screen. */
    static <T extends Activity> T open(Class<T> type, Consumer<Activity> start) {
        Activity host = Backend.open(Activity.class, null);
        start.accept(host);
        return started(host, type);
    }

    /** The screen another one started. */
    static <T extends Activity> T started(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        T screen = Backend.open(type, intent);
        idle();
        return screen;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void click(View v) {
        v.performClick();
        idle();
    }

    static void type(EditText e, String text) {
        e.setText(text);
        idle();
    }

    /** A view of the list's row at position, laid out. */
    static View row(RecyclerView rv, int position, int id) {
        rv.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 800, 6000);
        return rv.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    /** Taps the pound photo, takes the album, returns a PNG, waits until it is uploaded. */
    static String pickPhoto(PickUpActivity a) {
        String before = a.poundUrl;
        click(a.ivPound);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        idle();
        Intent asked = shadowOf(a).getNextStartedActivityForResult().intent;
        File png = new File(a.getCacheDir(), "pound" + System.nanoTime() + ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        shadowOf(a).receiveResult(asked, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        Backend.await(() -> !a.poundUrl.equals(before) && !a.poundUrl.isEmpty());
        return a.poundUrl;
    }

    /** Types the quantity, adds a photo, submits and waits until the screen has saved and closed. */
    static <T extends PickUpActivity> T save(T a, String nums) {
        type(a.etNums, nums);
        pickPhoto(a);
        click(a.tvSubmit);
        Backend.await(a::isFinishing);
        return a;
    }

    /** Takes the order on the take screen (with a preload quantity when given); the new store row. */
    static Map<String, Object> take(TakeOrderActivity a, String table, String preload) {
        Backend.await(() -> a.truck != null);
        if (preload != null) {
            type(a.etNums, preload);
        }
        click(a.tvTake);
        assertEquals(true, a.confirmDialog.isShowing());
        click(a.confirmDialog.findViewById(R.id.base_tv_dialog_confirm));
        Backend.await(a::isFinishing);
        return Backend.rows(table).get(0);
    }

    /**
     * Taps a field of the take screen, taps the row of a plate on the car screen it opens for a
     * pick (type 3: the trailers) and hands that screen's result back.
     */
    static void pick(TakeOrderActivity t, View field, int type, String plate) {
        click(field);
        ShadowActivity.IntentForResult asked = shadowOf(t).getNextStartedActivityForResult();
        assertEquals(CarManageActivity.class.getName(), asked.intent.getComponent().getClassName());
        CarManageActivity cars = Backend.open(CarManageActivity.class, asked.intent);
        click(CarFlow.rowOf(CarJobsTest.list(cars, type), plate));
        assertEquals(true, cars.isFinishing());
        shadowOf(t).receiveResult(asked.intent, shadowOf(cars).getResultCode(), shadowOf(cars).getResultIntent());
    }

    static String json(Object row) {
        return JsonUtil.toJson(row);
    }

    @SuppressWarnings("unchecked")
    static Object field(Map<String, Object> row, String entity, String name) {
        return ((Map<String, Object>) row.get(entity)).get(name);
    }

    /** The MessageEvent codes posted while registered. */
    public static class Events {
        final List<Integer> codes = new ArrayList<>();

        @Subscribe
        public void on(MessageEvent e) {
            codes.add(e.getCode());
        }

        int last() {
            return codes.get(codes.size() - 1);
        }
    }
}

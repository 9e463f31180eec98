package com.my.freight.activity;

import android.app.Activity;
import android.content.Intent;

/**
 * Loads (type 1) or unloads (type 2) a GYT waybill row (form 3051012), as PickUpActivity does, on
 * form 3051053: loading 0/1 → 2 (posts 605), unloading 2 → 3 (posts 606). Type 1 on a loaded
 * waybill (status 2, the "修改" button) edits the load and keeps the status (posts 607).
 */
public class GytPickUpActivity extends PickUpActivity {

    public static void launch(Activity activity, String orderJson, int type) {
        activity.startActivity(new Intent(activity, GytPickUpActivity.class)
                .putExtra("orderJson", orderJson).putExtra("type", type));
    }

    @Override
    public String goodsName() {
        return waybill.getAllString("goodsName");
    }

    @Override
    public boolean isEdit() {
        return type == 1 && waybill.getInteger("billStatus") == 2;
    }

    @Override
    public int formId() {
        return 3051053;
    }

    @Override
    public int nextStatus() {
        return type == 2 ? 3 : 2;
    }
}

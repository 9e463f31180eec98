package com.my.freight.activity;

import android.app.Activity;
import android.content.Intent;

/**
 * Re-uploads the unload documents of a normal waybill awaiting review (status 30): the unloaded
 * quantity (kept unless changed) and a new pound-slip photo, saved on form 1020143 with status 31
 * (待复核); posts 607 and finishes. The name is spelt as FaceWayBillFragment calls it.
 */
public class ReuploadAcvitity2 extends PickUpActivity {

    public static void launch(Activity activity, String orderJson) {
        activity.startActivity(new Intent(activity, ReuploadAcvitity2.class).putExtra("orderJson", orderJson));
    }

    @Override
    public void initViews() {
        super.initViews();
        setTitleText("重新上传");
        // The photo is the thing to replace, so none is kept.
        poundUrl = "";
        showPound();
    }

    @Override
    public boolean isUnload() {
        return true;
    }

    @Override
    public boolean isEdit() {
        return true;
    }

    @Override
    public int nextStatus() {
        return 31;
    }

    @Override
    public int doneEvent() {
        return 607;
    }
}

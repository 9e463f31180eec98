/*
 * Finds each view of one order row by resource id under the row's root view and stores it in the
 * matching field of an OrderViewHolder, then clears those fields again in unbind. The constructor
 * runs once per holder, with the inflated row as source. unbind may run only once: it drops the
 * target reference, and a second call throws. Both methods walk the same list of fields, so a view
 * added to the holder needs a lookup in the constructor and a matching null assignment in unbind.
 */
package com.my.freight.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.my.freight.R;
import com.my.freight.common.view.BoldTextView;
import com.my.freight.common.view.MarqueeText;

public class GytOrderListAdapter$OrderViewHolder_ViewBinding implements Unbinder {
    /**
     * Holder being filled. It becomes null in unbind, which is how a repeated unbind call is
     * detected.
     */
    public GytOrderListAdapter.OrderViewHolder target;

    /**
     * Each lookup must find a view of the given class under source, or the call fails with an
     * error naming the field from its description string. The row layout must therefore contain
     * every one of these ids, with views of compatible types.
     */
    public GytOrderListAdapter$OrderViewHolder_ViewBinding(GytOrderListAdapter.OrderViewHolder target, View source) {
        this.target = target;

        target.tvPlanNumber = Utils.findRequiredViewAsType(source, R.id.tv_plan_number, "field 'tvPlanNumber'", TextView.class);
        target.tvFirstCarCode = Utils.findRequiredViewAsType(source, R.id.tv_first_car_code, "field 'tvFirstCarCode'", TextView.class);
        target.tvCarCode = Utils.findRequiredViewAsType(source, R.id.tv_car_code, "field 'tvCarCode'", TextView.class);
        target.tvPathName = Utils.findRequiredViewAsType(source, R.id.tv_path_name, "field 'tvPathName'", TextView.class);
        target.tvStatueName = Utils.findRequiredViewAsType(source, R.id.tv_statue_name, "field 'tvStatueName'", TextView.class);
        target.tvStartCity = Utils.findRequiredViewAsType(source, R.id.tv_start_city, "field 'tvStartCity'", TextView.class);
        target.tvStartAddress = Utils.findRequiredViewAsType(source, R.id.tv_start_address, "field 'tvStartAddress'", TextView.class);
        target.ivRightHint = Utils.findRequiredViewAsType(source, R.id.iv_right_hint, "field 'ivRightHint'", ImageView.class);
        target.tvEndCity = Utils.findRequiredViewAsType(source, R.id.tv_end_city, "field 'tvEndCity'", TextView.class);
        target.tvEndAddress = Utils.findRequiredViewAsType(source, R.id.tv_end_address, "field 'tvEndAddress'", TextView.class);
        target.rlAddressLayout = Utils.findRequiredViewAsType(source, R.id.rl_address_layout, "field 'rlAddressLayout'", RelativeLayout.class);
        target.tvMaterialName = Utils.findRequiredViewAsType(source, R.id.tv_material_name, "field 'tvMaterialName'", MarqueeText.class);
        target.tvDispatchOrder = Utils.findRequiredViewAsType(source, R.id.tv_dispatch_order, "field 'tvDispatchOrder'", MarqueeText.class);
        target.tvTimeStatus = Utils.findRequiredViewAsType(source, R.id.tv_time_status, "field 'tvTimeStatus'", MarqueeText.class);
        target.tvPriceHint1 = Utils.findRequiredViewAsType(source, R.id.tv_price_hint1, "field 'tvPriceHint1'", BoldTextView.class);
        target.tvPricePlan = Utils.findRequiredViewAsType(source, R.id.tv_price_plan, "field 'tvPricePlan'", BoldTextView.class);
        target.tvCloseOrder = Utils.findRequiredViewAsType(source, R.id.tv_close_order, "field 'tvCloseOrder'", TextView.class);
        target.tvAccountingOrder = Utils.findRequiredViewAsType(source, R.id.tv_accounting_order, "field 'tvAccountingOrder'", TextView.class);
        target.tvPickupOrder = Utils.findRequiredViewAsType(source, R.id.tv_pickup_order, "field 'tvPickupOrder'", TextView.class);
        target.tvEditLoad = Utils.findRequiredViewAsType(source, R.id.tv_edit_load, "field 'tvEditLoad'", TextView.class);
        target.llButtonLayout = Utils.findRequiredViewAsType(source, R.id.ll_button_layout, "field 'llButtonLayout'", LinearLayout.class);
        // tvQrCode takes the tv_code_home id and tvQrCode2 takes tv_code2_home; the adapter's
        // onClick routes those same ids to onQrCodeClick and onQrCode2Click.
        target.tvQrCode = Utils.findRequiredViewAsType(source, R.id.tv_code_home, "field 'tvQrCode'", TextView.class);
        target.tvQrCode2 = Utils.findRequiredViewAsType(source, R.id.tv_code2_home, "field 'tvQrCode2'", TextView.class);
    }

    @Override
    public void unbind() {
        // The holder is copied to a local so the field can be cleared first while the old holder's
        // fields are still reachable for the assignments below.
        GytOrderListAdapter.OrderViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling each field means the holder no longer refers to the row's views, and any code
        // reading these fields after unbind gets null.
        target.tvPlanNumber = null;
        target.tvFirstCarCode = null;
        target.tvCarCode = null;
        target.tvPathName = null;
        target.tvStatueName = null;
        target.tvStartCity = null;
        target.tvStartAddress = null;
        target.ivRightHint = null;
        target.tvEndCity = null;
        target.tvEndAddress = null;
        target.rlAddressLayout = null;
        target.tvMaterialName = null;
        target.tvDispatchOrder = null;
        target.tvTimeStatus = null;
        target.tvPriceHint1 = null;
        target.tvPricePlan = null;
        target.tvCloseOrder = null;
        target.tvAccountingOrder = null;
        target.tvPickupOrder = null;
        target.tvEditLoad = null;
        target.llButtonLayout = null;
        target.tvQrCode = null;
        target.tvQrCode2 = null;
    }
}

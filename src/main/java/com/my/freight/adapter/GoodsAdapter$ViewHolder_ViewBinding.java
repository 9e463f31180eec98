/*
 * Binds the fifteen text views of one goods row into a GoodsAdapter.ViewHolder's public fields,
 * and unbinds them by nulling the same fields. Every view is found by resource id under the row's
 * root and checked against TextView. A layout missing any of these ids therefore fails in the
 * constructor with an exception naming the field. The holder reference is cleared before the
 * fields, so a second unbind call throws instead of running again.
 */
package com.my.freight.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.my.freight.R;

public class GoodsAdapter$ViewHolder_ViewBinding implements Unbinder {
  public GoodsAdapter.ViewHolder target;

  public GoodsAdapter$ViewHolder_ViewBinding(GoodsAdapter.ViewHolder target, View source) {
    this.target = target;

    // The quoted description appears only in the exception message when a lookup fails.
    target.tvPlanNum = Utils.findRequiredViewAsType(source, R.id.tv_plan_number, "field 'tvPlanNum'", TextView.class);
    target.tvPayMent = Utils.findRequiredViewAsType(source, R.id.tv_payment, "field 'tvPayMent'", TextView.class);
    target.tvGroupName = Utils.findRequiredViewAsType(source, R.id.tv_group_name, "field 'tvGroupName'", TextView.class);
    target.tvGoodType = Utils.findRequiredViewAsType(source, R.id.tv_goodtype_name, "field 'tvGoodType'", TextView.class);
    target.tvPathName = Utils.findRequiredViewAsType(source, R.id.tv_path_name, "field 'tvPathName'", TextView.class);
    target.tvStartProvince = Utils.findRequiredViewAsType(source, R.id.tv_start_province, "field 'tvStartProvince'", TextView.class);
    target.tvEndProvince = Utils.findRequiredViewAsType(source, R.id.tv_end_province, "field 'tvEndProvince'", TextView.class);
    target.tvDistance = Utils.findRequiredViewAsType(source, R.id.tv_distance, "field 'tvDistance'", TextView.class);
    target.tvGoodsName = Utils.findRequiredViewAsType(source, R.id.tv_goods_name, "field 'tvGoodsName'", TextView.class);
    target.tvWaitWeight = Utils.findRequiredViewAsType(source, R.id.tv_wait_weight, "field 'tvWaitWeight'", TextView.class);
    target.tvPublicTime = Utils.findRequiredViewAsType(source, R.id.tv_public_time, "field 'tvPublicTime'", TextView.class);
    // tvRobBill and tvUserTel are the two views the adapter makes clickable, so their ids must
    // match the cases in its onClick switch.
    target.tvRobBill = Utils.findRequiredViewAsType(source, R.id.tv_rob_bill, "field 'tvRobBill'", TextView.class);
    target.tvPriceHome = Utils.findRequiredViewAsType(source, R.id.tv_price_home, "field 'tvPriceHome'", TextView.class);
    target.tvPricehint2 = Utils.findRequiredViewAsType(source, R.id.tv_price_hint2, "field 'tvPricehint2'", TextView.class);
    target.tvUserTel = Utils.findRequiredViewAsType(source, R.id.tv_user_tel, "field 'tvUserTel'", TextView.class);
  }

  @Override
  public void unbind() {
    GoodsAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each field lets the row's views be released even while the holder object is still
    // referenced.
    target.tvPlanNum = null;
    target.tvPayMent = null;
    target.tvGroupName = null;
    target.tvGoodType = null;
    target.tvPathName = null;
    target.tvStartProvince = null;
    target.tvEndProvince = null;
    target.tvDistance = null;
    target.tvGoodsName = null;
    target.tvWaitWeight = null;
    target.tvPublicTime = null;
    target.tvRobBill = null;
    target.tvPriceHome = null;
    target.tvPricehint2 = null;
    target.tvUserTel = null;
  }
}

/*
 * Attaches the fourteen text views of a GytPlanListAdapter.OrderViewHolder and later detaches
 * them. The constructor finds each view by resource id inside the row's root view, checks that it
 * is a TextView, and writes it into the matching public field of the holder. unbind clears the
 * same fields, so the holder no longer references the views. The constructor must run before
 * unbind, and unbind may run only once per binding.
 */
package com.my.freight.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.my.freight.R;

public class GytPlanListAdapter$OrderViewHolder_ViewBinding implements Unbinder {
  /**
   * The holder being bound. It is non-null from construction until unbind, where null marks the
   * binding as already cleared.
   */
  public GytPlanListAdapter.OrderViewHolder target;

  public GytPlanListAdapter$OrderViewHolder_ViewBinding(GytPlanListAdapter.OrderViewHolder target,
      View source) {
    this.target = target;

    // A missing id, or a view that is not a TextView, makes the lookup fail with an exception
    // whose message uses the quoted field description.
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
    target.tvRobBill = Utils.findRequiredViewAsType(source, R.id.tv_rob_bill, "field 'tvRobBill'", TextView.class);
    target.tvPriceHome = Utils.findRequiredViewAsType(source, R.id.tv_price_home, "field 'tvPriceHome'", TextView.class);
    target.tvUserTel = Utils.findRequiredViewAsType(source, R.id.tv_user_tel, "field 'tvUserTel'", TextView.class);
  }

  @Override
  public void unbind() {
    // The target is copied and the field cleared before the views are released, so a second unbind
    // call hits the null check and throws.
    GytPlanListAdapter.OrderViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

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
    target.tvUserTel = null;
  }
}

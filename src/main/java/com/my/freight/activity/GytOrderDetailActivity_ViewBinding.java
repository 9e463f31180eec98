/*
 * Binds GytOrderDetailActivity's view fields to a layout and later releases them. The constructor
 * looks up each id under the given source view and assigns the cast result to the matching public
 * field; unbind sets all of those fields back to null. Each lookup is required, so a layout that
 * lacks one of these ids, or holds a view of a different type, fails at construction with the
 * quoted field name in the message. A binding can be unbound only once.
 */
package com.my.freight.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.my.freight.R;
import com.my.freight.common.view.MarqueeText;
import com.my.freight.common.view.ScrollRecycleView;
import com.my.freight.view.MyLinearLayout;

import butterknife.internal.Utils;

public class GytOrderDetailActivity_ViewBinding implements Unbinder {
  /**
   * Held from construction until unbind clears it; a null target is how unbind detects a second
   * call.
   */
  public GytOrderDetailActivity target;

  /**
   * source is the root searched for every id. Each field must exist on the activity with the exact
   * type cast to here, for example mRecyclerView as a ScrollRecycleView.
   */
  public GytOrderDetailActivity_ViewBinding(GytOrderDetailActivity target, View source) {
    this.target = target;

    // The quoted string only names the field in the exception thrown when the id is missing or the
    // view has another type.
    target.mLlOrderDetail = Utils.findRequiredViewAsType(source, R.id.ll_order_detail, "field 'mLlOrderDetail'", MyLinearLayout.class);
    target.tvOrderNum = Utils.findRequiredViewAsType(source, R.id.tv_order_num, "field 'tvOrderNum'", TextView.class);
    target.tvFirstCarCode = Utils.findRequiredViewAsType(source, R.id.tv_first_car_code, "field 'tvFirstCarCode'", TextView.class);
    target.tvCarCode = Utils.findRequiredViewAsType(source, R.id.tv_car_code, "field 'tvCarCode'", TextView.class);
    target.tvStartCity = Utils.findRequiredViewAsType(source, R.id.tv_start_city, "field 'tvStartCity'", TextView.class);
    target.tvStartAddress = Utils.findRequiredViewAsType(source, R.id.tv_start_address, "field 'tvStartAddress'", TextView.class);
    target.ivRightHint = Utils.findRequiredViewAsType(source, R.id.iv_right_hint, "field 'ivRightHint'", ImageView.class);
    target.tvEndCity = Utils.findRequiredViewAsType(source, R.id.tv_end_city, "field 'tvEndCity'", TextView.class);
    target.tvEndAddress = Utils.findRequiredViewAsType(source, R.id.tv_end_address, "field 'tvEndAddress'", TextView.class);
    target.tvTimeStatus = Utils.findRequiredViewAsType(source, R.id.tv_time_status, "field 'tvTimeStatus'", MarqueeText.class);
    target.tvDispatchOrder = Utils.findRequiredViewAsType(source, R.id.tv_dispatch_order, "field 'tvDispatchOrder'", TextView.class);
    target.tvOrderType = Utils.findRequiredViewAsType(source, R.id.tv_order_type, "field 'tvOrderType'", TextView.class);
    target.tvGroupName = Utils.findRequiredViewAsType(source, R.id.tv_group_name, "field 'tvGroupName'", TextView.class);
    target.tvGoodsName = Utils.findRequiredViewAsType(source, R.id.tv_goods_name, "field 'tvGoodsName'", TextView.class);
    target.rvBoxNumLayout = Utils.findRequiredViewAsType(source, R.id.rl_boxnum_layout, "field 'rvBoxNumLayout'", RelativeLayout.class);
    target.tvBoxNumTable = Utils.findRequiredViewAsType(source, R.id.tv_boxnum_table, "field 'tvBoxNumTable'", TextView.class);
    target.rvPaymentWayLayout = Utils.findRequiredViewAsType(source, R.id.rl_paymentway_layout, "field 'rvPaymentWayLayout'", RelativeLayout.class);
    target.tvPaymentWayTable = Utils.findRequiredViewAsType(source, R.id.tv_paymentway_table, "field 'tvPaymentWayTable'", TextView.class);
    target.tvDescTable = Utils.findRequiredViewAsType(source, R.id.tv_desc_table, "field 'tvDescTable'", TextView.class);
    target.mRvGoodsMsg = Utils.findRequiredViewAsType(source, R.id.rv_goods_msg, "field 'mRvGoodsMsg'", RecyclerView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView_timenode, "field 'mRecyclerView'", ScrollRecycleView.class);
    target.rlvImage = Utils.findRequiredViewAsType(source, R.id.rlv_image, "field 'rlvImage'", RecyclerView.class);
    target.rlvImage2 = Utils.findRequiredViewAsType(source, R.id.rlv_charge, "field 'rlvImage2'", RecyclerView.class);
    target.recyclerViewChargenode = Utils.findRequiredViewAsType(source, R.id.recyclerView_chargenode, "field 'recyclerViewChargenode'", ScrollRecycleView.class);
  }

  @Override
  public void unbind() {
    GytOrderDetailActivity target = this.target;
    // A second unbind throws, because the first call already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is cleared before the fields, so the binding no longer holds the activity
    // while the local copy is used below.
    this.target = null;

    // After this point the activity's view fields are null, so activity code that touches them
    // must not run after unbind.
    target.mLlOrderDetail = null;
    target.tvOrderNum = null;
    target.tvFirstCarCode = null;
    target.tvCarCode = null;
    target.tvStartCity = null;
    target.tvStartAddress = null;
    target.ivRightHint = null;
    target.tvEndCity = null;
    target.tvEndAddress = null;
    target.tvTimeStatus = null;
    target.tvDispatchOrder = null;
    target.tvOrderType = null;
    target.tvGroupName = null;
    target.tvGoodsName = null;
    target.rvBoxNumLayout = null;
    target.tvBoxNumTable = null;
    target.rvPaymentWayLayout = null;
    target.tvPaymentWayTable = null;
    target.tvDescTable = null;
    target.mRvGoodsMsg = null;
    target.mRecyclerView = null;
    target.rlvImage = null;
    target.rlvImage2 = null;
    target.recyclerViewChargenode = null;
  }
}

package com.my.freight.fragment.chargeAccount.car;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.my.freight.R;
import com.my.freight.view.MyRelativeLayout;

import d.c.b_2;
import d.c.c_2;

/**
 * Wires the views and the two click handlers of ChargeAccountFragment4. unbind clears them so the
 * fragment keeps no view references afterward.
 */
public class ChargeAccountFragment4_ViewBinding implements Unbinder {
  public ChargeAccountFragment4 target;

  public View viewSure;

  public View viewAdd;

  public ChargeAccountFragment4_ViewBinding(final ChargeAccountFragment4 target, View source) {
    this.target = target;

    View view;
    target.tvOrderNum = c_2.c(source, R.id.tv_order_num, "field 'tvOrderNum'", TextView.class);
    target.tvFirstCarCode = c_2.c(source, R.id.tv_first_car_code, "field 'tvFirstCarCode'", TextView.class);
    target.tvCarCode = c_2.c(source, R.id.tv_car_code, "field 'tvCarCode'", TextView.class);
    target.tvDriverName = c_2.c(source, R.id.tv_driver_name, "field 'tvDriverName'", TextView.class);
    // The clickable views are also kept in their own fields, so unbind can remove their listeners.
    // Both route to target.onClick, which switches on the view id.
    view = c_2.b(source, R.id.tv_sure, "field 'tvSure' and method 'onClick'");
    target.tvSure = c_2.a(view, R.id.tv_sure, "field 'tvSure'", TextView.class);
    viewSure = view;
    view.setOnClickListener(new b_2() {
      @Override
      public void a(View v) {
        target.onClick(v);
      }
    });
    target.mRecyclerView = c_2.c(source, R.id.rv_shipper, "field 'mRecyclerView'", RecyclerView.class);
    target.mTvAllPrice = c_2.c(source, R.id.tv_all_price, "field 'mTvAllPrice'", TextView.class);
    view = c_2.b(source, R.id.ll_add, "field 'llAdd' and method 'onClick'");
    target.llAdd = c_2.a(view, R.id.ll_add, "field 'llAdd'", RelativeLayout.class);
    viewAdd = view;
    view.setOnClickListener(new b_2() {
      @Override
      public void a(View v) {
        target.onClick(v);
      }
    });
    target.rlSaleLayout = c_2.c(source, R.id.rl_salesman_layout, "field 'rlSaleLayout'", MyRelativeLayout.class);
  }

  @Override
  public void unbind() {
    ChargeAccountFragment4 target = this.target;
    // A second unbind throws, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvOrderNum = null;
    target.tvFirstCarCode = null;
    target.tvCarCode = null;
    target.tvDriverName = null;
    target.tvSure = null;
    target.mRecyclerView = null;
    target.mTvAllPrice = null;
    target.llAdd = null;
    target.rlSaleLayout = null;

    viewSure.setOnClickListener(null);
    viewSure = null;
    viewAdd.setOnClickListener(null);
    viewAdd = null;
  }
}

/*
 * Connects the fragment's annotated fields to views in the inflated layout and wires its two click
 * targets, then undoes both on unbind. The constructor looks up each view by id and fails if a
 * required view is missing or has the wrong type. Taps on tv_sure and ll_add go through debouncing
 * listeners to the fragment's onClick. unbind clears the fields and the listeners and may run only
 * once.
 */
package com.my.freight.fragment.chargeAccount.car;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.my.freight.R;
import com.my.freight.view.MyRelativeLayout;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class ChargeAccountFragment4_ViewBinding implements Unbinder {
  public ChargeAccountFragment4 target;

  /**
   * Kept so that unbind can detach the listener set here after the fragment's tvSure field has
   * been nulled.
   */
  public View viewSure;

  /**
   * Kept for the same reason as viewSure, for the ll_add listener.
   */
  public View viewAdd;

  public ChargeAccountFragment4_ViewBinding(final ChargeAccountFragment4 target, View source) {
    this.target = target;

    View view;
    target.tvOrderNum = Utils.findRequiredViewAsType(source, R.id.tv_order_num, "field 'tvOrderNum'", TextView.class);
    target.tvFirstCarCode = Utils.findRequiredViewAsType(source, R.id.tv_first_car_code, "field 'tvFirstCarCode'", TextView.class);
    target.tvCarCode = Utils.findRequiredViewAsType(source, R.id.tv_car_code, "field 'tvCarCode'", TextView.class);
    target.tvDriverName = Utils.findRequiredViewAsType(source, R.id.tv_driver_name, "field 'tvDriverName'", TextView.class);
    // tv_sure is looked up as a plain View first, so the same reference serves both the typed
    // field and the click listener.
    view = Utils.findRequiredView(source, R.id.tv_sure, "field 'tvSure' and method 'onClick'");
    target.tvSure = Utils.castView(view, R.id.tv_sure, "field 'tvSure'", TextView.class);
    viewSure = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv_shipper, "field 'mRecyclerView'", RecyclerView.class);
    target.mTvAllPrice = Utils.findRequiredViewAsType(source, R.id.tv_all_price, "field 'mTvAllPrice'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_add, "field 'llAdd' and method 'onClick'");
    target.llAdd = Utils.castView(view, R.id.ll_add, "field 'llAdd'", RelativeLayout.class);
    viewAdd = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.rlSaleLayout = Utils.findRequiredViewAsType(source, R.id.rl_salesman_layout, "field 'rlSaleLayout'", MyRelativeLayout.class);
  }

  @Override
  public void unbind() {
    ChargeAccountFragment4 target = this.target;
    // A second unbind finds target already null and throws instead of clearing twice.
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

    // Removing the listeners ensures that a click after unbind no longer reaches the released
    // fragment's onClick.
    viewSure.setOnClickListener(null);
    viewSure = null;
    viewAdd.setOnClickListener(null);
    viewAdd = null;
  }
}

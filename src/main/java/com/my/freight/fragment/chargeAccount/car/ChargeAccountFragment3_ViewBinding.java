/*
 * Binds ChargeAccountFragment3 to its layout. The constructor looks up each required view under
 * the given root and assigns it to the fragment's fields. It also routes clicks on tv_sure and
 * ll_add to the fragment's onClick through debouncing listeners. unbind clears those fields and
 * listeners, and it works only once: a second call throws IllegalStateException.
 */
package com.my.freight.fragment.chargeAccount.car;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.my.freight.R;
import com.my.freight.view.MyRelativeLayout;

public class ChargeAccountFragment3_ViewBinding implements Unbinder {
  private ChargeAccountFragment3 host;

  /**
   * Kept so that unbind can detach the click listener from this view after the fragment's field
   * has been cleared.
   */
  private View sureView;

  private View llAddView;

  public ChargeAccountFragment3_ViewBinding(final ChargeAccountFragment3 target, View source) {
    this.host = target;

    View view;
    target.tvOrderNum = Utils.findRequiredViewAsType(source, R.id.tv_order_num, "field 'tvOrderNum'", TextView.class);
    target.tvFirstCarCode = Utils.findRequiredViewAsType(source, R.id.tv_first_car_code, "field 'tvFirstCarCode'", TextView.class);
    target.tvCarCode = Utils.findRequiredViewAsType(source, R.id.tv_car_code, "field 'tvCarCode'", TextView.class);
    target.tvDriverName = Utils.findRequiredViewAsType(source, R.id.tv_driver_name, "field 'tvDriverName'", TextView.class);
    // findRequiredView throws if the id is missing from source. The description string names the
    // field and method in that error.
    view = Utils.findRequiredView(source, R.id.tv_sure, "field 'tvSure' and method 'onClick'");
    target.tvSure = Utils.castView(view, R.id.tv_sure, "field 'tvSure'", TextView.class);
    sureView = view;
    // The debouncing listener drops extra clicks that arrive before the main thread re-enables it
    // after the previous click. A quick double tap on tv_sure therefore submits once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv_shipper, "field 'mRecyclerView'", RecyclerView.class);
    target.mTvAllPrice = Utils.findRequiredViewAsType(source, R.id.tv_all_price, "field 'mTvAllPrice'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_add, "field 'llAdd' and method 'onClick'");
    target.llAdd = Utils.castView(view, R.id.ll_add, "field 'llAdd'", RelativeLayout.class);
    llAddView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.rlSaleLayout = Utils.findRequiredViewAsType(source, R.id.rl_salesman_layout, "field 'rlSaleLayout'", MyRelativeLayout.class);
  }

  @Override
  public void unbind() {
    ChargeAccountFragment3 target = this.host;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.host = null;

    target.tvOrderNum = null;
    target.tvFirstCarCode = null;
    target.tvCarCode = null;
    target.tvDriverName = null;
    target.tvSure = null;
    target.mRecyclerView = null;
    target.mTvAllPrice = null;
    target.llAdd = null;
    target.rlSaleLayout = null;

    // Removing the listeners stops these views from calling back into the fragment after
    // unbinding.
    sureView.setOnClickListener(null);
    sureView = null;
    llAddView.setOnClickListener(null);
    llAddView = null;
  }
}

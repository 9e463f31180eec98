/*
 * Wires ChargeAccountFragment1's layout views into its fields by id and routes clicks on the
 * submit button and three layout rows to its onClick. The constructor needs the fragment's
 * inflated view, and each lookup throws when an id is missing or the view has the wrong type.
 * unbind clears the fourteen fields, detaches the four listeners and may be called only once.
 */
package com.my.freight.fragment.chargeAccount.car;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.my.freight.R;
import com.my.freight.common.view.tableview.TitleRowEditView;
import com.my.freight.view.ExpenseAccountView;

public class ChargeAccountFragment1_ViewBinding implements Unbinder {
  /**
   * Non-null until unbind; the null check there relies on this field.
   */
  public ChargeAccountFragment1 target;

  /**
   * Raw clickable views kept so unbind can remove their listeners. The three layout rows have no
   * field in the fragment, so these are their only references.
   */
  public View tvSureView;

  public View layout1View;

  public View layout2View;

  public View layout3View;

  public ChargeAccountFragment1_ViewBinding(final ChargeAccountFragment1 target, View source) {
    this.target = target;

    target.tvOrderNum = Utils.findRequiredViewAsType(source, R.id.tv_order_num, "field 'tvOrderNum'", TextView.class);
    target.tvFirstCarCode = Utils.findRequiredViewAsType(source, R.id.tv_first_car_code, "field 'tvFirstCarCode'", TextView.class);
    target.tvCarCode = Utils.findRequiredViewAsType(source, R.id.tv_car_code, "field 'tvCarCode'", TextView.class);
    target.tvDriverName = Utils.findRequiredViewAsType(source, R.id.tv_driver_name, "field 'tvDriverName'", TextView.class);
    target.tvValue1 = Utils.findRequiredViewAsType(source, R.id.tv_value1, "field 'tvValue1'", TextView.class);
    target.tvValue2 = Utils.findRequiredViewAsType(source, R.id.tv_value2, "field 'tvValue2'", TextView.class);
    target.tvValue3 = Utils.findRequiredViewAsType(source, R.id.tv_value3, "field 'tvValue3'", TextView.class);
    // Looked up as a plain View first so the same instance can get the listener and be cast into
    // tvSure.
    View view = Utils.findRequiredView(source, R.id.tv_sure, "field 'tvSure' and method 'onClick'");
    target.tvSure = Utils.castView(view, R.id.tv_sure, "field 'tvSure'", TextView.class);
    tvSureView = view;
    // ButterKnife's DebouncingOnClickListener suppresses rapid repeat clicks before they reach
    // onClick, which tells the sources apart by view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.eavView1 = Utils.findRequiredViewAsType(source,R.id.eav_view_1,"field 'eavView1'", ExpenseAccountView.class);
    target.eavView2 =  Utils.findRequiredViewAsType(source,R.id.eav_view_2,"field 'eavView2'", ExpenseAccountView.class);
    target.eavView3 =  Utils.findRequiredViewAsType(source,R.id.eav_view_3,"field 'eavView3'", ExpenseAccountView.class);
    target.eavView4 = Utils.findRequiredViewAsType(source,R.id.eav_view_4,"field 'eavView4'", ExpenseAccountView.class);
    target.mTvAllPrice = Utils.findRequiredViewAsType(source, R.id.tv_all_price, "field 'mTvAllPrice'", TextView.class);
    target.mDescNumber = Utils.findRequiredViewAsType(source, R.id.rv_desc_number, "field 'mDescNumber'", TitleRowEditView.class);
    // Only a listener is bound here; the description names the method alone because the fragment
    // keeps no field for this view.
    view = Utils.findRequiredView(source, R.id.ll_layout1, "method 'onClick'");
    layout1View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_layout2, "method 'onClick'");
    layout2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_layout3, "method 'onClick'");
    layout3View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    ChargeAccountFragment1 target = this.target;
    // A repeated unbind throws instead of nulling fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvOrderNum = null;
    target.tvFirstCarCode = null;
    target.tvCarCode = null;
    target.tvDriverName = null;
    target.tvValue1 = null;
    target.tvValue2 = null;
    target.tvValue3 = null;
    target.tvSure = null;
    target.eavView1 = null;
    target.eavView2 = null;
    target.eavView3 = null;
    target.eavView4 = null;
    target.mTvAllPrice = null;
    target.mDescNumber = null;

    // Removing the listeners drops the anonymous classes' captured reference to the fragment from
    // views that may outlive this binding.
    tvSureView.setOnClickListener(null);
    tvSureView = null;
    layout1View.setOnClickListener(null);
    layout1View = null;
    layout2View.setOnClickListener(null);
    layout2View = null;
    layout3View.setOnClickListener(null);
    layout3View = null;
  }
}

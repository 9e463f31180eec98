/*
 * Binds the four views of one driver row into a CarViewHolder's public fields, and clears them on
 * unbind. A lookup throws an exception naming the field when its id is missing or the view is of
 * another class. unbind drops the holder reference before nulling the fields, so it can only be
 * called once.
 */
package com.my.freight.adapter;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.my.freight.R;

public class DriverManageAdapter$CarViewHolder_ViewBinding implements Unbinder {
  public DriverManageAdapter.CarViewHolder target;

  public DriverManageAdapter$CarViewHolder_ViewBinding(DriverManageAdapter.CarViewHolder target,
                                                       View source) {
    this.target = target;

    target.llDetailLayout = Utils.findRequiredViewAsType(source, R.id.ll_detail, "field 'llDetailLayout'", RelativeLayout.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.driverPhone = Utils.findRequiredViewAsType(source, R.id.car_telephone, "field 'driverPhone'", TextView.class);
    target.driverNum = Utils.findRequiredViewAsType(source, R.id.driver_number, "field 'driverNum'", TextView.class);
  }

  @Override
  public void unbind() {
    DriverManageAdapter.CarViewHolder target = this.target;
    // This check is what makes a repeated unbind fail instead of silently nulling fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.llDetailLayout = null;
    target.tvName = null;
    target.driverPhone = null;
    target.driverNum = null;
  }
}

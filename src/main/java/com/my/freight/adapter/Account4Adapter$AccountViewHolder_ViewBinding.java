/*
 * Attaches the four widget fields of Account4Adapter.AccountViewHolder to views looked up by ID
 * inside one item view, and detaches them on unbind. The constructor fills every field in one
 * pass, while unbind nulls them and can succeed only once per binding object.
 */
package com.my.freight.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.my.freight.R;
import com.my.freight.common.view.tableview.TitleRowEditView;
import com.my.freight.view.SelectImageView;

public class Account4Adapter$AccountViewHolder_ViewBinding implements Unbinder {
  /**
   * Holder whose fields are filled. unbind sets it to null, which is how a repeated unbind is
   * detected.
   */
  public Account4Adapter.AccountViewHolder target;

  public Account4Adapter$AccountViewHolder_ViewBinding(Account4Adapter.AccountViewHolder target,
      View source) {
    this.target = target;

    // Each lookup throws an exception naming the quoted field if the ID is absent from source or
    // the view has another type.
    target.tvUnbindPlan = Utils.findRequiredViewAsType(source, R.id.tv_unbind_plan, "field 'tvUnbindPlan'", TextView.class);
    target.rvOtherAmount = Utils.findRequiredViewAsType(source, R.id.rv_other_amount, "field 'rvOtherAmount'", TitleRowEditView.class);
    target.rvName = Utils.findRequiredViewAsType(source, R.id.rv_name, "field 'rvName'", TitleRowEditView.class);
    target.sivSelectImage = Utils.findRequiredViewAsType(source, R.id.siv_select_image, "field 'sivSelectImage'", SelectImageView.class);
  }

  @Override
  public void unbind() {
    Account4Adapter.AccountViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvUnbindPlan = null;
    target.rvOtherAmount = null;
    target.rvName = null;
    target.sivSelectImage = null;
  }
}

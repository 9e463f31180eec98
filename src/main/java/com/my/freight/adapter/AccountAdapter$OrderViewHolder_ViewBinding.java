/*
 * Fills the eight view fields of AccountAdapter.OrderViewHolder with views found by ID in one item
 * view, and empties them again on unbind. Construction needs every view to exist with the expected
 * type. unbind is allowed once, after which the target reference is gone.
 */
package com.my.freight.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.my.freight.R;
import com.my.freight.common.view.BoldTextView;

public class AccountAdapter$OrderViewHolder_ViewBinding implements Unbinder {
  public AccountAdapter.OrderViewHolder target;

  public AccountAdapter$OrderViewHolder_ViewBinding(AccountAdapter.OrderViewHolder target,
      View source) {
    this.target = target;

    target.orderNo = Utils.findRequiredViewAsType(source, R.id.orderNo, "field 'orderNo'", TextView.class);
    target.companyName = Utils.findRequiredViewAsType(source, R.id.companyName, "field 'companyName'", BoldTextView.class);
    target.info1 = Utils.findRequiredViewAsType(source, R.id.info1, "field 'info1'", TextView.class);
    target.info2 = Utils.findRequiredViewAsType(source, R.id.info2, "field 'info2'", TextView.class);
    // Field infoDesc takes the view whose ID is info3, so here the field name and the layout ID
    // differ.
    target.infoDesc = Utils.findRequiredViewAsType(source, R.id.info3, "field 'infoDesc'", TextView.class);
    target.infoLayout = Utils.findRequiredViewAsType(source, R.id.infoLayout, "field 'infoLayout'", ConstraintLayout.class);
    target.moneyCost = Utils.findRequiredViewAsType(source, R.id.moneyCost, "field 'moneyCost'", BoldTextView.class);
    target.moneyUnit = Utils.findRequiredViewAsType(source, R.id.moneyUnit, "field 'moneyUnit'", TextView.class);
  }

  @Override
  public void unbind() {
    AccountAdapter.OrderViewHolder target = this.target;
    // A second unbind finds target already null and throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each field drops the holder's references to the item's views.
    target.orderNo = null;
    target.companyName = null;
    target.info1 = null;
    target.info2 = null;
    target.infoDesc = null;
    target.infoLayout = null;
    target.moneyCost = null;
    target.moneyUnit = null;
  }
}

/*
 * Binds the six views of one complaint-history row into a ComplaintHolder's public fields, and
 * releases them again. The constructor finds each view by id under the row's root and stores it on
 * the holder. unbind drops the stored holder first and then nulls the same six fields, so it can
 * run only once.
 */
package com.my.freight.adapter;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.my.freight.R;
import com.my.freight.common.view.BoldTextView;

public class ComplaintHistoryAdapter$ComplaintHolder_ViewBinding implements Unbinder {
  public ComplaintHistoryAdapter.ComplaintHolder target;

  public ComplaintHistoryAdapter$ComplaintHolder_ViewBinding(
      ComplaintHistoryAdapter.ComplaintHolder target, View source) {
    this.target = target;

    // Each lookup throws an exception naming the field if the id is missing from the layout or the
    // view is not of the given class.
    target.tvTypeHint = Utils.findRequiredViewAsType(source, R.id.tv_type_hint, "field 'tvTypeHint'", TextView.class);
    target.tvTypeValue = Utils.findRequiredViewAsType(source, R.id.tv_type_value, "field 'tvTypeValue'", BoldTextView.class);
    target.tvTypeTime = Utils.findRequiredViewAsType(source, R.id.tv_type_time, "field 'tvTypeTime'", TextView.class);
    target.tvQuestion = Utils.findRequiredViewAsType(source, R.id.tv_question, "field 'tvQuestion'", BoldTextView.class);
    target.tvAnswer = Utils.findRequiredViewAsType(source, R.id.tv_answer, "field 'tvAnswer'", TextView.class);
    target.rlOrderItem = Utils.findRequiredViewAsType(source, R.id.rl_order_item, "field 'rlOrderItem'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    ComplaintHistoryAdapter.ComplaintHolder target = this.target;
    // Because target is cleared before the fields are nulled, a second unbind call ends here with
    // an exception.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTypeHint = null;
    target.tvTypeValue = null;
    target.tvTypeTime = null;
    target.tvQuestion = null;
    target.tvAnswer = null;
    target.rlOrderItem = null;
  }
}

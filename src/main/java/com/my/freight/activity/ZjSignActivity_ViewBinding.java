/*
 * Binds ZjSignActivity's views into its public fields and routes two buttons to onViewClicked
 * through debouncing listeners. The send-code view is looked up once and used both as a field and
 * as a click target. unbind detaches both listeners and clears every reference; calling it twice
 * throws.
 */
package com.my.freight.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.my.freight.R;
import com.my.freight.common.view.EditTextPhone;

public class ZjSignActivity_ViewBinding implements Unbinder {
  public ZjSignActivity target;

  public View viewSendCode;

  public View viewAdd;

  public ZjSignActivity_ViewBinding(final ZjSignActivity target, View source) {
    this.target = target;

    View view;
    target.tvVerifyHint = Utils.findRequiredViewAsType(source, R.id.tv_verify_hint, "field 'tvVerifyHint'", TextView.class);
    target.etBankCardTel = Utils.findRequiredViewAsType(source, R.id.et_bank_card_tel, "field 'etBankCardTel'", EditTextPhone.class);
    target.etVerify = Utils.findRequiredViewAsType(source, R.id.et_resetting_verify, "field 'etVerify'", EditText.class);
    // The same view is both tvSendCode and a click target, so it is found once, then cast for the
    // field.
    view = Utils.findRequiredView(source, R.id.tv_resetting_phone_verify, "field 'tvSendCode' and method 'onViewClicked'");
    target.tvSendCode = Utils.castView(view, R.id.tv_resetting_phone_verify, "field 'tvSendCode'", TextView.class);
    viewSendCode = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The next-step button has no field in the activity and is only kept here for its listener.
    view = Utils.findRequiredView(source, R.id.btn_add, "method 'onViewClicked'");
    viewAdd = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    ZjSignActivity target = this.target;
    // After the first unbind target is null, so a repeated call fails fast.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvVerifyHint = null;
    target.etBankCardTel = null;
    target.etVerify = null;
    target.tvSendCode = null;

    // Listeners are removed before the references are nulled, so clicks after unbinding cannot
    // reach the activity.
    viewSendCode.setOnClickListener(null);
    viewSendCode = null;
    viewAdd.setOnClickListener(null);
    viewAdd = null;
  }
}

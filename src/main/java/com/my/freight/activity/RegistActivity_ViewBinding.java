/*
 * Connects RegistActivity's view fields to the inflated layout by id, and routes clicks on the
 * send-code button, the register button and the close icon to onViewClicked. The three clickable
 * views are kept in fields so that unbind can remove their listeners; the close icon has no
 * matching field in the activity and is kept only here. unbind sets the activity's fields to null,
 * removes those listeners, and may run only once.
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
import com.my.freight.view.VerifyView;

public class RegistActivity_ViewBinding implements Unbinder {
  public RegistActivity target;

  public View sendCodeView;

  public View registView;

  public View closeView;

  public RegistActivity_ViewBinding(final RegistActivity target, View source) {
    this.target = target;

    View view;
    target.edUserName = Utils.findRequiredViewAsType(source, R.id.et_user_name, "field 'edUserName'", EditText.class);
    target.edTel = Utils.findRequiredViewAsType(source, R.id.ed_tel, "field 'edTel'", EditTextPhone.class);
    target.etCode = Utils.findRequiredViewAsType(source, R.id.et_code, "field 'etCode'", EditText.class);
    // findRequiredView followed by castView yields both the typed field and a plain View for the
    // listener; a missing or mistyped view throws, and the message names the field and the method.
    view = Utils.findRequiredView(source, R.id.tv_send_code, "field 'tvSendCode' and method 'onViewClicked'");
    target.tvSendCode = Utils.castView(view, R.id.tv_send_code, "field 'tvSendCode'", TextView.class);
    sendCodeView = view;
    // A debouncing listener drops a click that arrives right after another one, so a double tap
    // does not send two requests.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.tvLoginType = Utils.findRequiredViewAsType(source, R.id.tv_login_type, "field 'tvLoginType'", TextView.class);
    target.edPassword = Utils.findRequiredViewAsType(source, R.id.ed_password, "field 'edPassword'", EditText.class);
    target.edPassword2 = Utils.findRequiredViewAsType(source, R.id.ed_password2, "field 'edPassword2'", EditText.class);
    view = Utils.findRequiredView(source, R.id.tv_regist, "field 'tvRegist' and method 'onViewClicked'");
    target.tvRegist = Utils.castView(view, R.id.tv_regist, "field 'tvRegist'", TextView.class);
    registView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.verifyViewSms = Utils.findRequiredViewAsType(source, R.id.ver_view, "field 'verifyViewSms'", VerifyView.class);
    view = Utils.findRequiredView(source, R.id.iv_close_login, "method 'onViewClicked'");
    closeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    RegistActivity target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.edUserName = null;
    target.edTel = null;
    target.etCode = null;
    target.tvSendCode = null;
    target.tvLoginType = null;
    target.edPassword = null;
    target.edPassword2 = null;
    target.tvRegist = null;
    target.verifyViewSms = null;

    // Listeners are removed before the fields are set to null, so the views no longer hold
    // references back to the activity.
    sendCodeView.setOnClickListener(null);
    sendCodeView = null;
    registView.setOnClickListener(null);
    registView = null;
    closeView.setOnClickListener(null);
    closeView = null;
  }
}

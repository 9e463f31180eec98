/*
 * Connects AccountRecordDetailsActivity's @BindView fields and its @OnClick handler to the views
 * of an inflated layout, then releases them. The constructor looks up each id in source, casts it
 * to the field's type and stores it on target. value2 also receives a debouncing click listener
 * that forwards taps to target.onClick. unbind later nulls every field and removes that listener,
 * and it can succeed only once per binding.
 */
package com.my.freight.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.my.freight.R;
import com.my.freight.common.view.AlignedTextView;
import com.my.freight.common.view.BoldTextView;

public class AccountRecordDetailsActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind. unbind checks it to refuse a second call.
   */
  public AccountRecordDetailsActivity target;

  /**
   * Kept only so that unbind can remove the click listener set on value2.
   */
  public View viewValue2;

  /**
   * source must contain every id listed here. The ButterKnife lookups throw when an id is missing
   * or its view has another type, and the description string names the field in the error.
   */
  public AccountRecordDetailsActivity_ViewBinding(final AccountRecordDetailsActivity target,
      View source) {
    this.target = target;

    View view;
    // The lookups can run in any order, since each reads a different id from the same source.
    target.companyName = Utils.findRequiredViewAsType(source, R.id.companyName, "field 'companyName'", BoldTextView.class);
    target.payMoney = Utils.findRequiredViewAsType(source, R.id.payMoney, "field 'payMoney'", BoldTextView.class);
    target.orderStatus = Utils.findRequiredViewAsType(source, R.id.orderStatus, "field 'orderStatus'", TextView.class);
    target.name1 = Utils.findRequiredViewAsType(source, R.id.name1, "field 'name1'", AlignedTextView.class);
    target.value1 = Utils.findRequiredViewAsType(source, R.id.value1, "field 'value1'", TextView.class);
    target.name2 = Utils.findRequiredViewAsType(source, R.id.name2, "field 'name2'", AlignedTextView.class);
    // value2 is fetched as a plain View because the same view both fills the field and takes the
    // listener. Its description names both uses for the error message.
    view = Utils.findRequiredView(source, R.id.value2, "field 'value2' and method 'onClick'");
    target.value2 = Utils.castView(view, R.id.value2, "field 'value2'", TextView.class);
    viewValue2 = view;
    // The debouncing listener ignores a click that arrives right after another, so a fast double
    // tap starts one waybill search, not two.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.name3 = Utils.findRequiredViewAsType(source, R.id.name3, "field 'name3'", AlignedTextView.class);
    target.value3 = Utils.findRequiredViewAsType(source, R.id.value3, "field 'value3'", TextView.class);
    target.name4 = Utils.findRequiredViewAsType(source, R.id.name4, "field 'name4'", AlignedTextView.class);
    target.value4 = Utils.findRequiredViewAsType(source, R.id.value4, "field 'value4'", TextView.class);
    target.name5 = Utils.findRequiredViewAsType(source, R.id.name5, "field 'name5'", AlignedTextView.class);
    target.value5 = Utils.findRequiredViewAsType(source, R.id.value5, "field 'value5'", TextView.class);
    target.name6 = Utils.findRequiredViewAsType(source, R.id.name6, "field 'name6'", AlignedTextView.class);
    target.value6 = Utils.findRequiredViewAsType(source, R.id.value6, "field 'value6'", TextView.class);
    target.name7 = Utils.findRequiredViewAsType(source, R.id.name7, "field 'name7'", AlignedTextView.class);
    target.value7 = Utils.findRequiredViewAsType(source, R.id.value7, "field 'value7'", TextView.class);
    target.name8 = Utils.findRequiredViewAsType(source, R.id.name8, "field 'name8'", AlignedTextView.class);
    target.value8 = Utils.findRequiredViewAsType(source, R.id.value8, "field 'value8'", TextView.class);
    target.name9 = Utils.findRequiredViewAsType(source, R.id.name9, "field 'name9'", AlignedTextView.class);
    target.value9 = Utils.findRequiredViewAsType(source, R.id.value9, "field 'value9'", TextView.class);
    target.name10 = Utils.findRequiredViewAsType(source, R.id.name10, "field 'name10'", AlignedTextView.class);
    target.value10 = Utils.findRequiredViewAsType(source, R.id.value10, "field 'value10'", TextView.class);
    target.value11 = Utils.findRequiredViewAsType(source, R.id.value11, "field 'value11'", TextView.class);
    target.llTop = Utils.findRequiredViewAsType(source, R.id.llTop, "field 'llTop'", LinearLayout.class);
    target.amountBefore = Utils.findRequiredViewAsType(source, R.id.amountBefore, "field 'amountBefore'", AlignedTextView.class);
    target.amountBeforeValue = Utils.findRequiredViewAsType(source, R.id.amountBeforeValue, "field 'amountBeforeValue'", TextView.class);
    target.amountAfter = Utils.findRequiredViewAsType(source, R.id.amountAfter, "field 'amountAfter'", AlignedTextView.class);
    target.amountAfterValue = Utils.findRequiredViewAsType(source, R.id.amountAfterValue, "field 'amountAfterValue'", TextView.class);
    target.llBottom = Utils.findRequiredViewAsType(source, R.id.llBottom, "field 'llBottom'", LinearLayout.class);
    target.ivPic = Utils.findRequiredViewAsType(source, R.id.ivPic, "field 'ivPic'", ImageView.class);
    target.ivCancel = Utils.findRequiredViewAsType(source, R.id.ivCancel, "field 'ivCancel'", ImageView.class);
    target.layout4 = Utils.findRequiredViewAsType(source, R.id.layout4, "field 'layout4'", LinearLayout.class);
    target.layout10 = Utils.findRequiredViewAsType(source, R.id.layout10, "field 'layout10'", LinearLayout.class);
    // Field layout11 binds to id ll_layout11. Renaming either the field or the id needs the
    // @BindView annotation and this line changed together.
    target.layout11 = Utils.findRequiredViewAsType(source, R.id.ll_layout11, "field 'layout11'", LinearLayout.class);
    target.tvFirstCarCode = Utils.findRequiredViewAsType(source, R.id.tv_first_car_code, "field 'tvFirstCarCode'", TextView.class);
    target.tvCarCode = Utils.findRequiredViewAsType(source, R.id.tv_car_code, "field 'tvCarCode'", TextView.class);
    target.carNoLayout = Utils.findRequiredViewAsType(source, R.id.carNoLayout, "field 'carNoLayout'", LinearLayout.class);
    target.layout7 = Utils.findRequiredViewAsType(source, R.id.layout7, "field 'layout7'", LinearLayout.class);
  }

  /**
   * target is cleared before anything else, so a second call finds it null and throws
   * IllegalStateException. Every view field is then nulled, so the activity holds no views after
   * unbinding.
   */
  @Override
  public void unbind() {
    AccountRecordDetailsActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.companyName = null;
    target.payMoney = null;
    target.orderStatus = null;
    target.name1 = null;
    target.value1 = null;
    target.name2 = null;
    target.value2 = null;
    target.name3 = null;
    target.value3 = null;
    target.name4 = null;
    target.value4 = null;
    target.name5 = null;
    target.value5 = null;
    target.name6 = null;
    target.value6 = null;
    target.name7 = null;
    target.value7 = null;
    target.name8 = null;
    target.value8 = null;
    target.name9 = null;
    target.value9 = null;
    target.name10 = null;
    target.value10 = null;
    target.value11 = null;
    target.llTop = null;
    target.amountBefore = null;
    target.amountBeforeValue = null;
    target.amountAfter = null;
    target.amountAfterValue = null;
    target.llBottom = null;
    target.ivPic = null;
    target.ivCancel = null;
    target.layout4 = null;
    target.layout10 = null;
    target.layout11 = null;
    target.tvFirstCarCode = null;
    target.tvCarCode = null;
    target.carNoLayout = null;
    target.layout7 = null;

    // The anonymous listener captured target, so it is detached here. Without this, value2 would
    // keep forwarding taps to the activity after unbind.
    viewValue2.setOnClickListener(null);
    viewValue2 = null;
  }
}

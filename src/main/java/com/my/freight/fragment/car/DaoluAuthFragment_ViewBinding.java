/*
 * Connects the four `@BindView` fields of `DaoluAuthFragment` to the views in a layout root and
 * routes clicks on the confirm button to its `onClick`. `unbind` clears those fields and removes
 * the click listener.
 */
package com.my.freight.fragment.car;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.my.freight.R;
import com.my.freight.common.view.tableview.TitleRowEditText;
import com.my.freight.view.PhotoAuthView;

public class DaoluAuthFragment_ViewBinding implements Unbinder {
  public DaoluAuthFragment target;

  /**
   * Kept so `unbind` can remove the click listener from the same view it was set on.
   */
  public View sureView;

  public DaoluAuthFragment_ViewBinding(final DaoluAuthFragment target, View source) {
    this.target = target;

    View view;
    target.pvTransportFront = Utils.findRequiredViewAsType(source, R.id.pv_transport_front, "field 'pvTransportFront'", PhotoAuthView.class);
    target.tvCarTransportNo = Utils.findRequiredViewAsType(source, R.id.tv_car_transport_no, "field 'tvCarTransportNo'", TitleRowEditText.class);
    target.tvCarTransportRun = Utils.findRequiredViewAsType(source, R.id.tv_car_transport_run, "field 'tvCarTransportRun'", TitleRowEditText.class);
    view = Utils.findRequiredView(source, R.id.tv_sure, "field 'tvSure' and method 'onClick'");
    target.tvSure = Utils.castView(view, R.id.tv_sure, "field 'tvSure'", TextView.class);
    sureView = view;
    // Butterknife's debouncing listener drops a click that arrives before the previous one has
    // been handled, so a quick double tap on the confirm button calls `submitForm` once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    DaoluAuthFragment target = this.target;
    // Unbinding works once: `target` is cleared first, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.pvTransportFront = null;
    target.tvCarTransportNo = null;
    target.tvCarTransportRun = null;
    target.tvSure = null;

    // The listener holds the fragment, so it is removed before the view reference is dropped.
    sureView.setOnClickListener(null);
    sureView = null;
  }
}

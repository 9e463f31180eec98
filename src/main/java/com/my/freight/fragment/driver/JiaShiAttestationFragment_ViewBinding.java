/*
 * Connects the fragment's annotated fields and click handler to views found by id in the inflated
 * layout, and later undoes that. The constructor looks up every view as required, so a missing id
 * or wrong view type fails at bind time, and routes clicks on the two date fields and the submit
 * button to onViewClicked. Those three views are also kept here so unbind can detach their
 * listeners; unbind nulls every bound field and throws if called a second time.
 */
package com.my.freight.fragment.driver;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import com.my.freight.R;
import com.my.freight.common.view.tableview.TitleRowEditText;
import com.my.freight.view.MyRelativeLayout;
import com.my.freight.view.PhotoAuthView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class JiaShiAttestationFragment_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind; a null value marks the bindings as already released.
   */
  public JiaShiAttestationFragment target;

  /**
   * Kept only so unbind can remove the click listener set on it.
   */
  public View indateStartView;

  public View indateEndView;

  public View sureView;

  public JiaShiAttestationFragment_ViewBinding(final JiaShiAttestationFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws with a message naming the field if the id is absent or the
    // view has another type.
    target.pvDriverFront = Utils.findRequiredViewAsType(source, R.id.pv_driver_front, "field 'pvDriverFront'", PhotoAuthView.class);
    target.pvDriverBack = Utils.findRequiredViewAsType(source, R.id.pv_driver_back, "field 'pvDriverBack'", PhotoAuthView.class);
    target.pvCerFront = Utils.findRequiredViewAsType(source, R.id.pv_cer_front, "field 'pvCerFront'", PhotoAuthView.class);
    target.tvCarName = Utils.findRequiredViewAsType(source, R.id.tv_car_name, "field 'tvCarName'", TitleRowEditText.class);
    target.tvCarModel = Utils.findRequiredViewAsType(source, R.id.tv_car_model, "field 'tvCarModel'", TitleRowEditText.class);
    target.tvOffice = Utils.findRequiredViewAsType(source, R.id.tv_office, "field 'tvOffice'", TitleRowEditText.class);
    target.tvDriverLicenceNo = Utils.findRequiredViewAsType(source, R.id.tv_driverLicence_no, "field 'tvDriverLicenceNo'", TitleRowEditText.class);
    target.tvCertificateNo = Utils.findRequiredViewAsType(source, R.id.tv_certificate_no, "field 'tvCertificateNo'", TitleRowEditText.class);
    target.mLlTimeLayout = Utils.findRequiredViewAsType(source, R.id.mlltimeLayout, "field 'mLlTimeLayout'", MyRelativeLayout.class);
    // The same view fills the field and gets the listener, so timeFrom is also a click target.
    view = Utils.findRequiredView(source, R.id.tv_indate_start, "field 'timeFrom' and method 'onViewClicked'");
    target.timeFrom = Utils.castView(view, R.id.tv_indate_start, "field 'timeFrom'", TextView.class);
    indateStartView = view;
    // DebouncingOnClickListener filters rapid repeat clicks before forwarding to onViewClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_indate_end, "field 'timeTo' and method 'onViewClicked'");
    target.timeTo = Utils.castView(view, R.id.tv_indate_end, "field 'timeTo'", TextView.class);
    indateEndView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_sure, "field 'sure' and method 'onViewClicked'");
    target.sure = Utils.castView(view, R.id.tv_sure, "field 'sure'", TextView.class);
    sureView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.tvCheckStatus = Utils.findRequiredViewAsType(source, R.id.tv_check_status, "field 'tvCheckStatus'", TextView.class);
    target.tvCheckDesc = Utils.findRequiredViewAsType(source, R.id.tv_check_desc, "field 'tvCheckDesc'", TextView.class);
  }

  @Override
  public void unbind() {
    JiaShiAttestationFragment target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.pvDriverFront = null;
    target.pvDriverBack = null;
    target.pvCerFront = null;
    target.tvCarName = null;
    target.tvCarModel = null;
    target.tvOffice = null;
    target.tvDriverLicenceNo = null;
    target.tvCertificateNo = null;
    target.mLlTimeLayout = null;
    target.timeFrom = null;
    target.timeTo = null;
    target.sure = null;
    target.tvCheckStatus = null;
    target.tvCheckDesc = null;

    // Listeners are removed so the views no longer call into the released fragment.
    indateStartView.setOnClickListener(null);
    indateStartView = null;
    indateEndView.setOnClickListener(null);
    indateEndView = null;
    sureView.setOnClickListener(null);
    sureView = null;
  }
}

/*
 * Looks up the fragment's views in the inflated layout by id, stores each one in the matching
 * field of XingshiAuthFragment, and sends clicks on three of them to the fragment's single
 * onViewClicked method. The constructor must run once the fragment's view hierarchy exists,
 * because every lookup is required and throws when an id is absent or the view has another type.
 * unbind undoes this work: it nulls each field it set and removes the three click listeners. It
 * may run only once per binding.
 */
package com.my.freight.fragment.car;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.my.freight.R;
import com.my.freight.common.view.AlignedTextView;
import com.my.freight.common.view.platekeyview.PlateEditText;
import com.my.freight.common.view.tableview.SelectionView;
import com.my.freight.common.view.tableview.TitleRowEditText;
import com.my.freight.view.PhotoAuthView;

public class XingshiAuthFragment_ViewBinding implements Unbinder {
  /**
   * Holds the fragment until unbind; a null value marks the bindings as already cleared.
   */
  public XingshiAuthFragment target;

  /**
   * The three View fields keep the raw clickable views so that unbind can detach their listeners
   * after the fragment's own fields have been nulled.
   */
  public View tvSureView;

  public View tvRegisterTimeView;

  public View tvSentCertificateTimeView;

  public XingshiAuthFragment_ViewBinding(final XingshiAuthFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws IllegalStateException if the id is missing from source or the
    // view is not of the given class; the quoted description names the field in that message.
    target.imgPvVehicleFront = Utils.findRequiredViewAsType(source, R.id.pv_vehicle_front, "field 'imgPvVehicleFront'", PhotoAuthView.class);
    target.imgPvVehicleBack = Utils.findRequiredViewAsType(source, R.id.pv_vehicle_back, "field 'imgPvVehicleBack'", PhotoAuthView.class);
    target.tvNameDriver = Utils.findRequiredViewAsType(source, R.id.tv_name_driver, "field 'tvNameDriver'", AlignedTextView.class);
    target.etCarCood = Utils.findRequiredViewAsType(source, R.id.et_car_cood, "field 'etCarCood'", PlateEditText.class);
    target.tvCarOwner = Utils.findRequiredViewAsType(source, R.id.tv_car_owner, "field 'tvCarOwner'", TitleRowEditText.class);
    target.tvCarNature = Utils.findRequiredViewAsType(source, R.id.tv_car_nature, "field 'tvCarNature'", TitleRowEditText.class);
    target.tvCarVin = Utils.findRequiredViewAsType(source, R.id.tv_car_vin, "field 'tvCarVin'", TitleRowEditText.class);
    target.tvCarOffice = Utils.findRequiredViewAsType(source, R.id.tv_car_office, "field 'tvCarOffice'", TitleRowEditText.class);
    target.tvCarSureWeight = Utils.findRequiredViewAsType(source, R.id.tv_car_sure_weight, "field 'tvCarSureWeight'", TitleRowEditText.class);
    target.tvCarWeight = Utils.findRequiredViewAsType(source, R.id.tv_car_weight, "field 'tvCarWeight'", TitleRowEditText.class);
    target.tvCarSize = Utils.findRequiredViewAsType(source, R.id.tv_car_size, "field 'tvCarSize'", TitleRowEditText.class);
    target.tvTruckFileNo = Utils.findRequiredViewAsType(source, R.id.tv_truckFileNo, "field 'tvTruckFileNo'", TitleRowEditText.class);
    target.tcvCarColorFrom = Utils.findRequiredViewAsType(source, R.id.tcv_carcolor_from, "field 'tcvCarColorFrom'", SelectionView.class);
    target.tcvCarTypeFrom = Utils.findRequiredViewAsType(source, R.id.tcv_cartype_from, "field 'tcvCarTypeFrom'", SelectionView.class);
    target.tcvEnergyFrom = Utils.findRequiredViewAsType(source, R.id.tcv_energy_from, "field 'tcvEnergyFrom'", SelectionView.class);
    target.tcvDischargeFrom = Utils.findRequiredViewAsType(source, R.id.tcv_discharge_from, "field 'tcvDischargeFrom'", SelectionView.class);
    // For clickable views, lookup and cast are separate steps: the uncast View is kept for the
    // listener and for unbind, and the cast result goes into the fragment field.
    View view = Utils.findRequiredView(source, R.id.tv_sure, "field 'tvSure' and method 'onViewClicked'");
    target.tvSure = Utils.castView(view, R.id.tv_sure, "field 'tvSure'", TextView.class);
    tvSureView = view;
    // ButterKnife's DebouncingOnClickListener ignores rapid repeat clicks. All three views call
    // the same onViewClicked, so the fragment has to branch on v's id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_register_time, "field 'tvRegisterTime' and method 'onViewClicked'");
    target.tvRegisterTime = Utils.castView(view, R.id.tv_register_time, "field 'tvRegisterTime'", TextView.class);
    tvRegisterTimeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_sent_certificate_time, "field 'tvSentCertificateTime' and method 'onViewClicked'");
    target.tvSentCertificateTime = Utils.castView(view, R.id.tv_sent_certificate_time, "field 'tvSentCertificateTime'", TextView.class);
    tvSentCertificateTimeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // These last two are display-only views and get no listener, so unbind has nothing extra to
    // detach for them.
    target.tvCheckStatus = Utils.findRequiredViewAsType(source, R.id.tv_check_status, "field 'tvCheckStatus'", TextView.class);
    target.tvCheckDesc = Utils.findRequiredViewAsType(source, R.id.tv_check_desc, "field 'tvCheckDesc'", TextView.class);
  }

  @Override
  public void unbind() {
    XingshiAuthFragment target = this.target;
    // A second unbind call fails here instead of touching views that are already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the field resets makes any later unbind call trip the check above.
    this.target = null;

    target.imgPvVehicleFront = null;
    target.imgPvVehicleBack = null;
    target.tvNameDriver = null;
    target.etCarCood = null;
    target.tvCarOwner = null;
    target.tvCarNature = null;
    target.tvCarVin = null;
    target.tvCarOffice = null;
    target.tvCarSureWeight = null;
    target.tvCarWeight = null;
    target.tvCarSize = null;
    target.tvTruckFileNo = null;
    target.tcvCarColorFrom = null;
    target.tcvCarTypeFrom = null;
    target.tcvEnergyFrom = null;
    target.tcvDischargeFrom = null;
    target.tvSure = null;
    target.tvRegisterTime = null;
    target.tvSentCertificateTime = null;
    target.tvCheckStatus = null;
    target.tvCheckDesc = null;

    // The anonymous listeners capture the fragment. Removing them stops views that outlive the
    // binding from keeping a reference to it.
    tvSureView.setOnClickListener(null);
    tvSureView = null;
    tvRegisterTimeView.setOnClickListener(null);
    tvRegisterTimeView = null;
    tvSentCertificateTimeView.setOnClickListener(null);
    tvSentCertificateTimeView = null;
  }
}

/*
 * Binds XingshiGuaActivity's layout into its public view fields by id. It also wires tv_sure to
 * onViewClicked through a debouncing listener. unbind reverses this and may run once.
 */
package com.my.freight.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.my.freight.R;
import com.my.freight.common.view.platekeyview.PlateEditText;
import com.my.freight.view.PhotoAuthView;

public class XingshiGuaActivity_ViewBinding implements Unbinder {
    public XingshiGuaActivity target;

    public View viewSure;

    public XingshiGuaActivity_ViewBinding(final XingshiGuaActivity target, View source) {
        this.target = target;

        View view;
        target.imgPvVehicleFront = Utils.findRequiredViewAsType(source, R.id.pv_vehicle_front, "field 'imgPvVehicleFront'", PhotoAuthView.class);
        target.imgPvVehicleBack = Utils.findRequiredViewAsType(source, R.id.pv_vehicle_back, "field 'imgPvVehicleBack'", PhotoAuthView.class);
        target.etCarCood = Utils.findRequiredViewAsType(source, R.id.et_car_cood, "field 'etCarCood'", PlateEditText.class);
        view = Utils.findRequiredView(source, R.id.tv_sure, "method 'onViewClicked'");
        viewSure = view;
        // The debouncing listener drops rapid repeat taps, which limits duplicate submits.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    public void unbind() {
        XingshiGuaActivity target = this.target;
        // A second unbind finds target already null and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.imgPvVehicleFront = null;
        target.imgPvVehicleBack = null;
        target.etCarCood = null;

        // The listener is detached before the reference is dropped, so a late click cannot reach
        // the released activity.
        viewSure.setOnClickListener(null);
        viewSure = null;

    }
}

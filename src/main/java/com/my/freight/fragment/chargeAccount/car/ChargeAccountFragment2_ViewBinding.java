/*
 * Binds ChargeAccountFragment2's annotated view fields and click handlers to the views under a
 * given root, and undoes that in unbind. The constructor looks up each required id in source,
 * casts it and stores it on the target; tv_sure and ll_add also keep their views here and send
 * clicks to target.onClick through debouncing listeners. unbind clears those fields, detaches both
 * listeners and drops the target, so it can run only once.
 */
package com.my.freight.fragment.chargeAccount.car;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.my.freight.R;
import com.my.freight.view.MyRelativeLayout;

public class ChargeAccountFragment2_ViewBinding implements Unbinder {
    public ChargeAccountFragment2 target;

    /**
     * Kept so unbind can remove the click listeners even after the target's own fields are nulled.
     */
    public View tvSureView;
    public View llAddView;

    public ChargeAccountFragment2_ViewBinding(final ChargeAccountFragment2 target, View source) {
        this.target = target;

        target.tvOrderNum = Utils.findRequiredViewAsType(source, R.id.tv_order_num, "field 'tvOrderNum'", TextView.class);
        target.tvFirstCarCode = Utils.findRequiredViewAsType(source, R.id.tv_first_car_code, "field 'tvFirstCarCode'", TextView.class);
        target.tvCarCode = Utils.findRequiredViewAsType(source, R.id.tv_car_code, "field 'tvCarCode'", TextView.class);
        target.tvDriverName = Utils.findRequiredViewAsType(source, R.id.tv_driver_name, "field 'tvDriverName'", TextView.class);
        // The lookup fails if the id is missing from source, and the message names both the field
        // and the onClick method that need it.
        View view = Utils.findRequiredView(source, R.id.tv_sure, "field 'tvSure' and method 'onClick'");
        target.tvSure = Utils.castView(view, R.id.tv_sure, "field 'tvSure'", TextView.class);
        tvSureView = view;
        // DebouncingOnClickListener passes the click on through doClick, which hands it to the
        // fragment's shared onClick switch.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv_shipper, "field 'mRecyclerView'", RecyclerView.class);
        target.mTvAllPrice = Utils.findRequiredViewAsType(source, R.id.tv_all_price, "field 'mTvAllPrice'", TextView.class);
        view = Utils.findRequiredView(source, R.id.ll_add, "field 'llAdd' and method 'onClick'");
        target.llAdd = Utils.castView(view, R.id.ll_add, "field 'llAdd'", RelativeLayout.class);
        llAddView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.rlSaleLayout = Utils.findRequiredViewAsType(source, R.id.rl_salesman_layout, "field 'rlSaleLayout'", MyRelativeLayout.class);
    }

    @Override
    public void unbind() {
        ChargeAccountFragment2 target = this.target;
        // A second unbind finds target already null and throws instead of clearing again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvOrderNum = null;
        target.tvFirstCarCode = null;
        target.tvCarCode = null;
        target.tvDriverName = null;
        target.tvSure = null;
        target.mRecyclerView = null;
        target.mTvAllPrice = null;
        target.llAdd = null;
        target.rlSaleLayout = null;

        // Listeners are detached before the saved views are dropped, so the old views no longer
        // call into the fragment.
        tvSureView.setOnClickListener(null);
        tvSureView = null;
        llAddView.setOnClickListener(null);
        llAddView = null;
    }
}

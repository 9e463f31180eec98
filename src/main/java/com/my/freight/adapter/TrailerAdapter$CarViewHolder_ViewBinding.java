/*
 * Wires a TrailerAdapter.CarViewHolder's widget fields to views in its row and clears them again
 * later. The constructor looks up each of the nine widgets by id and stores it in the holder.
 * unbind nulls the same fields, so both lists must stay in step with the holder's @BindView
 * fields.
 */
package com.my.freight.adapter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.my.freight.R;

import butterknife.internal.Utils;

public class TrailerAdapter$CarViewHolder_ViewBinding implements Unbinder {
    /**
     * Holder being bound. It is non-null from construction until unbind, and its null state is
     * what marks the bindings as cleared.
     */
    public TrailerAdapter.CarViewHolder holder;

    public TrailerAdapter$CarViewHolder_ViewBinding(TrailerAdapter.CarViewHolder carViewHolder, View view) {
        this.holder = carViewHolder;
        // findRequiredViewAsType throws an exception naming the quoted field if the id is absent
        // from the row view, so every id here must exist in the inflated layout.
        carViewHolder.tvFirstCarCode = Utils.findRequiredViewAsType(view, R.id.tv_first_car_code, "field 'tvFirstCarCode'", TextView.class);
        carViewHolder.tvCarCode = Utils.findRequiredViewAsType(view, R.id.tv_car_code, "field 'tvCarCode'", TextView.class);
        carViewHolder.llCarcoodLayout = Utils.findRequiredViewAsType(view, R.id.ll_carcood_layout, "field 'llCarcoodLayout'", LinearLayout.class);
        carViewHolder.tvBelongName = Utils.findRequiredViewAsType(view, R.id.tv_belong_name, "field 'tvBelongName'", TextView.class);
        carViewHolder.tvBelongType = Utils.findRequiredViewAsType(view, R.id.tv_belong_type, "field 'tvBelongType'", TextView.class);
        carViewHolder.tvCarTime = Utils.findRequiredViewAsType(view, R.id.tv_car_time, "field 'tvCarTime'", TextView.class);
        carViewHolder.tvDel = Utils.findRequiredViewAsType(view, R.id.tv_del, "field 'tvDel'", TextView.class);
        carViewHolder.tvEditPlan = Utils.findRequiredViewAsType(view, R.id.tv_edit_plan, "field 'tvEditPlan'", TextView.class);
        carViewHolder.llButtonPlan = Utils.findRequiredViewAsType(view, R.id.ll_button_plan, "field 'llButtonPlan'", LinearLayout.class);
    }

    @Override // butterknife.Unbinder
    public void unbind() {
        TrailerAdapter.CarViewHolder carViewHolder = this.holder;
        // Only the first unbind call finds a holder; a second call falls through to the exception
        // below.
        if (carViewHolder != null) {
            this.holder = null;
            carViewHolder.tvFirstCarCode = null;
            carViewHolder.tvCarCode = null;
            carViewHolder.llCarcoodLayout = null;
            carViewHolder.tvBelongName = null;
            carViewHolder.tvBelongType = null;
            carViewHolder.tvCarTime = null;
            carViewHolder.tvDel = null;
            carViewHolder.tvEditPlan = null;
            carViewHolder.llButtonPlan = null;
            return;
        }
        throw new IllegalStateException("Bindings already cleared.");
    }
}

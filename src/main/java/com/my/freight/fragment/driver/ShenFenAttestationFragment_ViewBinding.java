/*
 * Connects the fragment's public view fields to the inflated layout and routes clicks on the two
 * date fields and the confirm button to onViewClicked. The constructor looks up each view by id
 * and assigns it, and unbind reverses this.
 */
package com.my.freight.fragment.driver;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.my.freight.R;
import com.my.freight.common.view.tableview.TitleRowEditText;
import com.my.freight.view.MyRelativeLayout;
import com.my.freight.view.PhotoAuthView;

public class ShenFenAttestationFragment_ViewBinding implements Unbinder {
    public ShenFenAttestationFragment target;

    /**
     * These references are kept only so unbind can detach the click listeners after the fragment's
     * fields are cleared.
     */
    public View viewIndateStart;

    public View viewIndateEnd;

    public View viewSure;

    /**
     * Butter Knife's findRequired lookups throw if an id is absent from the layout, so every bound
     * view must exist in the inflated source.
     */
    public ShenFenAttestationFragment_ViewBinding(final ShenFenAttestationFragment target, View source) {
        this.target = target;

        View view;
        target.ivIdentityVerso = Utils.findRequiredViewAsType(source, R.id.iv_identity_verso, "field 'ivIdentityVerso'", PhotoAuthView.class);
        target.ivIdentityVerso2 = Utils.findRequiredViewAsType(source, R.id.iv_identity_verso2, "field 'ivIdentityVerso2'", PhotoAuthView.class);
        target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name_attestation, "field 'tvName'", TitleRowEditText.class);
        target.tvIdnumber = Utils.findRequiredViewAsType(source, R.id.tv_idnumber_attestation, "field 'tvIdnumber'", TitleRowEditText.class);
        target.tvAddress = Utils.findRequiredViewAsType(source, R.id.tv_address_attestation, "field 'tvAddress'", TitleRowEditText.class);
        target.mLlTimeLayout = Utils.findRequiredViewAsType(source, R.id.mlltimeLayout, "field 'mLlTimeLayout'", MyRelativeLayout.class);
        // One lookup serves both the field assignment and the click listener for the same view.
        view = Utils.findRequiredView(source, R.id.tv_indate_start, "field 'timeFrom' and method 'onViewClicked'");
        target.timeFrom = Utils.castView(view, R.id.tv_indate_start, "field 'timeFrom'", TextView.class);
        viewIndateStart = view;
        // DebouncingOnClickListener drops a click that follows another too closely, so a double
        // tap on confirm calls submit once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_indate_end, "field 'timeTo' and method 'onViewClicked'");
        target.timeTo = Utils.castView(view, R.id.tv_indate_end, "field 'timeTo'", TextView.class);
        viewIndateEnd = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.tvCheckStatus = Utils.findRequiredViewAsType(source, R.id.tv_check_status, "field 'tvCheckStatus'", TextView.class);
        target.tvCheckDesc = Utils.findRequiredViewAsType(source, R.id.tv_check_desc, "field 'tvCheckDesc'", TextView.class);
        view = Utils.findRequiredView(source, R.id.tv_sure, "field 'tvSure' and method 'onViewClicked'");
        target.tvSure = Utils.castView(view, R.id.tv_sure, "field 'tvSure'", TextView.class);
        viewSure = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
    }

    @Override
    public void unbind() {
        ShenFenAttestationFragment target = this.target;
        // A second unbind call fails here, because target is set to null on the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ivIdentityVerso = null;
        target.ivIdentityVerso2 = null;
        target.tvName = null;
        target.tvIdnumber = null;
        target.tvAddress = null;
        target.mLlTimeLayout = null;
        target.timeFrom = null;
        target.timeTo = null;
        target.tvCheckStatus = null;
        target.tvCheckDesc = null;
        target.tvSure = null;

        // Listeners are removed before the references are dropped, so the views no longer call
        // back into the fragment.
        viewIndateStart.setOnClickListener(null);
        viewIndateStart = null;
        viewIndateEnd.setOnClickListener(null);
        viewIndateEnd = null;
        viewSure.setOnClickListener(null);
        viewSure = null;
    }
}

/*
 * Binds ChargeAccountActivity2's tab layout and pager fields to views found by id in the given
 * source, failing with the field name if a view is missing or of the wrong type; unbind clears
 * both fields.
 */
package com.my.freight.activity;

import android.view.View;

import butterknife.Unbinder;

import com.google.android.material.tabs.TabLayout;
import com.my.freight.R;
import com.my.freight.common.view.NoScrollViewPager;

import butterknife.internal.Utils;

public class ChargeAccountActivity2_ViewBinding implements Unbinder {
    public ChargeAccountActivity2 target;

    public ChargeAccountActivity2_ViewBinding(ChargeAccountActivity2 target, View source) {
        this.target = target;

        target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'tabLayout'", TabLayout.class);
        target.vpCarrydetail = Utils.findRequiredViewAsType(source, R.id.vp_carrydetail, "field 'vpCarrydetail'", NoScrollViewPager.class);
    }

    @Override
    public void unbind() {
        ChargeAccountActivity2 target = this.target;
        // A second unbind call throws, because the first one sets target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tabLayout = null;
        target.vpCarrydetail = null;
    }
}

/*
 * Binds the thirteen widget fields of a WaterAccountAdapter.ComPanyViewHolder to views found by id
 * in its row view, and releases them in unbind. The field set must match the holder's @BindView
 * declarations. tvDepartmentName is resolved as the app's BoldTextView, and the rest as TextView
 * or LinearLayout.
 */
package com.my.freight.adapter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.my.freight.R;
import com.my.freight.common.view.BoldTextView;

import butterknife.internal.Utils;

public class WaterAccountAdapter$ComPanyViewHolder_ViewBinding implements Unbinder {
    /**
     * Non-null only between construction and the first unbind call; unbind uses it to detect a
     * repeated call.
     */
    public WaterAccountAdapter.ComPanyViewHolder holder;

    public WaterAccountAdapter$ComPanyViewHolder_ViewBinding(WaterAccountAdapter.ComPanyViewHolder comPanyViewHolder, View view) {
        this.holder = comPanyViewHolder;
        // Each lookup throws if the id is missing from the row view or the view is not of the
        // requested class, naming the quoted field in the message. The lookups run in order, so a
        // failure leaves the later fields unset.
        comPanyViewHolder.tvDepartmentName = Utils.findRequiredViewAsType(view, R.id.tv_department_name, "field 'tvDepartmentName'", BoldTextView.class);
        comPanyViewHolder.tvRoleName = Utils.findRequiredViewAsType(view, R.id.tv_role_name, "field 'tvRoleName'", TextView.class);
        // viewDingweidian is requested as a TextView, so the layout widget with this id must be
        // one.
        comPanyViewHolder.viewDingweidian = Utils.findRequiredViewAsType(view, R.id.view_dingweidian, "field 'viewDingweidian'", TextView.class);
        comPanyViewHolder.tvUserName = Utils.findRequiredViewAsType(view, R.id.tv_user_name, "field 'tvUserName'", TextView.class);
        comPanyViewHolder.tvPeopleTel = Utils.findRequiredViewAsType(view, R.id.tv_people_tel, "field 'tvPeopleTel'", TextView.class);
        comPanyViewHolder.tvJobCode = Utils.findRequiredViewAsType(view, R.id.tv_job_code, "field 'tvJobCode'", TextView.class);
        comPanyViewHolder.tvLoginName = Utils.findRequiredViewAsType(view, R.id.tv_login_name, "field 'tvLoginName'", TextView.class);
        comPanyViewHolder.tvJobCode2 = Utils.findRequiredViewAsType(view, R.id.tv_job_code2, "field 'tvJobCode2'", TextView.class);
        comPanyViewHolder.tvLoginName2 = Utils.findRequiredViewAsType(view, R.id.tv_login_name2, "field 'tvLoginName2'", TextView.class);
        comPanyViewHolder.tvCreatPeopleTime = Utils.findRequiredViewAsType(view, R.id.tv_creat_people_time, "field 'tvCreatPeopleTime'", TextView.class);
        comPanyViewHolder.tvEditPlan = Utils.findRequiredViewAsType(view, R.id.tv_edit_plan, "field 'tvEditPlan'", TextView.class);
        comPanyViewHolder.tvClosePlan = Utils.findRequiredViewAsType(view, R.id.tv_close_plan, "field 'tvClosePlan'", TextView.class);
        comPanyViewHolder.llButtonPlan = Utils.findRequiredViewAsType(view, R.id.ll_button_plan, "field 'llButtonPlan'", LinearLayout.class);
    }

    @Override // butterknife.Unbinder
    public void unbind() {
        WaterAccountAdapter.ComPanyViewHolder comPanyViewHolder = this.holder;
        // The first call clears the holder reference and all thirteen fields. After that the
        // holder is null and any further call throws.
        if (comPanyViewHolder != null) {
            this.holder = null;
            comPanyViewHolder.tvDepartmentName = null;
            comPanyViewHolder.tvRoleName = null;
            comPanyViewHolder.viewDingweidian = null;
            comPanyViewHolder.tvUserName = null;
            comPanyViewHolder.tvPeopleTel = null;
            comPanyViewHolder.tvJobCode = null;
            comPanyViewHolder.tvLoginName = null;
            comPanyViewHolder.tvJobCode2 = null;
            comPanyViewHolder.tvLoginName2 = null;
            comPanyViewHolder.tvCreatPeopleTime = null;
            comPanyViewHolder.tvEditPlan = null;
            comPanyViewHolder.tvClosePlan = null;
            comPanyViewHolder.llButtonPlan = null;
            return;
        }
        throw new IllegalStateException("Bindings already cleared.");
    }
}

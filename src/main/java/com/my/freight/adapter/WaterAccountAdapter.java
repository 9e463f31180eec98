/*
 * Lists account transaction records in a RecyclerView, one row per DataMap entry in accounts.
 * onBindViewHolder reads the nested Logistics, DealType, DriverAccountRecord and PayType maps from
 * each entry. It uses them to fill the row's labels with the logistics name, record code, deal
 * name, amounts, bank serial number, payment method and time. Every row uses the same layout and
 * holder type, and its edit and close buttons are hidden when bound. onClick casts the clicked
 * view's tag to an entry and passes it to the WaterAccountClickListener set through
 * setOnRobClickListener.
 */
package com.my.freight.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.my.freight.R;
import com.my.freight.common.view.BoldTextView;

import shared.freight.core.base.model.DataMap;

import java.util.List;

/**
 * 水流账
 */

public class WaterAccountAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {
    public Context context;
    public LayoutInflater inflater;
    public List<DataMap<String, Object>> accounts;
    public WaterAccountClickListener listener;

    public WaterAccountAdapter(Context context, List<DataMap<String, Object>> accounts) {
        this.context = context;
        this.accounts = accounts;
        // Created once from the constructor's context and reused for every row in
        // onCreateViewHolder.
        inflater = LayoutInflater.from(context);

    }

    @Override
    public int getItemCount() {
        if (accounts == null) return 0;
        return accounts.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final DataMap<String, Object> entity = accounts.get(position);

        entity.getMap("Carrier");
        final DataMap logistics = entity.getMap("Logistics");
        final DataMap dealType = entity.getMap("DealType");
        entity.getMap("DriverAccount");
        final DataMap driverAccountRecord  = entity.getMap("DriverAccountRecord");
        final DataMap payType = entity.getMap("PayType");
        // onCreateViewHolder only ever returns a ComPanyViewHolder, so this check passes for every
        // row bound here.
        if (holder instanceof ComPanyViewHolder){
            ComPanyViewHolder comPanyViewHolder =(ComPanyViewHolder) holder;
            // Both action buttons are hidden on every bind, so a recycled row never shows them.
            comPanyViewHolder.tvClosePlan.setVisibility(View.GONE);
            comPanyViewHolder.tvEditPlan.setVisibility(View.GONE);
            comPanyViewHolder.tvDepartmentName.setText(logistics.getAllString("logisticsName"));
            // Each label joins a fixed prefix with the raw string from the nested map, e.g. a
            // recodeCode of "R01" shows as "  /  R01" after the logistics name.
            comPanyViewHolder.tvRoleName.setText("  /  "+driverAccountRecord.getAllString("recodeCode"));
            comPanyViewHolder.tvUserName.setText("交易类型："+dealType.getAllString("dealName"));
            comPanyViewHolder.tvPeopleTel.setText("金额："+driverAccountRecord.getAllString("advanceAmount"));
            comPanyViewHolder.tvJobCode.setText("交易前金额："+(driverAccountRecord.getAllString("advanceBeforeAmount")));

            comPanyViewHolder.tvLoginName.setText("交易后金额："+(driverAccountRecord.getAllString("advanceAfterAmount")));
            comPanyViewHolder.tvJobCode2.setText("银行流水号："+driverAccountRecord.getAllString("recodeBankCode"));
            comPanyViewHolder.tvLoginName2.setText("支付方式："+payType.getAllString("typeName"));
            comPanyViewHolder.tvCreatPeopleTime.setText("打款时间："+driverAccountRecord.getAllString("createTime"));
        }

    }



    @Override
    public void onClick(View v) {
        if (listener == null) {
            return;
        }
        // Only the edit and close button ids are dispatched, and the clicked view's tag must be an
        // entry DataMap or the cast throws.
        switch (v.getId()) {

            case R.id.tv_edit_plan:
                listener.onEditPlanClick((DataMap<String, Object>) v.getTag());
                break;
            case R.id.tv_close_plan:
                listener.onClosePlanClick((DataMap<String, Object>) v.getTag());
                break;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is ignored because every row uses the same layout; attachToRoot false leaves
        // attaching the row to RecyclerView.
        View v = inflater.inflate(R.layout.adapter_outwater_item, parent, false);
        return new ComPanyViewHolder(v);
    }

    public class ComPanyViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_department_name)
        public BoldTextView tvDepartmentName;
        @BindView(R.id.tv_role_name)
        public TextView tvRoleName;
        @BindView(R.id.view_dingweidian)
        public TextView viewDingweidian;
        @BindView(R.id.tv_user_name)
        public TextView tvUserName;
        @BindView(R.id.tv_people_tel)
        public TextView tvPeopleTel;
        @BindView(R.id.tv_job_code)
        public TextView tvJobCode;
        @BindView(R.id.tv_login_name)
        public TextView tvLoginName;
        @BindView(R.id.tv_job_code2)
        public TextView tvJobCode2;
        @BindView(R.id.tv_login_name2)
        public TextView tvLoginName2;
        @BindView(R.id.tv_creat_people_time)
        public TextView tvCreatPeopleTime;
        @BindView(R.id.tv_edit_plan)
        public TextView tvEditPlan;
        @BindView(R.id.tv_close_plan)
        public TextView tvClosePlan;
        @BindView(R.id.ll_button_plan)
        public LinearLayout llButtonPlan;

        public ComPanyViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }



    public void setOnRobClickListener(WaterAccountClickListener listener) {
        this.listener = listener;
    }

    /**
     * Callback for the row buttons; each method receives the entry read from the clicked view's
     * tag.
     */
    public interface WaterAccountClickListener {
        void onEditPlanClick(DataMap<String, Object> data);

        void onClosePlanClick(DataMap<String, Object> data);

    }
}

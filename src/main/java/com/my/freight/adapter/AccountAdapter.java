/*
 * Lists account history rows. Each row is a DataMap that may hold a WaybillSettlement map
 * describing freight income and a VaccountRecord map describing a withdrawal to a bank. Binding
 * builds a title, an amount, a time line and colors from whichever of the two maps is non-empty.
 * When both are non-empty the withdrawal branch runs second, so its text, colors, tag and
 * visibility win. Only income rows get a tag, and onClick passes that tagged map to the
 * OnRobClickListener when the clicked view's ID matches rl_order_item.
 */
package com.my.freight.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.my.freight.R;
import com.my.freight.common.util.StringUtil;
import com.my.freight.common.util.ViewUtil;
import com.my.freight.common.view.BoldTextView;

import shared.freight.core.base.model.DataMap;

import java.math.BigDecimal;
import java.util.List;

public class AccountAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {
    public Context                        context;
    public List<DataMap<String, Object>>  items;

    /**
     * Created once from context in the constructor and reused for every row.
     */
    public LayoutInflater inflater;

    public AccountAdapter(Context context, List<DataMap<String, Object>> items) {
        this.context = context;
        this.items = items;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty rather than failing.
        return items == null ? 0 : items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        DataMap<String, Object> item = items.get(position);
        // onCreateViewHolder only makes OrderViewHolder, so this check passes for every holder it
        // created.
        if (viewHolder instanceof OrderViewHolder) {
            OrderViewHolder holder = (OrderViewHolder) viewHolder;
            holder.itemView.setOnClickListener(this);
            DataMap wayBillItem = item.getMap("WaybillSettlement");
            DataMap accouteItem = item.getMap("VaccountRecord");
            DataMap statusItem = item.getMap("Status");
            // An absent or empty settlement map skips this whole branch and touches no views.
            if (wayBillItem == null || wayBillItem.isEmpty()) {

            } else {
                String statusName = statusItem.getAllString("statusName");
                holder.itemView.setTag(item);

                // Visibility and colors are set in both branches because holders are recycled and
                // may carry another row's state.
                holder.info1.setVisibility(View.VISIBLE);
                holder.infoDesc.setVisibility(View.GONE);
                StringBuilder title = new StringBuilder();
                // payeeStatus 1 selects the first color set and fallback label, and any other
                // value selects the second. A non-empty payMsg replaces the fallback label in
                // either case.
                if (wayBillItem.getInteger("payeeStatus") == 1) {
                    if (!wayBillItem.getAllString("payMsg").isEmpty()) {
                        title.append(wayBillItem.getAllString("payMsg") + "(");
                    } else {
                        title.append("车队长运费收入(");
                    }
                    holder.companyName.setTextColor(Color.parseColor("#566BEB"));
                    holder.moneyCost.setTextColor(Color.parseColor("#566BEB"));
                    holder.moneyUnit.setTextColor(Color.parseColor("#566BEB"));
                } else {
                    if (!wayBillItem.getAllString("payMsg").isEmpty()) {
                        title.append(wayBillItem.getAllString("payMsg") + "(");
                    } else {
                        title.append("本人运费收入(");
                    }
                    holder.companyName.setTextColor(Color.parseColor("#142C3D"));
                    holder.moneyCost.setTextColor(Color.parseColor("#E22121"));
                    holder.moneyUnit.setTextColor(Color.parseColor("#E22121"));
                }
                // The title ends as label(statusName), so payMsg "A" with statusName "B" gives
                // "A(B)".
                title.append(statusName).append(")");
                holder.companyName.setText(title);
                holder.companyName.setCompoundDrawables(ViewUtil.getDrawble(context, R.mipmap.account_yunfei_icon),
                        null, null, null);
                //收入的金额（由那两个金额计算）的时候需要减去附加费
                if (!TextUtils.isEmpty(wayBillItem.getAllString("discountAmount")) &&
                        wayBillItem.getDoubleDecimal("discountAmount") > 0) {
                    // With a positive discountAmount, the shown amount is settlementAmount minus
                    // discountAmount minus infoAmount, e.g. 100 - 10 - 5 = 85.
                    BigDecimal settlementAmount = new BigDecimal(wayBillItem.getDoubleDecimal("settlementAmount"));
                    BigDecimal discountAmount = new BigDecimal(wayBillItem.getDoubleDecimal("discountAmount"));
                    double netAmount = settlementAmount.subtract(discountAmount).doubleValue();
                    holder.moneyCost.setText(StringUtil.doubleToString(netAmount - wayBillItem.getDouble("infoAmount")));
                } else {
                    // Without a positive discount only infoAmount is subtracted, e.g. 100 - 5 =
                    // 95.
                    holder.moneyCost.setText(StringUtil.doubleToString(wayBillItem.getDouble("settlementAmount") -
                            wayBillItem.getDouble("infoAmount")));
                }
                holder.info2.setText("收入时间 | " + wayBillItem.getAllString("settlementTime"));
                holder.info1.setText("关联运单 | " + wayBillItem.getAllString("waybillCode"));
            }

            if (accouteItem == null || accouteItem.isEmpty()) {

            } else {
                statusItem.getAllString("dealType");
                // Withdrawal rows carry no tag, which also clears a tag set by the income branch
                // for the same item. onClick would then pass null to the listener.
                holder.itemView.setTag(null);
                holder.info1.setVisibility(View.GONE);
                holder.infoDesc.setVisibility(View.GONE);
                holder.companyName.setTextColor(Color.parseColor("#142C3D"));
                holder.moneyCost.setTextColor(Color.parseColor("#E22121"));
                holder.moneyUnit.setTextColor(Color.parseColor("#E22121"));
                String bankNumber = accouteItem.getAllString("bankAccountNumber");
                // A dealType 3 title omits the bank number. Other types add its last four
                // characters in brackets, so an account ending 1234 gives (1234), and an empty
                // number gives ().
                if (accouteItem.getInteger("dealType") == 3) {
                    holder.companyName.setText(accouteItem.getAllString("dealTypeDesc") + "至 " +
                            accouteItem.getAllString("bankName") + accouteItem.getAllString("payStatusDesc"));
                } else {
                    holder.companyName.setText(accouteItem.getAllString("dealTypeDesc") + "至 " +
                            accouteItem.getAllString("bankName") + "(" + (bankNumber.isEmpty() ? "" : bankNumber.substring(bankNumber.length() - 4, bankNumber.length())) + ")" +
                            accouteItem.getAllString("payStatusDesc"));
                }
                holder.companyName.setCompoundDrawables(ViewUtil.getDrawble(context, R.mipmap.account_redwallet_icon),
                        null, null, null);
                // The amount text comes from DataMap's own decimal formatting, not from
                // StringUtil.doubleToString as for income rows.
                holder.moneyCost.setText(accouteItem.getDoubleDecimalString("dealAmount"));
                holder.info2.setText("提现时间 | " + accouteItem.getAllString("createTime"));
                // Only payStatus -1 shows the failure reason line that was hidden just above.
                if (accouteItem.getInteger("payStatus") == -1) {
                    holder.infoDesc.setVisibility(View.VISIBLE);
                    holder.infoDesc.setText("失败原因：" + accouteItem.getAllString("recodeDesc"));
                }
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row uses item_account_layout. Passing false for attachToRoot leaves attaching the
        // view to the RecyclerView.
        View view = inflater.inflate(R.layout.item_account_layout, parent, false);
        return new OrderViewHolder(view);
    }

    /**
     * Holds the views of one row, and ButterKnife.bind fills the annotated fields from itemView
     * during construction.
     */
    public class OrderViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.orderNo)
        public TextView orderNo;
        @BindView(R.id.companyName)
        public BoldTextView companyName;
        @BindView(R.id.info1)
        public TextView info1;
        @BindView(R.id.info2)
        public TextView info2;
        @BindView(R.id.info3)
        public TextView infoDesc;

        @BindView(R.id.infoLayout)
        public ConstraintLayout infoLayout;

        @BindView(R.id.moneyCost)
        public BoldTextView moneyCost;
        @BindView(R.id.moneyUnit)
        public TextView moneyUnit;


        public OrderViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    @Override
    public void onClick(View v) {
        if (listener == null) {
            return;
        }
        // The item map reaches the listener only when the clicked view has the rl_order_item ID.
        // Row views register this handler in onBindViewHolder.
        if (v.getId() == R.id.rl_order_item) {
            DataMap<String, Object> item = (DataMap<String, Object>) v.getTag();
            listener.onItemClick(item);
        }
    }

    /**
     * Receives the tagged map of a clicked row.
     */
    public interface OnRobClickListener {
        void onItemClick(DataMap<String, Object> item);
    }

    /**
     * Null until setOnRobClickListener is called, and while it is null onClick returns at once.
     */
    public OnRobClickListener listener;

    public void setOnRobClickListener(OnRobClickListener listener) {
        this.listener = listener;
    }
}

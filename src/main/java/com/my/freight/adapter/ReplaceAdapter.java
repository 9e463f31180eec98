/*
 * Binds fleet-captain rows from each row's CarrierPayee map, showing the contract state and
 * setting up three click targets. Each click goes through click, which reads the holder's current
 * adapter position at tap time. That makes the reported index right even after rows above it are
 * inserted or removed. It also drops taps when the row has no position or no listener is set.
 */
package com.my.freight.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.my.freight.R;

import java.util.List;

import shared.freight.core.base.model.DataMap;

/**
 * Rows of the fleet-captain list (forms 1090212 and 1090112): the captain (CarrierPayee's payee
 * side) and the driver (its carrier side), whether their payee contract is signed, and the
 * contract and delete buttons. Clicks report the row's index in the list.
 */
public class ReplaceAdapter extends RecyclerView.Adapter<ReplaceAdapter.ReplaceViewHolder> {

    public interface OnCarClickListener {
        void onItemClick(int i);

        void onContractClick(int i);

        void onDeleteClick(int i);
    }

    private final Context context;
    private final List<DataMap<String, Object>> list;
    private OnCarClickListener listener;

    public ReplaceAdapter(Context context, List<DataMap<String, Object>> list) {
        this.context = context;
        this.list = list;
    }

    public void setOnCarClickListener(OnCarClickListener listener) {
        this.listener = listener;
    }

    @Override
    public ReplaceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ReplaceViewHolder(LayoutInflater.from(context).inflate(R.layout.captain_item_replace, parent, false));
    }

    @Override
    public void onBindViewHolder(ReplaceViewHolder holder, int position) {
        // Every row must hold a CarrierPayee map; the captain and the driver both come from it.
        DataMap<String, Object> payee = list.get(position).getMap("CarrierPayee");
        holder.tvCaptain.setText("车队长：" + payee.getAllString("payeeName") + "  " + payee.getAllString("payeeTel"));
        holder.tvDriver.setText("司机：" + payee.getAllString("carrierName") + "  " + payee.getAllString("carrierTel"));
        // Only 0 counts as unsigned; any other value, such as 1 or 2, shows as signed. The status
        // text and the button label both follow this one flag.
        boolean signed = payee.getInteger("payeeContractStatus") != 0;
        holder.tvStatus.setText(signed ? "合同已签署" : "合同未签署");
        holder.tvContract.setText(signed ? "查看合同" : "签署合同");
        // The lambdas capture the holder instead of position, so click reads the index at tap time
        // rather than the one from this bind.
        holder.itemView.setOnClickListener(v -> click(0, holder));
        holder.tvContract.setOnClickListener(v -> click(1, holder));
        holder.tvDelete.setOnClickListener(v -> click(2, holder));
    }

    /** which: 0 the row, 1 the contract, 2 delete. */
    private void click(int which, ReplaceViewHolder holder) {
        int i = holder.getAdapterPosition();
        // NO_POSITION comes up for a row being removed or not yet laid out; such taps are dropped.
        if (listener == null || i == RecyclerView.NO_POSITION) {
            return;
        }
        if (which == 0) {
            listener.onItemClick(i);
        } else if (which == 1) {
            listener.onContractClick(i);
        } else {
            // Any value other than 0 or 1 is treated as delete; the three calls above pass only 0,
            // 1 and 2.
            listener.onDeleteClick(i);
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public static class ReplaceViewHolder extends RecyclerView.ViewHolder {
        public TextView tvCaptain, tvDriver, tvStatus, tvContract, tvDelete;

        public ReplaceViewHolder(View itemView) {
            super(itemView);
            tvCaptain = itemView.findViewById(R.id.captain_tv_captain);
            tvDriver = itemView.findViewById(R.id.captain_tv_driver);
            tvStatus = itemView.findViewById(R.id.captain_tv_contract_status);
            tvContract = itemView.findViewById(R.id.captain_tv_contract);
            tvDelete = itemView.findViewById(R.id.captain_tv_delete);
        }
    }
}

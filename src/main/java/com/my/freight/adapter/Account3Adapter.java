/*
 * Shows a list of road and bridge expense rows and lets the user edit each one in place. Fields
 * are written straight into the caller's row maps. The holder attaches its listeners once, in the
 * constructor. Each listener reaches the row that is bound now through the row field, which
 * onBindViewHolder sets last. Whenever the total might change, the adapter calls priceChanged, so
 * the listener can recompute after an amount edit, an added row or a delete.
 */
package com.my.freight.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.my.freight.R;
import com.my.freight.view.SelectImageView;

import shared.freight.core.base.model.DataMap;

import java.util.List;

/**
 * Road and bridge (ETC) expense rows, edited in place in the caller's list: payment way (payType
 * 1 ETC, 2 cash), amount etcAmount and the receipt photo etcInvoice. A deleted row keeps its place
 * with deleteFlag -1 and is hidden.
 */
public class Account3Adapter extends RecyclerView.Adapter<Account3Adapter.EtcHolder> {

    /**
     * Indexed by payType - 1, and the dialog index plus one gives payType back. For example,
     * picking the second entry (which 1) stores payType 2, which then shows PAY_NAMES[1].
     */
    static final String[] PAY_NAMES = {"ETC支付", "现金支付"};

    public interface OnCarClickListener {
        /** An amount, or the set of live rows, changed. */
        void onPriceChanged();

        /** The row at position picks its receipt photo. */
        void onItemSelected(int position);
    }

    private final Context context;
    /**
     * The caller's own list: rows are added to it and their maps changed, so the caller reads the
     * edited values from the same objects.
     */
    private final List<DataMap<String, Object>> items;
    /**
     * Null until addItem is called, and then addEmptyItem appends rows holding only deleteFlag.
     */
    private DataMap<String, Object> template;
    private OnCarClickListener listener;

    public Account3Adapter(Context context, List<DataMap<String, Object>> items) {
        this.context = context;
        this.items = items;
    }

    public void setOnCarClickListener(OnCarClickListener listener) {
        this.listener = listener;
    }

    /** Sets the row that addEmptyItem copies. */
    public void addItem(DataMap<String, Object> template) {
        this.template = template;
    }

    /** Appends a blank row: a copy of the template, else just deleteFlag 1. */
    public void addEmptyItem() {
        DataMap<String, Object> item = new DataMap<>();
        if (template != null) {
            item.putAll(template);
        }
        // Set after the template is copied, so a new row is live even when the template carried
        // deleteFlag -1.
        item.put("deleteFlag", 1);
        items.add(item);
        // The new row is always last, at index size - 1.
        notifyItemInserted(items.size() - 1);
        priceChanged();
    }

    /** Appends stored rows (by reference). */
    public void setData(List<DataMap<String, Object>> list) {
        // Added to the current rows rather than replacing them; calling it twice shows both sets.
        items.addAll(list);
        notifyDataSetChanged();
        priceChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public EtcHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new EtcHolder(LayoutInflater.from(context).inflate(R.layout.charge_item_etc, parent, false));
    }

    @Override
    public void onBindViewHolder(EtcHolder holder, int position) {
        DataMap<String, Object> item = items.get(position);
        // Cleared while the views are filled and set only at the end, so anything reading row()
        // during binding gets null instead of the row this recycled holder showed before.
        holder.row = null;
        // Height 0 hides a deleted row but keeps its index, so positions of later rows and the
        // list contents stay unchanged.
        holder.itemView.getLayoutParams().height = item.getInteger("deleteFlag") == -1 ? 0 : ViewGroup.LayoutParams.WRAP_CONTENT;
        int payType = item.getInteger("payType");
        // Any payType other than 1 or 2 shows an empty label instead of indexing outside
        // PAY_NAMES.
        holder.payType.setText(payType == 1 || payType == 2 ? PAY_NAMES[payType - 1] : "");
        holder.amount.setText(Account2Adapter.shown(item, "etcAmount"));
        holder.invoice.setLocalPath(item.getAllString("etcInvoice"));
        holder.row = item;
    }

    private void priceChanged() {
        if (listener != null) {
            listener.onPriceChanged();
        }
    }

    /**
     * Implements RowHolder so the shared text watcher from Account2Adapter can reach the currently
     * bound row through row().
     */
    public class EtcHolder extends RecyclerView.ViewHolder implements Account2Adapter.RowHolder {
        DataMap<String, Object> row;
        final TextView payType, delete;
        final EditText amount;
        final SelectImageView invoice;

        EtcHolder(View view) {
            super(view);
            payType = view.findViewById(R.id.charge_tv_pay_type);
            delete = view.findViewById(R.id.charge_tv_delete);
            amount = view.findViewById(R.id.charge_et_etc_amount);
            invoice = view.findViewById(R.id.charge_siv_invoice);
            // Added once per holder, not per bind, so recycling never stacks watchers. The watcher
            // gets this holder, the key etcAmount and priceChanged as its callback.
            amount.addTextChangedListener(Account2Adapter.writer(this, "etcAmount", false, Account3Adapter.this::priceChanged));
            payType.setOnClickListener(v -> new AlertDialog.Builder(context).setTitle("支付方式")
                    .setItems(PAY_NAMES, (d, which) -> {
                        row.put("payType", which + 1);
                        // Rebinding redraws the pay-way label from the value just stored.
                        notifyItemChanged(getAdapterPosition());
                    }).show());
            delete.setOnClickListener(v -> {
                // A soft delete: the map stays in the list with flag -1, the rebind collapses it
                // to height 0, and priceChanged lets the caller recount the live rows.
                row.put("deleteFlag", -1);
                notifyItemChanged(getAdapterPosition());
                priceChanged();
            });
            invoice.setOnCallBackListener(id -> {
                // Only the position is reported; the caller handles the photo picking for that
                // row.
                if (listener != null) listener.onItemSelected(getAdapterPosition());
            });
        }

        @Override
        public DataMap<String, Object> row() {
            return row;
        }
    }
}

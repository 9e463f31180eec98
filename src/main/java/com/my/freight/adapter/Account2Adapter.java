/*
 * Binds each row map of a caller-owned list to an item view and writes edits straight back into
 * that map, so the caller's list holds the state to save. Each holder keeps the map it shows in
 * row. Binding clears row first, so text watchers fired by setText write nothing, then sets it
 * once the views are filled. Pay type and station are picked from dialogs; photo taps and fee or
 * row changes reach the caller through CarClickListener.
 */
package com.my.freight.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.my.freight.R;
import com.my.freight.common.util.ToastUtils;
import com.my.freight.view.SelectImageView;

import shared.freight.core.base.model.DataMap;

import java.util.ArrayList;
import java.util.List;

/**
 * Natural-gas (LNG) expense rows, edited in place in the caller's list: payment way (payType 1
 * cash, 2 at a filling station, which then needs shopId), fee lngAmount, quantity lngNumber,
 * dashboard mileage mileageNum, and the receipt (lngInvoice) and dashboard (mileageUrl) photos.
 * A deleted row keeps its place with deleteFlag -1 and is hidden.
 */
public class Account2Adapter extends RecyclerView.Adapter<Account2Adapter.LngHolder> {

    /**
     * Index 0 stands for payType 1 and index 1 for payType 2: picking stores which + 1, and
     * binding reads payType - 1.
     */
    static final String[] PAY_NAMES = {"现金支付", "加注站支付"};

    public interface CarClickListener {
        /** The row at position picks its receipt photo. */
        void onInvoiceClick(int position);

        /** The row at position picks its dashboard photo. */
        void onMileageClick(int position);

        /** A fee, or the set of live rows, changed. */
        void onTotalChanged();
    }

    private final Context context;
    private final List<DataMap<String, Object>> items;
    /**
     * Starts empty, so shopName and chooseShop work before setShopList is called.
     */
    private List<DataMap<String, Object>> shops = new ArrayList<>();
    /**
     * addItem copies this map's top-level entries with putAll; nested values stay shared.
     */
    private DataMap<String, Object> defaultItem;
    private CarClickListener listener;

    public Account2Adapter(Context context, List<DataMap<String, Object>> items) {
        this.context = context;
        this.items = items;
    }

    public void setOnCarClickListener(CarClickListener listener) {
        this.listener = listener;
    }

    /** The stations offered when payType is 2 (maps of name and value). */
    public void setShopList(List<DataMap<String, Object>> shops) {
        // A null list becomes an empty one; the full refresh redraws the station names in rows
        // already bound.
        this.shops = shops == null ? new ArrayList<>() : shops;
        notifyDataSetChanged();
    }

    /** The row that addItem copies. */
    public void setDefaultItem(DataMap<String, Object> item) {
        defaultItem = item;
    }

    /** Appends a blank row: a copy of the default item, else just deleteFlag 1. */
    public void addItem() {
        DataMap<String, Object> item = new DataMap<>();
        if (defaultItem != null) {
            item.putAll(defaultItem);
        }
        // Set after putAll, so it overrides any deleteFlag in the default item and the new row is
        // live.
        item.put("deleteFlag", 1);
        items.add(item);
        // The listener hears about the change after the insert, so a total it recomputes includes
        // the new row.
        notifyItemInserted(items.size() - 1);
        totalChanged();
    }

    /** Appends stored rows (by reference). */
    public void addItems(List<DataMap<String, Object>> list) {
        // The maps are added as they are, so edits write straight into them.
        items.addAll(list);
        notifyDataSetChanged();
        totalChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public LngHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new LngHolder(LayoutInflater.from(context).inflate(R.layout.charge_item_lng, parent, false));
    }

    @Override
    public void onBindViewHolder(LngHolder holder, int position) {
        DataMap<String, Object> item = items.get(position);
        holder.row = null;
        // Height 0 hides a deleted row but keeps its index, so the positions passed to the
        // listener still index items. WRAP_CONTENT restores a recycled view that last showed a
        // deleted row.
        holder.itemView.getLayoutParams().height = item.getInteger("deleteFlag") == -1 ? 0 : ViewGroup.LayoutParams.WRAP_CONTENT;
        int payType = item.getInteger("payType");
        // payType values other than 1 or 2, such as an unset 0, show no name.
        holder.payType.setText(payType == 1 || payType == 2 ? PAY_NAMES[payType - 1] : "");
        holder.shop.setVisibility(payType == 2 ? View.VISIBLE : View.GONE);
        // A shopId that matches no station shows empty.
        holder.shop.setText(shopName(item.getInteger("shopId")));
        holder.amount.setText(shown(item, "lngAmount"));
        holder.number.setText(shown(item, "lngNumber"));
        holder.mileage.setText(shown(item, "mileageNum"));
        holder.invoice.setLocalPath(item.getAllString("lngInvoice"));
        holder.mileagePhoto.setLocalPath(item.getAllString("mileageUrl"));
        // Set last, so the watchers triggered by the setText calls above find null and skip
        // writing.
        holder.row = item;
    }

    /** A stored number as text; 0 shows empty. */
    static String shown(DataMap<String, Object> item, String key) {
        // For example, lngAmount 0 shows "" so the field stays blank, while 12.5 shows as its
        // stored text.
        return item.getDouble(key) == 0 ? "" : item.getAllString(key);
    }

    private String shopName(int shopId) {
        for (DataMap<String, Object> shop : shops) {
            // The first station whose value equals shopId gives the name.
            if (shop.getInteger("value") == shopId) {
                return shop.getAllString("name");
            }
        }
        return "";
    }

    private void totalChanged() {
        if (listener != null) {
            listener.onTotalChanged();
        }
    }

    /** Writes what is typed into a key of the bound row: a number, 0 when not one. */
    static TextWatcher writer(RowHolder holder, String key, boolean whole, Runnable after) {
        return new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                DataMap<String, Object> row = holder.row();
                // This is null while the holder is binding, so text set by binding is not written
                // back.
                if (row == null) {
                    return;
                }
                try {
                    // whole parses as Integer, otherwise as Double, after trimming. "12.5" stores
                    // 12.5 as lngAmount, but as mileageNum it throws and stores 0; empty text also
                    // stores 0.
                    row.put(key, whole ? (Object) Integer.valueOf(s.toString().trim()) : (Object) Double.valueOf(s.toString().trim()));
                } catch (NumberFormatException e) {
                    row.put(key, 0);
                }
                // This runs after both the parsed and the 0 write; only the fee field passes one,
                // to refresh the total.
                if (after != null) {
                    after.run();
                }
            }
        };
    }

    /** A holder that knows the row it shows (null while binding). */
    interface RowHolder {
        DataMap<String, Object> row();
    }

    public class LngHolder extends RecyclerView.ViewHolder implements RowHolder {
        DataMap<String, Object> row;
        final TextView payType, shop, delete;
        final EditText amount, number, mileage;
        final SelectImageView invoice, mileagePhoto;

        LngHolder(View view) {
            super(view);
            payType = view.findViewById(R.id.charge_tv_pay_type);
            shop = view.findViewById(R.id.charge_tv_shop);
            delete = view.findViewById(R.id.charge_tv_delete);
            amount = view.findViewById(R.id.charge_et_lng_amount);
            number = view.findViewById(R.id.charge_et_lng_number);
            mileage = view.findViewById(R.id.charge_et_mileage);
            invoice = view.findViewById(R.id.charge_siv_invoice);
            mileagePhoto = view.findViewById(R.id.charge_siv_mileage);
            // Only the fee feeds the total, so only this watcher notifies the listener.
            amount.addTextChangedListener(writer(this, "lngAmount", false, Account2Adapter.this::totalChanged));
            number.addTextChangedListener(writer(this, "lngNumber", false, null));
            mileage.addTextChangedListener(writer(this, "mileageNum", true, null));
            payType.setOnClickListener(v -> new AlertDialog.Builder(context).setTitle("支付方式")
                    .setItems(PAY_NAMES, (d, which) -> {
                        // This writes into the map of the row the dialog was opened from; the
                        // rebind then shows or hides the station field for the new type.
                        row.put("payType", which + 1);
                        notifyItemChanged(getAdapterPosition());
                    }).show());
            shop.setOnClickListener(v -> chooseShop());
            delete.setOnClickListener(v -> {
                // The row keeps its place with flag -1; the rebind collapses it, and the listener
                // recounts live rows.
                row.put("deleteFlag", -1);
                notifyItemChanged(getAdapterPosition());
                totalChanged();
            });
            invoice.setOnCallBackListener(id -> {
                // The adapter position is passed out, and the caller sets the photo on that row.
                if (listener != null) listener.onInvoiceClick(getAdapterPosition());
            });
            mileagePhoto.setOnCallBackListener(id -> {
                if (listener != null) listener.onMileageClick(getAdapterPosition());
            });
        }

        @Override
        public DataMap<String, Object> row() {
            return row;
        }

        private void chooseShop() {
            // With no stations loaded, a toast replaces the dialog.
            if (shops.isEmpty()) {
                ToastUtils.showToast(context, "暂无加注站");
                return;
            }
            String[] names = new String[shops.size()];
            for (int i = 0; i < names.length; i++) {
                names[i] = shops.get(i).getAllString("name");
            }
            new AlertDialog.Builder(context).setTitle("加注站").setItems(names, (d, which) -> {
                // The station's value is stored as shopId; payType is left unchanged.
                row.put("shopId", shops.get(which).getInteger("value"));
                notifyItemChanged(getAdapterPosition());
            }).show();
        }
    }
}

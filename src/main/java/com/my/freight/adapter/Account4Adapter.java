/*
 * Shows a list of editable line items, each a DataMap holding an amount, a name and a picture
 * path, and writes user edits straight back into those maps. The adapter itself removes no rows.
 * On each bind the deleteFlag key decides whether a row is laid out normally or collapsed, and the
 * unbind-plan view flips that flag to -1 before a full refresh. The optional OnCarClickListener
 * hears about amount changes and collapsed rows, and gets the row position when the picture view
 * calls back.
 */
package com.my.freight.adapter;

import android.content.Context;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.my.freight.R;
import com.my.freight.common.view.tableview.TitleRowEditView;
import com.my.freight.view.SelectImageView;

import shared.freight.core.base.model.DataMap;

import java.util.List;

public class Account4Adapter extends RecyclerView.Adapter<Account4Adapter.AccountViewHolder> implements View.OnClickListener {

    public Context             context;
    /**
     * Backing list shared with the caller. addItem and addItems append to it directly, and edited
     * values are written into its maps.
     */
    public List<DataMap<String, Object>>    items;
    /**
     * Optional map copied into every row made by addItem. When it is null, a new row gets only
     * deleteFlag 1.
     */
    public DataMap<String, Object>          template;

    public Account4Adapter(Context context, List<DataMap<String, Object>> items) {
        this.context = context;
        this.items = items;
    }

    /**
     * Appends one row and announces only that insertion, at index size-1. With a template its keys
     * are copied and deleteFlag is not set here, so the template needs deleteFlag 1 for the row to
     * bind expanded.
     */
    public void addItem() {
        DataMap<String, Object> dataMap = new DataMap<>();
        if (template != null) {
            dataMap.putAll(template);
        } else {
            dataMap.put("deleteFlag", 1);
        }
        items.add(dataMap);
        notifyItemInserted(items.size()-1);
    }

    /**
     * A null list is ignored. Otherwise all rows are appended and the whole list is rebound.
     */
    public void addItems(List<DataMap<String, Object>> items) {
        if (items == null) {
            return;
        }
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(final AccountViewHolder holder, int position) {
        // Holders are reused, so tags and listeners are set again on every bind to point at this
        // position's map rather than at one bound earlier.
        final DataMap<String, Object> carItem = items.get(position);
        holder.itemView.setOnClickListener(this);
        holder.itemView.setTag(carItem);
        // Items removed by the user stay in the list but are collapsed to zero height
        if (carItem.getInteger("deleteFlag") == 1) {
            ViewGroup.LayoutParams params = holder.itemView.getLayoutParams();
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            // The tag lets onClick find which map to mark.
            holder.tvUnbindPlan.setOnClickListener(this);
            holder.tvUnbindPlan.setTag(carItem);
            holder.sivSelectImage.setLocalPath(carItem.getAllString("itemInvoice"));
            // Each edit is parsed as a double, so "12.5" stores 12.5, while text that fails to
            // parse, such as an empty field, stores 0. The listener is told on every change, even
            // when disableEditor is true and nothing is stored.
            holder.rvOtherAmount.setTextChangedListener(new TitleRowEditView.OnTextChangedListener() {
                @Override
                public void onTextChanged(View view, Editable s, boolean focus, boolean disableEditor) {
                    if (!disableEditor) {
                        try {
                            carItem.put("itemAmount", Double.valueOf(s.toString()));
                        } catch (Exception e) {
                            carItem.put("itemAmount", 0);
                        }
                    }
                    if (carClickListener != null) {
                        carClickListener.onDataChanged();
                    }
                }
            });
            holder.rvOtherAmount.setValueCutCount(carItem.getAllString("itemAmount"));
            holder.rvName.setTextChangedListener(new TitleRowEditView.OnTextChangedListener() {
                @Override
                public void onTextChanged(View view, Editable s, boolean focus, boolean disableEditor) {
                    if (disableEditor) {
                        return;
                    }
                    carItem.put("itemName", s.toString());
                }
            });
            holder.rvName.setValueNotCount(carItem.getAllString("itemName"));

            // The mode argument is ignored. getAdapterPosition is read when the callback fires, so
            // it gives the row's current place, not the position captured at bind.
            holder.sivSelectImage.setOnCallBackListener(new SelectImageView.SelectImageCallback() {
                @Override
                public void onCallback(int mode) {
                    if(carClickListener!=null){
                        carClickListener.onDeleteClick(holder.getAdapterPosition());
                    }
                }
            });
        } else {
            // Collapsed rows notify the listener once per bind, so it hears about a row after
            // onClick marks it and the list is rebound.
            ViewGroup.LayoutParams params = holder.itemView.getLayoutParams();
            params.height = 0;
            if (carClickListener != null) {
                carClickListener.onDataChanged();
            }
        }
    }

    @Override
    public AccountViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View itemView = inflater.inflate(R.layout.adapter_other_item, parent, false);
        return new AccountViewHolder(itemView);
    }

    public class AccountViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.rv_other_amount)
        public TitleRowEditView  rvOtherAmount;
        @BindView(R.id.rv_name)
        public TitleRowEditView  rvName;
        @BindView(R.id.siv_select_image)
        public SelectImageView sivSelectImage;
        @BindView(R.id.tv_unbind_plan)
        public TextView tvUnbindPlan;

        public AccountViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    public void setTemplate(DataMap<String, Object> template) {
        this.template = template;
    }

    @Override
    public int getItemCount() {
        // Counts collapsed rows too, since they stay in items.
        return items.size() > 0 ? items.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Returns the default type, so every row uses the single layout from onCreateViewHolder.
        return super.getItemViewType(position);
    }


    /**
     * Row clicks also arrive here, but only the unbind-plan view acts on them. While no listener
     * is set, the flag is left unchanged.
     */
    @Override
    public void onClick(View v) {
        if (carClickListener == null) {
            return;
        }
        if (v.getId() == R.id.tv_unbind_plan) {
            DataMap<String, Object> carItem = (DataMap<String, Object>) v.getTag();
            // The map stays in items, so other positions do not shift. The full refresh then
            // rebinds this row into the collapsed branch.
            carItem.put("deleteFlag", -1);
            notifyDataSetChanged();
        }

    }

    public interface OnCarClickListener {
        void onDataChanged();

        void onDeleteClick(int position);
    }

    /**
     * May stay null, and every call site checks it first.
     */
    public OnCarClickListener carClickListener;

    public void setOnCarClickListener(OnCarClickListener listener) {
        this.carClickListener = listener;
    }
}

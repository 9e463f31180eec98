/*
 * Shows a list of complaint records, each a DataMap, in a RecyclerView with a single row type.
 * onCreateViewHolder inflates every row from one layout into a ComplaintHolder, whose views are
 * bound through ButterKnife. onBindViewHolder then fills that holder from the record at the given
 * position. The list is stored as passed, so the caller changes it and notifies the adapter
 * itself.
 */
package com.my.freight.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import shared.freight.core.base.model.DataMap;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.my.freight.R;
import com.my.freight.common.view.BoldTextView;

import java.util.List;

public class ComplaintHistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public List<DataMap<String, Object>> items;
    public Context context;
    public LayoutInflater inflater;

    public ComplaintHistoryAdapter(Context context, List<DataMap<String, Object>> items) {
        this.context = context;
        this.items = items;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter can be built before any data arrives.
        return items == null ? 0 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Delegating to the base class gives every position the same default type, which matches
        // the single holder class created below.
        return super.getItemViewType(position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Each record nests two maps: CarrierAdvice holds the complaint's time, text and reply,
        // and AdviceType holds the type's display name.
        DataMap<String, Object> map = items.get(position);
        if (holder instanceof ComplaintHolder) {
            ComplaintHolder comHolder = (ComplaintHolder) holder;
            DataMap data = map.getMap("CarrierAdvice");
            DataMap<String, Object> type = map.getMap("AdviceType");
            comHolder.tvTypeValue.setText(type.getAllString("typeName"));
            comHolder.tvTypeTime.setText(data.getAllString("createTime"));
            comHolder.tvQuestion.setText("问：" + data.getAllString("content"));
            // The answer line shows only when handleResult is non-empty. Setting GONE explicitly
            // keeps a recycled row from still showing the reply of an earlier record.
            if (!data.getAllString("handleResult").isEmpty()) {
                comHolder.tvAnswer.setVisibility(View.VISIBLE);
                comHolder.tvAnswer.setText("答：" + data.getAllString("handleResult"));
            } else {
                comHolder.tvAnswer.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Passing the parent with attachToRoot false applies the parent's layout params without
        // adding the view, because the RecyclerView attaches it itself.
        View view = inflater.inflate(R.layout.adapter_history_item, viewGroup, false);
        return new ComplaintHolder(view);
    }

    public class ComplaintHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_type_hint)
        public TextView tvTypeHint;
        @BindView(R.id.tv_type_value)
        public BoldTextView tvTypeValue;
        @BindView(R.id.tv_type_time)
        public TextView tvTypeTime;
        @BindView(R.id.tv_question)
        public BoldTextView tvQuestion;
        @BindView(R.id.tv_answer)
        public TextView tvAnswer;
        @BindView(R.id.rl_order_item)
        public RelativeLayout rlOrderItem;

        public ComplaintHolder(View itemView) {
            super(itemView);
            // Fills the annotated fields above through the matching ViewBinding class; the
            // returned Unbinder is not kept.
            ButterKnife.bind(this, itemView);
        }
    }
}

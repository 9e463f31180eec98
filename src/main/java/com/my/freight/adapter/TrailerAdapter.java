/*
 * Shows trailer records in a RecyclerView and forwards row, edit and delete taps to a
 * TrailerClickListener. Each list entry is a DataMap whose nested "Trailer" map supplies the code,
 * creation time and creator name for the row. onBindViewHolder makes the adapter the click
 * listener for each row and stores in view tags what onClick reads back: the position on the row
 * view and the whole entry on the edit and delete buttons. Taps do nothing until
 * setOnCarClickListener is called.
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
import com.my.freight.bean.SelectBean;

import shared.freight.core.base.model.DataMap;

import java.util.ArrayList;
import java.util.List;

public class TrailerAdapter extends RecyclerView.Adapter<TrailerAdapter.CarViewHolder>  implements View.OnClickListener {

    public Context context;
    /**
     * The caller's list is kept by reference, so later changes to it need an adapter notify;
     * getItemCount treats null as empty.
     */
    public List<DataMap<String, Object>> trailers;
    public TrailerClickListener listener;
    public ArrayList<SelectBean> selectedBeans;

    public TrailerAdapter(Context context, List<DataMap<String, Object>> trailers, ArrayList<SelectBean> selectedBeans) {
        this.context = context;
        this.trailers = trailers;
        this.selectedBeans = selectedBeans;
    }

    @Override
    public void onBindViewHolder(CarViewHolder holder, int position) {
        DataMap<String, Object> plan = trailers.get(position);
        DataMap<String, Object> trailer = plan.getMap("Trailer");
        holder.itemView.setOnClickListener(this);
        // Tag types must match the casts in onClick: an Integer here, the entry DataMap on the two
        // buttons.
        holder.itemView.setTag(position);
        holder.tvEditPlan.setOnClickListener(this);
        holder.tvEditPlan.setTag(plan);
        holder.tvDel.setOnClickListener(this);
        holder.tvDel.setTag(plan);
        String trailerCode = trailer.getAllString("trailerCode");
        // An empty code would make substring(0,1) throw, so both parts are cleared instead.
        // Otherwise the first character is split from the rest, e.g. "AB123" gives "A" and "B123".
        if (!trailerCode.isEmpty()){
            holder.tvFirstCarCode.setText(trailerCode.substring(0,1));
            holder.tvCarCode.setText(trailerCode.substring(1,trailerCode.length()));
        } else {
            holder.tvFirstCarCode.setText("");
            holder.tvCarCode.setText("");
        }
        // The owner-type label is hidden on every trailer row.
        holder.tvBelongType.setVisibility(View.GONE);
        // Labels are fixed prefixes joined to the raw strings from the trailer map: creation time
        // here, creator name below.
        holder.tvCarTime.setText("创建时间："+trailer.getAllString("createTime"));
        holder.tvBelongName.setText("所属人："+trailer.getAllString("createName"));
    }

    @Override
    public CarViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing the parent with attachToRoot false gives the row the parent's layout params
        // while leaving attachment to RecyclerView.
        View view = LayoutInflater.from(context).inflate(R.layout.item_my_car, parent, false);
        return new CarViewHolder(view);
    }

    @Override
    public int getItemCount() {
        if (trailers == null) return 0;
        return trailers.size();
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public void onClick(View v) {
        if (listener == null) {
            return;
        }
        // Dispatch depends on the clicked view's id; a view matching none of the three ids is
        // ignored.
        if (v.getId() == R.id.slide_itemView) {
            listener.onItemClick((Integer) v.getTag());
        } else if (v.getId() == R.id.tv_edit_plan) {
            listener.onEditPlanClick((DataMap<String, Object>) v.getTag());
        } else if (v.getId() == R.id.tv_del) {
            listener.onDeleteClick((DataMap<String, Object>) v.getTag());
        }
    }

    public void setOnCarClickListener(TrailerClickListener listener) {
        this.listener = listener;
    }

    public class CarViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_first_car_code)
        public TextView tvFirstCarCode;
        @BindView(R.id.tv_car_code)
        public TextView tvCarCode;
        @BindView(R.id.ll_carcood_layout)
        public LinearLayout llCarcoodLayout;
        @BindView(R.id.tv_belong_name)
        public TextView tvBelongName;
        @BindView(R.id.tv_belong_type)
        public TextView tvBelongType;
        @BindView(R.id.tv_car_time)
        public TextView tvCarTime;
        @BindView(R.id.tv_del)
        public TextView tvDel;
        @BindView(R.id.tv_edit_plan)
        public TextView tvEditPlan;
        @BindView(R.id.ll_button_plan)
        public LinearLayout llButtonPlan;

        public CarViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    public interface TrailerClickListener {
        void onItemClick(int position);
        void onEditPlanClick(DataMap<String, Object> data);
        void onDeleteClick(DataMap<String, Object> data);
    }
}

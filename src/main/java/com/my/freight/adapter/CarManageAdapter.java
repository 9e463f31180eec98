/*
 * Binds truck rows and sends taps back to a listener through one shared OnClickListener, this
 * adapter itself. Each bind tags the row root with its position and the edit and unbind buttons
 * with the row map. onClick then tells the views apart by id and casts the tag to match. The
 * vehicle type name is looked up in carTypes, falling back to the truck's own text, and an audit
 * status code is mapped to a label.
 */
package com.my.freight.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.my.freight.R;
import com.my.freight.bean.SelectBean;

import java.util.ArrayList;
import java.util.List;

import shared.freight.core.base.model.DataMap;

/**
 * Rows of the truck list (form 1012241 rows: Truck, CarrierInfo, license) in layout item_my_car:
 * the plate, owner, type and audit status, and the edit and unbind buttons of the swipe menu.
 */
public class CarManageAdapter extends RecyclerView.Adapter<CarManageAdapter.CarViewHolder> implements View.OnClickListener {

    public interface OnCarClickListener {
        void onSelect(int position);

        void onMoreClick(DataMap<String, Object> map);

        void onEdit(DataMap<String, Object> map);
    }

    public Context context;
    public List<DataMap<String, Object>> cars;
    /**
     * Read on every bind by typeName, so it must be non-null before rows are shown.
     */
    public ArrayList<SelectBean> carTypes;
    public OnCarClickListener listener;

    public CarManageAdapter(Context context, List<DataMap<String, Object>> cars, ArrayList<SelectBean> carTypes) {
        this.context = context;
        this.cars = cars;
        this.carTypes = carTypes;
    }

    public void setOnCarClickListener(OnCarClickListener listener) {
        this.listener = listener;
    }

    @Override
    public CarViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CarViewHolder(LayoutInflater.from(context).inflate(R.layout.item_my_car, parent, false));
    }

    @Override
    public void onBindViewHolder(CarViewHolder holder, int position) {
        DataMap<String, Object> row = cars.get(position);
        DataMap<String, Object> truck = row.getMap("Truck");
        // Tags are rewritten on each bind, so a recycled holder reports its current position and
        // row.
        holder.itemView.setOnClickListener(this);
        holder.itemView.setTag(position);
        holder.tvEdit.setOnClickListener(this);
        holder.tvEdit.setTag(row);
        holder.tvDel.setOnClickListener(this);
        holder.tvDel.setTag(row);
        String plate = truck.getAllString("truckPlateNum");
        // The plate's first character goes in its own view and the rest in a second one. "AB12345"
        // gives "A" and "B12345"; an empty plate leaves both blank instead of failing in
        // substring.
        holder.tvFirstCarCode.setText(plate.isEmpty() ? "" : plate.substring(0, 1));
        holder.tvCarCode.setText(plate.isEmpty() ? "" : plate.substring(1));
        holder.tvBelongName.setText("所有人：" + truck.getAllString("truckOwner"));
        holder.tvBelongType.setText("车辆类型：" + typeName(truck) + "  " + status(truck.getInteger("signStatus")));
        holder.tvCarTime.setText("创建时间：" + truck.getAllString("createTime"));
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return cars == null ? 0 : cars.size();
    }

    @Override
    public void onClick(View v) {
        // Without a listener, taps do nothing.
        if (listener == null) {
            return;
        }
        // onSelect fires only if the row root's id is slide_itemView, since that is the id matched
        // here for the view tagged with the position.
        if (v.getId() == R.id.slide_itemView) {
            listener.onSelect((Integer) v.getTag());
        } else if (v.getId() == R.id.tv_edit_plan) {
            listener.onEdit((DataMap<String, Object>) v.getTag());
        } else if (v.getId() == R.id.tv_del) {
            // The unbind button reports through onMoreClick with the row map.
            listener.onMoreClick((DataMap<String, Object>) v.getTag());
        }
    }

    /** The type's name from the truck types by its code, else the name the truck carries. */
    private String typeName(DataMap<String, Object> truck) {
        // A linear scan where the first type whose value equals truckVehicleTypeCode wins. Entries
        // with a null value are skipped, and if nothing matches the truck's own truckVehicleType
        // text is used.
        for (SelectBean type : carTypes) {
            if (type.getValue() != null && type.getValue().equals(truck.getAllString("truckVehicleTypeCode"))) {
                return type.getName();
            }
        }
        return truck.getAllString("truckVehicleType");
    }

    /**
     * Codes other than 1, -1 and -2, including 0, show as awaiting review.
     */
    private static String status(int signStatus) {
        switch (signStatus) {
            case 1:
                return "已认证";
            case -1:
                return "待复审";
            case -2:
                return "驳回";
            default:
                return "待审核";
        }
    }

    public static class CarViewHolder extends RecyclerView.ViewHolder {
        public TextView tvFirstCarCode, tvCarCode, tvBelongName, tvBelongType, tvCarTime, tvEdit, tvDel;

        public CarViewHolder(View itemView) {
            super(itemView);
            tvFirstCarCode = itemView.findViewById(R.id.tv_first_car_code);
            tvCarCode = itemView.findViewById(R.id.tv_car_code);
            tvBelongName = itemView.findViewById(R.id.tv_belong_name);
            tvBelongType = itemView.findViewById(R.id.tv_belong_type);
            tvCarTime = itemView.findViewById(R.id.tv_car_time);
            tvEdit = itemView.findViewById(R.id.tv_edit_plan);
            tvDel = itemView.findViewById(R.id.tv_del);
        }
    }
}

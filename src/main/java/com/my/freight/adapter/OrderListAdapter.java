/*
 * Binds waybill rows. It fills route, vehicle, goods and time text and picks which action buttons
 * to show from the waybill status. Every clickable view in a row is tagged with that row's map and
 * shares this adapter as its click listener, so onClick only has to check the view id to pick the
 * callback. Buttons are hidden first and then switched on per status, and hideButtons is applied
 * last so it overrides the status choice. Waybill, Route and Service are read without null checks,
 * while WaybillStatus and Unit may be missing.
 */
package com.my.freight.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.my.freight.R;

import shared.freight.core.base.model.DataMap;

import java.util.List;

/**
 * Normal waybill rows (forms 1021111 / 1021113: Waybill, Route, Service, WaybillStatus, Unit, ...),
 * the twin of GytOrderListAdapter on the same row layout. The buttons follow Waybill.billStatus:
 * 10 cancel and "装货"; 20 "卸货", "修改" and the payment code; 30 "重新上传" and the payment
 * code; the other unpaid statuses the payment code.
 */
public class OrderListAdapter extends RecyclerView.Adapter<OrderListAdapter.OrderViewHolder> implements View.OnClickListener {

    public Context context;
    public List<DataMap<String, Object>> items;
    /**
     * Made once in the constructor and reused by every onCreateViewHolder.
     */
    public LayoutInflater inflater;
    public OrderClickListener clickListener;
    /**
     * Read only while binding; changing it does not redraw rows already bound until they are
     * rebound.
     */
    public boolean hideButtons = false;

    public OrderListAdapter(Context context, List<DataMap<String, Object>> items) {
        this.context = context;
        this.items = items;
        inflater = LayoutInflater.from(context);
    }

    /** Read-only lists (the fleet's waybills) hide every button. */
    public void setHideButtons(boolean hideButtons) {
        this.hideButtons = hideButtons;
    }

    public void setOnRobClickListener(OrderClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public OrderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new OrderViewHolder(inflater.inflate(R.layout.adapter_order_item, parent, false));
    }

    @Override
    public void onBindViewHolder(OrderViewHolder holder, int position) {
        DataMap<String, Object> item = items.get(position);
        // The row root must have id rl_order_item for onItemClick to fire, because onClick matches
        // that id.
        for (View v : new View[]{holder.itemView, holder.tvCloseOrder, holder.tvAccountingOrder,
                holder.tvPickupOrder, holder.tvEditLoad, holder.tvQrCode2}) {
            v.setTag(item);
            v.setOnClickListener(this);
        }
        DataMap<String, Object> waybill = item.getMap("Waybill");
        DataMap<String, Object> route = item.getMap("Route");
        DataMap<String, Object> service = item.getMap("Service");
        DataMap<String, Object> status = item.getMap("WaybillStatus");
        DataMap<String, Object> unit = item.getMap("Unit");
        // With no Unit map the quantity shows without a unit.
        String goodsUnit = unit == null ? "" : unit.getAllString("goodsUnit");
        holder.tvStatueName.setText(status == null ? "" : status.getAllString("statusName"));
        holder.tvPlanNumber.setText("运单编号：" + waybill.getAllString("billCode"));
        String truckCode = waybill.getAllString("truckCode");
        // The first character of the truck code is shown apart from the rest; "AB12345" gives "A"
        // and "B12345", and an empty code blanks both.
        if (!truckCode.isEmpty()) {
            holder.tvFirstCarCode.setText(truckCode.substring(0, 1));
            holder.tvCarCode.setText(truckCode.substring(1));
        } else {
            holder.tvFirstCarCode.setText("");
            holder.tvCarCode.setText("");
        }
        holder.tvPathName.setText("线路：" + route.getAllString("routeName"));
        holder.tvStartCity.setText(route.getAllString("loadAddress"));
        holder.tvStartAddress.setText(waybill.getAllString("loadAddress"));
        holder.tvEndCity.setText(route.getAllString("unloadAddress"));
        holder.tvEndAddress.setText(waybill.getAllString("unloadAddress"));
        holder.tvDispatchOrder.setText("调度人:" + waybill.getAllString("creatorName"));

        // All optional buttons are reset before the switch because holders are recycled. Otherwise
        // a holder last bound to a status-10 row would keep its cancel and load buttons on a row
        // with another status.
        holder.tvCloseOrder.setVisibility(View.GONE);
        holder.tvPickupOrder.setVisibility(View.GONE);
        holder.tvEditLoad.setVisibility(View.GONE);
        holder.tvQrCode2.setVisibility(View.GONE);
        // The trade code (煤易通) belongs to GYT waybills only.
        holder.tvQrCode.setVisibility(View.GONE);
        // The accounting button shows for every status unless hideButtons removes it below.
        holder.tvAccountingOrder.setVisibility(View.VISIBLE);
        String goodsName = waybill.getAllString("goodName");
        // The status sets the time label, the goods line and the buttons. For example, at status
        // 20 with goodName "G", loadNums "30" and goodsUnit "t", the goods line reads "G | 装货：30t"
        // and the load-time label is used.
        switch (waybill.getInteger("billStatus")) {
            // A cancelled waybill shows its update time and just the goods name, with no action
            // button except accounting.
            case -1:
                holder.tvTimeStatus.setText("取消时间：" + waybill.getAllString("updateTime"));
                holder.tvMaterialName.setText(goodsName);
                break;
            // Only at this status can the waybill be cancelled; the pickup button reads "装货".
            case 10:
                holder.tvCloseOrder.setVisibility(View.VISIBLE);
                holder.tvPickupOrder.setVisibility(View.VISIBLE);
                holder.tvPickupOrder.setText("装货");
                holder.tvTimeStatus.setText("接单时间：" + waybill.getAllString("createTime"));
                holder.tvMaterialName.setText(goodsName);
                break;
            // The same pickup button now reads "卸货", next to edit-load and the payment code.
            case 20:
                holder.tvPickupOrder.setVisibility(View.VISIBLE);
                holder.tvPickupOrder.setText("卸货");
                holder.tvEditLoad.setVisibility(View.VISIBLE);
                holder.tvQrCode2.setVisibility(View.VISIBLE);
                holder.tvTimeStatus.setText("装货时间：" + waybill.getAllString("loadTime"));
                holder.tvMaterialName.setText(goodsName + " | 装货：" + waybill.getAllString("loadNums") + goodsUnit);
                break;
            // The pickup button is reused for re-uploading.
            case 30:
                holder.tvPickupOrder.setVisibility(View.VISIBLE);
                holder.tvPickupOrder.setText("重新上传");
                holder.tvQrCode2.setVisibility(View.VISIBLE);
                holder.tvTimeStatus.setText("卸货时间：" + waybill.getAllString("unloadTime"));
                holder.tvMaterialName.setText(goodsName + " | 卸货：" + waybill.getAllString("unloadNums") + goodsUnit);
                break;
            // These statuses share one branch: payment code only, with unload time and quantity.
            case 31:
            case 40:
            case 50:
            case 51:
            case 53:
                holder.tvQrCode2.setVisibility(View.VISIBLE);
                holder.tvTimeStatus.setText("卸货时间：" + waybill.getAllString("unloadTime"));
                holder.tvMaterialName.setText(goodsName + " | 卸货：" + waybill.getAllString("unloadNums") + goodsUnit);
                break;
            // Any other code, including unknown ones, shows the create time with the unload
            // quantity and no extra buttons.
            default:
                holder.tvTimeStatus.setText("创建时间：" + waybill.getAllString("createTime"));
                holder.tvMaterialName.setText(goodsName + " | 卸货：" + waybill.getAllString("unloadNums") + goodsUnit);
                break;
        }
        // The price shows only when the service publishes it.
        if (service.getInteger("pubicFreight") == 1) {
            holder.tvPricePlan.setText(waybill.getDoubleDecimalString("goodsPrice"));
        } else {
            holder.tvPricePlan.setText("**");
        }
        // Applied after the status switch so it wins over it; tvQrCode is already hidden for every
        // row.
        if (hideButtons) {
            holder.tvAccountingOrder.setVisibility(View.GONE);
            holder.tvCloseOrder.setVisibility(View.GONE);
            holder.tvPickupOrder.setVisibility(View.GONE);
            holder.tvEditLoad.setVisibility(View.GONE);
            holder.tvQrCode2.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // Without a listener, taps are ignored.
        if (clickListener == null) return;
        // The tag is always the row map set in onBindViewHolder for each of these views.
        DataMap<String, Object> item = (DataMap<String, Object>) v.getTag();
        switch (v.getId()) {
            case R.id.rl_order_item:
                clickListener.onItemClick(item);
                break;
            case R.id.tv_close_order:
                clickListener.onCloseClick(item);
                break;
            case R.id.tv_accounting_order:
                clickListener.onAccountingClick(item);
                break;
            case R.id.tv_pickup_order:
                clickListener.onPickupClick(item);
                break;
            case R.id.tv_edit_load:
                clickListener.onEditLoadClick(item);
                break;
            case R.id.tv_code2_home:
                clickListener.onQrCode2Click(item);
                break;
            // Views without a callback, such as tvQrCode, which never gets this listener, fall
            // through here.
            default:
                break;
        }
    }

    public class OrderViewHolder extends RecyclerView.ViewHolder {
        public TextView tvPlanNumber, tvFirstCarCode, tvCarCode, tvPathName, tvStatueName, tvStartCity,
                tvStartAddress, tvEndCity, tvEndAddress, tvMaterialName, tvDispatchOrder, tvTimeStatus,
                tvPricePlan, tvCloseOrder, tvAccountingOrder, tvPickupOrder, tvEditLoad, tvQrCode, tvQrCode2;

        public OrderViewHolder(View itemView) {
            super(itemView);
            tvPlanNumber = itemView.findViewById(R.id.tv_plan_number);
            tvFirstCarCode = itemView.findViewById(R.id.tv_first_car_code);
            tvCarCode = itemView.findViewById(R.id.tv_car_code);
            tvPathName = itemView.findViewById(R.id.tv_path_name);
            tvStatueName = itemView.findViewById(R.id.tv_statue_name);
            tvStartCity = itemView.findViewById(R.id.tv_start_city);
            tvStartAddress = itemView.findViewById(R.id.tv_start_address);
            tvEndCity = itemView.findViewById(R.id.tv_end_city);
            tvEndAddress = itemView.findViewById(R.id.tv_end_address);
            tvMaterialName = itemView.findViewById(R.id.tv_material_name);
            tvDispatchOrder = itemView.findViewById(R.id.tv_dispatch_order);
            tvTimeStatus = itemView.findViewById(R.id.tv_time_status);
            tvPricePlan = itemView.findViewById(R.id.tv_price_plan);
            tvCloseOrder = itemView.findViewById(R.id.tv_close_order);
            tvAccountingOrder = itemView.findViewById(R.id.tv_accounting_order);
            tvPickupOrder = itemView.findViewById(R.id.tv_pickup_order);
            tvEditLoad = itemView.findViewById(R.id.tv_edit_load);
            // Looked up but hidden on every bind.
            tvQrCode = itemView.findViewById(R.id.tv_code_home);
            tvQrCode2 = itemView.findViewById(R.id.tv_code2_home);
        }
    }

    /** Each callback receives the row map of the tapped row. */
    public interface OrderClickListener {

        void onItemClick(DataMap<String, Object> item);

        void onAccountingClick(DataMap<String, Object> item);

        void onCloseClick(DataMap<String, Object> item);

        void onPickupClick(DataMap<String, Object> item);

        void onEditLoadClick(DataMap<String, Object> item);

        void onQrCode2Click(DataMap<String, Object> item);
    }
}

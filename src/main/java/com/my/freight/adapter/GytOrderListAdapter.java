/*
 * Shows waybill records as order rows in a RecyclerView and forwards taps on a row or its buttons
 * to one listener. Each item is a DataMap holding nested maps such as Waybill, OrderRoute,
 * Contract, Service, Status and OrderGoods. onBindViewHolder copies values from these maps into
 * the row's views and picks which action buttons show from the waybill's billStatus and the
 * hideButtons flag. The adapter is itself the click listener of each row and its buttons, and
 * every one of those views carries its item as tag, so onClick gets the action from the view id
 * and the record from the tag.
 */
package com.my.freight.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.my.freight.R;
import com.my.freight.common.view.BoldTextView;
import com.my.freight.common.view.MarqueeText;

import app.qrdialog.QrCodeDialog;

import shared.freight.core.base.model.DataMap;

import java.util.List;

public class GytOrderListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {

    public Context context;
    /**
     * Held by reference, not copied. getItemCount treats a null list as empty, but
     * onBindViewHolder indexes it directly.
     */
    public List<DataMap<String, Object>> items;
    public LayoutInflater inflater;
    /**
     * Null until setOnRobClickListener is called; while it is null, onClick ignores every tap.
     */
    public OrderClickListener clickListener;
    public QrCodeDialog qrCodeDialog;
    /**
     * Read only while binding, so a change shows on rows bound afterwards. When true, it hides all
     * six action buttons after the status switch has run, whatever billStatus is.
     */
    public boolean hideButtons = false;

    public void setHideButtons(boolean hideButtons) {
        this.hideButtons = hideButtons;
    }

    public GytOrderListAdapter(Context context, List<DataMap<String, Object>> items) {
        this.context = context;
        this.items = items;
        inflater = LayoutInflater.from(context);
        qrCodeDialog = new QrCodeDialog(context);
    }


    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        DataMap<String, Object> item = items.get(position);
        if (holder instanceof OrderViewHolder) {
            OrderViewHolder viewHolder = (OrderViewHolder) holder;
            // Listeners and tags are set again on every bind because holders are recycled. The tag
            // must be the current item, or a tap on a reused row would report the record it showed
            // before.
            viewHolder.itemView.setOnClickListener(this);
            viewHolder.tvCloseOrder.setOnClickListener(this);
            viewHolder.tvAccountingOrder.setOnClickListener(this);
            viewHolder.tvPickupOrder.setOnClickListener(this);

            viewHolder.itemView.setTag(item);
            viewHolder.tvCloseOrder.setTag(item);
            viewHolder.tvAccountingOrder.setTag(item);
            viewHolder.tvPickupOrder.setTag(item);
            viewHolder.tvQrCode.setTag(item);
            viewHolder.tvQrCode.setOnClickListener(this);
            viewHolder.tvQrCode2.setTag(item);
            viewHolder.tvQrCode2.setOnClickListener(this);
            viewHolder.tvEditLoad.setOnClickListener(this);
            viewHolder.tvEditLoad.setTag(item);
            // Values are read with getAllString and getInteger from the nested maps. OrderGoods
            // only supplies the unit appended to the quantities shown below.
            DataMap<String, Object> route = item.getMap("OrderRoute");
            DataMap<String, Object> waybill = item.getMap("Waybill");
            DataMap<String, Object> contract = item.getMap("Contract");
            item.getMap("Logistics");
            item.getMap("OrderFreight");
            DataMap<String, Object> goods = item.getMap("OrderGoods");
            item.getMap("OrderPayeer");
            DataMap<String, Object> service = item.getMap("Service");
            DataMap<String, Object> status = item.getMap("Status");
            String goodsUnit = goods.getAllString("goodsUnit");
            viewHolder.tvStatueName.setText(status.getAllString("statusName"));
            viewHolder.tvPlanNumber.setText("运单编号：" + waybill.getAllString("billCode"));
            String truckCode = waybill.getAllString("truckCode");
            // Splits the truck code into its first character and the rest, so "A12345" shows "A"
            // and "12345". The empty check is needed because substring(0, 1) on an empty string
            // throws.
            if (!truckCode.isEmpty()) {
                viewHolder.tvFirstCarCode.setText(truckCode.substring(0, 1));
                viewHolder.tvCarCode.setText(truckCode.substring(1, truckCode.length()));
            } else {
                viewHolder.tvFirstCarCode.setText("");
                viewHolder.tvCarCode.setText("");
            }
            viewHolder.tvPathName.setText("线路：" + route.getAllString("routeName"));
            viewHolder.tvStartCity.setText(contract.getAllString("saleName"));
            viewHolder.tvStartAddress.setText(route.getAllString("loadingAddress"));
            viewHolder.tvEndCity.setText(contract.getAllString("purchaseName"));
            viewHolder.tvEndAddress.setText(route.getAllString("unloadAddress"));
            viewHolder.tvTimeStatus.setText(waybill.getAllString("createTime") + "创建");
            // These buttons start hidden on each bind, the accounting and trade-code buttons shown.
            // The switch below then only has to show the ones its status needs.
            viewHolder.tvAccountingOrder.setVisibility(View.VISIBLE);
            viewHolder.tvQrCode.setVisibility(View.VISIBLE);
            viewHolder.tvCloseOrder.setVisibility(View.GONE);
            viewHolder.tvPickupOrder.setVisibility(View.GONE);
            viewHolder.tvEditLoad.setVisibility(View.GONE);
            viewHolder.tvQrCode2.setVisibility(View.GONE);
            // billStatus picks the time label, the material line and the extra buttons. -1 shows
            // the update time and the goods name only. 0 and 1 add the close and pickup buttons
            // with the preload quantity. 2 shows pickup, edit-load and the second code button with
            // the loaded quantity. 3, 4, 5 and 31 show the second code button with the unloaded
            // quantity. Any other value shows the create time.
            switch (waybill.getInteger("billStatus")) {
                case -1:
                    viewHolder.tvTimeStatus.setText("取消时间：" + waybill.getAllString("updateTime"));
                    viewHolder.tvMaterialName.setText(waybill.getAllString("goodsName"));
                    break;
                case 0:
                case 1:
                    viewHolder.tvCloseOrder.setVisibility(View.VISIBLE);
                    viewHolder.tvPickupOrder.setVisibility(View.VISIBLE);
                    // Only the label of tvPickupOrder changes between statuses 0/1 and 2. Its id
                    // stays the same, so onPickupClick fires in both cases, and the listener must
                    // tell the two apart from the item itself.
                    viewHolder.tvPickupOrder.setText("装货");
                    viewHolder.tvTimeStatus.setText("派单时间：" + waybill.getAllString("createTime"));
                    viewHolder.tvMaterialName.setText(waybill.getAllString("goodsName") + " | 预装：" + waybill.getAllString("preloadNums") + goodsUnit);
                    break;
                case 2:
                    viewHolder.tvPickupOrder.setVisibility(View.VISIBLE);
                    viewHolder.tvEditLoad.setVisibility(View.VISIBLE);
                    viewHolder.tvPickupOrder.setText("卸货");
                    viewHolder.tvTimeStatus.setText("装货时间：" + waybill.getAllString("loadTime"));
                    viewHolder.tvMaterialName.setText(waybill.getAllString("goodsName") + " | 装货：" + waybill.getAllString("loadNums") + goodsUnit);
                    viewHolder.tvQrCode2.setVisibility(View.VISIBLE);
                    break;
                case 3:
                case 4:
                case 5:
                case 31:
                    viewHolder.tvQrCode2.setVisibility(View.VISIBLE);
                    viewHolder.tvTimeStatus.setText("卸货时间：" + waybill.getAllString("unloadTime"));
                    viewHolder.tvMaterialName.setText(waybill.getAllString("goodsName") + " | 卸货：" + waybill.getAllString("unloadNums") + goodsUnit);
                    break;
                default:
                    viewHolder.tvTimeStatus.setText("创建时间：" + waybill.getAllString("createTime"));
                    viewHolder.tvMaterialName.setText(waybill.getAllString("goodsName") + " | 卸货：" + waybill.getAllString("unloadNums") + goodsUnit);
                    break;
            }
            viewHolder.tvDispatchOrder.setText("调度人:" + waybill.getAllString("creatorName"));
            viewHolder.tvPricePlan.setText(waybill.getDoubleDecimalString("goodsPrice"));
            // The price shows only when the Service map's pubicFreight is 1. Any other value masks
            // it with asterisks.
            if (service.getInteger("pubicFreight").intValue() == 1) {
                viewHolder.tvPricePlan.setText(waybill.getDoubleDecimalString("goodsPrice"));
            } else {
                viewHolder.tvPricePlan.setText("**");
            }
            // Runs after the status switch so it overrides whatever that switch made visible. All
            // the text set above still shows.
            if (hideButtons) {
                viewHolder.tvAccountingOrder.setVisibility(View.GONE);
                viewHolder.tvCloseOrder.setVisibility(View.GONE);
                viewHolder.tvPickupOrder.setVisibility(View.GONE);
                viewHolder.tvEditLoad.setVisibility(View.GONE);
                viewHolder.tvQrCode.setVisibility(View.GONE);
                viewHolder.tvQrCode2.setVisibility(View.GONE);
            }
        }
    }


    @Override
    public void onClick(View v) {
        if (clickListener == null) return;
        // Dispatch is by view id, and each cast assumes the view was tagged with a DataMap in
        // onBindViewHolder. A row tap reaches the first case only if the inflated row's root has
        // the rl_order_item id; otherwise it falls to default and is dropped.
        switch (v.getId()) {
            case R.id.rl_order_item:
                clickListener.onItemClick((DataMap<String, Object>) v.getTag());
                break;
            case R.id.tv_close_order:
                clickListener.onCloseClick((DataMap<String, Object>) v.getTag());
                break;
            case R.id.tv_accounting_order:
                clickListener.onAccountingClick((DataMap<String, Object>) v.getTag());
                break;
            case R.id.tv_pickup_order:
                clickListener.onPickupClick((DataMap<String, Object>) v.getTag());
                break;
            case R.id.tv_edit_load:
                clickListener.onEditLoadClick((DataMap<String, Object>) v.getTag());
                break;
            case R.id.tv_code2_home:
                clickListener.onQrCode2Click((DataMap<String, Object>) v.getTag());
                break;
            case R.id.tv_code_home:
                clickListener.onQrCodeClick((DataMap<String, Object>) v.getTag());
                break;
            default:
                break;
        }
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with the parent but not attached to it, so the RecyclerView adds the view
        // itself while the layout params still come from parent.
        View view = inflater.inflate(R.layout.adapter_order_item, parent, false);
        // There is a single view type, so viewType is not consulted.
        return new OrderViewHolder(view);
    }

    /**
     * Fields are public so GytOrderListAdapter$OrderViewHolder_ViewBinding can assign them. The
     * annotations name the same view ids as that class.
     */
    public class OrderViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.tv_plan_number)
        public TextView tvPlanNumber;
        @BindView(R.id.tv_first_car_code)
        public TextView tvFirstCarCode;
        @BindView(R.id.tv_car_code)
        public TextView tvCarCode;
        @BindView(R.id.tv_path_name)
        public TextView tvPathName;
        @BindView(R.id.tv_statue_name)
        public TextView tvStatueName;
        @BindView(R.id.tv_start_city)
        public TextView tvStartCity;
        @BindView(R.id.tv_start_address)
        public TextView tvStartAddress;
        @BindView(R.id.iv_right_hint)
        public ImageView ivRightHint;
        @BindView(R.id.tv_end_city)
        public TextView tvEndCity;
        @BindView(R.id.tv_end_address)
        public TextView tvEndAddress;
        @BindView(R.id.rl_address_layout)
        public RelativeLayout rlAddressLayout;
        @BindView(R.id.tv_material_name)
        public MarqueeText tvMaterialName;
        @BindView(R.id.tv_dispatch_order)
        public MarqueeText tvDispatchOrder;
        @BindView(R.id.tv_time_status)
        public MarqueeText tvTimeStatus;
        @BindView(R.id.tv_price_hint1)
        public BoldTextView tvPriceHint1;
        @BindView(R.id.tv_price_plan)
        public BoldTextView tvPricePlan;
        @BindView(R.id.tv_close_order)
        public TextView tvCloseOrder;
        @BindView(R.id.tv_accounting_order)
        public TextView tvAccountingOrder;
        @BindView(R.id.tv_pickup_order)
        public TextView tvPickupOrder;
        @BindView(R.id.tv_edit_load)
        public TextView tvEditLoad;
        @BindView(R.id.ll_button_layout)
        public LinearLayout llButtonLayout;
        @BindView(R.id.tv_code_home)
        public TextView tvQrCode;
        @BindView(R.id.tv_code2_home)
        public TextView tvQrCode2;

        public OrderViewHolder(View itemView) {
            super(itemView);
            // Fills the annotated fields from itemView, so every id above must exist in
            // adapter_order_item or binding fails when the holder is created.
            ButterKnife.bind(this, itemView);
        }

    }

    /**
     * Replaces any earlier listener. Passing null makes every later tap a no-op.
     */
    public void setOnRobClickListener(OrderClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Each callback receives the DataMap taken from the tapped view's tag. Which callback runs
     * depends only on the view id, not on the record's status.
     */
    public interface OrderClickListener {

        void onItemClick(DataMap<String, Object> item);

        void onAccountingClick(DataMap<String, Object> item);

        void onCloseClick(DataMap<String, Object> item);

        void onPickupClick(DataMap<String, Object> item);

        void onEditLoadClick(DataMap<String, Object> item);

        void onQrCodeClick(DataMap<String, Object> item);

        void onQrCode2Click(DataMap<String, Object> item);
    }
}

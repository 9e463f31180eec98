/*
 * Shows published freight entries, each a DataMap of nested maps, as cards in a RecyclerView, and
 * handles two taps per card. onBindViewHolder reads the Freight, TmsOrder, Route, area, Logistics,
 * Service and Unit maps to fill the card's text views. It tags tvRobBill with the whole record and
 * tvUserTel with the order map. onClick hands the record to an OnRobClickListener. For the phone
 * view, it instead loads the order into one shared ConfirmDialog, whose confirm opens the system
 * dialer. onClick ignores every tap until setOnRobClickListener has been called.
 */
package com.my.freight.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import shared.freight.core.base.model.DataMap;
import shared.freight.core.base.widget.dialog.ConfirmDialog;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.my.freight.R;
import com.my.freight.common.util.Constant;
import com.my.freight.common.util.TextUtil;
import com.my.freight.common.util.ToastUtils;

import java.util.List;

public class GoodsAdapter extends RecyclerView.Adapter<GoodsAdapter.ViewHolder> implements View.OnClickListener {

    public Context context;
    public List<DataMap<String, Object>> items;
    public OnRobClickListener robListener;

    /**
     * One dialog serves every row. A row's data reaches it through setData just before show, and
     * the confirm callback reads it back through the dialog field.
     */
    public GoodsAdapter(final Context context, List<DataMap<String, Object>> items) {
        this.context = context;
        this.items = items;
        dialog = new ConfirmDialog(context).setTitleText("拨号").setCancelText("取消拨号").setConfirmText("立即拨打").setOnConfirmListener(new ConfirmDialog.ConfirmListener() {
            @Override
            public void onResult(Dialog dialog, boolean isConfirm) {
                if (isConfirm) {
                    // The data here is the TmsOrder map tagged on tvUserTel, which is where
                    // orderTel comes from.
                    DataMap<String, Object> data = (DataMap) GoodsAdapter.this.dialog.getData();
                    Intent personIntent = new Intent(Intent.ACTION_DIAL);
                    // Uri.encode escapes characters that would otherwise break the tel: URI.
                    // ACTION_DIAL only fills the number into the dialer; the user still places the
                    // call.
                    personIntent.setData(Uri.parse("tel:" + Uri.encode(data.getAllString("orderTel"))));
                    // FLAG_ACTIVITY_NEW_TASK lets startActivity succeed when context is not an
                    // Activity.
                    personIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(personIntent);
                }
            }
        });
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_goods2, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        DataMap<String, Object> map = items.get(position);
        // Each nested map used below must be present. goodsUnit, payType, orderTansport and
        // pubicFreight are unboxed with intValue, so a null in any of them throws.
        DataMap<String, Object> freight = map.getMap("Freight");
        DataMap<String, Object> order = map.getMap("TmsOrder");// 计划
        DataMap<String, Object> route = map.getMap("Route");// 线路
        DataMap<String, Object> start = map.getMap("loadArea");//发货始发地
        DataMap<String, Object> end = map.getMap("unloadArea");//发货目的地
        DataMap<String, Object> logistics = map.getMap("Logistics");//物流
        DataMap<String, Object> serve = map.getMap("Service");//服务
        map.getMap("Goods");
        map.getMap("OrderPay");
        DataMap<String, Object> unitbean = map.getMap("Unit");
        String unitName;
        // For unit code 5, the price suffix is a fixed "/车". unitName is left empty, so the weight
        // line then carries no unit.
        if (freight.getInteger("goodsUnit").intValue() != 5) {
            unitName = unitbean.getAllString("unitName");
            holder.tvPricehint2.setText("/" + unitName);
        } else {
            holder.tvPricehint2.setText("/车");
            unitName = "";
        }

        // Both views are given fresh tags on every bind, so a recycled card's taps always refer to
        // the record it now shows.
        holder.tvRobBill.setOnClickListener(this);
        holder.tvRobBill.setTag(map);
        holder.tvUserTel.setOnClickListener(this);
        holder.tvUserTel.setTag(order);
        // payType 1 shows 自营; any other value shows 网货.
        if (freight.getInteger("payType").intValue() == 1) {
            holder.tvPayMent.setText("自营");
        } else {
            holder.tvPayMent.setText("网货");
        }

        // orderTansport 2 shows 甩箱; every other value shows 普货.
        if (order.getInteger("orderTansport").intValue() == 2) {
            holder.tvGoodType.setText("甩箱");
        } else {
            holder.tvGoodType.setText("普货");
        }
        holder.tvPlanNum.setText("计划号:" + order.getAllString("code"));
        holder.tvPathName.setText("线路 | " + route.getAllString("routeName"));
        holder.tvGroupName.setText(logistics.getAllString("logisticsName"));
        holder.tvStartProvince.setText(start.getAllString("areaDesc"));
        holder.tvEndProvince.setText(end.getAllString("areaDesc"));
        // The unit price appears only when pubicFreight is 1; otherwise the card shows 时价 in its
        // place.
        if (serve.getInteger("pubicFreight").intValue() == 1) {
            holder.tvPriceHome.setText(freight.getDoubleDecimalString("payUnitPrice"));
        } else {
            holder.tvPriceHome.setText("时价");
        }
        holder.tvGoodsName.setText(order.getAllString("goodsName"));
        // The pending amount is totalStock minus totalSendnums, formatted by TextUtil.getDouble;
        // for example, 30 and 12 give 18. The unit name follows only the sent amount, and it is
        // empty for unit 5.
        holder.tvWaitWeight.setText(
                "待配" + TextUtil.getDouble(order.getDouble("totalStock") - order.getDouble("totalSendnums")) + " | 已发" + order.getDoubleDecimalString("totalSendnums") + unitName);
        // A route length of exactly 0 hides the distance view. Any other value is shown followed
        // by /Km.
        if (route.getDouble("routeMiles") != 0) {
            holder.tvDistance.setVisibility(View.VISIBLE);
            holder.tvDistance.setText(
                    TextUtil.getDouble(route.getDouble("routeMiles")) + "/Km");
        } else {
            holder.tvDistance.setVisibility(View.GONE);
        }
        holder.tvPublicTime.setText("发布 | " + order.getAllString("createTime"));
        // An empty number, or one of 7 characters or fewer, hides the phone view. A longer number
        // keeps its first 3 and last 4 characters, so 12345678901 shows as 123****8901.
        String tel = order.getAllString("orderTel");
        if (tel.isEmpty()) {
            holder.tvUserTel.setVisibility(View.GONE);
        } else {
            if (tel.length() > 7) {
                holder.tvUserTel.setVisibility(View.VISIBLE);
                holder.tvUserTel.setText(tel.substring(0, 3) + "****" + tel.substring(tel.length() - 4, tel.length()));
            } else {
                holder.tvUserTel.setVisibility(View.GONE);
            }

        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return items == null ? 0 : items.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_plan_number)
        public TextView tvPlanNum;
        @BindView(R.id.tv_payment)
        public TextView tvPayMent;
        @BindView(R.id.tv_group_name)
        public TextView tvGroupName;
        @BindView(R.id.tv_goodtype_name)
        public TextView tvGoodType;
        @BindView(R.id.tv_path_name)
        public TextView tvPathName;
        @BindView(R.id.tv_start_province)
        public TextView tvStartProvince;
        @BindView(R.id.tv_end_province)
        public TextView tvEndProvince;
        @BindView(R.id.tv_distance)
        public TextView tvDistance;
        @BindView(R.id.tv_goods_name)
        public TextView tvGoodsName;
        @BindView(R.id.tv_wait_weight)
        public TextView tvWaitWeight;
        @BindView(R.id.tv_public_time)
        public TextView tvPublicTime;
        @BindView(R.id.tv_rob_bill)
        public TextView tvRobBill;
        @BindView(R.id.tv_price_home)
        public TextView tvPriceHome;
        @BindView(R.id.tv_price_hint2)
        public TextView tvPricehint2;
        @BindView(R.id.tv_user_tel)
        public TextView tvUserTel;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Receives the full record map of the tapped card, as tagged on tvRobBill.
     */
    public interface OnRobClickListener {
        void onRobClick(DataMap<String, Object> data);
    }

    @Override
    public void onClick(View view) {
        // With no rob listener set, taps on tvRobBill and on the phone view are both ignored.
        if (robListener == null) {
            return;
        }
        switch (view.getId()) {
            case R.id.tv_rob_bill:
                robListener.onRobClick((DataMap<String, Object>) view.getTag());
                break;
            case R.id.tv_user_tel:
                // The dial dialog opens only when the stored ID number is non-empty; otherwise a
                // toast asks the user to complete identity verification first.
                if (!Constant.mPreManager.getIdNumber().isEmpty()) {
                    DataMap<String, Object> data = (DataMap<String, Object>) view.getTag();
                    // Because the dialog is shared, each tap overwrites its text and data, so it
                    // always shows the last tapped row.
                    dialog.setContentText("电话：" + data.getAllString("orderTel"));
                    dialog.setData(data);
                    dialog.show();
                    break;
                } else {
                    ToastUtils.showToast(context, "请先进行身份认证");
                }
                break;
        }
    }

    public void setOnRobClickListener(OnRobClickListener listener) {
        this.robListener = listener;
    }

    /**
     * Assigned once in the constructor and reused for every phone tap.
     */
    public ConfirmDialog dialog;

}

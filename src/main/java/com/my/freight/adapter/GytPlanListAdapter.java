/*
 * Shows freight plans as cards in a RecyclerView. Each row is a DataMap whose nested maps
 * (OrderPlan, OrderFreight, LoadArea, UnloadArea, OrderRoute, OrderGoods, Logistics, Service)
 * supply the texts. onCreateViewHolder inflates item_goods2 into an OrderViewHolder, and
 * onBindViewHolder fills it, attaching the adapter itself as click listener and storing the data
 * each click needs as the view's tag. onClick forwards rob-button taps with the whole row to the
 * registered OnRobClickListener. It turns phone taps into the shared confirm dialog, whose confirm
 * callback opens the dialer for the number kept in the dialog's data.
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

import butterknife.BindView;
import butterknife.ButterKnife;

import com.my.freight.R;
import com.my.freight.common.util.Constant;
import com.my.freight.common.util.TextUtil;
import com.my.freight.common.util.ToastUtils;

import shared.freight.core.base.model.DataMap;
import shared.freight.core.base.widget.dialog.ConfirmDialog;

import java.util.List;

/**
 * 计划列表适配器
 */
public class GytPlanListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {
    public Context context;//上下文环境
    public LayoutInflater inflater;//布局生成器
    public List<DataMap<String, Object>> items;//数据源
    public OnRobClickListener robClickListener;//抢单监听
    /**
     * One dialog serves all rows; each phone tap replaces its content text and data before showing
     * it.
     */
    public ConfirmDialog phoneDialog;//确认框

    public GytPlanListAdapter(Context context, List<DataMap<String, Object>> items){
        this.context=context;
        this.items=items;
        inflater= LayoutInflater.from(context);
        phoneDialog = new ConfirmDialog(context)
                .setTitleText("拨号")
                .setCancelText("取消拨号").setConfirmText("立即拨打")
                .setOnConfirmListener(new ConfirmDialog.ConfirmListener() {
                    @Override
                    public void onResult(Dialog dialog, boolean confirm) {
                        // Only a confirm opens the dialer. The number comes from the map that
                        // onClick last passed to setData and is URL-encoded into a tel: URI. The
                        // new-task flag lets startActivity work when context is not an Activity.
                        if(confirm) {
                            DataMap<String, Object> data = (DataMap<String, Object>) phoneDialog.getData();
                            Intent intent = new Intent(Intent.ACTION_DIAL);
                            intent.setData(Uri.parse("tel:" + Uri.encode(data.getAllString("serviceTel"))));
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intent);
                        }
                    }
                });
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty.
        return items==null?0:items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int pos) {
        DataMap<String, Object> dataMap=items.get(pos);
        if (viewHolder instanceof OrderViewHolder) {
            OrderViewHolder folder=(OrderViewHolder)viewHolder;
            //计划
            DataMap<String,Object> orderPlan = dataMap.getMap("OrderPlan");
            //货物
            DataMap<String,Object> orderFreight = dataMap.getMap("OrderFreight");
            //发货地区
            DataMap<String,Object> startArea = dataMap.getMap("LoadArea");
            //收货区域
            DataMap<String,Object> endArea = dataMap.getMap("UnloadArea");
            //线路
            DataMap<String,Object> orderRoute = dataMap.getMap("OrderRoute");
            //商品
            DataMap<String,Object> orderGoods = dataMap.getMap("OrderGoods");
            //物流
            DataMap<String,Object> logistics = dataMap.getMap("Logistics");
            //销售
            dataMap.getMap("SysGroupSale");
            //服务商
            DataMap<String,Object> service = dataMap.getMap("Service");

            // The payment label is hidden on every row.
            folder.tvPayMent.setVisibility(View.GONE);

            folder.tvRobBill.setOnClickListener(this);
            // The rob button carries the whole row map. The phone view below carries only the
            // OrderPlan map, which is where onClick and the dial callback read serviceTel.
            folder.tvRobBill.setTag(dataMap);

            folder.tvUserTel.setOnClickListener(this);
            folder.tvUserTel.setTag(orderPlan);

            dataMap.getMap("OrderTransport");
            // orderTansportId 1 is shown as 普货; any other value is shown as 甩箱.
            if(orderPlan.getInteger("orderTansportId")==1){
                folder.tvGoodType.setText("普货");
            } else {
                folder.tvGoodType.setText("甩箱");
            }

            String unit=orderGoods.getAllString("goodsUnit");
            //计划号
            folder.tvPlanNum.setText("计划号:"+orderPlan.getAllString("orderCode"));
            //线路名称
            folder.tvPathName.setText("线路 | "+orderRoute.getAllString("routeName"));
            //物流公司
            folder.tvGroupName.setText(logistics.getAllString("logisticsName"));
            //发货城市
            folder.tvStartProvince.setText(startArea.getAllString("areaAlias"));
            //收货城市
            folder.tvEndProvince.setText(endArea.getAllString("areaAlias"));
            //运费
            if(service.getInteger("pubicFreight")==1) {//公开运费
                // Shown only when Service.pubicFreight is 1: the freight unit price minus the
                // plan's price difference, e.g. 120.5 - 5.0 = 115.5, formatted by
                // TextUtil.getDouble. Otherwise the price is masked as "**".
                double price = orderFreight.getDouble("goodsUnitPrice")-orderPlan.getDouble("priceDifference");
                folder.tvPriceHome.setText(TextUtil.getDouble(price));
            } else {//不公开运费
                folder.tvPriceHome.setText("**");
            }
            //商品名称
            folder.tvGoodsName.setText(orderGoods.getAllString("goodsName"));
            //计划：剩余重量、已发
            if(orderPlan.getDouble("totalStock")==-1) {//计划无限重量
                // totalStock -1 marks a plan without a weight limit and adds the 计划： prefix. Both
                // branches append the unit only after the sent amount, e.g. availableNum 30,
                // totalSendnums 12.5 and unit 吨 give 待配30.0 | 已发12.5吨.
                folder.tvWaitWeight.setText("计划：待配" + orderPlan.getDouble("availableNum") + " | 已发" + orderPlan.getDouble("totalSendnums")+unit);
            } else {
                folder.tvWaitWeight.setText("待配" + orderPlan.getDouble("availableNum") + " | 已发" + orderPlan.getDouble("totalSendnums")+unit);
            }

            //距离
            if(orderRoute.getDouble("routeMiles")!=0) {
                // A route distance of 0 hides the distance view instead of showing 0.
                folder.tvDistance.setVisibility(View.VISIBLE);
                folder.tvDistance.setText(TextUtil.getDouble(orderRoute.getDouble("routeMiles")) + "/Km");
            } else {
                folder.tvDistance.setVisibility(View.GONE);
            }

            //发布时间
            folder.tvPublicTime.setText("发布 | "+orderPlan.getAllString("createTime"));

            String serviceTel=orderPlan.getAllString("serviceTel");
            if(!serviceTel.isEmpty()){
                folder.tvUserTel.setVisibility(View.VISIBLE);
                // Keeps the first three and last four characters of the number, e.g. 13800001111
                // becomes 138****1111. An empty number hides the phone view so it cannot be
                // tapped.
                folder.tvUserTel.setText( serviceTel.substring(0,3) + "****" + serviceTel.substring(serviceTel.length() - 4, serviceTel.length()));
            }else{
                folder.tvUserTel.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Without a registered rob listener, both the rob button and the phone view do nothing.
        if(this.robClickListener==null) return;
        switch (view.getId()){
            case R.id.tv_rob_bill:
               robClickListener.onRobClick((DataMap<String, Object>) view.getTag());
               break;
            case R.id.tv_user_tel://拨号
                // The dial dialog is offered only when the stored id number is non-empty;
                // otherwise a toast asks the user to complete identity verification.
                if(!Constant.mPreManager.getIdNumber().isEmpty()){
                    DataMap<String,Object> data=(DataMap<String, Object>) view.getTag();
                    phoneDialog.setContentText("电话："+data.getAllString("serviceTel"));
                    phoneDialog.setData(data);
                    phoneDialog.show();
                }else{
                    ToastUtils.showToast(context,"请先进行身份认证");
                }
                break;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int pos) {
        // Every row uses the same layout and holder; the second argument is not used.
        View view = inflater.inflate(R.layout.item_goods2,viewGroup,false);
        return new OrderViewHolder(view);
    }

    /**
     * 设置监听
     *
     * @param listener
     */
    public void setOnRobClickListener(OnRobClickListener listener) {
        this.robClickListener = listener;
    }


    /**
     * 车运费列表
     */
    public class OrderViewHolder extends RecyclerView.ViewHolder{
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
        @BindView(R.id.tv_user_tel)
        public TextView tvUserTel;

        public OrderViewHolder(View view) {
            super(view);
            // Fills the annotated fields through the matching view binding, so each id here must
            // exist as a TextView in item_goods2.
            ButterKnife.bind(this,view);
        }
    }

    /**
     * 抢单
     */
    public interface OnRobClickListener{
        /**
         * Receives the full row map that was set as the rob button's tag.
         */
        void onRobClick(DataMap<String, Object> datamap);
    }
}

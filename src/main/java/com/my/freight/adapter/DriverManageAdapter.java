/*
 * Lists drivers from DriverListBean objects in a RecyclerView with one row layout, and reports row
 * clicks by position to an optional OnCarClickListener. onBindViewHolder fills each row's name and
 * phone from the bean's group driver. It also tags the row view with its position and makes the
 * adapter its click handler. onClick reads that tag back and forwards it once a listener is set.
 */
package com.my.freight.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.my.freight.R;
import com.my.freight.bean.DriverListBean;

import java.util.List;

public class DriverManageAdapter extends RecyclerView.Adapter<DriverManageAdapter.CarViewHolder> implements View.OnClickListener{
    public Context mContext;
    public List<DriverListBean> beans;
    public OnCarClickListener listener;

    public DriverManageAdapter(Context context,List<DriverListBean> beans){
        this.mContext=context;
        this.beans=beans;
    }

    @Override
    public void onBindViewHolder(CarViewHolder viewHolder, int i) {
        DriverListBean bean = beans.get(i);
        viewHolder.itemView.setOnClickListener(this);
        // The tag stores the position at bind time. onClick casts it back to Integer, so the row
        // view must carry no other kind of tag.
        viewHolder.itemView.setTag(i);
        // getGroupDriver must return non-null for every bean shown, since its name and phone are
        // read directly.
        viewHolder.tvName.setText(bean.getGroupDriver().getDriverName());
        viewHolder.driverPhone.setText("  "+ bean.getGroupDriver().getDriverTel());
        String carNum = "已绑定车辆0";
        // The bound-car text here is fixed. highlightCarCount only recolours the count that
        // follows 辆.
        viewHolder.driverNum.setText(highlightCarCount(carNum));
    }

    @Override
    public CarViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_my_driver,viewGroup,false);
        return new CarViewHolder(view);
    }

    public class CarViewHolder extends RecyclerView.ViewHolder{
       @BindView(R.id.ll_detail)
       public RelativeLayout llDetailLayout;
        @BindView(R.id.tv_name)
        public TextView tvName;
        @BindView(R.id.car_telephone)
        public TextView driverPhone;
        @BindView(R.id.driver_number)
        public TextView driverNum;
        public CarViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this,itemView);
        }
    }

    public interface OnCarClickListener{
        void onCarClick(int position);
    }

    // Colors the text after "辆" red
    public final SpannableStringBuilder highlightCarCount(String driverCount){
        SpannableStringBuilder builder  = new SpannableStringBuilder(driverCount);
        // Without 辆 the start is 0 and the whole string turns red; otherwise the span begins just
        // after the first 辆. Example: in "已绑定车辆0", 辆 is at index 4, so the span covers indices 5
        // to 6, which is only the digit 0.
        int limit = driverCount.indexOf("辆")==-1 ? 0 : driverCount.indexOf("辆")+1;
        builder.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.red_fb2c2c)),limit,driverCount.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return builder;
    }

    @Override
    public int getItemCount() {
        // Returns the same value as beans.size(), so beans must be non-null or this throws.
        return beans.size()>0 ? beans.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public void onClick(View view) {
        // Clicks are dropped until setOnCarClickListener has been called. After that, only a view
        // whose id is ll_detail is forwarded.
        if (listener==null) return;
        if(view.getId()== R.id.ll_detail){
            listener.onCarClick((Integer)view.getTag());
        }
    }

    public void setOnCarClickListener(OnCarClickListener listener){
        this.listener = listener;
    }

}

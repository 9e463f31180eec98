/*
 * Renders contract rows, each a DataMap, as a name plus a status label coloured by that status.
 * The base quick adapter calls convert once per row. convert picks the label by one of two rules,
 * depending on the record's module field.
 */
package com.my.freight.adapter;

import android.widget.TextView;

import androidx.core.content.ContextCompat;

import shared.freight.core.base.model.DataMap;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.my.freight.R;
import com.my.freight.common.util.StringUtil;

import java.text.SimpleDateFormat;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ContractListAdapter extends BaseQuickAdapter<DataMap<String, Object>, BaseViewHolder> {

    public ContractListAdapter() {
        super(R.layout.item_contract_list_layout);
    }

    @Override
    public void convert(@NotNull BaseViewHolder helper, @Nullable DataMap<String, Object> item) {
        TextView tv = helper.getView(R.id.contractStatus);
        String status = "";
        // A CarrierContract record gets its status from the end time alone. The current time,
        // formatted as text, is compared with endTime through StringUtil.compareTwoDays, and a
        // false result marks the contract expired. item is non-null inside this branch, because
        // the module matched.
        if (Intrinsics.areEqual(item != null ? item.getAllString("module") : null, "CarrierContract")) {
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");//设置日期格式
            String nowTime = df.format(System.currentTimeMillis());
            if (!StringUtil.compareTwoDays(nowTime, item.getString("endTime"))) {
                status = "合同过期";
            } else {
                status = "签署完成";
            }
        } else {
            // Other records map signStatus 0, 1 and 2 to pending, in progress and completed. Any
            // other value falls to the expired label, including a missing signStatus or a null
            // item.
            if (Integer.valueOf(0).equals(item != null ? item.getInteger("signStatus") : null)) {
                status = "待签署";
            } else if (Integer.valueOf(1).equals(item != null ? item.getInteger("signStatus") : null)) {
                status = "签署中";
            } else if (Integer.valueOf(2).equals(item != null ? item.getInteger("signStatus") : null)) {
                status = "签署完成";
            } else {
                status = "合同已过期";
            }


        }


        // A null item leaves the name empty while still setting a status.
        BaseViewHolder baseViewHolder = helper.setText(R.id.contractName, item != null ? item.getAllString("contractName") : null)
                .setText(R.id.contractStatus, status);
        // tv is the same contractStatus view set just above, so its text is already the new
        // status. Only the completed label gets color_566BEB; every other label gets color_F76412.
        baseViewHolder.setTextColor(R.id.contractStatus, (Intrinsics.areEqual(tv.getText(), "签署完成") ? ContextCompat.getColor(mContext, R.color.color_566BEB) :
                ContextCompat.getColor(mContext, R.color.color_F76412)));
    }

}

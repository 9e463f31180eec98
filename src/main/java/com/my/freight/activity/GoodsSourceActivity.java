package com.my.freight.activity;

import android.app.Activity;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.my.freight.adapter.GoodsAdapter;

import shared.freight.core.base.net.json.JsonUtil;

/**
 * The goods source (货源): the goods list of form 1060511 page by page, with refresh and load
 * more; a row's rob button opens TakeOrderActivity.
 */
public class GoodsSourceActivity extends FormListActivity {

    public GoodsAdapter goodsAdapter;

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, GoodsSourceActivity.class));
    }

    @Override
    public String title() {
        return "货源";
    }

    @Override
    public int formId() {
        return 1060511;
    }

    @Override
    public String searchUrl() {
        return "https://api.freight.example/v1/app/model/doSearchByForm";
    }

    @Override
    public RecyclerView.Adapter<?> createAdapter() {
        goodsAdapter = new GoodsAdapter(this, rows);
        return goodsAdapter;
    }

    @Override
    public void initListeners() {
        super.initListeners();
        goodsAdapter.setOnRobClickListener(data -> TakeOrderActivity.start(this, JsonUtil.toJson(data), true));
    }
}

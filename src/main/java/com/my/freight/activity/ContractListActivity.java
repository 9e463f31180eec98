package com.my.freight.activity;

import android.app.Activity;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.my.freight.adapter.ContractListAdapter;

/**
 * 合同列表: the carrier's contracts (form 1530111; each row names its module, contractName and
 * the module's signStatus or endTime) page by page through ContractListAdapter, each with its
 * status label.
 */
public class ContractListActivity extends FormListActivity {

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, ContractListActivity.class));
    }

    @Override
    public String title() {
        return "合同列表";
    }

    @Override
    public int formId() {
        return 1530111;
    }

    @Override
    public RecyclerView.Adapter<?> createAdapter() {
        ContractListAdapter adapter = new ContractListAdapter();
        adapter.setNewData(rows);
        return adapter;
    }
}

package com.my.freight.activity;

import android.app.Activity;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.my.freight.adapter.ComplaintHistoryAdapter;

/**
 * 投诉记录: the carrier's complaints (form 1520111, rows of CarrierAdvice and AdviceType) page by
 * page through ComplaintHistoryAdapter, each question with its answer once there is one.
 */
public class ComplaintHistoryActivity extends FormListActivity {

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, ComplaintHistoryActivity.class));
    }

    @Override
    public String title() {
        return "投诉记录";
    }

    @Override
    public int formId() {
        return 1520111;
    }

    @Override
    public RecyclerView.Adapter<?> createAdapter() {
        return new ComplaintHistoryAdapter(this, rows);
    }
}

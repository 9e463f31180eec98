/*
 * Offers a test menu of two text items in a three-column staggered grid, each starting a location
 * screen when tapped. initData builds the list and the adapter. initListeners attaches the click
 * handler to that adapter, so initData must run first or adapter is still null.
 */
package com.my.freight.text;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import butterknife.BindView;

import com.my.freight.R;
import com.my.freight.activity.MapDistanceActivity;

import shared.freight.core.base.adapter.TextItemAdapter;
import shared.freight.core.base.activity.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 测试
 */
public class TextCarryActivity extends BaseActivity {

    /**
     * Filled by TextCarryActivity_ViewBinding, since useButterKnife returns true.
     */
    @BindView(R.id.rcy_selectcar)
    public RecyclerView mRecyclerView;

    public TextItemAdapter adapter;
    public List<String> items;

    public static void start(Activity activity) {
        Intent intent = new Intent(activity, TextCarryActivity.class);
        activity.startActivity(intent);
    }

    @Override
    public boolean useButterKnife() {
        return true;
    }

    @Override
    public boolean isTitleVisible() {
        return true;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_textcarry;
    }

    @Override
    public void initData() {
        items = new ArrayList<>();
        // These strings double as the switch keys in initListeners. Changing a label here needs
        // the same change there, or the click falls into default and does nothing.
        items.add("获取经纬度");
        items.add("获取经纬度2");
        //创建一个瀑布流管理器
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        adapter = new TextItemAdapter(this, items);
        mRecyclerView.setAdapter(adapter);
    }

    @Override
    public boolean isEventBusEnabled() {
        return false;
    }

    @Override
    public void initViews() {
        // The title bar is set up here because isTitleVisible returns true for this screen.
        initTitleBar();
        setTitleText("测试");
    }

    @Override
    public void initListeners() {
        adapter.setOnItemClickListener(new TextItemAdapter.ItemClickListener() {
            @Override
            public void onItemClick(View view, String data) {
                switch (data) {
                    case "获取经纬度":
                        GetLocationActivity.start(TextCarryActivity.this);
                        break;
                    case "获取经纬度2":
                        GetLocationActivity2.start(TextCarryActivity.this);
                        // Both activities are started in turn. MapDistanceActivity, started last,
                        // sits on top with a fixed place name and coordinates, and
                        // GetLocationActivity2 lies below it in the back stack.
                        MapDistanceActivity.start(TextCarryActivity.this,"示例大厦",38.473140716552734, 106.24284362792969);
                        break;

                    default:
                        break;
                }
            }
        });
    }
}

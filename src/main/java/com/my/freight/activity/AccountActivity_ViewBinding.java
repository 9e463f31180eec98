package com.my.freight.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.google.android.material.tabs.TabLayout;
import com.my.freight.R;
import com.my.freight.common.view.MySmartRefreshLayout;

import d.c.b_2;
import d.c.c_2;

public class AccountActivity_ViewBinding implements Unbinder {
    public AccountActivity target;
    public View cashView;

    /**
     * Binds each view by id into the activity's fields and routes tv_cash clicks to the activity's
     * onClick.
     */
    public AccountActivity_ViewBinding(AccountActivity target, View view) {
        this.target = target;
        target.tabLayout = c_2.c(view, R.id.tb, "field 'tabLayout'", TabLayout.class);
        target.mRecyclerView = c_2.c(view, R.id.rlv, "field 'mRecyclerView'", RecyclerView.class);
        target.mRefreshLayout = c_2.c(view, R.id.srl, "field 'mRefreshLayout'", MySmartRefreshLayout.class);
        target.mExchangeNum = c_2.c(view, R.id.tv_exchange_num, "field 'mExchangeNum'", TextView.class);
        target.ivFilter = c_2.c(view, R.id.ivFilter, "field 'ivFilter'", ImageView.class);
        this.cashView = c_2.b(view, R.id.tv_cash, "method 'onClick'");
        this.cashView.setOnClickListener(new b_2() {
            @Override
            public void a(View v) {
                target.onClick(v);
            }
        });
    }

    /**
     * @throws IllegalStateException Bindings already cleared.
     */
    @Override
    public void unbind() {
        AccountActivity target = this.target;
        // Unbinding is allowed once, because clearing target makes a second call throw.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.tabLayout = null;
        target.mRecyclerView = null;
        target.mRefreshLayout = null;
        target.mExchangeNum = null;
        target.ivFilter = null;

        // The click listener captures the activity, so it is detached to stop the view holding a
        // reference to it.
        cashView.setOnClickListener(null);
        cashView = null;
    }
}

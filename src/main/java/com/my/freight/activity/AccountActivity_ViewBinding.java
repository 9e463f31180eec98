/*
 * Connects AccountActivity to its layout. The constructor looks up each view by id, casts it and
 * stores it in the activity's fields, then attaches a click handler to the cash button, and unbind
 * reverses all of this. The activity's view fields are null until the constructor runs and again
 * after unbind.
 */
package com.my.freight.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.google.android.material.tabs.TabLayout;
import com.my.freight.R;
import com.my.freight.common.view.MySmartRefreshLayout;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class AccountActivity_ViewBinding implements Unbinder {
    public AccountActivity target;
    public View cashView;

    public AccountActivity_ViewBinding(AccountActivity target, View view) {
        this.target = target;
        // Each required lookup throws if the id is absent or the view has another type, so the
        // layout must contain all five of these views and the cash button.
        target.tabLayout = Utils.findRequiredViewAsType(view, R.id.tb, "field 'tabLayout'", TabLayout.class);
        target.mRecyclerView = Utils.findRequiredViewAsType(view, R.id.rlv, "field 'mRecyclerView'", RecyclerView.class);
        target.mRefreshLayout = Utils.findRequiredViewAsType(view, R.id.srl, "field 'mRefreshLayout'", MySmartRefreshLayout.class);
        target.mExchangeNum = Utils.findRequiredViewAsType(view, R.id.tv_exchange_num, "field 'mExchangeNum'", TextView.class);
        target.ivFilter = Utils.findRequiredViewAsType(view, R.id.ivFilter, "field 'ivFilter'", ImageView.class);
        this.cashView = Utils.findRequiredView(view, R.id.tv_cash, "method 'onClick'");
        // The debouncing listener drops a click that follows too closely on the previous one
        // before forwarding to onClick.
        this.cashView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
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
        // A second unbind finds target already null and throws.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.tabLayout = null;
        target.mRecyclerView = null;
        target.mRefreshLayout = null;
        target.mExchangeNum = null;
        target.ivFilter = null;

        cashView.setOnClickListener(null);
        cashView = null;
    }
}

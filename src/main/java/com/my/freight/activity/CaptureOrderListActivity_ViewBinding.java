/*
 * Generated ButterKnife binder that fills the activity's four view fields from the inflated layout
 * and clears them again. findRequiredViewAsType fails if an id is missing or its view has the
 * wrong type. unbind may run only once and throws on a second call.
 */
package com.my.freight.activity;

import android.view.View;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.my.freight.R;
import com.my.freight.common.view.MySmartRefreshLayout;
import com.my.freight.common.view.SwitchSearchLayout;

public class CaptureOrderListActivity_ViewBinding implements Unbinder {
  public CaptureOrderListActivity target;

  @UiThread
  public CaptureOrderListActivity_ViewBinding(CaptureOrderListActivity target, View source) {
    this.target = target;

    target.searchEditext = Utils.findRequiredViewAsType(source, R.id.et_search, "field 'searchEditext'", SwitchSearchLayout.class);
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tb, "field 'tabLayout'", TabLayout.class);
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.srf, "field 'mRefreshLayout'", MySmartRefreshLayout.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.rlv, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    CaptureOrderListActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target reference is cleared before the fields, which is how a second unbind call is
    // detected.
    this.target = null;

    target.searchEditext = null;
    target.tabLayout = null;
    target.mRefreshLayout = null;
    target.mRecyclerView = null;
  }
}

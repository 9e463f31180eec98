/*
 * Connects a FaceWayBillFragment to its layout. The constructor writes ten views into the
 * fragment's fields and attaches debounced click listeners to three image views, all of which call
 * the fragment's onClick. Those three views are stored here only so that unbind can detach them.
 * unbind clears the fragment's fields and the stored views, and it throws if it is called a second
 * time.
 */
package com.my.freight.fragment;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.my.freight.R;
import com.my.freight.common.view.CircleImage;
import com.my.freight.common.view.MySmartRefreshLayout;
import com.my.freight.common.view.SwitchSearchLayout;

public class FaceWayBillFragment_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind; a null value marks the bindings as already released.
   */
  public FaceWayBillFragment target;

  public View ivScanView;
  public View ivScanHomeView;
  public View ivCloseView;

  public FaceWayBillFragment_ViewBinding(final FaceWayBillFragment target, View source) {
    this.target = target;

    // Several field names do not match their ids (searchEditext for et_search, tabLayout for tb,
    // mRecyclerView for rlv, mRefreshLayout for srf). A renamed id must be changed here, not only
    // in the fragment.
    target.searchEditext = Utils.findRequiredViewAsType(source, R.id.et_search, "field 'searchEditext'", SwitchSearchLayout.class);
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tb, "field 'tabLayout'", TabLayout.class);
    target.ivHeader = Utils.findRequiredViewAsType(source, R.id.iv_header, "field 'ivHeader'", CircleImage.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.tvPhone = Utils.findRequiredViewAsType(source, R.id.tv_phone, "field 'tvPhone'", TextView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.rlv, "field 'mRecyclerView'", RecyclerView.class);
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.srf, "field 'mRefreshLayout'", MySmartRefreshLayout.class);
    target.appbar = Utils.findRequiredViewAsType(source, R.id.appbar, "field 'appbar'", AppBarLayout.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.mRlReminder = Utils.findRequiredViewAsType(source, R.id.rl_reminder, "field 'mRlReminder'", RelativeLayout.class);
    View view;
    // These three views get no fragment field, so the references stored here are the only ones
    // unbind can use. Clicks are debounced and passed to onClick together with the tapped view.
    view = Utils.findRequiredView(source, R.id.iv_scan, "method 'onClick'");
    ivScanView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_scan_home, "method 'onClick'");
    ivScanHomeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_close, "method 'onClick'");
    ivCloseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    // Reading target into a local and nulling the field first makes a repeated unbind throw
    // IllegalStateException rather than run again.
    FaceWayBillFragment target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.searchEditext = null;
    target.tabLayout = null;
    target.ivHeader = null;
    target.tvName = null;
    target.tvPhone = null;
    target.mRecyclerView = null;
    target.mRefreshLayout = null;
    target.appbar = null;
    target.toolbar = null;
    target.mRlReminder = null;

    // The listeners captured target, so they are removed before the stored views are dropped.
    ivScanView.setOnClickListener(null);
    ivScanView = null;
    ivScanHomeView.setOnClickListener(null);
    ivScanHomeView = null;
    ivCloseView.setOnClickListener(null);
    ivCloseView = null;
  }
}

/*
 * Connects FaceHomeFragment to its inflated layout: the constructor looks up each view by id,
 * stores it in the fragment's fields, and gives the seven clickable views listeners that forward
 * to the fragment's onClick. It keeps its own references to those seven views, because four of
 * them have no field in the fragment, so unbind can detach their listeners later. unbind sets
 * every field it filled back to null, which is why the fragment's network callbacks check for null
 * before using views.
 */
package com.my.freight.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.appbar.AppBarLayout;
import com.my.freight.R;
import com.my.freight.common.view.MySmartRefreshLayout;
import com.youth.banner.Banner;

public class FaceHomeFragment_ViewBinding implements Unbinder {
  /**
   * The fragment being bound; unbind sets it to null and uses that to detect a second call.
   */
  public FaceHomeFragment target;

  /**
   * These views are kept only so unbind can remove their click listeners.
   */
  public View ivScanHomeView;

  public View ivMessageHomeView;

  public View tvMoreGroupView;

  public View tvOrderButtonView;

  public View tvAccountButtonView;

  public View tvShippingButtonView;

  public View tvNearbyButtonView;

  /**
   * Each lookup throws an exception naming the field when the layout lacks the id or the view has
   * a different type, so a mismatched layout fails at bind time.
   */
  public FaceHomeFragment_ViewBinding(final FaceHomeFragment target, View source) {
    this.target = target;

    target.coordinator_layout = Utils.findRequiredViewAsType(source, R.id.coordinator_layout, "field 'coordinator_layout'", CoordinatorLayout.class);
    target.appbar = Utils.findRequiredViewAsType(source, R.id.appbar, "field 'appbar'", AppBarLayout.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.rlHomeTop = Utils.findRequiredViewAsType(source, R.id.rl_home_top, "field 'rlHomeTop'", RelativeLayout.class);
    target.ivHeadPerson = Utils.findRequiredViewAsType(source, R.id.iv_head_person, "field 'ivHeadPerson'", ImageView.class);
    View view;
    // For views that are both a field and a click target, the view is found once, cast for the
    // field, kept for unbind, and given a listener.
    view = Utils.findRequiredView(source, R.id.iv_scan_home, "field 'ivScanHome' and method 'onClick'");
    target.ivScanHome = Utils.castView(view, R.id.iv_scan_home, "field 'ivScanHome'", ImageView.class);
    ivScanHomeView = view;
    // DebouncingOnClickListener ignores repeat clicks that arrive in quick succession, so a fast
    // double tap does not run onClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_message_home, "field 'ivMessageHome' and method 'onClick'");
    target.ivMessageHome = Utils.castView(view, R.id.iv_message_home, "field 'ivMessageHome'", ImageView.class);
    ivMessageHomeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.rGCheckBox = Utils.findRequiredViewAsType(source, R.id.rg_checkbox, "field 'rGCheckBox'", RadioGroup.class);
    view = Utils.findRequiredView(source, R.id.tv_more_group, "field 'tvMoreGroup' and method 'onClick'");
    target.tvMoreGroup = Utils.castView(view, R.id.tv_more_group, "field 'tvMoreGroup'", TextView.class);
    tvMoreGroupView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.rlv_oil, "field 'mRecyclerView'", RecyclerView.class);
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.srl, "field 'mRefreshLayout'", MySmartRefreshLayout.class);
    target.mTvNum = Utils.findRequiredViewAsType(source, R.id.tv_messagenum_item, "field 'mTvNum'", TextView.class);
    target.mADBanner = Utils.findRequiredViewAsType(source, R.id.ad_banner, "field 'mADBanner'", Banner.class);
    // The remaining four buttons have no field in the fragment; only the kept view and its
    // listener exist.
    view = Utils.findRequiredView(source, R.id.tv_order_button, "method 'onClick'");
    tvOrderButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_account_button, "method 'onClick'");
    tvAccountButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_shipping_button, "method 'onClick'");
    tvShippingButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_nearby_button, "method 'onClick'");
    tvNearbyButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    FaceHomeFragment target = this.target;
    // A second call throws because the target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Setting the fragment's view fields to null lets its late network callbacks see that the
    // views are gone.
    target.coordinator_layout = null;
    target.appbar = null;
    target.toolbar = null;
    target.rlHomeTop = null;
    target.ivHeadPerson = null;
    target.ivScanHome = null;
    target.ivMessageHome = null;
    target.rGCheckBox = null;
    target.tvMoreGroup = null;
    target.mRecyclerView = null;
    target.mRefreshLayout = null;
    target.mTvNum = null;
    target.mADBanner = null;

    // Listeners are removed so these views no longer call into the fragment.
    ivScanHomeView.setOnClickListener(null);
    ivScanHomeView = null;
    ivMessageHomeView.setOnClickListener(null);
    ivMessageHomeView = null;
    tvMoreGroupView.setOnClickListener(null);
    tvMoreGroupView = null;
    tvOrderButtonView.setOnClickListener(null);
    tvOrderButtonView = null;
    tvAccountButtonView.setOnClickListener(null);
    tvAccountButtonView = null;
    tvShippingButtonView.setOnClickListener(null);
    tvShippingButtonView = null;
    tvNearbyButtonView.setOnClickListener(null);
    tvNearbyButtonView = null;
  }
}

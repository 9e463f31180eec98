/*
 * Connects a CarManageFragment1 to its layout by writing the recycler view, refresh layout and
 * detail row into its fields. Each lookup throws if the id is missing or the view has another
 * type. unbind clears those three fields, and it throws if it is called twice.
 */
package com.my.freight.fragment.car;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.my.freight.R;
import com.my.freight.common.view.MySmartRefreshLayout;

public class CarManageFragment1_ViewBinding implements Unbinder {
  public CarManageFragment1 target;

  public CarManageFragment1_ViewBinding(CarManageFragment1 target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.rlv_car, "field 'mRecyclerView'", RecyclerView.class);
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.srl, "field 'mRefreshLayout'", MySmartRefreshLayout.class);
    target.llDetail = Utils.findRequiredViewAsType(source, R.id.ll_detail, "field 'llDetail'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    // target is nulled before the fields are cleared, so a second unbind call throws instead of
    // running again.
    CarManageFragment1 target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.mRecyclerView = null;
    target.mRefreshLayout = null;
    target.llDetail = null;
  }
}

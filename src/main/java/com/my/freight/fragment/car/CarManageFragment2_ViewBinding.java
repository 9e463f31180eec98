/*
 * Connects the three `@BindView` fields of `CarManageFragment2` to the views in a layout root, and
 * detaches them again. `findRequiredViewAsType` throws if an id is missing or the view has another
 * type, so layout mistakes show up at bind time.
 */
package com.my.freight.fragment.car;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.my.freight.R;
import com.my.freight.common.view.MySmartRefreshLayout;

public class CarManageFragment2_ViewBinding implements Unbinder {
  public CarManageFragment2 target;

  public CarManageFragment2_ViewBinding(CarManageFragment2 target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.rlv_car, "field 'mRecyclerView'", RecyclerView.class);
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.srl, "field 'mRefreshLayout'", MySmartRefreshLayout.class);
    target.llDetail = Utils.findRequiredViewAsType(source, R.id.ll_detail, "field 'llDetail'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    CarManageFragment2 target = this.target;
    // Unbinding works once: `target` is cleared first, so a second call throws instead of nulling
    // the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.mRefreshLayout = null;
    target.llDetail = null;
  }
}

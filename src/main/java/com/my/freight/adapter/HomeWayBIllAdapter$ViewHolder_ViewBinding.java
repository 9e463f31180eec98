/*
 * Binding for HomeWayBIllAdapter$ViewHolder. The constructor only checks that the source contains
 * rl_item_order as a RelativeLayout and stores nothing; unbind first checks that a target is set.
 */
package com.my.freight.adapter;

import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.my.freight.R;

public class HomeWayBIllAdapter$ViewHolder_ViewBinding implements Unbinder {
  public HomeWayBIllAdapter$ViewHolder target;

  public HomeWayBIllAdapter$ViewHolder_ViewBinding(HomeWayBIllAdapter$ViewHolder target,
      View source) {
    Utils.findRequiredViewAsType(source, R.id.rl_item_order,"field 'rlItemLayout'", RelativeLayout.class);
    // 持有者没有可绑定的字段
    throw null;
  }

  @Override
  public void unbind() {
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    throw null;
  }
}

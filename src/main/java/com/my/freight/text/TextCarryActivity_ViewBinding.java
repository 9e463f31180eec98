/*
 * Binds the RecyclerView field of a TextCarryActivity from its layout, and clears it again on
 * unbind.
 */
package com.my.freight.text;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.my.freight.R;

import butterknife.internal.Utils;

public class TextCarryActivity_ViewBinding implements Unbinder {
  public TextCarryActivity target;

  public TextCarryActivity_ViewBinding(TextCarryActivity target, View source) {
    this.target = target;

    // Throws if rcy_selectcar is missing from source or is not a RecyclerView.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.rcy_selectcar, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    TextCarryActivity target = this.target;
    // Calling unbind a second time throws, because the first call clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
  }
}

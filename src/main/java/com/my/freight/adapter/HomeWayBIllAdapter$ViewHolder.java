/*
 * A RecyclerView view holder with no fields, whose protected constructor passes a null item view.
 */
package com.my.freight.adapter;

import androidx.recyclerview.widget.RecyclerView;

public class HomeWayBIllAdapter$ViewHolder extends RecyclerView.ViewHolder {
    protected HomeWayBIllAdapter$ViewHolder() {
        super(null);
    }
}

/*
 * Connects CashZjActivity to its layout. The constructor looks up five required views by id,
 * stores them in the activity's fields, and gives three of them a click listener that forwards to
 * onViewClicked. unbind undoes this by nulling those fields and removing the listeners.
 */
package com.my.freight.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.my.freight.R;
import com.my.freight.common.view.BoldTextView;

public class CashZjActivity_ViewBinding implements Unbinder {

    /**
     * The bound activity. unbind sets it to null, which marks the bindings as cleared.
     */
    private CashZjActivity target;

    /**
     * Kept so unbind can detach the click listener from the card label.
     */
    private View cashBankView;

    private View tvCashAllView;

    private View btnCashView;

    public CashZjActivity_ViewBinding(final CashZjActivity target, View source) {
        this.target = target;
        // findRequiredView fails with the given description when the layout lacks the id, so a
        // missing view shows up at bind time.
        View view = Utils.findRequiredView(source, R.id.cash_bank, "field 'cashBank' and method 'onViewClicked'");
        target.cashBank = Utils.castView(view, R.id.cash_bank, "field 'cashBank'", TextView.class);
        cashBankView = view;
        // DebouncingOnClickListener ignores rapid repeat clicks, so a quick double tap on submit
        // reaches onViewClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        target.etCashPrice = Utils.findRequiredViewAsType(source, R.id.et_cash_price, "field 'etCashPrice'", EditText.class);
        target.tvCashExchange = Utils.findRequiredViewAsType(source, R.id.tv_cash_exchange, "field 'tvCashExchange'", BoldTextView.class);
        view = Utils.findRequiredView(source, R.id.tv_cash_all, "field 'tvCashAll' and method 'onViewClicked'");
        target.tvCashAll = Utils.castView(view, R.id.tv_cash_all, "field 'tvCashAll'", TextView.class);
        tvCashAllView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_cash, "field 'btnCash' and method 'onViewClicked'");
        target.btnCash = Utils.castView(view, R.id.btn_cash, "field 'btnCash'", Button.class);
        btnCashView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
    }

    /**
     * The views' listeners are removed as well as the fields nulled, so the views no longer point
     * back to the activity.
     */
    @Override
    public void unbind() {
        CashZjActivity activity = target;
        if (activity != null) {
            target = null;
            activity.cashBank = null;
            activity.etCashPrice = null;
            activity.tvCashExchange = null;
            activity.tvCashAll = null;
            activity.btnCash = null;
            cashBankView.setOnClickListener(null);
            cashBankView = null;
            tvCashAllView.setOnClickListener(null);
            tvCashAllView = null;
            btnCashView.setOnClickListener(null);
            btnCashView = null;
        } else {
            // A second unbind finds target null and throws.
            throw new IllegalStateException("Bindings already cleared.");
        }
    }
}

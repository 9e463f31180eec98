package com.my.freight.view;

import android.content.Context;
import android.util.AttributeSet;

/** The cost rows of the one-page expense form: an ExpenseAccountView whose fill says if it may be edited. */
public class ExpenseAccountView2 extends ExpenseAccountView {

    public ExpenseAccountView2(Context context) {
        super(context);
    }

    public ExpenseAccountView2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Shows a stored fee; editable false locks the row (a signed bill). */
    public void setCostData(String invoiceUrl, String title, double amount, boolean editable) {
        setAmountInfo(invoiceUrl, title, amount);
        setIsInput(editable);
    }

    /** Shows the picked receipt and uploads it. */
    public void setInvoiceImage(String localPath) {
        setImagePath(localPath);
    }
}

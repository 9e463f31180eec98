package com.my.freight.common.view.tableview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.my.freight.R;

/**
 * A form row: a title and a one-line input (attributes cars_title, cars_hint). The input's hint
 * is what ViewUtil.isNull shows when the row is left empty.
 */
public class TitleRowEditText extends LinearLayout {

    private final EditText valueView;

    public TitleRowEditText(Context context) {
        this(context, null);
    }

    public TitleRowEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.cars_TitleRow);
        TextView titleView = new TextView(context);
        titleView.setText(a.getString(R.styleable.cars_TitleRow_cars_title));
        titleView.setTextColor(getResources().getColor(R.color.text_main));
        valueView = new EditText(context);
        valueView.setHint(a.getString(R.styleable.cars_TitleRow_cars_hint));
        valueView.setSingleLine();
        valueView.setTextSize(14);
        a.recycle();
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        setPadding(pad, 0, pad, 0);
        addView(titleView, new LayoutParams((int) (100 * getResources().getDisplayMetrics().density), LayoutParams.WRAP_CONTENT));
        addView(valueView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
    }

    public EditText getValueView() {
        return valueView;
    }

    public void setValue(String value) {
        valueView.setText(value);
    }

    /** As setValue; with toEnd the cursor goes after the value, ready to correct what was read. */
    public void setValue(String value, boolean toEnd) {
        valueView.setText(value);
        if (toEnd) {
            valueView.setSelection(valueView.length());
        }
    }

    /** false makes the row read-only. */
    public void setIsInput(boolean isInput) {
        valueView.setEnabled(isInput);
        valueView.setFocusable(isInput);
        valueView.setFocusableInTouchMode(isInput);
    }
}

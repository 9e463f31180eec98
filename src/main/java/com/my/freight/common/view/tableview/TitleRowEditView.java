package com.my.freight.common.view.tableview;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.my.freight.R;

import java.math.BigDecimal;

/**
 * A form row: a title and an input (attributes trev_title, trev_hint, trev_number). Every change
 * of the input is reported with two flags: setByCode is true when the text was set by code, and
 * notCounted is true when it came from setValueNotCount or setValueCutCount, which show a stored
 * value without it counting as an edit.
 */
public class TitleRowEditView extends LinearLayout {

    public interface OnTextChangedListener {
        void onTextChanged(android.view.View v, Editable s, boolean setByCode, boolean notCounted);
    }

    private final TextView titleView;
    private final EditText valueView;
    private OnTextChangedListener listener;
    private boolean setByCode;
    private boolean notCounted;

    public TitleRowEditView(Context context) {
        this(context, null);
    }

    public TitleRowEditView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.charge_view_title_row, this);
        titleView = findViewById(R.id.charge_tv_row_title);
        valueView = findViewById(R.id.charge_et_row_value);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TitleRowEditView);
        titleView.setText(a.getString(R.styleable.TitleRowEditView_trev_title));
        valueView.setHint(a.getString(R.styleable.TitleRowEditView_trev_hint));
        if (a.getBoolean(R.styleable.TitleRowEditView_trev_number, false)) {
            valueView.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        }
        a.recycle();
        valueView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (listener != null) {
                    listener.onTextChanged(TitleRowEditView.this, s, setByCode, notCounted);
                }
            }
        });
    }

    public void setTextChangedListener(OnTextChangedListener listener) {
        this.listener = listener;
    }

    /** Shows a value as if typed: the listener is told it was set by code, and it counts. */
    public void setValue(String value) {
        setText(value, false);
    }

    /** Shows a stored value that does not count as an edit. */
    public void setValueNotCount(String value) {
        setText(value, true);
    }

    /** As setValueNotCount, a number shown without trailing zeros ("12.50" shows "12.5"). */
    public void setValueCutCount(String value) {
        try {
            value = new BigDecimal(value.trim()).stripTrailingZeros().toPlainString();
        } catch (NumberFormatException | NullPointerException notNumber) {
            // shown as given
        }
        setText(value, true);
    }

    private void setText(String value, boolean notCounted) {
        setByCode = true;
        this.notCounted = notCounted;
        valueView.setText(value);
        setByCode = false;
        this.notCounted = false;
    }

    /** false makes the row read-only. */
    public void setIsInput(boolean isInput) {
        valueView.setEnabled(isInput);
        valueView.setFocusable(isInput);
        valueView.setFocusableInTouchMode(isInput);
    }
}

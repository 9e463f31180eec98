package com.my.freight.common.view.platekeyview;

import android.content.Context;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * Input of a licence plate (such as 豫A12345): letters are shown in capitals, at most 8
 * characters. The plate is typed on the system keyboard, so the keyboard (the "son" of the
 * focus listener) has focus exactly while the field has.
 */
public class PlateEditText extends AppCompatEditText {

    public interface OnSonFocusChangeListener {
        void onSonFocusChange(View v, boolean hasFocus, boolean sonHasFocus);
    }

    public PlateEditText(Context context) {
        this(context, null);
    }

    public PlateEditText(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.editTextStyle);
        setSingleLine();
        setFilters(new InputFilter[]{new InputFilter.AllCaps(), new InputFilter.LengthFilter(8)});
    }

    public void setOnSonFocusChange(OnSonFocusChangeListener listener) {
        setOnFocusChangeListener((v, hasFocus) -> listener.onSonFocusChange(v, hasFocus, hasFocus));
    }

    /** Shows a stored or recognised plate; unlike typing, it starts no look-up. */
    public void setValueNotCount(String plate) {
        setText(plate);
    }
}

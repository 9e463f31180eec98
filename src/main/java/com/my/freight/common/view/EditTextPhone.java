/*
 * Sets the phone input type after the superclass has applied the layout's attributes, so it
 * overrides any inputType given there; getPhoneText returns the text without whitespace.
 */
package com.my.freight.common.view;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * A phone-number field.
 */
public class EditTextPhone extends AppCompatEditText {

    public EditTextPhone(Context context) {
        super(context);
        setInputType(InputType.TYPE_CLASS_PHONE);
    }

    public EditTextPhone(Context context, AttributeSet attrs) {
        super(context, attrs);
        setInputType(InputType.TYPE_CLASS_PHONE);
    }

    public EditTextPhone(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setInputType(InputType.TYPE_CLASS_PHONE);
    }

    /** The number as typed, without spaces. */
    public String getPhoneText() {
        // Gives "" rather than null when there is no text, and strips every whitespace character,
        // so "12 34 56" becomes "123456".
        return getText() == null ? "" : getText().toString().replaceAll("\\s", "");
    }
}

// Replaces Android-PickerView 4.1.9's OnTimeSelectListener (the library is not served by a
// registry).
package com.bigkoo.pickerview.listener;

import android.view.View;

import java.util.Date;

public interface OnTimeSelectListener {

    /** date is the chosen day at 00:00; v is the view given to TimePickerView.show(View). */
    void onTimeSelect(Date date, View v);
}

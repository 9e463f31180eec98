// Replaces Android-PickerView 4.1.9's TimePickerView (the library is not served by a registry):
// the date wheels are an android.app.DatePickerDialog, and the chosen day goes to the options'
// OnTimeSelectListener together with the view the picker was opened for.
package com.bigkoo.pickerview.view;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.view.View;

import com.bigkoo.pickerview.configure.PickerOptions;

import java.util.Calendar;

public class TimePickerView {

    private final PickerOptions options;
    private String title;

    public TimePickerView(PickerOptions options) {
        this.options = options;
    }

    public void setTitleText(String title) {
        this.title = title;
    }

    /** Opens the picker on today's date; v is handed back to the listener. */
    public void show(final View v) {
        Calendar today = Calendar.getInstance();
        DatePickerDialog dialog = new DatePickerDialog(options.context, (picker, year, month, day) -> {
            Calendar chosen = Calendar.getInstance();
            chosen.clear();
            chosen.set(year, month, day);
            if (options.timeSelectListener != null) {
                options.timeSelectListener.onTimeSelect(chosen.getTime(), v);
            }
        }, today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH));
        dialog.setTitle(title);
        if (options.textContentCancel != null) {
            dialog.setButton(DialogInterface.BUTTON_NEGATIVE, options.textContentCancel, (d, which) -> d.cancel());
        }
        dialog.show();
    }
}

// Replaces Android-PickerView 4.1.9's PickerOptions (the library is not served by a registry):
// the settings a TimePickerView is built from, only the fields the callers set.
package com.bigkoo.pickerview.configure;

import android.content.Context;

import com.bigkoo.pickerview.listener.OnTimeSelectListener;

public class PickerOptions {

    public OnTimeSelectListener timeSelectListener;
    public Context context;
    public String textContentCancel;

    /** buildType 2 is the time picker, the only kind the callers build by hand. */
    public PickerOptions(int buildType) {
    }
}

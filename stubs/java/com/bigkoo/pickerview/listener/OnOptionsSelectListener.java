// Replaces Android-PickerView 4.1.9's OnOptionsSelectListener (the library is not served by a
// registry).
package com.bigkoo.pickerview.listener;

import android.view.View;

public interface OnOptionsSelectListener {

    /** The chosen index in each column (0 for an unused column); v is null. */
    void onOptionsSelect(int options1, int options2, int options3, View v);
}

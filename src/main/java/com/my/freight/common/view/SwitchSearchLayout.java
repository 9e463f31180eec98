/*
 * Adds a MySpinner after SearchLayout has built its field, inserting it at index 0 so it sits
 * before the field; callers fill it and listen to it through getMySpinner.
 */
package com.my.freight.common.view;

import android.content.Context;
import android.util.AttributeSet;

/** A SearchLayout led by a MySpinner that switches what is searched (such as the company). */
public class SwitchSearchLayout extends SearchLayout {

    private final MySpinner mySpinner;

    public SwitchSearchLayout(Context context) {
        this(context, null);
    }

    public SwitchSearchLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mySpinner = new MySpinner(context);
        mySpinner.setTextSize(14);
        // 8 dp in pixels, used as horizontal padding only.
        int padding = (int) (8 * getResources().getDisplayMetrics().density);
        mySpinner.setPadding(padding, 0, padding, 0);
        // MATCH_PARENT height makes the spinner's tap area span the row's full height.
        addView(mySpinner, 0, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public MySpinner getMySpinner() {
        return mySpinner;
    }
}

package com.my.freight.common.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.my.freight.R;

/**
 * One row of the mine tab: its title (with the icon the layout gives it at the start) and the
 * arrow at the end that marks it as opening a screen.
 */
public class PersonRowView extends AppCompatTextView {

    public PersonRowView(Context context) {
        this(context, null);
    }

    public PersonRowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setCompoundDrawablesRelativeWithIntrinsicBounds(getCompoundDrawablesRelative()[0], null,
                getContext().getDrawable(R.mipmap.right_icon), null);
    }
}

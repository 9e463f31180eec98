package com.my.freight.common.view.tableview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.my.freight.R;

import java.util.ArrayList;
import java.util.List;

import shared.freight.core.base.widget.choice.ChoiceItem;
import shared.freight.core.base.widget.choice.SingleChoiceDialog;

/**
 * A form row where a value is chosen from a list (attributes cars_title, cars_hint). The value
 * view shows the chosen item's name and holds its tag (null until something is chosen); a tap on
 * it offers the list. The ahead key is the stored value to pre-select when the list arrives.
 */
public class SelectionView extends LinearLayout {

    private final TextView valueView;
    private final String title;
    private List<ChoiceItem> items = new ArrayList<>();
    private String aheadKey = "";

    public SelectionView(Context context) {
        this(context, null);
    }

    public SelectionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.cars_TitleRow);
        title = a.getString(R.styleable.cars_TitleRow_cars_title);
        String hint = a.getString(R.styleable.cars_TitleRow_cars_hint);
        a.recycle();
        TextView titleView = new TextView(context);
        titleView.setText(title);
        titleView.setTextColor(getResources().getColor(R.color.text_main));
        valueView = new TextView(context);
        valueView.setHint(hint == null ? "请选择" : hint);
        valueView.setTextColor(getResources().getColor(R.color.text_main));
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        setPadding(pad, pad, pad, pad);
        addView(titleView, new LayoutParams((int) (100 * getResources().getDisplayMetrics().density), LayoutParams.WRAP_CONTENT));
        addView(valueView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        valueView.setOnClickListener(v -> new SingleChoiceDialog(getContext()).setTitleText(title).setItems(items)
                .setListener(this::show).showDialog());
    }

    public TextView getTitlevalueView() {
        return valueView;
    }

    /** The items offered; a selected one is shown as chosen. */
    public void setListBottomData(List<ChoiceItem> items) {
        this.items = items;
        for (ChoiceItem item : items) {
            if (item.isSelected()) {
                show(item.getName(), item.getTag());
            }
        }
    }

    public void setAheadKey(String aheadKey) {
        this.aheadKey = aheadKey == null ? "" : aheadKey;
    }

    /** "" when none is set. */
    public String getAheadKey() {
        return aheadKey;
    }

    /** false locks the row on its value. */
    public void setIsSelect(boolean isSelect) {
        valueView.setEnabled(isSelect);
    }

    private void show(String name, Object tag) {
        valueView.setText(name);
        valueView.setTag(tag);
    }
}

package com.my.freight.common.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import com.my.freight.R;

import java.util.ArrayList;
import java.util.List;

import shared.freight.core.base.widget.choice.ChoiceItem;

/**
 * A drop-down of ChoiceItems. It shows the chosen item's name; a tap on it (or show(anchor))
 * opens the items in a popup under the anchor. Choosing an item, in the popup or through
 * setItemPosition, shows its name and tells each listener set, even when it was already chosen.
 */
public class MySpinner extends AppCompatTextView {

    public interface OnItemClickListener {
        void onItemClick(View view, ChoiceItem choiceItem);
    }

    public interface OnItemSelectedListener {
        void onItemSelected(View view, ChoiceItem choiceItem);
    }

    public interface OnItemSelectListener {
        void onItemSelect(View view, ChoiceItem choiceItem);
    }

    private final List<ChoiceItem> items = new ArrayList<>();
    private PopupWindow popup;
    private OnItemClickListener clickListener;
    private OnItemSelectedListener selectedListener;
    private OnItemSelectListener selectListener;

    public MySpinner(Context context) {
        this(context, null);
    }

    public MySpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);
        setSingleLine(true);
        setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.down_icon, 0);
        setOnClickListener(v -> show(this));
    }

    /** Adds an item; the first one added is shown until another is chosen. */
    public void addItem(ChoiceItem item) {
        items.add(item);
        if (items.size() == 1) {
            setText(item.getName());
        }
    }

    /** Opens the items in a popup below anchor. */
    public void show(View anchor) {
        LinearLayout list = new LinearLayout(getContext());
        list.setOrientation(LinearLayout.VERTICAL);
        list.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.white));
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
        for (int i = 0; i < items.size(); i++) {
            ChoiceItem item = items.get(i);
            TextView row = new TextView(getContext());
            row.setText(item.getName());
            row.setTextSize(14);
            row.setPadding(padding, padding, padding * 2, padding);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setCompoundDrawablePadding(padding / 2);
            row.setCompoundDrawablesWithIntrinsicBounds(item.getIconRes(), 0, 0, 0);
            int position = i;
            row.setOnClickListener(v -> {
                popup.dismiss();
                choose(v, position);
            });
            list.addView(row);
        }
        popup = new PopupWindow(list, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popup.setBackgroundDrawable(new ColorDrawable());
        popup.setOutsideTouchable(true);
        popup.showAsDropDown(anchor);
    }

    /** Chooses the item at position, as a tap on it in the popup does. */
    public void setItemPosition(int position) {
        choose(this, position);
    }

    private void choose(View view, int position) {
        ChoiceItem item = items.get(position);
        setText(item.getName());
        if (clickListener != null) {
            clickListener.onItemClick(view, item);
        }
        if (selectedListener != null) {
            selectedListener.onItemSelected(view, item);
        }
        if (selectListener != null) {
            selectListener.onItemSelect(view, item);
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        clickListener = listener;
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        selectedListener = listener;
    }

    public void setOnItemSelectListener(OnItemSelectListener listener) {
        selectListener = listener;
    }
}

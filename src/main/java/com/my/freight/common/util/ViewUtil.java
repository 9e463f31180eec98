package com.my.freight.common.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

/**
 * Reads form fields. A field is a TextView (EditText included) or a row that holds one: for a
 * row, its first EditText is read.
 */
public class ViewUtil {

    /** The field's text, trimmed; "" when it has none. */
    public static String getViewString(View view) {
        TextView textView = findTextView(view);
        if (textView == null) {
            return "";
        }
        return textView.getText().toString().trim();
    }

    /**
     * True when the field's trimmed text is empty. Then the field's hint is shown as a toast, so
     * callers only return.
     */
    public static boolean isNull(View view) {
        if (!getViewString(view).isEmpty()) {
            return false;
        }
        TextView textView = findTextView(view);
        CharSequence hint = textView == null ? null : textView.getHint();
        String message = hint == null || hint.length() == 0 ? "请填写完整信息" : hint.toString();
        ToastUtils.showToast(view.getContext(), message);
        return true;
    }

    /** The field's text as a number; 0 when it is empty or not a number. */
    public static double getViewDouble(View view) {
        try {
            return Double.parseDouble(getViewString(view));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** The drawable with its bounds set to its own size, ready for setCompoundDrawables. */
    public static Drawable getDrawble(Context context, int resId) {
        Drawable drawable = ContextCompat.getDrawable(context, resId);
        if (drawable != null) {
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        }
        return drawable;
    }

    private static TextView findTextView(View view) {
        if (view instanceof TextView) {
            return (TextView) view;
        }
        return view instanceof ViewGroup ? findEditText((ViewGroup) view) : null;
    }

    private static EditText findEditText(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof EditText) {
                return (EditText) child;
            }
            if (child instanceof ViewGroup) {
                EditText found = findEditText((ViewGroup) child);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}

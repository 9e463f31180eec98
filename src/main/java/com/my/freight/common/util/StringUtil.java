package com.my.freight.common.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.TextView;

import java.math.BigDecimal;

/**
 * Amount text, contract dates and compound drawables.
 */
public class StringUtil {

    /** Two decimals, rounded half up: 40.0 gives "40.00". */
    public static String doubleToString(double value) {
        return TextUtil.format(value, "0.00");
    }

    /** The number in the string, read exactly; 0 when it is not a number. */
    public static double getBigDecimalValue(String value) {
        try {
            return new BigDecimal(value.trim()).doubleValue();
        } catch (RuntimeException e) {
            return 0;
        }
    }

    /**
     * True while end is after now. Both are "yyyy-MM-dd HH:mm:ss" (or "yyyy-MM-dd"); an end that
     * cannot be read counts as passed.
     */
    public static boolean compareTwoDays(String now, String end) {
        return TimeUtil.getLongByString(end) > TimeUtil.getLongByString(now);
    }

    /**
     * Puts the drawable on one side of the text (0 left, 1 top, 2 right, 3 bottom) at width x
     * height dp, with padding dp between drawable and text.
     */
    public static void setTextDrawable(Context context, TextView textView, Drawable drawable,
                                       int direction, int width, int height, int padding) {
        drawable.setBounds(0, 0, DpUtil.dp2px(context, width), DpUtil.dp2px(context, height));
        Drawable[] drawables = new Drawable[4];
        drawables[direction] = drawable;
        textView.setCompoundDrawables(drawables[0], drawables[1], drawables[2], drawables[3]);
        textView.setCompoundDrawablePadding(DpUtil.dp2px(context, padding));
    }
}

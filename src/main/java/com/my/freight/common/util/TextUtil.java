package com.my.freight.common.util;

import android.widget.EditText;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * Number display and the empty-field check.
 */
public class TextUtil {

    /** Two decimals, rounded half up: 1234.5 gives "1234.50". */
    public static String getDouble(double value) {
        return format(value, "0.00");
    }

    /** Three decimals, rounded half up (fuel quantities). */
    public static String getDouble3(double value) {
        return format(value, "0.000");
    }

    /** Same as ViewUtil.isNull: true, with the hint as a toast, when the field is empty. */
    public static boolean isEtNull(EditText editText) {
        return ViewUtil.isNull(editText);
    }

    static String format(double value, String pattern) {
        DecimalFormat format = new DecimalFormat(pattern, DecimalFormatSymbols.getInstance(Locale.US));
        format.setRoundingMode(RoundingMode.HALF_UP);
        return format.format(value);
    }
}

package com.my.freight.common.util.inputFilter;

import android.app.Activity;
import android.text.InputFilter;
import android.text.Spanned;

import com.my.freight.common.util.ToastUtils;

import java.util.regex.Pattern;

/**
 * Lets an amount field hold only a number with at most two decimals (or a whole number when
 * integerOnly) that is not above max; an edit that would exceed max is refused with a toast.
 */
public class NumberInputFilter implements InputFilter {

    private static final Pattern DECIMAL = Pattern.compile("^\\d+(\\.\\d{0,2})?$");
    private static final Pattern INTEGER = Pattern.compile("^\\d+$");

    private final Activity activity;
    private final double max;
    private final boolean integerOnly;

    public NumberInputFilter(Activity activity, double max, boolean integerOnly) {
        this.activity = activity;
        this.max = max;
        this.integerOnly = integerOnly;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        String result = dest.subSequence(0, dstart).toString()
                + source.subSequence(start, end)
                + dest.subSequence(dend, dest.length());
        if (result.isEmpty()) {
            return null;
        }
        if (!(integerOnly ? INTEGER : DECIMAL).matcher(result).matches()) {
            return dest.subSequence(dstart, dend);
        }
        if (Double.parseDouble(result) > max) {
            ToastUtils.showToast(activity, "输入金额不能超过余额");
            return dest.subSequence(dstart, dend);
        }
        return null;
    }
}

/*
 * Converts dp to whole pixels, rounded: 10 dp at density 2.75 gives 28.
 */
package com.my.freight.common.util;

import android.content.Context;

public class DpUtil {

    public static int dp2px(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}

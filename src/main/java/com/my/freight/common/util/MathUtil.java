/*
 * Takes a decimal remainder without binary floating-point error.
 */
package com.my.freight.common.util;

import java.math.BigDecimal;

public class MathUtil {

    /** Exact decimal remainder: mod(1234.56, 10) is 4.56. */
    public static double mod(double value, double divisor) {
        // Building from String.valueOf keeps the digits as printed; a zero divisor makes remainder
        // throw ArithmeticException.
        return new BigDecimal(String.valueOf(value))
                .remainder(new BigDecimal(String.valueOf(divisor))).doubleValue();
    }
}

/*
 * Rounds a float to a given number of decimals through BigDecimal.
 */
package xfkj.fitpro.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class NumberUtils {

    /**
     * Keeps scale decimals, rounding with BigDecimal's rounding mode constant (3 = floor), e.g.
     * keepPrecision(12.38f, 1, 3) is 12.3.
     */
    public static float keepPrecision(float number, int scale, int roundingMode) {
        // Building from String.valueOf scales the printed digits, such as 12.38, rather than the
        // float's longer binary value.
        return new BigDecimal(String.valueOf(number)).setScale(scale, RoundingMode.valueOf(roundingMode)).floatValue();
    }
}

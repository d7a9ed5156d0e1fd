/*
 * BigDecimal.valueOf takes each double's shortest decimal form, so subtract2(0.3, 0.1) gives 0.2
 * rather than 0.19999999999999998, and multiply2(1.005, 1) rounds half up to 1.01.
 */
package teltario.util;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * 金额计算，结果保留两位小数 (四舍五入)
 */
public class DecimalUtils {

    public static double subtract2(double a, double b) {
        return BigDecimal.valueOf(a).subtract(BigDecimal.valueOf(b))
                .setScale(2, RoundingMode.HALF_UP).doubleValue();
    }

    public static double multiply2(double a, double b) {
        return BigDecimal.valueOf(a).multiply(BigDecimal.valueOf(b))
                .setScale(2, RoundingMode.HALF_UP).doubleValue();
    }
}

/*
 * Multiplies and subtracts doubles via BigDecimal values built from Double.toString, so sub(1.0,
 * 0.9) gives 0.1 rather than 0.09999999999999998.
 */
package com.valsazo.anbei.teacher.util;

import java.math.BigDecimal;

/**
 * Exact decimal arithmetic for money amounts.
 */
public class Arith {

    public static double mul(double v1, double v2) {
        return new BigDecimal(Double.toString(v1)).multiply(new BigDecimal(Double.toString(v2))).doubleValue();
    }

    public static double sub(double v1, double v2) {
        return new BigDecimal(Double.toString(v1)).subtract(new BigDecimal(Double.toString(v2))).doubleValue();
    }
}

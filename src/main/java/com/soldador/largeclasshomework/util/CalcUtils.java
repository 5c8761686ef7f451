/*
 * Does double arithmetic through BigDecimal so sums, differences, products and scaled quotients
 * round like decimal figures instead of carrying binary error into the result.
 */
package com.soldador.largeclasshomework.util;

import java.math.BigDecimal;

/**
 * float/double
 */

public class CalcUtils {

    public static double addDouble(double v1, double v2) {
        // Converting through Double.toString uses the shortest decimal text, so addDouble(0.1,
        // 0.2) gives 0.3 rather than 0.30000000000000004; NaN or infinite input throws
        // NumberFormatException here.
        BigDecimal b1 = new BigDecimal(Double.toString(v1));
        BigDecimal b2 = new BigDecimal(Double.toString(v2));
        return b1.add(b2).doubleValue();
    }

    public static double sub(double v1, double v2) {
        BigDecimal b1 = new BigDecimal(Double.toString(v1));
        BigDecimal b2 = new BigDecimal(Double.toString(v2));
        return b1.subtract(b2).doubleValue();
    }

    public static double mul(double v1, double v2) {
        BigDecimal b1 = new BigDecimal(Double.toString(v1));
        BigDecimal b2 = new BigDecimal(Double.toString(v2));
        return b1.multiply(b2).doubleValue();
    }

    /**
     * 提供（相对）精确的除法运算，当发生除不尽的情况时，由scale参数指
     * 定精度，以后的数字四舍五入。
     * @param v1 被除数
     * @param v2 除数
     * @param scale 表示表示需要精确到小数点以后几位。
     * @return 两个参数的商
     */
    public static double div(double v1,double v2,int scale){
        if(scale<0){
            throw new IllegalArgumentException("Parameter error");
        }
        BigDecimal b1 = new BigDecimal(Double.toString(v1));
        BigDecimal b2 = new BigDecimal(Double.toString(v2));
        // Rounds half up at scale digits, e.g. div(2, 3, 2) gives 0.67; a zero divisor throws
        // ArithmeticException.
        return b1.divide(b2,scale, BigDecimal.ROUND_HALF_UP) .doubleValue();
    }




}

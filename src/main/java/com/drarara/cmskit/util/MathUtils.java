package com.drarara.cmskit.util;

public class MathUtils {

    /** Rounded to two decimals. */
    public static double twoDec(double value) {
        return Math.round(value * 100) / 100.0;
    }
}
